/*
 * Base for the screens: it refreshes the shared role when created, keeps NFC foreground dispatch
 * on only while the screen is resumed, and checks or clears the login state. A subclass sets
 * mNfcAdapter in its onCreate, as AktTagActivity does through NFCLib.InitNfc, because onResume and
 * onPause hand it to NFCLib.
 */
package pridatix.NFC;

import Adapters.PrefAdp;

import Items.DateDifference;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.NFCLib;
import pridatix.NFC.Lib.XOBJ;

/**
 * Baza ekranow: odczyt NFC na pierwszym planie (mNfcAdapter ustawia ekran przez NFCLib.InitNfc),
 * stan zalogowania i wylogowanie.
 */
public class BaseAct extends Activity {
    protected NfcAdapter mNfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.UstawRole(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NFCLib.setupForegroundDispatch(this, mNfcAdapter);
    }

    @Override
    protected void onPause() {
        NFCLib.stopForegroundDispatch(this, mNfcAdapter);
        super.onPause();
    }

    public boolean CzyZalogowany() {
        // Needs both a positive stored user id and a certificate that does not validate as
        // CERT_ERROR. The time-left holder is discarded.
        return PrefAdp.getUserId(this) > 0
                && MyLib.ValidateCert(this, new XOBJ<DateDifference>()) != MyLib.enCertVal.CERT_ERROR;
    }

    public void LogOut() {
        PrefAdp.clearUserId(this);
        PrefAdp.clearFirmaId(this);
        PrefAdp.clearCertyfikat(this);
        PrefAdp.clearFirmaNadzorSelId(this);
        // Runs after the preferences are cleared so that the role checks see the removed
        // certificate.
        App.UstawRole(this);
    }
}
