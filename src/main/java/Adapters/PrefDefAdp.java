/*
 * Reads and writes two settings in the shared preference file: a stay-logged flag saved as true or
 * false text, and a tag language that getTagLanguage narrows to a known language value.
 */
package Adapters;

import android.app.Activity;

import pridatix.NFC.R;

import java.util.Locale;

public class PrefDefAdp extends BasePrefAdp {
    public static final String PRFKEY_LOGIN = "pref_login";
    public static final String PRFKEY_TAG_LANG = "pref_tag_lang";

    public static boolean getStayLogged(Activity act) {
        try {
            // parseBoolean treats a missing value as false without throwing.
            return Boolean.parseBoolean(ReadFromPreferences(act, PRFKEY_LOGIN));
        }
        catch (Exception ex) {
            return false;
        }
    }
    //----------------------------------------------------------------//

    public static void setStayLogged(Activity act, boolean czyStayLogged) {
        WriteToPreferences(act, PRFKEY_LOGIN, czyStayLogged ? "true" : "false");
    }
    //----------------------------------------------------------------//

    public static String getTagLanguage(Activity act){
        // Device language code, used as both the read default and the final fallback.
        String def_lang = Locale.getDefault().getLanguage();
        String lang = ReadFromPreferences(act, PRFKEY_TAG_LANG, def_lang);
        // A stored value equal to the prf_lng_default string means follow the device. Values equal
        // to one of the listed language strings are returned as stored, and anything else also
        // yields the device language.
        if(lang.equals(act.getString(R.string.prf_lng_default)))
            return def_lang;
        if(lang.equals(act.getString(R.string.prf_lng_pl)))
            return lang;
        if(lang.equals(act.getString(R.string.prf_lng_en)))
            return lang;
        if(lang.equals(act.getString(R.string.prf_lng_no)))
            return lang;
        if(lang.equals(act.getString(R.string.prf_lng_ru)))
            return lang;
        if(lang.equals(act.getString(R.string.prf_lng_uk)))
            return lang;
        return def_lang;
    }
    //----------------------------------------------------------------//

    public static void setTagLanguage(Activity act, final String lang){
        WriteToPreferences(act, PRFKEY_TAG_LANG, lang);
    }
    //----------------------------------------------------------------//
}
