/*
 * Tests the scan screen: a tag shown next to its database record with differences marked, a bad
 * checksum, a tag without NDEF, and taking a tag into ownership, which writes the tag, the
 * database and the server. The static helpers Rekord, Skanuj and Wiersz are also used by
 * PrzegladTest. Tags are NfcTagStub objects turned into intents, and presenting a stub again
 * through newIntent is what completes any write to a tag.
 */
package pridatix.NFC;

import static org.junit.Assert.*;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagInfoRow;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.NfcTagStub;

/** Skanowanie taga (ScanTagActivity, READ_ONLY) i przejecie na wlasnosc (WRITE_NA_WLASNOSC). */
public class ScanTagTest extends TestBase {

    // Rekord z bazy telefonu po zalogowaniu i synchronizacji jako login
    static TagData Rekord(TestBase t, String login, int TagId) throws Exception {
        // Login and sync come first because SelectTag only sees tags loaded by that sync; a tag
        // the sync did not bring gives null.
        t.Zaloguj(login);
        return new DbManager(t.Synchronizuj()).SelectTag(TagId);
    }

    // Ekran skanowania uruchomiony przylozeniem taga
    static ActivityController<ScanTagActivity> Skanuj(NfcTagStub tag) throws Exception {
        ActivityController<ScanTagActivity> c = Robolectric.buildActivity(ScanTagActivity.class,
            tag.GetIntent(Robolectric.setupActivity(Activity.class), ScanTagActivity.class)).setup();
        Czekaj();
        return c;
    }

    // Wiersz listy lv_tag_info o danym opisie albo null
    static TagInfoRow Wiersz(Activity a, int opisId) {
        ListAdapter adp = ((ListView) a.findViewById(R.id.lv_tag_info)).getAdapter();
        // Rows are matched by their translated label; the first match wins, and null means no such
        // row.
        for (int i = 0; i < adp.getCount(); i++)
            if (((TagInfoRow) adp.getItem(i)).RowOpis.equals(a.getString(opisId)))
                return (TagInfoRow) adp.getItem(i);
        return null;
    }

