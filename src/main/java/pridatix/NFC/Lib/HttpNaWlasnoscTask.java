/*
 * Sends one tag's data, along with the version number, certificate and language, to
 * /PostNaWlasnosc. On success it clears that tag's pending flags in the local database. Execute
 * runs doInBackground on a new thread and onPostExecute on the UI thread. The reply is read with a
 * reader of its own rather than MyLib's. That reader checks for thread interruption between
 * chunks, so interrupting the thread mid-read ends with a MyException.
 */
package pridatix.NFC.Lib;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import ZenbeVio.DbManager;

import Items.DataStrObject;
import Items.TagData;

import android.app.Activity;

import pridatix.NFC.App;
import pridatix.NFC.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpNaWlasnoscTask extends MyTask
{
    final Activity act;
    final DbManager dbm;
    final int TagId;

    public static void Execute(Activity act, int TagId)
    {
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final HttpNaWlasnoscTask task = new HttpNaWlasnoscTask(act, TagId);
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

    private HttpNaWlasnoscTask(Activity act, int TagId)
    {
        this.act = act;
        dbm = new DbManager(act);
        this.TagId = TagId;
    }

    private DataStrObject doInBackground()
    {
        String result = "";
        try
        {
            InputStream inputStream = MyLib.SendHttpPost("/PostNaWlasnosc", TagToServer().toString());
            // A null stream leaves result empty, and it is still returned as a normal reply.
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
        }
        catch (MyException e0)
        {
            return new DataStrObject(null, "", e0);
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

    private void onPostExecute(DataStrObject data)
    {
        // Any error produces the info dialog msg_dane_zaktualizowane_tylko_tag rather than an
        // error dialog. The CzyAkt and DataNaWlas flags are cleared only after a successful send,
        // so a tag whose send failed keeps them.
        if (data.ErrorMessage != null)
            MyDlg.ShowInfoDlg(act, R.string.msg_dane_zaktualizowane_tylko_tag);
        else
        {
            MyToast.Show(act, R.string.msg_dane_zaktualizowane);
            dbm.ClearCzyAkt(TagId);
            dbm.ClearDataNaWlas(TagId);
        }
    }

    private JSONObject TagToServer()
            throws JSONException
    {
        JSONObject JsonData = new JSONObject();

        // TagReq is added only when the database holds tags; otherwise the body carries just
        // NrWersji, Cert and Lang. Lang is the configured tag language for a root supervisor and
        // the device locale's language code for everyone else.
        if (dbm.IsExistsTags())
        {
            TagData tagData = dbm.SelectTag(TagId);
            JsonData.put("TagReq", tagData.ToSendNaWlasnoscFormat());
        }
        JsonData.put("NrWersji", PrefAdp.getNrWersji(act));
        JsonData.put("Cert", PrefAdp.getCertyfikat(act));
        if (App.CzyNadzorRoot())
            JsonData.put("Lang", PrefDefAdp.getTagLanguage(act));
        else
            JsonData.put("Lang", Locale.getDefault().getLanguage());
        return JsonData;
    }

    private String convertInputStreamToString(InputStream inputStream)
            throws Exception
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buf = new char[1000];
        StringBuilder result = new StringBuilder();
        int c;
        try
        {
            // read returns -1 at the end of the stream, which ends the loop. Thread.interrupted
            // also clears the thread's interrupted flag on each check. The stream is closed in
            // finally even when MyException is thrown, and the text is trimmed before it is
            // returned.
            while ((c = bufferedReader.read(buf)) > 0)
            {
                if (Thread.interrupted())
                    throw new MyException(act, R.string.exc_blad_synchronizacji);

                result.append(String.valueOf(buf, 0, c));
            }
        }
        finally
        {
            inputStream.close();
        }
        return result.toString().trim();
    }
}
