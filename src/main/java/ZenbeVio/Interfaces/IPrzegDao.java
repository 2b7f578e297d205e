/*
 * Declares data access for type T records, inserted per users_id and read back by users_id with
 * grupa_id.
 */
package ZenbeVio.Interfaces;

public interface IPrzegDao<T> {
    public boolean  IsExists();
    public int      Delete(int users_id);
    public long     Insert(int users_id,T date);
      public T        Select(int users_id,int grupa_id);
}
