/*
 * Shared base for outgoing chat rows: it finds the unread label and provides processState, which
 * maps a message's send state onto the unread label, the failure icon and the progress bar.
 * Subclasses call processState from their own bind after super.onBindViewHolder, passing their own
 * failure and progress views along with tv_unread.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;

public abstract class BaseChattingSendViewHolder extends BaseChattingViewHolder {

	/**
	 * Read-receipt label, looked up once by id; processState takes it as a parameter, and
	 * subclasses pass this field.
	 */
	protected TextView tv_unread ;

	public BaseChattingSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
		super(itemView, chattingPresenter);
		tv_unread = itemView.findViewById(R.id.tv_unread);
	}

	@Override
	public void onBindViewHolder(MessageWrapper itemData, int position) {
		super.onBindViewHolder(itemData, position);
	}

	/**
	 * States 0, 1 and 2 each set the visibility of every passed view, because holders are reused;
	 * any other state leaves the views as the previous bind left them.
	 */
	protected void processState(final MessageWrapper itemData, final BaseMessage message, final TextView tv_unread, ImageView fail_view, ProgressBar progress_bar) {
		if(message.getState() == 0) {  // 发送成功
			fail_view.setVisibility(View.GONE);
			fail_view.setOnClickListener(null);
			progress_bar.setVisibility(View.GONE);
			// Cleared first so a reused holder does not keep the unread-list click from an earlier
			// CHAT_ROOM message.
			tv_unread.setOnClickListener(null);

			if (itemData.isNecessaryShowReadTips()) {
				tv_unread.setVisibility(View.VISIBLE);
				if (itemData.isRead()) {
					// A read message leaves the label invisible, though its read text and colour
					// are still set.
					tv_unread.setVisibility(View.INVISIBLE);
					tv_unread.setText(R.string.message_log_read);
					tv_unread.setTextColor(Color.parseColor("#BCBCBC"));
				} else {
					if (itemData.getSessionIdType() == IdType.CHAT_ROOM) {
						// Only session type CHAT_ROOM with a count above zero shows the number and
						// opens the unread list on click. A count of zero falls back to the plain
						// unread text.
						if (itemData.getUnReadCount() > 0) {
							// The resource string is used as a format, with the count passed as
							// text.
							tv_unread.setText(String.format(itemView.getResources().getString(R.string.message_log_unread_number), String.valueOf(itemData.getUnReadCount())));
							tv_unread.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JMToolkit.instance().getMessageManager().getMessageUnReadUrl(itemData.getMessage().getId(), new IJMCallback<String, JMResult>() {
										@Override
										public void onSuccess(final String result) {
											// View.post queues the log and the openUrl call on the
											// view's UI thread.
											itemView.post(new Runnable() {
												@Override
												public void run() {
													Log.i(TAG, "get message unread url:" + result);
													OpenUrlUtils.openUrl(itemView.getContext(), result, true);
												}
											});
										}

										@Override
										public void onError(JMResult error) {
											// A failed lookup is only logged; nothing opens and
											// the label stays as it is.
											Log.e(TAG, "GET MESSAGE UNREAD URL FAILED:" + error);
										}
									});
								}
							});

						} else {
							tv_unread.setText(R.string.message_log_unread);
						}
					} else {
						tv_unread.setText(R.string.message_log_unread);
					}
					tv_unread.setTextColor(Color.parseColor("#45B1FF"));
				}
			} else {
				tv_unread.setVisibility(View.INVISIBLE);
			}
			// Checked after the read logic, so multi-select mode hides the label whatever the read
			// state.
			if (MessageWrapper.isMultiSelectMode) {
				tv_unread.setVisibility(View.INVISIBLE);
			}


		} else if(message.getState() == 1) {  // 正在发送
			tv_unread.setVisibility(View.INVISIBLE);
			fail_view.setVisibility(View.GONE);
			fail_view.setOnClickListener(null);
			progress_bar.setVisibility(View.VISIBLE);
		} else if(message.getState() == 2) {  // 发送失败
			fail_view.setVisibility(View.VISIBLE);
			fail_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resends by message id through the presenter; the views are not changed here.
					mChattingPresenter.resendMessage(message.getId());
				}
			});
			tv_unread.setVisibility(View.INVISIBLE);
			progress_bar.setVisibility(View.GONE);
		}
	}
}
