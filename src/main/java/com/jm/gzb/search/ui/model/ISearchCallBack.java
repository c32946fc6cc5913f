/*
 * Callback the search screen implements so that result fragments can report hit counts, read and
 * set the active keyword, and signal completion.
 */
package com.jm.gzb.search.ui.model;

import androidx.fragment.app.Fragment;

/**
 * 全局搜索的回调接口
 */

public interface ISearchCallBack {

    /**
     * 更新搜索的数量
     *
     * @param count
     */
    void setSearchCount(int count);

    /**
     * 当前正在搜索的关键字
     *
     * @return
     */
    String getCurrentKey();

    void setCurrentKey(String currentKey, int type);

    /**
     * 搜索完成
     */
    void searchFinish(Fragment fragment, boolean hasData);

}
