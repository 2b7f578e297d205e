/*
 * Describes the tag sort options. Each immutable row pairs a TagMngRow id with a sort-field string
 * and a label resource, and marks whether it is the chosen row. CreateTagSortList builds all ten
 * rows and selects the one whose id equals the given id. GetTagSortField maps an id back to its
 * field string by scanning a freshly built list.
 */
package Items;

import pridatix.NFC.R;

import java.util.ArrayList;

public class TagSortRow extends TagMngRow {
    public final String SortField;
    public final int OptionOpisResId;
    public final boolean CzySelected;

    public TagSortRow(final int Id, final String pSortField, final int pOptionOpisResId, final boolean pCzySelected){
        super(Id);
        SortField = pSortField;
        OptionOpisResId = pOptionOpisResId;
        CzySelected = pCzySelected;
    }

    static public ArrayList<TagSortRow> CreateTagSortList(){
        // -1 matches none of the id constants, so no row is selected.
        return CreateTagSortList(-1);
    }

    /**
     * At most one row is selected, because the ten ids are distinct; an id outside 0 to 9 selects
     * none.
     */
    static public ArrayList<TagSortRow> CreateTagSortList(int TagSortId){
        ArrayList<TagSortRow> col = new ArrayList<>();
        col.add(new TagSortRow(SR_ID_NAZWA_PROD, "NAZWA_PROD"  , R.string.str_nazwa_prod,        (SR_ID_NAZWA_PROD == TagSortId)));
        col.add(new TagSortRow(SR_ID_NR_SERYJNY, "NR_SERYJNY"  , R.string.str_nr_seryjny,        (SR_ID_NR_SERYJNY == TagSortId)));
        col.add(new TagSortRow(SR_ID_NR_KATALOG, "NR_KATALOG"  , R.string.str_nr_katalog,        (SR_ID_NR_KATALOG == TagSortId)));
        col.add(new TagSortRow(SR_ID_DATA_PRZEG, "DATA_PRZEG"  , R.string.str_data_przeg,        (SR_ID_DATA_PRZEG == TagSortId)));
        col.add(new TagSortRow(SR_ID_DATA_PROD, "DATA_PROD"   , R.string.str_data_prod,         (SR_ID_DATA_PROD == TagSortId)));
        col.add(new TagSortRow(SR_ID_DATA_WYD, "DATA_WYD"    , R.string.str_data_wyd_uz,        (SR_ID_DATA_WYD == TagSortId)));
        col.add(new TagSortRow(SR_ID_DATA_AKT, "DATA_AKT"    , R.string.str_data_zmiany_serw,   (SR_ID_DATA_AKT == TagSortId)));
        col.add(new TagSortRow(SR_ID_UZYTKOWNIK, "NAZWISKO"    , R.string.str_uzytkownik,        (SR_ID_UZYTKOWNIK == TagSortId)));
        col.add(new TagSortRow(SR_ID_DZIAL, "DZIAL"         , R.string.str_dzial,             (SR_ID_DZIAL == TagSortId)));
        col.add(new TagSortRow(SR_ID_DATA_CREATE, "DATA_CREATE" , R.string.str_data_create,        (SR_ID_DATA_CREATE == TagSortId)));
        return col;
    }

    /**
     * Builds a new list on every call and scans it in order; for example, id 6 returns NAZWISKO,
     * and an unknown id returns an empty string.
     */
    static public String GetTagSortField(int TagSortId){
        ArrayList<TagSortRow> col = CreateTagSortList();
        for(int i=0; i<col.size(); i++)
            if(col.get(i).Id == TagSortId)
                return col.get(i).SortField;
        return "";
    }
}
