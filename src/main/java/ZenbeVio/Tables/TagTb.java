/*
 * Defines the TAGS table: its column names, the full CREATE statement for new databases, and a
 * chain of Update_TO_N steps that bring older tables up to the same set of columns. A new install
 * gets every column at once from onCreate. An older table gains columns through ALTER TABLE ADD
 * COLUMN in Update_TO_7, 8, 9, 10, 11, 13, 14 and 15, while Update_TO_12 instead drops and
 * rebuilds TAGS with the current schema and shows an info dialog. IsExistsTags asks TagDao whether
 * the table exists, which Update_TO_12 needs before it rebuilds.
 */
package ZenbeVio.Tables;

import ZenbeVio.TagDao;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.R;

public class TagTb {
    /**
     * Each constant is also the literal column name used in onCreate and, for later columns, in
     * the ALTER TABLE strings below, so renaming one means changing both places.
     */
    public static class Col  implements BaseColumns {

        //definicja tabeli definicje kolumn - UWAGA! BaseColumns definiuje - na 99%, zawsze kolumnę _ID
        public static final String    USERS_ID       ="USERS_ID"       ;	//	INTEGER,
        public static final String    NR_WERSJI      ="NR_WERSJI"      ;	//	INTEGER,
        public static final String    TAGS_ID        ="TAGS_ID"        ;	//	INTEGER,
        public static final String    NR_SERYJNY     ="NR_SERYJNY"     ;	//	TEXT	,
        public static final String    NAZWA_PROD     ="NAZWA_PROD"     ;	//	TEXT	,
        public static final String    WLASCICIEL     ="WLASCICIEL"     ;	//	TEXT	,
        public static final String    DZIAL          ="DZIAL"          ;	//	TEXT	,
        public static final String    IMIE           ="IMIE"           ;	//	TEXT	,
        public static final String    NAZWISKO           ="NAZWISKO"           ;	//	TEXT	,
        public static final String    DATA_PROD      ="DATA_PROD"      ;	//	TEXT	,
        public static final String    DATA_WYD       ="DATA_WYD"       ;	//	TEXT	,
        public static final String    DATA_PRZEG       ="DATA_PRZEG"       ;	//	TEXT	,
        public static final String    DATA_AKT       ="DATA_AKT"       ;	//	TEXT	,

        public static final String    CZY_AKT       ="CZY_AKT"       ;	//	NUMERIC	,
        public static final String    CZY_SCAN       ="CZY_SCAN"       ;	//	NUMERIC	,

        public static final String    CZY_NADP       ="CZY_NADP"       ;	//	NUMERIC	,
        public static final String    CZY_UPD         ="CZY_UPD"       ;	//	NUMERIC	,
        public static final String    CZY_KASACJA    ="CZY_KASACJA"     ;	//	NUMERIC	,

        public static final String    GRUPA_ID       ="GRUPA_ID"     ;	    //	NUMERIC	,
        public static final String    CZY_PDF_CERT   ="CZY_PDF_CERT"     ;	//	NUMERIC	,

        public static final String NR_KATALOG ="NR_KATALOG";  // TEXT

        public static final String DATA_CREATE ="DATA_CREATE";  //  TEXT

        public static final String POWOD_KASACJI="POWOD_KASACJI";  //NUMERIC,
        public static final String UWAGI="UWAGI";

        public static final String CERT_ID_1="CERT_ID_1";  //INTEGER,
        public static final String CERT_ID_2="CERT_ID_2";  //INTEGER,
        public static final String CERT_ID_3="CERT_ID_3";  //INTEGER,
        public static final String CERT_ID_4="CERT_ID_4";  //INTEGER,
        public static final String CERT_ID_5="CERT_ID_5";  //INTEGER,

        public static final String NAZWA_CERT_1="NAZWA_CERT_1";
        public static final String NAZWA_CERT_2="NAZWA_CERT_2";
        public static final String NAZWA_CERT_3="NAZWA_CERT_3";
        public static final String NAZWA_CERT_4="NAZWA_CERT_4";
        public static final String NAZWA_CERT_5="NAZWA_CERT_5";

        public static final String CERT_TYPE_1  ="CERT_TYPE_1";  //Typ pliku, TEXT
        public static final String CERT_TYPE_2  ="CERT_TYPE_2";
        public static final String CERT_TYPE_3  ="CERT_TYPE_3";
        public static final String CERT_TYPE_4  ="CERT_TYPE_4";
        public static final String CERT_TYPE_5  ="CERT_TYPE_5";

        public static final String DATA_NA_WLAS="DATA_NA_WLAS";
    }
    public static final String TB_TAGS ="TAGS";

