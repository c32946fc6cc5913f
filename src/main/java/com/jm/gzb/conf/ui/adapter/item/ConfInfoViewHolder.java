/*
 * Base for the conference info rows. Each subclass must implement onViewRecycled to clear its own
 * view state.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ConfInfoViewHolder extends RecyclerView.ViewHolder {
    public ConfInfoViewHolder(@NonNull View itemView) {
        super(itemView);
    }
    public abstract void onViewRecycled();
}
