package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launch.WpsDownloader;
import cn.norvavio.moffice.sdk.R;
import cn.norvavio.moffice.sdk.WpsSdk;
import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.common.FileApi;
import cn.norvavio.moffice.sdk.api.impl.FileApiImpl;
import cn.norvavio.moffice.sdk.api.impl.FileManagerApiImpl;
import cn.norvavio.sdk.activity.SdkProxyActivity;
import sdk.config.SdkConfigHolder;

/**
 * The office launcher SDK. Its licence check refuses (no key), so the SDK's APIs stay closed;
 * the launch chain ends in the intent that starts the office app, or, when no app takes it, in
 * the install dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeLauncherTest {
    private Activity activity;
    private final Uri doc = Uri.parse("content://com.example.documents/shared/report.docx");

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        WpsDownloader.installDialog = null;
        WpsSdk.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    @Test
    public void licenceIsRefusedSoNoApiIsHandedOut() {
        assertFalse(SdkConfigHolder.sdkReady);
        assertNull(WpsSdk.getInstance().getApi(FileApi.class));
    }

    @Test
    public void chainEndsInTheIntentThatStartsTheOfficeApp() {
        Result result = FileOpener.openFile(activity, doc, null, null);

        assertEquals(result.msg, 0, result.code);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice_eng", started.getComponent().getPackageName());
        assertEquals(doc, started.getData());
        assertEquals("aio_open_single_file", started.getStringExtra("aioOpenMethod"));
        assertNull(WpsDownloader.installDialog);
    }

    @Test
    public void noOfficeAppEndsInTheInstallDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Result result = FileOpener.openFile(activity, doc, null, null);

        assertEquals(1015, result.code);
        assertNotNull(WpsDownloader.installDialog);
        assertTrue(WpsDownloader.installDialog.isShowing());
        TextView title = WpsDownloader.installDialog.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.install_wps_dialog_title), title.getText().toString());
    }

    @Test
    public void fileSelectWithNoOfficeAppAnswersAndOffersTheInstall() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Result[] answer = {null};
        new FileManagerApiImpl().selectFiles(activity, r -> answer[0] = r);

        Robolectric.buildActivity(SdkProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        assertEquals(1015, answer[0] == null ? 0 : answer[0].code);
        assertTrue(WpsDownloader.installDialog.isShowing());
    }

    @Test
    public void fileSelectWithAnOldOfficeAppKeepsItsPageUnderTheUpgradeDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.content.pm.PackageInfo old = new android.content.pm.PackageInfo();
        old.packageName = "cn.norvavio.moffice_eng";
        old.versionName = "12.5.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        new FileManagerApiImpl().selectFiles(activity, r -> { });

        SdkProxyActivity page = Robolectric.buildActivity(SdkProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        assertTrue(WpsDownloader.installDialog.isShowing());
        assertFalse(page.isFinishing());
        WpsDownloader.installDialog.findViewById(R.id.cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void removingTheEventListenerTwiceDoesNotThrow() {
        FileApiImpl fileApi = new FileApiImpl();
        fileApi.addEventListener(activity, "DocumentAfterClose", (action, extras) -> { });

        fileApi.removeEventListener(activity);
        fileApi.removeEventListener(activity);
    }

    @Test
    public void fileUrisAndMissingArgumentsAreRefusedBeforeAnyLaunch() {
        assertEquals(402, FileOpener.openFile(activity, Uri.parse("file:///sdcard/a.docx"), null, null).code);
        assertEquals(501, FileOpener.openFile(activity, null, null, null).code);
        assertEquals(1001, FileOpener.openFile(null, doc, null, null).code);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
