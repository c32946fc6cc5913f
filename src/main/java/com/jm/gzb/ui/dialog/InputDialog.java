package com.jm.gzb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, one text field and two buttons. A button's listener decides whether the
 * dialog closes (it calls dismiss itself), so an empty input can keep the dialog open.
 */
public class InputDialog extends Dialog {

    protected InputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        protected final Context mContext;
        private final EditText mEditText;
        private CharSequence mTitle;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
            mEditText = new EditText(context);
            mEditText.setSingleLine(true);
        }

        public Builder setTitle(int titleRes) {
            mTitle = mContext.getString(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public EditText getEditText() {
            return mEditText;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getString(textRes);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getString(textRes);
            mNegativeListener = listener;
            return this;
        }

        private int dp(float v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
        }

        private void addButton(LinearLayout row, final Dialog dialog, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button b = new Button(mContext);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        /** Puts title, field and buttons into the dialog. */
        protected <D extends Dialog> D build(D dialog) {
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(20), dp(16), dp(20), dp(8));
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setGravity(Gravity.CENTER);
                root.addView(title);
            }
            root.addView(mEditText);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            addButton(row, dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(row, dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(row);
            dialog.setContentView(root);
            return dialog;
        }

        public InputDialog create() {
            return build(new InputDialog(mContext));
        }
    }
}
