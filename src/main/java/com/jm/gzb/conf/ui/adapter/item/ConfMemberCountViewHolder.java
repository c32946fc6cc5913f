/*
 * Shows the participant count row and forwards taps on the message label to the adapter interface.
 * Each bind rewrites the count from the presenter's conference and subscribes a click stream
 * throttled to one tap per second.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.adapter.ConfControlListAdapter;
import com.jm.gzb.system.GzbApplication;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ConfMemberCountViewHolder extends ConfInfoViewHolder {



    private TextView tvJoinCount;
    private TextView tvMessage;

    public ConfMemberCountViewHolder(View itemView) {
        super(itemView);
        tvJoinCount = itemView.findViewById(R.id.tvJoinCount);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }

    /**
     * The bind stops early when the presenter, its conference or the participator list is null,
     * leaving the earlier text in place.
     */
    public void onBindViewHolder(final ConfControlPresenter confControlPresenter, final ConfControlListAdapter.AdapterInterface adapterInterface){
        if (confControlPresenter == null){
            return;
        }
        if (confControlPresenter.getConference() == null){
            return;
        }
        if (confControlPresenter.getConference().getParticipators() == null){
            return;
        }

        // The count text is the label followed by the size in parentheses. For example, 5
        // participators gives "<label>(5)".
        tvJoinCount.setText(GzbApplication.getContext().getString(R.string.meeting_notice_participant_member)+"(" + confControlPresenter.getConference().getParticipators().size()+")");

        RxView.clicks(tvMessage)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        // A null adapterInterface makes the tap do nothing.
                        if (adapterInterface != null) {
                            adapterInterface.onClickMessage();
                        }
                    }
                });
    }

    @Override
    public void onViewRecycled() {

    }
}
