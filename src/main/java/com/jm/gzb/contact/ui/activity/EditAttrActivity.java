/*
 * Edits one text attribute and returns the new value to the caller. The launcher packs type,
 * attribute id, tid, title, current content, required flag, category and, for personal attributes,
 * a length limit into the intent; onCreate reads them back and seeds the editor with the content.
 * Saving a personal attribute validates it by category and sends a single VCardItem to the
 * presenter, whose onUpdateVcardSuccess returns id, tid and the saved value. Saving a chatroom
 * name returns it directly without a presenter call. Only the personal and chatroom types have a
 * save branch.
 */
package com.jm.gzb.contact.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.contact.presenter.EditAttrPresenter;
import com.jm.gzb.contact.ui.IEditAttrView;
import com.jm.gzb.ui.view.GzbCountableEditText;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.linkify.JePatterns;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.manager.organization.entity.VCardItem;

import java.util.ArrayList;
import java.util.List;

public class EditAttrActivity extends GzbBaseActivity implements IEditAttrView{
    private final static String TAG = "EditAttrActivity";

    private final static String TYPE = "TYPE";

    /**
     * The edit mode decides which save branch runs in the toolbar's right action.
     */
    public final static int TYPE_PERSONAL = 0;
    public final static int TYPE_ENTERPRISE= 1;
    public final static int TYPE_CHATROOM= 2;

    private GzbCountableEditText mCountableEditText;
    private EditAttrPresenter mEditAttrPresenter;

    private String mValue;

    private int mType = TYPE_PERSONAL;
    private String mId = "";
    private String mTid = "";
    private String mTitle = "";
    private String mEditContent = "";
    private boolean mIsRequired = false;
    /**
     * These defaults are replaced in onCreate by the intent extras.
     */
    private int mMaxLength = 100;
    private String mCategory = "normal";

