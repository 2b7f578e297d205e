/*
 * Builds and shows a custom dialog window for errors, information and yes/no questions. The
 * constructors fix the text, header and button captions from the dialog kind. onCreate applies
 * them to the my_dlg layout and sizes the window, and UstawEvents wires the buttons and the cancel
 * event to handlers. Each button handler reports its result to an optional callback, dismisses the
 * dialog and, when asked, finishes the owning Activity. The static Show helpers build and show a
 * dialog in one call and do nothing when the Activity is null.
 */
package pridatix.NFC.Lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pridatix.NFC.BuildConfig;
import pridatix.NFC.R;
import pridatix.NFC.Lib.MyLib.enCzyFinish;

import org.apache.commons.lang3.StringUtils;

public class MyDlg extends Dialog {
    /**
     * The owning Activity supplies strings, colours and display size, is passed to the callback,
     * and is finished when czyFinish is DO_FINISH.
     */
    private final Activity act;
    /**
     * Optional result listener, left null unless setDlgCollback is called; the handlers skip the
     * call when it is null.
     */
    OnMyDialogResult dlgResult;
    private String message;
    private String header;
    private final enDLG_KIND enDlgKind;
    private final enDLG_BTNS enDlgBtns;
    /**
     * Button captions, set in the constructor by dialog kind; any caption not set there stays
     * null.
     */
    private String btCloseText;
    private String btYesText;
    private String btNoText;
    /**
     * Stays null with the six-argument constructor, and null means no finish because the handlers
     * only compare against DO_FINISH.
     */
    private enCzyFinish czyFinish;

    public MyDlg(Activity act, String header, String message, Exception e,
                 enDLG_KIND enDlgKind, enDLG_BTNS enDlgBtns) {
        super(act);
        this.act=act;
        this.message = message;
        // Exception text is shown when there is no message, and in debug builds also after a
        // message on a new line; in release builds a non-empty message hides the exception text.
        // Example: in a debug build, message "Save failed" with exception text "disk full" gives
        // "Save failed\ndisk full".
        if ((StringUtils.isEmpty(message)) || (BuildConfig.DEBUG)) {
            if (e != null) {
                String prefix = StringUtils.isEmpty(message) ? "" : message + "\n";
                // Prefers the localized text, then the plain message, then toString(); if all of
                // them are empty or null, the message stays as given.
                if (e.getLocalizedMessage() != null)
                    this.message = prefix + e.getLocalizedMessage();
                else if (e.getMessage() != null)
                    this.message = prefix + e.getMessage();
                else if (!e.toString().equals(""))
                    this.message = prefix + e;
            }
        }
        // A default header for the kind is used only when none is given; a non-null header always
        // wins.
        if ((header==null) && (enDlgKind==enDLG_KIND.DLG_ERROR))
            this.header = act.getString(R.string.wnd_error);
        if ((header==null) && (enDlgKind==enDLG_KIND.DLG_QUESCTION))
            this.header = act.getString(R.string.wnd_pytanie);
        if ((header==null) && (enDlgKind==enDLG_KIND.DLG_INFO))
            this.header = act.getString(R.string.wnd_info);
        if (header!=null)
            this.header = header;
        // Only errors are logged, using the caller's message and the exception rather than the
        // composed text.
        if (enDlgKind==enDLG_KIND.DLG_ERROR) {
            LogMessage(message, e);
        }
        this.enDlgKind = enDlgKind;
        this.enDlgBtns = enDlgBtns;

        // Captions depend on the kind alone, not on the button set chosen.
        if ((enDlgKind==enDLG_KIND.DLG_ERROR) || (enDlgKind==enDLG_KIND.DLG_INFO))
            btCloseText = act.getString(R.string.bt_close_text);
        if (enDlgKind==enDLG_KIND.DLG_QUESCTION) {
            btYesText = act.getString(R.string.bt_tak);
            btNoText = act.getString(R.string.bt_nie);
        }
    }

