/*
 * Takes one inventory from the phone to the server. A new inventory is created from the first row
 * of InwentListActivity, named, started, filled by tapping tag 1001 on its tag list, ended, and
 * sent after confirmation. The test then checks what the test server stored, that a send failing
 * on the server side gives a connection toast, and what another user's list holds.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Items.Inwent;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.NfcTagStub;

public class InwentSendTest extends TestBase {

    @Test
    public void WyslanaInwentaryzacjaJestNaSerwerze() throws Exception {
        Zaloguj("serwis");
        Activity a = Synchronizuj();
        DbManager dbm = new DbManager(a);

        // Nowa inwentaryzacja: pierwsza pozycja listy, nazwa, start
        InwentListActivity l = Robolectric.buildActivity(InwentListActivity.class).setup().get();
        ListView lv = l.findViewById(R.id.lv_inwent);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ActivityController<InwentActivity> c = Robolectric.buildActivity(InwentActivity.class, shadowOf(l).getNextStartedActivity()).setup();
        InwentActivity inw = c.get();
        ((EditText) inw.findViewById(R.id.ed_inwent_name)).setText("Magazyn 2024");
        // Starting opens InwentTagListActivity for a result, and its intent carries the InwentId
        // read below.
        inw.findViewById(R.id.bt_inwent_start).performClick();

        // Skan taga 1001 na liscie tagow inwentaryzacji i jej zakonczenie
        ShadowActivity.IntentForResult lista = shadowOf(inw).getNextStartedActivityForResult();
        ActivityController<InwentTagListActivity> t = Robolectric.buildActivity(InwentTagListActivity.class, lista.intent).setup();
        t.newIntent(NfcTagStub.WithTagData(dbm.SelectTag(1001)).GetIntent(a, InwentTagListActivity.class));
        Czekaj();
        t.get().findViewById(R.id.bt_inwent_end).performClick();
        // Robolectric does not deliver activity results by itself, so the list's result code and
        // intent are handed to InwentActivity by hand.
        shadowOf(inw).receiveResult(lista.intent, shadowOf(t.get()).getResultCode(), shadowOf(t.get()).getResultIntent());
        // Read after ending, so the record holds both the begin and end times that the server must
        // receive; -1 is only the fallback when the extra is absent.
        Inwent zapis = dbm.SelectInwent(lista.intent.getLongExtra("InwentId", -1));

        // Wyslanie po potwierdzeniu
        inw.findViewById(R.id.bt_inwent_send).performClick();
        assertEquals(inw.getString(R.string.msg_czy_send_inwent), DlgText());
        // Yes on the confirmation dialog starts the send, and the screen finishes once the send
        // succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes).performClick();
        Czekaj();
        assertTrue(inw.isFinishing());
        assertEquals(1, srv.getInwentaryzacje().length());
        JSONObject s = srv.getInwentaryzacje().getJSONObject(0);
        assertEquals("Magazyn 2024", s.getString("Name"));
        // The server must get exactly the begin and end milliseconds stored on the phone. An end
        // time above zero shows that ending the inventory recorded it.
        assertEquals(zapis.getDateBegMil(), s.getLong("DataBeg"));
        assertTrue(zapis.getDateEndMil() > 0);
        assertEquals(zapis.getDateEndMil(), s.getLong("DataEnd"));
        assertEquals(1, s.getJSONArray("Tags").length());
        assertEquals(1001, s.getJSONArray("Tags").getJSONObject(0).getInt("TagId"));
        assertEquals("SZ-2021-0001", s.getJSONArray("Tags").getJSONObject(0).getString("NrSeryjny"));

        // Blad serwera przy ponownej wysylce: uzytkownik dostaje komunikat
        srv.getDane().remove("Inwentaryzacje");
        // A fresh screen is opened for the saved inventory, because the first one finished after
        // sending.
        inw = Robolectric.buildActivity(InwentActivity.class, new Intent(a, InwentActivity.class).putExtra("InwentId", zapis.getInwentId())).setup().get();
        inw.findViewById(R.id.bt_inwent_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes).performClick();
        Czekaj();
        // With the server's "Inwentaryzacje" data removed the send fails, and a toast reports it.
        assertEquals(inw.getString(R.string.msg_server_connection), ShadowToast.getTextOfLatestToast());

        // Inny uzytkownik nie widzi tej inwentaryzacji na swojej liscie
        Zaloguj("pracownik");
        l = Robolectric.buildActivity(InwentListActivity.class).setup().get();
        // A count of 1 leaves room only for the first row, the one that opened a new inventory at
        // the start of the test.
        assertEquals(1, ((ListView) l.findViewById(R.id.lv_inwent)).getCount());
    }
}
