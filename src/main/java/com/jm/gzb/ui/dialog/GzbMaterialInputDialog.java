/*
 * Builds a light-themed MaterialDialog with a tip line and a text field plus OK and Cancel, and
 * passes the field's text to a listener on OK. The Builder collects title, tip, starting text and
 * listener through chained setters. create() inflates the layout, builds the dialog with or
 * without a title, pre-fills and selects the text, and returns the dialog without showing it.
 */
package com.jm.gzb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;

/**
 * 带输入框的弹窗
 */

public class GzbMaterialInputDialog extends MaterialDialog {
	public GzbMaterialInputDialog(MaterialDialog.Builder builder) {
		super(builder);
	}

	public static class Builder {

		private Context context;
		private InputDialogClickListener listener;
		/**
		 * A field so the focus listener made in create() can reach the dialog that create()
		 * builds. Each create() call overwrites it.
		 */
		private Dialog mDialog;

		private String title;
		private String inputTip;
		private String inputContent;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(@StringRes int res) {
			return setTitle(context.getString(res));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setInputTip(@StringRes int res) {
			return setInputTip(context.getString(res));
		}

		public Builder setInputTip(@NonNull String inputTip) {
			this.inputTip = inputTip;
			return this;
		}

		public Builder setInputContent(@StringRes int res) {
			return setInputContent(context.getString(res));
		}

		public Builder setInputContent(String inputContent) {
			this.inputContent = inputContent;
			return this;
		}

		public Builder setOnClickItemListener(InputDialogClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Dialog create() {
			View customView = LayoutInflater.from(context).inflate(R.layout.gzb_dialog_modify_room_content, null);
			final TextView tipView = (TextView) customView.findViewById(R.id.input_tip);
			final EditText editText = (EditText) customView.findViewById(R.id.input_edit);
			tipView.setText(inputTip);
			// The two branches differ only in whether title() is set, so a null or empty title
			// builds a dialog without one.
			if (TextUtils.isEmpty(title)) {
				mDialog = new MaterialDialog.Builder(context)
					.theme(Theme.LIGHT)
					.customView(customView, false)
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.callback(new MaterialDialog.ButtonCallback() {
						// Only OK is reported. The text is read from the field when OK is pressed,
						// not when the dialog is built.
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							if (listener != null) {
								listener.onPositive(editText.getText().toString());
							}
						}
					})
					.build();
			} else {
				mDialog = new MaterialDialog.Builder(context)
					.title(title)
					.theme(Theme.LIGHT)
					.customView(customView, false)
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							if (listener != null) {
								listener.onPositive(editText.getText().toString());
							}
						}
					})
					.build();
			}

			editText.setText(inputContent);
			try {
				// Places the cursor after the starting text, for example at position 5 for
				// "hello". Empty or null text gives position 0, and the catch handles a position
				// the field rejects.
				editText.setSelection(TextUtils.isEmpty(inputContent) ? 0 : inputContent.length());
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// Selecting everything after placing the cursor means the first keystroke replaces the
			// starting text.
			editText.selectAll();

			// Once the field gains focus, the dialog window is asked to keep the soft keyboard
			// visible.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			return mDialog;
		}

		public interface InputDialogClickListener {
			void onPositive(String content);
		}

	}
}
