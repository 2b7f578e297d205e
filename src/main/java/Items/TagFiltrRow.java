/*
 * Describes the tag filter options. Each row ties a TagMngRow id to a field-name string and a
 * string resource for its label, and adds a selected flag that can be changed. CreateTagFiltrList
 * builds a fresh list of all ten options with every one selected, so callers can untick entries
 * without affecting other lists.
 */
package Items;

import pridatix.NFC.R;

import java.util.ArrayList;

public class TagFiltrRow extends TagMngRow {
    public final String FiltrField;
    public final int OptionOpisResId;
    /**
     * Not final, unlike the same field in TagSortRow, so the selection can be toggled in place.
     */
    public boolean CzySelected;

    public TagFiltrRow(final int Id, final String pFiltrField, final int pOptionOpisResId, final boolean pCzySelected){
        super(Id);
        FiltrField = pFiltrField;
        OptionOpisResId = pOptionOpisResId;
        CzySelected = pCzySelected;
    }

    /**
     * The list order differs from the id order: NAZWA_PROD (id 1) comes before NR_SERYJNY (id 0),
     * so a row's position is not its id.
     */
    static public ArrayList<TagFiltrRow> CreateTagFiltrList(){
        ArrayList<TagFiltrRow> col = new ArrayList<>();
        col.add(new TagFiltrRow(SR_ID_NAZWA_PROD,  "NAZWA_PROD"  , R.string.str_nazwa_prod,            true));
        col.add(new TagFiltrRow(SR_ID_NR_SERYJNY,  "NR_SERYJNY"  , R.string.str_nr_seryjny,            true));
        col.add(new TagFiltrRow(SR_ID_NR_KATALOG,  "NR_KATALOG"  , R.string.str_nr_katalog,            true));
        col.add(new TagFiltrRow(SR_ID_DATA_PRZEG,  "DATA_PRZEG"  , R.string.str_data_przeg,            true));
        col.add(new TagFiltrRow(SR_ID_DATA_PROD,   "DATA_PROD"   , R.string.str_data_prod,             true));
        col.add(new TagFiltrRow(SR_ID_DATA_WYD,    "DATA_WYD"    , R.string.str_data_wyd_uz,           true));
        col.add(new TagFiltrRow(SR_ID_DATA_AKT,    "DATA_AKT"    , R.string.str_data_zmiany_serw,      true));
        // The SR_ID_UZYTKOWNIK option maps to the field string NAZWISKO.
        col.add(new TagFiltrRow(SR_ID_UZYTKOWNIK, "NAZWISKO"     , R.string.str_uzytkownik,            true));
        col.add(new TagFiltrRow(SR_ID_DZIAL,       "DZIAL"       , R.string.str_dzial,                 true));
        col.add(new TagFiltrRow(SR_ID_DATA_CREATE, "DATA_CREATE" , R.string.str_data_create,           true));
        return col;
    }

}
