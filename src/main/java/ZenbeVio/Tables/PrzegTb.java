/*
 * Defines the PRZEG table with three integer columns. onCreate uses the same flag rule as the
 * other table classes: it returns when the table exists and czyDrop is false, drops first when
 * czyDrop is true, and otherwise just creates.
 */
package ZenbeVio.Tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PrzegTb {
    public static class Col  implements BaseColumns {

        //definicja tabeli definicje kolumn - UWAGA! BaseColumns definiuje - na 99%, zawsze kolumnę _ID
        public static final String    USERS_ID           ="USERS_ID"           ;	//	INTEGER	,
        public static final String    GRUPA_ID           ="GRUPA_ID"           ;	//	INTEGER,
        public static final String    NAST_PRZEG           ="NAST_PRZEG"           ;	//	INTEGER	,

    }
    public static final String TB_PRZEG ="PRZEG";

    public static void onCreate(SQLiteDatabase db,boolean isExists, boolean czyDrop){
        // Example: isExists=true, czyDrop=true skips this return, drops PRZEG and rebuilds it
        // empty.
        if (!czyDrop  && isExists) return;
        if (czyDrop ) onDrop(db);

        StringBuilder sb =   new StringBuilder ();
        //układa SQL do tworzenia tabeli
		sb.append( "CREATE TABLE ");
		sb.append( TB_PRZEG );
		sb.append( " ( ");
		// No primary key or unique constraint is declared, so the schema itself allows several
		// rows with the same USERS_ID and GRUPA_ID.
		sb.append(Col.USERS_ID ); sb.append(" INTEGER");
		sb.append(","+Col.GRUPA_ID ); sb.append(" INTEGER");

		sb.append(","+Col.NAST_PRZEG ); sb.append(" INTEGER");

		sb.append(" );");

        // The executed statement is "CREATE TABLE PRZEG ( USERS_ID INTEGER,GRUPA_ID
        // INTEGER,NAST_PRZEG INTEGER );".
        db.execSQL(sb.toString());
    }

    public static void onDrop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "+ TB_PRZEG );
    }

}
