package com.jm.gzb.main.presenter;

import android.content.Context;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.IConversationGroupView;
import com.jm.gzb.main.ui.activity.ConversationGroupManagerActivity;
import com.jm.gzb.main.ui.model.UpdateConversationGroupEvent;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of one conversation group (folder) screen: loads the groups, acts on the group and
 * on the conversations inside it. The group's title and children reach the screen as
 * UpdateConversationGroupEvent.
 */
public class ConversationGroupPresenter extends GzbBasePresenter<IConversationGroupView> {

    private String mId;
    private final ArrayList<Conversation> mGroups = new ArrayList<>();

    public ConversationGroupPresenter(IConversationGroupView view) {
        super(view);
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * Loads all conversations and posts the groupings among them.
     */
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
                        mGroups.clear();
                        mGroups.addAll(groups);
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

    /**
     * Unread messages of all conversations in the group id, from the last loaded groups.
     */
    public void getUnReadCount(String id) {
        int unread = 0;
        for (Conversation group : mGroups) {
            if (group.getId() != null && group.getId().equals(id) && group.getChildConversations() != null) {
                for (Conversation child : group.getChildConversations()) {
                    unread += child.getUnread();
                }
            }
        }
        if (getAttachView() != null) {
            getAttachView().setUnReadCount(unread);
        }
    }

    public void readMessages(String session) {
        JMToolkit.instance().getMessageManager().readMessages(session, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                loadConversationGroups();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "readMessages error:" + error);
            }
        });
    }

    public void modifyConversationGroupName(String id, final String name) {
        JMToolkit.instance().getConversationManager().renameConversationGrouping(id, name, new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().modifyConversationGroupNameSuccess(name);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "renameConversationGrouping error:" + error);
            }
        });
    }

    public void deleteConversationGroup(String id) {
        JMToolkit.instance().getConversationManager().deleteConversationGrouping(id, new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().deleteConversationGroupSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "deleteConversationGrouping error:" + error);
            }
        });
    }

    public void setConversationTop(String conversationId) {
        JMToolkit.instance().getConversationManager().setConversationTop(conversationId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                loadConversationGroups();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "setConversationTop error:" + error);
            }
        });
    }

    public void cancelConversationTop(String conversationId) {
        JMToolkit.instance().getConversationManager().cancelConversationTop(conversationId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                loadConversationGroups();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "cancelConversationTop error:" + error);
            }
        });
    }

    /**
     * Opens the group picker to move the session into another group.
     */
    public void moveToConversationGroup(String session, int titleRes) {
        if (getAttachView() == null) {
            return;
        }
        Context context = getAttachView().getContext();
        if (context != null) {
            ConversationGroupManagerActivity.startActivity(context, session, mId, titleRes);
        }
    }

    public void moveOutConversationGroup(final String session) {
        JMToolkit.instance().getConversationManager().removeFromConversationGrouping(mId, session, new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().moveOutConversationGroupSuccess(session);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "removeFromConversationGrouping error:" + error);
            }
        });
    }

    public void changeMessageDisturb(String conversationId, boolean dndMode) {
        JMToolkit.instance().getPrivacyManager().setDNDConfig(conversationId, dndMode, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "setDNDConfig error:" + error);
            }
        });
    }

    public void deleteConversation(String conversationId) {
        JMToolkit.instance().getConversationManager().deleteConversation(conversationId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                loadConversationGroups();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "deleteConversation error:" + error);
            }
        });
    }
}
