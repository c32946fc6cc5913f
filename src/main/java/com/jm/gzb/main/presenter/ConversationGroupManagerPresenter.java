package com.jm.gzb.main.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.IConversationGroupManagerView;
import com.jm.gzb.main.ui.model.UpdateConversationGroupEvent;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.ConversationGrouping;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the group picker: lists the conversation groups (as UpdateConversationGroupEvent),
 * creates a group and moves a session into one.
 */
public class ConversationGroupManagerPresenter extends GzbBasePresenter<IConversationGroupManagerView> {

    public ConversationGroupManagerPresenter(IConversationGroupManagerView view) {
        super(view);
    }

    public void loadConversationGroups() {
        JMToolkit.instance().getConversationManager().getAllConversations(new IJMCallback<List<Conversation>, JMResult>() {
            @Override
            public void onSuccess(final List<Conversation> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Conversation> groups = new ArrayList<>();
                        for (Conversation conversation : result) {
                            if (conversation != null && conversation.isGrouping()) {
                                groups.add(conversation);
                            }
                        }
                        UpdateConversationGroupEvent event = new UpdateConversationGroupEvent();
                        event.setConversations(groups);
                        EventBus.getDefault().post(event);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "loadConversationGroups error:" + error);
            }
        });
    }

    public void createConversationGroup(String name) {
        JMToolkit.instance().getConversationManager().createConversationGrouping(name, new IJMCallback<ConversationGrouping, JMResult>() {
            @Override
            public void onSuccess(ConversationGrouping result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().createConversationGroupSuccess();
                        }
                        loadConversationGroups();
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "createConversationGrouping error:" + error);
            }
        });
    }

    public void moveInConversationGroup(final String cGroupId, String session) {
        JMToolkit.instance().getConversationManager().insertIntoConversationGrouping(cGroupId, session, new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().moveInConversationGroupSuccess(cGroupId);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "insertIntoConversationGrouping error:" + error);
            }
        });
    }
}
