package com.jm.gzb.chatting.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.jm.toolkit.manager.message.entity.VoiceMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance owns one MediaPlayer and is its own completion and error listener. Every instance
 * from create() must be released.
 */
public class VoiceMsgAutoPlayer implements MediaPlayer.OnCompletionListener,
                                           MediaPlayer.OnErrorListener {

    private static final String TAG = "VoiceMsgAutoPlayer";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_SEQUENTIALLY = 1;
    private final MediaPlayer mVoicePlayer = new MediaPlayer();
    private VoiceMessage mCurrentMsg;
    private List<VoiceMessage> mMsgs;
    private OnEachVoicePlayStateListener mOnEachVoicePlayStateListener;
    /**
     * 音频播放模式<br>
     * {@link VoiceMsgAutoPlayer#MODE_SINGLE}/{@link VoiceMsgAutoPlayer#MODE_SEQUENTIALLY}
     */
    private int mMode;

    private VoiceMsgAutoPlayer() {
        this(null);
    }

    private VoiceMsgAutoPlayer(List<VoiceMessage> voiceMsgs) {
        mVoicePlayer.setOnErrorListener(this);
        mVoicePlayer.setOnCompletionListener(this);
        // A null list becomes an empty LinkedList; a given list is kept by reference, not copied.
        mMsgs = null == voiceMsgs ? new LinkedList<VoiceMessage>() : voiceMsgs;
        mCurrentMsg = null;
        mMode = MODE_SINGLE;
    }

    /**
     * 创建{@link VoiceMsgAutoPlayer}的实例<br>
     * 方法每次调用，新建立的实例都需要手动调用{@link VoiceMsgAutoPlayer#release()}
     * @return
     */
    public static VoiceMsgAutoPlayer create() {
        return new VoiceMsgAutoPlayer();
    }

    /**
     * 释放音频播放相关资源<br>
     * 即释放音频播放器
     */
    public void release() {
        if(null != mVoicePlayer){
            // Stopping first lets the state listener receive onEachStop. The callbacks are
            // detached before release so that none arrives afterwards.
            stopVoicePlayer();
            mVoicePlayer.setOnErrorListener(null);
            mVoicePlayer.setOnCompletionListener(null);
            mVoicePlayer.release();
        }
    }

    /**
     * 设置针对每条音频语音播放的状态监听器
     * @param listener
     */
    public void setOnEachVoicePlayStateListener(OnEachVoicePlayStateListener listener) {
        this.mOnEachVoicePlayStateListener = listener;
    }

    /**
     * 根据传入的语音启动播放功能<br>
     * <ul>
     * <li>如果当前播放的是传入的语音消息，则停止该语音消息的播放</li>
     * <li>如果传入的语音消息未读，则顺序播放（播完之后自动播放下一条未读的语音）</li>
     * <li>否则只播放传入的语音消息</li>
     * </ul>
     *
     * @param startVoiceMsg
     */
    public void play(VoiceMessage startVoiceMsg) {
        // Sorting uses VoiceMessage's natural order, so "next" in sequential play means next in
        // that order. startVoiceMsg must be non-null.
        Collections.sort(mMsgs);
        // Passing the message already playing acts as a toggle and stops it.
        if (startVoiceMsg.equals(mCurrentMsg)) {
            stopVoicePlayer();
        } else if (!startVoiceMsg.isRead()) {
            playSequentially(startVoiceMsg);
        } else {
            playSingle(startVoiceMsg);
        }
    }

    /**
     * 播放单条语音消息<br>
     *
     * @param startVoiceMsg
     */
    private void playSingle(VoiceMessage startVoiceMsg) {
        mMode = MODE_SINGLE;
        playInternal(startVoiceMsg);
    }

    /**
     * 顺序播放语音消息<br>
     * 播完之后，会自动播放下一条未读的语音
     *
     * @param startVoiceMsg
     */
    private void playSequentially(VoiceMessage startVoiceMsg) {
        mMode = MODE_SEQUENTIALLY;
        playInternal(startVoiceMsg);
    }

    private void playInternal(VoiceMessage startVoiceMsg) {
        // A message that is not in the list is ignored silently; add it with add or updateAll
        // first.
        int startIdx = mMsgs.indexOf(startVoiceMsg);
        if (-1 != startIdx) {
            if (null != mCurrentMsg) {
                if (startVoiceMsg.equals(mCurrentMsg)) {
                    mCurrentMsg = startVoiceMsg;
                    // 此时需要在原地继续播放（原位置）
                    playAtOriginalPos(startIdx);
                } else {
                    // 停止当前正在播放的语音
                    stopVoicePlayer();
                    // 播放新的语音（新位置）
                    mCurrentMsg = mMsgs.get(startIdx);
                    playAtNewPos(startIdx);
                }
            } else {
                // 播放新的语音（新位置）
                mCurrentMsg = mMsgs.get(startIdx);
                playAtNewPos(startIdx);
            }
        }
    }

    /**
     * 用新消息更新旧消息，不存在的则添加<br>
     *
     * @param voiceMsgs
     */
    public void updateAll(List<VoiceMessage> voiceMsgs) {
        List<VoiceMessage> voiceMessages = null == voiceMsgs ? new LinkedList<VoiceMessage>() : voiceMsgs;
        for (VoiceMessage voiceMsg : voiceMessages) {
            // update returns null only when no equal message exists, so only new messages are
            // appended.
            if (null == update(voiceMsg)) {
                add(voiceMsg);
            }
        }

        if (null != mCurrentMsg) {
            int currentMsgIdx = mMsgs.indexOf(mCurrentMsg);
            if (-1 == currentMsgIdx) {
                stopVoicePlayer();
            }
        }
    }

    public boolean add(VoiceMessage newVoiceMsg) {
        boolean result = false;
        // Messages are matched by equals, so an equal message is never added twice.
        int newMsgIdx = mMsgs.indexOf(newVoiceMsg);
        if (-1 == newMsgIdx) {
            result = mMsgs.add(newVoiceMsg);
        }
        return result;
    }

    /**
     * 移除对应的消息，并判断当前的语音状态<br>
     * <ul>
     * <li>如果传入的消息对应的语音正在播放，会停止语音的播放</li>
     * </ul>
     *
     * @param oldVoiceMsg
     * @return
     */
    public boolean remove(VoiceMessage oldVoiceMsg) {
        boolean result = false;
        int oldMsgIdx = mMsgs.indexOf(oldVoiceMsg);
        if (-1 != oldMsgIdx) {
            // This stops before removing, because stopVoicePlayer only acts while the message is
            // still in the list.
            if (oldVoiceMsg.equals(mCurrentMsg)) {
                stopVoicePlayer();
            }
            result = mMsgs.remove(oldVoiceMsg);
        }
        return result;
    }

    /**
     * 使用新消息更新旧消息<br>
     *
     * @param oldVoiceMsg
     * @return 如果指定的消息存在则返回原消息，如果不存在则返回<code>null</code>
     */
    public VoiceMessage update(VoiceMessage oldVoiceMsg) {
        VoiceMessage result = null;
        int oldMsgIdx = mMsgs.indexOf(oldVoiceMsg);
        if (-1 != oldMsgIdx) {
            // This replaces the stored equal element with the given instance, for example to pick
            // up a newer read state, and returns the replaced one.
            result = mMsgs.set(oldMsgIdx, oldVoiceMsg);
        }
        return result;
    }

    public int indexOf(VoiceMessage voiceMessage) {
        return mMsgs.indexOf(voiceMessage);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (null != mOnEachVoicePlayStateListener && null != mCurrentMsg) {
            // Natural completion reports onEachStop before any next message is chosen; every
            // onEachStop call in this class passes true.
            mOnEachVoicePlayStateListener.onEachStop(mp, mCurrentMsg, true);
        }
        if (mMode == MODE_SINGLE) {
            mCurrentMsg = null;
            if (null != mOnEachVoicePlayStateListener) {
                mOnEachVoicePlayStateListener.onAllCompleted(mp);
            }
        } else if (mMode == MODE_SEQUENTIALLY) {
            // 续播接下来的音频
            playNext();
            // 没有下一条可播放的语音时通知全部播放完毕
            if (null == mCurrentMsg) {
                if (null != mOnEachVoicePlayStateListener) {
                    mOnEachVoicePlayStateListener.onAllCompleted(mp);
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so an unhandled error moves on
        // just like a finished message.
        if (null != mOnEachVoicePlayStateListener) {
            return mOnEachVoicePlayStateListener.onEachError(mp, mCurrentMsg, what, extra);
        }
        return false;
    }

    private void playNext() {
        // The list is re-sorted because it may have changed while playing. Example: for [a read, b
        // current, c read, d unread], d plays next. If no unread message follows, mCurrentMsg
        // becomes null and onAllCompleted fires.
        Collections.sort(mMsgs);
        int currentMsgIdx = mMsgs.indexOf(mCurrentMsg);
        if (-1 != currentMsgIdx) {
            // Only messages after the current one are searched; unread messages before it are
            // never picked.
            if ((currentMsgIdx + 1) < mMsgs.size()) {
                int nextIdx = currentMsgIdx + 1;
                // 在当前语音消息列表中，查找出未读的下一条语音
                for (; nextIdx < mMsgs.size(); nextIdx++) {
                    VoiceMessage nextMsg = mMsgs.get(nextIdx);
                    if (!nextMsg.isRead()) {
                        break;
                    }
                }
                if (nextIdx < mMsgs.size()) {
                    // 播放下一条语音
                    mCurrentMsg = mMsgs.get(nextIdx);
                    playAtNewPos(nextIdx);
                } else {
                    mCurrentMsg = null;
                }
            } else {
                mCurrentMsg = null;
            }
        } else {
            mCurrentMsg = null;
        }
    }

    private void playAtOriginalPos(int originalPos) {
        if (!mVoicePlayer.isPlaying()) {
            try {
                mVoicePlayer.setDataSource(mCurrentMsg.getPath());
                mVoicePlayer.prepare();
            } catch (IOException pE) {
            } catch (Throwable tr) {
            }
            mVoicePlayer.start();
            if (null != mOnEachVoicePlayStateListener) {
                mOnEachVoicePlayStateListener.onEachStart(mVoicePlayer, mCurrentMsg);
            }
        }
    }

    private void playAtNewPos(int startIdx) {
        // New messages always play on the music stream; onEachStart fires after start.
        playCurrentAudio(false);
        if (null != mOnEachVoicePlayStateListener) {
            mOnEachVoicePlayStateListener.onEachStart(mVoicePlayer, mCurrentMsg);
        }
    }

    public void stopVoicePlayer() {
        // This only acts while playing and while the current message is still listed; otherwise
        // mCurrentMsg is left as it is.
        if (mVoicePlayer.isPlaying() && null != mCurrentMsg && (-1 != mMsgs.indexOf(mCurrentMsg))) {
            mVoicePlayer.stop();
            mVoicePlayer.reset();
            if (null != mOnEachVoicePlayStateListener) {
                mOnEachVoicePlayStateListener.onEachStop(mVoicePlayer, mCurrentMsg, true);
            }
            // 清空播放状态的音频对象
            mCurrentMsg = null;
        }
    }

    /**
     * 当前是否有语音处于播放中
     *
     * @return true:正在播放 false:并非播放中
     */
    public boolean isPlaying() {
        return mVoicePlayer.isPlaying();
    }

    private void playCurrentAudio(boolean isScreenOff) {
        try {
            // stop and reset return the player to its idle state, the only state in which
            // setDataSource is accepted. The stream type must be set before prepare.
            mVoicePlayer.stop();
            mVoicePlayer.reset();
            if (isScreenOff) {
                // 使用通话音量通道
                mVoicePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                // 使用媒体音量通道
                mVoicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mVoicePlayer.setDataSource(mCurrentMsg.getPath());
            mVoicePlayer.prepare();
        } catch (IOException pE) {
        } catch (Throwable tr) {
        }
        mVoicePlayer.start();
    }

    /**
     * 当前有语音处于播放中时，按指定的音频通道重新播放当前语音消息
     */
    public void replayCurrentVoiceMessage(boolean isScreenOff) {
        // Restarts the current message from its beginning on the chosen stream. It does nothing
        // unless a listed message is playing.
        if (mVoicePlayer.isPlaying() && null != mCurrentMsg && (-1 != mMsgs.indexOf(mCurrentMsg))) {
            playCurrentAudio(isScreenOff);
        }
    }

    public interface OnEachVoicePlayStateListener {

        /**
         * 开始播放语音
         *
         * @param mp  player
         * @param msg voice message
         */
        void onEachStart(MediaPlayer mp, @NonNull VoiceMessage msg);

        /**
         * 停止播放语音
         *
         * @param mp  player
         * @param msg voice message
         */
        void onEachStop(MediaPlayer mp, @NonNull VoiceMessage msg, boolean isEachCompletion);

        /**
         * 播放语音出错
         *
         * @param mp        player
         * @param msg       voice message
         * @param what      error
         * @param extrainfo error
         */
        boolean onEachError(MediaPlayer mp, @NonNull VoiceMessage msg, int what, int extrainfo);

        /**
         * 播放完毕
         *
         * @param mp
         */
        void onAllCompleted(MediaPlayer mp);
    }
}
