/*
 * Wraps the app's SQLite file: the constructor opens it and brings its tables up to the schema
 * version kept in preferences, and each later method builds a fresh DAO on the shared db handle
 * for a single read or write. Most Tag, Przeg and INWENT calls pass the current user's id from
 * PrefAdp, while FIRMY calls and the TagInwent updates and deletes are keyed only by their own
 * ids. When opening fails the db field stays null, and the wrapper methods then return false, null
 * or -1, or do nothing. The context must be an Activity, because it is cast to one for preferences
 * and dialogs.
 */
package ZenbeVio;

import Adapters.PrefAdp;

import ZenbeVio.Tables.FirmaTb;
import ZenbeVio.Tables.InwentTb;
import ZenbeVio.Tables.PrzegTb;
import ZenbeVio.Tables.TagInwentTb;
import ZenbeVio.Tables.TagTb;

import Items.Firma;
import Items.Inwent;
import Items.NrList;
import Items.PrzegData;
import Items.TagData;
import Items.TagsOkres;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.R;
import pridatix.NFC.SynchroActivity;

import java.util.ArrayList;
import java.util.Collections;

public class DbManager {
    /**
     * Schema version the constructor migrates up to and then stores, so a later launch with this
     * value stored runs no migration step.
     */
    private static final int MIN_NR_WERSJI = 15;

    /**
     * Stays null if openOrCreateDatabase throws; the wrapper methods check it before creating any
     * DAO.
     */
    private SQLiteDatabase db = null;
    private final String DB_NAME = "DbAsspectNFC.db";
    Context ctx;

    public DbManager(Context context) {
        try {
            ctx = context;

            // A stored 0 takes the create branch below, 1 to 14 the migration branch, and 15 or
            // more neither.
            int NrWersji = PrefAdp.getNrWersji((Activity)ctx);

            db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

            //aktualizacja struktury bazy krok po kroku do biezacej wersji
            if(NrWersji > 0 && NrWersji < MIN_NR_WERSJI) {
                // Each step runs only when the stored version is below its target, so steps apply
                // in order from the stored version upward: a stored 12 runs Update_TO_13,
                // Update_TO_14 and Update_TO_15 and skips the earlier ones.
                if(NrWersji < 7) TagTb.Update_TO_7(db);
                if(NrWersji < 8) TagTb.Update_TO_8(db);
                if(NrWersji < 9) TagTb.Update_TO_9(db);
                if(NrWersji < 10) TagTb.Update_TO_10(db);
                if(NrWersji < 11) TagTb.Update_TO_11(db);
                if(NrWersji < 12) TagTb.Update_TO_12(ctx, db);
                if(NrWersji < 13) TagTb.Update_TO_13(db);
                if(NrWersji < 14) TagTb.Update_TO_14(db);
                if(NrWersji < 15) TagTb.Update_TO_15(db);

                // Raises the ResetDb preference flag whenever any migration step has run.
                PrefAdp.setResetDb((Activity)ctx, true);
            }else if(NrWersji == 0 && !(ctx instanceof SynchroActivity)){
                // With no stored version, the tag table is built with recreate on, and whether it
                // already existed decides both the onCreate call and the info dialog; a
                // SynchroActivity context skips this branch.
                boolean isExists = IsExistsTags();

                TagTb.onCreate(db, isExists, true);
                if(isExists) MyDlg.ShowInfoDlg((Activity)ctx, R.string.msg_zmiana_db);
            }

            // Stored whichever branch ran, so a later launch finds version 15 and takes neither
            // branch.
            PrefAdp.setNrWersji((Activity)ctx, MIN_NR_WERSJI);

            // These two tables get their existence flag with recreate off on every construction,
            // independent of the stored version.
            InwentTb.onCreate(db, IsExistsInwent(), false);
            TagInwentTb.onCreate(db, IsExistsTagsInwent(), false);

        } catch (Exception e) {
            // Any failure is shown as an error dialog rather than thrown, which can leave db null
            // for all later calls.
            MyDlg.ShowErrorDlg((Activity) ctx, e.getLocalizedMessage());
        }
    }

    /**
     * Runs FirmaTb.onCreate and then inserts each firm in list order; an empty list still runs
     * onCreate and inserts nothing.
     */
    public void SaveToDb(ArrayList<Firma> cfirmyNadzor){
        FirmaTb.onCreate(db);

        for(int i=0; i< cfirmyNadzor.size(); i++)
            InsertFirma(cfirmyNadzor.get(i));
   }

