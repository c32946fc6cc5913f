/*
 * Shows appearance settings for skin mode, interface language and text size as one list backed by
 * SkinAdapter, and applies the user's choice through the adapter's ActionListener callbacks. The
 * list comes from an insertion-ordered map whose TAB_ keys mark section headers. The values stored
 * in LocalConfigs are turned into adapter positions that follow that order. A skin change is saved
 * and loaded from a color JSON asset while a progress view shows. A language or text-size change
 * that differs from the stored value restarts MainActivity in a fresh task.
 */
package com.jm.gzb.settings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.settings.ui.adapter.SkinAdapter;
import com.jm.gzb.skin.SkinLoaderListener;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.skin.utils.SkinFileUtils;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 皮肤设置
 */
public class SkinActivity extends GzbBaseActivity implements SkinAdapter.ActionListener{

    private GzbToolbar mGzbToolBar;
    private RecyclerView mRvSetting;
    private SkinAdapter mSkinAdapter;
    private ProgressConstraintLayout mBaseLayout;

    /**
     * Both launchers use startActivityForResult, so the caller receives the result code set when
     * this screen is left through the toolbar back button or system back.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SkinActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * In this variant the result goes to the fragment rather than its host activity.
     */
    public static void startActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SkinActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        initToolBar();
        initViews();
        // This registration is paired with unregisterListener in onDestroy.
        JMToolkit.instance().registerListener(this);
        setUpSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mGzbToolBar != null) {
            // Reapplies the toolbar colors each time the screen returns to the foreground.
            mGzbToolBar.onResumeColor();
        }
    }

    /**
     * Pairs each view with an attribute name and a color resource through the base activity's
     * dynamicAddView, and also gives the back icon its vector drawable; it reads fields set by
     * initToolBar and initViews, so it must run after both.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRvSetting, "background", R.color.color_main_bg);
        dynamicAddView(mGzbToolBar.getBackgroundView(), "background", R.color.color_main_bg);
        dynamicAddView(mGzbToolBar.getTextLeftAction(), "textColor", com.jm.gzb.R.color.color_maintext);
        dynamicAddView(mGzbToolBar.getImgBack(), "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMToolkit.instance().unregisterListener(this);
    }

    protected void initToolBar() {
        mGzbToolBar = (GzbToolbar) findViewById(com.jm.gzb.R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(com.jm.gzb.R.string.my_appearance_setting);
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button and system back both report RESULT_OK, so the result
                // code does not show whether anything changed.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mGzbToolBar.getTextRightAction().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void initViews() {
        mBaseLayout = (ProgressConstraintLayout) findViewById(R.id.baseLayout);
        mRvSetting = (RecyclerView) findViewById(com.jm.gzb.R.id.rvSetting);
        setUpSettingListItem();
    }

    /**
     * 生成设置列表项
     */
    private void setUpSettingListItem() {
        // LinkedHashMap keeps insertion order, and that order fixes each entry's index: TAB_01 is
        // 0, dark 1, light 2, TAB_02 3, zh_cn 4, hk_cn 5, english 6, TAB_03 7, and the three text
        // sizes 8 to 10. The position numbers used below and in onLanguageSelected depend on this
        // order.
        LinkedHashMap<String, String> datas = new LinkedHashMap<>();

        //模式设置
        datas.put("TAB_01", getResources().getString(com.jm.gzb.R.string.appearance_settings_skin_mode_tip));
        datas.put("dark", getString(com.jm.gzb.R.string.appearance_settings_dark_mode));
        datas.put("light", getString(com.jm.gzb.R.string.appearance_settings_light_mode));

        //语言设置
        datas.put("TAB_02", getResources().getString(com.jm.gzb.R.string.qx_changelanguage));
        datas.put("zh_cn", getResources().getString(com.jm.gzb.R.string.replenish_simplified_chinese));
        datas.put("hk_cn", getResources().getString(com.jm.gzb.R.string.replenish_traditional_chinese));
        datas.put("english", getResources().getString(com.jm.gzb.R.string.replenish_traditional_english));

        //字体设置
        datas.put("TAB_03", getResources().getString(R.string.appearance_settings_text_size));
        datas.put("text_size_nomal", getResources().getString(R.string.appearance_settings_default));
        datas.put("text_size_large", getResources().getString(R.string.appearance_settings_large));
        datas.put("text_size_extra_large", getResources().getString(R.string.appearance_settings_extra_large));

        mSkinAdapter = new SkinAdapter(datas);
        mSkinAdapter.setActionListener(this);

		//皮肤模式
        String currentSkinMode = LocalConfigs.getSkin(this);

        // Any stored skin other than dark selects index 2, the light row.
        if ("dark".equals(currentSkinMode)) {
            mSkinAdapter.setSkinModePosition(1);
        } else {
            mSkinAdapter.setSkinModePosition(2);
        }

		//语言
        Locale language = LocalConfigs.getLanguage(this);

        // A stored locale other than these three sets no language position.
        if (language.equals(Locale.SIMPLIFIED_CHINESE)) {
            mSkinAdapter.setLanguagePosition(4);
        } else if (language.equals(Locale.TRADITIONAL_CHINESE)) {
            mSkinAdapter.setLanguagePosition(5);
        } else if (language.equals(Locale.US)) {
            mSkinAdapter.setLanguagePosition(6);
        }

		//字体大小
        int textSizeMode = LocalConfigs.getTextSize(this);
        // Text size is passed as the stored mode value, not as a list position.
        mSkinAdapter.textSizeMode(textSizeMode);


        mRvSetting.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvSetting.setLayoutManager(linearLayoutManager);
        mRvSetting.setItemAnimator(null);
        mRvSetting.setAdapter(mSkinAdapter);
    }

    @Override
    public void onSkinModeSelected() {
        // The progress view stays up until the loader calls onSuccess or onFailed.
        mBaseLayout.showProgress();
        String currentSkin = LocalConfigs.getSkin(this);
        // The skin is saved only when the selected key, dark or light, differs from the stored
        // skin.
        if (!mSkinAdapter.getSkinModeEntrySet().getKey().equals(currentSkin)) {
            LocalConfigs.saveSkin(this, mSkinAdapter.getSkinModeEntrySet().getKey());
        }

        String colorjson;
        // The skin is read back from storage, so the asset matches what is now saved: dark loads
        // darkcolorjson.json, and any other value loads colorjson.json.
        if (LocalConfigs.getSkin(this).equals("dark")) {
            colorjson = SkinFileUtils.getFromAssets(this, "darkcolorjson.json");
        } else {
            colorjson = SkinFileUtils.getFromAssets(this, "colorjson.json");
        }

        SkinManager.getInstance().loadSkin(colorjson, new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onSuccess() {
                mBaseLayout.showContent();
            }

            @Override
            public void onFailed(String errMsg) {
                Log.e("SkinLoaderListener", "切换失败:" + errMsg);
                mBaseLayout.showErrorText();
            }

            @Override
            public void onProgress(int progress) {
                Log.i("SkinLoaderListener", "皮肤文件下载中:" + progress);
            }

        });
    }

    @Override
    public void onLanguageSelected() {
        // Positions 4, 5 and 6 are the language rows, and langType 0, 1 and 2 is the code sent to
        // the privacy manager for the same locale; any other position leaves language null and
        // nothing happens.
        Locale language = null;
        int langType = 0;
        int position = mSkinAdapter.getLanguagePosition();
        switch (position) {
            case 4:
                language = Locale.SIMPLIFIED_CHINESE;
                langType = 0;
                break;
            case 5:
                language = Locale.TRADITIONAL_CHINESE;
                langType = 1;
                break;
            case 6:
                language = Locale.US;
                langType = 2;
                break;
        }
        final Locale finalLanguage = language;
        // The server call is skipped when the chosen locale already matches the stored one, for
        // example position 4 while SIMPLIFIED_CHINESE is stored.
        if (finalLanguage != null && !LocalConfigs.getLanguage(this).equals(finalLanguage)) {
            JMToolkit.instance().getPrivacyManager().setCustomLanguage(langType, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {
                    // The locale is switched locally only after the server call succeeds, and the
                    // app restarts only when switchLanguage reports a different locale.
                    boolean isSwitchDifferent = LanguageUtils.switchLanguage(SkinActivity.this, finalLanguage);
                    if (isSwitchDifferent) {
                        restartMainActivity();
                    }
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }

    @Override
    public void onTextSizeSelected(int textType) {
        int beforeType = LocalConfigs.getTextSize(this);
        // The new type is saved even when it is unchanged; the app restarts only on a real change,
        // so stored 0 with 1 selected restarts, while selecting 0 again does not.
        LocalConfigs.saveTextSize(this, textType);
        if (beforeType != textType) {
            restartMainActivity();
        }
    }

    private void restartMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.renlelia.gzb.utils.localization.StringResLocalizationUtils#ACTION_RESTART");
        // NEW_TASK with CLEAR_TASK discards the current task, so MainActivity starts with an empty
        // back stack under the new settings; the intent also carries a custom action string.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The zoom-in animation plays for the incoming screen, with no exit animation, before this
        // activity finishes.
        overridePendingTransition(R.anim.zoom_in_for_switch_language, 0);
        finish();
    }

}
