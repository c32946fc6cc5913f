package com.jm.voiptoolkit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The number a call goes to or comes from, with the person behind it: user id and name, avatar,
 * which vCard attribute the number is ("sipAccount", "mobile", ...), its tenant and show mode.
 * Passed between screens as a Parcelable or as JSON.
 */
public class CallNumber implements Parcelable {

    private String callNumber;
    private String userId;
    private String userName;
    private String userAvatar;
    private String numberAttrId;
    private String numberTid;
    /** A number nobody set a show mode for is shown ("show", as ShowMode reads unknown modes). */
    private String showMode = "show";

    public CallNumber() {
    }

    protected CallNumber(Parcel in) {
        callNumber = in.readString();
        userId = in.readString();
        userName = in.readString();
        userAvatar = in.readString();
        numberAttrId = in.readString();
        numberTid = in.readString();
        showMode = in.readString();
    }

    public static final Creator<CallNumber> CREATOR = new Creator<CallNumber>() {
        @Override
        public CallNumber createFromParcel(Parcel in) {
            return new CallNumber(in);
        }

        @Override
        public CallNumber[] newArray(int size) {
            return new CallNumber[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callNumber);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(numberAttrId);
        dest.writeString(numberTid);
        dest.writeString(showMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallNumber() { return callNumber; }

    public void setCallNumber(String callNumber) { this.callNumber = callNumber; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getUserAvatar() { return userAvatar; }

    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }

    public String getNumberAttrId() { return numberAttrId; }

    public void setNumberAttrId(String numberAttrId) { this.numberAttrId = numberAttrId; }

    public String getNumberTid() { return numberTid; }

    public void setNumberTid(String numberTid) { this.numberTid = numberTid; }

    public String getShowMode() { return showMode; }

    public void setShowMode(String showMode) { this.showMode = showMode; }

    @Override
    public String toString() {
        return "CallNumber{callNumber=" + callNumber + ", userId=" + userId + ", userName=" + userName
                + ", numberAttrId=" + numberAttrId + ", numberTid=" + numberTid + ", showMode=" + showMode + "}";
    }
}
