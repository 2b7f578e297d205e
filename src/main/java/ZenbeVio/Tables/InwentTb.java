/*
 * Defines the INWENT table name, its column constants and the SQL that creates it. onCreate reads
 * two caller-supplied flags to decide between doing nothing, creating the table, or dropping and
 * recreating it. CreateSql only builds the string, and onCreate is the one that executes it.
 * Because isExists comes from the caller, a false value for a table that is present leads to a
 * plain CREATE TABLE, which SQLite rejects for an existing table.
 */
package ZenbeVio.Tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class InwentTb {
    public  static class Col  implements BaseColumns {

        //definicja tabeli definicje kolumn - UWAGA! BaseColumns definiuje - na 99%, zawsze kolumnę _ID
        public static final String    INWENT_ID       ="INWENT_ID"       ;	//	INTEGER,
        public static final String    USERS_ID        ="USERS_ID"        ;	//	TEXT	,
        public static final String    NAZWA           ="NAZWA"           ;	//	TEXT	,
        public static final String    DATA_BEG           ="DATA_BEG"           ;	//	TEXT	,
        public static final String    DATA_END           ="DATA_END"           ;	//	TEXT	,
        public static final String    CZY_END         ="CZY_END"         ;	//	NUMERIC 
    }
    public static final String TB_INWENT ="INWENT";

    public static void onCreate(SQLiteDatabase db, boolean isExists, boolean czyDrop){
        // Cases: isExists=true, czyDrop=false returns at once; czyDrop=true drops then creates,
        // whatever isExists says; isExists=false, czyDrop=false just creates.
        if (!czyDrop  && isExists) return;
        if (czyDrop ) onDrop(db);

        db.execSQL(CreateSql());
    }

    private static String CreateSql() {
        StringBuilder sb =   new StringBuilder ();
        //układa SQL do tworzenia tabeli
		sb.append( "CREATE TABLE ");
		sb.append( TB_INWENT );
		sb.append( " ( ");
		// SQLite's AUTOINCREMENT hands out increasing INWENT_ID values and does not reuse ids of
		// deleted rows.
		sb.append(Col.INWENT_ID ); sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		// USERS_ID is declared TEXT here, so SQLite gives values in this column TEXT affinity.
		sb.append(","+Col.USERS_ID ); sb.append(" TEXT   ");

		sb.append(","+Col.NAZWA ); sb.append(" TEXT   ");
		sb.append(","+Col.DATA_BEG ); sb.append(" TEXT   ");
		sb.append(","+Col.DATA_END ); sb.append(" TEXT   ");

		// CZY_END is the only NUMERIC column, and it ends the column list before the closing
		// parenthesis.
		sb.append(","+Col.CZY_END ); sb.append(" NUMERIC");

		sb.append("  );");
        return   sb.toString();
    }

    public static void onDrop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+ TB_INWENT );
    }

}
