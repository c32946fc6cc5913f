/*
 * Hosts a bundled HTML page in a JeWebView and bridges it to the native contact-selection flow
 * through one JSToolkit object. The page calls back into this fragment through the UiInterface
 * methods, such as selcetVCard, unSelcetVCard, toNameCardActivity and
 * clickOtherCompanyContactsItem. Those calls are forwarded to mSelectPresenter's attached view, or
 * they start chat, name-card or call screens. In the other direction, check and uncheck calls from
 * the presenter push its current checked id list back into the page. onViewCreated reads the
 * arguments before it builds the view so that mModel is in the page URL, and onDestroy detaches
 * and shuts down the toolkit.
 */
package com.jm.gzb.company.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.fragment.BaseSelectFragment;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.browser.model.ExtVCard;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他企业联系人界面
 */
public class MultipleNodeOrgFragment extends BaseSelectFragment implements JeWebViewController, JSToolkit.UiInterface {

    private JeWebView mWebView;
    /**
     * Created with the fragment, initialized in initView and shut down in onDestroy; this same
     * instance is the object exposed to the page's JavaScript.
     */
    private JSToolkit mJSToolkit = new JSToolkit();

    private SelectViewParameter mSelectViewParameter;
    /**
     * Defaults to 0 and is replaced by the argument type in initArguments; it reaches the page
     * only as the model query parameter.
     */
    private int mModel = 0;

    private ConstraintLayout mBaseLayout;

    /**
     * Uses entrance 0, which toNameCardActivity treats as plain browsing: it opens the name card
     * without any select-result handling.
     */
    public static MultipleNodeOrgFragment newInstance() {
        SelectViewParameter selectViewParameter = new SelectViewParameter();
        selectViewParameter.setEntranceEnum(0);
        return newInstance(selectViewParameter);
    }

