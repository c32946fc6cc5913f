package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.settings.ui.activity.SettingActivity;
import com.jm.gzb.settings.ui.activity.SkinActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Appearance (skin), reminder and call preferences, the log upload (and the server's pull) and the update check, from the me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class SettingsAndSkinTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
        // the skin manager is a singleton that outlives the test: back to the light skin
        com.jm.gzb.data.LocalConfigs.saveSkin(org.robolectric.RuntimeEnvironment.getApplication(), "light");
        SkinManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void darkSkinFromAppearancePage() {
        MainActivity main = MeScreensTest.me();
        main.findViewById(R.id.rl_appearance_setting).performClick();
        android.content.Intent open = Shadows.shadowOf(main).peekNextStartedActivity();
        SkinActivity skin = PeopleApp.follow(main, SkinActivity.class);
        View page = skin.findViewById(R.id.baseLayout);
        // the page opens in its content state: its error text stays hidden
        assertTrue(PeopleApp.texts(page).toString(), PeopleApp.texts(page).containsAll(java.util.Arrays.asList("Dark mode", "Light mode")));
        assertTrue(!PeopleApp.texts(page).contains(skin.getString(R.string.replenish_unknown_mistake)));

        PlusMenuTest.tap(PlusMenuTest.find(page, "Dark mode"));
        assertEquals(0xFF1C1C1E, SkinManager.getInstance().getColor(R.color.color_main_bg));
        assertTrue(!PeopleApp.texts(page).contains(skin.getString(R.string.replenish_unknown_mistake)));

        skin.onBackPressed();
        Shadows.shadowOf(main).receiveResult(open,
                Shadows.shadowOf(skin).getResultCode(), Shadows.shadowOf(skin).getResultIntent());
        PeopleApp.settle();
        assertEquals("Dark mode", ((TextView) main.findViewById(R.id.tv_appearance_setting_value)).getText().toString());
    }

    @Test
    public void screenNarrowerThanTheDesignWidthIsScaledToIt() {
        // the default phone is 320 px across, less than the 360 dp the screens are designed for
        MainActivity main = MeScreensTest.me();
        android.util.DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        assertEquals(360f, metrics.widthPixels / metrics.density, 1f);
    }

    @Test
    public void ringSwitchFromSettingsPage() {
        MainActivity main = MeScreensTest.me();
        main.findViewById(R.id.rl_my_setting).performClick();
        SettingActivity settings = PeopleApp.follow(main, SettingActivity.class);
        View list = settings.findViewById(R.id.recyclerview);
        assertTrue(PeopleApp.texts(list).toString(), PeopleApp.texts(list).containsAll(java.util.Arrays.asList(
                "Reminder settings", "Ring on new messages", "Vibrate on new messages", "Show video parameters", "Network quality tips")));
        boolean before = UserConfigs.getNewMsgHasSound(settings);
        CompoundButton ring = settings.findViewById(R.id.tip_ring).findViewById(R.id.chatroom_switch_btn);
        assertEquals(before, ring.isChecked());
        ring.performClick();
        PeopleApp.settle();
        assertEquals(!before, UserConfigs.getNewMsgHasSound(settings));
        assertEquals(!before, ring.isChecked());
    }

    @Test
    public void newerVersionFromAbout() throws Exception {
        okhttp3.mockwebserver.MockWebServer files = new okhttp3.mockwebserver.MockWebServer();
        com.jm.gzb.settings.ui.activity.AboutActivity about = aboutWithNewerClient(files);
        standin.jmtoolkit.NativeCore.server().data.getJSONObject("clientVersions").getJSONObject("android")
                .put("versionLogs", java.util.Arrays.asList("Faster sync", "Fixes"));
        about.findViewById(R.id.rl_check_update_version).performClick();
        PeopleApp.settle();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        java.util.List<String> shown = PeopleApp.texts(prompt.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("7.10.0", "Faster sync\nFixes")));

        // "Update now" downloads the package; one not signed as this app is not handed to the installer
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_")))));
        updateNow(about, files);
        assertTrue("the unsigned package was kept",
                !new java.io.File(com.jm.gzb.system.AppDirectory.getTempDirectory(), "gzb.apk").exists());
        assertEquals(null, Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        files.shutdown();
    }

    /**
     * The server publishes client 7.10.0 at the file server's address, the user allows installs
     * from this app, and Me -> About us opens.
     */
    private static com.jm.gzb.settings.ui.activity.AboutActivity aboutWithNewerClient(
            okhttp3.mockwebserver.MockWebServer files) throws Exception {
        MainActivity main = MeScreensTest.me();
        com.alibaba.fastjson.JSONObject android = standin.jmtoolkit.NativeCore.server().data
                .getJSONObject("clientVersions").getJSONObject("android");
        android.put("version", "7.10.0");
        files.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        android.put("url", files.url("/client/android/gzb-7.10.0.apk").toString());
        Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        main.findViewById(R.id.rl_about_us).performClick();
        return PeopleApp.follow(main, com.jm.gzb.settings.ui.activity.AboutActivity.class);
    }

    /** About's "Check for updates", then "Update now": the file server is asked for the package and the download ends. */
    private static void updateNow(com.jm.gzb.settings.ui.activity.AboutActivity about,
                                  okhttp3.mockwebserver.MockWebServer files) throws Exception {
        about.findViewById(R.id.rl_check_update_version).performClick();
        PeopleApp.settle();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("/client/android/gzb-7.10.0.apk", files.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getPath());
        okhttp3.Dispatcher calls = com.jm.gzb.utils.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void failedUpdateDownloadShowsItsNotice() throws Exception {
        // the file server answers the download with an error
        okhttp3.mockwebserver.MockWebServer files = new okhttp3.mockwebserver.MockWebServer();
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        com.jm.gzb.settings.ui.activity.AboutActivity about = aboutWithNewerClient(files);
        updateNow(about, files);
        // the tray shows the download's failure notice
        android.app.NotificationManager nm = (android.app.NotificationManager)
                about.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification notice = Shadows.shadowOf(nm).getNotification(18);
        assertTrue("no failure notice", notice != null);
        assertEquals(R.layout.layout_upgrade_download_failed, notice.contentView.getLayoutId());
        files.shutdown();
    }

    @Test
    public void diagnosticLogsUploadFromAbout() throws Exception {
        MainActivity main = MeScreensTest.me();
        main.findViewById(R.id.rl_about_us).performClick();
        com.jm.gzb.settings.ui.activity.AboutActivity about =
                PeopleApp.follow(main, com.jm.gzb.settings.ui.activity.AboutActivity.class);
        // what the app has logged
        java.io.File logs = com.jm.toolkit.JMToolkit.instance().getSystemManager().getDirectoryConfig().getLogDirectory();
        logs.mkdirs();
        java.nio.file.Files.write(new java.io.File(logs, "gzb.log").toPath(), "signed in\n".getBytes());
        com.alibaba.fastjson.JSONObject config = standin.jmtoolkit.NativeCore.server().data.getJSONObject("generalConfig");
        // without the log box's address nothing is sent
        config.put("client.log.bakbox.upload.url", "");
        about.findViewById(R.id.rl_report_log).performClick();
        assertEquals("Diagnosis failed", awaitToast("Diagnosis failed"));

        okhttp3.mockwebserver.MockWebServer box = new okhttp3.mockwebserver.MockWebServer();
        box.enqueue(new okhttp3.mockwebserver.MockResponse());
        box.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        config.put("client.log.bakbox.upload.url", box.url("/bakbox/logs").toString());
        org.robolectric.shadows.ShadowToast.reset();
        about.findViewById(R.id.rl_report_log).performClick();
        okhttp3.mockwebserver.RecordedRequest got = null;
        for (int i = 0; i < 500 && got == null; i++) {
            PeopleApp.settle();
            got = box.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // the zip of the logs, named after the user and version, posted under the box's address with the file token
        assertTrue(got.getPath(), got.getPath().matches("/bakbox/logs/YmFzZTY0\\.[\\w-]+\\.zip\\?token=.*"));
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(got.getBody().inputStream());
        String dir = zip.getNextEntry().getName();
        assertEquals(dir + "gzb.log", zip.getNextEntry().getName());
        assertEquals("Diagnostic logs uploaded", awaitToast("Diagnostic logs uploaded"));
        box.shutdown();
    }

    @Test
    public void logsPulledByTheServerReachTheAddressItNames() throws Exception {
        okhttp3.mockwebserver.MockWebServer box = new okhttp3.mockwebserver.MockWebServer();
        box.enqueue(new okhttp3.mockwebserver.MockResponse());
        box.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        PeopleApp.main();
        standin.jmtoolkit.NativeCore.server().data.getJSONObject("generalConfig").put("client.log.bakbox.upload.url", box.url("/bakbox/logs").toString());
        java.io.File logs = com.jm.toolkit.JMToolkit.instance().getSystemManager().getDirectoryConfig().getLogDirectory();
        logs.mkdirs();
        java.nio.file.Files.write(new java.io.File(logs, "gzb.log").toPath(), "signed in\n".getBytes());
        standin.jmtoolkit.AdminCore.pullLogs();
        okhttp3.mockwebserver.RecordedRequest got = null;
        for (int i = 0; i < 500 && got == null; i++) {
            PeopleApp.settle();
            got = box.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(got.getPath(), got.getPath().matches("/bakbox/logs/pulled/alice/YmFzZTY0\\.[\\w-]+\\.zip\\?token=.*"));
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(got.getBody().inputStream());
        String dir = zip.getNextEntry().getName();
        assertEquals(dir + "gzb.log", zip.getNextEntry().getName());
        box.shutdown();
    }

    @Test
    public void logBoxAddressWithAQueryGetsTheZipInItsPath() throws Exception {
        okhttp3.mockwebserver.MockWebServer box = new okhttp3.mockwebserver.MockWebServer();
        box.enqueue(new okhttp3.mockwebserver.MockResponse());
        box.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        PeopleApp.main();
        standin.jmtoolkit.NativeCore.server().data.getJSONObject("generalConfig").put("client.log.bakbox.upload.url", box.url("/bakbox/logs?box=7").toString());
        java.io.File logs = com.jm.toolkit.JMToolkit.instance().getSystemManager().getDirectoryConfig().getLogDirectory();
        logs.mkdirs();
        java.nio.file.Files.write(new java.io.File(logs, "gzb.log").toPath(), "signed in\n".getBytes());
        com.jm.toolkit.JMToolkit.instance().getSystemManager().uploadLog(org.robolectric.RuntimeEnvironment.getApplication());
        okhttp3.mockwebserver.RecordedRequest got = null;
        for (int i = 0; i < 500 && got == null; i++) {
            PeopleApp.settle();
            got = box.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(got.getPath(), got.getPath().matches("/bakbox/logs/YmFzZTY0\\.[\\w-]+\\.zip\\?box=7&token=.*"));
        box.shutdown();
    }

    /** The latest toast once it reads expected (a toast still on its way from before may show first), or after 5 s. */
    private static String awaitToast(String expected) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            PeopleApp.settle();
            Thread.sleep(10);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
