/*
 * Binds a sent function-card chat row: the constructor caches its views and applies skin colors,
 * and onBindViewHolder fills the title, description, name and picture from a FunctionMessage and
 * hands the sending state to the base class. Built through the static from method, it routes
 * bubble clicks and long clicks to the shared ChattingPresenter.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;

public class FunctionSendViewHolder extends BaseChattingSendViewHolder {
    private TextView title_text;
    private TextView desc_text;
    private TextView name_text;
    private ImageView pic_view;
    private ProgressBar progress_bar;
    private ImageView fail_view;
    private View balloon;
    private View division;

    public FunctionSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        title_text = itemView.findViewById(R.id.title_text);
        desc_text = itemView.findViewById(R.id.desc_text);
        name_text = itemView.findViewById(R.id.name_text);
        pic_view = itemView.findViewById(R.id.pic_view);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        fail_view = itemView.findViewById(R.id.fail_view);
        balloon = itemView.findViewById(R.id.balloon);
        division = itemView.findViewById(R.id.division);
        // Follows the received card's scheme but with the own-message colors; this holder has no
        // sender-name view to color or show.
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));
        dynamicAddView(title_text, "textColor", R.color.color_dialog_text_me);
        dynamicAddView(desc_text, "textColor", R.color.color_dialog_text_me);
        dynamicAddView(name_text, "textColor", R.color.color_dialog_text_me);
        dynamicAddView(division, "background", R.color.color_sub);
    }

    public static FunctionSendViewHolder from(Context context, ChattingPresenter chattingPresenter) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.adapter_chatting_send_function_item, null);
        return new FunctionSendViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            final BaseMessage message = itemData.getMessage();
            if (message instanceof FunctionMessage) {
                title_text.setText(((FunctionMessage) message).getTitle());
                desc_text.setText(((FunctionMessage) message).getDesc());
                name_text.setText(((FunctionMessage) message).getName());
                GlideUtils.loadSmallImage(itemView.getContext(), ((FunctionMessage) message).getPicUrl(), pic_view, false,
                        R.drawable.icon_default_link);
                // After the card fields are set, the wrapper and message go to the base
                // processState together with the inherited tv_unread and this layout's fail_view
                // and progress_bar.
                processState(itemData, message, tv_unread, fail_view, progress_bar);

                // Listeners are rebuilt on each bind so they refer to the current wrapper;
                // returning true consumes the long press so the click listener does not also run.
                balloon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
                // message is declared final, so this listener captures it directly and reports its
                // id and card URL to the presenter.
                balloon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChattingPresenter.handleFunctionMessageClick(message.getId(),
                                ((FunctionMessage) message).getUrl());
                    }
                });
            }
        }
    }
}
