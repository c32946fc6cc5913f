/*
 * Batches remote-video changes for a conference call and applies them later on the main thread.
 * Callers post one VideoPendingTask per participant key, and a newer post replaces the older one.
 * commit schedules mTaskExecutor after a delay; another commit before it runs restarts the delay,
 * and cancel drops both the schedule and the queued tasks. When it runs, the executor removes each
 * task it handles, switches the local renderer through the SIP call manager, and sends the
 * matching controlVideo request with the serial number and own id stored here.
 */
package com.jm.gzb.conf.ui.fragment;

import android.os.Handler;
import android.os.Looper;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.ControlVideoResponse;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jmav.renderer.SurfaceViewRenderer;

public class VideoPendingTaskManager {
    private static final String TAG = "VideoPendingTaskManager";
    public static final String KEY_SLIDES = "@slides";

    /**
     * Keyed by the participatorId argument of postPendingTask, not by the task's own participator
     * id. A concurrent map lets tasks be posted from another thread while the executor iterates,
     * without a ConcurrentModificationException.
     */
    private Map<String, VideoPendingTask> mPendingTaskMap = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so mTaskExecutor runs on the UI thread whichever thread calls
     * commit.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by setConfInfo and again by every postPendingTask; the executor sends whichever
     * value was written last.
     */
    private String mMyId;
    /**
     * Set only by setConfInfo, so it has to be called before tasks run, or the requests carry a
     * null serial number.
     */
    private String mSerialNumber;

    public void setConfInfo(String serialNumber, String myId){
        Log.d(TAG, "setConfInfo():serialNumber:" + serialNumber + ",myId:" + myId);
        mMyId = myId;
        mSerialNumber = serialNumber;
    }

    /**
     * Plain holder for one pending change. The six codes pair close and open for peer, slides and
     * thumbnail video. The ssrc is used only by the peer and thumbnail cases, and the renderer by
     * opens and by the slides close.
     */
    public static class VideoPendingTask {
        public static final int OP_CLOSE_PEER_VIDEO = 0;
        public static final int OP_OPEN_PEER_VIDEO = 1;
        public static final int CLOSE_SLIDES_VIDEO = 2;
        public static final int OPEN_SLIDES_VIDEO = 3;
        public static final int CLOSE_THUMBNAIL_VIDEO = 4;
        public static final int OPEN_THUMBNAIL_VIDEO = 5;
        private int mOperation;
        private long mSsrc;
        private SurfaceViewRenderer mRenderer;
        private String mParticipatorId;

        public int getOperation() {
            return mOperation;
        }

        public void setOperation(int mOperation) {
            this.mOperation = mOperation;
        }

        public long getSsrc() {
            return mSsrc;
        }

        public void setSsrc(long mSsrc) {
            this.mSsrc = mSsrc;
        }

        public SurfaceViewRenderer getRenderer() {
            return mRenderer;
        }

        public void setRenderer(SurfaceViewRenderer mRenderer) {
            this.mRenderer = mRenderer;
        }

        public String getParticipatorId() {
            return mParticipatorId;
        }

        public void setParticipatorId(String confId) {
            this.mParticipatorId = confId;
        }
    }

    /**
     * Label used only in log lines; an unknown code gives an empty label.
     */
    private String getOpName(int op){
        switch (op) {
            case VideoPendingTask.OP_CLOSE_PEER_VIDEO:
                return "关闭视频";
            case VideoPendingTask.OP_OPEN_PEER_VIDEO:
                return "打开视频";
            case VideoPendingTask.CLOSE_SLIDES_VIDEO:
                return "关闭共享视频";
            case VideoPendingTask.OPEN_SLIDES_VIDEO:
                return "打开共享";
            case VideoPendingTask.CLOSE_THUMBNAIL_VIDEO:
                return "关闭小视频";
            case VideoPendingTask.OPEN_THUMBNAIL_VIDEO:
                return "打开小视频";
            default:
                return "";
        }

    }

