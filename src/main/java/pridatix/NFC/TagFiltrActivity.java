/*
 * Edits the tag-list filter kept in PrefAdp: the text, a from/to date range and the fields that
 * are searched. The controls are filled from the saved values, and edits stay in DataOd, DataDo
 * and the adapter until the save button writes everything back and finishes with RESULT_OK. Each
 * date button opens a picker limited by the other date.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.TagFiltrAdp;

import Items.TagFiltrRow;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Filtr listy tagów: tekst, daty od/do i pola, w których się szuka. Przycisk zapisu zapisuje
 * wszystko w PrefAdp i wraca z RESULT_OK; wyjście bez zapisu niczego nie zmienia.
 */
public class TagFiltrActivity extends BaseLoginAct {
    EditText edFiltrText;
    Button btDataOd, btDataDo;
    TagFiltrAdp adapter;
    /**
     * Working copies of the saved bounds. A null inner date means no bound and is saved by
     * clearing the preference.
     */
    MyDate DataOd, DataDo;

    // #region ___ Activity Methods ___

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_filtr);
        UstawControls();
        UstawEvents();
    }

    // #endregion

    // #region ___ Init Methods ___

    public void UstawControls() {
        edFiltrText = (EditText)findViewById(R.id.ed_filtr_text);
        btDataOd = (Button)findViewById(R.id.bt_filtr_data_od);
        btDataDo = (Button)findViewById(R.id.bt_filtr_data_do);
        String Text = PrefAdp.getFilterText(this);
        // A missing saved text shows as an empty field.
        edFiltrText.setText(Text == null ? "" : Text);
        DataOd = PrefAdp.getFilterDataOd(this);
        DataDo = PrefAdp.getFilterDataDo(this);
        UstawDaty();
        adapter = new TagFiltrAdp(this, TagFiltrAdp.ReadFromPref(this, TagFiltrRow.CreateTagFiltrList()));
        ((ListView)findViewById(R.id.lv_filtr)).setAdapter(adapter);
    }

    public void UstawEvents() {
        btDataOd.setOnClickListener(hbtDataOdClick);
        btDataDo.setOnClickListener(hbtDataDoClick);
        ((Button)findViewById(R.id.bt_filtr_zapisz)).setOnClickListener(hbtZapiszClick);
    }

    public void UstawDaty() {
        btDataOd.setText(DataOd.getDate() == null ? getString(R.string.str_filtr_brak_daty) : DataOd.getDateDMRStr());
        btDataDo.setText(DataDo.getDate() == null ? getString(R.string.str_filtr_brak_daty) : DataDo.getDateDMRStr());
    }

    /** Wybrany dzień: "od" od jego początku, "do" do jego końca. */
    static Date Dzien(int year, int month, int day, boolean czyKoniec) {
        // clear() drops the current time, so the result is midnight of the chosen day, with month
        // zero-based as in Calendar. For the end bound, 24 * 60 * 60 * 1000 - 1 = 86,399,999 ms
        // are added, giving 23:59:59.999 of the same day, so the whole chosen day falls inside the
        // range.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        if (czyKoniec)
            c.add(Calendar.MILLISECOND, 24 * 60 * 60 * 1000 - 1);
        return c.getTime();
    }

    // #endregion

    // #region ___ Handlers ___

    final View.OnClickListener hbtDataOdClick = new View.OnClickListener() {
        // Passes DataDo as the upper limit. A picked day sets the start of that day, and the other
        // dialog button clears the bound.
        public void onClick(View v) {
            // kopia: MyDatePicker ustawia pustą datę na dzisiaj
            MyDatePicker.Show(TagFiltrActivity.this, new MyDate(DataOd), null, DataDo,
                    getString(R.string.str_filtr_data_od),
                    (view, y, m, d) -> { DataOd.setDate(Dzien(y, m, d, false)); UstawDaty(); },
                    (dlg, which) -> { DataOd.setDate((Date)null); UstawDaty(); });
        }
    };

    final View.OnClickListener hbtDataDoClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Mirrors the "from" picker: DataOd is the lower limit, and a picked day becomes its
            // last millisecond.
            MyDatePicker.Show(TagFiltrActivity.this, new MyDate(DataDo), DataOd, null,
                    getString(R.string.str_filtr_data_do),
                    (view, y, m, d) -> { DataDo.setDate(Dzien(y, m, d, true)); UstawDaty(); },
                    (dlg, which) -> { DataDo.setDate((Date)null); UstawDaty(); });
        }
    };

    final View.OnClickListener hbtZapiszClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Empty dates clear their preference instead of saving an empty value. The field
            // choices come from the adapter's working list cdataTmp.
            PrefAdp.setFilterText(TagFiltrActivity.this, edFiltrText.getText().toString());
            if (DataOd.getDate() == null) PrefAdp.clearFilterDataOd(TagFiltrActivity.this);
            else PrefAdp.setFilterDataOd(TagFiltrActivity.this, DataOd);
            if (DataDo.getDate() == null) PrefAdp.clearFilterDataDo(TagFiltrActivity.this);
            else PrefAdp.setFilterDataDo(TagFiltrActivity.this, DataDo);
            TagFiltrAdp.SaveToPref(TagFiltrActivity.this, adapter.cdataTmp);
            // RESULT_OK makes TagListActivity reload with the new filter.
            setResult(RESULT_OK);
            finish();
        }
    };

    // #endregion
}
