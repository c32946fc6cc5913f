package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.fragment.AppFragment;
import com.jm.gzb.main.ui.fragment.MeFragment;
import com.jm.gzb.main.ui.fragment.MessageFragment;
import com.jm.gzb.main.ui.fragment.MixedContactsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;

/** The main screen builds its bottom tabs from the server's tab configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class MainTabsTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    @Test
    public void tabsFollowServerConfigAndSkipOtherPlatforms() {
        MainActivity main = PeopleApp.main().get();
        ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        // the server lists six tabs; "call" is for PC only
        assertEquals(5, bar.getChildCount());
        assertEquals("[Messages, Contacts, Apps, Me, News]", PeopleApp.texts(bar).toString());
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof MessageFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1) instanceof MixedContactsFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof AppFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(3) instanceof MeFragment);

        // tapping the web tab opens its page
        bar.getChildAt(4).performClick();
        PeopleApp.settle();
        assertEquals(4, pager.getCurrentItem());
        androidx.fragment.app.Fragment news = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(4);
        assertTrue(news instanceof com.jm.gzb.main.ui.fragment.GzbMainWebFragment);
        android.webkit.WebView web = news.getView().findViewById(R.id.webview);
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(),
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/news"));
    }

    @Test
    public void tabsPublishedByServerReplaceTheShownOnes() {
        MainActivity main = PeopleApp.main().get();
        com.alibaba.fastjson.JSONObject before = serverTabs();
        try {
            // the administrator makes Calls a phone tab in place of the news page (a new config version; five at most)
            com.alibaba.fastjson.JSONObject tabs = com.alibaba.fastjson.JSON.parseObject(before.toJSONString());
            tabs.put("version", "2");
            for (Object o : tabs.getJSONArray("items")) {
                com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) o;
                item.put("available", "xnews".equals(item.getString("id")) ? "pc" : "android,ios,pc");
            }
            standin.jmtoolkit.PeopleCore.publishMainTabs(tabs);
            PeopleApp.settle();

            ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
            assertEquals("[Messages, Contacts, Apps, Me, Calls]", PeopleApp.texts(bar).toString());
        } finally {
            standin.jmtoolkit.PeopleCore.publishMainTabs(before);
        }
    }

    @Test
    public void tabsPublishedAfterAFailedLoadStillReplaceTheShownOnes() {
        String key = "PrivacyManager.JNIgetMainTabsConfig";
        standin.jmtoolkit.NativeCore.Handler tabsHandler = standin.jmtoolkit.NativeCore.handler(key);
        com.alibaba.fastjson.JSONObject before = serverTabs();
        try {
            // the core cannot give the tabs while the main screen opens
            standin.jmtoolkit.NativeCore.on(key, c -> c.fail(com.jm.toolkit.JMErrorCode.NETWORK_ERR, "no answer"));
            MainActivity main = PeopleApp.main().get();
            standin.jmtoolkit.NativeCore.on(key, tabsHandler);
            standin.jmtoolkit.PeopleCore.publishMainTabs(before);
            PeopleApp.settle();
            assertEquals("[Messages, Contacts, Apps, Me, News]", PeopleApp.texts(main.findViewById(R.id.ll_navigator_bar)).toString());
        } finally {
            standin.jmtoolkit.NativeCore.on(key, tabsHandler);
        }
    }

    private static com.alibaba.fastjson.JSONObject serverTabs() {
        try {
            java.lang.reflect.Method data = standin.jmtoolkit.PeopleCore.class.getDeclaredMethod("data");
            data.setAccessible(true);
            return ((com.alibaba.fastjson.JSONObject) data.invoke(null)).getJSONObject("mainTabConfig");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
