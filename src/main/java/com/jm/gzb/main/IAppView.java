/*
 * View the app presenter drives: list refresh, tab red dot, and host activity.
 */
package com.jm.gzb.main;

import android.app.Activity;

import com.jm.gzb.base.IContractView;

public interface IAppView extends IContractView {

    public void notifyDataSetChanged();

    public void setTabViewRedDotVisible(boolean redDotVisible);

    Activity getActivity();
}
