package pridatix.NFC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import pridatix.NFC.Lib.MyTask;
import stubs.AppSrvStub;

/**
 * Wspolne kroki testow: serwer zastepczy z danymi startowymi, logowanie i synchronizacja przez
 * ekrany aplikacji, czekanie na prace w tle (MyTask.thread) i odczyt ostatniego dialogu.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected AppSrvStub srv;

    @Before
    public void StartSrv() {
        // start returns one server shared across the whole JVM, so Reset restores the seed data
        // before each test.
        srv = AppSrvStub.start();
        srv.Reset();
        // Zegar klas Androida (np. android.icu Calendar) rowny zegarowi JDK, z ktorego czyta MyDate
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    // Czeka na watek w tle i wykonuje to, co wrocilo na watek glowny (az do ostatniego zadania)
    public static void Czekaj() throws Exception {
        // MyTask.thread is a private static field, read through reflection.
        Field f = MyTask.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread t;
        do {
            t = (Thread) f.get(null);
            if (t != null)
                t.join(30000);
            // Callbacks run on the main thread can start a new task and replace the field; the
            // loop repeats until the field stays the same.
            shadowOf(Looper.getMainLooper()).idle();
        } while (f.get(null) != t);
    }

    protected String Haslo(String login) throws Exception {
        JSONArray users = srv.getDane().getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("Login").equals(login))
                return u.getString("Haslo");
        }
        // An unknown login gives null, and that null is then typed in as the password.
        return null;
    }

    // Logowanie przez LoginActivity jak uzytkownik
    protected LoginActivity Zaloguj(String login, String haslo) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_login)).setText(login);
        ((EditText) a.findViewById(R.id.ed_password)).setText(haslo);
        a.findViewById(R.id.bt_zaloguj).performClick();
        Czekaj();
        return a;
    }

    protected void Zaloguj(String login) throws Exception {
        Zaloguj(login, Haslo(login));
    }

    // Synchronizacja przez SynchroActivity (przycisk pobrania danych)
    protected SynchroActivity Synchronizuj() throws Exception {
        SynchroActivity a = Robolectric.buildActivity(SynchroActivity.class).setup().get();
        a.findViewById(R.id.bt_GetDaneSynch).performClick();
        Czekaj();
        return a;
    }

    // Tresc ostatniego dialogu MyDlg albo null
    protected static String DlgText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog without tv_dlg_content, such as a date picker, throws NullPointerException
        // here.
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_dlg_content)).getText().toString();
    }

    // Intencja po drodze miedzy ekranami na telefonie: zapisana do Parcel i odczytana z niego
    protected static Intent PrzezParcel(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // The read position must be rewound before the intent can be read back.
        p.setDataPosition(0);
        Intent o = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The test class loader lets the app's own Parcelable extras be unmarshalled.
        o.setExtrasClassLoader(TestBase.class.getClassLoader());
        return o;
    }

    protected static String Tekst(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
