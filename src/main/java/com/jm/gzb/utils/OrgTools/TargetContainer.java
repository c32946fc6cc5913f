package com.jm.gzb.utils.OrgTools;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.utils.glide.GlideUtils;

import java.lang.reflect.Field;

/**
 * Shows one value of a jid's entity (its name or its avatar) in a view: a name goes into a
 * TextView, an avatar URL is loaded into an ImageView. A container stands for its view, so binding
 * the view again (to another jid) replaces it.
 */
public class TargetContainer implements IContainer {
    private final Handler mMainHandler;
    private final TargetValue mTargetValue;
    private final View mView;

    public TargetContainer(Handler mainHandler, TargetValue targetValue, View view) {
        mMainHandler = mainHandler;
        mTargetValue = targetValue;
        mView = view;
    }

    private Object read(Object info) {
        if (info == null) {
            return null;
        }
        Field field = mTargetValue.getField();
        try {
            if (field != null && mTargetValue.getClazz().isInstance(info)) {
                return field.get(info);
            }
            // Another entity of the same jid (a full VCard for a SimpleVCard): same field name.
            String name = field != null ? field.getName() : null;
            for (Class<?> c = info.getClass(); c != null && name != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(info);
                } catch (NoSuchFieldException e) {
                    // look further up
                }
            }
        } catch (IllegalAccessException e) {
            return null;
        }
        return null;
    }

    @Override
    public void fit(final String jid, final Object info) {
        final Object value = read(info);
        if (value == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view was bound to another jid meanwhile.
                if (!jid.equals(mView.getTag(R.id.composite_info_tag_id))) {
                    return;
                }
                if (mView instanceof TextView) {
                    ((TextView) mView).setText(String.valueOf(value));
                } else if (mView instanceof ImageView) {
                    GlideUtils.loadSmallImage(mView.getContext(), String.valueOf(value), (ImageView) mView, true,
                            R.drawable.gzb_icon_default_circle_user);
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TargetContainer && ((TargetContainer) o).mView == mView
                && ((TargetContainer) o).mTargetValue == mTargetValue;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mView) * 31 + mTargetValue.ordinal();
    }
}
