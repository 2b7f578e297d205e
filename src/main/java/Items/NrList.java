/*
 * A generic id-and-name pair; the no-argument and id-only constructors set the name to an empty
 * string instead of null.
 */
package Items;

public class NrList<T> {
    protected final T     Id;
    protected final String  Nazwa;

    public NrList(){
        super();
        Id = null;
        Nazwa = "";
    }

    public NrList(T pId, String pNazwa){
        super();
        Id = pId;
        Nazwa = pNazwa;
    }

    public NrList(T pId){
        super();
        Id = pId;
        Nazwa = "";
    }

    public T getId(){
        return Id;
    }

    public String getName(){
        return Nazwa;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only; an argument that is not an NrList throws ClassCastException, and a
        // null id on either side throws NullPointerException.
        return ((NrList)obj).getId().equals(getId());
    }
}
