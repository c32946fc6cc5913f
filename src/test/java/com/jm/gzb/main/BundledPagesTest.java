package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.settings.ui.activity.WebTerminalActivity;
import com.jm.gzb.contact.ui.activity.BindAuthPhoneActivity;
import com.jm.gzb.contact.ui.activity.EditContactAttrActivity;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Bind a phone and the attribute editor: their pages come from the bundled assets, no fixed host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class BundledPagesTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    private static String loaded(android.app.Activity a) {
        return Shadows.shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void bindPhoneAndAttributeEditorLoadBundledPages() {
        PeopleApp.login("alice", "alice123");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        Intent bind = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindAuthPhoneActivity.class)
                .putExtra(BindAuthPhoneActivity.MOBILE, "13800000001");
        String url = loaded(Robolectric.buildActivity(BindAuthPhoneActivity.class, bind).setup().get());
        assertTrue(url, url.startsWith("file:///android_asset/dist/bind-phone.html?&theme="));
        Intent edit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditContactAttrActivity.class);
        url = loaded(Robolectric.buildActivity(EditContactAttrActivity.class, edit).setup().get());
        assertTrue(url, url.startsWith("file:///android_asset/dist/text-edit.html?&theme="));
    }

    /** The bind page's password step takes the signed-in user's own password, and only that. */
    @Test
    public void bindPhoneVerifiesTheUsersPassword() throws Exception {
        PeopleApp.login("alice", "alice123");
        com.jm.gzb.data.LocalConfigs.saveUserPassword(org.robolectric.RuntimeEnvironment.getApplication(), "alice123");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        Intent bind = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindAuthPhoneActivity.class)
                .putExtra(BindAuthPhoneActivity.MOBILE, "13800000001");
        WebView web = Robolectric.buildActivity(BindAuthPhoneActivity.class, bind).setup().get().findViewById(R.id.webView);
        // bind-phone.html's Verify password: rpc verifyPassword with the typed password
        com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
        request.put("id", "2");
        request.put("method", "verifyPassword");
        request.put("params", "{\"password\":\"alice123\"}");
        String args = com.alibaba.fastjson.JSON.toJSONString(java.util.Collections.singletonList(request.toJSONString()));
        assertEquals("success", ask(web, "rpc", args).getString("result"));
    }

    private static int sCallbacks;

    /** What a page's script does: calls the app through the page's bridge; the answer its callback gets. */
    private static com.alibaba.fastjson.JSONObject ask(WebView web, String method, String args) throws Exception {
        String cb = "cb" + (++sCallbacks);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class)
                .invoke(bridge, method, "{\"data\":" + args + ",\"_dscbstub\":\"" + cb + "\"}");
        String js = "";
        for (int i = 0; i < 100 && !js.contains(cb + "(("); i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            PeopleApp.settle();
            js = String.valueOf(Shadows.shadowOf(web).getLastEvaluatedJavascript());
        }
        assertTrue(js, js.contains(cb + "(("));
        String answer = js.substring(js.indexOf(cb + "((") + cb.length() + 2, js.indexOf(").data);"));
        return com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(answer).getString("data"));
    }

    @Test
    public void onlineClientsAreTheServersAndOneLogsOut() throws Exception {
        PeopleApp.login("alice", "alice123");
        WebView web = Robolectric.buildActivity(WebTerminalActivity.class).setup().get().findViewById(R.id.webview);
        // terminal.html: my jid, then my status, which lists my other clients (data file: PC and iOS)
        String me = ask(web, "JmGetMyJid", "[]").getJSONObject("content").getString("value");
        assertEquals("alice@im.local", me);
        com.alibaba.fastjson.JSONObject status = ask(web, "JmGetState", "[\"" + me + "\"]").getJSONObject("content");
        assertEquals("[1, 1, 1, 0]", java.util.Arrays.asList(status.getIntValue("windowsStatus"), status.getIntValue("androidStatus"),
                status.getIntValue("iOSStatus"), status.getIntValue("macStatus")).toString());
        // Log out on the PC row (client 1): its session ends on the server
        ask(web, "JmLogoutClient", "[\"1\"]");
        status = ask(web, "JmGetState", "[\"" + me + "\"]").getJSONObject("content");
        assertEquals(0, status.getIntValue("windowsStatus"));
        assertEquals(1, status.getIntValue("iOSStatus"));
    }

    @Test
    public void profileCallDialsTheSipAccount() throws Exception {
        PeopleApp.login("alice", "alice123");
        Intent card = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("user_id", "bob@im.local");
        NameCardActivity screen = Robolectric.buildActivity(NameCardActivity.class, card).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        com.alibaba.fastjson.JSONObject vcard = ask(web, "JmGetFullVCard", "[\"bob@im.local\", \"false\"]").getJSONObject("content");
        // profile.html's Call: number, attribute, tenement, show mode, user, avatar, name
        ask(web, "GzbMakeCall", com.alibaba.fastjson.JSON.toJSONString(java.util.Arrays.asList(vcard.getString("sipAccount"), "sipAccount",
                vcard.getJSONArray("tenementList").getJSONObject(0).getString("tid"), "show", "bob@im.local", "", vcard.getString("name"))));
        Intent call = Shadows.shadowOf(screen).getNextStartedActivity();
        com.jm.voiptoolkit.entity.CallNumber number = call.getParcelableExtra("CALL_NUMBER");
        assertEquals("8002 sipAccount Bob Li", number.getCallNumber() + " " + number.getNumberAttrId() + " " + number.getUserName());
    }

    @Test
    public void redPacketPaymentAnswersUnpaid() throws Exception {
        PeopleApp.login("alice", "alice123");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        // the phone has the payment app, whose SDK answers unpaid
        android.content.pm.PackageInfo alipay = new android.content.pm.PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Intent send = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jm.gzb.chatting.ui.activity.SendRedPacketActivity.class)
                .putExtra("url", "file:///android_asset/dist/redPackage.html?session=bob@im.local&sessionType=user#/send");
        android.app.Activity screen = Robolectric.buildActivity(com.jm.gzb.chatting.ui.activity.SendRedPacketActivity.class, send).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        com.alibaba.fastjson.JSONObject answer = ask(web, "GzbSendAliPay", "[\"session=bob@im.local&sessionType=user&amount=8&count=1\"]");
        assertEquals("unpaid", answer.getJSONObject("error").getString("message"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void receivedRedPacketOpensItsDetail() throws Exception {
        PeopleApp.login("carol", "carol123");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ChattingActivity.startActivity(main, "dave@im.local");
        ChattingActivity chat = PeopleApp.follow(main, ChattingActivity.class);
        PeopleApp.settle();
        // Dave's red packet (data file) in the chat; a tap opens it
        View list = chat.findViewById(R.id.rv_chatting);
        PeopleApp.layOut(list);
        PeopleApp.tapText(list, "Happy new year!");
        android.app.Activity open = PeopleApp.follow(chat, com.jm.gzb.chatting.ui.activity.OpenRedPacketActivity.class);
        WebView web = open.findViewById(R.id.web_view);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), Shadows.shadowOf(web).getLastLoadedUrl().contains("senderId=dave@im.local&redPacketId=rp-1&description=Happy%20new%20year!"));
        // the page's Open goes on to the red packet's details
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "GzbOpenPage",
                "{\"data\":[\"{\\\"route\\\":\\\"recv\\\",\\\"params\\\":\\\"redPacketId=rp-1&senderId=dave%40im.local\\\",\\\"closeCurrent\\\":true}\"]}");
        PeopleApp.settle();
        android.app.Activity detail = PeopleApp.follow(open, com.jm.gzb.chatting.ui.activity.RedPacketSuccessActivity.class);
        String url = Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/dist/redPackage.html?redPacketId=rp-1&senderId=dave%40im.local&") && url.endsWith("#/recv"));
        assertTrue(open.isFinishing());
    }

    @Test
    public void redPacketRowShowsOnlyWhenTheServerEnablesIt() {
        PeopleApp.login("alice", "alice123");
        com.alibaba.fastjson.JSONObject config = standin.jmtoolkit.NativeCore.server().data.getJSONObject("generalConfig");
        config.put("redPacket.enabled", "false");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        PeopleApp.settle();
        android.view.ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        bar.getChildAt(3).performClick();
        PeopleApp.settle();
        View me = ((androidx.fragment.app.FragmentStatePagerAdapter) ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main))
                .getAdapter()).getItem(3).getView();
        assertTrue(PeopleApp.texts(me).toString(), !PeopleApp.texts(me).contains("Red packet"));
        // the administrator turns red packets on; the Me tab shows the row when next selected
        config.put("redPacket.enabled", "true");
        bar.getChildAt(0).performClick();
        bar.getChildAt(3).performClick();
        PeopleApp.settle();
        PeopleApp.tapText(me, "Red packet");
        PeopleApp.follow(main, com.jm.gzb.chatting.ui.activity.RedPacketManagerActivity.class);
    }
}
