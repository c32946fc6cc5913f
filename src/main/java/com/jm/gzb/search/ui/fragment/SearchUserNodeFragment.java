/*
 * Searches users by keyword and lists them through a SearchPresenter and SearchResultAdapter, with
 * no search box of its own. The host calls search, and the presenter reports back through the
 * ISearchView methods. resultEmpty toggles an empty view and informs the ISearchCallBack,
 * notifyAdapterChanged reveals and refreshes the list, and toast shows presenter messages. Tapping
 * a row opens a chat with the user and tapping the avatar opens their name card. Both build a full
 * user JID from the result's user id.
 */
package com.jm.gzb.search.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.search.presenter.SearchPresenter;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.adapter.SearchResultAdapter;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;

/**
 * 搜索节点用户的 Fragment
 */
public class SearchUserNodeFragment extends GzbBaseFragment implements ISearchView {

    /**
     * Latest keyword, shown in the empty view and returned by getKeyWord.
     */
    String key;
    private SearchPresenter mSearchPresenter;
    private SearchResultAdapter mAdapter;
    private RecyclerView rv_result;
    private ISearchCallBack searchCallBack;   // 搜索回调接口

    /**
     * Takes no arguments; all searching is driven by search().
     */
    public static SearchUserNodeFragment newInstance() {
        return new SearchUserNodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_contact_result_list, container, false);
        initViews(view);
        return view;

    }

    /**
     * Only the list and skin colours are set up here; the adapter is attached in onViewCreated.
     */
    private void initViews(View view) {
        rv_result = view.findViewById(android.R.id.list);
        dynamicAddView(view, "background", R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.tv_empty_desc), "textColor", R.color.color_subtext);
        dynamicAddView(view.findViewById(R.id.tv_key_word), "textColor", R.color.color_subtext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // search() uses mSearchPresenter, so it may only be called after this view has been
        // created.
        mSearchPresenter = new SearchPresenter(this);
        mAdapter = new SearchResultAdapter(getContext(), mSearchPresenter, true);
        rv_result.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_result.setAdapter(mAdapter);

        mSearchPresenter.attach(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null if the view was never created.
        if (mSearchPresenter != null) {
            mSearchPresenter.detach();
        }
    }

    @Override
    public void search(String key) {
        this.key = key;
        // key is stored before searching so that an empty result can quote the keyword that
        // produced it.
        mSearchPresenter.searchNodeUser(key);
    }

    @Override
    public String getKeyWord() {
        return key;
    }

    @Override
    public void setSearchCallBack(ISearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    @Override
    public void toast(String tips) {
        // There is no context once the fragment is detached, and then the message is dropped.
        if (getContext() != null) {
            GzbToastUtils.show(getContext(), tips, 1);
        }
    }

    /**
     * No loading indicator is shown for this search.
     */
    @Override
    public void loadingViewVisibility(int visibility) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resultEmpty(boolean isEmpty) {
        // The empty view is hidden when there are results. Otherwise it is shown with a tinted
        // contacts icon and the quoted keyword; for example, key li shows as "li". The callback
        // runs even if the view is not found.
        final View view = findViewById(getView(), android.R.id.empty);
        if (view != null) {
            if (isEmpty) {

                Drawable drawable = getResources().getDrawable(R.drawable.ic_search_result_contacts_empty);
                DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subtext));
                ((ImageView) view.findViewById(R.id.iv_empty_icon)).setImageDrawable(drawable);

                ((TextView) view.findViewById(R.id.tv_key_word)).setText("\"" + key + "\"");
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        }

        if (searchCallBack != null) {
            searchCallBack.searchFinish(this, isEmpty);
        }
    }

    @Override
    public void notifyAdapterChanged() {
        // Makes sure the list is visible before the adapter refreshes it.
        if (rv_result.getVisibility() != View.VISIBLE) {
            rv_result.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyAdapterItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onItemClick(SearchWrapper wrapper) {
        // Rows without a user bean do nothing. The bare user id is turned into a full user JID
        // through the system manager before the chat opens.
        SearchNodeUserResult.UserBean userBean = wrapper.getUserBean();
        if (null != userBean) {
            String userId = JMToolkit.instance().getSystemManager().makeFullJid(userBean.getUserId(), IdType.USER);
            ChattingActivity.startActivity(getContext(), userId);
        }
    }

    @Override
    public void onItemLongClick(SearchWrapper wrapper) {
    }

    private void showMenu(final Context context, final SearchWrapper wrapper) {
        final int[] menuItems = {R.string.delete_in_conversation};
        new GzbMaterialListDialog.Builder(context).setItemRes(menuItems)
                .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                    @Override
                    public void clickItem(int which, String text) {
                        if (menuItems[which] == R.string.delete_in_conversation)
                            mSearchPresenter.deleteConversation(wrapper.getSearchContactResult().getId());

                    }
                }).create().show();
    }

    @Override
    public void onAvatarClick(final SearchWrapper wrapper) {
        // Uses the same JID conversion as onItemClick, but opens the user's name card instead of a
        // chat.
        SearchNodeUserResult.UserBean userBean = wrapper.getUserBean();
        if (userBean != null) {
            String userId = JMToolkit.instance().getSystemManager().makeFullJid(userBean.getUserId(), IdType.USER);
            NameCardActivity.startActivity(getContext(), userId);
        }
    }
}
