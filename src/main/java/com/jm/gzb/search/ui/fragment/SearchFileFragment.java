/*
 * Searches files by keyword and lists the matches through SearchFileResultAdapter, driven by
 * SearchPresenter. A search starts either from the fragment's own search bar, once the text is
 * long enough, or from the host calling search. The bar is shown unless the fragment was built
 * with newInstanceForPagerItem. The presenter reports back through resultEmpty and the notify
 * methods. Tapping a result hides the keyboard and opens the chat at that message's session and
 * time, and the cancel button finishes the host activity.
 */
package com.jm.gzb.search.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.StringUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.search.presenter.SearchPresenter;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.adapter.SearchFileResultAdapter;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbClearEditText;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;

public class SearchFileFragment extends GzbBaseFragment implements ISearchView,View.OnClickListener{
    private SearchPresenter mSearchPresenter;
    private SearchFileResultAdapter mAdapter;
    private RecyclerView rv_result;
    /**
     * Set in onCreate from the arguments and false until then. It must be read before initViews,
     * which onCreate's place in the lifecycle ensures.
     */
    private boolean showSearchArea;
    /**
     * The last searched text, from typing or from search; resultEmpty shows it in quotes.
     */
    String key;
    private static String SHOW_SEARCH_AREA = "SHOW_SEARCH_AREA";

    private TextView cancel_btn;
    private View divide_horizontal;
    private GzbClearEditText search_edit;
    private ISearchCallBack searchCallBack;
    private ConstraintLayout cl_search_bar;

    public static SearchFileFragment newInstance() {

        // Empty arguments are still attached so that onCreate finds a bundle and the flag falls
        // back to true.
        Bundle args = new Bundle();

        SearchFileFragment fragment = new SearchFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchFileFragment newInstanceForPagerItem() {

        Bundle args = new Bundle();

        SearchFileFragment fragment = new SearchFileFragment();
        // False hides the search bar, cancel button, divider and edit field in initViews.
        args.putBoolean(SHOW_SEARCH_AREA, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // An absent key yields true, so only the pager-item factory hides the bar.
            showSearchArea = bundle.getBoolean(SHOW_SEARCH_AREA,true);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_file_result_list,container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text watcher added in initViews calls mSearchPresenter, which is assigned only here.
        mSearchPresenter = new SearchPresenter(this);
        mAdapter = new SearchFileResultAdapter(getContext(),mSearchPresenter);
        rv_result.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_result.setAdapter(mAdapter);

        mSearchPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSearchPresenter.detach();
    }

    private void initViews(View view) {
        cancel_btn = view.findViewById(R.id.cancel_btn);
        divide_horizontal = view.findViewById(R.id.divide_horizontal);
        search_edit = view.findViewById(R.id.search_edit);
        cl_search_bar = view.findViewById(R.id.cl_search_bar);

        // In pager mode the whole search bar and its parts are hidden; the result list and empty
        // view stay.
        if (!showSearchArea){
            cl_search_bar.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            divide_horizontal.setVisibility(View.GONE);
            search_edit.setVisibility(View.GONE);
        }

        rv_result = view.findViewById(android.R.id.list);

        dynamicAddView(cl_search_bar,"background",R.color.color_list_normalcy);
        dynamicAddView(rv_result,"background",R.color.color_main_bg);

        // Only cancel_btn gets this listener here, although onClick also accepts btn_back.
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        search_edit = (GzbClearEditText) view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text, as measured by StringUtils.countStringLength, must reach 2
                // before a search runs; shorter text leaves key and the results unchanged.
                if (StringUtils.countStringLength(s.toString().trim()) >= 2){
                    // key keeps the untrimmed text, surrounding spaces included, and that is what
                    // the presenter receives.
                    key = String.valueOf(s);
                    mSearchPresenter.searchFile(key);
                }
            }
        });
        dynamicAddView(view,"background",R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.cancel_btn),"textColor",R.color.color_maintext);
        dynamicAddView(search_edit,"textColor",R.color.color_maintext);
        // The edit background is tinted once, with the skin colour current at creation.
        DrawableCompat.setTint(search_edit.getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));
        dynamicAddView(rv_result,"background",R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.tv_empty_desc),"textColor",R.color.color_subtext);
        dynamicAddView(view.findViewById(R.id.tv_key_word),"textColor",R.color.color_subtext);
    }

    @Override
    public void toast(String tips) {

    }

    @Override
    public void loadingViewVisibility(int visibility) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resultEmpty(boolean isEmpty) {
        // Same as in the contact list: the empty view is toggled only when it is found, and the
        // callback always runs.
        View view = findViewById(getView(), android.R.id.empty);
        if (view != null){
            if (isEmpty){
                Drawable d = getResources().getDrawable(R.drawable.ic_search_result_file_empty);
                DrawableCompat.setTint(d, SkinManager.getInstance().getColor(R.color.color_subtext));
                ((ImageView)view.findViewById(R.id.iv_empty_icon)).setImageDrawable(d);
                ((TextView)view.findViewById(R.id.tv_key_word)).setText("\"" + key + "\"");
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
            }
        }
        if (searchCallBack != null){
            searchCallBack.searchFinish(this,isEmpty);
        }
    }

    @Override
    public void notifyAdapterChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyAdapterItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onItemClick(SearchWrapper wrapper) {
        // Rows without a message result are ignored.
        final SearchMessageResult searchMessageResult = wrapper.getSearchMessageResult();
        if (searchMessageResult == null){
            return;
        }
        if (getActivity() != null){
            KeyBoardUtils.hideKeyboard(getActivity());
        }
        // The message time is passed along with the session id to the chat screen.
        ChattingActivity.startActivity(getContext(),searchMessageResult.getSessionId(),searchMessageResult.getMessageTime());
    }

    @Override
    public void onItemLongClick(SearchWrapper wrapper) {

    }

    @Override
    public void onAvatarClick(SearchWrapper wrapper) {

    }

    @Override
    public void search(final String key) {
        // Unlike typing in the bar, this path has no length threshold: any key goes to the
        // presenter.
        this.key = key;
        mSearchPresenter.searchFile(key);
        Log.d(TAG,"文件搜索" + key);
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
    public void onClick(View v) {
        // btn_back falls through to cancel_btn. Both hide the keyboard and finish the host
        // activity, and only while one is attached.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.cancel_btn:{
                if (getActivity() != null) {
                    KeyBoardUtils.hideKeyboard(getActivity());
                    getActivity().finish();
                }
            }
            break;
        }
    }
}
