/*
 * Lists sort options, each with text from a string resource and a radio-button icon that is on
 * only where CzySelected is set. Update replaces the whole list, and ArrayAdapter's clear and
 * addAll notify the list view by default, so changed selection flags are redrawn.
 */
package Adapters;

import Items.TagSortRow;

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

public class TagSortAdp extends ArrayAdapter<TagSortRow> {
    private final Context ctx;

    public TagSortAdp(Context context, ArrayList<TagSortRow> cdata) {
        super(context, R.layout.tag_sort_row, cdata);
        this.ctx = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void Update(ArrayList<TagSortRow> cdata) {
        super.clear();
        super.addAll(cdata);
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tag_sort_row, parent, false);

        TextView tvSortOption = (TextView) view.findViewById(R.id.tv_sort_option);
        ImageView ivScan = (ImageView) view.findViewById(R.id.iv_scan);

        final TagSortRow tagSort = super.getItem(position);
        // OptionOpisResId is a string resource id resolved through the stored Context. An id that
        // does not name a string resource makes getString throw.
        tvSortOption.setText(ctx.getString(tagSort.OptionOpisResId));
        if (tagSort.CzySelected) {
            ivScan.setImageResource(R.drawable.rb_on);
        } else {
            ivScan.setImageResource(R.drawable.rb_off);
        }
        return view;
    }

}
