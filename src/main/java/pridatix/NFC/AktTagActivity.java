package pridatix.NFC;

import Adapters.TagInfoAdp;

import ZenbeVio.DbManager;

import Items.ErrorMsg;
import Items.TagData;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyToast;
import pridatix.NFC.Lib.NFCLib;
import pridatix.NFC.Lib.NFCRWTask;

/**
 * Aktualizacja taga: odczyt taga pokazuje jego dane obok rekordu z bazy, przycisk aktualizacji
 * uzbraja zapis (WRITE_USER) rekordu z bazy na następny przyłożony tag.
 */
public class AktTagActivity extends BaseLoginAct
{
    //#region ___ FIELDS ___

    enum enActState {BEFORE_READ, AFTER_READ, BEFORE_AKT}

    enum enAktType {WRITE_NONE, WRITE_ALL, WRITE_USER}

    /**
     * Pozostaje WRITE_USER aż do poprawnego zapisu, więc po błędzie kolejne przyłożenie znów zapisuje.
     */
    enAktType aktTp;

    DbManager dbm;

    private LinearLayout llScanTag;
    private RelativeLayout rlTagInfo;
    private ListView lvTagInfo;
    private TextView tvScanTag;
    /** Rekord z bazy ostatnio odczytanego taga, zapisywany na tag przez WRITE_USER. */
    private TagData tagDb;

    //#endregion

    //#region ___ Activity Methods ___

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akt_tag);
        // dbm must exist before the launching intent is handled below, because a read result looks
        // the tag up in it.
        dbm = new DbManager(this);
        UstawEvents();
        UstawControls();
        // UstawControls has to run first, because UstawLayouts uses the views it looks up.
        UstawLayouts(enActState.BEFORE_READ);
        // The launching intent is always only read: write mode is armed only by the button.
        aktTp = enAktType.WRITE_NONE;
        mNfcAdapter = NFCLib.InitNfc(this);
        // Intent uruchamiający może już nieść tag; kolejne przychodzą przez onNewIntent.
        onNewIntent(getIntent());
    }

    //#endregion

    //#region ___ Init Methods ___

    public void UstawEvents()
    {
        Button btAktUser = (Button)findViewById(R.id.bt_akt_user);
        btAktUser.setOnClickListener(hbtAktUser);
    }

    public void UstawControls()
    {
        llScanTag = (LinearLayout)findViewById(R.id.ll_scan_tag);
        rlTagInfo = (RelativeLayout)findViewById(R.id.rl_tag_info);
        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);
        tvScanTag = (TextView)findViewById(R.id.tv_scan_tag);
    }

    public void UstawLayouts(enActState state)
    {
        // BEFORE_READ and BEFORE_AKT both show the scan prompt and hide the tag info. They differ
        // only in the prompt text.
        llScanTag.setVisibility(state == enActState.AFTER_READ ? View.GONE : View.VISIBLE);
        rlTagInfo.setVisibility(state == enActState.AFTER_READ ? View.VISIBLE : View.GONE);
        tvScanTag.setText(state == enActState.BEFORE_AKT ? R.string.txt_zapis_danych : R.string.txt_odczyt_danych);
    }

    /**
     * Wiersze jak w ScanTagActivity: dane z taga obok rekordu z bazy.
     */
    public void UstawDane(TagData tagData)
    {
        // tagDb must already hold this tag's record, which the read branch of AktTagReadWriteEnd
        // sets before calling this.
        lvTagInfo.setAdapter(new TagInfoAdp(this, ScanTagActivity.UstawWiersze(this, tagData, tagDb)));
    }

    //#endregion

    //#region ___ NfcTask ___

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // In write mode the record from the last successful read goes to whatever tag is touched
        // next.
        ErrorMsg er = aktTp == enAktType.WRITE_USER
            ? NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.WRITE_USER, tagDb)
            : NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.READ_ONLY, null);
        // This shows only the error returned by Execute. Errors carried in the tag data are shown
        // in AktTagReadWriteEnd.
        if (er.ErrCode != ErrorMsg.enErrCode.ERR_OK)
            MyDlg.ShowErrorDlg(this, er.Message);
    }

    /**
     * Wynik NFCRWTask. Odczyt: dane taga obok rekordu z bazy. Zapis: rekord z bazy oznaczony jako
     * zaktualizowany i powrót do ekranu skanowania. Przy błędzie tylko komunikat.
     */
    public void AktTagReadWriteEnd(TagData tagData)
    {
        if (tagData.IsError())
        {
            MyDlg.ShowErrorDlg(this, tagData.getExcepstionMessage());
        }
        else if (aktTp == enAktType.WRITE_USER)
        {
            // The db record is marked as updated, written and scanned, with the current update
            // date, and SetUpdNadp then saves it.
            tagDb.DateAkt.setDate(new MyDate());
            tagDb.setCzyAkt(true);
            tagDb.setCzyUpd(true);
            tagDb.setCzyScan(true);
            dbm.SetUpdNadp(tagDb);
            // Back to read mode, so the next tag is only read and not written again.
            aktTp = enAktType.WRITE_NONE;
            MyToast.Show(this, R.string.ts_dane_zapisane);
            UstawLayouts(enActState.BEFORE_READ);
        }
        else
        {
            // A read replaces tagDb, so an armed write afterwards uses this tag's record.
            tagDb = dbm.SelectTag(tagData.getTagsId());
            // The tag is not in the phone db, so there is nothing to compare or write. The screen
            // stays on the scan prompt.
            if (tagDb == null)
            {
                MyToast.Show(this, R.string.ts_brak_taga_synchr);
                UstawLayouts(enActState.BEFORE_READ);
                return;
            }
            UstawLayouts(enActState.AFTER_READ);
            UstawDane(tagData);
        }
    }

    //#endregion

    //#region ___ Handlers ___

    /** Zapis następuje przy następnym przyłożeniu taga, w onNewIntent. */
    final View.OnClickListener hbtAktUser = v ->
    {
        // This only switches the prompt and arms the write. Nothing is written until a tag arrives
        // in onNewIntent.
        UstawLayouts(enActState.BEFORE_AKT);
        aktTp = enAktType.WRITE_USER;
    };

    //#endregion
}
