/*
 * Pairs an error code with an optional message; the no-argument constructor gives ERR_OK, and
 * Message stays null unless the two-argument constructor or a later assignment sets it.
 */
package Items;

public class ErrorMsg {
    public enum enErrCode {
        ERR_OK,
        ERR_EMPTY_TAG,
        ERR_BAD_TAG
    }
    public final enErrCode ErrCode;
    public String Message;

    public ErrorMsg(){
        super();
        ErrCode = enErrCode.ERR_OK;
    }

    public ErrorMsg(enErrCode pErrCode){
        super();
        ErrCode = pErrCode;
    }

    public ErrorMsg(enErrCode pErrCode, String pMessage){
        super();
        ErrCode = pErrCode;
        Message = pMessage;
    }
}
