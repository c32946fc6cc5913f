/*
 * Builds the signed-in user's "me" tab: the profile header, the number of online clients, the
 * local cache size, the app version and a list of rows that open other screens. Android calls
 * onViewCreated before onActivityCreated, so initView binds every field and registers skin
 * attributes before the MePresenter is created and asked for the vCard and online status. The
 * presenter answers through the IMeView callbacks, and those callbacks write into the already
 * bound views. Every click goes through onClick by view id. Two screens are started for a result,
 * and onActivityResult refreshes their value text; the cache size is summed on an IO thread and
 * posted back to the main thread.
 */
package com.jm.gzb.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvitec.utils.AppUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.activity.RedPacketManagerActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.MePresenter;
import com.jm.gzb.main.ui.IMeView;
import com.jm.gzb.settings.ui.activity.AboutActivity;
import com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity;
import com.jm.gzb.settings.ui.activity.MyFileManagerActivity;
import com.jm.gzb.settings.ui.activity.SettingActivity;
import com.jm.gzb.settings.ui.activity.SkinActivity;
import com.jm.gzb.settings.ui.activity.WebTerminalActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.ui.view.TabView;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.ThreadPoolUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the tab's click listener, the tab callback target and the presenter's view. The one
 * onClick method serves every clickable row, the avatar and the hidden send button.
 */
public class MeFragment extends GzbBaseFragment implements OnTabControlListener, IMeView {


    private ImageView iv_avatar;
    private TextView tv_appearance_setting_value;
    private TextView tv_online_client_value;
    private TextView tv_message_manager_value;
    private TextView tv_about_us_value;
    private ImageView iv_right_arrow;
    private ImageView iv_right_arrow_1;
    private ImageView iv_right_arrow_2;
    private ImageView iv_right_arrow_3;
    private ImageView iv_right_arrow_4;
    private ImageView iv_right_arrow_5;
    private ImageView iv_right_arrow_6;
    private ImageView iv_right_arrow_7;
    private ImageView iv_red_dot;
    private TextView tv_name;
    private TextView tv_nickname;
    private TextView tv_my_vcard;
    private TextView tv_my_file;
    private TextView tv_about_us;
    private TextView tv_appearance_setting;
    private TextView tv_my_setting;
    private TextView tv_red_packet;
    private TextView tv_message_manager;
    private TextView tv_online_client;
    private TextView btn_send_message;
    private View v_line;
    private View v_line_1;
    private View v_line_2;
    private View v_line_3;
    private View v_line_4;
    private View v_line_6;
    private View v_line_7;
    private RelativeLayout rl_my_vcard;
    private RelativeLayout rl_my_file;
    private RelativeLayout rl_my_setting;
    private RelativeLayout rl_red_packet;
    private RelativeLayout rl_appearance_setting;
    private RelativeLayout rl_message_manager;
    private RelativeLayout rl_online_client;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_modify_password_manager;
    private TextView tv_modify_password_manager;
    private TextView tv_modify_password_manager_value;
    private View v_line_5;
    private ImageView iv_right_arrow_modify_4;
    /**
     * Root layout of fragment_me; setUpSkin uses it only as the target for the main background
     * color.
     */
    private ConstraintLayout mBaseLayout;


    /**
     * Created in onActivityCreated, so it is null until then; onDestroy checks for that before
     * detaching.
     */
    private MePresenter mPresenter;
    private VersionInfo mVersionInfo;

    /**
     * Red-dot flag kept apart from the view so updateRedMind can be called before the views exist
     * and so the about screen can be told about it.
     */
    private boolean mRedMind;

    /**
     * Holds the full-size avatar URL for the image viewer. getVCardSuccess clears it before
     * adding, so it has at most one entry, and the avatar click does nothing while it is empty.
     */
    private ArrayList<String> image = new ArrayList<>();

    /**
     * Request code for the skin screen; the message-record screen uses the literal 1, and
     * onActivityResult tells the two apart by these values.
     */
    private static final int REQUEST_CODE_CHANGE_SKIN = 66;

