/*
 * Renders a received text or rich-text chat message as a list row, with an optional quoted message
 * shown in a reference container above the text. The constructor looks up the views and tints the
 * bubble, the reply box, the text and a shared voice animation from skin colors. Each bind first
 * removes the child at index 1 of the reference container when there is more than one child,
 * clears click listeners across that container, and rebuilds the quote according to the quoted
 * message's kind. It then sets the main text, links, long-press and double-tap handlers, and the
 * sender name for chat rooms. The double-tap handler on the main text and the one on a quoted text
 * share the lastClickTime field.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.activity.TextMessagePreviewActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.MaskImageView;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.ColorUtils;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;

import java.io.File;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * View holder for a received text message; one instance is reused across binds, so every bind must
 * undo what the previous bind added to the reference container.
 */
public class TextReceiveViewHolder extends BaseChattingViewHolder {

    /**
     * Create a TextReceiveViewHolder instance and init view
     *
     * @return A instance of TextReceiveViewHolder
     */
    public static TextReceiveViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        // Inflating with a null parent means the root's XML layout attributes are not turned into
        // layout params here.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_text_item, null);
        return new TextReceiveViewHolder(view, chattingPresenter);
    }

    /**
     * Main message text; it shows either the wrapper's prepared CharSequence or the message
     * content.
     */
    private TextView tv_content;
    private TextView participant_name;
    private TextView tv_reference_name;
    /**
     * The bind code treats the first child as fixed and removes only the view at index 1, so each
     * build method must append exactly one quoted-content view for that removal to clear it.
     */
    private LinearLayout ll_reference_container;
    private ConstraintLayout cl_content_container;
    /**
     * Voice animation tinted once in the constructor; every quoted voice view built by this holder
     * reuses this same instance.
     */
    private AnimationDrawable drawable;
    /**
     * Time of the first tap of a possible double tap, or 0 when none is pending; the main text and
     * a quoted text share it, so one tap on each in quick succession also counts as a double tap.
     */
    private long lastClickTime = 0;

    private TextReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView,chattingPresenter );

        this.tv_content = itemView.findViewById(R.id.tv_content);
        participant_name = itemView.findViewById(R.id.participant_name);
        this.tv_reference_name = itemView.findViewById(R.id.tv_reference_name);
        this.ll_reference_container = itemView.findViewById(R.id.ll_reference_container);
        this.cl_content_container = itemView.findViewById(R.id.cl_content_container);
        //设置气泡背景色
        DrawableCompat.setTint(cl_content_container.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        // The reply box gets its own reply color so the quote stands apart from the main bubble,
        // which uses the plain bubble color.
        DrawableCompat.setTint(ll_reference_container.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he_reply));
        //设置文本颜色
        dynamicAddView(tv_content, "textColor", R.color.color_dialog_text_he);
        // The quoted sender's name uses the message text color with 0.8 passed as the alpha
        // argument.
        tv_reference_name.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        //设置链接颜色
        tv_content.setLinkTextColor(SkinManager.getInstance().getColor(R.color.color_others_send_link));
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);

        //语音播放时动画效果着色
        drawable = (AnimationDrawable) itemView.getResources().getDrawable(R.drawable.gzb_receive_voice);
        // Tints each frame on its own, so whichever frame is showing carries the skin color.
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            DrawableCompat.setTint(drawable.getFrame(i), ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        }
    }

    /**
     * Rebuilds the row for a new message; the reference cleanup has to run before
     * buildReferenceLayout, because every build method appends its view and may set listeners on
     * the container.
     */
    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        BaseMessage message = itemData.getMessage();

        // Holds the text that a double tap opens in the preview; it stays null for other message
        // kinds, and then a double tap only resets the timer.
        CharSequence value = null;
        // Without this removal a recycled holder would stack quoted views from earlier binds under
        // the name.
        if (ll_reference_container.getChildCount() > 1) {
            ll_reference_container.removeViewAt(1);
        }
        // Passing null clears the previous message's click handlers on the container and all its
        // descendants; the image and text quotes set listeners on the container itself, so a later
        // emoticon or placeholder quote would otherwise keep them.
        setClickListener(ll_reference_container, null);
        buildReferenceLayout(itemData);
        if (message instanceof TextMessage) {
            // A CharSequence prepared in the wrapper takes priority over the raw content.
            if (itemData.getObj() != null && itemData.getObj() instanceof CharSequence) {
                tv_content.setText((CharSequence) itemData.getObj());
                value = (CharSequence) itemData.getObj();
            } else {
                // The view shows the trimmed content, but value keeps the untrimmed text, so the
                // preview can show leading or trailing whitespace that the bubble hides.
                tv_content.setText(((TextMessage) message).getContent().trim());
                value = ((TextMessage) message).getContent();
            }
        } else if (message instanceof RichTextMessage) {
            // Rich text is built once, and the same result feeds both the view and the preview.
            value = ((RichTextMessage) message).buildContent();
            tv_content.setText(value);
        }
        tv_content.setFocusable(false);
        // Runs after either branch has set the text, so links are found in whatever text the view
        // now shows.
        JeLinkify.addLinks(tv_content, 5);

        // Set long click listener
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                return true;
            }
        };
        // Applied recursively, so a long press on any view inside the bubble, the text view
        // included, reaches the presenter.
        setLongClickListener(cl_content_container, onLongClickListener);
        // An effectively final copy is needed so the anonymous listener can capture the text
        // chosen above.
        final CharSequence finalValue = value;
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a 300 ms timeout, a tap at 1000 stores 1000, and a tap at 1200 gives 200 <
                // 300, which opens the preview; a second tap at 1400 gives 400 instead and only
                // starts a new pair by storing 1400.
                if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    if (finalValue != null) {
                        TextMessagePreviewActivity.startActivity(itemView.getContext(), finalValue);
                    }
                    // Resetting to 0 makes a third quick tap start a fresh pair instead of opening
                    // the preview again.
                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The participant name appears only when the session id type is CHAT_ROOM and the wrapper
        // shows an avatar. Otherwise it is hidden, so a recycled view does not keep a previous
        // name.
        if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()) {
            participant_name.setVisibility(View.VISIBLE);
            CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), participant_name, TargetValue.VCARD_NAME);
        } else {
            participant_name.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the subtree depth first and gives the container, every nested ViewGroup and every leaf
     * the same listener; views added after this call are not covered.
     */
    private void setLongClickListener(ViewGroup viewGroup, View.OnLongClickListener onLongClickListener) {
        viewGroup.setOnLongClickListener(onLongClickListener);
        // The child count is read once, before the loop starts.
        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setLongClickListener(((ViewGroup) viewGroup.getChildAt(i)), onLongClickListener);
            } else {
                viewGroup.getChildAt(i).setOnLongClickListener(onLongClickListener);
            }
        }
    }

    /**
     * Same depth-first walk as the long-click version; a null listener clears every view in the
     * subtree, and a non-null one also makes each view clickable.
     */
    private void setClickListener(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        viewGroup.setOnClickListener(onClickListener);
        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setClickListener(((ViewGroup) viewGroup.getChildAt(i)), onClickListener);
            } else {
                viewGroup.getChildAt(i).setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Chooses the quote content: none, a deleted placeholder, a recalled placeholder, or a view
     * matching the quoted message's type; for any other type only the name is shown and nothing is
     * added at index 1.
     */
    private void buildReferenceLayout(MessageWrapper itemData){
        // With no loaded quoted message but a non-empty refMessageId, the quote is treated as
        // deleted, and the name comes from refSenderId because there is no message to read a
        // sender from.
        if (itemData.getReferenceMessage() == null){
            if (itemData.getMessage() != null && !TextUtils.isEmpty(itemData.getMessage().getRefMessageId())){
                ll_reference_container.setVisibility(View.VISIBLE);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), itemData.getMessage().getRefSenderId(),
                        tv_reference_name, TargetValue.VCARD_NAME);
                buildDeleteOrCancelLayout("此消息已删除");
            }else {
                ll_reference_container.setVisibility(View.GONE);
            }
            // Returns early so the type dispatch below never runs without a quoted message.
            return;
        }

        ll_reference_container.setVisibility(View.VISIBLE);
        final BaseMessage referenceMessage = itemData.getReferenceMessage();
        CompositeInfoController.getInstance().fitView(itemView.getContext(), referenceMessage.getSender(),
                tv_reference_name, TargetValue.VCARD_NAME);

        // The recall check comes before the type checks, so a recalled message of any kind shows
        // the recalled placeholder rather than its content.
        if (referenceMessage.isCanceled()) {
            buildDeleteOrCancelLayout("此消息已撤回");
        } else if (referenceMessage instanceof TextMessage || referenceMessage instanceof RichTextMessage) {
            buildTextLayout(itemData, referenceMessage);

        } else if (referenceMessage instanceof EmoticonMessage) {
            buildEmoticonLayout((EmoticonMessage) referenceMessage);

        } else if (referenceMessage instanceof ImageMessage) {
            buildImageLayout((ImageMessage) referenceMessage);
        } else if (referenceMessage instanceof VideoMessage) {
            buildVideoLayout((VideoMessage) referenceMessage);

        } else if (referenceMessage instanceof VoiceMessage) {
            buildVoiceLayout((VoiceMessage) referenceMessage);

        } else if (referenceMessage instanceof FileMessage) {
            buildFileLayout((FileMessage) referenceMessage);
        }

    }

    /**
     * Shows the quoted file's name, size, icon and expiry text, then picks the click action once,
     * at bind time.
     */
    private void buildFileLayout(final FileMessage referenceMessage){
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_file, ll_reference_container, false);
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        //显示数据
        ((TextView) view.findViewById(R.id.file_name)).setText(referenceMessage.getName());
        ((TextView) view.findViewById(R.id.file_size)).setText(FileUtils.convertSize(referenceMessage.getSize()));
        ((ImageView) view.findViewById(R.id.file_icon)).setImageResource(FileUtils.matchFileIconID(itemView.getContext(),
                referenceMessage.getName(), R.drawable.gzb_file));
        ((TextView) view.findViewById(R.id.file_expire_date)).setText(fileExpireDateString);

        //设置文本颜色
        ((TextView) view.findViewById(R.id.file_name)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        ((TextView) view.findViewById(R.id.file_size)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        ((TextView) view.findViewById(R.id.file_expire_date)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        //添加到聊天界面中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each quoted-content view gets the same 10dp top margin to separate it from the name
        // above.
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, params);

        // Online preview, when enabled, takes priority over any local copy of the file.
        if (mChattingPresenter.isOnlinePreviewEnable()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChattingPresenter.openOnlinePreview(referenceMessage);
                }
            };
            setClickListener(((ViewGroup) view), onClickListener);
        } else {
            //点击事件
            final File file = new File(referenceMessage.getPath());
            // A local copy counts only when its length equals the declared size; for example, a
            // declared size of 2048 with 1024 bytes on disk sends the click to the download
            // manager, and this is decided at bind time, not at click time.
            if (file.exists() && file.length() == referenceMessage.getSize()) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The MIME type chooses the viewer: video/mp4 opens the video viewer,
                        // audio/x-mpeg opens the player, and any other type is opened by type
                        // through FileManageUtils.
                        String type = FileManageUtils.getMIMEType(file);
                        if (TextUtils.equals(type, "video/mp4")) {
                            //视频播放界面
                            VideoViewerActivity.startActivity(itemView.getContext(), file.getAbsolutePath(), "", "", referenceMessage.getId(), "", false, true);

                            //音频
                        } else if (TextUtils.equals(type, "audio/x-mpeg")) {
                            //语音播放界面
                            PlayerActivity.startActivity(itemView.getContext(), file.getName(), file.getAbsolutePath(), referenceMessage.getId());
                        } else {
                            FileManageUtils.openFileByType(itemView.getContext(), file);
                        }
                    }
                };
                setClickListener(((ViewGroup) view), onClickListener);
            } else {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileDownloadManagerActivity.startActivity(itemView.getContext(), referenceMessage.getId());
                    }
                };
                setClickListener(((ViewGroup) view),onClickListener);
            }
        }
    }

    /**
     * Builds a quoted voice bar whose size depends on the clip length, sets its play or download
     * click action, and restores the animation state for the voice marked as playing.
     */
    private void buildVoiceLayout(final VoiceMessage referenceMessage){
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_voice, ll_reference_container, false);
        final ImageView chat_msg_voice = view.findViewById(R.id.chat_msg_voice);
        // Because this drawable instance is shared, starting or stopping it affects every voice
        // view that currently holds it.
        chat_msg_voice.setImageDrawable(drawable);
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));

        final int minLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_50_dp);//最短的宽度
        final int maxLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_215_dp);//最长的宽度
        final int offset = itemView.getResources().getDimensionPixelSize(R.dimen.dim_3_dp);//单位时间的变化宽度

        //设置语音长度
        final String content = String.valueOf(referenceMessage.getLength()) + "\"";
        ((TextView) view.findViewById(R.id.chat_voice_length)).setText(content);
        ((TextView) view.findViewById(R.id.chat_voice_length)).setTextColor(ColorUtils.getColorWithAlpha(0.8f,
                SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));
        //设置语音长度
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The width grows linearly and is capped: with 50dp, 3dp per unit and a 215dp maximum, a
        // length of 10 gives 80dp, a length of 60 gives 230dp, which is capped to 215dp, and the
        // cap is first reached at a length of 55.
        int width = minLength + referenceMessage.getLength() * offset;
        if (width > maxLength) {
            width = maxLength;
        }
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, params);

        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is tried first on the copy named after the message id with an .amr
                // extension in the voice directory, then on the message's own path; each needs a
                // non-empty file and getResult() of 0.
                File file = new File(AppDirectory.getVoiceDirectory(), referenceMessage.getId() + ".amr");
                File SendFile = new File(referenceMessage.getPath());
                if (file.exists() && file.length() > 0 && referenceMessage.getResult() == 0) {
                    //检查录音文件 已下载
                    ll_reference_container.setTag(referenceMessage.getId());
                    mChattingPresenter.playVoice(referenceMessage);
                }else if (SendFile.exists() && SendFile.length() > 0 && referenceMessage.getResult() == 0){
                    ll_reference_container.setTag(referenceMessage.getId());
                    mChattingPresenter.playVoice(referenceMessage);
                } else if (referenceMessage.getProcess() == 1 || referenceMessage.getProcess() == 2) {
                    //语音文件正在下载
                    GzbToastUtils.show(v.getContext(), v.getContext().getString(R.string.voice_file_downloading), Toast.LENGTH_SHORT);
                } else {
                    // 语音文件没有下载
                    mChattingPresenter.downloadVoiceFile(referenceMessage);
                }
            }
        };
        setClickListener(((ViewGroup) view), onClickListener);
        // Animation state is restored only when the container's tag matches this voice's id;
        // PLAYING starts the animation, and any other status clears the tag and resets the
        // animation to its first frame.
        if (chat_msg_voice.getDrawable() instanceof AnimationDrawable && Objects.equals(ll_reference_container.getTag(),
                referenceMessage.getId())) {
            final AnimationDrawable voiceDrawable = (AnimationDrawable) chat_msg_voice.getDrawable();
            switch (referenceMessage.getPlayStatus()) {
                case PLAYING:
                    voiceDrawable.start();
                    break;
                default:
                    ll_reference_container.setTag(null);
                    voiceDrawable.stop();
                    voiceDrawable.selectDrawable(0);
                    break;
            }
        }
    }

    /**
     * Loads the thumbnail from its local path when one is set, otherwise from its URL, and checks
     * file state at click time, unlike the file quote.
     */
    private void buildVideoLayout(final VideoMessage referenceMessage){
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_video, ll_reference_container, false);
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        //设置图片
        if (!TextUtils.isEmpty(referenceMessage.getThumbnailPath())) {
            loadThumbnailByFile(referenceMessage.getThumbnailWidth(), referenceMessage.getThumbnailHeight(), mMinThumbnailSize,
                    mMaxThumbnailSize, referenceMessage.getThumbnailPath(), ((ImageView) view.findViewById(R.id.thumbnail_view)));
        } else {
            loadThumbnailByUrl(referenceMessage.getThumbnailWidth(), referenceMessage.getThumbnailHeight(), mMinThumbnailSize,
                    mMaxThumbnailSize, referenceMessage.getThumbnailUrl(), ((ImageView) view.findViewById(R.id.thumbnail_view)));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, params);

        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ongoing call blocks playback before any other check, including online
                // preview.
                if (mChattingPresenter.isOnCall()) {
                    GzbToastUtils.show(v.getContext(), R.string.qx_callisbusy_tryitlater, Toast.LENGTH_LONG);
                    return;
                }

                if (mChattingPresenter.isOnlinePreviewEnable()) {
                    mChattingPresenter.openOnlinePreview(referenceMessage);
                } else {
                    String path = referenceMessage.getPath();
                    File file = new File(path);
                    // Local playback needs getResult() of 0, getProcess() of 3 and an existing
                    // file; otherwise the viewer opens with an empty path and the file id.
                    if (referenceMessage.getResult() == 0 && referenceMessage.getProcess() == 3 && file.exists()) {
                        VideoViewerActivity.startActivity(v.getContext(), referenceMessage.getPath(), "", "", referenceMessage.getId(), referenceMessage.getFileId(), false);
                    } else {
                        VideoViewerActivity.startActivity(v.getContext(), "", "", "", referenceMessage.getId(), referenceMessage.getFileId(), false);
                    }
                }
            }
        };
        setClickListener(((ViewGroup) view), onClickListener);
    }

    private void buildImageLayout(final ImageMessage referenceMessage){
        // The mask bitmap is decoded again on every bind that quotes an image and is handed to the
        // MaskImageView.
        Bitmap bitmap = BitmapFactory.decodeResource(ll_reference_container.getResources(), R.drawable.gzb_chatfrom_bg_n);
        MaskImageView contentLayout = (MaskImageView)LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_image, ll_reference_container, false);
        contentLayout.setMaskBitmap(bitmap);

        //展示图片
        if (!TextUtils.isEmpty(referenceMessage.getThumbnailPath())) {
            // A local thumbnail is used when its path is set; otherwise the full image URL is
            // loaded within the same min and max size bounds.
            loadThumbnailByFile(referenceMessage.getWidth(), referenceMessage.getHeight(), mMinThumbnailSize, mMaxThumbnailSize, referenceMessage.getThumbnailPath(), contentLayout);
        } else {
            loadThumbnailByUrl(referenceMessage.getWidth(), referenceMessage.getHeight(), mMinThumbnailSize, mMaxThumbnailSize, referenceMessage.getUrl(), contentLayout);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, params);
        //图片操作，打开浏览图片界面
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChattingPresenter.isOnlinePreviewEnable()) {
                    mChattingPresenter.openOnlinePreview(referenceMessage);
                } else {
                    ImageViewerActivity.showMessageImages(v.getContext(), referenceMessage.getSession(), referenceMessage.getId());
                }
            }
        };
        // The listener goes on the whole reference container, the name included, whereas the file,
        // video and voice quotes attach theirs only to the inflated view.
        setClickListener(ll_reference_container, onClickListener);
    }

    /**
     * Shows the GIF only when the path is set and the file exists, in which case the placeholder
     * background is removed; no click listener is set, so the container keeps the null listeners
     * set during the bind.
     */
    private void buildEmoticonLayout(final EmoticonMessage referenceMessage){
        FrameLayout contentLayout = (FrameLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_emotion, ll_reference_container, false);
        //显示Gif数据
        if (!TextUtils.isEmpty(referenceMessage.getPath())) {
            File file = new File(referenceMessage.getPath());
            if (file.exists()) {
                contentLayout.setBackground(null);
                ((GifImageView) contentLayout.findViewById(R.id.progress_view)).setImageURI(Uri.fromFile(file));
                contentLayout.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, params);
    }

    /**
     * Mirrors the main-text logic for the quoted message: a prepared CharSequence is preferred,
     * the view shows trimmed text, and the untrimmed value goes to the preview.
     */
    private void buildTextLayout(MessageWrapper itemData, BaseMessage referenceMessage){
        TextView contentLayout = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_text, ll_reference_container, false);
        contentLayout.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));

        CharSequence value = null;
        //消息内容
        if (referenceMessage instanceof TextMessage) {
            if (itemData.getReferenceObj() != null && itemData.getReferenceObj() instanceof CharSequence) {
                contentLayout.setText((CharSequence) itemData.getReferenceObj());
                value = (CharSequence) itemData.getReferenceObj();
            } else {
                contentLayout.setText(((TextMessage) referenceMessage).getContent().trim());
                value = ((TextMessage) referenceMessage).getContent();
            }
        } else if (referenceMessage instanceof RichTextMessage) {
            value = ((RichTextMessage) referenceMessage).buildContent();
            contentLayout.setText(value);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, params);

        final CharSequence finalValue = value;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same lastClickTime as the main text, so the double-tap timing spans
                // both views.
                if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    if (finalValue != null) {
                        TextMessagePreviewActivity.startActivity(itemView.getContext(), finalValue);
                    }
                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            }
        };

        // Attached to the whole container, so a double tap on the quoted sender's name also opens
        // the preview.
        setClickListener(ll_reference_container, onClickListener);
    }

    /**
     * Adds a placeholder line with the same style as a quoted text, with no click action, for
     * deleted or recalled quotes.
     */
    private void buildDeleteOrCancelLayout(String text){
        TextView contentLayout = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_text, ll_reference_container, false);
        contentLayout.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_he)));

        contentLayout.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, params);

    }
}
