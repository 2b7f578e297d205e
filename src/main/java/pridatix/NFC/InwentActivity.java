/*
 * Shows one Inwent record and offers start or continue, send and delete actions for it. A new
 * record waits for a name, while an existing one shows its name and begin and end dates. onCreate
 * runs Init, which reads InwentId from the intent and lays out the screen through UstawControls.
 * If DbManager reports no tags, Init instead shows a finishing error dialog and no listeners are
 * attached. A negative InwentId marks a new record; the start handler inserts it, keeps the
 * returned id and opens InwentTagListActivity. When that activity returns, the record may be
 * closed, and the parent list is told to refresh.
 */
package pridatix.NFC;

import ZenbeVio.DbManager;

import Items.Inwent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.HttpInwentTask;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

public class InwentActivity extends BaseLoginAct {

    /**
     * Created in Init and shared by every handler below; all reads and writes of the record go
     * through it.
     */
    DbManager dbm;
    /**
     * Negative until the start handler inserts a new record, then the id returned by InsertInwent,
     * which switches UstawControls to the edit layout.
     */
    long InwentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent);

        // On failure the finishing error dialog is already shown, so listeners are not attached.
        if (!Init()) {
            return;
        }


        UstawEvents();
    }

    public Boolean Init() {
        // fatal error, gdy nie ma danych
        dbm = new DbManager(this);
        if (!dbm.IsExistsTags()) {
            MyDlg.ShowErrorDlg(this, R.string.msg_brak_danych_synchronizuj, MyLib.enCzyFinish.DO_FINISH);
            return false;
        }

        // Read before UstawControls because the layout depends on its sign; getLong returns 0 when
        // the extra is absent, which counts as an existing record since only values below 0 mean
        // new.
        InwentId = getIntent().getExtras().getLong("InwentId");
        UstawControls();

        return true;
    }

    public void UstawEvents() {

        Button btInwentStart = (Button)findViewById(R.id.bt_inwent_start);
        btInwentStart.setOnClickListener(hbtInwentStartClick);


        Button btInwentSend = (Button)findViewById(R.id.bt_inwent_send);
        btInwentSend.setOnClickListener(hbtInwentSendClick);


        Button btInwentDelete = (Button)findViewById(R.id.bt_inwent_delete);
        btInwentDelete.setOnClickListener(hbtInwentDeleteClick);
    }


    /**
     * Runs on create and again after InwentTagListActivity returns, so it sets visibility and
     * texts for both modes instead of assuming the first layout.
     */
    public void UstawControls() {

        LinearLayout llInwentNew = (LinearLayout)findViewById(R.id.ll_inwent_new);
        LinearLayout llInwentEdit = (LinearLayout)findViewById(R.id.ll_inwent_edit);
        Button btInwentStart = (Button)findViewById(R.id.bt_inwent_start);

        // new
        if (InwentId < 0) {
            llInwentNew.setVisibility(LinearLayout.VISIBLE);
            llInwentEdit.setVisibility(LinearLayout.INVISIBLE);

            Button btDelete = (Button)findViewById(R.id.bt_inwent_delete);
            Button btSend = (Button)findViewById(R.id.bt_inwent_send);

            btInwentStart.setText(R.string.bt_inwent_beg_text);
            // A new record has nothing stored to send or delete, so these buttons are removed from
            // the layout (GONE) rather than only hidden.
            btDelete.setVisibility(Button.GONE);
            btSend.setVisibility(Button.GONE);


            // przelaczenie klawiatury
            InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }

        // edit
        else {
            llInwentNew.setVisibility(LinearLayout.INVISIBLE);
            llInwentEdit.setVisibility(LinearLayout.VISIBLE);

            // Loaded fresh on each call, so dates written by ZakonczInwent show after returning
            // from the tag list.
            Inwent inw = dbm.SelectInwent(InwentId);

            TextView tvInwentName = (TextView)findViewById(R.id.tv_inwent_name);
            TextView tvInwentDataBeg = (TextView)findViewById(R.id.tv_inwent_data_beg);
            TextView tvInwentDataEnd = (TextView)findViewById(R.id.tv_inwent_data_end);

            tvInwentName.setText(inw.getNazwa());
            tvInwentDataBeg.setText(inw.getDateBegStr());
            tvInwentDataEnd.setText(inw.getDateEndStr());

            btInwentStart.setText(R.string.bt_inwent_cont_text);
        }
    }

    final View.OnClickListener hbtInwentStartClick = new View.OnClickListener() {
        public void onClick(View v) {

            // new
            if (InwentId < 0) {
                EditText edInwentName = (EditText)findViewById(R.id.ed_inwent_name);

                // The returned id replaces the negative marker, so a second tap continues the same
                // record instead of inserting another.
                InwentId = dbm.InsertInwent(new Inwent(edInwentName.getText().toString()));
            }

            Intent intent = new Intent(v.getContext(), InwentTagListActivity.class);
            intent.putExtra("InwentId", InwentId);
            // This request code is matched in onActivityResult to decide whether to close the
            // record.
            startActivityForResult(intent, MyLib.ACT_RES_INWENT_TAG_LIST);
        }
    };

    final View.OnClickListener hbtInwentSendClick = new View.OnClickListener() {
        public void onClick(View v) {
            MyDlg.ShowQuestionDlg((Activity)v.getContext(), R.string.msg_czy_send_inwent, new MyDlg.OnMyDialogResult() {
                public void Callback(Activity act, MyDlg.enDLG_RESULT result) {
                    if (result == MyDlg.enDLG_RESULT.DLG_BT_YES) {
                        // wysylka inwentaryzacji
                        HttpInwentTask.Execute(act, null, InwentId);

                        finish();
                    }
                }
            });
        }
    };

    final View.OnClickListener hbtInwentDeleteClick = new View.OnClickListener() {
        public void onClick(View v) {

            MyDlg.ShowQuestionDlg((Activity)v.getContext(), R.string.msg_czy_usunac_inwent, new MyDlg.OnMyDialogResult() {
                public void Callback(Activity act, MyDlg.enDLG_RESULT result) {
                    // Any dialog result other than the yes button leaves the record untouched.
                    if (result == MyDlg.enDLG_RESULT.DLG_BT_YES) {
                        dbm.DeleteInwent(InwentId);
                        // InwentListActivity przeladowuje liste po usunieciu
                        InwentActivity.this.setResult(MyLib.ACT_COD_DELETE);
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // InventTagListActivity
        if (requestCode == MyLib.ACT_RES_INWENT_TAG_LIST) {
            // RESULT_OK comes from the end button of InwentTagListActivity; leaving by back gives
            // a different code, so the record is closed only on an explicit end.
            if (resultCode == Activity.RESULT_OK) {
                dbm.ZakonczInwent(InwentId);
            }

            // dla InwentListActivity - aktualizacja listview
            InwentActivity.this.setResult(MyLib.ACT_COD_UPDATE);

            // Redrawing shows the dates after ZakonczInwent. After a first start it also switches
            // the screen to edit mode, because InwentId is now non-negative.
            UstawControls();
        }
    }
}
