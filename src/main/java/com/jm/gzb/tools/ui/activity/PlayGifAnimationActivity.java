/*
 * Shows a guide animation for one setting item and opens the matching system settings page when
 * the user taps the button. The caller passes a title and a serializable PhoneSettingBean.Item as
 * extras. onCreate reads both before initViews, which needs them for the toolbar text, the heading
 * and the animation lookup. processOpenSetting chooses the target from the item's action string
 * and falls back to an explicit component named by the item.
 */
package com.jm.gzb.tools.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.permissions_settings.PhoneSettingBean;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;

import pl.droidsonroids.gif.GifImageView;

public class PlayGifAnimationActivity extends GzbBaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_goto_setting;


    private GifImageView giv_animation;

    private String title;
    private PhoneSettingBean.Item item;

    /**
     * Keys "title" and "item" must match those read in onCreate; the item is sent as a
     * Serializable extra.
     */
    public static void startActivity(Context context, @NonNull String title, @NonNull PhoneSettingBean.Item mItem) {
        Intent mIntent = new Intent(context, PlayGifAnimationActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("item", mItem);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // initViews reads this item without a null check, so the item extra is required for the
        // screen to open.
        item = (PhoneSettingBean.Item) getIntent().getSerializableExtra("item");
        setContentView(R.layout.activity_play_git_animation);
        initViews();

    }

    private void initViews() {
        GzbToolbar toolbar = findViewById(R.id.toolbar);
        tv_title = findViewById(R.id.tv_title);
        btn_goto_setting = findViewById(R.id.btn_goto_setting);

        toolbar.getTextLeftAction().setOnClickListener(this);
        toolbar.getTextLeftAction().setText(title);
        tv_title.setText(item.getTitle());


        toolbar.getImgBack().setOnClickListener(this);
        btn_goto_setting.setOnClickListener(this);

        dynamicAddView(tv_title, "textColor", R.color.color_maintext);
        dynamicAddView(btn_goto_setting, "textColor", R.color.color_dialog_text_me);
        DrawableCompat.setTint(btn_goto_setting.getBackground(), SkinManager.getInstance().getColor(R.color.color_subIcon2));

        giv_animation = findViewById(R.id.giv_animation);

        // The animation name is looked up among raw resources; an unknown name gives 0 and leaves
        // the view empty. A found id is loaded through an android.resource URI built from this
        // package name and the numeric id.
        int iconRes = getResources().getIdentifier(item.getAnimation(), "raw", getPackageName());
        if (iconRes > 0) {
            giv_animation.setImageURI(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + iconRes));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button opens settings; both the back image and the left text action close the
        // screen.
        if (id == R.id.btn_goto_setting) {
            processOpenSetting();
        } else if (id == R.id.imgBack || id == R.id.textLeftAction) {
            finish();
        }
    }

    private void processOpenSetting() {
        // Without an item, a tap does nothing.
        if (item != null) {
            Intent intent = new Intent();
            if (TextUtils.equals("ACTION_SETTINGS", item.getAction())) {
                intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (TextUtils.equals("ACTION_APPLICATION_DETAILS_SETTINGS", item.getAction())) {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else if (TextUtils.equals("ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", item.getAction())) {
                // The exemption request and isIgnoringBatteryOptimizations need API 23, so on
                // older devices nothing happens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                // When the app is already exempt, a toast is shown instead of opening the request.
                if (!hasIgnored) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.and_baohuo_had_ignore_tips, Toast.LENGTH_LONG).show();
                }
            } else if (TextUtils.equals("ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", item.getAction())) {
                // If no activity handles this action on the device, startActivity throws; the
                // catch logs the error and shows an error toast.
                intent = new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", Uri.parse("package:" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_LONG);
                }
            } else {
                // Fallback for any other action: the item's component string is parsed from the
                // flattened package/class form. The package name is sent under two key spellings,
                // together with the app label from R.string.workbal.
                ComponentName comp = ComponentName.unflattenFromString(item.getComponent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("package_name", getPackageName());
                intent.putExtra("packagename", getPackageName());
                intent.putExtra("package_label", getString(R.string.workbal));
                intent.setComponent(comp);
                // Any launch failure, such as a component that is not installed, is logged and
                // shown as an error toast instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_LONG);
                }
            }
        }
    }

}
