/*
 * Offers several ways to install an APK stored in the app's external files directory. UpdateApk
 * posts an ongoing notification whose tap opens the system installer and also opens that installer
 * at once. UpdateApk2 and UpdateApk3 only launch an ACTION_VIEW installer intent through a
 * FileProvider URI. UpdateApk4 and UpdateApk5 instead stream the file into a PackageInstaller
 * session and commit it, and the session result comes back to an activity through a PendingIntent.
 * Each method takes only a file name and builds the full path itself, so the file must already be
 * in that directory.
 */
package pridatix.NFC.Lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import pridatix.NFC.MainActivity;
import pridatix.NFC.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyNotifications {
    /**
     * Posting with a fixed id replaces any earlier update notification instead of stacking a new
     * one.
     */
    private final static int NOTIF_UPDATE_ID = 0xdeadbeef ;
    /**
     * Set as the action of the status intent in UpdateApk5 so that MainActivity can recognize the
     * install callback.
     */
    private static final String PACKAGE_INSTALLED_ACTION = "com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED";

    //---------------------------------------------------------------
	public static void UpdateApk(Activity act, String FileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "aaa";
            String description = "bbb";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // On API 26 and above, notifications need a channel; the builder below must use the
            // same "M_CH_ID".
            NotificationChannel channel = new NotificationChannel("M_CH_ID", name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = (NotificationManager) act.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        int appIcon = android.R.drawable.ic_popup_reminder ;
        String appName = "ASSpect";
        ApplicationInfo appinfo = act.getApplicationInfo();
        // The fallback icon and name are used only when the application info has no icon or label
        // resource.
        if (appinfo.icon!=0) appIcon = appinfo.icon;
        if (appinfo.labelRes != 0) appName = act.getString( appinfo.labelRes);

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) act.getSystemService(ns);

        CharSequence contentTitle = appName + " - " + act.getString( R.string.txt_update_2);
        CharSequence contentText = act.getString( R.string.txt_install);
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        final File f = new File(act.getExternalFilesDir( null) + "/" + FileName);

        FileProvider provider = new FileProvider();
        // The authority here is built from the package name, while UpdateApk2 and UpdateApk3
        // hardcode "pridatix.NFC.provider"; both give the same authority only when the package
        // name is pridatix.NFC.
        Uri contentUri = provider.getUriForFile(act, act.getApplicationContext().getPackageName() + ".provider", f);
        notificationIntent.setDataAndType(contentUri, MyLib.ANDROID_PACKAGE);

        // The installer can read the content URI only because of this read grant.
        notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        notificationIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity( act, 0, notificationIntent, PendingIntent.FLAG_MUTABLE );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Zapytaj o zgode
            act.getPackageManager().canRequestPackageInstalls();
        }

        Notification notification;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( act, "M_CH_ID");
        // Only the last call of each repeated setter counts: auto-cancel ends up false, the small
        // icon ends up as appIcon, and setOngoing(true) keeps the notification until it is
        // replaced or cancelled.
        notificationBuilder.setAutoCancel(true)
                .setAutoCancel(false)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker( contentTitle)
                .setPriority( NotificationCompat.PRIORITY_MAX)
                .setContentTitle( contentTitle)
                .setContentText( contentText)
                .setContentIntent(contentIntent)
                .setOngoing( true)
                .setSmallIcon(appIcon);
        notification = notificationBuilder.build();

        notificationManager = (NotificationManager) act.getSystemService( Context.NOTIFICATION_SERVICE);
        notificationManager.notify( NOTIF_UPDATE_ID, notification);

        // Besides posting the notification, this opens the installer right away with the same
        // intent.
        act.startActivity(notificationIntent);
    }

    //---------------------------------------------------
    public static void UpdateApk2( Activity act, String FileName){

        final File f = new File(act.getExternalFilesDir(null) + "/" + FileName);
        Intent  installApplicationIntent = new Intent(Intent.ACTION_VIEW);
        f.setReadable(true);

        Uri U = FileProvider.getUriForFile(act, "pridatix.NFC.provider",f);
        installApplicationIntent.setDataAndType( U,MyLib.ANDROID_PACKAGE);

        // setFlags replaces all flags, so the read grant must be added after it, as here.
        installApplicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApplicationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installApplicationIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

        act.startActivity(installApplicationIntent);
    }

    // --------------------------------------
    public static void UpdateApk3(Activity act, String FileName) {
        final File f = new File(act.getExternalFilesDir(null) + "/" + FileName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri U = FileProvider.getUriForFile(act, "pridatix.NFC.provider",f);
        intent.setDataAndType(U, MyLib.ANDROID_PACKAGE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        act.startActivity(intent);
    }

    // --------------------------------------
    public static void UpdateApk4(Activity act, String fileName) throws IOException {
        try (InputStream in = new FileInputStream(act.getExternalFilesDir( null) + "/" + fileName)) {
            PackageInstaller packageInstaller = act.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

            String packageName = "pridatix.NFC" ;// nazwa paczki, nie activity

            params.setAppPackageName(packageName);

            int sessionId = packageInstaller.createSession( params);

            try (PackageInstaller.Session session = packageInstaller.openSession( sessionId)) {
                // Passing -1 as the length means the size is not known in advance; fsync flushes
                // the written bytes before commit.
                try (OutputStream out = session.openWrite("COSU", 0, -1)) {
                    int c;
                    byte[] buffer = new byte[65536];

                    while ((c = in.read(buffer)) != -1)
                        out.write(buffer, 0, c);

                    session.fsync(out);
                }

                // commit starts the install asynchronously, and the outcome is delivered through
                // the IntentSender.
                session.commit(createIntentSender(act,sessionId));
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static IntentSender createIntentSender(Activity act, int sessionId) {
        // The session id is used as the request code, so each session gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes one that already exists for that id.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(act,
                        sessionId,
                        new Intent(act, act.getClass()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        );
        return pendingIntent.getIntentSender();
    }

    // --------------------------------------------------
    public static void UpdateApk5(Activity act, String FileName) {
    PackageInstaller.Session session = null;
        try {
        PackageInstaller packageInstaller = act.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        int sessionId = packageInstaller.createSession(params);
        session = packageInstaller.openSession(sessionId);
        addApkToInstallSession(act,FileName, session);

        // Create an install status receiver.
        Intent intent = new Intent(act, MainActivity.class);
        intent.setAction(PACKAGE_INSTALLED_ACTION);
        PendingIntent pendingIntent = PendingIntent.getActivity(act, 0, intent,PendingIntent.FLAG_MUTABLE);
        IntentSender statusReceiver = pendingIntent.getIntentSender();

        // Commit the session (this actually installs it.)
        session.commit(statusReceiver);
    } catch (IOException e) {
        // On failure the session is abandoned so the partly written package is dropped, and the
        // error is rethrown either way.
        if (session != null) {
            session.abandon();
        }
        throw new RuntimeException("Couldn't install package", e);
    } catch (RuntimeException e) {
        if (session != null) {
            session.abandon();
        }
        throw e;
    } finally {
        // close runs on success too; it releases this handle while a committed install goes on.
        if (session != null) {
            session.close();
        }
    }
  }

    // Open an APK file from the application's external files directory and copy it into
    // the install session.
    private static void addApkToInstallSession(Activity act, String assetName, PackageInstaller.Session session) throws IOException {
    try (OutputStream packageInSession = session.openWrite("package", 0, -1);
         InputStream is = new FileInputStream(act.getExternalFilesDir( null) + "/" + assetName)) {
        // The loop ends at end of stream; read returns 0 only for an empty buffer, which cannot
        // happen with this 16 KB one.
        byte[] buffer = new byte[16384];
        int n;
        while ((n = is.read(buffer)) >= 0) {
            packageInSession.write(buffer, 0, n);
        }
    }
    }



}
