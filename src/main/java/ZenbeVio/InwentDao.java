/*
 * Maps Inwent objects to rows of the INWENT table: Insert adds a row tied to a user id, Update
 * rewrites the name, end date and end flag of an existing row, Delete removes one row by id, and
 * the selects read either all of one user's rows or a single row. The end flag is stored as 1 or 0
 * and read back as true only for 1. The insert statement is compiled once per object and reused.
 */
package ZenbeVio;

import ZenbeVio.Interfaces.IInwentDao;

import Items.Inwent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class InwentDao implements IInwentDao<Inwent> {

    private static final String INSERT = "INSERT INTO INWENT (" + "   USERS_ID, NAZWA, DATA_BEG, DATA_END, CZY_END ) values( ?, ?, ?, ?, ? )";
    /**
     * Compiled on the first Insert and reused with fresh bindings on later calls through this
     * object.
     */
    private SQLiteStatement insertSt;
    boolean czyCompiledInsert = false;

    private final SQLiteDatabase db;

    public InwentDao(SQLiteDatabase db) {this.db = db;}

    @Override
    public boolean IsExists(){
        String tbName = "";

        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='INWENT'", null);
        if (c.moveToFirst()) {
            tbName = c.getString(c.getColumnIndex("name"));
        }
        if (!c.isClosed()) {
            c.close();
        }

        return !tbName.equals("");
    }

    /**
     * Binds in the column order of INSERT; a missing end date goes in as SQL NULL because
     * bindString does not accept null, and CZY_END as 1 or 0. DATA_BEG is bound with bindString,
     * so it must not be null. Returns the new rowid, or -1 on failure.
     */
    @Override
    public long Insert(int UserId, Inwent inw) {
        if(!czyCompiledInsert){
            insertSt = db.compileStatement(INSERT);
            czyCompiledInsert = true;
        }

        int col = 1;
        insertSt.clearBindings();
        insertSt.bindLong(col++, UserId);
        insertSt.bindString(col++, inw.getNazwa());
        insertSt.bindString(col++, inw.getDateBegDb());
        if(inw.getDateEndDb() == null) insertSt.bindNull(col++);
        else insertSt.bindString(col++, inw.getDateEndDb());
        insertSt.bindLong(col++, inw.getCzyEnd() ? 1 : 0);

        return insertSt.executeInsert();
    }

    //Zwraca iloœæ zaktualizowanych wierszy
    @Override
    public int Update(Inwent inw){
        // USERS_ID and DATA_BEG stay unchanged; a null end date writes NULL, and Android binds the
        // Boolean flag as 1 or 0, the same values Insert writes.
        ContentValues values = new ContentValues();
        values.put("NAZWA", inw.getNazwa());
        values.put("DATA_END", inw.getDateEndDb());
        values.put("CZY_END", inw.getCzyEnd());

        String whereClause = "INWENT_ID = ? ";
        String[] whereArgs = {String.valueOf(inw.getInwentId())};

        return  db.update("INWENT", values, whereClause, whereArgs);
    }

    //Zwraca iloœæ usuniêtych wierszy
    @Override
    public int Delete(long InwentId){
        // Matches on INWENT_ID alone with no user check; TagInwent rows are removed separately, as
        // DbManager.DeleteInwent does first.
        String whereClause = "INWENT_ID = ? ";
        String[] whereArgs = {String.valueOf(InwentId)};

        return  db.delete("INWENT", whereClause, whereArgs);
    }

    @Override
    public ArrayList<Inwent> SelectAll(int UserId) {
        // Only this user's rows, in table order.
        String[] args = {String.valueOf(UserId)};
        ArrayList<Inwent> lst = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM INWENT WHERE USERS_ID = ? ", args);
        if (c.moveToFirst()) {
            // nr counts rows from 1 in cursor order and is never stored, so it numbers the list
            // rather than naming a row: three rows get 1, 2 and 3.
            int nr = 1;
            do {
                Inwent inw = new Inwent();
                inw.setNr(nr);

                inw.setInwentId(c.getLong(c.getColumnIndex("INWENT_ID")));
                inw.setNazwa(c.getString(c.getColumnIndex("NAZWA")));
                inw.setDateBeg(c.getString(c.getColumnIndex("DATA_BEG")));
                // A NULL DATA_END comes back as null from getString and is passed on as is.
                inw.setDateEnd(c.getString(c.getColumnIndex("DATA_END")));
                inw.setCzyEnd(c.getInt(c.getColumnIndex("CZY_END")) == 1);

                lst.add(inw);
                nr++;

            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }

        return lst;
    }


    @Override
    public Inwent Select(long InwentId){
        // Starts with an empty object and swaps it for null when no row matches, so callers get
        // null rather than a blank Inwent; Nr is not set here.
        Inwent inw = new Inwent();

        String[] args = {String.valueOf(InwentId)};
        Cursor c = db.rawQuery("SELECT * FROM INWENT WHERE INWENT_ID = ? ", args);
        if (c.moveToFirst()) {
            inw.setInwentId(c.getLong(c.getColumnIndex("INWENT_ID")));
            inw.setNazwa(c.getString(c.getColumnIndex("NAZWA")));
            inw.setDateBeg(c.getString(c.getColumnIndex("DATA_BEG")));
            inw.setDateEnd(c.getString(c.getColumnIndex("DATA_END")));
            inw.setCzyEnd(c.getInt(c.getColumnIndex("CZY_END")) == 1);
        }
        else{
            inw = null;
        }

        if (!c.isClosed()) {
            c.close();
        }

        return inw;
    }
}
