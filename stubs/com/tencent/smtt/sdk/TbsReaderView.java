// Stand-in for the Tencent X5 SDK TbsReaderView (vendor library), which can't be had here. There is no X5 core on this device.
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
    }
}
