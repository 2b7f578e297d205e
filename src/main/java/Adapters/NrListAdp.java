/*
 * Spinner adapter over NrList<T> entries that shows each entry's name. The closed spinner uses a
 * fixed layout, while each dropdown row uses the layout id passed to the constructor. After
 * filling a dropdown row, an optional INrListaFormat hook may restyle the text, wrapping is turned
 * on and the row height follows its content.
 */
package Adapters;

import Items.NrList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pridatix.NFC.R;

import java.util.ArrayList;

public class NrListAdp<T> extends ArrayAdapter<NrList<T>> {
    private final Context ctx;
    /**
     * Same list object handed to the superclass; count and item lookups read it directly.
     */
    private final ArrayList<NrList<T>> values;
    /**
     * Layout for dropdown rows; it must contain a TextView with id sp_item.
     */
    private final int textViewResourceId;
    private final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final INrListaFormat iNrListaFormat;

    /**
     * The raw values list is stored without checks, so its elements must be NrList<T>.
     */
    public NrListAdp(Context context, int textViewResourceId, ArrayList values, INrListaFormat iNrListaFormat) {
        super(context, textViewResourceId, values);
        this.ctx = context;
        this.values = values;
        this.textViewResourceId = textViewResourceId;
        this.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        this.iNrListaFormat = iNrListaFormat;
    }
    //------------------------------------------------------------//

    public int getCount() {
        return values.size();
    }
    //------------------------------------------------------------//

    public NrList<T> getItem(int position) {
        return values.get(position);
    }
    //------------------------------------------------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        TextView spItem = view.findViewById(R.id.sp_dropdown_item);
        spItem.setText(values.get(position).getName());
        return view;
    }
    //------------------------------------------------------------//

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinner = inflater.inflate(this.textViewResourceId, parent, false);

        TextView spItem = spinner.findViewById(R.id.sp_item);
        spItem.setText(values.get(position).getName());

        // The hook runs after the default name is set, so it can override text or style; with no
        // hook the plain name stays.
        if(this.iNrListaFormat!=null)
            this.iNrListaFormat.FormatListItem(ctx, spItem, this.values, position);

        // post queues the change on the view's message queue, so it runs after this method has
        // returned the row.
        spItem.post(new Runnable() {
            @Override
            public void run() {
                spItem.setSingleLine(false);
            }
        });

        ViewGroup.LayoutParams p = spinner.getLayoutParams();
        // Each dropdown row takes the height of its content.
        p.height = height;
        spinner.setLayoutParams(p);
        return spinner;
    }
    //------------------------------------------------------------//
}
