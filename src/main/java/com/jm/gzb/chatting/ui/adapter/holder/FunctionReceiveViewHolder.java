/*
 * Binds a received function-card chat row: the constructor finds the title, description, name,
 * picture, divider and bubble views once and applies skin colors, and onBindViewHolder fills them
 * from a FunctionMessage each time the row is reused. The static from method inflates the layout
 * and builds the holder. Clicks and long clicks on the bubble go to the shared ChattingPresenter,
 * which gets either the message id and card URL or the whole message.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;

public class FunctionReceiveViewHolder extends BaseChattingViewHolder {
    private TextView title_text;
    private TextView participant_name;
    private TextView desc_text;
    private TextView name_text;
    private ImageView pic_view;
    private View balloon;
    private View division;

    public FunctionReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        title_text = itemView.findViewById(R.id.title_text);
        participant_name = itemView.findViewById(R.id.participant_name);
        desc_text = itemView.findViewById(R.id.desc_text);
        name_text = itemView.findViewById(R.id.name_text);
        pic_view = itemView.findViewById(R.id.pic_view);
        balloon = itemView.findViewById(R.id.balloon);
        division = itemView.findViewById(R.id.division);
        // The bubble background is tinted once here with the skin manager's current color, while
        // the text and divider views are passed to dynamicAddView with an attribute name and a
        // color resource instead of being colored directly.
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        dynamicAddView(title_text, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(desc_text, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(name_text, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);
        dynamicAddView(division, "background", R.color.color_sub);
    }

    public static FunctionReceiveViewHolder from(Context context, ChattingPresenter chattingPresenter) {
        // The layout is inflated with no parent, so the root element's own layout_ attributes are
        // not turned into LayoutParams at this point.
        View view = LayoutInflater.from(context).
                inflate(R.layout.adapter_chatting_receive_function_item, null);
        return new FunctionReceiveViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            BaseMessage message = itemData.getMessage();
            if (message instanceof FunctionMessage) {
                title_text.setText(((FunctionMessage) message).getTitle());
                desc_text.setText(((FunctionMessage) message).getDesc());
                name_text.setText(((FunctionMessage) message).getName());
                // Loads the card picture from its URL into pic_view through GlideUtils, passing
                // icon_default_link as the drawable resource argument.
                GlideUtils.loadSmallImage(itemView.getContext(), ((FunctionMessage) message).getPicUrl(), pic_view, false,
                        R.drawable.icon_default_link);

                // Listeners are replaced on every bind because the holder is recycled; each
                // closure captures this bind's itemData, so a press acts on the message now shown.
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                balloon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
                // The sender name shows only when the session type is CHAT_ROOM and this row shows
                // an avatar; otherwise it is GONE so it takes no space.
                if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM
                        && itemData.isShowAvatar()) {
                    // Visibility is set in both branches because a recycled row may still carry
                    // the state left by a previous message.
                    participant_name.setVisibility(View.VISIBLE);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(),
                            participant_name, TargetValue.VCARD_NAME);
                } else {
                    participant_name.setVisibility(View.GONE);
                }

                // A final copy of the message is captured by the click listener, which passes its
                // id and the card URL to the presenter; the cast holds because this branch has
                // already checked the type.
                final BaseMessage finalMessage = message;
                balloon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChattingPresenter.handleFunctionMessageClick(finalMessage.getId(),
                                ((FunctionMessage) finalMessage).getUrl());
                    }
                });
            }
        }
    }
}
