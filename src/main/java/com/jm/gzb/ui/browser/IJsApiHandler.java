/*
 * Callbacks that a web page's script layer uses to drive its native host: reach the hosting
 * Fragment or Activity, close the web app, and change the title bar and the menu items shown.
 */
package com.jm.gzb.ui.browser;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface IJsApiHandler {

    /**
     * Either host may be absent, so callers check both for null.
     */
    @Nullable
    Fragment fragment();

    @Nullable
    Activity activity();

    void exitWebApp();

    //显示原生titlebar
    void showBar(int showMainActionBtn);

    //设置原本背景颜色
    void setBarColor(int color);

    //设置标题
    void setWebTitle(String title);

    //隱藏顶部导航条
    void hideTitle();
    
    //设置更多按鈕顯示
    void setMoreButtonVisible(int visible);

    //设置close按鈕顯示
    void setCloseButtonVisible(int  visible);

    //设置返回按鈕顯示
    void setBackButtonVisible(int visible);

    void showRefreshMenuItem(boolean isShow);

    void showCopyUrlMenuItem(boolean isShow);

    void showShareMenuItem(boolean isShow);

    void showOpenWidthBrowserMenuItem(boolean isShow);

    void minimize(String goBackUrl);

    void onCountOfMenuItemChange();

}
