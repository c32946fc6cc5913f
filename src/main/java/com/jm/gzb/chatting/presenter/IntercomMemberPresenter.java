/*
 * Asks the conference manager for the intercom conference of the view's chat room and rebuilds one
 * wrapper per participant on the UI thread. It then fetches each participant's vCard separately.
 * wrapperMap links a jid to its wrapper, so each answer is stored on the right wrapper and only
 * that row is refreshed by index. notifyDataChanged announces the full rebuild. The list and the
 * map are only touched inside UI-thread runnables.
 */
package com.jm.gzb.chatting.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IIntercomMemberView;
import com.jm.gzb.chatting.ui.model.IntercomMemberWrapper;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntercomMemberPresenter extends GzbBasePresenter<IIntercomMemberView> {

    /**
     * Row order for the view; each wrapper's index equals its position in this list.
     */
    private List<IntercomMemberWrapper> intercomMemberWrappers = new ArrayList<>();

    /**
     * Maps a jid to its wrapper. If a jid appears twice among the participators, only the last
     * wrapper stays here and receives the vCard.
     */
    private Map<String, IntercomMemberWrapper> wrapperMap = new HashMap<>();

    public List<IntercomMemberWrapper> getIntercomMemberWrappers() {
        return intercomMemberWrappers;
    }

    public IntercomMemberPresenter(IIntercomMemberView view) {
        super(view);
    }

    public void queryIntercomMembers(){
        IIntercomMemberView view = getAttachView();
        if (view == null){
            return;
        }
        JMToolkit.instance().getConfManager().queryIntercomConference(view.chatroomId(), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(final Conference conference) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both on every successful query makes a repeat call replace the
                        // old rows. vCard answers from an earlier query resolve against the new
                        // map: they reach a new wrapper with the same jid or are dropped.
                        intercomMemberWrappers.clear();
                        wrapperMap.clear();
                        List<Participator> participators = conference.getParticipators();
                        for (Participator participator : participators){
                            final IntercomMemberWrapper intercomMemberWrapper = new IntercomMemberWrapper();
                            // The index is read before the add, so it is the wrapper's list
                            // position; the third participant gets 2.
                            intercomMemberWrapper.setIndex(intercomMemberWrappers.size());
                            intercomMemberWrappers.add(intercomMemberWrapper);
                            wrapperMap.put(participator.getJid(), intercomMemberWrapper);
                            // One lookup per participant, started before the view is notified.
                            // Each answer refreshes a single row later.
                            JMToolkit.instance().getOrgManager().getSimpleVCard(participator.getJid(), new IJMCallback<SimpleVCard, JMResult>() {
                                @Override
                                public void onSuccess(final SimpleVCard result) {
                                    // Answers whose jid is not in the map are dropped. The lookup,
                                    // the vCard store and the row refresh all run on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final IntercomMemberWrapper wrapper = wrapperMap.get(result.getJid());
                                            if (wrapper != null){
                                                wrapper.setSimpleVCard(result);
                                                if (getAttachView() != null){
                                                    getAttachView().notifyDataItem(wrapper.getIndex());
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(JMResult error) {

                                }
                            });
                        }

                        // Sent after all lookups have started. A failed conference query keeps the
                        // previous rows, and a failed vCard lookup leaves that wrapper without a
                        // vCard.
                        if (getAttachView() != null){
                            getAttachView().notifyDataChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

}
