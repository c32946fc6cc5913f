/*
 * Lets the user pick one chat-room member to mention and hands that pick back to the activity that
 * started it for a result. A grouped member-list fragment is shown first, and a search fragment
 * can be swapped in its place. The pick is not put into the result Intent; it is stored through
 * SelectUtils.setSelectResult as a one-element list, so the caller reads it from there. The room
 * id arrives as an intent extra and is read in onCreate before the fragments are built, because
 * both fragments are created with it.
 */
package com.jm.gzb.chatroom.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatroom.ui.IAtMemberAndSelectView;
import com.jm.gzb.chatroom.ui.adapter.GroupItemData;
import com.jm.gzb.chatroom.ui.fragment.AtMemberListFragment;
import com.jm.gzb.chatroom.ui.fragment.SearchChatRoomMemberListFragment;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves both as the view that receives grouped members and as the search fragment's callback for
 * picks and cancelling.
 */
public class AtMemberAndSelectActivity extends GzbBaseActivity implements IAtMemberAndSelectView, SearchChatRoomMemberListFragment.SearchChatRoomMemberListFragmentCallBack {
    private static final String TAG = "AtActivity";

    private GzbToolbar mGzbToolBar;
    private FrameLayout mContentFrameLayout;
    private Fragment mNowFragment;
    private AtMemberListFragment mAtMemberListFragment;
    private SearchChatRoomMemberListFragment mSearchChatRoomMemberListFragment;

    /**
     * Intent extra key that carries the chat room id from startActivity to onCreate.
     */
    private static final String EXTRA_REQUEST_CHATROOM = "extra_request_chatroom";
    private static final String EXTRA_RESPONSE_SELECTED_MEMBER = "extra_response_selected_member";

    /**
     * Room id taken from the launching intent; it is null if the extra was absent, and it is
     * passed as-is to both fragments.
     */
    private String mChatroomID;

    /**
     * Starts the picker for a result; the caller gets requestCode back in its own
     * onActivityResult.
     */
    public static void startActivity(Activity activity, String chatroomID, int requestCode) {
        Log.e("AtActivity", "roomId :" + chatroomID);
        Intent intent = new Intent(activity, AtMemberAndSelectActivity.class);
        intent.putExtra(EXTRA_REQUEST_CHATROOM, chatroomID);
        activity.startActivityForResult(intent, requestCode);
    }

    protected void initViews() {
        initFragment();
    }

    /**
     * Builds the search fragment up front but attaches only the member list; toSearchFragment
     * attaches the search fragment later.
     */
    private void initFragment() {
        mContentFrameLayout = findViewById(R.id.contentFrameLayout);
        mSearchChatRoomMemberListFragment = SearchChatRoomMemberListFragment.newInstance(-1, mChatroomID);
        mSearchChatRoomMemberListFragment.setCallBack(this);

        mAtMemberListFragment = AtMemberListFragment.newInstance(mChatroomID);
        // commitAllowingStateLoss lets this first add go through even if the activity state was
        // already saved, though the transaction can then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.contentFrameLayout, mAtMemberListFragment, "content").commitAllowingStateLoss();
        mNowFragment = mAtMemberListFragment;
    }

    protected void initToolBar() {
        mGzbToolBar = findViewById(R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(getResources().getString(R.string.qx_selectroommembers));
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_member_and_select);

        // Must run before initViews, because initFragment passes mChatroomID to both fragment
        // factories.
        mChatroomID = getIntent().getStringExtra(EXTRA_REQUEST_CHATROOM);
        initToolBar();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the fitWrapper call in setOkResult, which passes this activity as its first
        // argument.
        CompositeInfoController.getInstance().release(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    /**
     * Records whichMember as the only selection, then closes the activity.
     */
    public void goBackWithOkResult(SimpleVCard whichMember) {
        setOkResult(whichMember);
        finish();
    }

    /**
     * The result Intent carries no extras; the selection goes through SelectUtils as a one-element
     * list, built with an empty string as the second conversion argument.
     */
    private void setOkResult(SimpleVCard whichMember) {
        Intent responseIntent = new Intent();
        CopyOnWriteArrayList<SelectResult> selectResults = new CopyOnWriteArrayList<>();
        SelectResult selectResult = SelectResult.SimpleVCard2SelectResult(whichMember, "");
        selectResults.add(selectResult);
        SelectUtils.setSelectResult(selectResults);
        setResult(Activity.RESULT_OK, responseIntent);
    }

    /**
     * Converts the search hit, then asks CompositeInfoController to look up the matching entity by
     * its id; the result is stored and set only when onFit runs.
     */
    private void setOkResult(SearchContactResult searchContactResult) {
        SelectResult selectResult = SelectResult.SearchContactResult2SelectResult(searchContactResult);
        CompositeInfoController.getInstance().fitWrapper(this, searchContactResult.getId(), selectResult, new IFitWrapperListener<SelectResult>() {
            @Override
            public void onFit(SelectResult selectResult, Object item) {
                // Each entity type exposes its display name and image through different getters;
                // an item of any other type leaves the converted name and avatar as they were.
                if (item instanceof SimpleVCard) {
                    selectResult.setAvatar(((SimpleVCard) item).getThumbnailAvatar());
                    selectResult.setName(((SimpleVCard) item).getName());
                } else if (item instanceof ChatRoom) {
                    selectResult.setName(((ChatRoom) item).getSubject());
                    selectResult.setAvatar(((ChatRoom) item).getIconURL());
                } else if (item instanceof PublicAccount) {
                    selectResult.setAvatar(((PublicAccount) item).getIcon());
                    selectResult.setName(((PublicAccount) item).getName());
                } else if (item instanceof WebAppInfo) {
                    selectResult.setName(((WebAppInfo) item).getName());
                    selectResult.setAvatar(((WebAppInfo) item).getIcon());
                }
                // Uses the same empty Intent and one-element SelectUtils list as the SimpleVCard
                // overload.
                Intent responseIntent = new Intent();
                CopyOnWriteArrayList<SelectResult> selectResults = new CopyOnWriteArrayList<>();
                selectResults.add(selectResult);
                SelectUtils.setSelectResult(selectResults);
                setResult(Activity.RESULT_OK, responseIntent);
            }
        });
    }

    /**
     * Uses replace, so the member list is removed from the container rather than kept underneath
     * it, and adds no back-stack entry, so Back then closes the activity instead of returning to
     * the list.
     */
    private void changeFragment(Fragment toFragment) {
        Log.d(TAG, "changeFragment:toFragment:" + toFragment);
        if (toFragment == null) return;

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.contentFrameLayout, toFragment).commit();

        mNowFragment = toFragment;
        Log.d(TAG, "changeFragment:mNowFragment:" + mNowFragment);

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetChatRoomMembersGroupByIdSuccess(final List<GroupItemData<SimpleVCard>> groupItemDatas) {
        // Posts the list update to the main thread, because fragment views must be changed there.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mAtMemberListFragment.setupList(groupItemDatas);
            }
        });
    }

    @Override
    public void onGetChatRoomMembersGroupByIdError() {

    }

    /**
     * The search fragment is null only before initFragment has run; after that it takes the member
     * list's place.
     */
    public void toSearchFragment() {
        if (mSearchChatRoomMemberListFragment != null)
            changeFragment(mSearchChatRoomMemberListFragment);
    }

    @Override
    public void onItemClick(SearchContactResult searchContactResult) {
        setOkResult(searchContactResult);
        finish();
    }

    @Override
    public void onCancelSearch() {
        finish();
    }
}
