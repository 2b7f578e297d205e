/*
 * Shows long, centered toasts from a string or a resource id.
 */
package pridatix.NFC.Lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

//-------------------------------------------------------------
public class MyToast {
	public static void Show( Context ctx, int res_id) {
		Show( ctx, ctx.getString( res_id)) ;
	}
	
	public static void Show( Context ctx, String s) {
		// A null context is silently ignored on the string path; the resource-id overload would
		// already fail on ctx.getString.
		if (ctx == null) return ;
		Toast toast = Toast.makeText( ctx, s, Toast.LENGTH_LONG) ;
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show() ;		
	}
}
