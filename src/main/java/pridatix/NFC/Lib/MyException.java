/*
 * Checked exception carrying a message, given directly or loaded from a string resource.
 */
package pridatix.NFC.Lib;

import android.content.Context;

public class MyException extends Exception {
    public MyException(String msg) {
        super(msg);
    }
    public MyException(Context ctx, int resid) {
        super(ctx.getString(resid));
    }
}
