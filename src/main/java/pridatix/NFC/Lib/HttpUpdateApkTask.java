/*
 * Asks the server whether an APK update exists and downloads it if so. doInBackground posts the
 * package name, a device id, the APK's MD5, the version code and the SDK level.
 * UpdateApkFromServer then reads UpdateUrl, saves the file to the app's external files directory
 * and raises a notification. Every outcome, success or failure, reaches onPostExecute as the
 * ErrorMessage text, which is shown as a toast.
 */
package pridatix.NFC.Lib;

import Items.DataStrObject;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import pridatix.NFC.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateApkTask extends MyTask {
	final Activity act;
	private static final int BUFFER_SIZE = 1024 * 4;
	
	/**
	 * Runs the request on a worker stored in MyTask's static thread field; the toast is posted
	 * back to the UI thread.
	 */
	public static void Execute(final Activity act) {
		
	    thread = new Thread(new Runnable() {
	        // This method executes in a background thread
	        // and loads in the background
	        @Override
	        public void run() {
	            final HttpUpdateApkTask task = new HttpUpdateApkTask(act);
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
	
	public HttpUpdateApkTask(Activity act) {
		this.act=act;
	}
	

    private DataStrObject doInBackground() {
    	try {
    		InputStream inputStream = MyLib.SendHttpPost("/PostUpdateApk",UpdateApkToServer().toString());
    		return UpdateApkFromServer(MyLib.convertInputStreamToString(inputStream));
    	} catch(Exception e) { return new DataStrObject(null,act.getString(R.string.msg_server_connection),e); }
    }

    private void onPostExecute(DataStrObject data) {
    	// ErrorMessage serves as the user-facing text for every outcome, including a successful
    	// update.
    	MyToast.Show(act,data.ErrorMessage);
    }
    
    
    private JSONObject UpdateApkToServer() throws JSONException, IllegalStateException{
		String packageName=act.getPackageName();
    	// The device id is a CRC32 of ANDROID_ID, sent as eight hex digits; for example 255
    	// becomes 000000ff and -1 becomes ffffffff.
    	int deviceId= MyLib.Crc32(Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID));
    	String md5=MyLib.MD5Hex(act.getApplicationInfo().sourceDir);
    	int versionCode=MyLib.GetVersionCode(act);
    	int versionSDK = Build.VERSION.SDK_INT;
        JSONObject JsonData = new JSONObject();
        JsonData.put("PackageName", packageName);
        JsonData.put("DeviceId", String.format("%08x",deviceId));
        JsonData.put("Md5", md5);
        JsonData.put("VersionCode", versionCode);
        JsonData.put("VersionSDK", Integer.toString(versionSDK));
        return JsonData;
    }
    
    
    private DataStrObject UpdateApkFromServer(String Data) throws Exception {
    	JSONObject JsonData = new JSONObject(Data);
        String  UpdateUrl = JsonData.getString("UpdateUrl");
        // An empty UpdateUrl means no update is available, and nothing is downloaded.
        if (!UpdateUrl.isEmpty()) {
            URL url = new URL(UpdateUrl);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(30000);
            // Redirects are not followed, so the URL must point directly at the file.
            httpConn.setInstanceFollowRedirects(false);
            httpConn.setUseCaches(false);
            httpConn.connect();
            // The file name is the text after the last slash, e.g. .../app.apk gives app.apk, and
            // the file is written into getExternalFilesDir(null).
            String fileName=UpdateUrl.substring(UpdateUrl.lastIndexOf('/')+1);
            try (InputStream inputStream = httpConn.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(act.getExternalFilesDir(null) + "/" + fileName)) {
                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // disconnect runs even if the copy fails; the exception then reaches
                // doInBackground and becomes the connection message.
                httpConn.disconnect();
            }
            
            MyNotifications.UpdateApk5(act,fileName);
            return  new DataStrObject(null,act.getString(R.string.ts_update_OK),null);
        } else {
            return new DataStrObject(null,act.getString(R.string.ts_update_no_apk),null);
        }
	}

}
