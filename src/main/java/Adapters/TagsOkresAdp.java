/*
 * Spinner adapter for TagsOkres choices that shows each item's getOpis text. It keeps its own
 * reference to the list and answers count, item and id lookups from that reference directly. Item
 * ids are the item's getLiDni value, so the spinner's selected id carries that number.
 */
package Adapters;

import Items.TagsOkres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pridatix.NFC.R;

import java.util.ArrayList;

public class TagsOkresAdp extends ArrayAdapter<TagsOkres> {
    private final Context ctx;
    /**
     * This is the same list object handed to super, and count and item lookups read this reference
     * rather than going through ArrayAdapter.
     */
    private final ArrayList<TagsOkres> values;
    private final int textViewResourceId;

    public TagsOkresAdp(Context context, int textViewResourceId,
                        ArrayList<TagsOkres> values) {
        super(context, textViewResourceId, values);
        this.ctx = context;
        this.values = values;
        this.textViewResourceId = textViewResourceId;
        setDropDownViewResource( R.layout.simple_spinner_dropdown_item );
    }

    public int getCount(){
        return values.size();
    }

    public TagsOkres getItem(int position){
        return values.get(position);
    }

    public long getItemId(int position){
        // The id is getLiDni converted to long, so an entry with getLiDni 30 has id 30, and two
        // entries with the same value share an id.
        return values.get(position).getLiDni();
    }

    /**
     * The closed spinner shows the selected item using the fixed dropdown layout and its
     * sp_dropdown_item view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinner = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        TextView spItem = (TextView) spinner.findViewById(R.id.sp_dropdown_item);
        spItem.setText(values.get(position).getOpis());
        return spinner;
    }

    @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The open list uses the layout passed to the constructor. That layout must contain a
        // TextView with id sp_item, or findViewById returns null and setText fails.
        View spinner = inflater.inflate(textViewResourceId, parent, false);
        TextView spItem = (TextView) spinner.findViewById(R.id.sp_item);
        spItem.setText(values.get(position).getOpis());
        return spinner;
      }

}
