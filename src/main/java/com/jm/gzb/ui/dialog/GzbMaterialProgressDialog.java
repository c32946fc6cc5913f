package com.jm.gzb.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/** A progress dialog (0..100 bar with the percentage) with a message, as a MaterialDialog. */
public class GzbMaterialProgressDialog {

    public static class Builder {
        private final Context mContext;
        private String mContent = "";
        private boolean mCancelable = true;
        private boolean mCancelableOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setCancle(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public MaterialDialog create() {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .content(mContent)
                    .progress(false, 100, true)
                    .cancelable(mCancelable)
                    .build();
            dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
            return dialog;
        }
    }
}
