/*
 * Shows one setting item's guide animation and sends the user to the matching settings page.
 * Compared with PlayGifAnimationActivity it uses its own layout and a fixed toolbar text, looks
 * the animation up among drawables, and handles one more action, the overlay permission. The
 * caller passes a title and a serializable item, and onCreate reads both before initViews.
 * initViews reads the item's animation name without a null check, so the item extra is required.
 * Button taps run processOpenSetting, which chooses an intent from the item's action string and
 * falls back to an explicit component named by the item.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.tools.permissions_settings.PhoneSettingBean;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;

import pl.droidsonroids.gif.GifImageView;

public class ShowSettingGuideActivity extends GzbBaseActivity implements View.OnClickListener {

    private Button btn_goto_setting;
    private GifImageView giv_animation;

    private String title;
    private ImageView imgBack;
    private PhoneSettingBean.Item item;

    /**
     * Keys "title" and "item" must match those read in onCreate; the item is sent as a
     * Serializable extra.
     */
    public static void startActivity(Context context, @NonNull String title, @NonNull PhoneSettingBean.Item mItem) {
        Intent mIntent = new Intent(context, ShowSettingGuideActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("item", mItem);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        item = (PhoneSettingBean.Item) getIntent().getSerializableExtra("item");
        setContentView(R.layout.activity_setting_guide);
        initViews();

    }

    private void initViews() {
        ConstraintLayout toolbar = findViewById(R.id.toolbar);
        btn_goto_setting = findViewById(R.id.btn_goto_setting);
        imgBack = findViewById(R.id.imgBack);
        // Both the left text action and the back image go through onClick, which closes the
        // screen.
        toolbar.findViewById(R.id.textLeftAction).setOnClickListener(this);
        ((TextView)toolbar.findViewById(R.id.textLeftAction)).setText("设置流程");
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        btn_goto_setting.setOnClickListener(this);

        giv_animation = findViewById(R.id.giv_animation);

        // Looks up the animation among drawable resources; an unknown name gives 0 and leaves the
        // view empty.
        int iconRes = getResources().getIdentifier(item.getAnimation(), "drawable", getPackageName());
        if (iconRes > 0) {
            giv_animation.setImageURI(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + iconRes));
        }
        // Tints the back arrow with the main text color read straight from resources.
        DrawableCompat.setTint(imgBack.getDrawable(), getResources().getColor(R.color.color_maintext));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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
                // On API levels below 23 this branch does nothing and shows no toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                    intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    // When the app is already exempt, a toast is shown instead of opening the
                    // request.
                    if (!hasIgnored) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.and_baohuo_had_ignore_tips, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (TextUtils.equals("ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", item.getAction())) {
                try {
                    // Building the intent inside the try means a device with no handler for this
                    // action gets a short error toast instead of a crash.
                    intent = new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e){
                    GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_SHORT);
                }
            } else if (TextUtils.equals("ACTION_MANAGE_OVERLAY_PERMISSION", item.getAction())) {
                try {
                    // Opens the overlay permission page for this package; a launch failure shows
                    // the same error toast.
                    intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                    // setFlags replaces any flags already on the intent instead of adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_SHORT);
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
                // A launch failure, such as a component that is not on this device, is logged and
                // shown as a long error toast.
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