    /**
     * Tags are applied one at a time by each item's update flag, so a tag carrying none of the
     * three flags is left alone. Przeg rows are replaced as a whole: DeletePrzeg runs with the
     * current user's id before the full list is inserted. CzyRecreate goes to both table onCreate
     * calls.
     */
    public void SaveToDb(ArrayList<TagData> ctagData, ArrayList<PrzegData> cprzegData, boolean CzyRecreate){
        TagTb.onCreate(db, IsExistsTags(), CzyRecreate);
        for(int i=0; i< ctagData.size(); i++) {
            TagData td = ctagData.get(i);
            if(td.getFlagUpd() == TagData.enUpdFlag.TAG_INSERT) InsertTag(td);
            if(td.getFlagUpd() == TagData.enUpdFlag.TAG_UPDATE) UpdateTag(td);
            if(td.getFlagUpd() == TagData.enUpdFlag.TAG_DELETE) DeleteTag(td);
        }

        PrzegTb.onCreate(db, IsExistsPrzeg(), CzyRecreate);
        DeletePrzeg();
        for(int i=0; i< cprzegData.size(); i++) {
            InsertPrzeg(cprzegData.get(i));
        }
    }

    /**
     * False when there is no database; the constructor and SaveToDb pass the result to
     * TagTb.onCreate.
     */
    public boolean IsExistsTags(){
        if(db == null) return false;
        TagDao dao = new TagDao(db);
        return dao.IsExists();
    }

    /**
     * The user id is read from preferences on each call, so the row goes to whichever id PrefAdp
     * holds at that moment.
     */
    public void InsertTag(TagData td) {
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.Insert(PrefAdp.getUserId((Activity)ctx), td);
    }

    public void UpdateTag(TagData td) {
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.Update(PrefAdp.getUserId((Activity)ctx), td);
    }

    public void DeleteTag(TagData td) {
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.Delete(PrefAdp.getUserId((Activity)ctx), td);
    }

    public ArrayList<TagData> SelectTags(){
        return SelectTags("");
    }

    /**
     * SortField goes to the DAO, and for the four date keys the result is re-sorted in memory with
     * TagData's matching Desc comparator; any other key keeps the DAO's order. SortField must not
     * be null, since equals is called on it.
     */
    public ArrayList<TagData> SelectTags(String SortField) {
        if(db == null) return null;
        TagDao dao = new TagDao(db);
        ArrayList<TagData> lst = dao.Select(PrefAdp.getUserId((Activity)ctx), SortField);
        if(SortField.equals("DATA_PRZEG"))
            Collections.sort(lst, TagData.CmpDataPrzegDesc);

        if(SortField.equals("DATA_PROD"))
            Collections.sort(lst, TagData.CmpDataProdDesc);

        if(SortField.equals("DATA_AKT"))
            Collections.sort(lst, TagData.CmpDataAktDesc);

        if(SortField.equals("DATA_WYD"))
            Collections.sort(lst, TagData.CmpDataWydDesc);

        return lst;
    }

    public TagData SelectTag(int TagId) {
        if(db == null) return null;
        TagDao dao = new TagDao(db);
        return dao.Select(PrefAdp.getUserId((Activity)ctx), TagId);
    }

    public void SetDatePrzeg(TagData td){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.SetDatePrzeg(PrefAdp.getUserId((Activity)ctx), td);
    }

    public void SetUpdNadp(TagData td){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.SetUpdNadp(PrefAdp.getUserId((Activity)ctx), td);
    }

    public void ClearUpdNadp(){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearUpdNadp(PrefAdp.getUserId((Activity)ctx));
    }

    public void SetCzyScan(TagData td){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.SetCzyScan(PrefAdp.getUserId((Activity)ctx), td);
    }

    public void ClearCzyScan(){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearCzyScan(PrefAdp.getUserId((Activity)ctx));
    }

    public boolean GetCzyEnyScan(){
        if(db == null) return false;
        TagDao dao = new TagDao(db);
        return dao.GetCzyEnyScan(PrefAdp.getUserId((Activity)ctx));
    }

    public void ClearCzyAkt(int TagId){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearCzyAkt(PrefAdp.getUserId((Activity)ctx), TagId);
    }

    public void ClearCzyAkt(){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearCzyAkt(PrefAdp.getUserId((Activity)ctx));
    }

    public void ClearDataNaWlas(int TagId){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearDataNaWlas(PrefAdp.getUserId((Activity)ctx), TagId);
    }

