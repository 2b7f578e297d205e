/*
 * Declares data access for records of type T scoped to a users_id. It covers reads of all rows, of
 * rows filtered by a strWhere string, or of one row by tags_id, along with insert, update, delete,
 * per-record setters, and Clear methods that take either users_id alone or users_id with tags_id.
 */
package ZenbeVio.Interfaces;

import Items.TagData;

import java.util.ArrayList;

public interface ITagDao<T> {
    public boolean IsExists();

    public ArrayList<T> Select(int users_id);
    public ArrayList<T> Select(int users_id, String strWhere);
    public T Select(int user_id, int tags_id);
    public boolean GetCzyEnyScan(int user_id);

    public long Insert(int users_id,T tag_data);
    public int  Update(int users_id,T tag_data);
    public int  Delete(int users_id,T tag_data);

    public int  SetDatePrzeg(int users_id,T tag_data);
    public int  SetCzyScan(int users_id,T tag_data);
    public int  SetUpdNadp(int users_id,T tag_data);
    /**
     * Takes the concrete TagData instead of T, so implementations must accept TagData here
     * whatever T is bound to.
     */
    public int  SetNaWlasnosc(int users_id,TagData date);

    public int  ClearCzyScan(int users_id);
    public int  ClearUpdNadp(int users_id);
    public int  ClearCzyAkt (int users_id);
    public int  ClearDataNaWlas(int users_id);
    public int  ClearDataNaWlas(int users_id,int tags_id);
    public int  ClearCzyAkt(int users_id,int tags_id);
}