    /**
     * The arguments bundle built here is read back by initArguments once the view exists.
     */
    public static MultipleNodeOrgFragment newInstance(SelectViewParameter selectViewParameter) {
        MultipleNodeOrgFragment fragment = new MultipleNodeOrgFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the base layout's background for skin switching; it needs mBaseLayout, so it can
     * only run after initView.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * The toolkit is initialized and given this fragment as its UI interface before it is attached
     * to the web view and the page loads, so calls from the page find a receiver.
     */
    private void initView(View container) {

        mBaseLayout = (ConstraintLayout) container.findViewById(R.id.baseLayout);

        mJSToolkit.initialize(getContext());
        mJSToolkit.setUiInterface(this);

        mWebView = (JeWebView) container.findViewById(R.id.webview);
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);
        String url = "file:///android_asset/dist/crossOrg.html" + "?model=" + mModel;
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(getActivity(), url));
    }

    @Override
    public void onThemeUpdate() {
        // Sends the current skin to the page wrapped as a JSON object of the form {"value": skin}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("value", LocalConfigs.getSkin(getActivity()));
        mJSToolkit.onThemeUpdate(jsonObject.toJSONString());
    }

    @Override
    public void updateTitle(String title) {
        Log.e(TAG, "updateTitle:");
    }

    @Override
    public void updateProgress(int progress) {
        Log.e(TAG, "updateProgress:");
    }

    @Override
    public void onLoadStart() {

    }


    @Override
    public void onPageLoadFinish() {
        Log.e(TAG, "onPageLoadFinish:");
    }

    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onCreateView(WebView view, Message resultMsg) {
        Log.e(TAG, "onCreateView:");
    }


    @Override
    public void onResume() {
        // Notifies the page on every resume, not only the first one.
        super.onResume();
        tabResumeOtherCompany();
    }

    /**
     * If there are no arguments, or they cannot be parsed, mModel stays 0 and mSelectViewParameter
     * stays null.
     */
    private void initArguments() {
        if (getArguments() != null) {
            mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
            if (mSelectViewParameter != null) {
                mModel = mSelectViewParameter.getType();
            }
        }
    }


    /**
     * All four check and uncheck overloads ignore their arguments and resend the presenter's whole
     * checked list, so the page matches the presenter whichever ids changed.
     */
    @Override
    public void uncheck(String id) {
        mJSToolkit.setCheckedJidList(mSelectPresenter.getCheckedIdList());
    }

    @Override
    public void uncheck(List<String> idList) {
        mJSToolkit.setCheckedJidList(mSelectPresenter.getCheckedIdList());
    }

    @Override
    public void check(String id) {
        mJSToolkit.setCheckedJidList(mSelectPresenter.getCheckedIdList());
    }

    @Override
    public void check(List<String> idList) {
        mJSToolkit.setCheckedJidList(mSelectPresenter.getCheckedIdList());
    }

    /**
     * Unlike the overloads above, this passes the given list straight through instead of asking
     * the presenter.
     */
    @Override
    public void setCheckedJidList(List<String> checkedIdList) {
        mJSToolkit.setCheckedJidList(checkedIdList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initArguments must run first because initView builds the URL from mModel.
        initArguments();
        initView(view);
        setUpSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the UI interface before shutdown so that late page callbacks no longer reach this
        // fragment; the JS object is removed only if the web view was created.
        mJSToolkit.setUiInterface(null);
        mJSToolkit.shutdown();

        if (mWebView != null) {
            mWebView.removeJavascriptObject(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The call entry is added only when the card has a SIP account and is not the signed-in user's
     * own jid, so one's own card shows two entries and other callable cards show three.
     */
    private void showItemSheetDialog(final VCard simpleVCard) {
        final List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(simpleVCard.getSipAccount()) && !JMToolkit.instance().getSystemManager().getMyJid().equals(simpleVCard.getJid())) {
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.menu_calls, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {

                    // The SIP account is checked again at click time; if it is empty, a toast is
                    // shown instead of placing a call.
                    if (!TextUtils.isEmpty(simpleVCard.getSipAccount())) {
                        CallNumber callNumber = new CallNumber();
                        callNumber.setCallNumber(simpleVCard.getSipAccount());
                        // The number is tagged as the sipAccount attribute and shown in SHOW mode
                        // before it is handed to CallUtils.
                        callNumber.setNumberAttrId("sipAccount");
                        callNumber.setShowMode(ShowMode.SHOW.getName());
                        CallUtils.sipCall(getContext(), callNumber);
                    } else {
                        GzbToastUtils.show(getActivity(), R.string.error_sipaccount_null, Toast.LENGTH_LONG);
                    }

                }
            }));
        }
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.send_messages, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ChattingActivity.startActivity(getActivity(), simpleVCard.getJid());
            }
        }));
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.replenish_view_business_card, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                NameCardActivity.startActivity(getActivity(), simpleVCard.getJid());
            }
        }));

        // The dialog is cancelable, so a tap outside or the back key closes it without an action.
        GzbRecyclerBottomSheetDialog dialog = new GzbRecyclerBottomSheetDialog(getActivity());
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(dialog, menuItemList);
        dialog.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public void clickOtherCompanyContactsItem(VCard vCard) {
        // A plain tap on a contact in the page opens the action sheet instead of changing the
        // selection.
        showItemSheetDialog(vCard);
    }

    @Override
    public void selcetVCard(List<VCard> selectCollectedContactList) {
        // Does nothing without a presenter, or when the list is null or empty; otherwise each card
        // is cast to ExtVCard and reported to the attached view one at a time.
        if (mSelectPresenter == null) {
            return;
        }
        if (selectCollectedContactList != null && selectCollectedContactList.size() > 0) {
            for (VCard vCard : selectCollectedContactList) {
                mSelectPresenter.getAttachView().onOtherCompanyCheck((ExtVCard) vCard);
            }
        }
    }

    @Override
    public void unSelcetVCard(List<VCard> selectCollectedContactList) {
        // Mirrors selcetVCard, reporting each card as unchecked.
        if (mSelectPresenter == null) {
            return;
        }
        if (selectCollectedContactList != null && selectCollectedContactList.size() > 0) {
            for (VCard vCard : selectCollectedContactList) {
                mSelectPresenter.getAttachView().onOtherCompanyUnCheck((ExtVCard) vCard);
            }
        }
    }

    @Override
    public List<String> getFinalCheckedJidList() {
        // Returns the parameter's uncancelable jid list, not the presenter's, but only when a
        // presenter exists; otherwise it returns null.
        if (mSelectPresenter != null) {
            return mSelectViewParameter.getSelectedUnCancelableJidList();
        }
        return null;
    }

    @Override
    public List<String> getCheckedJidList() {
        // Returns null when no presenter is attached.
        if (mSelectPresenter != null) {
            return mSelectPresenter.getCheckedIdList();
        }
        return null;
    }

    @Override
    public void setNodeIds(List<String> nodeList) {
        // Node ids are dropped without notice when no presenter is attached.
        if (mSelectPresenter != null) {
            mSelectPresenter.setNodeIds(nodeList);
        }
    }

    @Override
    public void toNameCardActivity(VCard vCard) {
        // Casting null gives null, so the null check below still covers a missing card.
        ExtVCard extVCard = (ExtVCard) vCard;
        if (extVCard == null) {
            Log.e(TAG, "toNameCardActivity(): VCard is null");
            return;
        }
        // Entrance 0 only opens the name card. Other entrances cache the contact as a select
        // result and pass a mode: 2 if checked, 4 if uncancelable, and 1 otherwise.
        if (mSelectViewParameter.getEntranceEnum() == 0) {
            NameCardActivity.startActivity(getActivity(), extVCard.getJid());
        } else {
            if (mSelectPresenter == null) {
                return;
            }
            SelectUtils.setCache(SelectResult.OtherCompanyContact2SelectResult(extVCard));
            // The checked list is tested first, so a jid that is in both lists opens with mode 2.
            if (mSelectPresenter.getCheckedIdList().contains(extVCard.getJid())) {//勾选集合中最小vcard
                NameCardActivity.startActivityForResult(getActivity(), 2, extVCard.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(extVCard.getJid())) {//不可取消勾选集合中最小vcard
                NameCardActivity.startActivityForResult(getActivity(), 4, extVCard.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else {//普通最小vcard
                NameCardActivity.startActivityForResult(getActivity(), 1, extVCard.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            }
        }
    }


    /**
     * Also called from onResume, so the page receives this notice on each resume as well as
     * whenever a host calls it.
     */
    public void tabResumeOtherCompany() {
        mJSToolkit.onTabResumeOtherCompany();
    }
}
