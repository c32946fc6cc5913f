/*
 * Contract between the chat screen and the presenter that drives it. The presenter pushes into the
 * view the title, unread count, input text, loaded message pages, emoticon groups, extension apps
 * and shadow notices. It also drives intercom state through paired success and failure callbacks.
 * It reads context back through session(), idType(), textMessageContent(), isViewResumed() and the
 * activity and application context accessors.
 */
package com.jm.gzb.chatting.ui;

import android.app.Activity;
import android.content.Context;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;

import java.util.List;

public interface IChattingView extends IContractView {

    /**
     * U+2005 four-per-em space, a whitespace character that differs from an ordinary space and is
     * rarely typed by hand, shared here as a constant next to ChAR_AT.
     */
    char ChAR_4_EM_SPACE = '\u2005';
    char ChAR_AT = '@';

    void setTitle(String title);

    void setExtraInfo(String title);

    void setInputMenuEditText(String text);

    void setUnReadCount(int unReadCount);

    void insertInputMenuEditText(String s);

    void onLoadToFirstUnReadMessageSuccess();

    void setInputMenuVisibility(int visible);

    void onSentMessage();

    void onReceiveNewMessage();

    void setGroupExitedTipsViewVisibility(int visible);

    void setGroupDismissTipsViewVisibility(int visible);

    void exitChatting();

    void onLoadMessagesSuccess(boolean isScrollToEnd, long timestamp, List<MessageWrapper> messages);

    void onLoadMoreMessagesSuccess(int originCount);

    void deleteAt(int toAtPosition);

    boolean isViewResumed();

    void notifyAdapterChanged();

    void notifyAdapterItem(int position);

    void toastTips(String s);

    void errorToastTips(String s);

    void dismissReferenceLayout();

    void dismissMultiSelectMode();

    String session();

    /**
     * Hands the view a set of labels and a matching set of Integer ids, together with the
     * long-pressed message they act on.
     */
    void showMessageLongClickDialog(String[] items, Integer[] ids, BaseMessage messageElement);

    void callActionButtonVisibility(int buttonId, int visibility);

    void settingActionButtonVisibility(int buttonId, int visibility);

    void onLoadBigEmoticonSuccess(List<GzbEmojiconGroupEntity> gzbEmoticonGroups);

    void onLoadExtendMenuAppsSuccess(List<WebAppExt> webApps);

    void showMultiSelectMode();

    String textMessageContent();

    void gotoAtMemberAndSelect();

    void exitIntercomSuccess();

    void dismissIntercomTips();

    void requestIntercomSpeakPermissionSuccess();

    void requestIntercomSpeakPermissionFailed();

    void intercomCallConnected();

    void showIntercomTips(String tips, int duration);

    void disableBottomAction();

    void enableBottomAction();

    void getShadowNoticesSuccess(List<ShadowNotice> data);

    boolean hadJoinOtherIntercom();

    void giveUpIntercomSpeakPermissionSuccess();

    void setCurrentSpeakerDesc(String s);

    void onAvatarLongClick(String userId);

    void disableInputMenu();

    Activity getActivity();

    Context getAppContext();

    int idType();

    void notifyRemindView(int count);

}
