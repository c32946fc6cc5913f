/*
 * Previews a just-recorded video on a looping PlayView and lets the user keep it or discard it.
 * newInstance derives a JPEG thumbnail path from the video name. onViewCreated grabs a frame from
 * the video, writes it to that path and records its size. The OK button sends the video path,
 * thumbnail path, duration in seconds and thumbnail size to the host. The return button deletes
 * both files. The playback position is saved in onPause and restored in onResume.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.view.PlayView;
import com.jm.gzb.listener.IOnFragmentInteractionBaseListener;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileUtils;
import com.jm.toolkit.Log;

import java.io.File;
import java.io.FileOutputStream;

public class PreViewVideoFragment extends GzbBaseFragment {

    public static final String DATA = "URL";

    private static final String TAG = "PreViewVideoFragment";

    private PlayView playView;   //视频播放控件
    public static PreViewVideoFragment newInstance(String uri){
        PreViewVideoFragment preViewVideoFragment = new PreViewVideoFragment();
        preViewVideoFragment.uri = uri;

        // The thumbnail takes the video's file name with every "mp4" replaced by "jpg", placed in
        // the image directory; for example, ".../clip.mp4" becomes "<image dir>/clip.jpg".
        File videoPath = new File(uri);
        String thumbnailName = videoPath.getName();
        File thumbnailPath = new File(AppDirectory.getImageDirectory(), thumbnailName.replace("mp4", "jpg"));
        preViewVideoFragment.bitmapUri = thumbnailPath.getAbsolutePath();
        return preViewVideoFragment;
    }

    private IPlayVideoFragmentInteractionListener mListener;

    /**
     * Both hold -1 until known. mDuration is set in onPrepared and mPlayPostion in onPause, both
     * in milliseconds.
     */
    private long mPlayPostion = -1, mDuration = -1;  //视频当前时间，  总时间

    private ImageView mReturnImg, mOkImg;

    private String uri, bitmapUri;

    /**
     * Stay 0 if frame extraction below fails, and are sent to the host as they are.
     */
    private int mThumbnailWidth, mThumbnailHeight;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof IPlayVideoFragmentInteractionListener) {
            mListener = IPlayVideoFragmentInteractionListener.class.cast(activity);
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement ICamera2VideoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener.onDetachFragment(this);
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "on view created");
        initViews();
        setListeners();
        //判断屏幕是否点亮
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            pauseVideo();
        }
        // Any failure while reading the frame or writing the JPEG is caught and printed, so the
        // preview still opens, though the thumbnail file may not exist.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                mmr.setDataSource(uri);
                // With no time argument the retriever picks a representative frame itself.
                bitmap = mmr.getFrameAtTime();
            } finally {
                // Releasing in finally frees the retriever even when setDataSource or frame
                // extraction throws.
                mmr.release();
            }
            mThumbnailWidth = bitmap.getWidth();
            mThumbnailHeight = bitmap.getHeight();
            FileOutputStream out = new FileOutputStream(bitmapUri);

            // Written as JPEG at quality 90 to the path fixed in newInstance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        playView = (PlayView) getViewById(getView(), R.id.playView);
        mReturnImg = (ImageView) getViewById(getView(), R.id.return_img);
        mOkImg = (ImageView) getViewById(getView(), R.id.ok_img);
        // The video path is set here, but playback only starts from the prepared listener that
        // setListeners installs.
        playView.setVideoPath(uri);
    }

    protected void setListeners() {
        //视频播放为完成监听   播放完视频后  让视频重新播放
        playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeks back to 1 ms and starts again, so the preview loops until the user
                // chooses.
                playView.seekTo(1);
                startVideo();
            }
        });

        playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The real video size is handed to PlayView and a relayout is requested so the
                // view can size itself to the frame.
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                playView.setSizeH(videoHeight);
                playView.setSizeW(videoWidth);
                playView.requestLayout();
                // Duration in milliseconds. It is needed by the OK handler and by the position
                // check in onResume.
                mDuration = mp.getDuration();
                // Right after preparation the view is not playing yet, so play() takes its start
                // branch.
                play();
            }
        });

        mReturnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.deleteFile(uri);
                FileUtils.deleteFile(bitmapUri);
                if(mListener !=null) {
                    mListener.onShowRecordView();
                }
            }
        });

        mOkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener !=null){
                    // The duration is sent in whole seconds with a floor of 1. For example, 2500
                    // ms gives 2, while 800 ms, or -1 before preparation, gives 0 and is sent as
                    // 1.
                    mListener.onReturnVideo(uri, bitmapUri, (int)(mDuration/1000) == 0 ? 1 : (int)(mDuration/1000),
                            mThumbnailWidth, mThumbnailHeight);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position saved by onPause keeps the video paused on return. For example, a saved 3000
        // ms of a 10000 ms clip seeks to 3000. A first resume (-1), or a saved value at or beyond
        // the duration, seeks to 1 ms instead.
        if (mPlayPostion > 0) {
            pauseVideo();
        }
        playView.seekTo(mPlayPostion > 0 && mPlayPostion < mDuration ? (int) mPlayPostion : 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player when the fragment is destroyed.
        playView.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing before reading the position gives onResume a stable point to seek back to.
        playView.pause();
        mPlayPostion = playView.getCurrentPosition();
        pauseVideo();
    }

    private void pauseVideo() {
        playView.pause();
    }

    //开始视频播放
    private void startVideo() {
        playView.start();
    }

    //执行播放操作
    private void play() {
        // Toggles playback. When starting and the position equals the duration, it rewinds to 0
        // first so a finished clip plays from the beginning.
        if (playView.isPlaying()) {
            pauseVideo();
        } else {
            if (playView.getCurrentPosition() == playView.getDuration()) {
                playView.seekTo(0);
            }
            startVideo();
        }
    }

    public interface IPlayVideoFragmentInteractionListener extends IOnFragmentInteractionBaseListener {
        public void onReturnVideo(String uri, String bitmapUri, int duration, int mThumbnailWidth, int mThumbnailHeight);
        public void onShowRecordView();
    }
}
