/*
 * Keeps the signed-in user's role and supervision type in two static strings that every screen
 * reads through the Czy* checks. UstawRole rebuilds both from the role text of the stored login
 * certificate. Until it runs, both are empty, so every check returns false. Each check is an
 * exact, case-sensitive equality against one of the constants below.
 */
package pridatix.NFC;

import android.app.Activity;
import android.app.Application;

import pridatix.NFC.Lib.MyLib;

/**
 * Aplikacja: trzyma role biezacego uzytkownika odczytana z certyfikatu logowania
 * (tekst roli, a za nim typ nadzoru "*A*", "*F*", "*R*" lub "*D*").
 */
public class App extends Application {
    public static final String ROLA_ADMIN = "ADMIN";
    public static final String ROLA_ADMIN_DYST = "ADMIN_DYST";
    public static final String ROLA_ADMIN_SERWIS = "ADMIN_SERWIS";
    public static final String ROLA_USER_ADMIN = "USER_ADMIN";
    public static final String ROLA_USER_SERWIS = "USER_SERWIS";
    public static final String ROLA_USER_MAGAZ = "USER_MAGAZ";
    public static final String ROLA_USER_READER = "USER_READER";
    public static final String ROLA_USER_WORKER = "USER_WORKER";

    public static final String NADZOR_PRIDATIX = "*A*";
    public static final String NADZOR_FIRMA = "*F*";
    public static final String NADZOR_ROOT = "*R*";
    public static final String NADZOR_DYSTRYBUTOR = "*D*";

    /**
     * Both values are shared by the whole process and change only in UstawRole.
     */
    private static String Rola = "";
    private static String TypNadzoru = "";

    // Odswiezenie roli po zapisaniu lub skasowaniu certyfikatu
    public static void UstawRole(Activity act) {
        // The text before the first '*' is the role, trimmed, and the star with everything after
        // it, untrimmed, is the supervision type. For "USER_SERWIS *F*", n is 12, giving
        // "USER_SERWIS" and "*F*". Without a star the whole text is the role and the type is
        // empty.
        String rolaCert = MyLib.GetRolaCert(act);
        int n = rolaCert.indexOf('*');
        Rola = (n < 0 ? rolaCert : rolaCert.substring(0, n)).trim();
        TypNadzoru = n < 0 ? "" : rolaCert.substring(n);
    }

    public static boolean CzyAdmin() { return Rola.equals(ROLA_ADMIN); }
    public static boolean CzyAdminDyst() { return Rola.equals(ROLA_ADMIN_DYST); }
    public static boolean CzyAdminSerwis() { return Rola.equals(ROLA_ADMIN_SERWIS); }
    public static boolean CzyUserAdmin() { return Rola.equals(ROLA_USER_ADMIN); }
    public static boolean CzyUserSerwis() { return Rola.equals(ROLA_USER_SERWIS); }
    public static boolean CzyUserMagaz() { return Rola.equals(ROLA_USER_MAGAZ); }
    public static boolean CzyUserReader() { return Rola.equals(ROLA_USER_READER); }
    public static boolean CzyUserWorker() { return Rola.equals(ROLA_USER_WORKER); }

    /**
     * The type must equal the constant in full, so any text after the closing star makes these
     * checks false.
     */
    public static boolean CzyNadzorRoot() { return TypNadzoru.equals(NADZOR_ROOT); }
    public static boolean CzyNadzorDystrybutor() { return TypNadzoru.equals(NADZOR_DYSTRYBUTOR); }
    public static boolean CzyNadzorPridatix() { return TypNadzoru.equals(NADZOR_PRIDATIX); }
}
