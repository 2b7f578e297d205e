/*
 * Shows the locally stored tags in the saved sort order, narrowed by the saved filter and numbered
 * in display order, then scrolls to the tag tapped last. UstawDane builds the list on create and
 * rebuilds it when the detail, sort, filter or login screen returns a result that may change it.
 * Filtruj and its helpers are static and read the filter only from PrefAdp, so any activity can
 * apply the same filter. When the database has no tags, Init shows a closing error dialog and no
 * listeners or data are set up.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.TagFiltrAdp;
import Adapters.TagListAdp;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagFiltrRow;
import Items.TagSortRow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

import java.util.ArrayList;

/**
 * Lista tagów użytkownika: w kolejności zapisanego sortowania, zawężona zapisanym filtrem,
 * numerowana 1..n tak, jak jest pokazana. Tag otwiera TagListViewActivity, przyciski otwierają
 * sortowanie (SortingActivity) i filtr (TagFiltrActivity).
 */
public class TagListActivity extends BaseLoginAct {
    DbManager dbm;
    ListView lvTagList;
    /**
     * Stays null until the first UstawDane, and stays null for good when Init fails.
     */
    TagListAdp adapter;

    // #region ___ Activity Methods ___

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        if (!Init())
            return;
        UstawEvents();
        UstawDane();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null adapter means Init failed and the list was never built, so there is nothing to
        // refresh.
        if (adapter == null)
            return;
        // 1 -> TagListViewActivity zapisała tag; po sortowaniu zawsze; po filtrze i logowaniu gdy OK
        if ((requestCode == MyLib.ACT_RES_TAG_VIEW && resultCode == 1)
                || requestCode == MyLib.ACT_RES_TAG_SORT_ORDER
                || ((requestCode == MyLib.ACT_RES_TAG_FILTERING || requestCode == MyLib.ACT_RES_LOGIN)
                    && resultCode == RESULT_OK))
            UstawDane();
    }

    // #endregion

    // #region ___ Init Methods ___

    public boolean Init() {
        // fatal error, gdy nie ma danych
        dbm = new DbManager(this);
        // With no synced tags the dialog gets DO_FINISH, and false makes onCreate stop before any
        // list setup.
        if (!dbm.IsExistsTags()) {
            MyDlg.ShowErrorDlg(this, R.string.msg_brak_danych_synchronizuj, MyLib.enCzyFinish.DO_FINISH);
            return false;
        }
        return true;
    }

    public void UstawEvents() {
        lvTagList = (ListView)findViewById(R.id.lv_tag_list);
        lvTagList.setOnItemClickListener(hlvTagListClick);
        ((Button)findViewById(R.id.bt_tag_sort)).setOnClickListener(hbtTagSortClick);
        ((Button)findViewById(R.id.bt_tag_filtr)).setOnClickListener(hbtTagFiltrClick);
    }

    /** Wczytuje tagi od nowa i przewija listę do tagu zapamiętanego jako aktywny. */
    public void UstawDane() {
        // The database returns tags ordered by the field of the saved sort id. Filtering
        // afterwards keeps that order, so the numbers follow what is shown.
        ArrayList<TagData> ctags = Filtruj(this,
                dbm.SelectTags(TagSortRow.GetTagSortField(PrefAdp.getTagSortId(this))));
        // The first call creates the adapter; later calls pass the new list to the same adapter.
        if (adapter == null) {
            adapter = new TagListAdp(this, ctags);
            lvTagList.setAdapter(adapter);
        } else
            adapter.Update(ctags);

        // If the remembered tag is filtered out, no row matches and the scroll position is left as
        // it is.
        int FocusId = PrefAdp.getTagListFocusId(this);
        for (int i = 0; i < ctags.size(); i++)
            if (ctags.get(i).getTagsId() == FocusId) {
                lvTagList.setSelection(i);
                break;
            }
    }

    // #endregion

    // #region ___ Filtr ___

    /** Tagi spełniające filtr zapisany w PrefAdp, ponumerowane 1..n w kolejności listy. */
    public static ArrayList<TagData> Filtruj(Activity act, ArrayList<TagData> ctags) {
        // The filter preferences are read once per call, not once per tag.
        String Text = PrefAdp.getFilterText(act);
        MyDate DataOd = PrefAdp.getFilterDataOd(act), DataDo = PrefAdp.getFilterDataDo(act);
        ArrayList<TagFiltrRow> cfiltr = TagFiltrAdp.ReadFromPref(act, TagFiltrRow.CreateTagFiltrList());
        ArrayList<TagData> col = new ArrayList<>();
        for (TagData td : ctags)
            if (CzyWFiltrze(td, Text, DataOd, DataDo, cfiltr)) {
                // setNr changes the given TagData objects. When only the 2nd and 5th tags pass,
                // they get numbers 1 and 2.
                td.setNr(col.size() + 1);
                col.add(td);
            }
        return col;
    }

    /**
     * Tag zostaje, gdy tekst jest pusty lub występuje (bez względu na wielkość liter) w jednym z
     * wybranych pól, a przy ustawionej dacie od/do jedno z wybranych pól dat mieści się w zakresie.
     */
    public static boolean CzyWFiltrze(TagData td, String Text, MyDate DataOd, MyDate DataDo,
                                      ArrayList<TagFiltrRow> cfiltr) {
        // Each condition starts as met when its filter is unused: an empty or blank text, or both
        // date bounds absent.
        boolean czyText = Text == null || Text.trim().isEmpty();
        boolean czyData = (DataOd == null || DataOd.getDate() == null)
                && (DataDo == null || DataDo.getDate() == null);
        String szuk = czyText ? "" : Text.trim().toLowerCase();
        for (TagFiltrRow f : cfiltr) {
            // Only fields selected in the filter list count. With none selected, a set text or
            // date can never match, so the tag is dropped.
            if (!f.CzySelected)
                continue;
            String val = TekstPola(td, f.FiltrField);
            // A case-insensitive substring match against the trimmed search text, so "abc" finds
            // "XABCY".
            if (!czyText && val != null && val.toLowerCase().contains(szuk))
                czyText = true;
            MyDate data = DataPola(td, f.FiltrField);
            // A date field counts only when the tag has that date object; the range test itself is
            // MyDate.IsBetween.
            if (!czyData && data != null && data.IsBetween(new MyDate(DataOd), new MyDate(DataDo)))
                czyData = true;
        }
        // Both conditions must hold. A text hit in NAZWA_PROD still drops the tag when a date
        // bound is set and no selected date field lies within it.
        return czyText && czyData;
    }

    /** Tekst pola filtra; pola dat w postaci zapisu w bazie (jak na liście). */
    static String TekstPola(TagData td, String FiltrField) {
        // Date fields are matched as formatted text: DATA_PRZEG and DATA_PROD as month-year,
        // DATA_WYD as day-month-year, and the rest as date and time. An unknown key or a missing
        // date gives null, which never matches.
        switch (FiltrField) {
            case "NAZWA_PROD":  return td.getNazwaProd();
            case "NR_SERYJNY":  return td.getNrSeryjny();
            case "NR_KATALOG":  return td.getNrKatalog();
            case "NAZWISKO":    return td.getImieNazwiskoStr();
            case "DZIAL":       return td.getDzial();
            default:
                MyDate data = DataPola(td, FiltrField);
                if (data == null || data.getDate() == null) return null;
                if (FiltrField.equals("DATA_PRZEG") || FiltrField.equals("DATA_PROD")) return data.getDateMRStr();
                if (FiltrField.equals("DATA_WYD")) return data.getDateDMRStr();
                return data.getDateTimeStr();
        }
    }

    /** Data pola filtra, null dla pól tekstowych. */
    static MyDate DataPola(TagData td, String FiltrField) {
        // Text fields give null here, so the date test skips them.
        switch (FiltrField) {
            case "DATA_PRZEG":  return td.DatePrzeg;
            case "DATA_PROD":   return td.DateProd;
            case "DATA_WYD":    return td.DateWyd;
            case "DATA_AKT":    return td.DateAkt;
            case "DATA_CREATE": return td.DateCreate;
            default:            return null;
        }
    }

    // #endregion

    // #region ___ Handlers ___

    final AdapterView.OnItemClickListener hlvTagListClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TagData td = (TagData)parent.getItemAtPosition(position);
            // The tapped tag is remembered before the detail screen opens, so the reload after
            // returning scrolls back to it; notifyDataSetChanged redraws the rows.
            PrefAdp.setTagListFocusId(TagListActivity.this, td.getTagsId());
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(view.getContext(), TagListViewActivity.class);
            intent.putExtra("TagsId", td.getTagsId());
            startActivityForResult(intent, MyLib.ACT_RES_TAG_VIEW);
        }
    };

    final View.OnClickListener hbtTagSortClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The sort result always triggers a reload in onActivityResult, whatever its code.
            startActivityForResult(new Intent(v.getContext(), SortingActivity.class), MyLib.ACT_RES_TAG_SORT_ORDER);
        }
    };

    final View.OnClickListener hbtTagFiltrClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The filter result reloads the list only with RESULT_OK, so leaving TagFiltrActivity
            // without saving changes nothing.
            startActivityForResult(new Intent(v.getContext(), TagFiltrActivity.class), MyLib.ACT_RES_TAG_FILTERING);
        }
    };

    // #endregion
}
