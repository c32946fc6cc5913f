package com.jm.gzb.publicaccount.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.publicaccount.presenter.PublicAccountPresenter;
import com.jm.gzb.publicaccount.ui.IPubicAccountView;
import com.jm.gzb.publicaccount.ui.adapter.PublicAccountAdapter;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

/**
 * The public accounts I follow, as a page of the contacts tab (and of "more contacts"). Tapping a
 * row opens its chat, the avatar its card (PublicAccountAdapter).
 */
public class PublicAccountFragment extends GzbBaseFragment implements IPubicAccountView {

    private PublicAccountPresenter mPresenter;
    private PublicAccountAdapter mAdapter;
    private RecyclerView rv_public_accounts;

    public static PublicAccountFragment newInstance() {
        return new PublicAccountFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_accounts, container, false);
        // The page sits under its host's own title, so its toolbar is not shown.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        rv_public_accounts = view.findViewById(R.id.rv_public_accounts);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new PublicAccountPresenter(this);
        mPresenter.attach(this);
        mAdapter = new PublicAccountAdapter(getContext(), mPresenter);
        rv_public_accounts.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_public_accounts.setAdapter(mAdapter);
        mPresenter.loadPublicAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void onLoadPublicAccountSuccess(List<PublicAccount> publicAccounts) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
