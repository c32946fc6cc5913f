package com.jm.gzb.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.ISkinUpdate;
import com.jm.gzb.skin.SkinLoaderListener;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.utils.SkinFileUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the current skin: a JSON object mapping colour resource names to colour strings
 * ("color_main_bg": "#FFFFFF"). Colours the skin doesn't name come from the app's resources.
 * Registered hosts (activities, fragments) are told on a change through onThemeUpdate.
 */
public class SkinManager {
    private static final String SKIN_DARK = "dark";
    private static final String ASSET_LIGHT = "colorjson.json";
    private static final String ASSET_DARK = "darkcolorjson.json";

    private static volatile SkinManager sInstance;

    private Context mContext;
    private String mColorJson = "{}";
    private final Map<String, Integer> mColors = new HashMap<>();
    private final List<ISkinUpdate> mObservers = new ArrayList<>();

    public static SkinManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinManager();
                }
            }
        }
        return sInstance;
    }

    /** Called by the application: loads the stored skin's colours from the assets. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        String asset = SKIN_DARK.equals(LocalConfigs.getSkin(mContext)) ? ASSET_DARK : ASSET_LIGHT;
        parse(SkinFileUtils.getFromAssets(mContext, asset));
    }

    public Context getContext() {
        return mContext;
    }

    private boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, Integer> colors = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                colors.put(key, Color.parseColor(obj.getString(key)));
            }
            synchronized (mColors) {
                mColors.clear();
                mColors.putAll(colors);
            }
            mColorJson = json;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Applies a new skin (its colour JSON) and tells the registered hosts. */
    public void loadSkin(final String colorJson, final SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (!parse(colorJson)) {
            if (listener != null) {
                listener.onFailed("invalid skin: " + colorJson);
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifySkinUpdate();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void attach(ISkinUpdate observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void detach(ISkinUpdate observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void notifySkinUpdate() {
        List<ISkinUpdate> copy;
        synchronized (mObservers) {
            copy = new ArrayList<>(mObservers);
        }
        for (ISkinUpdate observer : copy) {
            observer.onThemeUpdate();
        }
    }

    /** The current skin as a JSON object text (given to web pages as their theme). */
    public String getColorJson(Context context) {
        return mColorJson;
    }

    private Context ctx() {
        if (mContext == null) {
            mContext = com.jm.gzb.system.GzbApplication.getContext();
        }
        return mContext;
    }

    private Integer skinColor(int resId) {
        try {
            String name = ctx().getResources().getResourceEntryName(resId);
            synchronized (mColors) {
                return mColors.get(name);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public int getColor(int resId) {
        Integer c = skinColor(resId);
        if (c != null) {
            return c;
        }
        return ContextCompat.getColor(ctx(), resId);
    }

    public ColorStateList getColorStateList(int resId) {
        Integer c = skinColor(resId);
        if (c != null) {
            return ColorStateList.valueOf(c);
        }
        return ContextCompat.getColorStateList(ctx(), resId);
    }

    public Drawable getDrawable(int resId) {
        Integer c = skinColor(resId);
        if (c != null) {
            return new ColorDrawable(c);
        }
        return ContextCompat.getDrawable(ctx(), resId);
    }

    /** Sets one skinned attribute on a view from the current skin. */
    public void apply(View view, DynamicAttr attr) {
        if (view == null || attr == null || attr.refResId == null || attr.refResId.length == 0) {
            return;
        }
        int resId = attr.refResId[0];
        String type;
        try {
            type = ctx().getResources().getResourceTypeName(resId);
        } catch (Exception e) {
            return;
        }
        switch (attr.attrName) {
            case "background":
                if ("color".equals(type)) {
                    view.setBackgroundColor(getColor(resId));
                } else {
                    view.setBackground(getDrawable(resId));
                }
                break;
            case "textColor":
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getColorStateList(resId));
                }
                break;
            case "backgroundTint":
                ViewCompat.setBackgroundTintList(view, getColorStateList(resId));
                break;
            case "svgTint":
            case "src":
                Drawable d = getDrawable(resId);
                if (d == null) {
                    return;
                }
                if (attr.refResId.length > 1) {
                    d = DrawableCompat.wrap(d.mutate());
                    DrawableCompat.setTintList(d, getColorStateList(attr.refResId[1]));
                }
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(d);
                } else {
                    view.setBackground(d);
                }
                break;
            default:
                break;
        }
    }
}
