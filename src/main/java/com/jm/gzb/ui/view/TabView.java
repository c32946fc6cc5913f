/*
 * Shows one bottom-navigation tab for a MainTabConfig.Item. attachToNavigatorBar inflates the tab
 * and adds it to a LinearLayout with equal weight. It then calls reset, which fills in a default
 * icon and derives the active icon, and then process, which retints the drawables and downloads
 * any remote icons. Each repaint goes through displayRunnable, which picks the active or normal
 * icon and text color from the view's selected state. Skin registration is forwarded to the
 * hosting context, and initViews registers the divider during inflation.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jm.gzb.R;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TabView extends RelativeLayout implements IDynamicNewView {
    private String TAG = "TabView";
    /**
     * Tint for the unselected icon and label; attachToNavigatorBar and process overwrite it before
     * any drawing uses it.
     */
    private int defaultColor = Color.GRAY;
    /**
     * The hosting context when it implements IDynamicNewView, otherwise null; every skin
     * registration is delegated to it.
     */
    private IDynamicNewView mIDynamicNewView;

    private ImageView iv_tab_icon;
    private ImageView iv_red_dot;
    private TextView tv_name;
    private View v_line;
    private MainTabConfig.Item item;

    public TabView(Context context) {
        super(context);
        initIDynamicNewView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIDynamicNewView(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIDynamicNewView(context);
    }

    @NonNull
    public static TabView attachToNavigatorBar(LinearLayout navigatorBar, MainTabConfig.Item item) {
        if (navigatorBar == null) {
            throw new RuntimeException("navigatorBar can't be null!!");
        }
        Context context = navigatorBar.getContext();
        // Inflating with a null parent still runs onFinishInflate, so the child views are bound
        // before setItem and reset use them; the layout's root must be a TabView for the cast.
        TabView v = (TabView) LayoutInflater.from(context).inflate(R.layout.layout_navigator_tab_view, null);
        // A width of 0 with weight 1 shares the bar equally among all tabs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        v.setLayoutParams(lp);
        v.setFocusable(true);
        v.setClickable(true);
        v.setItem(item);
        Log.e("TabView", "addView");
        navigatorBar.addView(v);

        if (TextUtils.equals(LocalConfigs.getSkin(navigatorBar.getContext()), "dark")) {
            v.defaultColor = Color.parseColor("#A29F9F");
        } else {
            v.defaultColor = Color.parseColor("#A29F9F");
        }

        // reset must run first: it requires a non-null item, and it gives a missing icon a default
        // so that process has drawables to tint.
        v.reset();
        v.process();
        return v;
    }

    /**
     * A context that is not an IDynamicNewView leaves the field null instead of failing
     * construction.
     */
    void initIDynamicNewView(Context pContext) {
        try {
            mIDynamicNewView = (IDynamicNewView) pContext;
        } catch (java.lang.ClassCastException e) {
            mIDynamicNewView = null;
        }
    }

    public MainTabConfig.Item getItem() {
        return item;
    }

    public void setItem(MainTabConfig.Item item) {
        this.item = item;
    }

    public void reset() {
        // Requires item to be set; when the config carries no icon drawable, the default is chosen
        // from the tab id.
        if (item.getIconDrawable() == null) {
            Drawable iconDrawable = obtainTabDefaultIcon(item.getId());
            item.setIconDrawable(iconDrawable);
        }
        DrawableCompat.setTint(item.getIconDrawable(), defaultColor);

        if (item.getActiveIconDrawable() == null) {
            int color = SkinManager.getInstance().getColor(R.color.color_selectionicon);
            // The active icon is a mutated copy made from the constant state, so tinting it does
            // not recolor the normal icon; without a constant state, the active icon stays null.
            Drawable.ConstantState constantState = item.getIconDrawable().getConstantState();
            if (constantState != null) {
                Drawable drawable = constantState.newDrawable().mutate();
                DrawableCompat.setTint(drawable, color);
                item.setActiveIconDrawable(drawable);
            }
        }

        iv_tab_icon.setImageDrawable(item.getIconDrawable());
        tv_name.setText(obtainTabText(item));
        tv_name.setTextColor(defaultColor);
        // Paints the normal state directly rather than through displayRunnable, so the tab always
        // starts unselected with defaultColor text.
        setSelected(false);
    }

    /**
     * The local icons are recoloured on the calling (main) thread; the downloads run on the io
     * scheduler because Glide's future get() blocks and cannot run on the main thread. Both onNext
     * and onError repaint, so a failed download still leaves the tab showing
     * its current drawables. Does nothing when item is null.
     */
    public void process() {
        if (item != null) {
            if (TextUtils.equals(LocalConfigs.getSkin(getContext()), "dark")) {
                defaultColor = Color.parseColor("#A29F9F");
            } else {
                defaultColor = Color.parseColor("#A29F9F");
            }

            if (item.getIconDrawable() != null) {
                DrawableCompat.setTint(item.getIconDrawable(), defaultColor);
            }

            // Unlike reset, this replaces any existing active icon with a freshly tinted copy of
            // the normal one, so a changed selection color from SkinManager is picked up.
            if (item.getIconDrawable() != null) {
                Drawable.ConstantState constantState = item.getIconDrawable().getConstantState();
                if (constantState != null) {
                    int color = SkinManager.getInstance().getColor(R.color.color_selectionicon);
                    Drawable drawable = constantState.newDrawable().mutate();
                    DrawableCompat.setTint(drawable, color);
                    item.setActiveIconDrawable(drawable);
                }
            }

            if (item.getDialIconDrawable() != null) {
                DrawableCompat.setTint(item.getDialIconDrawable(), defaultColor);
            }

            if (item.getDialIconDrawable() != null) {
                Drawable.ConstantState constantState = item.getDialIconDrawable().getConstantState();
                if (constantState != null) {
                    int color = SkinManager.getInstance().getColor(R.color.color_selectionicon);
                    Drawable drawable = constantState.newDrawable().mutate();
                    DrawableCompat.setTint(drawable, color);
                    item.setActiveDialDrawable(drawable);
                }
            }

            // Paints the locally tinted drawables right away, before any download finishes.
            post(displayRunnable);
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // Downloads run one after another on the io thread; if one fails, the
                    // remaining ones are skipped, onError runs, and the item keeps whatever
                    // drawables were already set.
                    if (!TextUtils.isEmpty(item.getIcon())) {
                        FutureTarget<Drawable> futureTarget = Glide.with(getContext()).asDrawable()
                                .load(item.getIcon()).submit();
                        Drawable drawable = futureTarget.get();
                        item.setIconDrawable(drawable);
                    }
                    if (!TextUtils.isEmpty(item.getActiveIcon())) {
                        FutureTarget<Drawable> futureTarget = Glide.with(getContext()).asDrawable()
                                .load(item.getActiveIcon()).submit();
                        Drawable drawable = futureTarget.get();
                        // Downloaded active icons are tinted with color_subicon, while locally
                        // derived active icons use color_selectionicon; downloaded normal icons
                        // are not tinted with defaultColor.
                        DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subicon));
                        item.setActiveIconDrawable(drawable);
                    }

                    if (!TextUtils.isEmpty(item.getDialIcon())) {
                        FutureTarget<Drawable> futureTarget = Glide.with(getContext()).asDrawable()
                                .load(item.getDialIcon()).submit();
                        Drawable drawable = futureTarget.get();
                        item.setDialIconDrawable(drawable);
                    }
                    if (!TextUtils.isEmpty(item.getActiveDialIcon())) {
                        FutureTarget<Drawable> futureTarget = Glide.with(getContext()).asDrawable()
                                .load(item.getActiveDialIcon()).submit();
                        Drawable drawable = futureTarget.get();
                        DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subicon));
                        item.setActiveDialDrawable(drawable);
                    }

                    // Emits a single value to trigger one repaint; onComplete is never called and
                    // the subscription is not stored, so nothing cancels it.
                    emitter.onNext("");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            post(displayRunnable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            post(displayRunnable);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
    /**
     * Reads isSelected when it runs, so a post made before a selection change still paints the
     * state current at run time; a null active drawable leaves the icon view empty.
     */
    private Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSelected()) {
                Log.d(TAG, "isSelected getActiveIconDrawable");
                iv_tab_icon.setImageDrawable(item.getActiveIconDrawable());
                tv_name.setTextColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));
            } else {
                Log.d(TAG, "isSelected getIconDrawable");
                iv_tab_icon.setImageDrawable(item.getIconDrawable());
                tv_name.setTextColor(defaultColor);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation completes, so the lookups happen here rather than
        // in the constructors.
        initViews();
    }

    public void setIcon(int resourceId) {
        iv_tab_icon.setImageResource(resourceId);
    }

    public void setIcon(Drawable icon) {
        iv_tab_icon.setImageDrawable(icon);
    }

    public void setText(String text) {
        tv_name.setText(text);
    }

    public void setTextColor(int textColor) {
        tv_name.setTextColor(textColor);
    }

    public void setRedDotVisible(boolean visible) {
        iv_red_dot.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initViews() {
        iv_tab_icon = (ImageView) findViewById(R.id.iv_tab_icon);
        iv_red_dot = (ImageView) findViewById(R.id.iv_red_dot);
        tv_name = (TextView) findViewById(R.id.tv_name);
        v_line = findViewById(R.id.v_line);

        // Registers the divider's background with the host so it follows color_sub when the skin
        // changes.
        dynamicAddView(v_line, "background", R.color.color_sub);
    }

    /**
     * "me" and "my" share one icon; any id not listed gets the generic default tab icon.
     */
    private Drawable obtainTabDefaultIcon(String id) {
        switch (id) {
            case "home":
                return getResources().getDrawable(R.drawable.ic_icon_home_n);
            case "message":
                return getResources().getDrawable(R.drawable.ic_icon_message);
            case "call":
                return getResources().getDrawable(R.drawable.ic_icon_main_tab_call);
            case "contact":
                return getResources().getDrawable(R.drawable.ic_icon_add_book);
            case "app":
                return getResources().getDrawable(R.drawable.ic_icon_app);
            case "me":
            case "my":
                return getResources().getDrawable(R.drawable.ic_icon_me);
            default:
                return getResources().getDrawable(R.drawable.ic_default_main_tab_icon);
        }
    }

    private String obtainTabText(MainTabConfig.Item model) {
        // Chooses the Chinese, English or Traditional name for the current language before length
        // limits are applied.
        String text = LanguageUtils.getMatchedLanguageText(getContext(), model.getName(), model.getNameEN(), model.getNameTW());
        // English text is allowed 10 characters and is cut to 8 plus an ellipsis, so
        // "Notifications" (13) becomes "Notifica…". Other text is allowed 5 and is cut to 4 plus
        // an ellipsis, so a 6-character name becomes 4 characters and "…".
        if (TextUtils.equals(text, model.getNameEN())) {
            int maxLength = 10;
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength - 2) + "…";
            }
        } else {
            int maxLength = 5;
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength - 1) + "…";
            }
        }
        // Empty text falls back to a built-in string chosen by id; "app" and unknown ids have no
        // fallback and keep the empty text.
        if (TextUtils.isEmpty(text)) {
            switch (model.getId()) {
                case "home":
                    text = getResources().getString(R.string.tab_home);
                    break;
                case "message":
                    text = getResources().getString(R.string.messages);
                    break;
                case "call":
                    text = getResources().getString(R.string.tab_call);
                    break;
                case "contact":
                    text = getResources().getString(R.string.tab_contacts);
                    break;
                case "me":
                case "my":
                    text = getResources().getString(R.string.tab_me);
                    break;
                default:
                    break;
            }
        }
        return text;
    }

    /////IDynamicNewView
    @Override
    public final void dynamicAddView(View pView, List<DynamicAttr> pDAttrs) {
        // Fails with an explicit message when the hosting context did not implement the interface.
        if (mIDynamicNewView == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(pView, pDAttrs);
    }

    @Override
    public final void dynamicAddView(View pView, String pAttrName, int... pAttrValueResId) {
        mIDynamicNewView.dynamicAddView(pView, pAttrName, pAttrValueResId);
    }

    @Override
    public final void dynamicAddFontView(TextView pTextView) {
        mIDynamicNewView.dynamicAddFontView(pTextView);
    }
}
