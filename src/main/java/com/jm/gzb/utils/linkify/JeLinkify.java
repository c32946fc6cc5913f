package com.jm.gzb.utils.linkify;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns web addresses in a message text into tappable links; a tap goes to the listener (the chat
 * decides how to open it) with the address and the whole message text.
 */
public class JeLinkify {
    /** Link kinds for addLinks's mask (same values as android.text.util.Linkify). */
    public static final int WEB_URLS = 0x01;
    public static final int EMAIL_ADDRESSES = 0x02;
    public static final int PHONE_NUMBERS = 0x04;

    /** The pattern web addresses are found with; the chat sets it from the server's config. */
    public static Pattern WEB_URL_PATTERN = JePatterns.WEB_URL_ONLY_ENGLISH;

    public interface OnLinkClickListener {
        void onUrlClick(String url, String msgBody);
    }

    private static OnLinkClickListener sListener;

    public static void setListener(OnLinkClickListener listener) {
        sListener = listener;
    }

    /** Adds links of the kinds in mask (only web addresses are made tappable here). */
    public static boolean addLinks(TextView textView, int mask) {
        if ((mask & WEB_URLS) == 0 || textView.getText() == null) {
            return false;
        }
        final CharSequence text = textView.getText();
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        Matcher m = WEB_URL_PATTERN.matcher(spannable);
        boolean found = false;
        while (m.find()) {
            final String url = m.group();
            final String body = text.toString();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (sListener != null) {
                        sListener.onUrlClick(url, body);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return found;
    }
}
