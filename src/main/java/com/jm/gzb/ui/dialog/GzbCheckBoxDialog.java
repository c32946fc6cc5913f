/*
 * Shows a light-themed MaterialDialog with a message, a labelled checkbox row, and OK and Cancel
 * buttons, and reports the checkbox state on OK. The static create methods fill in the texts, and
 * setButtonCallback adds an optional callback. Each show() call inflates a fresh view and builds a
 * new dialog.
 */
package com.jm.gzb.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;

public class GzbCheckBoxDialog {

	private Context mContext;
	private String contentStr;
	private ButtonCallback buttonCallback;
	private TextView contentView;
	private CheckBox checkbox;
	private TextView desc;
	private String checkStr;
	private String title;
	private LinearLayout mCheckLinearLayout;

	public interface ButtonCallback {
		void onPositive(MaterialDialog dialog, boolean isCheck);

		void onNegative(MaterialDialog dialog);
	}

	/**
	 * Returns this, so it can be chained after create.
	 */
	public GzbCheckBoxDialog setButtonCallback(ButtonCallback buttonCallback) {
		this.buttonCallback = buttonCallback;
		return this;
	}

	public static GzbCheckBoxDialog create(Context context, String contentStr, String checkStr) {
		// Delegates with an empty string as the title.
		return create(context, "", contentStr, checkStr);
	}

	public static GzbCheckBoxDialog create(Context context, String title, String contentStr, String checkStr) {
		GzbCheckBoxDialog dialog = new GzbCheckBoxDialog();
		dialog.mContext = context;
		dialog.checkStr = checkStr;
		dialog.contentStr = contentStr;
		dialog.title = title;
		return dialog;
	}

	public void show() {
		new MaterialDialog.Builder(mContext)
			.theme(Theme.LIGHT)
			.customView(createView(), true)
			.positiveText(R.string.ok)
			.negativeText(R.string.cancel)
			.title(title)
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					super.onPositive(dialog);
					// With no callback set, OK and Cancel only close the dialog.
					if (buttonCallback != null) {
						buttonCallback.onPositive(dialog, checkbox.isChecked());
					}
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					super.onNegative(dialog);
					if (buttonCallback != null) {
						buttonCallback.onNegative(dialog);
					}
				}
			})
			.show();
	}

	private View createView() {
		// Inflated with a null parent. MaterialDialog's customView places it inside the dialog.
		View view = LayoutInflater.from(mContext).inflate(R.layout.gzb_checkbox_dialog, null);
		contentView = (TextView) view.findViewById(R.id.content);
		contentView.setText(contentStr);
		desc = (TextView) view.findViewById(R.id.desc);
		desc.setText(checkStr);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		mCheckLinearLayout = (LinearLayout) view.findViewById(R.id.checkboxLl);
		// The listener is on the whole row, so tapping the row or its label toggles the checkbox.
		mCheckLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkbox.setChecked(!checkbox.isChecked());
			}
		});
		return view;
	}
}
