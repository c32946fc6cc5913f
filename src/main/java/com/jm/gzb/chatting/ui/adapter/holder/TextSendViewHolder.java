/*
 * Renders an outgoing text or rich-text chat bubble and, above it, an optional preview of the
 * message being replied to. onBindViewHolder first clears the reply preview left by the previous
 * binding, then buildReferenceLayout picks one build* method by the quoted message's type. Each
 * build* method inflates one child view and appends it to ll_reference_container after its first
 * child. Most of them also attach a click action that the presenter or a viewer activity handles.
 * A double tap on the bubble text or on a quoted text opens a full-text preview, and both taps are
 * timed through the shared lastClickTime field.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class TextSendViewHolder extends BaseChattingSendViewHolder {

    private RelativeLayout rl_content;
    private TextView tv_content;
    private TextView tv_reference_name;
    private ProgressBar progress_bar;
    private ConstraintLayout cl_content_container;
    private ImageView fail_view;
    private LinearLayout ll_reference_container;
    /**
     * One voice animation per holder, with every frame tinted once in the constructor;
     * buildVoiceLayout places this same instance in each voice preview it builds.
     */
    private AnimationDrawable drawable;
    /**
     * Time of the last single tap in milliseconds, with 0 meaning no tap is pending; both the
     * bubble text listener and the quoted text listener read and reset it, so their taps share one
     * double-tap window.
     */
    private long lastClickTime = 0;

    private TextSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        rl_content = itemView.findViewById(R.id.rl_content);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_reference_name = itemView.findViewById(R.id.tv_reference_name);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        cl_content_container = itemView.findViewById(R.id.cl_content_container);
        ll_reference_container = itemView.findViewById(R.id.ll_reference_container);
        // The reply container gets a fixed tint, while the bubble below takes its colour from the
        // current skin.
        DrawableCompat.setTint(ll_reference_container.getBackground(), Color.parseColor("#0A77C5"));
        fail_view = itemView.findViewById(R.id.fail_view);
        cl_content_container = itemView.findViewById(R.id.cl_content_container);
        DrawableCompat.setTint(cl_content_container.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));
        // Registers tv_content for skin changes so its text colour follows color_dialog_text_me;
        // link colour and the reference name colour are only read once here.
        dynamicAddView(tv_content, "textColor", new int[]{R.color.color_dialog_text_me});
        tv_content.setLinkTextColor(SkinManager.getInstance().getColor(R.color.color_me_send_link));
        tv_reference_name.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        drawable = (AnimationDrawable) itemView.getResources().getDrawable(R.drawable.gzb_send_voice);

        // Tints each frame separately, at 80% alpha of the skin text colour, so the animation
        // keeps one colour whichever frame is showing.
        for(int i = 0; i < drawable.getNumberOfFrames(); i++) {//改变图片颜色
            DrawableCompat.setTint(drawable.getFrame(i), ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        }

    }


    public static TextSendViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        // Inflates with no parent; the caller's adapter is what adds the returned holder's view to
        // the list.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_text_item, null);
        return new TextSendViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        // Index 0 is the static part of the container and each build* method appends at most one
        // child, so removing index 1 drops the previous binding's preview before a new one is
        // added.
        if (ll_reference_container.getChildCount() > 1) {
            ll_reference_container.removeViewAt(1);
        }
        // Clears click listeners on the container and every descendant, because the image and text
        // previews install theirs on the whole container and would otherwise keep firing for a
        // reused row.
        setClickListener(ll_reference_container, null);
        // 构建回复消息布局
        buildReferenceLayout(itemData);

        BaseMessage message = itemData.getMessage();
        CharSequence content = null;
        // A CharSequence in getObj takes priority over the raw text; otherwise the shown text is
        // trimmed but the untrimmed content is kept for the preview. For any other message type
        // content stays null, so a double tap opens nothing.
        if (message instanceof TextMessage) {
            if (itemData.getObj() != null && itemData.getObj() instanceof CharSequence) {
                tv_content.setText((CharSequence) itemData.getObj());
                content = (CharSequence) itemData.getObj();
            } else {
                tv_content.setText(((TextMessage) message).getContent().trim());
                content = ((TextMessage) message).getContent();
            }
        } else if (message instanceof RichTextMessage) {
            content = ((RichTextMessage) message).buildContent();
            tv_content.setText(content);
        }

        // Lets the shared send-state logic switch the unread marker, failure icon and progress bar
        // for this message.
        processState(itemData, message, tv_unread, fail_view, progress_bar);

        // Reads the message from itemData when pressed, so the presenter gets the message bound to
        // this row.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                return true;
            }
        };

        // Installed recursively so a long press anywhere inside the bubble, including on
        // tv_content, reaches the same handler.
        setLongClickListener(cl_content_container, onLongClickListener);

        // Effectively final copy so the listener can capture this binding's content.
        CharSequence finalContent = content;
        tv_content.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Double-tap detection: e.g. with a 300 ms timeout, taps at 1000 and 1200 ms give
                // 200 < 300 and open the preview; resetting to 0 makes the next tap start a new
                // pair instead of chaining.
                if(lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < ViewConfiguration.getDoubleTapTimeout()) {
                    if(finalContent != null) {
                        TextMessagePreviewActivity.startActivity(itemView.getContext(), finalContent);
                    }

                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Runs after setText so link detection works on the text set in this binding.
        JeLinkify.addLinks(tv_content, 5);
    }

    /**
     * Depth-first walk that sets the same listener on the group, on every nested group and on
     * every leaf view.
     */
    private void setLongClickListener(ViewGroup viewGroup, View.OnLongClickListener onLongClickListener) {
        viewGroup.setOnLongClickListener(onLongClickListener);
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(viewGroup.getChildAt(i) instanceof ViewGroup) {
                setLongClickListener((ViewGroup)viewGroup.getChildAt(i), onLongClickListener);
            } else {
                viewGroup.getChildAt(i).setOnLongClickListener(onLongClickListener);
            }
        }
    }

    /**
     * Same walk as setLongClickListener but for taps; passing null replaces the listeners of the
     * whole subtree with null.
     */
    private void setClickListener(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        viewGroup.setOnClickListener(onClickListener);
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(viewGroup.getChildAt(i) instanceof ViewGroup) {
                setClickListener((ViewGroup)viewGroup.getChildAt(i), onClickListener);
            } else {
                viewGroup.getChildAt(i).setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 构建回复消息视图
     */
    private void buildReferenceLayout (MessageWrapper itemData) {
        // 先处理异常消息
        if (itemData.getReferenceMessage() == null) {
            // With no loaded quoted message, a non-empty ref id still means this message replied
            // to something, so the sender name comes from the stored ref sender id and a deleted
            // notice is shown.
            if (itemData.getMessage() != null && !TextUtils.isEmpty(itemData.getMessage().getRefMessageId())) {
                // 说明被回复消息已删除
                ll_reference_container.setVisibility(View.VISIBLE);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), itemData.getMessage().getRefSenderId(), tv_reference_name, TargetValue.VCARD_NAME);
                buildDeleteOrCancelLayout("此消息已删除");
            } else {
                // Not a reply at all, so the whole reference area is hidden and nothing is
                // appended.
                ll_reference_container.setVisibility(View.GONE);
            }
        } else {
            ll_reference_container.setVisibility(View.VISIBLE);
            BaseMessage referenceMessage = itemData.getReferenceMessage();
            // From here the container is visible with the sender's name; a quoted type matched by
            // no branch below shows only the name with no child view.
            CompositeInfoController.getInstance().fitView(itemView.getContext(), referenceMessage.getSender(), tv_reference_name, TargetValue.VCARD_NAME);
            // 先处理异常 被回复消息已撤回
            if (referenceMessage.isCanceled()) {
                // Checked before the type dispatch, so a withdrawn message of any type shows only
                // the withdrawn notice.
                buildDeleteOrCancelLayout("此消息已撤回");
            } else if (referenceMessage instanceof TextMessage || referenceMessage instanceof RichTextMessage) {
                // 普通文本和富文本统一处理
                buildTextLayout(itemData, referenceMessage);
            } else if (referenceMessage instanceof EmoticonMessage) {
                // 表情消息
                buildEmoticonLayout((EmoticonMessage) referenceMessage);
            } else if (referenceMessage instanceof ImageMessage) {
                // 图片消息
                buildImageLayout((ImageMessage) referenceMessage);
            } else if (referenceMessage instanceof VideoMessage) {
                // 视频消息
                buildVideoLayout((VideoMessage) referenceMessage);
            } else if (referenceMessage instanceof VoiceMessage) {
                // 语音消息
                buildVoiceLayout((VoiceMessage) referenceMessage);
            } else if (referenceMessage instanceof FileMessage) {
                // 文件消息
                buildFileLayout((FileMessage) referenceMessage);
            }
        }
    }

    /**
     * 文件消息
     */
    private void buildFileLayout(FileMessage referenceMessage) {
        // Inflated against the container only to resolve its layout attributes; it is added below
        // with explicit margins.
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_file, ll_reference_container, false);
        view.setClickable(true);
        view.setFocusable(true);
        // Same skin tint as the main bubble, so the file card matches the sender's bubble colour.
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));
        ((TextView) view.findViewById(R.id.file_name)).setText(referenceMessage.getName());
        ((TextView) view.findViewById(R.id.file_size)).setText(FileUtils.convertSize(referenceMessage.getSize()));
        ((ImageView) view.findViewById(R.id.file_icon)).setImageResource(FileUtils.matchFileIconID(itemView.getContext(),
                referenceMessage.getName(), R.drawable.gzb_file));
        ((TextView) view.findViewById(R.id.file_expire_date)).setText(fileExpireDateString);

        ((TextView) view.findViewById(R.id.file_name)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        ((TextView) view.findViewById(R.id.file_size)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        ((TextView) view.findViewById(R.id.file_expire_date)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));

        // Every preview child uses wrap-content size with a dim_10_dp gap above the name line.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, layoutParams);
        // Online preview, when enabled, wins over any local copy; the presenter decides how the
        // quoted file is shown.
        if (mChattingPresenter.isOnlinePreviewEnable()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChattingPresenter.openOnlinePreview(referenceMessage);
                }
            };
            setClickListener((ViewGroup) view, onClickListener);
        } else {
            // Existence and size are checked once at bind time; a partial download, whose length
            // differs from getSize, counts as not downloaded.
            File file = new File(referenceMessage.getPath());
            // Both conditions are required, e.g. a 1,048,576-byte file with only 524,288 bytes on
            // disk falls through to the download manager branch.
            if (file.exists() && file.length() == referenceMessage.getSize()) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The MIME type is worked out when tapped: mp4 goes to the video viewer,
                        // audio/x-mpeg to the player, and anything else to the system opener
                        // chosen by FileManageUtils.
                        String type = FileManageUtils.getMIMEType(file);
                        if (TextUtils.equals(type, "video/mp4")) {
                            VideoViewerActivity.startActivity(itemView.getContext(), file.getAbsolutePath(),
                                    "", "", referenceMessage.getId(), "", false, true);
                        } else if (TextUtils.equals(type, "audio/x-mpeg") && referenceMessage != null) {
                            PlayerActivity.startActivity(itemView.getContext(), file.getName(), file.getAbsolutePath(),
                                    referenceMessage.getId());
                        } else {
                            FileManageUtils.openFileByType(itemView.getContext(), file);
                        }
                    }
                };
                // Attached to the file card only, so taps on the sender name line do nothing.
                setClickListener((ViewGroup) view, onClickListener);
            } else {
                // 未下载大文件
                setClickListener((ViewGroup) view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the download manager for this message id so the user can fetch the
                        // file first.
                        FileDownloadManagerActivity.startActivity(itemView.getContext(), referenceMessage.getId());
                    }
                });
            }
        }
    }

    private void buildVoiceLayout(VoiceMessage referenceMessage) {
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_voice, ll_reference_container, false);
        ImageView chat_msg_voice = view.findViewById(R.id.chat_msg_voice);
        // Reuses the holder's pre-tinted animation rather than the layout's own image, so the
        // state checked at the end of this method is this shared drawable.
        chat_msg_voice.setImageDrawable(drawable);
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));

        int minLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_50_dp);
        int maxLength = itemView.getResources().getDimensionPixelSize(R.dimen.dim_215_dp);
        int offset = itemView.getResources().getDimensionPixelSize(R.dimen.dim_3_dp);

        // The length is shown as a number followed by a double quote mark, e.g. 12 becomes 12".
        String content = String.valueOf(referenceMessage.getLength()) + "\"";
        ((TextView) view.findViewById(R.id.chat_voice_length)).setText(content);
        ((TextView) view.findViewById(R.id.chat_voice_length)).setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = minLength + referenceMessage.getLength() * offset;
        if(width > maxLength) {
            width = maxLength;
        }
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, containerLayoutParams);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two playable sources are tried in order: a downloaded copy named <id>.amr in the
                // voice directory, then the local path the message points to; either needs
                // non-zero size and a result of 0.
                File file = new File(AppDirectory.getVoiceDirectory(), referenceMessage.getId() + ".amr");
                File SendFile = new File(referenceMessage.getPath());
                if (file.exists() && file.length() > 0 && referenceMessage.getResult() == 0) {
                    // Tagging the container with this id before playback is what lets a later bind
                    // of the same message recognise it and drive the animation.
                    ll_reference_container.setTag(referenceMessage.getId());
                    mChattingPresenter.playVoice(referenceMessage);
                } else if (SendFile.exists() && SendFile.length() > 0 && referenceMessage.getResult() == 0) {
                    ll_reference_container.setTag(referenceMessage.getId());
                    mChattingPresenter.playVoice(referenceMessage);
                } else if (referenceMessage.getProcess() == 1 || referenceMessage.getProcess() == 2) {
                    GzbToastUtils.show(v.getContext(), v.getContext().getString(R.string.voice_file_downloading), Toast.LENGTH_SHORT);
                } else {
                    // No usable file and no download running, so the presenter is asked to fetch
                    // the voice file.
                    mChattingPresenter.downloadVoiceFile(referenceMessage);
                }

            }
        };
        setClickListener((ViewGroup) view, onClickListener);

        // The animation only changes for the message whose id is the container's tag, i.e. the one
        // last tapped to play here.
        if(chat_msg_voice.getDrawable() instanceof AnimationDrawable &&
                Objects.equals(ll_reference_container.getTag(), referenceMessage.getId())) {
            AnimationDrawable voiceDrawable = (AnimationDrawable) chat_msg_voice.getDrawable();
            switch (referenceMessage.getPlayStatus()) {
                case PLAYING:
                    voiceDrawable.start();
                    break;
                // Any status other than PLAYING ends the tracking: the tag is cleared, the
                // animation stops and frame 0 is shown again as the idle icon.
                default:
                    ll_reference_container.setTag(null);
                    voiceDrawable.stop();
                    voiceDrawable.selectDrawable(0);
                    break;
            }
        }
    }

    private void buildVideoLayout(VideoMessage referenceMessage) {
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_video, ll_reference_container, false);
        DrawableCompat.setTint(view.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));

        // A local thumbnail path wins over the URL; both loaders size the image from the
        // thumbnail's width and height within the holder's min and max thumbnail bounds.
        if (!TextUtils.isEmpty(referenceMessage.getThumbnailPath())) {
            loadThumbnailByFile(referenceMessage.getThumbnailWidth(), referenceMessage.getThumbnailHeight(), mMinThumbnailSize,
                    mMaxThumbnailSize,
                    referenceMessage.getThumbnailPath(),
                    (ImageView) view.findViewById(R.id.thumbnail_view));
        } else {
            loadThumbnailByUrl(referenceMessage.getThumbnailWidth(), referenceMessage.getThumbnailHeight(), mMinThumbnailSize,
                    mMaxThumbnailSize,
                    referenceMessage.getThumbnailUrl(),
                    (ImageView) view.findViewById(R.id.thumbnail_view));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(view, layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video is not opened during a call, and a long toast asks the user to try
                // later.
                if (mChattingPresenter.isOnCall()) {
                    GzbToastUtils.show(v.getContext(), R.string.qx_callisbusy_tryitlater, Toast.LENGTH_LONG);
                } else {
                    if (mChattingPresenter.isOnlinePreviewEnable()) {
                        mChattingPresenter.openOnlinePreview(referenceMessage);
                    } else {
                        String path = referenceMessage.getPath();
                        File file = new File(path);
                        // Result 0 with process 3 is the only case that passes a local path, and
                        // only if the file is still on disk; every other case opens the viewer
                        // with empty paths plus the message and file ids.
                        if (referenceMessage.getResult() == 0 && referenceMessage.getProcess() == 3) {
                            if (file.exists()) {
                                VideoViewerActivity.startActivity(v.getContext(), referenceMessage.getPath(), "", "", referenceMessage.getId(),
                                        referenceMessage.getFileId(), false);
                            } else {
                                VideoViewerActivity.startActivity(v.getContext(), "", "", "", referenceMessage.getId(), referenceMessage.getFileId(), false);
                            }
                        } else {
                            VideoViewerActivity.startActivity(v.getContext(), "", "", "", referenceMessage.getId(),
                                    referenceMessage.getFileId(), false);
                        }
                    }
                }
            }
        };
        setClickListener((ViewGroup) view, onClickListener);
    }

    private void buildImageLayout(ImageMessage referenceMessage) {
        // The chat-from bubble bitmap is decoded on each bind and used as the mask that gives the
        // thumbnail its bubble shape.
        Bitmap chatFromBubble = BitmapFactory.decodeResource(ll_reference_container.getResources(), R.drawable.gzb_chatfrom_bg_n);
        MaskImageView contentLayout = (MaskImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_image, ll_reference_container, false);
        contentLayout.setMaskBitmap(chatFromBubble);
        // The local thumbnail is preferred; otherwise the full image URL is loaded, sized from the
        // image's own width and height.
        if (!TextUtils.isEmpty(referenceMessage.getThumbnailPath())) {
            loadThumbnailByFile(referenceMessage.getWidth(), referenceMessage.getHeight(), mMinThumbnailSize, mMaxThumbnailSize, referenceMessage.getThumbnailPath(), contentLayout);
        } else {
            loadThumbnailByUrl(referenceMessage.getWidth(), referenceMessage.getHeight(), mMinThumbnailSize, mMaxThumbnailSize, referenceMessage.getUrl(), contentLayout);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChattingPresenter.isOnlinePreviewEnable()) {
                    mChattingPresenter.openOnlinePreview(referenceMessage);
                } else {
                    // The viewer gets the session and message id rather than a file, so it can
                    // show the quoted image among that session's images.
                    ImageViewerActivity.showMessageImages(v.getContext(), referenceMessage.getSession(), referenceMessage.getId());
                }
            }
        };

        // Set on the whole container, so tapping the sender name also opens the image; the reset
        // in onBindViewHolder clears this for the next row.
        setClickListener(ll_reference_container, onClickListener);
    }

    private void buildEmoticonLayout(EmoticonMessage referenceMessage) {
        FrameLayout contentLayout = (FrameLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_emotion, ll_reference_container, false);
        // Only a local file that exists is shown, as a GIF with the placeholder background
        // removed; otherwise the inflated layout is left as it is.
        if (!TextUtils.isEmpty(referenceMessage.getPath())) {
            File file = new File(referenceMessage.getPath());
            if (file.exists()) {
                contentLayout.setBackground(null);
                ((GifImageView) contentLayout.findViewById(R.id.progress_view)).setImageURI(Uri.fromFile(file));
                contentLayout.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        // No click listener is added, so after the reset in onBindViewHolder the emoticon preview
        // ignores taps.
        ll_reference_container.addView(contentLayout, layoutParams);
    }

    private void buildTextLayout(MessageWrapper itemData, BaseMessage referenceMessage) {
        TextView contentLayout = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_text, ll_reference_container, false);
        contentLayout.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        CharSequence content;
        // Mirrors the main bubble: a prepared CharSequence from getReferenceObj wins, the shown
        // raw text is trimmed, and the untrimmed text is kept for the preview.
        if (referenceMessage instanceof TextMessage) {
            if (itemData.getReferenceObj() != null && itemData.getReferenceObj() instanceof CharSequence) {
                contentLayout.setText((CharSequence) itemData.getReferenceObj());
                content = (CharSequence) itemData.getReferenceObj();
            } else {
                contentLayout.setText(((TextMessage) referenceMessage).getContent().trim());
                content = ((TextMessage) referenceMessage).getContent();
            }
        } else {
            // Only TextMessage and RichTextMessage reach this method, as buildReferenceLayout
            // checks, so the cast holds.
            content = ((RichTextMessage) referenceMessage).buildContent();
            contentLayout.setText(content);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, layoutParams);

        CharSequence value = content;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same double-tap test as the bubble text and the same lastClickTime field, so a
                // tap on the bubble followed quickly by a tap on the quote also counts as a double
                // tap.
                if(lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < ViewConfiguration.getDoubleTapTimeout()) {
                    if(value != null) {
                        TextMessagePreviewActivity.startActivity(itemView.getContext(), value);
                    }

                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            }
        };
        // Installed on the whole container, so a double tap on the sender name opens the quoted
        // text as well.
        setClickListener(ll_reference_container, onClickListener);
    }

    /**
     * 此消息已删除/已撤回
     *
     * @param text 文字内容
     */
    private void buildDeleteOrCancelLayout(String text) {
        // Reuses the quoted-text layout and colour so deleted and withdrawn notices look like a
        // quoted line, with no click action.
        TextView contentLayout = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_reference_text, ll_reference_container, false);
        contentLayout.setTextColor(ColorUtils.getColorWithAlpha(0.8f, SkinManager.getInstance().getColor(R.color.color_dialog_text_me)));
        contentLayout.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
        ll_reference_container.addView(contentLayout, layoutParams);
    }
}
