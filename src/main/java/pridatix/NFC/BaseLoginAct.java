/*
 * Guards screens that need a login. Every resume validates the stored user and certificate and
 * then either opens LoginActivity for a result or, on CERT_WARNING, shows a remaining-time notice
 * at most once a day. The login result decides whether the screen stays open.
 */
package pridatix.NFC;

import Adapters.PrefAdp;

import Items.DateDifference;

import android.content.Intent;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.XOBJ;

/**
 * Baza ekranow wymagajacych zalogowania: bez logowania lub po wygasnieciu certyfikatu otwiera
 * LoginActivity, w ostatniej dobie certyfikatu raz dziennie ostrzega o pozostalym czasie.
 */
public class BaseLoginAct extends BaseAct {
    /**
     * True while LoginActivity is open for a result, so a resume in that window does not start a
     * second login. onActivityResult clears it.
     */
    private boolean czyLogowanie;

    @Override
    protected void onResume() {
        super.onResume();
        if (czyLogowanie)
            return;
        XOBJ<DateDifference> timeLeft = new XOBJ<>();
        MyLib.enCertVal certVal = MyLib.ValidateCert(this, timeLeft);
        if (PrefAdp.getUserId(this) <= 0 || certVal == MyLib.enCertVal.CERT_ERROR) {
            // Clears stale login data before asking for a new login.
            LogOut();
            czyLogowanie = true;
            startActivityForResult(new Intent(this, LoginActivity.class), MyLib.ACT_RES_LOGIN);
        } else if (certVal == MyLib.enCertVal.CERT_WARNING) {
            ShowCertWarning(timeLeft.get());
        }
    }

    private void ShowCertWarning(DateDifference timeLeft) {
        MyDate dateNow = new MyDate();
        // Skips the notice when the last one was less than 24 * 60 = 1440 minutes ago. The new
        // time is saved before the dialog is shown.
        if (MyDate.diffMin(dateNow, PrefAdp.getDataLastCertWarning(this)) < 24 * 60)
            return;
        PrefAdp.setDataLastCertWarning(this, dateNow);
        // One hour or more is shown as whole hours, truncated by the int cast; below one hour the
        // minutes are shown instead.
        if (timeLeft.getHouers() >= 1)
            MyDlg.ShowInfoDlg(this, MyLib.FormatPozostaloGodzin(this, (int) timeLeft.getHouers()));
        else
            MyDlg.ShowInfoDlg(this, MyLib.FormatPozostaloMinut(this, (int) timeLeft.getMinutes()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyLib.ACT_RES_LOGIN) {
            czyLogowanie = false;
            // A cancelled or failed login closes the protected screen.
            if (resultCode != RESULT_OK)
                finish();
        }
    }
}
