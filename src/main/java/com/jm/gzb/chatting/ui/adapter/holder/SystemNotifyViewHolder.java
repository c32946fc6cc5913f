/*
 * Binds a chat row for a system notice or a recalled message. Each bind first resets the text
 * colour, hides the re-edit button and clears long-click handling, because a recycled holder may
 * still carry the previous row's state. A live system text shows either a prepared CharSequence
 * from the wrapper or the message content, and a long press goes to the presenter. For a canceled
 * message, CompositeInfoController resolves the sender and fills in the recall text. A text
 * message may also get a re-edit button while the message is still recent.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

public class SystemNotifyViewHolder extends BaseChattingViewHolder {

    /**
     * Holds either the notice text or the recall sentence, depending on which branch the bind
     * takes.
     */
    private TextView chat_sysmsg_text;
    /**
     * Hidden on every bind and shown only for a recent canceled text message that passes the
     * direction check.
     */
    private TextView chat_reedit;

    private SystemNotifyViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        chat_sysmsg_text = (TextView) itemView.findViewById(R.id.chat_sysmsg_text);
        chat_reedit = (TextView) itemView.findViewById(R.id.chat_reedit);
    }

    /**
     * Factory that inflates the system-notify row layout and wraps it with the presenter the
     * holder calls back into.
     */
    public static SystemNotifyViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_system_notify_item, null);
        return new SystemNotifyViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        final BaseMessage message = itemData.getMessage();
        if (message == null) {
            return;
        }
        // These four resets run before any branch, so a row that was long-clickable or showed
        // re-edit before recycling starts clean.
        chat_sysmsg_text.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        chat_reedit.setVisibility(View.GONE);
        chat_sysmsg_text.setOnLongClickListener(null);
        chat_sysmsg_text.setLongClickable(false);
        if (message instanceof TextMessage && message.isSystemNotify() && !message.isCanceled()) {
            chat_sysmsg_text.setFocusable(false);
            // A CharSequence that was prepared and stored in the wrapper takes precedence over the
            // raw message content.
            if(itemData.getObj() != null && itemData.getObj() instanceof CharSequence){
                chat_sysmsg_text.setText((CharSequence) itemData.getObj());
            } else {
                chat_sysmsg_text.setText(((TextMessage) message).getContent());
            }
            chat_sysmsg_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                    // Returning true consumes the long press, so no ordinary click fires after the
                    // presenter's handler.
                    return true;
                }
            });
        } else if (message.isCanceled()) {
            // The listener sets the recall text only when the resolved info is a SimpleVCard,
            // PublicAccount or WebAppInfo; any other type leaves the text as it was.
            CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), message.getSender(), chat_sysmsg_text, new IFitWrapperListener<TextView>() {
                @Override
                public void onFit(TextView textView, Object infoObject) {
                    if (infoObject instanceof SimpleVCard) {
                        textView.setText(String.format(mContext.getString(R.string.recall_message), ((SimpleVCard)infoObject).getName()));
                    }else if(infoObject instanceof PublicAccount){
                        textView.setText(String.format(mContext.getString(R.string.recall_message), ((PublicAccount)infoObject).getName()).trim());
                    }else if(infoObject instanceof WebAppInfo){
                        textView.setText(String.format(mContext.getString(R.string.recall_message), ((WebAppInfo)infoObject).getName()).trim());
                    }
                }
            });
            if (message instanceof TextMessage) {
                if (!TextUtils.isEmpty(((TextMessage) message).getContent()) && message.getMessageDirection() == 1) {
                    // The message is recent only if the server clock minus the message time is
                    // below 5 * 60 * 1000 = 300000, which is five minutes when both values are in
                    // milliseconds. For example, a gap of 120000 shows the button and a gap of
                    // 400000 hides it.
                    if ((JMToolkit.instance().getSystemManager().getServerTimestamp() - message.getTime()) < 5 * 60 * 1000) {
                        chat_reedit.setVisibility(View.VISIBLE);
                        chat_reedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mChattingPresenter != null) {
                                    // The cast holds because this listener is only installed
                                    // inside the TextMessage check above.
                                    mChattingPresenter.handleReEditMessage((TextMessage) message);
                                }
                            }
                        });
                    } else {
                        chat_reedit.setVisibility(View.GONE);
                    }

                } else {
                    chat_reedit.setVisibility(View.GONE);
                }
            }
        }
    }
}
