/*
 * Shows the call history with one contact or number in a list, fed by a CallDetailRecordPresenter
 * built from the jid, title and number in the start intent. onCreate creates the presenter before
 * initViews because the adapter is built around it, then asks it to load records and check which
 * actions apply. The presenter reports back through the ICallDetailRecordView callbacks. These
 * refresh the list, the toolbar title and the avatars, and can reveal a send-message action that
 * opens a chat with the same jid.
 */
package com.jm.gzb.call.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.call.presenter.CallDetailRecordPresenter;
import com.jm.gzb.call.ui.ICallDetailRecordView;
import com.jm.gzb.call.ui.adapter.CallDetailRecordAdapter;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.ui.dialog.action.ActionItem;
import com.jm.gzb.ui.dialog.action.QuickAction;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.ContextUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

public class CallDetailRecordActivity extends GzbBaseActivity implements ICallDetailRecordView, View.OnClickListener {

    private static final String JID = "USER_JID";
    private static final String NUMBER = "USER_NUMBER";
    private static final String TITLE = "TITLE";
    private static final String TAG = "CallDetailRecordActivity";

    private CallDetailRecordPresenter mPresenter;

    private RecyclerView mRecyclerCallDetailRecords;
    private CallDetailRecordAdapter mAdapter;
    private String mJid;
    private String mCallNumber;
    private String mTitle;
    private GzbToolbar mGzbToolBar;
    private View mBaseLayout;

    /**
     * The title serves as the initial toolbar text until the presenter reports a name.
     */
    public static void startActivity(Context context, String title, String jid, String number) {
        Intent intent = new Intent(context, CallDetailRecordActivity.class);
        intent.putExtra(JID, jid);
        intent.putExtra(NUMBER, number);
        intent.putExtra(TITLE, title);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_detail_record);
        if (getIntent() != null) {
            mJid = getIntent().getStringExtra(JID);
            mCallNumber = getIntent().getStringExtra(NUMBER);
            mTitle = getIntent().getStringExtra(TITLE);
        }
        // Must come before initViews, whose adapter is constructed with this presenter.
        mPresenter = new CallDetailRecordPresenter(this, mJid, mTitle, mCallNumber);
        initViews();
        mPresenter.loadData();
        mPresenter.checkActionAvailable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter's construction in onCreate.
        mPresenter.detach();
    }

    private void initViews() {
        mBaseLayout = findViewById(R.id.baseLayout);
        mAdapter = new CallDetailRecordAdapter(mPresenter);
        mRecyclerCallDetailRecords = findViewById(R.id.recyclerCallDetailRecords);
        mRecyclerCallDetailRecords.setLayoutManager(new LinearLayoutManager(this));
        // A fixed size means adapter updates are assumed not to change the RecyclerView's own
        // dimensions.
        mRecyclerCallDetailRecords.setHasFixedSize(true);
        mRecyclerCallDetailRecords.setItemAnimator(null); // no item animations
        mRecyclerCallDetailRecords.setAdapter(mAdapter);

        mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        // Both the back image and the toolbar's own back listener below finish the screen.
        mGzbToolBar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGzbToolBar.getTextLeftSubAction().setVisibility(View.GONE);
        // With an empty or missing title, the toolbar keeps its default text until a name arrives.
        if (!TextUtils.isEmpty(mTitle)) {
            mGzbToolBar.getTextLeftAction().setText(mTitle);
        }
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showCopyConfInfoMenu(final TextView view){
        QuickAction mQuickAction = new QuickAction(getContext(), 0);
        mQuickAction.setAnimStyle(4);
        ActionItem settingItem = new ActionItem(0, getContext().getString(R.string.copy),
                getContext().getResources().getDrawable(R.drawable.drawable_black_00000000));
        mQuickAction.addActionItem(settingItem);


        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ClipboardUtils.copyText(getContext(), view.getText());
            }
        });
        mQuickAction.setParentView(view);
        mQuickAction.show(view);
    }

    /**
     * Registers both views for the skin system's "background" attribute using the main background
     * color.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRecyclerCallDetailRecords, "background", R.color.color_main_bg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCallDetailRecords() {
        // Like the other update callbacks, this is routed through runOnWeakMainThread before it
        // touches any views.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateUserVCard(final VCard vCard) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                // Compares against the logged-in user's jid. A vCard for someone else updates the
                // peer avatar and the title, while the user's own vCard only updates their own
                // avatar in the list.
                if (!JMToolkit.instance().getSystemManager().getMyJid().equals(vCard.getJid())) {
                    mAdapter.updateTargetAvatar(vCard.getAvatarUrl());
                    mGzbToolBar.getTextLeftSubAction().setVisibility(View.GONE);
                    mGzbToolBar.getTextLeftAction().setText(vCard.getName());
                    mGzbToolBar.invalidate();
                } else {
                    mAdapter.updateMyAvatar(vCard.getAvatarUrl());
                }
            }
        });
    }

    @Override
    public void updatePublicAccount(final PublicAccount publicAccount) {
        // Public accounts use their icon as the peer avatar and their name as the title.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateTargetAvatar(publicAccount.getIcon());
                mGzbToolBar.getTextLeftSubAction().setVisibility(View.GONE);
                mGzbToolBar.getTextLeftAction().setText(publicAccount.getName());
                mGzbToolBar.invalidate();
            }
        });
    }


    @Override
    public void updateUserInfo(final String name, final String avatar) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateTargetAvatar(avatar);
                mGzbToolBar.getTextLeftSubAction().setVisibility(View.GONE);
                mGzbToolBar.getTextLeftAction().setText(name);
                mGzbToolBar.invalidate();
            }
        });
    }

    @Override
    public void onGetStatusSuccess(OnlineStatus result) {
        Log.d(TAG, "onGetStatusSuccess");
    }

    @Override
    public void showSendMessageButton() {
        // Unlike the other callbacks, this touches views directly, so it must be called on the
        // main thread.
        mGzbToolBar.getTextRightAction().setVisibility(View.VISIBLE);
        mGzbToolBar.getTextRightAction().setText(R.string.call_details_send_message);
        mGzbToolBar.getTextRightAction().setOnClickListener(this);
        dynamicAddView(mGzbToolBar.getTextRightAction(), "textColor", R.color.color_selectiontext);
    }

    /**
     * Only the right toolbar action is handled, and it opens a chat with mJid.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textRightAction) {
            ChattingActivity.startActivity(getContext(), mJid);
        }
    }
}
