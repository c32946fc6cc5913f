package com.jm.gzb.voip.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.List;

public class CallUtils {

    private static final String TAG = "CallUtils";

    public static void callFreeCall(Activity ctx, String characterAndNumber) {
        if (characterAndNumber == null) {
            return;
        }
    }

    /**
     * Sheet order is network call, separator, mobile call, wide separator, cancel. The fragment's
     * context and activity are read when the sheet is built and again on tap, so the fragment must
     * still be attached then.
     */
    public static void showCallMenu(Fragment ctx, CallNumber callNumber) {
        GzbRecyclerBottomSheetDialog callDialog = new GzbRecyclerBottomSheetDialog(ctx.getContext());
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> items = new ArrayList<>();
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_app_network_call, R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The sheet is closed before the call starts, and a tap while it is already gone
                // still places the call.
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                sipCall(ctx.getContext(), callNumber);
            }
        }));
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_mobile_gsm_call, R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                // Only the number is passed on; the other fields of callNumber are not used by a
                // mobile call.
                gsmCall(ctx, callNumber.getCallNumber());
            }
        }));
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.read_e00000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
            }
        }));
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(ctx.getActivity(), items);
        callDialog.setAdapter(adapter);
        callDialog.show();
    }

    /**
     * Same menu as the Fragment variant, with ctx also serving as the adapter's context.
     */
    public static void showCallMenu(Context ctx, CallNumber callNumber) {
        GzbRecyclerBottomSheetDialog callDialog = new GzbRecyclerBottomSheetDialog(ctx);
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> items = new ArrayList<>();
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_app_network_call, R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                sipCall(ctx, callNumber);
            }
        }));
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_mobile_gsm_call, R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                gsmCall(ctx, callNumber.getCallNumber());
            }
        }));
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.read_e00000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
            }
        }));
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(ctx, items);
        callDialog.setAdapter(adapter);
        callDialog.show();
    }

    /**
     * Unlike the Fragment overload, this one leaves the show mode unset on the CallNumber it
     * builds.
     */
    public static void showCallMenu(Context ctx, String number) {
        CallNumber callNumber = new CallNumber();
        callNumber.setCallNumber(number);
        showCallMenu(ctx, callNumber);
    }

    public static void showCallMenu(Fragment ctx, String number) {
        CallNumber callNumber = new CallNumber();
        callNumber.setCallNumber(number);
        // Only the Fragment path marks the number with ShowMode.SHOW before opening the menu.
        callNumber.setShowMode(ShowMode.SHOW.getName());
        showCallMenu(ctx, callNumber);
    }

    public static void sipCall(Context ctx, CallNumber callNumber) {
        // While the SIP call manager is busy, no call screen opens and only a toast is shown.
        if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {
            GzbToastUtils.show(ctx, R.string.conf_running_tips, 0);
            return;
        }
        CallActivity.startActivityForCallControl(ctx, callNumber);
    }

    /**
     * Returns false with a toast only for a null or empty number, and true for any other number
     * whatever callPhone does.
     */
    public static boolean gsmCall(Context ctx, String num) {
        if (!TextUtils.isEmpty(num)) {
            if (PhoneUtils.isMobileNumber(num)) {
                // Mobile numbers longer than 11 characters after trimming go through
                // intercepPhoneNumWithPrefix first. For example, a 13-character one is rewritten
                // and an 11-character one is dialed as given. The untrimmed num is what gets
                // passed either way.
                if (num.trim().length() > 11) {
                    String intercepString = PhoneUtils.intercepPhoneNumWithPrefix(num);
                    PhoneUtils.callPhone(ctx, intercepString);
                } else {
                    PhoneUtils.callPhone(ctx, num);
                }
            } else {
                PhoneUtils.callPhone(ctx, num);
            }
            return true;
        }
        GzbToastUtils.show(ctx, R.string.no_phone_number, 0);
        return false;
    }

    /**
     * Same rules as the Context variant; the toast uses the fragment's context.
     */
    public static boolean gsmCall(Fragment ctx, String num) {
        if (!TextUtils.isEmpty(num)) {
            if (PhoneUtils.isMobileNumber(num)) {
                if (num.trim().length() > 11) {
                    String intercepString = PhoneUtils.intercepPhoneNumWithPrefix(num);
                    PhoneUtils.callPhone(ctx, intercepString);
                } else {
                    PhoneUtils.callPhone(ctx, num);
                }
            } else {
                PhoneUtils.callPhone(ctx, num);
            }
            return true;
        }
        GzbToastUtils.show(ctx.getContext(), R.string.no_phone_number, 0);
        return false;
    }

}
