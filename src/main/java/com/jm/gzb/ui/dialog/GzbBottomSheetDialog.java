/*
 * A dialog that spans the screen width, wraps its height and sits at the bottom, with content
 * supplied by a subclass.
 */
package com.jm.gzb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jm.gzb.R;

public abstract class GzbBottomSheetDialog extends Dialog {
	public GzbBottomSheetDialog(Context context) {
		super(context, R.style.MaterialDialogSheet);
		init(context);
	}

	/**
	 * Runs inside the constructor, so onCreateContentView is called before the subclass
	 * constructor body has set any of its own fields.
	 */
	private void init(Context context) {
		setContentView(onCreateContentView());
		setCancelable(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	protected abstract View onCreateContentView();
}
