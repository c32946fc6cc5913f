/*
 * Shows a checklist of phone setting items loaded by PhoneSettingsUtils, where each row opens a
 * system settings page or a guide screen. onCreate reads the checked-mode flag from the launching
 * intent, then initViews builds the adapter and decides whether the close button starts hidden. In
 * checked mode the user cannot leave by back or close until every row has been tapped once. The
 * adapter records the tapped rows, and when their count reaches the item count it shows the close
 * button again and clears the flag. The subject loaded with the items is passed on as the guide
 * screen's title.
 */
package com.jm.gzb.tools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.permissions_settings.PhoneSettingBean;
import com.jm.gzb.tools.permissions_settings.PhoneSettingsUtils;
import com.jm.gzb.utils.VersionUtils;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.List;

public class PhoneSettingActivity extends GzbBaseActivity implements View.OnClickListener{

    private static final String TAG = "PhoneSettingActivity";
    /**
     * Intent extra key; when true the screen starts in checked mode, in which leaving is blocked
     * until all items have been tapped.
     */
    private static final String PARAMS_SHOW_CHECKED_STATE = "PARAMS_SHOW_CHECKED_STATE";
    SettingAdapter mSettingAdapter;
    /**
     * Shared by the activity and the adapter: true while the user must still tap every row before
     * leaving. Cleared in initViews when there are no items, and in the row click handler once all
     * rows have been tapped.
     */
    boolean showCheckedState = false;
    /**
     * Subject from the loaded settings bean, passed as the title to ShowSettingGuideActivity;
     * stays empty when no bean is loaded.
     */
    private String subject = "";

