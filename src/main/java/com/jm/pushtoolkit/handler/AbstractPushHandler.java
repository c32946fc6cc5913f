/*
 * Base class for receivers of push events: every event callback is a no-op, so a subclass
 * overrides only the events it cares about and must supply initialize and shutdown. The push core
 * is not passed to the constructor; it is attached later through setPushCore, so getPushCore
 * returns null until then.
 */
package com.jm.pushtoolkit.handler;

import com.jm.pushtoolkit.IPushCore;
import com.jm.pushtoolkit.entity.PushContent;

import java.util.List;

public abstract class AbstractPushHandler {
    private String mName;
    private IPushCore mPushCore;

    /**
     * The name is the handler's identity for equals, so it must be non-null; a null name makes
     * equals throw when another handler is compared.
     */
    public AbstractPushHandler(String name) {
        mName = name;
    }

    public void handleNotification(String alert, int badge, String senderId, String senderType, String senderName, String senderCustomId, String msgId, String sound, long timestamp) {

    }

    public void handleClearNotification(List<PushContent.Message.ExtraItem> items) {
    }

    public void handleCallEvent(String callId, String callerId, String callerType) {

    }

    public void handleUrgentNoticeEvent() {

    }

    public void handleAwakenNoticeEvent() {

    }

    public void handlePong() {

    }

    public void handleOffline(String alert, String senderId, String senderType, String sound, long timestamp) {

    }

    public void handlePushTokenInvalid() {

    }

    public void handleBlackBoxEvent(String uploadDir) {

    }

    public abstract void initialize();

    public abstract void shutdown();

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject == null) {
            return false;
        }
        // Equality ignores the concrete class: two handlers of different subclasses with the same
        // name compare equal.
        if (anObject instanceof AbstractPushHandler) {
            AbstractPushHandler another = (AbstractPushHandler) anObject;
            return mName.equals(another.mName);
        }
        return false;
    }

    public IPushCore getPushCore() {
        return mPushCore;
    }

    public void setPushCore(IPushCore pushCore) {
        this.mPushCore = pushCore;
    }
}
