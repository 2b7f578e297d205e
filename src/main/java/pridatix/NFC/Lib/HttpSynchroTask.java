/*
 * Synchronizes the local tag database with the server in one round trip. Execute shows the
 * connection state on the UI thread. A worker thread then builds the request in TagsToServer,
 * posts it, and reads the reply through convertInputStreamToStringProg while advancing the
 * progress bar. onPostExecute runs back on the UI thread and passes the text to TagsFromServer,
 * which either opens a warning list or stores the received tags, cNastPrzeg records and
 * synchronization preferences. A failure in either stage ends in an error dialog and
 * TransferEndErr.
 */
package pridatix.NFC.Lib;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import ZenbeVio.DbManager;

import Items.DataStrObject;
import Items.PrzegData;
import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import pridatix.NFC.App;
import pridatix.NFC.R;
import pridatix.NFC.TagListWrnActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSynchroTask extends MyTask  {
	
    /**
     * Flags travel by name(), so renaming a constant changes what the server sees; replies use
     * SYNCH_AUTCH_ERROR and SYNCH_SRV_ERROR to report failures.
     */
    public enum enSynchFlag {SYNCH_UPDATE, SYNCH_UPDATE_FORCE, SYNCH_WARNING, SYNCH_CREATE, SYNCH_AUTCH_ERROR, SYNCH_SRV_ERROR};
	final Activity act;
	final ProgressBar progress;
	final ProgressBar progressConn;
	final TextView tvStan;
	final enSynchFlag synchFlag;
    final int FirmaNadzorSelId;
    final int TagsOkresLiDni;
	final DbManager dbm;
    
    
    /**
     * Must be called on the UI thread because it touches views before the worker starts; the
     * worker is stored in the static thread field inherited from MyTask.
     */
    public static void Execute(final Activity act, final ProgressBar progress, final ProgressBar progressConn, final TextView tvStan, final enSynchFlag synchFlag, final int FirmaNadzorSelId, final int TagsOkresLiDni) {
        tvStan.setText(R.string.txt_nawiazanie_polaczenia);
        progressConn.setVisibility(View.VISIBLE);
        thread = new Thread(new Runnable() {
            // This method executes in a background thread
            // and loads in the background
            @Override
            public void run() {
                // The task is built on the worker thread, so the database reads in TagsToServer
                // happen off the UI thread.
                final HttpSynchroTask task=new HttpSynchroTask(act,progress,progressConn,tvStan,synchFlag,FirmaNadzorSelId,TagsOkresLiDni);
                final DataStrObject data = task.doInBackground();
                // This is passed to the UI Thread to update the UI
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result handling, dialogs and the database writes in TagsFromServer all
                        // run back on the UI thread.
                        task.onPostExecute(data);
                    }
                });
            }
        });
        thread.start();
    }
    
	private HttpSynchroTask(Activity act, ProgressBar progress, final ProgressBar progressConn, TextView tvStan, enSynchFlag synchFlag, int FirmaNadzorSelId, int TagsOkresLiDni) {
		this.act=act;
		this.progress=progress;
		this.progressConn=progressConn;
		this.tvStan=tvStan;
		this.synchFlag=synchFlag;
        this.FirmaNadzorSelId=FirmaNadzorSelId;
        this.TagsOkresLiDni=TagsOkresLiDni;
		this.dbm=new DbManager(act);
	}

	
    private DataStrObject doInBackground() {
    	String result="";
    	try {
    		// A null stream leaves result empty, which TagsFromServer later rejects as server
    		// unavailable.
    		InputStream inputStream = MyLib.SendHttpPost("/PostTags",TagsToServer().toString());
    		if(inputStream != null)result = convertInputStreamToStringProg(inputStream);
    	} catch (MyException e) { return new DataStrObject(null,"",e);
        } catch (JSONException e) { return new DataStrObject(null,act.getString(R.string.msg_blad_dekod_danych),e);
        } catch(Exception e) { return new DataStrObject(null,act.getString(R.string.msg_server_connection),e);
    	} 
	    // Success carries the raw reply text; each catch above returns a null payload with a
	    // message instead, and MyException's message is the empty string.
	    return new DataStrObject(result);
    }
    

    private void onPostExecute(DataStrObject data) {
        // Any non-null ErrorMessage marks a failed transfer, including the empty one produced for
        // MyException.
        if (data.ErrorMessage!=null) {
        	TransferEndErr();
        	MyDlg.ShowErrorDlg(act,data.ErrorMessage,data.e);
        	return;
        }
        // Returning here skips TransferEndErr; an exception from TagsFromServer shows its dialog
        // and then falls through to it.
        try { TagsFromServer(data.Data);
        	return;
        } catch (MyException e) { MyDlg.ShowErrorDlg(act,e.getMessage());
        } catch (JSONException e) { MyDlg.ShowErrorDlg(act,R.string.msg_blad_dekod_danych,e);
        } catch (Exception e) { MyDlg.ShowErrorDlg(act,R.string.msg_blad_odczytu_danych,e);
        }
        TransferEndErr();
    }

    
	private void TransferEndOk() {
    	progressConn.setVisibility(View.INVISIBLE);
		tvStan.setText(R.string.ts_pobieranie_sukces);
	    MyToast.Show(act,R.string.ts_pobieranie_sukces);
    }

	private void TransferEndEmpty() {
    	progressConn.setVisibility(View.INVISIBLE);
		tvStan.setText(R.string.ts_pobieranie_empty);
	    MyToast.Show(act,R.string.ts_pobieranie_empty);
    }

    private void TransferEndErr() {
    	progressConn.setVisibility(View.INVISIBLE);
    	progress.setProgress(0);
    	tvStan.setText(R.string.txt_pobieranie_nie_powiodlo_sie);
    }

    
    /**
     * Tags with any of the four flags set are sent in full through ToSendFormat. All other tags
     * are sent only as ids, packed into an int array and encoded by MyLib.IntsToBase64. With no
     * stored tags, cTagReq is an empty array and sTagReqC an empty string.
     */
    private JSONObject TagsToServer() throws JSONException, IOException {
        JSONObject JsonData = new JSONObject();
        JSONArray JsonTagsArray = new JSONArray();
        ArrayList<Integer> cTagsC=new ArrayList<Integer>();
        String sTagsC="";
        //wyslij tagi z flagami (aktywny/crc/nadpisany/zmieniony)
        if (dbm.IsExistsTags()) {
        	ArrayList<TagData> ctagData=dbm.SelectTags();
	        for (TagData tagData : ctagData) {
	        	if ((tagData.getCzyAkt()==true || tagData.getCzyCrcErr()==true || tagData.getCzyNadp()==true || tagData.getCzyUpd()==true)) {
		        	JsonTagsArray.put(tagData.ToSendFormat());
	        	} else {
	        		//pozostale tylko jako identyfikatory
	        		cTagsC.add(tagData.getTagsId());
	        	}
	        }
	        int tTagsC[] = new int[cTagsC.size()];
	        int i=0;
	        for (int TagId : cTagsC) tTagsC[i++]=TagId;
	        sTagsC=MyLib.IntsToBase64(tTagsC);
        }
        JsonData.put("NrWersji", PrefAdp.getNrWersji(act));
        JsonData.put("DataSynchMil", PrefAdp.getDataSychMil(act));
        JsonData.put("Flag", synchFlag.name());
        JsonData.put("Cert", PrefAdp.getCertyfikat(act));
        JsonData.put("cTagReq", JsonTagsArray);
        JsonData.put("sTagReqC", sTagsC);
        // Lang is the tag-language preference when App.CzyNadzorRoot() is true, otherwise the
        // device locale's language code.
        if (App.CzyNadzorRoot()) JsonData.put("Lang", PrefDefAdp.getTagLanguage(act)); else JsonData.put("Lang", Locale.getDefault().getLanguage());
        // Sent as the string "1" when a language change is detected or a reset was requested, else
        // "0"; a successful save clears the request flag.
        JsonData.put("ResetDb", (MyLib.DetectLangugeChange(act) || PrefAdp.getResetDb(act))?"1":"0" );
        JsonData.put("FirmaNadzorSelId",FirmaNadzorSelId);
        JsonData.put("TagsOkresLiDni",TagsOkresLiDni);
        return JsonData;
    }

    /**
     * Every field is read with a getX call before the flag is checked, so a reply missing any
     * field fails with JSONException even when it reports an error.
     */
    private void TagsFromServer(String Data) throws JSONException, MyException {

    	if (Data.length()==0) throw new MyException(this.act,R.string.exc_serwer_niedostepny);

    	JSONObject JsonData = new JSONObject(Data);
        int     NrWersjiNew = JsonData.getInt("NrWersji");
        long    DataSynchMil = JsonData.getLong("DataSynchMil");
        String  Flag = JsonData.getString("Flag");
        String  ErrMsg = JsonData.getString("ErrMsg");
        int     FirmaNadzorId = JsonData.getInt("FirmaNadzorId");
        JSONArray aTag = JsonData.getJSONArray("cTag");
        JSONArray aNastPrzeg = JsonData.getJSONArray("cNastPrzeg");
        
        
        // Authorization and server errors abort before anything is saved; for a server error the
        // dialog text comes from the reply's ErrMsg.
        if (Flag.equals(enSynchFlag.SYNCH_AUTCH_ERROR.name())) throw new MyException(this.act,R.string.exc_blad_autoryzacji);
        if (Flag.equals(enSynchFlag.SYNCH_SRV_ERROR.name())) throw new MyException(ErrMsg);
        
        ArrayList<TagData> ctagData = new ArrayList<TagData>();
        for (int i = 0; i < aTag.length(); i++) {
        	ctagData.add(new TagData(aTag.getJSONObject(i)));
        }  
        ArrayList<PrzegData> cprzegData = new ArrayList<PrzegData>();
        for (int i = 0; i < aNastPrzeg.length(); i++) {
        	cprzegData.add(new PrzegData(aNastPrzeg.getJSONObject(i)));
        }
        // A warning reply only lists the tags in TagListWrnActivity, whose result comes back with
        // ACT_RES_HTTP_SYNCHRO_TASK; nothing is written and the progress views are left unchanged.
        if (Flag.equals(enSynchFlag.SYNCH_WARNING.name())){
            //wyslij dialog z ostrzezeniem
        	if (act != null){
        		Intent lIntent = new Intent(act,TagListWrnActivity.class);
        		lIntent.putExtra("tagsData", ctagData);
        		act.startActivityForResult(lIntent,MyLib.ACT_RES_HTTP_SYNCHRO_TASK);
        	}
        } else {
            //czy byla aktualizacja bazy i nastapila zmiana wersji tagow
        	int NrWersjiOld=PrefAdp.getNrWersji(act);
            // The third argument is true when the server's version differs from the stored one or
            // the flag is SYNCH_CREATE; for example, stored 7 and received 8 gives true.
            dbm.SaveToDb(ctagData, cprzegData, (NrWersjiNew!=NrWersjiOld || Flag.equals(enSynchFlag.SYNCH_CREATE.name())));
            // The flags are cleared only after SaveToDb, so if saving throws, the flags sent in
            // this round stay set.
            dbm.ClearUpdNadp();
            //kasuj flagi
            dbm.ClearCzyAkt();
            dbm.ClearDataNaWlas();
            // Synchronization time and version are stored only on this path, so error and warning
            // replies leave the next request's DataSynchMil and NrWersji unchanged.
            PrefAdp.setDataSychMil(act,DataSynchMil);
            PrefAdp.setNrWersji(act,NrWersjiNew);
        	PrefAdp.setPhoneLang(act, Locale.getDefault().getLanguage() );
        	PrefAdp.setCurrentTagLang(act, PrefDefAdp.getTagLanguage(act));
        	PrefAdp.setResetDb(act, false);
        	PrefAdp.setFirmaNadzorSelId(act, FirmaNadzorId);
        	if(ctagData.size()==0) {
        		TransferEndEmpty();
        	} else {
        		TransferEndOk();
        	}
        }
    }
    
    
    // Reading response
    private String convertInputStreamToStringProg(InputStream inputStream) throws Exception {
        // The status text is posted to the UI thread because this method runs on the worker.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStan.setText(R.string.txt_pobieranie_danych);
            }
        });

    	BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
    	char[] buf = new char[1000];
    	String result="";
    	int n=0, c;
        try {
            // Reads up to 1000 chars per call until read returns -1 or 0, checking for
            // interruption each pass so a stopped thread aborts with MyException.
            while ((c=bufferedReader.read(buf))>0) {
        		if ( Thread.interrupted() ) throw new MyException(act,R.string.exc_pobieranie_przerwane);
            	result+=(String.valueOf(buf,0,c));
            	if (n==0) {
            		// The first chunk is expected to hold the DataSize field, which becomes the
            		// bar's maximum; if it cannot be parsed, the maximum is 0.
            		int dataSize=DetectDataSize(result);
            		progress.setMax(dataSize);
            	}
            	n++;
            	// Progress is chunk count times 1000, so with DataSize 5000 the bar shows 3000
            	// after three chunks even if a read returned fewer chars.
            	progress.setProgress(n*1000);
            }
        } finally {
            inputStream.close();
        }
        // Trimming makes a whitespace-only reply empty, so it hits the server-unavailable check.
        return result.trim();
    }
    
    /**
     * For text like {"DataSize":5000,"NrWersji":3, the start skips the name plus two characters
     * (quote and colon) and the value ends at the next comma, giving 5000; any exception yields 0.
     */
    private int DetectDataSize(String result) {
    	String pole="DataSize";
    	try {
        	String reszta=result.substring(result.indexOf(pole)+pole.length()+2);
        	String wartosc=reszta.substring(0,reszta.indexOf(","));
        	return Integer.parseInt(wartosc);
    	} catch(Exception e) {
    		return 0;
    	}
    }
    
    
}
