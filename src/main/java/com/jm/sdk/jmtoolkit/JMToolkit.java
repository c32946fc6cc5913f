/*
 * Process-wide singleton that loads the jmtoolkit native library when the class loads and offers
 * video compression through CompressVideoManager. init() must store a context first; without it,
 * compressVideo returns false and cancelCompressVideo only logs. compressVideo turns the manager's
 * asynchronous callbacks into a blocking call: a latch holds the caller until a success, failure
 * or cancel callback arrives. cancelCompressVideo passes a task id to the manager, so a cancel
 * from another thread ends a blocked compressVideo through onCancelled.
 */
package com.jm.sdk.jmtoolkit;

import android.content.Context;
import android.util.Log;

import com.jm.sdk.jmtoolkit.media.CompressVideoInterface;
import com.jm.sdk.jmtoolkit.media.CompressVideoManager;

import java.util.concurrent.CountDownLatch;

public class JMToolkit {
    public final static String TAG = "JMToolkit";
    private  static JMToolkit sInstance = null;
    public Context mContext;

    static {
        try {
            System.loadLibrary("jmtoolkit");
            Log.d(TAG, "Library loaded successfully");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load library: " + e.getMessage());
        }
    }

    public native String stringFromJNI();

    public native void JNIinitialize();
    public native void JNIshutdown();

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized JMToolkit instance(){
        if(sInstance == null){
            sInstance = new JMToolkit();
        }
        return sInstance;
    }

    public void init(Context context){
        mContext = context;
    }

    public boolean compressVideo(final String taskId, String inputPath, String outputPath) {
        Log.i(TAG, "compressVideo taskId:"+ taskId + ",inputPath:" +inputPath + ",outputPath:" + outputPath);
        if(mContext == null){
            Log.e(TAG, "compressVideo error: mContext == null");
            return false;
        }
        // A one-element array lets the anonymous callback write a result that the caller reads.
        // The latch's countDown/await ordering makes that write visible after await returns.
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            // If submitting the task throws, false is returned at once without waiting for any
            // callback.
            CompressVideoManager.getInstance().compressVideo(taskId, inputPath, outputPath, new CompressVideoInterface() {

                @Override
                public void onStart(String taskid) {
                    Log.i(TAG, "compressVideo onStart:"+ taskid);
                }

                @Override
                public void onSuccess(String taskid, String outputPath) {
                    Log.i(TAG, "compressVideo onSuccess:"+ taskid + ",path:" +outputPath);
                    result[0] = true;
                    latch.countDown(); // 通知主线程任务已完成
                }

                @Override
                public void onFailure(String taskid, String error) {
                    Log.i(TAG, "compressVideo onFailure:"+ taskid + ",error:" +error);
                    result[0] = false;
                    latch.countDown(); // 通知主线程任务已完成
                }

                @Override
                public void onProgress(String taskid, float progress) {
                    Log.i(TAG, "compressVideo onProgress:"+ taskid + ",progress:" +progress);
                }

                @Override
                public void onCancelled(String taskid) {
                    Log.i(TAG, "compressVideo onCancelled:"+ taskid);

                    result[0] = false;
                    latch.countDown(); // 通知主线程任务已完成
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "compressVideo e:" + e.getMessage(), e);
            return false;
        }

        try {
            // There is no timeout. Only onSuccess, onFailure or onCancelled releases the wait;
            // onStart and onProgress only log.
            latch.await(); // 阻塞等待，直到 latch 被 countDown
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // 恢复中断状态
            Log.e(TAG, "compressVideo e:" + e.getMessage(), e);
            return false;
        }

        return result[0];
    }

    public static boolean compressVideo2(final String taskId, String inputPath, String outputPath) {
        return false;
    }

    /**
     * The cancel has effect only if the manager knows the id; a blocked compressVideo for that id
     * then returns false through onCancelled.
     */
    public void cancelCompressVideo(String taskId) {
        Log.i(TAG, "cancelCompressVideo taskId:"+ taskId);
        if(mContext == null){
            Log.e(TAG, "cancelCompressVideo taskId:"+ taskId);
            return ;
        }
        CompressVideoManager.getInstance().cancel(taskId);
    }

    /**
     * Exercises blocking and cancellation: calls on the current thread run one after another,
     * while tasks "3" and "4" run on their own threads alongside the last call. Id "1" is used
     * twice, the second time after the first has returned.
     */
    public void testCompressVideo( ) {
        CompressVideoManager.getInstance();

        compressVideo("1", "/storage/emulated/0/DCIM/Camera/VID_20250312_193708.mp4","/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/5.mp4");

        // This thread starts only after task "1" returns, and task "2" starts right after, so this
        // cancel comes about 500 ms into task "2".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
                // 延时后取消任务
                cancelCompressVideo("2");
            }
        }).start();

        compressVideo("2", "/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/REC2001134427992393454.mp4","/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/2.mp4");


        new Thread(new Runnable() {
            @Override
            public void run() {
                compressVideo("3", "/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/REC2001134427992393454.mp4","/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/3.mp4");
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressVideo("4", "/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/REC2001134427992393454.mp4","/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/4.mp4");
            }
        }).start();

        // Started just after tasks "3" and "4", so this cancel targets "4" about 100 ms in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
                // 延时后取消任务
                cancelCompressVideo("4");
            }
        }).start();

        compressVideo("1", "/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/REC2001134427992393454.mp4","/storage/emulated/0/Android/data/com.velreren.gzb/files/JMGZB/u100001/video/1.mp4");

    }
}
