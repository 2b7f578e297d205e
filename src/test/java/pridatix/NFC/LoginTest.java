/*
 * Covers the login screen: a successful login started from the sync screen, and three refusals
 * that each end in their own dialog with no user stored. The helpers Zaloguj, Czekaj and DlgText
 * and the server stub srv come from TestBase.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.PrefAdp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pridatix.NFC.Lib.MyLib;

public class LoginTest extends TestBase {
    @Test
    public void PoprawneLogowanieZapisujeUzytkownikaIRoleIWracaDoEkranu() throws Exception {
        ActivityController<SynchroActivity> c = Robolectric.buildActivity(SynchroActivity.class).setup();
        SynchroActivity s = c.get();
        // With no stored login the sync screen opens login for result, tagged with ACT_RES_LOGIN.
        ShadowActivity.IntentForResult i = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(MyLib.ACT_RES_LOGIN, i.requestCode);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i.intent).setup().get();
        ((EditText) a.findViewById(R.id.ed_login)).setText("serwis");
        ((EditText) a.findViewById(R.id.ed_password)).setText("serwis1");
        a.findViewById(R.id.bt_zaloguj).performClick();
        Czekaj();
        // DlgText is the failure message, so a dialog shown instead of finishing appears in the
        // report.
        assertTrue(DlgText(), a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3, PrefAdp.getUserId(a));
        assertEquals(2, PrefAdp.getFirmaId(a));
        assertNotNull(PrefAdp.getCertyfikat(a));
        assertTrue(App.CzyUserSerwis());
        assertTrue(a.CzyZalogowany());
        // After the OK result and a pause/resume cycle, the sync screen stays open and does not
        // ask for login again.
        shadowOf(s).receiveResult(i.intent, Activity.RESULT_OK, null);
        c.pause().resume();
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivityForResult());
    }

    @Test
    public void OdmowaLogowaniaKazdaZeSwoimDialogiem() throws Exception {
        LoginActivity a = Zaloguj("serwis", "zle");
        assertEquals(a.getString(R.string.msg_biepoprawny_login_haslo), DlgText());
        // Setting MinVersionCode to 99 on the server makes an otherwise correct login fail with
        // the new version message.
        srv.getDane().put("MinVersionCode", 99);
        Zaloguj("serwis");
        assertEquals(a.getString(R.string.msg_nowa_wersja_programu), DlgText());
        // A null active network makes the device look offline; the refusal comes before any user
        // is saved, so getUserId stays 0.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = Zaloguj("serwis", "serwis1");
        assertEquals(a.getString(R.string.msg_udostepnij_internet), DlgText());
        assertFalse(a.isFinishing());
        assertEquals(0, PrefAdp.getUserId(a));
    }
}
