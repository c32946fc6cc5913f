/*
 * Runs a portrait camera scanner that decodes barcodes and QR codes from live preview frames or
 * from a picked gallery image, then returns the text to the caller or dispatches it as a link or
 * plain result. The camera starts only when the activity is resumed, the preview surface exists
 * and camera permission is granted; whichever of these arrives last calls initSurface and starts
 * the camera. Each preview frame goes to WeakHandler, which runs a DecodeTask on a shared
 * executor. A failed decode requests the next frame, and a success beeps, vibrates and hands the
 * text to handleText. onPause stops this loop and closes the camera, and onResume builds a new
 * CameraManager.
 */
package com.jm.gzb.tools.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syvitec.utils.DensityUtils;
import com.syvitec.utils.WeakReferenceHandler;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.VerifyMobileNumberActivity;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.utils.AndroidVersion;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ExecutorThreadFactory;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.IPCUtils;
import com.jm.gzb.utils.QRCodeUtils;
import com.jm.gzb.utils.UriUtils;
import com.jm.gzb.utils.linkify.JePatterns;
import com.jm.gzb.utils.zxing.DecodeFormatManager;
import com.jm.gzb.utils.zxing.camera.CameraManager;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ScannerActivity extends GzbBaseActivity implements SurfaceHolder.Callback {
    /**
     * Extra key under which setScanResult puts the decoded text in the result Intent.
     */
    public static final String SCANNED_TEXT = "SCANNED_TEXT";

    /** The mode of barcode for decode type */
    public static final int BARCODE_MODE = 0x100;
    /** The mode of QRCode for decode type */
    public static final int QRCODE_MODE = 0x200;
    /** The mode of all type for decode type */
    public static final int ALL_MODE = 0x300;
    /**
     * pick image code
     */
    public final static int IMAGECHOOSER_RESULTCODE = 1000;

    /**
     * Vibration length in milliseconds used after every successful decode.
     */
    private final static long VIBRATE_DURATION = 200L;

    private final static String TAG          = ScannerActivity.class.getSimpleName();

    private static final int REQUEST_PERMISSION_CODE_FOR_CAMERA = 7;

    private SurfaceView         scanPreview        = null;
    private RelativeLayout      scanContainer;
    private RelativeLayout      scanCropView;
    private ImageView           scanLine;
    private TextView switchFlash;
    private TextView            textSelectImage;

    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * Receives preview frames and decode outcomes on the main thread; onDestroy clears everything
     * still queued on it.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    /**
     * At most one task is tracked: a new frame or a quit message cancels the previous task before
     * it is replaced or cleared.
     */
    private DecodeTask mDecodeTask = null;
    /**
     * Runs DecodeTask.doInBackground off the main thread; onDestroy shuts it down so it accepts no
     * further tasks.
     */
    private final ExecutorService mDecodeExecutor = Executors.newCachedThreadPool(
            new ExecutorThreadFactory("Decode Scanner Executor"));
    /**
     * Crop box in rotated camera pixels, set by initCrop after the camera opens; until then
     * buildLuminanceSource returns null and no frame is decoded.
     */
    private Rect mCropRect = null;

    /**
     * The three flags below gate initSurface; the camera opens only while all are true.
     */
    private boolean isHasSurface = false;
    private boolean isResumed = false;
    private boolean isPermissionGranted = false;

    private CameraManager cameraManager;
    private MediaPlayer mediaPlayer;
    private boolean isFlashOn = false;
    /**
     * Read from the "needResult" extra; when true the scan only sets a result for the caller
     * instead of opening a browser or result screen.
     */
    private boolean isNeedResult = false;


    /**
     * Starts the scanner without the "needResult" extra, so a scan is dispatched through
     * handleScannedResult.
     */
    public static void show(Context context) {
        Intent scanIntent = new Intent(context, ScannerActivity.class);
        ContextUtils.startActivity(context, scanIntent);
    }
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        isNeedResult = getIntent().getBooleanExtra("needResult",false);
        // Runs before initViews, so a permission already granted reaches onAllPermissionsGranted
        // while scanPreview is still null; the flag it sets is what lets onResume start the camera
        // later.
        requestCameraPermissions();
        initViews();
        setListeners();
        initToolBar();
        isSkinAble(false);
    }


    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qr_scan);
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        switchFlash = (TextView) findViewById(R.id.switch_flash);
        textSelectImage = (TextView)findViewById(R.id.text_select_image);

        // Moves the scan line from the top of its parent down to 90% of the parent height every
        // 2500 ms, restarting from the top forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(2500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    protected void initToolBar() {
        TextView back = (TextView) findViewById(R.id.text_go_back);
        ImageView imageBack = (ImageView)findViewById(R.id.image_back);
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        imageBack.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }

    protected void setListeners() {
        switchFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFlashOn survives a pause, so initCamera can light the torch again on the new
                // camera; the button icon and label always follow this flag.
                if (isFlashOn) {
                    isFlashOn = false;
                    cameraManager.turnOffFlashLight();
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_flashlight_n);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    switchFlash.setCompoundDrawables(null, drawable, null, null);
                    switchFlash.setCompoundDrawablePadding(DensityUtils.dip2px(ScannerActivity.this, 10f));
                    switchFlash.setText(getResources().getString(R.string.scan_turn_on_flash));
                } else {
                    isFlashOn = true;
                    cameraManager.turnOnFlashLight();
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_flashlight_s);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    switchFlash.setCompoundDrawables(null, drawable, null, null);
                    switchFlash.setCompoundDrawablePadding(DensityUtils.dip2px(ScannerActivity.this, 10f));
                    switchFlash.setText(getResources().getString(R.string.qx_closetorch));
                }
            }
        });

        // A double tap asks the camera manager for a zoom step; the null check covers touches
        // before the first onResume.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (cameraManager != null) {
                    cameraManager.handleZoom();
                }
                return super.onDoubleTap(e);
            }
        });

        // Pinch zoom: the base zoom is captured when a pinch begins and again when it ends, and
        // each step in between passes the scale factor relative to that base.
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (cameraManager != null) {
                    cameraManager.setBaseZoom();
                }
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (cameraManager != null) {
                    cameraManager.handleZoom(scale);
                }
                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (cameraManager != null) {
                    cameraManager.setBaseZoom();
                }
                super.onScaleEnd(detector);
            }
        });

        // The picked image comes back in onActivityResult under IMAGECHOOSER_RESULTCODE.
        textSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(getPickImageIntent(), IMAGECHOOSER_RESULTCODE);
            }
        });
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume, isHasSurface: " + isHasSurface);
        isResumed = true;
        // A new CameraManager is created on every resume because onPause closes the previous
        // camera driver.
        cameraManager = new CameraManager(getApplication());
        // When the surface survived the pause, surfaceCreated will not fire again, so the camera
        // is started here directly.
        if (isHasSurface) {
            initSurface(scanPreview.getHolder());
        } else {
            // Otherwise the camera is started from surfaceCreated once the surface exists.
            scanPreview.getHolder().addCallback(this);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        isResumed = false;

        // Stops the preview and cancels decoding before the media player and camera are released.
        quitSynchronously();

        if (mediaPlayer != null) {
            Log.d(TAG, "onPause, mediaPlay release");
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The mediaPlayer released above is created again by playBeepSoundAndVibrate on the next
        // successful decode.
        cameraManager.closeDriver();
        Log.i(TAG, "onPause, isResumed: " + isResumed);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Log.i(TAG, "onDestroy, isHasSurface: " + isHasSurface);
        // The callback added in onResume is removed only when no surface was created; with a
        // surface, registration is left as it is.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }

        // shutdown lets a running decode finish but accepts no new tasks, and the handler is
        // emptied below so nothing posts more frames.
        mDecodeExecutor.shutdown();
        if (mHandler != null) {
            // Drops queued frames, decode results and the delayed handleText runnable from
            // handleDecode, so none of them runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == IMAGECHOOSER_RESULTCODE) {
            // Any result other than cancelled, including a missing Intent, goes on;
            // getImagePathByIntent returns an empty path when no data is present.
            if(resultCode != RESULT_CANCELED){
                String bitmapPath = getImagePathByIntent(intent);
                scanQrCodeByImage(bitmapPath);
            }
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every touch, so a double tap and a pinch can each be recognised from
        // the same stream.
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (holder == null) {
            Log.d(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag is set before initSurface, which checks it together with the resume and
        // permission flags.
        isHasSurface = true;
        initSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        isHasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initSurface(SurfaceHolder surfaceHolder) {
        // Example: permission granted in onCreate while the surface is still pending logs "not
        // ready"; surfaceCreated later finds all three flags true and opens the camera.
        if (isResumed && isHasSurface && isPermissionGranted) {
            Log.i(TAG, "initSurface begin initCamera");
            initCamera(surfaceHolder);
        } else {
            Log.i(TAG, "initSurface not ready");
        }
    }


    /**
     * Runs on the main thread from WeakHandler; no new preview frame is requested after a success,
     * so the decode loop stops here.
     */
    public void handleDecode(final Result rawResult) {
        playBeepSoundAndVibrate();
        // The text is handled 150 ms after the beep and vibration start, on the same handler that
        // onDestroy empties.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleText(rawResult.getText());
            }
        }, 150);
    }

    /**
     * Returns the characters after "nodeId=" up to the next '&', '?' or '#' or the end of the
     * string. For "h?nodeId=ab1&x=2#chat_redirect" it returns "ab1"; without "nodeId=" it is empty.
     */
    private static String getServerNodeId(String url) {
        String result = "";
        try {
            String target = "nodeId=";
            int index = url.indexOf(target);
            // When "nodeId=" is absent, index starts at the end of the string so the loop ends at
            // once; a null url throws inside the try and also yields "".
            index = index < 0 ? url.length() : index + target.length();
            while (true) {
                if (index >= url.length())
                    break;
                char ch = url.charAt(index);
                if (ch == '&' || ch == '?' || ch == '#') {
                    break;
                } else {
                    result += ch;
                    ++index;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getServerNodeId FAILED\uff1a", e);
        }
        Log.i(TAG, "getServerNodeId:" + result);
        return result;
    }

    /**
     * URLs with "#chat_redirect" need a logged-in account: without an earlier login, the join
     * command is stored through IPCUtils and mobile verification opens with the node id parsed
     * from the link. Every other URL opens in the in-app browser, non-URLs open the result screen,
     * and any exception is only logged.
     */
    public static void handleScannedResult(final Context context, String text) {
        Log.i(TAG, "handleScannedResult text:" + text);
        try {
            if (isUrl(text)) {
                boolean isGzbUrl = text.contains("#chat_redirect");
                if(isGzbUrl && !JMToolkit.instance().getLoginManager().isLoggedInBefore()) {
                    Log.i(TAG, "handleScannedResult not login, store the joinChatRoom command");
                    IPCUtils.storeJoinChatRoomIpcCommand(text);
                    VerifyMobileNumberActivity.show(context, getServerNodeId(text));
                }else {
                    AppWebViewActivity.openBrowser(context,text,"","");
                }
            } else {
                context.startActivity(ScannerResultActivity.createIntent(context, text));
            }
        } catch(Exception e) {
            Log.e(TAG, "handleScannedResult failed", e);
        }
    }

    /**
     * setScanResult always records RESULT_OK with the text and finishes, so a caller that asked
     * for a result gets the text and nothing else is opened.
     */
    private void handleText(String text) {
        Log.d(TAG, "result : " + text);
        setScanResult(text);
        if(!isNeedResult){
            handleScannedResult(this,text);
            finish();
        }
    }

    /**
     * Called from handleText before handleScannedResult, so the activity is already finishing
     * while the result is dispatched.
     */
    private void setScanResult(String scanResult) {
        final Intent data = new Intent();
        data.putExtra(SCANNED_TEXT, scanResult);
        setResult(RESULT_OK, data);
        ScannerActivity.this.finish();
    }

    /**
     * Check the string is url.
     */
    public static boolean isUrl(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        } else {
            // The "url.regex" config, when set and valid, must match the whole string and decides
            // the answer alone; an invalid pattern is logged and the built-in English web URL
            // pattern is used instead.
            final String webUrlRegex =
                    JMToolkit.instance().getSystemManager().getGeneralConfig("url.regex", "");
            if (!TextUtils.isEmpty(webUrlRegex)) {
                try {
                    return Pattern.compile(webUrlRegex).matcher(str).matches();
                } catch (PatternSyntaxException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return JePatterns.WEB_URL_ONLY_ENGLISH.matcher(str).matches();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second surface or permission callback can reach here after the camera is already open;
        // returning keeps the running preview and decode loop as they are.
        if (cameraManager.isOpen()) {
            Log.d(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            // A torch left on before a pause is lit again on the newly opened camera.
            if (isFlashOn) {
                cameraManager.turnOnFlashLight();
            }
            // Starts the decode loop: the next preview frame is delivered to mHandler as an
            // R.id.decode message carrying the frame bytes.
            cameraManager.requestPreviewFrame(mHandler, R.id.decode);
            // Runs after the preview starts, when the camera resolution and the laid-out crop view
            // are both available.
            initCrop();
        } catch (IOException ioe) {
            Log.e(TAG, "", ioe);
            displayFrameworkError();
        } catch (RuntimeException e) {
            Log.e(TAG, "Unexpected error initializing camera", e);
            displayFrameworkError();
        }
    }

    /**
     * Used for camera open failures and denied permission; both dialog buttons close the scanner.
     */
    private void displayFrameworkError() {
        GzbDialogUtils.showPermissionsDeniedDialog(this, getString(R.string.permission_camera_dialog_content), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * One task per preview frame: formats are set up on the main thread in onPreExecute, the frame
     * is rotated and decoded in the background, and onPostExecute reports success or failure to
     * mHandler, which decides whether to fetch another frame.
     */
    public class DecodeTask  extends AsyncTask<Void, Void, Result> {
        private final MultiFormatReader multiFormatReader;
        private final Map<DecodeHintType, Object> hints;

        private int mDecodeMode = QRCODE_MODE;
        private byte[] mData;

                /**
                 * The frame bytes are held only until onPostExecute clears them.
                 */
                public DecodeTask(int decodeMode, final byte[] data) {
            mDecodeMode = decodeMode;
            mData = data;
            multiFormatReader = new MultiFormatReader();
            hints = new EnumMap<>(DecodeHintType.class);
        }

        @Override
        protected void onPreExecute() {
            // AZTEC and PDF_417 are always included; the mode adds more formats, and an unknown
            // mode leaves only these two.
            Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));

            switch (mDecodeMode) {
                case BARCODE_MODE:
                    decodeFormats.addAll(DecodeFormatManager.getBarCodeFormats());
                    break;
                case QRCODE_MODE:
                    decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
                    break;
                case ALL_MODE:
                    decodeFormats.addAll(DecodeFormatManager.getBarCodeFormats());
                    decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
                    break;
                default:
                    break;
            }

            // The hints are set once per task, because each task builds its own MultiFormatReader.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            multiFormatReader.setHints(hints);
         }

        @Override
        protected Result doInBackground(Void... voids) {
            Camera.Size size;
            try {
                // A RuntimeException from the camera here, or a null size, yields a null result,
                // which is reported as decode_failed and so requests the next frame.
                size = cameraManager.getPreviewSize();
            } catch (RuntimeException re) {
                return null;
            }

            if (size == null) return null;

            // Rotate the preview frame by 90 degrees for portrait decoding.
            byte[] rotatedData = new byte[mData.length];
            // Rotates the luminance plane a quarter turn clockwise: source pixel (x, y) lands at
            // row x, column height-1-y. Example with a 4x3 frame: pixel (1, 0) goes to index
            // 3*1+3-0-1 = 5, row 1 and column 2 of the 3-wide result. Bytes past width*height stay
            // zero.
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++)
                    rotatedData[size.height * x + size.height - y - 1] = mData[size.width * y + x];
            }
            // After the swap, width and height describe the rotated portrait frame, matching the
            // portrait crop rectangle.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;

            Result rawResult = null;
            // The crop rectangle limits decoding to the on-screen scan box; a null rectangle skips
            // decoding and the task returns null.
            PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, size.width, size.height);

            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // A ReaderException only means no code was found in this frame, so it falls
                    // through to a null result and another frame is tried.
                    rawResult = multiFormatReader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // continue
                } finally {
                    // reset clears the reader's state after every attempt, found or not.
                    multiFormatReader.reset();
                }
            }
            return rawResult;
        }

        @Override
        protected void onPostExecute(Result result) {
            // A task cancelled with cancel(false) still finishes doInBackground, but AsyncTask
            // skips this method for it, so a replaced or quit task posts nothing.
            if (null != result) {
                Message message = Message.obtain(mHandler, R.id.decode_succeeded, result);
                message.sendToTarget();
            } else {
                Message message = Message.obtain(mHandler, R.id.decode_failed);
                message.sendToTarget();
            }
            // Releases the frame buffer once the outcome has been posted.
            mData = null;
        }

        /**
         * Fails with null rather than decoding the whole frame when initCrop has not yet run.
         */
        public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
            Rect rect = getCropRect();
            if (rect == null) {
                return null;
            }

            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
        }
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    private void initCrop() {
        // Resolution x and y are swapped so the crop is computed in the rotated portrait frame
        // that DecodeTask produces.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        /** Get the coordinates and height and width of the search box, since the resolution is different between the UI controls of the image and the camera */
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        int cropTop = location[1];

        // Box and container sizes are view pixels; the lines below scale them into camera pixels
        // axis by axis.
        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        /*
                 * 计算截取框的在容器内(定义为A)和camera坐标系(定义为B)的orientation(现在属于portrait)的百分占比关系，用B的百分比B1来计算相对于B的坐标C。{A中坐标统一使用n/a的形式表示。}
                 * A1/B1=containerHeight/cameraHeight
                 * 可得：B1=A1*cameraHeight/containerHeight
                 * 注意横纵坐标的对应关系
                 */
        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;

        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;

        // Example: resolution 1920x1080 gives cameraWidth 1080 and cameraHeight 1920; with a
        // 1080x2160 container and a 600x600 box at (240, 600), x = 240, y = 600*1920/2160 = 533
        // after truncation, width = 600, height = 533, giving Rect(240, 533, 840, 1066).
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * One player is reused across scans; the completion and error listeners reset it so the next
     * call can set a new data source.
     */
    public synchronized void playBeepSoundAndVibrate() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });

        AssetManager am = getAssets();
        AssetFileDescriptor file = null;
        try {
            file = am.openFd("beep.mp3");
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepare();

        } catch (IOException ioe) {
            Log.e(TAG, "", ioe);
            mediaPlayer.release();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        AudioManager audioService = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, while the vibration below runs in every mode.
        if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mediaPlayer.start();
        }

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * The quit message is handled after onPause returns, while the removals below take effect at
     * once, so a decode result already queued is dropped and never reaches handleDecode.
     */
    private void quitSynchronously() {
        cameraManager.stopPreview();
        if (mHandler != null) {
            Message quit = Message.obtain(mHandler, R.id.quit);
            quit.sendToTarget();
            mHandler.removeMessages(R.id.decode_succeeded);
            mHandler.removeMessages(R.id.decode_failed);
        }
    }

    /************************************** Permissions Check Start **************************************************/
    /**
     * If any of the permission in one group of permissionsRequest should show the rationale, will trigger this method.
     * The denied permissions are requested again.
     */
    public static void onPermissionRationaleShouldBeShown(FragmentActivity activity,
                                                          List<String> permissionsShouldShowRationale,
                                                          @NonNull List<String> permissionsDenied,
                                                          int requestPermissionCode) {
        // Only the camera request code is handled, and it simply asks again for the denied
        // permissions without showing a separate explanation.
        if (REQUEST_PERMISSION_CODE_FOR_CAMERA == requestPermissionCode) {
            ActivityCompat.requestPermissions(activity, permissionsDenied.toArray(new String[permissionsDenied.size()]), requestPermissionCode);
        }
    }

    /**
     * If all permissions in one group of permissionsRequest are granted, will trigger this method.
     * 当前permissionsRequest组中，所有的权限都被授予之后，即会触发此方法
     * @param grantedPermissions will be empty if the permissions of this group were granted before call requestPermissions method
     *         如果在XXActivityCompat.requestPermissions()之前，这个组的权限就已经都被授予了，则grantedPermissions 为空
     */
    public void onAllPermissionsGranted(int requestPermissionCode, @NonNull List<String> grantedPermissions) {
        // Reached synchronously from onCreate when permission is already granted, or later from
        // onRequestPermissionsResult; either way it retries initSurface, which checks the other
        // two flags.
        if (REQUEST_PERMISSION_CODE_FOR_CAMERA == requestPermissionCode) {
            Log.i(TAG, "onAllPermissionsGranted");
            isPermissionGranted = true;
            // scanPreview is still null when this runs from onCreate before initViews, so the flag
            // alone is recorded then.
            if(scanPreview != null) {
                initSurface(scanPreview.getHolder());
            }
        }
    }

    /**
     * If any of the permissions in one group of permissionsRequest are not granted, will trigger this method.
     */
    public void onAnyPermissionPermanentlyDenied(int requestPermissionCode, @NonNull List<String> grantedPermissions, @NonNull List<String> deniedPermissions) {
        Log.e(TAG, "onAnyPermissionPermanentlyDenied");
        // Any denial, not only a permanent one, ends in the error dialog, and both of its buttons
        // finish the activity.
        if (REQUEST_PERMISSION_CODE_FOR_CAMERA == requestPermissionCode) {
            displayFrameworkError();
        }
    }

    /**
     * Callback for the result from requesting permissions.
     * 授权结果回调
     *
     * @param requestPermissionCode The request code passed in requestPermissions method
     *                              在申请授权时传入的请求码
     *
     * @param permissions The requested permissions. Never null.
     */
    @Override
    public final void onRequestPermissionsResult(final int requestPermissionCode,
                                                 @NonNull final String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Only the camera request code is handled here; other codes go to the base activity.
        if (requestPermissionCode != REQUEST_PERMISSION_CODE_FOR_CAMERA) {
            super.onRequestPermissionsResult(requestPermissionCode, permissions, grantResults);
        } else {
            List<String> grantedPermissions = new LinkedList<>();
            List<String> deniedPermissions  = new LinkedList<>();

            // Results other than granted or denied are put in neither list.
            int cnt = permissions.length;
            for (int i=0; i<cnt; i++) {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else if(PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // An empty permissions array leaves both lists empty and so takes the granted path.
            if (deniedPermissions.isEmpty()) {
                onAllPermissionsGranted(requestPermissionCode, grantedPermissions);
            } else {
                onAnyPermissionPermanentlyDenied(requestPermissionCode, grantedPermissions, deniedPermissions);
            }
        }
    }

    /**
     * Request a group of permissions for limiting the times of permission request as much as possible.
     * 申请一个拥有相同权限Group的权限集合以减少弹出授权对话的次数。
     *
     * @param requestPermissionCode      The permission request code that will be passed through
     *                                   请求码
     * @param permissionsRequest         The permissions in this group, which are to be requested this time.
     *                                   本组权限中本次想申请的权限集合，可以只包含本组权限的部分权限
     */
    public final void requestMultiplePermissions(FragmentActivity activity, int requestPermissionCode, List<String> permissionsRequest) {
        List<String> permissionsDenied  = new LinkedList<>();
        List<String> permissionsShouldShowRationale = new LinkedList<>();

        for (String p : permissionsRequest) {
            // Empty permission names are skipped, and only permissions not yet granted are
            // requested.
            if (!TextUtils.isEmpty(p) && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsDenied.add(p);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    permissionsShouldShowRationale.add(p);
                }
            }
        }

        // Example: with CAMERA denied once before, the rationale path runs, which for the camera
        // code asks for CAMERA again through ActivityCompat.
        if (permissionsDenied.size() > 0) {
            if (permissionsShouldShowRationale.size() > 0) {
                // Some of the permissions were denied before.
                onPermissionRationaleShouldBeShown(activity, permissionsShouldShowRationale, permissionsDenied, requestPermissionCode);
            } else {
                // Request all permissions that are not granted yet.
                ActivityCompat.requestPermissions(activity, permissionsDenied.toArray(new String[permissionsDenied.size()]), requestPermissionCode);
            }
        } else {
            // Here every permission is already granted, so the list passed as grantedPermissions
            // is empty, as the javadoc of onAllPermissionsGranted states.
            onAllPermissionsGranted(requestPermissionCode, permissionsDenied);
        }
    }

    private void requestCameraPermissions() {
        List<String> permissionsRequired = new LinkedList<>();
        permissionsRequired.add(Manifest.permission.CAMERA);

        // Before Android M permissions are granted at install time, so the granted path is taken
        // directly; an exception thrown from it is turned into the denied dialog.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestMultiplePermissions(this, REQUEST_PERMISSION_CODE_FOR_CAMERA, permissionsRequired);
        } else {
            try {
                onAllPermissionsGranted(REQUEST_PERMISSION_CODE_FOR_CAMERA, permissionsRequired);
            } catch (Exception e) {
                onAnyPermissionPermanentlyDenied(REQUEST_PERMISSION_CODE_FOR_CAMERA, new LinkedList<String>(), permissionsRequired);
            }
        }
    }

    /************************************** Permissions Check End **************************************************/


    private class WeakHandler extends WeakReferenceHandler<ScannerActivity> {
        public WeakHandler(ScannerActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(ScannerActivity instance, Message msg) {
            // Runs on the main thread, so mDecodeTask is only read and replaced from one thread.
            switch (msg.what) {
                case R.id.decode:
                    // A frame that arrives while an older task is still tracked cancels that task,
                    // so its result is never posted.
                    if (mDecodeTask != null && !mDecodeTask.isCancelled()) {
                        mDecodeTask.cancel(false);
                        mDecodeTask = null;
                    }
                    // Every live frame is decoded in ALL_MODE, trying both barcode and QR formats.
                    mDecodeTask = new DecodeTask(ALL_MODE, (byte[]) msg.obj);
                    // Each frame's task runs on the activity's shared cached pool.
                    mDecodeTask.executeOnExecutor(mDecodeExecutor);
                    break;
                case R.id.decode_succeeded:
                    handleDecode((Result) msg.obj);
                    break;
                case R.id.decode_failed:
                    // Keeps scanning after a miss by asking the camera for the next frame.
                    cameraManager.requestPreviewFrame(mHandler, R.id.decode);
                    break;
                case R.id.quit:
                    // Cancels the current decode so no outcome is posted after onPause.
                    if (mDecodeTask != null && !mDecodeTask.isCancelled()) {
                        mDecodeTask.cancel(false);
                        mDecodeTask = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * ACTION_PICK on external images; the chosen item returns as the Intent data URI.
     */
    private Intent getPickImageIntent() {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }
    private String getImagePathByIntent(Intent intent){
        String bitmapPath ="";
        // From Lollipop the data string goes through UriUtils and any exception is logged, leaving
        // the path empty; older versions resolve the data URI through BitmapUtils.
        if (AndroidVersion.isLollipopOrHigher()) {
            try {
                if (intent != null && intent.getDataString() != null) {
                    bitmapPath = UriUtils.getUriRealPath(this, Uri.parse(intent.getDataString()));
                }
            } catch (Exception e) {

                Log.e(TAG, "can not get image path by intent:", e);
            }
        } else {
            Uri result = intent == null ? null : intent.getData();
            if (result != null) {
                bitmapPath = BitmapUtils.getRealPath(this, intent.getData());
            }
        }
        return bitmapPath;

    }
    private void onScanQrCodeError(){
        // The toast is skipped when the activity is already destroyed.
        if (!ContextUtils.isActivityDestroyed(this)) {
            GzbToastUtils.show(this, getString(R.string.mobile_login_scan_failed), Toast.LENGTH_SHORT);
        }
    }
    /**
     * Decodes the picked image on its own thread; a non-empty result goes back through handleText
     * on the main thread, while an empty result or a failed analysis shows the scan-failed toast.
     */
    private void scanQrCodeByImage(final String imagePath){
        Log.i(TAG, "scanQrCodeByImage with image:"+ imagePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                QRCodeUtils.analyzeBitmap(imagePath,new QRCodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(final Bitmap mBitmap, final String result) {
                        // An empty decoded string counts as a failed scan rather than a result.
                        if(!TextUtils.isEmpty(result)){
                            ScannerActivity.this.runOnWeakMainThread(new Runnable() {
                                @Override
                                public void run() {

                                    handleText(result);
                                }
                            });

                        }else{
                            onScanQrCodeError();
                        }

                    }

                    @Override
                    public void onAnalyzeFailed() {
                        onScanQrCodeError();

                    }
                });

            }
        },"ScanQRCodeThread - scanQrCodeByImage").start();

    }
}
