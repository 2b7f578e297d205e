package stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import pridatix.NFC.Lib.TripleDES;

/**
 * Szyfrowanie aplikacji (TripleDES, BouncyCastle) i serwera zastepczego (SrvTripleDES, JDK)
 * sprawdzone wzajemnie. android.util.Base64 z android-all dziala tu bez Robolectric.
 */
public class TripleDesStubTest {
    @Test
    public void ObieStronySieRozumieja() throws Exception {
        TripleDES app = new TripleDES();
        for (int n = 0; n < 30; n++) {
            String s = "Zażółć gęślą jaźń 0123456789".substring(0, n % 28) + "x".repeat(n);
            assertEquals(s, SrvTripleDES.DecryptText(app.EncryptText(s)));
            assertEquals(s, app.DecryptText(SrvTripleDES.EncryptText(s)));
            byte[] b = ("b" + s).getBytes("UTF-8");
            assertArrayEquals(b, SrvTripleDES.DecryptBuf(app.EncryptBuf(b)));
            assertEquals(app.EncryptBuf(b).length, SrvTripleDES.EncryptBuf(b).length);
        }
    }

    @Test
    public void CertyfikatSerweraCzytelnyDlaAplikacji() throws Exception {
        Date d = new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405");
        byte[] c = Base64.decode(new TripleDES().DecryptText(AppSrvStub.start().Certyfikat("admin", d)), Base64.DEFAULT);
        assertEquals("20240102030405", new String(c, 0, 14));
        assertEquals("R", new String(c, 64, 2).trim());
        assertEquals("ADMIN", new String(c, 66, 50).trim());
    }
}
