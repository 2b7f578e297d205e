/*
 * Records an inspection or write-off onto a scanned NFC tag. The tag id, first name, last name,
 * condition and write-off reason arrive as intent extras, and the local database supplies the
 * inspection interval and notes that preselect the spinners. The button only arms the write; the
 * actual write happens in onNewIntent when the next tag is presented, via NFCRWTask with the
 * values read from the spinners. PrzegladWriteEnd then takes the write result, stores it through
 * DbManager, returns it to the caller as RESULT_OK and finishes.
 */
package pridatix.NFC;

import Adapters.NrListAdp;

import ZenbeVio.DbManager;

import Items.DeviceState;
import Items.Months;
import Items.NrList;
import Items.PrzegData;
import Items.TagData;
import Items.Years;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.MyToast;
import pridatix.NFC.Lib.NFCRWTask;

import java.util.ArrayList;
import java.util.Calendar;

public class PrzegladActivity extends BaseLoginAct {

    LinearLayout llScanTag;
    RelativeLayout rlPrzeglad;

    Spinner spMonth, spYear, spStanKasacji, spPowodKasacji;
    Button btPrzegladWrite;

    TextView edImie, edNazwisko, edUwagi;

    DbManager dbm;
    /**
     * Interval in months until the next inspection, taken from the tag group's inspection record;
     * defaults to 12 when none is found.
     */
    int NastPrzeg;
    String Uwagi;

    /**
     * Set only by the write button; onNewIntent writes a tag only while this is true, so a tag
     * scanned before pressing the button produces a prompt instead of a write.
     */
    boolean CzyWrite;

    /**
     * PRZEG_EDIT shows the editing form, BEFORE_READ hides it and shows the "scan tag" prompt.
     */
    enum enActState {
        PRZEG_EDIT, BEFORE_READ
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_przeglad);

        // Init has already shown a finishing error dialog when it returns false, so no controls
        // are set up in that case.
        if (!Init()) return;
        // Must run before UstawControls and the spinner setup, because they read Uwagi and
        // NastPrzeg from it.
        GetDaneTagaDB();
        UstawControls();
        UstawEvents();

        SpAddMonths(NastPrzeg);
        SpAddYears(NastPrzeg);
        SpAddStanKasacji();
        SpAddPowodKasacji();

        UstawLayouts(enActState.PRZEG_EDIT);

