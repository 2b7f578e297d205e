/*
 * Shows a sortable list of TagData as table rows and keeps each item's running number in step with
 * its position. Update replaces all items, Append adds one at the end, and Sort reorders the items
 * and renumbers them. getView reads two preferences through PrefAdp, the chosen sort field and the
 * focused tag id. It uses them to pick the row background and to either highlight the sorted
 * column or show the sorted value in an extra row, and it also marks scan state. The Context
 * passed in must be an Activity, because getView casts it for those preference reads.
 */
package Adapters;

import Items.TagData;
import Items.TagSortRow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import pridatix.NFC.InwentTagListActivity;
import pridatix.NFC.R;

import java.util.ArrayList;
import java.util.Comparator;

public class TagListAdp extends ArrayAdapter<TagData> {
    private final Context ctx;

    public TagListAdp(final Context context, final ArrayList<TagData> ctags) {
        super(context, R.layout.tag_list_row, ctags);
        this.ctx = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void Update(ArrayList<TagData> ctags) {
        super.clear();
        super.addAll(ctags);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void Append(TagData tag) {
        // The number is taken from the count before the add, so appending to a list of 4 items
        // gives the new tag nr 5, which matches its 1-based position.
        tag.setNr(super.getCount() + 1);
        super.addAll(tag);
    }

    /**
     * After sorting, every item's nr is rewritten to its new 1-based position. For example, three
     * items sorted into the order C, A, B get nr 1, 2, 3 in that order, so the displayed numbers
     * always run in list order.
     */
    public void Sort(Comparator<TagData> cmp) {
        super.sort(cmp);
        // nr porządkowy
        int n = super.getCount();
        for (int i = 0; i < n; i++) {
            super.getItem(i).setNr(i + 1);
        }
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.tag_list_row, parent, false);

        TableLayout tlTagList = (TableLayout) row.findViewById(R.id.tl_tag_list);

        TextView tvNr = (TextView) row.findViewById(R.id.tv_nr_tag_list);
        TextView tvNazwaProd = (TextView) row.findViewById(R.id.tv_nazwa_prod_tag_list);
        TextView tvNrSeryjny = (TextView) row.findViewById(R.id.tv_nr_seryjny_tag_list);
        TableRow trNrSeryjny = (TableRow) row.findViewById(R.id.tr_nr_seryjny_tag_list);
        TextView tvNrKatalog = (TextView) row.findViewById(R.id.tv_nr_katalog_tag_list);
        TableRow trNrKatalog = (TableRow) row.findViewById(R.id.tr_nr_katalog_tag_list);
        TextView tvDatePrzeg = (TextView) row.findViewById(R.id.tv_date_przeg_tag_list);
        TableRow trDatePrzeg = (TableRow) row.findViewById(R.id.tr_date_przeg_tag_list);
        ImageView ivScan = (ImageView) row.findViewById(R.id.iv_scan);
        TextView tvSortOpis = (TextView) row.findViewById(R.id.tv_sort_opis_tag_list);
        TextView tvSortVal = (TextView) row.findViewById(R.id.tv_sort_val_tag_list);
        TableRow trSort = (TableRow) row.findViewById(R.id.tr_sort_tag_list);

        final TagData tagData = super.getItem(position);

        tvNr.setText(Integer.toString(tagData.getNr()));
        tvNazwaProd.setText(tagData.getNazwaProdStr());
        tvNrSeryjny.setText(tagData.getNrSeryjnyStr());
        tvNrKatalog.setText(tagData.getNrKatalogStr());
        tvDatePrzeg.setText(tagData.getDatePrzegStr());

        String TagSortField = TagSortRow.GetTagSortField(PrefAdp.getTagSortId((Activity) ctx));
        int sortColor = parent.getContext().getResources()
                              .getColor(R.color.col_sort_green, ctx.getTheme());
        int appColor = parent.getContext().getResources()
                             .getColor(R.color.col_transparent, ctx.getTheme());

        // All four fixed fields are first set to transparent, so that only the one matching the
        // sort field below gets the sort color.
        tvNazwaProd.setBackgroundColor(appColor);
        trNrSeryjny.setBackgroundColor(appColor);
        trNrKatalog.setBackgroundColor(appColor);
        trDatePrzeg.setBackgroundColor(appColor);
        // The row whose tag id equals the stored focus id gets the focus drawable, and every other
        // row gets the normal one.
        int TagId = PrefAdp.getTagListFocusId((Activity) ctx);
        // kolorowanie tła po kliknięciu
        if (TagId == tagData.getTagsId())
        {
            tlTagList.setBackgroundResource(R.drawable.tag_row_focus);
        } else {
            tlTagList.setBackgroundResource(R.drawable.tag_row_normal);
        }

        // These four sort fields already have a visible row and are highlighted in place. The
        // remaining sort fields have no fixed row and are shown through trSort instead.
        if (TagSortField.equals("NAZWA_PROD")) {
            tvNazwaProd.setBackgroundColor(sortColor);
        }
        if (TagSortField.equals("NR_SERYJNY")) {
            trNrSeryjny.setBackgroundColor(sortColor);
        }
        if (TagSortField.equals("NR_KATALOG")) {
            trNrKatalog.setBackgroundColor(sortColor);
        }
        if (TagSortField.equals("DATA_PRZEG")) {
            trDatePrzeg.setBackgroundColor(sortColor);
        }
        tvSortOpis.setBackgroundColor(sortColor);
        trSort.setBackgroundColor(sortColor);

        // trSort stays hidden unless one of the checks below matches. The field names are
        // distinct, so at most one of them calls UstawTrSort.
        trSort.setVisibility(View.GONE);

        if (TagSortField.equals("DATA_PROD")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_data_prod,
                        tagData.getDateProdStr());
        }
        if (TagSortField.equals("DATA_WYD")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_data_wyd_uz,
                        tagData.getDateWydStr());
        }
        if (TagSortField.equals("DATA_AKT")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_data_zmiany_serw,
                        tagData.getDateAktSrvStr());
        }
        if (TagSortField.equals("NAZWISKO")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_uzytkownik,
                        tagData.getNazwisko());
        }
        if (TagSortField.equals("DZIAL")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_dzial,
                        tagData.getDzial());
        }
        if (TagSortField.equals("DATA_CREATE")) {
            UstawTrSort(row, tvSortOpis, tvSortVal, trSort, R.string.str_data_create,
                        tagData.getDateCreateStr());
        }

        // Inventory coloring applies only when the Context is an InwentTagListActivity. If
        // getCzyInwentExist is false and getCzyInwentDiff is true, the diff color wins because it
        // is set second.
        if (ctx instanceof InwentTagListActivity) {
            if (! tagData.getCzyInwentExist()) {
                tvNazwaProd.setTextColor(parent.getContext().getResources()
                                               .getColor(R.color.col_text_inw_brak, ctx
                                                       .getTheme()));
            }
            if (tagData.getCzyInwentDiff()) {
                tvNazwaProd.setTextColor(parent.getContext().getResources()
                                               .getColor(R.color.col_text_inw_diff, ctx
                                                       .getTheme()));
            }
        }

        // INVISIBLE, unlike GONE, keeps the icon's space, so unscanned rows line up with scanned
        // ones. For a scanned tag the icon follows getCzyDataPrzegOk, and any value other than
        // DATE_OK or DATE_BAD gives the empty icon.
        if (tagData.getCzyScan()) {
            ivScan.setVisibility(View.VISIBLE);
            switch (tagData.getCzyDataPrzegOk()) {
                case DATE_OK:
                    ivScan.setImageResource(R.drawable.przeg_ok);
                    break;
                case DATE_BAD:
                    ivScan.setImageResource(R.drawable.przeg_err);
                    break;
                default:
                    ivScan.setImageResource(R.drawable.przeg_empty);
                    break;
            }
        } else {
            ivScan.setVisibility(View.INVISIBLE);
        }
        return row;
    }

    /**
     * Puts the label resource and the field's text into the extra sort row and makes that row
     * visible.
     */
    private void UstawTrSort(View convertView, TextView tvSortOpis, TextView tvSortVal, TableRow trSort,
                             int opisId, String value) {
        tvSortOpis.setText(opisId);
        tvSortVal.setText(value);
        trSort.setVisibility(View.VISIBLE);
    }
}
