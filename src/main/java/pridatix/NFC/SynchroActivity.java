/*
 * Lets the user pick a tag period and, for admin or distributor-supervisor users, a supervised
 * company, then starts an HTTP synchronization with those choices. onCreate must create the
 * DbManager before UstawControls, because both spinners are filled from it, and only then does
 * UstawEvents attach the listeners. Changing either spinner clears the progress display. The
 * button runs SynchroTask, which checks connectivity, saves the chosen period and passes the
 * progress views to HttpSynchroTask. onActivityResult either repeats the sync with the force flag
 * or closes the screen, and it reloads the spinners after a login.
 */
package pridatix.NFC;

import Adapters.INrListaFormat;
import Adapters.NrListAdp;
import Adapters.PrefAdp;
import Adapters.TagsOkresAdp;

import ZenbeVio.DbManager;

import Items.NrList;
import Items.TagsOkres;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import pridatix.NFC.Lib.HttpSynchroTask;
import pridatix.NFC.Lib.HttpSynchroTask.enSynchFlag;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

import java.util.ArrayList;

public class SynchroActivity extends BaseLoginAct {
    Activity act;
    DbManager dbm;
    private Spinner spTagsOkres;
    private Spinner spFirmyNadzor;
    /**
     * Both progress bars are public and are passed to HttpSynchroTask.Execute together with
     * tvSynchroStan. ResetProgress hides pbSynchroConn and sets pbSynchro back to zero.
     */
    public ProgressBar pbSynchro;
    public ProgressBar pbSynchroConn;
    private TextView tvSynchroStan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchro);
        act = this;
        // This must come before UstawControls, because both spinner setups query the database
        // through it.
        dbm = new DbManager(this);
        UstawControls();
        UstawEvents();
    }

    public void UstawControls() {
        spTagsOkres = (Spinner) findViewById(R.id.sp_tagsOkres);
        spFirmyNadzor = (Spinner) findViewById(R.id.sp_firmyNadzor);
        pbSynchro = (ProgressBar) findViewById(R.id.pb_synchro);
        pbSynchroConn = (ProgressBar) findViewById(R.id.pb_conn_synchro);
        tvSynchroStan = ((TextView) findViewById(R.id.tv_synchro_stan));
        // This is the same prompt text that ResetProgress restores.
        tvSynchroStan.setText(R.string.txt_nacisnij_synchro);

        UstawTagsOkres();
        UstawFirmaNadzor();
    }

    private void UstawEvents() {
        Button btGetDane = ((Button) findViewById(R.id.bt_GetDaneSynch));
        btGetDane.setOnClickListener(hbtGetDaneClick);
        spFirmyNadzor.setOnItemSelectedListener(hspFirmyNadzorChange);
        spTagsOkres.setOnItemSelectedListener(hstTagsOkresChange);
    }

    public void UstawTagsOkres() {
        TagsOkresAdp adp = new TagsOkresAdp(this, R.layout.simple_spinner_item_left, dbm.SelectTagsOkresy(this));
        spTagsOkres.setAdapter(adp);
        // The saved entry is found by building a TagsOkres from the day count that SynchroTask
        // last stored.
        spTagsOkres.setSelection(adp.getPosition(new TagsOkres(PrefAdp.getTagsOkresLiDni(this))));
        spTagsOkres.setVisibility(View.VISIBLE);
    }

    public void UstawFirmaNadzor() {
        Spinner spFirmaNadzor = (Spinner) findViewById(R.id.sp_firmyNadzor);
        // If a permitted user has no companies, the spinner gets no adapter. getSelectedItem then
        // stays null and SynchroTask sends -1.
        if ((App.CzyAdmin() || App.CzyNadzorDystrybutor())) {
            if (dbm.IsExistsFirmy()) {
                NrListAdp<Integer> adp = new NrListAdp<>(this, R.layout.simple_spinner_item_left, dbm.SelectFirmyNadzor(), new NrListaFormat());
                spFirmaNadzor.setAdapter(adp);
                // The company stored in preferences is preselected by building an NrList from its
                // saved id.
                spFirmaNadzor.setSelection(adp.getPosition(new NrList<>(PrefAdp.getFirmaNadzorSelId(this))));
                spFirmaNadzor.setVisibility(View.VISIBLE);
            }
        } else
            spFirmaNadzor.setVisibility(View.GONE);
    }

    private void ResetProgress() {
        pbSynchroConn.setVisibility(View.INVISIBLE);
        pbSynchro.setProgress(0);
        tvSynchroStan.setText(R.string.txt_nacisnij_synchro);
    }

    /**
     * The clicked view's context serves as the Activity. A click uses the plain update flag; the
     * force flag is used only from onActivityResult.
     */
    final View.OnClickListener hbtGetDaneClick = v ->
            SynchroTask((Activity) v.getContext(), enSynchFlag.SYNCH_UPDATE);

    final AdapterView.OnItemSelectedListener hspFirmyNadzorChange = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // A new selection means the shown progress no longer matches the next sync's
            // parameters.
            ResetProgress();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    final AdapterView.OnItemSelectedListener hstTagsOkresChange = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ResetProgress();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void SynchroTask(Activity act, enSynchFlag SynchFlag) {
        // With no connection, an info dialog is shown and nothing is saved or started.
        if (!MyLib.IsHttpConnected(this)) {
            MyDlg.ShowInfoDlg(act, R.string.msg_udostepnij_internet);
            return;
        }

        int firmaNadzorSelId = -1;
        if ((App.CzyAdmin() || App.CzyNadzorDystrybutor()) && spFirmyNadzor.getSelectedItem() != null) {
            Spinner spFirmaNadzor = (Spinner) findViewById(R.id.sp_firmyNadzor);
            // Only admin or distributor-supervisor users with a company in the spinner get a real
            // company id; everyone else sends -1. The spinner holds NrList<Integer> items, which
            // UstawFirmaNadzor sets only when companies exist.
            firmaNadzorSelId = ((NrList<Integer>) spFirmaNadzor.getSelectedItem()).getId();
            // When the selected company differs from the saved one, the stored tag-list focus id
            // is cleared. The new company id is not written here.
            if (PrefAdp.getFirmaNadzorSelId(this) != ((NrList<Integer>) spFirmaNadzor.getSelectedItem()).getId())
                PrefAdp.clearTagListFocusId(this);
        }

        Spinner spTagsOkres = (Spinner) findViewById(R.id.sp_tagsOkres);
        // This assumes the period spinner has a selected item. The day count is stored so that
        // UstawTagsOkres preselects the same period next time.
        int TagsOkresLiDni = ((TagsOkres) spTagsOkres.getSelectedItem()).getLiDni();
        PrefAdp.setTagsOkresLiDni(this, TagsOkresLiDni);

        // The display is reset before Execute so the task starts from zero progress and the prompt
        // text.
        ResetProgress();
        HttpSynchroTask.Execute(act, pbSynchro, pbSynchroConn, tvSynchroStan, SynchFlag, firmaNadzorSelId, TagsOkresLiDni);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Po TagListWrnActivity: przy sukcesie synchronizacja jeszcze raz z flaga wymuszenia; inny
        // wynik zamyka ekran.
        if (requestCode == MyLib.ACT_RES_HTTP_SYNCHRO_TASK) {
            if (resultCode == RESULT_OK)
                SynchroTask(this, enSynchFlag.SYNCH_UPDATE_FORCE);
            else
                finish();
        }
        // Po zalogowaniu oba spinnery od nowa z bazy, bo ich listy mogly sie zmienic.
        if (requestCode == MyLib.ACT_RES_LOGIN) {
            if (resultCode == RESULT_OK) {
                UstawTagsOkres();
                UstawFirmaNadzor();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Formats the items of the company spinner.
     */
    private static class NrListaFormat implements INrListaFormat<Integer> {

        public void FormatListItem(Context ctx, TextView spItem, ArrayList<NrList<Integer>> values, int position) {
            // The item whose id equals the user's own company id from preferences is shown in
            // blue. Other items keep the layout's text color.
            if (values.get(position).getId() == PrefAdp.getFirmaId((Activity) ctx))
                spItem.setTextColor(Color.BLUE);
        }

    }
}
