/*
 * Shows what an NFC tag holds next to the matching record in the local database, and lets the user
 * either write their first name and surname to a tag (the NaWlasnosc action) or open
 * PrzegladActivity for the last tag read. A tag is read from the launching intent in onCreate and
 * from every later onNewIntent. ScanTagReadEnd takes the TagData result, updates DbManager, merges
 * certificate data from the database, and fills the list through UstawDane and the static
 * UstawWiersze. The field aktTp decides whether the next tag is only read or is written. Data
 * returned by PrzegladActivity comes in through onActivityResult and is drawn in onResume, which
 * switches the panels with UstawLayouts.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.TagInfoAdp;

import ZenbeVio.DbManager;

import Items.ErrorMsg;
import Items.TagData;
import Items.TagInfoRow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.HttpCertUrlTask;
import pridatix.NFC.Lib.HttpNaWlasnoscTask;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.NFCLib;
import pridatix.NFC.Lib.NFCRWTask;

import java.util.ArrayList;

public class ScanTagActivity extends BaseAct
{
    //#region ___ FIELDS ___

    enum enActState {BEFORE_READ, AFTER_READ, AFTER_PRZEG_NEW}

    /**
     * Tells onNewIntent what to do with the next tag: WRITE_NONE only reads it, and
     * WRITE_NA_WLASNOSC writes the stored user name to it.
     */
    enum enAktType {WRITE_NONE, WRITE_NA_WLASNOSC}

    /**
     * Set to WRITE_NA_WLASNOSC only by the NaWlasnosc button. It returns to WRITE_NONE in onCreate
     * and after a write result without error, so after a failed write the next tag is written
     * again rather than just read.
     */
    enAktType aktTp;

    DbManager dbm;

    /**
     * Request code for PrzegladActivity. onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    public static final int ID_PRZEGLAD_AKT = 1;
    public static final String TAG = "NfcScan";

    private LinearLayout llScanTag;
    private RelativeLayout rlTagInfo;
    private ListView lvTagInfo;
    /**
     * Tag data returned by PrzegladActivity. It is filled in onActivityResult and drawn when
     * onResume switches to AFTER_PRZEG_NEW.
     */
    private TagData tagDataNew;
    /**
     * Values from the last plain read, sent as extras to PrzegladActivity; before any read they
     * hold 0 and null. StanKasacji is also overwritten by the state that PrzegladActivity returns.
     */
    private int ScanTagId, StanKasacji, PowodKasacji;
    private String Imie, Nazwisko;
    /**
     * Set in onActivityResult and cleared in onResume. Android delivers the activity result before
     * onResume, so the returned data is drawn once on the way back.
     */
    private boolean backFromPrzegladAct;

    //#endregion

    //#region ___ Activity Methods ___

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_tag);
        // Must run before any path that uses dbm, including the read started at the end of
        // onCreate.
        Init();
        UstawEvents();
        UstawControls();
        // Starts with the scan prompt visible and the tag info panel hidden until a read succeeds.
        UstawLayouts(enActState.BEFORE_READ);
        aktTp = enAktType.WRITE_NONE;
        mNfcAdapter = NFCLib.InitNfc(this);
        // Reads the tag carried by the launching intent in read-only mode, whatever aktTp holds.
        NFCRWTask.Execute(this, getIntent(), NFCRWTask.RW_TYPE.READ_ONLY, null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // True only right after PrzegladActivity returned data. The flag is cleared first so that
        // a later resume does not draw tagDataNew again.
        if (backFromPrzegladAct)
        {
            backFromPrzegladAct = false;
            UstawLayouts(enActState.AFTER_PRZEG_NEW);
        }
        // Button visibility and sizes are worked out again on every resume, so they follow the
        // user role that App reports at that moment.
        UstawControlsPrzyciski();
    }

    //#endregion

    //#region ___ Init Methods ___

    public void Init()
    {
        dbm = new DbManager(this);
    }

    public void UstawEvents()
    {
        // The listeners are handler fields declared at the end of the class. Field initializers
        // run before onCreate, so they are already set here.
        Button btNaWlasnosc = (Button)findViewById(R.id.bt_na_wlasnosc);
        Button btScanNext = (Button)findViewById(R.id.bt_scan_next);
        Button btPrzegladDane = (Button)findViewById(R.id.bt_przeglad_dane);

        btNaWlasnosc.setOnClickListener(hbtNaWlasnosc);
        btScanNext.setOnClickListener(hbtScanNext);
        btPrzegladDane.setOnClickListener(hbtPrzegladDane);
    }

    public void UstawControls()
    {
        TextView tv;

        // Kept in fields for UstawLayouts, which switches between these two panels.
        llScanTag = (LinearLayout)findViewById(R.id.ll_scan_tag);
        rlTagInfo = (RelativeLayout)findViewById(R.id.rl_tag_info);
        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);

        tv = (TextView)findViewById(R.id.tv_scan_tag);
        tv.setText(R.string.txt_odczyt_danych);
    }

    public void UstawControlsPrzyciski()
    {
        boolean CzyDuzePrzyciski;

        Button btNaWlasnosc = (Button)findViewById(R.id.bt_na_wlasnosc);
        Button btPrzegladDane = (Button)findViewById(R.id.bt_przeglad_dane);
        Button btScanNext = (Button)findViewById(R.id.bt_scan_next);
        RelativeLayout rlScanBtLeft = (RelativeLayout)findViewById(R.id.rl_scan_bt_left);
        RelativeLayout rlScanBtRight = (RelativeLayout)findViewById(R.id.rl_scan_bt_right);

        // Both optional buttons start visible, so each branch below only hides what that role may
        // not use.
        btNaWlasnosc.setVisibility(View.VISIBLE);
        btPrzegladDane.setVisibility(View.VISIBLE);
        // Roles are checked in the order reader, worker or magaz, admin, and the first match wins.
        // A reader keeps only the scan button, centred by two spacers of weight 25 each. The other
        // roles collapse the spacers to weight 0.
        if (App.CzyUserReader())
        {
            btNaWlasnosc.setVisibility(View.GONE);
            btPrzegladDane.setVisibility(View.GONE);
            rlScanBtLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25));
            rlScanBtRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25));
            CzyDuzePrzyciski = true;
        }
        else if (App.CzyUserWorker() || App.CzyUserMagaz())
        {
            btPrzegladDane.setVisibility(View.GONE);
            rlScanBtLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            rlScanBtRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            CzyDuzePrzyciski = true;
        }
        else if (App.CzyAdmin())
        {
            btNaWlasnosc.setVisibility(View.GONE);
            rlScanBtLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            rlScanBtRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            CzyDuzePrzyciski = true;
        }
        else
        {
            // Any other role keeps all three buttons, so they are drawn smaller.
            btPrzegladDane.setVisibility(View.VISIBLE);
            rlScanBtLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            rlScanBtRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            CzyDuzePrzyciski = false;
        }

        // Example: with CzyDuzePrzyciski true, each visible button gets weight 50 and 20sp text;
        // the fallback role gets weight 33 and 16sp text for each of its three buttons.
        btNaWlasnosc.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, CzyDuzePrzyciski ? 50 : 33));
        btPrzegladDane.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, CzyDuzePrzyciski ? 50 : 33));
        btScanNext.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, CzyDuzePrzyciski ? 50 : 33));

        btNaWlasnosc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CzyDuzePrzyciski ? 20.0f : 16.0f));
        btPrzegladDane.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CzyDuzePrzyciski ? 20.0f : 16.0f));
        btScanNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CzyDuzePrzyciski ? 20.0f : 16.0f));

        int MrgLeft = 10;
        int MrgTop = 10;
        int MrgRight = 10;
        int MrgBottom = 10;
        // Margins are set after the new layout params, because replacing the params afterwards
        // would drop them. The values are in pixels.
        setMargins(btNaWlasnosc, MrgLeft, MrgTop, MrgRight, MrgBottom);
        setMargins(btPrzegladDane, MrgLeft, MrgTop, MrgRight, MrgBottom);
        setMargins(btScanNext, MrgLeft, MrgTop, MrgRight, MrgBottom);
    }

    private void setMargins(View view, int left, int top, int right, int bottom)
    {
        // TableLayout.LayoutParams is a MarginLayoutParams subclass, so the margins always apply
        // to the buttons above. Views with other params are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // The params object is edited in place, and that alone does not start a new layout
            // pass.
            view.requestLayout();
        }
    }

    public void UstawLayouts(enActState state)
    {
        // The three states are checked independently. BEFORE_READ shows the scan prompt, and the
        // other two show the info list.
        if (state == enActState.BEFORE_READ)
        {
            llScanTag.setVisibility(View.VISIBLE);
            rlTagInfo.setVisibility(View.GONE);
        }

        if (state == enActState.AFTER_READ)
        {
            llScanTag.setVisibility(View.GONE);
            rlTagInfo.setVisibility(View.VISIBLE);
        }

        if (state == enActState.AFTER_PRZEG_NEW)
        {
            llScanTag.setVisibility(View.GONE);
            rlTagInfo.setVisibility(View.VISIBLE);
            backFromPrzegladAct = false;
            // Also redraws the list from tagDataNew, which must be non-null when this state is
            // requested.
            UstawDane(tagDataNew);
        }
    }

    /**
     * Builds the list of rows comparing the chip data with the local database record of
     * tagData's own id. When there is no record, every field counts as matching and the database
     * columns are empty.
     */
    public void UstawDane(TagData tagData)
    {
        // Looked up again on every call, so the list always compares against the current database
        // state, for example right after SetNaWlasnosc or SetCzyScan.
        TagData tagDb = dbm.SelectTag(tagData.getTagsId());
        ArrayList<TagInfoRow> ctagInfo = UstawWiersze(this, tagData, tagDb);

        // A new adapter is built on each call, so each read replaces the whole list.
        TagInfoAdp adapter = new TagInfoAdp(this, ctagInfo);
        lvTagInfo = (ListView)findViewById(R.id.lv_tag_info);
        lvTagInfo.setAdapter(adapter);
        // Certificate rows in the new list can start a download through ListViewInfoListener.
        lvTagInfo.setOnItemClickListener(ListViewInfoListener);

        TextView tv = (TextView)findViewById(R.id.tv_crc_error);
        if (tagData.getCzyCrcErr())
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText("Uwaga! Wykryto błąd sumy kontrolnej. Dane na Tagu mogły ulec uszkodzeniu lub zostały zmienione.");
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the warning's space in the layout when there is no
            // checksum error.
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Certyfikaty z rekordu bazy (tagDb, null gdy brak) do tagData; takze dla taga inwentaryzacji.
     */
    static void KopiujCert(TagData tagData, TagData tagDb)
    {
        if (tagDb != null)
        {//Przypisanie ID certyfikatów z bazy do tagData. Certyfikaty nie są danymi z chipa.
            tagData.setCertId1(tagDb.getCertId1());
            tagData.setCertId2(tagDb.getCertId2());
            tagData.setCertId3(tagDb.getCertId3());
            tagData.setCertId4(tagDb.getCertId4());
            tagData.setCertId5(tagDb.getCertId5());
            tagData.setNazwaCert1(tagDb.getNazwaCert1());
            tagData.setNazwaCert2(tagDb.getNazwaCert2());
            tagData.setNazwaCert3(tagDb.getNazwaCert3());
            tagData.setNazwaCert4(tagDb.getNazwaCert4());
            tagData.setNazwaCert5(tagDb.getNazwaCert5());
            // Types come from the record's Db getters, not from the plain type getters used when
            // the rows are built.
            tagData.setCertType1(tagDb.getCertType1Db());
            tagData.setCertType2(tagDb.getCertType2Db());
            tagData.setCertType3(tagDb.getCertType3Db());
            tagData.setCertType4(tagDb.getCertType4Db());
            tagData.setCertType5(tagDb.getCertType5Db());
        }
    }

    /**
     * Wiersze UstawDane: dane z chipa (tagData) obok rekordu z bazy (tagDb, null gdy brak).
     * Statyczna, aby AktTagActivity budowała te same wiersze.
     */
    static ArrayList<TagInfoRow> UstawWiersze(Context ctx, TagData tagData, TagData tagDb)
    {
        // Writes the certificates into the caller's tagData object itself, so they stay on it
        // after this returns.
        KopiujCert(tagData, tagDb);

        ArrayList<TagInfoRow> ctagInfo = new ArrayList<>();
        // Each certificate row is labelled with this prefix followed by the certificate name.
        String certPrefix = ctx.getString(R.string.str_pdf_certyfikat) + " - ";

        //Porównywane wartości z TagData oraz z Db
        boolean cmpStanKasacji = true;
        boolean cmpPowodKasacji = true;
        boolean cmpNazwaProd = true;
        boolean cmpNrSeryjny = true;
        boolean cmpDateProd = true;
        boolean cmpDateWyd = true;
        boolean cmpDatePrzeg = true;
        boolean cmpDzial = true;
        boolean cmpUzytkownik = true;
        boolean cmpWlasciciel = true;
        String StanKasacjiStrDb = "";
        String PowodKasacjiStrDb = "";
        String NazwaProdStrDb = "";
        String NrSeryjnyStrDb = "";
        String DateProdStrDb = "";
        String DateWydStrDb = "";
        String DatePrzegStrDb = "";
        String DzialStrDb = "";
        String UzytkownikStrDb = "";
        String WlascicielStrDb = "";

        if (tagDb != null)
        {
            // Example: StanKasacji 1 on the chip and 2 in the database gives cmpStanKasacji false,
            // so the state row shows both texts and is marked as different.
            cmpStanKasacji = tagData.getStanKasacji() == tagDb.getStanKasacji();
            cmpPowodKasacji = tagData.getPowodKasacji() == tagDb.getPowodKasacji();
            // Text fields count as equal only when compareTo returns 0, which is exact,
            // case-sensitive equality.
            cmpNazwaProd = tagData.getNazwaProd().compareTo(tagDb.getNazwaProd()) == 0;
            cmpNrSeryjny = tagData.getNrSeryjny().compareTo(tagDb.getNrSeryjny()) == 0;
            cmpDateProd = tagData.getDateProdStr().compareTo(tagDb.getDateProdStr()) == 0;
            cmpDateWyd = tagData.getDateWydStr().compareTo(tagDb.getDateWydStr()) == 0;
            cmpDatePrzeg = tagData.getDatePrzegStr().compareTo(tagDb.getDatePrzegStr()) == 0;
            cmpDzial = tagData.getDzial().compareTo(tagDb.getDzial()) == 0;
            cmpUzytkownik = tagData.getImieNazwiskoStr().compareTo(tagDb.getImieNazwiskoStr()) == 0;
            cmpWlasciciel = tagData.getWlasciciel().compareTo(tagDb.getWlasciciel()) == 0;
            StanKasacjiStrDb = tagDb.getStanKasacjiStr(ctx);
            PowodKasacjiStrDb = tagDb.getPowodKasacjiStr(ctx);
            // The database texts shown come from the display getters, while the flags above come
            // from the raw values.
            NazwaProdStrDb = tagDb.getNazwaProdStr();
            NrSeryjnyStrDb = tagDb.getNrSeryjny();
            DateProdStrDb = tagDb.getDateProdStr();
            DateWydStrDb = tagDb.getDateWydStr();
            DatePrzegStrDb = tagDb.getDatePrzegStr();
            DzialStrDb = tagDb.getDzialStr();
            UzytkownikStrDb = tagDb.getImieNazwiskoStr();
            WlascicielStrDb = tagDb.getWlascicielStr();
        }

        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_stan), tagData.getStanKasacjiStr(ctx),
            StanKasacjiStrDb, cmpStanKasacji));
        // When PowodKasacji matches, the row appears only for a tag that is not CzySprawny, and it
        // has no database column. A mismatch always shows the row with both values, marked as
        // different.
        if (cmpPowodKasacji)
        {
            if (!tagData.getCzySprawny())
            {
                ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_powod_kas_napr), tagData.getPowodKasacjiStr(ctx)));
            }
        }
        else
        {
            ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_powod_kas_napr), tagData.getPowodKasacjiStr(ctx),
                PowodKasacjiStrDb, false));
        }
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_nazwa_prod), tagData.getNazwaProdStr(),
            NazwaProdStrDb, cmpNazwaProd));
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_nr_seryjny), tagData.getNrSeryjnyStr(),
            NrSeryjnyStrDb, cmpNrSeryjny));
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_data_prod), tagData.getDateProdStr(),
            DateProdStrDb, cmpDateProd));
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_data_wyd_uz), tagData.getDateWydStr(),
            DateWydStrDb, cmpDateWyd));
        // The opposite rule from PowodKasacji: a matching DatePrzeg row appears only for a
        // CzySprawny tag, and a mismatch is always shown.
        if (cmpDatePrzeg)
        {
            if (tagData.getCzySprawny())
            {
                ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_data_nast_przeg), tagData.getDatePrzegStr()));
            }
        }
        else
        {
            ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_data_nast_przeg), tagData.getDatePrzegStr(),
                DatePrzegStrDb, false));
        }
        // Certificate rows carry no database comparison. Their data type, from CertTypeToDataType,
        // decides whether a click starts a download.
        if (tagData.CzyCert1())
        {
            ctagInfo.add(new TagInfoRow(certPrefix + tagData.getNazwaCert1(), Integer.toString(tagData.getCertId1()),
                TagData.CertTypeToDataType(tagData.getCertType1())));
        }
        if (tagData.CzyCert2())
        {
            ctagInfo.add(new TagInfoRow(certPrefix + tagData.getNazwaCert2(), Integer.toString(tagData.getCertId2()),
                TagData.CertTypeToDataType(tagData.getCertType2())));
        }
        if (tagData.CzyCert3())
        {
            ctagInfo.add(new TagInfoRow(certPrefix + tagData.getNazwaCert3(), Integer.toString(tagData.getCertId3()),
                TagData.CertTypeToDataType(tagData.getCertType3())));
        }
        if (tagData.CzyCert4())
        {
            ctagInfo.add(new TagInfoRow(certPrefix + tagData.getNazwaCert4(), Integer.toString(tagData.getCertId4()),
                TagData.CertTypeToDataType(tagData.getCertType4())));
        }
        if (tagData.CzyCert5())
        {
            ctagInfo.add(new TagInfoRow(certPrefix + tagData.getNazwaCert5(), Integer.toString(tagData.getCertId5()),
                TagData.CertTypeToDataType(tagData.getCertType5())));
        }
        // The last three rows compare Dzial, the combined first name and surname, and Wlasciciel.
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_dzial), tagData.getDzialStr(),
            DzialStrDb, cmpDzial));
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_uzytkownik), tagData.getImieNazwiskoStr(),
            UzytkownikStrDb, cmpUzytkownik));
        ctagInfo.add(new TagInfoRow(ctx.getString(R.string.str_wlasciciel), tagData.getWlascicielStr(),
            WlascicielStrDb, cmpWlasciciel));

        return ctagInfo;
    }

    //#endregion

    //#region ___ Http Methods ___

    public void StartPostCertUrl(View view, String sCertId, TagInfoRow.enDataType dataType)
    {
        // Stops any earlier request and resets the overlay before starting a new one.
        CancelPostCertUrl();
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rl.setVisibility(View.VISIBLE);
        // The task gets the activity from the context of the clicked view.
        HttpCertUrlTask.Execute((Activity)view.getContext(), sCertId, dataType);
    }

    public void CancelPostCertUrl()
    {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        rl.setVisibility(View.GONE);
        // Hides the progress overlay and also stops the HTTP task.
        HttpCertUrlTask.Stop();
    }

    public void EndPostCertUrl()
    {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_progress_tag_info);
        // Only hides the overlay; unlike CancelPostCertUrl, it does not stop the task.
        rl.setVisibility(View.GONE);
    }

    //#endregion

    //#region ___ NfcTask ___

    @Override
    protected void onNewIntent(Intent intent)
    {
        // In write mode the tag receives a fresh TagData that carries only the user's first name
        // and surname from the preferences.
        if (aktTp == enAktType.WRITE_NA_WLASNOSC)
        {
            TagData tagData = new TagData();
            tagData.setImie(PrefAdp.getUserImie(this));
            tagData.setNazwisko(PrefAdp.getUserNazwisko(this));
            NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.WRITE_NA_WLASNOSC, tagData);
        }
        else
        {
            ErrorMsg er = NFCRWTask.Execute(this, intent, NFCRWTask.RW_TYPE.READ_ONLY, null);
            // A non-OK code from starting the read is shown at once as an error dialog.
            if (er.ErrCode != ErrorMsg.enErrCode.ERR_OK)
                MyDlg.ShowErrorDlg(this, er.Message);
        }
    }

    public void ScanTagReadEnd(TagData tagData)
    {
        // An error result skips every database change and leaves the layout and aktTp as they
        // were.
        if (tagData.IsError())
        {
            MyDlg.ShowErrorDlg(this, tagData.getExcepstionMessage());
        }
        else
        {
            if (aktTp == enAktType.WRITE_NA_WLASNOSC)
            {
                // The earlier CzyAkt value must be read before SetNaWlasnosc overwrites it. If the
                // record was already pending update, the automatic upload is skipped and manual
                // sync is requested. A tag that is not in the database counts as not pending.
                TagData tagDbPrev = dbm.SelectTag(tagData.getTagsId());
                Boolean CzyPrevAkt = tagDbPrev != null && tagDbPrev.getCzyAkt();
                // One timestamp is used for both DateAkt and DateNaWlas, so the two dates are
                // equal.
                MyDate dateNow = new MyDate();
                tagData.DateAkt.setDate(dateNow);
                tagData.DateNaWlas.setDate(dateNow);
                // Marks the written record as pending update, which is the flag the check above
                // reads on the next write.
                tagData.setCzyAkt(true);
                tagData.setCzyScan(true);
                dbm.SetNaWlasnosc(tagData);
                // Write mode covers a single tag; later tags are only read until the button is
                // pressed again.
                aktTp = enAktType.WRITE_NONE;

                if (CzyPrevAkt)
                    MyDlg.ShowInfoDlg(this, getString(R.string.msg_reczna_sych_niezb));
                else
                    HttpNaWlasnoscTask.Execute(this, tagData.getTagsId());
            }
            else
            {
                tagData.setCzyScan(true);
                // The scan flag is stored only when IsExistsTags is true; otherwise the scan is
                // shown but not recorded.
                if (dbm.IsExistsTags())
                    dbm.SetCzyScan(tagData);
                //Zapamiętanie wartości do ew. przejścia do intentu PrzegladAct
                ScanTagId = tagData.getTagsId();
                StanKasacji = tagData.getStanKasacji();
                PowodKasacji = tagData.getPowodKasacji();
                Imie = tagData.getImie();
                Nazwisko = tagData.getNazwisko();

                // Same copy as in KopiujCert, applied to the freshly read data.
                TagData tagDb = dbm.SelectTag(ScanTagId);
                if (tagDb != null)
                {//Przypisanie ID certyfikatów z bazy do tagData. Certyfikaty nie są danymi z chipa.
                    tagData.setCertId1(tagDb.getCertId1());
                    tagData.setCertId2(tagDb.getCertId2());
                    tagData.setCertId3(tagDb.getCertId3());
                    tagData.setCertId4(tagDb.getCertId4());
                    tagData.setCertId5(tagDb.getCertId5());
                    tagData.setNazwaCert1(tagDb.getNazwaCert1());
                    tagData.setNazwaCert2(tagDb.getNazwaCert2());
                    tagData.setNazwaCert3(tagDb.getNazwaCert3());
                    tagData.setNazwaCert4(tagDb.getNazwaCert4());
                    tagData.setNazwaCert5(tagDb.getNazwaCert5());
                    tagData.setCertType1(tagDb.getCertType1Db());
                    tagData.setCertType2(tagDb.getCertType2Db());
                    tagData.setCertType3(tagDb.getCertType3Db());
                    tagData.setCertType4(tagDb.getCertType4Db());
                    tagData.setCertType5(tagDb.getCertType5Db());
                }
            }
            // UstawDane merges the certificate data again, from the record of the tag just read or
            // written.
            UstawLayouts(enActState.AFTER_READ);
            UstawDane(tagData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, such as the login one, and cancelled results are only passed to the
        // superclass.
        if (requestCode == ID_PRZEGLAD_AKT && resultCode == Activity.RESULT_OK)
        {
            backFromPrzegladAct = true;
            // StanKasacji takes the returned state, so the next PrzegladActivity start carries it.
            // ScanTagId and the names stay as they were after the last read.
            tagDataNew = data.getParcelableExtra("tagData");
            StanKasacji = tagDataNew.getStanKasacji();
        }
    }

    //#endregion

    //#region ___ Handlers ___

    final View.OnClickListener hbtNaWlasnosc = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Activity act = (Activity)v.getContext();

            // A user who is not logged in is sent to LoginActivity instead, and write mode is not
            // armed.
            if (CzyZalogowany())
            {
                String Imie = PrefAdp.getUserImie(act);
                String Nazwisko = PrefAdp.getUserNazwisko(act);
                // Blocks when the first name or the surname is missing.
                if (TextUtils.isEmpty(Imie) || TextUtils.isEmpty(Nazwisko))
                {
                    MyDlg.ShowErrorDlg(act, act.getString(R.string.msg_brak_danych_user));
                }
                else
                {
                    // Shows the scan prompt again and arms write mode, so onNewIntent writes the
                    // next tag instead of reading it.
                    UstawLayouts(enActState.BEFORE_READ);
                    aktTp = enAktType.WRITE_NA_WLASNOSC;
                }
            }
            else
            {
                Intent intent = new Intent(act, LoginActivity.class);
                // Wynik logowania nie jest tu obslugiwany: po zalogowaniu uzytkownik naciska
                // przycisk jeszcze raz.
                startActivityForResult(intent, MyLib.ACT_RES_LOGIN);
            }
        }
    };

    final View.OnClickListener hbtPrzegladDane = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The extras are the values saved by the last plain read in ScanTagReadEnd.
            Intent i = new Intent(v.getContext(), PrzegladActivity.class);
            i.putExtra("ScanTagId", ScanTagId);
            i.putExtra("StanKasacji", StanKasacji);
            i.putExtra("PowodKasacji", PowodKasacji);
            i.putExtra("Imie", Imie);
            i.putExtra("Nazwisko", Nazwisko);

            startActivityForResult(i, ID_PRZEGLAD_AKT);
            // Keeps the info panel behind PrzegladActivity. The list is drawn again only when that
            // activity returns RESULT_OK.
            UstawLayouts(enActState.AFTER_READ);
        }
    };

    /**
     * Only returns to the scan prompt. aktTp is not changed, so write mode stays armed if it was.
     */
    final View.OnClickListener hbtScanNext = v -> UstawLayouts(enActState.BEFORE_READ);

    final AdapterView.OnItemClickListener ListViewInfoListener = (parent, view, position, id) ->
    {
        // The item is one of the rows built by UstawWiersze.
        TagInfoRow tagInfo = (TagInfoRow)parent.getItemAtPosition(position);

        // A download starts only for PDF or IMG rows whose czyEventClick is set. Any other click
        // hides the overlay and stops a running download.
        if ((tagInfo.dataType.equals(TagInfoRow.enDataType.PDF) || tagInfo.dataType.equals(TagInfoRow.enDataType.IMG)) && tagInfo.czyEventClick)
            StartPostCertUrl(view, tagInfo.RowDaneTag, tagInfo.dataType);
        else
            CancelPostCertUrl();
    };

    //#endregion
}
