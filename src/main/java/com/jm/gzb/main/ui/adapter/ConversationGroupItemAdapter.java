/*
 * Shows a list of conversations in a RecyclerView and turns row gestures into presenter calls or
 * screen launches. Each conversation's getType() value is used directly as the item view type, and
 * onCreateViewHolder maps it to a holder class. All holder classes inflate the same row layout.
 * ContentViewHolder fills the row and wires a long-press menu and a tap that opens the chat.
 * ChatRoomViewHolder and WebAppViewHolder first run that same bind, then add a certified badge or
 * replace the row's tap with a web-app lookup. Every holder shares the presenter passed to the
 * adapter.
 */
package com.jm.gzb.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.presenter.ConversationGroupPresenter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationGroupItemAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder> {


    private Context mContext;
    /**
     * Created on first request and then kept, so each call to getLinearLayoutManager returns the
     * same instance.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Starts as an empty list; setConversations ignores null, so this only becomes null if a
     * caller passes a list that later reads back as null.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private ConversationGroupPresenter mPresenter;

    public ConversationGroupItemAdapter(Context context, ConversationGroupPresenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }

        return linearLayoutManager;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list show
     * up on the next count or bind. A null argument is ignored and the old list stays.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setConversations(List<Conversation> conversations) {
        if (conversations != null) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    /**
     * The conversation type doubles as the view type. For example, a conversation whose getType()
     * is 4 gets view type 4, which onCreateViewHolder turns into a WebAppViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (conversations == null || conversations.size() == 0) {
            return 0;
        }

        return conversations.get(position).getType();
    }

    @Override
    public SkinBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout, so the holder classes differ only in how they bind
        // and handle clicks.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_item, parent, false);

        // Types 0, 2 and 5, and any value not listed, such as 7, fall back to the plain
        // ContentViewHolder. Type 1 gets the chat-room badge, and types 3 and 4 get the web-app
        // click handling.
        switch (viewType) {
            case 0:
            case 2:
            case 5:
                return new ContentViewHolder(itemView, mPresenter);
            case 1:
                return new ChatRoomViewHolder(itemView, mPresenter);
            case 3:
            case 4:
                return new WebAppViewHolder(itemView, mPresenter);
            default:
                return new ContentViewHolder(itemView, mPresenter);
        }
    }


    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder viewHolder, int position) {
        // Binding is delegated to the holder, which receives the conversation object together with
        // its position.
        Conversation conversation = conversations.get(position);
        viewHolder.onBindViewHolder(conversation, position);
    }

    @Override
    public void onViewRecycled(SkinBaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows instead of throwing if the list field is null.
        if (conversations == null) {
            return 0;
        }
        return conversations.size();
    }


    /**
     * Looks up its views once, in the constructor. Because RecyclerView reuses holders for other
     * conversations, the bind method sets the visibility, text, drawables and listeners again on
     * every call rather than relying on earlier values.
     */
    static class ContentViewHolder extends SkinBaseRecyclerViewHolder<Conversation> {

        ConversationGroupPresenter mPresenter;
        ImageView mImageAvatar;
        ImageView mImageMessageNotDisturb;
        TextView mTextTitle;
        TextView mTextSubTitle;
        TextView mTextTimestamp;
        TextView mTextRemindTip;
        TextView textIntercomTip;
        TextView mTextContent;
        TextView mTextUnread;
        View mViewTopBackground;
        View v_line;


        private ContentViewHolder(View itemView, ConversationGroupPresenter presenter) {
            super(itemView);

            this.mPresenter = presenter;

            mImageAvatar = (ImageView) itemView.findViewById(R.id.imageAvatar);
            mImageMessageNotDisturb = (ImageView) itemView.findViewById(R.id.iv_message_not_disturb);
            mTextTitle = (TextView) itemView.findViewById(R.id.textTitle);
            mTextSubTitle = (TextView) itemView.findViewById(R.id.textSubTitle);
            mTextTimestamp = (TextView) itemView.findViewById(R.id.textTimestamp);
            mTextRemindTip = (TextView) itemView.findViewById(R.id.textRemindTip);
            textIntercomTip = (TextView) itemView.findViewById(R.id.textIntercomTip);
            mTextContent = (TextView) itemView.findViewById(R.id.textContent);
            mTextUnread = (TextView) itemView.findViewById(R.id.textUnread);
            mViewTopBackground = itemView.findViewById(R.id.viewTopBackground);
            v_line = itemView.findViewById(R.id.v_line);
            // Runs after the view lookups because it registers those same view fields for
            // skinning; calling it earlier would register nulls.
            setUpSkin();
        }

        /**
         * Builds the menu as a list of string resource ids, and the click handler switches on the
         * same ids, so the item order can change without breaking dispatch. The first item toggles
         * pinning and the last toggles reminders. For example, a pinned conversation with
         * reminders off gets unpin, move to, move out, delete and disturb.
         */
        private void showMenu(Context context, Conversation conversation) {
            List<Integer> menus = new ArrayList<>();
            menus.add(conversation.isTop() ? R.string.unpin : R.string.top);
            menus.add(R.string.main_move_to);
            menus.add(R.string.main_move_out_group);
            menus.add(R.string.delete_in_conversation);
            if (conversation.isDisabledRemind()) {
                menus.add(R.string.disturb);
            } else {
                menus.add(R.string.do_not_disturb);
            }
            // The array is captured by the listener, and the clicked index `which` is looked up in
            // it to recover the resource id.
            Integer[] menuItems = menus.toArray(new Integer[0]);
            GzbMaterialListDialog.Builder builder = new GzbMaterialListDialog.Builder(context)
                    .setItemRes(menuItems)
                    .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                        @Override
                        public void clickItem(int which, String text) {
                            switch (menuItems[which]) {
                                case R.string.top:
                                    mPresenter.setConversationTop(conversation.getId());
                                    break;
                                case R.string.unpin:
                                    mPresenter.cancelConversationTop(conversation.getId());
                                    break;
                                case R.string.main_move_to:
                                    // The menu title's resource id is passed along with the
                                    // conversation id.
                                    mPresenter.moveToConversationGroup(conversation.getId(), R.string.main_move_to);
                                    break;
                                case R.string.main_move_out_group:
                                    mPresenter.moveOutConversationGroup(conversation.getId());
                                    break;
                                // "Do not disturb" sends true to turn reminders off, while
                                // "disturb" sends false to turn them back on; the menu offers
                                // whichever is the opposite of the current isDisabledRemind()
                                // state.
                                case R.string.do_not_disturb:
                                    mPresenter.changeMessageDisturb(conversation.getId(), true);
                                    break;
                                case R.string.disturb:
                                    mPresenter.changeMessageDisturb(conversation.getId(), false);
                                    break;
                                case R.string.delete_in_conversation:
                                    mPresenter.deleteConversation(conversation.getId());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            builder.create().show();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(Conversation conversation, int position) {
            if (conversation == null) return;

            if (conversation.getType() != 1) {

            }

            // The kind of id, not the view type, decides which TargetValue constants fill the
            // avatar and title below.
            final int jidType = JMToolkit.instance().getSystemManager().getJidType(conversation.getId());

            // Both colours are reset on every bind because the chat-room callback may grey the
            // title; otherwise a reused holder would keep a grey title for an active conversation.
            mTextContent.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));

            // This is the default preview text. Later steps may replace it with a group-notice
            // prefix, a sender prefix, a chat-room status text or a draft.
            mTextContent.setText(conversation.getDescribe());

            // A grouping row only gets its grouping name as the title. Its avatar is not refitted,
            // and the sender-prefix logic inside the else branch is skipped.
            if (conversation.isGrouping()) {
                mTextTitle.setText(conversation.getGroupingName());
            } else {
                // An id type not covered by a case leaves the avatar and title as they were from
                // the previous bind.
                switch (jidType) {
                    case IdType.USER:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mImageAvatar, TargetValue.VCARD_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mTextTitle, TargetValue.VCARD_NAME);
                        break;
                    case IdType.CHAT_ROOM:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mImageAvatar, TargetValue.CHATROOM_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mTextTitle, TargetValue.CHATROOM_NAME);
                        // The callback receives an object for the chat room id. A dismissed group
                        // is checked first, so a group that is both dismissed and exited shows the
                        // disband text. Either state greys the title and replaces the preview.
                        CompositeInfoController.getInstance()
                                .fitWrapper(itemView.getContext(), conversation.getId(),
                                        mTextContent, new IFitWrapperListener<TextView>() {
                                            @Override
                                            public void onFit(TextView view, Object obj) {
                                                if (obj instanceof ChatRoom) {
                                                    if (((ChatRoom) obj).isGroupDismiss()) {
                                                        mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
                                                        view.setText(R.string.message_log_disband_group);
                                                    } else if (((ChatRoom) obj).isExited()) {
                                                        mTextTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
                                                        view.setText(R.string.leave_group_tip);
                                                    }
                                                }
                                            }
                                        });
                        break;
                    case IdType.PUBLIC_ACCOUNT:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mImageAvatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mTextTitle, TargetValue.PUBLICACCOUNT_NAME);
                        break;
                    case IdType.WEB_APP:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mImageAvatar, TargetValue.WEBAPP_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mTextTitle, TargetValue.WEBAPP_NAME);
                        break;
                    case IdType.VISITOR:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(),
                                conversation.getId(), mImageAvatar, TargetValue.VCARD_AVATAR_URL);
                        // A visitor gets a user avatar, but the title is built in the callback as
                        // the bracketed visitor label followed by the card's name.
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(),
                                conversation.getId(), mTextTitle, new IFitWrapperListener<TextView>() {
                                    @Override
                                    public void onFit(TextView textView, Object obj) {
                                        if (obj instanceof SimpleVCard) {
                                            textView.setText("[" + itemView.getResources().getString(R.string.replenish_visitors) + "]" + ((SimpleVCard) obj).getName());
                                        }
                                    }
                                });
                        break;
                }

                // Conversation type 3 prefixes a bracketed group-notice label and skips any sender
                // prefix. Otherwise, if a sender id exists, conversation type 1 produces "name
                // describe" with a space for a card, public account or web app. A conversation
                // with getType() 1 produces "name:describe"; for example, sender name A and
                // describe hello give A:hello.
                if (conversation.getConversationType() == 3) {
                    String content = "[" + itemView.getResources().getString(R.string.session_set_group_notice) + "] " + conversation.getDescribe();
                    mTextContent.setText(content);
                } else if (!TextUtils.isEmpty(conversation.getSenderId())) {
                    if (conversation.getConversationType() == 1) {
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), conversation.getSenderId(), mTextContent, new IFitWrapperListener<TextView>() {
                                    @Override
                                    public void onFit(TextView view, Object obj) {
                                        if (obj instanceof SimpleVCard) {
                                            view.setText(((SimpleVCard) obj).getName() + " " + conversation.getDescribe());
                                        } else if (obj instanceof PublicAccount) {
                                            view.setText(((PublicAccount) obj).getName() + " " + conversation.getDescribe());
                                        } else if (obj instanceof WebAppInfo) {
                                            view.setText(((WebAppInfo) obj).getName() + " " + conversation.getDescribe());
                                        }
                                    }
                                }
                        );
                    } else if (conversation.getType() == 1) {
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(),
                                conversation.getSenderId(), mTextContent, new IFitWrapperListener<TextView>() {
                                    @Override
                                    public void onFit(TextView view, Object obj) {
                                        if (obj instanceof SimpleVCard) {
                                            view.setText(((SimpleVCard) obj).getName() + ":" + conversation.getDescribe());
                                        }
                                    }
                                });

                    }
                }

            }

            // The timestamp text comes from MessageDateFormat applied to the conversation time,
            // using the row's context.
            mTextSubTitle.setText(conversation.getSubtitle());
            mTextTimestamp.setText(MessageDateFormat.getInstance().format(itemView.getContext(), conversation.getTime()));
            // The mute icon is shown only while reminders are disabled.
            if (!conversation.isDisabledRemind()) {
                mImageMessageNotDisturb.setVisibility(View.GONE);
            } else {
                mImageMessageNotDisturb.setVisibility(View.VISIBLE);
            }

            // A draft takes priority over an @ mention and also replaces the preview text.
            // INVISIBLE, rather than GONE, keeps the tip's space in the layout when neither
            // applies.
            if (!TextUtils.isEmpty(conversation.getDraft())) {
                mTextRemindTip.setVisibility(View.VISIBLE);
                mTextRemindTip.setText(R.string.message_list_draft_text);
                mTextContent.setText(conversation.getDraft());
            } else if (conversation.isHasAt()) {
                mTextRemindTip.setVisibility(View.VISIBLE);
                mTextRemindTip.setText(R.string.main_message_at);
            } else {
                mTextRemindTip.setText("");
                mTextRemindTip.setVisibility(View.INVISIBLE);
            }

            // The badge count is capped for display. For example, 999 shows "999", 1000 or more
            // shows "999+", and 0 or less hides the badge.
            int unread = conversation.getUnread();
            String unReadText = String.valueOf(unread);
            if (unread >= 1000) {
                unReadText = "999+";
            }
            mTextUnread.setText(unReadText);
            mTextUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

            // The highlight background marks pinned conversations.
            mViewTopBackground.setVisibility(conversation.isTop() ? View.VISIBLE : View.GONE);

            if (conversation.isSending()) {
                Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.gzb_ic_message_send_tip);
                // setCompoundDrawables draws using the bounds already set on the drawable, so the
                // bounds are set to its minimum size first, or the icon would not appear at a
                // usable size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextContent.setCompoundDrawables(drawable, null, null, null);
            } else {
                // The icon is cleared explicitly so that a reused row does not keep the sending
                // mark.
                mTextContent.setCompoundDrawables(null, null, null, null);
            }

            if (conversation.isJoinIntercom()) {
                textIntercomTip.setVisibility(View.VISIBLE);
            } else {
                textIntercomTip.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, capturing the current conversation, so a
            // recycled row acts on the conversation it now shows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(v.getContext(), conversation);
                    return true;
                }
            });

            // The row and the avatar share one listener. It opens the chat with the id, the first
            // unread message id, the unread count and a false flag.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean hadJoinOtherIntercom =false;
                    ChattingActivity.startActivity(v.getContext(),
                            conversation.getId(),conversation.getFirstUnreadMessageId(),conversation.getUnread(), hadJoinOtherIntercom);
                }
            };

            itemView.setOnClickListener(clickListener);
            mImageAvatar.setOnClickListener(clickListener);
        }

        @Override
        public void setUpSkin() {
            // Each call pairs a view with an attribute name and a resource id for the skin system:
            // backgrounds for the row, the divider and the pinned highlight, and text colours for
            // the four labels.
            dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextTitle, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSubTitle, "textColor", R.color.color_subtext);
            dynamicAddView(mTextTimestamp, "textColor", R.color.color_subtext);
            dynamicAddView(mTextContent, "textColor", R.color.color_subtext);
            dynamicAddView(v_line, "background", R.color.color_sub);
            dynamicAddView(mViewTopBackground, "background", R.color.color_list_top);
        }


    }

    /**
     * Used for view type 1. It adds a badge to the title after the normal bind.
     */
    static class ChatRoomViewHolder extends ContentViewHolder {

        private ChatRoomViewHolder(View itemView, ConversationGroupPresenter presenter) {
            super(itemView, presenter);
        }

        @Override
        public void onBindViewHolder(Conversation conversation, int position) {
            super.onBindViewHolder(conversation, position);

            // The title's compound drawable is set or cleared on every bind so that a reused
            // holder does not carry the badge to a conversation whose extra info is not
            // "certifiedChatRoom".
            if (conversation.getExtraInfo().equals("certifiedChatRoom")) {
                Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_v);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextTitle.setCompoundDrawables(drawable, null, null, null);
            } else {
                mTextTitle.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Used for view types 3 and 4. It keeps the normal bind but replaces the row's tap listener;
     * the avatar keeps the base listener, which opens the chat directly.
     */
    static class WebAppViewHolder extends ContentViewHolder {

        private WebAppViewHolder(View itemView, ConversationGroupPresenter presenter) {
            super(itemView, presenter);
        }


        @Override
        public void onBindViewHolder(Conversation conversation, int position) {
            super.onBindViewHolder(conversation, position);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chatWithId = conversation.getId();
                    // The web-app info is fetched asynchronously on each tap. A SESSION style
                    // opens the chat, and a NOTIFICATION style opens the app's URL. Any other
                    // style does nothing, and a lookup error falls back to opening the chat.
                    JMToolkit.instance().getWebAppManager().getWebAppInfo(chatWithId, new IJMCallback<WebAppInfo, JMResult>() {
                        @Override
                        public void onSuccess(WebAppInfo webAppInfo) {
                            WebAppInfo.MsgStyle msgStyle = webAppInfo.getMsgStyle();
                            switch (msgStyle) {
                                case SESSION:
                                    ChattingActivity.startActivity(v.getContext(), conversation.getId());
                                    break;
                                case NOTIFICATION:
                                    //进入应用
                                    JMToolkit.instance().getMessageManager().readMessages(chatWithId, null);
                                    String url = webAppInfo.getUrl();
                                    // An INNER show mode loads the URL in the in-app web view
                                    // through a bundle with is_web_app set to true and the URL
                                    // under web_url. Any other mode hands the URL to the outer
                                    // browser.
                                    if (webAppInfo.getShowMode() == WebAppInfo.ShowMode.INNER) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("is_web_app", true);
                                        bundle.putString("web_url", url);
                                        itemView.getContext().startActivity(IntentUtils.openWebView(itemView.getContext(), AppWebViewActivity.class, bundle));
                                    } else {
                                        AppWebViewActivity.openOuterBrowser(itemView.getContext(), url);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onError(JMResult error) {
                            ChattingActivity.startActivity(v.getContext(), conversation.getId());
                        }
                    });
                }
            });
        }
    }

}