    @Test
    public void SkanPokazujeTagObokBazyIRoznice() throws Exception {
        TagData rec = Rekord(this, "serwis", 1001);
        // Only the first name changes on the tag copy, so the user row shows Adam Kowalski on the
        // tag against Jan Kowalski in the database.
        rec.setImie("Adam");
        ScanTagActivity a = Skanuj(NfcTagStub.WithTagData(rec)).get();

        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_tag_info).getVisibility());
        TagInfoRow w = Wiersz(a, R.string.str_nazwa_prod);
        assertEquals(TagInfoRow.enDataType.TEXT, w.dataType);
        assertEquals(rec.getNazwaProdStr(), w.RowDaneTag);
        assertEquals(w.RowDaneTag, w.RowDaneSerwer);
        assertEquals("05/2030", Wiersz(a, R.string.str_data_nast_przeg).RowDaneTag); // rok >= 2028 na tagu
        w = Wiersz(a, R.string.str_uzytkownik);
        assertEquals(TagInfoRow.enDataType.TEXT_DIFF, w.dataType);
        assertEquals("Adam Kowalski", w.RowDaneTag);
        assertEquals("Jan Kowalski", w.RowDaneSerwer);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.tv_crc_error).getVisibility());
        // Reading a tag also marks its record as scanned.
        assertTrue(new DbManager(a).SelectTag(1001).getCzyScan());
    }

    @Test
    public void BlednaSumaKontrolnaIBrakNdef() throws Exception {
        byte[] p = Rekord(this, "serwis", 1001).ToTagFormat();
        // XOR with 1 flips the lowest bit of the last byte, so the payload no longer matches its
        // checksum; the data is still shown, along with the checksum error.
        p[p.length - 1] ^= 1;
        ActivityController<ScanTagActivity> c = Skanuj(NfcTagStub.WithPayload(p));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tv_crc_error).getVisibility());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_tag_info).getVisibility());

        // A tag without an NDEF message is rejected with a dialog whose text starts with
        // Niepoprawny Tag.
        c.newIntent(NfcTagStub.NoNdef().GetIntent(c.get(), ScanTagActivity.class));
        Czekaj();
        assertTrue(DlgText(), DlgText().startsWith("Niepoprawny Tag"));
    }

    @Test
    public void NaWlasnoscZapisujeTagBazeISerwer() throws Exception {
        NfcTagStub tag = NfcTagStub.WithTagData(Rekord(this, "serwis", 1002));
        ActivityController<ScanTagActivity> c = Skanuj(tag);
        ScanTagActivity a = c.get();
        a.findViewById(R.id.bt_na_wlasnosc).performClick();
        // Pressing the button only shows the prompt to touch the tag; the write happens when the
        // tag arrives through newIntent.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_scan_tag).getVisibility());
        c.newIntent(tag.GetIntent(a, ScanTagActivity.class));
        Czekaj();

        assertEquals("Jan Kowalski", tag.GetTagData().getImieNazwiskoStr());
        TagData db = new DbManager(a).SelectTag(1002);
        assertEquals("Jan Kowalski", db.getImieNazwiskoStr());
        assertTrue(db.getCzyScan());
        assertFalse(db.getCzyAkt()); // wyslane na serwer
        assertEquals("Jan", srv.getTag(1002).getString("Imie"));
        assertEquals("Kowalski", srv.getTag(1002).getString("Nazwisko"));
        // The owner reaches all three places: the tag stub, the phone record, and the server
        // record with Imie and Nazwisko stored separately.
        assertEquals(a.getString(R.string.msg_dane_zaktualizowane), ShadowToast.getTextOfLatestToast());

        // Tag juz czeka na wyslanie zmian (CzyAkt): tylko zapis na tag i komunikat o recznej synchronizacji
        db.setCzyAkt(true);
        // The record is saved with CzyAkt set, so the screen sees a tag whose changes still wait
        // to be sent.
        new DbManager(a).SetUpdNadp(db);
        long zmiana = srv.getTag(1002).getLong("ZmianaMil");
        a.findViewById(R.id.bt_na_wlasnosc).performClick();
        c.newIntent(tag.GetIntent(a, ScanTagActivity.class));
        Czekaj();
        assertEquals(a.getString(R.string.msg_reczna_sych_niezb), DlgText());
        assertTrue(new DbManager(a).SelectTag(1002).getCzyAkt());
        // An unchanged ZmianaMil shows that nothing was sent to the server this time.
        assertEquals(zmiana, srv.getTag(1002).getLong("ZmianaMil"));
    }

    @Test
    public void NaWlasnoscInnegoTagaNizOdczytany() throws Exception {
        ActivityController<ScanTagActivity> c = Skanuj(NfcTagStub.WithTagData(Rekord(this, "serwis", 1001)));
        ScanTagActivity a = c.get();
        TagData rec = new DbManager(a).SelectTag(1002);

        // Zapis na inny tag: wiersze porownane z jego rekordem i z jego certyfikatami
        a.findViewById(R.id.bt_na_wlasnosc).performClick();
        // The button is pressed after reading 1001, but 1002 is the tag presented, so the rows
        // must come from 1002's record.
        c.newIntent(NfcTagStub.WithTagData(rec).GetIntent(a, ScanTagActivity.class));
        Czekaj();
        assertEquals("LZ-2022-0042", Wiersz(a, R.string.str_nr_seryjny).RowDaneSerwer);
        ListAdapter adp = ((ListView) a.findViewById(R.id.lv_tag_info)).getAdapter();
        for (int i = 0; i < adp.getCount(); i++)
            assertNotEquals("501", ((TagInfoRow) adp.getItem(i)).RowDaneTag);

        // Tag spoza bazy telefonu: zapis na tag, bez wysylki na serwer
        rec.setTagId(1099);
        NfcTagStub obcy = NfcTagStub.WithTagData(rec);
        a.findViewById(R.id.bt_na_wlasnosc).performClick();
        c.newIntent(obcy.GetIntent(a, ScanTagActivity.class));
        Czekaj();
        assertEquals("Jan Kowalski", obcy.GetTagData().getImieNazwiskoStr());
        assertEquals(a.getString(R.string.msg_dane_zaktualizowane_tylko_tag), DlgText());
    }
}
