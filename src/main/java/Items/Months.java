/*
 * An integer-id list entry, built either with a name or from the id alone with an empty name.
 */
package Items;

public class Months extends NrList<Integer>{
    public Months(int id, String name){
        super(id, name);
    }

    public Months(int id){
        super(id);
    }
}
