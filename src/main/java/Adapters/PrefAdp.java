/*
 * Typed getters and setters for app settings, built on BasePrefAdp's store. Numbers, flags and
 * dates are all saved as text and parsed on read. When parsing fails, including when a key is
 * missing and the read returns null, each getter falls back to a fixed default such as 0 or -1.
 * The sync time and tag sort keys get the current user id appended, so they read and write
 * per-user values and depend on what setUserId or clearUserId last stored. Dates go in as the
 * milliseconds from MyDate.getDateMil.
 */
package Adapters;

import android.app.Activity;

import pridatix.NFC.Lib.MyDate;

import java.util.Date;

public class PrefAdp extends BasePrefAdp {
    /**
     * All keys share the one preference file with PrefDefAdp and the filter-row keys, so a new key
     * must not match any of them.
     */
    public static final String PRFKEY_NR_WERSJI = "NrWersji";
    /**
     * Used as a prefix: the stored key is this text followed by the user id, e.g. DataSynchMil12
     * for user 12.
     */
    public static final String PRFKEY_DATA_SYCH_MIL = "DataSynchMil";
    public static final String PRFKEY_USER_ID = "UserId";
    public static final String PRFKEY_LAST_USER_ID = "LastUserId";
    public static final String PRFKEY_FIRMA_ID = "FirmaId";
    public static final String PRFKEY_FIRMA_NAME = "FirmaName";
    public static final String PRFKEY_TAGS_OKRES_LI_DNI = "TagsOkresLiDni";
    public static final String PRFKEY_FIRMA_NADZOR_SEL_ID = "FirmaNadzorSelId";
    public static final String PRFKEY_CERTYFIKAT = "Certyfikat";
    public static final String PRFKEY_CURRENT_TAG_LANG = "CurrentTagLng";
    /**
     * Also a prefix with the user id appended, giving each user a separate sort choice.
     */
    public static final String PRFKEY_TAG_SORT_ID = "TagSortId";
    public static final String PRFKEY_PHONE_LANG = "PhoneLang";
    public static final String PRFKEY_RESET_DB = "ResetDb";
    public static final String PRFKEY_DATA_CHECK_UPD = "DataCheckUp";
    public static final String PRFKEY_NEW_VERSION_NAME = "NewVersionName";
    public static final String PRFKEY_NEW_VERSION_CODE = "NewVersionCode";
    public static final String PRFKEY_FILTER_TEXT = "FiltrText";
    public static final String PRFKEY_FILTER_DATA_OD = "FiltrDataOd";
    public static final String PRFKEY_FILTER_DATA_DO = "FiltrDataDo";
    public static final String PRFKEY_DATA_LAST_CERT_WRN = "DataLastCertWrn";
    public static final String PRFKEY_TAG_LIST_FOCUS_ID = "TagListFocusId";
    public static final String PRFKEY_USER_IMIE = "UserImie";
    public static final String PRFKEY_USER_NAZWISKO = "UserNazwisko";


    public static long getDataSychMil(Activity act)
    {
        try {
            // A missing key makes parseLong receive null and throw NumberFormatException, which
            // the catch turns into 0L; with no user id stored the key ends in 0.
            return Long.parseLong(ReadFromPreferences(act, PRFKEY_DATA_SYCH_MIL + getUserId(act)));
        }
        catch(Exception ex) {
            return 0L;
        }
    }
    //----------------------------------------------------------------//

    public static void setDataSychMil(Activity act, long DataSynchMil) {
        // Written under the current user's key, so call setUserId first or the value lands under
        // the suffix 0.
        WriteToPreferences(act, PRFKEY_DATA_SYCH_MIL + getUserId(act), String.valueOf(DataSynchMil));
    }
    //----------------------------------------------------------------//

