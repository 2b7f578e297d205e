/*
 * Lists the tags recorded for one Inwent record and adds or updates entries as tags are scanned
 * over NFC. Init loads the entries for InwentId, marks each through DetectTagsDifferences and
 * binds them to the adapter; onCreate then attaches the end button and sets mNfcAdapter. An intent
 * arriving in onNewIntent goes to NFCRWTask in read-only mode, and ScanTagReadEnd takes the read
 * data, stores it and refreshes the list. The end button returns RESULT_OK, which InwentActivity
 * treats as the signal to close the record.
 */
package pridatix.NFC;

import Adapters.TagListAdp;

import ZenbeVio.DbManager;

import Items.ErrorMsg;
import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.MyToast;
import pridatix.NFC.Lib.NFCLib;
import pridatix.NFC.Lib.NFCRWTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InwentTagListActivity extends BaseAct {

    DbManager dbm;
    TagListAdp adapter;
    long InwentId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_tag_list);

        Init();

        UstawEvents();

        mNfcAdapter = NFCLib.InitNfc(this);
    }



    public void Init() {

        dbm = new DbManager(this);

        InwentId = getIntent().getExtras().getLong("InwentId");

        ArrayList<TagData> cti = dbm.SelectTagsInwent(InwentId);
        DetectTagsDifferences(cti);

        adapter = new TagListAdp(this,cti);
        ListView lvInwentTags = (ListView)findViewById(R.id.lv_inwent_tags);
        lvInwentTags.setAdapter(adapter);

        lvInwentTags.setOnItemClickListener(listener);
    }


    public void UstawEvents() {

        Button btInwentEnd = (Button)findViewById(R.id.bt_inwent_end);

        btInwentEnd.setOnClickListener(hbtInwentEndClick);
    }


    /**
     * Marks entries in place by looking up each one's main tag record by TagsId. When none exists,
     * czyInwentExist is set false and the diff flag is left alone; otherwise czyInwentExist is
     * true and the diff flag is set as described below.
     */
    public void DetectTagsDifferences(List<TagData> cti) {

        int n = cti.size();
        for (int i = 0; i < n; i++) {

            TagData td = dbm.SelectTag(cti.get(i).getTagsId());

            if (td == null) {
                cti.get(i).setCzyInwentExist(false);
            }
            // istenieja rozcharzenia
            else {
                cti.get(i).setCzyInwentExist(true);

                // wykonuje test inwentarza
                TagData.CmpInwent cmp = new TagData.CmpInwent();
                // The diff flag is set when compare returns non-zero, meaning the two records differ
                // under CmpInwent.
                cti.get(i).setCzyInwentDiff(cmp.compare(td, cti.get(i)) != 0);
            }
        }
    }


    final View.OnClickListener hbtInwentEndClick = new View.OnClickListener() {
        public void onClick(View v) {

            // This RESULT_OK is what makes InwentActivity call ZakonczInwent; leaving by back does
            // not.
            InwentTagListActivity.this.setResult(Activity.RESULT_OK, null);

            finish();
        }
    };

    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TagData td = (TagData) parent.getItemAtPosition(position);


            Intent intent = new Intent(view.getContext(), InwentTagActivity.class);
            // The id comes from the row object, not the field, so appended rows must carry it (see
            // the setInwentId call in ScanTagReadEnd).
            intent.putExtra("InwentId", td.getInwentId());
            intent.putExtra("TagId", td.getTagsId());
            startActivityForResult(intent, MyLib.ACT_RES_INWENT_TAG);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {

        // Only the ErrorMsg returned by Execute is checked here; errors inside the read data are
        // handled in ScanTagReadEnd through IsError.
        ErrorMsg er = NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.READ_ONLY, null);
        if (er.ErrCode != ErrorMsg.enErrCode.ERR_OK) {
            MyDlg.ShowErrorDlg( this, er.Message);
        }
    }


    public void ScanTagReadEnd(TagData tagData) {
        if (tagData.IsError()) {
            MyDlg.ShowErrorDlg(this, tagData.getExcepstionMessage());
        }
        else {

            // porcesowanie odczytanego tagu
            TagData tagDb = dbm.SelectTagInwent(InwentId, tagData.getTagsId());
            TagData.CmpInwent cmp = new TagData.CmpInwent();

            // zapis do bazy inwentarera
            if (tagDb != null) {

                if (cmp.compare(tagDb, tagData) == 0) {
                    MyToast.Show(this, R.string.ts_inwent_tag_exists);
                }
                else {

                    tagData.setDateInwent(new MyDate());

                    dbm.UpdateTagInwent(InwentId, tagData);
                    // After an update the list is rebuilt and every row re-marked, since the
                    // position of the changed entry is not tracked here.
                    ArrayList<TagData> cti = dbm.SelectTagsInwent(InwentId);
                    DetectTagsDifferences(cti);
                    adapter.Update(cti);
                    MyToast.Show(this, R.string.ts_inwent_tag_update);
                }
            }
            else {
                tagData.setDateInwent(new MyDate());

                dbm.InsertTagInwent(InwentId, tagData);
                // Needed so the row click listener, which reads InwentId from the row, opens this
                // record for the new entry.
                tagData.setInwentId(InwentId);
                // Only the new entry is marked, because existing rows are unchanged.
                // DetectTagsDifferences only calls setters on the elements, so the fixed-size
                // singletonList is enough.
                DetectTagsDifferences(Collections.singletonList(tagData));
                adapter.Append(tagData);
                MyToast.Show(this, R.string.ts_inwent_tag_append);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // InwentTagActivity -> delete
        if (requestCode == MyLib.ACT_RES_INWENT_TAG) {
            if (resultCode == MyLib.ACT_COD_DELETE) {
                // A deleted entry drops out because the whole list is rebuilt from the database.
                ArrayList<TagData> cti = dbm.SelectTagsInwent(InwentId);
                DetectTagsDifferences(cti);
                adapter.Update(cti);
            }
        }
    }
}
