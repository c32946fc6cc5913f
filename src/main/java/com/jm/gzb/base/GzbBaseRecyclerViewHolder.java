/*
 * Abstract RecyclerView holder whose subclasses bind one item of type T with its position;
 * onViewRecycled is an empty, overridable hook.
 */
package com.jm.gzb.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GzbBaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
	protected String TAG = getClass().getSimpleName();

	public GzbBaseRecyclerViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void onBindViewHolder(T data, int position);

	public void onViewRecycled() {
	}

}
