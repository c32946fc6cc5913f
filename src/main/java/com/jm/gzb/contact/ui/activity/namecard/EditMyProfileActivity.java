/*
 * Lets the signed-in user view and edit their own profile card (VCard). A presenter loads the card
 * and reports back through the view callbacks; the card is kept in mVcard and shown by an
 * expandable list adapter. Taps in that list open bottom-sheet dialogs (avatar, gender, main
 * tenant) or sub-screens (attribute editor, phone rebinding). Their results come back through
 * onActivityResult or onUpdateVCardSuccess, which patch mVcard, set isEdit and refresh the list.
 * Changing the avatar first asks for camera, then read-storage, then write-storage permission,
 * then launches the camera; the photo goes to the clip screen, and the clipped image URL is sent
 * as an "avatar" update. When isEdit is set, the toolbar back button returns the card as JSON to
 * the caller.
 */
package com.jm.gzb.contact.ui.activity.namecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvitec.utils.WeakReferenceHandler;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;
import com.jm.gzb.contact.presenter.EditMyProfilePresenter;
import com.jm.gzb.contact.ui.IEditMyProfileView;
import com.jm.gzb.contact.ui.activity.ClipImageViewActivity;
import com.jm.gzb.contact.ui.activity.EditAttrActivity;
import com.jm.gzb.contact.ui.activity.ReBindAuthPhoneActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.CameraTools;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.UriUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Sex;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.organization.entity.VCardItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of the profile presenter contract: the presenter calls back into the
 * onGet/onUpdate/onQuery methods below, and those calls drive every list refresh.
 */
public class EditMyProfileActivity extends GzbBaseActivity implements IEditMyProfileView {

    private static final String TAG = "EditMyProfileActivity";
    /**
     * Request codes 1 to 5 are matched in onActivityResult. IMAGE_EDIT is also passed as a tag to
     * updateVCard and comes back in onUpdateVCardSuccess.
     */
    private static final int PICTURE_WITH_DATA = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final int IMAGE_EDIT = 3;
    private static final int ATTR_EDIT = 4;
    private static final int REBIND_PHONE = 5;
    /**
     * Tags passed to updateVCard and handed back to onUpdateVCardSuccess, so it knows which change
     * succeeded.
     */
    private static final int CHANGE_SEX_MALE = 6;
    private static final int CHANGE_SEX_FEMALE = 7;
    private static final int CHANGE_MAIN_TENEMENT = 8;
    private static final int PERMISSIONS_CAMERA_CODE = 44;
    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE_CODE = 45;
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_CODE = 46;

    private ProgressConstraintLayout mBaseLayout;
    private ExpandableListView mElvExtAttrView;
    private EditProfileExpandableListAdapter mExpandableListAdapter = null;
    private EditMyProfilePresenter mEditMyProfilePresenter;
    /**
     * Null until the presenter delivers the card or it is restored from saved state; each edit
     * path below returns early while it is null.
     */
    private VCard mVcard = null;
    /**
     * Set true by any edit path; decides whether toolbar back hands the card to the caller.
     */
    private boolean isEdit = false;
    /**
     * Bundle key for the JSON form of mVcard across activity recreation.
     */
    private static final String SAVED_TAG_VCARD = "mVcard";

    /**
     * These three dialogs are built lazily on first use and then reused.
     */
    private GzbRecyclerBottomSheetDialog mChangeSexDialog;
    private GzbRecyclerBottomSheetDialog mChangeMainTenementDialog;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    /**
     * Set before the camera is launched and read back when REQUEST_TAKE_PHOTO returns, because the
     * capture result carries no path.
     */
    private String mCurrentPhotoPath;
    private GzbToolbar mToolBar;

