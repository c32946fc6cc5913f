/*
 * Contract between a search host and each search result view: the host starts a search by keyword,
 * reads back the view's current keyword and sets its callback. The view refreshes its list, shows
 * loading, empty or toast feedback, and reacts to item and avatar taps.
 */
package com.jm.gzb.search.ui;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.model.SearchWrapper;

public interface ISearchView extends IContractView {
    void notifyAdapterItemChanged(int position);

    void notifyAdapterChanged();

    void toast(String content);

    void loadingViewVisibility(int value);

    void resultEmpty(boolean visible);

    void search(String key);

    String getKeyWord();

    void setSearchCallBack(ISearchCallBack searchCallBack);

    void onItemClick(SearchWrapper wrapper);

    void onItemLongClick(SearchWrapper searchWrapper);

    void onAvatarClick(SearchWrapper searchWrapper);
}
