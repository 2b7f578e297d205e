/*
 * Lists the stored Inwent records and opens InwentActivity for the tapped one. Init stops with a
 * finishing error dialog when DbManager reports no tags; otherwise it fills the list from
 * SelectInwents. The list is reloaded from the database when InwentActivity returns with a delete
 * or update result code.
 */
package pridatix.NFC;

import Adapters.InwentListAdp;

import ZenbeVio.DbManager;

import Items.Inwent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

import java.util.ArrayList;

public class InwentListActivity extends BaseLoginAct {


    DbManager dbm;
    ListView lvInwent;
    /**
     * Set only in Init, after the tag check passes; onActivityResult feeds it a fresh query.
     */
    InwentListAdp adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_list);

        Init();
    }


    public void Init() {
        // fatal error, gdy nie ma danych
        dbm = new DbManager(this);
        if (!dbm.IsExistsTags()) {
            MyDlg.ShowErrorDlg(this, R.string.msg_brak_danych_synchronizuj, MyLib.enCzyFinish.DO_FINISH);
            return;
        }


        ArrayList<Inwent> cInwent = dbm.SelectInwents(this);
        adapter = new InwentListAdp(this, cInwent);
        lvInwent = (ListView)findViewById(R.id.lv_inwent);
        lvInwent.setAdapter(adapter);

        lvInwent.setOnItemClickListener(listener);
    }


    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Inwent inw = (Inwent) parent.getItemAtPosition(position);

            Intent intent = new Intent(view.getContext(), InwentActivity.class);
            intent.putExtra("InwentId", inw.getInwentId());
            // The literal 3 is the same one checked in onActivityResult, so the two must change
            // together.
            startActivityForResult(intent, 3);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            // InwentActivity: usunieta albo po powrocie z listy tagow - przeladowanie listy
            if (resultCode == MyLib.ACT_COD_DELETE || resultCode == MyLib.ACT_COD_UPDATE) {
                // Reloads the whole list from the database rather than patching single rows, so
                // deletions and closed records both show.
                adapter.Update(dbm.SelectInwents(this));
            }
        }
    }
}
