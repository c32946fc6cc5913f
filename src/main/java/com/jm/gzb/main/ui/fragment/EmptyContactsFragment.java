package com.jm.gzb.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;

/**
 * Blank page of the contacts tab, for a configured category this client has no page for.
 */
public class EmptyContactsFragment extends GzbBaseFragment {

    public static EmptyContactsFragment newInstance() {
        return new EmptyContactsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dynamicAddView(view, "background", R.color.color_main_bg);
        return view;
    }
}
