/*
 * Shows a captured still image so the user can keep or discard it, and reports that choice to the
 * host activity. The factory stores the file path and an optional bitmap directly in fields. When
 * the view is created, the bitmap is displayed and the two buttons are wired up. The host must
 * implement IPlayImageFragmentInteractionListener: pressing return deletes the file and calls
 * onShowRecordView, and pressing OK passes the path to onReturnImage.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.listener.IOnFragmentInteractionBaseListener;
import com.jm.gzb.utils.FileUtils;
import com.jm.toolkit.Log;

public class PreViewImageFragment extends GzbBaseFragment {
    public static final String DATA = "URL";

    private static final String TAG = "PreViewImageFragment";

    /**
     * May be null, in which case initViews leaves the image view with whatever the layout gives
     * it.
     */
    private Bitmap mBitmap;

    private ImageView playView;

    public static PreViewImageFragment newInstance(String uri, Bitmap bitmap) {
        PreViewImageFragment preViewImageFragment = new PreViewImageFragment();
        preViewImageFragment.uri = uri;
        preViewImageFragment.mBitmap = bitmap;
        return preViewImageFragment;
    }

    private IPlayImageFragmentInteractionListener mListener;

    private ImageView mReturnImg, mOkImg;

    private String uri;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof IPlayImageFragmentInteractionListener) {
            // The listener is taken from the attaching context, so the hosting activity itself
            // receives every callback.
            mListener = IPlayImageFragmentInteractionListener.class.cast(activity);
        } else {
            // Attaching to a host that does not implement the listener fails at once, instead of
            // failing later on a button press.
            throw new RuntimeException(activity.toString()
                    + " must implement ICamera2VideoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is told about the detach before the reference is dropped, so it can still act
        // on this fragment.
        mListener.onDetachFragment(this);
        // Cleared so that any click arriving after detach hits the null checks in the handlers and
        // does nothing.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "on view created");
        initViews();
    }

    /**
     * Reads views through getView(), so it only works once onCreateView has returned;
     * onViewCreated is where it is called.
     */
    protected void initViews() {
        playView = (ImageView) getViewById(getView(), R.id.playView);
        mReturnImg = (ImageView) getViewById(getView(), R.id.return_img);
        mOkImg = (ImageView) getViewById(getView(), R.id.ok_img);

        if (mBitmap != null) {
            playView.setImageBitmap(mBitmap);
        }

        mReturnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured file is deleted before the host is asked to go back to recording,
                // so a discarded image leaves nothing behind.
                FileUtils.deleteFile(uri);
                if (mListener != null) {
                    mListener.onShowRecordView();
                }
            }
        });

        mOkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Only the path is handed back; the bitmap given to newInstance is not passed
                    // on.
                    mListener.onReturnImage(uri);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface IPlayImageFragmentInteractionListener extends IOnFragmentInteractionBaseListener {
        public void onReturnImage(String uri);

        public void onShowRecordView();
    }
}