    /**
     * Only queues the task, replacing any earlier one under the same participatorId; nothing runs
     * until commit. nickName is used for logging only.
     */
    public void postPendingTask(String myParticipatorId, String participatorId, String nickName, VideoPendingTask task) {
        Log.i(TAG, "post pending task:" +
                "myParticipatorId" + myParticipatorId + "," +
                "participatorId" + participatorId + "," +
                "name" + nickName +
                ", confId:" + task.getParticipatorId() +
                ", op:" + getOpName(task.getOperation())
        );
        mMyId = myParticipatorId;
        mPendingTaskMap.put(participatorId, task);
    }

    /**
     * Debounces execution: commit(300) at t=0 and commit(300) at t=200 remove the first schedule,
     * so the executor runs once at t=500 ms.
     */
    public void commit(int delay) {
        Log.i(TAG, "commit pending tasks:" + delay);
        mMainHandler.removeCallbacks(mTaskExecutor);
        mMainHandler.postDelayed(mTaskExecutor, delay);
    }

    /**
     * Requests already sent by an earlier run are not affected; only queued tasks and a scheduled
     * run are dropped.
     */
    public void cancel() {
        Log.i(TAG, "cancel all pending tasks");
        mMainHandler.removeCallbacks(mTaskExecutor);
        mPendingTaskMap.clear();
    }

