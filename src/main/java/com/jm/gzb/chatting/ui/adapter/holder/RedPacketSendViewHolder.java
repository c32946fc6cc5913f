/*
 * Binds a red packet message sent by the user. It shows the blessing text, and the inherited
 * send-state handling drives the progress bar, the failure icon and the unread view. Status and
 * robber list pick the label and background as in the received holder. In the last case, where my
 * JID is not in the list and the status is not 1, what a tap opens depends on the session's JID
 * type. No sender name is shown.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.OpenRedPacketActivity;
import com.jm.gzb.chatting.ui.activity.RedPacketDetailActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.RedPacketMessage;

import java.util.List;

public class RedPacketSendViewHolder extends BaseChattingSendViewHolder {

    /**
     * The progress bar and failure icon are updated only through processState, together with the
     * inherited unread view.
     */
    private ProgressBar progress_bar;
    private ImageView fail_view;

    private ConstraintLayout cl_red_packet_body;
    private TextView tv_blessing_content;
    private TextView tv_status;
    private long lastClickTime = 0;

    /**
     * Package-private, so code elsewhere goes through the from factory.
     */
    RedPacketSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        fail_view = itemView.findViewById(R.id.fail_view);
        tv_blessing_content = itemView.findViewById(R.id.tv_blessing_content);
        tv_status = itemView.findViewById(R.id.tv_status);
        cl_red_packet_body = itemView.findViewById(R.id.cl_red_packet_body);
    }

    public static RedPacketSendViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_red_packet_item, null);
        return new RedPacketSendViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        final BaseMessage message = itemData.getMessage();
        if (message instanceof RedPacketMessage) {
            tv_blessing_content.setText(((RedPacketMessage) message).getContent());

            // Runs before the data check, so the send state is updated even when the packet data
            // is null.
            processState(itemData, message, tv_unread, fail_view, progress_bar);

            RedPacketMessage.Data data = ((RedPacketMessage) message).getData();
            // When data is null, the label, background and listener stay as an earlier bind left
            // them.
            if (data != null) {
                int status = data.getStatus();
                List<String> robs = data.getRobs();

                tv_status.setVisibility(View.GONE);
                // The background, label and detail listener are reset on every bind because the
                // holder is reused.
                cl_red_packet_body.setBackgroundResource(R.drawable.bg_red_packet);
                cl_red_packet_body.setClickable(true);
                cl_red_packet_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String redType = "user";
                        String session = message.getSession();
                        int jidType = JMToolkit.instance().getSystemManager().getJidType(session);
                        if (jidType == IdType.CHAT_ROOM) {
                            redType = "chatroom";
                        }
                        // The status is read again from the message data when the tap happens.
                        RedPacketDetailActivity.startActivity(itemView.getContext(), message.getSession(),
                                redType, ((RedPacketMessage) message).getRedPacketId(),
                                String.valueOf(((RedPacketMessage) message).getData().getStatus()),
                                message.getSender());
                    }
                });
                // Not exclusive. With status 2 in a one-to-one session and my JID not in the list,
                // the label says expired but the final else installs the JID-type listener, which
                // opens the detail screen as "user".
                if (status == 2) {
                    // 已过期
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(R.string.hb_record_expired);
                    cl_red_packet_body.setBackgroundResource(R.drawable.bg_had_open_red_packet);
                }

                String myJid = JMToolkit.instance().getSystemManager().getMyJid();
                // The bare form is compared with the entries in the robbers list.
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
                    // Here the tap depends on JID type. USER and VISITOR open the detail screen
                    // with type "user". Any other type opens the open-packet screen. The default
                    // listener above instead maps CHAT_ROOM to "chatroom".
                    cl_red_packet_body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The JID type is looked up when the tap happens. A chat-room session
                            // falls through to the open-packet screen, and a USER or VISITOR
                            // session goes to the detail screen.
                            String session = message.getSession();
                            int type = JMToolkit.instance().getSystemManager().getJidType(session);
                            if (type == IdType.USER || type == IdType.VISITOR) {
                                String redType = "user";
                                RedPacketDetailActivity.startActivity(itemView.getContext(), message.getSession(),
                                        redType, ((RedPacketMessage) message).getRedPacketId(),
                                        String.valueOf(((RedPacketMessage) message).getData().getStatus()),
                                        message.getSender());
                            } else {
                                OpenRedPacketActivity.startActivity(itemView.getContext(),
                                        message.getSender(), ((RedPacketMessage) message).getRedPacketId(),
                                        ((RedPacketMessage) message).getContent(),
                                        String.valueOf(((RedPacketMessage) message).getData().getStatus()));
                            }
                        }
                    });
                }
            }
        }
    }
}