        CzyWrite = false;
    }

    /**
     * Fails when the local database holds no tags at all; the dialog then closes the activity,
     * telling the user to synchronise first.
     */
    public Boolean Init() {
        dbm = new DbManager(this);

        if (!dbm.IsExistsTags()) {
            MyDlg.ShowErrorDlg(this, R.string.msg_brak_danych_synchronizuj, MyLib.enCzyFinish.DO_FINISH);
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!CzyZalogowany())
            return;

        // Any one of the admin, service or distributor roles passes; a user with none gets a
        // dialog that finishes the activity.
        if ((!App.CzyUserAdmin()) && (!App.CzyUserSerwis()) &&
                (!App.CzyAdminSerwis()) && (!App.CzyAdmin()) && (!App.CzyAdminDyst())) {
            MyDlg.ShowErrorDlg(this, R.string.msg_brak_uprawnien, MyLib.enCzyFinish.DO_FINISH);
        }
        // Reads the "ScanTagId" extra directly, so the starting intent must carry extras.
        int ScanTagId = getIntent().getExtras().getInt("ScanTagId");

        // The tag is looked up again on each resume, so a tag removed by a later sync closes the
        // screen.
        if (dbm.IsExistsTags()) {
            TagData tagData = dbm.SelectTag(ScanTagId);

            if (tagData == null) {
                MyToast.Show(this, R.string.ts_brak_taga_synchr);
                finish();
            } else {
                boolean czyBhp;
                // The tag's group id is compared with the BHP group's id.
                czyBhp = (tagData.getGrupaId() == TagData.enGrupy.GR_BHP.getGrupaId());

                // BHP-group tags are refused to Pridatix supervision users.
                if ((czyBhp) && (App.CzyNadzorPridatix())) {
                    MyDlg.ShowErrorDlg(this, R.string.msg_brak_uprawnien, MyLib.enCzyFinish.DO_FINISH);
                }
            }
        }else{
            MyToast.Show(this, R.string.ts_brak_taga_synchr);
            finish();
        }
    }

    /**
     * The interval comes from the inspection record of the tag's group, not of the tag itself;
     * Uwagi stays null if the tag is missing.
     */
    public void GetDaneTagaDB() {
        NastPrzeg = 12;
        dbm = new DbManager(this);

        if (dbm.IsExistsTags()) {
            int ScanTagId = getIntent().getExtras().getInt("ScanTagId");
            TagData tagData = dbm.SelectTag(ScanTagId);

            if (tagData != null) {
                PrzegData przegData = null;
                przegData = dbm.SelectPrzeglad(tagData.getGrupaId());
                if (przegData != null)
                    NastPrzeg = przegData.getNastPrzeg();
                Uwagi = tagData.getUwagi();
            }
        }
    }

    public void UstawControls() {
        llScanTag = (LinearLayout) findViewById(R.id.ll_scan_tag);
        rlPrzeglad = (RelativeLayout) findViewById(R.id.rl_przeglad);

        spStanKasacji = (Spinner) findViewById(R.id.sp_stan_kasacji);
        spPowodKasacji = (Spinner) findViewById(R.id.sp_powod_kasacji);
        btPrzegladWrite = (Button) findViewById(R.id.bt_przeglad_write);

        edImie = (TextView) findViewById(R.id.ed_imie);
        edNazwisko = (TextView) findViewById(R.id.ed_nazwisko);
        edUwagi = (TextView) findViewById(R.id.ed_uwagi);

        TextView tvScanTag = (TextView) findViewById(R.id.tv_scan_tag);
        tvScanTag.setText(R.string.txt_zapis_danych);

        // Name fields start from the caller's extras and stay editable, so their text is what gets
        // written to the tag.
        edImie.setText(getIntent().getExtras().getString("Imie"));
        edNazwisko.setText(getIntent().getExtras().getString("Nazwisko"));
        edUwagi.setText(Uwagi);

        // Clears focus from the name field so editing doesn't start on entry.
        edImie.clearFocus();
    }

    public void UstawEvents() {
        btPrzegladWrite.setOnClickListener(hbtPrzegladWrite);
        spStanKasacji.setOnItemSelectedListener(hstStanChanged);
    }

    public void UstawLayouts(enActState state) {
        if (state == enActState.PRZEG_EDIT) {
            llScanTag.setVisibility(View.GONE);
            rlPrzeglad.setVisibility(View.VISIBLE);
        }
        if (state == enActState.BEFORE_READ) {
            llScanTag.setVisibility(View.VISIBLE);
            rlPrzeglad.setVisibility(View.GONE);
        }
    }

    /**
     * Preselects the month of today plus NastPrzeg months; for example, with NastPrzeg 12 in March
     * the spinner shows March. Calendar.MONTH is zero-based while the list ids run 1 to 12, which
     * the +1 on the looked-up index accounts for.
     */
    public void SpAddMonths(int NastPrzeg) {

        spMonth = (Spinner) findViewById(R.id.sp_month);
        ArrayList<NrList> list = new ArrayList<>();

        list.add(new Months(1, getString(R.string.str_styczen)));
        list.add(new Months(2, getString(R.string.str_luty)));
        list.add(new Months(3, getString(R.string.str_marzec)));
        list.add(new Months(4, getString(R.string.str_kwiecien)));
        list.add(new Months(5, getString(R.string.str_maj)));
        list.add(new Months(6, getString(R.string.str_czerwiec)));
        list.add(new Months(7, getString(R.string.str_lipiec)));
        list.add(new Months(8, getString(R.string.str_sierpien)));
        list.add(new Months(9, getString(R.string.str_wrzesien)));
        list.add(new Months(10, getString(R.string.str_pazdziernik)));
        list.add(new Months(11, getString(R.string.str_listopad)));
        list.add(new Months(12, getString(R.string.str_grudzien)));

        NrListAdp adp = new NrListAdp<NrList>(this, R.layout.simple_spinner_item_center, list, null);
        spMonth.setAdapter(adp);

        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over into the next year, so 12 months from any date keeps the same
        // month.
        c.add(Calendar.MONTH, NastPrzeg);
        spMonth.setSelection(list.indexOf(new Months(c.get(Calendar.MONTH))) + 1);
    }

    /**
     * Offers ten years starting at the current one, with ids 0 to 9.
     */
    public void SpAddYears(int NastPrzeg) {
        int YearStart, YearCount;

        Calendar c = Calendar.getInstance();
        YearStart = c.get(Calendar.YEAR);
        YearCount = 10;

        spYear = (Spinner) findViewById(R.id.sp_year);
        ArrayList list = new ArrayList();
        for (int i = 0; i < YearCount; i++) {
            // Years ids are list positions, while the displayed text is the actual year.
            list.add(new Years(i, Integer.toString(YearStart + i)));
        }

        NrListAdp<Integer> adp = new NrListAdp<Integer>(this, R.layout.simple_spinner_item_center, list, null);

        spYear.setAdapter(adp);

        // The year is taken after adding the interval, so with NastPrzeg 12 in 2-digit terms, the
        // selection is the entry for next year, located by its year text through getPosition.
        c.add(Calendar.MONTH, NastPrzeg);
        spYear.setSelection(adp.getPosition(new Years(Integer.toString(c.get(Calendar.YEAR)))));

    }

    public void SpAddStanKasacji() {

        ArrayList<NrList> list = new ArrayList<>();

        list.add(new DeviceState(
                TagData.enStanKasacji.SPRAWNY.getValue(),
                TagData.getStanKasacjiStr(TagData.enStanKasacji.SPRAWNY, this)));
        list.add(new DeviceState(
                TagData.enStanKasacji.USZKODZONY.getValue(),
                TagData.getStanKasacjiStr(TagData.enStanKasacji.USZKODZONY, this)));
        list.add(new DeviceState(
                TagData.enStanKasacji.KASACJA.getValue(),
                TagData.getStanKasacjiStr(TagData.enStanKasacji.KASACJA, this)));

        NrListAdp<Integer> adp = new NrListAdp<>(this, R.layout.simple_spinner_item_center, list, null);
        spStanKasacji.setAdapter(adp);

        // The preselected condition comes from the "StanKasacji" extra, located in the adapter by
        // value rather than by position.
        spStanKasacji.setSelection(adp.getPosition(new NrList<Integer>(getIntent().getExtras().getInt("StanKasacji"))));
    }

    public void SpAddPowodKasacji() {

        ArrayList<NrList> list = new ArrayList<>();

        list.add(new DeviceState(
                TagData.enPowodKasacji.NONE.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.NONE, this)));
        list.add(new DeviceState(
                TagData.enPowodKasacji.USZKODZENIE.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.USZKODZENIE, this)));
        list.add(new DeviceState(
                TagData.enPowodKasacji.ZADZIALANIE.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.ZADZIALANIE, this)));
        list.add(new DeviceState(
                TagData.enPowodKasacji.PRZEKROCZENIE.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.PRZEKROCZENIE, this)));
        list.add(new DeviceState(
                TagData.enPowodKasacji.IDENTYFIKACJA.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.IDENTYFIKACJA, this)));
        list.add(new DeviceState(
                TagData.enPowodKasacji.INNE.getValue(),
                TagData.getPowodKasacjiStr(TagData.enPowodKasacji.INNE, this)));

        NrListAdp adp = new NrListAdp<NrList>(this, R.layout.simple_spinner_item_center, list, null);
        spPowodKasacji.setAdapter(adp);

        // The reason value is used directly as the spinner position. A device in working condition
        // is always shown with the NONE reason, whatever was passed in.
        int PowodKasacji = getIntent().getExtras().getInt("PowodKasacji");
        int StanKasacji = getIntent().getExtras().getInt("StanKasacji");
        if (StanKasacji == TagData.enStanKasacji.SPRAWNY.getValue())
            PowodKasacji = TagData.enPowodKasacji.NONE.getValue();
        spPowodKasacji.setSelection(PowodKasacji);
    }

    /**
     * Switches between inspection mode (working: date editable, reason locked at NONE) and
     * write-off mode (date locked and greyed, reason editable). It is called from the selection
     * listener, so the spinner views already exist when it casts them to TextView.
     */
    public void SpUstawStan(int stan_kasacji) {
        Resources res = getResources();

        if ((stan_kasacji == TagData.enStanKasacji.SPRAWNY.getValue())) { // Przegląd
            ((TextView) spStanKasacji.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_text_info, getTheme()));
            ((TextView) spMonth.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_dane, getTheme()));
            ((TextView) spYear.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_dane, getTheme()));
            spMonth.setEnabled(true);
            spYear.setEnabled(true);
            spPowodKasacji.setEnabled(false);
            // Resetting to NONE keeps a leftover reason from being written for a device in working
            // condition.
            spPowodKasacji.setSelection(TagData.enPowodKasacji.NONE.getValue());
        } else { //Kasacja
            ((TextView) spStanKasacji.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_text_err, getTheme()));
            ((TextView) spMonth.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_disabled, getTheme()));
            ((TextView) spYear.getSelectedView()).setTextColor(
                    res.getColor(R.color.col_disabled, getTheme()));
            spMonth.setEnabled(false);
            spYear.setEnabled(false);
            spPowodKasacji.setEnabled(true);
        }
    }

    final AdapterView.OnItemSelectedListener hstStanChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Passes the selected position as the condition value.
            SpUstawStan(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    final View.OnClickListener hbtPrzegladWrite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the scan prompt and arms the write; the data itself is collected only when a
            // tag arrives.
            UstawLayouts(enActState.BEFORE_READ);
            CzyWrite = true;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // The values are read from the spinners at the moment a tag is presented, so changes made
        // after pressing the button are still written.
        if (CzyWrite) {

            Months m = (Months) (spMonth.getSelectedItem());
            Years y = (Years) (spYear.getSelectedItem());
            DeviceState stan = (DeviceState) (spStanKasacji.getSelectedItem());
            DeviceState powod = (DeviceState) (spPowodKasacji.getSelectedItem());

            TagData tagData = new TagData();
            // The inspection date is written as month id (1 to 12) and the year's numeric text,
            // not the year spinner's position.
            tagData.DatePrzeg.setDate(m.getId(), y.getNameInt());
            tagData.setStanKasacji(stan.getId());
            tagData.setPowodKasacji(powod.getId());
            tagData.setImie(edImie.getText().toString());
            tagData.setNazwisko(edNazwisko.getText().toString());

            // The write is started on the presented tag's intent, and its result later comes back
            // through PrzegladWriteEnd.
            NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.WRITE_PRZEGLAD, tagData);

        } else {
            MyToast.Show(this, R.string.ts_nowa_data_przycisk_akt);
        }
    }

    /**
     * The TagData passed in carries either an error message or the values that were written. An
     * error only shows a dialog and leaves the activity open, so the user can scan again.
     */
    public void PrzegladWriteEnd(TagData tagData) {
        if (tagData.IsError()) {
            MyDlg.ShowErrorDlg(this, tagData.getExcepstionMessage());
        } else {
            // The update time, the flags and the notes are set only after a successful write, and
            // they go into the local database together with the new inspection date.
            tagData.DateAkt.setDate(new MyDate());
            tagData.setCzyAkt(true);
            tagData.setCzyScan(true);
            tagData.setUwagi(edUwagi.getText().toString());

            dbm.SetDatePrzeg(tagData);
            Intent returnIntent = new Intent();
            // The updated tag goes back to the caller as the "tagData" extra with RESULT_OK.
            returnIntent.putExtra("tagData", tagData);

            setResult(RESULT_OK, returnIntent);

            // The confirmation message depends on the condition that was written: write-off,
            // damaged, or otherwise the new-inspection-date message.
            if (tagData.getStanKasacji() == TagData.enStanKasacji.KASACJA.getValue()) {
                MyToast.Show(this, R.string.ts_wyposazenie_do_kasacji);
            } else {
                if (tagData.getStanKasacji() == TagData.enStanKasacji.USZKODZONY.getValue()) {
                    MyToast.Show(this, R.string.ts_wyposazenie_uszkodzone);
                } else {
                    MyToast.Show(this, R.string.ts_zapisano_nowa_date_przeg);
                }
            }
            finish();
        }
    }
}
