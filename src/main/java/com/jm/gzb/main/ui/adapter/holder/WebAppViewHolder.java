package com.jm.gzb.main.ui.adapter.holder;

import android.os.Bundle;
import android.view.View;

import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.IntentUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

/**
 * Web-app row of the conversation list: a tap looks up the app's message style, then opens the
 * chat (SESSION) or the app itself (NOTIFICATION). Same as the group list's web-app row.
 */
public class WebAppViewHolder extends ContentViewHolder {

    public WebAppViewHolder(ConversationPresenter presenter, View itemView) {
        super(presenter, itemView);
    }

    @Override
    public void onBindViewHolder(Conversation conversation, int position) {
        super.onBindViewHolder(conversation, position);
        if (conversation == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String chatWithId = conversation.getId();
                JMToolkit.instance().getWebAppManager().getWebAppInfo(chatWithId, new IJMCallback<WebAppInfo, JMResult>() {
                    @Override
                    public void onSuccess(WebAppInfo webAppInfo) {
                        WebAppInfo.MsgStyle msgStyle = webAppInfo.getMsgStyle();
                        switch (msgStyle) {
                            case SESSION:
                                ChattingActivity.startActivity(v.getContext(), conversation.getId());
                                break;
                            case NOTIFICATION:
                                JMToolkit.instance().getMessageManager().readMessages(chatWithId, null);
                                String url = webAppInfo.getUrl();
                                if (webAppInfo.getShowMode() == WebAppInfo.ShowMode.INNER) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("is_web_app", true);
                                    bundle.putString("web_url", url);
                                    itemView.getContext().startActivity(IntentUtils.openWebView(itemView.getContext(), AppWebViewActivity.class, bundle));
                                } else {
                                    AppWebViewActivity.openOuterBrowser(itemView.getContext(), url);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        ChattingActivity.startActivity(v.getContext(), conversation.getId());
                    }
                });
            }
        });
    }
}
