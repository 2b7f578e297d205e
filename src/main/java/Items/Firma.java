/*
 * Holds a company id and name, filled either through the setters or from a JSON object.
 */
package Items;

import org.json.JSONException;
import org.json.JSONObject;

public class Firma {
    public Firma(){
        super();
    }

    /**
     * Reads the FirmaId and Nazwa keys; getInt and getString throw JSONException if a key is
     * missing or its value cannot be converted, so no half-filled object is returned.
     */
    public Firma(JSONObject json) throws JSONException {
        this();
        setFirmaId(json.getInt("FirmaId"));
        setNazwa(json.getString("Nazwa"));
    }

    private int FirmaId;
    private String Nazwa;

    public int getFirmaId() {
        return FirmaId;
    }

    public void setFirmaId(int firma_id) {
        FirmaId = firma_id;
    }

    public String getNazwa() {
        return Nazwa;
    }

    public void setNazwa(String nazwa) {
        Nazwa = nazwa;
    }

}
