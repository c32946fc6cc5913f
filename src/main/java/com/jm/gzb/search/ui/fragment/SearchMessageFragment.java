/*
 * Shows message search results in a RecyclerView fed by a SearchPresenter, either across all
 * conversations or within one session. onCreate reads the arguments that pick the session, an
 * initial keyword and whether the in-page search bar is shown. initViews then builds the views and
 * the text watcher, and onViewCreated creates the presenter and adapter and runs the initial
 * search. The presenter reports back through the ISearchView methods: loadingViewVisibility drives
 * a modal progress dialog, resultEmpty toggles the empty view and informs the ISearchCallBack, and
 * the notify methods refresh the adapter. Tapping a result opens the chat at that message's time.
 */
package com.jm.gzb.search.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.StringUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.search.presenter.SearchPresenter;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.adapter.SearchResultAdapter;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbClearEditText;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;

/**
 * 搜索消息 Fragment
 */
public class SearchMessageFragment extends GzbBaseFragment implements ISearchView {

  /**
   * Argument keys: KEY_SESSION limits the search to one conversation, KEY_WORD starts a search at
   * once, and SHOW_SEARCH_AREA controls whether the search bar is shown.
   */
  private static final String KEY_SESSION = "KEY_SESSION";
  private static String KEY_WORD = "KEY_WORD";
  private static String SHOW_SEARCH_AREA = "SHOW_SEARCH_AREA";


  private SearchPresenter mSearchPresenter;
  private SearchResultAdapter mAdapter;

  private ContentLoadingProgressBar mLoadingView;
  private RecyclerView rv_result;

  private View divide_horizontal;
  private GzbClearEditText search_edit;
  private TextView cancel_btn;

  /**
   * Session to search in, or null for a global search; keyword is the initial keyword taken from
   * the arguments.
   */
  private String mSession;
  private String keyword;
  private Dialog mDialog;
  private boolean showSearchArea;

  /**
   * Keyword of the latest search, echoed in the empty view and returned by getKeyWord.
   */
  String key;

  private ISearchCallBack searchCallBack;   // 搜索回调接口


  /**
   * 新建全局搜索消息的Fragment
   */
  public static SearchMessageFragment newInstance() {

    // No arguments are attached here, so getArguments() is null in onCreate. showSearchArea then
    // keeps its false default, which hides the search bar, and mSession stays null, which makes
    // searches global.
    SearchMessageFragment fragment = new SearchMessageFragment();
    Bundle args = new Bundle();
    args.putBoolean(SHOW_SEARCH_AREA, false);
    return fragment;
  }

