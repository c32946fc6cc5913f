/*
 * Hosts a chat input bar and a panel area below it that shows one of three panels at a time: an
 * extend menu, an emoji menu or a hold-to-talk voice panel. The host calls init() once. It creates
 * the bar and the emoji menu and wires their callbacks, which pass text and send events to a
 * ChatInputMenuListener and route the toggle buttons to the panel switches. When a panel is asked
 * for while the soft keyboard is up, the keyboard is hidden and the request is posted as a sticky
 * event on the default EventBus. The next pre-measure callback from an attached
 * GzbFitKeyBoardFrameLayout shows that panel and clears the event. Keyboard callbacks, registered
 * while the view is attached, close the panel area and size it to the last keyboard height.
 */
package com.jm.gzb.chatting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.GzbDefaultEmojiconDatas;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.chatting.utils.ViewUtils;
import com.jm.gzb.ui.view.GzbChronometer;
import com.jm.gzb.utils.AndroidVersion;
import com.jm.gzb.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class GzbChatInputMenu extends LinearLayout implements GzbFitKeyBoardFrameLayout.OnPreMeasureListener, KeyBoardUtils.KeyboardVisibilityEventListener {
    /**
     * Callbacks the host supplies: TextWatcher events from the input box, raw touches on the talk
     * buttons, the text to send and taps on big expressions.
     */
    public interface ChatInputMenuListener extends TextWatcher {
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onSendMessage(String content);

        void onBigExpressionClicked(GzbEmojicon emojicon);
    }

    /**
     * Input bar, set by setCustomPrimaryMenu or inflated in init(List) and null until one of those
     * runs, so methods that use it need init(List) first.
     */
    protected GzbChatPrimaryMenuBase chatPrimaryMenu;
    protected GzbChatExtendMenu chatExtendMenu;
    protected GzbEmojiconMenuBase emojiconMenu;

    private FrameLayout primaryMenuContainer, emojiconMenuContainer;
    /**
     * Parent of all three panels; its visibility decides whether any panel shows, while the child
     * visibilities pick which one.
     */
    protected FrameLayout chatExtendMenuContainer;
    private RelativeLayout rl_voice_control_container;
    private ImageButton ib_touch_to_speak;//按住说话
    private TextView tv_hint;
    private GzbChronometer timer; // 录制时常

    protected LayoutInflater layoutInflater;

    private ChatInputMenuListener listener;

    /**
     * Panel request carried as a sticky EventBus event from a toggle to onMeasureForFitKeyBoard;
     * the bus is the process-wide default, so a pending value is shared by every instance of this
     * view.
     */
    private enum ChatInputMenuAction {
        NONE,
        KEYBOARD,
        CHAT_EXTEND_MENU,
        CHAT_EMOJICON_MENU,
        CHAT_VOICE_PANEL
    }

    /**
     * Set at the end of init(List), so a second call returns at once instead of adding the same
     * menus to their containers again.
     */
    private boolean inited;
    @ColorInt
    private int mColorPrimary;
    private Context context;

    public GzbChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GzbChatInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    public GzbChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Inflates the fixed layout and looks up the containers, the voice panel views and the extend
     * menu; the primary and emoji menus are created later, in init(List).
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        ViewUtils.inflate(layoutInflater, R.layout.gzb_widget_chat_input_menu, this);

        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        chatExtendMenuContainer = (FrameLayout) findViewById(R.id.extend_menu_container);

        rl_voice_control_container = (RelativeLayout) findViewById(R.id.rl_voice_control_container);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        timer = (GzbChronometer) findViewById(R.id.timer);
        ib_touch_to_speak = (ImageButton) findViewById(R.id.ib_touch_to_speak);
        chatExtendMenu = (GzbChatExtendMenu) ViewUtils.findViewById(this, R.id.extend_menu);

        mColorPrimary = Color.RED; //设置默认值
        mColorPrimary = ResourceUtils.resolveColor(context, R.attr.colorPrimary, mColorPrimary);

    }

    /**
     * Custom menus must be set before this call: an existing chatPrimaryMenu or emojiconMenu is
     * reused and only missing ones are inflated. A null list becomes one default group built from
     * GzbDefaultEmojiconDatas, and the list is only applied to an emoji menu inflated here.
     * Listeners are wired before inited is set.
     */
    public void init(List<GzbEmojiconGroupEntity> emojiconGroupList) {
        if (inited) {
            return;
        }

        if (chatPrimaryMenu == null) {
            chatPrimaryMenu = (GzbChatPrimaryMenuBase) ViewUtils.inflate(layoutInflater, R.layout.gzb_layout_chat_primary_menu, primaryMenuContainer, false);
        }
        primaryMenuContainer.addView(chatPrimaryMenu);

        if (emojiconMenu == null) {
            emojiconMenu = (GzbEmojiconMenuBase) ViewUtils.inflate(layoutInflater, R.layout.gzb_layout_emojicon_menu, emojiconMenuContainer, false);
            if (emojiconGroupList == null) {
                emojiconGroupList = new ArrayList<>();
                emojiconGroupList.add(new GzbEmojiconGroupEntity(R.drawable.gzb_selector_cover_small_expression, Arrays.asList(GzbDefaultEmojiconDatas.getData())));
            }
            ((GzbEmojiconMenu) emojiconMenu).init(emojiconGroupList);
        }
        emojiconMenuContainer.addView(emojiconMenu);

        processChatMenu();
        inited = true;
    }

    public void init() {
        init(null);
    }

    /**
     * Takes effect only before init(List); after it, the menu already in the container stays, and
     * the new one gets neither a container nor the listeners from processChatMenu.
     */
    public void setCustomEmojiconMenu(GzbEmojiconMenuBase customEmojiconMenu) {
        this.emojiconMenu = customEmojiconMenu;
    }

    /**
     * Same ordering rule as setCustomEmojiconMenu.
     */
    public void setCustomPrimaryMenu(GzbChatPrimaryMenuBase customPrimaryMenu) {
        this.chatPrimaryMenu = customPrimaryMenu;
    }

    public GzbChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public GzbChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public GzbEmojiconMenuBase getEmojiconMenu() {
        return emojiconMenu;
    }

    /**
     * Hands the item models and grid size to the extend menu, which is found in init(Context) and
     * so is usable before init(List).
     */
    public void changeExtMenu(List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> menuExtItemModels, int numColumns, int numRows) {
        chatExtendMenu.changeAll(menuExtItemModels, numColumns, numRows);
    }


    private Handler handler = new Handler();


    /**
     * Needs chatPrimaryMenu and emojiconMenu to be non-null, as init(List) ensures. Text, send and
     * talk-touch callbacks reach the host only when a listener is set; otherwise they are dropped.
     */
    protected void processChatMenu() {
        chatPrimaryMenu.setChatPrimaryMenuListener(new GzbChatPrimaryMenuBase.GzbChatPrimaryMenuListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                toggleVoice();
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onEditTextClicked() {
                // Tapping the input asks for the keyboard, so KEYBOARD is posted and the next
                // pre-measure pass closes the panel area.
                getEventBus().postSticky(ChatInputMenuAction.KEYBOARD);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }
        });

        ib_touch_to_speak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts the timer from zero and tags the button true; up or cancel stops the
                // timer and tags it false. Every touch is then passed to the listener, and its
                // return value decides whether the event counts as handled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_hint.setVisibility(INVISIBLE);
                        timer.setVisibility(VISIBLE);
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.setMsElapsed(0);
                        timer.start();
                        v.setTag(R.id.voice_record_tag_id, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tv_hint.setVisibility(VISIBLE);
                        timer.setVisibility(INVISIBLE);
                        timer.stop();
                        v.setTag(R.id.voice_record_tag_id, false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only an explicit false tag, set on ACTION_UP or ACTION_CANCEL, resets the
                        // hint and timer. An unset tag is not a Boolean and changes nothing.
                        if (v.getTag(R.id.voice_record_tag_id) instanceof Boolean && Objects.equals(v.getTag(R.id.voice_record_tag_id), false)) {
                            tv_hint.setVisibility(VISIBLE);
                            timer.setVisibility(INVISIBLE);
                            timer.stop();
                        }
                        break;
                }
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }
        });

        emojiconMenu.setEmojiconMenuListener(new GzbEmojiconMenuBase.GzbEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(GzbEmojicon emojicon) {
                // A small emoji's text is inserted into the input box, and an emoji with null text
                // is ignored; big expressions skip the input and go to the host as a whole
                // emojicon.
                if (emojicon.getType() != GzbEmojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null) {
                        chatPrimaryMenu.onEmojiconInputEvent(emojicon.getEmojiText());
                    }
                } else {
                    if (listener != null) {
                        listener.onBigExpressionClicked(emojicon);
                    }
                }
            }

            @Override
            public void onDeleteImageClicked() {
                chatPrimaryMenu.onEmojiconDeleteEvent();
            }
        });
    }

    /**
     * Opens the extend menu only when the panel area is closed; if the area is already open with
     * any panel, nothing changes. With the keyboard up, the menu appears on the next pre-measure
     * pass.
     */
    public void expandMore() {
        if (chatExtendMenuContainer.getVisibility() == View.GONE) {
            // getContext() must be an Activity here, as in the toggles, for this cast.
            if (KeyBoardUtils.isKeyboardVisible((Activity) getContext())) {
                hideKeyboard();
                getEventBus().postSticky(ChatInputMenuAction.CHAT_EXTEND_MENU);
            } else {
                showMore();
            }
        }
    }

    /**
     * Three cases. With the area closed and the keyboard up, CHAT_EXTEND_MENU is deferred to the
     * next pre-measure pass. With the area closed and the keyboard down, the menu opens now. With
     * the area open, it switches to the extend menu if another panel shows, or closes the area if
     * the extend menu shows. Example: with emoji open, one tap shows the extend menu and a second
     * closes the area.
     */
    protected void toggleMore() {
        if (chatExtendMenuContainer.getVisibility() == View.GONE) {
            if (KeyBoardUtils.isKeyboardVisible((Activity) getContext())) {
                getEventBus().postSticky(ChatInputMenuAction.CHAT_EXTEND_MENU);
                hideKeyboard();
            } else {
                showMore();
            }
        } else {
            if (chatExtendMenu.getVisibility() != View.VISIBLE) {
                showMore();
            } else {
                chatExtendMenuContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Same three cases as toggleMore, with the emoji menu as the panel checked and shown.
     */
    protected void toggleEmojicon() {
        if (chatExtendMenuContainer.getVisibility() == View.GONE) {
            if (KeyBoardUtils.isKeyboardVisible((Activity) getContext())) {
                hideKeyboard();
                getEventBus().postSticky(ChatInputMenuAction.CHAT_EMOJICON_MENU);
            } else {
                showEmojicon();
            }
        } else {
            if (emojiconMenu.getVisibility() != View.VISIBLE) {
                showEmojicon();
            } else {
                chatExtendMenuContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Same three cases as toggleMore, with the voice panel as the panel checked and shown.
     */
    protected void toggleVoice() {
        if (chatExtendMenuContainer.getVisibility() == View.GONE) {
            if (KeyBoardUtils.isKeyboardVisible((Activity) getContext())) {
                hideKeyboard();
                getEventBus().postSticky(ChatInputMenuAction.CHAT_VOICE_PANEL);
            } else {
                showVoice();
            }
        } else {
            if (rl_voice_control_container.getVisibility() != View.VISIBLE) {
                showVoice();
            } else {
                chatExtendMenuContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Each show method sets all three panels, so exactly one of them is visible inside the opened
     * container.
     */
    private void showMore() {
        chatExtendMenuContainer.setVisibility(View.VISIBLE);//显示整个扩展菜单父布局
        chatExtendMenu.setVisibility(View.VISIBLE);//显示扩展菜单
        rl_voice_control_container.setVisibility(GONE);//隐藏语音
        emojiconMenu.setVisibility(View.GONE);//隐藏表情
    }

    private void showEmojicon() {
        chatExtendMenuContainer.setVisibility(View.VISIBLE);
        chatExtendMenu.setVisibility(GONE);
        rl_voice_control_container.setVisibility(GONE);
        emojiconMenu.setVisibility(View.VISIBLE);
    }


    private void showVoice() {
        chatExtendMenuContainer.setVisibility(View.VISIBLE);
        chatExtendMenu.setVisibility(GONE);
        rl_voice_control_container.setVisibility(View.VISIBLE);
        emojiconMenu.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        chatPrimaryMenu.hideKeyboard();
    }

    /**
     * Closes the area and notifies the primary menu; the cast needs chatPrimaryMenu to be a
     * GzbChatPrimaryMenu. The voice panel's visibility is left unchanged and is reset by the next
     * show call.
     */
    public void hideExtendMenuContainer() {
        chatExtendMenu.setVisibility(View.GONE);
        emojiconMenu.setVisibility(View.GONE);
        chatExtendMenuContainer.setVisibility(View.GONE);
        chatPrimaryMenu.onExtendMenuContainerHide();
        ((GzbChatPrimaryMenu) chatPrimaryMenu).setModeVoice();
    }

    /**
     * Returns false after closing an open panel area and true when none was open, so true means
     * this view did nothing with the press.
     */
    public boolean onBackPressed() {
        if (chatExtendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        } else {
            return true;
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this view for the pre-measure callback that applies deferred panel requests;
     * without it those requests stay pending on the bus.
     */
    public void attachFitKeyBoardFrameLayout(GzbFitKeyBoardFrameLayout fkb) {
        fkb.addOnPreMeasureListener(this);
    }

    public void detachFitKeyBoardFrameLayout(GzbFitKeyBoardFrameLayout fkb) {
        fkb.removeOnPreMeasureListener(this);
        // Clears any pending request so a later attach does not apply a stale panel.
        getEventBus().removeStickyEvent(ChatInputMenuAction.class);
    }

    /**
     * OnPreMeasureListener
     *
     * @param maxHeight
     * @param oldHeight
     * @param nowHeight
     */
    @Override
    public void onMeasureForFitKeyBoard(int maxHeight, int oldHeight, int nowHeight) {
        // The pending request is removed after every pass, whether or not one was there, so each
        // request is applied at most once, on the first pass after it was posted.
        ChatInputMenuAction action = getEventBus().getStickyEvent(ChatInputMenuAction.class);

        if (action != null) {
            switch (action) {
                case KEYBOARD:
                    // Closes the area so the keyboard and a panel are not shown together.
                    hideExtendMenuContainer();
                    break;
                case CHAT_EXTEND_MENU:
                    showMore();
                    break;
                case CHAT_EMOJICON_MENU:
                    showEmojicon();
                    break;
                case CHAT_VOICE_PANEL:
                    showVoice();
                default:
                    break;
            }
        }

        getEventBus().removeStickyEvent(ChatInputMenuAction.class);
    }

    /**
     * OnPreMeasureListener
     *
     * @param w
     * @param h
     * @param oldW
     * @param oldH
     */
    @Override
    public void onSizeChangedForFitKeyBoard(int w, int h, int oldW, int oldH) {

    }

    /**
     * 软键盘开关状态监听
     */
    @Override
    public void onVisibilityChangedOfKB(boolean isOpen) {
        // An opening keyboard closes the panel area; a closing one leaves the area as it is.
        if (isOpen) {
            hideExtendMenuContainer();
        }
    }

    /**
     * 软键盘尺寸改变
     */
    @Override
    public void onSizeChangedOfKB(int newKeyBoardWidth, int newKeyBoardHeight) {
        // The passed width and height are not used; resizeViewSizeTokeyBoardSize reads the last
        // stored keyboard height instead.
        resizeViewSizeTokeyBoardSize(chatExtendMenuContainer);
    }

    /**
     * Sets the view's height to the last keyboard height. The floor is the view's minimum height
     * on Jelly Bean and later, where getMinimumHeight exists, or the dim_215_dp dimension before
     * that. Example: a 600 px keyboard with a 480 px minimum gives 600, and a 0 px keyboard with
     * the same minimum gives 480. Does nothing for a null view or a non-Activity context, and
     * needs the view to already have layout params.
     */
    public void resizeViewSizeTokeyBoardSize(View view) {
        if (null != view && getContext() instanceof Activity) {

            int expectHeight = KeyBoardUtils.getLastKeyBoardHeight((Activity) getContext()); // 软键盘高度

            if (AndroidVersion.isJellyBeanOrHigher()) {
                expectHeight = Math.max(expectHeight, view.getMinimumHeight());
            } else {
                expectHeight = Math.max(expectHeight, getResources().getDimensionPixelOffset(R.dimen.dim_215_dp));
            }

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = expectHeight;
            view.setLayoutParams(lp);
        }
    }


    /**
     * Lifecycle Callback
     */
    @Override
    protected void onAttachedToWindow() {
        // The keyboard listener is added here and removed in onDetachedFromWindow, so its
        // callbacks arrive only while attached, and never for a non-Activity context.
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            KeyBoardUtils.addEventListener((Activity) getContext(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof Activity) {
            KeyBoardUtils.removeEventListener((Activity) getContext(), this);
        }
    }

    /**
     * @return {@link org.greenrobot.eventbus.EventBus#getDefault()}
     */
    private EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public EditText getInputEditText() {
        return chatPrimaryMenu.getInputEditText();
    }



    /**
     * 单独设置该 View 的颜色值
     *
     * @param colorPrimary
     */
    public void setColorPrimary(@ColorInt int colorPrimary) {
        // Before init(List) creates the primary menu, the color is only stored here; init does not
        // pass it on later.
        mColorPrimary = colorPrimary;
        onThemeChanged(colorPrimary);
    }

    public void setColorPrimaryRes(@ColorRes int colorPrimaryRes) {
        setColorPrimary(getResources().getColor(colorPrimaryRes));
    }

    @ColorInt
    public int getColorPrimary() {
        return mColorPrimary;
    }

    /**
     * 当主题改变时，改变该View的颜色主题(可由子类复写)
     *
     * @param colorPrimary
     */
    public void onThemeChanged(@ColorInt int colorPrimary) {
        // The null check covers calls made before init(List) creates the primary menu.
        if (chatPrimaryMenu != null) {
            chatPrimaryMenu.setColorPrimary(colorPrimary);
        }
    }
}
