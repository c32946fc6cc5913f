/*
 * Defines the event objects that a SIP call layer can publish for each step of a call: outgoing
 * call, callee ringing, answer and hangup failures, hold and unhold, hangup, connect, disconnect
 * and incoming call. Every event extends CallBaseEvent, which carries the SipPhoneCall the event
 * refers to. Subclasses add a result code, a disconnect state, or an extension key and value. The
 * connected and incoming events read a conference number from the extension value, taking the text
 * after the first '~'.
 */
package com.jm.voiptoolkit.event;

import android.text.TextUtils;

import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;

public class CallEvents {


    /**
     * 去电
     */
    public static class CallingOutEvent extends CallBaseEvent {

        public CallingOutEvent(SipPhoneCall call) {
            super(call);
        }
    }


    /**
     * 接听失败事件
     */
    public static class AnswerFailEvent extends CallBaseEvent {

        /**
         * Result code given by whoever creates the event; no range is checked here.
         */
        private int mCode;

        public AnswerFailEvent(SipPhoneCall call, int code) {
            super(call);
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public void setCode(int code) {
            mCode = code;
        }
    }

    /**
     * 呼叫断开事件
     */
    public static class CallDisconnectedEvent extends CallBaseEvent {

        ///断开通话的进行的状态
        private CallState mCallState;

        /**
         * Code and param stay 0 and null when the two-argument constructor is used.
         */
        private int mCode;
        private String mParam;

        public CallDisconnectedEvent(SipPhoneCall call, CallState callState) {
            super(call);
            this.mCallState = callState;
        }

        /**
         * Fuller form for a disconnect that carries a code and extra text; none of the values are
         * validated.
         */
        public CallDisconnectedEvent(SipPhoneCall call, CallState callState, int code,String param) {
            super(call);
            this.mCallState = callState;
            this.mCode = code;
            this.mParam = param;
        }

        public int getCode() {
            return mCode;
        }

        public void setCode(int code) {
            this.mCode = code;
        }

        public String getParam() {
            return mParam;
        }

        public void setParam(String param) {
            this.mParam = param;
        }

        public CallState getCallState() {
            return mCallState;
        }

        public void setCallState(CallState callState) {
            this.mCallState = callState;
        }
    }


    /**
     * 连接已建立事件
     */
    public static class CallConnectedEvent extends CallBaseEvent {

        /**
         * Both stay null until setExtInfo is called; the key decides how the value is read ("meet"
         * or "cid" in the checks below).
         */
        private String mExtKey;
        private String mExtValue;

        public CallConnectedEvent(SipPhoneCall call) {
            super(call);
        }

        public void setExtInfo(String extKey, String extValue) {
            mExtKey = extKey;
            mExtValue = extValue;
        }

        public String getExtKey() {
            return mExtKey;
        }

        public String getExtValue() {
            return mExtValue;
        }

        /**
         * 是否有会议号
         *
         * @return true,有会议号
         */
        public boolean isMeetingCall() {
            return "meet".equals(mExtKey);
        }

        /**
         * True only for the key "cid"; like isMeetingCall it is false while no ext info is set,
         * because equals is called on the literal.
         */
        public boolean isCallWithCallId() {
            return "cid".equals(mExtKey);
        }

        /**
         * 获取会议号
         *
         * @return 会议号
         */
        public String getConfSerialNumber() {
            //会议号为mExtValue中~之后的部分，没有~时为整个mExtValue
            if (!TextUtils.isEmpty(mExtValue)) {
                // The conference number is the text after the first '~': "a~b~c" gives "b~c",
                // "12345" gives "12345", and a trailing '~' gives an empty string.
                int index = mExtValue.indexOf('~');
                if (index == -1) {
                    return mExtValue;
                }
                return mExtValue.substring(index + 1);
            }
            // With no extension value, this falls back to the call's own conference number, or ""
            // when the event holds no call.
            return getCall() == null ? "" : getCall().getConfSerialNumber();
        }
    }


    /**
     * 挂断失败事件
     */
    public static class HangupFailEvent extends CallBaseEvent {
        public HangupFailEvent(SipPhoneCall call) {
            super(call);
        }
    }

    /**
     * 保持通话
     */
    public static class HoldingEvent extends CallBaseEvent {

        public HoldingEvent(SipPhoneCall call) {
            super(call);
        }

    }

    public static class UnHoldingEvent extends CallBaseEvent {

        public UnHoldingEvent(SipPhoneCall call) {
            super(call);
        }

    }

    public static class HangupEvent extends CallBaseEvent {
        public HangupEvent(SipPhoneCall call) {
            super(call);
        }
    }

    public static class IncomingCallEvent extends CallBaseEvent {

        /**
         * All three stay null with the single-argument constructor; the fuller constructors set
         * them through the setters.
         */
        private String mCallNumber;
        private String mExtKey;
        private String mExtValue;

        public IncomingCallEvent(SipPhoneCall call) {
            super(call);
        }

        public IncomingCallEvent(SipPhoneCall call, String callNumber) {
            super(call);
            setCallNumber(callNumber);
        }

        public IncomingCallEvent(SipPhoneCall call, String callNumber, String extKey, String extValue) {
            super(call);
            setCallNumber(callNumber);
            setExtInfo(extKey, extValue);
        }

        public void setExtInfo(String extKey, String extValue) {
            mExtKey = extKey;
            mExtValue = extValue;
        }

        public String getExtKey() {
            return mExtKey;
        }

        public String getExtValue() {
            return mExtValue;
        }

        public String getCallNumber() {
            return mCallNumber;
        }

        public void setCallNumber(String callNumber) {
            mCallNumber = callNumber;
        }

        /**
         * 获取会议号
         *
         * @return 会议号
         */
        public String getConfSerialNumber() {
            //会议号为mExtValue中~之后的部分，没有~时为整个mExtValue
            int index = mExtValue.indexOf('~');
            // Same '~' split as the connected event, e.g. "x~9001" gives "9001", but there is no
            // empty check and no call fallback, so mExtValue must already be set through
            // setExtInfo or the four-argument constructor.
            if (index == -1) {
                return mExtValue;
            }
            return mExtValue.substring(index + 1);
        }

        /**
         * 是否有会议号
         *
         * @return true,有会议号
         */
        public boolean isMeetingCall() {
            return "meet".equals(mExtKey);
        }

        public boolean isCallWithCallId() {
            return "cid".equals(mExtKey);
        }

    }

    public static class CalleeRingingEvent extends CallBaseEvent {
        public CalleeRingingEvent(SipPhoneCall call) {
            super(call);
        }
    }

    /**
     * Common base holding the call an event is about; setCall can replace it, and it may be null,
     * as the connected event's fallback checks.
     */
    public static class CallBaseEvent {
        private SipPhoneCall mCall;

        public CallBaseEvent(SipPhoneCall call) {
            this.mCall = call;
        }

        public SipPhoneCall getCall() {
            return mCall;
        }

        public void setCall(SipPhoneCall call) {
            mCall = call;
        }
    }
}
