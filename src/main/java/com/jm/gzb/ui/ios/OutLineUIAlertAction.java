package com.jm.gzb.ui.ios;

import android.content.Context;
import android.text.InputType;

import com.jm.gzb.ui.dialog.InputDialog;

/**
 * Input dialog for adding an outside participant to a meeting; the type decides the keyboard
 * (2: phone number, 3: e-mail address, else text).
 */
public class OutLineUIAlertAction extends InputDialog {

    protected OutLineUIAlertAction(Context context) {
        super(context);
    }

    public static class Builder extends InputDialog.Builder {
        public Builder(Context context, int type) {
            super(context);
            if (type == 2) {
                getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type == 3) {
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }

        @Override
        public OutLineUIAlertAction create() {
            return build(new OutLineUIAlertAction(mContext));
        }
    }
}
