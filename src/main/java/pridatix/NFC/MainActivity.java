/*
 * Builds the home screen. onCreate may show a language-change notice, wires six menu buttons to
 * other screens, and fills the company, version and update labels. It may also start a background
 * update check. The update button feeds an APK from the app's external files directory into a
 * PackageInstaller session, which reports back to this activity. Three screens are started for a
 * result so the company label refreshes when they close, and onDestroy may log the user out.
 */
package pridatix.NFC;

import Adapters.PrefAdp;
import Adapters.PrefDefAdp;

import ZenbeVio.DbManager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pridatix.NFC.Lib.HttpUpdateApkTask;
import pridatix.NFC.Lib.HttpUpdateUrlTask;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.Lib.MyDlg;
import pridatix.NFC.Lib.MyLib;
import pridatix.NFC.Lib.MyToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseAct {
	
	public static final String TAG = "NFCMain";
	/**
	 * Action set on the intent the installer fires when the session ends, so its status comes back
	 * to this same activity.
	 */
	private static final String PACKAGE_INSTALLED_ACTION = "com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED";

	// #region OnCreate

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Short-circuits: whenever App.CzyNadzorRoot() is true, no language check runs and no
		// notice is shown.
		if (!App.CzyNadzorRoot() && MyLib.DetectLangugeChange(this)){
			MyDlg.ShowInfoDlg(this, R.string.msg_zmiana_lang);
		}
		
		UstawEvents();
		UstawLocalHttpWarnings();
		UstawFirmaNadzor();
		UstawVersion();
		
		// UstawUpdateUrl shows the version saved by an earlier check, and only then may
		// CheckForUpdate start a fresh fetch.
		UstawUpdateUrl();
		CheckForUpdate();
		
		Button bt = findViewById(R.id.bt_update);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PackageInstaller.Session session = null;
				try {
					PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
					PackageInstaller.SessionParams params = new	PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

					int sessionId = packageInstaller.createSession(params);
					session = packageInstaller.openSession(sessionId);
					addApkToInstallSession("Asspect.apk", session);

					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					intent.setAction(PACKAGE_INSTALLED_ACTION);
					// Mutable so the installer can add its status extras when it fires the intent,
					// which reopens MainActivity with PACKAGE_INSTALLED_ACTION.
					PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0,	intent, PendingIntent.FLAG_MUTABLE);
					IntentSender statusReceiver = pendingIntent.getIntentSender();
					session.commit(statusReceiver);
				} catch (IOException e) {
					// Abandoning discards what was written. A missing Asspect.apk throws
					// FileNotFoundException, which lands here, so the user gets an error dialog
					// instead of a crash.
					if (session != null) {
						session.abandon();
					}
					MyDlg.ShowErrorDlg(MainActivity.this, R.string.msg_blad_odczytu_danych, e);
				} catch (RuntimeException e) {
					if (session != null) {
						session.abandon();
					}
					// Other failures still propagate, but only after the session is abandoned.
					throw e;
				} finally {
					if (session != null) {
						session.close();
					}
				}
			}
		});
	}

	/**
	 * Streams the file named by assetName from getExternalFilesDir(null) into the session entry
	 * "package". Offset 0 and length -1 mean the size is not given in advance, and
	 * try-with-resources closes both streams before the caller commits.
	 */
	private void addApkToInstallSession(String assetName, PackageInstaller.Session session) throws IOException {
		try (OutputStream packageInSession = session.openWrite("package", 0, -1)) {
			try (InputStream is = new FileInputStream(getExternalFilesDir(null) + "/" + assetName)) {
				byte[] buffer = new byte[16384];
				int n;
				// read returns -1 only at end of file, so a 40000-byte file is copied as 16384,
				// 16384 and 7232 bytes.
				while ((n = is.read(buffer)) >= 0) {
					packageInSession.write(buffer, 0, n);
				}
			}
		}
	}


	/**
	 * The listener fields are assigned during construction, so they are already non-null when
	 * onCreate calls this.
	 */
	public void UstawEvents() {
		Button btScan = (Button) findViewById(R.id.bt_scan_tag);
		Button btSynchro = (Button) findViewById(R.id.bt_synchro);
		Button btAktTag = (Button) findViewById(R.id.bt_akt_tag);
		Button btListaTag = (Button) findViewById(R.id.bt_lista_tag);
		Button btInwentTag = (Button) findViewById(R.id.bt_inwent_tag);
		Button btPrefTag = (Button) findViewById(R.id.bt_pref_tag);

		btScan.setOnClickListener(hbtScanClick);
		btSynchro.setOnClickListener(hbtSynchroClick);
		btAktTag.setOnClickListener(hbtAktTagClick);
		btListaTag.setOnClickListener(hbtListaTagClick);
		btInwentTag.setOnClickListener(hbtInwentClick);
		btPrefTag.setOnClickListener(hbtPrefClick);
	}
	
	// #endregion
	
	// #region ukryte komunikaty z ostrzeżeniami

	public void UstawLocalHttpWarnings() {
		TextView txHttpSrv = (TextView)findViewById(R.id.tv_http_srv_wrn);
		final String HttpSrv = "https://srv.nfcapp.example/";
		if (HttpSrv.contains("nfcapp.example")) {
			txHttpSrv.setVisibility(View.GONE);
		}
	}

	 // endregion

	// #region Update

	final View.OnClickListener htxUpdateClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			HttpUpdateApkTask.Execute((Activity)v.getContext());
			MyToast.Show(v.getContext(), (R.string.ts_update_start));
		}
	};

	/**
	 * The fetch runs when MyDate.diffMin returns exactly 0 or more than MyLib.UPD_CHECK_PERIOD.
	 * Any value from 1 up to the period skips it, so repeated launches inside that window do not
	 * start the task again.
	 */
	public void CheckForUpdate() {
		MyDate dateCheckUpd = PrefAdp.getDataCheckUpdate(this);
		MyDate dateNow = new MyDate();
		long minCzas = MyDate.diffMin(dateNow, dateCheckUpd);
		if (minCzas == 0 || minCzas > MyLib.UPD_CHECK_PERIOD ) {
			HttpUpdateUrlTask.Execute(this);
		 }
	 }
	
	/**
	 * The link shows only for a non-empty stored name and a non-negative stored code, and only if
	 * the name differs from the installed one or the code is higher. With 2.1 code 7 installed, a
	 * stored 2.1/8 or 2.2/3 shows the link, and 2.1/7 keeps it hidden with its layout space kept.
	 */
	public void UstawUpdateUrl() {
		String VersionNameNew = PrefAdp.getNewVersionName(this);
		int VersionCodeNew = PrefAdp.getNewVersionCode(this);
		TextView txUpdateUrl = (TextView)findViewById(R.id.tv_update_url);

		int visibility = View.INVISIBLE;

		if (!StringUtils.isEmpty(VersionNameNew) && VersionCodeNew >= 0) {
			if (!VersionNameNew.equals(MyLib.GetVersionName(this)) || VersionCodeNew > MyLib.GetVersionCode(this)) {
				visibility = View.VISIBLE;
				txUpdateUrl.setOnClickListener(htxUpdateClick);

				String s = getString(R.string.txt_update) + "\n"
						   + getString(R.string.txt_new_version) + ": " + VersionNameNew + "." + VersionCodeNew;
				SpannableString sps = new SpannableString(s);
				sps.setSpan(new UnderlineSpan(), 0, s.length(), 0);

				txUpdateUrl.setText(sps);
			}
		}

		txUpdateUrl.setVisibility(visibility);
	}
	
	// #endregion

	// #region NazwaFirmy

	public void UstawFirmaNadzor() {
		DbManager dbm = new DbManager(this);
		TextView tvFirmaNadzor = (TextView)findViewById(R.id.tv_firma_nadzor);
		// Only App.CzyAdmin() or App.CzyNadzorDystrybutor() users see the label, and only when a
		// name exists for the company id saved in preferences; otherwise it is GONE.
		if (App.CzyAdmin() || App.CzyNadzorDystrybutor()) {
			String NazwaFirmy = dbm.SelectFirmaNazwa(PrefAdp.getFirmaNadzorSelId(this));
			if (NazwaFirmy != null) {
				tvFirmaNadzor.setVisibility(View.VISIBLE);
				tvFirmaNadzor.setText(getString(R.string.str_firma) + " " + NazwaFirmy);
			}
			else {
				tvFirmaNadzor.setVisibility(View.GONE);
			}
		}
		else {
			tvFirmaNadzor.setVisibility(View.GONE);
		}
	}

	// #endregion
	
	// #region Version
	public void UstawVersion() {
		TextView txVersion = (TextView)findViewById(R.id.tv_version);
		// Joins name and code with a dot: name 2.1 and code 7 give "ASSpect 2.1.7".
		txVersion.setText("ASSpect " + MyLib.GetVersionName(this) 
				+ "." + MyLib.GetVersionCode(this));
	}
	// #endregion

	// #region Events

	final View.OnClickListener hbtScanClick = new View.OnClickListener() {
		
		// wybrane scenariusze działają w ramach innych klas, a tutaj jest
	    //  tylko wywoływanie

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), ScanTagActivity.class);
			startActivity(intent);
		}
	};
	
	final View.OnClickListener hbtSynchroClick = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), SynchroActivity.class);
			// Started for a result so onActivityResult refreshes the company label on return, as
			// are the tag list and AktTag screens.
			startActivityForResult(intent, MyLib.ACT_RES_SYNCHRO);
		}
	};

	
	final View.OnClickListener hbtListaTagClick = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), TagListActivity.class);
			startActivityForResult(intent, MyLib.ACT_RES_LISTA_TAG);
		}
	};	
	
	final View.OnClickListener hbtAktTagClick = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), AktTagActivity.class);
			startActivityForResult(intent, MyLib.ACT_RES_AKT_TAG);
		}
	};	

	final View.OnClickListener hbtInwentClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), InwentListActivity.class);
			startActivity(intent);
		}
	};
	
	final View.OnClickListener hbtPrefClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), PrefActivity.class);
			startActivity(intent);
		}
	};
	
	// #endregion	

	// #region w tle - powroty z dialogow i logout
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // resultCode is ignored, so even a cancelled screen refreshes the label.
       if (requestCode == MyLib.ACT_RES_SYNCHRO || requestCode == MyLib.ACT_RES_LISTA_TAG || requestCode == MyLib.ACT_RES_AKT_TAG) {
    	   UstawFirmaNadzor();
       }
    }
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, only for a logged-in user whose stay-logged preference is
		// off.
		if (!PrefDefAdp.getStayLogged(this) && CzyZalogowany()){
			super.LogOut();
		}
		super.onDestroy();
	}
	// #endregion
}
