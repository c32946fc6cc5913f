/*
 * Collects the string ids of built-in contact attributes as constants. Several constant names
 * differ from their values, for example DEPARTMENT is "orgunit" and ENGNAME is "englishName", so
 * comparisons must use the values. NAME, EMAIL, MOBILE, SIGNATURE, SIPACCOUNT and NOTE match VCard
 * field names.
 */
package com.jm.toolkit.manager.organization.entity;

public class ReservedAttrId {
    public static final String AVATAR = "avatar";
    public static final String GENDER = "gender";
    public static final String SIGNATURE = "signature";
    public static final String NAME = "name";
    public static final String ENGNAME = "englishName";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String TELEPHONE = "telephone";
    public static final String EXTPHONE = "extTelephone";
    public static final String JOBNUMBER = "jobNumber";
    public static final String DEPARTMENT = "orgunit";
    public static final String WORKEMAIL = "workEmail";
    public static final String POSITION = "position";
    public static final String NOTE = "note";

    public static final String SIPACCOUNT = "sipAccount";
}
