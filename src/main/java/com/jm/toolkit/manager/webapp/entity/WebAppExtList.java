/*
 * Wraps a list of WebAppExt entries; the getter returns a new empty list while none has been set.
 */
package com.jm.toolkit.manager.webapp.entity;

import java.util.ArrayList;
import java.util.List;

public class WebAppExtList {
    private List<WebAppExt> extList;

    public List<WebAppExt> getExtList() {
        if (extList == null) {
            return new ArrayList<>();
        }
        return extList;
    }

    public void setExtList(List<WebAppExt> extList) {
        this.extList = extList;
    }
}
