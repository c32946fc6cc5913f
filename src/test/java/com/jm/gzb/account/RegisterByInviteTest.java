package com.jm.gzb.account;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.next;
import static com.jm.gzb.AppTestSupport.open;
import static com.jm.gzb.AppTestSupport.tap;
import static com.jm.gzb.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.account.ui.activity.RegisterUserActivity;
import com.jm.gzb.account.ui.activity.VerifyMobileNumberActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.utils.IPCUtils;
import com.jm.toolkit.JMToolkit;

import standin.jmtoolkit.NativeCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

/** A group's invitation QR scanned before ever signing in → verify the mobile → register → the group's join page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByInviteTest {
    private static final String MOBILE = "13900000009";
    private static final String LINK = "http://127.0.0.1/chatroom/join?roomJID=room-1%40conference.im.local#chat_redirect";

    @Before
    public void setUp() {
        NativeCore.restartServer();
        app().setStartFromUser();
        grantAndCorpInfo();
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        freshSessionKeeper();
    }

    @After
    public void tearDown() {
        IPCUtils.clearJoinChatRoomIpcCommand();
        endSession();
    }

    /** The picture of a QR code a person picks in the gallery. */
    private static Uri qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(app().getCacheDir(), "invite.png");
        javax.imageio.ImageIO.write(img, "png", file);
        return Uri.fromFile(file);
    }

    /** The next activity the given one started, waiting for its decoding thread. */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started after " + from.getClass().getSimpleName());
    }

    @Test
    public void inviteScannedBeforeSignInRegistersAndOpensTheJoinPage() throws Exception {
        LoginPasswordActivity login = open(LoginPasswordActivity.class);
        tap(login, R.id.text_scan_qr_code);
        ScannerActivity scanner = open(ScannerActivity.class, next(login, ScannerActivity.class));
        tap(scanner, R.id.text_select_image);
        Intent pick = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(LINK)));

        Intent verify = awaitStarted(scanner);
        assertEquals(VerifyMobileNumberActivity.class.getName(), verify.getComponent().getClassName());
        VerifyMobileNumberActivity v = open(VerifyMobileNumberActivity.class, verify);
        type(v, R.id.edit_account, MOBILE);
        tap(v, R.id.text_get_auth_code);
        // the code the server texted to the new number, as the person reads and types it
        JSONObject sms = NativeCore.server().smsOutbox.get(0);
        assertEquals(MOBILE, sms.getString("to"));
        type(v, R.id.edit_auth_code, sms.getString("text"));
        tap(v, R.id.btn_login);

        RegisterUserActivity r = open(RegisterUserActivity.class, next(v, RegisterUserActivity.class));
        type(r, R.id.edit_name, "Dora Wu");
        type(r, R.id.edit_org, "Northwind");
        tap(r, R.id.btn_register);
        JSONObject user = NativeCore.server().findUser(MOBILE);
        assertEquals("Dora Wu", user.getString("name"));
        assertTrue(user.getString("signature").endsWith("Northwind"));
        assertTrue(JMToolkit.instance().getSystemManager().getMyJid().startsWith(MOBILE + "@"));
        assertTrue(v.isFinishing());

        // signed in, the main screen opens the scanned group's join page
        MainActivity main = open(MainActivity.class, new Intent());
        Intent page = next(main, AppWebViewActivity.class);
        assertEquals(LINK, page.getBundleExtra("web_bundle").getString("web_url"));
    }

    private static RegisterUserActivity register(String mobile, String code) {
        Intent i = new Intent(app(), RegisterUserActivity.class).putExtra("MOBILE", mobile).putExtra("AUTH_CODE", code);
        RegisterUserActivity r = open(RegisterUserActivity.class, i);
        type(r, R.id.edit_name, "Dora Wu");
        tap(r, R.id.btn_register);
        return r;
    }

    @Test
    public void aCodeNotTextedIsRefusedAndAnExistingNumberSignsItsUserIn() {
        open(LoginPasswordActivity.class);
        RegisterUserActivity r = register(MOBILE, "123456");
        assertEquals("注册失败", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(NativeCore.server().findUser(MOBILE));
        assertTrue(r.findViewById(R.id.btn_register).isEnabled());

        // alice's number already has a user: registering counts as done and signs her in
        NativeCore.server().authCodes.put("13800000001", "246810");
        register("13800000001", "246810");
        assertTrue(JMToolkit.instance().getSystemManager().getMyJid().startsWith("alice@"));
        assertNull(NativeCore.server().users.get("13800000001"));
    }

    @Test
    public void theInviteNamesItsServerNodeUpToTheLinkMark() {
        ScannerActivity.handleScannedResult(app(), LINK.replace("#", "&nodeId=n2#"));
        Intent verify = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(VerifyMobileNumberActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("n2", verify.getStringExtra("SERVER_NODE_ID"));
        // a link without a node id leaves it empty (the default node)
        ScannerActivity.handleScannedResult(app(), LINK);
        assertEquals("", Shadows.shadowOf(app()).getNextStartedActivity().getStringExtra("SERVER_NODE_ID"));
    }
}
