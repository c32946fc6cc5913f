/*
 * Adapts two kinds of search hits into one contact type used by the selection screens and tags
 * each with a contact type string that records its source. One constructor maps a node user bean
 * and builds a full id from the user id and the system domain. The other copies the id, type and
 * four extra info fields from an existing contact result. The static converters map whole lists
 * and return null, not an empty list, when there is nothing to convert.
 */
package com.jm.gzb.select.bean;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;

import java.util.ArrayList;
import java.util.List;

public class MySearchContactResult extends SearchContactResult {
    private String contactType;

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public MySearchContactResult(SearchNodeUserResult.UserBean userBean) {
        setId(userBean.getUserId() + "@" + JMToolkit.instance().getSystemManager().getDomain());
        setType(0);
        // Org and org unit are joined with one space, and a null part becomes the text "null"
        // through string concatenation.
        setExtraInfo1(userBean.getOrg() + " " + userBean.getOrgunit());
        setExtraInfo2(userBean.getPosition());
        setExtraInfo3(userBean.getSipAccount());
        setExtraInfo4(userBean.getMobile());
        setContactType(SelectResult.TYPE_OTHER_COMPANY_CONTACT);
    }

    public MySearchContactResult(SearchContactResult searchContactResult) {
        setId(searchContactResult.getId());
        setType(searchContactResult.getType());
        setExtraInfo1(searchContactResult.getExtraInfo1());
        setExtraInfo2(searchContactResult.getExtraInfo2());
        setExtraInfo3(searchContactResult.getExtraInfo3());
        setExtraInfo4(searchContactResult.getExtraInfo4());
        setContactType(SelectResult.TYPE_SEARCH_CONTACT);
    }

    public static List<MySearchContactResult> conversionBySearchContactResult(List<SearchContactResult> list) {
        // Null and empty input both yield null, so callers must check before iterating.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<MySearchContactResult> mySearchContactResultList = new ArrayList<>();
        for (SearchContactResult searchContactResult : list) {
            mySearchContactResultList.add(new MySearchContactResult(searchContactResult));
        }
        return mySearchContactResultList;
    }

    public static List<MySearchContactResult> conversionByUserBean(SearchNodeUserResult results) {
        if (results == null || results.getItems().size() == 0) {
            return null;
        }
        List<MySearchContactResult> mySearchContactResultList = new ArrayList<>();
        for (SearchNodeUserResult.UserBean userBean : results.getItems()) {
            mySearchContactResultList.add(new MySearchContactResult(userBean));
        }
        return mySearchContactResultList;
    }

}
