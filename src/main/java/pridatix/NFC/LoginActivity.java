/*
 * Collects a login and password, checks for a network connection and hands both fields and the
 * progress bar to HttpLoginTask. A switch toggles the password between plain and masked display.
 * SaveLogin writes UserId, FirmaId and Cert through PrefAdp and then calls App.UstawRole.
 */
package pridatix.NFC;

import Adapters.PrefAdp;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;

import pridatix.NFC.Lib.HttpLoginTask;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;

public class LoginActivity extends BaseAct {
    /**
     * Holds the activity for SendPassword, which passes it to HttpLoginTask.
     */
    Activity act;
    EditText edPassword;
    /**
     * Passed to HttpLoginTask as the widget itself.
     */
    ProgressBar pbLoginConn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        act = this;

        UstawEvents();
        // Runs before any click or switch change can arrive, so edPassword is set before the
        // switch listener uses it.
        UstawControls();
    }


    private void UstawEvents() {
        Button btZaloguj = (Button) findViewById(R.id.bt_zaloguj);
        btZaloguj.setOnClickListener(hbtZalogujClick);

        Switch swShowPassword = (Switch) findViewById(R.id.sw_show_password);
        swShowPassword.setOnCheckedChangeListener(hswShowPassword);
    }


    public void UstawControls() {

        edPassword = (EditText) findViewById(R.id.ed_password);

        Switch swShowPassword = (Switch) findViewById(R.id.sw_show_password);
        swShowPassword.setSwitchTextAppearance(this, R.style.swButtons);

        pbLoginConn = (ProgressBar) findViewById(R.id.pb_conn_login);
    }


    /**
     * Sprawdzenie polaczenia i wyslanie danych logowania
     */
    final View.OnClickListener hbtZalogujClick = new View.OnClickListener() {
        public void onClick(View v) {
            // http
            if (!MyLib.IsHttpConnected(v.getContext())) {
                MyDlg.ShowInfoDlg((Activity) v.getContext(), R.string.msg_udostepnij_internet);
            } else {
                SendPassword();
            }
        }
    };

    private void SendPassword() {
        EditText edLogin = (EditText) findViewById(R.id.ed_login);
        EditText edPassword = (EditText) findViewById(R.id.ed_password);

        // Passes the EditText views rather than their text.
        HttpLoginTask.Execute(act, edLogin, edPassword, pbLoginConn);
    }


    final CompoundButton.OnCheckedChangeListener hswShowPassword = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // A null transformation shows the text as typed; a new
                // PasswordTransformationMethod masks it again.
                edPassword.setTransformationMethod(null);
            } else {
                edPassword.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };


    public void SaveLogin(int UserId, int FirmaId, String Cert) {
        PrefAdp.setUserId(this, UserId);
        PrefAdp.setFirmaId(this, FirmaId);
        PrefAdp.setCertyfikat(this, Cert);
        // Called last, after all three values are written.
        App.UstawRole(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
