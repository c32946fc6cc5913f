/*
 * Binds a received red packet message: the blessing text, a status label, the bubble background
 * and what a tap opens. The status code and the list of robbers decide the look. A status of 1 or
 * my own bare JID in that list gives an opened look and a tap that opens the detail screen. In
 * every other case a tap opens the open-packet screen. In chat-room sessions the sender's name is
 * shown above the bubble.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.OpenRedPacketActivity;
import com.jm.gzb.chatting.ui.activity.RedPacketDetailActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.RedPacketMessage;

import java.util.List;

public class RedPacketReceiveViewHolder extends BaseChattingViewHolder {

    private ConstraintLayout cl_red_packet_body;
    private TextView participant_name;
    private TextView tv_blessing_content;
    private TextView tv_status;
    private long lastClickTime = 0;

    private RedPacketReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        participant_name = itemView.findViewById(R.id.participant_name);
        tv_blessing_content = itemView.findViewById(R.id.tv_blessing_content);
        tv_status = itemView.findViewById(R.id.tv_status);
        cl_red_packet_body = itemView.findViewById(R.id.cl_red_packet_body);
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);
    }

    public static RedPacketReceiveViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        // Inflated with a null parent, as in the other holders, and wrapped by the private
        // constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_red_packet_item, null);
        return new RedPacketReceiveViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        final BaseMessage message = itemData.getMessage();
        if (message instanceof RedPacketMessage) {
            tv_blessing_content.setText(((RedPacketMessage) message).getContent());
            RedPacketMessage.Data data = ((RedPacketMessage) message).getData();
            // When data is null, the status label, background and click listener stay as an
            // earlier bind left them. Only the blessing text is updated.
            if (data != null) {
                int status = data.getStatus();
                List<String> robs = data.getRobs();

                // These resets run on every bind because the holder is reused. The later branches
                // override the hidden label and the detail-screen listener as needed.
                tv_status.setVisibility(View.GONE);
                cl_red_packet_body.setClickable(true);
                cl_red_packet_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String redType = "user";
                        String session = message.getSession();
                        int jidType = JMToolkit.instance().getSystemManager().getJidType(session);
                        // Sessions of JID type CHAT_ROOM use the "chatroom" packet type; every
                        // other type uses "user".
                        if (jidType == IdType.CHAT_ROOM) {
                            redType = "chatroom";
                        }
                        // The status passed here is read from the message data when the tap
                        // happens, not from the status value captured at bind time.
                        RedPacketDetailActivity.startActivity(itemView.getContext(), message.getSession(),
                                redType, ((RedPacketMessage) message).getRedPacketId(),
                                String.valueOf(((RedPacketMessage) message).getData().getStatus()),
                                message.getSender());
                    }
                });
                cl_red_packet_body.setBackgroundResource(R.drawable.bg_red_packet);
                // This check does not end the chain. With status 2 and my JID in the robbers list,
                // the label becomes the received text. With status 2 and my JID not in the list,
                // the final else runs, so the expired packet keeps its label but a tap opens the
                // open-packet screen.
                if (status == 2) {
                    // 已过期
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(R.string.hb_record_expired);
                    cl_red_packet_body.setBackgroundResource(R.drawable.bg_had_open_red_packet);
                }

                String myJid = JMToolkit.instance().getSystemManager().getMyJid();
                // The own JID is reduced to its bare form because it is compared with the entries
                // in the robbers list.
                myJid = JMToolkit.instance().getSystemManager().getBareId(myJid);
                if (robs != null && !robs.isEmpty() && robs.contains(myJid)) {
                    // 已抢过
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(R.string.hb_recv_recv);
                    cl_red_packet_body.setBackgroundResource(R.drawable.bg_had_open_red_packet);
                } else if (status == 1) {
                    // 已领完
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(R.string.hb_record_finish);
                    cl_red_packet_body.setBackgroundResource(R.drawable.bg_had_open_red_packet);

                } else {
                    // Replaces the detail-screen listener set above. This is reached when my JID
                    // is not in the list and the status is not 1, which includes status 2.
                    cl_red_packet_body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenRedPacketActivity.startActivity(itemView.getContext(),
                                    message.getSender(), ((RedPacketMessage) message).getRedPacketId(),
                                    ((RedPacketMessage) message).getContent(),
                                    String.valueOf(((RedPacketMessage) message).getData().getStatus()));
                        }
                    });
                }
            }
        }

        // The sender name is shown only in sessions of type CHAT_ROOM when the avatar is shown.
        // This runs for any message type bound here.
        if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()) {
            participant_name.setVisibility(View.VISIBLE);
            CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), participant_name, TargetValue.VCARD_NAME);
        } else {
            participant_name.setVisibility(View.GONE);
        }
    }

}