  /**
   * 新建会话搜索消息或群会话搜索消息的Fragment
   *
   * @param sessionId          会话 ID
   * @param searchChatMessages 搜索关键字
   * @return 返回 当前搜索界面
   */
  public static SearchMessageFragment newInstance(String sessionId, String searchChatMessages) {

    // Empty or null values are left out of the bundle, so onCreate reads them back as null.
    // SHOW_SEARCH_AREA is not put, so the search bar defaults to shown.
    Bundle args = new Bundle();
    SearchMessageFragment fragment = new SearchMessageFragment();
    if (!TextUtils.isEmpty(sessionId)) {
      args.putString(KEY_SESSION, sessionId);
    }

    if (!TextUtils.isEmpty(searchChatMessages)) {
      args.putString(KEY_WORD, searchChatMessages);
    }


    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void search(String key) {
    // Searches started through this method are always global, because the session argument is null
    // even when mSession is set.
    this.key = key;
    mSearchPresenter.searchMessage(key, null);
    Log.d(TAG, "消息搜索" + key);

  }

  @Override
  public void onAvatarClick(SearchWrapper wrapper) {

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
  }

  @Override
  public void loadingViewVisibility(int visibility) {
    // Any value other than VISIBLE, such as GONE or INVISIBLE, dismisses the dialog.
    if (visibility == View.VISIBLE) {
      if (getActivity() != null) {
        // A dialog still open from an earlier search is dismissed first, so only one progress
        // dialog is referenced and shown at a time.
        if (mDialog != null) {
          mDialog.dismiss();
        }
        mDialog = JMDialogs.showProgressDialog(getActivity(), null, getString(R.string.qx_searching));
        // The dialog cannot be cancelled by the back key or by outside taps, so it stays up until
        // the presenter reports a non-VISIBLE state.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
      }

    } else {
      if (mDialog != null) {
        mDialog.dismiss();
        mDialog = null;
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      // When arguments exist but lack the flag, the bar is shown. These values must be read before
      // onCreateView, because initViews uses showSearchArea.
      showSearchArea = bundle.getBoolean(SHOW_SEARCH_AREA, true);
      mSession = bundle.getString(KEY_SESSION);
      keyword = bundle.getString(KEY_WORD);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


    final View view = inflater.inflate(R.layout.fragment_search_message_result_list, container, false);
    initViews(view);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);


    // The text watcher added in initViews calls mSearchPresenter, which is only assigned here.
    mSearchPresenter = new SearchPresenter(this);
    mAdapter = new SearchResultAdapter(getContext(), mSearchPresenter);
    rv_result.setLayoutManager(mAdapter.getLinearLayoutManager());
    rv_result.setAdapter(mAdapter);

    mSearchPresenter.attach(this);

    // An initial keyword runs a search scoped to mSession straight away and fills the search box.
    // key is set first so that resultEmpty can quote it.
    if (!TextUtils.isEmpty(keyword)) {
      key = keyword;
      mSearchPresenter.searchMessage(keyword, mSession);
      search_edit.setText(keyword);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Null when onViewCreated never ran.
    if (mSearchPresenter != null) {
      mSearchPresenter.detach();
    }
  }

  private void initViews(View view) {

    mLoadingView = view.findViewById(R.id.progress_loading);
    cancel_btn = view.findViewById(R.id.cancel_btn);
    divide_horizontal = view.findViewById(R.id.divide_horizontal);
    search_edit = view.findViewById(R.id.search_edit);

    // When the search area is off, the whole search bar and its parts are hidden, leaving only the
    // result list.
    if (!showSearchArea) {
      view.findViewById(R.id.cl_search_bar).setVisibility(View.GONE);
      cancel_btn.setVisibility(View.GONE);
      divide_horizontal.setVisibility(View.GONE);
      search_edit.setVisibility(View.GONE);
    }

    rv_result = view.findViewById(android.R.id.list);

    // cancel_btn is routed to onClick, which closes the host activity.
    view.findViewById(R.id.cancel_btn).setOnClickListener(this);

    search_edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Text whose trimmed length, as StringUtils.countStringLength measures it, is under 2 does
        // not search, and the previous results stay on screen.
        if (StringUtils.countStringLength(s.toString().trim()) < 2)
          return;
        // The stored key keeps the untrimmed text, and the search is scoped to mSession.
        key = String.valueOf(s);
        mSearchPresenter.searchMessage(key, mSession);
      }
    });


    // Registers views with the skin system so that these colours follow theme changes.
    dynamicAddView(view, "background", R.color.color_main_bg);
    dynamicAddView(view.findViewById(R.id.cancel_btn), "textColor", R.color.color_maintext);

    dynamicAddView(search_edit, "textColor", R.color.color_maintext);

    // The edit box background is tinted once with the current skin colour.
    DrawableCompat.setTint(search_edit.getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));

    dynamicAddView(rv_result, "background", R.color.color_main_bg);

    dynamicAddView((view).findViewById(R.id.tv_empty_desc), "textColor", R.color.color_subtext);
    dynamicAddView(view.findViewById(R.id.tv_key_word), "textColor", R.color.color_subtext);
  }


  @SuppressLint("SetTextI18n")
  @Override
  public void resultEmpty(boolean isEmpty) {
    // The lookup result is null-checked, and the callback below runs either way.
    final View view = findViewById(getView(), android.R.id.empty);
    if (view != null) {
      if (isEmpty) {

        // Tints the empty icon with the skin's subtext colour and quotes the keyword; for example,
        // key abc shows as "abc".
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search_result_news_empty);
        DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subtext));
        ((ImageView) view.findViewById(R.id.iv_empty_icon)).setImageDrawable(drawable);

        ((TextView) view.findViewById(R.id.tv_key_word)).setText("\"" + key + "\"");
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }

    }

    // Reports the outcome to whatever was registered through setSearchCallBack.
    if (searchCallBack != null) {
      searchCallBack.searchFinish(this, isEmpty);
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
    // Wrappers without a message result do nothing.
    SearchMessageResult searchMessageResult = wrapper.getSearchMessageResult();
    if (searchMessageResult != null) {
      if (getActivity() != null) {
        KeyBoardUtils.hideKeyboard(getActivity());
      }
      // Hides the keyboard, then opens the message's session positioned by the message time.
      ChattingActivity.startActivity(getContext(), searchMessageResult.getSessionId(), searchMessageResult.getMessageTime());
    }
  }

  @Override
  public void onItemLongClick(SearchWrapper wrapper) {
    // 消息搜索没有长按菜单
  }

  @Override
  public void onClick(View v) {
    // btn_back and cancel_btn both hide the keyboard and finish the host activity; other ids are
    // ignored.
    switch (v.getId()) {
      case R.id.btn_back:
      case R.id.cancel_btn:
        if (getActivity() != null) {
          KeyBoardUtils.hideKeyboard(getActivity());
          getActivity().finish();
        }
        break;
      default:
        break;
    }
  }
}
