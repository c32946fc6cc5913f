/*
 * Binds a received voice message into a chat row. It shows an unread marker and a length label,
 * widens a placeholder view in proportion to the length, and reflects the play and speech-to-text
 * state. The static from method inflates the receive layout. The private constructor looks up the
 * views, tints the balloon and the voice animation frames with skin colours, and reads three pixel
 * sizes once; onBindViewHolder then runs on every bind and relies on those fields. Taps and long
 * presses go to the shared ChattingPresenter, while the play status is read back from the message
 * on each bind.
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
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;

import java.io.File;
import java.util.Objects;

/**
 *
 *语音消息 接收
 */
public class VoiceReceiveViewHolder extends BaseChattingViewHolder {
    /**
     * Views are found once in the constructor and reused on every bind; rows are recycled between
     * messages, so each bind must reset every view state it touches.
     */
    private TextView chat_voice_length;
    private TextView participant_name;
    private ViewGroup balloon;
    private ImageView chat_msg_voice;
    private ImageView is_play;
    private View v_place_holder;
    private View v_divider_voice_text;
    private ProgressBar pb_translating;
    private TextView text_voice_text;

    /**
     * Pixel sizes are read from dimension resources in the constructor and stay 0 until then;
     * onBindViewHolder combines them into the placeholder width.
     */
    private int minLength = 0;
    private int maxLength = 0;
    private int offset = 0;

    /**
     * Animation for the voice icon, set as chat_msg_voice's image and tinted frame by frame in the
     * constructor.
     */
    private AnimationDrawable drawable;


    @Override
    public void onBindViewHolder(MessageWrapper itemData, int position) {
        // The base class binds first; the early returns below leave a null item or a non-voice
        // message with only that base binding.
        super.onBindViewHolder(itemData, position);
        if (itemData == null) {
            return;
        }
        BaseMessage message = itemData.getMessage();
        if (!(message instanceof VoiceMessage)) {
            return;
        }

        // is_play shows only while the message is unread, and it is set both ways so a recycled
        // row never keeps the old marker.
        if (((VoiceMessage)message).isRead()) {
            is_play.setVisibility(View.GONE);
        } else {
            is_play.setVisibility(View.VISIBLE);
        }
        // For example, a length of 12 gives the label 12 followed by a double-quote mark.
        String content = String.valueOf(((VoiceMessage)message).getLength()) + "\"";
        chat_voice_length.setText(content);

        ViewGroup.LayoutParams layoutParams = v_place_holder.getLayoutParams();
        // Width grows linearly with length and is capped above: with minLength 100, offset 6 and
        // maxLength 430 pixels, a length of 10 gives 100 + 60 = 160, while 60 gives 460, which is
        // cut to 430.
        int length = minLength + ((VoiceMessage)message).getLength() * offset;
        if (length > maxLength) {
            length = maxLength;
        }
        layoutParams.width = length;
        v_place_holder.setLayoutParams(layoutParams);

        // A new listener is set on each bind so that it captures this bind's message rather than
        // the one the recycled row showed before.
        balloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only when the cached file named by the message id plus .amr exists, is
                // non-empty and getResult() is 0, with the tag set to the id before playVoice.
                // Otherwise a download starts, unless getProcess() is 1 or 2, in which case only
                // the voice_file_downloading toast appears.
                File file = new File(AppDirectory.getVoiceDirectory(), message.getId() + ".amr");
                if (file.exists() && file.length() > 0 && ((VoiceMessage)message).getResult() == 0) {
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
                // PLAYING starts the frame animation; every other status stops it and selects
                // frame 0, so a row rebound after playback, or recycled from a playing message,
                // shows the idle first frame.
                switch (((VoiceMessage)message).getPlayStatus()) {
                    case PLAYING:
                        voiceDrawable.start();
                        Log.d(TAG, "voiceDrawable.start()");
                        break;
                    default:
                        Log.d(TAG, "voiceDrawable.stop()");
                        voiceDrawable.stop();
                        voiceDrawable.selectDrawable(0);
                        break;
                }
            }
        }

        //处理语音转文字
        text_voice_text.setCompoundDrawables(null, null, null, null);
        // The fail icon was cleared just above, and only the ERROR branch puts it back. When the
        // item is not expanded, the divider, progress bar and text are hidden whatever the status.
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
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first; with zero bounds the icon would draw nothing.
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.icon_fail);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text_voice_text.setCompoundDrawables(drawable, null, null, null);
        }

        balloon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the balloon's click listener does not
                // also fire.
                mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                return true;
            }
        });

        // The sender name is shown only when the session id type is CHAT_ROOM and this item shows
        // an avatar.
        if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()) {
            participant_name.setVisibility(View.VISIBLE);
            CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), participant_name, TargetValue.VCARD_NAME);
        } else {
            // Hidden in every other case, so a recycled row does not keep a name from an earlier
            // bind.
            participant_name.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the receive voice layout without a parent and wraps it with the presenter that
     * clicks are forwarded to.
     */
    public static VoiceReceiveViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view =LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_voice_item, null);
        return new VoiceReceiveViewHolder(view, chattingPresenter);
    }

    /**
     * Private so that holders are built through from; everything here runs once per holder, not
     * once per bind.
     */
    private VoiceReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        chat_voice_length = (TextView) itemView.findViewById(R.id.chat_voice_length);
        participant_name = (TextView) itemView.findViewById(R.id.participant_name);
        balloon = (ViewGroup) itemView.findViewById(R.id.balloon);
        chat_msg_voice = (ImageView) itemView.findViewById(R.id.chat_msg_voice);
        is_play = (ImageView) itemView.findViewById(R.id.is_play);
        v_place_holder = itemView.findViewById(R.id.v_place_holder);

        v_divider_voice_text = itemView.findViewById(R.id.v_divider_voice_text);
        pb_translating = itemView.findViewById(R.id.pb_translating);
        text_voice_text = itemView.findViewById(R.id.text_voice_text);

        balloon.setFocusable(true);
        balloon.setClickable(true);

        // The cast requires gzb_receive_voice to resolve to an AnimationDrawable; its frames are
        // tinted below with the same colour registered for the length text.
        drawable = (AnimationDrawable) itemView.getResources().getDrawable(R.drawable.gzb_receive_voice);
        chat_msg_voice.setImageDrawable(drawable);

        dynamicAddView(participant_name,"textColor", R.color.color_subtext);

        dynamicAddView(chat_voice_length,"textColor", R.color.color_dialog_text_he);
        // The balloon background and each animation frame take colours read from SkinManager once,
        // here.
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor( R.color.color_dialog_box_he));

        for (int i=0; i< drawable.getNumberOfFrames(); i++) {
            DrawableCompat.setTint(drawable.getFrame(i), SkinManager.getInstance().getColor( R.color.color_dialog_text_he));
        }

        // These three sizes drive the capped width formula in onBindViewHolder.
        minLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_50_dp);
        maxLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_215_dp);
        offset = itemView.getResources().getDimensionPixelSize(R.dimen.dim_3_dp);

    }

}
