/*
 * Holds one inventory record: a numeric id, a name, start and end dates, an end flag and an order
 * number. Each date lives in a final MyDate object that is created once and then changed in place.
 * Each date can be read three ways: as a database string, as milliseconds, or as a display string.
 * String setters parse their input with MyDate.dfDateTime.
 */
package Items;

import pridatix.NFC.Lib.MyDate;

public class Inwent {
    public Inwent(){
        super();
    }

    /**
     * Starts the record with Nr and InwentId both at -1, so the name is the only value the caller
     * supplies.
     */
    public Inwent(String pNazwa){
        this();
        setNr(-1);
        setInwentId(-1);
        setNazwa(pNazwa);
    }

    private long        InwentId;
    private String      Nazwa;
    /**
     * Both date fields are final, so every setter changes the MyDate contents and never the
     * reference.
     */
    private final MyDate DateBeg    = new MyDate();
    private final MyDate DateEnd    = new MyDate((MyDate)null);
    private boolean     CzyEnd;
    private int         Nr;

    public long getInwentId() {
        return InwentId;
    }
    public void setInwentId(long inwent_id) {
        InwentId = inwent_id;
    }

    public String getNazwa() {
        return Nazwa;
    }

    public void setNazwa(String nazwa) {
        Nazwa = nazwa;
    }

    public String getDateBegDb() {
        return DateBeg.getDateTimeStr();
    }
    public long getDateBegMil() {
        return DateBeg.getDateMil();
    }
    public String getDateBegStr() {
        return DateBeg.getDateDMRHMStr();
    }
    public void setDateBeg(String date_beg) {
        DateBeg.setDate(date_beg, MyDate.dfDateTime);
    }

    public String getDateEndDb() {
        return DateEnd.getDateTimeStr();
    }
    public long getDateEndMil() {
        return DateEnd.getDateMil();
    }
    public String getDateEndStr() {
        return DateEnd.getDateDMRHMStr();
    }
    public void setDateEnd(String date_end) {
        DateEnd.setDate(date_end, MyDate.dfDateTime);
    }
    /**
     * Copies another MyDate into DateEnd, because the final field itself cannot be reassigned.
     */
    public void setDateEnd(MyDate myDate){
        DateEnd.setDate(myDate);
    }

    public boolean getCzyEnd() {
        return CzyEnd;
    }
    public void setCzyEnd(boolean czy_end) {
        CzyEnd = czy_end;
    }

    public int getNr(){
        return Nr;
    }

    public void setNr(int nr) {
        Nr = nr;
    }

}