    public MyDlg(Activity act, String header, String message, Exception e, enCzyFinish czyFinish,
                 enDLG_KIND enDlgKind, enDLG_BTNS enDlgBtns) {
        this(act, header, message, e, enDlgKind, enDlgBtns);
        this.czyFinish = czyFinish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature is removed before setContentView, because the layout draws its own
        // header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dlg);

        // The window is 80% of the display width with its height fitted to the content; for
        // example, a screen 1080 px wide gives 864 px.
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams alp = new WindowManager.LayoutParams();
        Window win = getWindow();
        // Current attributes are copied first, so only the width and height change.
        alp.copyFrom(win.getAttributes());
        alp.width = (int) (size.x * 0.80);
        alp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(alp);

        TextView tvHeader = (TextView) findViewById(R.id.tv_dlg_header);
        tvHeader.setText(header);
        if (enDlgKind == enDLG_KIND.DLG_ERROR)
            tvHeader.setBackgroundResource(R.color.col_bg_header_dlg_error);
        if (enDlgKind == enDLG_KIND.DLG_QUESCTION)
            tvHeader.setBackgroundResource(R.color.col_bg_header_dlg_question);
        if (enDlgKind == enDLG_KIND.DLG_INFO)
            tvHeader.setBackgroundResource(R.color.col_bg_header_dlg_info);

        TextView tvContent = (TextView) findViewById(R.id.tv_dlg_content);
        tvContent.setText(message);
        if (enDlgKind == enDLG_KIND.DLG_ERROR)
            tvContent.setTextColor(act.getResources().getColor(R.color.col_dlg_text_err, act.getTheme()));
        if (enDlgKind == enDLG_KIND.DLG_QUESCTION)
            tvContent.setTextColor(act.getResources().getColor(R.color.col_dlg_text, act.getTheme()));
        if (enDlgKind == enDLG_KIND.DLG_INFO)
            tvContent.setTextColor(act.getResources().getColor(R.color.col_dlg_text, act.getTheme()));

        Button bt_yes = (Button) findViewById(R.id.bt_dlg_yes);
        Button bt_close = (Button) findViewById(R.id.bt_dlg_close);
        Button bt_no = (Button) findViewById(R.id.bt_dlg_no);
        // Each button set shows its own buttons and hides the rest with GONE, so the hidden
        // buttons take no space.
        if (enDlgBtns == enDLG_BTNS.DLG_CLOSE_BTN) {
            bt_yes.setVisibility(View.GONE);
            bt_close.setVisibility(View.VISIBLE);
            bt_no.setVisibility(View.GONE);
        }
        if (enDlgBtns == enDLG_BTNS.DLG_YES_NO_BTNS) {
            bt_yes.setVisibility(View.VISIBLE);
            bt_close.setVisibility(View.GONE);
            bt_no.setVisibility(View.VISIBLE);
        }
        if (enDlgBtns == enDLG_BTNS.DLG_YES_CLOSE_NO_BTNS) {
            bt_yes.setVisibility(View.VISIBLE);
            bt_close.setVisibility(View.VISIBLE);
            bt_no.setVisibility(View.VISIBLE);
        }
        bt_yes.setText(btYesText);
        bt_close.setText(btCloseText);
        bt_no.setText(btNoText);

        // Listeners are attached only after the content view exists, because UstawEvents looks the
        // buttons up by id.
        UstawEvents();
    }

    /**
     * Binds the three buttons to their handlers and the cancel event to hDialogCancel; it relies
     * on setContentView having already run.
     */
    private void UstawEvents() {
        Button bt_yes = (Button) findViewById(R.id.bt_dlg_yes);
        bt_yes.setOnClickListener(hbtYesClick);
        Button bt_close = (Button) findViewById(R.id.bt_dlg_close);
        bt_close.setOnClickListener(hbtCloseClick);
        Button bt_no = (Button) findViewById(R.id.bt_dlg_no);
        bt_no.setOnClickListener(hbtNoClick);

        setOnCancelListener(hDialogCancel);
    }