    public static void startActivityForResult(Activity activity, int type, String id, String tid , String title, String content, boolean isRequired, String category, int requestCode) {
        Intent intent = new Intent(activity, EditAttrActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("id", id);
        intent.putExtra("tid", tid);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isRequired", isRequired);
        intent.putExtra("Category", category);
        intent.putExtra("isRequired", isRequired);

        // Limits are written only for personal attributes: 64 for signature, 20 for englishName
        // and -1 otherwise. Other types write no maxLength extra, so onCreate falls back to 0. A
        // personal launch needs a non-null id for the equals calls.
        if (type == TYPE_PERSONAL){
            if (id.equals("signature")){
                intent.putExtra("maxLength", 64);
            }else if (id.equals("englishName")){
                intent.putExtra("maxLength", 20);
            }else {
                intent.putExtra("maxLength", -1);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_attr);
        mType = getIntent().getIntExtra("TYPE", TYPE_PERSONAL);
        mId = getIntent().getStringExtra("id");
        mTid = getIntent().getStringExtra("tid");

        mTitle = getIntent().getStringExtra("title");
        mEditContent = getIntent().getStringExtra("content");
        mIsRequired = getIntent().getBooleanExtra("isRequired", false);
        // The default 0 applies whenever the launcher wrote no limit, which is every non-personal
        // type.
        mMaxLength = getIntent().getIntExtra("maxLength", 0);
        mCategory = getIntent().getStringExtra("Category");

        mEditAttrPresenter = new EditAttrPresenter(this);

        initToolBar();
        initViews();
        setUpSkin(); //加载资源
    }

    public void setUpSkin(){
        dynamicAddView(mCountableEditText, "background", R.color.color_overlying);
    }

    protected void initViews() {
        mCountableEditText = (GzbCountableEditText) findViewById(R.id.gzbCountableEditText);
        mCountableEditText.setMaxLength(mMaxLength);
        mCountableEditText.setText(mEditContent);
        // A negative limit skips the length comparison and puts the cursor at the end. Otherwise,
        // content longer than the limit puts the cursor at the limit; for example, 70 characters
        // with a limit of 64 puts the cursor at 64. Content within the limit puts it at the end.
        if (mMaxLength >= 0) {
            if (mEditContent.length() > mMaxLength) {
                mCountableEditText.setSelection(mMaxLength);
            } else {
                mCountableEditText.setSelection(mCountableEditText.getTextCount());
            }
        } else {
            mCountableEditText.setSelection(mCountableEditText.getTextCount());
        }
    }

    protected void initToolBar() {
        GzbToolbar gzbToolBar = (GzbToolbar) ViewUtils.findViewById(this, R.id.toolbar);
        gzbToolBar.setBackgroundColor(mBackgroundColor);
        gzbToolBar.getTextLeftAction().setText(mTitle);
        gzbToolBar.getTextRightAction().setText(R.string.save);
        gzbToolBar.getTextRightAction().setTextColor(getResources().getColor(R.color.tool_bar_right_action_blue));
        gzbToolBar.getTextRightAction().setVisibility(View.VISIBLE);
        gzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gzbToolBar.getTextRightAction().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A personal attribute is trimmed, checked for being required and for format, then
                // sent to the presenter; the screen stays open until onUpdateVcardSuccess or
                // onUpdateVcardError.
                if (mType == TYPE_PERSONAL) { //个人信息属性
                    mValue = mCountableEditText.getText().toString().trim();

                    if (mIsRequired && TextUtils.isEmpty(mValue)) { //不能为空
                        GzbToastUtils.show(EditAttrActivity.this, R.string.qx_progresshud_namecannotempty, Toast.LENGTH_SHORT);
                        return;
                    }

                    // Empty optional values skip the format check, so a field can be cleared.
                    if (!TextUtils.isEmpty(mValue) && !checkValidity(mValue)) { //输入不合法
                        return;
                    }

                    // Each save updates one attribute, so the list holds a single item carrying
                    // the tid, the attribute id and the trimmed value.
                    List<VCardItem> mItemList = new ArrayList<VCardItem>();
                    VCardItem item = new VCardItem();
                    item.setTenementId(mTid);
                    item.setAttrId(mId);
                    item.setValue(mValue);
                    mItemList.add(item);
                    mEditAttrPresenter.updateVcard(mItemList);
                }

                // Chatroom names are always required and need no server call here; the trimmed
                // value goes straight back under the "value" extra.
                if (mType == TYPE_CHATROOM) { //群聊名称
                    mValue = mCountableEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mValue)) {
                        GzbToastUtils.show(EditAttrActivity.this, R.string.qx_roomnamecannotempty, Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("value", mValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the base teardown runs, and the keyboard is hidden
        // afterwards.
        mEditAttrPresenter.detach();
        super.onDestroy();
        KeyBoardUtils.hideKeyboard(EditAttrActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that goBack can hide the keyboard before finishing; no result is
        // set, so the caller sees a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        KeyBoardUtils.hideKeyboard(EditAttrActivity.this);
        finish();
    }

    private void hideKeyBord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The check depends on mCategory. Any category starting with callNum must be a phone number,
     * while email and url must fully match the JePatterns expressions. Every other category
     * passes. Each failure shows the same incorrect-format toast and returns false.
     */
    private boolean checkValidity(String text) {
        boolean validity = true;
        if (mCategory.startsWith("callNum")) {
            if (!PhoneUtils.isPhoneNumeric(text)) {
                GzbToastUtils.show(EditAttrActivity.this, R.string.qx_incorrectformat, Toast.LENGTH_SHORT);
                validity = false;
            }
        } else if (mCategory.equals("email")) {
            if (!JePatterns.EMAIL_ADDRESS.matcher(text).matches()) {
                GzbToastUtils.show(EditAttrActivity.this, R.string.qx_incorrectformat, Toast.LENGTH_SHORT);
                validity = false;
            }
        } else if (mCategory.equals("url")) {
            if (!JePatterns.WEB_URL.matcher(text).matches()) {
                GzbToastUtils.show(EditAttrActivity.this, R.string.qx_incorrectformat, Toast.LENGTH_SHORT);
                validity = false;
            }
        }
        return validity;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onUpdateVcardSuccess(String value) {
        Intent data = new Intent();
        data.putExtra("id", mId);
        data.putExtra("tid", mTid);
        data.putExtra("content", value);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onUpdateVcardError() {
        GzbToastUtils.show(this, R.string.save_failed, Toast.LENGTH_SHORT);
    }
}
