/*
 * Defines the TAGS_INWENT table, which holds per-inwent copies of tag data. It repeats the
 * descriptive TAGS columns and adds INWENT_ID, DATA_INWENT and STAN_KASACJI. onCreate is the only
 * code that issues SQL here: depending on the isExists and czyDrop flags it returns, creates the
 * table, or drops and recreates it. The Col constants are the names other code must use to address
 * these columns, and the CREATE statement below decides their physical order.
 */
package ZenbeVio.Tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TagInwentTb {
    /**
     * Constant names must match the strings appended in onCreate exactly, since SQL built
     * elsewhere from these constants depends on that match.
     */
    public static class Col  implements BaseColumns {

        //definicja tabeli definicje kolumn - UWAGA! BaseColumns definiuje - na 99%, zawsze kolumnę _ID
        public static final String    USERS_ID       ="USERS_ID"       ;	//	INTEGER,
        public static final String    INWENT_ID      ="INWENT_ID"      ;	//	INTEGER,
        public static final String    TAGS_ID        ="TAGS_ID"        ;	//	INTEGER,

        public static final String    NR_WERSJI      ="NR_WERSJI"      ;	//	INTEGER,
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

        /**
         * POWOD_KASACJI and UWAGI are declared here before DATA_CREATE, but onCreate appends them
         * last, after DATA_CREATE.
         */
        public static final String POWOD_KASACJI="POWOD_KASACJI";  //NUMERIC,
        public static final String UWAGI="UWAGI";

        public static final String    DATA_CREATE      ="DATA_CREATE"      ;	//	TEXT	,
        public static final String    DATA_INWENT      ="DATA_INWENT"      ;	//	TEXT	,

        /**
         * STAN_KASACJI is declared last in Col but is created right after DATA_AKT, so column
         * position in the table differs from declaration order.
         */
        public static final String    STAN_KASACJI      ="STAN_KASACJI"      ;	//	NUMERIC	,
    }
    public static final String TB_TAGS_INWENT ="TAGS_INWENT";

    public static void onCreate(SQLiteDatabase db,boolean isExists, boolean czyDrop){
        // Example: on a fresh database the caller passes isExists=false, czyDrop=false, so neither
        // guard fires and the table is created; passing czyDrop=true instead drops any existing
        // TAGS_INWENT with all its rows.
        if (!czyDrop  && isExists) return;
        if (czyDrop ) onDrop(db);

        StringBuilder sb =   new StringBuilder ();
        //układa SQL do tworzenia tabeli
        sb.append( "CREATE TABLE ");
        sb.append( TB_TAGS_INWENT );
        sb.append( " ( ");

        // The first column has no leading comma; every later append starts with "," so the list
        // stays valid.
        sb.append(Col.USERS_ID);      sb.append(" INTEGER");
        sb.append(","+Col.INWENT_ID);  sb.append(" INTEGER");
        sb.append(","+Col.TAGS_ID );  sb.append(" INTEGER");

        sb.append(","+Col.NR_WERSJI);  sb.append(" INTEGER");
        // The trailing spaces after TEXT only pad the SQL and do not change the column type.
        sb.append(","+Col.NR_SERYJNY);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.NAZWA_PROD);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.WLASCICIEL);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.DZIAL);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.IMIE);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.NAZWISKO);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.DATA_PROD);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.DATA_WYD);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.DATA_PRZEG);  sb.append(" TEXT   "); //NULL;

        sb.append(","+Col.DATA_AKT);  sb.append(" TEXT   "); //NULL;

        // STAN_KASACJI and POWOD_KASACJI get NUMERIC affinity, and the other descriptive columns
        // are TEXT.
        sb.append(","+Col.STAN_KASACJI);  sb.append(" NUMERIC"); //NULL;

        sb.append(","+Col.DATA_INWENT);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.DATA_CREATE);  sb.append(" TEXT   "); //NULL;
        sb.append(","+Col.POWOD_KASACJI);  sb.append(" NUMERIC"); //NULL;
        sb.append(","+Col.UWAGI);  sb.append(" TEXT   "); //NULL;

        sb.append("  );");

        // The statement runs as one execSQL call, and SQLite raises an error if the table is
        // already present at this point.
        db.execSQL(sb.toString());
    }

    public static void onDrop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+ TB_TAGS_INWENT );
    }

}
