/*
 * Shows the members of one intercom chat room, identified by the id given to newInstance, in a
 * RecyclerView. IntercomMemberPresenter is built with this fragment as its view and reads the room
 * id through chatroomId(). After queryIntercomMembers runs, the presenter refreshes the whole list
 * or one row through notifyDataChanged and notifyDataItem. The adapter receives the presenter's
 * member wrapper list before the query starts.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.presenter.IntercomMemberPresenter;
import com.jm.gzb.chatting.ui.IIntercomMemberView;
import com.jm.gzb.chatting.ui.adapter.IntercomMemberAdapter;
import com.jm.gzb.ui.view.GzbToolbar;

/**
 * 对讲组成员列表界面
 */

public class IntercomMemberFragment extends GzbBaseFragment implements IIntercomMemberView {


    private static String PARAM_CHATROOMID = "PARAM_CHATROOMID";

    private String chatroomId;
    private GzbToolbar toolbar;
    private RecyclerView rv_intercom_members;
    private IntercomMemberAdapter mAdapter;
    private IntercomMemberPresenter mPresenter;

    public static IntercomMemberFragment newInstance(String chatroomId) {
        Bundle args = new Bundle();
        args.putString(PARAM_CHATROOMID, chatroomId);
        IntercomMemberFragment fragment = new IntercomMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, chatroomId() returns null to the presenter.
        if (getArguments() != null) {
            chatroomId = getArguments().getString(PARAM_CHATROOMID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intercom_member, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters. The presenter comes before the adapter because the adapter is seeded
        // from it, the adapter comes before initViews because initViews attaches it, and the query
        // runs last, once the list is wired up.
        mPresenter = new IntercomMemberPresenter(this);
        mAdapter = new IntercomMemberAdapter(getContext());
        mAdapter.setIntercomMemberWrappers(mPresenter.getIntercomMemberWrappers());

        initViews(view);

        mPresenter.queryIntercomMembers();

    }

    private void initViews(View view) {
        toolbar = (GzbToolbar) view.findViewById(R.id.toolbar);
        // The right action is hidden, so the back handler is the only toolbar action set up here.
        toolbar.getTextRightAction().setVisibility(View.GONE);
        toolbar.getTextLeftAction().setText(getContext().getString(R.string.replenish_member));
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        rv_intercom_members = (RecyclerView) findViewById(view, R.id.rv_intercom_members);
        rv_intercom_members.setLayoutManager(mAdapter.getLayoutManager());
        rv_intercom_members.setAdapter(mAdapter);

    }


    @Override
    public String chatroomId() {
        return chatroomId;
    }

    @Override
    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataItem(int index) {
        // Index is a row position in the adapter, and only that row is redrawn.
        mAdapter.notifyItemChanged(index);
    }
}
