/*
 * Static helpers over Android SharedPreferences that store, read and remove string and boolean
 * values in one private preference file, whose name is MY_PREF. Every method opens that file by
 * name on each call. Each one returns early, with null, false or nothing, when the activity is
 * null. Writes go through an editor and commit(), which writes before returning.
 */
package Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefAdp {
    /**
     * Single file name shared by all subclasses, so keys from PrefAdp, PrefDefAdp and the filter
     * rows all live together and must not collide.
     */
    static final String MY_PREF = "PrefPridatix";

    public static void WriteToPreferences(Activity act, final String Key, final String Value){
        if(act == null)
            return;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(Key, Value);
        prefEditor.commit();
    }
    //----------------------------------------------------------------//

    public static void WriteToPreferences(Activity act, final String Key, final boolean Value){
        if(act == null)
            return;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(Key, Value);
        prefEditor.commit();
    }
    //----------------------------------------------------------------//

    public static String ReadFromPreferences(Activity act, final String Key){
        // A null activity gives null, the same result as a missing key, so callers cannot tell the
        // two apart.
        if(act == null)
            return null;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        return pref.getString(Key, null);
    }
    //----------------------------------------------------------------//

    public static String ReadFromPreferences(Activity act, final String Key, final String def){
        // Returns null, not def, when the activity is null.
        if(act == null)
            return null;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        return pref.getString(Key, def);
    }
    //----------------------------------------------------------------//

    public static boolean ReadFromPreferences(Activity act, final String Key, final boolean def){
        if(act == null)
            return false;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        // getBoolean throws ClassCastException if the key holds a string, as the keys written by
        // PrefAdp do.
        return pref.getBoolean(Key, def);
    }
    //----------------------------------------------------------------//

    public static void ClearFromPreferences(Activity act, final String Key){
        if(act == null)
            return;
        SharedPreferences pref = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.remove(Key);
        prefEditor.commit();
    }
    //----------------------------------------------------------------//
}
