package com.jm.toolkit.manager.misc.entity;

public class CompanyConfig {
    public static final String TYPE = "companyConfig";

}
