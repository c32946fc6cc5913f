package com.jm.gzb.contact.adapter.holder;

/**
 * CVT values choose a child row layout, and GVP values name parts of a group. The two sets overlap
 * numerically, so keep them apart.
 */
public class HolderConst {

    // Department
    public static final int CVT_DEPARTMENT = 0;
    // Position
    public static final int CVT_POSITION = 1;
    //Email
    public static final int CVT_EMAIL = 2;
    //Ext Attr
    public static final int CVT_EXTATTR = 3;
    //Avatar
    public static final int CVT_AVATAR = 4;
    //通用错误布局
    public static final int CVT_ERROR = 5;

    //Group View Part: Group Title
    public static final int GVP_HEADER = 0;
    //Group View Part: Group Divider
    public static final int GVP_DIVIDER = 1;
    //Group View Part: Group Content
    public static final int GVP_CONTENT = 2;

}
