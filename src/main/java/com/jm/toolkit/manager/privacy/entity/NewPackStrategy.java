package com.jm.toolkit.manager.privacy.entity;

import java.util.List;

public class NewPackStrategy {
    private Common common;
    private GzbPush gzbPush;
    private HwPush hwPush;
    private XmPush xmPush;
    private OPush oPush;
    private VPush vPush;
    private String deviceId;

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

    public OPush getoPush() {
        return oPush;
    }

    public void setoPush(OPush oPush) {
        this.oPush = oPush;
    }

    public VPush getvPush() {
        return vPush;
    }

    public void setvPush(VPush vPush) {
        this.vPush = vPush;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static class Common {
        private boolean enabled;
        private boolean active;
        private boolean showMsgDigest;
        private int badgeBase;
        private List<String> messagePushServices;
        private List<String> notificationPushServices;
        private String appName;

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

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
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
        private String appId;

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

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class XmPush {
        private String regId;
        private String sound;
        private String appId;
        private String alias;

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

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }

    public static class OPush {
        private String registrationId;
        private String appId;

        public String getRegistrationId() {
            return registrationId;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class VPush {
        private String regId;
        private String appId;
        private String alias;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
