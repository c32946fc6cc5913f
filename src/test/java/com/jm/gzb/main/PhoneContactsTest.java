package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.contact.ui.activity.ApplySyncLocalContactsActivity;
import com.jm.gzb.contact.ui.activity.MoreContactDetailActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.fragment.MoreContactsFragment;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * E8 phone contacts: the phone book's numbers under contacts > more; tapping one offers to call it;
 * the administrator's ask for the phone book, agreed, uploads it to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class PhoneContactsTest {

    /** The phone's contacts provider with two entries (one number written with a country code). */
    public static class PhoneBook extends com.jm.gzb.Phone.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[][] rows = {{"Erin Zhou", "+86 139-0000 0005", 0L, 5L}, {"Frank Ma", "13900000006", 0L, 6L}};
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    values[i] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(col) ? row[0]
                            : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(col) ? row[1]
                            : ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(col) ? row[3] : row[2];
                }
                c.addRow(values);
            }
            return c;
        }
    }

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    @Test
    public void phoneBookNumbersListAndOfferACall() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        MainActivity main = ContactsTabTest.contacts();
        PeopleApp.tapText(ContactsTabTest.page(main, main.getString(R.string.share_more), MoreContactsFragment.class), "Phone Contacts");
        MoreContactDetailActivity more = PeopleApp.follow(main, MoreContactDetailActivity.class);
        View list = more.findViewById(R.id.rv);
        // the book is read off the main thread
        for (int i = 0; i < 50 && !PeopleApp.texts(list).contains("Frank Ma"); i++) {
            Thread.sleep(100);
            PeopleApp.settle();
        }
        // sorted by name, grouped under their first letter; the country code is cut from the number
        assertEquals("[e, Erin Zhou, 13900000005, f, Frank Ma, 13900000006]", PeopleApp.texts(list).toString());
        PeopleApp.tapText(list, "Erin Zhou");
        View ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("[" + more.getString(R.string.call_details_should_make_call) + ", 13900000005, "
                + more.getString(R.string.no) + ", " + more.getString(R.string.yes) + "]", PeopleApp.texts(ask).toString());
        PeopleApp.tapText(ask, more.getString(R.string.yes));
        Intent call = ContactsTabTest.lastStarted(more);
        assertEquals(com.jm.gzb.call.ui.activity.CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13900000005", ((com.jm.voiptoolkit.entity.CallNumber) call.getParcelableExtra("CALL_NUMBER")).getCallNumber());
    }

    @Test
    public void administratorAsksForThePhoneBookAndGetsItWhenAgreed() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PeopleApp.main();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        standin.jmtoolkit.AdminCore.askPhoneBook();
        PeopleApp.settle();
        Intent ask = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplySyncLocalContactsActivity.class.getName(), ask.getComponent().getClassName());
        ApplySyncLocalContactsActivity screen = Robolectric.buildActivity(ApplySyncLocalContactsActivity.class, ask).setup().get();
        PeopleApp.tapText(screen.findViewById(R.id.btnSync).getRootView(), "Sync address book");
        com.alibaba.fastjson.JSONObject book = standin.jmtoolkit.NativeCore.server().data.getJSONObject("phoneBooks").getJSONObject("alice@im.local");
        // the phone's two numbers, as the server keeps them
        assertEquals("Erin Zhou", book.getJSONArray("items").getJSONObject(0).getString("name"));
        assertEquals("[\"13900000006\"]", book.getJSONArray("items").getJSONObject(1).getString("numbers"));
        assertEquals(true, screen.isFinishing());
    }
}
