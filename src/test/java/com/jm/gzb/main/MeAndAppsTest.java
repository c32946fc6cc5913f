package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.settings.ui.activity.MyFileManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;

import java.util.List;

/** The app centre tab, the me tab and my files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class MeAndAppsTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    private static MainActivity openTab(int index) {
        MainActivity main = PeopleApp.main().get();
        ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        bar.getChildAt(index).performClick();
        PeopleApp.settle();
        return main;
    }

    @Test
    public void appCentreListsTheServersAndroidApps() {
        MainActivity main = openTab(2);
        RecyclerView apps = main.findViewById(R.id.rv_apps);
        PeopleApp.layOut(apps);
        List<String> texts = PeopleApp.texts(apps);
        // "Leave" is published for other clients only
        assertTrue(texts.toString(), texts.contains("Expenses") && !texts.contains("Leave"));
    }

    @Test
    public void meTabOpensMyFiles() {
        MainActivity main = openTab(3);
        main.findViewById(R.id.rl_my_file).performClick();
        MyFileManagerActivity files = PeopleApp.follow(main, MyFileManagerActivity.class);
        assertTrue(files.getSupportFragmentManager().findFragmentByTag("my_file_manager").isAdded());
        // the first screen shows the received files only
        View page = files.getSupportFragmentManager().findFragmentByTag("my_file_manager").getView();
        assertEquals(View.GONE, page.findViewById(R.id.rv_sent_files).getVisibility());
    }
}
