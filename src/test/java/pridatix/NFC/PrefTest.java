/*
 * Checks two settings on the preferences screen. The stay-logged-in switch decides whether closing
 * the main screen logs out. The tag language list is shown only to admin, and its choice is saved
 * and sent on the next sync. Pref opens a fresh PrefActivity, so each read shows what was stored,
 * not what an earlier screen holds.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import Items.NrList;

import ZenbeVio.DbManager;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Locale;

public class PrefTest extends TestBase {
    private PrefActivity Pref() {
        return Robolectric.buildActivity(PrefActivity.class).setup().get();
    }

    @Test
    public void ZostanZalogowanyZapamietanyIWyjscie() throws Exception {
        // Bez przelacznika wyjscie z ekranu glownego wylogowuje
        Zaloguj("serwis");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Czekaj();
        // Destroying the main screen stands for leaving the app; without the switch the login ends
        // and the stored user id falls to 0.
        c.destroy();
        assertFalse(c.get().CzyZalogowany());
        assertEquals(0, PrefAdp.getUserId(c.get()));
        // Przelacznik zapisany i odczytany przy ponownym otwarciu; logowanie przetrwa wyjscie
        Zaloguj("serwis");
        PrefActivity p = Pref();
        Switch sw = p.findViewById(R.id.sw_pref_login);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(PrefDefAdp.getStayLogged(p));
        // A second, new PrefActivity must show the switch on, so the value is read back from
        // storage.
        assertTrue(((Switch) Pref().findViewById(R.id.sw_pref_login)).isChecked());
        c = Robolectric.buildActivity(MainActivity.class).setup();
        Czekaj();
        c.destroy();
        assertTrue(c.get().CzyZalogowany());
        assertEquals(3, PrefAdp.getUserId(c.get()));
    }

    @Test
    public void JezykTagowDlaRootaWysylanyPrzySynchronizacji() throws Exception {
        Zaloguj("serwis");
        assertEquals(View.GONE, Pref().findViewById(R.id.sp_tag_lang).getVisibility());
        // pl picks the expected name: index 0 when the phone language is Polish, index 1
        // otherwise; later the opposite index selects the other language.
        boolean pl = Locale.getDefault().getLanguage().equals("pl");
        String[] nazwa = {"Szelki bezpieczeństwa", "Safety harness"};
        Zaloguj("admin");
        Synchronizuj();
        PrefActivity p = Pref();
        assertEquals(nazwa[pl ? 0 : 1], new DbManager(p).SelectTag(1005).getNazwaProd());
        Spinner sp = p.findViewById(R.id.sp_tag_lang);
        assertEquals(View.VISIBLE, sp.getVisibility());
        ArrayList<NrList<String>> jezyki = new DbManager(p).SelectTagsLangs(p);
        // The spinner holds exactly the languages from SelectTagsLangs, in the same order,
        // compared by id.
        assertEquals(jezyki.size(), sp.getCount());
        for (int i = 0; i < jezyki.size(); i++)
            assertEquals(jezyki.get(i).getId(), ((NrList<?>) sp.getItemAtPosition(i)).getId());
        // Wybor innego jezyka niz jezyk telefonu: zapisany i wyslany jako "Lang"
        sp.setSelection(pl ? 1 : 0);
        // Idling the main looper delivers the selection callback that saves the language.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pl ? "en" : "pl", PrefDefAdp.getTagLanguage(p));
        Synchronizuj();
        assertEquals(nazwa[pl ? 1 : 0], new DbManager(p).SelectTag(1005).getNazwaProd());
    }
}
