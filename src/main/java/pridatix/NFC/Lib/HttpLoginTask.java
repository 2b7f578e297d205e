/*
 * Logs the user in against the server and stores the session when the login succeeds. Execute
 * shows the progress bar and starts a thread that reads both text fields. doInBackground packs the
 * login data into an encrypted string and posts it to /PostLogin. onPostExecute, on the UI thread,
 * hides the progress bar and either shows an error or decodes the reply in LoginFromServer. A
 * successful login saves the supervised firms to the database, closes LoginActivity with RESULT_OK
 * and stores the user's names in preferences.
 */
package pridatix.NFC.Lib;

import Adapters.PrefAdp;

import ZenbeVio.DbManager;

import Items.DataStrObject;
import Items.Firma;

import android.app.Activity;
import android.icu.util.Calendar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import pridatix.NFC.LoginActivity;
import pridatix.NFC.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoginTask extends MyTask
{
    final Activity act;
    final ProgressBar progressConn;
    final DbManager dbm;

    /**
     * act must be a LoginActivity, because a successful reply casts it to one.
     */
    public static void Execute(Activity act, EditText edLogin, EditText edPassword, ProgressBar pbLoginConn)
    {
        pbLoginConn.setVisibility(View.VISIBLE);

        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final HttpLoginTask task = new HttpLoginTask(act, pbLoginConn);
                final DataStrObject data = task.doInBackground(edLogin.getText().toString(), edPassword.getText().toString());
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

    private HttpLoginTask(Activity act, ProgressBar progressConn)
    {
        this.act = act;
        this.progressConn = progressConn;
        dbm = new DbManager(act);
    }

    private DataStrObject doInBackground(String Login, String Password)
    {
        String result;
        try
        {
            InputStream inputStream = MyLib.SendHttpPost("/PostLogin", LoginToServer(Login, Password).toString());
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

    private void onPostExecute(DataStrObject data)
    {
        progressConn.setVisibility(View.INVISIBLE);

        if (data.ErrorMessage != null)
            MyDlg.ShowErrorDlg(act, data.ErrorMessage, data.e);
        else
        {
            String s = data.Data;
            // An HTML error page containing text like "HTTP Error 500.0" arrives as an ordinary
            // body rather than as an exception. The text from that phrase up to the next </p> is
            // shown, or up to the end if no </p> follows. For example, "<h3>HTTP Error 500.0 -
            // X</h3><p>y</p>" gives "HTTP Error 500.0 - X</h3><p>y".
            int np = s.indexOf("HTTP Error");  //HTTP Error 500.0
            if (np >= 0)
            {
                int nk = s.indexOf("</p>", np);
                if (nk < 0)
                    nk = s.length();
                MyDlg.ShowErrorDlg(act, s.substring(np,nk), data.e);
            }
            else
            {
                try
                {
                    LoginFromServer(data.Data);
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
    }

    private JSONObject LoginToServer(String Login, String Password)
            throws JSONException, UnsupportedEncodingException, IllegalStateException,
            InvalidCipherTextException
    {
        // The plaintext starts with a fixed-width header and ends with the credentials. The header
        // is 14 digits of local time, the version code padded to 4 digits, then two 2-digit
        // lengths that let the receiver split Login from Password. For example, login "ab" and
        // password "xyz" at version 7 give the timestamp followed by "0007" "02" "03" "abxyz".
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String DateMobileToday = df.format(d);
        String VersionCode = String.format("%04d", MyLib.GetVersionCode(act));
        String LoginLen = String.format("%02d", Login.length());
        String PasswordLen = String.format("%02d", Password.length());
        String Dane = DateMobileToday + VersionCode + LoginLen + PasswordLen + Login + Password;

        // The whole string is encrypted with TripleDES and sent as the single LoginParams field.
        TripleDES crypt = new TripleDES();
        String LoginParams = crypt.EncryptText(Dane);

        JSONObject JsonData = new JSONObject();
        JsonData.put("LoginParams", LoginParams);
        return JsonData;
    }

    private void LoginFromServer(String Data)
            throws JSONException
    {
        TripleDES cr = new TripleDES();
        // Only CertParamsEnc is encrypted; its decrypted text is itself JSON holding UserId, Resp
        // and Cert. FirmaId, cFirmyNadzor, UserImie and UserNazwisko are read from the outer
        // object. A missing key in either object throws JSONException, which onPostExecute shows
        // as msg_blad_dekod_danych.
        JSONObject jsCertParamsEnc = new JSONObject(Data);
        String CertParams = cr.DecryptText(jsCertParamsEnc.getString("CertParamsEnc"));
        JSONObject jsCertParams = new JSONObject(CertParams);
        int UserId = jsCertParams.getInt("UserId");
        String Resp = jsCertParams.getString("Resp");
        String Cert = jsCertParams.getString("Cert");

        // Resp is compared with the enum constant names, so the server must send exactly LOGIN_OK
        // or VERSION_CODE_ERR. Any other text, LOGIN_ERR included, is shown as a wrong login or
        // password.
        if (Resp.equals(enLoginResp.LOGIN_OK.name()))
        {
            int FirmaId = jsCertParamsEnc.getInt("FirmaId");

            JSONArray aFirmyNadzor = jsCertParamsEnc.getJSONArray("cFirmyNadzor");
            ArrayList<Firma> cfirmyNadzor = new ArrayList<>();
            for (int i = 0; i < aFirmyNadzor.length(); i++)
                cfirmyNadzor.add(new Firma(aFirmyNadzor.getJSONObject(i)));
            // The firm list is written to the database before SaveLogin and finish run.
            dbm.SaveToDb(cfirmyNadzor);

            LoginActivity actLogin = (LoginActivity)act;
            if (actLogin != null)
            {
                actLogin.setResult(Activity.RESULT_OK);
                actLogin.SaveLogin(UserId,FirmaId,Cert);
                actLogin.finish();
            }
            PrefAdp.setUserImie(act, jsCertParamsEnc.getString("UserImie"));
            PrefAdp.setUserNazwisko(act, jsCertParamsEnc.getString("UserNazwisko"));
        }
        else
        {
            if (Resp.equals(enLoginResp.VERSION_CODE_ERR.name()))
                MyDlg.ShowInfoDlg(act, R.string.msg_nowa_wersja_programu);
            else
                MyDlg.ShowErrorDlg(act, R.string.msg_biepoprawny_login_haslo);
        }
    }

    private enum enLoginResp
    {
        LOGIN_OK, LOGIN_ERR, VERSION_CODE_ERR
    }
}
