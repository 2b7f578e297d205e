/*
 * Checks the main screen and what surrounds it: the version text and the six buttons with the
 * screen each opens, the login prompt of a screen that needs login, certificate expiry and its
 * once-a-day warning, the company line per role, and the language change message at start. Start
 * builds MainActivity and waits, and DlgPrzyStarcie tells whether that start added a dialog. GODZ
 * is one hour in milliseconds; certificate dates are built from it relative to the current time.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Locale;

import pridatix.NFC.Lib.MyLib;

public class MainTest extends TestBase {
    static final long GODZ = 3600 * 1000L;

    private MainActivity Start() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Czekaj();
        return m;
    }

    // Tekst dialogu pokazanego przy starcie ekranu glownego albo null
    private String DlgPrzyStarcie() throws Exception {
        // Counting dialogs before and after separates a dialog from this start from any left by
        // earlier steps; if none was added the result is null.
        int n = ShadowDialog.getShownDialogs().size();
        Start();
        return ShadowDialog.getShownDialogs().size() > n ? DlgText() : null;
    }

    @Test
    public void StartWersjaIPrzyciskiOtwierajaEkrany() throws Exception {
        MainActivity m = Start();
        assertEquals("ASSpect 2.1.15", Tekst(m, R.id.tv_version));
        // The three arrays run in parallel: index i pairs a button, its label and the screen it
        // must start.
        int[] bt = {R.id.bt_scan_tag, R.id.bt_synchro, R.id.bt_lista_tag, R.id.bt_akt_tag, R.id.bt_inwent_tag, R.id.bt_pref_tag};
        int[] txt = {R.string.bt_scan_tag_text, R.string.bt_synchro_text, R.string.bt_lista_tag_text,
                R.string.bt_akt_tag_text, R.string.bt_inwent_tag_text, R.string.bt_pref_tag_text};
        Class<?>[] ekr = {ScanTagActivity.class, SynchroActivity.class, TagListActivity.class,
                AktTagActivity.class, InwentListActivity.class, PrefActivity.class};
        for (int i = 0; i < bt.length; i++) {
            Button b = m.findViewById(bt[i]);
            assertEquals(m.getString(txt[i]), b.getText().toString());
            assertEquals(View.VISIBLE, b.getVisibility());
            b.performClick();
            // Each click must start exactly the listed screen; reading the next started activity
            // consumes it, so the next iteration sees only its own.
            assertEquals(ekr[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        // InwentTagDiffActivity otwiera sie na swoim ukladzie
        Activity d = Robolectric.buildActivity(InwentTagDiffActivity.class).setup().get();
        // getActivityInfo resolves the component through the package manager, so the screen must
        // be declared even though none of these buttons opens it.
        assertNotNull(d.getPackageManager().getActivityInfo(d.getComponentName(), 0));
        ViewGroup v = (ViewGroup) shadowOf(d).getContentView();
        assertEquals(d.getString(R.string.str_inwent_tag_diff), ((TextView) v.getChildAt(0)).getText().toString());
    }

    @Test
    public void EkranZLogowaniemPytaIZamykaSieBezLogowania() throws Exception {
        SynchroActivity s = Robolectric.buildActivity(SynchroActivity.class).setup().get();
        ShadowActivity.IntentForResult i = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), i.intent.getComponent().getClassName());
        assertEquals(MyLib.ACT_RES_LOGIN, i.requestCode);
        assertFalse(s.isFinishing());
        // A cancelled login closes the screen that asked for it.
        shadowOf(s).receiveResult(i.intent, Activity.RESULT_CANCELED, null);
        assertTrue(s.isFinishing());
    }

    @Test
    public void CertyfikatPoTerminieOdrzucony() throws Exception {
        LoginActivity a = Zaloguj("serwis", "serwis1");
        // A certificate dated nine days back is rejected: the stored user id falls to 0 and the
        // next screen opens login again.
        a.SaveLogin(3, 2, srv.Certyfikat("serwis", new Date(System.currentTimeMillis() - 9 * 24 * GODZ)));
        assertFalse(a.CzyZalogowany());
        SynchroActivity s = Robolectric.buildActivity(SynchroActivity.class).setup().get();
        assertEquals(0, PrefAdp.getUserId(s));
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void OstatniaDobaCertyfikatuOstrzegaRazDziennie() throws Exception {
        LoginActivity a = Zaloguj("serwis", "serwis1");
        // The date lies 8 days minus 2.5 hours in the past, e.g. 8*24 - 2.5 = 189.5 hours ago, and
        // the warning is expected to report 2 hours left.
        PrefAdp.setCertyfikat(a, srv.Certyfikat("serwis", new Date(System.currentTimeMillis() - 8 * 24 * GODZ + 5 * GODZ / 2)));
        assertTrue(a.CzyZalogowany());
        ActivityController<SynchroActivity> c = Robolectric.buildActivity(SynchroActivity.class).setup();
        // The login still counts as valid, so no login screen is started and only the warning
        // dialog appears.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(MyLib.FormatPozostaloGodzin(a, 2), DlgText());
        int n = ShadowDialog.getShownDialogs().size();
        c.pause().resume();
        Robolectric.buildActivity(SynchroActivity.class).setup();
        // Neither a pause/resume nor a second instance of the screen may show the warning again,
        // so the dialog count stays n.
        assertEquals(n, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void LiniaFirmyDlaAdminaIDystrybutora() throws Exception {
        String[][] p = {{"admin", "Firma: Pridatix Sp. z o.o."}, {"dystr", "Firma: BHP Dystrybucja Sp. z o.o."}, {"serwis", null}};
        for (String[] u : p) {
            Zaloguj(u[0]);
            Synchronizuj();
            MainActivity m = Start();
            View tv = m.findViewById(R.id.tv_firma_nadzor);
            // The login name is the assertion message; serwis has null text, so its line must be
            // GONE.
            assertEquals(u[0], u[1] == null ? View.GONE : View.VISIBLE, tv.getVisibility());
            if (u[1] != null)
                assertEquals(u[1], Tekst(m, R.id.tv_firma_nadzor));
            // Logging out between users keeps each iteration from starting with the previous
            // login.
            m.LogOut();
        }
    }

    @Test
    public void ZmianaJezykaPokazujeKomunikatPrzyStarcie() throws Exception {
        Zaloguj("serwis");
        Activity s = Synchronizuj();
        assertNull(DlgPrzyStarcie());
        String zmiana = s.getString(R.string.msg_zmiana_lang);
        Locale loc = Locale.getDefault();
        // The default locale switches to whichever of pl and en is not current; finally restores
        // it so later tests keep their locale.
        try {
            Locale.setDefault(new Locale(loc.getLanguage().equals("pl") ? "en" : "pl"));
            assertEquals(zmiana, DlgPrzyStarcie());
        } finally {
            Locale.setDefault(loc);
        }
        // Jezyk tagow inny niz przy ostatniej synchronizacji; nadzor root komunikat pomija
        PrefDefAdp.setTagLanguage(s, loc.getLanguage().equals("pl") ? "en" : "pl");
        // Now the locale is back and only the stored tag language differs, and the message must
        // still appear.
        assertEquals(zmiana, DlgPrzyStarcie());
        Zaloguj("admin");
        assertNull(DlgPrzyStarcie());
    }
}
