/*
 * Checks that clicking a certificate row in a tag info list opens PDFActivity with the file URL on
 * the test server and the matching data type, on the scan, tag detail and inventory tag screens. A
 * certificate without a file starts nothing and shows msg_brak_pliku. Each test signs in as
 * "serwis" and syncs first.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Items.Inwent;
import Items.TagInfoRow;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.NfcTagStub;

public class CertUrlTest extends TestBase {

    // Klik wiersza certyfikatu CertId na liscie lv_tag_info; ekran otwarty po odpowiedzi serwera albo null
    private static Intent KliknijCert(Activity a, int CertId) throws Exception {
        // Finds the first clickable row whose RowDaneTag is the certificate id as text, clicks it,
        // waits, and returns the next started activity, or null when none was started.
        ListView lv = a.findViewById(R.id.lv_tag_info);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TagInfoRow r = (TagInfoRow) lv.getAdapter().getItem(i);
            if (r.czyEventClick && r.RowDaneTag.equals(String.valueOf(CertId))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Czekaj();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // Fails the test when the screen shows no row for that certificate.
        throw new AssertionError("Brak wiersza certyfikatu " + CertId);
    }

    private void SprawdzPlik(Intent i, String Plik, TagInfoRow.enDataType Typ) {
        assertEquals(PDFActivity.class.getName(), i.getComponent().getClassName());
        // The expected URL is the test server base, then "files/", then the file name, for example
        // cert_501.pdf.
        assertEquals(srv.getUrl() + "files/" + Plik, i.getStringExtra("CertUrl"));
        assertEquals(Typ, i.getSerializableExtra("DataType"));
    }

    @Test
    public void WierszCertyfikatuOtwieraPlikNaTrzechEkranach() throws Exception {
        Zaloguj("serwis");
        Activity a = Synchronizuj();
        DbManager dbm = new DbManager(a);
        NfcTagStub tag = NfcTagStub.WithTagData(dbm.SelectTag(1001));

        // Skan taga
        ScanTagActivity s = Robolectric.buildActivity(ScanTagActivity.class, tag.GetIntent(a, ScanTagActivity.class)).setup().get();
        Czekaj();
        // Certificate 501 is a PDF and 502 is an image, so one tag covers both data types.
        SprawdzPlik(KliknijCert(s, 501), "cert_501.pdf", TagInfoRow.enDataType.PDF);
        SprawdzPlik(KliknijCert(s, 502), "cert_502.png", TagInfoRow.enDataType.IMG);

        // Szczegoly taga z listy
        TagListViewActivity v = Robolectric.buildActivity(TagListViewActivity.class,
                new Intent(s, TagListViewActivity.class).putExtra("TagsId", 1001)).setup().get();
        SprawdzPlik(KliknijCert(v, 501), "cert_501.pdf", TagInfoRow.enDataType.PDF);

        // Tag inwentaryzacji: zeskanowany na liscie inwentaryzacji, otwarty z niej po powrocie na liste
        Intent i = new Intent(s, InwentTagListActivity.class).putExtra("InwentId", dbm.InsertInwent(new Inwent("Magazyn")));
        // The first instance only receives the tag, which records it in the new inventory. The
        // second instance, built from the same intent, loads the list with that tag as its first
        // row.
        Robolectric.buildActivity(InwentTagListActivity.class, i).setup().newIntent(tag.GetIntent(s, InwentTagListActivity.class));
        Czekaj();
        InwentTagListActivity l = Robolectric.buildActivity(InwentTagListActivity.class, i).setup().get();
        ListView lv = l.findViewById(R.id.lv_inwent_tags);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The row click starts InwentTagActivity, and its intent is reused to build that screen.
        i = shadowOf(l).getNextStartedActivity();
        InwentTagActivity t = Robolectric.buildActivity(InwentTagActivity.class, i).setup().get();
        SprawdzPlik(KliknijCert(t, 502), "cert_502.png", TagInfoRow.enDataType.IMG);
    }

    @Test
    public void CertyfikatBezPlikuPokazujeKomunikat() throws Exception {
        Zaloguj("serwis");
        Activity a = Synchronizuj();
        TagListViewActivity v = Robolectric.buildActivity(TagListViewActivity.class,
                new Intent(a, TagListViewActivity.class).putExtra("TagsId", 1002)).setup().get();
        // Certificate 503 of tag 1002 has a row but no file, so no screen is started.
        assertNull(KliknijCert(v, 503));
        assertEquals(v.getString(R.string.msg_brak_pliku), DlgText());
    }
}
