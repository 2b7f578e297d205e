/*
 * Turns each TagInfoRow into a list row built from one layout that holds three alternative
 * sections: a text pair, a three-column comparison of tag and server values, and a description
 * with a PDF or image icon. getView reads the row's dataType, hides the sections that do not apply
 * and fills the one that does. The Context is kept to inflate rows, resolve colors and load the
 * icon typeface.
 */
package Adapters;

import Items.TagInfoRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.FontManager;
import pridatix.NFC.R;

import java.util.ArrayList;

public class TagInfoAdp extends ArrayAdapter<TagInfoRow> {
    private final Context ctx;

    public TagInfoAdp(Context context, ArrayList<TagInfoRow> cdata) {
        super(context, R.layout.tag_info_row, cdata);
        this.ctx = context;
    }

    /**
     * A fresh row is inflated on every call and convertView is never reused, so each view starts
     * in the layout's default state. Each branch therefore only needs to hide sections or set
     * colors, and never has to undo changes made for another item.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tag_info_row, parent, false);

        LinearLayout llInfoText = (LinearLayout) view.findViewById(R.id.ll_info_text);
        LinearLayout llInfoTextDiff = (LinearLayout) view.findViewById(R.id.ll_info_text_diff);
        LinearLayout llInfoPdf = (LinearLayout) view.findViewById(R.id.ll_info_pdf);

        final TagInfoRow tagInfo = super.getItem(position);

        // The three checks are separate ifs. A dataType other than TEXT, TEXT_DIFF, PDF or IMG
        // matches none of them, so all three sections stay visible with the layout's own text.
        if (tagInfo.dataType.equals(TagInfoRow.enDataType.TEXT)) {
            TextView tvInfoOpis = (TextView) view.findViewById(R.id.tv_info_opis);
            TextView tvInfoDane = (TextView) view.findViewById(R.id.tv_info_dane);

            llInfoPdf.setVisibility(View.GONE);
            llInfoTextDiff.setVisibility(View.GONE);

            tvInfoOpis.setText(tagInfo.RowOpis);
            tvInfoDane.setText(tagInfo.RowDaneTag);
        }

        if (tagInfo.dataType.equals(TagInfoRow.enDataType.TEXT_DIFF)) {
            TextView tvInfoOpisDiff =
                    (TextView) view.findViewById(R.id.tv_info_opis_diff);
            TextView tvInfoDaneTag =
                    (TextView) view.findViewById(R.id.tv_info_dane_tag);
            TextView tvInfoDaneSerwer =
                    (TextView) view.findViewById(R.id.tv_info_dane_serwer);
            tvInfoOpisDiff.setText(tagInfo.RowOpis);
            tvInfoDaneTag.setText(tagInfo.RowDaneTag);
            tvInfoDaneSerwer.setText(tagInfo.RowDaneSerwer);
            // Only the description's color changes on highlight. Without highlight it keeps the
            // layout's default color, which relies on the row being freshly inflated.
            if (tagInfo.highlight) {
                tvInfoOpisDiff.setTextColor(parent.getContext().getResources()
                                                  .getColor(R.color.col_hlt_opis, ctx
                                                          .getTheme()));
            }
            llInfoPdf.setVisibility(View.GONE);
            llInfoText.setVisibility(View.GONE);

        }

        // PDF and IMG share the same section and description text, and the inner checks decide
        // which icon view stays visible. PDF sets a drawable background on the ImageView, while
        // IMG shows a glyph in a TextView drawn with the typeface from FontManager.
        if (tagInfo.dataType.equals(TagInfoRow.enDataType.PDF) ||
            tagInfo.dataType.equals(TagInfoRow.enDataType.IMG)) {
            TextView tvInfoOpisPdf = (TextView) view.findViewById(R.id.tv_info_opis_pdf);
            ImageView iconPDF = (ImageView) view.findViewById(R.id.iv_info_pdf);
            TextView iconIMG = (TextView) view.findViewById(R.id.tv_info_img);

            llInfoText.setVisibility(View.GONE);
            llInfoTextDiff.setVisibility(View.GONE);

            tvInfoOpisPdf.setText(tagInfo.RowOpis);

            if (tagInfo.dataType.equals(TagInfoRow.enDataType.PDF)) {
                iconPDF.setBackgroundResource(R.drawable.pdf);
                iconIMG.setVisibility(View.GONE);
            }

            if (tagInfo.dataType.equals(TagInfoRow.enDataType.IMG)) {
                iconIMG.setTypeface(FontManager.getTypeface(ctx));
                iconPDF.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
