/*
 * Holds one record and converts it between four forms. The first is a fixed 217-byte tag image
 * with a trailing CRC, produced by ToTagFormat and read back by FromTagFormat. The others are an
 * Android Parcel, JSON objects for sending and receiving, and a list of label/value rows for
 * display. The FS_ constants give each tag field's byte width in write order, and both tag methods
 * walk them in that same sequence, so the order of puts and gets is the layout itself. The Parcel
 * constructor and writeToParcel must likewise read and write in identical order. An object built
 * from an Exception carries only that error, which IsError reports.
 */
package Items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields mix values stored on the tag (dates, names, state and reason) with copies ending in Srv
 * that arrive only from JSON, and with local flags that never reach the tag; each output form
 * picks its own subset.
 */
public class TagData implements Parcelable
{
	/**
	 * Each constant's value equals its ordinal, which getStanKasacjiStr(Context) relies on when it
	 * indexes values() with the stored int.
	 */
	public enum enStanKasacji
	{
		SPRAWNY(0),
		KASACJA(1),
		USZKODZONY(2);
		private final int value;

		enStanKasacji( int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}}

	/**
	 * Values match ordinals 0 to 5 as well; NONE has no label in getPowodKasacjiStr and turns into
	 * an empty string.
	 */
	public enum enPowodKasacji
	{
		NONE(0),
		USZKODZENIE(1),
		ZADZIALANIE(2),
		PRZEKROCZENIE(3),
		IDENTYFIKACJA(4),
		INNE(5)
		;
		private final int value;

		enPowodKasacji( int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}}

	/**
	 * The int given to each constant is not stored anywhere; certificate types are kept and
	 * parceled by name, and any name that is not a constant becomes ERR in the setters.
	 */
	public enum enCertType
	{
		  ERR(0)
		, PDF(1)
		, IMG(2)
		;

		enCertType( int value) { }
	}

	/**
	 * Byte widths of the tag layout in write order. NrWersji is a big-endian short, TagId an int,
	 * DateAkt a long of milliseconds, each date part one byte, and the text fields fixed-width
	 * byte runs.
	 */
	static final int FS_NR_WERSJI      = 2;
	static final int FS_REZERWA        = 6;
	static final int FS_POWOD_KASACJI  = 1;
	static final int FS_STAN_KASACJI   = 1; // 0-sprawny, 1-Kasacja, 2-uszkodzony
	static final int FS_TAG_ID         = 4;
	static final int FS_DATE_PROD_MIES = 1;
	static final int FS_DATE_PROD_ROK  = 1;
	static final int FS_DATE_WYD_DZIEN = 1;
	static final int FS_DATE_WYD_MIES  = 1;
	static final int FS_DATE_WYD_ROK   = 1;
	static final int FS_DATE_PRZEG_MIES= 1;
	static final int FS_DATE_PRZEG_ROK = 1;
	static final int FS_DATE_AKT       = 8;         //Long
	static final int FS_NR_SERYJNY     = 20;
	static final int FS_NAZWA_PROD     = 50;
	static final int FS_WLASCICIEL     = 50;
	static final int FS_IMIE           = 20;
	static final int FS_NAZWISKO       = 20;
	static final int FS_DZIAL          = 20;
	static final int FS_CRC            = 8;
	/**
	 * Sum of all widths is 217 bytes. The CRC takes the last 8, so the checksum covers the first
	 * 209; a tag whose version predates the Dzial field lacks those 20 bytes, and its CRC sits
	 * right after Nazwisko.
	 */
	static final int FS_SIZE           = (FS_NR_WERSJI + FS_REZERWA + FS_POWOD_KASACJI + FS_STAN_KASACJI + FS_TAG_ID + FS_DATE_PROD_MIES
                                         + FS_DATE_PROD_ROK + FS_DATE_WYD_DZIEN + FS_DATE_WYD_MIES + FS_DATE_WYD_ROK
                                         + FS_DATE_PRZEG_MIES + FS_DATE_PRZEG_ROK + FS_DATE_AKT  + FS_NR_SERYJNY
                                         + FS_NAZWA_PROD + FS_WLASCICIEL
                                         + FS_IMIE + FS_NAZWISKO + FS_DZIAL + FS_CRC);

    /**
     * Placeholder the *Str getters return when a value is null, blank, or an unset date.
     */
    final String BRAK_DANYCH = "--";

		  /**
		   * Set only by the Exception constructor; non-null marks this object as an error result.
		   */
		  private  Exception                exc;

	private   int                     NrWersji;
	private   int                     StanKasacji;
	private   int                     PowodKasacji;
	  private                         int          TagId;                  // 4 bajty

    private   String                  NrSeryjny;
	  private                         String          NrKatalog;
	  private                         String          NazwaProd;

	private   String                  Wlasciciel;
		private                         String          Dzial;
	  private                         String          Imie;
	  /**
	   * Fields ending in Srv are filled from JSON and displayed, but ToTagFormat never writes them
	   * to the tag.
	   */
	  private                         String          ImieSrv;
	  private                         String          Nazwisko;
	  private                         String          NazwiskoSrv;
	  private                         String          Uwagi;
	  private                         int             CertId1;
	  private                         int             CertId2;
	  private                         int             CertId3;
	  private                         int             CertId4;
	  private                         int             CertId5;
	  private                         String          NazwaCert1;
	  private                         String          NazwaCert2;
	  private                         String          NazwaCert3;
	  private                         String          NazwaCert4;
	  private                         String          NazwaCert5;
	  private                         enCertType      CertType1;
	  private                         enCertType      CertType2;
	  private                         enCertType      CertType3;
	  private                         enCertType      CertType4;
	  private                         enCertType      CertType5;


	/**
	 * The no-arg constructor gives every date field an instance, so the getters that dereference
	 * them rely on the object having been built through it, directly or via this().
	 */
	public   MyDate                   DateNaWlas;
	public   MyDate                   DateProd;
	public   MyDate                   DateWyd;
	public   MyDate                   DatePrzeg;
	public   MyDate                   DatePrzegSrv;
	public   MyDate                   DateAkt;
	public   MyDate                   DateAktSrv;
	public   MyDate                   DateCreate;

	private                           MyDate DateInwent;

	private   int                     Nr;
	  private                         long        InwentId;
	  private                         int         GrupaId;
	/**
	 * Local flags; CzyCrcErr is set by FromTagFormat when the stored checksum differs from the one
	 * recomputed over the bytes read.
	 */
	private   boolean                 CzyAkt;
	  private                         boolean     CzyInwentDiff;
	  private                         boolean     CzyInwentExist;
	private   boolean                 CzyCrcErr;
	private   boolean                 CzyNadp;
	private   boolean                 CzyUpd;
	  private                         boolean     CzyScan;
	  private                         boolean     CzyForceUpd;
	/**
	 * null means no pending update; setFlagUpd maps any unknown or empty name back to null.
	 */
	private enUpdFlag                 FlagUpd = null;







	public enum enUpdFlag { TAG_UPDATE, TAG_INSERT, TAG_DELETE }
	public enum enDate { DATE_OK, DATE_BAD, DATE_EMPTY  }
	/**
	 * GR_BHP carries group id 1 and is the only group defined here.
	 */
	public enum enGrupy
	{
		GR_BHP (1);

		private final int grupa_id;

		enGrupy( int id) { grupa_id = id; }
		public int getGrupaId() { return grupa_id; }
	}

