/*
 * Opens the platform date picker preset to a date, optionally bounded by minimum and maximum
 * dates, with a clear button and a coloured custom title built by CreateHeader.
 */
package pridatix.NFC.Lib;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.R;

public class MyDatePicker {
    public static void Show(Context ctx, MyDate mDate, MyDate mMinDate,
                     MyDate mMaxDate, String Title,
                     DatePickerDialog.OnDateSetListener DateSetListener,
                     DialogInterface.OnClickListener DateClearListener) {

        // An unset date is filled with today, which also changes the caller's MyDate object.
        if (mDate.getDate()==null)
            mDate.setCurrentDate();
        DatePickerDialog fDlg = new DatePickerDialog(ctx);
        // The platform picker counts months from 0, so one is subtracted; a stored month of 3 is
        // passed as 2.
        fDlg.updateDate(mDate.getYear(),mDate.getMonth()-1,mDate.getDay());
        fDlg.setOnDateSetListener(DateSetListener);
        // The negative button is relabelled as clear and reports to DateClearListener rather than
        // only closing the picker.
        fDlg.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.str_filtr_clear), DateClearListener);

        // A bound is applied only when both the MyDate object and its date are set; otherwise that
        // side stays open.
        if (mMinDate!=null) {
            if (mMinDate.getDate()!=null)
                fDlg.getDatePicker().setMinDate(mMinDate.getDateMil());
        }
        if (mMaxDate!=null) {
            if (mMaxDate.getDate()!=null)
                fDlg.getDatePicker().setMaxDate(mMaxDate.getDateMil());
        }

        TextView headerView = CreateHeader(ctx, Title);
        fDlg.setCustomTitle(headerView);
        fDlg.show();
    }

    public static TextView CreateHeader(Context ctx, String Title) {
        TextView tv;

        tv = new TextView(ctx);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        // A top-to-bottom three-colour gradient with square corners, used as the title background.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFFFD500, 0xFFFFD500, 0xFFFFAA00 });
        gd.setCornerRadius(0f);

        tv.setLayoutParams(lp);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        tv.setText(Title);
        tv.setBackground(gd);

        return tv;
    }
}
