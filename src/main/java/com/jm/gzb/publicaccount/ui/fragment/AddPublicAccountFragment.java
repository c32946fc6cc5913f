/*
 * Shows the list of public accounts the user can add, under a toolbar tinted with the configured
 * skin color. onCreateView runs initViews, which creates and attaches the presenter and finds the
 * list and toolbar; onViewCreated then relies on both to build the adapter and start loading. The
 * presenter calls back onLoadPublicAccountSuccess, which redraws the list, and is detached in
 * onDestroy. Back and left-text taps close the host activity.
 */
package com.jm.gzb.publicaccount.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.publicaccount.presenter.AddPublicAccountPresenter;
import com.jm.gzb.publicaccount.ui.IAddPublicAccountView;
import com.jm.gzb.publicaccount.ui.adapter.AddPublicAccountAdapter;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.toolkit.JMToolkit;

public class AddPublicAccountFragment extends GzbBaseFragment implements IAddPublicAccountView {
    private RecyclerView rv_public_accounts;
    private AddPublicAccountPresenter mAddPublicAccountPresenter;
    private AddPublicAccountAdapter mAdapter;
    private GzbToolbar toolbar;

    public static AddPublicAccountFragment newInstance() {
        return new AddPublicAccountFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_public_accounts, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Black is the fallback; it is kept when the "client.ui.skin.color" config is missing or
        // empty, and is otherwise replaced by that parsed value.
        int color = Color.parseColor("#000000");
        String skin_color = JMToolkit.instance().getSystemManager().getGeneralConfig("client.ui.skin.color", "");
        if (!TextUtils.isEmpty(skin_color))
            color = Color.parseColor(skin_color);
        view.findViewById(R.id.toolbar).setBackgroundColor(color);
        mAddPublicAccountPresenter = new AddPublicAccountPresenter(this);
        mAddPublicAccountPresenter.attach(this);
        rv_public_accounts = view.findViewById(R.id.rv_public_accounts);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.getTextRightAction().setVisibility(View.GONE);
        toolbar.getTextLeftAction().setVisibility(View.VISIBLE);
        toolbar.getTextLeftAction().setText(R.string.qx_subscriptions_add);
        // This fragment is the listener, so back taps reach onClick below.
        toolbar.setBackOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter is built on the presenter created in initViews, so this must run after
        // onCreateView; it is created before loading starts so that the success callback has an
        // adapter to refresh.
        mAdapter = new AddPublicAccountAdapter(mAddPublicAccountPresenter, getContext());
        rv_public_accounts.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_public_accounts.setAdapter(mAdapter);
        mAddPublicAccountPresenter.loadPublicAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAddPublicAccountPresenter.detach();
    }

    @Override
    public void onLoadPublicAccountSuccess() {
        // Redraws every row, because the callback carries no information about which rows changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The back icon and the left text action both close the host activity; clicks on any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.textLeftAction:
                // getActivity() returns null once the fragment is detached, and that case is
                // skipped.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

}
