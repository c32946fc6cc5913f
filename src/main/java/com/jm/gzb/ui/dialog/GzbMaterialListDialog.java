/*
 * Builds a MaterialDialog that lists strings, optionally under a title, and passes the tapped
 * item's index and text to a listener. Items come either as plain strings or as string resource
 * ids. The static converters resolve the ids in order through the context's resources. The Builder
 * only stores values; create() builds the dialog without showing it.
 */
package com.jm.gzb.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 基于 {@link MaterialDialog} 封装的list对话框
 */
public class GzbMaterialListDialog extends MaterialDialog {

	protected GzbMaterialListDialog(MaterialDialog.Builder builder) {
		super(builder);
	}

	/**
	 * Resolves each id in order, so result[i] is the string for stringResourceIds[i]. An empty
	 * array gives an empty array.
	 */
	public static String[] convertStringResIdArrayToStringArray(Context context, int[] stringResourceIds) {
		int len = stringResourceIds.length;
		String[] result = new String[len];
		for (int i = 0; i < len; i++) {
			result[i] = context.getResources().getString(stringResourceIds[i]);
		}
		return result;
	}

	/**
	 * Same as the int[] version, but each Integer is unboxed, so a null element throws
	 * NullPointerException.
	 */
	public static String[] convertStringResIdArrayToStringArray(Context context, Integer[] stringResourceIds) {
		int len = stringResourceIds.length;
		String[] result = new String[len];
		for (int i = 0; i < len; i++) {
			result[i] = context.getResources().getString(stringResourceIds[i]);
		}
		return result;
	}

	public static class Builder {

		private Context context;
		private onClickItemListener mListener;

		private String title;
		private String[] itemsStrs;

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

		/**
		 * Resolves the ids immediately with the constructor's context. Every setItem call replaces
		 * the items set before it.
		 */
		public Builder setItemRes(Integer[] itemsRes) {
			this.itemsStrs = convertStringResIdArrayToStringArray(this.context, itemsRes);
			return this;
		}

		public Builder setItemRes(int[] itemsRes) {
			this.itemsStrs = convertStringResIdArrayToStringArray(this.context, itemsRes);
			return this;
		}

		public Builder setItemString(String[] itemsStrs) {
			this.itemsStrs = itemsStrs;
			return this;
		}

		public Builder setOnClickItemListener(onClickItemListener callback) {
			this.mListener = callback;
			return this;
		}

		public MaterialDialog create() {
			// The branches differ only in title(), so a null or empty title gives a list with no
			// title.
			if (TextUtils.isEmpty(title)) {
				return new MaterialDialog.Builder(context)
					.items(itemsStrs)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
							// With no listener set, tapping an item does nothing beyond
							// MaterialDialog's own handling. Otherwise which is the tapped item's
							// zero-based position in itemsStrs.
							if (mListener != null) {
								mListener.clickItem(which, text.toString());
							}
						}
					}).build();
			} else {
				return new MaterialDialog.Builder(context)
					.title(title)
					.items(itemsStrs)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
							if (mListener != null) {
								mListener.clickItem(which, text.toString());
							}
						}
					}).build();
			}
		}

		public interface onClickItemListener {
			void clickItem(int which, String text);
		}

	}

}
