/*
 * A confirmation dialog with one or two buttons: its message, button labels and single-button mode
 * are stored through chained setters and copied onto the views in refreshView. onCreate inflates
 * the layout, finds the views, applies the stored values and wires the buttons to the listener.
 * show refreshes again, so values set after the first creation are shown too.
 */
package com.jm.yjhs.system.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jm.gzb.R;

public class ExitDialog extends Dialog {
    /**
     * When true, refreshView hides the negative button so only the positive one remains.
     */
    private boolean isSingle = false;
    private String message;
    private String positive;
    private String negative;
    public OnClickBottomListener onClickBottomListener;

    private Button positiveBn, negativeBn;
    private TextView messageTv;

    public ExitDialog(Context context) {
        super(context, R.style.YjhsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yjsh_layout_exit_dialog);
        // Touching outside does not close the dialog; a close has to come from a button or from
        // the back key.
        setCanceledOnTouchOutside(false);
        // initView must run before refreshView and initEvent, since both use the button and text
        // fields it fills.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing and the dialog stays open, because
                // nothing here dismisses it.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });

    }

    private void refreshView() {
        // Null or empty values keep the text that the layout defines.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            negativeBn.setText(negative);
        }
        if (isSingle) {
            negativeBn.setVisibility(View.GONE);
        } else {
            negativeBn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show creates the dialog on its first call, so refreshing afterwards makes sure
        // the views already exist.
        refreshView();
    }

    private void initView() {
        negativeBn = (Button) findViewById(R.id.negative);
        positiveBn = (Button) findViewById(R.id.positive);
        messageTv = (TextView) findViewById(R.id.message);
    }


    public ExitDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ExitDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public ExitDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegative() {
        return negative;
    }

    public ExitDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public ExitDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
