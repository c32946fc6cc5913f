/*
 * Records a local microphone stream and a remote audio stream into one MP4 file, with an optional
 * video track drawn onto an encoder input surface. The constructor registers sample callbacks on
 * the audio record and audio track proxies, which queue timestamped PCM chunks while the audio
 * cancel flag is false. During recording, one thread pairs a chunk from each queue, averages them
 * into 16-bit PCM and feeds the AAC encoder, while separate threads drain the AAC and H.264
 * encoders into a shared MediaMuxer. The muxer starts only after every expected track is added,
 * and release joins the threads before stopping codecs and the muxer.
 */
package com.jm.sdk.jmrtc.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.Surface;

import com.jm.sdk.jmrtc.Log;
import com.jm.sdk.jmrtc.audio.AudioRecordProxy;
import com.jm.sdk.jmrtc.audio.AudioTrackProxy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jmav.audio.JavaAudioDeviceModule;

/**
 *
 * AVRecorder详解：
 *
 * 1、AVRecorder 基于 MediaCodec，如果 MediaCodec 支持 的图像尺寸与 AVRecorder 设置的图像尺寸不匹配，AVRecorder会降低尺寸，调整分辨率；
 * 2、AVRecorder 同时采集本地 麦克风 输入 及 audioTrack输入的 音频 pcm 数据进行混音，混音录制视频 及 混音录制音频（audio input to audio output）；
 */
public class AVRecorder {

    private static final String TAG = "AVRecorder";

    /**
     * Used as the dequeueInputBuffer and dequeueOutputBuffer timeout, which MediaCodec reads in microseconds.
     */
    private static final long DEQUEUE_TIME_OUT = 100;

    /**
     * H.264 is encoded from a Surface, so frames come from the video provider's drawing, not from
     * byte buffers.
     */
    private static final String VIDEO_MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 15;
    /**
     * Key frame interval in seconds as MediaCodec reads KEY_I_FRAME_INTERVAL;
     * requestVideoSyncFrame forces an extra one when the muxer starts.
     */
    private static final int I_FRAME_INTERVAL = 10;

    /**
     * AAC in MPEG-4 LATM, configured with the AAC-LC profile in prepareRecordAudio.
     */
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    /**
     * Makes onCreate register its callbacks only once per instance.
     */
    private final AtomicBoolean mIsCreate = new AtomicBoolean(false);

    /**
     * Shared by the audio and video paths; whichever prepare method runs first creates it.
     */
    private MediaMuxer mMediaMuxer;
    private IVideoProvider mVideoProvider;
    private String mDstPath;

    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;
    //该线程读取编码好的视频数据，并将其写入Media；
    private Thread mVideoThread;
    private Surface mSurface;
    //该线程从两个队列中读取PCM数据，混音后送入音频编码器；
    private Thread mAudioFeedThread;
    //该线程读取合并后的混音后数据，并将其写入Media；
    private Thread mAudioWriteThread;

    //该队列是录制的音频
    private LinkedBlockingQueue<AudioData> mAudioOutBufferQueue;
    /**
     * Buffer sizes only feed judgeAudioParams; nothing in this class assigns the in and out sizes.
     */
    private int mAudioOutBufferSize;
    private int mAudioOutSampleRate;
    private int mAudioOutChannels;
    //该队列是远端传来的音频
    private LinkedBlockingQueue<AudioData> mAudioInBufferQueue;
    private int mAudioInBufferSize;
    private int mAudioInSampleRate;
    private int mAudioInChannels;
    //混音后音频参数
    private int mAudioBufferSize;
    private int mAudioSampleRate;
    private int mAudioChannels;

    /**
     * The state moves IDLE to PREPARING to RECORDING, then STOPPING during release and back to
     * IDLE at its end.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_STOPPING = 3;
    private int mState = STATE_IDLE;
    /**
     * True means the writer thread must exit; starting true means no thread runs yet.
     */
    private final AtomicBoolean mVideoThreadCancel = new AtomicBoolean(true);
    /**
     * Also gates both sample callbacks, so PCM is only queued while the audio threads are meant to
     * run.
     */
    private final AtomicBoolean mAudioThreadCancel = new AtomicBoolean(true);

