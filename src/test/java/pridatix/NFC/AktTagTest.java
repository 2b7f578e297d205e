/*
 * Drives AktTagActivity with an NfcTagStub under Robolectric. A first tap reads the tag against
 * the database, the update button arms a write, and a second tap writes the database user onto the
 * tag. The tests also check that an unknown tag only gives a toast and that an armed write refuses
 * a different tag.
 */
package pridatix.NFC;

import static org.junit.Assert.*;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagInfoRow;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.NfcTagStub;

/** Aktualizacja taga (AktTagActivity, WRITE_USER) rekordem z bazy telefonu. */
public class AktTagTest extends TestBase {

    /**
     * The launch intent already carries the tag, so the read done by onCreate through
     * onNewIntent(getIntent()) handles the first tap. setup() runs the activity up to resumed.
     */
    private static ActivityController<AktTagActivity> Otworz(NfcTagStub tag) throws Exception {
        ActivityController<AktTagActivity> c = Robolectric.buildActivity(AktTagActivity.class,
            tag.GetIntent(Robolectric.setupActivity(Activity.class), AktTagActivity.class)).setup();
        Czekaj();
        return c;
    }

    @Test
    public void OdczytIZapisUzytkownikaZBazy() throws Exception {
        TagData rec = ScanTagTest.Rekord(this, "serwis", 1002);
        String user = rec.getImieNazwiskoStr();
        // Only the copy put on the tag gets the new name, so the tag says "Adam Nowak" while the
        // database keeps user.
        rec.setImie("Adam");
        rec.setNazwisko("Nowak");
        NfcTagStub tag = NfcTagStub.WithTagData(rec);
        ActivityController<AktTagActivity> c = Otworz(tag);
        AktTagActivity a = c.get();
        TagInfoRow w = ScanTagTest.Wiersz(a, R.string.str_uzytkownik);
        assertEquals(TagInfoRow.enDataType.TEXT_DIFF, w.dataType);
        assertEquals("Adam Nowak", w.RowDaneTag);
        assertEquals(user, w.RowDaneSerwer);

        a.findViewById(R.id.bt_akt_user).performClick();
        assertEquals(a.getString(R.string.txt_zapis_danych), Tekst(a, R.id.tv_scan_tag));
        // The same stub is tapped again. With the write armed, onNewIntent now writes instead of
        // reading.
        c.newIntent(tag.GetIntent(a, AktTagActivity.class));
        Czekaj();

        // The tag now carries the database user, and record 1002 is flagged and given an update
        // date.
        assertEquals(user, tag.GetTagData().getImieNazwiskoStr());
        TagData db = new DbManager(a).SelectTag(1002);
        assertTrue(db.getCzyAkt() && db.getCzyUpd() && db.getCzyScan());
        assertNotNull(db.DateAkt.getDate());
        assertEquals(a.getString(R.string.ts_dane_zapisane), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_scan_tag).getVisibility());
    }

    @Test
    public void TagSpozaBazy() throws Exception {
        TagData rec = ScanTagTest.Rekord(this, "serwis", 1002);
        // Id 9999 has no database record, so SelectTag returns null and the screen goes back to
        // scanning.
        rec.setTagId(9999);
        AktTagActivity a = Otworz(NfcTagStub.WithTagData(rec)).get();
        assertEquals(a.getString(R.string.ts_brak_taga_synchr), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_scan_tag).getVisibility());
    }

    @Test
    public void CudzyTagNieJestNadpisany() throws Exception {
        TagData rec = ScanTagTest.Rekord(this, "serwis", 1002);
        ActivityController<AktTagActivity> c = Otworz(NfcTagStub.WithTagData(rec));
        AktTagActivity a = c.get();
        a.findViewById(R.id.bt_akt_user).performClick();
        // Record 1001 is tapped while the write for 1002 is armed. The payload taken beforehand
        // proves the tag stays untouched.
        NfcTagStub obcy = NfcTagStub.WithTagData(new DbManager(a).SelectTag(1001));
        byte[] przed = obcy.GetPayload();
        c.newIntent(obcy.GetIntent(a, AktTagActivity.class));
        Czekaj();
        assertEquals(a.getString(R.string.msg_niepop_id_taga), DlgText());
        assertArrayEquals(przed, obcy.GetPayload());
        // The write branch never ran, so record 1002 is not flagged as updated.
        assertFalse(new DbManager(a).SelectTag(1002).getCzyUpd());
    }
}
