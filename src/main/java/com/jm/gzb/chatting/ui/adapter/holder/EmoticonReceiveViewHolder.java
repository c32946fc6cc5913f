/*
 * Binds a received emoticon message after the base bind. It shows the emoticon's text in brackets
 * inside a bubble. When the message's local file exists, it shows the animated image from that
 * file instead, without the bubble. In CHAT_ROOM sessions the sender's name is loaded above it.
 * from() inflates the row layout and builds the holder.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class EmoticonReceiveViewHolder extends BaseChattingViewHolder {
	private TextView participant_name;
	private FrameLayout msg_container;
	private TextView desc_text;
	private GifImageView progress_view;

	public EmoticonReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
		super(itemView, chattingPresenter);
		progress_view = itemView.findViewById(R.id.progress_view);
		desc_text = itemView.findViewById(R.id.desc_text);
		participant_name = itemView.findViewById(R.id.participant_name);
		msg_container = itemView.findViewById(R.id.msg_container);
		// Tints the container's current background with a colour taken from SkinManager.
		DrawableCompat.setTint(msg_container.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
	}

	public static EmoticonReceiveViewHolder from(Context context, ChattingPresenter chattingPresenter) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_emoticon_item, null);
		return new EmoticonReceiveViewHolder(view, chattingPresenter);
	}

	@Override
	public void onBindViewHolder(MessageWrapper itemData, int position) {
		super.onBindViewHolder(itemData, position);
		final BaseMessage message = itemData.getMessage();
		// Non-emoticon messages return after the base bind, leaving this holder's own views as
		// before.
		if (message == null || !(message instanceof EmoticonMessage)) {
			return;
		}

		// A long press on the image goes to the presenter with the message captured at this bind
		// and is always consumed.
		progress_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mChattingPresenter.handleMessageLongClick(message);
				return true;
			}
		});


		// Reset to the text bubble on every bind because holders are reused; the file check below
		// may then switch to the image.
		progress_view.setVisibility(View.GONE);
		desc_text.setVisibility(View.VISIBLE);
		msg_container.setBackgroundResource(R.drawable.gzb_chatfrom_bg);

		//动图
		String text = ((EmoticonMessage) message).getContent();
		// Content "smile" shows as "[smile]"; this text is what remains when no file is available.
		desc_text.setText(new StringBuilder().append('[').append(text).append(']'));

		if (!TextUtils.isEmpty(((EmoticonMessage) message).getPath())) {
			File file = new File(((EmoticonMessage) message).getPath());
			// An empty path, or a path with no file on disk, keeps the bracketed text. Otherwise
			// the image shows and the text goes INVISIBLE, keeping its space.
			if (file.exists()) {
				msg_container.setBackground(null);
				progress_view.setImageURI(Uri.fromFile(file));
				progress_view.setVisibility(View.VISIBLE);
				desc_text.setVisibility(View.INVISIBLE);
			}
		}


		// The sender's name shows only in session type CHAT_ROOM and only when the avatar is shown.
		if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()) {
			participant_name.setVisibility(View.VISIBLE);
			// Loads the sender's name into the TextView through CompositeInfoController.
			CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), participant_name, TargetValue.VCARD_NAME);
		} else {
			participant_name.setVisibility(View.GONE);
		}

	}
}
