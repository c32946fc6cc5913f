/*
 * Copies text to the system clipboard as plain text with no label and confirms with a short toast.
 */
package com.jm.gzb.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.jm.gzb.R;

public class ClipboardUtils {
    public static void copyText(Context context, CharSequence content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            ClipData clip = ClipData.newPlainText(null, content);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A SecurityException still shows the copied toast, while any other failure is only
            // printed, with no message to the user.
            if (ex instanceof SecurityException) {
                Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
