package com.jm.gzb.main.ui.fragment;

import android.os.Bundle;

/**
 * The "home" tab: the conversation list under its older tab id (MessageFragment still names its
 * instance homeFragment), so it is the message page.
 */
public class HomeFragment extends MessageFragment {

    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(new Bundle());
        return homeFragment;
    }
}
