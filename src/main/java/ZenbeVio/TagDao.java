/*
 * Stores and reads TagData records in the SQLite table TAGS, where rows belong to a user through
 * USERS_ID and are picked out within that user by TAGS_ID. Insert binds values by position into
 * one compiled statement that is built on first use and reused. Update and the narrower Set/Clear
 * methods write ContentValues through db.update, and the two Select overloads turn rows into
 * TagData objects through SetTag. The column list in INSERT, the bind order in Insert and the
 * column names read in SetTag have to stay in step. IsExists reports whether TAGS is present in
 * sqlite_master.
 */
package ZenbeVio;

import ZenbeVio.Interfaces.ITagDao;

import Items.TagData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class TagDao implements ITagDao<TagData> {

    /**
     * Database handle used by every method; this class never opens or closes it.
     */
    private final SQLiteDatabase db;
    /**
     * Compiled on the first Insert call and reused by every later call; each call clears and
     * rebinds all of its parameters.
     */
    private SQLiteStatement insertSt;

    /**
     * Set true right after insertSt is compiled, so the compile step runs only once for this
     * instance.
     */
    boolean czyCompiledInsert = false;

    public TagDao(SQLiteDatabase database) {
        db = database;
    }

    @Override
    public boolean IsExists() {
        // Table names are unique in sqlite_master, so this query returns at most one row.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='TAGS'", null);
        String tbName = "";

        if (c.moveToFirst())
            tbName = c.getString(c.getColumnIndex("name"));

        if (!c.isClosed())
            c.close();

        // When no row came back, tbName keeps its empty start value and the method returns false.
        return !tbName.equals("");
    }

    /**
     * Lists 40 columns that Insert binds by position in exactly this order. Adding a column means
     * adding a placeholder here and a bind at the matching position in Insert.
     */
    private static final String INSERT =
            "INSERT INTO TAGS (   USERS_ID, NR_WERSJI" +
                    ", TAGS_ID, NR_SERYJNY, NAZWA_PROD" +
                    ", WLASCICIEL, DZIAL, IMIE, NAZWISKO" +
                    ", DATA_PROD, DATA_WYD, DATA_PRZEG, DATA_AKT, CZY_AKT" +
                    ", CZY_SCAN, CZY_NADP, CZY_UPD, CZY_KASACJA" +
                    ", GRUPA_ID, CZY_PDF_CERT" +
                    ", NR_KATALOG, DATA_CREATE, POWOD_KASACJI, UWAGI" +
                    ", CERT_ID_1, CERT_ID_2, CERT_ID_3, CERT_ID_4, CERT_ID_5" +
                    ", NAZWA_CERT_1, NAZWA_CERT_2, NAZWA_CERT_3, NAZWA_CERT_4, NAZWA_CERT_5" +
                    ", CERT_TYPE_1, CERT_TYPE_2, CERT_TYPE_3, CERT_TYPE_4, CERT_TYPE_5" +
                    ", DATA_NA_WLAS" +
                    " ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";


    @Override
    public long Insert(int UserId, TagData td) {

        //Compile statement only once
        if(!czyCompiledInsert) {
            insertSt = db.compileStatement(INSERT);
            czyCompiledInsert = true;
        }

        // One-based bind position; each bind post-increments it, so position 1 is USERS_ID, 3 is
        // TAGS_ID and 40 is DATA_NA_WLAS.
        int ii = 1;

        // Resets every parameter left from the previous Insert before this row is bound.
        insertSt.clearBindings();

        insertSt.bindLong(ii++, UserId);
        insertSt.bindLong(ii++, td.getNrWersji());

        insertSt.bindLong(ii++, td.getTagsId());

            // SQLiteStatement.bindString throws on a null value, so each nullable string column is
            // bound explicitly as NULL instead.
            if (td.getNrSeryjny() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNrSeryjny());

            if (td.getNazwaProd() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaProd());

            if (td.getWlasciciel() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getWlasciciel());

            if (td.getDzial() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDzial());

            if (td.getImie() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getImie());

            if (td.getNazwisko() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwisko());

            if (td.getDateProdDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDateProdDb());

            if (td.getDateWydDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDateWydDb());

            if (td.getDatePrzegDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDatePrzegDb());

            if (td.getDateAktDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDateAktDb());

            // Booleans are stored as 1 or 0, which matches SetTag reading a flag as true only when
            // the value equals 1.
            insertSt.bindLong(ii++, td.getCzyAkt() ? 1 : 0);
            insertSt.bindLong(ii++, td.getCzyScan() ? 1 : 0);
            // Positions 16 to 18 (CZY_NADP, CZY_UPD, CZY_KASACJA) always start at 0 on insert,
            // whatever td holds; Update and the Set methods write them later.
            insertSt.bindLong(ii++, 0);
            insertSt.bindLong(ii++, 0);
            insertSt.bindLong(ii++, 0);

        insertSt.bindLong(ii++, td.getGrupaId());
        // CZY_PDF_CERT is always inserted as 0; no other method in this class writes it, and
        // SetTag does not read it.
        insertSt.bindLong(ii++, 0);

            if (td.getNrKatalog() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNrKatalog());

            if (td.getDateCreateDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDateCreateDb());

        // Whatever td holds for this field is ignored here; Update, SetDatePrzeg and SetUpdNadp
        // write it from td.getPowodKasacji().
        insertSt.bindLong(ii++, 0); // POWOD_KASACJI

        if (td.getUwagi() == null) insertSt.bindNull(ii++);
            else insertSt.bindString(ii++, td.getUwagi());

        insertSt.bindLong(ii++, td.getCertId1());
        insertSt.bindLong(ii++, td.getCertId2());
        insertSt.bindLong(ii++, td.getCertId3());
        insertSt.bindLong(ii++, td.getCertId4());
        insertSt.bindLong(ii++, td.getCertId5());

            if (td.getNazwaCert1() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaCert1());

            if (td.getNazwaCert2() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaCert2());

            if (td.getNazwaCert3() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaCert3());

            if (td.getNazwaCert4() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaCert4());

            if (td.getNazwaCert5() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getNazwaCert5());

            if (td.getCertType1Db() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getCertType1Db());

            if (td.getCertType2Db() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getCertType2Db());

            if (td.getCertType3Db() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getCertType3Db());

            if (td.getCertType4Db() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getCertType4Db());

            if (td.getCertType5Db() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getCertType5Db());

            if (td.getDateNaWlasDb() == null) insertSt.bindNull(ii++);
                else insertSt.bindString(ii++, td.getDateNaWlasDb());

        // Returns the row ID of the new row, or -1 if the insert failed.
        return insertSt.executeInsert();
    }


    @Override
    public int Update(int UserId, TagData td) {

        // Rewrites every column except USERS_ID, TAGS_ID, CZY_SCAN and CZY_PDF_CERT. Null strings
        // become NULL, and Boolean values are stored as 1 or 0.
        ContentValues values = new ContentValues();

        values.put("NR_WERSJI", td.getNrWersji());

            values.put("NR_SERYJNY", td.getNrSeryjny());
            values.put("NAZWA_PROD", td.getNazwaProd());
            values.put("WLASCICIEL", td.getWlasciciel());
            values.put("DZIAL", td.getDzial());
            values.put("IMIE", td.getImie());
            values.put("NAZWISKO", td.getNazwisko());
            values.put("DATA_PROD", td.getDateProdDb());
            values.put("DATA_WYD", td.getDateWydDb());
            values.put("DATA_PRZEG", td.getDatePrzegDb());
            values.put("DATA_AKT", td.getDateAktDb());
            values.put("CZY_AKT", td.getCzyAkt());

            values.put("CZY_NADP", td.getCzyNadp());
            values.put("CZY_UPD", td.getCzyUpd());
            values.put("CZY_KASACJA", td.getStanKasacji());
            values.put("GRUPA_ID", td.getGrupaId());

            values.put("NR_KATALOG", td.getNrKatalog());
            values.put("DATA_CREATE", td.getDateCreateDb());
            values.put("POWOD_KASACJI", td.getPowodKasacji());
            values.put("UWAGI", td.getUwagi());

            values.put("CERT_ID_1", td.getCertId1());
            values.put("CERT_ID_2", td.getCertId2());
            values.put("CERT_ID_3", td.getCertId3());
            values.put("CERT_ID_4", td.getCertId4());
            values.put("CERT_ID_5", td.getCertId5());

            values.put("NAZWA_CERT_1", td.getNazwaCert1());
            values.put("NAZWA_CERT_2", td.getNazwaCert2());
            values.put("NAZWA_CERT_3", td.getNazwaCert3());
            values.put("NAZWA_CERT_4", td.getNazwaCert4());
            values.put("NAZWA_CERT_5", td.getNazwaCert5());

            values.put("CERT_TYPE_1", td.getCertType1Db());
            values.put("CERT_TYPE_2", td.getCertType2Db());
            values.put("CERT_TYPE_3", td.getCertType3Db());
            values.put("CERT_TYPE_4", td.getCertType4Db());
            values.put("CERT_TYPE_5", td.getCertType5Db());

            values.put("DATA_NA_WLAS", td.getDateNaWlasDb());

        // The row is matched on both user and tag, so the same TAGS_ID under another user is never
        // touched.
        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        // Returns the number of rows changed, which is 0 when no row matches.
        return db.update("TAGS", values, whereClause, whereArgs);
    }

    @Override
    public int Delete(int UserId, TagData td) {

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        // Returns the number of rows deleted. Only the tag ID is read from td.
        return db.delete("TAGS", whereClause, whereArgs);
    }

    @Override
    public ArrayList<TagData> Select(int UserId) {
        // An empty sort field makes the other overload sort by NR_SERYJNY.
        return Select(UserId, "");
    }

    @Override
    public ArrayList<TagData> Select(int UserId, String SortField) {

        ArrayList<TagData> lst = new ArrayList<>();

        String s = "";

        // A null SortField throws NullPointerException here, so callers pass "" to get the default
        // order.
        if(SortField.equals(""))
            s = "NR_SERYJNY";
        else
            s = SortField;

        String[] args = new String[] { String.valueOf(UserId) };

        // The sort text is appended as raw SQL after ORDER BY, so it has to be a column name or
        // expression that is valid for TAGS.
        Cursor c = db.rawQuery("SELECT * FROM TAGS WHERE USERS_ID = ? ORDER BY " + s, args);

        // One-based position in the sorted result, stored through setNr. It is not a table column,
        // so it is renumbered on every query.
        int rowNum = 1;

        // When the user has no rows, the loop never runs and an empty list is returned, never
        // null.
        if (c.moveToFirst()) {
            do {
                TagData td = new TagData();

                td.setNr(rowNum);
                SetTag(td, c);
                lst.add(td);

                rowNum++;

            } while (c.moveToNext());
        }

        if (!c.isClosed())
            c.close();

        return lst;
    }

    @Override
    public TagData Select(int UserId, int TagId) {
        TagData td = new TagData();

        String[] args = new String[] { String.valueOf(UserId), String.valueOf(TagId) };
        Cursor c = db.rawQuery("SELECT * FROM TAGS WHERE USERS_ID = ? and TAGS_ID = ?", args);

        // Returns null when no row matches the user and tag, so callers must check for null before
        // using the result.
        if (c.moveToFirst())
            SetTag(td, c);
        else
            td = null;

        if (!c.isClosed())
            c.close();

        return td;
    }

    /**
     * Fills td from the cursor's current row by looking up each column by name, so the column
     * order in the table does not matter. USERS_ID and CZY_PDF_CERT are not read. Each flag
     * becomes true only for the value 1, so 0, NULL or any other number reads as false.
     */
    private void SetTag(TagData td, Cursor c) {

        td.setNrWersji(c.getInt(c.getColumnIndex("NR_WERSJI")));

        td.setTagId(c.getInt(c.getColumnIndex("TAGS_ID")));
        td.setNrSeryjny(c.getString(c.getColumnIndex("NR_SERYJNY")));
        td.setNazwaProd(c.getString(c.getColumnIndex("NAZWA_PROD")));
        td.setWlasciciel(c.getString(c.getColumnIndex("WLASCICIEL")));
        td.setDzial(c.getString(c.getColumnIndex("DZIAL")));
        td.setImie(c.getString(c.getColumnIndex("IMIE")));
        td.setNazwisko(c.getString(c.getColumnIndex("NAZWISKO")));
        td.setDateProd(c.getString(c.getColumnIndex("DATA_PROD")));
        td.setDateWyd(c.getString(c.getColumnIndex("DATA_WYD")));
        td.setDatePrzeg(c.getString(c.getColumnIndex("DATA_PRZEG")));
        td.setDateAkt(c.getString(c.getColumnIndex("DATA_AKT")));
        td.setCzyAkt(c.getInt(c.getColumnIndex("CZY_AKT")) == 1);

        td.setCzyScan(c.getInt(c.getColumnIndex("CZY_SCAN")) == 1);

        td.setCzyNadp(c.getInt(c.getColumnIndex("CZY_NADP")) == 1);
        td.setCzyUpd(c.getInt(c.getColumnIndex("CZY_UPD")) == 1);
        // CZY_KASACJA is read as an int, unlike the boolean flags above, and is written back
        // unchanged through getStanKasacji.
        td.setStanKasacji(c.getInt(c.getColumnIndex("CZY_KASACJA")));
        td.setGrupaId(c.getInt(c.getColumnIndex("GRUPA_ID")));

        td.setNrKatalog(c.getString(c.getColumnIndex("NR_KATALOG")));
        td.setDateCreate(c.getString(c.getColumnIndex("DATA_CREATE")));
        td.setPowodKasacji(c.getInt(c.getColumnIndex("POWOD_KASACJI")));
        td.setUwagi(c.getString(c.getColumnIndex("UWAGI")));

        td.setCertId1(c.getInt(c.getColumnIndex("CERT_ID_1")));
        td.setCertId2(c.getInt(c.getColumnIndex("CERT_ID_2")));
        td.setCertId3(c.getInt(c.getColumnIndex("CERT_ID_3")));
        td.setCertId4(c.getInt(c.getColumnIndex("CERT_ID_4")));
        td.setCertId5(c.getInt(c.getColumnIndex("CERT_ID_5")));

        td.setNazwaCert1(c.getString(c.getColumnIndex("NAZWA_CERT_1")));
        td.setNazwaCert2(c.getString(c.getColumnIndex("NAZWA_CERT_2")));
        td.setNazwaCert3(c.getString(c.getColumnIndex("NAZWA_CERT_3")));
        td.setNazwaCert4(c.getString(c.getColumnIndex("NAZWA_CERT_4")));
        td.setNazwaCert5(c.getString(c.getColumnIndex("NAZWA_CERT_5")));

        td.setCertType1(c.getString(c.getColumnIndex("CERT_TYPE_1")));
        td.setCertType2(c.getString(c.getColumnIndex("CERT_TYPE_2")));
        td.setCertType3(c.getString(c.getColumnIndex("CERT_TYPE_3")));
        td.setCertType4(c.getString(c.getColumnIndex("CERT_TYPE_4")));
        td.setCertType5(c.getString(c.getColumnIndex("CERT_TYPE_5")));

        td.setDateNaWlas(c.getString(c.getColumnIndex("DATA_NA_WLAS")));
    }

    /**
     * Writes only nine columns (DATA_PRZEG, DATA_AKT, CZY_AKT, CZY_SCAN, CZY_KASACJA,
     * POWOD_KASACJI, IMIE, NAZWISKO, UWAGI) for one user and tag. All other columns keep their
     * stored values.
     */
    @Override
    public int SetDatePrzeg(int UserId, TagData td) {

        ContentValues values = new ContentValues();

        values.put("DATA_PRZEG", td.getDatePrzegDb());
        values.put("DATA_AKT", td.getDateAktDb());
        values.put("CZY_AKT", td.getCzyAkt());
        values.put("CZY_SCAN", td.getCzyScan());

        values.put("CZY_KASACJA", td.getStanKasacji());
        values.put("POWOD_KASACJI", td.getPowodKasacji());

        values.put("IMIE", td.getImie());
        values.put("NAZWISKO", td.getNazwisko());
        values.put("UWAGI", td.getUwagi());

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    /**
     * Writes eight columns, including both the CZY_UPD and CZY_NADP flags, for one user and tag.
     * ClearUpdNadp resets those two flags again across the whole user.
     */
    @Override
    public int SetUpdNadp(int UserId, TagData td) {

        ContentValues values = new ContentValues();

        values.put("DATA_AKT", td.getDateAktDb());
        values.put("CZY_AKT", td.getCzyAkt());

        values.put("CZY_UPD", td.getCzyUpd());
        values.put("CZY_NADP", td.getCzyNadp());

        values.put("CZY_SCAN", td.getCzyScan());

        values.put("CZY_KASACJA", td.getStanKasacji());
        values.put("POWOD_KASACJI", td.getPowodKasacji());

        values.put("UWAGI", td.getUwagi());


        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    /**
     * Sets CZY_UPD and CZY_NADP to 0 on every row of the user and returns how many rows were
     * changed.
     */
    @Override
    public int ClearUpdNadp(int UserId) {

        ContentValues values = new ContentValues();

        values.put("CZY_UPD", false);
        values.put("CZY_NADP", false);

        String whereClause = "USERS_ID = ? ";

        String[] whereArgs = new String[] { String.valueOf(UserId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    /**
     * Updates only CZY_SCAN for one user and tag. ClearCzyScan resets it on every row of the user.
     */
    @Override
    public int SetCzyScan(int UserId, TagData td) {

        ContentValues values = new ContentValues();

        values.put("CZY_SCAN", td.getCzyScan());

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    @Override
    public int ClearCzyScan(int UserId) {

        ContentValues values = new ContentValues();

        // Stored as 0, so GetCzyEnyScan returns false for this user afterwards.
        values.put("CZY_SCAN", false);

        String whereClause = "USERS_ID = ? ";

        String[] whereArgs = new String[] {String.valueOf(UserId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }
    
    /**
     * Returns true when at least one row of the user has CZY_SCAN equal to 1. Only the first
     * returned row is checked, since every row carries the constant 1.
     */
    @Override
    public boolean GetCzyEnyScan(int UserId) {

        boolean res = false;

        String[] args = new String[] { String.valueOf(UserId), String.valueOf(1) };

        // Each matching row yields the literal 1 as RES, so no table column is actually read. With
        // no matching rows, res stays false.
        Cursor c = db.rawQuery("SELECT 1 AS RES from TAGS WHERE USERS_ID = ? and CZY_SCAN = ?", args);

        if (c.moveToFirst())
            res = c.getString(c.getColumnIndex("RES")).equals("1");

        if (!c.isClosed())
            c.close();

        return res;
    }

    /**
     * Sets CZY_AKT, CZY_NADP and CZY_UPD to 0 for a single tag. The overload below does the same
     * across every row of the user.
     */
    @Override
    public int ClearCzyAkt(int UserId, int TagId) {

        ContentValues values = new ContentValues();

        values.put("CZY_AKT", false);
        values.put("CZY_NADP", false);
        values.put("CZY_UPD", false);

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(TagId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    /**
     * Same three-flag reset as the single-tag overload, but with no TAGS_ID condition, so it
     * returns the count of all of the user's rows.
     */
    @Override
    public int ClearCzyAkt(int UserId) {

        ContentValues values = new ContentValues();

        values.put("CZY_AKT", false);
        values.put("CZY_NADP", false);
        values.put("CZY_UPD", false);

        String whereClause = "USERS_ID = ? ";

        String[] whereArgs = new String[] { String.valueOf(UserId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    @Override
    public int ClearDataNaWlas(int UserId, int TagId) {

        ContentValues values = new ContentValues();

        // Stores the integer 0 rather than NULL. SetTag then reads it back through getString as
        // the text "0", not as a null date.
        values.put("DATA_NA_WLAS", 0);

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(TagId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    @Override
    public int ClearDataNaWlas(int UserId) {

        ContentValues values = new ContentValues();

        // Same 0 value as the single-tag overload, applied to every row of the user.
        values.put("DATA_NA_WLAS", 0);

        String whereClause = "USERS_ID = ? ";

        String[] whereArgs = new String[] { String.valueOf(UserId) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }

    /**
     * Writes six columns for one user and tag: DATA_AKT, DATA_NA_WLAS, CZY_AKT, CZY_SCAN, IMIE and
     * NAZWISKO. A null date or name from td is stored as NULL.
     */
    @Override
    public int SetNaWlasnosc(int UserId, TagData td) {

        ContentValues values = new ContentValues();

        values.put("DATA_AKT", td.getDateAktDb());
        values.put("DATA_NA_WLAS", td.getDateNaWlasDb());
        values.put("CZY_AKT", td.getCzyAkt());
        values.put("CZY_SCAN", td.getCzyScan());

        values.put("IMIE", td.getImie());
        values.put("NAZWISKO", td.getNazwisko());

        String whereClause = "USERS_ID = ? and TAGS_ID = ? ";

        String[] whereArgs = new String[] {
                                                String.valueOf(UserId),
                                                String.valueOf(td.getTagsId()) };

        return db.update("TAGS", values, whereClause, whereArgs);
    }
}
