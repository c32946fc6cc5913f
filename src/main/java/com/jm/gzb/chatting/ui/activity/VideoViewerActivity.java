/*
 * Shows one chat video full screen. It plays a local file if one exists; otherwise it asks
 * VideoViewPresenter to download the video by message id or URL, and plays it when the presenter
 * calls downloadVideoFinish. A main-thread Handler refreshes the seek bar and time labels about
 * once a second while the video plays, and hides the controls three seconds after they are shown.
 * onPause stores the playback position, onResume seeks back to it, and onDestroy stops playback,
 * cancels any pending download and detaches the presenter. A long press or the more button opens a
 * bottom sheet; its forward item opens a session picker, and the picker's result comes back
 * through onActivityResult.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.presenter.VideoViewPresenter;
import com.jm.gzb.chatting.ui.IVideoViewer;
import com.jm.gzb.chatting.ui.view.CircleProgressBar;
import com.jm.gzb.chatting.ui.view.PlayView;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.smarx.notchlib.NotchScreenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements IVideoViewer so the presenter can report download progress and completion and can
 * read the message id and context.
 */
public class VideoViewerActivity extends GzbBaseActivity implements IVideoViewer {

    private static final String TAG = "VideoViewerActivity";

    private static final int REQUEST_PICKMEMBER_FORWARD = 666;  //转发

    /**
     * playPosition stays -1 until onPause records the player position; mVideoDuration stays -1
     * until onPrepared stores the real length in milliseconds. onResume compares the two.
     */
    private long playPosition = -1, mVideoDuration = -1;
    /**
     * All of these are replaced in onCreate by getStringExtra, which yields null for a missing
     * extra, so later checks use TextUtils.isEmpty rather than comparing with the empty initial
     * value.
     */
    private String mMessageId = "", mFileId = "", mThumbnailUrl = "", mVideoUrl = "", mVideoPath = "";
    private boolean mSilentPlay = false;
    /**
     * Set only when initViews starts a download, so onDestroy knows it has a download to cancel.
     */
    private boolean mIsDownloadVideo = false;
    private ImageView mPauseImg, mMoreImg, mCloseImg, mThumbnailView, mPlayBtn;
    private TextView mStartTime, mEndTime;
    private RelativeLayout mVideoControlLayout;
    private SeekBar mSeekBar;
    private CircleProgressBar mProgressbar;
    private PlayView mPlayView;
    /**
     * mFormatter writes into mFormatBuilder; stringForTime clears the builder first so each call
     * returns only its own text.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private VideoViewPresenter mVideoPresenter;
    /**
     * Null when no path was passed. updateVideoProgress uses it to skip the download ring when the
     * file already exists on disk.
     */
    private File videoFile;

    public static final String MESSAGE_ID = "message_id";
    public static final String FILE_ID = "file_id";
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_URL = "video_url";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String IS_SEND_VIDEO = "is_send_video";
    public static final String IS_SILENT_PLAY = "is_silent_play";

