/*
 * Asks the server for the document address tied to a certificate id and opens it in PDFActivity.
 * Execute runs doInBackground on a new thread, which posts the id as JSON to /PostCertUrl and
 * wraps either the reply or an error message in a DataStrObject. onPostExecute then runs on the UI
 * thread: it first tells the calling activity to hide its progress overlay, then shows the error
 * or parses the reply. The started thread is kept in the inherited static thread field.
 */
package pridatix.NFC.Lib;

import Items.DataStrObject;
import Items.TagInfoRow;

import android.app.Activity;
import android.content.Intent;

import pridatix.NFC.InwentTagActivity;
import pridatix.NFC.PDFActivity;
import pridatix.NFC.R;
import pridatix.NFC.ScanTagActivity;
import pridatix.NFC.TagListViewActivity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCertUrlTask extends MyTask
{
    final Activity act;

    /**
     * Returns as soon as the thread has started, and its reference replaces whatever the static
     * thread field held before. The result arrives later through onPostExecute, run on act's UI
     * thread.
     */
    public static void Execute(Activity act, final String sCertId, final TagInfoRow.enDataType dataType)
    {
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final HttpCertUrlTask task = new HttpCertUrlTask(act);
                final DataStrObject data = task.doInBackground(sCertId);
                // The network call stays off the UI thread, but dialogs and startActivity must run
                // on it, so the result is handed back here.
                act.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        task.onPostExecute(data, dataType);
                    }
                });
            }
        });
        thread.start();
    }

    private HttpCertUrlTask(Activity act)
    {
        this.act = act;
    }

    private DataStrObject doInBackground(String sCertId)
    {
        String result;
        try
        {
            // A JSONException is reported with msg_blad_dekod_danych and any other exception with
            // msg_server_connection. In both cases Data is null and onPostExecute shows an error
            // dialog.
            InputStream inputStream = MyLib.SendHttpPost("/PostCertUrl", CertUrlToServer(sCertId).toString());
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

    private void onPostExecute(DataStrObject data, TagInfoRow.enDataType dataType)
    {
        // The three activity types that can start this task get EndPostCertUrl before any dialog
        // is shown, so their overlay is hidden even when the request fails. An activity of any
        // other type gets no such call.
        if (act instanceof ScanTagActivity)
            ((ScanTagActivity)act).EndPostCertUrl();
        if (act instanceof TagListViewActivity)
            ((TagListViewActivity)act).EndPostCertUrl();
        if (act instanceof InwentTagActivity)
            ((InwentTagActivity)act).EndPostCertUrl();

        if (data.ErrorMessage != null)
            MyDlg.ShowErrorDlg(act, data.ErrorMessage, data.e);
        else
        {
            try
            {
                CertUrlFromServer(data.Data, dataType);
            }
            catch (JSONException e)
            {
                MyDlg.ShowErrorDlg(act, R.string.msg_blad_dekod_danych, e);
            }
            catch (Exception e)
            {
                MyDlg.ShowErrorDlg(act, R.string.msg_blad_odczytu_danych, e);
            }
        }
    }

    private JSONObject CertUrlToServer(String CertId)
            throws JSONException, IllegalStateException
    {
        JSONObject JsonData = new JSONObject();

        JsonData.put("CertId", CertId);
        return JsonData;
    }

    private void CertUrlFromServer(String Data, TagInfoRow.enDataType dataType)
            throws JSONException
    {

        // The reply must be a JSON object with a CertUrl string. A missing key throws
        // JSONException, which onPostExecute turns into an error dialog. An empty CertUrl shows
        // msg_brak_pliku instead of opening PDFActivity; otherwise dataType travels along as the
        // DataType extra.
        JSONObject jsCertUrl = new JSONObject(Data);
        String CertUrl = jsCertUrl.getString("CertUrl");
        if (!CertUrl.isEmpty())
        {
            Intent intent = new Intent(act, PDFActivity.class);
            intent.putExtra("CertUrl", CertUrl);
            intent.putExtra("DataType", dataType);
            act.startActivity(intent);
        }
        else
            MyDlg.ShowInfoDlg(act, R.string.msg_brak_pliku);
    }
}
