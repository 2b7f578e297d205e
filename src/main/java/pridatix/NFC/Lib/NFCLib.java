/*
 * Wraps NFC adapter setup and foreground dispatch for an activity. InitNfc returns null on devices
 * without NFC, and the other two methods do nothing when given null. setupForegroundDispatch and
 * stopForegroundDispatch form a pair.
 */
package pridatix.NFC.Lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.util.Log;

public class NFCLib {
    public static final String TAG = "NFCLib";

    //----------------------------
	public static NfcAdapter InitNfc( Activity activity) {
		NfcAdapter mNFCAdapter = NfcAdapter.getDefaultAdapter(activity);
		if (mNFCAdapter == null) { 
			Log.d(TAG, "Nfc Adapter init error");
			return null ;
		}
		
    	return mNFCAdapter ;
	}

    //----------------------------
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
    	if (adapter == null) return ;
    	
        final Intent intent = new Intent( activity.getApplicationContext(), activity.getClass());
        // SINGLE_TOP delivers a scanned tag to the running activity instance instead of stacking a
        // new one.
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity( activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE );

        // An empty tech list together with the three filters lets NDEF, tech and plain tag
        // discoveries all reach this activity while it is in the foreground.
        String[][] techList = new String[0][];

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        IntentFilter[] filters = new IntentFilter[]{ndef, tag, tech};

        // The platform accepts this only while the activity is resumed, so it fits in onResume,
        // with stopForegroundDispatch in onPause.
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    //----------------------------
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter mNFCAdapter) {
    	if (mNFCAdapter != null) mNFCAdapter.disableForegroundDispatch(activity);
    }
}
