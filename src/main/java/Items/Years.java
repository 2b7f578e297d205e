/*
 * An integer-id entry that is compared by its name, whose name can be read as an integer; the
 * name-only constructor leaves the id null.
 */
package Items;

public class Years extends NrList<Integer>{
    public Years(int pYearId, String pNazwa){
        super(pYearId, pNazwa);
    }

    public Years(String pNazwa){
        super(null, pNazwa);
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof Years) && getName().equals(((Years)obj).getName()));
    }

    public int getNameInt(){
        return Integer.parseInt(Nazwa);
    }
}
