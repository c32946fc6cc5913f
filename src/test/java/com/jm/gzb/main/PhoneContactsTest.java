package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.jm.gzb.R;
import com.jm.gzb.contact.ui.activity.ApplySyncLocalContactsActivity;
import com.jm.gzb.contact.ui.activity.MoreContactDetailActivity;
import com.jm.gzb.contact.ui.activity.namecard.LocalNameCardActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.fragment.MoreContactsFragment;
import com.jm.gzb.search.ui.activity.SearchPagerActivity;
import com.jm.gzb.select.ui.CreateChatConfirmActivity;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.select.ui.TabSelectActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone contacts: the phone book's numbers under contacts > more; tapping one offers to call it;
 * the main and the pickers' searches find its contacts (and a picker's, the user groups); the
 * administrator's ask for the phone book, agreed, uploads it to the server.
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

    /** A phone book with one Hong Kong number, written with its three-digit country code. */
    public static class HongKongBook extends com.jm.gzb.Phone.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Gina Ho", "+852 2345 6789", 0L, 7L});
            return c;
        }
    }

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    /** Contacts > more > Phone Contacts, once it lists the phone book (and has handed it to the core). */
    private static MoreContactDetailActivity phoneContacts(MainActivity main) throws InterruptedException {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PeopleApp.tapText(ContactsTabTest.page(main, main.getString(R.string.share_more), MoreContactsFragment.class), "Phone Contacts");
        MoreContactDetailActivity more = PeopleApp.follow(main, MoreContactDetailActivity.class);
        // the book is read off the main thread
        for (int i = 0; i < 50 && !PeopleApp.texts(more.findViewById(R.id.rv)).contains("Frank Ma"); i++) {
            Thread.sleep(100);
            PeopleApp.settle();
        }
        return more;
    }

    /** Types the key into the picker's search box and, past the box's 700 ms pause, gives the search's list. */
    private static View pickerSearch(TabSelectActivity picker, String key) throws InterruptedException {
        picker.findViewById(R.id.editSearch).requestFocus();
        ((EditText) picker.findViewById(R.id.editSearch)).setText(key);
        Thread.sleep(1000);
        PeopleApp.settle();
        return picker.findViewById(R.id.frameLayout).findViewById(R.id.rv);
    }

    @Test
    public void phoneBookNumbersListAndOfferACall() throws Exception {
        MoreContactDetailActivity more = phoneContacts(ContactsTabTest.contacts());
        View list = more.findViewById(R.id.rv);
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

    /** Only the mainland's +86 is cut from a number; another country's keeps all its digits. */
    @Test
    public void anotherCountrysNumberKeepsItsDigits() {
        Robolectric.setupContentProvider(HongKongBook.class, ContactsContract.AUTHORITY);
        assertEquals("[+85223456789]", com.jm.gzb.utils.AndroidContactUtils.getAndroidContact(RuntimeEnvironment.getApplication())
                .get(0).getNumbers().toString());
    }

    /** A local card's number, held down, is called from its menu's Make a call. */
    @Test
    public void localCardCallsTheNumberFromItsMenu() {
        MainActivity main = PeopleApp.main().get();
        com.jm.toolkit.manager.localcontacts.entity.LocalContact erin = new com.jm.toolkit.manager.localcontacts.entity.LocalContact();
        erin.setName("Erin Zhou");
        erin.setNumbers(java.util.Collections.singletonList("13900000005"));
        LocalNameCardActivity.startActivity(main, erin);
        LocalNameCardActivity card = PeopleApp.follow(main, LocalNameCardActivity.class);
        card.findViewById(R.id.phonenum_text).performLongClick();
        PeopleApp.tapText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Make a call");
        Intent call = ContactsTabTest.lastStarted(card);
        assertEquals("tel:13900000005", call == null ? null : call.getDataString());
    }

    /** A number menu shown again on another number reads that number back. */
    @Test
    public void numberMenuShownAgainReadsTheNumberItIsOpenedOn() {
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout numbers = new android.widget.LinearLayout(card);
        android.widget.TextView erin = new android.widget.TextView(card);
        android.widget.TextView frank = new android.widget.TextView(card);
        erin.setText("13900000005");
        frank.setText("13900000006");
        numbers.addView(erin);
        numbers.addView(frank);
        card.setContentView(numbers);
        com.jm.gzb.ui.dialog.action.QuickAction menu = new com.jm.gzb.ui.dialog.action.QuickAction(card, 0);
        menu.addActionItem(new com.jm.gzb.ui.dialog.action.ActionItem(1, "Copy", null));
        final String[] read = {null};
        menu.setOnActionItemClickListener((source, pos, actionId) -> read[0] = ((android.widget.TextView) source.getParentView()).getText().toString());
        menu.show(erin);
        menu.dismiss();
        menu.show(frank);
        PeopleApp.tapText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Copy");
        assertEquals("13900000006", read[0]);
    }

    /** A local card's presenter finds a phone contact the core holds by its id. */
    @Test
    public void localCardPresenterFindsAContactById() throws Exception {
        phoneContacts(ContactsTabTest.contacts());
        final String[] found = {null};
        new com.jm.gzb.contact.presenter.LocalNameCardPresenter(new com.jm.gzb.contact.ui.ILocalNameCardView() {
            @Override
            public void getLocalContactSuccess(com.jm.toolkit.manager.localcontacts.entity.LocalContact localContact) {
                found[0] = localContact.getName();
            }

            @Override
            public void getLocalContactsError() {
                found[0] = "error";
            }

            @Override
            public android.content.Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        }).getLocalContactById("13900000006@localcontact");
        PeopleApp.settle();
        assertEquals("Frank Ma", found[0]);
    }

    @Test
    public void searchesFindPhoneContactsAndUserGroups() throws Exception {
        MainActivity main = ContactsTabTest.contacts();
        phoneContacts(main);
        // the main search: a phone contact by number, offered for a call
        main.findViewById(R.id.btn_search).performClick();
        SearchPagerActivity search = PeopleApp.follow(main, SearchPagerActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("0006");
        PeopleApp.settle();
        PeopleApp.tapText(search.findViewById(R.id.vp_container), "Frank Ma");
        assertTrue(PeopleApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900000006"));
        // a conference's phone book picker: a phone contact by name, whose avatar opens its local card
        SelectUtils.showCreateMeeting(main, null);
        MeetingConfirmActivity meeting = PeopleApp.follow(main, MeetingConfirmActivity.class);
        PeopleApp.tapText(meeting.findViewById(R.id.lLswitch), "Join by phone");
        meeting.findViewById(R.id.imgCallBook).performClick();
        TabSelectActivity book = PeopleApp.follow(meeting, TabSelectActivity.class);
        View found = pickerSearch(book, "erin");
        assertEquals("[Erin Zhou, 13900000005]", PeopleApp.texts(found).toString());
        found.findViewById(R.id.imgAvatar).performClick();
        LocalNameCardActivity card = PeopleApp.follow(book, LocalNameCardActivity.class);
        PeopleApp.settle();
        assertEquals("[Erin Zhou, 13900000005, Call]", PeopleApp.texts(card.getWindow().getDecorView()).subList(0, 3).toString());
        // a long press on its number offers a call and a text message
        card.findViewById(R.id.phonenum_text).performLongClick();
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[Make a call, Messages, Copy]", PeopleApp.texts(menu).toString());
        // the group chat's picker: a user group by name
        SelectUtils.showForCreateChatRoom(main, "", null);
        CreateChatConfirmActivity confirm = PeopleApp.follow(main, CreateChatConfirmActivity.class);
        assertEquals("[Support Rota]", PeopleApp.texts(pickerSearch(PeopleApp.follow(confirm, TabSelectActivity.class), "rota")).toString());
    }

    /** The main search's rooms on a phone's screen: once their pictures are in, every room found is on the screen. */
    @Test
    @Config(qualifiers = "w392dp-h850dp")
    public void mainSearchShowsEveryRoomFoundOnThePhonesScreen() throws Exception {
        MainActivity main = PeopleApp.main().get();
        for (String who : new String[]{"bob", "carol", "dave"}) {
            com.jm.toolkit.JMToolkit.instance().getChatRoomManager().createChatRoom("", "", "t1",
                    java.util.Collections.singletonList(who + "@im.local"), null);
        }
        PeopleApp.settle();
        main.findViewById(R.id.btn_search).performClick();
        SearchPagerActivity search = PeopleApp.follow(main, SearchPagerActivity.class);
        // only the rooms' names (named after their members) hold a comma: the pager moves to the rooms' tab
        ((EditText) search.findViewById(R.id.search_edit)).setText("chen,");
        View screen = search.getWindow().getDecorView();
        android.util.DisplayMetrics dm = search.getResources().getDisplayMetrics();
        // the rooms' pictures load off the main thread
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            PeopleApp.settle();
        }
        screen.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, dm.widthPixels, dm.heightPixels);
        for (String room : new String[]{"Alice Chen, Bob Li", "Alice Chen, Carol Zhang", "Alice Chen, Dave Wu"}) {
            View row = PlusMenuTest.find(screen, room);
            assertTrue(room + " laid out", row != null && row.isShown());
            View list = row;
            while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
                list = (View) list.getParent();
            }
            android.graphics.Rect r = new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight());
            ((android.view.ViewGroup) list).offsetDescendantRectToMyCoords(row, r);
            assertTrue(room + " at " + r + " in the list's " + list.getHeight(), r.top >= 0 && r.bottom <= list.getHeight());
        }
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
