package com.jm.gzb.search.ui.model;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

/**
 * 全局搜索的 业务逻辑接口
 */

public interface ISearchManager {

    /**
     * 获取数据
     *
     * @return
     */
    List<SearchWrapper> getSearchWrappers();

    /**
     * 当前关键字
     *
     * @return
     */
    String getKeyWord();


    /**
     * Item点击事件处理
     *
     * @param searchWrapper
     */
    void onItemClick(SearchWrapper searchWrapper);

    /**
     * Long-press counterpart of onItemClick, receiving the wrapper of the pressed row.
     */
    void onItemLongClick(SearchWrapper searchWrapper);

    /**
     * avatar 点击事件处理
     *
     * @param searchWrapper
     */
    void onAvatarClick(SearchWrapper searchWrapper);

    /**
     * Builds the secondary text for the given card; the format is up to the implementation.
     */
    String getSubText(SimpleVCard simpleVCard);
}
