/*
 * Reads and writes rows of the PRZEG table through the SQLiteDatabase passed to the constructor,
 * with each row keyed by user id and group id. Insert compiles its SQL statement on the first call
 * and reuses it on later calls. Delete removes every row of one user, and Select returns the first
 * row for a user and group, or null when there is none.
 */
package ZenbeVio;

import ZenbeVio.Interfaces.IPrzegDao;

import Items.PrzegData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class PrzegDao implements IPrzegDao<PrzegData> {
	/**
	 * The three placeholders are bound by position 1 to 3 in Insert, so their order must match
	 * this column list.
	 */
	private static final String INSERT = "INSERT INTO PRZEG (" +
				"   USERS_ID, GRUPA_ID, NAST_PRZEG " +
				") values(" +
	    			" ?, ?, ?" + 
				" )";
	private final SQLiteDatabase db;
	private SQLiteStatement insertSt;
	/**
	 * Set once insertSt has been compiled, so later inserts skip compileStatement.
	 */
	boolean czyCompiledInsert = false;
    
	public PrzegDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	@Override
	public boolean IsExists() {
        // A row comes back only if a table named PRZEG exists, so the result is true exactly when
        // a non-empty name was read.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='PRZEG'", null);
        
        String tbName = "";
		if (c.moveToFirst()) {
			tbName = c.getString(c.getColumnIndex("name"));
		}
		c.close();
		return !tbName.equals("");
	}
	
	@Override
    public long Insert(int UserId, PrzegData pd) {
		if (!czyCompiledInsert) {
			this.insertSt = db.compileStatement(INSERT);
			czyCompiledInsert = true;
		}
        int k = 1;
		// Clears the values left from the previous call on the reused statement before the new
		// ones are bound.
		this.insertSt.clearBindings();
		this.insertSt.bindLong(k++, UserId);
        this.insertSt.bindLong(k++, pd.getGrupaId());
        this.insertSt.bindLong(k++, pd.getNastPrzeg());
        // Returns the new row id, or -1 if the insert failed.
        return this.insertSt.executeInsert();
    }
	
	@Override
    public int Delete(int UserId) {
        String whereClause = "USERS_ID = ?";
        String[] whereArgs = new String[]{String.valueOf(UserId)};
        return this.db.delete("PRZEG", whereClause, whereArgs);
    }
	
	@Override
	public PrzegData Select(int UserId, int GrupaId) {
		PrzegData pd = new PrzegData();
		String[] args = new String[]{String.valueOf(UserId), String.valueOf(GrupaId)};
		// Only the first matching row is read, and USERS_ID is not copied into the result.
		Cursor c = db.rawQuery("SELECT * FROM PRZEG WHERE USERS_ID = ? and GRUPA_ID = ?", args);
        if (c.moveToFirst()) {
        	pd.setGrupaId(c.getInt(c.getColumnIndex("GRUPA_ID")));
        	pd.setNastPrzeg(c.getInt(c.getColumnIndex("NAST_PRZEG")));
		} else {
			pd = null;
		}
        if ((!c.isClosed())) c.close();
        return pd;
	}
}
