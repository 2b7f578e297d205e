/*
 * Tests the app update flow against the stub server. MainActivity asks for the update URL at
 * start. Tapping the URL text downloads the apk into the app's external files folder. Each install
 * path (the update after download, the install button and MyNotifications.UpdateApk4) opens a
 * PackageInstaller session. Marking a session as succeeded must send the installed-package intent
 * back to MainActivity. The shadow installer keeps every session, so the session count grows 1, 2,
 * 3 through the test.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import pridatix.NFC.Lib.MyNotifications;

public class UpdateTest extends TestBase {

    @Test
    public void NowaWersjaPobieraApkIInstaluje() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the update URL task started with the activity, so the URL view is filled in
        // before it is checked.
        Czekaj(); // HttpUpdateUrlTask ze startu
        PackageInstaller pi = m.getPackageManager().getPackageInstaller();

        // Przycisk instalacji przed pobraniem pliku: komunikat, sesja porzucona
        m.findViewById(R.id.bt_update).performClick();
        // Without a downloaded file, the install button shows the read error dialog and leaves no
        // open session.
        assertEquals(m.getString(R.string.msg_blad_odczytu_danych), DlgText());
        assertTrue(pi.getAllSessions().isEmpty());

        View tv = m.findViewById(R.id.tv_update_url);
        assertEquals(View.VISIBLE, tv.getVisibility());
        // The link text shows the version name the server returned, passed as the assertion
        // message so a failure prints it.
        assertTrue(Tekst(m, R.id.tv_update_url), Tekst(m, R.id.tv_update_url).contains("2.2.16"));

        // Telefon ma zawsze ANDROID_ID (z niego DeviceId zadania), Robolectric domyslnie nie
        Settings.Secure.putString(m.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        tv.performClick();
        // The download runs on the background thread; Czekaj finishes it and the toast posted back
        // to the main looper.
        Czekaj();
        assertEquals(m.getString(R.string.ts_update_OK), ShadowToast.getTextOfLatestToast());
        File apk = new File(m.getExternalFilesDir(null), "Asspect.apk");
        String b64 = srv.getDane().getJSONObject("Pliki").getJSONObject("Asspect.apk").getString("Base64");
        // The saved file must match the server's Base64 content byte for byte.
        assertArrayEquals(Base64.getDecoder().decode(b64), Files.readAllBytes(apk.toPath()));

        // Sesja instalatora zatwierdzona (commit z odbiorca wyniku): wynik instalacji wraca do MainActivity
        List<PackageInstaller.SessionInfo> sesje = pi.getAllSessions();
        assertEquals(1, sesje.size());
        int pierwsza = sesje.get(0).getSessionId();
        // Marking the session as succeeded delivers the result through the receiver given at
        // commit, which starts MainActivity.
        shadowOf(pi).setSessionSucceeds(pierwsza);
        Intent wynik = shadowOf(m.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), wynik.getComponent().getClassName());
        assertTrue(wynik.getAction(), wynik.getAction().endsWith("SESSION_API_PACKAGE_INSTALLED"));

        // Przycisk instalacji bierze pobrany plik: druga sesja zatwierdzona, wynik znow do MainActivity
        m.findViewById(R.id.bt_update).performClick();
        sesje = pi.getAllSessions();
        assertEquals(2, sesje.size());
        // The second session's id is whichever one is not the first, so the order of
        // getAllSessions does not matter.
        int druga = sesje.get(0).getSessionId() == pierwsza ? sesje.get(1).getSessionId() : sesje.get(0).getSessionId();
        shadowOf(pi).setSessionSucceeds(druga);
        wynik = shadowOf(m.getApplication()).getNextStartedActivity();
        assertTrue(wynik.getAction(), wynik.getAction().endsWith("SESSION_API_PACKAGE_INSTALLED"));

        // UpdateApk4 z pobranego pliku: wynik instalacji wraca do ekranu, ktory ja zlecil
        MyNotifications.UpdateApk4(m, "Asspect.apk");
        sesje = pi.getAllSessions();
        assertEquals(3, sesje.size());
        // Clearing earlier started activities ensures the next one read comes from this session's
        // result.
        shadowOf(m.getApplication()).clearNextStartedActivities();
        // The test takes the highest session id as the session UpdateApk4 just created.
        shadowOf(pi).setSessionSucceeds(sesje.stream().mapToInt(PackageInstaller.SessionInfo::getSessionId).max().getAsInt());
        wynik = shadowOf(m.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), wynik.getComponent().getClassName());
    }
}
