// Stand-in for the Tencent X5 SDK TbsReaderView (vendor library), which can't be had here. There is no X5 core on this device.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A document view. preOpen accepts the document types the reader reads (by extension, as callers
 * pass it, e.g. "docx"); openFile shows, without rendering, the open file's name and its path.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileType, boolean isOnline) {
        return fileType != null && TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        TextView name = new TextView(getContext());
        name.setText(path == null ? null : new File(path).getName());
        TextView text = new TextView(getContext());
        text.setText(path);
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(name);
        column.addView(text);
        addView(column);
    }

    public void onStop() {
        removeAllViews();
    }
}