    public void ClearDataNaWlas(){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.ClearDataNaWlas(PrefAdp.getUserId((Activity)ctx));
    }

    public void SetNaWlasnosc(TagData td){
        if(db == null) return;
        TagDao dao = new TagDao(db);
        dao.SetNaWlasnosc(PrefAdp.getUserId((Activity)ctx), td);
    }

    public boolean IsExistsPrzeg(){
        if(db == null) return false;
        PrzegDao dao = new PrzegDao(db);
        return dao.IsExists();
    }

    public void InsertPrzeg(PrzegData pd) {
        if(db == null) return;
        PrzegDao dao = new PrzegDao(db);
        dao.Insert(PrefAdp.getUserId((Activity)ctx), pd);
    }

    /**
     * Passes only the user id; SaveToDb calls it just before reloading the Przeg list.
     */
    public void DeletePrzeg() {
        if(db == null) return;
        PrzegDao dao = new PrzegDao(db);
        dao.Delete(PrefAdp.getUserId((Activity)ctx));
    }

    public PrzegData SelectPrzeglad(int GrupaId) {
        if(db == null) return null;
        PrzegDao dao = new PrzegDao(db);
        return dao.Select(PrefAdp.getUserId((Activity) ctx), GrupaId);
    }

    public boolean IsExistsFirmy(){
        if(db == null) return false;
        FirmaDao dao = new FirmaDao(db);
        return dao.IsExists();
    }

    public void InsertFirma(Firma frm) {
       if(db == null) return;
       FirmaDao dao = new FirmaDao(db);
       dao.Insert(frm);
    }

    public ArrayList<Firma> SelectFirmy() {
        if(db == null) return null;
        FirmaDao dao = new FirmaDao(db);
        return dao.Select();
    }

    /**
     * Null both when there is no database and when FirmaDao finds no row with this id.
     */
    public String SelectFirmaNazwa(int FirmaId) {
        if(db == null) return null;
        FirmaDao dao = new FirmaDao(db);
        return dao.Select(FirmaId);
    }

    /**
     * Turns each firm into an NrList of id and name, keeping the NAZWA order from FirmaDao.Select;
     * an empty table gives an empty list.
     */
    public ArrayList<NrList> SelectFirmyNadzor() {
        if(db == null) return null;
        FirmaDao dao = new FirmaDao(db);
        ArrayList<Firma> aFirma = dao.Select();
        ArrayList<NrList> aList = new ArrayList<>();
        for(Firma frm : aFirma)
            aList.add(new NrList(frm.getFirmaId(), frm.getNazwa()));

        return aList;
    }

    public boolean IsExistsTagsInwent(){
        if(db == null) return false;
        TagInwentDao dao = new TagInwentDao(db);
        return dao.IsExists();
    }

    public void InsertTagInwent(long InwentId, TagData td) {
        if(db == null) return;
        TagInwentDao dao = new TagInwentDao(db);
        dao.Insert(PrefAdp.getUserId((Activity)ctx), InwentId, td);
    }

    /**
     * Unlike InsertTagInwent, the update and delete calls pass no user id, so rows are picked by
     * InwentId and the tag alone.
     */
    public void UpdateTagInwent(long InwentId, TagData td) {
        if(db == null) return;
        TagInwentDao dao = new TagInwentDao(db);
        dao.Update(InwentId, td);
    }

    public long DeleteTagInwent(long InwentId) {
       if(db == null) return -1;
       TagInwentDao dao = new TagInwentDao(db);
       return dao.Delete(InwentId);
    }

    public void DeleteTagInwent(long InwentId, int TagsId) {
        if(db == null) return;
        TagInwentDao dao = new TagInwentDao(db);
        dao.Delete(InwentId, TagsId);
    }

    public ArrayList<TagData> SelectTagsInwent(long InwentId) {
        return SelectTagsInwent(InwentId, "");
    }

    /**
     * Follows the same re-sorting rules as SelectTags, but the DAO lookup is keyed by inventory id
     * instead of user id.
     */
    public ArrayList<TagData> SelectTagsInwent(long InwentId, String SortField) {
        if(db == null) return null;
        TagInwentDao dao = new TagInwentDao(db);

        ArrayList<TagData> lst = dao.Select(InwentId, SortField);
        if(SortField.equals("DATA_PRZEG"))
            Collections.sort(lst, TagData.CmpDataPrzegDesc);

        if(SortField.equals("DATA_PROD"))
            Collections.sort(lst, TagData.CmpDataProdDesc);

        if(SortField.equals("DATA_AKT"))
            Collections.sort(lst, TagData.CmpDataAktDesc);

        if(SortField.equals("DATA_WYD"))
            Collections.sort(lst, TagData.CmpDataWydDesc);

        return lst;
    }

