/*
 * Binds a received image chat row: the constructor caches the masked image view, selection box and
 * sender-name label, and onBindViewHolder sets the incoming bubble mask, loads a thumbnail from a
 * local path or the remote URL, and wires presses. Clicks go either to the presenter's online
 * preview or to ImageViewerActivity, depending on a presenter setting; long clicks go to the
 * presenter. The constructor is private, so instances come from the static from method.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.MaskImageView;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;

public class ImageReceiveViewHolder extends BaseChattingViewHolder {
    private CheckBox multi_selected;
    private MaskImageView progress_view;
    private TextView participant_name;

    private ImageReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        multi_selected = itemView.findViewById(R.id.multi_selected);
        progress_view = itemView.findViewById(R.id.progress_view);
        participant_name = itemView.findViewById(R.id.participant_name);
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);
    }

    public static ImageReceiveViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.adapter_chatting_receive_image_item, null);
        return new ImageReceiveViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            // The mask is decoded from the incoming bubble drawable on every bind, before the
            // message type is checked, and is then handed to progress_view as its mask bitmap.
            Bitmap mask = BitmapFactory.decodeResource(progress_view.getResources(), R.drawable.gzb_chatfrom_bg_n);
            BaseMessage message = itemData.getMessage();
            if (message instanceof ImageMessage) {
                progress_view.setMaskBitmap(mask);
                ImageMessage imageMessage = (ImageMessage) message;
                // A non-empty thumbnail path selects the file loader; a null or empty path falls
                // back to the image URL. Both calls pass the message's width and height together
                // with the inherited min and max thumbnail sizes.
                if (!TextUtils.isEmpty(imageMessage.getThumbnailPath())) {
                    loadThumbnailByFile(imageMessage.getWidth(), imageMessage.getHeight(),
                            mMinThumbnailSize, mMaxThumbnailSize, imageMessage.getThumbnailPath(), progress_view);
                } else {
                    loadThumbnailByUrl(imageMessage.getWidth(), imageMessage.getHeight(),
                            mMinThumbnailSize, mMaxThumbnailSize, imageMessage.getUrl(), progress_view);
                }
                // Returning true consumes the long press, so the click listener below does not
                // also run.
                progress_view.setOnLongClickListener(new View.OnLongClickListener() {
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
                    participant_name.setVisibility(View.VISIBLE);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(),
                            participant_name, TargetValue.VCARD_NAME);
                } else {
                    participant_name.setVisibility(View.GONE);
                }
            }
            // This listener is set for any message once itemData is non-null, outside the
            // ImageMessage check, and reads the message from itemData at click time. With online
            // preview enabled the presenter gets the whole wrapper; otherwise the viewer opens on
            // the message's session and id.
            progress_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChattingPresenter.isOnlinePreviewEnable()) {
                        mChattingPresenter.openOnlinePreview(itemData);
                    } else {
                        ImageViewerActivity.showMessageImages(v.getContext(), itemData.getMessage().getSession(), itemData.getMessage().getId());
                    }
                }
            });
        }
    }
}
