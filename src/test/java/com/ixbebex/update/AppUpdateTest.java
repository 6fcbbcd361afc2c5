/*
 * Robolectric tests of the update flow, run against the stub API server with a signed-in user and
 * a chosen product. Each test publishes versions over HTTP and edits the installed PackageInfo's
 * version code or signatures. It then drives a launch of MainActivity, the IAppVersionManager or
 * AppUpdateUtil directly. Outcomes are read from the latest dialog, toasts, the "Beta" log tag,
 * the update notification and the started install Intent. The setUp-owned app and server fields
 * are shared by every helper. archiveInfo must register a version's package info before its file
 * is checked, and cache also copies the APK to where a download of 2.0 would land.
 */
package com.ixbebex.update;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.parsing.result.ParseResult;
import android.content.pm.parsing.result.ParseTypeImpl;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.apk.ApkSignatureVerifier;
import android.widget.Button;
import android.widget.TextView;

import com.sytatia.escode.AppModule;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.shell3.MainActivity;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppVersionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Product type that publish sends with every version: the launch check finds versions
     * published under it, while the "NO_VERSIONS" type used later has none.
     */
    private static final String PRODUCT = "ESCOLLECTION";
    /**
     * Relative to the working directory; holds the data APKs and release.cer read by archiveInfo,
     * cache and installedWithReleaseKey, while publish sends only a file name.
     */
    private static final File APKS = new File("stubs/data/update");

    /**
     * Set to null by a test that stops it, so tearDown does not stop it a second time.
     */
    private EsApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the service is bound and created as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        // Port 0 lets startServer pick a free port and store its address in the system property
        // that publish later reads back.
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        app = RuntimeEnvironment.getApplication();
        // the provider keeps its roots for the process; each test here has other app directories
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes in the same JVM do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Publishes a version of this app's product type to the server replacement.
     */
    private static void publish(int code, String name, int type, String apkFile) throws Exception {
        // Posts a form to publishVersion.do at the running server; the description "版本"+name is
        // the message the dialog shows, so publish(3, "1.2", ...) yields "版本1.2" in describe's
        // output.
        final Request request = new Request.Builder()
                .url(System.getProperty(AppModule.API_SERVER_SETTING) + "/mobileUser/publishVersion.do")
                .post(new FormBody.Builder().add("productType", PRODUCT).add("apkVersion", name)
                        .add("apkVersionCode", String.valueOf(code)).add("apkVersionDesc", "版本" + name)
                        .add("apkVersionType", String.valueOf(type)).add("apkFile", apkFile).build())
                .build();
        // Runs synchronously on the test thread, so the version is on the server before the next
        // launch or check.
        final Response response = new OkHttpClient().newCall(request).execute();
        // Fails the test at once if the server rejects the version, rather than later through a
        // missing dialog.
        assertTrue(response.isSuccessful());
        response.close();
    }

    /**
     * The package manager's own mutable entry, so setting versionCode or signatures here is what
     * later lookups of this package return, with no reinstall.
     */
    private PackageInfo installed() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private static void idle() {
        // Runs only the tasks already queued on the main looper; work still on background threads
        // is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the main screen and waits until its launch check ended in a dialog or in Bugly's check.
     */
    private MainActivity launch() throws Exception {
        // Reset so the wait below only sees a dialog raised by this launch, not one left from an
        // earlier launch in the same test.
        ShadowDialog.reset();
        ShadowLog.clear();
        // setup() drives create, start and resume, which is what starts the launch check.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check finishes through background work, so this polls with the looper idled, for up
        // to five seconds.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null || !ShadowLog.getLogsForTag("Beta").isEmpty();
            }
        });
        return activity;
    }

    private static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is some other kind, such as a progress
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The shown dialog as "message|cancelable|buttons", e.g. "版本1.2|true|立即更新,取消".
     */
    private static String describe(AlertDialog dialog) {
        final StringBuilder buttons = new StringBuilder();
        // Positive first, then negative, so a two-button dialog reads "立即更新,取消"; absent or hidden
        // buttons are skipped, which leaves one name for a forced update.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            final Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
                buttons.append(buttons.length() > 0 ? "," : "").append(button.getText());
            }
        }
        // The middle field is false for a dialog that cannot be dismissed, which the tests use as
        // the sign of a forced update.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText() + "|"
                + shadowOf(dialog).isCancelable() + "|" + buttons;
    }

    private static String buglyCheck() {
        // Takes the first entry only; callers clear the log before each check, so it is the
        // message of the check just triggered.
        return ShadowLog.getLogsForTag("Beta").get(0).msg;
    }

    @Test
    public void launchCheckShowsTheNewestVersionByItsType() throws Exception {
        // the list: 1 (type 1, the data file), 2 (type 2), 3 (type 1)
        publish(2, "1.1", 2, "escode-release.apk");
        publish(3, "1.2", 1, "escode-release.apk");

        // installed 1: the type-2 version 2 lies between, so the newest is forced
        installed().versionCode = 1;
        // Versions 2 and 3 are both newer than 1, so the dialog offers 1.2 as a forced update.
        launch();
        // Not cancelable and a single button: the forced form.
        assertEquals("版本1.2|false|立即更新", describe(dialog()));

        // installed 2: only the versions after it count, all of type 1
        installed().versionCode = 2;
        launch();
        // Cancelable with both buttons: the optional form.
        assertEquals("版本1.2|true|立即更新,取消", describe(dialog()));

        // a newest version of another type than 1 is forced
        publish(4, "2.0", 3, "escode-release.apk");
        // Version 4 is now the only one newer than 3, and its type is 3.
        installed().versionCode = 3;
        launch();
        assertEquals("版本2.0|false|立即更新", describe(dialog()));

        // nothing newer: Bugly's check, automatic
        installed().versionCode = 4;
        // Kept so the checker below can be built on a live activity.
        final MainActivity activity = launch();
        // No dialog at all when nothing is newer.
        assertNull(ShadowDialog.getLatestDialog());
        // manual=false marks the check started by the launch rather than by the user.
        assertEquals("checkUpgrade manual=false silence=false: no upgrade strategy", buglyCheck());

        // a product type with no versions published: nothing newer either
        ShadowLog.clear();
        // Runs the launch check directly for a product type, bypassing the product chosen in
        // setUp.
        new LaunchPackageCheckerImpl(activity).checkedVersion("NO_VERSIONS");
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("Beta").isEmpty();
            }
        });
        assertEquals("checkUpgrade manual=false silence=false: no upgrade strategy", buglyCheck());
    }

    @Test
    public void manualCheckDownloadsThroughTheServiceAndChecksThePackage() throws Exception {
        // Nothing newer is published yet, so this launch ends in the fallback check rather than a
        // dialog.
        final MainActivity activity = launch();
        final IAppVersionManager manager = AppComponent.obtain(app).getAppVersionManager();

        // nothing newer: Bugly's check, manual
        ShadowLog.clear();
        // The user-started check, with the same nothing-newer outcome but manual=true.
        manager.checkAppVersion(activity);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("Beta").isEmpty();
            }
        });
        assertEquals("checkUpgrade manual=true silence=false: no upgrade strategy", buglyCheck());
        // The dialog shown during the manual check is dismissed once the fallback check runs.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());

        // a newer version signed by another key than this app's
        installedWithReleaseKey();
        publish(2, "2.0", 1, "escode-otherkey.apk");
        // Registers the other-key package's info for the path where 2.0 will be downloaded, before
        // any file is there.
        archiveInfo("2.0", "escode-otherkey.apk");
        // Reset so the wait sees the version dialog and not the dialog left from the first check.
        ShadowDialog.reset();
        manager.checkAppVersion(activity);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked with instanceof so that a non-alert dialog shown first does not end the
                // wait.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        assertEquals("版本2.0|true|立即更新,取消", describe(dialog()));
        // Confirming starts the download of 2.0.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a second check while the download runs
        final long end = System.currentTimeMillis() + 10000;
        // Steps one task at a time so that the second check happens while the connection is still
        // running, not after the whole download has been drained.
        while (!PackageDownloadHelper.getPackageConnectionRunning()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A check during a running download; it should only raise the "download in progress" toast
        // asserted below.
        manager.checkAppVersion(activity);
        // The distinct progress values seen in the update notification, in order.
        final List<Integer> progress = new ArrayList<>();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The error toast comes after the downloaded file fails the signature check, so it marks
        // the end of the whole download.
        while (!ShadowToast.showedToast("文件下载错误,请重新下载")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs a queued task if there is one, otherwise sleeps so the download thread can post
            // more work.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
            final Notification notification = shadowOf(notifications).getNotification(NotificationUtil.NOTIFICATION_UPDATE);
            // A missing notification gives -1, which the condition below skips.
            final int percent = notification == null ? -1 : notification.extras.getInt(Notification.EXTRA_PROGRESS);
            // Records only changes, so posts of 0, 0, 35, 100 become [0, 35, 100].
            if (percent >= 0 && (progress.isEmpty() || progress.get(progress.size() - 1) != percent)) {
                progress.add(percent);
            }
        }
        // Drains the tasks still queued after the error toast.
        idle();
        assertTrue(ShadowToast.showedToast("当前下载正在进行中..."));
        assertTrue(ShadowToast.showedToast("下载完成"));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // More than two distinct values, with the first below 100, shows the notification was
        // updated while the download ran, not only at its end.
        assertTrue(progress.toString(), progress.size() > 2 && progress.get(0) < 100);
        // The update notification is removed once the download is over.
        assertNull(shadowOf(notifications).getNotification(NotificationUtil.NOTIFICATION_UPDATE));
        // not this app's signature: deleted
        assertFalse(AppUpdateUtil.getPackagePathFile(app, "2.0").exists());
        // The running flag is cleared even though the download ended in an error.
        assertFalse(PackageDownloadHelper.getPackageConnectionRunning());

        // a newer version in the same run: its own package is downloaded, and offered to install
        publish(3, "2.1", 1, "escode-release.apk");
        // Registers 2.1's info, from the release-signed package, at its own download path.
        final File file = archiveInfo("2.1", "escode-release.apk");
        ShadowDialog.reset();
        // A second download in the same process, after the failed one.
        manager.checkAppVersion(activity);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        // Confirming downloads 2.1; the install path finishes the activity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The next started activity is the installer intent for the 2.1 file.
        assertInstalls(file, shadowOf(activity).getNextStartedActivity());
        // The rejected 2.0 file does not reappear.
        assertFalse(AppUpdateUtil.getPackagePathFile(app, "2.0").exists());

        // network error
        server.stop();
        // Null so tearDown skips the already stopped server.
        server = null;
        // With no server the check ends in the network-unavailable toast.
        manager.checkAppVersion(activity);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("当前网络不可用,请稍后再试。");
            }
        });
    }

    /**
     * The installer is handed the file through the app's content provider, allowed to read it.
     */
    private void assertInstalls(File file, Intent install) throws Exception {
        // A content URI rather than a file path, since the installer must get the file through the
        // app's provider.
        assertEquals("content", install.getData().getScheme());
        // Without the read grant, the receiving installer could not open the URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider resolves the URI back to a file; comparing display name and size
        // shows it is the expected file.
        try (Cursor cursor = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file.getName() + "|" + file.length(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    + "|" + cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * This app as installed, signed with the release key.
     */
    private void installedWithReleaseKey() throws Exception {
        // Signature built from the encoded certificate in release.cer, so the app appears
        // installed with the release key.
        installed().signatures = new Signature[]{new Signature(Files.readAllBytes(new File(APKS, "release.cer").toPath()))};
    }

    /**
     * Robolectric's parser cannot collect certificates here (the JVM does not open java.io to it):
     * the package manager is given what the platform reads from this data APK, for the file where
     * the version is saved: its package (parsed) and the certificates of its signing block.
     */
    private File archiveInfo(String version, String apkFile) throws Exception {
        // The path where the download of this version is stored, as AppUpdateUtil computes it.
        final File file = AppUpdateUtil.getPackagePathFile(app, version);
        // read from the data file: the parser keeps what it read under a path
        final String source = new File(APKS, apkFile).getPath();
        final PackageInfo info = app.getPackageManager().getPackageArchiveInfo(source, 0);
        // Reads the certificates from the data APK's signing block without verifying them.
        final ParseResult<android.content.pm.SigningDetails> certs = ApkSignatureVerifier.unsafeGetCertsWithoutVerification(
                ParseTypeImpl.forDefaultParsing().reset(), source, 1);
        // Fails here, not later in the install check, if the APK could not be read.
        assertFalse(certs.isError());
        // Replaces the parsed package's signatures with the certificates just read.
        info.signatures = certs.getResult().getSignatures();
        // Registered under the download path, not the data file's path, so the app's lookup of the
        // downloaded file returns this info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    /**
     * Puts a data APK where the download of version 2.0 goes.
     */
    private File cache(String apkFile) throws Exception {
        final File file = archiveInfo("2.0", apkFile);
        // REPLACE_EXISTING is needed because the loop in the install-check test writes each APK
        // over the previous one.
        Files.copy(new File(APKS, apkFile).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void installCheckAcceptsOnlyThisAppsPackageAndSignature() throws Exception {
        // The installed signature is the release key, the one the accepted package must carry.
        installedWithReleaseKey();
        publish(2, "2.0", 1, "escode-release.apk");

        // the downloaded APK of the newest version: offered to install, and handed to the installer
        File file = cache("escode-release.apk");
        // The 2.0 file is already where a download would go, so the dialog offers to install
        // rather than to update.
        MainActivity activity = launch();
        // "立即安装" in place of "立即更新" shows the cached package is used without downloading again.
        assertEquals("版本2.0|true|立即安装,取消", describe(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the install work posted by the click.
        idle();
        final Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertInstalls(file, install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The activity finishes once the installer is started.
        assertTrue(activity.isFinishing());
        // An accepted package is left in place.
        assertTrue(file.exists());

        // this app's package signed with another key; another package signed with the release key
        for (String apkFile : new String[]{"escode-otherkey.apk", "otherapp-release.apk"}) {
            // Each case rewrites both the registered info and the file at the 2.0 path.
            file = cache(apkFile);
            // A new activity per case, so getNextStartedActivity only reflects this case.
            activity = launch();
            // Reset so the toast read below comes from this install call.
            ShadowToast.reset();
            AppUpdateUtil.installApkFile(activity, "2.0");
            // The APK name is the assertion message, so a failure tells which case it was.
            assertEquals(apkFile, "文件下载错误,请重新下载", ShadowToast.getTextOfLatestToast());
            // A rejected package is deleted.
            assertFalse(apkFile, file.exists());
            // No installer is started for a rejected package.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // gone: nothing to install
        AppUpdateUtil.installApkFile(activity, "2.0");
        // The last case deleted the file, so the call finds nothing and shows the missing-file
        // message.
        assertEquals("文件不存在,请重新下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void observeAppVersionGivesTheNewestOrNull() throws Exception {
        publish(3, "2.1", 1, "escode-release.apk");
        // Published after version 3, so the result below does not depend on publish order.
        publish(2, "2.0", 2, "escode-release.apk");
        final IAppVersionManager manager = AppComponent.obtain(app).getAppVersionManager();
        // Blocks for the first emission of the observable.
        final IAppVersionManager.IAppVersionInfo newest = manager.observeAppVersion().toBlocking().first();
        // Version 3 is the highest code of those published, so 2.1 is returned.
        assertEquals("2.1|3|版本2.1", newest.getVersionName() + "|" + newest.getVersionCode() + "|" + newest.getUpdateDesc());

        server.stop();
        server = null;
        // With the server stopped, the observable emits null rather than an error.
        assertNull(manager.observeAppVersion().toBlocking().first());
    }
}
