/*
 * Declares insert, existence-check and select operations over records of generic type T.
 */
package ZenbeVio.Interfaces;

import java.util.ArrayList;

public interface IFirmaDao<T> {
    public long     Insert (T firma);
    public boolean  IsExists();
    public  ArrayList<T> Select();
    public  String  Select(int firma_id);

}
