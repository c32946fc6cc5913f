package com.jm.gzb.ui.ios;

import android.content.Context;

import com.jm.gzb.ui.dialog.InputDialog;

/** Input dialog for the name of a chat room made from a meeting, filled with a proposed name. */
public class CreateChatRoomUIAlertAction extends InputDialog {

    protected CreateChatRoomUIAlertAction(Context context) {
        super(context);
    }

    public static class Builder extends InputDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public CreateChatRoomUIAlertAction create(String chatRoomName) {
            getEditText().setText(chatRoomName);
            getEditText().setSelection(getEditText().getText().length());
            return build(new CreateChatRoomUIAlertAction(mContext));
        }
    }
}
