/*
 * Callbacks a tab host receives when a tab view is attached, selected, unselected or clicked.
 */
package com.jm.gzb.listener;

import com.jm.gzb.ui.view.TabView;

public interface OnTabControlListener {
    public void attachTabView(TabView tabView);

    public void onTabSelect(TabView tabView);

    public void onTabUnSelect(TabView tabView);

    public void onTabClick(TabView tabView);
}
