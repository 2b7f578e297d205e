/*
 * Tests the tag list screen through Robolectric. Each test logs in and synchronizes with the stub
 * server through Lista, then reads rows from the list's ListView. The sorting, filter and tag view
 * screens are not started by the framework. A helper takes the recorded start-for-result intent,
 * builds that activity by hand, acts on it, and passes its result code back with receiveResult, so
 * the list screen's onActivityResult runs. Ids also checks that each row's number equals its
 * position plus one, so every order assertion checks the numbering as well.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.PrefAdp;

import Items.TagData;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pridatix.NFC.Lib.MyLib;
import stubs.NfcTagStub;

/**
 * Lista tagow: kolejnosc i numeracja wg sortowania z podswietlonym polem, regula filtra
 * (tekst, pola, daty) przez ekran filtra, szczegoly taga i nadpisanie pustego taga rekordem z bazy.
 */
public class TagListTest extends TestBase {

    @Test
    public void ListaNumerowanaIPosortowana() throws Exception {
        // Lista has already logged in and synchronized, so the list holds the server's seed tags.
        TagListActivity a = Lista();
        // domyslnie wg numeru seryjnego: KA, LZ, SZ, UB
        assertArrayEquals(new int[]{1003, 1002, 1001, 1004}, Ids(a));
        // A green background on the serial number cell of row 0 marks the default sort field.
        assertEquals(a.getColor(R.color.col_sort_green), Tlo(a, 0, R.id.tr_nr_seryjny_tag_list));

        a.findViewById(R.id.bt_tag_sort).performClick();
        // getNextStartedActivityForResult removes the recorded intent; if the click started
        // nothing it returns null and the next line fails with a NullPointerException.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyLib.ACT_RES_TAG_SORT_ORDER, r.requestCode);
        // Built from the captured intent, so the sorting screen sees the same extras the list
        // sent.
        SortingActivity s = Robolectric.buildActivity(SortingActivity.class, r.intent).setup().get();
        // Picking an option is enough: the screen finishes itself with no save button, which the
        // next assertion checks.
        Klik(s, R.id.lv_sort_options, 3); // data przegladu, malejaco
        assertTrue(s.isFinishing());
        // The result data is null, so the list must take the new order without any extras in the
        // result.
        shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), null);

        assertArrayEquals(new int[]{1001, 1002, 1004, 1003}, Ids(a));
        // The highlight moves with the sort field: the review date cell turns green and the serial
        // number cell goes transparent.
        assertEquals(a.getColor(R.color.col_sort_green), Tlo(a, 0, R.id.tr_date_przeg_tag_list));
        assertEquals(a.getColor(R.color.col_transparent), Tlo(a, 0, R.id.tr_nr_seryjny_tag_list));
    }

    /**
     * The filter settings persist between calls. Each Filtr opens a new TagFiltrActivity, yet
     * fields switched off earlier stay off in later steps.
     */
    @Test
    public void FiltrTekstPolaIDaty() throws Exception {
        TagListActivity a = Lista();
        // tekst bez wzgledu na wielkosc liter (dzial "Walcownia")
        Filtr(a, f -> Szukaj(f, "WALCOWNIA"));
        assertArrayEquals(new int[]{1001, 1004}, Ids(a));
        // wylaczone pole nie pasuje
        Filtr(a, f -> Pole(f, 8, false));
        assertArrayEquals(new int[]{}, Ids(a));
        // zakres dat 2023: tylko 1003 (przeglad 07/2023, zmiana 20/09/2023)
        Filtr(a, f -> { Szukaj(f, ""); Data(f, R.id.bt_filtr_data_od, 2023, 0, 1); Data(f, R.id.bt_filtr_data_do, 2023, 11, 31); });
        assertArrayEquals(new int[]{1003}, Ids(a));
        // wylaczone pola dat przegladu i zmiany: zadna data 1003 w zakresie
        Filtr(a, f -> { Pole(f, 3, false); Pole(f, 6, false); });
        assertArrayEquals(new int[]{}, Ids(a));
        // wyczyszczone daty: wszystkie; kalendarz otwiera sie na zapisanej dacie (01/2023)
        Filtr(a, f -> { Miesiac(f, 2023, 0); Data(f, R.id.bt_filtr_data_od, 0, 0, 0); Data(f, R.id.bt_filtr_data_do, 0, 0, 0); });
        // Fields 3, 6 and 8 are still off, but with no text and no dates they exclude nothing.
        assertArrayEquals(new int[]{1003, 1002, 1001, 1004}, Ids(a));
    }

    @Test
    public void SzczegolyINadpisanieTaga() throws Exception {
        TagListActivity a = Lista();
        // Row 3 is the fourth row, tag 1004 in the default serial number order.
        Klik(a, R.id.lv_tag_list, 3);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyLib.ACT_RES_TAG_VIEW, r.requestCode);
        assertEquals(1004, r.intent.getIntExtra("TagsId", 0));
        // Clicking a row also stores its id as the list's focus id in preferences.
        assertEquals(1004, PrefAdp.getTagListFocusId(a));

        // The controller is kept so that newIntent can later deliver the NFC intent to this
        // running activity.
        ActivityController<TagListViewActivity> c = Robolectric.buildActivity(TagListViewActivity.class, r.intent).setup();
        TagListViewActivity v = c.get();
        assertTrue(((ListView) v.findViewById(R.id.lv_tag_info)).getCount() > 0);
        v.findViewById(R.id.bt_akt_write_all).performClick();
        assertEquals(v.getString(R.string.msg_czy_nadpisac_taga), DlgText());
        // Confirming the overwrite shows the scan panel, and the activity waits for a tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_scan_tag).getVisibility());

        // Setting a different focus id first lets the check after the result prove that it was set
        // back to 1004.
        PrefAdp.setTagListFocusId(a, 1001); // zapis ustawia aktywny tag na zapisany
        NfcTagStub tag = NfcTagStub.Blank();
        c.newIntent(tag.GetIntent(v, TagListViewActivity.class));
        // Writing runs on the MyTask thread; Czekaj joins it and runs the work posted back to the
        // main looper.
        Czekaj();
        // The blank tag now holds tag 1004's database record: its id, serial number and surname.
        TagData td = tag.GetTagData(), db = new DbManager(v).SelectTag(1004);
        assertEquals(1004, td.getTagsId());
        assertEquals(db.getNrSeryjny(), td.getNrSeryjny());
        assertEquals(db.getNazwisko(), td.getNazwisko());
        // After the write, the local record carries both the overwrite and scan flags.
        assertTrue(db.getCzyNadp() && db.getCzyScan());
        assertTrue(v.isFinishing());
        assertEquals(1, shadowOf(v).getResultCode());

        // Result code 1 and the view's result intent are passed back, as the system would.
        shadowOf(a).receiveResult(r.intent, 1, shadowOf(v).getResultIntent());
        assertEquals(1004, PrefAdp.getTagListFocusId(a));
        ListView lv = a.findViewById(R.id.lv_tag_list);
        // The returned focus id selects row 3 and gives it the tag_row_focus background.
        assertEquals(3, lv.getSelectedItemPosition());
        View row = lv.getAdapter().getView(3, null, lv).findViewById(R.id.tl_tag_list);
        assertEquals(R.drawable.tag_row_focus, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    // #region ___ Kroki ___

    interface Ustaw { void Zrob(TagFiltrActivity f) throws Exception; }

    /**
     * Called at the start of each test, so every test begins from the seed data that TestBase
     * resets on the server.
     */
    private TagListActivity Lista() throws Exception {
        Zaloguj("serwis");
        Synchronizuj();
        return Robolectric.buildActivity(TagListActivity.class).setup().get();
    }

    // Ekran filtra z listy: ustawienia, zapis, wynik z powrotem do listy
    private static void Filtr(TagListActivity a, Ustaw u) throws Exception {
        a.findViewById(R.id.bt_tag_filtr).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyLib.ACT_RES_TAG_FILTERING, r.requestCode);
        // The filter screen is built from the captured intent, then the step given by the caller
        // changes its controls.
        TagFiltrActivity f = Robolectric.buildActivity(TagFiltrActivity.class, r.intent).setup().get();
        u.Zrob(f);
        // The save button finishes the screen, which the next assertion checks. The result data is
        // null, as in the sort test.
        f.findViewById(R.id.bt_filtr_zapisz).performClick();
        assertTrue(f.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(f).getResultCode(), null);
    }

    /**
     * An empty string clears the search text.
     */
    private static void Szukaj(TagFiltrActivity f, String s) {
        ((EditText) f.findViewById(R.id.ed_filtr_text)).setText(s);
    }

    /**
     * getView(pos, null, lv) builds a fresh row that is not on screen. The change sticks only if
     * the adapter's row binds a switch listener that updates its data.
     */
    private static void Pole(TagFiltrActivity f, int pos, boolean czy) {
        ListView lv = f.findViewById(R.id.lv_filtr);
        ((Switch) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.sw_filtr_sel)).setChecked(czy);
    }

    private static void Miesiac(TagFiltrActivity f, int y, int m) {
        f.findViewById(R.id.bt_filtr_data_od).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year times 12 plus month checks both in one number: 2023 and 0 give 24276.
        assertEquals(y * 12 + m, dlg.getDatePicker().getYear() * 12 + dlg.getDatePicker().getMonth());
        // Dismissed without choosing, so the saved date stays as it is.
        dlg.dismiss();
    }

    // Data z MyDatePicker; rok 0: przycisk czyszczenia
    private static void Data(TagFiltrActivity f, int btId, int y, int m, int d) {
        f.findViewById(btId).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is only set for a real year; year 0 leaves the picker as it is.
        if (y > 0)
            dlg.updateDate(y, m, d);
        // The positive button accepts the date; the negative button clears the field.
        dlg.getButton(y > 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dialog callbacks before the next step reads or saves the
        // filter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] Ids(Activity a) {
        ListView lv = a.findViewById(R.id.lv_tag_list);
        int[] ids = new int[lv.getCount()];
        for (int i = 0; i < ids.length; i++) {
            TagData td = (TagData) lv.getItemAtPosition(i);
            // Row numbers must run 1, 2, 3 in display order, so numbering is checked whenever ids
            // are read.
            assertEquals(i + 1, td.getNr());
            ids[i] = td.getTagsId();
        }
        return ids;
    }

    private static void Klik(Activity a, int lvId, int pos) {
        ListView lv = a.findViewById(lvId);
        // The built row view is passed, with the position also used as the item id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private static int Tlo(Activity a, int pos, int id) {
        ListView lv = a.findViewById(R.id.lv_tag_list);
        // The cast throws ClassCastException if the cell's background is not a plain color.
        return ((ColorDrawable) lv.getAdapter().getView(pos, null, lv).findViewById(id).getBackground()).getColor();
    }

    // #endregion
}