    /**
     * 进入页面
     *
     * @param activity
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        // The caller gets RESULT_OK with a "vcard" JSON extra only when something was edited and
        // the toolbar back button was used.
        Intent intent = new Intent(activity, EditMyProfileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain start; no result is delivered to the caller.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EditMyProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Restores the card after recreation; the fetch in initData still runs and replaces it
        // when onGetVCardSuccess arrives.
        if (savedInstanceState != null) {
            String vcardSth = savedInstanceState.getString(SAVED_TAG_VCARD);
            mVcard = JSON.parseObject(vcardSth, VCard.class);
        }
        // Must exist before any photo result arrives, since handleGotoClipimage goes through it.
        mHandler = new MyHandler<>(this);
        // Created and attached before initViews, because the adapter takes the presenter and
        // initData calls it.
        mEditMyProfilePresenter = new EditMyProfilePresenter(this);
        mEditMyProfilePresenter.attach(this);
        initToolBar();
        initViews();
        initData();
        // Runs after initViews, which assigns the two views registered here.
        setUpSkin();
    }

    public void setUpSkin() {
        // Registers both views with the skin system so their background follows color_main_bg.
        dynamicAddView(mBaseLayout,"background", R.color.color_main_bg);
        dynamicAddView(mElvExtAttrView,"background", R.color.color_main_bg);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        // Persistable-bundle overload; writes the card under the same key the single-argument
        // overload uses.
        String mVcardJson = JSON.toJSONString(mVcard);
        savedInstanceState.putString(SAVED_TAG_VCARD, mVcardJson);
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * 监听键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so edits reach the caller only through the
        // toolbar back button. Returning true consumes every key-down event here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is written when no card has loaded yet, so onCreate finds no saved string.
        if (mVcard != null) {
            String json = JSON.toJSONString(mVcard);
            savedInstanceState.putString(SAVED_TAG_VCARD, json);
        }
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches before the reference is cleared; onResume and modifyPwd check the presenter for
        // null.
        mEditMyProfilePresenter.detach();
        mEditMyProfilePresenter = null;
        mHandler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICTURE_WITH_DATA:    // 在相册中选择照片
                // The gallery returns a content URI, which is resolved to a file path before it
                // goes to clipping.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String photoPath = UriUtils.getUriRealPath(this, uri);
                    handleGotoClipimage(photoPath);
                }
                break;
            case REQUEST_TAKE_PHOTO:
                if(resultCode == RESULT_OK){
                    // 这个是将一个图片加入相册
                    CameraTools.galleryAddPic(this,mCurrentPhotoPath);
                    // The path was stored by dispatchTakePictureIntent before the camera started.
                    handleGotoClipimage(mCurrentPhotoPath);
                }
                break;
            case IMAGE_EDIT:     // 编辑图片的返回
                if (mVcard == null) {
                    return;
                }
                // Marks the card as edited before checking whether the clip screen returned data.
                isEdit = true;
                if (data != null) {
                    // The clipped image URL is sent as a single "avatar" item. mVcard itself is
                    // not changed here, and onUpdateVCardSuccess for IMAGE_EDIT only sets isEdit.
                    String url = data.getStringExtra(ClipImageViewActivity.IMAGE_URL);
                    List<VCardItem> mItemList = new ArrayList<>();
                    VCardItem vcardItem = new VCardItem();
                    vcardItem.setAttrId("avatar");
                    vcardItem.setValue(url);
                    mItemList.add(vcardItem);
                    mEditMyProfilePresenter.updateVCard(mItemList, IMAGE_EDIT);
                }
                break;
            case ATTR_EDIT:   // 编辑属性的返回
                if (mVcard == null) {
                    return;
                }
                isEdit = true;
                if (data != null) {
                    // A non-empty tid means a tenant-specific extension attribute. The outer loop
                    // finds the tenant by tid and the inner loop finds the attribute by id; both
                    // stop at the first match. Example: tid "t1", id "position" changes only that
                    // tenant's position value. Nothing changes when there is no match.
                    String tid = data.getStringExtra("tid");
                    String extid = data.getStringExtra("id");
                    String value = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(tid)) {
                        List<TenementAttribute> mTenementList = mVcard.getTenementList();
                        for (TenementAttribute info : mTenementList) {
                            if (info.getTid().equals(tid)) {
                                List<VCardAttribute> list = info.getExtAttrs();
                                for (VCardAttribute extAttr : list) {
                                    if (extAttr.getId().equals(extid)) {
                                        extAttr.setValue(value);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // With no tid, only the four top-level fields are written locally; any
                        // other id leaves the card unchanged.
                        if (extid.equals("name")) {
                            mVcard.setName(value);
                        } else if (extid.equals("englishName")) {
                            mVcard.setEnglishName(value);
                        } else if (extid.equals("signature")) {
                            mVcard.setSignature(value);
                        } else if (extid.equals("note")) {
                            mVcard.setNote(value);
                        }
                    }
                }
                // Refreshes from the local copy; this branch makes no updateVCard call of its own.
                mExpandableListAdapter.changeData(mVcard);
                break;
            case REBIND_PHONE:
                if (mVcard == null) {
                    return;
                }
                isEdit = true;
                if (data != null) {
                    // ReBindAuthPhoneActivity returns the new number under "content".
                    String value = data.getStringExtra("content");
                    mVcard.setMobile(value);
                }
                mExpandableListAdapter.changeData(mVcard);
                break;

        }
    }

    /**
     * 获取文件的ContentType
     *
     * @param filePath
     * @return
     */
    private String getMimeType(String filePath) {
        // Takes the extension from the path, then looks it up in the system MIME map; the lookup
        // gives null for an unknown extension.
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null after onDestroy; otherwise the JID is requested again on every
        // resume.
        if(mEditMyProfilePresenter != null){
            mEditMyProfilePresenter.getMyJid();
        }
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        mToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        mToolBar.getTextLeftAction().setText(R.string.my_card_my_profile);
        // The title sits on the left text action, colored through the skin manager.
        mToolBar.getTextLeftAction().setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited card goes back as JSON under "vcard" only when an edit happened;
                // otherwise the screen just closes.
                if (isEdit) {
                    // 返回修改后的名片
                    Intent intent = new Intent();
                    String mVcardJson = JSON.toJSONString(mVcard);
                    intent.putExtra("vcard", mVcardJson);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        };
        mToolBar.setBackOnClickListener(listener);
        mToolBar.getTextRightAction().setVisibility(View.GONE);
        // mBackgroundColor is inherited from the base activity.
        mToolBar.setBackgroundColor(mBackgroundColor);
    }

