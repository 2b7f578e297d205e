/*
 * Works out the signed millisecond gap between two dates once, at construction, and converts it to
 * fractional days, hours or minutes.
 */
package Items;

import java.util.Calendar;
import java.util.Date;

public class DateDifference {
    private final long milis;

    public DateDifference(Date d1, Date d2){
        Calendar cd1 = Calendar.getInstance();
        Calendar cd2 = Calendar.getInstance();
        cd1.setTime(d1);
        cd2.setTime(d2);
        // Positive when d1 is after d2; a 36-hour gap gives getDays 1.5.
        milis = cd1.getTimeInMillis() - cd2.getTimeInMillis();
    }

    public double getDays(){
        return milis/1000.0/60.0/60.0/24;
    }
    public double getHouers(){
        return milis/1000.0/60.0/60.0;
    }
    public double getMinutes(){
        return milis/1000.0/60.0;
    }

}
