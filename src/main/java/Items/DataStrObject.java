/*
 * Carries a string result with an optional error message and exception; the one-argument
 * constructor leaves both of those null.
 */
package Items;

public class DataStrObject {
    public final String Data;
    public String ErrorMessage;
    public Exception e;

    public DataStrObject(String pData){
        super();
        Data = pData;
    }

    public DataStrObject(String pData, String pErrorMessage, Exception pe){
        this(pData);
        ErrorMessage = pErrorMessage;
        e = pe;
    }

}
