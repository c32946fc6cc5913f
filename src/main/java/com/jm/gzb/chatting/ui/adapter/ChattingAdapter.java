/*
 * Maps chat messages to RecyclerView rows, choosing a send or receive holder per message type.
 * getItemViewType packs the message type into the high nibble and the direction into the low
 * nibble, and onCreateViewHolder unpacks them to pick the holder; anything it cannot match gets
 * UnKnowMessageViewHolder. The constructor writes static thumbnail limits and the file-expiry text
 * onto BaseChattingViewHolder, so every holder created afterwards reads those shared values. The
 * list is replaced wholesale through setMessageWrappers, and an optional OnBindListener hears
 * about each message as it is bound.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.adapter.holder.BaseChattingViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.EmoticonReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.EmoticonSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.FileReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.FileSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.FunctionReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.FunctionSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.ImageReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.ImageSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.NewsReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.RedPacketReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.RedPacketSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.SystemNotifyViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.TextReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.TextSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.VideoReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.VideoSendViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.VoiceReceiveViewHolder;
import com.jm.gzb.chatting.ui.adapter.holder.VoiceSendViewHolder;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.utils.MessageUtils;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.DensityUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types are built as (messageType << 4) | direction, e.g. a sent image (type 3) gives 0x30 |
 * 0x01 = 0x31.
 */
public class ChattingAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<MessageWrapper>> {

    protected String TAG = getClass().getSimpleName();

    /**
     * 方向标记掩码
     */
    private static final int DIRECTION_MASK = 0x0F; // 0000  1111

    /**
     * 发送
     */
    private static final int SEND = 0x01; // 0000  0001

    /**
     * 接收
     */
    private static final int RECEIVE = 0x02; // 0000  0010

    /**
     * 消息类型标记
     */
    private static final int TYPE_MASK = 0xF0; // 1111  0000

    /**
     * Compared with each message sender to decide direction; read once at construction, so an
     * empty value makes every row fall back to the default view type.
     */
    private String myJid;

    private Context mContext;
    /**
     * Holds whatever list was last passed in, not a copy, so later changes by the caller show up
     * here only after a notify call.
     */
    private List<MessageWrapper> messageWrappers = new ArrayList<>();
    private ChattingPresenter mChattingPresenter;
    private LinearLayoutManager mLinearLayoutManager;
    private OnBindListener onBindListener;


    public ChattingAdapter(Context context, ChattingPresenter presenter, String session) {
        this.mChattingPresenter = presenter;
        this.mContext = context;
        myJid = JMToolkit.instance().getSystemManager().getMyJid();

        // Static and shared by all chat holders: the maximum is 40% of the screen width (1080 px
        // gives 432), and the minimum is 50dp in pixels.
        BaseChattingViewHolder.mMaxThumbnailSize = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 10;
        BaseChattingViewHolder.mMinThumbnailSize = DensityUtils.dip2px(mContext, 50);

        /* 设置消息存留日期 */
        String mFileExpireDate;
        // Jid type CHAT_ROOM reads the chat room expiry setting. Any other type, or an empty
        // session, reads the offline setting.
        if (!TextUtils.isEmpty(session) && mChattingPresenter.getJidType(session) == IdType.CHAT_ROOM) {
            mFileExpireDate = JMToolkit.instance().getSystemManager().getUserStringConfig("client.eim.virtualFS.chatRoom.expireTime", "0");
        } else {
            mFileExpireDate = JMToolkit.instance().getSystemManager().getUserStringConfig("client.eim.virtualFS.offline.expireTime", "0");
        }

        String temp = mContext.getResources().getString(R.string.file_sending_receiving_server_staging);

        // Integer.parseInt throws on a non-numeric config value; an empty value, "0" or any
        // negative number falls back to 90 days, while e.g. "7" is formatted in as-is.
        if (!TextUtils.isEmpty(mFileExpireDate) && Integer.parseInt(mFileExpireDate) >= 1) {
            BaseChattingViewHolder.fileExpireDateString = String.format(temp, mFileExpireDate);
        } else {
            BaseChattingViewHolder.fileExpireDateString = String.format(temp, "90");
        }
    }

    /**
     * Triggers a full rebind; no diffing is done, so item animations are lost.
     */
    public void setMessageWrappers(List<MessageWrapper> messageContainers) {
        this.messageWrappers = messageContainers;
        notifyDataSetChanged();
    }