    /**
     * Same as the overload below but without the IS_SEND_VIDEO extra.
     */
    public static void startActivity(Context context,
                                     String videoPath,
                                     String videoUrl,
                                     String thumbnailUrl,
                                     String messageId,
                                     String fileId,
                                     boolean silentPlay) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        intent.putExtra(THUMBNAIL_URL, thumbnailUrl);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra(IS_SILENT_PLAY, silentPlay);
        intent.putExtra(MESSAGE_ID, messageId);
        intent.putExtra(FILE_ID, fileId);
        ContextUtils.startActivity(context, intent);
    }

    public static void startActivity(Context context,
                                     String videoPath,
                                     String videoUrl,
                                     String thumbnailUrl,
                                     String messageId,
                                     String fileId,
                                     boolean silentPlay,
                                     boolean isSendVideo) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        intent.putExtra(THUMBNAIL_URL, thumbnailUrl);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra(IS_SILENT_PLAY, silentPlay);
        intent.putExtra(IS_SEND_VIDEO, isSendVideo);
        intent.putExtra(MESSAGE_ID, messageId);
        intent.putExtra(FILE_ID, fileId);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, so this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Full-screen mode is skipped on devices for which OSUtils.isP20 returns true; onStart
        // applies the notch handling under the same exclusion.
        if (!OSUtils.isP20()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_play_video);
        // Extras must be read before initViews, because initViews uses the path, ids and URLs to
        // choose what to show and where the video comes from.
        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);
        mMessageId = getIntent().getStringExtra(MESSAGE_ID);
        mFileId = getIntent().getStringExtra(FILE_ID);
        mThumbnailUrl = getIntent().getStringExtra(THUMBNAIL_URL);
        mVideoUrl = getIntent().getStringExtra(VIDEO_URL);
        mSilentPlay = getIntent().getBooleanExtra(IS_SILENT_PLAY, false);
        initViews();
        initToolBar();
        setListeners();
        // If the screen is already off at creation, the player is paused at once so it does not
        // run unseen.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            pauseVideo();
        }
        isSkinAble(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A black decor background keeps letterboxed areas around the video dark.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black_000000));
        if (OSUtils.isWaterDropDisplay() && !OSUtils.isP20()) {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String messageId() {
        return mMessageId;
    }

    @Override
    public void updateVideoProgress(int progress) {
        // The progress ring is shown only when there is no usable local file. The big play button
        // is hidden in both cases so it does not cover the download.
        if (videoFile == null || !videoFile.exists()) {
            mProgressbar.setProgress(progress);
            mProgressbar.setVisibility(View.VISIBLE);
        }
        mPlayBtn.setVisibility(View.GONE);
    }

    @Override
    public void downloadVideoFinish(String videoPath) {
        Log.d(TAG, "on video download success,path:" + videoPath);
        // The downloaded path is stored so that the save menu item appears and onShare can use it,
        // then playback starts.
        mVideoPath = videoPath;
        mPlayView.setVideoURI(Uri.parse(videoPath));
        play();
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void initViews() {
        mPlayView = (PlayView) findViewById(R.id.playView);
        mPlayBtn = (ImageView) findViewById(R.id.playBtn);
        mPauseImg = (ImageView) findViewById(R.id.pause);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mMoreImg = (ImageView) findViewById(R.id.more_img);
        mCloseImg = (ImageView) findViewById(R.id.close_img);
        // Both toolbar icons are tinted white to stand out on the black background.
        DrawableCompat.setTint(mCloseImg.getDrawable(), this.getResources().getColor(R.color.white_ffffff));
        DrawableCompat.setTint(mMoreImg.getDrawable(), this.getResources().getColor(R.color.white_ffffff));


        mVideoControlLayout = (RelativeLayout) findViewById(R.id.video_control_layout);
        mThumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
        mProgressbar = (CircleProgressBar) findViewById(R.id.video_progressbar);
        // Download progress from the presenter is drawn against a maximum of 100.
        mProgressbar.setMax(100);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        super.setStatusBarColor(0x01000000);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // The seek bar works in thousandths of the duration. For a 60000 ms video, progress 250
        // maps to 15000 ms, and the same scale is used in setProgress and onProgressChanged.
        mSeekBar.setMax(1000);

        mPlayView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // The default image shows at once and stays if Glide fails or the URL resolves to nothing;
        // play() hides the thumbnail when playback begins.
        if (!TextUtils.isEmpty(mThumbnailUrl)) {
            Drawable defaultDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gzb_default_image, getTheme());
            mThumbnailView.setVisibility(View.VISIBLE);
            mThumbnailView.setImageDrawable(defaultDrawable);
            Glide.with(VideoViewerActivity.this).
                load(mThumbnailUrl).apply(new RequestOptions().error(defaultDrawable).
                fallback(defaultDrawable)).into(mThumbnailView);
        }

        mVideoPresenter = new VideoViewPresenter(this);
        // Sources are tried in order: an existing local file, then a download by message id and
        // file id, then a download by plain URL. If none is present, nothing is loaded.
        videoFile = TextUtils.isEmpty(mVideoPath) ? null : new File(mVideoPath);
        if (videoFile != null && videoFile.exists()) {
            mPlayView.setVideoURI(Uri.parse(mVideoPath));
            play();
        } else if (!TextUtils.isEmpty(mMessageId)) {
            mVideoPresenter.downloadVideo(mMessageId, mFileId);
            mIsDownloadVideo = true;
        } else if (!TextUtils.isEmpty(mVideoUrl)) {
            mVideoPresenter.downloadVideoByUrl(mVideoUrl);
            mIsDownloadVideo = true;
        }
    }

    protected void setListeners() {

        mPlayView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the player rewinds to 1 ms without restarting. The pending progress
                // runnable then sees it is not playing and switches to the pause state.
                mPlayView.seekTo(1);
            }
        });

        mPlayView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PlayView receives the decoded video size so it can size itself before the
                // duration label is filled.
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                mPlayView.setSizeH(videoHeight);
                mPlayView.setSizeW(videoWidth);
                mPlayView.requestLayout();
                mVideoDuration = mp.getDuration();
                mEndTime.setText(stringForTime((int) mVideoDuration));
                // Silent play mutes both channels; the volume is set here because the MediaPlayer
                // is only handed over once prepared.
                if (mSilentPlay) {
                    mp.setVolume(0, 0);
                }
            }
        });

        mPlayView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the completion listener is not
                // invoked as a follow-up.
                Log.d(TAG, "mediaPlayer onError!");
                return true;
            }
        });

        mPlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Controls toggle on finger lift, but not while the bottom-sheet menu is open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mCallDialog == null || (!mCallDialog.isShowing())) {
                        if (mVideoControlLayout.getVisibility() == View.VISIBLE) {
                            setVideoControlViewsVisibility(View.GONE);
                        } else {
                            setVideoControlViewsVisibility(View.VISIBLE);
                        }
                    }
                }
                // Returning false lets the view's own touch handling run, which is what lets the
                // long-click menu below fire.
                return false;
            }
        });

        mPlayView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });

        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play() toggles, so tapping this button (or the pause icon below) pauses a
                // running video and resumes a paused one. Showing the controls restarts their hide
                // timer.
                play();
                setVideoControlViewsVisibility(View.VISIBLE);
            }
        });
        mPauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                setVideoControlViewsVisibility(View.VISIBLE);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // Converts thousandths back to milliseconds using the player's duration. Example:
                // progress 500 of a 90000 ms video seeks to 45000 ms, and the start label reads
                // 00:45.
                long duration = mPlayView.getDuration();
                long newposition = (duration * progress) / 1000L;
                mPlayView.seekTo((int) newposition);
                if (mStartTime != null)
                    mStartTime.setText(stringForTime((int) newposition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While dragging, mShowProgress stops rescheduling itself, so it cannot move the
                // thumb under the user's finger.
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                // Restarts the progress loop at once after the drag, since it stopped while
                // mDragging was true.
                mHandler.post(mShowProgress);
                setVideoControlViewsVisibility(View.VISIBLE);
            }
        });

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    public void setVideoControlViewsVisibility(int visibility) {
        mCloseImg.setVisibility(visibility);
        mMoreImg.setVisibility(visibility);
        mVideoControlLayout.setVisibility(visibility);
        // Any pending hide is cancelled first, so each call that shows the controls gives them a
        // fresh three seconds, and hiding never leaves a stale timer behind.
        mHandler.removeCallbacks(mDelayHideControlView);
        if (visibility == View.VISIBLE)
            mHandler.postDelayed(mDelayHideControlView, 3000);
    }

    protected void initToolBar() {
        setStatusBarColor(getResources().getColor(R.color.black_ff000000));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored position greater than zero means the user had left mid-video, so the player
        // stays paused until they tap play.
        if (playPosition > 0) {
            pauseVideo();
        }
        // Seeks to the stored position only if it lies inside the known duration, otherwise to 1
        // ms. Example: 12000 of 60000 resumes at 12000; if onPrepared never ran, mVideoDuration is
        // -1 and the seek goes to 1.
        mPlayView.seekTo((int) ((playPosition > 0 && playPosition < mVideoDuration) ? playPosition : 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending progress and hide runnables are removed before playback stops, so none of them
        // touches the player afterwards.
        mHandler.removeCallbacksAndMessages(null);
        mPlayView.stopPlayback();
        // Cancels by the same source that initViews chose: message id first, otherwise the URL.
        if (mIsDownloadVideo) {
            if (!TextUtils.isEmpty(mMessageId)) {
                mVideoPresenter.cancelDownload(mMessageId, mFileId);
            } else if (!TextUtils.isEmpty(mVideoUrl)) {
                mVideoPresenter.cancelDownloadUrl();
            }
        }
        if (mVideoPresenter != null) {
            mVideoPresenter.detach();
            mVideoPresenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused before its position is read, so the stored value is where playback
        // actually stopped.
        mPlayView.pause();
        playPosition = mPlayView.getCurrentPosition();
        pauseVideo();
    }

    private void switchToPlayingState() {
        mPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
        mPlayBtn.setVisibility(View.GONE);
    }

    private void switchToPauseState() {
        mPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_start));
        mPlayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds h:mm:ss when there is a full hour, otherwise mm:ss. Example: 3725000 ms gives 3725 s,
     * shown as 1:02:05; 65000 ms gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private boolean mDragging;

    private final Handler mHandler = new Handler();

    /**
     * Updates the seek bar and both time labels from the player and returns the current position
     * in milliseconds. Example: 30000 of 120000 ms sets progress 250. When the duration is not yet
     * known (zero or less), the seek bar is left unchanged.
     */
    private int setProgress() {
        int position = mPlayView.getCurrentPosition();
        int duration = mPlayView.getDuration();
        if (mSeekBar != null) {
            long pos = 0;
            if (duration > 0) {
                pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            Log.d(TAG, "set progress pos:" + pos);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));

        if (mStartTime != null)
            mStartTime.setText(stringForTime(position));
        return position;
    }

    private void pauseVideo() {
        mPlayView.pause();
        switchToPauseState();
    }

    /**
     * The first progress refresh runs one second after starting; after that mShowProgress
     * schedules itself.
     */
    private void startVideo() {
        mPlayView.start();
        switchToPlayingState();
        mHandler.postDelayed(mShowProgress, 1000);
    }

    /**
     * Reschedules itself to the next whole second of playback. Example: at 3400 ms the next run is
     * 600 ms later. The loop ends once the player stops, switching the icons to the pause state,
     * or while a drag is under way.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (!mPlayView.isPlaying()) {
                switchToPauseState();
            } else if (!mDragging) {
                mHandler.postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    private final Runnable mDelayHideControlView = new Runnable() {
        @Override
        public void run() {
            setVideoControlViewsVisibility(View.GONE);
        }
    };

    private void play() {
        // Any loading ring or thumbnail is removed before toggling, since both would cover the
        // video.
        mProgressbar.setVisibility(View.GONE);
        mThumbnailView.setVisibility(View.GONE);
        if (mPlayView.isPlaying()) {
            pauseVideo();
        } else {
            // A player sitting exactly at its end is rewound to 0 before starting, so pressing
            // play replays from the beginning.
            if (mPlayView.getCurrentPosition() == mPlayView.getDuration()) {
                mPlayView.seekTo(0);
                mPlayBtn.setVisibility(View.VISIBLE);
            }
            startVideo();
        }
    }

    /**
     * Rebuilt from scratch on each showMenu call, so its items always match the current message id
     * and path.
     */
    private List<GzbRecyclerBottomSheetDialog.BaseMenuItem> mMenuList = new ArrayList<>();
    private GzbRecyclerBottomSheetDialog mCallDialog;

    /**
     * The dialog is created once and reused, and it receives a new adapter each time. Forward
     * appears only with a message id; save and a separator appear only with a local path; cancel
     * is always added.
     */
    public void showMenu() {
        if (mCallDialog == null) {
            mCallDialog = new GzbRecyclerBottomSheetDialog(this);
        }
        mMenuList.clear();
        if (!TextUtils.isEmpty(mMessageId)) {
            mMenuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.forward, R.color.black_ff000000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    if (mCallDialog.isShowing()) {
                        mCallDialog.dismiss();
                    }
                    onForward(mMessageId);
                }
            }));
        }
        if (!TextUtils.isEmpty(mVideoPath)) {
            mMenuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.save, R.color.black_ff000000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    if (mCallDialog.isShowing()) {
                        mCallDialog.dismiss();
                    }
                    saveToLocal();
                }
            }));
            mMenuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        }
        mMenuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.black_ff000000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mCallDialog.isShowing()) {
                    mCallDialog.dismiss();
                }
            }
        }));

        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(this, mMenuList);
        mCallDialog.setAdapter(adapter);
        if (mMenuList.size() != 0) {
            mCallDialog.show();
        }
    }

    /**
     * Fails when there is no path or when the presenter reports the copy failed; either way the
     * user sees a toast with the result.
     */
    public void saveToLocal() {
        boolean saveSuccess = true;
        if (TextUtils.isEmpty(mVideoPath) || !mVideoPresenter.saveToLocal(mVideoPath)) {
            saveSuccess = false;
        }
        if (saveSuccess) {
            GzbToastUtils.show(this, getResources().getString(R.string.save_photo_suc), 1);
        } else {
            GzbToastUtils.show(this, getResources().getString(R.string.save_failed), 1);
        }
    }

    /**
     * 转发
     *
     * @param messageId
     */
    public void onForward(String messageId) {
        SelectUtils.showForTransmit(this);
    }

    /**
     * 分享
     */
    public void onShare() {
        // Hands the local file path to the share helper, so it relies on mVideoPath being set.
        ShareMsgUtils.shareVideo(this, mVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the selection untouched and forwards nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT) {   // 转发的聊天会话选择
            // Each selected result contributes its jid, and the message is forwarded to all of
            // those sessions in a single call that shows a toast on success or error.
            CopyOnWriteArrayList<SelectResult> selectResultList = SelectUtils.getSelectResult();
            if (selectResultList != null && selectResultList.size() > 0) {
                List<String> sessions = new ArrayList<>();
                for (SelectResult result : selectResultList) {
                    sessions.add(result.getJid());
                }
                JMToolkit.instance().getMessageManager().forwardMessage(mMessageId, sessions, new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void callback) {
                        GzbToastUtils.show(VideoViewerActivity.this, R.string.forward_success, 0);
                    }

                    @Override
                    public void onError(JMResult error) {
                        GzbToastUtils.show(VideoViewerActivity.this, R.string.forwarding_error, 0);
                    }
                });
            }
            // The shared selection is cleared even when it was empty, so the next picker opens
            // without earlier choices.
            SelectUtils.clearSelectResult();
        }
    }
}