    private long mNanoTime;
    private OnRecordListener mOnRecordListener;
    private final AtomicBoolean mIsAudioOutInit = new AtomicBoolean(false);
    private final AtomicBoolean mIsAudioInInit = new AtomicBoolean(false);
    //麦克风静音时以静音数据代替录音
    private boolean mMicMute;

    /**
     * Audio samples whose timestamp is not strictly greater than this are skipped in
     * writeAudioData.
     */
    private long mLastAudioPresentationTimeUs = 0;

    /**
     * Capacity of each PCM queue; offer drops new chunks once a queue holds this many.
     */
    private static final int QUEUE_MAX_COUNT = 100;
    /**
     * A value of -1 means the track has not been added to the muxer yet; both must be at least 0
     * before the muxer starts.
     */
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    /**
     * Set once the muxer starts; writers skip writeSampleData until then, and release only calls
     * stop when it is set.
     */
    private final AtomicBoolean mMuxerStarted = new AtomicBoolean(false);

    private Timer timer = null;
    private OnTimerCallback onTimerCallback;
    /**
     * Elapsed whole seconds, counted by the timer task and passed to onTimerCallback.
     */
    private int second;

    public interface OnTimerCallback {
        void callback(int sec);
    }

    /** 录制事件结束回调 */
    public interface OnRecordListener {
        /**
         * 结束回调
         */
        void onFinish(String path);
    }

    /**
     * Registers the sample callbacks at construction, so PCM capture can begin as soon as a
     * recording clears the audio cancel flag.
     */
    public AVRecorder() {
        onCreate();
    }

    /** 初始化 视频图像源 接口 */
    public interface IVideoProvider {
        /**
         *
         * @return  VideoWidth
         */
        int getVideoWidth();

        /**
         *
         * @return VideoHeight
         */
        int getVideoHeight();

        /**
         * 启动
         * @param surface
         */
        void start(Surface surface, int width, int height);

        /**
         * 停止
         */
        void stop();
    }

    /**
     * One queued PCM chunk: mSize bytes in mData from position 0, timestamped in microseconds;
     * mType is 1 for the microphone and 2 for the remote stream.
     */
    class AudioData {
        ByteBuffer mData;
        long mPresentationTimeUs;
        int mSize;
        int mType;

        public AudioData(ByteBuffer data, long presentationTimeUs, int size, int type) {
            mData = data;
            mPresentationTimeUs = presentationTimeUs;
            mSize = size;
            mType = type;
        }
    }

    /**
     * Takes the microphone's rate and channel count from its latest samples and creates a fresh
     * queue for its chunks.
     */
    private void initAudioRecordParams(JavaAudioDeviceModule.AudioSamples samples) {
        mIsAudioOutInit.set(true);
        mAudioOutSampleRate = samples.getSampleRate();
        mAudioOutChannels = samples.getChannelCount();
        mAudioOutBufferQueue = new LinkedBlockingQueue<>(QUEUE_MAX_COUNT);
    }

    /**
     * Same as initAudioRecordParams but for the remote stream played through the audio track.
     */
    private void initAudioTrackParams(JavaAudioDeviceModule.AudioSamples samples) {
        mIsAudioInInit.set(true);
        mAudioInSampleRate = samples.getSampleRate();
        mAudioInChannels = samples.getChannelCount();
        mAudioInBufferQueue = new LinkedBlockingQueue<>(QUEUE_MAX_COUNT);
    }

