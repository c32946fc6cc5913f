/*
 * Builds the settings screen for a public account as a RecyclerView of typed rows: a
 * do-not-disturb switch, a row that opens message history, and an embedded web page holding the
 * account's card. newInstance stores the account and an interactive flag as arguments.
 * onActivityCreated reads them before initViews builds the list, so every row bound later can rely
 * on mPublicAccount and mIsInteractive. ListItemFactory creates the row models and, from each
 * row's type constant, the matching view holder; CustomListItemAdapter asks the factory for
 * holders and hands binding to them. The switch row reads and writes the server DND setting, the
 * jump row reports clicks to the host activity, and the web row fetches a card URL and loads it.
 */
package com.jm.gzb.publicaccount.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.AndroidVersion;
import com.syvitec.utils.NetworkUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.listener.IOnFragmentInteractionBaseListener;
import com.jm.gzb.ui.browser.IJsApiHandler;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.JsAPI;
import com.jm.gzb.ui.view.switchbutton.GzbSwitchButton;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublicAccountSettingFragment extends GzbBaseFragment implements IJsApiHandler {
    private static final String TAG = PublicAccountSettingFragment.class.getSimpleName();
    private RecyclerView mSettingRecyclerView;
    /**
     * Row models shown by the adapter. The adapter keeps this same list reference, and
     * setMsgDisturb clears and refills it in place before calling changeAll.
     */
    private List<BaseListItem> mListItems;
    private PublicAccount mPublicAccount;
    private CustomListItemAdapter<BaseListItem> mCustomAdapter;
    /**
     * ListItemFactory is an inner class, so the holders it creates can read this fragment's
     * fields, such as mIsInteractive and mPublicAccount, at bind time.
     */
    private ListItemFactory listItemFactory = new ListItemFactory();

    /**
     * Set in onAttach and cleared in onDetach. The jump row checks it for null before reporting a
     * click, so a click after detach does nothing.
     */
    private IOnFragmentInteractionListener mListener;

    private Dialog mProgressDialog;

    /**
     * The keys "public_account" and "is_interactive" must match the ones read in
     * onActivityCreated, or the fragment falls back to a null account and interactive mode.
     */
    public static PublicAccountSettingFragment newInstance(PublicAccount publicAccount, boolean isInteractive) {
        PublicAccountSettingFragment fragment = new PublicAccountSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("public_account", publicAccount);
        args.putBoolean("is_interactive", isInteractive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IOnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement IOnFragmentInteractionListener");
        }

        mListener = (IOnFragmentInteractionListener) context;
        mListener.onAttachFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_account_setting,container,false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, mPublicAccount stays null and mIsInteractive keeps its field default
        // of true. Both the switch row and the web row call getJid on the account, so the fragment
        // depends on being created through newInstance.
        if(getArguments() != null) {
            mPublicAccount = (PublicAccount) getArguments().getSerializable("public_account");
            mIsInteractive = getArguments().getBoolean("is_interactive",true);
        }

        // This runs after onCreateView, so getView() already returns the inflated layout that
        // initViews searches for the list.
        initViews();
    }

    protected void initViews() {
        mSettingRecyclerView = getViewById(getView(), R.id.rcv_pub_acc_setting_list);
        setUpSettingAdapter();
    }

    private void setUpSettingAdapter() {
        mListItems = new ArrayList<>();
        mListItems.clear();

            setUpSettingListItem(mListItems);

            mSettingRecyclerView.setHasFixedSize(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mSettingRecyclerView.setLayoutManager(layoutManager);
            mCustomAdapter = new CustomListItemAdapter<>(getActivity(), listItemFactory,mListItems);
            mSettingRecyclerView.setItemAnimator(null);
            mSettingRecyclerView.setAdapter(mCustomAdapter);
            // Half a second after setup, scrolls the list back to its first row on the main
            // thread. The runnable keeps the fragment and its RecyclerView reachable until it
            // runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSettingRecyclerView.scrollToPosition(0);
                }
            },500);
    }

    /**
     * Rows appear in this order: DND switch, history jump, web card. Each id resource also serves
     * as the adapter's stable id, so ids must not repeat within the list.
     */
    private void setUpSettingListItem(List<BaseListItem> listItems) {
        listItems.add(listItemFactory.createSwitchListItem(R.id.message_not_disturb, R.string.session_set_message_not_disturb));
        listItems.add(listItemFactory.createJumpListItem(R.id.sync_all_messages, R.string.session_set_view_history_news));
        listItems.add(listItemFactory.createWebViewListItem(R.id.vcard_part));
    }

    /**
     * Same rows as setUpSettingListItem without the switch, giving two rows: history jump, then
     * web card.
     */
    private void setUpSettingListItemWithoutDisturb(List<BaseListItem> listItems) {
        listItems.add(listItemFactory.createJumpListItem(R.id.sync_all_messages, R.string.session_set_view_history_news));
        listItems.add(listItemFactory.createWebViewListItem(R.id.vcard_part));
    }

    // 0 shows the do-not-disturb switch, any other value hides it
    public void setMsgDisturb(int isDisturb){
        // The null check covers only the list. mCustomAdapter is created only in
        // setUpSettingAdapter, so this must not be called before onActivityCreated. For example,
        // setMsgDisturb(1) leaves the history and card rows, while setMsgDisturb(0) restores all
        // three.
        if(mListItems == null){
            mListItems = new ArrayList<>();
        }
        mListItems.clear();

        if(isDisturb == 0) {
            setUpSettingListItem(mListItems);
        } else {
            setUpSettingListItemWithoutDisturb(mListItems);
        }

        mCustomAdapter.changeAll(mListItems);
    }

    /**
     * Pairs row models with holders. The type constant a model carries selects the layout and
     * holder in createViewHolder, so a new row type needs a constant, a model class and a case
     * there.
     */
    public class ListItemFactory {

        public BaseListItem createSimpleListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            return new SimpleListItem(listItemId, listItemTitleResId);
        }

        public BaseListItem createSwitchListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            return new SwitchListItem(listItemId,listItemTitleResId);
        }

        public BaseListItem createJumpListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            return new JumpListItem(listItemId, listItemTitleResId);
        }

        public BaseListItem createWebViewListItem(@IdRes int listItemId) {
            return new WebViewListItem(listItemId);
        }

        public BaseListItem createSpaceListItem(@IdRes int listItemId) {
            return new SpaceListItem(listItemId);
        }

        /**
         * Each layout is inflated against the parent with attachToRoot false, because RecyclerView
         * attaches the view itself. An unknown view type throws IllegalArgumentException. The
         * holder is built with the adapter's context, while inflation uses the parent's context.
         */
        public <MENUITEM extends BaseListItem> BaseViewHolder<MENUITEM> createViewHolder(Context context, ViewGroup parent, int viewType) {
            View itemView;
            BaseViewHolder vh;

            switch (viewType) {
                case BaseListItem.LIST_ITEM_TYPE_SIMPLE:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gzb_list_item_chatroom_simple, parent, false);
                    vh = new SimpleViewHolder<>(context, itemView);
                    break;
                case BaseListItem.LIST_ITEM_TYPE_SWITCH:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gzb_list_item_chatroom_switch, parent, false);
                    vh = new SwitchViewHolder(context, itemView);
                    break;
                case BaseListItem.LIST_ITEM_TYPE_JUMP:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gzb_list_item_chatroom_jump, parent, false);
                    vh = new JumpViewHolder(context, itemView);
                    break;
                case BaseListItem.LIST_ITEM_TYPE_WEBVIEW:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gzb_list_item_webview, parent, false);
                    vh = new WebViewViewHolder(context, itemView);
                    break;
                case BaseListItem.LIST_ITEM_TYPE_SPACE:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gzb_list_item_chatroom_space, parent, false);
                    vh = new SpaceViewHolder<>(context, itemView);
                    break;
                default:
                    throw new IllegalArgumentException("no such list type!");
            }
            return vh;
        }
    }

    /**
     * Each concrete holder binds one model type. The adapter passes it the model at the bound
     * position, so the model's type must map to this holder in createViewHolder.
     */
    public abstract class BaseViewHolder<LISTITEM extends BaseListItem>
            extends RecyclerView.ViewHolder {
        public Context mContext;

        public BaseViewHolder(Context context, View itemView) {
            super(itemView);

            mContext = context;
        }

        public abstract void onBindViewHolder(LISTITEM customListItem, int position);
    }

    /**
     * Keeps the list reference it is given rather than a copy, so edits to the fragment's list
     * show after the next notify. The constructor turns on stable ids, so RecyclerView keys
     * holders by each row's id resource.
     */
    public static class CustomListItemAdapter<LISTITEM extends BaseListItem>
            extends RecyclerView.Adapter<BaseViewHolder> {
        private Context mContext;
        private List<LISTITEM> mCustomListItems;
        private ListItemFactory listItemFactory;

        public CustomListItemAdapter(Context context, ListItemFactory listItemFactory,
                                     List<LISTITEM> customListItems) {
            mContext = context;
            mCustomListItems = customListItems;
            this.listItemFactory = listItemFactory;
            setHasStableIds(true);
        }

        /**
         * Replaces the list reference and signals a full change. With stable ids, RecyclerView can
         * keep holders for rows whose id is still present.
         */
        public void changeAll(List<LISTITEM> customListItems) {
            mCustomListItems = customListItems;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The constructor sets stable ids, so this returns the row's id resource. For example,
            // the history row returns R.id.sync_all_messages wherever it sits in the list.
            return hasStableIds() ? mCustomListItems.get(position).getItemId() : super.getItemId(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return listItemFactory.createViewHolder(mContext, parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            LISTITEM customListItem = mCustomListItems.get(position);
            // Holders are raw-typed here. A model whose type maps to a holder for another model
            // class would fail with a ClassCastException at bind time.
            holder.onBindViewHolder(customListItem, position);
        }

        @Override
        public int getItemViewType(int position) {
            BaseListItem baseListItem = mCustomListItems.get(position);
            // The model's type constant becomes the view type that createViewHolder switches on.
            return baseListItem.getItemType();
        }

        @Override
        public int getItemCount() {
            return mCustomListItems.size();
        }
    }

    /**
     * The type constants are distinct powers of two but are only compared for equality. The item
     * id doubles as the adapter's stable id.
     */
    public static class BaseListItem {
        public static final int LIST_ITEM_TYPE_SIMPLE = 1;
        public static final int LIST_ITEM_TYPE_SWITCH = 2;
        public static final int LIST_ITEM_TYPE_JUMP = 4;
        public static final int LIST_ITEM_TYPE_SPACE = 8;
        public static final int LIST_ITEM_TYPE_WEBVIEW = 16;

        private int mItemType = LIST_ITEM_TYPE_SIMPLE;
        private int mItemId;

        public BaseListItem(int id, int itemType) {
            mItemId = id;
            mItemType = itemType;

        }

        public int getItemType() {
            return mItemType;
        }

        public int getItemId() {
            return mItemId;
        }
    }

    /**
     * mId holds the same id as the base class. The holder assigns it to the row view as its view
     * id.
     */
    public static class SimpleListItem extends BaseListItem {
        @IdRes
        private int mId;

        @StringRes
        private int mTitleResId;

        public SimpleListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            this(BaseListItem.LIST_ITEM_TYPE_SIMPLE, listItemId, listItemTitleResId);
        }

        /**
         * Protected so that switch and jump items can pass their own type constant while sharing
         * the id and title storage.
         */
        protected SimpleListItem(int listItemType, @IdRes int listItemId, @StringRes int listItemTitleResId) {
            super(listItemId, listItemType);

            mId = listItemId;
            mTitleResId = listItemTitleResId;
        }

        public int getId() {
            return mId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * Differs from SimpleListItem only in the type constant passed up, which routes it to
     * SwitchViewHolder.
     */
    public static class SwitchListItem extends SimpleListItem {
        protected SwitchListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            super(BaseListItem.LIST_ITEM_TYPE_SWITCH,listItemId, listItemTitleResId);
        }
    }

    /**
     * Differs from SimpleListItem only in the type constant passed up, which routes it to
     * JumpViewHolder.
     */
    public static class JumpListItem extends SimpleListItem {
        protected JumpListItem(@IdRes int listItemId, @StringRes int listItemTitleResId) {
            super(BaseListItem.LIST_ITEM_TYPE_JUMP,listItemId, listItemTitleResId);
        }
    }

    public static class SpaceListItem extends BaseListItem {
        public SpaceListItem(int itemId) {
            this(itemId, BaseListItem.LIST_ITEM_TYPE_SPACE);
        }

        /**
         * Lets a caller give a spacer row any type constant. A type without a case in
         * createViewHolder would throw there.
         */
        public SpaceListItem(int itemId, int itemType) {
            super(itemId, itemType);
        }
    }


    /**
     * Carries no title. Its holder fills the row with the account's card page.
     */
    public static class WebViewListItem extends BaseListItem {
        protected WebViewListItem(@IdRes int listItemId) {
            super(listItemId, BaseListItem.LIST_ITEM_TYPE_WEBVIEW);
        }
    }

    /**
     * Shows the row title and gives the row view the item's id. Switch and jump holders extend it
     * and call super to get this title binding before adding their own controls.
     */
    private class SimpleViewHolder<LISTITEM extends SimpleListItem> extends BaseViewHolder<LISTITEM> {

        private TextView mTitleTextView;

        private SimpleViewHolder(Context context, View itemView) {
            super(context, itemView);

            mTitleTextView = (TextView) itemView.findViewById(R.id.chatroom_title_text);
        }

        @Override
        public void onBindViewHolder(final LISTITEM customListItem, int position) {
            itemView.setId(customListItem.getId());

            mTitleTextView.setText(customListItem.getTitleResId());
            if (mIsInteractive) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (customListItem.getTitleResId()) {
                        }
                    }
                });
            }
        }
    }

    private class WebViewViewHolder extends BaseViewHolder<WebViewListItem>{

        private JeWebView mWebView;

        private WebViewViewHolder(Context context, View itemView) {
            super(context, itemView);
            mWebView = (JeWebView) itemView.findViewById(R.id.web_view);
            // Registers a JsAPI whose handler is this fragment and exposes it to the page, so page
            // calls reach the IJsApiHandler methods at the end of the class.
            JsAPI mJsApi = new JsAPI();
            mJsApi.attachHandler(PublicAccountSettingFragment.this);
            mWebView.removeJavascriptObject(null);
            mWebView.addJavascriptObject(mJsApi,null);
        }

        @Override
        public void onBindViewHolder(WebViewListItem customListItem, int position) {
            // Each bind installs a controller whose callbacks do nothing, so page progress,
            // titles, file choosers and new-window requests have no effect on this screen.
            mWebView.setJeWebViewController(new JeWebViewController() {
                @Override
                public void onPageLoadFinish() {

                }

                @Override
                public boolean onHideCustomView() {
                    return false;
                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void updateProgress(int progress) {

                }

                @Override
                public void updateTitle(String title) {

                }

                @Override
                public void openFileChooser(ValueCallback<Uri> valueCallback) {

                }

                @Override
                public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                }

                @Override
                public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                    return false;
                }

                @Override
                public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
                    return false;
                }

                @Override
                public void onCreateView(WebView view, Message resultMsg) {

                }
            });

            // Each bind requests the card URL for the account's jid. The callback may arrive off
            // the UI thread, so the load is posted to the web view. A null or empty URL is
            // skipped, and on error the web view keeps whatever it showed before.
            JMToolkit.instance().getPublicAccountManager().getPublicAccountVCardURL(mPublicAccount.getJid(), new IJMCallback<String, JMResult>() {
                @Override
                public void onSuccess(final String result) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(result)) {
                                // The URL is passed through ThemeModelUtils.replaceUrl with the
                                // fragment's context before loading.
                                mWebView.loadUrl(ThemeModelUtils.replaceUrl(getContext(),result));
                            }
                        }
                    });
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }

    /**
     * mIgnoreCheckedChange mutes the listener while code sets the switch. mUserToggled stops a
     * slow server read from overwriting a change the user made since this bind.
     */
    private class SwitchViewHolder extends SimpleViewHolder<SwitchListItem> {

        private GzbSwitchButton mChatRoomSwitchBtn;
        private boolean mIgnoreCheckedChange;
        private boolean mUserToggled;

        /** Sets the switch without sending its change to the server. */
        private void setCheckedQuietly(boolean checked) {
            // The flag is raised only around setChecked, which relies on the listener being called
            // synchronously inside setChecked.
            mIgnoreCheckedChange = true;
            mChatRoomSwitchBtn.setChecked(checked);
            mIgnoreCheckedChange = false;
        }

        private SwitchViewHolder(Context context, View itemView) {
            super(context, itemView);

            mChatRoomSwitchBtn = (GzbSwitchButton) itemView.findViewById(R.id.chatroom_switch_btn);
        }

        @Override
        public void onBindViewHolder(final SwitchListItem customListItem, int position) {
            super.onBindViewHolder(customListItem, position);

            // Detaches the previous bind's listener and resets mUserToggled, so a recycled holder
            // starts fresh and the new server read can apply.
            mChatRoomSwitchBtn.setOnCheckedChangeListener(null);
            mUserToggled = false;
            // Behaviour is chosen by title resource. Only the DND title has a case, so any other
            // switch row gets no server state.
            switch (customListItem.getTitleResId()) {
                case R.string.session_set_message_not_disturb:
                    // The switch state comes from the server's DND setting for this account. It is
                    // set on the row's UI thread once the call returns, unless the user has
                    // toggled it since the bind.
                    JMToolkit.instance().getPrivacyManager().getDNDConfig(mPublicAccount.getJid(), new IJMCallback<Boolean, JMResult>() {
                        @Override
                        public void onSuccess(final Boolean result) {
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mUserToggled) {
                                        setCheckedQuietly(result);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                    break;
            }

            // When not interactive, the switch is disabled and no listener is attached, so only
            // the server read can change it.
            if (mIsInteractive) {
                mChatRoomSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        // Example: offline, the user turns the switch on, so isChecked is true. A
                        // toast appears and setCheckedQuietly(false) turns it back with the flag
                        // raised, so this listener returns here and no request is sent.
                        if (mIgnoreCheckedChange) {
                            return;
                        }
                        // When offline, a toast is shown, the switch is set back and no request is sent.
                        if (!NetworkUtils.isConnected(getActivity())) {
                            GzbToastUtils.show(getActivity(), getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                            setCheckedQuietly(!isChecked);
                            return;
                        }
                        // Set before the request goes out, so a DND read still pending from bind
                        // can no longer overwrite the user's choice.
                        mUserToggled = true;
                        switch (customListItem.getTitleResId()) {
                            case R.string.session_set_message_not_disturb:
                                // Sends the switch's current checked state as the new DND value;
                                // on error the switch is set back to its previous state.
                                JMToolkit.instance().getPrivacyManager().setDNDConfig(mPublicAccount.getJid(), mChatRoomSwitchBtn.isChecked(), new IJMCallback<Void, JMResult>() {
                                    @Override
                                    public void onSuccess(Void result) {

                                    }

                                    @Override
                                    public void onError(JMResult error) {
                                        itemView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCheckedQuietly(!isChecked);
                                            }
                                        });
                                    }
                                });
                                break;
                        }
                    }
                });
            } else {
                mChatRoomSwitchBtn.setEnabled(false);
            }
        }
    }

    /**
     * A row click reports the history request to the host. The arrow button forwards its clicks to
     * the row.
     */
    private class JumpViewHolder extends SimpleViewHolder<JumpListItem> {

        private ImageView mJumpBtn;

        private JumpViewHolder(Context context, View itemView) {
            super(context, itemView);
            mJumpBtn = (ImageView) itemView.findViewById(R.id.chatroom_jump_button);
        }

        @Override
        public void onBindViewHolder(final JumpListItem customListItem, int position) {
            super.onBindViewHolder(customListItem, position);

            if (mIsInteractive) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the history title is handled. Once onDetach clears mListener, the
                        // click does nothing.
                        switch (customListItem.getTitleResId()) {
                            case R.string.session_set_view_history_news:
                                if (mListener != null) {
                                    mListener.onHistoryMsg();
                                }
                                break;
                        }
                    }
                });

                // Clicking the arrow button triggers the row's own click handler
                mJumpBtn.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    @Override
                    public void onClick(View v) {
                        // callOnClick, available from API 15, invokes the row's listener directly
                        // without the click sound or accessibility event that performClick also
                        // sends.
                        if (AndroidVersion.isIceCreamSandwichMr1OrHigher()) {
                            itemView.callOnClick();
                        } else {
                            itemView.performClick();
                        }
                    }
                });
            } else {
                // In non-interactive mode the arrow is hidden and the row gets no click listener.
                mJumpBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A blank spacer row; binding leaves the inflated layout unchanged.
     */
    private class SpaceViewHolder<LISTITEM extends SpaceListItem> extends BaseViewHolder<LISTITEM> {

        private SpaceViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void onBindViewHolder(SpaceListItem customListItem, int position) {
        }
    }

    /**
     * Defaults to true until onActivityCreated reads the argument. Holders read it at bind time,
     * so it takes effect only for binds after that point.
     */
    private boolean mIsInteractive = true;

    /**
     * The host activity must implement this interface; onHistoryMsg is called when the history row
     * or its arrow is clicked.
     */
    public interface IOnFragmentInteractionListener extends IOnFragmentInteractionBaseListener{
        void onHistoryMsg();
    }

    @Override
    public void onDetach() {
        // Reports the detach to the host, then drops the reference so later row clicks skip the
        // listener.
        super.onDetach();

        mListener.onDetachFragment(this);
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCountOfMenuItemChange() {
    }

    @Override
    public Activity activity() {
        return null;
    }

    @Override
    public Fragment fragment() {
        return null;
    }

    @Override
    public void setMoreButtonVisible(int visibility) {
    }

    @Override
    public void setBackButtonVisible(int visibility) {
    }

    @Override
    public void exitWebApp() {
    }

    @Override
    public void setWebTitle(String title) {
    }

    @Override
    public void setBarColor(int color) {
    }

    @Override
    public void showBar(int bar) {
    }

    @Override
    public void hideTitle() {
    }

    @Override
    public void setCloseButtonVisible(int visibility) {
    }

    @Override
    public void showRefreshMenuItem(boolean isShow) {

    }

    @Override
    public void showShareMenuItem(boolean isShow) {

    }

    @Override
    public void showCopyUrlMenuItem(boolean isShow) {

    }

    @Override
    public void showOpenWidthBrowserMenuItem(boolean isShow) {

    }

    @Override
    public void minimize(String className) {
    }


}
