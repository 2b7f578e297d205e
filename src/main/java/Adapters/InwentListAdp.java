/*
 * Adapter that shows Inwent items in rows inflated from one layout with two alternative sections.
 * Items with a negative number get a single label, and all others get a detail block with number,
 * name and begin and end dates. Update swaps the whole contents.
 */
package Adapters;

import Items.Inwent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridatix.NFC.R;

import java.util.ArrayList;

public class InwentListAdp extends ArrayAdapter<Inwent> {
    private final Context ctx;

    public InwentListAdp(Context context, ArrayList<Inwent> cinw) {
        super(context, R.layout.inwent_list_row, cinw);
        ctx = context;
    }
    //------------------------------------------------------------//

    public void Update(ArrayList<Inwent> cinw) {
        // ArrayAdapter notifies its observers on each change by default, so the list redraws after
        // the clear and again after addAll.
        super.clear();
        super.addAll(cinw);
    }
    //------------------------------------------------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inwent_list_row, parent, false);

        LinearLayout llNowaIntentList = view.findViewById(R.id.ll_nowa_inwent_list);
        LinearLayout llItemIntentList = view.findViewById(R.id.ll_item_inwent_list);
        Inwent inw = super.getItem(position);
        // A negative number picks the label section: nr -1 shows only its name, while nr 0 or
        // above shows the full detail block.
        if (inw.getNr() < 0) {
            TextView tvNowa = view.findViewById(R.id.tv_nowa_inwent_list);
            tvNowa.setText(inw.getNazwa());
            // Both sections get an explicit visibility on every call, so exactly one of them is
            // shown.
            llNowaIntentList.setVisibility(View.VISIBLE);
            llItemIntentList.setVisibility(View.GONE);
        }
        else {
            TextView tvNr = view.findViewById(R.id.tv_nr_inwent_list);
            TextView tvNazwa = view.findViewById(R.id.tv_nazwa_inwent_list);
            TextView tvDataBeg = view.findViewById(R.id.tv_data_beg_inwent_list);
            TextView tvDataEnd = view.findViewById(R.id.tv_data_end_inwent_list);

            tvNr.setText(Integer.toString(inw.getNr()));
            tvNazwa.setText(inw.getNazwa());

            tvDataBeg.setText(inw.getDateBegStr());
            tvDataEnd.setText(inw.getDateEndStr());

            llNowaIntentList.setVisibility(View.GONE);
            llItemIntentList.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
