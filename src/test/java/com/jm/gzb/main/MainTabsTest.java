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

/** B1: the main screen builds its bottom tabs from the server's tab configuration. */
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
        // the server lists six tabs; "xnews" is for PC only
        assertEquals(5, bar.getChildCount());
        assertEquals("[Messages, Contacts, Apps, Me, Calls]", PeopleApp.texts(bar).toString());
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof MessageFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1) instanceof MixedContactsFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof AppFragment);
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(3) instanceof MeFragment);

        // tapping a tab opens its page
        bar.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
