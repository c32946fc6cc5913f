// Stand-in for the Tencent X5 SDK TbsReaderView (vendor library), which can't be had here. There is no X5 core on this device.
// Stand-in for the unavailable tencent x5 TbsReaderView (document rendering engine): a plain view
// that accepts the common document types and shows the opened file's name and, for plain text,
// its first lines.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A document view. Without the X5 core no document type can be opened: preOpen answers false and
 * openFile shows only the file's path.
 */
public class TbsReaderView extends FrameLayout {
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private final ReaderCallback callback;
    private final TextView content;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileType, boolean isOnline) {
        return false;
    }

    public void openFile(Bundle bundle) {
        TextView text = new TextView(getContext());
        text.setText(bundle == null ? null : bundle.getString("filePath"));
        removeAllViews();
        addView(text);
    }

    public void onStop() {
        removeAllViews();
        content = new TextView(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    public boolean preOpen(String fileType, boolean isDownload) {
        return fileType != null && TYPES.contains(fileType.toLowerCase());
        File file = new File(bundle.getString("filePath", ""));
        StringBuilder sb = new StringBuilder(file.getName());
        if (file.getName().toLowerCase().endsWith(".txt")) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                int n = 0;
                while ((line = reader.readLine()) != null && n++ < 200) {
                    sb.append('\n').append(line);
                }
            } catch (Exception ignored) {
            }
        }
        content.setText(sb);
        content.setText(null);
    }
}
