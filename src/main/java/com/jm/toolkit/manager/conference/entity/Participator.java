/*
 * Participant record for a conference: contact fields and raw int codes for role, state and video,
 * with helpers that interpret them. Role and state are kept as ints and turned into MemberRole and
 * MemberState on each read, so the call-type, activity and mute checks always reflect the latest
 * setter. The call-type checks compare the jid, mobile and SIP account against the call number
 * inherited from ConfMember. Identity for equals and hashCode is the jid alone, and the nested
 * comparator ranks entries that share a jid by call type.
 */
package com.jm.toolkit.manager.conference.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.utils.StringUtils;

import java.util.Comparator;
import java.util.Objects;

public class Participator extends ConfMember {
    /**
     * String getters pass these fields through StringUtils.getSafeString, while toString, equals
     * and the call checks read the raw fields.
     */
    private String participatorID;
    private String jid;
    private String mobile;
    private int role;
    private int state;
    private int errorCode;
    private long order;
    /**
     * Defaults to -1, so a freshly built participant reports video as not opening until a value of
     * 1 arrives.
     */
    @JSONField(name = "vState") private int videoState = -1;
    @JSONField(name = "svState") private int slidesVideoState = -1;
    /**
     * Zero means single path; any other value makes isMultiPath true.
     */
    private int vMulti = 0;

    public String getParticipatorID() {
        return StringUtils.getSafeString(participatorID);
    }

    public void setParticipatorID(String participatorID) {
        this.participatorID = participatorID;
    }

    public String getJid() {
        return StringUtils.getSafeString(jid);
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getMobile() {
        return StringUtils.getSafeString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Role defaults to 0 and is converted on every call, so setRole takes effect at once for
     * isChairMan and isMute.
     */
    public MemberRole getRole() {
        return MemberRole.fromInt(role);
    }

    public void setRole(int role) {
        this.role = role;
    }

    public MemberState getState() {
        return MemberState.fromInt(state);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getOrder() {
        return this.order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getSlidesVideoState() {
        return slidesVideoState;
    }

    public void setSlidesVideoState(int slidesVideoState) {
        this.slidesVideoState = slidesVideoState;
    }

    public int getvMulti() {
        return this.vMulti;
    }

    public void setvMulti(int vMulti) {
        this.vMulti = vMulti;
    }

    public boolean isVideoOpening(){
        return videoState == 1;
    }

    public boolean isSlidesVideoOpening(){
        return slidesVideoState == 1;
    }

    public boolean isChairMan(){
        final MemberRole role = getRole();
        return  role == MemberRole.ROLE_CHAIRMAN || role ==MemberRole.ROLE_CHAIRMAN_MUTE;
    }

    /**
     * ROLE_CHAIRMAN_MUTE counts as both chairman and mute, so a muted chairman passes both checks.
     */
    public boolean isMute(){
        final MemberRole role = getRole();
        return  role == MemberRole.ROLE_AUDIENCE || role ==MemberRole.ROLE_CHAIRMAN_MUTE;
    }

    public boolean isGzbUser(){
        return !TextUtils.isEmpty(jid);
    }
    /**
     * Requires a non-empty jid, then compares the raw mobile field with the call number, so a
     * mobile-only entry with no jid is never reported as a mobile call.
     */
    public boolean isUsingMobileCall(){
        if(TextUtils.isEmpty(jid))
            return false;

        return TextUtils.equals(mobile, getCallNumber());
    }

    public boolean isUsingAppCall() {
        if(TextUtils.isEmpty(jid))
            return false;

        return TextUtils.equals(getSipAccount(), getCallNumber());
    }

    /**
     * Whatever is left once web, mobile and app calls are ruled out; for example a jid "a_temp" is
     * a web user, so this returns false.
     */
    public boolean isUsingExtNumberCall(){
        return isGzbUser() && !isWebUser() && !isUsingMobileCall() && !isUsingAppCall();
    }

    public boolean isWebUser(){
        if(TextUtils.isEmpty(jid))
            return false;
        if(jid.contains("_temp")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Active means any state outside FAIL, IDLE, READY, DELETED and UNKNOWN.
     */
    public boolean isActive() {
        final MemberState memberState = MemberState.fromInt(state);
        return memberState != MemberState.STATE_FAIL &&
                memberState != MemberState.STATE_IDLE &&
                memberState != MemberState.STATE_READY &&
                memberState != MemberState.STATE_DELETED &&
                memberState != MemberState.STATE_UNKNOWN;
    }

    public boolean isConnected() {
        final MemberState memberState = MemberState.fromInt(state);
        return  memberState == MemberState.STATE_CONNECTED ||
                memberState == MemberState.STATE_VIDEO;
    }

    public boolean isMultiPath() {
        return vMulti != 0;
    }

    /**
     * Only jid is compared, so entries that differ in call number or role are still equal; two
     * entries whose jid is null are equal, but null and "" are not.
     */
    @Override
    public boolean equals(Object obj){
        return (obj instanceof Participator) && TextUtils.equals(jid, ((Participator)obj).jid);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, which keeps the two consistent in hash-based
        // collections.
        return Objects.hash(jid);
    }

    @Override
    public String toString() {
        return "Participator{participatorID='" + participatorID + "', jid='" + jid
                + "', mobile='" + mobile + "', role=" + role
                + ", state=" + state + ", errorCode=" + errorCode
                + ", order=" + order + ", videoState=" + videoState
                + ", slidesVideoState=" + slidesVideoState
                + ", vMulti=" + vMulti +'}';
    }

    /**
     * Copies the inherited SIP account, call number, name and email through their setters, then
     * assigns each own field directly.
     */
    public Participator copy() {
        Participator participator = new Participator();
        participator.setSipAccount(this.getSipAccount());
        participator.setCallNumber(this.getCallNumber());
        participator.setName(this.getName());
        participator.setEmail(this.getEmail());
        participator.participatorID = this.participatorID;
        participator.jid = this.jid;
        participator.mobile = this.mobile;
        participator.role = this.role;
        participator.state = this.state;
        participator.errorCode = this.errorCode;
        participator.order = this.order;
        participator.videoState = this.videoState;
        participator.slidesVideoState = this.slidesVideoState;
        participator.vMulti = this.vMulti;

        return participator;
    }


    /**
     * Only jid type IdType.USER counts. An empty jid returns false without asking the system
     * manager.
     */
    public boolean isNomalUser(){
        if(TextUtils.isEmpty(getJid())){
            return false;
        }else{
            int idType = JMToolkit.instance().getSystemManager().getJidType(getJid());
            return idType == IdType.USER;
        }

    }

    /**
     * Orders entries that share a jid: an app-call entry first, then a mobile-call entry, then the
     * rest. Entries of the same kind compare as 0.
     */
    public static final class ComparatorSameJIDValues implements Comparator<Participator>{
        @Override
        public int compare(Participator object1, Participator object2) {
            // An app-call entry ranks first, then a mobile-call entry, then the rest.
            return Integer.compare(rank(object1), rank(object2));
        }

        /**
         * The app-call check runs first, so an entry whose call number matches both the SIP
         * account and the mobile ranks 0.
         */
        private static int rank(Participator participator) {
            if(participator.isUsingAppCall()){
                return 0;
            }else if(participator.isUsingMobileCall()){
                return 1;
            }
            return 2;
        }
    }
}
