/*
 * Runs an inspection from the scan screen. The scan screen starts PrzegladActivity for result with
 * the tag id, the choices are set on its spinners, and the write completes only when the tag is
 * presented again as a new intent. Results are checked on the tag stub, in the database and, after
 * the result returns, on the scan screen; a reader without rights is stopped by a dialog.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagInfoRow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.NfcTagStub;

/** Przeglad (PrzegladActivity, WRITE_PRZEGLAD) otwierany z ekranu skanowania. */
public class PrzegladTest extends TestBase {
    private static void Wybierz(PrzegladActivity p, int spId, int poz) {
        ((Spinner) p.findViewById(spId)).setSelection(poz);
        // Spinner listeners run from the main looper, so idling it makes each selection take
        // effect before the next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void SerwisZapisujePrzegladNaTagIDoBazy() throws Exception {
        NfcTagStub tag = NfcTagStub.WithTagData(ScanTagTest.Rekord(this, "serwis", 1001));
        ActivityController<ScanTagActivity> sc = ScanTagTest.Skanuj(tag);
        ScanTagActivity scan = sc.get();
        scan.findViewById(R.id.bt_przeglad_dane).performClick();
        ShadowActivity.IntentForResult ir = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(1001, ir.intent.getIntExtra("ScanTagId", 0));

        ActivityController<PrzegladActivity> pc = Robolectric.buildActivity(PrzegladActivity.class, ir.intent).setup();
        PrzegladActivity p = pc.get();
        Wybierz(p, R.id.sp_stan_kasacji, 1); // uszkodzony
        Wybierz(p, R.id.sp_powod_kasacji, TagData.enPowodKasacji.ZADZIALANIE.getValue());
        Wybierz(p, R.id.sp_month, 5); // czerwiec
        Wybierz(p, R.id.sp_year, 2);
        // Month position 5 and year position 2 are expected to give June and the current year plus
        // 2, so the date reads 06/ followed by that year.
        String data = "06/" + (Calendar.getInstance().get(Calendar.YEAR) + 2);
        p.findViewById(R.id.bt_przeglad_write).performClick();
        // The write finishes when the same tag stub is presented again; the stub then holds the
        // written data returned by GetTagData.
        pc.newIntent(tag.GetIntent(p, PrzegladActivity.class));
        Czekaj();

        // DlgText and the last toast form the failure message, so whatever stopped the write shows
        // in the report.
        assertTrue(DlgText() + ShadowToast.getTextOfLatestToast(), p.isFinishing());
        assertEquals(p.getString(R.string.ts_wyposazenie_uszkodzone), ShadowToast.getTextOfLatestToast());
        // The date, state and reason must reach both the tag and the phone database.
        for (TagData t : new TagData[]{tag.GetTagData(), new DbManager(p).SelectTag(1001)}) {
            assertEquals(data, t.getDatePrzegDb());
            assertEquals(TagData.enStanKasacji.USZKODZONY.getValue(), t.getStanKasacji());
            assertEquals(TagData.enPowodKasacji.ZADZIALANIE.getValue(), t.getPowodKasacji());
        }
        // CzyAkt set means the change is stored on the phone and waits for sync.
        assertTrue(new DbManager(p).SelectTag(1001).getCzyAkt());

        // Powrot na ekran skanowania: nowe dane taga
        shadowOf(scan).receiveResult(ir.intent, shadowOf(p).getResultCode(), PrzezParcel(shadowOf(p).getResultIntent()));
        sc.pause().resume();
        TagInfoRow w = ScanTagTest.Wiersz(scan, R.string.str_stan);
        assertEquals(tag.GetTagData().getStanKasacjiStr(scan), w.RowDaneTag);
        assertEquals(TagInfoRow.enDataType.TEXT, w.dataType);
        assertEquals(tag.GetTagData().getPowodKasacjiStr(scan), ScanTagTest.Wiersz(scan, R.string.str_powod_kas_napr).RowDaneTag);
    }

    @Test
    public void CzytelnikBezUprawnien() throws Exception {
        ScanTagTest.Rekord(this, "czytelnik", 1001);
        // The intent is built by hand with the extras the scan screen passes, so the rights check
        // runs without a scan.
        Intent i = new Intent().putExtra("ScanTagId", 1001).putExtra("Imie", "Jan").putExtra("Nazwisko", "Kowalski");
        PrzegladActivity p = Robolectric.buildActivity(PrzegladActivity.class, i).setup().get();
        assertEquals(p.getString(R.string.msg_brak_uprawnien), DlgText());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bt_dlg_close).performClick();
        assertTrue(DlgText() + ShadowToast.getTextOfLatestToast(), p.isFinishing());
    }
}