    public static void onCreate(SQLiteDatabase db, boolean isExists, boolean czyDrop){
        // Same guard as the other tables: an existing table is kept unless czyDrop is true, and
        // czyDrop=true drops it first regardless of isExists.
        if (!czyDrop  && isExists) return;
        if (czyDrop ) onDrop(db);

        StringBuilder sb =   new StringBuilder ();
        //układa SQL do tworzenia tabeli
		sb.append( "CREATE TABLE ");
        sb.append( TB_TAGS );
        sb.append( " ( ");

        // Columns are created in this order, which may differ from the order of columns appended
        // to older tables by the Update_TO_N steps.
        sb.append(Col.USERS_ID);      sb.append(" INTEGER");
        sb.append(","+Col.NR_WERSJI );  sb.append(" INTEGER");
        sb.append(","+Col.TAGS_ID );  sb.append(" INTEGER");

        sb.append(","+Col.NR_SERYJNY);  sb.append(" TEXT   ");
        sb.append(","+Col.NAZWA_PROD);  sb.append(" TEXT   ");
        sb.append(","+Col.WLASCICIEL);  sb.append(" TEXT   ");
        sb.append(","+Col.DZIAL);  sb.append(" TEXT   ");

        sb.append(","+Col.IMIE);  sb.append(" TEXT   ");
        sb.append(","+Col.NAZWISKO);  sb.append(" TEXT   ");

        sb.append(","+Col.DATA_PROD);  sb.append(" TEXT   ");
        sb.append(","+Col.DATA_WYD);  sb.append(" TEXT   ");
        sb.append(","+Col.DATA_PRZEG);  sb.append(" TEXT   ");


        sb.append(","+Col.DATA_AKT);  sb.append(" TEXT   ");  //DATA_AKT TEXT
        // In a freshly created table the CZY_* flags have no DEFAULT clause, so new rows hold NULL
        // unless a value is written; tables upgraded by Update_TO_7 get DEFAULT 0 instead.
        sb.append(","+Col.CZY_AKT);  sb.append(" NUMERIC"); //CZY_AKT NUMERIC
        sb.append(","+Col.CZY_SCAN); sb.append(" NUMERIC"); //CZY_SCAN NUMERIC

        sb.append(","+Col.CZY_NADP); sb.append(" NUMERIC"); //CZY_NADP NUMERIC
        sb.append(","+Col.CZY_UPD);  sb.append(" NUMERIC"); //CZY_UPD NUMERIC
        sb.append(","+Col.CZY_KASACJA); sb.append(" NUMERIC"); //CZY_KASACJA NUMERIC

        sb.append(","+Col.GRUPA_ID); sb.append(" NUMERIC"); //GRUPA_ID NUMERIC

        sb.append(","+Col.CZY_PDF_CERT); sb.append(" NUMERIC"); //CZY_PDF_CERT NUMERIC

        sb.append(","+Col.NR_KATALOG);  sb.append(" TEXT   ");     // NR_KATALOG TEXT

        sb.append(","+Col.DATA_CREATE);  sb.append(" TEXT   ");     // DATA_CREATE  TEXT

        sb.append(","+Col.POWOD_KASACJI);  sb.append(" NUMERIC"); //NUMERIC
        sb.append(","+Col.UWAGI);  sb.append(" TEXT   ");

        // Tables built here give CERT_ID_1 to CERT_ID_5 INTEGER affinity, whereas tables that
        // received them through Update_TO_13 and Update_TO_15 have TEXT affinity, so stored values
        // may differ in type by upgrade path.
        sb.append(","+Col.CERT_ID_1);  sb.append(" INTEGER");     // CERT_ID_1  INTEGER
        sb.append(","+Col.CERT_ID_2);  sb.append(" INTEGER");     // CERT_ID_2  INTEGER
        sb.append(","+Col.CERT_ID_3);  sb.append(" INTEGER");     // CERT_ID_3  INTEGER
        sb.append(","+Col.CERT_ID_4);  sb.append(" INTEGER");     // CERT_ID_4  INTEGER
        sb.append(","+Col.CERT_ID_5);  sb.append(" INTEGER");     // CERT_ID_5  INTEGER

        sb.append(","+Col.NAZWA_CERT_1);  sb.append(" TEXT   ");     // NAZWA_CERT_1  TEXT
        sb.append(","+Col.NAZWA_CERT_2);  sb.append(" TEXT   ");     // NAZWA_CERT_2  TEXT
        sb.append(","+Col.NAZWA_CERT_3);  sb.append(" TEXT   ");     // NAZWA_CERT_3  TEXT
        sb.append(","+Col.NAZWA_CERT_4);  sb.append(" TEXT   ");     // NAZWA_CERT_4  TEXT
        sb.append(","+Col.NAZWA_CERT_5);  sb.append(" TEXT   ");     // NAZWA_CERT_5  TEXT

        sb.append(","+Col.CERT_TYPE_1);  sb.append(" TEXT   ");     // CERT_TYPE  TEXT
        sb.append(","+Col.CERT_TYPE_2);  sb.append(" TEXT   ");     // CERT_TYPE  TEXT
        sb.append(","+Col.CERT_TYPE_3);  sb.append(" TEXT   ");     // CERT_TYPE  TEXT
        sb.append(","+Col.CERT_TYPE_4);  sb.append(" TEXT   ");     // CERT_TYPE  TEXT
        sb.append(","+Col.CERT_TYPE_5);  sb.append(" TEXT   ");     // CERT_TYPE  TEXT

        // DATA_NA_WLAS is the last column, matching the column that Update_TO_14 appends to
        // upgraded tables.
        sb.append(","+Col.DATA_NA_WLAS);  sb.append(" TEXT   ");     // DATA_NA_WLAS  TEXT

		sb.append("  );");
        db.execSQL(sb.toString());
    }

