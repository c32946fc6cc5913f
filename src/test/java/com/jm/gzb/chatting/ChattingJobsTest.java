package com.jm.gzb.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.view.GzbChatInputMenu;
import com.jm.gzb.chatting.ui.view.GzbChatPrimaryMenu;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;

import java.util.List;

import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.GzbEmojiconMenu;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import android.widget.GridView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.jmtoolkit.MessageCore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The chat screen's jobs, from opening a chat as the conversation list does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ChattingJobsTest extends ChatTestBase {
    /** A user that only the search tests hear from (other cases count their peers' messages). */
    private static final String ERIN = "erin@im.local";

    private ChattingActivity openChat(String session) {
        ChattingActivity.startActivity(start, session);
        return open(ChattingActivity.class, lastStarted(ChattingActivity.class));
    }

    private void sendText(ChattingActivity chat, String text) {
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        EditText input = menu.getInputEditText();
        input.setText(text);
        Button send = ((GzbChatPrimaryMenu) menu.getPrimaryMenu()).getSendButton();
        send.performClick();
        idle();
    }

    /** The chat screen's presenter (what its menus and buttons call). */
    private static ChattingPresenter presenter(ChattingActivity chat) {
        try {
            Object fragment = chat.getSupportFragmentManager().findFragmentByTag("chatting");
            java.lang.reflect.Field f = fragment.getClass().getDeclaredField("mChattingPresenter");
            f.setAccessible(true);
            return (ChattingPresenter) f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A file of the given bytes in the phone's shared storage. */
    private static java.io.File phoneFile(String name, byte[] bytes) throws java.io.IOException {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    private static String text(MessageWrapper w) {
        return ((TextMessage) w.getMessage()).getContent();
    }

    private static Conversation conversation(String session) {
        final Conversation[] conv = new Conversation[1];
        JMToolkit.instance().getConversationManager().getConversation(session, new IJMCallback<Conversation, JMResult>() {
            @Override
            public void onSuccess(Conversation result) {
                conv[0] = result;
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        idle();
        return conv[0];
    }

    @Test
    public void openChatAndSendText_showsInChatAndConversationList() {
        ChattingActivity chat = openChat(BOB);
        sendText(chat, "hello bob");

        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        assertTrue(containsText(list, "hello bob"));
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        assertEquals("", menu.getInputEditText().getText().toString());

        assertEquals("hello bob", conversation(BOB).getSubtitle());
        // a long press on the text gives the message's menu
        assertTrue(heldDownShowsTheMenu(list, "hello bob"));
    }

    @Test
    public void readState_sentTextTurnsReadWhenThePeerReadsIt() {
        ChattingActivity chat = openChat(CAROL);
        sendText(chat, "quote attached");
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(containsText(list, "Not read yet"));

        assertEquals(1, MessageCore.read("carol"));
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(containsText(list, "quote attached"));
        assertFalse(containsText(list, "Not read yet"));
    }

    /** Holds the row part showing text down (its nearest long-press holder); true if the message menu shows. */
    private static boolean heldDownShowsTheMenu(android.view.View root, String text) {
        android.view.View v = findText(root, text);
        while (v != null && !v.isLongClickable() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        if (v == null || !v.performLongClick()) {
            return false;
        }
        idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return menu != null && menu.isShowing() && texts(menu.getWindow().getDecorView()).contains("Forward");
    }

    @Test
    public void stickers_emojiFromThePanelGoesIntoTheInputBox() {
        ChattingActivity chat = openChat(BOB);
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        GzbEmojiconMenu emojis = (GzbEmojiconMenu) menu.getEmojiconMenu();
        emojis.setVisibility(android.view.View.VISIBLE);
        emojis.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 1080, 800);
        GridView grid = findFirst(emojis, GridView.class);
        grid.performItemClick(null, 0, 0);
        assertEquals("/棒", menu.getInputEditText().getText().toString());
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        assertEquals("", menu.getInputEditText().getText().toString());
    }

    /** A sent picture collected as a sticker is in My stickers; ticked and deleted, it is gone. */
    @Test
    public void stickers_collectedPictureIsManagedInMyStickers() throws Exception {
        ChattingActivity chat = openChat(DAVE);
        java.io.File photo = picture("sticker.png", 0xFF993366);
        presenter(chat).sendImageMessage(photo.getAbsolutePath(), photo.getName(), photo.length(), 40, 30, false);
        await(() -> last(chat) != null && last(chat).getMessage() instanceof com.jm.toolkit.manager.message.entity.ImageMessage);
        presenter(chat).collectEmoticon(((com.jm.toolkit.manager.message.entity.ImageMessage) last(chat).getMessage()).getImageId());
        idle();
        assertEquals(chat.getString(R.string.stickers_adds), ShadowToast.getTextOfLatestToast());

        // the panel's My stickers page holds the picture and, last, the manage tile
        android.view.View panel = ((GzbChatInputMenu) chat.findViewById(R.id.input_menu)).getEmojiconMenu();
        ViewPager pages = findFirst(panel, ViewPager.class);
        GridView[] stickers = new GridView[1];
        await(() -> {
            // the panel is built again once the server's collection is read
            stickers[0] = (GridView) pages.getAdapter().instantiateItem(pages, 1);
            pages.removeView(stickers[0]);
            return stickers[0].getAdapter().getCount() == 2;
        });
        stickers[0].performItemClick(null, 1, 1);
        com.jm.gzb.chatting.ui.activity.CollectionEmoticonManagerActivity mine =
                open(com.jm.gzb.chatting.ui.activity.CollectionEmoticonManagerActivity.class, startedByApp());
        android.widget.TextView title = mine.findViewById(R.id.textLeftSubAction);
        assertEquals("My stickers(1)", title.getText().toString());

        RecyclerView list = laidOut(mine.findViewById(R.id.rv_collection_emoticons));
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        mine.findViewById(R.id.rl_delete).performClick();
        idle();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("My stickers(0)", title.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T findFirst(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = findFirst(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void messageActions_quoteRecallDelete() {
        ChattingActivity chat = openChat(CAROL);
        ChattingPresenter p = presenter(chat);
        sendText(chat, "first");
        // other test classes may have left carol's chat with history: the new messages are last
        int before = p.getMessageWrappers().size() - 1;
        BaseMessage first = p.getMessageWrappers().get(before).getMessage();

        p.setReferenceMessage(first);
        sendText(chat, "second");
        MessageWrapper second = p.getMessageWrappers().get(before + 1);
        assertEquals(first.getId(), second.getMessage().getRefMessageId());
        assertEquals(first.getId(), second.getReferenceMessage().getId());
        assertNull(p.getReferenceMessage());

        p.recallMessage(first);
        idle();
        assertTrue(p.getWrapperMap().get(first.getId()).getMessage().isCanceled());

        p.deleteMessages(second.getMessage().getId());
        idle();
        assertEquals(before + 1, p.getMessageWrappers().size());
        assertFalse(p.getWrapperMap().containsKey(second.getMessage().getId()));
    }

    @Test
    public void messageActions_quotedReplyHoldingAnEmailAddressIsSent() {
        ChattingActivity chat = openChat(CAROL);
        ChattingPresenter p = presenter(chat);
        sendText(chat, "where shall I send the slides?");
        BaseMessage asked = last(chat).getMessage();

        p.setReferenceMessage(asked);
        sendText(chat, "mail them to bob@example.com");
        MessageWrapper reply = last(chat);
        assertEquals("mail them to bob@example.com", text(reply));
        assertEquals(asked.getId(), reply.getMessage().getRefMessageId());
    }

    @Test
    public void rule_messageListIsInTimeOrder_sentAndReceived() {
        ChattingActivity chat = openChat(DAVE);
        ChattingPresenter p = presenter(chat);
        sendText(chat, "a");
        MessageCore.deliver(DAVE, ALICE, 1, "{\"content\":\"b from bob\"}");
        idle();
        sendText(chat, "c");
        List<MessageWrapper> list = p.getMessageWrappers();
        assertEquals(3, list.size());
        assertEquals("a", text(list.get(0)));
        assertEquals("b from bob", text(list.get(1)));
        assertEquals("c", text(list.get(2)));
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).compareTo(list.get(i)) <= 0);
        }

        // reopened, the stored history comes back in the same order
        ChattingActivity again = openChat(DAVE);
        List<MessageWrapper> loaded = presenter(again).getMessageWrappers();
        assertEquals(3, loaded.size());
        assertEquals("a", text(loaded.get(0)));
        assertEquals("c", text(loaded.get(2)));
    }

    @Test
    public void rule_recall_onlyOwnSentMessages() {
        ChattingActivity chat = openChat(BOB);
        ChattingPresenter p = presenter(chat);
        MessageCore.deliver(BOB, ALICE, 1, "{\"content\":\"from bob\"}");
        idle();
        List<MessageWrapper> list = p.getMessageWrappers();
        BaseMessage bobs = list.get(list.size() - 1).getMessage();
        p.recallMessage(bobs);
        idle();
        assertFalse(p.getWrapperMap().get(bobs.getId()).getMessage().isCanceled());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        sendText(chat, "mine");
        BaseMessage mine = list.get(list.size() - 1).getMessage();
        mine.setState(2);
        ShadowToast.reset();
        p.recallMessage(mine);
        idle();
        assertEquals(chat.getString(R.string.recall_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(p.getWrapperMap().get(mine.getId()).getMessage().isCanceled());
    }

    @Test
    public void rule_draft_keptWhenLeavingAndShownWhenBack() {
        sendText(openChat(BOB), "hi");  // the conversation the user comes back to
        ChattingActivity.startActivity(start, BOB);
        ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, lastStarted(ChattingActivity.class)).setup();
        idle();
        GzbChatInputMenu menu = c.get().findViewById(R.id.input_menu);
        menu.getInputEditText().setText("half written");
        c.pause().stop().destroy();
        idle();
        assertEquals("half written", conversation(BOB).getDraft());

        ChattingActivity again = openChat(BOB);
        GzbChatInputMenu menuAgain = again.findViewById(R.id.input_menu);
        assertEquals("half written", menuAgain.getInputEditText().getText().toString());
    }

    @Test
    public void chatSettings_openFromTheToolbarWithThePeer() {
        ChattingActivity chat = openChat(BOB);
        presenter(chat).handleActionSetting();
        Intent settings = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(com.jm.gzb.chatting.ui.activity.ChattingSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getExtras().toString().contains(BOB));
    }

    /** Taps the chat "+" panel's item with the given name, as a user does. */
    private static void tapExtItem(ChattingActivity chat, String name) {
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        android.view.View ext = menu.getExtendMenu();
        ext.setVisibility(android.view.View.VISIBLE);
        ext.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        ext.layout(0, 0, 1080, 800);
        List<GridView> grids = new java.util.ArrayList<>();
        collectGrids(ext, grids);
        for (GridView g : grids) {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                Object item = g.getAdapter().getItem(i);
                if (name.equals(String.valueOf(((com.jm.gzb.chatting.ui.view.GzbExtMenuPagerView.BaseChatMenuExtItemModel) item).getName()))) {
                    g.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static void collectGrids(android.view.View v, List<GridView> out) {
        if (v instanceof GridView) {
            out.add((GridView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectGrids(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Returns what the screen started for a result to the chat, as the system would. */
    private static void answer(ChattingActivity chat, Intent started, android.app.Activity picked) {
        org.robolectric.shadows.ShadowActivity sp = org.robolectric.Shadows.shadowOf(picked);
        org.robolectric.Shadows.shadowOf(chat).receiveResult(started, sp.getResultCode(), sp.getResultIntent());
        idle();
    }

    private static MessageWrapper last(ChattingActivity chat) {
        List<MessageWrapper> list = presenter(chat).getMessageWrappers();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void files_pickAFileFromThePlusPanelAndSendIt() throws Exception {
        java.io.File doc = phoneFile("report.txt", "quarterly numbers".getBytes());
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.files));
        Intent pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(com.jm.gzb.chatting.ui.activity.FileSelectActivity.class.getName(), pick.getComponent().getClassName());

        com.jm.gzb.chatting.ui.activity.FileSelectActivity files = open(com.jm.gzb.chatting.ui.activity.FileSelectActivity.class, pick);
        android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        int at = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((com.jm.gzb.chatting.ui.model.FileListItem) lv.getAdapter().getItem(i)).getPath().equals(doc.getAbsolutePath())) {
                at = i;
            }
        }
        lv.performItemClick(null, at, at);
        answer(chat, pick, files);

        com.jm.toolkit.manager.message.entity.FileMessage sent = (com.jm.toolkit.manager.message.entity.FileMessage) last(chat).getMessage();
        assertEquals("report.txt", sent.getName());
        assertEquals(doc.length(), sent.getSize());
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(containsText(list, "report.txt"));
        assertTrue(heldDownShowsTheMenu(list, "report.txt"));
    }

    @Test
    public void files_aFileFromAnotherUserDownloadsWithItsProgressThenOpens() throws Exception {
        com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity download = receiveAndTapFile("minutes.csv", 40000);
        java.io.File copy = new java.io.File(com.jm.gzb.system.AppDirectory.getFileDirectory(), "minutes.csv");
        assertEquals(40000, copy.length());
        String size = com.jm.gzb.utils.FileUtils.convertSize(40000);
        assertEquals(size + "/" + size, ((android.widget.TextView) download.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(download.getString(R.string.look_over), ((Button) download.findViewById(R.id.btn_file_operation)).getText().toString());
        Intent opened = startedBy(download);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("/minutes.csv"));
    }

    @Test
    public void files_aReceivedDocumentOpensInTheReaderByName() throws Exception {
        com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity reader = receiveAndTapFile("agenda.docx", 300);
        assertTrue(texts(reader.findViewById(R.id.fl_container)).toString(),
                texts(reader.findViewById(R.id.fl_container)).contains("agenda.docx"));
    }

    /** Bob sends Alice a file of that name and size; she taps it in their chat. */
    private com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity receiveAndTapFile(String name, int size) throws Exception {
        java.io.File theirs = java.io.File.createTempFile("theirs", name);
        java.nio.file.Files.write(theirs.toPath(), new byte[size]);
        ChattingActivity chat = openChat(BOB);
        MessageCore.deliver(BOB, ALICE, 6, "{\"name\":\"" + name + "\",\"size\":" + size + ",\"path\":\"" + theirs.getAbsolutePath() + "\"}");
        idle();
        tapText(laidOut(chat.findViewById(R.id.rv_chatting)), name);
        return open(com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity.class, startedBy(chat));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void searchChatHistory_fromTheChatSearchBarToTheHit() {
        ChattingActivity chat = openChat(BOB);
        sendText(chat, "meeting at noon");
        sendText(chat, "lunch later");
        MessageCore.deliver(BOB, ALICE, 1, "{\"content\":\"the meeting moved\"}");
        MessageCore.deliver(ERIN, ALICE, 1, "{\"content\":\"meeting with erin\"}");
        idle();
        chat.findViewById(R.id.tv_search).performClick();
        idle();
        Intent search = startedByApp();
        assertEquals(com.jm.gzb.search.ui.activity.SearchMessageActivity.class.getName(), search.getComponent().getClassName());

        com.jm.gzb.search.ui.activity.SearchMessageActivity screen = open(com.jm.gzb.search.ui.activity.SearchMessageActivity.class, search);
        ((EditText) screen.findViewById(R.id.search_edit)).setText("meeting");
        idle();
        RecyclerView hits = laidOut(screen.findViewById(android.R.id.list));
        assertEquals(2, hits.getAdapter().getItemCount());
        assertTrue(containsText(hits, "meeting at noon"));
        assertTrue(containsText(hits, "the meeting moved"));
        assertFalse(containsText(hits, "erin"));

        hits.getChildAt(0).performClick();
        idle();
        Intent jump = startedBy(screen);
        if (jump == null) {
            jump = startedByApp();
        }
        assertEquals(ChattingActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getExtras().toString().contains(BOB));
    }

    @Test
    public void globalSearch_fromTheMainSearchBarFindsMessagesAndOpensTheChat() {
        MessageCore.deliver(ERIN, ALICE, 1, "{\"content\":\"budget review friday\"}");
        idle();
        com.jm.gzb.main.ui.MainActivity main = open(com.jm.gzb.main.ui.MainActivity.class,
                new Intent(start, com.jm.gzb.main.ui.MainActivity.class));
        main.findViewById(R.id.btn_search).performClick();
        Intent search = startedBy(main);
        assertEquals(com.jm.gzb.search.ui.activity.SearchPagerActivity.class.getName(), search.getComponent().getClassName());

        com.jm.gzb.search.ui.activity.SearchPagerActivity screen = open(com.jm.gzb.search.ui.activity.SearchPagerActivity.class, search);
        ((EditText) screen.findViewById(R.id.search_edit)).setText("budget");
        idle();
        // contacts and groups find nothing, so the pager moves on to the messages tab
        ViewPager pager = screen.findViewById(R.id.vp_container);
        assertEquals(2, pager.getCurrentItem());
        androidx.fragment.app.Fragment messages = screen.getSupportFragmentManager().getFragments().get(2);
        RecyclerView hits = laidOut(messages.getView().findViewById(android.R.id.list));
        assertEquals(1, hits.getAdapter().getItemCount());
        assertTrue(containsText(hits, "budget review friday"));

        hits.getChildAt(0).performClick();
        idle();
        Intent jump = startedBy(screen);
        if (jump == null) {
            jump = startedByApp();
        }
        assertEquals(ChattingActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getExtras().toString().contains(ERIN));
    }

    /** Idles the main looper until the condition holds (work that the app sends to a background thread). */
    private static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device gallery: MediaStore's pictures and videos (.mp4, 3 s long) are the given files. */
    private static void galleryHolds(java.io.File... pictures) {
        android.content.ContentProvider media = new com.jm.gzb.Phone.Provider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                boolean videos = uri.toString().startsWith(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
                for (java.io.File f : pictures) {
                    if (f.getName().endsWith(".mp4") == videos) {
                        c.addRow(videos ? new Object[]{f.getAbsolutePath(), 3000L, f.lastModified()}
                                : new Object[]{f.getAbsolutePath(), f.getName(), f.lastModified() / 1000});
                    }
                }
                return c;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, media);
    }

    /** A small picture written to the device storage. */
    private static java.io.File picture(String name, int color) throws java.io.IOException {
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void pictures_tickAGalleryPictureAndSendIt() throws Exception {
        java.io.File photo = picture("beach.png", 0xFF3366CC);
        galleryHolds(photo);
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_image));
        Intent pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

        com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity gallery = open(com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity.class, pick);
        android.view.View root = gallery.findViewById(android.R.id.content);
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        GridView grid = findFirst(root, GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.checkmark).performClick();
        Button send = findFirst(root, Button.class);
        assertTrue(send.isEnabled());
        send.performClick();
        answer(chat, pick, gallery);

        await(() -> last(chat) != null && last(chat).getMessage() instanceof com.jm.toolkit.manager.message.entity.ImageMessage);
        com.jm.toolkit.manager.message.entity.ImageMessage sent = (com.jm.toolkit.manager.message.entity.ImageMessage) last(chat).getMessage();
        assertEquals(40, sent.getWidth());
        assertEquals(30, sent.getHeight());
        assertEquals("[Image]", conversation(BOB).getSubtitle());
    }

    @Test
    public void imageViewer_tapAPictureInTheChatOpensTheSessionsPictures() throws Exception {
        java.io.File one = picture("one.png", 0xFFCC3333);
        java.io.File two = picture("two.png", 0xFF33CC33);
        ChattingActivity chat = openChat(BOB);
        ChattingPresenter p = presenter(chat);
        p.sendImageMessage(one.getAbsolutePath(), one.getName(), one.length(), 40, 30, false);
        sendText(chat, "between");
        p.sendImageMessage(two.getAbsolutePath(), two.getName(), two.length(), 40, 30, false);
        idle();

        RecyclerView list = laidOut(chat.findViewById(R.id.rv_chatting));
        java.util.List<android.view.View> pictures = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View v = list.getChildAt(i).findViewById(R.id.progress_view);
            if (v != null) {
                pictures.add(v);
            }
        }
        int images = 0;
        for (MessageWrapper w : p.getMessageWrappers()) {
            if (w.getMessage() instanceof com.jm.toolkit.manager.message.entity.ImageMessage) {
                images++;
            }
        }
        assertTrue(pictures.size() >= 2);
        pictures.get(pictures.size() - 1).performClick();
        idle();
        Intent view = startedBy(chat);
        if (view == null) {
            view = startedByApp();
        }
        assertEquals(com.jm.gzb.chatting.ui.activity.ImageViewerActivity.class.getName(), view.getComponent().getClassName());

        com.jm.gzb.chatting.ui.activity.ImageViewerActivity viewer = open(com.jm.gzb.chatting.ui.activity.ImageViewerActivity.class, view);
        assertFalse(viewer.isFinishing());
        // the viewer holds every picture of the session and opens on the one tapped (the newest)
        assertEquals(images + "/" + images, ((android.widget.TextView) viewer.findViewById(R.id.image_browser_text)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.image_browser_pager);
        assertEquals(images, pager.getAdapter().getCount());

        // from the app's own screen: the picture's menu shares it into a chat of this app
        viewer.handleImageLongClick(null);
        idle();
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share");
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.share_gzb_layout) != null);
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send to a chat");
        assertEquals(com.jm.gzb.share.ui.ShareContentHandlerActivity.class.getName(), startedBy(viewer).getComponent().getClassName());
    }

    private static void touch(android.view.View v, int action) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                android.os.SystemClock.uptimeMillis(), action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    @Test
    @Config(shadows = {com.jm.gzb.LaunchApp.PhoneRecorder.class, com.jm.gzb.Phone.Player.class})
    public void voice_holdToSpeakThenReleaseSendsTheRecordingWhichPlaysOnATap() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ChattingActivity chat = openChat(BOB);
        android.view.View speak = chat.findViewById(R.id.ib_touch_to_speak);
        long down = android.os.SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        com.jm.gzb.chatting.ui.view.GzbVoiceRecorderView recorder = chat.findViewById(R.id.voice_recorder);
        assertTrue(ShadowToast.getTextOfLatestToast(), recorder.isRecording());
        // the finger stays down 2 s: the phone's recorder writes 2 s of AMR-NB
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        touch(speak, android.view.MotionEvent.ACTION_UP);

        com.jm.toolkit.manager.message.entity.VoiceMessage sent = (com.jm.toolkit.manager.message.entity.VoiceMessage) last(chat).getMessage();
        assertEquals(recorder.getVoiceFilePath(), sent.getPath());
        assertEquals(2, sent.getLength());
        assertEquals("[Voice]", conversation(BOB).getSubtitle());

        // a tap on the row's length plays the recording for its 2 s, then the player stops
        android.view.View length = findText(laidOut(chat.findViewById(R.id.rv_chatting)), "2\"");
        while (!length.isClickable()) {
            length = (android.view.View) length.getParent();
        }
        length.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(presenter(chat).getVoiceMsgAutoPlayer().isPlaying());
        assertEquals(2000, players.stream().filter(org.robolectric.shadows.ShadowMediaPlayer::isReallyPlaying).findFirst().get().getDurationRaw());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(presenter(chat).getVoiceMsgAutoPlayer().isPlaying());
    }

    @Test
    @Config(shadows = com.jm.gzb.LaunchApp.PhoneRecorder.class)
    public void voice_aTooShortHoldIsRefusedWithAToastOfItsOwnViewThePhonePrints() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChattingActivity chat = openChat(BOB);
        android.view.View speak = chat.findViewById(R.id.ib_touch_to_speak);
        long down = android.os.SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the finger lifts after 0.3 s: too short to send
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(speak, android.view.MotionEvent.ACTION_UP);
        assertEquals("Recording too short", com.jm.gzb.LaunchApp.latestToast());
    }

    @Test
    public void voice_aVoiceFromAnotherUserDownloadsAndPlays() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File theirs = java.io.File.createTempFile("voice", ".amr");
        java.nio.file.Files.write(theirs.toPath(), "#!AMR\n<recorded frames>".getBytes());
        ChattingActivity chat = openChat(BOB);
        String id = MessageCore.deliver(BOB, ALICE, 4, "{\"length\":3,\"size\":" + theirs.length() + ",\"path\":\""
                + theirs.getAbsolutePath() + "\"}").getString("id");
        idle();
        java.io.File copy = new java.io.File(com.jm.gzb.system.AppDirectory.getVoiceDirectory(), id + ".amr");
        assertEquals(theirs.length(), copy.length());

        // the phone's player knows the downloaded clip, and only it
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(copy.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        tapText(laidOut(chat.findViewById(R.id.rv_chatting)), "3\"");
        java.lang.reflect.Field auto = ChattingPresenter.class.getDeclaredField("mVoiceMsgAutoPlayer");
        auto.setAccessible(true);
        java.lang.reflect.Field player = com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer.class.getDeclaredField("mVoicePlayer");
        player.setAccessible(true);
        org.robolectric.shadows.ShadowMediaPlayer played = org.robolectric.Shadows.shadowOf((android.media.MediaPlayer) player.get(auto.get(presenter(chat))));
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(copy.getAbsolutePath()), played.getDataSource());
        // played to its end (the clip's 3 s have passed), and the message is now heard
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED, played.getState());
        assertTrue(((com.jm.toolkit.manager.message.entity.VoiceMessage) last(chat).getMessage()).isRead());
    }

    @Test
    public void video_pickAGalleryVideoAndSendItWithItsThumbnail() throws Exception {
        java.io.File clip = phoneFile("clip.mp4", new byte[4096]);
        // what the device's decoder reads from the clip: a first frame and a 3 s duration
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, frame);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(clip.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        galleryHolds(clip);
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_image));
        Intent pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity gallery = open(com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity.class, pick);
        android.view.View root = gallery.findViewById(android.R.id.content);
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        GridView grid = findFirst(root, GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        findFirst(root, Button.class).performClick();
        answer(chat, pick, gallery);

        await(() -> last(chat) != null);
        assertTrue(String.valueOf(last(chat).getMessage()), last(chat).getMessage() instanceof com.jm.toolkit.manager.message.entity.VideoMessage);
        com.jm.toolkit.manager.message.entity.VideoMessage sent = (com.jm.toolkit.manager.message.entity.VideoMessage) last(chat).getMessage();
        assertEquals(clip.getAbsolutePath(), sent.getPath());
        assertEquals(4, sent.getLength());
        assertEquals("[Video]", conversation(BOB).getSubtitle());
    }

    /** Taps the row or button showing the text, as a finger does (its nearest clickable holder). */
    static void tapText(android.view.View root, String text) {
        android.view.View v = findText(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void chatFilesAndMedia_settingsListTheSentPicture() throws Exception {
        java.io.File photo = picture("harbour.png", 0xFF336699);
        ChattingActivity chat = openChat(BOB);
        presenter(chat).sendImageMessage(photo.getAbsolutePath(), photo.getName(), photo.length(), 40, 30, false);
        sendText(chat, "no picture here");
        chat.findViewById(R.id.iv_action_setting).performClick();
        com.jm.gzb.chatting.ui.activity.ChattingSettingActivity settings =
                open(com.jm.gzb.chatting.ui.activity.ChattingSettingActivity.class, startedBy(chat));
        RecyclerView rows = laidOut(settings.findViewById(R.id.recyclerview));
        assertTrue(rows.getChildAt(0).getHeight() > 0);
        tapText(rows, settings.getString(R.string.session_set_image_video));

        com.jm.gzb.chatting.ui.activity.FileManagerActivity media =
                open(com.jm.gzb.chatting.ui.activity.FileManagerActivity.class, startedBy(settings));
        RecyclerView grid = laidOut(media.findViewById(R.id.rv_images));
        // the day's heading and the one picture; the text message is no media
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(grid.getChildAt(1).findViewById(R.id.check_image_select));
    }

    @Test
    public void chatFilesAndMedia_deletingTheSelectedPictureEndsTheSelection() throws Exception {
        com.jm.gzb.chatting.ui.activity.FileManagerActivity media = mediaWithOnePictureSelected("pier.png", 0xFF996633);
        media.findViewById(R.id.rl_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        idle();
        // nothing is selected any more: the Forward/Delete bar goes, so no forward of nothing starts
        assertEquals(android.view.View.GONE, media.findViewById(R.id.ll_bottom_bar).getVisibility());
    }

    @Test
    public void chatFilesAndMedia_aForwardTheServerRefusesShowsItsError() throws Exception {
        com.jm.gzb.chatting.ui.activity.FileManagerActivity media = mediaWithOnePictureSelected("quay.png", 0xFF669933);
        // the server restarts and no longer holds the picture, then the user forwards it to Carol
        standin.jmtoolkit.NativeCore.restartServer();
        java.util.concurrent.CopyOnWriteArrayList<com.jm.gzb.select.bean.SelectResult> targets = new java.util.concurrent.CopyOnWriteArrayList<>();
        targets.add(new com.jm.gzb.select.bean.SelectResult(CAROL, ""));
        ((com.jm.gzb.chatting.ui.fragment.FileManagerFragment) media.getSupportFragmentManager().findFragmentByTag("file_manager")).performForward(targets);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        idle();
        assertEquals(media.getString(R.string.forwarding_error), ShadowToast.getTextOfLatestToast());
    }

    /** A picture sent to Bob; chat settings, Photos and videos; the picture ticked. */
    private com.jm.gzb.chatting.ui.activity.FileManagerActivity mediaWithOnePictureSelected(String name, int colour) throws Exception {
        java.io.File photo = picture(name, colour);
        ChattingActivity chat = openChat(BOB);
        presenter(chat).sendImageMessage(photo.getAbsolutePath(), photo.getName(), photo.length(), 40, 30, false);
        com.jm.gzb.chatting.ui.activity.ChattingSettingActivity settings = settingsOf(chat);
        tapText(laidOut(settings.findViewById(R.id.recyclerview)), settings.getString(R.string.session_set_image_video));
        com.jm.gzb.chatting.ui.activity.FileManagerActivity media =
                open(com.jm.gzb.chatting.ui.activity.FileManagerActivity.class, startedBy(settings));
        laidOut(media.findViewById(R.id.rv_images)).getChildAt(1).findViewById(R.id.check_image_select).performClick();
        return media;
    }

    @Test
    public void chatFilesAndMedia_theFilesTabListsTheChatsFiles() throws Exception {
        java.io.File doc = phoneFile("budget.txt", "the year's budget".getBytes());
        ChattingActivity chat = openChat(BOB);
        presenter(chat).sendFileMessage(doc.getAbsolutePath(), doc.getName(), doc.length());
        idle();
        chat.findViewById(R.id.iv_action_setting).performClick();
        com.jm.gzb.chatting.ui.activity.ChattingSettingActivity settings =
                open(com.jm.gzb.chatting.ui.activity.ChattingSettingActivity.class, startedBy(chat));
        RecyclerView rows = laidOut(settings.findViewById(R.id.recyclerview));
        tapText(rows, settings.getString(R.string.session_set_image_video));
        com.jm.gzb.chatting.ui.activity.FileManagerActivity media =
                open(com.jm.gzb.chatting.ui.activity.FileManagerActivity.class, startedBy(settings));

        // opened on the pictures, the user turns to the files tab
        media.findViewById(R.id.tab_file_manager).performClick();
        idle();
        RecyclerView files = laidOut(media.findViewById(R.id.rv_files));
        assertTrue(containsText(files, "budget.txt"));
        int shown = files.getAdapter().getItemCount();
        // back to the pictures and to the files again: the same rows
        media.findViewById(R.id.tab_image_manager).performClick();
        idle();
        media.findViewById(R.id.tab_file_manager).performClick();
        idle();
        assertEquals(shown, files.getAdapter().getItemCount());
    }

    @Test
    public void pictures_aVeryWidePictureShowsInTheChat() throws Exception {
        java.io.File strip = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "skyline.png");
        strip.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(2400, 3, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF6699CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(strip)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ChattingActivity chat = openChat(BOB);
        presenter(chat).sendImageMessage(strip.getAbsolutePath(), strip.getName(), strip.length(), 2400, 3, false);
        idle();
        RecyclerView list = laidOut(chat.findViewById(R.id.rv_chatting));
        assertTrue(last(chat).getMessage() instanceof com.jm.toolkit.manager.message.entity.ImageMessage);
        android.view.View thumb = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.progress_view);
        // the strip is shown as wide as a thumbnail may be, and as high as the smallest one
        assertEquals(com.jm.gzb.chatting.ui.adapter.holder.BaseChattingViewHolder.mMaxThumbnailSize, thumb.getLayoutParams().width);
        assertEquals(com.jm.gzb.chatting.ui.adapter.holder.BaseChattingViewHolder.mMinThumbnailSize, thumb.getLayoutParams().height);
    }

    /** The recorder screen's surface is shown, as the display does when the screen comes up. */
    static void surfaceShown(android.view.View root) {
        android.view.SurfaceView sv = findFirst(root, android.view.SurfaceView.class);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h =
                ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sv)).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : new java.util.ArrayList<>(h.getCallbacks())) {
            cb.surfaceCreated(h);
        }
        idle();
    }

    @Test
    public void camera_takeAPhotoFromTheChatPreviewAndSendIt() {
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_video));
        Intent record = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.RecordVideoActivity camera = open(com.jm.gzb.chatting.ui.activity.RecordVideoActivity.class, record);
        surfaceShown(camera.getWindow().getDecorView());
        tapText(camera.getWindow().getDecorView(), camera.getString(R.string.p4_record_shutter));
        camera.findViewById(R.id.ok_img).performClick();
        answer(chat, record, camera);

        Intent preview = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.CameraPhotoActivity photo = open(com.jm.gzb.chatting.ui.activity.CameraPhotoActivity.class, preview);
        await(() -> ((android.widget.ImageView) photo.findViewById(R.id.imageView)).getDrawable() != null);
        photo.findViewById(R.id.button_confirm).performClick();
        answer(chat, preview, photo);

        com.jm.toolkit.manager.message.entity.ImageMessage sent = (com.jm.toolkit.manager.message.entity.ImageMessage) last(chat).getMessage();
        android.hardware.Camera.Size size = android.hardware.Camera.open().getParameters().getPictureSize();
        assertEquals(size.width, sent.getWidth());
        assertEquals(size.height, sent.getHeight());
        assertEquals("[Image]", conversation(BOB).getSubtitle());
    }

    @Test
    public void camera_theShutterStillTakesAPhotoAfterTheScreenWasBrieflyCovered() {
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_video));
        Intent record = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        ActivityController<com.jm.gzb.chatting.ui.activity.RecordVideoActivity> c =
                Robolectric.buildActivity(com.jm.gzb.chatting.ui.activity.RecordVideoActivity.class, record).setup();
        idle();
        com.jm.gzb.chatting.ui.activity.RecordVideoActivity camera = c.get();
        surfaceShown(camera.getWindow().getDecorView());
        // a system dialog covers the screen a moment; the preview's surface stays
        c.pause().resume();
        idle();
        tapText(camera.getWindow().getDecorView(), camera.getString(R.string.p4_record_shutter));
        assertNotNull(camera.findViewById(R.id.ok_img));
    }

    /** The chat settings screen, opened from the chat's toolbar. */
    private com.jm.gzb.chatting.ui.activity.ChattingSettingActivity settingsOf(ChattingActivity chat) {
        chat.findViewById(R.id.iv_action_setting).performClick();
        return open(com.jm.gzb.chatting.ui.activity.ChattingSettingActivity.class, startedBy(chat));
    }

    @Test
    public void functionMessages_appLinksListTheChatsAppMessagesAndOpenOne() {
        ChattingActivity chat = openChat(BOB);
        MessageCore.deliver(BOB, ALICE, 8, "{\"name\":\"Expenses\",\"title\":\"Claim 42 approved\","
                + "\"desc\":\"Travel\",\"url\":\"http://127.0.0.1/apps/expense/42\"}");
        idle();
        sendText(chat, "thanks");
        com.jm.gzb.chatting.ui.activity.ChattingSettingActivity settings = settingsOf(chat);
        tapText(laidOut(settings.findViewById(R.id.recyclerview)), settings.getString(R.string.session_set_app_link));

        com.jm.gzb.chatting.ui.activity.FunctionMessageManagerActivity links =
                open(com.jm.gzb.chatting.ui.activity.FunctionMessageManagerActivity.class, startedBy(settings));
        RecyclerView list = laidOut(links.findViewById(R.id.rv_function_messages));
        assertTrue(containsText(list, "Claim 42 approved"));
        assertFalse(containsText(list, "thanks"));
        // the empty label shows only over an empty list
        assertEquals(android.view.View.GONE, links.findViewById(R.id.textEmpty).getVisibility());
        tapText(list, "Claim 42 approved");
        Intent web = startedByApp();
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra("web_bundle").getString("web_url").startsWith("http://127.0.0.1/apps/expense/42?"));
    }

    @Test
    public void chatExtensionAppOpensInTheBrowserForThisChat() {
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, "Claim from chat");
        Intent web = startedByApp();
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        com.jm.gzb.tools.ui.activity.AppWebViewActivity browser = open(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class, web);
        String loaded = org.robolectric.Shadows.shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/apps/expense/claim?session=bob%40im.local&"));

        // the browser's menu opens the page outside the app
        browser.findViewById(R.id.iv_more).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        tapText(menu.getContentView(), browser.getString(R.string.qx_openurlwithsafari));
        Intent outside = startedBy(browser);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(loaded, outside.getDataString());
    }

    @Test
    public void photoEditor_editAPickedPictureFromItsPreview() throws Exception {
        java.io.File photo = picture("sunset.png", 0xFFCC6633);
        galleryHolds(photo);
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_image));
        com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity gallery = open(com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        android.view.View root = gallery.findViewById(android.R.id.content);
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        GridView grid = findFirst(root, GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent previewIntent = org.robolectric.Shadows.shadowOf(gallery).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.PreviewPicturesActivity preview = open(com.jm.gzb.chatting.ui.activity.PreviewPicturesActivity.class, previewIntent);
        preview.findViewById(R.id.edit).performClick();

        Intent editIntent = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.PhotoEditorActivity editor = open(com.jm.gzb.chatting.ui.activity.PhotoEditorActivity.class, editIntent);
        editor.findViewById(R.id.btn_save).performClick();
        await(editor::isFinishing);
        org.robolectric.shadows.ShadowActivity se = org.robolectric.Shadows.shadowOf(editor);
        assertEquals(android.app.Activity.RESULT_OK, se.getResultCode());
        String edited = se.getResultIntent().getStringExtra(com.jm.gzb.chatting.ui.activity.PhotoEditorActivity.RESULT_DATA_AFTER_EDITED);
        assertEquals(photo.getAbsolutePath(), se.getResultIntent().getStringExtra(com.jm.gzb.chatting.ui.activity.PhotoEditorActivity.RESULT_DATA_BEFORE_EDIT));
        // the edited board is a picture of the photo's size, saved beside the app's media
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(edited, o);
        assertEquals(40, o.outWidth);
        assertEquals(30, o.outHeight);
    }

    @Test
    public void recordVideo_holdTheShutterRecordAndSendTheClip() throws Exception {
        // the phone's camera records 480p
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(10, android.media.CamcorderProfile.QUALITY_480P,
                        android.media.MediaRecorder.OutputFormat.MPEG_4, android.media.MediaRecorder.VideoEncoder.H264, 2000000, 30,
                        640, 480, android.media.MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        ChattingActivity chat = openChat(BOB);
        tapExtItem(chat, chat.getString(R.string.message_toolbar_video));
        Intent record = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        com.jm.gzb.chatting.ui.activity.RecordVideoActivity camera = open(com.jm.gzb.chatting.ui.activity.RecordVideoActivity.class, record);
        surfaceShown(camera.getWindow().getDecorView());
        android.view.View shutter = findText(camera.getWindow().getDecorView(), camera.getString(R.string.p4_record_shutter));
        shutter.performLongClick();
        assertNotNull(findText(camera.getWindow().getDecorView(), camera.getString(R.string.p4_record_recording)));

        // what the camera's encoder writes to the recorder's file while the shutter is held
        java.lang.reflect.Field f = com.jm.gzb.chatting.ui.fragment.RecordVideoFragment.class.getDeclaredField("mVideoFile");
        f.setAccessible(true);
        java.io.File clip = (java.io.File) f.get(camera.getSupportFragmentManager().findFragmentById(R.id.container));
        java.nio.file.Files.write(clip.toPath(), new byte[8192]);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1,
                android.graphics.Bitmap.createBitmap(48, 64, android.graphics.Bitmap.Config.ARGB_8888));
        Thread.sleep(1200);  // held longer than the shortest clip (1 s)
        touch(shutter, android.view.MotionEvent.ACTION_UP);

        camera.findViewById(R.id.ok_img).performClick();
        answer(chat, record, camera);
        com.jm.toolkit.manager.message.entity.VideoMessage sent = (com.jm.toolkit.manager.message.entity.VideoMessage) last(chat).getMessage();
        assertEquals(clip.getAbsolutePath(), sent.getPath());
        assertEquals(48, sent.getThumbnailWidth());
        assertEquals(64, sent.getThumbnailHeight());
        assertEquals("[Video]", conversation(BOB).getSubtitle());
    }
}