    public TagData SelectTagInwent(long InwentId, int TagId) {
        if(db == null) return null;
        TagInwentDao dao = new TagInwentDao(db);
        return dao.Select(InwentId, TagId);
    }

    public boolean IsExistsInwent(){
        if(db == null) return false;
        InwentDao dao = new InwentDao(db);
        return dao.IsExists();
    }

    /**
     * Returns -1 without a database, else the row id from InwentDao.Insert, which
     * SQLiteStatement.executeInsert also reports as -1 when the insert fails.
     */
    public long InsertInwent(Inwent inw){
        if(db == null) return -1;
        InwentDao dao = new InwentDao(db);
        return dao.Insert(PrefAdp.getUserId((Activity)ctx), inw);
    }

    public long UpdateInwent(Inwent inw){
        if(db == null) return -1;
        InwentDao dao = new InwentDao(db);
        return dao.Update(inw);
    }

    /**
     * TagInwent rows for this id are removed before the INWENT row itself, so the child rows go
     * ahead of their parent.
     */
    public void DeleteInwent(long InwentId){
        if(db == null) return;
        TagInwentDao daoTd = new TagInwentDao(db);
        daoTd.Delete(InwentId);

        InwentDao daoInw = new InwentDao(db);
        daoInw.Delete(InwentId);
    }

    public Inwent SelectInwent(long InwentId) {
        if(db == null) return null;
        InwentDao dao = new InwentDao(db);
        return dao.Select(InwentId);
    }

    public ArrayList<Inwent> SelectInwents(Activity act) {
        if(db == null) return null;
        InwentDao dao = new InwentDao(db);
        // The list comes from InwentDao.SelectAll, which reads only this user's INWENT rows.
        ArrayList<Inwent> cinw = dao.SelectAll(PrefAdp.getUserId((Activity)ctx));
        // A placeholder with the add-new label is put at index 0, so the first real inventory sits
        // at index 1 and carries Nr 1 from SelectAll.
        cinw.add(0, new Inwent(act.getString(R.string.str_dodaj_nowy)));
        return cinw;
    }

    /**
     * Loads the row, stamps a new MyDate as its end and writes it back; Update also rewrites NAZWA
     * and CZY_END with the values just read. InwentId must name an existing row, since Select
     * returns null when none matches.
     */
    public void ZakonczInwent(long InwentId){
        if(db == null) return;
        InwentDao dao = new InwentDao(db);
        Inwent inw = dao.Select(InwentId);
        inw.setDateEnd(new MyDate());
        dao.Update(inw);
    }

    /**
     * Built from resources with no database access: ids 0 to 3 paired with day counts -1, 30, 7
     * and 1, with -1 going to the all label.
     */
    public ArrayList<TagsOkres> SelectTagsOkresy(Activity act){
        ArrayList<TagsOkres> cTagsOkres = new ArrayList<>();

        cTagsOkres.add(new TagsOkres(0, -1, act.getString(R.string.str_tags_okres_all)));
        cTagsOkres.add(new TagsOkres(1, 30, act.getString(R.string.str_tags_okres_30_days)));
        cTagsOkres.add(new TagsOkres(2, 7, act.getString(R.string.str_tags_okres_7_days)));
        cTagsOkres.add(new TagsOkres(3, 1, act.getString(R.string.str_tags_okres_today)));

        return cTagsOkres;
    }

    /**
     * Five language choices, each pairing a preference value string with its display name, both
     * taken from resources.
     */
    public ArrayList<NrList<String>> SelectTagsLangs(Activity act)
    {
        ArrayList<NrList<String>> cLangList = new ArrayList<>();

        cLangList.add(new NrList<>(act.getString(R.string.prf_lng_pl), act.getString(R.string.lng_pl) ));
        cLangList.add(new NrList<>(act.getString(R.string.prf_lng_en), act.getString(R.string.lng_en) ));
        cLangList.add(new NrList<>(act.getString(R.string.prf_lng_no), act.getString(R.string.lng_no) ));
        cLangList.add(new NrList<>(act.getString(R.string.prf_lng_ru), act.getString(R.string.lng_ru) ));
        cLangList.add(new NrList<>(act.getString(R.string.prf_lng_uk), act.getString(R.string.lng_uk) ));

        return cLangList;
    }
}