    /**
     * Created lazily once and reused, so the RecyclerView and the smooth-scroll override share one
     * manager.
     */
    public LinearLayoutManager getLayoutManager() {
        if (mLinearLayoutManager == null) {
            // Overrides smooth scrolling so the target row snaps to the top (start) edge, rather
            // than stopping as soon as the row becomes visible.
            mLinearLayoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                                   final int position) {

                    // Captured because inside the anonymous scroller `this` refers to the
                    // scroller, not the layout manager.
                    LinearLayoutManager layoutManager = this;
                    LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return layoutManager.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }

                        @Override
                        protected int getHorizontalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    linearSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(linearSmoothScroller);
                }

            };
        }
        return mLinearLayoutManager;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    @Override
    public int getItemViewType(int position) {
        MessageWrapper container = messageWrappers.get(position);
        BaseMessage message = container.getMessage();

        // Both fallbacks return the base adapter's default type 0, which decodes to type 0 with no
        // SEND bit and lands in the unknown holder.
        if (message == null) {
            return super.getItemViewType(position);
        }

        if (TextUtils.isEmpty(myJid)) {
            return super.getItemViewType(position);
        }

        // 获取标记信息
        int direction = RECEIVE; // 默认消息接收
        if (TextUtils.equals(myJid, message.getSender())) { // 消息发送
            direction = SEND;
        }

        // Only types 0–15 survive decoding: TYPE_MASK keeps four bits, so e.g. type 16 becomes
        // 0x100 and decodes back to 0.
        int messageType = MessageUtils.getMessageType(message);

        return (messageType << 4) | direction;
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<MessageWrapper> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 获取消息信息
        int messageType = (viewType & TYPE_MASK) >> 4;
        // 获取方向标记
        int direction = (viewType & DIRECTION_MASK);

        // Any direction other than SEND, including 0 from the fallback types, takes the receive
        // branch.
        if (direction == SEND) {
            switch (messageType) {
                // Types 1 and 11 share the text holder, type 7 uses the news holder in both
                // directions, and unlisted types such as 0 and 10 drop through to the unknown
                // holder.
                case 1:
                case 11:
                    return TextSendViewHolder.from(mContext, mChattingPresenter);
                case 2:
                    return EmoticonSendViewHolder.from(mContext, mChattingPresenter);
                case 3:
                    return ImageSendViewHolder.from(mContext, mChattingPresenter);
                case 4:
                    return VoiceSendViewHolder.from(mContext, mChattingPresenter);
                case 5:
                    return VideoSendViewHolder.from(mContext, mChattingPresenter);
                case 6:
                    return FileSendViewHolder.from(mContext, mChattingPresenter);
                case 8:
                    return FunctionSendViewHolder.from(mContext, mChattingPresenter);
                case 7:
                    return NewsReceiveViewHolder.from(mContext, mChattingPresenter);
                case 9:
                    return RedPacketSendViewHolder.from(mContext, mChattingPresenter);
                case 12:
                    return SystemNotifyViewHolder.from(mContext, mChattingPresenter);
                default:
                    break;
            }
        } else {
            switch (messageType) {
                case 1:
                case 11:
                    return TextReceiveViewHolder.from(mContext, mChattingPresenter);
                case 2:
                    return EmoticonReceiveViewHolder.from(mContext, mChattingPresenter);
                case 3:
                    return ImageReceiveViewHolder.from(mContext, mChattingPresenter);
                case 4:
                    return VoiceReceiveViewHolder.from(mContext, mChattingPresenter);
                case 5:
                    return VideoReceiveViewHolder.from(mContext, mChattingPresenter);
                case 6:
                    return FileReceiveViewHolder.from(mContext, mChattingPresenter);
                case 8:
                    return FunctionReceiveViewHolder.from(mContext, mChattingPresenter);
                case 7:
                    return NewsReceiveViewHolder.from(mContext, mChattingPresenter);
                case 9:
                    return RedPacketReceiveViewHolder.from(mContext, mChattingPresenter);
                case 12:
                    return SystemNotifyViewHolder.from(mContext, mChattingPresenter);
                default:
                    break;
            }
        }

        return UnKnowMessageViewHolder.from(mContext, mChattingPresenter);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<MessageWrapper> holder, int position) {
        MessageWrapper messageContainer = messageWrappers.get(position);

        // The listener is told about the message before the holder binds it.
        if (onBindListener != null) {
            onBindListener.onItemBind(messageContainer.getMessage());
        }

        if (messageContainer != null) {
            holder.onBindViewHolder(messageContainer, position);
        }
    }

    @Override
    public int getItemCount() {
        return messageWrappers.size();
    }


    /**
     * Callback fired from onBindViewHolder with each message as its row is bound.
     */
    public interface OnBindListener {
        void onItemBind(BaseMessage message);
    }


    // 不支持的类型
    static class UnKnowMessageViewHolder extends BaseChattingViewHolder {

        private TextView chat_sysmsg_text;
        private TextView chat_reedit;

        private UnKnowMessageViewHolder(View itemView, ChattingPresenter presenter) {
            super(itemView, presenter);

            chat_sysmsg_text = (TextView) itemView.findViewById(R.id.chat_sysmsg_text);
            chat_reedit = (TextView) itemView.findViewById(R.id.chat_reedit);
            dynamicAddView(chat_sysmsg_text, "textColor", R.color.color_subtext);
        }

        static UnKnowMessageViewHolder from(@NonNull Context context, ChattingPresenter presenter) {
            // Inflated with a null parent, so layout_ attributes on the layout's root are not
            // applied.
            View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_system_notify_item, null);
            return new UnKnowMessageViewHolder(contentView, presenter);
        }

        @Override
        public void onBindViewHolder(MessageWrapper itemData, int position) {
            super.onBindViewHolder(itemData, position);
            chat_sysmsg_text.setText(R.string.not_supported);
        }
    }
}
