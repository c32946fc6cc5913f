/*
 * Binds one Conversation to a list row: title, avatar, preview text, timestamp, badges,
 * shadow-notice tips, and tap and long-press actions. onBindViewHolder first rebuilds the shadow
 * tips, then sets plain fields, and then chooses by jid type how CompositeInfoController fills the
 * title and avatar, with onFit callbacks rewriting text from the resolved data. Every action from
 * the long-press menu and row taps goes through the shared ConversationPresenter, which also
 * supplies the shadow notices and the first row used for the intercom check. setUpSkin registers
 * views for skin switching and runs once, from the constructor, after all views are looked up.
 */
package com.jm.gzb.main.ui.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.main.ui.activity.ConversationGroupActivity;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentViewHolder extends SkinBaseRecyclerViewHolder<Conversation> {
    /**
     * Shared with the list; receives every menu action and supplies the shadow notices and the
     * first conversation read on tap.
     */
    private ConversationPresenter mPresenter;
    private ImageView mImageAvatar;
    private ImageView mImageMessageNotDisturb;
    private TextView mTextTitle;
    private TextView mTextSubTitle;
    private TextView mTextTimestamp;
    private TextView mTextRemindTip;
    private TextView textIntercomTip;
    private TextView mTextContent;
    private TextView mTextUnread;
    private View mViewTopBackground;
    private View v_line;
    private LinearLayout ll_shadow_notices_tips_container;


    /**
     * Looks up every child view once per holder; setUpSkin must come last because it registers the
     * fields set above.
     */
    public ContentViewHolder(ConversationPresenter presenter, View itemView) {
        super(itemView);
        mPresenter = presenter;
        mImageAvatar = itemView.findViewById(R.id.imageAvatar);
        mImageMessageNotDisturb = itemView.findViewById(R.id.iv_message_not_disturb);
        mTextTitle = itemView.findViewById(R.id.textTitle);
        mTextSubTitle = itemView.findViewById(R.id.textSubTitle);
        mTextTimestamp = itemView.findViewById(R.id.textTimestamp);
        mTextRemindTip = itemView.findViewById(R.id.textRemindTip);
        textIntercomTip = itemView.findViewById(R.id.textIntercomTip);
        mTextContent = itemView.findViewById(R.id.textContent);
        mTextUnread = itemView.findViewById(R.id.textUnread);
        mViewTopBackground = itemView.findViewById(R.id.viewTopBackground);
        v_line = itemView.findViewById(R.id.v_line);
        ll_shadow_notices_tips_container = itemView.findViewById(R.id.ll_shadow_notices_tips_container);
        setUpSkin();
    }

    /**
     * Builds the long-press menu from string resource ids that serve as both labels and dispatch
     * keys. For example, an ungrouped conversation that is not pinned and still reminds gives
     * [top, main_move_in_group, delete_in_conversation, do_not_disturb], so tapping index 3
     * dispatches do_not_disturb whatever entries were skipped.
     */
    private void showMenu(Context context, Conversation conversation) {
        List<Integer> menus = new ArrayList<>();

        // One toggle entry: the label shows the opposite of the current pinned state.
        menus.add(conversation.isTop() ? R.string.unpin : R.string.top);

        // A grouping cannot itself be moved into a group, so the entry is left out.
        if (!conversation.isGrouping()) {
            menus.add(R.string.main_move_in_group);
        }

        menus.add(R.string.delete_in_conversation);

        // When reminders are already disabled the entry offered turns them back on.
        if (conversation.isDisabledRemind()) {
            menus.add(R.string.disturb);
        } else {
            menus.add(R.string.do_not_disturb);
        }
        Integer[] menuItems = menus.toArray(new Integer[0]);
        new GzbMaterialListDialog.Builder(context).setItemRes(menuItems).setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
            @Override
            public void clickItem(int which, String text) {
                // Dispatches on the resource id stored at the tapped index, not on the index,
                // because the menu length varies.
                switch (menuItems[which]) {
                    case R.string.unpin:
                        // Groupings and single conversations are pinned and unpinned through
                        // different presenter calls.
                        if (conversation.isGrouping()) {
                            mPresenter.untopConversationGrouping(conversation.getId());
                        } else {
                            mPresenter.cancelConversationTop(conversation.getId());
                        }
                        break;
                    case R.string.top:
                        if (conversation.isGrouping()) {
                            mPresenter.topConversationGrouping(conversation.getId());
                        } else {
                            mPresenter.setConversationTop(conversation.getId());
                        }
                        break;
                    case R.string.do_not_disturb:
                        // For a grouping the setting is applied to each child in turn; a null or
                        // empty child list changes nothing.
                        if (conversation.isGrouping()) {
                            List<Conversation> childConversations = conversation.getChildConversations();
                            if(childConversations != null && childConversations.size() > 0) {
                                for (Conversation child : childConversations) {
                                    mPresenter.changeMessageDisturb(child.getId(), true);
                                }
                            }
                        } else {
                            mPresenter.changeMessageDisturb(conversation.getId(), true);
                        }
                        break;
                    case R.string.disturb:
                        if (conversation.isGrouping()) {
                            List<Conversation> childConversations = conversation.getChildConversations();
                            if(childConversations != null && childConversations.size() > 0) {
                                for (Conversation child : childConversations) {
                                    mPresenter.changeMessageDisturb(child.getId(), false);
                                }
                            }
                        } else {
                            mPresenter.changeMessageDisturb(conversation.getId(), false);
                        }
                        break;
                    case R.string.delete_in_conversation:
                        mPresenter.deleteConversation(conversation.getId());
                        break;
                    case R.string.main_move_in_group:
                        mPresenter.moveToConversationGroup(conversation.getId());
                        break;
                }
            }
        }).create().show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(Conversation conversation, int position) {
        // A null item returns early, so the row keeps whatever the previous bind set.
        if (conversation == null) {
            return;
        }

        processShadowTips(conversation);

        // The jid type of the conversation id picks which resolver fills the avatar and title
        // below.
        int jidType = JMToolkit.instance().getSystemManager().getJidType(conversation.getId());

        // Colours are reset on each bind because the chat-room callback may grey the title, and a
        // recycled row would otherwise keep that grey.
        mTextContent.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        // Default preview; the group-notice prefix, the sender callbacks or a draft below may
        // replace it.
        mTextContent.setText(conversation.getDescribe());

        // A grouping only gets its name here; avatar and sender prefixes are left untouched.
        if (conversation.isGrouping()) {
            mTextTitle.setText(conversation.getGroupingName());
        } else {
            // Jid types not listed leave the title and avatar as they were.
            switch (jidType) {
                // contact
                case IdType.USER:
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mImageAvatar,
                            TargetValue.VCARD_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mTextTitle,
                            TargetValue.VCARD_NAME);
                    break;
                // visitor
                case IdType.VISITOR:
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mImageAvatar,
                            TargetValue.VCARD_AVATAR_URL);
                    // Visitors get a bracketed label before their name, and only when the resolved
                    // object is a SimpleVCard.
                    CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), conversation.getId(), mTextTitle, new IFitWrapperListener<TextView>() {
                        @Override
                        public void onFit(TextView textView, Object obj) {
                            if (obj instanceof SimpleVCard) {
                                Resources resources = itemView.getResources();
                                textView.setText("[" + resources.getString(R.string.replenish_visitors) + "]" + ((SimpleVCard) obj).getName());
                            }
                        }
                    });
                    break;
                // chat room
                case IdType.CHAT_ROOM:
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mImageAvatar,
                            TargetValue.CHATROOM_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mTextTitle,
                            TargetValue.CHATROOM_NAME);
                    // Replaces the preview for a dismissed or exited chat room and greys the
                    // title; dismissal is checked first.
                    CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), conversation.getId(), mTextContent,
                            new IFitWrapperListener<TextView>() {
                                @Override
                                public void onFit(TextView textView, Object keyData) {
                                    if (keyData instanceof ChatRoom) {
                                        if (((ChatRoom) keyData).isGroupDismiss()) {
                                            mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
                                            textView.setText(R.string.message_log_disband_group);
                                        } else if (((ChatRoom) keyData).isExited()) {
                                            mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
                                            textView.setText(R.string.leave_group_tip);
                                        }
                                    }
                                }
                            });
                    break;
                // public account
                case IdType.PUBLIC_ACCOUNT:
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mImageAvatar,
                            TargetValue.PUBLICACCOUNT_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mTextTitle,
                            TargetValue.PUBLICACCOUNT_NAME);
                    break;
                // web app
                case IdType.WEB_APP:
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mImageAvatar,
                            TargetValue.WEBAPP_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), conversation.getId(), mTextTitle,
                            TargetValue.WEBAPP_NAME);
                    break;

            }

            // 3: group notice conversation
            if (conversation.getConversationType() == 3) {
                String content = "[" + itemView.getResources().getString(R.string.session_set_group_notice) + "] " + conversation.getDescribe();
                mTextContent.setText(content);
            } else {
                // Sender prefixes apply only when a sender id is present.
                if (!TextUtils.isEmpty(conversation.getSenderId())) {
                    // Two different getters are tested: getConversationType() == 1 joins the
                    // sender name with a space and accepts vCards, public accounts and web apps,
                    // while getType() == 1 joins with a colon and accepts only vCards.
                    if (conversation.getConversationType() == 1) {
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), conversation.getSenderId(), mTextContent,
                                new IFitWrapperListener<TextView>() {
                                    @Override
                                    public void onFit(TextView textView, Object keyData) {
                                        if (keyData instanceof SimpleVCard) {
                                            textView.setText(((SimpleVCard) keyData).getName() + " " + conversation.getDescribe());
                                        } else if (keyData instanceof PublicAccount) {
                                            textView.setText(((PublicAccount) keyData).getName() + " " + conversation.getDescribe());
                                        } else if (keyData instanceof WebAppInfo) {
                                            textView.setText(((WebAppInfo) keyData).getName() + " " + conversation.getDescribe());
                                        }

                                    }
                                });
                    } else if (conversation.getType() == 1) {
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), conversation.getSenderId(), mTextContent,
                                new IFitWrapperListener<TextView>() {
                                    @Override
                                    public void onFit(TextView textView, Object keyData) {
                                        if (keyData instanceof SimpleVCard) {
                                            textView.setText(((SimpleVCard) keyData).getName() + ":" + conversation.getDescribe());
                                        }

                                    }
                                });
                    }
                }
            }
        }


        mTextSubTitle.setText(conversation.getSubtitle());

        // The raw conversation time is formatted for display by MessageDateFormat with the row's
        // context.
        mTextTimestamp.setText(MessageDateFormat.getInstance().format(itemView.getContext(), conversation.getTime()));

        if (conversation.isDisabledRemind()) {
            mImageMessageNotDisturb.setVisibility(View.VISIBLE);
        } else {
            mImageMessageNotDisturb.setVisibility(View.GONE);
        }

        // A draft takes precedence over the @ tip and replaces the preview text with the draft
        // itself.
        if (!TextUtils.isEmpty(conversation.getDraft())) {
            mTextRemindTip.setVisibility(View.VISIBLE);
            mTextRemindTip.setText(R.string.message_list_draft_text);
            mTextContent.setText(conversation.getDraft());
        } else if (conversation.isHasAt()) {
            mTextRemindTip.setVisibility(View.VISIBLE);
            mTextRemindTip.setText(R.string.main_message_at);
        } else {
            mTextRemindTip.setText("");
            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            mTextRemindTip.setVisibility(View.INVISIBLE);
        }

        // Counts of 1000 or more show "999+" (1000 gives "999+", 999 gives "999"); zero or less
        // hides the badge.
        int unread = conversation.getUnread();
        String unReadText = String.valueOf(unread);
        if (unread >= 1000) {
            unReadText = "999+";
        }
        mTextUnread.setText(unReadText);

        mTextUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mViewTopBackground.setVisibility(conversation.isTop() ? View.VISIBLE : View.GONE);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first; the else branch clears the icon left by a recycled row.
        if (conversation.isSending()) {
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.gzb_ic_message_send_tip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextContent.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTextContent.setCompoundDrawables(null, null, null, null);
        }

        if (conversation.isJoinIntercom()) {
            textIntercomTip.setVisibility(View.VISIBLE);
        } else {
            textIntercomTip.setVisibility(View.GONE);
        }

        // Listeners are recreated on every bind so they capture this conversation and position.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v.getContext(), conversation);
                return true;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A grouping opens its group screen; any other conversation opens the chat.
                if (conversation.isGrouping()) {
                    ConversationGroupActivity.startActivity(v.getContext(), conversation.getId());
                } else {
                    // True only when the tapped row is not position 0 and the presenter's first
                    // conversation has joined an intercom. Example: tapping row 3 while row 0 is
                    // in an intercom passes true; tapping row 0 passes false.
                    boolean hadJoinOtherIntercom = false;
                    if (mPresenter.getConversationCount() > 0 && position != 0) {
                        Conversation firstConversation = mPresenter.getConversation(0);
                        hadJoinOtherIntercom = firstConversation.isJoinIntercom();
                    }
                    ChattingActivity.startActivity(v.getContext(),
                            conversation.getId(),
                            conversation.getFirstUnreadMessageId(),
                            conversation.getUnread(),
                            hadJoinOtherIntercom);
                }
            }
        };
        itemView.setOnClickListener(clickListener);
        // The avatar gets the same listener so a tap on it opens the conversation too.
        mImageAvatar.setOnClickListener(clickListener);
    }

    /**
     * Rebuilds the tip row from the presenter's shadow notices for this conversation; a null or
     * empty list hides the container.
     */
    private void processShadowTips(Conversation conversation) {
        List<ShadowNotice> shadowNotices = mPresenter.getShadowNotices(conversation.getId());
        if (shadowNotices != null && !shadowNotices.isEmpty()) {
            ll_shadow_notices_tips_container.setVisibility(View.VISIBLE);
            // Clears tips left by a previous bind so they are not duplicated.
            ll_shadow_notices_tips_container.removeAllViews();
            for (int i = 0; i < shadowNotices.size(); i++) {
                ShadowNotice notice = shadowNotices.get(i);
                // Inflated without attaching so it can be added below with its own layout params.
                TextView tv_shadow_notice_tips = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_shadow_notice_tips, ll_shadow_notices_tips_container, false);
                // Each title is picked for the current language from its three variants and
                // wrapped in square brackets.
                String tips = "[" + LanguageUtils.getMatchedLanguageText(itemView.getContext(), notice.getTitleCn(), notice.getTitleEn(), notice.getTitleTw()) + "]";
                tv_shadow_notice_tips.setText(tips);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dim_2_dp);
                // Every tip gets a 2dp top margin; all but the first also get a 10dp left margin
                // as spacing between tips.
                if (i != 0) {
                    params.leftMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dim_10_dp);
                }
                ll_shadow_notices_tips_container.addView(tv_shadow_notice_tips, params);
            }
        } else {
            ll_shadow_notices_tips_container.setVisibility(View.GONE);
        }
    }

    /**
     * Registers view, attribute and resource triples so a skin change can re-apply backgrounds and
     * text colours.
     */
    @Override
    public void setUpSkin() {
        dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_big_bg_color);
        dynamicAddView(mTextTitle, "textColor", R.color.color_maintext);
        dynamicAddView(mTextSubTitle, "textColor", R.color.color_subtext);
        dynamicAddView(mTextTimestamp, "textColor", R.color.color_subtext);
        dynamicAddView(mTextContent, "textColor", R.color.color_subtext);
        dynamicAddView(v_line, "background", R.color.color_sub);
        dynamicAddView(mViewTopBackground, "background", R.color.color_list_top);
    }
}
