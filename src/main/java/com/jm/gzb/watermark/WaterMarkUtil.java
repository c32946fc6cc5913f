/*
 * Draws a screen watermark as tiled, rotated text lines inside a ViewGroup the caller supplies.
 * The asynchronous path runs from getMyVCard to getTenement, which asks OrgBusiness for tenements,
 * and then to the private getWaterMarkContent. That method fetches the current user's SimpleVCard
 * and, on the UI thread, either fills the group or hides it. The public getWaterMarkContent
 * overload does the same at once from a given switch and text. Both store the text in
 * WaterMarkConfig and run BaseParams.autoBuildParams before buildWaterMark, and the static helpers
 * read the config flags for watermarking and screenshot blocking.
 */
package com.jm.gzb.watermark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitec.utils.DateUtils;
import com.syvitec.utils.DensityUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class WaterMarkUtil{

    private static WaterMarkUtil watermarkUtil = null;

    /**
     * Lazily creates the single instance; the second null check inside the class lock keeps two
     * threads that both saw null from creating two instances.
     */
    public static WaterMarkUtil getInstance() {

        if (watermarkUtil == null) {
            synchronized (WaterMarkUtil.class) {
                if (watermarkUtil == null) {
                    watermarkUtil = new WaterMarkUtil();
                }
            }
        }
        return watermarkUtil;
    }


    public void getMyVCard(final Activity context, final boolean isWaterMarkAvailable,final ViewGroup watermarkView){

        getTenement(context,isWaterMarkAvailable,watermarkView);

    }


    private void getTenement(final Activity context, final boolean isWaterMarkAvailable, final ViewGroup watermarkView){

        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(List<Tenement> result) {
                Tenement tenement = null;
                // Only the first tenement is used; a null or empty list leaves tenement null,
                // which later gives an empty tenant name.
                if (result != null && result.size()>0){
                    tenement = result.get(0);
                }

                getWaterMarkContent(context,isWaterMarkAvailable,watermarkView,tenement);
            }

            @Override
            public void onFail(JMResult error) {
            }
        });

    }


    private void getWaterMarkContent(final Activity context, final boolean isWaterMarkAvailable, final ViewGroup watermarkView, final Tenement tenement){

        // The context must be a GzbBaseActivity or this cast throws ClassCastException; holding it
        // weakly lets the activity be collected while the vCard request is pending.
        final WeakReference<GzbBaseActivity> weakReference = new WeakReference<GzbBaseActivity>((GzbBaseActivity) context);

        final String myJID = JMToolkit.instance().getSystemManager().getMyJid();

        JMToolkit.instance().getOrgManager().getSimpleVCard(myJID,new IJMCallback<SimpleVCard, JMResult>() {

            @Override
            public void onSuccess(final SimpleVCard result) {

                // With no vCard or an already collected activity nothing happens, so the view
                // keeps whatever visibility it had.
                if (result==null|| weakReference.get() == null){
                    return;
                }


                // The view work is posted to the activity's UI thread, since Android views may
                // only be changed there.
                weakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // All three must hold: a view to draw in, the global switch in
                        // WaterMarkConfig turned on, and the caller's isWaterMarkAvailable;
                        // otherwise the view is hidden below.
                        if (watermarkView != null && WaterMarkConfig.getSwitcher() && isWaterMarkAvailable){

                            watermarkView.setVisibility(View.VISIBLE);
                            String userName = result.getName();

                            String tenementName = "";
                            if (tenement != null){
                                tenementName = tenement.getDisplayName();
                                // A null or empty display name falls back to an empty string, so
                                // the text then starts with the two tabs.
                                if (TextUtils.isEmpty(tenementName)){
                                    tenementName = "";
                                }
                            }
                            // Tenant "T" and user "U" give "T\t\tU\t\t", followed by the current
                            // time in DateUtils.slashDateFormat format.
                            String beforeContent = tenementName + "\t\t" + userName + "\t\t";

                            // The time is taken once here, so the watermark shows when it was
                            // built rather than a live clock.
                            String date = DateUtils.slashDateFormat.get().format(new Date());

                            String mContent = beforeContent + date;
                            WaterMarkConfig.setContent(mContent);

                            BaseParams mParams = new BaseParams(watermarkView,weakReference.get());
                            mParams.autoBuildParams();

                            buildWaterMark(weakReference.get(), watermarkView);
                            return;
                        }

                        if (watermarkView != null) {
                            watermarkView.setVisibility(View.GONE);
                        }

                    }
                });




            }

            @Override
            public void onError(JMResult error) {

            }
        });

    }


    /**
     * Variant for callers that already know the switch and the text; it changes view visibility,
     * so it must run on the UI thread, and the context must be an AppCompatActivity or the cast
     * fails.
     */
    public void getWaterMarkContent(final Activity context, final ViewGroup watermarkView,final boolean switcher,final String content) {
        final WeakReference<AppCompatActivity> weakReference = new WeakReference<AppCompatActivity>((AppCompatActivity) context);

        if (weakReference.get() == null){
            return;
        }

        // Only the switch argument is checked here, not the switch in WaterMarkConfig, and the
        // content is stored unchanged.
        if (watermarkView != null && switcher){

            watermarkView.setVisibility(View.VISIBLE);

            WaterMarkConfig.setContent(content);

            BaseParams mParams = new BaseParams(watermarkView,weakReference.get());
            mParams.autoBuildParams();

            buildWaterMark(weakReference.get(), watermarkView);
            return;
        }

        if (watermarkView != null) {
            watermarkView.setVisibility(View.GONE);
        }
    }



    /**
     * Replaces all children of waterMarkGroup with fresh full-size layouts, each holding one text
     * line shifted by a growing offset, so calling it again does not stack copies.
     */
    public void buildWaterMark(final Activity context, final ViewGroup waterMarkGroup) {
        // 考虑到有关翻页、刷新的操作，就不用复用的方法了
        // 如果是键值对情况，可以把 key 作为 tag 设置给 WaterMarkTextView ，后期对比来实现
        waterMarkGroup.removeAllViews();
        // 由于是斜着的，所以文字之间的间隙是相对于视图来说，而不是相对于文字
        int waterMarkFontSize = context.getResources().getDimensionPixelSize(R.dimen.dim_15_sp);
        int waterMarkSpace = context.getResources().getDimensionPixelSize(R.dimen.dim_28_dp);
        int waterMarkPlace = waterMarkFontSize + waterMarkSpace;

        int screen = DensityUtils.getScreenH(context) + DensityUtils.getScreenW(context);
        // For example, with a 45 px font size, an 84 px space and a 1920 by 1080 screen, place is
        // 129, screen is 3000 and the count is 3000 / 129 = 23.
        int waterMarkCount = screen / waterMarkPlace;

        // The loop makes count - 1 lines, 22 in that example; a count of 1 or less makes none.
        for (int i = 0; i < (waterMarkCount - 1); i++) {
            // 目标写法
            //                   Ｘ
            //                  Ｘ
            //                 Ｘ
            //                Ｘ
            //               Ｘ
            WaterMarkTextView waterMarkTextView = new WaterMarkTextView(context);
            ViewGroup.LayoutParams textViewParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 由于是字符串，不能在 LayoutParams 上通过设置 margin 来控制间隔，所以需要每条都用 TextView 实例
            waterMarkTextView.setLayoutParams(textViewParams);
            waterMarkTextView.refreshWmText();
            // Lines alternate black for even i and white for odd i.
            if (i % 2 == 0) {
                waterMarkTextView.setTextColor(context.getResources().getColorStateList(R.color.black_ff000000));
            } else {
                waterMarkTextView.setTextColor(context.getResources().getColorStateList(R.color.white_ffffffff));
            }
            waterMarkTextView.setAlpha(0.12f);
            waterMarkTextView.setTextSize(15);
            RotateLinearLayout rotateLinearLayout = new RotateLinearLayout(context);
            rotateLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            rotateLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.black_00000000));
            ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rotateLinearLayout.setLayoutParams(linearLayoutParams);
            rotateLinearLayout.setDegrees(315);
            // Offsets grow by one step per line starting at one step, not zero: 129, 258, up to 22
            // × 129 = 2838 in the example.
            rotateLinearLayout.setTranslate((i+1) * waterMarkPlace);

            rotateLinearLayout.addView(waterMarkTextView);
            
            waterMarkGroup.addView(rotateLinearLayout);
        }
    }

    public static Boolean isMobileWaterMark(){
        boolean mobilewatermatk;
        try {
           // Boolean.valueOf gives true only for the string "true" in any letter case; any other
           // value, or any exception while reading the config, gives false.
           mobilewatermatk=Boolean.valueOf(JMToolkit.instance().getSystemManager().getUserStringConfig("custom.mobile.watermark","false")) ;
        }catch (Exception e)
        {
          mobilewatermatk = false;
        }

        return mobilewatermatk;

    }

    public static Boolean isWaterMark(){
        boolean mobilewatermatk;
        // Reads the general config with false as the default; unlike isMobileWaterMark, exceptions
        // here are not caught.
        mobilewatermatk=JMToolkit.instance().getSystemManager().getGeneralConfig("watermark.enable",false) ;
        return mobilewatermatk;
    }

    public static Boolean isSecurityScreenshotsDisable(){
        boolean security_screenshots_disable;
        security_screenshots_disable=JMToolkit.instance().getSystemManager().getGeneralConfig("security.screenshots.disable",false) ;
        return security_screenshots_disable;
    }



}
