/*
 * Base for every chat row holder. onBindViewHolder sets the date and time tips, the multi-select
 * checkbox and row click, the sender avatar with its click and long-press actions, and the bottom
 * padding. Subclasses then bind their message-specific views. Views are looked up once in the
 * constructor, and the checkbox and avatar are null-checked because a layout may lack them. The
 * thumbnail helpers size an ImageView with resizeImageThumbnail before Glide loads into it, and
 * skin colours are registered through setUpSkin at construction.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.CheckableConstraintLayout;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUrlNoCacheToken;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;

import java.io.File;

public abstract class BaseChattingViewHolder extends SkinBaseRecyclerViewHolder<MessageWrapper> {
    /**
     * Set per instance from the runtime class, so logs from a subclass carry the subclass name,
     * for example EmoticonSendViewHolder.
     */
    protected String TAG = getClass().getSimpleName();
    protected TextView tv_today_msg_tips;
    protected TextView tv_time;
    protected View v_line_left;
    protected View v_line_right;

    protected ImageView iv_avatar;
    protected CheckBox multi_selected;

    /**
     * Chat screen presenter; used here for the message list size, sender and session types, check
     * toggling and avatar long-press.
     */
    protected ChattingPresenter mChattingPresenter;
    public static String fileExpireDateString;

    public BaseChattingViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView);
        mChattingPresenter = chattingPresenter;
        tv_today_msg_tips = itemView.findViewById(R.id.tv_today_msg_tips);
        tv_time = itemView.findViewById(R.id.tv_time);
        v_line_left = itemView.findViewById(R.id.v_line_left);
        v_line_right = itemView.findViewById(R.id.v_line_right);

        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        multi_selected = itemView.findViewById(R.id.multi_selected);
        // Both paddings are read once here; onBindViewHolder picks between them by position.
        normalItemBottomPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.chatting_item_bottom_padding);
        lastItemBottomPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.chatting_last_item_bottom_padding);
        // Runs inside the base constructor, before any subclass constructor body, so an override
        // that touched subclass view fields would see them still null.
        setUpSkin();
    }

    public int normalItemBottomPadding;
    public int lastItemBottomPadding;
    /**
     * Static and shared by all holders; resizeImageThumbnail itself takes its bounds only as
     * parameters.
     */
    public static int mMaxThumbnailSize = 300; //图片高宽度的最大值
    public static int mMinThumbnailSize = 100; //图片高宽度的最小值

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        // A null wrapper returns before anything is touched, leaving the row as the previous bind
        // set it.
        if (itemData == null) {
            return;
        }
        processTimeTips(itemData, v_line_left, v_line_right, tv_today_msg_tips, tv_time);

        if (multi_selected != null) {
            if (MessageWrapper.isMultiSelectMode) {
                multi_selected.setVisibility(View.VISIBLE);
                if(itemView instanceof CheckableConstraintLayout) {
                    ((CheckableConstraintLayout)itemView).setCheckable(true);
                }
                // The listener toggles through the presenter and then reads isChecked back, so the
                // checkbox follows whatever state the presenter leaves.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChattingPresenter.toggleMessageCheckState(itemData);
                        multi_selected.setChecked(itemData.isChecked());
                    }
                });
                multi_selected.setChecked(itemData.isChecked());
            } else {
                multi_selected.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                // setOnClickListener(null) does not clear the clickable flag set when a listener
                // was attached, so it is reset here; otherwise the row would still take clicks
                // outside multi-select mode.
                itemView.setClickable(false);
                if(itemView instanceof CheckableConstraintLayout) {
                    ((CheckableConstraintLayout)itemView).setCheckable(false);
                }
            }
        }

        if (iv_avatar != null) {
            if (itemData.isShowAvatar()) {
                iv_avatar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space in the layout.
                iv_avatar.setVisibility(View.INVISIBLE);
            }
            //设置头像
            if(itemData.getMessage() != null) {
                BaseMessage message = itemData.getMessage();
                // The sender's type only picks the avatar source. Types other than USER,
                // PUBLIC_ACCOUNT and VISITOR load nothing here.
                int type=mChattingPresenter.getJidType(itemData.getMessage().getSender());
                if (type==IdType.USER) {
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), iv_avatar, TargetValue.VCARD_AVATAR_URL);
                } else if (type == IdType.PUBLIC_ACCOUNT) {
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), iv_avatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                } else if(type==IdType.VISITOR){
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), iv_avatar, TargetValue.VCARD_AVATAR_URL);
                }
            }
            // Replaced on each bind so the listener captures this row's wrapper, not one from an
            // earlier bind.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is read again at click time. USER and VISITOR open the name card,
                    // PUBLIC_ACCOUNT the public account card, and any other type does nothing.
                    int type = mChattingPresenter.getJidType(itemData.getMessage().getSender());
                    if (type == IdType.USER||type==IdType.VISITOR) {
                        NameCardActivity.startActivity(itemView.getContext(), itemData.getMessage().getSender());
                        return;
                    }
                    if (type == IdType.PUBLIC_ACCOUNT) {
                        WebPublicAccountUniteCardActivity.startActivity(itemView.getContext(), itemData.getMessage().getSender());
                        return;
                    }

                }
            });
            iv_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes every long press, including sessions other than
                    // CHAT_ROOM, where nothing else happens.
                    if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM)
                        mChattingPresenter.onAvatarLongClick(itemData);
                    return true;
                }
            });
        }

        // Only the last position in the presenter's list gets lastItemBottomPadding; with 10
        // messages that is position 9. Left, top and right padding are reset to 0 on every bind.
        if (position == mChattingPresenter.getMessageWrappers().size() - 1) {
            itemView.setPadding(0, 0, 0, lastItemBottomPadding);
        } else {
            itemView.setPadding(0, 0, 0, normalItemBottomPadding);
        }
    }

    /**
     * Takes the views as parameters so a subclass can pass other views; the base bind passes its
     * own fields.
     */
    protected void processTimeTips(MessageWrapper itemData, View v_line_left, View v_line_right, TextView tv_today_msg_tips, TextView tv_time) {
        if (itemData.isShowTodayTip()) {
            v_line_left.setVisibility(View.VISIBLE);
            v_line_right.setVisibility(View.VISIBLE);
            tv_today_msg_tips.setVisibility(View.VISIBLE);
        } else {
            v_line_left.setVisibility(View.GONE);
            v_line_right.setVisibility(View.GONE);
            tv_today_msg_tips.setVisibility(View.GONE);
        }

        if (itemData.isShowTime()) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(itemData.getTime());
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // A hidden time label becomes INVISIBLE when the wrapper has top padding, so it keeps its
        // height instead of collapsing.
        if (tv_time.getVisibility() == View.GONE && itemData.getTopPadding() != 0) {
            tv_time.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 拿到图片的原始宽度和高度计算出其缩略图的实际显示高度和宽度
     *
     * @param imgWidth  实际图片的宽度
     * @param imgHeight 实际图片的高度
     */
    public static void resizeImageThumbnail(int imgWidth, int imgHeight, int minSize, int maxSize, ImageView view) {
        // Any non-positive size or bound leaves the layout params untouched.
        if (imgWidth <= 0 || imgHeight <= 0 || minSize <= 0 || maxSize <= 0)
            return;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;

        // Images whose width is strictly greater than their height scale by width first, then by
        // height, then cap the width; squares and portraits take the mirrored branch. Integer
        // division truncates. With min 100 and max 300, 1200x600 becomes 300x150. 1000x50 becomes
        // 300x15, then 2000x100 after the height is raised, then 300x100 after the final cap, so
        // very thin images lose their ratio.
        if (imgWidth > imgHeight) { //图片宽度>图片高度
            if (lp.width < minSize) { //此时的选中图片宽度小于缩略图最小宽度
                lp.height = lp.height * minSize / lp.width;
                lp.width = minSize;
            } else if (lp.width > maxSize) { //如果图片的宽度大于最大缩略图的宽度
                // The floor of 1 keeps lp.height nonzero, so the division by it just below cannot
                // be by zero.
                lp.height = Math.max(1, lp.height * maxSize / lp.width);
                lp.width = maxSize;
            }

            if (lp.height < minSize) { //此时的图片高度小于最小缩略图的高度
                lp.width = lp.width * minSize / lp.height;
                lp.height = minSize;
            } else if (lp.height > maxSize) { //如果图片的高度大于最大缩略图的高度
                lp.width = lp.width * maxSize / lp.height;
                lp.height = maxSize;
            }

            if (lp.width > maxSize) {
                lp.width = maxSize;
            }
        } else {
            // With min 100 and max 300, 400x800 becomes 150x300 and stays there; a square 500x500
            // becomes 300x300.
            if (lp.height < minSize) { //此时的选中图片高度小于缩略图最小高度
                lp.width = lp.width * minSize / lp.height;
                lp.height = minSize;
            } else if (lp.height > maxSize) { //如果图片的高度大于最大缩略图的高度
                // As in the other branch, the floor of 1 keeps the later division by lp.width
                // nonzero.
                lp.width = Math.max(1, lp.width * maxSize / lp.height);
                lp.height = maxSize;
            }

            if (lp.width < minSize) { //此时的图片宽度小于最小缩略图的宽度
                lp.height = lp.height * minSize / lp.width;
                lp.width = minSize;
            } else if (lp.width > maxSize) { //如果图片的宽度大于最大缩略图的宽度
                lp.height = lp.height * maxSize / lp.width;
                lp.width = maxSize;
            }

            if (lp.height > maxSize) {
                lp.height = maxSize;
            }
        }

        // Setting the params back makes the view lay out again with the computed size.
        view.setLayoutParams(lp);
    }

    /**
     * These parameters shadow the static bounds of the same names, so the caller's values are the
     * ones used.
     */
    protected void loadThumbnailByUrl(int thumbnailWidth, int thumbnailHeight, int mMinThumbnailSize, int mMaxThumbnailSize, String url, ImageView imageView) {
        //根据高宽度重新调整缩略图大小
        resizeImageThumbnail(thumbnailWidth, thumbnailHeight, mMinThumbnailSize, mMaxThumbnailSize, imageView);
        // The url gets a thumbnail=small query parameter, and the placeholder shows until Glide
        // delivers the image.
        GlideUrl glideUrl = new GlideUrlNoCacheToken.Builder().url(url).appendQueryParameter("thumbnail", "small").build();
        Glide.with(imageView)
                .load(glideUrl)
                .apply(new RequestOptions().placeholder(R.drawable.gzb_default_image))
                .into(imageView);

    }


    protected void loadThumbnailByFile(int imageWidth, int imageHeight, int minThumbnailSize, int maxThumbnailSize, String filePath, ImageView imageView) {
        //根据高宽度重新调整缩略图大小
        resizeImageThumbnail(imageWidth, imageHeight, minThumbnailSize, maxThumbnailSize, imageView);
        // Loads from a local file path; the sizing is done first, so the placeholder already has
        // the thumbnail size.
        Glide.with(imageView)
                .load(new File(filePath))
                .apply(new RequestOptions().placeholder(R.drawable.gzb_default_image))
                .into(imageView);

    }

    @Override
    public void setUpSkin() {
        // Registers each view with the skin system under the named attribute and colour resource.
        dynamicAddView(itemView, "background", R.color.color_main_bg);
        dynamicAddView(v_line_left, "background", R.color.color_sub);
        dynamicAddView(v_line_right, "background", R.color.color_sub);
        dynamicAddView(tv_time, "textColor", R.color.color_subtext);
        dynamicAddView(tv_today_msg_tips, "textColor", R.color.color_subtext);
    }
}
