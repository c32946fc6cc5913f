/*
 * Four fixed operation strings held as constants; the class has no other members.
 */
package com.jm.toolkit.manager.JSONRPC.entity;

public class AuthCodeOperation {
    public static final String BIND_MOBILE = "bindMobile";

    public static final String COMPANY_REGISTER = "companyRegister";

    public static final String USER_REGISTER = "userRegister";

    public static final String MODIFY_PWD = "modifyPwd";
}
