package com.jm.gzb.voip.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Phone number rules and the hand-over of a number to the phone's own dialler (GSM call).
 */
public class PhoneUtils {

    /** A mainland mobile number, optionally written with the country prefix (86, +86, 0086). */
    private static final Pattern MOBILE = Pattern.compile("^((\\+|00)?86)?1[3-9]\\d{9}$");
    /** Digits with an optional leading '+', single '-' or spaces between digit groups. */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d+([- ]\\d+)*$");
    /** What a conference accepts as a phone participant: 3 to 20 digits, optional leading '+'. */
    private static final Pattern CONF_PHONE = Pattern.compile("^\\+?\\d{3,20}$");

    private static String strip(String num) {
        return num == null ? "" : num.trim().replace(" ", "").replace("-", "");
    }

    public static boolean isMobileNumber(String num) {
        return MOBILE.matcher(strip(num)).matches();
    }

    /**
     * Drops a prefix in front of an 11-digit mobile number: "+8613812345678" gives
     * "13812345678". Numbers of 11 characters or fewer come back stripped of blanks and dashes.
     */
    public static String intercepPhoneNumWithPrefix(String num) {
        String s = strip(num);
        if (s.length() > 11) {
            return s.substring(s.length() - 11);
        }
        return s;
    }

    public static boolean isPhoneNumeric(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isConfAcceptPhoneNum(String text) {
        return text != null && CONF_PHONE.matcher(text.trim()).matches();
    }

    private static Intent callIntent(Context ctx, String num) {
        // Dials at once when the app may place calls, otherwise opens the dialler with the number.
        boolean canCall = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        return new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + num.trim()));
    }

    public static void callPhone(Context ctx, String num) {
        Intent intent = callIntent(ctx, num);
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void callPhone(Fragment fragment, String num) {
        fragment.startActivity(callIntent(fragment.requireContext(), num));
    }

    /**
     * Phone-book rows become one LocalContact per number; this keeps the first contact of each id
     * (a number seen twice has the same id) and drops contacts without any number.
     */
    public static List<LocalContact> filtration(List<LocalContact> contacts) {
        List<LocalContact> result = new ArrayList<>();
        if (contacts == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (LocalContact contact : contacts) {
            if (contact == null || contact.getNumbers() == null || contact.getNumbers().isEmpty()) {
                continue;
            }
            String id = TextUtils.isEmpty(contact.getCid()) ? String.valueOf(contact.getNumbers()) : contact.getCid();
            if (seen.add(id)) {
                result.add(contact);
            }
        }
        return result;
    }
}
