/*
 * Binds a sent voice message into a chat row. It shows the length label, the send state through
 * processState, a placeholder widened in proportion to the length, the play animation and the
 * speech-to-text area. The static from method inflates the send layout. The private constructor
 * looks up the views, tints the balloon and the voice animation frames with skin colours, and
 * reads three pixel sizes that onBindViewHolder uses on every bind. A tap either plays the voice
 * from one of two local files or asks the ChattingPresenter to download it, and long presses go to
 * the presenter as well.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;

import java.io.File;
import java.util.Objects;

/**
 *
 * 语音消息 发送
 */

public class VoiceSendViewHolder extends BaseChattingSendViewHolder {
    /**
     * Views are found once in the constructor; rows are recycled, so each bind sets every view
     * state it owns.
     */
    private TextView chat_voice_length;
    private ProgressBar progress_bar;
    private ImageView fail_view;
    private ImageView chat_msg_voice;
    private ViewGroup balloon;
    private View v_place_holder;
    private View v_divider_voice_text;
    private ProgressBar pb_translating;
    private TextView text_voice_text;

    /**
     * Pixel sizes are read in the constructor and are 0 before that; they form the capped
     * placeholder width in onBindViewHolder.
     */
    private int minLength = 0;
    private int maxLength = 0;
    private int offset = 0;
    private AnimationDrawable drawable;

