package com.jm.gzb.skin.attr.base;

/** One skinned attribute of a view: its name ("background", "textColor", ...) and resource ids. */
public class DynamicAttr {
    public String attrName;
    public int[] refResId;

    public DynamicAttr(String attrName, int... refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
