/*
 * Marker view contract for announcements, adding no methods to IContractView.
 */
package com.jm.gzb.company.ui;

import com.jm.gzb.base.IContractView;

public interface IAnnouncementView extends IContractView {

}