    /**
     * 初始化页面
     */
    protected void initViews() {
        mBaseLayout = (ProgressConstraintLayout) findViewById(R.id.baseLayout);
        // Shows the content state at once, without waiting for the card fetch.
        mBaseLayout.showContent();
        //初始化适配器
        mExpandableListAdapter = new EditProfileExpandableListAdapter(this, mEditMyProfilePresenter, null);

        mElvExtAttrView = (ExpandableListView) findViewById(R.id.list_cards);
        mElvExtAttrView.setAdapter(mExpandableListAdapter);
        // The adapter is given the list view it is attached to.
        mExpandableListAdapter.setExpListView(mElvExtAttrView);

        mExpandableListAdapter.setListener(new EditProfileExpandableListAdapter.
                IEditProfileInteractListener() {
            /**
             * 修改头像
             */
            @Override
            public void changeAvatar() {
                // Built on first tap; the second check guards the show call.
                if (mChangeAvatarDialog == null) {
                    initChangeAvatarDialog();
                }
                if (mChangeAvatarDialog != null) {
                    mChangeAvatarDialog.show();
                }
            }

            /**
             * 修改主租户
             */
            @Override
            public void modifyMainTenement() {
                // initChangeMainTenementDialog leaves the dialog null when the presenter has no
                // tenants, so the second check skips show, and the next tap tries to build it
                // again.
                if (mChangeMainTenementDialog == null) {
                    initChangeMainTenementDialog();
                }
                if (mChangeMainTenementDialog != null) {
                    mChangeMainTenementDialog.show();
                }
            }

            /**
             * 修改性别
             */
            @Override
            public void changeSex() {
                if (mChangeSexDialog == null) {
                    initChangeSexDialog();
                }
                mChangeSexDialog.show();
                if (mChangeSexDialog != null) {
                    mChangeSexDialog.show();
                }
            }

            /**
             * 编辑属性
             */
            @Override
            public void editAttr(String id, String tid, String dn, String category,
                                 String content, boolean isRequired) {
                // The title is the display name dn when non-empty, else a localized label for a
                // known id, else dn. Example: dn "" with id "jobNumber" gives the
                // my_card_jobnumber string.
                String title;
                if(!TextUtils.isEmpty(dn)){
                    title = dn;
                }else if(id.equals("telephone")){
                    title = getResources().getString(R.string.my_card_telephone);
                }else if(id.equals("jobNumber")){
                    title = getResources().getString(R.string.my_card_jobnumber);
                }else if(id.equals("extTelephone")){
                    title = getResources().getString(R.string.my_card_extension);
                }else if(id.equals("position")){
                    title = getResources().getString(R.string.my_card_positiont);
                }else if(id.equals("name")){
                    title = getResources().getString(R.string.my_card_name);
                }else if(id.equals("englishName")){
                    title = getResources().getString(R.string.my_card_eng_name);
                }else if(id.equals("signature")){
                    title = getResources().getString(R.string.edit_signature);
                }else if(id.equals("note")){
                    title = getResources().getString(R.string.info_notes);
                }else{
                    title = dn;
                }
                // The result is handled by the ATTR_EDIT branch of onActivityResult, which reads
                // tid, id and content.
                EditAttrActivity.startActivityForResult(EditMyProfileActivity.this, 0, id, tid,
                        title, content, isRequired, category, ATTR_EDIT);
            }

            /**
             * 重新绑定电话
             */
            @Override
            public void rebindAuthPhone(String phoneNum) {
                // The new number comes back under REBIND_PHONE.
                ReBindAuthPhoneActivity.startActivityForResult(EditMyProfileActivity.this, phoneNum, REBIND_PHONE);
            }

            /**
             * 绑定邮箱
             */
            @Override
            public void bindEmail() {
                // The URL arrives in onQueryBindEmailUrlSuccess.
                mEditMyProfilePresenter.queryBindEmailUrl();
            }

            /**
             * 修改密码
             */
            @Override
            public void modifyPwd() {
                if (mEditMyProfilePresenter != null) {
                    // The account comes from local config; the URL arrives in
                    // onQueryModifyPasswordUrlSuccess.
                    String account = LocalConfigs.getUserAccount(EditMyProfileActivity.this);
                    mEditMyProfilePresenter.queryModifyPasswordUrl(account);
                }
            }
        });
    }
    /**
     * 初始化数据
     */
    private void initData() {
        //获取My信息
        mEditMyProfilePresenter.getMyVCard();
    }

