/*
 * Holds one shared background thread reference, and Stop interrupts it if it is set.
 */
package pridatix.NFC.Lib;

//***********************************************************
public class MyTask {
	protected static Thread thread = null ;
    
    public static void Stop() {
    	if (thread != null) thread.interrupt() ;
    }

}
