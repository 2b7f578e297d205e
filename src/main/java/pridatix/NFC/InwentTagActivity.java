/*
 * Shows the stored details of one tag within one Inwent record and lets the user delete that tag
 * from the record. onCreate calls Init, UstawEvents, UstawControls and UstawDane in that order,
 * and the DbManager from Init must exist before UstawDane queries it. Tapping a PDF or IMG row
 * that is marked clickable starts HttpCertUrlTask and shows a progress overlay. Any other tap
 * calls HttpCertUrlTask.Stop and hides the overlay. EndPostCertUrl hides the overlay without
 * stopping the task.
 */
package pridatix.NFC;

import Adapters.TagInfoAdp;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagInfoRow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pridatix.NFC.Lib.HttpCertUrlTask;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

import java.util.ArrayList;

public class InwentTagActivity extends Activity {

    DbManager dbm;
    /**
     * Tag data from the Inwent table, with certificate fields copied from the main tag record; its
     * rows feed the list.
     */
    TagData td;
    long InwentId;
    /**
     * Read from the "TagId" extra; paired with InwentId it is the key for both loading and
     * deleting.
     */
    int TagsId;
    private ListView lvTagInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_tag);

        Init();

        UstawEvents();

        UstawControls();

        UstawDane();
    }


    public void Init() {
        dbm = new DbManager(this);
    }

    public void UstawControls() {

        lvTagInfo = (ListView) findViewById(R.id.lv_tag_info);
    }


    public void UstawEvents() {

        Button btInwentTagDelete = (Button)findViewById(R.id.bt_inwent_tag_delete);
        btInwentTagDelete.setOnClickListener(hbtInwentTagDeleteClick);
    }

    public void UstawDane() {
        InwentId = getIntent().getExtras().getLong("InwentId");
        TagsId = getIntent().getExtras().getInt("TagId");

        this.td = dbm.SelectTagInwent(InwentId, TagsId);
        // Certyfikatow nie ma w tabeli inwentaryzacji (nie sa danymi z chipa): z rekordu bazy.
        ScanTagActivity.KopiujCert(td, dbm.SelectTag(TagsId));

        // ToList turns the merged data into display rows; each row carries the data type, click
        // flag and RowDaneTag value that the click listener reads.
        ArrayList<TagInfoRow> ctagInfo = td.ToList(this);
        TagInfoAdp adapter = new TagInfoAdp(this, ctagInfo);
        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);
        lvTagInfo.setAdapter(adapter);

        lvTagInfo.setOnItemClickListener(ListViewInfoListener);

    }

    final AdapterView.OnItemClickListener ListViewInfoListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TagInfoRow tagInfo = (TagInfoRow) parent.getItemAtPosition(position);

            // For example, a PDF row whose czyEventClick is false falls to the else branch and
            // only cancels.
            if ((tagInfo.dataType.equals(TagInfoRow.enDataType.PDF) ||
                    tagInfo.dataType.equals(TagInfoRow.enDataType.IMG)) &&
                    tagInfo.czyEventClick== true) {

                StartPostCertUrl(view, tagInfo.RowDaneTag, tagInfo.dataType);
            }
            else {
                CancelPostCertUrl();
            }
        }
    };

    public void StartPostCertUrl(View view, String sCertId, TagInfoRow.enDataType dataType) {

        // HttpCertUrlTask.Stop and the overlay reset run before every Execute, so a new tap goes
        // through the same stop path as a non-clickable tap.
        CancelPostCertUrl();

        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(RelativeLayout.VISIBLE);

        // Certyfikat i typ (PDF/IMG) z kliknietego wiersza.
        HttpCertUrlTask.Execute((Activity)view.getContext(), sCertId, dataType);
    }

    public void CancelPostCertUrl() {

        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(RelativeLayout.GONE);

        HttpCertUrlTask.Stop();
    }

    /**
     * Unlike CancelPostCertUrl, this hides the overlay without calling HttpCertUrlTask.Stop.
     */
    public void EndPostCertUrl() {

        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(RelativeLayout.GONE);
    }

    final View.OnClickListener hbtInwentTagDeleteClick = new View.OnClickListener() {
        public void onClick(View v) {

            MyDlg.ShowQuestionDlg((Activity)v.getContext(), R.string.msg_czy_usunac_inwent_tag, new MyDlg.OnMyDialogResult() {
                public void Callback(Activity act, MyDlg.enDLG_RESULT result) {
                    if (result == MyDlg.enDLG_RESULT.DLG_BT_YES) {

                        // Runs only after the yes button, and removal is keyed by both InwentId
                        // and TagsId.
                        dbm.DeleteTagInwent(InwentId, TagsId);
                        // InwentTagListActivity przeladowuje liste
                        InwentTagActivity.this.setResult(MyLib.ACT_COD_DELETE);

                        finish();
                    }
                }
            });
        }
    };
}
