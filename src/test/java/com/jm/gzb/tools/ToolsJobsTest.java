package com.jm.gzb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jm.gzb.chatting.ChatTestBase;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.share.ui.ActionSendActivity;
import com.jm.gzb.share.ui.ShareContentHandlerActivity;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.tools.permissions_settings.PhoneSettingBean;
import com.jm.gzb.tools.permissions_settings.PhoneSettingsUtils;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.tools.ui.activity.ScannerResultActivity;
import com.jm.gzb.tools.ui.activity.ShowSettingGuideActivity;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.utils.QRCodeUtils;
import com.velreren.gzbx.share.model.ShareItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.jmtoolkit.NativeCore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;

/** Jobs of the tools and share screens: JS bridge, QR scan, share from another app, keep-alive guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ToolsJobsTest extends ChatTestBase {

    /** What a page does: window._dsbridge.call(method, {"data": args, "_dscbstub": cb}). */
    static String callFromPage(JeWebView web, String method, String argsJson) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        return (String) call.invoke(bridge, method, "{\"data\":" + argsJson + ",\"_dscbstub\":\"dscb0\"}");
    }

    @Test
    public void jsBridge_pageOpensAChatAndGetsItsAnswer() throws Exception {
        JeWebView web = new JeWebView(start);
        JSToolkit toolkit = new JSToolkit();
        toolkit.initialize(start);
        web.addJavascriptObject(toolkit, null);

        String ret = callFromPage(web, "GzbOpenChatView", "[\"" + BOB + "\"]");
        idle();
        assertTrue(ret, ret.contains("\"code\":0"));
        Intent opened = lastStarted(ChattingActivity.class);
        assertNotNull(opened);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().startsWith("try{dscb0(("));

        // a missing argument is answered with the toolkit's error
        callFromPage(web, "GzbOpenChatView", "[]");
        idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("invalid arg numbers"));
        // an unknown method is refused by the bridge itself
        assertTrue(callFromPage(web, "NoSuchMethod", "[]").contains("\"code\":-1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanQrImage_textOpensTheResultScreen() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("meeting room 5, 3pm", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String[] text = new String[1];
        QRCodeUtils.analyzeBitmap(file.getAbsolutePath(), new QRCodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                text[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        assertEquals("meeting room 5, 3pm", text[0]);

        ScannerActivity.handleScannedResult(start, text[0]);
        Intent shown = lastStarted(ScannerResultActivity.class);
        assertNotNull(shown);
        ScannerResultActivity screen = open(ScannerResultActivity.class, shown);
        assertTrue(containsText(screen.getWindow().getDecorView(), "meeting room 5, 3pm"));
    }

    @Test
    public void turnOnFlashlight_lightsTheBackCamerasTorch() throws Exception {
        com.jm.gzb.Phone.setUp(app);
        ScannerActivity scanner = open(ScannerActivity.class, new Intent(start, ScannerActivity.class));
        // the preview's surface is made, as the display makes it: the scanner opens the back camera
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = ((org.robolectric.shadows.ShadowSurfaceView)
                org.robolectric.shadow.api.Shadow.extract(scanner.findViewById(com.jm.gzb.R.id.capture_preview))).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        scanner.findViewById(com.jm.gzb.R.id.switch_flash).performClick();
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(scanner, "cameraManager"), "mCamera");
        assertEquals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    }

    @Test
    public void receiveShare_textIsQueuedAndHandedToTheMainScreen() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "see you at 5");
        ActionSendActivity screen = Robolectric.buildActivity(ActionSendActivity.class, send).setup().get();
        idle();
        ShareItem item = ShareMsgUtils.getShareItems().get(ShareMsgUtils.getShareItems().size() - 1);
        assertEquals("see you at 5", item.getShareContent());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gzb.intent.SHARE_ACTION", next.getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void receiveShare_inAppShareTakesItsPathButNotOneOfTheAppsPrivateFolder() {
        File video = new File(com.jm.gzb.system.AppDirectory.getVideoDirectory(), "VID_1.mp4");
        File kept = new File(app.getFilesDir(), "notes.txt");
        for (File file : new File[]{video, kept}) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("video/mp4");
            send.putExtra(ShareMsgUtils.SHARE_FROM_GZB, true);
            send.putExtra(ShareMsgUtils.SHARE_RAW_PATH, file.getPath());
            Robolectric.buildActivity(ActionSendActivity.class, send).setup();
            idle();
        }
        ShareItem last = ShareMsgUtils.getShareItems().get(ShareMsgUtils.getShareItems().size() - 1);
        assertEquals(video.getPath(), last.getShareContent());
    }

    @Test
    public void shareFromTheAppsOwnScreen_picksAChatAndSendsThere() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareContentHandlerActivity.handleShareImage(start, file.getAbsolutePath());
        ShareContentHandlerActivity screen = open(ShareContentHandlerActivity.class, lastStarted(ShareContentHandlerActivity.class));
        assertFalse(screen.isFinishing());
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(pick);

        SelectResult bob = new SelectResult();
        bob.setJid(BOB);
        bob.setName("Bob Li");
        SelectUtils.setSelectResult(Collections.singletonList(bob));
        Shadows.shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        JSONObject sent = NativeCore.server().messages.get(NativeCore.server().messages.size() - 1);
        assertEquals(BOB, sent.getString("to"));
        assertTrue(sent.toJSONString(), sent.toJSONString().contains("shared.png"));
    }

    @Test
    public void shareALinkFromTheAppsOwnScreen_sendsItToTheChosenChat() throws Exception {
        // the server reads the linked page's title
        NativeCore.on("UtilsManager.JNIgetUrlInfo", c -> {
            JSONObject info = new JSONObject();
            info.put("title", "Q3 report");
            info.put("url", c.str(0));
            return c.ok(info);
        });
        try {
            ShareContentHandlerActivity.handleShareUrl(start, "http://127.0.0.1/news/q3", "News");
            ShareContentHandlerActivity screen = open(ShareContentHandlerActivity.class, lastStarted(ShareContentHandlerActivity.class));
            Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
            SelectResult bob = new SelectResult();
            bob.setJid(BOB);
            bob.setName("Bob Li");
            SelectUtils.setSelectResult(Collections.singletonList(bob));
            Shadows.shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
            idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            JSONObject sent = NativeCore.server().messages.get(NativeCore.server().messages.size() - 1);
            assertEquals(BOB, sent.getString("to"));
            assertTrue(sent.toJSONString(), sent.toJSONString().contains("http://127.0.0.1/news/q3"));
        } finally {
            // as the stand-in answers a request it does not know
            NativeCore.on("UtilsManager.JNIgetUrlInfo", c -> c.fail(com.jm.toolkit.JMErrorCode.REQUEST_ERR_FEATURE_NOT_IMPL,
                    "unhandled JNI call: " + c.key));
        }
    }

    @Test
    public void uploadVideoForAPage_thumbnailIsNotTakenForTheVideo() {
        // the server already holds the video: an application with its digest needs no upload
        NativeCore.on("FileManager.JNIapplyFileUpload", c -> {
            JSONObject answer = new JSONObject();
            boolean video = "d-video".equals(c.json(0).getString("digest"));
            answer.put("id", video ? "file-video" : "file-" + c.json(0).getString("name"));
            answer.put("url", "http://127.0.0.1/files/" + answer.getString("id"));
            answer.put("needUpload", false);
            return c.ok(answer);
        });
        try {
            com.jm.gzb.ui.browser.model.VideoParcel parcel = new com.jm.gzb.ui.browser.model.VideoParcel();
            parcel.setVideoName("clip.mp4");
            parcel.setVideoDigest("d-video");
            parcel.setThumbnailName("clip.jpg");
            com.jm.gzb.utils.UploadVideoUtils.upload(parcel);
            idle();
            assertEquals("file-video", parcel.getVideoId());
            assertEquals("file-clip.jpg", parcel.getThumbnailId());
        } finally {
            // as the stand-in answers a request it does not know
            NativeCore.on("FileManager.JNIapplyFileUpload", c -> c.fail(com.jm.toolkit.JMErrorCode.REQUEST_ERR_FEATURE_NOT_IMPL,
                    "unhandled JNI call: " + c.key));
        }
    }

    @Test
    public void keepAliveGuide_itemsForThisPhone() {
        PhoneSettingBean bean = PhoneSettingsUtils.getPhoneSettingBeanFromJSON(app);
        assertNotNull(bean);
        assertEquals("other", bean.getBrand());
        assertEquals(3, bean.getItems().size());
        PhoneSettingBean.Item battery = bean.getItems().get(0);
        assertEquals("ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", battery.getAction());
        assertTrue(app.getResources().getIdentifier(battery.getIcon(), "drawable", app.getPackageName()) > 0);
        assertTrue(app.getResources().getIdentifier(battery.getAnimation(), "drawable", app.getPackageName()) > 0);
    }

    @Test
    public void keepAliveGuide_showsTheStepsAnimation() {
        PhoneSettingBean.Item battery = PhoneSettingsUtils.getPhoneSettingBeanFromJSON(app).getItems().get(0);
        ShowSettingGuideActivity.startActivity(start, "Battery", battery);
        ShowSettingGuideActivity guide = open(ShowSettingGuideActivity.class, lastStarted(ShowSettingGuideActivity.class));
        assertNotNull(((android.widget.ImageView) guide.findViewById(com.jm.gzb.R.id.giv_animation)).getDrawable());
    }

    @Test
    public void sendRedPacket_pagePaysThroughTheAppAndIsNotPaid() throws Exception {
        com.jm.gzb.chatting.ui.activity.SendRedPacketActivity.sendRedPacket(start,
                "file:///android_asset/dist/redPackage.html?session=bob&sessionType=user#/send");
        com.jm.gzb.chatting.ui.activity.SendRedPacketActivity screen =
                open(com.jm.gzb.chatting.ui.activity.SendRedPacketActivity.class, lastStarted(com.jm.gzb.chatting.ui.activity.SendRedPacketActivity.class));
        JeWebView web = findWeb(screen.getWindow().getDecorView());
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("redPackage.html?session=bob&sessionType=user#/send"));
        assertNotNull(app.getAssets().open("dist/redPackage.html"));

        // the page's pay button: Alipay is not installed, so the app sends the user to Alipay's
        // site and the page is never told the order was paid
        callFromPage(web, "GzbSendAliPay", "[\"amount=1&count=1\"]");
        Thread.sleep(300);
        idle();
        Intent browser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(String.valueOf(browser.getExtras()), String.valueOf(browser.getExtras()).contains("alipay"));
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript() == null
                || !Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("tradeNo"));
    }

    private static JeWebView findWeb(android.view.View v) {
        if (v instanceof JeWebView) {
            return (JeWebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                JeWebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
