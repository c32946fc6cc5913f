/*
 * Shows an iOS-style alert. Builder collects a title, a message, an optional text-input action and
 * any number of button actions. createNomalDialog then inflates ios_dialog, fills it in, and lays
 * the buttons out side by side. The dialog's hadEdit flag is true when an edit action was added,
 * and onCreate uses it to decide whether the soft keyboard starts hidden. All setters must be
 * called before createNomalDialog, because the fields are read only when it runs.
 */
package com.jm.gzb.ui.ios;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

public class IOSDialog extends Dialog {
    /**
     * True when the dialog contains a visible input field, which keeps onCreate from hiding the
     * soft keyboard.
     */
    boolean hadEdit;

    /**
     * Leaves hadEdit false, so the keyboard starts hidden.
     */
    public IOSDialog(Context context) {
        super(context);
    }

    public IOSDialog(Context context, int theme, boolean hadEdit) {
        super(context, theme);
        this.hadEdit = hadEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no input field the keyboard is forced hidden. With one, the window's default
        // soft-input behaviour applies.
        if (!hadEdit) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }


    /**
     * Holds the dialog's content until createNomalDialog assembles it. llBtn and editView are
     * assigned during that call, not by the setters.
     */
    public static class Builder {
        private Context context;

        private String title;
        private String message;
        private String confirm_btnText;
        private String cancel_btnText;

        private View contentView;

        private LinearLayout llBtn;
        /**
         * List order is the on-screen order of the buttons, left to right.
         */
        private List<BtnAction> btnActions = new ArrayList<>();

        private EditText editView;
        /**
         * Only one input field is supported. A later addAction(EditAction) replaces the earlier
         * one.
         */
        private EditAction editAction;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addAction(BtnAction action) {
            btnActions.add(action);
            return this;
        }

        public Builder addAction(EditAction action) {
            editAction = action;
            return this;
        }


        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */

        public Builder setMessage(@StringRes int message) {
            // The resource must be plain text. getText returns a styled CharSequence for marked-up
            // strings, and the cast to String requires an unstyled one.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Same rule as the resource setMessage: the string resource must be unstyled for the
            // String cast to succeed.
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        /**
         * Builds the dialog from the collected fields but does not show it; the caller calls
         * show() on the result. The custom UIAlertStyle theme is applied, and hadEdit is set
         * whenever an edit action exists.
         */
        public IOSDialog createNomalDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final IOSDialog dialog = new IOSDialog(context, R.style.UIAlertStyle, editAction != null);
            View layout = inflater.inflate(R.layout.ios_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);// 加粗
            } else {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
            }

            // An empty message leaves whatever text the layout already defines.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }

            //input
            editView = (EditText) layout.findViewById(R.id.edit);
            // Besides being hidden, the field gets TYPE_NULL so it cannot take keyboard input.
            if (editAction == null) {
                editView.setVisibility(View.GONE);
                editView.setInputType(InputType.TYPE_NULL);
            } else {
                editView.setVisibility(View.VISIBLE);
                editView.setHint(editAction.hint);
            }



            if (btnActions != null) {
                llBtn = (LinearLayout) layout.findViewById(R.id.llBtn);
                llBtn.setVisibility(View.VISIBLE);

                // With no actions the whole button row is hidden.
                if (btnActions.size() == 0) {
                    llBtn.setVisibility(View.GONE);
                } else {
                    // A single button fills the row and uses the single-button background instead
                    // of the left or right edge shapes.
                    if (btnActions.size() == 1) {
                        Button btn = new Button(context);
                        btn.setTextSize(btnActions.get(0).textSize);
                        btn.setText(btnActions.get(0).text);
                        btn.setTextColor(btnActions.get(0).textColor);
                        btn.setOnClickListener(btnActions.get(0).clickListener);
                        btn.setBackgroundResource(R.drawable.uialeraction_single_btn_select);
                        llBtn.addView(btn);
                        // getLayoutParams is only populated after addView, so each button is added
                        // to llBtn first and resized afterwards.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        btn.setLayoutParams(params);
                    } else {
                        for (int i = 0; i < btnActions.size(); i++) {
                            Button btn = new Button(context);
                            btn.setTextSize(btnActions.get(i).textSize);
                            btn.setText(btnActions.get(i).text);
                            btn.setTextColor(btnActions.get(i).textColor);
                            btn.setOnClickListener(btnActions.get(i).clickListener);
                            llBtn.addView(btn);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            // Weight 1 on every button splits the row evenly. Three buttons each
                            // get about a third of the width left after the dividers.
                            params.weight = 1;
                            btn.setLayoutParams(params);

                            // With three buttons, index 0 gets the left background, index 2 the
                            // right background, and index 1 the single-button background.
                            if (i == 0) {
                                btn.setBackgroundResource(R.drawable.uialeraction_left_btn_select);
                            } else if (i == btnActions.size() - 1) {
                                btn.setBackgroundResource(R.drawable.uialeraction_right_btn_select);
                            } else {
                                btn.setBackgroundResource(R.drawable.uialeraction_single_btn_select);
                            }

                            // A 2-px divider goes between neighbouring buttons and none after the
                            // last one, so three buttons get two dividers.
                            if (i != btnActions.size() - 1) {
                                TextView line = new TextView(context);
                                line.setWidth(1);
                                llBtn.addView(line);
                                LinearLayout.LayoutParams params_line = (LinearLayout.LayoutParams) line.getLayoutParams();
                                params_line.width = 2;
                                params_line.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                line.setLayoutParams(params_line);
                            }
                        }
                    }
                }
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }

}
