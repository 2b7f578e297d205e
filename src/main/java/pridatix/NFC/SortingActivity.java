/*
 * Lets the user choose the tag sort order. The list is built from the sort id saved in PrefAdp,
 * and tapping a row saves that row's id, rebuilds the list from it and closes the screen.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.TagSortAdp;

import Items.TagSortRow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class SortingActivity extends BaseLoginAct {
    ListView lvSortOptions;
    TagSortAdp adapter;

    //#region ___ Activity Methods ___

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting);
        Init();
    }

    //#endregion

    //#region ___ Init Methods ___

    public void Init() {
        // The list is built from the saved id, so it is rebuilt whenever that id changes.
        ArrayList<TagSortRow> csortOptions = TagSortRow.CreateTagSortList(PrefAdp.getTagSortId(this));
        adapter = new TagSortAdp(this, csortOptions);

        lvSortOptions = (ListView) findViewById(R.id.lv_sort_options);
        lvSortOptions.setAdapter(adapter);
        lvSortOptions.setOnItemClickListener(listener);
    }

    //#endregion

    //#region ___ Handlers ___

    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            TagSortRow sortData = (TagSortRow)parent.getItemAtPosition(position);
            // The id is saved before the list is rebuilt, so the rebuilt list comes from the new
            // choice.
            PrefAdp.setTagSortId((Activity)view.getContext(), sortData.Id);
            ArrayList<TagSortRow> csortOptions = TagSortRow.CreateTagSortList(PrefAdp.getTagSortId((Activity)view.getContext()));
            adapter.Update(csortOptions);

            // No result intent is set; the saved preference is the only outcome of the choice.
            SortingActivity.this.finish();
        }
    };

    //#endregion
}
