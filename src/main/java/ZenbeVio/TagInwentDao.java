/*
 * Keeps inventory tag rows in the TAGS_INWENT table of the SQLiteDatabase given at construction,
 * with each row identified by an inventory id and a tag id. Insert fills a compiled statement that
 * is created once and reused. Update and the row-level Delete use the same pair of keys, while the
 * other Delete clears a whole inventory. The Select overloads map cursor columns onto TagData
 * objects: either a list numbered in sort order, or a single object that is null when nothing
 * matches.
 */
package ZenbeVio;

import ZenbeVio.Interfaces.ITagInwentDao;

import Items.TagData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class TagInwentDao implements ITagInwentDao<TagData> {
	/**
	 * Nineteen placeholders are bound in this exact order by Insert, with k running from 1 to 19,
	 * so a new column must be added both here and at the matching point in Insert.
	 */
	private static final String INSERT = "INSERT INTO TAGS_INWENT (" +
				"   USERS_ID, INWENT_ID, TAGS_ID, NR_WERSJI, NR_SERYJNY, NAZWA_PROD, WLASCICIEL, DZIAL, " + 
				"IMIE, NAZWISKO, DATA_PROD, DATA_WYD, DATA_PRZEG, DATA_AKT, STAN_KASACJI, DATA_INWENT, " +
				"DATA_CREATE, POWOD_KASACJI, UWAGI " +
				") values(" +
	    			" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	private final SQLiteDatabase db;
	private SQLiteStatement insertSt;
	/**
	 * Becomes true after the first Insert compiles insertSt, and stays true for the life of this
	 * object.
	 */
	boolean czyCompiledInsert = false;
	
	public TagInwentDao(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public boolean IsExists() {
        // Counts as present only when sqlite_master lists a table named TAGS_INWENT, because
        // tbName stays empty when no row is returned.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='TAGS_INWENT'", null);
        
        String tbName = "";
		if (c.moveToFirst()) {
			tbName = c.getString(c.getColumnIndex("name"));
		}
		c.close();
		return !tbName.equals("");
	}
	
	@Override
    public long Insert(int UserId, long InwentId, TagData td) {
		if (!czyCompiledInsert) {
			this.insertSt = db.compileStatement(INSERT);
			czyCompiledInsert = true;
		}
        int k = 1;
		// Values from the previous insert would otherwise stay bound to this reused statement.
		this.insertSt.clearBindings();
		this.insertSt.bindLong(k++, UserId);
        this.insertSt.bindLong(k++, InwentId);
        this.insertSt.bindLong(k++, td.getTagsId());
        this.insertSt.bindLong(k++, td.getNrWersji());
        
        // Each nullable text field goes through bindNull when absent, because bindString rejects a
        // null value. The column then receives SQL NULL, and k still advances by one either way.
        if (td.getNrSeryjny() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getNrSeryjny());
        }
        if (td.getNazwaProd() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getNazwaProd());
        }
        
        if (td.getWlasciciel() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getWlasciciel());
        }
        if (td.getDzial() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getDzial());
        }
        
        if (td.getImie() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getImie());
        }
        if (td.getNazwisko() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getNazwisko());
        }
        
        if (td.getDateProdDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getDateProdDb());
        }
        if (td.getDateWydDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
            this.insertSt.bindString(k++, td.getDateWydDb());
        }
        
        if (td.getDatePrzegDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
        	this.insertSt.bindString(k++, td.getDatePrzegDb());
        }
        if (td.getDateAktDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
        	this.insertSt.bindString(k++, td.getDateAktDb());
        }
        
        // STAN_KASACJI comes from a numeric getter and is always bound as a long, with no null
        // branch.
        this.insertSt.bindLong(k++, td.getStanKasacji());
        
        if (td.getDateInwentDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
        	this.insertSt.bindString(k++, td.getDateInwentDb());
        }
        if (td.getDateCreateDb() == null) {
            this.insertSt.bindNull(k++);
        } else {
        	this.insertSt.bindString(k++, td.getDateCreateDb());
        }
        this.insertSt.bindLong(k++, td.getPowodKasacji());
        
        if (td.getUwagi() == null) {
            this.insertSt.bindNull(k++);
        } else {
        	this.insertSt.bindString(k++, td.getUwagi());
        }
        // Returns the rowid of the new row, or -1 on failure.
        return this.insertSt.executeInsert();
    }
	
	@Override
	public int Update(long InwentId, TagData td) {
		// Sets every column except USERS_ID, INWENT_ID and TAGS_ID, so the keys of the row stay
		// unchanged. Getters that return null write NULL into their columns.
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
        values.put("STAN_KASACJI", td.getStanKasacji());
        values.put("DATA_INWENT", td.getDateInwentDb());
        values.put("DATA_CREATE", td.getDateCreateDb());
        values.put("POWOD_KASACJI", td.getPowodKasacji());
        values.put("UWAGI", td.getUwagi());
        // The tag id for the match is taken from td itself, so td must carry the tag id of an
        // existing row.
        String whereClause = "INWENT_ID = ? and TAGS_ID = ? ";
        String[] whereArgs = new String[]{String.valueOf(InwentId), String.valueOf(td.getTagsId())};
        // Returns the number of rows changed, which is 0 when no row has this inventory id and tag
        // id.
        return this.db.update("TAGS_INWENT", values, whereClause, whereArgs);
    }
	
	@Override
	public int Delete(long InwentId, int TagsId) {
        String whereClause = "INWENT_ID = ? and TAGS_ID = ? ";
        String[] whereArgs = new String[]{String.valueOf(InwentId), String.valueOf(TagsId)};
        return this.db.delete("TAGS_INWENT", whereClause, whereArgs);
    }
	
	@Override
	public int Delete(long InwentId) {
        String whereClause = "INWENT_ID = ? ";
        String[] whereArgs = new String[]{String.valueOf(InwentId)};
        return this.db.delete("TAGS_INWENT", whereClause, whereArgs);
    }
	
	@Override
	public ArrayList<TagData> Select(long InwentId) {
		// The empty sort field makes the two-argument overload order the rows by DATA_INWENT.
		return Select(InwentId, "");
	}
	
	@Override
	public ArrayList<TagData> Select(long InwentId, String SortField) {
		ArrayList<TagData> lst = new ArrayList<TagData>();
		// SortField must not be null, because equals is called on it.
		if (SortField.equals("")) SortField = "DATA_INWENT";
		String[] args = new String[]{String.valueOf(InwentId)};
		// The sort column is joined into ORDER BY as text, since a placeholder can stand only for
		// a value. It must therefore name a column of TAGS_INWENT, or rawQuery fails.
		Cursor c = db.rawQuery("SELECT * FROM TAGS_INWENT WHERE INWENT_ID = ?  ORDER BY " + SortField, args);
        // Gives each object its 1-based position in the sorted result, so three rows receive Nr
        // values 1, 2 and 3.
        int k = 1;
        // When no rows match, the loop is skipped and an empty list is returned, never null.
        if (c.moveToFirst()) {
    	    do {
    	    	TagData td = new TagData();
    	    	td.setNr(k);
    	    	// USERS_ID, POWOD_KASACJI and UWAGI are not read here, so those fields keep
    	    	// whatever the TagData constructor sets.
    	    	td.setInwentId(c.getLong(c.getColumnIndex("INWENT_ID")));
            	td.setTagId(c.getInt(c.getColumnIndex("TAGS_ID")));
            	td.setNrWersji(c.getInt(c.getColumnIndex("NR_WERSJI")));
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
            	td.setStanKasacji(c.getInt(c.getColumnIndex("STAN_KASACJI")));
            	td.setDateInwent(c.getString(c.getColumnIndex("DATA_INWENT")));
            	td.setDateCreate(c.getString(c.getColumnIndex("DATA_CREATE")));
    	    	lst.add(td);
    	        k++;
    	    } while (c.moveToNext());
        }
        if ((!c.isClosed())) c.close();
        return lst;
	}
	
	@Override
	public TagData Select(long InwentId, int TagId) {
		// Unlike the list form, this object gets no Nr, and DATA_CREATE is not read.
		TagData td = new TagData();
		String[] args = new String[]{String.valueOf(InwentId), String.valueOf(TagId)};
		Cursor c = db.rawQuery("SELECT * FROM TAGS_INWENT WHERE INWENT_ID = ? and TAGS_ID = ?", args);
        // Only the first matching row is used, even if several match.
        if (c.moveToFirst()) {
        	td.setInwentId(c.getInt(c.getColumnIndex("INWENT_ID")));
			td.setTagId(c.getInt(c.getColumnIndex("TAGS_ID")));
        	td.setNrWersji(c.getInt(c.getColumnIndex("NR_WERSJI")));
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
        	td.setStanKasacji(c.getInt(c.getColumnIndex("STAN_KASACJI")));
        	td.setDateInwent(c.getString(c.getColumnIndex("DATA_INWENT")));
		} else {
			// Null tells the caller that this inventory has no such tag.
			td = null;
		}
        // The cursor is closed on both branches before the result is returned.
        if ((!c.isClosed())) c.close();
        return td;
	}
}
