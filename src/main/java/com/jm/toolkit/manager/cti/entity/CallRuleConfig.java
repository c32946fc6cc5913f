/*
 * Groups two nested rule objects, TcvRule and TransferRule, into one bean that
 * CtiManager.setCallRule turns into a JSON string with fastjson and that getCallRule registers as
 * its result class. Each nested class holds four booleans and one string, defaulting to false and
 * null, and either nested object may be null until set.
 */
package com.jm.toolkit.manager.cti.entity;

public class CallRuleConfig {
    /**
     * Either field may stay null; by default fastjson leaves null properties out of the string
     * that setCallRule sends.
     */
    private TcvRule tcvRule;
    private TransferRule transferRule;

    public TcvRule getTcvRule() {
        return tcvRule;
    }

    public void setTcvRule(TcvRule tcvRule) {
        this.tcvRule = tcvRule;
    }

    public TransferRule getTransferRule() {
        return transferRule;
    }

    public void setTransferRule(TransferRule transferRule) {
        this.transferRule = transferRule;
    }

    /**
     * Four independent flags plus otherNumber; nothing here requires otherNumber to be set when
     * tcvOther is true, or the reverse.
     */
    public static class TcvRule {
        private boolean tcvApp;
        private boolean tcvMobile;
        private boolean tcvExtension;
        private boolean tcvOther;

        private String otherNumber;

        public boolean isTcvApp() {
            return tcvApp;
        }

        public void setTcvApp(boolean tcvApp) {
            this.tcvApp = tcvApp;
        }

        public boolean isTcvExtension() {
            return tcvExtension;
        }

        public void setTcvExtension(boolean tcvExtension) {
            this.tcvExtension = tcvExtension;
        }

        public boolean isTcvMobile() {
            return tcvMobile;
        }

        public void setTcvMobile(boolean tcvMobile) {
            this.tcvMobile = tcvMobile;
        }

        public boolean isTcvOther() {
            return tcvOther;
        }

        public void setTcvOther(boolean tcvOther) {
            this.tcvOther = tcvOther;
        }

        public String getOtherNumber() {
            return otherNumber;
        }

        public void setOtherNumber(String otherNumber) {
            this.otherNumber = otherNumber;
        }
    }

    /**
     * Four independent booleans plus referTo, with no checks between them; fastjson names
     * properties from the getters, so isWhenBusy yields whenBusy and isDirect yields direct.
     */
    public static class TransferRule {
        private boolean whenBusy;
        private boolean whenOffline;
        private boolean whenNoAnswer;
        private boolean direct;

        private String referTo;

        public boolean isWhenBusy() {
            return whenBusy;
        }

        public void setWhenBusy(boolean whenBusy) {
            this.whenBusy = whenBusy;
        }

        public boolean isDirect() {
            return direct;
        }

        public void setDirect(boolean direct) {
            this.direct = direct;
        }

        public boolean isWhenOffline() {
            return whenOffline;
        }

        public void setWhenOffline(boolean whenOffline) {
            this.whenOffline = whenOffline;
        }

        public boolean isWhenNoAnswer() {
            return whenNoAnswer;
        }

        public void setWhenNoAnswer(boolean whenNoAnswer) {
            this.whenNoAnswer = whenNoAnswer;
        }

        public String getReferTo() {
            return referTo;
        }

        public void setReferTo(String referTo) {
            this.referTo = referTo;
        }
    }
}
