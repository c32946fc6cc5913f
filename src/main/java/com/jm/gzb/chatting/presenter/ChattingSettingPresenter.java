/*
 * Fetches the VCard of a chat session for the settings screen, keeps the last one fetched, and
 * passes fetch results and pushed VCard and message-sync events to the attached view. Toolkit
 * events reach the two handlers on the main thread only between attach, which registers this
 * presenter, and detach, which unregisters it.
 */
package com.jm.gzb.chatting.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingSettingView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChattingSettingPresenter extends GzbBasePresenter<IChattingSettingView> {

    /**
     * Last VCard delivered by getVCard(String); null until that callback succeeds, and
     * UpdateVCardEvent never refreshes it.
     */
    private VCard mSeesionVCard;

    public ChattingSettingPresenter(IChattingSettingView view) {
        super(view);
    }

    @Override
    public void attach(IChattingSettingView iView) {
        super.attach(iView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getVCard(String sessionId) {
        JMToolkit.instance().getOrgManager().getVCard(sessionId, true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard vCard) {
                // The VCard is cached before the view is told, so getVCard() already returns it
                // from inside onGetVCardSuccess.
                mSeesionVCard = vCard;
                getAttachView().onGetVCardSuccess(vCard);
            }

            @Override
            public void onError(JMResult result) {
                getAttachView().onGetVCardError();
            }
        });
    }

    public VCard getVCard() {
        return mSeesionVCard;
    }

    public void syncMessages(String sessionId) {
        // Both outcomes of the sync are ignored here; the view gets nothing from this call
        // directly.
        JMToolkit.instance().getMessageManager().syncMessages(sessionId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onError(JMResult result) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        // Events without a VCard are dropped. A pushed VCard is shown but not cached, and it is
        // not filtered by session id.
        if (event == null || event.getVCard() == null) return;
        getAttachView().onGetVCardSuccess(event.getVCard());
    }

    public String getMyAccountId() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeMessageEvent event) {
        getAttachView().onSynchronizeMessageEvent(event);
    }
}
