/*
 * Declares data access for records of type T grouped under a long inwent_id: reads of all rows, of
 * rows filtered by strWhere, or of one row by tags_id, plus insert, update, and deletes by
 * inwent_id with or without tags_id.
 */
package ZenbeVio.Interfaces;

import java.util.ArrayList;

public interface ITagInwentDao<T> {
    public boolean  IsExists();
    public  ArrayList<T> Select(long inwent_id);
    public  ArrayList<T> Select(long inwent_id,String strWhere);
    public  T            Select(long inwent_id, int tags_id);

    public long     Insert(int users_id,long inwent_id, T tag_data);
    public  int     Update(long inwent_id,T tag_data);
    public int      Delete(long inwent_id, int tags_id);
    public int      Delete(long inwent_id);


}
