/*
 * Renders the "more" row of the search list and, when it is tapped, asks the toolkit's search
 * manager for a web search URL for the stored keyword. On success it opens AppWebViewActivity with
 * that URL; on failure it shows a short request-failed toast. Both outcomes run from the row
 * view's message queue. The keyword must be set through setKeyWord before the row is tapped.
 */
package com.jm.gzb.search.ui.adapter.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.IntentUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;

public class SearchMoreContactViewHolder extends SkinBaseRecyclerViewHolder<SearchWrapper> {

    /**
     * Read when the row is clicked, not when it is bound, so a later setKeyWord changes what the
     * next click searches; it stays null if never set.
     */
    private String keyWord;

    public SearchMoreContactViewHolder(View itemView) {
        super(itemView);
    }

    public static SearchMoreContactViewHolder from(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_search_more, null);
        return new SearchMoreContactViewHolder(itemView);
    }

    public void setKeyWord(String mKeyWord) {
        this.keyWord = mKeyWord;
    }

    @Override
    public void setUpSkin() {

    }

    @Override
    public void onBindViewHolder(SearchWrapper itemData, int position) {
        // The listener is replaced on every bind; itemData and position are not used, so every row
        // of this type behaves the same.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMToolkit.instance().getSearchManager().getWebSearchUrl(keyWord, new IJMCallback<String, JMResult>() {
                    @Override
                    public void onSuccess(final String result) {
                        // Posting to itemView runs startActivity from the view's message queue
                        // rather than directly inside the toolkit callback.
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Extras for the web view screen: the URL returned by the search
                                // manager, sharing off and the toolbar hidden.
                                Bundle params = new Bundle();
                                params.putString("web_url", result);
                                params.putBoolean("with_share", false);
                                params.putBoolean("is_hide_toolbar", true);
                                itemView.getContext().startActivity(IntentUtils.openWebView(itemView.getContext(), AppWebViewActivity.class, params));
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult error) {
                        // Like onSuccess, the notice is posted to the row's view for the UI thread.
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(itemView.getContext(), R.string.request_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

}