	public static final Parcelable.Creator<TagData> CREATOR = new Parcelable.Creator<TagData>()
	{
		// Rebuilds an instance through the package-private Parcel constructor below.
		public TagData createFromParcel( Parcel in)     { return new TagData( in);  }
		public TagData[] newArray( int size)            { return new TagData[size]; }
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; moving one read or write
	 * without its partner shifts every later field. Nr, CzyScan, CzyForceUpd and exc are not in
	 * the parcel and come back with default values.
	 */
	TagData( Parcel in )
	{
		                                       NrWersji    = in.readInt();
		                                       TagId    = in.readInt();
		                                       NrSeryjny = in.readString();
			                                     NazwaProd  = in.readString();
		                                       Wlasciciel = in.readString();
			                                       Dzial      = in.readString();
		                                       Imie  = in.readString();
		                                       ImieSrv  = in.readString();
		                                       Nazwisko   = in.readString();
		                                       NazwiskoSrv   = in.readString();
		                                       // Each MyDate is read with MyDate's class loader,
		                                       // pairing with the writeParcelable calls on the
		                                       // writing side.
		                                       DateProd  = in.readParcelable (MyDate.class.getClassLoader());
		                                       DateWyd  = in.readParcelable (MyDate.class.getClassLoader());
		                                       DatePrzeg  = in.readParcelable (MyDate.class.getClassLoader());
		                                       DatePrzegSrv   = in.readParcelable (MyDate.class.getClassLoader());
		                                       DateAkt   = in.readParcelable (MyDate.class.getClassLoader());
		                                       DateAktSrv  = in.readParcelable (MyDate.class.getClassLoader());
			                                     DateCreate = in.readParcelable (MyDate.class.getClassLoader());
		                                       // Booleans travel as one byte; only exactly 1 reads
		                                       // back as true.
		                                       CzyAkt          = in.readByte() == 1;
		                                       CzyCrcErr       = in.readByte() == 1;
		                                       // FlagUpd travels as its name, or as an empty string
		                                       // when null, which setFlagUpd turns back into null.
		                                       setFlagUpd( in.readString());
		                                       CzyNadp      = in.readByte() == 1;
		                                       CzyUpd          = in.readByte() == 1;
		                                       PowodKasacji = in.readInt();
		                                       StanKasacji  = in.readInt();
		                                       GrupaId   = in.readInt();
		                                       InwentId  = in.readLong();
		                                       DateInwent       = in.readParcelable (MyDate.class.getClassLoader());
		                                       CzyInwentDiff    = in.readByte() == 1;
		                                       CzyInwentExist   = in.readByte() == 1;
		                                       Uwagi            = in.readString();
		                                       CertId1          = in.readInt();
		                                       CertId2          = in.readInt();
		                                       CertId3          = in.readInt();
		                                       CertId4          = in.readInt();
		                                       CertId5          = in.readInt();
		                                       NazwaCert1       = in.readString();
		                                       NazwaCert2       = in.readString();
		                                       NazwaCert3       = in.readString();
		                                       NazwaCert4       = in.readString();
		                                       NazwaCert5       = in.readString();
		                                       // A null or unknown name turns into ERR, as in the setters.
		                                       setCertType1( in.readString());
		                                       setCertType2( in.readString());
		                                       setCertType3( in.readString());
		                                       setCertType4( in.readString());
		                                       setCertType5( in.readString());
		                                       // DateNaWlas and NrKatalog come last; anything
		                                       // appended to writeToParcel has to be appended here
		                                       // in the same position.
		                                       DateNaWlas = in.readParcelable (MyDate.class.getClassLoader());
		                                       NrKatalog  = in.readString();
	}




	//  Implementation  //

	public TagData()
	{
		// Gives every MyDate field an instance, so later setDate calls and date getters find a
		// non-null object.
		DateProd     = new MyDate();
		DateWyd      = new MyDate();
		DatePrzeg    = new MyDate();
		DatePrzegSrv = new MyDate();
		DateAkt      = new MyDate();
		DateAktSrv   = new MyDate();
		DateCreate   = new MyDate();
		DateInwent   = new MyDate();
		DateNaWlas   = new MyDate();
	}

	/**
	 * Builds a record by decoding a tag image; see FromTagFormat for the length limits and the CRC
	 * check.
	 */
	public TagData( byte[] buf)
	{
		// this() runs first so that FromTagFormat can write into existing MyDate objects instead
		// of null fields.
		this();
		FromTagFormat( buf);
	}

	// *** Obsluga Error ***

	public TagData( Exception e)
	{
		// this() is not called, so all MyDate fields stay null; the object exists to carry the
		// exception.
		exc           = e;
	}

	public Boolean IsError()                 { return exc != null; }

	/**
	 * Reads exc directly, so it needs an object for which IsError returns true.
	 */
	public String  getExcepstionMessage()    { return exc.getLocalizedMessage(); }







	// *** Obsluga Kluczy  i ind ***

	public int     getNr()                   { return Nr; }
	public void    setNr( int nr)            { Nr = nr; }
	public int     getNrWersji()             { return NrWersji; }
	public void    setNrWersji( int nr_wersji) { NrWersji = nr_wersji; }
	public int     getGrupaId()              { return GrupaId; }
	public void    setGrupaId( int grupa_id) { GrupaId = grupa_id;}
	public long    getInwentId()             { return InwentId; }
	public void    setInwentId( long inwent_id) { InwentId = inwent_id; }
	public int     getCertId1()              { return CertId1;}
	public void    setCertId1( int cert_id_1) { CertId1 = cert_id_1;}
	public int     getCertId2()              {return CertId2;}
	public void    setCertId2( int cert_id_2){CertId2 = cert_id_2;}
	public int     getCertId3()              {return CertId3;}
	public void    setCertId3( int cert_id_3){CertId3 = cert_id_3;}
	public int     getCertId4()             { return CertId4;}
	public void    setCertId4( int cert_id_4){CertId4 = cert_id_4;}
	public int     getCertId5()              {return CertId5;}
	public void    setCertId5( int cert_id_5){CertId5 = cert_id_5;}
	public String  getNazwaCert1()           { return NazwaCert1;}
	public void    setNazwaCert1( String nazwa_cert_1) { NazwaCert1 = nazwa_cert_1;}
	public String  getNazwaCert2()             { return NazwaCert2;}
	public void    setNazwaCert2( String nazwa_cert_2) { NazwaCert2 = nazwa_cert_2;}
	public String  getNazwaCert3()             { return NazwaCert3;}
	public void    setNazwaCert3( String nazwa_cert_3) { NazwaCert3 = nazwa_cert_3;}
	public String  getNazwaCert4()             { return NazwaCert4;}
	public void    setNazwaCert4( String nazwa_cert_4) { NazwaCert4 = nazwa_cert_4;}
	public String  getNazwaCert5()             { return NazwaCert5;}
	public void    setNazwaCert5( String nazwa_cert_5) { NazwaCert5 = nazwa_cert_5;}
	public enCertType  getCertType1()          { return CertType1;}
	/**
	 * Null-safe name used for the database and the parcel; setCertType1 reverses it, turning null
	 * into ERR.
	 */
	public String  getCertType1Db()            { return CertType1 == null ? null : CertType1.name(); }
	/**
	 * valueOf throws both on null and on an unknown name, and both cases land in ERR.
	 */
	public void    setCertType1( String cert_type_1) { try {CertType1 = enCertType.valueOf( cert_type_1);} catch (Exception e) {CertType1 = enCertType.ERR;}}
	public enCertType  getCertType2()          { return CertType2;}
	public String  getCertType2Db()            { return CertType2 == null ? null : CertType2.name(); }
	public void    setCertType2( String cert_type_2) { try {CertType2 = enCertType.valueOf( cert_type_2);} catch (Exception e) {CertType2 = enCertType.ERR;}}
	public enCertType  getCertType3()          { return CertType3;}
	public String  getCertType3Db()            { return CertType3 == null ? null : CertType3.name(); }
	public void    setCertType3( String cert_type_3) { try {CertType3 = enCertType.valueOf( cert_type_3);} catch (Exception e) {CertType3 = enCertType.ERR;}}
	public enCertType  getCertType4()          { return CertType4;}
	public String  getCertType4Db()            { return CertType4 == null ? null : CertType4.name(); }
	public void    setCertType4( String cert_type_4) { try {CertType4 = enCertType.valueOf( cert_type_4);} catch (Exception e) {CertType4 = enCertType.ERR;}}
	public enCertType  getCertType5()          { return CertType5;}
	public String  getCertType5Db()            { return CertType5 == null ? null : CertType5.name(); }
	public void    setCertType5( String cert_type_5) { try {CertType5 = enCertType.valueOf( cert_type_5);} catch (Exception e) {CertType5 = enCertType.ERR;}}
	/**
	 * A certificate slot counts as present only for a positive id; an id of 0 or below hides its
	 * row in ToList.
	 */
	public Boolean		CzyCert1()             { return CertId1 > 0; }
	public Boolean		CzyCert2()             { return CertId2 > 0; }
	public Boolean		CzyCert3()             { return CertId3 > 0; }
	public Boolean		CzyCert4()             { return CertId4 > 0; }
	public Boolean		CzyCert5()             { return CertId5 > 0; }
	public int   getStanKasacji()              { return StanKasacji; }
	/**
	 * True only for state 0; both kasacja and damaged count as not working.
	 */
	public boolean getCzySprawny()             { return StanKasacji == enStanKasacji.SPRAWNY.getValue(); }
	public String  getStanKasacjiStr( Context ctx)   {
		// Indexes enStanKasacji.values() by the stored int, which works because value equals
		// ordinal; a stored int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return getStanKasacjiStr( TagData.enStanKasacji.values()[ this.StanKasacji], ctx);
	}
	public void    setStanKasacji( int stan_kasacji)  { StanKasacji = stan_kasacji; }
	/**
	 * A byte from the tag is sign-extended, so a stored byte of 128 or more becomes a negative
	 * state.
	 */
	public void    setStanKasacji (byte stan_kasacji) { StanKasacji = stan_kasacji;}
		public int     getPowodKasacji()               { return PowodKasacji; }
	public String  getPowodKasacjiStr( Context ctx)   {
		// Same ordinal lookup over 0 to 5; a value outside that range throws, and NONE yields an
		// empty string.
		return getPowodKasacjiStr( TagData.enPowodKasacji.values()[ this.PowodKasacji], ctx);
	}
	public void    setPowodKasacji( int powod_kasacji)  { PowodKasacji = powod_kasacji; }
	public void    setPowodKasacji (byte powod_kasacji) { PowodKasacji = powod_kasacji;}
	public String  getUwagi()                  { return Uwagi; }
	public void    setUwagi( String uwagi)     { Uwagi = uwagi; }
    public int   getTagsId()                   { return TagId; }
    public void    setTagId( int id)           { TagId  = id; }

	public String  getNrSeryjny()              { return NrSeryjny; }
    /**
     * Trims and falls back to BRAK_DANYCH for display. The sized overload below keeps spaces, maps
     * null to an empty string and cuts to at most Size characters; that overload is what
     * ToTagFormat uses.
     */
    public String  getNrSeryjnyStr()           { return NrSeryjny != null && !NrSeryjny.trim().isEmpty() ? NrSeryjny.trim() : BRAK_DANYCH; }
	/**
	 * Example: Size 20 with a 25-character value keeps the first 20 characters, while a
	 * 5-character value comes back whole.
	 */
	public String  getNrSeryjnyStr( int Size) { return NrSeryjny == null ? "" : NrSeryjny.substring( 0, Math.min( NrSeryjny.length(), Size));}
	/**
	 * Strings decoded from the tag span the whole fixed-width field; SubstringToEnd passes each
	 * one through MyLib.SubstringToChar with '\0' before storing it.
	 */
	public void    setNrSeryjny( String nr_seryjny)  { NrSeryjny = SubstringToEnd( nr_seryjny); }
	        public String  getNrKatalog()           { return NrKatalog; }
	        public String  getNrKatalogStr()        { return NrKatalog != null && !NrKatalog.trim().isEmpty() ? NrKatalog.trim() : BRAK_DANYCH; }
	        /**
	         * Unlike the other text setters, null becomes an empty string here.
	         */
	        public void    setNrKatalog( String nr_katalog)  { NrKatalog = nr_katalog == null ? "" : SubstringToEnd( nr_katalog); }
	public String  getNazwaProd()              { return NazwaProd; }
	public String  getNazwaProdStr()           { return NazwaProd != null && !NazwaProd.trim().isEmpty() ? NazwaProd.trim() : BRAK_DANYCH; }
	public String  getNazwaProdStr( int Size) { return NazwaProd == null ? "" : NazwaProd.substring( 0, Math.min( NazwaProd.length(), Size)); }
	public void    setNazwaProd( String nazwa_prod)  { NazwaProd = SubstringToEnd( nazwa_prod); }
	public String  getWlasciciel()             { return Wlasciciel; }
	public String  getWlascicielStr()          { return Wlasciciel != null && !Wlasciciel.trim().isEmpty() ? Wlasciciel.trim() : BRAK_DANYCH; }
	public String  getWlascicielStr( int Size) { return Wlasciciel == null ? "" : Wlasciciel.substring( 0, Math.min( Wlasciciel.length(), Size)); }
	public void    setWlasciciel( String wlasciciel) { Wlasciciel = SubstringToEnd( wlasciciel); }
		public String  getDzial()               { return Dzial; }
		public String  getDzialStr()            { return Dzial != null && !Dzial.trim().isEmpty() ? Dzial.trim() : BRAK_DANYCH; }
		public String  getDzialStr( int Size)   { return Dzial == null ? "" : Dzial.substring( 0, Math.min( Dzial.length(), Size)); }
		public void    setDzial( String dzial)  { Dzial = SubstringToEnd( dzial); }
	public String  getImie()                   { return Imie; }
	public String  getImieStr()                { return Imie != null && !Imie.trim().isEmpty() ? Imie.trim() : BRAK_DANYCH; }
	public String  getImieStr( int Size)  { return Imie == null ? "" : Imie.substring( 0, Math.min( Imie.length(), Size)); }
	public void    setImie( String imie)       { Imie = SubstringToEnd( imie); }
	public String  getImieSrvStr()             { return ImieSrv != null && !ImieSrv.trim().isEmpty() ? ImieSrv.trim() : BRAK_DANYCH; }
	public void    setImieSrv( String imie)       { ImieSrv = SubstringToEnd( imie); }
	public String  getNazwisko()               { return Nazwisko; }
	public String  getNazwiskoStr()            { return Nazwisko != null && !Nazwisko.trim().isEmpty() ? Nazwisko.trim() : BRAK_DANYCH; }
	public String  getNazwiskoStr( int Size) { return Nazwisko == null ? "" : Nazwisko.substring( 0, Math.min( Nazwisko.length(), Size)); }
	public void    setNazwisko( String nazwisko)  { Nazwisko = SubstringToEnd( nazwisko); }
	public String  getNazwiskoSrvStr()               { return NazwiskoSrv != null && !NazwiskoSrv.trim().isEmpty() ? NazwiskoSrv.trim() : BRAK_DANYCH; }
	public void    setNazwiskoSrv( String nazwisko)  { NazwiskoSrv = SubstringToEnd( nazwisko); }
	/**
	 * Adds the first name and one space only when the first name is non-blank, then the surname if
	 * non-null, then trims. A first name alone gives just that name; both blank or null gives
	 * BRAK_DANYCH.
	 */
	public String  getImieNazwiskoStr()        { String s = (Imie     != null && Imie.trim()    .length() > 0 ? Imie     + " " : "")
	                                                      + (Nazwisko != null                               ? Nazwisko : "");
	                                                 if( s == null) s = "";
	                                                 s = s.trim();
	                                                 return (s.length() == 0 ? BRAK_DANYCH : s.trim()); }
	/**
	 * The *Str date getters show BRAK_DANYCH when the MyDate holds no date. Otherwise they use
	 * getDateMRStr for production and inspection, getDateDMRStr for issue, and getDateTimeStr for
	 * update and creation.
	 */
	public String  getDateProdStr()       { return DateProd.getDate()    == null ? BRAK_DANYCH : DateProd.getDateMRStr(); }
	public String  getDateWydStr()        { return DateWyd.getDate()      == null ? BRAK_DANYCH : DateWyd.getDateDMRStr(); }
	public String  getDatePrzegStr()      { return DatePrzeg.getDate()    == null ? BRAK_DANYCH : DatePrzeg.getDateMRStr(); }
	public String  getDatePrzegSrvStr()   { return DatePrzegSrv.getDate() == null ? BRAK_DANYCH : DatePrzegSrv.getDateMRStr(); }
	public String  getDateAktStr()        { return DateAkt.getDate()      == null ? BRAK_DANYCH : DateAkt.getDateTimeStr(); }
	public long    getDateAktMil()        { return DateAkt.getDateMil();}
	public String  getDateAktSrvStr()        { return DateAktSrv.getDate()      == null ? BRAK_DANYCH : DateAktSrv.getDateTimeStr(); }
	public long    getDateNaWlasMil()        { return DateNaWlas.getDateMil();}
	public String  getDateCreateStr()     { return DateCreate.getDate()      == null ? BRAK_DANYCH : DateCreate.getDateTimeStr(); }
	/**
	 * The *Db getters skip the empty check and pass the MyDate formatter's output straight
	 * through; CmpInwent compares these strings.
	 */
	public String  getDateProdDb()        { return DateProd.getDateMRStr(); }
	public long    getDateProdMil()       { return DateProd.getDateMil();}
	public String  getDateWydDb()         { return DateWyd.getDateDMRStr(); }
	public long    getDateWydMil()         { return DateWyd.getDateMil();}
	public String  getDatePrzegDb()       { return DatePrzeg.getDateMRStr(); }
	public long    getDatePrzegMil()        { return DatePrzeg.getDateMil();}
	public String  getDateAktDb()         { return DateAkt.getDateTimeStr();}
	public String  getDateNaWlasDb()      { return DateNaWlas.getDateTimeStr();}
	public String  getDateInwentDb()      { return DateInwent.getDateTimeStr();}
	public String  getDateCreateDb()      { return DateCreate.getDateTimeStr();}
	/**
	 * Each string setter parses with a MyDate pattern fixed per field: dfMiesRok for production
	 * and inspection, dfDzienMiesRok for issue, and dfDateTime for the rest.
	 */
	public void    setDateProd( String date) {                   DateProd.setDate( date, MyDate.dfMiesRok);     }
	public void    setDateWyd( String date)  {                   DateWyd.setDate(  date, MyDate.dfDzienMiesRok);}
	public void    setDatePrzeg( String date) {                  DatePrzeg.setDate( date, MyDate.dfMiesRok);    }
	public void    setDateAkt( String date) {                     DateAkt.setDate( date, MyDate.dfDateTime);  }
	public void    setDateNaWlas( String date) {                  DateNaWlas.setDate( date, MyDate.dfDateTime);  }
	public void    setDateInwent( String date) {                  DateInwent.setDate( date, MyDate.dfDateTime);}
	public void    setDateInwent( MyDate date) {                  DateInwent.setDate( date);}
	public void    setDateCreate( String date) {                  DateCreate.setDate( date, MyDate.dfDateTime);}
	public Boolean getCzyAkt()                 { return CzyAkt; }
	/**
	 * The argument is unboxed into a primitive, so a null Boolean throws NullPointerException; the
	 * same holds for the other Boolean setters.
	 */
	public void    setCzyAkt( Boolean czy_akt) { CzyAkt = czy_akt; }
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; null or any other text
	 * gives false.
	 */
	public void    setCzyAkt( String czy_akt)  { CzyAkt = Boolean.parseBoolean( czy_akt); }
	public Boolean getCzyNadp()                { return CzyNadp; }
	public void    setCzyNadp( Boolean czy_nadp) { CzyNadp = czy_nadp; }
	public void    setCzyNadp( String czy_nadp)  { CzyNadp = Boolean.parseBoolean( czy_nadp); }
	public Boolean getCzyUpd()                 { return CzyUpd; }
	public void    setCzyUpd( Boolean czy_upd) { CzyUpd = czy_upd; }
	public void    setCzyUpd( String czy_upd)  { CzyUpd = Boolean.parseBoolean( czy_upd); }
	public Boolean getCzyScan()                { return CzyScan; }
	public void    setCzyScan( Boolean czy_scan) { CzyScan = czy_scan; }
	public void    setCzyScan( String czy_scan)  { CzyScan = Boolean.parseBoolean( czy_scan); }
	public Boolean getCzyInwentDiff()          { return CzyInwentDiff; }
	public void    setCzyInwentExist( Boolean czy_inwent_exist) { CzyInwentExist = czy_inwent_exist; }
	public Boolean getCzyInwentExist()         { return CzyInwentExist; }
	        public void    setCzyInwentDiff( Boolean czy_inwent_diff)  { CzyInwentDiff = czy_inwent_diff; }
		/**
		 * valueOf throws for null, empty or unknown names, and each of these leaves FlagUpd null.
		 */
		public void    setFlagUpd( String flag_update) {
			try {  FlagUpd = enUpdFlag.valueOf( flag_update); }
			catch( Exception e) {  FlagUpd = null; }
		}
		public enUpdFlag    getFlagUpd() { return FlagUpd; }
		/**
		 * Inverse of setFlagUpd: null becomes an empty string, so the pair round-trips through the
		 * parcel.
		 */
		public String       getFlagUpdStr() { return FlagUpd == null ? "" : FlagUpd.name(); }
		/**
		 * Always six NUL characters, which become the reserved bytes on the tag; setRezerwa
		 * discards whatever the tag held there.
		 */
		public String getRezerwa()                 { return new String( new char[FS_REZERWA]); }
		public void   setRezerwa( String Rezerwa)  { }
		public boolean    getCzyForceUpd()                { return CzyForceUpd; }
		public void    setCzyForceUpd( Boolean czy_force_upd)  { CzyForceUpd = czy_force_upd; }
		public boolean    getCzyCrcErr()                { return CzyCrcErr; }
		public void    setCzyCrcErr( Boolean czy_crc_err)  { CzyCrcErr = czy_crc_err; }
	  /**
	   * Compares only year and month with the current date. An earlier year, or the same year with
	   * an earlier month, gives DATE_BAD. The current month still counts as DATE_OK, and no date
	   * at all gives DATE_EMPTY.
	   */
	  public enDate     getCzyDataPrzegOk()
	  {
		  if( this.DatePrzeg.getDate() == null) return enDate.DATE_EMPTY;
		  MyDate today   = new MyDate();
		  if( this.DatePrzeg.getYear()  < today.getYear()) return enDate.DATE_BAD;
		  if( this.DatePrzeg.getYear()  > today.getYear()) return enDate.DATE_OK;
		  if( this.DatePrzeg.getMonth() < today.getMonth()) return enDate.DATE_BAD;
		  return enDate.DATE_OK;
	  }


	//  Implementation Interfejsów  //

    // *** Convert
	// crc liczone na bajtach, a nie na znakach
    public byte[] ToTagFormat()
    {
	    // Each field gets its own buffer sized from its FS_ constant. ByteBuffer is big-endian, so
	    // NrWersji goes in as two bytes, high byte first.
	    ByteBuffer  bNrWersji     = ByteBuffer.allocate( FS_NR_WERSJI     ).putShort( (short) getNrWersji      ());
		ByteBuffer  bRezerawa     = ByteBuffer.allocate( FS_REZERWA       ).put( MyLib.GetBytes( getRezerwa().getBytes(), FS_REZERWA));
		// PowodKasacji and StanKasacji are cast to byte, so only their low eight bits reach the
		// tag.
		ByteBuffer  bPowodKasacji = ByteBuffer.allocate( FS_POWOD_KASACJI ).put( (byte) getPowodKasacji  ());
		ByteBuffer  bStanKasacji  = ByteBuffer.allocate( FS_STAN_KASACJI  ).put( (byte) getStanKasacji   ());
		ByteBuffer  bTagsId    = ByteBuffer.allocate( FS_TAG_ID        ).putInt( getTagsId());
		ByteBuffer  bDateProdMies = ByteBuffer.allocate( FS_DATE_PROD_MIES).put( DateProd.getDateMiesTag());
		ByteBuffer  bDateProdRok  = ByteBuffer.allocate( FS_DATE_PROD_ROK ).put( DateProd.getDateRokTag ());
		ByteBuffer  bDateWydDzien = ByteBuffer.allocate( FS_DATE_WYD_DZIEN  ).put( DateWyd.getDateDzienTag ());
		ByteBuffer  bDateWydMies  = ByteBuffer.allocate( FS_DATE_WYD_MIES  ).put( DateWyd.getDateMiesTag ());
		ByteBuffer  bDateWydRok   = ByteBuffer.allocate( FS_DATE_WYD_ROK).put( DateWyd.getDateRokTag ());
		ByteBuffer  bDatePrzegMies= ByteBuffer.allocate( FS_DATE_PRZEG_MIES).put( DatePrzeg.getDateMiesTag());
		ByteBuffer  bDatePrzegRok = ByteBuffer.allocate( FS_DATE_PRZEG_ROK ).put( DatePrzeg.getDateRokTag());
		// DateAkt is stored whole as its millisecond value; the other dates are split into
		// one-byte parts by MyDate's tag getters.
		ByteBuffer  bDateAkt   = ByteBuffer.allocate( FS_DATE_AKT     ).putLong(DateAkt.getDateMil());
		// Text fields are truncated by characters through the sized getters, converted with
		// getBytes, and fitted to the field width by MyLib.GetBytes.
		ByteBuffer  bNrSeryjny    = ByteBuffer.allocate( FS_NR_SERYJNY ).put( MyLib.GetBytes( getNrSeryjnyStr( FS_NR_SERYJNY).getBytes(), FS_NR_SERYJNY));
		ByteBuffer  bNazwaProd    = ByteBuffer.allocate( FS_NAZWA_PROD ).put( MyLib.GetBytes( getNazwaProdStr( FS_NAZWA_PROD).getBytes(), FS_NAZWA_PROD));
		ByteBuffer  bWlasciciel   = ByteBuffer.allocate( FS_WLASCICIEL ).put( MyLib.GetBytes( getWlascicielStr( FS_WLASCICIEL).getBytes(), FS_WLASCICIEL));
		ByteBuffer  bImie         = ByteBuffer.allocate( FS_IMIE       ).put( MyLib.GetBytes( getImieStr( FS_IMIE).getBytes(), FS_IMIE));
		ByteBuffer  bNazwisko     = ByteBuffer.allocate( FS_NAZWISKO   ).put( MyLib.GetBytes( getNazwiskoStr( FS_NAZWISKO).getBytes(), FS_NAZWISKO));
			ByteBuffer  bDzial        = ByteBuffer.allocate( FS_DZIAL      ).put( MyLib.GetBytes( getDzialStr( FS_DZIAL).getBytes(), FS_DZIAL));
		// Target buffer of FS_SIZE bytes. Fields are appended in layout order, giving these
		// offsets: 0 NrWersji, 2 reserve, 8 PowodKasacji, 9 StanKasacji, 10 TagId, 14 to 20 date
		// bytes, 21 DateAkt, 29 NrSeryjny, 49 NazwaProd, 99 Wlasciciel, 149 Imie, 169 Nazwisko,
		// 189 Dzial, 209 CRC.
		ByteBuffer  buf = ByteBuffer.allocate( FS_SIZE     );


		// Each put above left its field buffer's position at the limit. Rewinding to 0 is what
		// lets buf.put copy the bytes; without it, nothing would remain to copy.
		bNrWersji        .position( 0);
		bRezerawa        .position( 0);
		bPowodKasacji    .position( 0);
		bStanKasacji     .position( 0);
		bTagsId        .position( 0);
		bDateProdMies    .position( 0);
		bDateProdRok     .position( 0);
		bDateWydDzien    .position( 0);
		bDateWydMies     .position( 0);
		bDateWydRok      .position( 0);
		bDatePrzegMies   .position( 0);
		bDatePrzegRok    .position( 0);
		bDateAkt      .position( 0);
		bNrSeryjny    .position( 0);
		bNazwaProd    .position( 0);
		bWlasciciel   .position( 0);
		bImie         .position( 0);
		bNazwisko     .position( 0);
		bDzial        .position( 0);
		// The order of these puts defines the tag layout and must match the order of gets in
		// FromTagFormat.
		buf.put( bNrWersji);
		buf.put( bRezerawa);
		buf.put( bPowodKasacji);
		buf.put( bStanKasacji);
		buf.put( bTagsId);
		buf.put( bDateProdMies);
		buf.put( bDateProdRok);
		buf.put( bDateWydDzien);
		buf.put( bDateWydMies);
		buf.put( bDateWydRok);
		buf.put( bDatePrzegMies);
		buf.put( bDatePrzegRok);
		buf.put( bDateAkt  );
		buf.put( bNrSeryjny);
		buf.put( bNazwaProd);
		buf.put( bWlasciciel);
		buf.put( bImie);
		buf.put( bNazwisko);
			buf.put( bDzial);

		// Checksum over the first 209 bytes, everything before the CRC slot. Dzial is always
		// written here, so this method always produces the full 217-byte layout.
		long    crc = MyLib.CRC32( buf, FS_SIZE - FS_CRC);

		// dodaj CRC do bufora
		ByteBuffer  bCRC = ByteBuffer.allocate( FS_CRC).putLong( crc);
			// Rewound for the same reason as the field buffers; after this put, buf is full at 217
			// bytes.
			bCRC            .position( 0);
			buf.put( bCRC);
		// array() returns the whole backing array regardless of position.
		buf.position(0);
	    return buf.array();
    }

    public void FromTagFormat( byte[] buf)
    {
		// Length the input actually covers; it shrinks by FS_DZIAL for versions before
		// MyLib.VDATA_DZIAL.
		int FsSize = FS_SIZE;
        // Copies the input into a zero-filled 217-byte buffer. A shorter input leaves trailing
        // zeros; a longer one throws BufferOverflowException.
        ByteBuffer  bufdec = ByteBuffer.allocate( FS_SIZE).put( buf);
		ByteBuffer  bNrWersji  = ByteBuffer.allocate( FS_NR_WERSJI);
		ByteBuffer  bRezerwa        = ByteBuffer.allocate( FS_REZERWA);
		ByteBuffer  bPowodKasacji   = ByteBuffer.allocate( FS_POWOD_KASACJI);
		ByteBuffer  bStanKasacji    = ByteBuffer.allocate( FS_STAN_KASACJI);
		ByteBuffer  bTagId        = ByteBuffer.allocate( FS_TAG_ID);
		ByteBuffer  bDateProdMies   = ByteBuffer.allocate( FS_DATE_PROD_MIES);
		ByteBuffer  bDateProdRok    = ByteBuffer.allocate( FS_DATE_PROD_ROK);
		ByteBuffer  bDateWydDzien   = ByteBuffer.allocate( FS_DATE_WYD_DZIEN);
		ByteBuffer  bDateWydMies    = ByteBuffer.allocate( FS_DATE_WYD_MIES);
		ByteBuffer  bDateWydRok     = ByteBuffer.allocate( FS_DATE_WYD_ROK);
		ByteBuffer  bDatePrzegMies  = ByteBuffer.allocate( FS_DATE_PRZEG_MIES);
		ByteBuffer  bDatePrzegRok   = ByteBuffer.allocate( FS_DATE_PRZEG_ROK);
		ByteBuffer  bDateAkt     = ByteBuffer.allocate( FS_DATE_AKT);
		ByteBuffer  bNrSeryjny   = ByteBuffer.allocate( FS_NR_SERYJNY);
		ByteBuffer  bNazwaProd   = ByteBuffer.allocate( FS_NAZWA_PROD);
		ByteBuffer  bWlasciciel  = ByteBuffer.allocate( FS_WLASCICIEL);
		ByteBuffer  bImie        = ByteBuffer.allocate( FS_IMIE);
		ByteBuffer  bNazwisko    = ByteBuffer.allocate( FS_NAZWISKO);
			ByteBuffer  bDzial       = ByteBuffer.allocate( FS_DZIAL);
		ByteBuffer  bCRC         = ByteBuffer.allocate( FS_CRC);


		bufdec.position( 0);
        // Each get copies the next field's bytes into the small buffer's array without moving that
        // buffer's position, so its later getShort, get, getInt or getLong reads from offset 0.
        bufdec.get( bNrWersji.array());
		// Decoded first because the version decides below whether a Dzial field is present at all.
		setNrWersji         ( bNrWersji.getShort());
		bufdec.get( bRezerwa.array());
		bufdec.get( bPowodKasacji.array());
		bufdec.get( bStanKasacji.array());
		bufdec.get( bTagId.array());
		bufdec.get( bDateProdMies.array());
		bufdec.get( bDateProdRok.array());
		bufdec.get( bDateWydDzien.array());
		bufdec.get( bDateWydMies.array());
		bufdec.get( bDateWydRok.array());
		bufdec.get( bDatePrzegMies.array());
		bufdec.get( bDatePrzegRok.array());
		bufdec.get( bDateAkt.array());
		bufdec.get( bNrSeryjny.array());
		bufdec.get( bNazwaProd.array());
		bufdec.get( bWlasciciel.array());
		bufdec.get( bImie.array());
		bufdec.get( bNazwisko.array());
		// pole Dzial tylko od wersji 6
		if( getNrWersji()  >= MyLib.VDATA_DZIAL)  bufdec.get( bDzial.array());
		else                     FsSize -= FS_DZIAL;
		// Without a Dzial field, the CRC is read from offset 189 instead of 209.
		bufdec.get( bCRC.array());

		// The reserved bytes are turned into a string only to be handed to setRezerwa, which
		// ignores them.
		setRezerwa(       new String( bRezerwa.array()));
		// Signed byte reads: stored values of 128 and up come out negative.
		setPowodKasacji( bPowodKasacji.get());
		setStanKasacji(  bStanKasacji.get());
		// Big-endian read of the four bytes at offset 10, mirroring putInt in ToTagFormat.
		setTagId(             bTagId.getInt());
		// Each date part is a single byte, passed on as an int to MyDate.setDateTag. The year byte
		// (year - 1900) is read unsigned, so years from 2028 on (128 and more) decode right.
		int DateProdMies  = (char) bDateProdMies.get();
		int DateProdRok   = bDateProdRok.get() & 0xFF;
		int DateWydDzien  = (char) bDateWydDzien.get();
		int DateWydMies   = (char) bDateWydMies.get();
		int DateWydRok    = bDateWydRok.get() & 0xFF;
		int DatePrzegMies = (char) bDatePrzegMies.get();
		int DatePrzegRok  = bDatePrzegRok.get() & 0xFF;

		// The production and inspection dates carry no day byte on the tag, so setDateTag receives
		// only month and year for them.
		DateProd     .setDateTag( DateProdMies, DateProdRok);
		DateWyd      .setDateTag( DateWydDzien, DateWydMies, DateWydRok);
		DatePrzeg    .setDateTag( DatePrzegMies, DatePrzegRok);
		// DateAkt was written as a millisecond long and is restored the same way.
		DateAkt.setDate( bDateAkt.getLong());

		// new String decodes the full field width with the platform default charset; the setters
		// then pass the result through SubstringToEnd.
		setNrSeryjny(new String( bNrSeryjny.array()));
		setNazwaProd(     new String( bNazwaProd.array()));
		setWlasciciel(    new String( bWlasciciel.array()));
		setImie(          new String( bImie.array()));
		setNazwisko(      new String( bNazwisko.array()));
			// For older versions Dzial keeps the value it already had, since nothing is read for
			// it.
			if( getNrWersji()  >= MyLib.VDATA_DZIAL) setDzial( new String( bDzial.array()));

        long crc   = bCRC.getLong();

		bufdec.position(0);
		// bufdec is rewound and checked over FsSize - FS_CRC bytes: 209 for the full layout, 189
		// without Dzial. A mismatch only sets CzyCrcErr; the decoded fields are kept and no
		// exception is raised.
		long crcNow = MyLib.CRC32( bufdec, FsSize - FS_CRC);
		setCzyCrcErr( crc != crcNow);
    }

	/**
	 * Update payload: tag id, inspection and update times in milliseconds, flags, state and
	 * reason, names, notes and the ownership time. org.json drops a key whose value is null, so a
	 * null Imie, Nazwisko or Uwagi is left out rather than sent.
	 */
	public JSONObject ToSendFormat() throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("TagId", getTagsId());
		jsonObj.put("DatePrzegMil", getDatePrzegMil());
		jsonObj.put("DateAktMil", getDateAktMil());
		jsonObj.put("CzyAkt", getCzyAkt());
		jsonObj.put("CzyCrcErr", getCzyCrcErr());
		jsonObj.put("CzyNadp", getCzyNadp());
		jsonObj.put("CzyUpd", getCzyUpd());
		jsonObj.put("StanKasacji", getStanKasacji());
		jsonObj.put("PowodKasacji", getPowodKasacji());
		jsonObj.put("Imie", getImie());
		jsonObj.put("Nazwisko", getNazwisko());
		jsonObj.put("Uwagi", getUwagi());
		jsonObj.put("DateNaWlasMil", getDateNaWlasMil());
		return jsonObj;
	}



