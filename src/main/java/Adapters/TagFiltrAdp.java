/*
 * Shows one switch per TagFiltrRow and writes each toggle straight into that row's CzySelected in
 * the list given to the constructor. SaveToPref and ReadFromPref persist those flags as booleans
 * keyed by each row's FiltrField, defaulting to true when a key is missing.
 */
package Adapters;

import Items.TagFiltrRow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import pridatix.NFC.R;

import java.util.ArrayList;

public class TagFiltrAdp extends ArrayAdapter<TagFiltrRow> {
    /**
     * One listener serves every row. It finds the row through the switch's tag and updates each
     * row whose FiltrField is the very same object, since == compares references.
     */
    final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
            Object FiltrField = btn.getTag();
            for(TagFiltrRow data : cdataTmp) {
                if(data.FiltrField==FiltrField)
                    data.CzySelected = isChecked;
            }
        }
    };
    //----------------------------------------------------------------//

    public final ArrayList<TagFiltrRow> cdataTmp;
    private final Context ctx;

    public TagFiltrAdp(Context context, ArrayList<TagFiltrRow> cdata) {
        super(context, R.layout.tag_filtr_row, cdata);
        this.cdataTmp = cdata;
        this.ctx = context;
    }
    //------------------------------------------------------------//

    public static void SaveToPref(Context ctx, ArrayList<TagFiltrRow> cdata)
    {
        for(TagFiltrRow data : cdata) {
            // ctx must be an Activity or the cast throws; flags are stored with putBoolean under
            // the FiltrField key.
            PrefAdp.WriteToPreferences((Activity)ctx, data.FiltrField, data.CzySelected);
        }
    }
    //------------------------------------------------------------//

    public static ArrayList<TagFiltrRow> ReadFromPref(Context ctx, ArrayList<TagFiltrRow> cdata)
    {
        for(TagFiltrRow data : cdata) {
            try {
                // A missing key selects the row; if the key holds a non-boolean the exception is
                // swallowed and the row keeps its current flag.
                data.CzySelected = PrefAdp.ReadFromPreferences((Activity)ctx, data.FiltrField, true);
            }
            catch(Exception ex) {}
        }
        // The same list is updated in place and returned.
        return cdata;
    }
    //------------------------------------------------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tag_filtr_row, parent, false);

        TagFiltrRow tagFiltr = super.getItem(position);

        Switch swFiltrSel = view.findViewById(R.id.sw_filtr_sel);
        swFiltrSel.setTag(tagFiltr.FiltrField);
        swFiltrSel.setText(tagFiltr.OptionOpisResId);
        // The checked state is set before the listener is attached, so filling the row does not
        // run the listener.
        swFiltrSel.setChecked(tagFiltr.CzySelected);
        swFiltrSel.setOnCheckedChangeListener(listener);

        return view;
    }
    //------------------------------------------------------------//
}
