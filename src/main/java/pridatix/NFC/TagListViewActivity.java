/*
 * Shows the stored data of one tag as a list and lets permitted users write all of it back to a
 * physical tag. It loads the tag named by the TagsId extra, fills the list and starts in the view
 * state. Tapping a clickable PDF or IMG row starts HttpCertUrlTask behind a progress overlay,
 * which the task hides through EndPostCertUrl. After a yes answer, the write button switches to
 * the scan layout and sets aktTp to WRITE_ALL, so the next NFC intent starts NFCRWTask.
 * TagViewWriteEnd saves a successful write and closes the screen, returning the tag id.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.TagInfoAdp;

import ZenbeVio.DbManager;

import Items.TagData;
import Items.TagInfoRow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.App;
import pridatix.NFC.Lib.HttpCertUrlTask;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.MyToast;
import pridatix.NFC.Lib.NFCRWTask;

import java.util.ArrayList;

public class TagListViewActivity extends BaseLoginAct
{
    DbManager dbm;
    private LinearLayout llScanTag;
    private RelativeLayout rlTagInfo;
    private ListView lvTagInfo;
    TagData tagData;
    AktTagActivity.enAktType aktTp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // UstawControls must run before UstawLayouts, because it looks up llScanTag and rlTagInfo.
        // aktTp starts as WRITE_NONE, so tag intents that arrive before the user confirms a write
        // only show a hint.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list_view);
        Init();
        UstawEvents();
        UstawControls();
        UstawControlsPrzyciski();
        UstawDane();
        UstawLayouts(enActState.VIEW_DATA);
        aktTp  = AktTagActivity.enAktType.WRITE_NONE;
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any certificate request started from this screen before the activity goes away.
        CancelPostCertUrl();
        super.onDestroy();
    }

    //--- Events ---
    final AdapterView.OnItemClickListener ListViewInfoListener = (parent, view, position, id) ->
    {
        // Only PDF and IMG rows with czyEventClick set start a request, and they pass RowDaneTag
        // as the certificate id. A tap on any other row cancels a running request.
        TagInfoRow tagInfo = (TagInfoRow)parent.getItemAtPosition(position);
        if ((tagInfo.dataType.equals(TagInfoRow.enDataType.PDF) ||
                tagInfo.dataType.equals(TagInfoRow.enDataType.IMG)) &&
            tagInfo.czyEventClick)
            StartPostCertUrl(view, tagInfo.RowDaneTag, tagInfo.dataType);
        else
            CancelPostCertUrl();
    };

    final View.OnClickListener hbtAktWriteAll = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Any pending certificate request is cancelled first. The layout and aktTp change only
            // on a yes answer, so declining leaves the screen in view mode.
            CancelPostCertUrl();
            MyDlg.ShowQuestionDlg((Activity)v.getContext(), R.string.msg_czy_nadpisac_taga, (act, result) ->
            {
                if (result == MyDlg.enDLG_RESULT.DLG_BT_YES)
                {
                    UstawLayouts(enActState.BEFORE_AKT);
                    aktTp = AktTagActivity.enAktType.WRITE_ALL;
                }
            });
        }
    };

    //--- Inicjalizacje Events Controls - end ---
    public void Init()
    {
        dbm = new DbManager(this);
    }

    public void UstawEvents()
    {
        Button btAktWriteAll = (Button)findViewById(R.id.bt_akt_write_all);
        btAktWriteAll.setOnClickListener(hbtAktWriteAll);
    }

    public void UstawControls()
    {
        llScanTag = (LinearLayout)findViewById(R.id.ll_scan_tag);
        rlTagInfo = (RelativeLayout)findViewById(R.id.ll_tag_info);
        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);

        TextView tvScanTag = (TextView)findViewById(R.id.tv_scan_tag);
        tvScanTag.setText(R.string.txt_zapis_danych);
    }

    public void UstawControlsPrzyciski()
    {
        LinearLayout llAktWriteAll = (LinearLayout)findViewById(R.id.ll_akt_write_all);
        // The write row is hidden unless the user holds at least one of the seven roles checked
        // here.
        if (!App.CzyUserAdmin() &&
                !App.CzyUserSerwis() && !App.CzyAdminSerwis() &&
                !App.CzyUserMagaz() && !App.CzyAdmin() && !App.CzyAdminDyst() &&
                !App.CzyUserWorker())
            llAktWriteAll.setVisibility(View.GONE);
        else
            llAktWriteAll.setVisibility(View.VISIBLE);
    }

    public void UstawDane()
    {
        Intent intent = getIntent();
        // TagsId must be in the starting intent's extras. getInt returns 0 when the key is absent,
        // and a missing extras bundle throws before the lookup.
        int TagsId = intent.getExtras().getInt("TagsId");

        tagData = dbm.SelectTag(TagsId);
        ArrayList<TagInfoRow> ctagInfo = tagData.ToList(this);
        TagInfoAdp adapter = new TagInfoAdp(this, ctagInfo);

        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);
        lvTagInfo.setAdapter(adapter);
        lvTagInfo.setOnItemClickListener(ListViewInfoListener);
    }

    enum enActState
    {VIEW_DATA, BEFORE_AKT};

    public void UstawLayouts(enActState state)
    {
        // The two states show opposite views: VIEW_DATA shows the info list, and BEFORE_AKT hides
        // it and shows the scan prompt.
        if (state == enActState.VIEW_DATA)
        {
            llScanTag.setVisibility(View.GONE);
            rlTagInfo.setVisibility(View.VISIBLE);
        }

        if (state == enActState.BEFORE_AKT)
        {
            llScanTag.setVisibility(View.VISIBLE);
            rlTagInfo.setVisibility(View.GONE);
        }
    }

    public void StartPostCertUrl(View view, String sCertId, TagInfoRow.enDataType dataType)
    {
        // Any earlier request is cancelled before the overlay is shown and the new one starts.
        CancelPostCertUrl();
        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(View.VISIBLE);
        HttpCertUrlTask.Execute((Activity)view.getContext(), sCertId, dataType);
    }

    public void CancelPostCertUrl()
    {
        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(View.GONE);
        HttpCertUrlTask.Stop();
    }

    public void EndPostCertUrl()
    {
        RelativeLayout rlProgressTagInfo = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rlProgressTagInfo.setVisibility(View.GONE);
    }

    public void TagViewWriteEnd(TagData tagData)
    {
        // On error the dialog is shown with DO_FINISH. On success the tag is stamped with the
        // current date and marked as updated, overwritten and scanned, with no update pending. It
        // is then saved through SetUpdNadp, and its id is stored as the list focus and returned
        // with result code 1.
        if (tagData.IsError())
            MyDlg.ShowErrorDlg(this, tagData.getExcepstionMessage(), MyLib.enCzyFinish.DO_FINISH);
        else
        {
            tagData.DateAkt.setDate(new MyDate());
            tagData.setCzyAkt(true);
            tagData.setCzyUpd(false);
            tagData.setCzyNadp(true);
            tagData.setCzyScan(true);
            dbm.SetUpdNadp(tagData);

            PrefAdp.setTagListFocusId(this, tagData.getTagsId());
            MyToast.Show(this, R.string.ts_dane_zapisane);
            Intent resultData = new Intent();
            resultData.putExtra("TagsId", tagData.getTagsId());
            setResult(1, resultData);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // NFC intents delivered to this activity trigger a write only after the user has confirmed
        // WRITE_ALL; otherwise they show ts_nacisnij_aktualizuj_tag.
        if (aktTp == AktTagActivity.enAktType.WRITE_ALL)
        {
            NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.WRITE_ALL, tagData);
        }
        else
            MyToast.Show(this, R.string.ts_nacisnij_aktualizuj_tag);
    }
}
