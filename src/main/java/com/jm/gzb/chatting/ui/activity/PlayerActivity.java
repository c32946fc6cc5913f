/*
 * Plays one local audio file on a screen with a spinning cover image, a seek bar with elapsed and
 * total time, and a toolbar menu that can forward the source message or open the file in another
 * app. onCreate reads the path, title and message id from the launching Intent and builds the
 * views. It then registers a call-state listener that pauses on ringing, loads any embedded cover
 * art, starts a 50 ms timer that copies the playback position to the seek bar, and begins
 * asynchronous preparation. The prepared callback starts playback and the rotation animator. The
 * completion callback resets the player, so the next play tap runs play() again from zero.
 * Forwarding goes through a selection screen, and its result opens a confirm dialog that sends the
 * message id to the chosen sessions.
 */
package com.jm.gzb.chatting.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class PlayerActivity extends GzbBaseActivity {

    private static final String PARAMS_TITLE = "PARAMS_TITLE";
    private static final String PARAMS_PATH = "PARAMS_PATH";
    private static final String PARAMS_MESSAGE_ID = "PARAMS_MESSAGE_ID";
    private static final String TAG = "PlayerActivity";
    private ImageView playButton;
    private SeekBar seekBar;
    private Timer timer;
    /**
     * True while the user drags the seek bar; the timer skips its updates then so the thumb is not
     * pulled back under the finger.
     */
    private boolean isSeekBarChanging;
    private MediaPlayer mediaPlayer;
    private TextView tvSongTitle;
    private TextView tvSongSub;
    private TextView tvStart;
    private TextView tvEnd;
    private ImageView imgMain;
    /**
     * Formats a millisecond count as elapsed time, for example 125,000 ms gives "02:05";
     * onPrepared replaces it with an hour pattern for long tracks, and the timer and drag label
     * then use that pattern too.
     */
    private SimpleDateFormat format;
    /**
     * Position saved on pause and used as the seek target in onPrepared; the completion reset sets
     * it back to zero.
     */
    private int currentPosition;
    private ConstraintLayout baseLayout;
    /**
     * Empty or null means no forward item and no more button; initIntent overwrites the default
     * with the extra, which may be null, and TextUtils.isEmpty treats both alike.
     */
    private String mMessageId = "";
    private String mPath;
    private String mTitle;
    private List<GzbRecyclerBottomSheetDialog.BaseMenuItem> mMenuList = new ArrayList<>();
    private GzbToolbar toolbar;
    private GzbRecyclerBottomSheetDialog mCallDialog;
    /**
     * Kept in a field so onDestroy can unregister the same instance with LISTEN_NONE.
     */
    private myPhoneStateListener mPhoneStateListener;

    /**
     * @param title     标题
     * @param path      本地文件路径
     * @param messageId 消息id
     */
    public static void startActivity(Context context, String title, String path, String messageId) {
        // The three extras are read back by initIntent under the same keys.
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PARAMS_TITLE, title);
        intent.putExtra(PARAMS_PATH, path);
        intent.putExtra(PARAMS_MESSAGE_ID, messageId);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        initIntent();
        format = new SimpleDateFormat("mm:ss");
        // UTC keeps the millisecond value from being shifted by the device's zone offset, which
        // would otherwise show up in the minutes for zones with half-hour offsets.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        mediaPlayer = new MediaPlayer();
        baseLayout = findViewById(R.id.baseLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.getTextLeftAction().setText(mTitle);
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more icon is shown only when there is a message id; setTint needs API 21, so older
        // devices keep the untinted drawable.
        if (!TextUtils.isEmpty(mMessageId)) {
            toolbar.getImgRightAction().setVisibility(View.VISIBLE);
            toolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.getImgRightAction().getDrawable().setTint(SkinManager.getInstance().getColor(R.color.color_maintext));
            }
        }
        // throttleFirst drops further taps for two seconds after one goes through, so quick
        // repeated taps open the menu once.
        RxView.clicks(toolbar.getImgRightAction()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<kotlin.Unit>() {
            @Override
            public void accept(kotlin.Unit unit) throws Exception {
                showMenu();
            }
        });
        imgMain = findViewById(R.id.imgMain);
        tvSongTitle = findViewById(R.id.tvSongTitle);
        tvSongTitle.setText(mTitle);
        tvSongSub = findViewById(R.id.tvSongSub);
        tvStart = findViewById(R.id.tvStart);
        tvStart.setText("00:00");
        tvEnd = findViewById(R.id.tvEnd);
        seekBar = findViewById(R.id.playSeekBar);
        seekBar.setOnSeekBarChangeListener(new MySeekBar());
        if (LocalConfigs.getSkin(this).equals("dark")) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.dark_song_seekbar_progress));
        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.song_seekbar_progress));
        }
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new PalyListener());
        TelephonyManager phoneyMana = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        //注册电话监听
        mPhoneStateListener = new myPhoneStateListener();
        phoneyMana.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //加载封面
        loadingCover(mPath);


        // The timer starts at once, before preparation finishes; play() only starts async
        // preparation and sound begins in onPrepared.
        initTimer();

        //开始播放
        play();
        setUpSkin();

    }

    private void initIntent() {
        mPath = getIntent().getStringExtra(PARAMS_PATH);
        mTitle = getIntent().getStringExtra(PARAMS_TITLE);
        mMessageId = getIntent().getStringExtra(PARAMS_MESSAGE_ID);
    }

    private void initTimer() {

        // TimerTask runs on a background thread, so view updates are posted to the main thread;
        // the null check covers a runnable that arrives after onDestroy has cleared mediaPlayer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSeekBarChanging) {
                    runOnWeakMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                // Progress is in milliseconds because onPrepared sets the seek bar
                                // maximum to the duration in milliseconds.
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                tvStart.setText("" + format.format(mediaPlayer.getCurrentPosition()));
                            }
                        }
                    });
                }
            }
        }, 0, 50);
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (rotationAnim != null) {
            rotationAnim.cancel();
        }
        // The player is released before the timer is cancelled, and the field is then cleared so
        // any update still posted sees null and skips the player.
        mediaPlayer.release();
        timer.cancel();
        timer = null;
        mediaPlayer = null;
        super.onDestroy();
    }

    private void clickPause() {
        // Does nothing when not playing, so a ringing call or the open-elsewhere item while paused
        // leaves the state unchanged.
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        playButton.setImageResource(R.drawable.icon_song_play);
        currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        rotationAnim.pause();
    }

    /**
     * Set by the completion listener after the player has been reset to idle, and cleared in
     * onPrepared; it tells clickPlay to load the file again.
     */
    boolean isCompletion;

    private void clickPlay() {
        Log.d(TAG, "clickPlay()");
        // Before the first prepare finishes there is no animator and no completion, so a tap is
        // ignored.
        if (!isCompletion && rotationAnim == null) {
            return;
        }
        playButton.setImageResource(R.drawable.icon_song_pause);

        // After completion the reset player has no data source, so it must be set up and prepared
        // again; otherwise a paused player resumes along with the animation.
        if (isCompletion) {
            play();
        } else {
            rotationAnim.resume();
            mediaPlayer.start();
        }
    }

    private void play() {

        Log.d(TAG, "mPath:" + mPath);
        File media = new File(mPath);

        Log.d("PlayerActivity", media.getAbsolutePath());

        // If the file is missing nothing is prepared and the screen stays at its initial state
        // with no message.
        if (media.exists()) {

            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // setDataSource works only on an idle player, which is why the completion listener
                // calls reset before the next play().
                mediaPlayer.setDataSource(media.getAbsolutePath());
                //准备
                mediaPlayer.prepareAsync();
            /*
             * 通过异步的方式装载媒体资源
             *
             */

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        //播放
                        isCompletion = false;
                        mp.start();
                        // currentPosition is zero on first play and after the completion reset, so
                        // playback starts from the beginning in those cases.
                        mp.seekTo(currentPosition);
                        // An hour or longer gets an hour field, e.g. 3,725,000 ms shows "01:02:05".
                        if (mediaPlayer.getDuration() >= 60 * 60 * 1000) {
                            format = new SimpleDateFormat("HH:mm:ss");
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }
                        tvEnd.setText("" + format.format(mediaPlayer.getDuration()));
                        tvStart.setText("00:00");
                        // Example: on a 200,000 ms track, dragging to the middle gives progress
                        // 100,000, which the seek bar listener passes to seekTo and shows as
                        // "01:40".
                        seekBar.setMax(mediaPlayer.getDuration());
                        playButton.setImageResource(R.drawable.icon_song_pause);
                        //旋转动画
                        startObjectAnimatorAnim(imgMain);
                    }
                });

                //设置一个异步回调的监听器当播放结束时，停止播放完成。
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isCompletion = true;
                        Log.d(TAG, "播放完毕");
                        rotationAnim.cancel();
                        playButton.setImageResource(R.drawable.icon_song_play);
                        // stop then reset return the player to idle, ready for a new
                        // setDataSource; the seek bar, image angle and saved angle are zeroed so
                        // the next run starts fresh.
                        mp.stop();

                        //重置播放数据
                        mp.reset();
                        currentPosition = 0;
                        seekBar.setProgress(0);
                        imgMain.setRotation(0);
                        rotationAnimCurrentValue = 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }
    }

    public void setUpSkin() {
        dynamicAddView(baseLayout, "background", R.color.color_main_bg);

        dynamicAddView(tvSongTitle, "textColor", R.color.color_maintext);
        dynamicAddView(tvSongSub, "textColor", R.color.color_subtext);
        dynamicAddView(tvStart, "textColor", R.color.color_subtext);
        dynamicAddView(tvEnd, "textColor", R.color.color_subtext);
    }

    ObjectAnimator rotationAnim;

    /**
     * Last angle reported by the update listener; each new animator starts from it, so the cover
     * does not jump back.
     */
    float rotationAnimCurrentValue = 0;

    public void startObjectAnimatorAnim(View v) {
        Log.d(TAG, "startObjectAnimatorAnim()");

        //2.创建ObjectAnimator
        rotationAnim = ObjectAnimator.ofFloat(v, "rotation", new float[]{rotationAnimCurrentValue, rotationAnimCurrentValue + 360});
        //3.设置动画时长
        rotationAnim.setDuration(20000);
        //4.设置属性动画延时开始执行
        rotationAnim.setStartDelay(0);
        //5.设置循环一直动画
        rotationAnim.setRepeatCount(-1);
        //6.设置插值器
        rotationAnim.setInterpolator(new LinearInterpolator());
        //动画状态监听
        rotationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "onAnimationStart()");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd()");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "onAnimationCancel()");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d(TAG, "onAnimationRepeat()");
            }
        });
        // Records every animated angle so a later animator built by startObjectAnimatorAnim
        // continues from the same place.
        rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAnimCurrentValue = (float) (animation.getAnimatedValue());
            }
        });
        //7.启动动画
        rotationAnim.start();
    }

    /**
     * Toggles on the player's own state: pause while playing, otherwise play or resume through
     * clickPlay.
     */
    private class PalyListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            if (mediaPlayer.isPlaying()) {
                clickPause();
            } else {
                clickPlay();
            }

        }
    }

    //如果电话到来，暂停播放
    private class myPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            Log.d(TAG, "onCallStateChanged()");
            // Only the ringing state pauses; nothing resumes playback when the call ends.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                clickPause();
            }
        }
    }

    /**
     * While dragging, only the elapsed-time label follows the thumb; the player seeks once, when
     * the finger is lifted.
     */
    public class MySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //在播放条拖动过程中调用
            if (fromUser) {
                tvStart.setText("" + format.format(seekBar.getProgress()));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //在播放条开始拖动时调用
            isSeekBarChanging = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before seeking so the timer resumes updating from the new position.
            isSeekBarChanging = false;

            //跳转到拖动后的播放位置
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * 用于文件读取和加载封面
     *
     * @param mediaUri 音频路径
     */
    private void loadingCover(final String mediaUri) {

        //1.  创建多媒体检索
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        //2.  确定检索的多媒体文件
        try {
            mediaMetadataRetriever.setDataSource(mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
            releaseRetriever(mediaMetadataRetriever);
            return;
        }

        //3.  获取嵌入的图片，如果没有，返回的为空
        byte[] picture = mediaMetadataRetriever.getEmbeddedPicture();
        if (picture == null) {
            releaseRetriever(mediaMetadataRetriever);
            return;
        }
        //4.   获取作者
        String artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        //5.  获取专辑名称
        String title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        // Released before decoding because the picture bytes and text values have already been
        // read out.
        releaseRetriever(mediaMetadataRetriever);
        //6.设置数据
        tvSongSub.setText(artist + " " + title);
        //7.设置封面
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        imgMain.setImageBitmap(bitmap);
    }

    /**
     * Wraps release so a failure there is logged and does not escape from loadingCover.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        // One dialog is created lazily and reused; the item list is cleared and rebuilt on each
        // call so items are not repeated.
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
        mMenuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.file_management_open_other, R.color.black_ff000000, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mCallDialog.isShowing()) {
                    mCallDialog.dismiss();
                }
                // Pauses first so the audio does not keep playing while another app handles the
                // file.
                clickPause();
                FileManageUtils.openFileByType(PlayerActivity.this, new File(mPath));
            }
        }));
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
     * 进行转发
     *
     * @param messageId 消息id
     */
    public void onForward(String messageId) {
        // Opens the selection screen; the choice comes back in onActivityResult under
        // REQUEST_CODE_TRANSMIT.
        SelectUtils.showForTransmit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection is ignored here, and the stored selection is not cleared on this
        // path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SelectUtils.REQUEST_CODE_TRANSMIT:
                // The chosen targets are read from the shared store in SelectUtils, not from the
                // result Intent.
                CopyOnWriteArrayList<SelectResult> selectResultList = SelectUtils.getSelectResult();
                showForwardFDialog(selectResultList);
                break;
            default:
                break;
        }

    }

    /**
     * 发送转发消息
     *
     * @param selectResults 选中的转发对象
     */
    private void showForwardFDialog(final List<SelectResult> selectResults) {
        // Example: selected names A and B give "A B " in the title, with a trailing space. On
        // confirm, each target's jid is collected and mMessageId is forwarded to those sessions;
        // the empty callbacks mean success or failure is not shown.
        if (selectResults.isEmpty()) {
            return;
        }
        StringBuffer nameTitleSb = new StringBuffer();
        for (SelectResult selectResult : selectResults) {
            nameTitleSb.append(selectResult.getName() + " ");
        }
        String title = String.format(getString(R.string.forward_send_to), nameTitleSb.toString());
        JMDialogs.showTextConfirmDialog(PlayerActivity.this, title, getResources().getString(R.string.message_list_file), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (selectResults != null && selectResults.size() > 0) {
                    List<String> sessions = new ArrayList<>();
                    for (SelectResult result : selectResults) {
                        sessions.add(result.getJid());
                    }
                    JMToolkit.instance().getMessageManager().forwardMessage(mMessageId, sessions, new IJMCallback<Void, JMResult>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onError(JMResult jmResult) {

                        }
                    });
                }
                // The shared selection is cleared only on confirm, so cancelling the dialog leaves
                // it in place.
                SelectUtils.clearSelectResult();

            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        });
    }

}
