package com.jm.gzb.chatroom.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatroom.presenter.SearchChatRoomMembersPresenter;
import com.jm.gzb.chatroom.ui.ISearchChatRoomMemberView;
import com.jm.gzb.chatroom.ui.adapter.SearchChatRoomMemberResultAdapter;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the members of one chat room as the user types; a tapped hit and the cancel action go
 * to the host through SearchChatRoomMemberListFragmentCallBack. mode is the host's list mode
 * (-1 when picking someone to mention).
 */
public class SearchChatRoomMemberListFragment extends GzbBaseFragment implements ISearchChatRoomMemberView,
        SearchChatRoomMemberResultAdapter.OnItemClickListener {

    private static final String ARG_MODE = "mode";
    private static final String ARG_CHATROOM_ID = "chatroom_id";

    private int mMode;
    private String mChatRoomId;
    private SearchChatRoomMembersPresenter mPresenter;
    private SearchChatRoomMemberResultAdapter mAdapter;
    private SearchChatRoomMemberListFragmentCallBack mCallBack;
    private EditText mEditSearch;
    private RecyclerView mRecyclerView;

    public static SearchChatRoomMemberListFragment newInstance(int mode, String chatRoomId) {
        SearchChatRoomMemberListFragment fragment = new SearchChatRoomMemberListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_CHATROOM_ID, chatRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallBack(SearchChatRoomMemberListFragmentCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMode = getArguments().getInt(ARG_MODE, -1);
            mChatRoomId = getArguments().getString(ARG_CHATROOM_ID);
        }
        mPresenter = new SearchChatRoomMembersPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mEditSearch = new EditText(inflater.getContext());
        mEditSearch.setId(R.id.editSearch);
        mEditSearch.setHint(android.R.string.search_go);
        bar.addView(mEditSearch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView cancel = new TextView(inflater.getContext());
        cancel.setId(R.id.btnSearchCancel);
        cancel.setText(android.R.string.cancel);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new RecyclerView(inflater.getContext());
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dynamicAddView(root, "background", R.color.color_main_bg);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditSearch.setText("");
                if (mCallBack != null) {
                    mCallBack.onCancelSearch();
                }
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    showResults(new ArrayList<SearchContactResult>());
                } else {
                    mPresenter.searchChatRoomMembers(key, mChatRoomId);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new SearchChatRoomMemberResultAdapter(getContext(), this);
        mRecyclerView.setLayoutManager(mAdapter.getLinearLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    public int getMode() {
        return mMode;
    }

    private void showResults(final List<SearchContactResult> results) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.updateData(results == null ? new ArrayList<SearchContactResult>() : results);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onSearchChatRoomMembersSuccess(List<SearchContactResult> searchContactResults) {
        showResults(searchContactResults);
    }

    @Override
    public void onSearchChatRoomMembersError() {
        showResults(new ArrayList<SearchContactResult>());
    }

    @Override
    public void notifyItemDataChanged(final int position) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onItemClick(SearchContactResult searchContactResult) {
        if (mCallBack != null) {
            mCallBack.onItemClick(searchContactResult);
        }
    }

    public interface SearchChatRoomMemberListFragmentCallBack {
        void onItemClick(SearchContactResult searchContactResult);

        void onCancelSearch();
    }
}