    private void showError(String msg) {
        Log.e(TAG, msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Launches this screen with the checked-mode flag; any exception thrown while starting is
     * caught and discarded, so a failed launch is silent to the caller.
     */
    public static void startActivity(Context context, boolean showCheckedState) {
        try {
            Intent mIntent = new Intent(context, PhoneSettingActivity.class);
            mIntent.putExtra(PARAMS_SHOW_CHECKED_STATE, showCheckedState);
            context.startActivity(mIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_setting);
        // Defaults to false when the extra is missing, so a plain launch can be closed freely.
        showCheckedState = getIntent().getBooleanExtra(PARAMS_SHOW_CHECKED_STATE, false);
        initToolBar();
        initViews();
        setStatusBarColor(getResources().getColor(R.color.gray_dddddd));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back key is always consumed here and routed to handleGoBack, so in checked mode it does
     * nothing instead of falling through to the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routed through the same rule as the back key, so neither path can leave the screen while
     * checked mode is on.
     */
    @Override
    public void onBackPressed() {
        handleGoBack();
    }

    protected void initToolBar() {

    }

    /**
     * 加载view
     */
    protected void initViews() {

        // May return null; the adapter then keeps its empty list and the screen shows no rows.
        PhoneSettingBean phoneSettingBean = PhoneSettingsUtils.getPhoneSettingBeanFromJSON(PhoneSettingActivity.this);
        mSettingAdapter = new SettingAdapter();
        if (phoneSettingBean != null) {
            subject = phoneSettingBean.getSubject();
            mSettingAdapter.setSettingBeans(phoneSettingBean.getItems());
        }
        RecyclerView recyclerView = findViewById(R.id.setting_items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mSettingAdapter);
        Button btnClose = findViewById(R.id.btn_title_close);
        // With no rows the user could never tap them all, so checked mode is dropped here so the
        // user is not stuck on the screen.
        if (mSettingAdapter.getItemCount() == 0) {
            showCheckedState = false;
        }
        if (showCheckedState) {
            // INVISIBLE rather than GONE keeps the title layout's space; the adapter sets it back
            // to VISIBLE once all rows are tapped.
            btnClose.setVisibility(View.INVISIBLE);
        }
        dynamicAddView(btnClose, "textColor", R.color.color_selectiontext);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dynamicAddView(findViewById(R.id.manufacturer), "textColor", R.color.color_maintext);
        dynamicAddView(findViewById(R.id.tv_permission_description), "textColor", R.color.color_subtext);

        DrawableCompat.setTint(findViewById(R.id.btn_search).getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));
        // Stores the running app version name in local config every time the views are built.
        LocalConfigs.saveCurrentVersion(this, VersionUtils.getAppVersionName(this));
    }

    /**
     * Finishes only outside checked mode; otherwise back presses are ignored.
     */
    private void handleGoBack() {
        if (!showCheckedState) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Row holder; tints are applied once, when the holder is created, not on each bind.
     */
    private static class SettingViewHolder extends SkinBaseRecyclerViewHolder {

        private TextView mTitleTextView;
        private TextView mSubTitleTextView;
        private ImageView mStateImageView, iv_checked, iv_avatar;
        private RelativeLayout rl_phone_setting_item;

        /**
         * Uses the views looked up in the constructor, which is why the constructor calls it only
         * after all findViewById calls.
         */
        @Override
        public void setUpSkin() {
            dynamicAddView(mTitleTextView, "textColor", R.color.color_maintext);
            dynamicAddView(mSubTitleTextView, "textColor", R.color.color_subtext);

            DrawableCompat.setTint(rl_phone_setting_item.getBackground(), SkinManager.getInstance().getColor(R.color.color_sub_bg));
            DrawableCompat.setTint(iv_avatar.getBackground(), SkinManager.getInstance().getColor(R.color.color_subIcon2bottom));
            DrawableCompat.setTint(mStateImageView.getDrawable(), SkinManager.getInstance().getColor(R.color.color_list_press_down));
        }

        private SettingViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.setting_title_text);
            mSubTitleTextView = itemView.findViewById(R.id.setting_sub_title_text);
            mStateImageView = itemView.findViewById(R.id.setting_state);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            rl_phone_setting_item = itemView.findViewById(R.id.rl_phone_setting_item);
            setUpSkin();
        }

        /**
         * Null guard covers a row layout without the title view.
         */
        private void setTitleText(String title) {
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }

        private void setSubTitleText(String text) {
            if (mSubTitleTextView != null) {
                mSubTitleTextView.setText(text);
            }
        }
    }

    /**
     * Adapter over the loaded items; it also tracks which items were tapped, which drives both the
     * check marks and the end of checked mode.
     */
    private class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        private List<PhoneSettingBean.Item> mSettingBeans;
        /**
         * Items tapped while in checked mode, each added at most once; membership uses the item's
         * equals through contains.
         */
        private List<PhoneSettingBean.Item> mClickedBeans;//已经点击的条目

        {
            // Set before the constructor runs, so getItemCount and binding work even if
            // setSettingBeans is never called.
            mSettingBeans = new ArrayList<>();
            mClickedBeans = new ArrayList<>();
        }

        private SettingAdapter() {

        }

        /**
         * A null list is ignored and the previous, initially empty, list is kept; a non-null list
         * is stored by reference.
         */
        private void setSettingBeans(List<PhoneSettingBean.Item> items) {
            if (items != null) {
                mSettingBeans = items;
            }
        }

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_phone_setting_item, parent, false);
            return new SettingViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
            PhoneSettingBean.Item mSettingBean = mSettingBeans.get(position);
            holder.setTitleText(mSettingBean.getTitle());
            holder.setSubTitleText(mSettingBean.getDescription());
            // Resolves the item's icon name to a drawable id in this package; getIdentifier
            // returns 0 for an unknown name, so such rows keep the layout's default image.
            int iconRes = getResources().getIdentifier(mSettingBean.getIcon(), "drawable", holder.itemView.getContext().getPackageName());
            if (iconRes > 0) {
                Drawable drawable = getResources().getDrawable(iconRes);
                DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subIcon2));
                holder.iv_avatar.setImageDrawable(drawable);
            }
            // A tapped row shows the check mark in place of the state arrow; both branches set
            // both views because holders are reused across positions.
            if (mClickedBeans.contains(mSettingBean)) {
                holder.iv_checked.setVisibility(View.VISIBLE);
                holder.mStateImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_checked.setVisibility(View.INVISIBLE);
                holder.mStateImageView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts a tap only in checked mode and only once per item. With 3 items, the
                    // third distinct tap makes the sizes 3 == 3, so the close button reappears and
                    // checked mode ends.
                    if (!mClickedBeans.contains(mSettingBean) && showCheckedState) {
                        mClickedBeans.add(mSettingBean);
                        if (mClickedBeans.size() == mSettingBeans.size()) {
                            findViewById(R.id.btn_title_close).setVisibility(View.VISIBLE);
                            showCheckedState = false;
                        }
                    }
                    // Rebinds this row so its check mark shows at once.
                    notifyItemChanged(position);

                    // An item with no animation opens the system app details page for this
                    // package. Otherwise, an item whose action names battery optimisation requests
                    // the exemption directly, and any other item opens the guide screen with the
                    // subject as its title.
                    if (TextUtils.isEmpty(mSettingBean.getAnimation())) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else if (TextUtils.equals("ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", mSettingBean.getAction())){
                        // The exemption request and isIgnoringBatteryOptimizations need API 23, so
                        // on older devices the tap does nothing more.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:"+getPackageName()));
                        boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                        // When the app is already exempt, a toast is shown instead of opening the
                        // request again.
                        if(!hasIgnored){
                            startActivity(intent);
                        } else {
                            Toast.makeText(PhoneSettingActivity.this, R.string.and_baohuo_had_ignore_tips, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ShowSettingGuideActivity.startActivity(v.getContext(), subject, mSettingBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Drives the empty-list check in initViews.
            return mSettingBeans.size();
        }
    }
}
