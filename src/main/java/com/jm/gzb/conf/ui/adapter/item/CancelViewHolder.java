/*
 * Row with a single cancel label. The constructor fixes its text to the cancel string, and each
 * bind attaches a click handler that passes the tap on to the given listener.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;

public class CancelViewHolder extends RecyclerView.ViewHolder {

    private TextView txt_backup;

    public CancelViewHolder(View itemView) {
        super(itemView);
        txt_backup = itemView.findViewById(R.id.txt_backup);
        txt_backup.setText(R.string.cancel);
    }

    /**
     * The presenter argument is not read. With a null listener, taps on the label do nothing.
     */
    public void onBindViewHolder(final ConfControlPresenter mPresenter, final ViewHolderListener viewHolderListener) {
        txt_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != viewHolderListener) {
                    viewHolderListener.onCancel();
                }
            }
        });
    }

    /**
     * Callback the owner supplies to learn that the cancel row was tapped.
     */
    public interface ViewHolderListener {
        void onCancel();
    }

}
