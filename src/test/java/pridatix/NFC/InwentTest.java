/*
 * Drives one inventory through its whole life under Robolectric. The inventory list starts the
 * inventory screen, which starts the tag list screen, and each screen hands its result back to the
 * one that opened it through receiveResult. Tags reach the tag list as NFC intents, and every step
 * is checked both on screen and in the phone database through DbManager. The values id, i and il
 * carry the inventory and the intents from one step to the next, so the steps only work in the
 * order written.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Items.TagData;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NfcTagStub;

/**
 * Inwentaryzacja: nowa z nazwa, skanowanie tagow (dodanie, aktualizacja, bez zmian), roznice
 * wzgledem bazy, podglad i usuniecie taga, zakonczenie i usuniecie inwentaryzacji.
 */
public class InwentTest extends TestBase {

    @Test
    public void InwentaryzacjaOdNowejDoUsuniecia() throws Exception {
        Zaloguj("serwis");
        Synchronizuj();

        // nowa: wiersz "dodaj nowa" na liscie, nazwa i start
        InwentListActivity lista = Robolectric.buildActivity(InwentListActivity.class).setup().get();
        // The click builds row 0's view from the adapter (see Klik); the started intent il is kept
        // to deliver results back to lista later.
        Klik(lista, R.id.lv_inwent, 0);
        Intent il = shadowOf(lista).getNextStartedActivity();
        InwentActivity inw = Robolectric.buildActivity(InwentActivity.class, il).setup().get();
        assertEquals(View.VISIBLE, inw.findViewById(R.id.ll_inwent_new).getVisibility());
        ((EditText) inw.findViewById(R.id.ed_inwent_name)).setText("Magazyn 2024");
        inw.findViewById(R.id.bt_inwent_start).performClick();
        Intent i = shadowOf(inw).getNextStartedActivity();
        // -1 is the default, so a missing InwentId extra leads to a lookup of a nonexistent
        // inventory and the name check fails.
        long id = i.getLongExtra("InwentId", -1);
        DbManager dbm = new DbManager(inw);
        assertEquals("Magazyn 2024", dbm.SelectInwent(id).getNazwa());
        // A null end date means the inventory is still open.
        assertNull(dbm.SelectInwent(id).getDateEndStr());

        // skanowanie: nowy tag dodany, ten sam bez zmian, zmieniony zaktualizowany
        ActivityController<InwentTagListActivity> c = Robolectric.buildActivity(InwentTagListActivity.class, i).setup();
        TagData t1 = dbm.SelectTag(1003), t2 = dbm.SelectTag(1001); // 1001: przeglad 05/2030 (rok na tagu > 127)
        // The first scan of each tag in this inventory gives the append toast, whatever data the
        // tag holds.
        assertEquals(inw.getString(R.string.ts_inwent_tag_append), Skanuj(c, t1));
        assertEquals(inw.getString(R.string.ts_inwent_tag_append), Skanuj(c, t2));
        assertTrue(((TagData) Lista(c.get()).getItemAtPosition(1)).getCzyInwentExist());
        // Rescanning 1003 with unchanged data only reports that it exists; after the surname
        // changes, the same tag gives the update toast and the inventory copy takes the new
        // surname.
        assertEquals(inw.getString(R.string.ts_inwent_tag_exists), Skanuj(c, t1));
        t1.setNazwisko("Nowak");
        assertEquals(inw.getString(R.string.ts_inwent_tag_update), Skanuj(c, t1));
        assertEquals("Nowak", dbm.SelectTagInwent(id, 1003).getNazwisko());
        // Still two rows: a repeated or updated scan replaces its entry instead of adding one.
        assertEquals(2, Lista(c.get()).getCount());
        for (int k = 0; k < 2; k++) { // po skanie zmienionego taga lista oznacza roznice od razu
            TagData td = (TagData) Lista(c.get()).getItemAtPosition(k);
            assertEquals(td.getTagsId() == 1003, td.getCzyInwentDiff());
        }

        // ponowne otwarcie: tag rozny od bazy oznaczony (kolor wiersza), zgodny nie
        c = Robolectric.buildActivity(InwentTagListActivity.class, i).setup();
        ListView lv = Lista(c.get());
        // Row order is not assumed: p1 is the position of 1003 and 1 - p1 that of 1001, e.g. p1 is
        // 1 when row 0 holds 1001.
        int p1 = ((TagData) lv.getItemAtPosition(0)).getTagsId() == 1003 ? 0 : 1;
        assertTrue(((TagData) lv.getItemAtPosition(p1)).getCzyInwentDiff());
        assertFalse(((TagData) lv.getItemAtPosition(1 - p1)).getCzyInwentDiff());
        // Building the row view through the adapter lets the test read the colour actually applied
        // to a differing tag.
        TextView tvNazwa = lv.getAdapter().getView(p1, null, lv).findViewById(R.id.tv_nazwa_prod_tag_list);
        assertEquals(inw.getColor(R.color.col_text_inw_diff), tvNazwa.getCurrentTextColor());

        // podglad taga i usuniecie go z inwentaryzacji
        Klik(c.get(), R.id.lv_inwent_tags, p1);
        // The preview is started for result, so its intent comes from the for-result queue, not
        // from getNextStartedActivity.
        Intent it = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        InwentTagActivity tag = Robolectric.buildActivity(InwentTagActivity.class, it).setup().get();
        assertTrue(((ListView) tag.findViewById(R.id.lv_tag_info)).getCount() > 0);
        tag.findViewById(R.id.bt_inwent_tag_delete).performClick();
        // Deletion waits for confirmation in a dialog; Tak presses its yes button.
        Tak();
        assertTrue(tag.isFinishing());
        assertNull(dbm.SelectTagInwent(id, 1003));
        // Handing the preview's result code to the tag list makes it reload, so lv, the same
        // ListView, drops to one row.
        shadowOf(c.get()).receiveResult(it, shadowOf(tag).getResultCode(), null);
        assertEquals(1, lv.getCount());
        assertTrue(((TagData) lv.getItemAtPosition(0)).getCzyInwentExist());

        // zakonczenie: data konca, ekran w trybie edycji, lista inwentaryzacji odswiezona
        c.get().findViewById(R.id.bt_inwent_end).performClick();
        assertTrue(c.get().isFinishing());
        shadowOf(inw).receiveResult(i, shadowOf(c.get()).getResultCode(), null);
        // The stored end time must be within one minute of now, which allows for run time without
        // fixing an exact value.
        assertTrue(Math.abs(dbm.SelectInwent(id).getDateEndMil() - System.currentTimeMillis()) < 60000);
        assertEquals(dbm.SelectInwent(id).getDateEndStr(), Tekst(inw, R.id.tv_inwent_data_end));
        assertEquals(View.VISIBLE, inw.findViewById(R.id.ll_inwent_edit).getVisibility());
        // Passing the inventory screen's result to lista refreshes the inventory list; the count
        // later drops from 2 to 1 when the inventory is deleted.
        shadowOf(lista).receiveResult(il, shadowOf(inw).getResultCode(), null);
        assertEquals(2, ((ListView) lista.findViewById(R.id.lv_inwent)).getCount());

        // usuniecie inwentaryzacji razem z jej tagami
        inw.findViewById(R.id.bt_inwent_delete).performClick();
        Tak();
        assertTrue(inw.isFinishing());
        assertNull(dbm.SelectInwent(id));
        // Deleting the inventory also removes its tag entries, so SelectTagsInwent returns an
        // empty list.
        assertTrue(dbm.SelectTagsInwent(id).isEmpty());
        shadowOf(lista).receiveResult(il, shadowOf(inw).getResultCode(), null);
        assertEquals(1, ((ListView) lista.findViewById(R.id.lv_inwent)).getCount());
    }

    // Przylozenie taga z danym rekordem do ekranu tagow inwentaryzacji; tekst toastu
    private static String Skanuj(ActivityController<InwentTagListActivity> c, TagData td) throws Exception {
        // Resetting first makes getTextOfLatestToast return only a toast from this scan, or null
        // if none was shown.
        ShadowToast.reset();
        // newIntent hands the tag to the already running screen, as when a tag is touched while
        // the screen is open.
        c.newIntent(NfcTagStub.WithTagData(td).GetIntent(c.get(), InwentTagListActivity.class));
        Czekaj();
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView Lista(Activity a) {
        return a.findViewById(R.id.lv_inwent_tags);
    }

    private static void Klik(Activity a, int lvId, int pos) {
        ListView lv = a.findViewById(lvId);
        // The item view comes from the adapter rather than from the screen, so the click works
        // without a laid-out list; pos also serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private static void Tak() {
        // Valid only while a dialog is showing; otherwise getLatestDialog gives null or an older
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes).performClick();
    }
}
