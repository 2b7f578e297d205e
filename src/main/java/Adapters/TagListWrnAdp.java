/*
 * Renders TagData items as warning rows that show each value from the tag next to its Srv
 * counterpart for inspection date, change date, first name and surname. The rows also show the
 * name, serial number and catalog number. The status icon depends only on getCzyForceUpd. Nothing
 * is sorted or renumbered here, so the nr shown is whatever the item already holds.
 */
package Adapters;

import Items.TagData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pridatix.NFC.R;

import java.util.ArrayList;

public class TagListWrnAdp extends ArrayAdapter<TagData> {
    private final Context ctx;

    public TagListWrnAdp(final Context context, final ArrayList<TagData> ctags) {
        super(context, R.layout.tag_list_wrn_row, ctags);
        this.ctx = context;
    }

    /**
     * A new row is inflated on each call, so no text or icon from an earlier item carries over
     * into this one.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.tag_list_wrn_row, parent, false);

        TextView tvNr = (TextView) row.findViewById(R.id.tv_nr_tag_list);
        TextView tvNazwaProd = (TextView) row.findViewById(R.id.tv_nazwa_prod_tag_list);
        TextView tvNrSeryjny = (TextView) row.findViewById(R.id.tv_nr_seryjny_tag_list);
        TextView tvNrKatalog = (TextView) row.findViewById(R.id.tv_nr_katalog_tag_list);
        TextView tvDatePrzeg = (TextView) row.findViewById(R.id.tv_date_przeg_tag_list);
        TextView tvDatePrzegSrv = (TextView) row.findViewById(R.id.tv_date_przeg_srv_tag_list);
        TextView tvDateAkt = (TextView) row.findViewById(R.id.tv_date_akt_tag_list);
        TextView tvDateAktSrv = (TextView) row.findViewById(R.id.tv_date_akt_srv_tag_list);
        TextView tvImie = (TextView) row.findViewById(R.id.tv_imie_tag_list);
        TextView tvImieSrv = (TextView) row.findViewById(R.id.tv_imie_srv_tag_list);
        TextView tvNazwisko = (TextView) row.findViewById(R.id.tv_nazwisko_tag_list);
        TextView tvNazwiskoSrv = (TextView) row.findViewById(R.id.tv_nazwisko_srv_tag_list);
        ImageView ivScan = (ImageView) row.findViewById(R.id.iv_scan);

        final TagData tagData = super.getItem(position);

        tvNr.setText(Integer.toString(tagData.getNr()));
        tvNazwaProd.setText(tagData.getNazwaProdStr());
        tvNrSeryjny.setText(tagData.getNrSeryjnyStr());

        tvNrKatalog.setText(tagData.getNrKatalogStr());
        tvDatePrzeg.setText(tagData.getDatePrzegStr());
        tvDatePrzegSrv.setText(tagData.getDatePrzegSrvStr());
        tvDateAkt.setText(tagData.getDateAktStr());
        tvDateAktSrv.setText(tagData.getDateAktSrvStr());
        tvImie.setText(tagData.getImieStr());
        tvImieSrv.setText(tagData.getImieSrvStr());
        tvNazwisko.setText(tagData.getNazwiskoStr());
        tvNazwiskoSrv.setText(tagData.getNazwiskoSrvStr());

        // The icon is always visible here, and the scan flag and inspection-date check are not
        // consulted. getCzyForceUpd true shows the OK drawable, and false shows the error
        // drawable.
        if (tagData.getCzyForceUpd()) {
            ivScan.setImageResource(R.drawable.przeg_ok);
        } else {
            ivScan.setImageResource(R.drawable.przeg_err);
        }

        return row;
    }

}