    private void onCreate() {
        mState = STATE_IDLE;
        // Guarded so a second call does not register the callbacks again or replace the queues.
        if (!mIsCreate.get()) {
            mIsCreate.set(true);

            initAudioRecordParams(AudioRecordProxy.getInstance().getLastSamples());
            initAudioTrackParams(AudioTrackProxy.getInstance().getLastSamples());
            // Must run after both init calls, since it reads their sample rates and channel
            // counts.
            judgeAudioParams();

            /** 本地录制的音频的 Sample 回调 */
            AudioRecordProxy.getInstance().setSamplesCallback(new JavaAudioDeviceModule.SamplesReadyCallback() {
                @Override
                public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                    // Chunks that arrive while no recording runs are dropped instead of filling
                    // the queue.
                    if (!mAudioThreadCancel.get()) {
                        int soundLen = audioSamples.getData().length;
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(soundLen);
                        // With the microphone muted a zeroed array of the same length is queued,
                        // so the mixer still gets one local chunk per pairing.
                        if (mMicMute) {
                            byte[] tmp = new byte[soundLen];
                            byteBuffer.put(tmp, 0, tmp.length);
                        } else {
                            byteBuffer.put(audioSamples.getData(), 0, audioSamples.getData().length);
                        }
                        byteBuffer.rewind();
                        byteBuffer.limit(soundLen);

                        // Timestamp is System.nanoTime in microseconds, which feedAudioData later
                        // passes to the encoder as the presentation time.
                        AudioData outAudioData = new AudioData(byteBuffer, System.nanoTime() / 1000, soundLen, 1);
                        mAudioOutBufferQueue.offer(outAudioData);

                        // Capacity equals soundLen, so clear leaves position 0 and limit soundLen,
                        // which is the state feedAudioData reads from.
                        byteBuffer.clear();
                    }
                }
            });

            /** 远端传来的音频的 Sample 回调 */
            AudioTrackProxy.getInstance().setSamplesCallback(new JavaAudioDeviceModule.SamplesReadyCallback() {
                @Override
                public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                    if (!mAudioThreadCancel.get()) {
                        int soundLen = audioSamples.getData().length;
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(soundLen);
                        byteBuffer.put(audioSamples.getData(), 0, audioSamples.getData().length);
                        byteBuffer.rewind();
                        byteBuffer.limit(soundLen);

                        // Type 2 marks the remote stream; feedAudioData takes its timestamps only
                        // from the local queue.
                        AudioData outAudioData = new AudioData(byteBuffer, System.nanoTime() / 1000, soundLen, 2);
                        mAudioInBufferQueue.offer(outAudioData);

                        byteBuffer.clear();
                    }
                }
            });
        }
    }

    private synchronized void judgeAudioParams() {
        // The encoder uses the larger rate and channel count of the two streams; for example 48000
        // from the microphone and 44100 from the remote side gives 48000.
        mAudioSampleRate = Math.max(mAudioInSampleRate, mAudioOutSampleRate);
        mAudioChannels = Math.max(mAudioInChannels, mAudioOutChannels);
        mAudioBufferSize = Math.max(mAudioInBufferSize, mAudioOutBufferSize);
    }

    /**
     * Accepted only from idle. It creates the parent folder of the target file and records the
     * start time.
     */
    private boolean preStartRecord(String dstPath, OnRecordListener onRecordListener) {
        if (!isIdle()) {
            return false;
        }

        // Guards against a second start while preparing, recording or stopping.
        Log.i(TAG, "startRecordAudio:" + dstPath);

        mOnRecordListener = onRecordListener;

        mDstPath = dstPath;
        File folder = new File(mDstPath);
        if (!folder.getParentFile().exists()) {
            folder.getParentFile().mkdirs();
        }

        mNanoTime = System.nanoTime();

        return true;
    }

    private void prepareRecordAudio() throws IOException {
        try {
            // Joins any threads left from an earlier recording before the encoder they use is
            // replaced.
            if (mAudioFeedThread != null && mAudioFeedThread.isAlive()) {
                mAudioThreadCancel.set(true);
                mAudioFeedThread.join();
            }
            if (mAudioWriteThread != null && mAudioWriteThread.isAlive()) {
                mAudioThreadCancel.set(true);
                mAudioWriteThread.join();
            }
        } catch (Exception ex) {
            Log.e(TAG, "prepareRecordAudio:stop audio thread exception:", ex);
        }

        // 初始化 MediaCodec 音频编码器
        MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, mAudioSampleRate, mAudioChannels);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // 128 kbit/s target AAC bit rate; the input size cap is 8192 bytes per input buffer.
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128 * 1024);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        Log.d(TAG, "created audio format: " + audioFormat);

        // 通过 createEncoderByType 来创建指定编码格式的编码器
        mAudioCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
        mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The codec must be started before the feed thread calls dequeueInputBuffer on it.
        mAudioCodec.start();

        if (mMediaMuxer == null) {
            // Reused if prepareRecordVideo created it first, so both tracks land in one file.
            mMediaMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }

        // Cleared only after the encoder starts, which also lets the sample callbacks begin
        // queuing PCM.
        mAudioThreadCancel.set(false);
        // 启动线程，将两路音频混音后送入编码器
        mAudioFeedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mAudioThreadCancel.get()) {
                    // feedAudioData always returns false, so this loop ends only when the cancel
                    // flag is set.
                    if (feedAudioData()) {
                        break;
                    }
                }
            }
        });
        mAudioFeedThread.start();

        // 启动线程，将编码好的音频数据通过 MediaMuxer 写入到文件中
        mAudioWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mAudioThreadCancel.get()) {
                    // Returns true on an end-of-stream buffer, which ends this thread even before
                    // cancel is set.
                    if (writeAudioData()) {
                        break;
                    }
                }
            }
        });
        mAudioWriteThread.start();
    }

    private void prepareRecordVideo() throws IOException {
        try {
            // Joins a video writer left from an earlier run before its codec is replaced.
            if (mVideoThread != null && mVideoThread.isAlive()) {
                mVideoThreadCancel.set(true);
                mVideoThread.join();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop video thread exception:", ex);
        }

        // Without a provider no video encoder is created and the video track index stays -1.
        if (mVideoProvider == null) {
            Log.e(TAG, "VIDEO PROVIDER IS NULL");
            return;
        }

        // 视频的宽、高
        int videoWidth = mVideoProvider.getVideoWidth();
        int videoHeight = mVideoProvider.getVideoHeight();

        // 初始化 MediaCodec 视频编码器
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, videoWidth, videoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Replaced inside the loop below by a size-based rate.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2048000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        Log.d(TAG, "created video format: " + format);

        // MediaCodec 视频编码器，尺寸不被支持时逐步降低分辨率
        mVideoCodec = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
        // Tries scales 1.0, 0.8 and 0.6; for 1280x720 that is 1280x720, then 1024x576, then
        // 768x432.
        float currentSize = 1;
        do {
            try {
                videoWidth = (int) (mVideoProvider.getVideoWidth() * currentSize);
                videoHeight = (int) (mVideoProvider.getVideoHeight() * currentSize);
                format.setInteger(MediaFormat.KEY_HEIGHT, videoHeight);
                format.setInteger(MediaFormat.KEY_WIDTH, videoWidth);
                // Bit rate of two bits per pixel per frame, e.g. 1280*720*2 = 1843200 at full
                // scale.
                format.setInteger(MediaFormat.KEY_BIT_RATE, videoWidth * videoHeight * 2);
                // A failure here logs the size and moves on to the next smaller scale.
                mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                break;
            } catch (Exception ex) {
                Log.i(TAG, "NOT SUPPORT SIZE(" + videoWidth + "*" + videoHeight + ")");
            }
            currentSize -= 0.2F;
        } while (currentSize >= 0.6F);

        // MediaCodec requires the input surface to be created after configure and before start.
        mSurface = mVideoCodec.createInputSurface();
        Log.d(TAG, "created input surface: " + mSurface);
        mVideoCodec.start();

        if (mMediaMuxer == null) {
            mMediaMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }

        // Passes the scaled size actually configured, which can be smaller than what the provider
        // reported.
        mVideoProvider.start(mSurface, videoWidth, videoHeight);

        // Cleared only after the codec started, since the thread below dequeues output at once.
        mVideoThreadCancel.set(false);
        // 启动线程，将编码好的视频通过 MediaMuxer 写入到文件中
        mVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mVideoThreadCancel.get()) {
                    if (writeVideoData()) {
                        break;
                    }
                }
            }
        });
        mVideoThread.start();
    }

    /**
     * 成功则返回true
     *
     * 录制混音后的音频及视频源提供的画面，并通过 MediaMuxer 写入文件
     */
    public boolean startRecordVideo(final String dstPath, final IVideoProvider videoProvider, OnRecordListener onRecordListener) {
        // preStartRecord refuses unless the recorder is idle and stores the path and listener.
        if (!preStartRecord(dstPath, onRecordListener)) {
            return false;
        }

        Log.i(TAG, "startRecordVideo:state change to STATE_PREPARING");
        // Not idle while preparing, so a second start call is refused.
        mState = STATE_PREPARING;

        mVideoProvider = videoProvider;

        try {
            // 初始化 MediaCodec 音频编码器和混音线程
            prepareRecordAudio();
            // 初始化 MediaCodec 视频编码器
            prepareRecordVideo();
        } catch (Exception ex) {
            Log.e(TAG, "startRecordVideo prepare record FAILED:", ex);
            // Setting idle before release makes release skip onFinish for a start that never
            // recorded.
            mState = STATE_IDLE;
            release(false);
            return false;
        }

        Log.i(TAG, "startRecordVideo:state change to STATE_RECORDING");
        mState = STATE_RECORDING;

        //启动计时
        second = 0;
        // Fires every 1000 ms after a 1000 ms delay on the Timer's own thread, so onTimerCallback
        // runs off the caller's thread.
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        second++;
                        if (onTimerCallback != null) {
                            onTimerCallback.callback(second);
                        }
                    }
                },
                1000, 1000
        );

        return true;
    }

    public boolean startRecordAudio(final String dstPath, OnRecordListener onRecordListener) {
        // Audio-only path: only the AAC encoder and its two threads are set up.
        if (!preStartRecord(dstPath, onRecordListener)) {
            return false;
        }

        Log.i(TAG, "startRecordAudio:state change to STATE_PREPARING");
        mState = STATE_PREPARING;

        try {
            prepareRecordAudio();
        } catch (Exception ex) {
            Log.e(TAG, "startRecordAudio:prepareAudioEncoder FAILED:", ex);
            mState = STATE_IDLE;
            release(false);
            return false;
        }

        // 没有视频轨，音频轨添加后即可启动 MediaMuxer
        mVideoTrackIndex = 0;

        Log.i(TAG, "startRecordAudio:state change to STATE_RECORDING");
        mState = STATE_RECORDING;

        return true;
    }

    public final synchronized void stopRecord() {
        // Joins every thread and frees codecs and muxer before the timer is cancelled.
        release(false);

        //停止计时
        if (null != timer) {
            timer.cancel();
        }
    }

    public void release(boolean destroy) {
        Log.i(TAG, "release destroy:" + destroy);
        // Captured before switching to STOPPING so the listener is told only when a start had
        // moved past idle.
        int curState = mState;
        mState = STATE_STOPPING;
        /** 释放音频 */
        try {
            // Both audio loops test the same flag, so setting it once stops the feed and write
            // threads.
            if (mAudioFeedThread != null && mAudioFeedThread.isAlive()) {
                mAudioThreadCancel.set(true);
                mAudioFeedThread.join();
            }
        } catch (Exception ex) {
            Log.e(TAG, "STOP mAudioFeedThread FAILED:", ex);
        }

        try {
            if (mAudioWriteThread != null && mAudioWriteThread.isAlive()) {
                mAudioThreadCancel.set(true);
                mAudioWriteThread.join();
            }
        } catch (Exception ex) {
            Log.e(TAG, "STOP AudioWriteThread FAILED:", ex);
        }

        /** 释放视频 */
        try {
            // Video threads are joined before the provider and codecs stop, so no thread calls
            // into a stopped codec.
            if (mVideoThread != null && mVideoThread.isAlive()) {
                mVideoThreadCancel.set(true);
                mVideoThread.join();
            }
        } catch (Exception ex) {
            Log.e(TAG, "STOP VideoThread FAILED:", ex);
        }

        if (mVideoProvider != null) {
            // Stops drawing to the input surface before the video codec is released.
            mVideoProvider.stop();
        }

        try {
            if (null != mAudioCodec) {
                // The finally block nulls the field even if stop or release throws.
                mAudioCodec.stop();
                mAudioCodec.release();
                mAudioCodec = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "RELEASE AudioCodec ERROR:", ex);
        } finally {
            mAudioCodec = null;
        }

        try {
            if (null != mVideoCodec) {
                mVideoCodec.stop();
                mVideoCodec.release();
                mVideoCodec = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "RELEASE VideoCodec ERROR:", ex);
        } finally {
            mVideoCodec = null;
        }

        // Reset so the next recording waits for both tracks again before starting the muxer.
        mAudioTrackIndex = -1;
        mVideoTrackIndex = -1;
        try {
            // MediaMuxer.stop may only follow a successful start, so it is called only when the
            // muxer started; release runs either way.
            if (mMuxerStarted.get()) {
                mMuxerStarted.set(false);

                if (mMediaMuxer != null) {
                    mMediaMuxer.stop();
                }
            }
            if (mMediaMuxer != null) {
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "release MediaMuxer Failed", ex);
        } finally {
            mMediaMuxer = null;
        }

        // 通知录制结束
        if (mOnRecordListener != null && curState != STATE_IDLE) {
            // Reports the path set by the last start, once the file has been finalised by the
            // muxer.
            mOnRecordListener.onFinish(mDstPath);
        }

        // Only a destroying release drops the listener, provider and sample callbacks;
        // release(false) keeps them for a later recording.
        if (destroy) {
            // 通知结束了，才把 listener 置位空
            mOnRecordListener = null;
            mVideoProvider = null;
            // 录制的声音回调
            AudioRecordProxy.getInstance().setSamplesCallback(null);
            // 播放的声音回调
            AudioTrackProxy.getInstance().setSamplesCallback(null);
        }
        // Back in idle, preStartRecord will accept a new recording.
        mState = STATE_IDLE;
        Log.d(TAG, "released, state change to STATE_IDLE");
    }

    /**
     * Pairs one local chunk with one remote chunk, mixes them and queues the result to the AAC
     * encoder, using the local timestamp.
     */
    private boolean feedAudioData() {
        int audioOutSize = mAudioOutBufferQueue.size();
        int audioInSize = mAudioInBufferQueue.size();

        // Mixing needs a chunk from each stream; if either queue is empty it sleeps 5 ms and
        // retries on the next loop pass.
        if (audioOutSize < 1 || audioInSize < 1) {
            // 防在空转
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return false;
        }

        byte[][] finalChannelData = new byte[2][];
        AudioData audioOutTmpData = mAudioOutBufferQueue.poll();
        AudioData audioInTmpData = mAudioInBufferQueue.poll();
        ByteBuffer audioOutTmpDataBuffer = audioOutTmpData.mData;
        ByteBuffer audioInTmpDataBuffer = audioInTmpData.mData;
        int audioOutLen = audioOutTmpData.mSize;
        int audioInLen = audioInTmpData.mSize;
        // Both arrays get the longer length, e.g. 1920 local bytes and 1764 remote bytes make two
        // 1920-byte arrays.
        int audioMaxLen = Math.max(audioOutLen, audioInLen);
        long paraTime = audioOutTmpData.mPresentationTimeUs;

        finalChannelData[0] = new byte[audioMaxLen];
        // Reads from the buffer's position 0, the state the sample callbacks leave it in.
        audioOutTmpDataBuffer.get(finalChannelData[0], 0, audioOutLen);
        finalChannelData[1] = new byte[audioMaxLen];
        audioInTmpDataBuffer.get(finalChannelData[1], 0, audioInLen);

        // 较短的一路补零到相同长度
        if (audioOutLen > audioInLen) {
            for (int k = audioInLen; k < audioOutLen; k++) {
                finalChannelData[1][k] = 0;
            }
        } else {
            for (int k = audioOutLen; k < audioInLen; k++) {
                finalChannelData[0][k] = 0;
            }
        }

        // Both rows have audioMaxLen bytes, so averageMix returns the mixed PCM in the array of
        // row 0.
        byte[] mixAudio = averageMix(finalChannelData);

        // 返回的inputBufferIndex >= 0 表示当前有可用的 buffer，-1 表示超时仍没有可用的 buffer
        int inputBufferIndex = mAudioCodec.dequeueInputBuffer(DEQUEUE_TIME_OUT);
        // If no input buffer frees up within the timeout, this mixed chunk is not queued.
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mAudioCodec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            // The chunk is queued with the end-of-stream flag when cancel was set during mixing.
            inputBuffer.put(mixAudio);

            /**
             * queueInputBuffer入参分析：
             * 1、inputBuffer：你当前拿到的可用的 buffer
             * 2、offset：一般指拷贝 data 的初始位置
             * 3、size：当前 data 的长度
             * 4、presentationTimeUs, 当前 data 的时间戳，这里我们用的是本地录制的时间戳
             */
            mAudioCodec.queueInputBuffer(inputBufferIndex, 0, audioMaxLen, paraTime, mAudioThreadCancel.get() ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }

        return false;
    }

    /**
     * Drains one AAC output event: a format change adds the audio track, a try-again sleeps, and
     * an encoded buffer is written once the muxer runs.
     */
    private boolean writeAudioData() {
        MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mAudioCodec.dequeueOutputBuffer(audioBufferInfo, DEQUEUE_TIME_OUT);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (mMuxerStarted.get()) {
                // A second format change after the muxer started throws here, ending the audio
                // write thread.
                throw new IllegalStateException("output format already changed!");
            }
            MediaFormat newFormat = mAudioCodec.getOutputFormat();
            mAudioTrackIndex = mMediaMuxer.addTrack(newFormat);
            // Both writer threads run this check, so the lock lets only one of them start the
            // muxer.
            synchronized (this) {
                if (mAudioTrackIndex >= 0 && mVideoTrackIndex >= 0 && !mMuxerStarted.get()) {
                    mMediaMuxer.start();
                    mMuxerStarted.set(true);
                    // Output before the muxer start was dropped, so a key frame is requested to
                    // make the video track open with one.
                    requestVideoSyncFrame();
                    Log.d(TAG, "started media muxer, mAudioTrackIndex=" + mAudioTrackIndex + ",mVideoTrackIndex=" + mVideoTrackIndex);
                }
            }
        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                // wait 10ms
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // ignore
            }
        } else if (outputBufferIndex >= 0) {
            ByteBuffer encodedData = mAudioCodec.getOutputBuffer(outputBufferIndex);

            // 编解码器配置数据不作为样本写入
            if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec config data is already in the format added with addTrack, so its size is
                // set to 0 and it is dropped below.
                Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                audioBufferInfo.size = 0;
            }

            if (audioBufferInfo.size == 0) {
                Log.d(TAG, "info.size == 0, drop it.");
                encodedData = null;
            }

            // Encoded data that arrives before the muxer starts is released without being written.
            if (encodedData != null && mMuxerStarted.get()) {
                // Skips any audio sample whose timestamp is not later than the last written one,
                // e.g. 20000 after 20000.
                if (mLastAudioPresentationTimeUs < audioBufferInfo.presentationTimeUs) {
                    try {
                        mMediaMuxer.writeSampleData(mAudioTrackIndex, encodedData, audioBufferInfo);
                    } catch (Exception ex) {
                    }
                    mLastAudioPresentationTimeUs = audioBufferInfo.presentationTimeUs;
                }
            }

            // The buffer is returned to the codec in every case, written or not.
            mAudioCodec.releaseOutputBuffer(outputBufferIndex,false);

            if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same drain steps as writeAudioData for the H.264 encoder, without the timestamp ordering
     * check.
     */
    private boolean writeVideoData() {
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(videoBufferInfo, DEQUEUE_TIME_OUT);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (mMuxerStarted.get()) {
                throw new IllegalStateException("output format already changed!");
            }
            MediaFormat newFormat = mVideoCodec.getOutputFormat();
            mVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
            synchronized (this) {
                // Audio-only recordings never reach this, since no video thread exists in that
                // mode.
                if (mAudioTrackIndex >= 0 && mVideoTrackIndex >= 0 && !mMuxerStarted.get()) {
                    mMediaMuxer.start();
                    mMuxerStarted.set(true);
                    requestVideoSyncFrame();
                    Log.d(TAG, "started media muxer, mAudioTrackIndex=" + mAudioTrackIndex + ",mVideoTrackIndex=" + mVideoTrackIndex);
                }
            }
        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // ignore
            }
        } else if (outputBufferIndex >= 0) {
            // Carries H.264 data encoded from the frames the provider drew on mSurface.
            ByteBuffer encodedData = mVideoCodec.getOutputBuffer(outputBufferIndex);

            if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                videoBufferInfo.size = 0;
            }

            if (videoBufferInfo.size == 0) {
                Log.d(TAG, "info.size == 0, drop it.");
                encodedData = null;
            }

            if (encodedData != null) {
                try {
                    if (mMuxerStarted.get()) {
                        try {
                            mMediaMuxer.writeSampleData(mVideoTrackIndex, encodedData, videoBufferInfo);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "mMediaMuxer.writeSampleData ERROR:" + e);
                }
            }

            // Returning the buffer lets the encoder keep producing frames.
            mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);

            if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Averages equal-length rows of 16-bit little-endian PCM and writes the result back into row
     * 0; returns null if rows differ in length.
     */
    private byte[] averageMix(byte[][] data) {
        if (null == data || data.length == 0) {
            return null;
        }

        // Row 0 doubles as the output array, so its content is overwritten.
        byte[] result = data[0];
        if (data.length == 1) {
            return result;
        }

        //判断mix的声轨长度是不是一致
        for (int k = 0; k < data.length; k++) {
            if (data[k].length != result.length) {
                Log.d(TAG, "column of the road of audio + " + k + " is different.");
                return null;
            }
        }

        int lineCount = data.length;
        // Two bytes per sample; with an odd length the last byte is left as it was.
        int columnCount = result.length / 2;
        short[][] sourceData = new short[lineCount][columnCount];
        int resultTmp;
        //把每一路的字节数据转为16位采样
        for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Little-endian decode: bytes 0x10 then 0x27 give 0x2710, which is 10000.
                sourceData[i][j] = (short) ((data[i][j * 2] & 0xff) | (data[i][j * 2 + 1] & 0xff) << 8);
            }
        }

        short[] resultShort = new short[columnCount];
        //对相同位置的声音进行叠加后取平均
        for (int i = 0; i < columnCount; i++) {
            resultTmp = 0;
            for (int j = 0; j < lineCount; j++) {
                // The sum is kept in an int, so adding two shorts cannot overflow before the
                // division.
                resultTmp += sourceData[j][i];
            }
            // Averaging keeps the mix in range, e.g. 1000 and -3000 give -1000.
            resultShort[i] = (short) (resultTmp / lineCount);
        }

        for (int i = 0; i < resultShort.length; i++) {
            // Writes the low byte then the high byte, matching the order read at decode.
            result[i * 2] = (byte) (resultShort[i] & 0x00ff);
            result[i * 2 + 1] = (byte) ((resultShort[i] & 0xff00) >> 8);
        }

        return result;
    }

    /**
     * Asks the video encoder to emit a key frame as soon as it can; does nothing in audio-only
     * mode.
     */
    private void requestVideoSyncFrame() {
        if (mVideoCodec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mVideoCodec.setParameters(params);
        }
    }

    public boolean isIdle() {
        return mState == STATE_IDLE;
    }

    public boolean isRecording() {
        return mState == STATE_RECORDING;
    }

    /**
     * Takes effect on the next microphone callback, which then queues zeroed PCM in place of
     * captured audio.
     */
    public void setMicMute(boolean maskSpeaker) {
        mMicMute = maskSpeaker;
    }

    /**
     * The callback receives the elapsed seconds once per second while a video recording runs.
     */
    public void setOnTimerCallback(OnTimerCallback onTimerCallback) {
        this.onTimerCallback = onTimerCallback;
    }
}