    public MeFragment() {
    }

    /**
     * The arguments Bundle is empty but non-null, so getArguments() on this fragment never returns
     * null.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = new MePresenter(this);
        mPresenter.attach(this);

        mPresenter.getMyVcard();
        mPresenter.getMyStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        setUpSkin(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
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
     * Registers each view with an attribute name and a resource through the base class's
     * dynamicAddView, so the skin system knows which color to apply to which property. Views not
     * registered here keep their layout colors when the skin changes.
     */
    public void setUpSkin(View view) {

        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);

        // Rows take a backgroundTint rather than a background, so only the color of the row's
        // existing background changes.
        dynamicAddView(rl_my_vcard, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_my_file, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_online_client, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_appearance_setting, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_message_manager, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_modify_password_manager, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_about_us, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_my_setting, "backgroundTint", R.color.color_sub_bg);
        dynamicAddView(rl_red_packet, "backgroundTint", R.color.color_sub_bg);

        // Divider lines, including v_line_5, which initView binds after the other lines.
        dynamicAddView(v_line, "background", R.color.color_sub);
        dynamicAddView(v_line_1, "background", R.color.color_sub);
        dynamicAddView(v_line_2, "background", R.color.color_sub);
        dynamicAddView(v_line_3, "background", R.color.color_sub);
        dynamicAddView(v_line_4, "background", R.color.color_sub);
        dynamicAddView(v_line_5, "background", R.color.color_sub);
        dynamicAddView(v_line_6, "background", R.color.color_sub);
        dynamicAddView(v_line_7, "background", R.color.color_sub);

        // Right-hand value texts share the secondary text color with the nickname, while row
        // titles and the name use the main text color.
        dynamicAddView(tv_appearance_setting_value, "textColor", R.color.color_subtext);
        dynamicAddView(tv_online_client_value, "textColor", R.color.color_subtext);
        dynamicAddView(tv_message_manager_value, "textColor", R.color.color_subtext);
        dynamicAddView(tv_about_us_value, "textColor", R.color.color_subtext);
        dynamicAddView(tv_modify_password_manager_value, "textColor", R.color.color_subtext);

        dynamicAddView(tv_my_vcard, "textColor", R.color.color_maintext);
        dynamicAddView(tv_my_file, "textColor", R.color.color_maintext);
        dynamicAddView(tv_about_us, "textColor", R.color.color_maintext);
        dynamicAddView(tv_my_setting, "textColor", R.color.color_maintext);
        dynamicAddView(tv_red_packet, "textColor", R.color.color_maintext);
        dynamicAddView(tv_appearance_setting, "textColor", R.color.color_maintext);
        dynamicAddView(tv_online_client, "textColor", R.color.color_maintext);
        dynamicAddView(tv_message_manager, "textColor", R.color.color_maintext);

        dynamicAddView(tv_modify_password_manager, "textColor", R.color.color_maintext);

        dynamicAddView(tv_name, "textColor", R.color.color_maintext);
        dynamicAddView(tv_nickname, "textColor", R.color.color_subtext);

