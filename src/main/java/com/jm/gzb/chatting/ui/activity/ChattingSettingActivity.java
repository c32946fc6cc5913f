/*
 * Shows the settings screen for one conversation. The static launcher chooses a target by session
 * type, and onCreate builds the toolbar and then adds a fragment picked from the type extra.
 * setMemberCount and setTooBarRightAction let other code change that toolbar after it exists. The
 * chat-room fragment reports title changes through a listener, which stores the new name in
 * sessionName and posts ModifyChatroomNameEvent on EventBus. onActivityResult forwards results to
 * whichever fragment was added, using mIdType saved at creation.
 */
package com.jm.gzb.chatting.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatroom.ui.fragment.ChatRoomSettingFragment;
import com.jm.gzb.chatting.ui.fragment.ChattingSettingFragment;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.IdType;

import org.greenrobot.eventbus.EventBus;

public class ChattingSettingActivity extends GzbBaseActivity {

    /**
     * These three extra keys are written together by startActivity and read back in initToolBar,
     * initFragment and setMemberCount.
     */
    public static String EXTRA_SESSIONID = "EXTRA_SESSIONID";
    public static String EXTRA_SESSIONID_TYPE = "EXTRA_SESSIONID_TYPE";
    public static String EXTRA_SESSION_NAME ="EXTRA_SESSION_NAME";

    private static final String TAG = "ChattingSettingActivity";

    /**
     * Session types USER and VISITOR open this screen with request code 16, and CHAT_ROOM opens
     * it with 17. PUBLIC_ACCOUNT opens the public account card instead, and any other type starts
     * nothing. The extras are set for every type but are read only when this screen opens.
     */
    public static void startActivity(Activity activity, String sessionId, String title, int sessionType) {
        Intent intent = new Intent(activity, ChattingSettingActivity.class);
        intent.putExtra(EXTRA_SESSIONID, sessionId);
        intent.putExtra(EXTRA_SESSIONID_TYPE, sessionType);
        intent.putExtra(EXTRA_SESSION_NAME, title);

        switch (sessionType) {
            case IdType.USER:
            case IdType.VISITOR:
                activity.startActivityForResult(intent, ActivityCodeConstant.REQUEST_CODE_CHAT_SETTING);
                break;
            case IdType.CHAT_ROOM:
                activity.startActivityForResult(intent, ActivityCodeConstant.REQUEST_CODE_CHAT_ROOM_SETTING);
                break;
            case IdType.PUBLIC_ACCOUNT:
                WebPublicAccountUniteCardActivity.startActivity(activity, sessionId);
                break;
        }
    }

    private GzbToolbar mGzbToolBar;
    /**
     * Set once in initFragment and read in onActivityResult to decide which fragment tag to look
     * up.
     */
    private int mIdType;
    /**
     * Holds the name used for the member-count title. It stays empty until setMemberCount copies
     * the intent extra or onChangeTitle stores a new title.
     */
    private String sessionName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_setting);
        // The toolbar is built before the fragment is added, so mGzbToolBar is already assigned
        // when the fragment's code starts running.
        initToolBar();
        initFragment();
    }

    protected void initToolBar() {

        mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        // This local variable shadows the field of the same name, so the field is not filled here.
        String sessionName = getIntent().getStringExtra(EXTRA_SESSION_NAME);
        mGzbToolBar.getTextLeftAction().setText(sessionName);

        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mBackgroundColor comes from GzbBaseActivity and is applied after the back listener is
        // set.
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    @SuppressLint("SetTextI18n")
    public void setMemberCount(int count) {
        if (TextUtils.isEmpty(sessionName)) {
            sessionName = getIntent().getStringExtra(EXTRA_SESSION_NAME);
        }
        if (mGzbToolBar != null) {
            mGzbToolBar.getTextLeftAction().setText(sessionName + "("+count+")");
        }
    }

    /**
     * beShow only toggles visibility; the drawable and listener are installed either way.
     * btnImgRes must name a drawable resource.
     */
    public void setTooBarRightAction(boolean beShow, int btnImgRes, View.OnClickListener clickListener) {
        if (mGzbToolBar != null) {
            mGzbToolBar.getTextRightAction().setVisibility(beShow ? View.VISIBLE : View.GONE);
            Drawable drawable = getResources().getDrawable(btnImgRes);
            // The icon is tinted with the skin's main text color so it matches the toolbar text.
            DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_maintext));
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size here or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mGzbToolBar.getTextRightAction().setCompoundDrawables(drawable, null, null, null);
            mGzbToolBar.getTextRightAction().setOnClickListener(clickListener);
        }
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The session id is passed straight to whichever fragment is created below.
        String session = getIntent().getStringExtra(EXTRA_SESSIONID);
        // Defaults to -1 when the extra is missing. Only USER, VISITOR and CHAT_ROOM get a
        // fragment, and any other value leaves the container empty.
        mIdType = getIntent().getIntExtra(EXTRA_SESSIONID_TYPE, -1);
        switch (mIdType) {
            case IdType.USER:
            case IdType.VISITOR:
                ChattingSettingFragment fragment = ChattingSettingFragment.newInstance(session);
                fragmentTransaction.add(R.id.fl_container, fragment, "ChattingSetting");
                // commitAllowingStateLoss lets the add go ahead even if the activity state has
                // already been saved.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case IdType.CHAT_ROOM:
                ChatRoomSettingFragment chatRoomFragment = ChatRoomSettingFragment.newInstance(session);
                chatRoomFragment.setMyFragmentListener(new ChatRoomSettingFragment.MyFragmentListener() {

                    @Override
                    public void onChangeTitle(String title) {
                        Log.e("ChattingSettingActivity", "title:" + title);
                        runOnWeakMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sessionName = title;
                                // The event has no fields, so subscribers must obtain the new name
                                // from their own data.
                                EventBus.getDefault().post(new ModifyChatroomNameEvent());
                            }
                        });
                    }
                });
                fragmentTransaction.add(R.id.fl_container, chatRoomFragment, "ChatRoomSetting");
                fragmentTransaction.commitAllowingStateLoss();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment found by the tag added in initFragment. Only USER, VISITOR
        // and CHAT_ROOM are routed here.
        switch (mIdType) {
            case IdType.USER:
            case IdType.VISITOR:
                Fragment chattingfragment = getSupportFragmentManager().findFragmentByTag("ChattingSetting");
                chattingfragment.onActivityResult(requestCode, resultCode, data);
                break;
            case IdType.CHAT_ROOM:
                Fragment chatRoomfragment = getSupportFragmentManager().findFragmentByTag("ChatRoomSetting");
                chatRoomfragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Empty marker event posted after a chat-room rename.
     */
    public static class ModifyChatroomNameEvent {
    }
}
