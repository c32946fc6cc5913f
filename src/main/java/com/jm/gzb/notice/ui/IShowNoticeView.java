/*
 * Lets the notice presenter display notices, dismiss the current dialog and close the screen.
 */
package com.jm.gzb.notice.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.notice.entity.Notice;

import java.util.List;

public interface IShowNoticeView extends IContractView {
    void showNotices(List<Notice> notices);
    void hideNotice();
    void destroy();
}
