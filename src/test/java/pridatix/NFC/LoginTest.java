package pridatix.NFC;

import static org.junit.Assert.*;

import Adapters.PrefAdp;

import org.junit.Test;

public class LoginTest extends TestBase {
    @Test
    public void PoprawneLogowanieZapisujeUzytkownikaIRole() throws Exception {
        LoginActivity a = Zaloguj("serwis", "serwis1");
        assertTrue(DlgText(), a.isFinishing());
        assertEquals(3, PrefAdp.getUserId(a));
        assertTrue(App.CzyUserSerwis());
        assertTrue(a.CzyZalogowany());
    }
}
