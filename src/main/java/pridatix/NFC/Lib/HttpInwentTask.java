/*
 * Uploads one stored inventory, together with its tags, to the server's /PostInwent endpoint.
 * Execute creates the task on a new thread. doInBackground reads the inventory and its tag list
 * from the local database through DbManager, turns them into JSON and posts it. onPostExecute runs
 * on the UI thread and only reports a failure as a toast; a successful reply is never read.
 */
package pridatix.NFC.Lib;

import ZenbeVio.DbManager;

import Items.DataStrObject;
import Items.Inwent;
import Items.TagData;

import android.app.Activity;
import android.widget.ProgressBar;

import pridatix.NFC.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInwentTask extends MyTask
{
    final Activity act;
    final ProgressBar progress;
    final long InwentId;
    final DbManager dbm;

    public static void Execute(Activity act, ProgressBar progress, long InwentId)
    {
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final HttpInwentTask task = new HttpInwentTask(act, progress, InwentId);

                final DataStrObject data = task.doInBackground();
                act.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        task.onPostExecute(data);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * The constructor is public, unlike those of the other tasks, and the DbManager it opens is
     * used from the worker thread during doInBackground.
     */
    public HttpInwentTask(Activity act, ProgressBar progress, long InwentId)
    {
        this.act = act;
        this.progress = progress;
        this.InwentId = InwentId;
        dbm = new DbManager(act);
    }

    private DataStrObject doInBackground()
    {
        String result;
        try
        {
            InputStream inputStream = MyLib.SendHttpPost("/PostInwent", UpdateInwentServer().toString());
            result = MyLib.convertInputStreamToString(inputStream);
        }
        catch (JSONException e1)
        {
            return new DataStrObject(null, act.getString(R.string.msg_blad_dekod_danych), e1);
        }
        catch (Exception e2)
        {
            return new DataStrObject(null, act.getString(R.string.msg_server_connection), e2);
        }
        return new DataStrObject(result);
    }

    /**
     * Success is silent. Only an error message is shown, as a toast rather than a dialog.
     */
    private void onPostExecute(DataStrObject data)
    {
        if (data.ErrorMessage != null)
            MyToast.Show(act, data.ErrorMessage);
    }

    //==== Send To Server ====
    private JSONObject UpdateInwentServer() throws JSONException, IllegalStateException
    {
        // Dates are sent as the millisecond values from getDateBegMil and getDateEndMil. Each tag
        // is added in the order SelectTagsInwent returns it, using its ToSendInwentFormat form. An
        // inventory with no tags sends an empty Tags array.
        Inwent inw = dbm.SelectInwent(InwentId);
        ArrayList<TagData> ctagData = dbm.SelectTagsInwent(InwentId);

        JSONObject JsonInwent = new JSONObject();

        JsonInwent.put("Name", inw.getNazwa());
        JsonInwent.put("DataBeg", inw.getDateBegMil());
        JsonInwent.put("DataEnd", inw.getDateEndMil());

        JSONArray JsonTagsArray = new JSONArray();
        for (TagData tagData : ctagData)
        {
            JsonTagsArray.put(tagData.ToSendInwentFormat());
        }
        JsonInwent.put("Tags", JsonTagsArray);

        return JsonInwent;
    }
}
