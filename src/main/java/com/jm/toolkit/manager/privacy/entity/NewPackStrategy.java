package com.jm.toolkit.manager.privacy.entity;

import java.util.List;

public class NewPackStrategy {
    private Common common;
    private GzbPush gzbPush;
    private HwPush hwPush;
    private XmPush xmPush;
    private OPush oPush;
    private VPush vPush;

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public GzbPush getGzbPush() {
        return gzbPush;
    }

    public void setGzbPush(GzbPush gzbPush) {
        this.gzbPush = gzbPush;
    }

    public HwPush getHwPush() {
        return hwPush;
    }

    public void setHwPush(HwPush hwPush) {
        this.hwPush = hwPush;
    }

    public XmPush getXmPush() {
        return xmPush;
    }

    public void setXmPush(XmPush xmPush) {
        this.xmPush = xmPush;
    }

    public OPush getOPush() {
        return oPush;
    }

    public void setOPush(OPush oPush) {
        this.oPush = oPush;
    }

    public VPush getVPush() {
        return vPush;
    }

    public void setVPush(VPush vPush) {
        this.vPush = vPush;
    }

    public static class Common {
        private boolean enabled;
        private boolean active;
        private boolean showMsgDigest;
        private int badgeBase;
        private List<String> messagePushServices;
        private List<String> notificationPushServices;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isShowMsgDigest() {
            return showMsgDigest;
        }

        public void setShowMsgDigest(boolean showMsgDigest) {
            this.showMsgDigest = showMsgDigest;
        }

        public int getBadgeBase() {
            return badgeBase;
        }

        public void setBadgeBase(int badgeBase) {
            this.badgeBase = badgeBase;
        }

        public List<String> getMessagePushServices() {
            return messagePushServices;
        }

        public void setMessagePushServices(List<String> messagePushServices) {
            this.messagePushServices = messagePushServices;
        }

        public List<String> getNotificationPushServices() {
            return notificationPushServices;
        }

        public void setNotificationPushServices(List<String> notificationPushServices) {
            this.notificationPushServices = notificationPushServices;
        }
    }

    public static class GzbPush {
        private boolean refreshToken;

        public boolean isRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(boolean refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    public static class HwPush {
        private String pushToken;
        private String channelId;

        public String getPushToken() {
            return pushToken;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    public static class XmPush {
        private String regId;
        private String sound;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }

    public static class OPush {
        private String registrationId;

        public String getRegistrationId() {
            return registrationId;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }
    }

    public static class VPush {
        private String regId;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }
    }
}
