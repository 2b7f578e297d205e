/*
 * Static helpers used across the app: certificate checks, JSON posting over HTTP, stream, hash and
 * byte utilities, app version lookup and text formatting. ValidateCert and GetRolaCert each read
 * the certificate string from preferences, decrypt it with TripleDES, Base64-decode the result and
 * read fields at fixed byte offsets. SendHttpPost posts a body to URL_SERVER plus a method name
 * and returns the response stream. convertInputStreamToString turns that stream into one string
 * and stops early if the calling thread is interrupted, which is what MyTask.Stop does. The other
 * methods keep no state, and the only shared values are the static constants.
 */
package pridatix.NFC.Lib;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import Items.DateDifference;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Base64;

import pridatix.NFC.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class MyLib {
    public static enum enCzyFinish {
        DO_FINISH, DONOT_FINISH
    } ;
    public static enum enCertVal {
        CERT_OK, CERT_ERROR, CERT_WARNING
    } ;

        /**
         * Plain index values with no link to the byte layout below; keep them distinct if more are
         * added.
         */
        public static final int  VDATA_ARCELOR_I = 5 ;
        public static final int  VDATA_DZIAL = 6 ;

        // Field lengths of the certificate data
        public static final int RES_MOBILE_LEN= 14 ;
        /**
         * Byte lengths used when slicing the decoded certificate; ValidateCert reads the first
         * RES_MOBILE_LEN bytes as a 14-character yyyyMMddHHmmss timestamp.
         */
        public static final int RES_SERVER_LEN= 14 ;
        public static final int RES_TYP_NADZORU= 2 ;
//-----------
        public static final int RES_USER_ID= 4 ;
        public static final int RES_PASSWORD= 32 ;
        /**
         * GetRolaCert reads RES_TYP_NADZORU bytes at offset 64 and RES_USER_ROLA bytes right after
         * them; 64 equals RES_MOBILE_LEN + RES_SERVER_LEN + RES_USER_ID + RES_PASSWORD (14 + 14 +
         * 4 + 32).
         */
        public static final int RES_USER_ROLA= 50 ;

        // Certificate age limits in days
        public static final int CERT_DATE_ERROR= 8 ;
        /**
         * The age checks in ValidateCert use strict greater-than, so 8 days is still only a
         * warning and 9 or more is an error.
         */
        public static final int CERT_DATE_WARNING= 7 ;

    // Pobieranie wersji apk
    public static final int  UPD_CHECK_PERIOD = 6*60 ;

    // ''''''''''''''''''''''''''''
    // '       HTTP WEB
    // .........................................................

    public static final String  HTTP_SRV  = System.getProperty("pridatix.http.srv", "https://srv.app-backend.example/");
    /**
     * The method name is appended with no separator, so HTTP_SRV must end with a slash; the system
     * property lets it be overridden without rebuilding.
     */
    public static final String  URL_SERVER = HTTP_SRV +"AppSrv.svc" ;

    public static final String  ANDROID_PACKAGE = "application/vnd.android.package-archive";

    // ''''''''''''''''''''''''''''
    // '       RESULTS  FROM HTTP web transaction
    // .........................................................
    public static final int  ACT_RES_AKT_TAG = 7;
    public static final int  ACT_RES_INWENT_TAG_LIST = 8;
    public static final int  ACT_RES_INWENT_TAG = 9;
    public static final int  ACT_RES_TAG_FILTERING = 10;


    /**
     * The ACT_RES_ codes take the distinct values 1 to 10, so any new code must use an unused
     * value to stay distinguishable; the ACT_COD_ values form a separate set.
     */
    public static final int  ACT_RES_HTTP_SYNCHRO_TASK= 1;
    public static final int  ACT_RES_SYNCHRO = 5;
    public static final int  ACT_RES_LISTA_TAG = 6;

    public static final int  ACT_RES_TAG_SORT_ORDER = 4;
    public static final int  ACT_RES_LOGIN = 2;
    public static final int  ACT_RES_TAG_VIEW = 3;

    public static final int  ACT_COD_DELETE = 2;
    public static final int  ACT_COD_UPDATE = 3;


    // Validate certificate and return time left until it expires
    public static enCertVal ValidateCert(Activity act, XOBJ<DateDifference> TimeLeft) {

        byte[] Cert;
        String CertEncrypted = PrefAdp.getCertyfikat(act) ;
        // With no stored certificate, this returns at once and TimeLeft is left unset.
        if (CertEncrypted == null) return enCertVal.CERT_ERROR ;
        String sTime;
        Date DateCert ;
        try {
            TripleDES crypt = new TripleDES();
            Cert = Base64.decode(crypt.DecryptText(CertEncrypted), Base64.DEFAULT);
            sTime = new String(Cert, 0, RES_MOBILE_LEN);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            DateCert = format.parse(sTime);
        } catch (Exception e) {
            // Any failure, whether in decryption, Base64, a certificate shorter than 14 bytes or a
            // bad date, gives CERT_ERROR and again leaves TimeLeft unset.
            return enCertVal.CERT_ERROR ;
        }
        Date dateNow = new Date();
        XOBJ<DateDifference> DateDif = new XOBJ<>();
        // Sprwdzamy data aktualna minus data certyfikatu
        DateDif.set( new DateDifference( dateNow, DateCert)) ;
        MyDate d = new MyDate( DateCert);
        // dodajemy CERT_DATE_ERROR dni do daty certyfikatu
        d.addDays( MyLib.CERT_DATE_ERROR) ;
        // TimeLeft is filled before the verdict, even when the result is CERT_ERROR. It is
        // measured from now to the certificate date plus CERT_DATE_ERROR days, so callers get a
        // countdown toward expiry.
        TimeLeft.set( new DateDifference( d.getDate(), dateNow ));
        // Example: a DateDifference with 7 days gives CERT_OK, 8 gives CERT_WARNING and 9 gives
        // CERT_ERROR.
        if (DateDif.get().getDays() > CERT_DATE_ERROR) return enCertVal.CERT_ERROR ;
        else
          if (DateDif.get().getDays() > CERT_DATE_WARNING) return enCertVal.CERT_WARNING ;
          else
            return enCertVal.CERT_OK;
    }

    // Pobieramy role z certyfikatu
    public static String GetRolaCert(Activity act) {
        byte[] Cert;
        String CertEncrypted = PrefAdp.getCertyfikat(act) ;
        if (CertEncrypted == null) return "" ;
        try {
            TripleDES crypt = new TripleDES();
            Cert = Base64.decode(crypt.DecryptText(CertEncrypted), Base64.DEFAULT);
            // Sprwdzenie roli certyfikatu:
            // Pozyskanie z certyfikatu typu nadzoru
            String TypNadzoru = "*" + new String(Cert, 64, MyLib.RES_TYP_NADZORU).trim()+"*"  ;
            String tn = "" ;
            if ("*A*".contains( TypNadzoru)) tn = "*A*" ;
            if ("*F*".contains( TypNadzoru)) tn = "*F*" ;
            if ("*R*".contains( TypNadzoru)) tn = "*R*" ;
            if ("*D*".contains( TypNadzoru)) tn = "*D*" ;
            String Rola = new String(Cert, 64 + MyLib.RES_TYP_NADZORU, MyLib.RES_USER_ROLA) ;
            // The 50-byte role is returned untrimmed, with the type marker such as "*R*" appended;
            // any decoding or slicing failure returns an empty string instead.
            return Rola+tn ;
        } catch (Exception e) {
            return "" ;
        }
    }

    // Returns a random 10-character alphanumeric string
    //*******************************************************
    public static String getRandomString() {
        int SIZE = 10 ;
        // The 54 characters leave out 0, 1, I, O, u, v, U and V. Each call makes a new
        // java.util.Random, so the result is not repeatable.
        char[] ALLOWED_CHARACTERS = "23456789abcdefghijklmnopqrstwxyzABCDEFGHJKLMNPQRSTWXYZ".toCharArray();
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SIZE; i++) {
            sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)]);
        }

        return sb.toString();
    }

    public static long CRC32(ByteBuffer buf, int n) {
        Checksum cs = new CRC32();
        // The checksum always starts at index 0 of the backing array and ignores the buffer's
        // position. The buffer must be array-backed and hold at least n bytes, otherwise array()
        // or update throws. The result is unsigned, from 0 to 2^32-1.
        cs.update(buf.array(), 0, n);
        return cs.getValue();
    }

    //--------------------------------------------------
    public static HttpURLConnection InitHttpPostClient( String uri) throws IOException {
        URL url = new URL( uri );
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(30 * 1000);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("charset", "utf-8");
        conn.setUseCaches(false);
        return conn ;
    }

    public static boolean IsHttpConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;
        Network nw = connMgr.getActiveNetwork();
        if (nw == null) return false;

        NetworkCapabilities actNw = connMgr.getNetworkCapabilities(nw);
        // Returns true only when the active network has one of these four transports; it does not
        // check whether that network actually reaches the internet.
        return ((actNw != null) &&
                (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)));
    }

    //--------------------------------------------------
	public static InputStream SendHttpPost( String Method, String Data) throws IOException
	{
        URL url = new URL( URL_SERVER + Method);
        HttpURLConnection httpPost = (HttpURLConnection) url.openConnection();
		httpPost.setRequestMethod("POST");
        httpPost.setDoOutput(true);
        httpPost.setConnectTimeout(30 * 1000);
        httpPost.setInstanceFollowRedirects(false);
        httpPost.setRequestProperty("Content-Type", "application/json");
        httpPost.setRequestProperty("charset", "utf-8");
        // Content-Length counts bytes in the platform default charset, and the OutputStreamWriter
        // below also uses the default charset, so the two agree.
        httpPost.setRequestProperty("Content-Length", "" + Data.getBytes().length);
        httpPost.setUseCaches(false);

        httpPost.connect() ;

        // Here webservice exceptions occur
        OutputStreamWriter wr = new OutputStreamWriter( httpPost.getOutputStream() );
        wr.write( Data );
        wr.flush();
        wr.close();

        // The caller owns this stream and must close it. For error status codes HttpURLConnection
        // throws an IOException here instead of returning a stream.
        return httpPost.getInputStream() ;
	}

    //---------------------------------------------------------------
	public static String convertInputStreamToString(InputStream inputStream) throws IOException{
		if (inputStream == null) return null ;
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		StringBuilder result = new StringBuilder();
		// readLine drops line terminators, so multi-line bodies are joined with no separator.
		// Thread.interrupted() clears the interrupt flag, and a stop request returns the text read
		// so far rather than throwing.
		while((line = bufferedReader.readLine()) != null && !Thread.interrupted())
			result.append(line);

		// Only the given stream is closed here; when a stream is passed in, it is closed on the
		// normal path.
		inputStream.close();

		return result.toString();
	}


    //---------------------------------------------------------------
	public static String GetVersionName( Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String packageName = ctx.getPackageName();
		int flags = PackageManager.GET_PERMISSIONS;
		String versionName = "";
		PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            // A missing package leaves versionName as an empty string; GetVersionCode below
            // reports the same case as -1.
            versionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

		return versionName;
	}

    public static int GetVersionCode( Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        int flags = PackageManager.GET_PERMISSIONS;
        int versionCode = -1;
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            versionCode=packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    //---------------------------------------------------------------
	public static String FormatPozostaloMinut( Context ctx, int minutes) {
		// Zero and negative values also take the singular resource, so 0 and 1 read the same way
		// and only 2 or more use the plural.
		if (minutes <= 1)
			return ctx.getString(R.string.msg_cert_wygasnie) + " " + minutes + " " + ctx.getString(R.string.str_jednej_minuty);
        else
			return ctx.getString(R.string.msg_cert_wygasnie) + " " + minutes + " " + ctx.getString(R.string.str_wielu_minut);
	}

    //---------------------------------------------------------------
	public static String FormatPozostaloGodzin( Context ctx, int houres) {
        if (houres <= 1)
			return ctx.getString(R.string.msg_cert_wygasnie) + " " + houres + " " + ctx.getString(R.string.str_jednej_godziny);
        else
			return ctx.getString(R.string.msg_cert_wygasnie) + " " + houres + " " + ctx.getString(R.string.str_wielu_godzin);
	}

	//----------------------------------------------------------------
	// Porownanie ustawien jezykowych telefonu z tym co siedzi w pliku i preferencjach
		public static Boolean DetectLangugeChange( Context ctx) {
		// The cast throws ClassCastException unless ctx is an Activity.
		Activity act = (Activity)ctx ;
        String PhoneLang =  PrefAdp.getPhoneLang(act);
        String TagDefLang =  PrefDefAdp.getTagLanguage(act);
        String TagCurrentLang =  PrefAdp.getCurrentTagLang(act);
		// If no phone language has been stored yet, no change is reported.
		if (PhoneLang == null) return false ;
		// True when the stored phone language differs from the current default locale, or when the
		// default tag language differs from the one currently in use.
		return !PhoneLang.equals( Locale.getDefault().getLanguage()) || !TagDefLang.equals(TagCurrentLang) ;
	}

	//----------------------------------------------------------
    public static int Crc32(String str) {
    	byte bytes[] = str.getBytes();
    	Checksum checksum = new CRC32();

    	// update the current checksum with the specified array of bytes
    	checksum.update(bytes, 0, bytes.length);

    	// get the current checksum value
    	return (int) checksum.getValue();
    }
    
    public static String MD5Hex(String filename) {
        byte[] buf = new byte[8192];
		try (InputStream fis = new FileInputStream(filename);
	         BufferedInputStream bis = new BufferedInputStream(fis)) {

	        MessageDigest md = MessageDigest.getInstance("MD5");
	        int length = 0;
	        while ((length = bis.read(buf)) != -1) {
	            md.update(buf, 0, length);
	        }
	        byte[] d_digest = md.digest();

	        StringBuffer md5 = new StringBuffer();

	        for (byte b : d_digest) {
	            // OR-ing 0x100 forces three hex digits so leading zeros survive. For example, 0x0A
	            // becomes 0x10A, which is "10a", and the substring gives "0a". The result is 32
	            // lowercase hex characters.
	            md5.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
	        }
	        return md5.toString();
		} catch (Exception e) {}
		
		// Any failure, such as a missing or unreadable file, gives this fixed marker instead of an
		// exception.
		return "md5bad";
    }

    //----------------------------------------------------------------
    public static void InputStreamToFile(InputStream in, File file) throws IOException
    {
        // Both streams are closed when the copy ends, including the caller's input stream. An
        // existing file is overwritten.
        try (in; OutputStream out = new FileOutputStream(file)) {

            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    //------------------------------------------
	public static String SubstringToChar(String s, char c) {
		try {
			// If c is absent, indexOf gives -1 and substring throws, so the catch returns s
			// unchanged. Example: "abc:def" with ':' gives "abc".
			s = s.substring(0, s.indexOf(c));
		} catch (IndexOutOfBoundsException e) {

		}
		return s;
	}

	//--------------------------------------------------------------
	public static boolean equals(Object a, Object b) {
		// Null-safe equality: two nulls are equal, and one null is never equal to a non-null.
		if (a == b) return true;
		if (a == null || b == null) return false;
		return a.equals(b);
	}

    //--------------------------------------------------------------
	public static byte[] GetBytes( byte[] src, int size) {
		byte[] dest = new byte[size];
	    int n = Math.min(src.length, size);
	    // The result always has exactly size bytes: a longer src is cut off, and a shorter one is
	    // zero-padded. For example, 3 source bytes with size 5 give the 3 bytes followed by 2
	    // zeros.
	    System.arraycopy(src, 0, dest, 0, n);

	    return dest;
	}

    //--------------------------------------------------------------
	public static byte[] IntsToBytes( int[] ints)
	        throws IOException {

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);

	    for(int i : ints) {
	        // Each int becomes 4 big-endian bytes; for example, {1} becomes 00 00 00 01.
	        dos.writeInt(i);
	    }

	    return baos.toByteArray();
	}

    //--------------------------------------------------------------
	public static String IntsToBase64( int[] ints)
	        throws IOException {
		// For example, {1} gives "AAAAAQ==". Base64.DEFAULT inserts line breaks in long output;
		// trim removes only the trailing one, so inner breaks stay for larger arrays.
		return new String(Base64.encode(MyLib.IntsToBytes( ints), Base64.DEFAULT), "UTF-8").trim() ;
	}

}