    /**
     * 初始化头像修改弹框
     */
    private void initChangeAvatarDialog(){
        // Menu order: take photo, separator, album, wide separator, then cancel in red. Each item
        // dismisses the sheet before acting.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.take_photo, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // After dismissing, the take-photo item starts the permission chain
                        // cameraGranted, readStorageGranted, writeStorageGranted, which ends in
                        // dispatchTakePictureIntent.
                        if (mChangeAvatarDialog.isShowing()) {
                            mChangeAvatarDialog.dismiss();
                        }
                        // 启动拍照界面
                        showCameraPermissRequest();
                    }
                }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.album_selection, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mChangeAvatarDialog.isShowing()) {
                            mChangeAvatarDialog.dismiss();
                        }
                        pickImage();
                    }
                }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.red_e00000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
            }
        }));
        // The item listeners read this field. It is assigned here, before the dialog can be shown,
        // so it is set by the time any item is clicked.
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
        mChangeAvatarDialog.setAdapter(adapter);
    }


    /**
     * 初始化租户修改弹框
     */
    private void initChangeMainTenementDialog(){
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        // One item per presenter tenant, labelled with its display name; no dialog is built when
        // that list is null or empty.
        if(mEditMyProfilePresenter.getTenementList() != null && mEditMyProfilePresenter.getTenementList().size() > 0){
            for (final Tenement tenement : mEditMyProfilePresenter.getTenementList()) {
                menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(tenement.getDisplayName(),
                        R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view) {
                                if (mChangeMainTenementDialog.isShowing()) {
                                    mChangeMainTenementDialog.dismiss();
                                }
                                // Two separate requests follow: a "mainTenement" card item tagged
                                // CHANGE_MAIN_TENEMENT, reported in onUpdateVCardSuccess, and
                                // updateMainTenement with the tenant object, reported in
                                // onModifyMainTenementSuccess or onModifyMainTenementFail.
                                List<VCardItem> mItemList = new ArrayList<>();
                                VCardItem vcardItem = new VCardItem();
                                vcardItem.setAttrId("mainTenement");
                                vcardItem.setValue(tenement.getDisplayName() + "");
                                mItemList.add(vcardItem);
                                mEditMyProfilePresenter.updateVCard(mItemList, CHANGE_MAIN_TENEMENT);
                                mEditMyProfilePresenter.updateMainTenement(tenement);
                            }
                        }));
            }
            mChangeMainTenementDialog = new GzbRecyclerBottomSheetDialog(this);
            GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
            mChangeMainTenementDialog.setAdapter(adapter);
        }
    }

    /**
     * 初始化性别修改弹框
     */
    private void initChangeSexDialog(){
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.my_card_male, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mChangeSexDialog.isShowing()) {
                            mChangeSexDialog.dismiss();
                        }
                        // Gender is sent as the string form of Sex.MALE's value. The local card is
                        // set to MALE at once and again on success.
                        List<VCardItem> mItemList = new ArrayList<>();
                        VCardItem vcardItem = new VCardItem();
                        vcardItem.setAttrId("gender");
                        vcardItem.setValue(Sex.MALE.getValue() + "");
                        Log.e(TAG, "测试：Sex.MALE.toString()" + Sex.MALE.toString());
                        mItemList.add(vcardItem);
                        mEditMyProfilePresenter.updateVCard(mItemList, CHANGE_SEX_MALE);
                        if (mVcard != null) {
                            mVcard.setSex(Sex.MALE);
                        }
                    }
                }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.my_card_female, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mChangeSexDialog.isShowing()) {
                            mChangeSexDialog.dismiss();
                        }
                        // Same as the male item, using Sex.FEMALE and the CHANGE_SEX_FEMALE tag.
                        List<VCardItem> mItemList = new ArrayList<>();
                        VCardItem vcardItem = new VCardItem();
                        vcardItem.setAttrId("gender");
                        vcardItem.setValue(Sex.FEMALE.getValue() + "");
                        Log.e(TAG, "测试：Sex.FEMALE.toString()" + Sex.FEMALE.toString());
                        mItemList.add(vcardItem);
                        mEditMyProfilePresenter.updateVCard(mItemList, CHANGE_SEX_FEMALE);
                        if (mVcard != null) {
                            mVcard.setSex(Sex.FEMALE);
                        }
                    }
                }));

        mChangeSexDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
        mChangeSexDialog.setAdapter(adapter);
    }
    /**
     * 选择照片
     */
    private void pickImage() {

        // Asks any image picker for an image; the chosen URI returns under PICTURE_WITH_DATA.
        Intent photoCapture = new Intent(Intent.ACTION_PICK);
        photoCapture.setType("image/*");
        startActivityForResult(photoCapture, PICTURE_WITH_DATA);

    }


    /**
     * 开启拍照界面
     */
    public void dispatchTakePictureIntent(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created before launch. On IOException photoFile stays null, nothing
        // is launched, and mCurrentPhotoPath keeps its previous value.
        File photoFile = null;
        try {
            photoFile = CameraTools.createImageFile(null);
            mCurrentPhotoPath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // Error occurred while creating the File
            Log.e(TAG, "IOException ex:" + ex.getMessage());
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // CameraTools turns the file into a URI, passed as EXTRA_OUTPUT so the camera writes
            // the photo to that file.
            Uri photoURI = CameraTools.getUriByPhotoFile(context, photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetVCardSuccess(VCard result, Tenement mainTenement) {
        // Only this overload stores the card; the single-argument overload refreshes the list
        // without replacing mVcard.
        mVcard = result;
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.changeData(result);
        }
    }

    @Override
    public void onGetVCardSuccess(VCard result) {
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.changeData(result);
        }
    }

    @Override
    public void onQueryBindEmailUrlSuccess(String result) {
        Log.e(TAG, "onQueryBindEmailUrlSuccess:" + result);
        // An empty URL is ignored.
        if (!TextUtils.isEmpty(result)) {
            OpenUrlUtils.openUrl(this, result, true);
        }
    }

    @Override
    public void onQueryBindEmailUrlError() {

    }

    @Override
    public void onQueryModifyPasswordUrlSuccess(String result) {
        // Opens the URL with no empty check, unlike the bind-email callback.
        OpenUrlUtils.openUrl(this, result, true);
    }

    @Override
    public void onQueryModifyPasswordUrlError() {

    }

    @Override
    public void onModifyMainTenementSuccess() {
        // Redraws the list with the adapter's current data, then shows the success toast.
        mExpandableListAdapter.notifyDataSetChanged();
        GzbToastUtils.show(this,R.string.modify_maintenement_success,Toast.LENGTH_LONG);
    }

    @Override
    public void onModifyMainTenementFail() {
        GzbToastUtils.show(this,R.string.modify_maintenement_fail,Toast.LENGTH_LONG);
    }

    @Override
    public void onGetVCardError() {

    }

    /**
     * 更新个人资料成功
     *
     * @param resultCode
     */
    @Override
    public void onUpdateVCardSuccess(int resultCode) {
        // Cases match the tags given to updateVCard. isEdit is set before the null check;
        // IMAGE_EDIT changes nothing locally, while the gender cases set the sex again and
        // refresh.
        switch (resultCode) {
            case IMAGE_EDIT:
                isEdit = true;
                if (mVcard == null) {
                    return;
                }
                break;
            case CHANGE_SEX_MALE:
                isEdit = true;
                if (mVcard == null) {
                    return;
                }
                mVcard.setSex(Sex.MALE);
                mExpandableListAdapter.changeData(mVcard);
                break;
            case CHANGE_SEX_FEMALE:
                isEdit = true;
                if (mVcard == null) {
                    return;
                }
                mVcard.setSex(Sex.FEMALE);
                mExpandableListAdapter.changeData(mVcard);
                break;

            case CHANGE_MAIN_TENEMENT:
                isEdit = true;
                if (mVcard == null) {
                    return;
                }
                mExpandableListAdapter.changeData(mVcard);
                break;
        }
    }

    /**
     * 请求相机权限
     */
    public void showCameraPermissRequest() {
        // Asks for the camera permission first; the grant arrives in cameraGranted.
        requestCameraPermission();
    }

    /**
     * 请求读权限
     */
    public void showExternalStoragePermissRequest() {
        // The grant arrives in readStorageGranted.
        requestReadExternalStoragePermission();
    }

    /**
     * 请求写权限
     */
    public void showWriteExternalStoragePermissRequest() {
        // The grant arrives in writeStorageGranted, which starts the camera.
        requestWriteExternalStoragePermission();
    }

    /**
     * 相机权限已获取
     */
    @Override
    public void cameraGranted() {
        // 相机权限已经获取到，继续请求读存储权限
        showExternalStoragePermissRequest();
    }

    /**
     * 读存储权限已获取
     */
    @Override
    public void readStorageGranted() {
        // 读存储权限已经得到，再继续请求写存储权限
        showWriteExternalStoragePermissRequest();
    }

    /**
     * 写存储权限已经获取
     */
    @Override
    public void writeStorageGranted() {
        // 写存储权限已经得到，开始启动拍照界面
        dispatchTakePictureIntent(getContext());
    }

    private void handleGotoClipimage(String path) {
        // handleMessage is called directly rather than through the message queue, so the clip
        // screen opens on the current thread right away.
        Message message = new Message();
        message.what = MyHandler.GOTO_CLIPIMAGE;
        message.obj = path;
        mHandler.handleMessage(this, message);
    }

    private void returnToClipImage(String path) {
        Log.e(TAG, "path:" + path);
        // The clip screen's result returns as IMAGE_EDIT in onActivityResult.
        ClipImageViewActivity.startActivityForResult(EditMyProfileActivity.this, path, IMAGE_EDIT);
    }

    /**
     * Assigned in onCreate and cleared in onDestroy.
     */
    MyHandler mHandler;

    /**
     * The WeakReferenceHandler base holds the activity; its handleMessage overload receives the
     * activity as reference.
     */
    static class MyHandler<T> extends WeakReferenceHandler<EditMyProfileActivity> {

        /**
         * Only this code is handled; any other message code is ignored.
         */
        private static final int GOTO_CLIPIMAGE = 1;

        public MyHandler(EditMyProfileActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(EditMyProfileActivity reference, Message msg) {
            EditMyProfileActivity activity = reference;
            if (msg.what == GOTO_CLIPIMAGE) {
                String path = (String) msg.obj;
                activity.returnToClipImage(path);
            }
        }
    }
}
