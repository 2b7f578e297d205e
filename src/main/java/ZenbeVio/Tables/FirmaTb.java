/*
 * Holds the FIRMY table name and its column names and builds its schema. onCreate has no existence
 * guard: it always runs onDrop first, so every call discards any stored FIRMY rows and leaves an
 * empty table with two columns.
 */
package ZenbeVio.Tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

//...................................definicja tabeli.........................................
public class FirmaTb {
    /**
     * BaseColumns contributes the _ID and _COUNT name constants, but the table built below has
     * only FIRMA_ID and NAZWA, with no key or constraint.
     */
    public static class Col  implements BaseColumns {

        //definicja tabeli definicje kolumn - UWAGA! BaseColumns definiuje - na 99%, zawsze kolumnę _ID
        public static final String    FIRMA_ID        ="FIRMA_ID"        ;	//	INTEGER,
        public static final String    NAZWA           ="NAZWA"           ;	//	TEXT	,

    }
    public static final String TB_FIRMY ="FIRMY";

    public static void onCreate(SQLiteDatabase db) {
        onDrop(db);
            //układa SQL do tworzenia tabeli
            StringBuilder sb =   new StringBuilder ();
            sb.append( "CREATE TABLE ");
            sb.append( TB_FIRMY );
            sb.append( " ( ");
            sb.append(Col.FIRMA_ID ); sb.append(" INTEGER");

            sb.append(","+Col.NAZWA ); sb.append(" TEXT");

            sb.append(" );");

        // The assembled statement is "CREATE TABLE FIRMY ( FIRMA_ID INTEGER,NAZWA TEXT );".
        db.execSQL(sb.toString());
    }

    public static void onDrop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+ TB_FIRMY );
    }

}
