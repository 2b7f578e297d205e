/*
 * Wraps a nullable java.util.Date in which null means no date, and converts it to and from display
 * strings, epoch milliseconds, calendar parts and a compact tag form whose year is an offset from
 * 1900. Setters map zero or unparsable input to null. The calendar helpers return 0 for a null
 * date, so the millisecond form and the parcel carry a missing date as 0.
 */
package pridatix.NFC.Lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate implements Parcelable {
    final static int BEG_YEAR=1900;
    /**
     * The formatters are shared static instances, used both for output and, through
     * setDate(String, format), for parsing.
     */
    public final static SimpleDateFormat dfMiesRok=new SimpleDateFormat("MM/yyyy");
    public final static SimpleDateFormat dfDzienMiesRok=new SimpleDateFormat("dd/MM/yyyy");
    public final static SimpleDateFormat dfDzienMiesRokGodzMin=new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public final static SimpleDateFormat dfDateTime=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private Date d;
	
    public MyDate() {
        d=new Date();
	}

	public MyDate(MyDate date) {
		if (date==null) this.d=null; else this.d=date.getDate();
	}

	public MyDate(Date d) {
		this.d=d;
	}
	
	/**
	 * Unboxes the Long, so a null argument throws; a value of 0 becomes a null date.
	 */
	public MyDate(Long d) {
		this.setDate(d.longValue());
	}
	
	public Date getDate() {
		return d;
	}
	
	public String getDateMRStr() {
		if (d==null) return null; else return dfMiesRok.format(d);
	}

	public String getDateDMRHMStr() {
		if (d==null) return null; else return dfDzienMiesRokGodzMin.format(d);
	}

	public String getDateDMRStr() {
		if (d==null) return null; else return dfDzienMiesRok.format(d);
	}
	
	public String getDateTimeStr() {
		if (d==null) return null; else return dfDateTime.format(d);
	}
	
	public long getDateMil() {
		return DateToMil(d);
	}

	public byte getDateDzienTag() {
		return (byte)DateToDay(d);
	}	

	public byte getDateMiesTag() {
		return (byte)DateToMonth(d);
	}	

	/**
	 * The tag year is stored as an offset from 1900, e.g. 2023 is stored as 123.
	 */
	public byte getDateRokTag() {
		return (byte) (DateToYear(d)-BEG_YEAR);
	}
	
	public int getDay() {
		return DateToDay(d);
	}

	public int getMonth() {
		return DateToMonth(d);
	}
	
	
	public int getYear() {
		return DateToYear(d);
	}
		
	public void setDate(Date d) {
		this.d=d;
	}

	public void setDate(long d) {
		try {
			// 0 is the marker for no date, matching what DateToMil returns for null.
			if (d==0) {
				this.d=null;
			} else {
		    	Calendar c=Calendar.getInstance();
		    	c.setTimeInMillis(d);
				this.d=c.getTime();
			}
		} catch(Exception e) {
			this.d=null;
		}
	}
	
	public void setDate(MyDate date) {
		if (date==null) this.d=null; else this.d=date.getDate();
	}	
		
	public void setDate(Calendar cal) {
		// Years before 1900 become null, which keeps the tag year offset non-negative.
		if (cal.get(Calendar.YEAR)<BEG_YEAR) this.d=null; else this.d=cal.getTime();
	}
		
	public void setDate(String data_prod, SimpleDateFormat format) {
		try {
			d = format.parse(data_prod);
		} catch (Exception e) {
			d = null;
		}
	}
	
	public void setCurrentDate() {
    	Calendar c=Calendar.getInstance();
		d = c.getTime();
	}
	
	public void setDate(int Month,int Year) {
		if (Month==0 || Year==0) {d=null; return;};
		Calendar c=Calendar.getInstance();
		// Calendar months are zero-based, so Month 3 sets index 2; the day is 1 and the time of
		// day keeps the current clock time.
		c.set(Year, Month-1, 1);
		d=c.getTime();
	}
	
	public void setDateTag(int Month,int Year) {
		if (Month==0 || Year==0) {d=null; return;};
		Calendar c=Calendar.getInstance();
		// Year is a tag offset, so 123 gives 2023.
		c.set(Year+BEG_YEAR, Month-1, 1);
		d=c.getTime();
	}
	
	public void setDateTag(int Day,int Month,int Year) {
		if (Day==0 || Month==0 || Year==0) {d=null; return;};
		Calendar c=Calendar.getInstance();
		c.set(Year+BEG_YEAR, Month-1, Day);
		d=c.getTime();
	}
	
	/**
	 * Requires a non-null date, because Calendar.setTime throws on null.
	 */
	public void addDays(int days) {
		Calendar c=Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days);
		this.d=c.getTime();	
	}
	

    /**
     * Calendar.setTime throws on a null date, so this helper and the three below it return 0 for a
     * missing date.
     */
    private static int DateToDay(Date d) {
    	try {
        	Calendar c=Calendar.getInstance();
        	c.setTime(d);
    	    return c.get(Calendar.DATE);
    	} catch(Exception e) {return 0; }
    }

    private static int DateToMonth(Date d) {
    	try {
        	Calendar c=Calendar.getInstance();
        	c.setTime(d);
    	    return c.get(Calendar.MONTH)+1;
    	} catch(Exception e) {return 0; }
    }

    
    private static int DateToYear(Date d) {
    	try {
        	Calendar c=Calendar.getInstance();
        	c.setTime(d);
    	    return c.get(Calendar.YEAR);
    	} catch(Exception e) {return 0; }
    }

    private static long DateToMil(Date d) {
    	try {
        	Calendar c=Calendar.getInstance();
        	c.setTime(d);
    	    return c.getTimeInMillis();
    	} catch(Exception e) { return 0; }
    }
    
    
    public static long diffMin(MyDate d1, MyDate d2) {
    	long t1=0,t2=0;
    	if (d1.d!=null) t1=d1.d.getTime();  
    	if (d2.d!=null) t2=d2.d.getTime();
    	// Null dates count as epoch 0; integer division truncates toward zero, so a 90 second gap
    	// gives 1 and -90 seconds gives -1.
    	return ((t1-t2)/1000/60);
    }
    
    
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A null date is written as 0, which setDate(long) reads back as null.
		out.writeLong(DateToMil(this.d));
	}
	public static final Parcelable.Creator<MyDate> CREATOR = new Parcelable.Creator<MyDate>() {
	    public MyDate createFromParcel(Parcel in) {
	        return new MyDate(in);
	    }

	    public MyDate[] newArray(int size) {
	        return new MyDate[size];
	    }
	};
	MyDate(Parcel in) {
		this.setDate(in.readLong());
	}

	/**
	 * A null date sorts before any real date; obj must be a MyDate or the cast throws.
	 */
	public int compareTo(Object obj) {
		if (d==null && ((MyDate)obj).d==null) return 0;
		if (d==null) return -1;
		if (((MyDate)obj).d==null) return 1;
		return d.compareTo(((MyDate)obj).d);
	}
	
	/**
	 * Both bounds are inclusive, and a null bound leaves that side open; e.g. with d1 null, any
	 * date up to d2 matches.
	 */
	public boolean IsBetween(MyDate d1, MyDate d2) {
		if(d==null) return false;
		if(d1.d==null && d2.d==null) return true;
		if(d1.d==null && d.getTime()<=d2.getDateMil()) return true;
		if(d2.d==null && d.getTime()>=d1.getDateMil()) return true;
    	if(d.getTime()>=d1.getDateMil() && d.getTime()<=d2.getDateMil()) return true;
    	return false;
	}
    
}
