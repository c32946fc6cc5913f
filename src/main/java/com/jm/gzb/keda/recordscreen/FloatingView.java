package com.jm.gzb.keda.recordscreen;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import java.lang.ref.WeakReference;

/**
 * The one floating record-timer view of the app. It is attached to a screen's content frame;
 * add() creates the view in the attached frame and remove() takes it away again.
 */
public class FloatingView implements IFloatingView {

    private static volatile FloatingView sInstance;

    private EnFloatingView mEnFloatingView;
    private WeakReference<FrameLayout> mContainer;
    @DrawableRes
    private int mIconRes;
    private ViewGroup.LayoutParams mLayoutParams;
    private MagnetViewListener mListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView icon(int iconRes) {
        mIconRes = iconRes;
        if (mEnFloatingView != null && iconRes != 0) {
            mEnFloatingView.setIconImage(iconRes);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView attach(FrameLayout parent) {
        if (parent == null) {
            return this;
        }
        if (mEnFloatingView != null && mEnFloatingView.getParent() != parent) {
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            parent.addView(mEnFloatingView);
        }
        mContainer = new WeakReference<>(parent);
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout parent) {
        if (mEnFloatingView != null && parent != null && mEnFloatingView.getParent() == parent) {
            parent.removeView(mEnFloatingView);
        }
        if (mContainer != null && mContainer.get() == parent) {
            mContainer.clear();
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingView add() {
        if (mEnFloatingView != null) {
            return this;
        }
        FrameLayout container = mContainer == null ? null : mContainer.get();
        if (container == null) {
            return this;
        }
        mEnFloatingView = new EnFloatingView(container.getContext());
        if (mLayoutParams != null) {
            mEnFloatingView.setLayoutParams(mLayoutParams);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            mEnFloatingView.setLayoutParams(lp);
        }
        if (mIconRes != 0) {
            mEnFloatingView.setIconImage(mIconRes);
        }
        mEnFloatingView.setMagnetViewListener(mListener);
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null) {
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public FloatingView setIsRecord(boolean isRecord) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setIsRecord(isRecord);
        }
        return this;
    }

    @Override
    public FloatingView setRecordTime(String time) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setRecordTime(time);
        }
        return this;
    }
}