    @Override
    public void onBindViewHolder(MessageWrapper itemData, int position) {
        // After the base binding, a null item or a non-voice message returns with nothing else
        // updated.
        super.onBindViewHolder(itemData, position);
        if (itemData == null) {
            return;
        }
        BaseMessage message = itemData.getMessage();
        if (!(message instanceof VoiceMessage)) {
            return;
        }
        String content = String.valueOf(((VoiceMessage)message).getLength()) + "\"";
        chat_voice_length.setText(content);
        // processState gets the inherited tv_unread plus this holder's fail and progress views to
        // show the message's send state.
        processState(itemData,  message,  tv_unread,  fail_view,  progress_bar);

        ViewGroup.LayoutParams layoutParams = v_place_holder.getLayoutParams();
        // This uses the same capped formula as for received voice: with minLength 100, offset 6
        // and maxLength 430 pixels, a length of 20 gives 220, while 80 gives 580, which is cut to
        // 430.
        int length = minLength + ((VoiceMessage)message).getLength() * offset;
        if (length > maxLength) {
            length = maxLength;
        }
        layoutParams.width = length;
        v_place_holder.setLayoutParams(layoutParams);


        balloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two local copies are tried in order: first the file in the voice directory named
                // by the message id plus .amr, then the file at the message's own path. Either one
                // plays only if it exists, is non-empty and getResult() is 0, with chat_msg_voice
                // tagged by the id first.
                File file = new File(AppDirectory.getVoiceDirectory(), message.getId() + ".amr");
                File SendFile = new File(((VoiceMessage)message).getPath());
                if (file.exists() && file.length() > 0 && ((VoiceMessage)message).getResult() == 0) {
                    chat_msg_voice.setTag(message.getId());
                    mChattingPresenter.playVoice((VoiceMessage)message);
                } else if (SendFile.exists() && SendFile.length() > 0 && ((VoiceMessage)message).getResult() == 0) {
                    chat_msg_voice.setTag(message.getId());
                    mChattingPresenter.playVoice((VoiceMessage)message);
                } else if (((VoiceMessage)message).getProcess() != 1 && ((VoiceMessage)message).getProcess() != 2) {
                    mChattingPresenter.downloadVoiceFile((VoiceMessage)message);
                } else {
                    GzbToastUtils.show(v.getContext(), v.getContext().getString(R.string.voice_file_downloading), Toast.LENGTH_SHORT);
                }
            }
        });

        // The row is tagged with the bound message, then started or stopped to match its play status.
        chat_msg_voice.setTag(message.getId());
        if (chat_msg_voice.getDrawable() instanceof AnimationDrawable) {
            if (Objects.equals(chat_msg_voice.getTag(), message.getId())) {
                AnimationDrawable voiceDrawable = (AnimationDrawable) chat_msg_voice.getDrawable();
                // PLAYING starts the animation; any other status stops it and rewinds to frame 0,
                // so a recycled row never keeps animating for a message that is not playing.
                switch (((VoiceMessage)message).getPlayStatus()) {
                    case PLAYING:
                        voiceDrawable.start();
                        break;
                    default:
                        voiceDrawable.stop();
                        voiceDrawable.selectDrawable(0);
                        break;
                }
            }
        }

        //处理语音转文字
        text_voice_text.setCompoundDrawables(null, null, null, null);
        // The fail icon cleared above is restored only in the ERROR branch. Collapsed items hide
        // the divider, progress bar and text whatever their status.
        if (!itemData.isExpandTranslatedText()) {
            v_divider_voice_text.setVisibility(View.GONE);
            pb_translating.setVisibility(View.GONE);
            text_voice_text.setVisibility(View.GONE);
        } else if (itemData.getTranslatingStatus() == MessageWrapper.TranslatingStatus.TRANSLATING){
            //正在转文字
            v_divider_voice_text.setVisibility(View.VISIBLE);
            pb_translating.setVisibility(View.VISIBLE);
            text_voice_text.setVisibility(View.VISIBLE);
            text_voice_text.setText(R.string.message_converting);

        } else if (itemData.getTranslatingStatus() == MessageWrapper.TranslatingStatus.TRANSLATED){
            v_divider_voice_text.setVisibility(View.VISIBLE);
            pb_translating.setVisibility(View.GONE);
            text_voice_text.setVisibility(View.VISIBLE);
            text_voice_text.setText(itemData.getTranslatedText());

        } else if (itemData.getTranslatingStatus() == MessageWrapper.TranslatingStatus.ERROR) {
            v_divider_voice_text.setVisibility(View.VISIBLE);
            pb_translating.setVisibility(View.GONE);
            text_voice_text.setVisibility(View.VISIBLE);
            text_voice_text.setText(R.string.message_text_not_recognized);
            // Bounds are set to the minimum size because setCompoundDrawables draws with the
            // drawable's existing bounds.
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.icon_fail);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text_voice_text.setCompoundDrawables(drawable, null, null, null);
        }


        balloon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also run.
                mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                return true;
            }
        });
    }

    /**
     * Inflates the send voice layout with no parent and builds the holder around it.
     */
    public static VoiceSendViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view =LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_voice_item, null);
        return new VoiceSendViewHolder(view, chattingPresenter);
    }

    /**
     * Runs once per holder: the views, tints and sizes set here are reused by every later bind.
     */
    private VoiceSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        chat_voice_length = (TextView) itemView.findViewById(R.id.chat_voice_length);
        progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        fail_view = itemView.findViewById(R.id.fail_view);
        chat_msg_voice = itemView.findViewById(R.id.chat_msg_voice);
        balloon = (ViewGroup) itemView.findViewById(R.id.balloon);
        v_place_holder = itemView.findViewById(R.id.v_place_holder);

        v_divider_voice_text = itemView.findViewById(R.id.v_divider_voice_text);
        pb_translating = itemView.findViewById(R.id.pb_translating);
        text_voice_text = itemView.findViewById(R.id.text_voice_text);

        balloon.setFocusable(true);
        balloon.setClickable(true);

        chat_msg_voice = (ImageView) itemView.findViewById(R.id.chat_msg_voice);
        // The cast requires gzb_send_voice to resolve to an AnimationDrawable; its frames are then
        // tinted with the same colour registered for chat_voice_length.
        drawable = (AnimationDrawable) itemView.getResources().getDrawable(R.drawable.gzb_send_voice);
        chat_msg_voice.setImageDrawable(drawable);

        dynamicAddView(chat_voice_length, "textColor", R.color.color_dialog_text_me);
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));

        for (int i=0; i< drawable.getNumberOfFrames(); i++) {
            DrawableCompat.setTint(drawable.getFrame(i), SkinManager.getInstance().getColor(R.color.color_dialog_text_me));
        }

        // These fixed sizes feed the capped width formula in onBindViewHolder.
        minLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_50_dp);
        maxLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_215_dp);
        offset = itemView.getResources().getDimensionPixelSize(R.dimen.dim_3_dp);
    }
}
