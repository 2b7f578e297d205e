/*
 * Checks the server for a newer app version. The worker thread posts VersionName and VersionCode
 * and returns the raw reply. onPostExecute then runs on the UI thread, stores the check date and
 * the advertised version name and code in preferences, and calls UstawUpdateUrl when UpdateUrl is
 * non-empty and the activity is a MainActivity. Failures at any stage are silent.
 */
package pridatix.NFC.Lib;

import Adapters.PrefAdp;

import Items.DataStrObject;

import android.app.Activity;

import pridatix.NFC.MainActivity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateUrlTask extends MyTask {
	final Activity act;
	
	public static void Execute(final Activity act) {
        thread = new Thread(new Runnable() {
            // This method executes in a background thread
            // and loads in the background
            @Override
            public void run() {
                final HttpUpdateUrlTask task = new HttpUpdateUrlTask(act);
                final DataStrObject data = task.doInBackground();
                // This is submitted to the UI Thread to update the UI
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(data);
                    }
                });
            }
        });
        thread.start();
	}
	
	public HttpUpdateUrlTask(Activity act) {
		this.act=act;
	}
	

    /**
     * Any failure yields a null payload, which onPostExecute treats as nothing to do.
     */
    private DataStrObject doInBackground() {
    	try {
    		InputStream inputStream = MyLib.SendHttpPost("/PostUpdateUrl",UpdateUrlToServer().toString());
    		return new DataStrObject(MyLib.convertInputStreamToString(inputStream));
    	} catch(Exception e) { return new DataStrObject(null); }
    }

    private void onPostExecute(DataStrObject data) {
    	if (data.Data==null) return;
    	try {
    		// Parse errors are swallowed, so a bad reply leaves the screen unchanged.
    		UpdateUrlFromServer(data.Data);
    	} catch(Exception e) { }
    }
    

    private JSONObject UpdateUrlToServer() throws JSONException, IllegalStateException{
        JSONObject JsonData = new JSONObject();
        JsonData.put("VersionName",MyLib.GetVersionName(act));
        JsonData.put("VersionCode",MyLib.GetVersionCode(act));
        return JsonData;
    }
    
    private void UpdateUrlFromServer(String Data) throws JSONException {
    	JSONObject jsUpdateUrl = new JSONObject(Data);
        String  UpdateUrl = jsUpdateUrl.getString("UpdateUrl");
        String  VersionNameNew = jsUpdateUrl.getString("VersionNameNew");
        int  VersionCodeNew = jsUpdateUrl.getInt("VersionCodeNew");
        // All three fields are read first, so a reply missing any of them throws before a
        // preference changes; the stored check date is the moment the reply was handled.
        PrefAdp.setDataCheckUpdate(act,new MyDate());
        PrefAdp.setNewVersionName(act, VersionNameNew);
        PrefAdp.setNewVersionCode(act, VersionCodeNew);
        if (!UpdateUrl.isEmpty() && act instanceof MainActivity) ((MainActivity)act).UstawUpdateUrl();
	}
    
}