	/**
	 * Inventory payload; production and issue dates go as milliseconds under the keys DateProd and
	 * DateWyd, without the Mil suffix the other date keys carry.
	 */
	public JSONObject ToSendInwentFormat() throws JSONException{
	JSONObject jsonObj = new JSONObject();
	jsonObj.put("TagId", getTagsId());
	jsonObj.put("DateProd", getDateProdMil());
	jsonObj.put("DateWyd", getDateWydMil());
	jsonObj.put("DatePrzegMil", getDatePrzegMil());
	jsonObj.put("DateAktMil", getDateAktMil());
	jsonObj.put("NrSeryjny", getNrSeryjny());
	jsonObj.put("NazwaProd", getNazwaProd());
	jsonObj.put("Imie", getImie());
	jsonObj.put("Nazwisko", getNazwisko());
	jsonObj.put("Dzial", getDzial());
	return jsonObj;
}

	/**
	 * Short payload for the ownership change: tag id, update and ownership times in milliseconds,
	 * and the person's names.
	 */
	public JSONObject ToSendNaWlasnoscFormat() throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("TagId", getTagsId());
		jsonObj.put("DateAktMil", getDateAktMil());
		jsonObj.put("DateNaWlasMil", getDateNaWlasMil());
		jsonObj.put("Imie", getImie());
		jsonObj.put("Nazwisko", getNazwisko());
		return jsonObj;
	}

	/**
	 * Every key is read with getInt, getString or getLong, which throw JSONException when it is
	 * missing or can't be converted, so a partial object fails the whole construction. DateInwent
	 * and DateNaWlas keep the empty dates from this().
	 */
	public TagData(JSONObject json) throws JSONException {
		this();
		this.setNrWersji(json.getInt("NrWersji"));
		this.setStanKasacji(json.getInt("StanKasacji"));
		this.setPowodKasacji(json.getInt("PowodKasacji"));
		this.setTagId(json.getInt("TagId"));
		this.setNrSeryjny(json.getString("NrSeryjny"));
		this.setNrKatalog(json.getString("NrKatalog"));
		this.setNazwaProd(json.getString("NazwaProd"));
		this.setWlasciciel(json.getString("Wlasciciel"));
		this.setDzial(json.getString("Dzial"));
		this.setImie(json.getString("Imie"));
		this.setImieSrv(json.getString("ImieSrv"));
		this.setNazwisko(json.getString("Nazwisko"));
		this.setNazwiskoSrv(json.getString("NazwiskoSrv"));
		// CzyAkt is forced false whatever the source sends.
		this.setCzyAkt(false);
		// An unknown or empty FlagUpd string leaves the flag null.
		this.setFlagUpd(json.getString("FlagUpd"));
		this.setGrupaId(json.getInt("GrupaId"));
		this.setUwagi(json.getString("Uwagi"));
		this.setCertId1(json.getInt("CertId1"));
		this.setCertId2(json.getInt("CertId2"));
		this.setCertId3(json.getInt("CertId3"));
		this.setCertId4(json.getInt("CertId4"));
		this.setCertId5(json.getInt("CertId5"));
		this.setNazwaCert1(json.getString("NazwaCert1"));
		this.setNazwaCert2(json.getString("NazwaCert2"));
		this.setNazwaCert3(json.getString("NazwaCert3"));
		this.setNazwaCert4(json.getString("NazwaCert4"));
		this.setNazwaCert5(json.getString("NazwaCert5"));
		this.setCertType1(json.getString("CertType1"));
		this.setCertType2(json.getString("CertType2"));
		this.setCertType3(json.getString("CertType3"));
		this.setCertType4(json.getString("CertType4"));
		this.setCertType5(json.getString("CertType5"));
		// Dates arrive as millisecond values under keys ending in Mil and are set directly on the
		// MyDate objects from this().
		this.DateProd.setDate(json.getLong("DateProdMil"));
		this.DateWyd.setDate(json.getLong("DateWydMil"));
		this.DatePrzeg.setDate(json.getLong("DatePrzegMil"));
		this.DatePrzegSrv.setDate(json.getLong("DatePrzegSrvMil"));
		this.DateAkt.setDate(json.getLong("DateAktMil"));
		this.DateAktSrv.setDate(json.getLong("DateAktSrvMil"));
		this.DateCreate.setDate(json.getLong("DateCreateMil"));
	}
    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor. A null CertType is written as null.
     */
    @Override
	public void writeToParcel( Parcel out, int flags)
    {
	                         out.writeInt(          NrWersji    );
	                         out.writeInt(          TagId    );
	                         out.writeString(       NrSeryjny );
		                       out.writeString(       NazwaProd  );
	                         out.writeString(       Wlasciciel );
		                         out.writeString(       Dzial      );
	                         out.writeString(       Imie  );
	                         out.writeString(       ImieSrv  );
	                         out.writeString(       Nazwisko   );
	                         out.writeString(       NazwiskoSrv   );
	                         out.writeParcelable(  DateProd,        flags);
	                         out.writeParcelable(  DateWyd,        flags);
	                         out.writeParcelable(  DatePrzeg,       flags);
	                         out.writeParcelable(  DatePrzegSrv,    flags);
	                         out.writeParcelable(  DateAkt,         flags);
	                         out.writeParcelable(  DateAktSrv,         flags);
		                       out.writeParcelable(  DateCreate, flags);
	                         // Booleans go as one byte, 1 for true, matching the == 1 checks on
	                         // the reading side.
	                         out.writeByte      ( (byte) (CzyAkt       ? 1 : 0));
	                         out.writeByte      ( (byte) (CzyCrcErr    ? 1 : 0));
	                         out.writeString       ( getFlagUpdStr());
	                         out.writeByte      ( (byte) (CzyNadp      ? 1 : 0));
	                         out.writeByte      ( (byte) (CzyUpd       ? 1 : 0));
	                         out.writeInt(          PowodKasacji );
	                         out.writeInt(          StanKasacji  );
	                         out.writeInt(          GrupaId   );
	                         // InwentId is the only long in the sequence and must stay paired with
	                         // readLong at the same position.
	                         out.writeLong(         InwentId  );
	                         out.writeParcelable(  DateInwent, flags);
	                         out.writeByte      ( (byte) (CzyInwentDiff    ? 1 : 0));
	                         out.writeByte      ( (byte) (CzyInwentExist   ? 1 : 0));
	                         out.writeString       ( Uwagi);
	                         out.writeInt(          CertId1          );
	                         out.writeInt(          CertId2          );
	                         out.writeInt(          CertId3          );
	                         out.writeInt(          CertId4          );
	                         out.writeInt(          CertId5          );
	                         out.writeString       ( NazwaCert1);
	                         out.writeString       ( NazwaCert2);
	                         out.writeString       ( NazwaCert3);
	                         out.writeString       ( NazwaCert4);
	                         out.writeString       ( NazwaCert5);
	                         out.writeString       ( getCertType1Db());
	                         out.writeString       ( getCertType2Db());
	                         out.writeString       ( getCertType3Db());
	                         out.writeString       ( getCertType4Db());
	                         out.writeString       ( getCertType5Db());
	                         out.writeParcelable(  DateNaWlas, flags);
	                         out.writeString(       NrKatalog  );
	}

	/**
	 * Builds display rows in this order: state; the reason only for a non-working item; product
	 * name; serial and catalog numbers; production and issue dates; the next inspection date only
	 * for a working item; one row per certificate with a positive id; then department, user,
	 * owner, creation time and notes.
	 */
	public ArrayList<TagInfoRow> ToList( Context ctx)
	{
		ArrayList<TagInfoRow> ctagInfo = new ArrayList<>();
        // Prefix for certificate rows; each row's label is this text plus the certificate's name,
        // and its value is the id as a string.
        String s = ctx.getString(R.string.str_pdf_certyfikat) + " - ";
		              ctagInfo.add( new TagInfoRow( ctx.getString( R.string.str_stan),      getStanKasacjiStr( ctx)));
		// getCzySprawny decides both conditional rows, so the reason row and the inspection row
		// never appear together.
		if( !getCzySprawny())
		{             ctagInfo.add( new TagInfoRow( ctx.getString( R.string.str_powod_kas_napr), getPowodKasacjiStr( ctx)));}
        ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_nazwa_prod),getNazwaProdStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_nr_seryjny),getNrSeryjnyStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_nr_katalog),getNrKatalogStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_data_prod), getDateProdStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_data_wyd_uz), getDateWydStr()));
		if( getCzySprawny())
		{ctagInfo     .add( new TagInfoRow( ctx.getString( R.string.str_data_nast_przeg), getDatePrzegStr()));}
		if (CzyCert1())
			{           ctagInfo.add( new TagInfoRow( s+getNazwaCert1(),  Integer.toString(getCertId1()), CertTypeToDataType(getCertType1())));}
		if (CzyCert2())
			{           ctagInfo.add( new TagInfoRow( s+getNazwaCert2(),  Integer.toString(getCertId2()), CertTypeToDataType(getCertType2())));}
		if (CzyCert3())
		{ctagInfo     .add( new TagInfoRow( s+getNazwaCert3(),  Integer.toString(getCertId3()), CertTypeToDataType(getCertType3())));}
        if (CzyCert4())
        {ctagInfo     .add( new TagInfoRow( s+getNazwaCert4(),  Integer.toString(getCertId4()), CertTypeToDataType(getCertType4())));}
        if (CzyCert5())
        {
            ctagInfo  .add( new TagInfoRow( s+getNazwaCert5(),  Integer.toString(getCertId5()), CertTypeToDataType(getCertType5())));}
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_dzial), getDzialStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_uzytkownik), getImieNazwiskoStr()));
		ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_wlasciciel), getWlascicielStr()));
        ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_data_create),getDateCreateStr()));
        // Notes are passed raw, so a null Uwagi becomes a null value in the row rather than
        // BRAK_DANYCH.
        ctagInfo      .add( new TagInfoRow( ctx.getString( R.string.str_uwagi),getUwagi()));

		return ctagInfo;
	}

	/**
	 * Maps each state to its string resource; a null argument makes the switch throw
	 * NullPointerException.
	 */
	public static String        getStanKasacjiStr( enStanKasacji en_stan_kasacji, Context ctx) {
		switch( en_stan_kasacji)
		{
			case SPRAWNY:   return ctx.getString( R.string.str_sprawny);
			case KASACJA:   return ctx.getString( R.string.str_kasacja);
			case USZKODZONY:return ctx.getString( R.string.str_uszkodzony);
		}

		return "";
	}

	/**
	 * NONE has no case and falls through to the empty string at the end.
	 */
	public static String        getPowodKasacjiStr( enPowodKasacji en_powod_kasacji, Context ctx) {
		switch( en_powod_kasacji)
		{
			case USZKODZENIE:    return ctx.getString( R.string.str_powod_uszkodzenie);
			case ZADZIALANIE:    return ctx.getString( R.string.str_powod_zadzialanie);
			case PRZEKROCZENIE:  return ctx.getString( R.string.str_powod_przekroczenie);
			case IDENTYFIKACJA:  return ctx.getString( R.string.str_powod_identyfikacja);
			case INNE:           return ctx.getString( R.string.str_powod_inne);
		}

		return "";
	}

	/**
	 * Only IMG maps to an image row; PDF, ERR and null all map to PDF.
	 */
	public static TagInfoRow.enDataType CertTypeToDataType( enCertType CertType) {
		return CertType == enCertType.IMG ? TagInfoRow.enDataType.IMG : TagInfoRow.enDataType.PDF;
	}

	/**
	 * Shared by the text setters, so each stored string has been passed through
	 * MyLib.SubstringToChar with '\0'.
	 */
	private  String  SubstringToEnd( final String s) { return MyLib.SubstringToChar( s, '\0'); }

	//Comparatory
	public static final Comparator<TagData> CmpDataAktDesc    = ( TagData td1, TagData td2) -> td2.DateAkt.compareTo( td1.DateAkt);
	/**
	 * Each comparator compares td2 against td1, reversing MyDate's own order so the latest date
	 * sorts first; CmpDataAktDesc does the same for DateAkt.
	 */
	public static final Comparator<TagData> CmpDataPrzegDesc  = ( TagData td1, TagData td2) -> td2.DatePrzeg.compareTo( td1.DatePrzeg);
	public static final Comparator<TagData> CmpDataWydDesc    = ( TagData td1, TagData td2) -> td2.DateWyd.compareTo( td1.DateWyd);
	public static final Comparator<TagData> CmpDataProdDesc   = ( TagData td1, TagData td2) -> td2.DateProd.compareTo( td1.DateProd);

	/**
	 * Works as a change detector between two records, not as an ordering. It returns 0 when serial
	 * number, product name, owner, department, names, the three date strings, state and reason all
	 * match, and 1 otherwise, never a negative value.
	 */
	public static class CmpInwent implements Comparator {
		public int compare( Object o1, Object o2) {
			TagData td1 = (TagData) o1;
			TagData td2 = (TagData) o2;

			// Strings are compared with MyLib.equals, and dates through their *Db strings rather
			// than as MyDate objects.
			if( ! MyLib.equals( td2.NrSeryjny, td1.NrSeryjny))         { return 1; }
			if( ! MyLib.equals( td2.NazwaProd, td1.NazwaProd))         { return 1; }
			if( ! MyLib.equals( td2.Wlasciciel, td1.Wlasciciel))       { return 1; }
			if( ! MyLib.equals( td2.Dzial, td1.Dzial))                 { return 1; }   // obsługa działów do inwentaryzacji
			if( ! MyLib.equals( td2.Imie, td1.Imie))                   { return 1; }
			if( ! MyLib.equals( td2.Nazwisko, td1.Nazwisko))           { return 1; }
			if( ! MyLib.equals( td2.getDateProdDb(), td1.getDateProdDb()))       { return 1; }
			if( ! MyLib.equals( td2.getDateWydDb(), td1.getDateWydDb()))         { return 1; }
			if( ! MyLib.equals( td2.getDatePrzegDb(), td1.getDatePrzegDb()))     { return 1; }
			// State and reason are plain ints and are compared directly.
			if( td2.StanKasacji    != td1.StanKasacji)                 { return 1; }
			if( td2.PowodKasacji   != td1.PowodKasacji)                { return 1; }
			return 0;
		}
	}

}    // TagData
