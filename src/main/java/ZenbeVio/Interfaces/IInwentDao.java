/*
 * Declares data access for records of type T, listed per int users_id and addressed one at a time
 * by a long inwent_id.
 */
package ZenbeVio.Interfaces;

import java.util.ArrayList;

public interface IInwentDao<T> {
    public boolean  IsExists();
    public int      Delete(long inwent_id);
    public long     Insert(int users_id,T date);
      public T       Select(long inwent_id);
      public  int      Update(T date);
    public ArrayList<T> SelectAll(int users_id);
}