    public static void onDrop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS "+ TB_TAGS );
    }

	/**
	 * SQLite's ALTER TABLE ADD COLUMN fails with a duplicate-column error if the column already
	 * exists, so each Update_TO_N step may run only once, on a table that lacks its columns.
	 * Existing rows take the DEFAULT 0 value.
	 */
	public static void Update_TO_7(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_NADP NUMERIC DEFAULT 0");
		db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_UPD NUMERIC DEFAULT 0");
		db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_KASACJA NUMERIC DEFAULT 0");
	}
	public static void Update_TO_8(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE TAGS ADD COLUMN GRUPA_ID NUMERIC DEFAULT 0");
	}
	
	public static void Update_TO_9(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_PDF_CERT NUMERIC DEFAULT 0");
	}

    /**
     * DEFAULT NULL leaves existing rows with NULL, the same as adding the column with no DEFAULT
     * clause.
     */
    public static void Update_TO_10(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NR_KATALOG TEXT DEFAULT NULL");
    }

    public static void Update_TO_11(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN DATA_CREATE TEXT DEFAULT NULL");
    }
    /**
     * The ctx parameter is cast to Activity for the dialog, so callers must pass an Activity; any
     * other Context throws ClassCastException when the table existed.
     */
    public static void Update_TO_12(Context ctx, SQLiteDatabase db) { // Przebudowanie Db

        // Existence must be read before onCreate, because once the rebuild runs the table always
        // exists and the dialog condition would be lost.
        boolean isExists = IsExistsTags(db);// Czy tabela istnieje
        // czyDrop=true drops TAGS with all its rows and recreates it with every current column,
        // including those that Update_TO_13 to Update_TO_15 add. ALTER TABLE ADD COLUMN for those
        // names on a rebuilt table would hit the duplicate-column error.
        onCreate(db,isExists,true);         // Przebudowanie tabeli TAGS
        if ( isExists) {
            // The dialog appears only when a previous TAGS table, and with it its data, was
            // dropped; on a database without TAGS the rebuild is silent.
            MyDlg.ShowInfoDlg((Activity) ctx,R.string.msg_zmiana_db);
        }
    }

    /**
     * Only POWOD_KASACJI gets DEFAULT 0, while the other seven added columns start as NULL in
     * existing rows. This step adds just three of the five certificate slots, and Update_TO_15
     * adds the rest.
     */
    public static void Update_TO_13(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN POWOD_KASACJI NUMERIC DEFAULT 0");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN UWAGI TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_3 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_3 TEXT");

    }

    /**
     * Adds the same DATA_NA_WLAS column that onCreate appends last, so tables from both paths end
     * up with this column.
     */
    public static void Update_TO_14(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN DATA_NA_WLAS TEXT DEFAULT NULL");
    }

    /**
     * Completes the certificate slots: CERT_ID and NAZWA_CERT 4 and 5, plus all five CERT_TYPE
     * columns, all as TEXT with NULL in existing rows.
     */
    public static void Update_TO_15(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_4 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_5 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_4 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_5 TEXT");

        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_3 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_4 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_5 TEXT");
    }

    /**
     * A null db yields false without creating a TagDao. Otherwise the answer comes entirely from
     * TagDao.IsExists on the given database.
     */
    public static boolean IsExistsTags(SQLiteDatabase db){              // Czy istnieje tabela TAGS
        if (db == null)  return false;

        return new TagDao(db).IsExists();
    }
}
