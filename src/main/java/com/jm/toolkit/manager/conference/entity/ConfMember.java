package com.jm.toolkit.manager.conference.entity;

import java.util.Objects;

/**
 * 会议成员信息
 */
public class ConfMember {
    /**
     * Instances are mutable and equality uses these fields, so changing one while the member sits
     * in a hash-based collection breaks lookups.
     */
    private String sipAccount; //成员sip号码
    private String callNumber; //成员呼叫号码，实际呼叫时使用的号码
    private String name; //成员名称
    private String email; //成员邮箱

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }



    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Two members are equal only if all four fields match. A null field equals only another null,
     * never an empty string.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfMember)) return false;

        ConfMember that = (ConfMember) o;
        if (this.getSipAccount() == null && that.getSipAccount() == null) {
            // All null-s are considered equal.
        }
        else if (this.getSipAccount() == null || that.getSipAccount() == null) {
            // Only one null is considered not equal to anything else.
            return false;
        }
        else if(!this.getSipAccount().equals(that.getSipAccount()))
            return false;
        if (this.getCallNumber() == null && that.getCallNumber() == null) {
            // All null-s are considered equal.
        }
        else if (this.getCallNumber() == null || that.getCallNumber() == null) {
            // Only one null is considered not equal to anything else.
            return false;
        }
        else if(!this.getCallNumber().equals(that.getCallNumber()))
            return false;
        if (this.getName() == null && that.getName() == null) {
            // All null-s are considered equal.
        }
        else if (this.getName() == null || that.getName()== null) {
            // Only one null is considered not equal to anything else.
            return false;
        }
        else if(!this.getName().equals(that.getName()))
            return false;
        if (this.getEmail() == null && that.getEmail() == null) {
            // All null-s are considered equal.
        }
        else if (this.getEmail() == null || that.getEmail()== null) {
            // Only one null is considered not equal to anything else.
            return false;
        }
        else if(!this.getEmail().equals(that.getEmail()))
            return false;
        return true;
    }

    /**
     * Email is left out of the hash. Equal members still hash equal because the hashed fields are
     * a subset of those compared. Members differing only by email collide.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSipAccount(), getCallNumber(), getName());
    }
}