    private Runnable mTaskExecutor = new Runnable() {
        @Override
        public void run() {
            // The map's iterator is weakly consistent, so a task posted during this loop may or
            // may not be handled in this run. The cast below relies on the field holding a
            // ConcurrentHashMap.
            for (final Map.Entry<String, VideoPendingTask> entry : mPendingTaskMap.entrySet()) {
                // Only this exact task is removed, so one posted meanwhile stays for the next run.
                ((ConcurrentMap<String, VideoPendingTask>) mPendingTaskMap).remove(entry.getKey(), entry.getValue());
                switch (entry.getValue().getOperation()) {
                    case VideoPendingTask.CLOSE_THUMBNAIL_VIDEO:
                    case VideoPendingTask.OP_CLOSE_PEER_VIDEO: {
                        final String id = entry.getValue().getParticipatorId();
                        // The ssrc string keeps the full long value for the server, while
                        // showRemoteVideo below gets it narrowed to int.
                        final String ssrc = String.valueOf(entry.getValue().getSsrc());
                        Log.i(TAG, "executing pending task:close video:" + id);
                        String op;
                        if(entry.getValue().getOperation() == VideoPendingTask.CLOSE_THUMBNAIL_VIDEO){
                            // The request's operation string equals the task's numeric code, 4
                            // here and 0 otherwise.
                            op = "4";
                            Log.d(TAG, "CLOSE_THUMBNAIL_VIDEO");
                        }else{
                            op = "0";
                            Log.d(TAG, "CLOSE_VIDEO");
                        }
                        // The server request is sent only while a call exists, but the local video
                        // is hidden below in either case.
                        if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null){
                            JMToolkit.instance().getConfManager().controlVideo(op,
                                    mSerialNumber,
                                    mMyId, id, ssrc, new IJMCallback<ControlVideoResponse, JMResult>() {
                                        @Override
                                        public void onSuccess(ControlVideoResponse result) {
                                            Log.i(TAG, "closeVideo success:" + id + ", ssrc:" + ssrc);
                                        }

                                        @Override
                                        public void onError(JMResult jmResult) {
                                            Log.e(TAG, "closeVideo FAILED:" + jmResult + ", id:" + id + ", ssrc:" + ssrc);
                                        }
                                    });
                        }else{
                            Log.e(TAG, "closeVideo FAILED, because no active call, id:" + id + ", ssrc:" + ssrc + ", closeOperation:" + op );
                        }

                        // The (int) cast keeps only the low 32 bits of the ssrc.
                        JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo((int) entry.getValue().getSsrc(), false, null);
                    }
                    break;
                    case VideoPendingTask.OPEN_THUMBNAIL_VIDEO:
                    case VideoPendingTask.OP_OPEN_PEER_VIDEO: {
                        final String id = entry.getValue().getParticipatorId();
                        final String ssrc = String.valueOf(entry.getValue().getSsrc());
                        Log.i(TAG, "executing pending task:open video:" + id + "ssrc:" + ssrc + ", render:" + entry.getValue().getRenderer());
                        String op;
                        if(entry.getValue().getOperation() == VideoPendingTask.OPEN_THUMBNAIL_VIDEO){
                            Log.d(TAG, "OPEN_THUMBNAIL_VIDEO");
                            op = "5";
                        }else{
                            Log.d(TAG, "OP_OPEN_PEER_VIDEO");
                            op = "1";
                        }
                        // For opens, the renderer is attached locally first and the request is
                        // then sent without checking for a current call; "5" or "1" again mirrors
                        // the task's code.
                        JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo((int) entry.getValue().getSsrc(), true, entry.getValue().getRenderer());
                        JMToolkit.instance().getConfManager().controlVideo(op,
                                mSerialNumber, mMyId,
                                id, ssrc, new IJMCallback<ControlVideoResponse, JMResult>() {
                                    @Override
                                    public void onSuccess(ControlVideoResponse result) {
                                        Log.i(TAG, "openVideo success:" + id + ", ssrc:" + ssrc);
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                        Log.e(TAG, "openVideo FAILED:" + jmResult + ", id:" + id + ", ssrc:" + ssrc);
                                    }
                                });
                    }
                    break;
                    case VideoPendingTask.CLOSE_SLIDES_VIDEO:
                        Log.d(TAG, "CLOSE_SLIDES_VIDEO");
                        if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null){
                            // Slides requests carry "2" or "3" as their codes and a fixed ssrc of
                            // "0", and the local slides calls use stream 0.
                            JMToolkit.instance().getConfManager().controlVideo("2", mSerialNumber,
                                    mMyId, entry.getValue().getParticipatorId(), "0", new IJMCallback<ControlVideoResponse, JMResult>() {
                                        @Override
                                        public void onSuccess(ControlVideoResponse result) {
                                            Log.i(TAG, "closeSlidesVideo success:" + entry.getValue().getParticipatorId() + ", ssrc:" + 0);
                                        }

                                        @Override
                                        public void onError(JMResult jmResult) {
                                            Log.e(TAG, "closeSlidesVideo FAILED:" + jmResult + ", id:" + entry.getValue().getParticipatorId() + ", ssrc:" + 0);
                                        }
                                    });
                        }else{
                            Log.e(TAG, "closeSlidesVideo FAILED, because no active call" );
                        }
                        // The task's renderer is passed even when hiding, so a slides task should
                        // carry the renderer it was opened with.
                        JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(0, false, entry.getValue().getRenderer());
                        break;
                    case VideoPendingTask.OPEN_SLIDES_VIDEO:
                        Log.d(TAG, "OPEN_SLIDES_VIDEO");
                        // The local slides view is shown before the open request is sent, as with
                        // peer video.
                        JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(0, true, entry.getValue().getRenderer());
                        JMToolkit.instance().getConfManager().controlVideo("3", mSerialNumber,
                                mMyId,
                                entry.getValue().getParticipatorId(), "0", new IJMCallback<ControlVideoResponse, JMResult>() {
                                    @Override
                                    public void onSuccess(ControlVideoResponse result) {
                                        Log.i(TAG, "openSlidesVideo success");
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                        Log.e(TAG, "openSlidesVideo FAILED:" + jmResult);
                                    }
                                });
                        // Unknown operations fall through the switch without effect and are still
                        // discarded by the removal above.
                        break;
                }
            }
            // Every task run is discarded after one pass whatever its request returns. Results arrive
            // asynchronously and failures are only logged, never retried.
        }
    };
}