        // Arrows use svgTint, which takes both the vector drawable and the color to tint it with.
        dynamicAddView(iv_right_arrow, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_1, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_2, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_3, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_4, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_modify_4, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_5, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_6, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_7, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);

    }

    /**
     * Looks up every view once and stores it in a field, then wires clicks and fills in the values
     * that are known locally: the version, the skin label, the cache size and the red dot.
     */
    private void initView(View view) {
        mBaseLayout = view.findViewById(R.id.baseLayout);

        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);


        tv_appearance_setting_value = (TextView) view.findViewById(R.id.tv_appearance_setting_value);
        tv_online_client_value = (TextView) view.findViewById(R.id.tv_online_client_value);
        tv_message_manager_value = (TextView) view.findViewById(R.id.tv_message_manager_value);
        tv_about_us_value = (TextView) view.findViewById(R.id.tv_about_us_value);

        iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
        iv_right_arrow_1 = (ImageView) view.findViewById(R.id.iv_right_arrow_1);
        iv_right_arrow_2 = (ImageView) view.findViewById(R.id.iv_right_arrow_2);
        iv_right_arrow_3 = (ImageView) view.findViewById(R.id.iv_right_arrow_3);
        iv_right_arrow_4 = (ImageView) view.findViewById(R.id.iv_right_arrow_4);
        iv_right_arrow_5 = (ImageView) view.findViewById(R.id.iv_right_arrow_5);
        iv_right_arrow_6 = (ImageView) view.findViewById(R.id.iv_right_arrow_6);
        iv_right_arrow_7 = (ImageView) view.findViewById(R.id.iv_right_arrow_7);
        iv_red_dot = (ImageView) view.findViewById(R.id.iv_red_dot);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

        tv_my_vcard = (TextView) view.findViewById(R.id.tv_my_vcard);
        tv_my_file = (TextView) view.findViewById(R.id.tv_my_file);
        tv_about_us = (TextView) view.findViewById(R.id.tv_about_us);
        tv_appearance_setting = (TextView) view.findViewById(R.id.tv_appearance_setting);
        tv_my_setting = (TextView) view.findViewById(R.id.tv_my_setting);
        tv_red_packet = (TextView) view.findViewById(R.id.tv_red_packet);
        tv_online_client = (TextView) view.findViewById(R.id.tv_online_client);
        tv_message_manager = (TextView) view.findViewById(R.id.tv_message_manager);
        btn_send_message = (TextView) view.findViewById(R.id.btn_send_message);
        // The send-message button is hidden here and nothing in this class shows it again, even
        // though it still gets a click listener.
        btn_send_message.setVisibility(View.GONE);

        v_line = view.findViewById(R.id.v_line);
        v_line_1 = view.findViewById(R.id.v_line_1);
        v_line_2 = view.findViewById(R.id.v_line_2);
        v_line_3 = view.findViewById(R.id.v_line_3);
        v_line_4 = view.findViewById(R.id.v_line_4);
        v_line_6 = view.findViewById(R.id.v_line_6);
        v_line_7 = view.findViewById(R.id.v_line_7);

        rl_my_vcard = (RelativeLayout) view.findViewById(R.id.rl_my_vcard);
        rl_my_file = (RelativeLayout) view.findViewById(R.id.rl_my_file);
        rl_my_setting = (RelativeLayout) view.findViewById(R.id.rl_my_setting);
        rl_red_packet = (RelativeLayout) view.findViewById(R.id.rl_red_packet);
        // Red-packet row is shown only when the "redPacket.enabled" general config is true,
        // defaulting to false. This code never hides it, and onTabSelect checks again later in
        // case the config turns true after the view is built.
        boolean redpacketEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("redPacket.enabled", false);
        if (redpacketEnable) {
            rl_red_packet.setVisibility(View.VISIBLE);
        }
        rl_appearance_setting = (RelativeLayout) view.findViewById(R.id.rl_appearance_setting);
        rl_online_client = (RelativeLayout) view.findViewById(R.id.rl_online_client);
        rl_message_manager = (RelativeLayout) view.findViewById(R.id.rl_message_manager);
        rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_about_us);

        iv_right_arrow_modify_4 = (ImageView) view.findViewById(R.id.iv_right_arrow_modify_4);
        tv_modify_password_manager = (TextView) view.findViewById(R.id.tv_modify_password_manager);
        tv_modify_password_manager_value = (TextView) view.findViewById(R.id.tv_modify_password_manager_value);

        v_line_5 = view.findViewById(R.id.v_line_5);
        rl_modify_password_manager = (RelativeLayout) view.findViewById(R.id.rl_modify_password_manager);

        iv_avatar.setOnClickListener(this);
        rl_my_vcard.setOnClickListener(this);
        rl_my_file.setOnClickListener(this);
        rl_appearance_setting.setOnClickListener(this);
        rl_online_client.setOnClickListener(this);
        rl_message_manager.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_my_setting.setOnClickListener(this);
        rl_red_packet.setOnClickListener(this);
        rl_modify_password_manager.setOnClickListener(this);

        btn_send_message.setOnClickListener(this);
        // The version string is only set while the fragment is attached to an activity, e.g.
        // "Version\t 1.2.0" with a tab after the word.
        if (getActivity() != null) {
            tv_about_us_value.setText(String.format("Version\t %s", AppUtils.getVersionName(getActivity())));
        }
        if (getContext() != null) {
            // Only a skin value equal to "dark" shows the dark-mode label; any other value shows
            // the light-mode label. onActivityResult repeats the same check after the skin screen
            // returns.
            if (LocalConfigs.getSkin(getContext()).equals("dark")) {
                tv_appearance_setting_value.setText(R.string.appearance_settings_dark_mode);
            } else {
                tv_appearance_setting_value.setText(R.string.appearance_settings_light_mode);
            }
        }

        // Starts the background cache-size sum; the message-manager value stays at its layout text
        // until the result is posted.
        calCulateAndSetCaceSize();

        // Applies a red-dot flag that may have been stored before iv_red_dot existed, when
        // updateRedMind's null checks skipped the view.
        updateRedMind(mRedMind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                //点击头像查看大头像
                if (image.size() > 0) {
                    ImageViewerActivity.showUrlImages(getContext(), image, 0);
                }
                break;
            case R.id.rl_my_vcard:
                NameCardActivity.startActivity(getContext(), JMToolkit.instance().getSystemManager().getMyJid());
                break;
            case R.id.rl_my_file:
                MyFileManagerActivity.startActivity(getContext());
                break;
            case R.id.rl_appearance_setting:
                //外观设置
                SkinActivity.startActivity(this, REQUEST_CODE_CHANGE_SKIN);
                break;
            case R.id.rl_red_packet:
                //我的红包
                RedPacketManagerActivity.openMyRedPacketManager(getContext());
                break;
            case R.id.rl_online_client:
                //在线客户端
                WebTerminalActivity.startWebTerminalActivity(getActivity());
                break;
            case R.id.rl_message_manager:
                //信息管理
                Intent intent = new Intent(getActivity(), MessageRecordCleanActivity.class);
                // Request code 1 is matched in onActivityResult to recompute the cache size after
                // records may have been cleaned.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_about_us:
                // Passes the current red-dot flag so the about screen gets the same state as the
                // dot on this tab.
                AboutActivity.startActivity(getContext(), mRedMind);
                break;
            case R.id.rl_my_setting:
                SettingActivity.startActivity(getContext());
                break;
            case R.id.btn_send_message:
                ChattingActivity.startActivity(getContext(), JMToolkit.instance().getSystemManager().getMyJid());
                break;
            case R.id.rl_modify_password_manager:
                // The stored account is sent to the presenter, which looks up a password-change
                // URL; on success onQueryModifyPasswordUrlSuccess opens it, and on error nothing
                // happens.
                String account = LocalConfigs.getUserAccount(getActivity());
                mPresenter.queryModifyPasswordUrl(account);
                break;

            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHANGE_SKIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (getContext() != null) {
                    if (LocalConfigs.getSkin(getContext()).equals("dark")) {
                        tv_appearance_setting_value.setText(R.string.appearance_settings_dark_mode);
                    } else {
                        tv_appearance_setting_value.setText(R.string.appearance_settings_light_mode);
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                calCulateAndSetCaceSize();
            }
        }
    }

    @Override
    public void attachTabView(TabView tabView) {

    }

    @Override
    public void onTabClick(TabView tabView) {

    }

    @Override
    public void onTabSelect(TabView tabView) {
        int color = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        tabView.setIcon(tabView.getItem().getActiveIconDrawable());
        tabView.setTextColor(color);
        if (rl_red_packet != null && rl_red_packet.getVisibility() != View.VISIBLE) {
            boolean redpacketEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("redPacket.enabled", false);
            if (redpacketEnable) {
                rl_red_packet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTabUnSelect(TabView tabView) {

    }

    @Override
    public void onThemeUpdate() {

    }

    @Override
    public void getVCardSuccess(VCard vCard) {
        image.clear();
        GlideUtils.loadSmallImage(getContext(), vCard.getThumbnailAvatarUrl(), iv_avatar, true, R.drawable.gzb_icon_default_circle_user);
        tv_name.setText(vCard.getName());
        if (TextUtils.isEmpty(vCard.getEnglishName())) {
            tv_nickname.setVisibility(View.GONE);
        } else {
            tv_nickname.setText(vCard.getEnglishName());
            tv_nickname.setVisibility(View.VISIBLE);
        }
        image.add(vCard.getAvatarUrl());
    }

    /**
     * Stores the flag even when the dot view does not exist yet, so initView can apply it later.
     * true shows the dot; false hides it with GONE.
     */
    public void updateRedMind(Boolean mRedMind) {
        this.mRedMind = mRedMind;
        if (mRedMind && iv_red_dot != null) {
            iv_red_dot.setVisibility(View.VISIBLE);
        } else if (iv_red_dot != null) {
            iv_red_dot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetOnlineTerminalUrlSuccess(String value) {
    }

    @Override
    public void onGetOnlineTerminalUrlError() {

    }

    @Override
    public void onQueryModifyPasswordUrlSuccess(String result) {
        OpenUrlUtils.openUrl(getActivity(), result, true);
    }

    @Override
    public void onQueryModifyPasswordUrlError() {

    }

    @Override
    public void onGetMyStatus(OnlineStatus result) {
        int count = 1;
        if (result.getWindowsStatus() != 0) {
            ++count;
        }

        if (result.getiOSStatus() != 0) {
            ++count;
        }

        if (result.getMacStatus() != 0) {
            ++count;
        }

        if (result.getAndroidFtStatus() != 0) {
            ++count;
        }

        tv_online_client_value.setText(count + "");
    }


    //取得文件夹大小
    private long getFolderSize(File file) {

        // Sums file lengths, recursing into subdirectories. listFiles returns null for a missing
        // path or a non-directory, and the NullPointerException from reading its length is caught,
        // so such a folder counts as 0. An exception partway through returns the sum gathered so
        // far.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Recursion adds the whole subtree's total, so nested folders are counted at
                    // every depth.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Does the directory walk on ThreadPoolUtils.IO to keep file I/O off the main thread, then
     * posts the total back through the base class's runOnMainThreadSafety because only the main
     * thread may set the TextView's text.
     */
    private void calCulateAndSetCaceSize() {
        ThreadPoolUtils.IO.execute(new Runnable() {

            @Override
            public void run() {
                // Image cache and saved images form one subtotal; the file, media, video, voice
                // and temp folders form the other.
                long imageCacheDirectory = getFolderSize(AppDirectory.getImageCacheDirectory());
                long imageDirectory = getFolderSize(AppDirectory.getImageDirectory());
                final long cacheImageSize = imageCacheDirectory + imageDirectory;

                long fileDirectory = getFolderSize(AppDirectory.getFileDirectory());
                long mediaDirectory = getFolderSize(AppDirectory.getMediaDirectory());
                long videoDirectory = getFolderSize(AppDirectory.getVideoDirectory());
                long voiceDirectory = getFolderSize(AppDirectory.getVoiceDirectory());
                long tempDirectory = getFolderSize(AppDirectory.getTempDirectory());
                // Both subtotals are final so the inner Runnable can capture them.
                final long cacheFileSize = fileDirectory + mediaDirectory + videoDirectory + voiceDirectory + tempDirectory;

                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {

                        // Shows the combined total; for example 3 MB of images and 7 MB of files
                        // give FileUtils.convertSize of 10 MB in bytes.
                        tv_message_manager_value.setText(FileUtils.convertSize(cacheImageSize + cacheFileSize));

                    }
                });
            }
        });


    }

}
