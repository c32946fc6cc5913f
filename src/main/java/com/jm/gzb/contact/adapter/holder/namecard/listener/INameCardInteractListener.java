/*
 * Declares the callbacks a name card raises for user actions: SIP or GSM calls, a call menu, a
 * website, department info, zoomed text, the main-corp choice and avatar taps.
 */
package com.jm.gzb.contact.adapter.holder.namecard.listener;

import com.jm.voiptoolkit.entity.CallNumber;

public interface INameCardInteractListener {
    public void sipCall(CallNumber callNumber);
    public void gsmCall(String number);
    public void showCallMenu(CallNumber callNumber);
    public void showWebSite(String url);
    public void showDepartmentInfo(String deptName, String deptJid);
    public void showZoomText(String content);
    public void setMainCorp(String tid);
    public void onClickAvatar();

}
