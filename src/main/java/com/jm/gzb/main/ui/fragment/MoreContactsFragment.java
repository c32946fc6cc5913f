/*
 * Shows a list of configurable contacts-menu items in a RecyclerView whose adapter also supplies
 * the layout manager. The item list may arrive before or after the view exists. setSimpleConfigs
 * stores it and forwards it to the adapter when one is present, and onViewCreated hands the stored
 * list to the newly created adapter.
 */
package com.jm.gzb.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.main.ui.adapter.MoreContactsAdapter;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.List;

/** 通讯录  更多菜单
 *
 */
public class MoreContactsFragment extends GzbBaseFragment {

    public static MoreContactsFragment newInstance() {
        Bundle args = new Bundle();
        MoreContactsFragment fragment = new MoreContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private MoreContactsAdapter mAdapter;
    private RecyclerView rv_more_contacts;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout params are not resolved against a
        // parent.
        return inflater.inflate(R.layout.fragment_more_contacts, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_more_contacts = view.findViewById(R.id.rv_more_contacts);
        mAdapter = new MoreContactsAdapter(getContext());
        rv_more_contacts.setAdapter(mAdapter);
        rv_more_contacts.setLayoutManager(mAdapter.getLinearLayoutManager());
        mAdapter.setSimpleConfigs(simpleConfigs);
    }

    private List<DynamicUIConfig.PersonalItem> simpleConfigs;
    /**
     * Can be called before the view is created; in that case the stored list is applied in
     * onViewCreated.
     */
    public void setSimpleConfigs(List<DynamicUIConfig.PersonalItem> simpleConfigs) {
        this.simpleConfigs = simpleConfigs;
        if(mAdapter != null) {
            mAdapter.setSimpleConfigs(simpleConfigs);
        }
    }
}
