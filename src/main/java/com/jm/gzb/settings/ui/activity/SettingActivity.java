/*
 * Shows the system settings screen as a vertical list that is built once in onCreate. onCreate
 * inflates the layout, looks up the toolbar, root layout and list, sets the toolbar title and back
 * action, then builds the setting items through a ListItemFactory. It hands that item list and the
 * same factory to SettingListItemAdapter. The factory lives as long as the activity and is
 * detached in onDestroy.
 */
package com.jm.gzb.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.settings.ui.adapter.SettingListItemAdapter;
import com.jm.gzb.ui.view.GzbToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置页
 */
public class SettingActivity extends GzbBaseActivity {

    private GzbToolbar mGzbToolBar;
    private RecyclerView mRecyclerView;


    private ConstraintLayout baseLayout;

    private ListItemFactory mListItemFactory;
    private SettingListItemAdapter mSettingListItemAdapter;

    /**
     * Builds a plain explicit intent with no extras or flags.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: the layout must be inflated before initView looks up views, and
        // initToolBar and setUpSettingAdapter both use the views that initView stores.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initToolBar();
        setUpSettingAdapter();
    }

    private void initView() {
        mGzbToolBar = findViewById(R.id.toolbar);
        baseLayout = findViewById(R.id.baseLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
    }

    protected void initToolBar() {
        mGzbToolBar.getTextLeftAction().setText(R.string.my_setting);
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mBackgroundColor comes from GzbBaseActivity; this class never assigns it.
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void setUpSkin() {
        dynamicAddView(mRecyclerView,"background",R.color.color_sub_bg);
        dynamicAddView(baseLayout,"background",R.color.color_sub_bg);
    }

    private void setUpSettingAdapter() {

        List<BaseSettingListItem> datas = new ArrayList<>();
        // The factory must exist before setUpSettingListItem runs, because every item is built
        // through it, and the same instance is passed to the adapter afterwards.
        mListItemFactory = new ListItemFactory();
        setUpSettingListItem(datas);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSettingListItemAdapter = new SettingListItemAdapter(this, mListItemFactory, datas);
        // With no item animator, item updates redraw in place without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mSettingListItemAdapter);
    }

    /**
     * 判断小米或华为
     */
    private boolean isXiaoMiOrHuaWei() {
        // compareToIgnoreCase returning 0 is a case-insensitive equality test, so a brand value in
        // any letter case that matches one of the four strings gives true.
        return "XIAOMI".compareToIgnoreCase(Build.BRAND) == 0 || "REDMI".compareToIgnoreCase(Build.BRAND) == 0 || "HUAWEI".compareToIgnoreCase(Build.BRAND) == 0 || "HONOR".compareToIgnoreCase(Build.BRAND) == 0;
    }

    /**
     * 生成设置列表项
     */
    private void setUpSettingListItem(List<BaseSettingListItem> datas) {

        //提示设置
        datas.add(mListItemFactory.createTiTleItem(R.id.view_holder, R.string.system_settings_set_reminde));
        // Each section follows one pattern: a title item, then switch rows keyed by view ids with
        // divider items between them, then a space item that closes the section.
        datas.add(mListItemFactory.createSwitchListItem(R.id.tip_ring, R.string.system_settings_tip_ring));
        datas.add(mListItemFactory.createDividerListItem(R.id.divider));
        datas.add(mListItemFactory.createSwitchListItem(R.id.tip_vibrate, R.string.system_settings_tip_vibrate));
        datas.add(mListItemFactory.createSpaceListItem(R.id.view_holder));

        //会议通话设置
        datas.add(mListItemFactory.createTiTleItem(R.id.view_holder, R.string.system_settings_conference_call));
        datas.add(mListItemFactory.createSwitchListItem(R.id.show_video_param, R.string.system_settings_show_video_param));
        // On matching devices a divider and the enable_beauty switch go between show_video_param
        // and sip_probe_param; on other devices the list is two items shorter.
        if (isXiaoMiOrHuaWei()) {
            datas.add(mListItemFactory.createDividerListItem(R.id.divider));
            datas.add(mListItemFactory.createSwitchListItem(R.id.enable_beauty, R.string.system_settings_video_beauty));
        }
        datas.add(mListItemFactory.createDividerListItem(R.id.divider));
        datas.add(mListItemFactory.createSwitchListItem(R.id.sip_probe_param, R.string.system_settings_tip_network));
        datas.add(mListItemFactory.createSpaceListItem(R.id.view_holder));

        //权限设置
        datas.add(mListItemFactory.createTiTleItem(R.id.view_holder, R.string.system_settings_conference_call));
        // The last section ends with a jump row and has no closing space item.
        datas.add(mListItemFactory.createJumpListItem(R.id.open_permision, R.string.system_settings_key_to_permissions));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers an onDestroy reached before setUpSettingAdapter assigned the factory.
        if (mListItemFactory != null) {
            mListItemFactory.detach();
        }
    }
}
