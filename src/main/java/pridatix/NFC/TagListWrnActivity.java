/*
 * Lets the user mark which tags, out of a list passed in the tagsData extra, should still be
 * force-updated. Tapping a row toggles its CzyForceUpd flag and redraws the list. The confirm
 * button clears CzyAkt in the database for every tag left unmarked and then returns RESULT_OK.
 */
package pridatix.NFC;

import Adapters.TagListWrnAdp;

import ZenbeVio.DbManager;

import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class TagListWrnActivity extends Activity
{
    DbManager dbm;
    ListView lvTags;
    TagListWrnAdp adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list_wrn);
        Init();
        UstawEvents();
    }

    //--- Events ---
    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            TagData tagData = (TagData) parent.getItemAtPosition(position);
            // The flag is changed on the TagData object the list returns, and notifyDataSetChanged
            // makes the row show its new state.
            tagData.setCzyForceUpd(!tagData.getCzyForceUpd());
            adapter.notifyDataSetChanged();
        }
    };

    final View.OnClickListener hbtGetDaneClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Marked tags keep their database state; each unmarked tag is cleared by its TagsId.
            for (int i = 0; i < adapter.getCount() ; i++)
            {
                if (!adapter.getItem(i).getCzyForceUpd())
                    dbm.ClearCzyAkt(adapter.getItem(i).getTagsId());
            }
            Intent resultData = new Intent();
            resultData.putExtra("valueName", "valueData");
            setResult(RESULT_OK, resultData);
            finish();
        }
    };

    //--- Inicjalizacje Events Controls - end ---
    public void Init()
    {
        dbm = new DbManager(this);

        Intent intent = getIntent();
        // tagsData must be a parcelable TagData list in the starting intent's extras.
        ArrayList<TagData> ctagData = intent.getExtras().getParcelableArrayList("tagsData");

        adapter = new TagListWrnAdp(this, ctagData);
        lvTags = (ListView)findViewById(R.id.lv_tag_wrn);
        lvTags.setAdapter(adapter);
        lvTags.setOnItemClickListener(listener);
    }

    private void UstawEvents()
    {
        Button btGetDane = (Button)findViewById(R.id.bt_GetDaneWrn);
        btGetDane.setOnClickListener(hbtGetDaneClick);
    }
}
