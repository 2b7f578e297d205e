/*
 * Holds two integers, GrupaId and NastPrzeg, which are either set directly or read from a JSON
 * object under the same key names.
 */
package Items;

import org.json.JSONException;
import org.json.JSONObject;

public class PrzegData {
    public PrzegData() {
        super();
    }

    /**
     * getInt throws JSONException when a key is missing or cannot be converted to int, so the
     * constructor never returns a partly filled object.
     */
    public PrzegData(JSONObject json) throws JSONException {
        this();
        setGrupaId(json.getInt("GrupaId"));
        setNastPrzeg(json.getInt("NastPrzeg"));
    }

    private int GrupaId;      //      integer
    private int NastPrzeg;    //      integer

    public int getGrupaId() {
        return GrupaId;
    }

    public void setGrupaId(int grupa_id) {
        GrupaId = grupa_id;
    }

    public int getNastPrzeg() {
        return NastPrzeg;
    }

    public void setNastPrzeg(int nast_przeg) {
        NastPrzeg = nast_przeg;
    }

}
