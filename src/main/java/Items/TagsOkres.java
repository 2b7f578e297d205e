/*
 * Holds a day count with an optional description; equality and the hash both use only the day
 * count, so two entries with the same count match whatever their descriptions say.
 */
package Items;

public class TagsOkres {
    protected final int LiDni;
    protected final String  Opis;

    public TagsOkres(int LiDni){
        super();
        this.LiDni = LiDni;
        Opis = "";
    }

    public TagsOkres(int id, int pLiDni, String pOpis){
        super();
        LiDni = pLiDni;
        Opis = pOpis;
    }

    public int getLiDni(){
        return LiDni;
    }

    public String getOpis(){
        return Opis;
    }

    @Override
    public boolean equals(Object obj) {
        return (getLiDni() == ((TagsOkres)obj).getLiDni());
    }

    @Override
    public int hashCode() {
        return LiDni;
    }

}
