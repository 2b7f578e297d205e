/*
 * Tests sync against the server stub srv: download of tags, inspection intervals and long notes,
 * upload of a local change, a conflict where phone and server both changed the same tags, company
 * choice for admin, and an authorization failure. Przeglad makes the local change that later syncs
 * send or turn into a conflict. Checks read both the phone database through DbManager and the
 * server copy through srv.getTag.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Items.TagData;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import pridatix.NFC.Lib.MyDate;

public class SynchroTest extends TestBase {

    // Zmiana na telefonie jak po przegladzie (PrzegladActivity.PrzegladWriteEnd): nowa data, stan, CzyAkt
    private static TagData Przeglad(Activity act, int TagId) {
        DbManager dbm = new DbManager(act);
        TagData td = dbm.SelectTag(TagId);
        td.setDatePrzeg("05/2031");
        td.setStanKasacji(TagData.enStanKasacji.USZKODZONY.getValue());
        td.DateAkt.setDate(new MyDate());
        td.setCzyAkt(true);
        // Saving through SetDatePrzeg with CzyAkt true and a fresh DateAkt marks the record as
        // changed on the phone, so the next sync tries to send it.
        dbm.SetDatePrzeg(td);
        return td;
    }

    @Test
    public void SynchronizacjaPobieraTagiIWysylaZmiany() throws Exception {
        // Dluga uwaga ze spacjami: granica kawalkow odpowiedzi wypada w tekscie
        String uwagi = "Sprawdzić przed użyciem." + " ".repeat(1500) + "Przechowywać w suchym miejscu.";
        srv.ZmienTag(1002, "Uwagi", uwagi);
        Zaloguj("serwis");
        SynchroActivity a = Synchronizuj();
        assertEquals(a.getString(R.string.ts_pobieranie_sukces), Tekst(a, R.id.tv_synchro_stan));
        DbManager dbm = new DbManager(a);
        // The serwis login brings four tags; 1005 belongs to another company and stays absent.
        assertEquals(4, dbm.SelectTags().size());
        assertEquals("SZ-2021-0001", dbm.SelectTag(1001).getNrSeryjny());
        assertNull(dbm.SelectTag(1005)); // tag innej firmy
        // NastPrzeg per inspection id as served by the stub: 12 for id 1, 6 for id 2.
        assertEquals(12, dbm.SelectPrzeglad(1).getNastPrzeg());
        assertEquals(6, dbm.SelectPrzeglad(2).getNastPrzeg());
        // The note must come back character for character, including the 1500 spaces, so splitting
        // the response loses nothing.
        assertEquals(uwagi, dbm.SelectTag(1002).getUwagi());

        // Druga synchronizacja wysyla zmieniony tag, serwer go przyjmuje, flaga zmiany znika
        TagData td = Przeglad(a, 1001);
        a = Synchronizuj();
        assertEquals(a.getString(R.string.ts_pobieranie_sukces), Tekst(a, R.id.tv_synchro_stan));
        // The server takes the phone's DatePrzegMil and state, and CzyAkt is cleared once the
        // server accepts the change.
        assertEquals(td.getDatePrzegMil(), srv.getTag(1001).getLong("DatePrzegMil"));
        assertEquals(TagData.enStanKasacji.USZKODZONY.getValue(), srv.getTag(1001).getInt("StanKasacji"));
        assertFalse(new DbManager(a).SelectTag(1001).getCzyAkt());
    }

    @Test
    public void KonfliktOtwieraListeIWymuszaSynchronizacje() throws Exception {
        Zaloguj("serwis");
        Synchronizuj();
        SynchroActivity s = Synchronizuj();
        TagData td = Przeglad(s, 1001), td2 = Przeglad(s, 1002);
        // Both tags changed on the phone, and the server now changes Imie for each, so both become
        // conflicts.
        srv.ZmienTag(1001, "Imie", "Adam");
        srv.ZmienTag(1002, "Imie", "Ewa");
        long przegSrv = srv.getTag(1001).getLong("DatePrzegMil");

        SynchroActivity a = Synchronizuj();
        ShadowActivity.IntentForResult wrn = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TagListWrnActivity.class.getName(), wrn.intent.getComponent().getClassName());
        // The conflict list is started for result with request code 1.
        assertEquals(1, wrn.requestCode);
        TagListWrnActivity w = Robolectric.buildActivity(TagListWrnActivity.class, PrzezParcel(wrn.intent)).setup().get();
        ListView lv = w.findViewById(R.id.lv_tag_wrn);
        assertEquals(2, lv.getAdapter().getCount());
        // List order is not fixed: poz1002 is the row of 1002, e.g. 1 when row 0 holds 1001, and 1
        // - poz1002 the row of 1001.
        int poz1002 = ((TagData) lv.getAdapter().getItem(0)).getTagsId() == 1002 ? 0 : 1;
        assertEquals(1001, ((TagData) lv.getAdapter().getItem(1 - poz1002)).getTagsId());
        assertEquals("KAT-100", ((TagData) lv.getAdapter().getItem(1 - poz1002)).getNrKatalog());
        // Until a choice is made, neither phone change has reached the server.
        assertNotEquals(td.getDatePrzegMil(), srv.getTag(1001).getLong("DatePrzegMil")); // jeszcze nic nie przyjeto
        assertNotEquals(td2.getDatePrzegMil(), srv.getTag(1002).getLong("DatePrzegMil"));

        // Zaznaczony tag (1002) wysyla dane telefonu; bez zaznaczenia (1001) przycisk odrzuca zmiane telefonu,
        // wymuszona synchronizacja bierze dane serwera
        shadowOf(lv).performItemClick(poz1002);
        w.findViewById(R.id.bt_GetDaneWrn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // The list's result code and intent go back to the sync screen, which runs the forced
        // sync; Czekaj follows so the checks see its end state.
        shadowOf(a).receiveResult(wrn.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        Czekaj();
        assertEquals(a.getString(R.string.ts_pobieranie_sukces), Tekst(a, R.id.tv_synchro_stan));
        // 1001, left unselected, takes the server's name and keeps the server's inspection date;
        // 1002, selected, has the phone's date and state on both sides.
        assertEquals("Adam", new DbManager(a).SelectTag(1001).getImie());
        assertEquals(przegSrv, srv.getTag(1001).getLong("DatePrzegMil"));
        assertEquals(td2.getDatePrzegMil(), srv.getTag(1002).getLong("DatePrzegMil"));
        assertEquals(TagData.enStanKasacji.USZKODZONY.getValue(), srv.getTag(1002).getInt("StanKasacji"));
        TagData tel = new DbManager(a).SelectTag(1002);
        assertEquals(td2.getDatePrzegMil(), tel.getDatePrzegMil());
        assertEquals(TagData.enStanKasacji.USZKODZONY.getValue(), tel.getStanKasacji());
    }

    @Test
    public void AdminBezFirmNadzorowanychIZNimi() throws Exception {
        // Bez firm nadzorowanych synchronizacja bierze firme uzytkownika
        srv.getDane().getJSONArray("Firmy").getJSONObject(0).put("FirmyNadzor", new JSONArray());
        Zaloguj("admin");
        SynchroActivity a = Synchronizuj();
        assertEquals(a.getString(R.string.ts_pobieranie_sukces), Tekst(a, R.id.tv_synchro_stan));
        assertNotNull(new DbManager(a).SelectTag(1005));

        // Z firmami nadzorowanymi: wiersze listy rozwijanej maja wysokosc tresci
        srv.Reset();
        Zaloguj("admin");
        Spinner sp = Synchronizuj().findViewById(R.id.sp_firmyNadzor);
        // Row 0 of the dropdown is built through the adapter, and its layout height must be
        // WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, sp.getAdapter().getDropDownView(0, null, sp).getLayoutParams().height);
    }

    @Test
    public void NieczytelnyCertyfikatDajeBladAutoryzacji() throws Exception {
        Zaloguj("serwis");
        // Haslo zmienione na serwerze: certyfikat z logowania nie pasuje do uzytkownika
        srv.getDane().getJSONArray("Users").getJSONObject(2).put("Haslo", "nowe1");
        SynchroActivity a = Synchronizuj();
        assertEquals(a.getString(R.string.exc_blad_autoryzacji), DlgText());
        // Besides the dialog, the status line reports that the download failed.
        assertEquals(a.getString(R.string.txt_pobieranie_nie_powiodlo_sie), Tekst(a, R.id.tv_synchro_stan));
    }
}