    /**
     * All three buttons follow the same pattern: report the result first, then dismiss, then
     * finish the Activity when DO_FINISH was requested.
     */
    final View.OnClickListener hbtYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlgResult != null)
                dlgResult.Callback(act, enDLG_RESULT.DLG_BT_YES);
            dismiss();
            if (czyFinish== enCzyFinish.DO_FINISH)
                act.finish();
        }
    };

    final View.OnClickListener hbtCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlgResult != null)
                dlgResult.Callback(act, enDLG_RESULT.DLG_BT_CLOSE);
            dismiss();
            if (czyFinish== enCzyFinish.DO_FINISH)
                act.finish();
        }
    };

    final View.OnClickListener hbtNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlgResult != null)
                dlgResult.Callback(act, enDLG_RESULT.DLG_BT_NO);
            dismiss();
            if (czyFinish== enCzyFinish.DO_FINISH)
                act.finish();
        }
    };

    /**
     * Cancelling, for example with the back key, dismisses the dialog and may finish the Activity,
     * but sends no result to the callback.
     */
    final DialogInterface.OnCancelListener hDialogCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dismiss();
            if (czyFinish== enCzyFinish.DO_FINISH)
                act.finish();
        }
    };

    /**
     * Writes the non-empty message and the non-empty exception text to the debug log under the tag
     * MyDlg.
     */
    private void LogMessage(String message, Exception e) {

        if ((message!=null) && (!message.isEmpty()))
            Log.d("MyDlg", message);
        if ((e!=null) && (e.getLocalizedMessage()!=null) && (!e.getLocalizedMessage().isEmpty()))
            Log.d("MyDlg", e.getLocalizedMessage());
    }

    /**
     * Must be called before the user presses a button; the static question helpers call it before
     * show().
     */
    public void setDlgCollback(OnMyDialogResult dialogResult) {
        dlgResult = dialogResult;
    }

    /**
     * Receives the owning Activity and the button that was pressed.
     */
    public interface OnMyDialogResult {
        void Callback(Activity act, enDLG_RESULT result);
    }

    public enum enDLG_KIND {DLG_ERROR, DLG_INFO, DLG_QUESCTION}
    public enum enDLG_BTNS {DLG_CLOSE_BTN, DLG_YES_NO_BTNS, DLG_YES_CLOSE_NO_BTNS}
    public enum enDLG_RESULT {DLG_BT_YES, DLG_BT_CLOSE, DLG_BT_NO}

    /**
     * Every error helper uses the single close button; the overloads differ only in how the
     * message is given and whether the Activity is finished. A null Activity makes each one return
     * without showing anything.
     */
    public static void ShowErrorDlg(Activity act, String message, Exception e,
                                    enCzyFinish czyFinish) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, message, e, czyFinish,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }
    public static void ShowErrorDlg(Activity act, String message, Exception e) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, message, e, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowErrorDlg(Activity act, int res_id, Exception e) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), e, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowErrorDlg(Activity act, String message, enCzyFinish czyFinish) {
        if (act==null)
            return;
        // Only this overload replaces a null message with the generic unexpected-error text.
        if (message==null)
            message = act.getString(R.string.msg_unexpected_error);
        MyDlg dlg = new MyDlg(act, null, message, null, czyFinish,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowErrorDlg(Activity act, int res_id, enCzyFinish czyFinish) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), null, czyFinish,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowErrorDlg(Activity act, String Message) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, Message, null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowErrorDlg(Activity act, int res_id) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_ERROR, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    /**
     * Yes/no question; the answer reaches dialogResult, while cancelling gives no answer.
     */
    public static void ShowQuestionDlg(Activity act, String Message, OnMyDialogResult dialogResult) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, Message, null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_QUESCTION, enDLG_BTNS.DLG_YES_NO_BTNS);
        dlg.setDlgCollback(dialogResult);
        dlg.show();
    }

    public static void ShowQuestionDlg(Activity act, int res_id, OnMyDialogResult dialogResult) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_QUESCTION, enDLG_BTNS.DLG_YES_NO_BTNS);
        dlg.setDlgCollback(dialogResult);
        dlg.show();
    }

    /**
     * Info dialogs show a single close button and never finish the Activity, except in the
     * overload that takes czyFinish.
     */
    public static void ShowInfoDlg(Activity act, String Message) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, Message, null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_INFO, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowInfoDlg(Activity act, int res_id) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), null, enCzyFinish.DONOT_FINISH,
                enDLG_KIND.DLG_INFO, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }

    public static void ShowInfoDlg(Activity act, int res_id, enCzyFinish czyFinish) {
        if (act==null)
            return;
        MyDlg dlg = new MyDlg(act, null, act.getString(res_id), null, czyFinish,
                enDLG_KIND.DLG_INFO, enDLG_BTNS.DLG_CLOSE_BTN);
        dlg.show();
    }
}
