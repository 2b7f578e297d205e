/*
 * Reads and writes the FIRMY table of firm id and name through a database handle supplied by the
 * caller. IsExists checks sqlite_master for the table, Insert reuses one compiled statement for
 * the life of the object, and the two Select methods read either every row sorted by name or the
 * name for one id.
 */
package ZenbeVio;

import ZenbeVio.Interfaces.IFirmaDao;

import Items.Firma;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class FirmaDao implements IFirmaDao<Firma> {

    private static final String INSERT = "INSERT INTO FIRMY (" + "   FIRMA_ID, NAZWA ) values( ?, ? )";

    /**
     * Compiled on the first Insert and reused after that; czyCompiledInsert records that it is
     * ready.
     */
    private SQLiteStatement insertSt;
    boolean czyCompiledInsert = false;

    private final SQLiteDatabase db;

    public FirmaDao(SQLiteDatabase db) {this.db = db;}

   @Override
    public boolean IsExists(){
        String tbName = "";

        // Looks the table up by name in sqlite_master; with no match tbName stays empty and the
        // method returns false.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='FIRMY'", null);
        if (c.moveToFirst()) {
            tbName = c.getString(c.getColumnIndex("name"));
        }
        if (!c.isClosed()) {
            c.close();
        }

        return !tbName.equals("");
    }

    @Override
    public long Insert(Firma frm) {
        if(!czyCompiledInsert){
            insertSt = db.compileStatement(INSERT);
            czyCompiledInsert = true;
        }

        int col = 1;
        // Clearing drops the previous firm's values before id and name are bound to parameters 1
        // and 2; executeInsert returns the new rowid, or -1 on failure.
        insertSt.clearBindings();
        insertSt.bindLong(col++, frm.getFirmaId());
        insertSt.bindString(col++, frm.getNazwa());
       return insertSt.executeInsert();
 }

 @Override
 public ArrayList<Firma> Select(){
    ArrayList<Firma> lst = new ArrayList<>();

    // All firms sorted by NAZWA; an empty table gives an empty list, not null.
    Cursor c = db.rawQuery("SELECT * FROM FIRMY ORDER BY NAZWA", null);
    if (c.moveToFirst()) {
        do {

            Firma frm = new Firma();

            frm.setFirmaId(c.getInt(c.getColumnIndex("FIRMA_ID")));
            frm.setNazwa(c.getString(c.getColumnIndex("NAZWA")));

            lst.add(frm);
        } while (c.moveToNext());
    }
    if (!c.isClosed()) {
        c.close();
    }

    return lst;
}

    @Override
    public String Select(int FirmaId) {
        // Stays null when no row has this id.
        String Nazwa = null;

        String[] args = {String.valueOf(FirmaId)};
        Cursor c = db.rawQuery("SELECT NAZWA FROM FIRMY WHERE FIRMA_ID = ? ", args);
        if (c.moveToFirst()) {
                Nazwa = c.getString(c.getColumnIndex("NAZWA"));
        }
        if (!c.isClosed()) {
            c.close();
        }

        return Nazwa;
    }
}
