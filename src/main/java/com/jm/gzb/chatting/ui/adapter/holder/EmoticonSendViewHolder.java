/*
 * Binds a sent emoticon message. After the base bind, processState sets the unread label, failure
 * icon and progress bar from the send state. The row then shows either the bracketed emoticon text
 * in an outgoing bubble or, when the local file exists, the animated image from it. from()
 * inflates the row layout and builds the holder.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class EmoticonSendViewHolder extends BaseChattingSendViewHolder {
	private FrameLayout msg_container;
	private TextView desc_text;
	private GifImageView progress_view;
	private ProgressBar progress_bar;
	private ImageView fail_view;

	public EmoticonSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
		super(itemView, chattingPresenter);
		progress_view = itemView.findViewById(R.id.progress_view);
		progress_bar = itemView.findViewById(R.id.progress_bar);
		fail_view = itemView.findViewById(R.id.fail_view);
		desc_text = itemView.findViewById(R.id.desc_text);
		msg_container = itemView.findViewById(R.id.msg_container);
		// Tints the container's background with a SkinManager colour at construction.
		DrawableCompat.setTint(msg_container.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));

	}

	public static EmoticonSendViewHolder from(Context context, ChattingPresenter chattingPresenter) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_emoticon_item, null);
		return new EmoticonSendViewHolder(view, chattingPresenter);
	}

	@Override
	public void onBindViewHolder(final MessageWrapper itemData, int position) {
		super.onBindViewHolder(itemData, position);
		// Null is checked again here because the base bind's return only leaves that method;
		// without it getMessage below would throw.
		if (itemData == null) {
			return;
		}
		final BaseMessage message = itemData.getMessage();
		if (message == null || !(message instanceof EmoticonMessage)) {
			return;
		}

		// Runs before the content views are set, on every emoticon bind, whether or not the file
		// exists.
		processState(itemData, message, tv_unread, fail_view, progress_bar);

		// Reset to the text bubble first, since the reused holder may have shown an image for
		// another message.
		progress_view.setVisibility(View.GONE);
		desc_text.setVisibility(View.VISIBLE);
		msg_container.setBackgroundResource(R.drawable.gzb_chatto_bg);

		//动图

		String text = ((EmoticonMessage) message).getContent();
		desc_text.setText(new StringBuilder().append('[').append(text).append(']'));

		// Only a non-empty path that exists on disk switches to the image; otherwise the bracketed
		// text bubble remains, for example content "smile" shows "[smile]".
		if (!TextUtils.isEmpty(((EmoticonMessage) message).getPath())) {
			File file = new File(((EmoticonMessage) message).getPath());
			if (file.exists()) {
				msg_container.setBackground(null);
				progress_view.setImageURI(Uri.fromFile(file));
				progress_view.setVisibility(View.VISIBLE);
				desc_text.setVisibility(View.INVISIBLE);
			}
		}

		progress_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Reads the message from the wrapper at press time and consumes the long press.
				mChattingPresenter.handleMessageLongClick(itemData.getMessage());
				return true;
			}
		});
	}
}
