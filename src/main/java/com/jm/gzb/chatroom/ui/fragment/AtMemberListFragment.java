/*
 * Lists a chat room's members in groups so that one can be picked, then hands the pick back to the
 * host activity. onAttach creates the presenter, and onCreateView reads the room id and builds the
 * list. onActivityCreated then asks the presenter for the grouped members, and the success
 * callback passes them to the adapter. The search button and item taps cast getActivity() to
 * AtMemberAndSelectActivity, so the host must be that activity or a ClassCastException is thrown.
 */
package com.jm.gzb.chatroom.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatroom.presenter.AtMemberAndSelectPresenter;
import com.jm.gzb.chatroom.ui.IAtMemberAndSelectView;
import com.jm.gzb.chatroom.ui.activity.AtMemberAndSelectActivity;
import com.jm.gzb.chatroom.ui.adapter.AtMemberAndSelectAdapter;
import com.jm.gzb.chatroom.ui.adapter.GroupItemData;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

public class AtMemberListFragment extends GzbBaseFragment implements IAtMemberAndSelectView{

    private static final String TAG = AtMemberListFragment.class.getSimpleName();
    private static final String ARGUMENT_CHAT_ROOM_ID = "ARGUMENT_CHAT_ROOM_ID";

    private AtMemberAndSelectPresenter mAtMemberAndSelectPresenter;

    private RecyclerView mMemberRv;
    private AtMemberAndSelectAdapter mAtMemberAndSelectAdapter;
    private String mChatroomID;
    private View mRootView;
    private View btnSearch;

    /**
     * 创建fragment实例
     */
    public static AtMemberListFragment newInstance(String cr_id) {

        AtMemberListFragment fragment = new AtMemberListFragment();

        Bundle args = new Bundle();

        // Keeping the id in the arguments bundle lets Android restore it when the fragment is
        // re-created; onCreateView reads it back.
        args.putString(ARGUMENT_CHAT_ROOM_ID, cr_id);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_at_member_list, container, false);

        mMemberRv = (RecyclerView) mRootView.findViewById(R.id.memberRv);

        // There is no null check on the arguments, so the fragment must be built through
        // newInstance.
        mChatroomID = getArguments().getString(ARGUMENT_CHAT_ROOM_ID);

        // initViews must run first, because setUpSkin uses btnSearch, which initViews looks up.
        initViews();
        setUpSkin();

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after onCreateView has created the adapter, so the presenter's
        // success callback has a list to fill.
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter lives from attach to detach; initData and other calls to it are only valid
        // in that window.
        mAtMemberAndSelectPresenter = new AtMemberAndSelectPresenter(this);
        mAtMemberAndSelectPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAtMemberAndSelectPresenter != null) {
            mAtMemberAndSelectPresenter.detach();
            mAtMemberAndSelectPresenter = null;
        }
    }

    @Override
    public void onGetChatRoomMembersGroupByIdSuccess(List<GroupItemData<SimpleVCard>> groupVCardsOfICanFind) {
        setupList(groupVCardsOfICanFind);
    }

    @Override
    public void onGetChatRoomMembersGroupByIdError() {

    }


    private void initData() {
        Log.e(TAG ,"initData()：");
        mAtMemberAndSelectPresenter.getChatRoomMemberGroupById(mChatroomID);
    }

    private void setUpSkin() {
        dynamicAddView(btnSearch, "background", R.drawable.skin_selector_search_bg);
    }

    protected void initViews() {
        Log.e(TAG ,"initViews()：");
        btnSearch = mRootView.findViewById(R.id.btn_search);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AtMemberAndSelectActivity)getActivity()).toSearchFragment();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mMemberRv.setLayoutManager(layoutManager);
        mMemberRv.setHasFixedSize(true);
        // Item animations are off. setHasFixedSize tells the list that its own size does not
        // change with the adapter's contents.
        mMemberRv.setItemAnimator(null);
        // Tapping a member ends the selection: the host activity returns that member as an OK
        // result.
        mAtMemberAndSelectAdapter = new AtMemberAndSelectAdapter(new AtMemberAndSelectAdapter.IOnItemSelectedListener() {
            @Override
            public void onItemSelected(SimpleVCard whichMember) {
                ((AtMemberAndSelectActivity)getActivity()).goBackWithOkResult(whichMember);
            }
        });
        mMemberRv.setAdapter(mAtMemberAndSelectAdapter);
    }
    public void setupList(List<GroupItemData<SimpleVCard>> groupItemDatas) {
        Log.e(TAG ,"setupList：groupItemDatas.size" + groupItemDatas.size());
        // Replaces the adapter's data with the grouped list. It depends on initViews having
        // created the adapter, and the size log means a null list fails here.
        mAtMemberAndSelectAdapter.changeData(groupItemDatas);
    }

}
