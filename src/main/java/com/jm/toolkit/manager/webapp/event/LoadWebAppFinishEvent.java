/*
 * Event carrying the combined web app lists once loading has finished.
 */
package com.jm.toolkit.manager.webapp.event;

import com.jm.toolkit.manager.webapp.entity.WebAppCombinedList;

/**
 * 功能说明： 网页应用加载完毕状态，此时可查询企业通讯录应用列表或企业通讯录已关注应用列表 <br>
 * 
 */
public class LoadWebAppFinishEvent {

    private WebAppCombinedList combinedList;

    /**
     * Unlike the list getters elsewhere, this one stores the empty WebAppCombinedList it creates,
     * so repeated calls return the same object.
     */
    public WebAppCombinedList getCombinedList() {
        if (combinedList == null) {
            combinedList = new WebAppCombinedList();
        }
        return combinedList;
    }

    public void setCombinedList(WebAppCombinedList combinedList) {
        this.combinedList = combinedList;
    }
}