    public static int getNrWersji(Activity act)
    {
        try {
            // Missing or non-numeric text falls back to 0.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_NR_WERSJI));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setNrWersji(Activity act, int NrWersji) {
        // Stored as decimal text so the int getter can parse it back.
        WriteToPreferences(act, PRFKEY_NR_WERSJI, String.valueOf(NrWersji));
    }
    //----------------------------------------------------------------//

    public static int getUserId(Activity act)
    {
        try {
            // Returns 0 when no user id is stored; every per-user key then ends in 0.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_USER_ID));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setUserId(Activity act, int UserId) {
        // Changing the id also changes which per-user keys the sync time and tag sort methods use.
        WriteToPreferences(act, PRFKEY_USER_ID, String.valueOf(UserId));
    }
    //----------------------------------------------------------------//

    public static void clearUserId(Activity act){

        // After removal getUserId returns 0, so the per-user keys for sync time and tag sort move
        // to suffix 0.
        ClearFromPreferences(act, PRFKEY_USER_ID);
    }
    //----------------------------------------------------------------//

    public static int getLastUserId(Activity act)
    {
        try {
            // Separate key from the current user id, so clearUserId leaves it in place.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_LAST_USER_ID));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setLastUserId(Activity act, int UserId) {
        // Kept under its own key, so clearUserId does not remove it.
        WriteToPreferences(act, PRFKEY_LAST_USER_ID, String.valueOf(UserId));
    }
    //----------------------------------------------------------------//

    public static int getFirmaId(Activity act)
    {
        try {
            // Missing or unparsable value gives 0.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_FIRMA_ID));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setFirmaId(Activity act, int FirmaId) {
        WriteToPreferences(act, PRFKEY_FIRMA_ID, String.valueOf(FirmaId));
    }
    //----------------------------------------------------------------//

    public static void clearFirmaId(Activity act){
        // After removal getFirmaId returns 0, and getFirmaNadzorSelId then also yields 0 when it
        // has no own value.
        ClearFromPreferences(act, PRFKEY_FIRMA_ID);
    }
    //----------------------------------------------------------------//

    public static String getFirmaName(Activity act)
    {
        try {
            // A missing key already returns null without throwing; the catch covers a read that
            // fails, such as a key holding a non-string value.
            return ReadFromPreferences(act, PRFKEY_FIRMA_NAME);
        }
        catch(Exception ex) {
            return null;
        }
    }
    //----------------------------------------------------------------//

    public static void setFirmaName(Activity act, String FirmaName) {
        WriteToPreferences(act, PRFKEY_FIRMA_NAME, FirmaName);
    }
    //----------------------------------------------------------------//

    public static void clearFirmaName(Activity act){
        ClearFromPreferences(act, PRFKEY_FIRMA_NAME);
    }
    //----------------------------------------------------------------//

    public static int getTagsOkresLiDni(Activity act) {
        try {
            // Defaults to 0 when unset.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_TAGS_OKRES_LI_DNI));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setTagsOkresLiDni(Activity act, int TagsOkresLiDni) {
        // Saved as decimal text; a later read parses it back to int.
        WriteToPreferences(act, PRFKEY_TAGS_OKRES_LI_DNI, String.valueOf(TagsOkresLiDni));
    }
    //----------------------------------------------------------------//

    public static int getFirmaNadzorSelId(Activity act)
    {
        try {
            // If no own value is stored, falls back to getFirmaId, so the result is that id, or 0
            // when neither key holds a number.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_FIRMA_NADZOR_SEL_ID));
        }
        catch(Exception ex) {
            return getFirmaId(act);
        }
    }
    //----------------------------------------------------------------//

    public static void setFirmaNadzorSelId(Activity act, int FirmaNadzorSelId) {
        // Once set, this value takes precedence over the FirmaId fallback until
        // clearFirmaNadzorSelId removes it.
        WriteToPreferences(act, PRFKEY_FIRMA_NADZOR_SEL_ID, String.valueOf(FirmaNadzorSelId));
    }
    //----------------------------------------------------------------//

    public static void clearFirmaNadzorSelId(Activity act){
        ClearFromPreferences(act, PRFKEY_FIRMA_NADZOR_SEL_ID);
    }
    //----------------------------------------------------------------//

    public static String getCertyfikat(Activity act)
    {
        // No parse step, so null comes back directly when the key is absent.
        return ReadFromPreferences(act, PRFKEY_CERTYFIKAT);
    }
    //----------------------------------------------------------------//

    public static void setCertyfikat(Activity act, String cert) {
        WriteToPreferences(act, PRFKEY_CERTYFIKAT, cert);
    }
    //----------------------------------------------------------------//

    public static void clearCertyfikat(Activity act){
        ClearFromPreferences(act, PRFKEY_CERTYFIKAT);
    }
    //----------------------------------------------------------------//

    public static void setCurrentTagLang(Activity act, String lang){
        WriteToPreferences(act, PRFKEY_CURRENT_TAG_LANG, lang);
    }
    //----------------------------------------------------------------//

    public static String getCurrentTagLang(Activity act)
    {
        // Returns null when unset; no default is applied here.
        return ReadFromPreferences(act, PRFKEY_CURRENT_TAG_LANG);
    }
    //----------------------------------------------------------------//

    public static int getTagSortId(Activity act)
    {
        try {
            // Read from the current user's key; 0 when that user has no stored value.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_TAG_SORT_ID + getUserId(act)));
        }
        catch(Exception ex) {
            return 0;
        }
    }
    //----------------------------------------------------------------//

    public static void setTagSortId(Activity act, int TagSortId) {
        // Stored per user, so switching users through setUserId changes which sort id is read
        // back.
        WriteToPreferences(act, PRFKEY_TAG_SORT_ID + getUserId(act), String.valueOf(TagSortId));
    }
    //----------------------------------------------------------------//

    public static String getPhoneLang(Activity act)
    {
        // Returns null when unset; no locale fallback is applied here.
        try {
            return ReadFromPreferences(act, PRFKEY_PHONE_LANG);
        }
        catch(Exception ex) {
            return null;
        }
    }
    //----------------------------------------------------------------//

    public static void setPhoneLang(Activity act, String Lang) {
        WriteToPreferences(act, PRFKEY_PHONE_LANG, Lang);
    }
    //----------------------------------------------------------------//

    public static boolean getResetDb(Activity act)
    {
        try {
            // parseBoolean does not throw: null or any text other than true, ignoring case, yields
            // false.
            return Boolean.parseBoolean(ReadFromPreferences(act, PRFKEY_RESET_DB));
        }
        catch (Exception ex) {
            return false;
        }
    }
    //----------------------------------------------------------------//

    public static void setResetDb(Activity act, boolean czyResetDb) {
        // Saved as the text true or false, not with putBoolean, so this key must be read through
        // the string reader; the boolean reader would throw on it.
        WriteToPreferences(act, PRFKEY_RESET_DB, czyResetDb ? "true" : "false");
    }
    //----------------------------------------------------------------//

    public static MyDate getDataCheckUpdate(Activity act){
        try {
            // Absent or unparsable millisecond text falls back to a MyDate built with its
            // no-argument constructor.
            return new MyDate(Long.parseLong(ReadFromPreferences(act, PRFKEY_DATA_CHECK_UPD)));
        }
        catch(Exception ex) {
            return  new MyDate();
        }
    }
    //----------------------------------------------------------------//

    public static void setDataCheckUpdate(Activity act, MyDate date){
        // date must not be null, since its milliseconds are read here.
        WriteToPreferences(act, PRFKEY_DATA_CHECK_UPD, String.valueOf(date.getDateMil()));
    }
    //----------------------------------------------------------------//

    public static String getNewVersionName(Activity act){
        try {
            return ReadFromPreferences(act, PRFKEY_NEW_VERSION_NAME);
        }
        catch (Exception ex) {
            return null;
        }
    }
    //----------------------------------------------------------------//

    public static void setNewVersionName(Activity act, String versionName){
        WriteToPreferences(act, PRFKEY_NEW_VERSION_NAME, versionName);
    }
    //----------------------------------------------------------------//

    public static int getNewVersionCode(Activity act){
        try {
            // Defaults to -1 rather than 0 when no code is stored.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_NEW_VERSION_CODE));
        }
        catch(Exception ex) {
            return -1;
        }
    }
    //----------------------------------------------------------------//

    public static void setNewVersionCode(Activity act, int versionCode){
        WriteToPreferences(act, PRFKEY_NEW_VERSION_CODE, String.valueOf(versionCode));
    }
    //----------------------------------------------------------------//

    public static String getFilterText(Activity act){
        try {
            // A missing key returns null; zz comes back only when the read itself throws.
            return ReadFromPreferences(act, PRFKEY_FILTER_TEXT);
        }
        catch (Exception ex) {
            return "zz";
        }
    }
    //----------------------------------------------------------------//

    public static void setFilterText(Activity act, final String filtrText){
        // String.valueOf turns a null argument into the four-letter text null, which is then
        // stored rather than the key being removed.
        WriteToPreferences(act, PRFKEY_FILTER_TEXT, String.valueOf(filtrText));
    }
    //----------------------------------------------------------------//

    public static MyDate getFilterDataOd(Activity act){
        try {
            // Missing or unparsable value falls back to MyDate built from a null Date; the cast
            // selects that constructor.
            return new MyDate(Long.parseLong(ReadFromPreferences(act, PRFKEY_FILTER_DATA_OD)));
        }
        catch (Exception ex) {
            return new MyDate((Date)null);
        }
    }
    //----------------------------------------------------------------//

    public static void setFilterDataOd(Activity act, MyDate date){
        // date must not be null; clearFilterDataOd is the way to drop the stored bound.
        WriteToPreferences(act, PRFKEY_FILTER_DATA_OD, String.valueOf(date.getDateMil()));
    }
    //----------------------------------------------------------------//

    public static void clearFilterDataOd(Activity act){
        ClearFromPreferences(act, PRFKEY_FILTER_DATA_OD);
    }
    //----------------------------------------------------------------//

    public static MyDate getFilterDataDo(Activity act){
        try {
            // Same fallback as the start bound: a MyDate built from a null Date.
            return new MyDate(Long.parseLong(ReadFromPreferences(act, PRFKEY_FILTER_DATA_DO)));
        }
        catch (Exception ex) {
            return new MyDate((Date) null);
        }
    }
    //----------------------------------------------------------------//

    public static void setFilterDataDo(Activity act, MyDate date){
        // date must not be null; use clearFilterDataDo to remove the bound.
        WriteToPreferences(act, PRFKEY_FILTER_DATA_DO, String.valueOf(date.getDateMil()));
    }
    //----------------------------------------------------------------//

    public static void clearFilterDataDo(Activity act){
        ClearFromPreferences(act, PRFKEY_FILTER_DATA_DO);
    }
    //----------------------------------------------------------------//

    public static MyDate getDataLastCertWarning(Activity act){
        try {
            // Absent or unparsable value gives a MyDate built from a null Date.
            return new MyDate(Long.parseLong(ReadFromPreferences(act, PRFKEY_DATA_LAST_CERT_WRN)));
        }
        catch (Exception ex) {
            return new MyDate((Date) null);
        }
    }
    //----------------------------------------------------------------//

    public static void setDataLastCertWarning(Activity act, MyDate date){
        // Stored as milliseconds; date must not be null.
        WriteToPreferences(act, PRFKEY_DATA_LAST_CERT_WRN, String.valueOf(date.getDateMil()));
    }
    //----------------------------------------------------------------//

    public static void setTagListFocusId(Activity act, final int tagId){
        // Written as decimal text; getTagListFocusId parses it back and uses -1 when it is absent.
        WriteToPreferences(act, PRFKEY_TAG_LIST_FOCUS_ID, String.valueOf(tagId));
    }
    //----------------------------------------------------------------//

    public static void clearTagListFocusId(Activity act){
        ClearFromPreferences(act, PRFKEY_TAG_LIST_FOCUS_ID);
    }
    //----------------------------------------------------------------//

    public static int getTagListFocusId(Activity act){
        try {
            // Gives -1 after clearTagListFocusId or when nothing was stored.
            return Integer.parseInt(ReadFromPreferences(act, PRFKEY_TAG_LIST_FOCUS_ID));
        }
        catch(Exception ex) {
            return -1;
        }
    }
    //----------------------------------------------------------------//

    public static String getUserImie(Activity act){
        try {
            // Returns null when unset; the catch covers a failing read.
            return ReadFromPreferences(act, PRFKEY_USER_IMIE);
        }
        catch (Exception ex) {
            return null;
        }
    }
    //----------------------------------------------------------------//

    public static void setUserImie(Activity act, String userImie){
        // A null name is saved as the text null through String.valueOf.
        WriteToPreferences(act, PRFKEY_USER_IMIE, String.valueOf(userImie));
    }
    //----------------------------------------------------------------//

    public static String getUserNazwisko(Activity act){
        try {
            return ReadFromPreferences(act, PRFKEY_USER_NAZWISKO);
        }
        catch (Exception ex) {
            return null;
        }
    }
    //----------------------------------------------------------------//

    public static void setUserNazwisko(Activity act, String userNazwisko){
        // Same as setUserImie: null becomes the text null.
        WriteToPreferences(act, PRFKEY_USER_NAZWISKO, String.valueOf(userNazwisko));
    }
    //----------------------------------------------------------------//
}
