package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E1 the contacts tab, E2 the organisation tree (first step). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ContactsTabTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    static MainActivity contacts() {
        MainActivity main = PeopleApp.main().get();
        ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        bar.getChildAt(1).performClick();
        PeopleApp.settle();
        return main;
    }

    @Test
    public void categoryBarFollowsServerItems() {
        MainActivity main = contacts();
        ViewGroup sw = main.findViewById(R.id.lLswitch);
        // five visible items: three own tabs and a "more" tab for the other two
        assertEquals("[Organization, My Chat Rooms, User Groups, " + main.getString(R.string.share_more) + "]",
                PeopleApp.texts(sw).toString());
    }

    @Test
    public void orgPageShowsTheCompanyTree() {
        MainActivity main = contacts();
        androidx.recyclerview.widget.RecyclerView tree =
                main.findViewById(R.id.flDepartment).findViewById(R.id.rv);
        PeopleApp.layOut(tree);
        // the server's top department of tenement t1 heads the tree
        assertEquals("[Northwind Trading Co.]", PeopleApp.texts(tree).toString());
    }
}
