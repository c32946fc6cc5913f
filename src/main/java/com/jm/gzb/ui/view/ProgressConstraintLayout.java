/*
 * Wraps arbitrary content in a ConstraintLayout that swaps between four states: the content
 * itself, a full-size progress overlay, a full-size empty overlay, and a centered error text. init
 * builds the three state views in a fixed order and tags each one. The addView override uses those
 * tags to collect every other child, including ones inflated from XML, into mContentViews.
 * switchState records the new state, shows the matching state view and hides the others, then
 * shows or hides the content views except those whose ids the caller lists in skipIds. The layout
 * starts in CONTENT with all state views gone.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jm.gzb.R;
import com.jm.gzb.skin.loader.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 进度 含content、progress、empty、error 4个状态
 */
public class ProgressConstraintLayout extends ConstraintLayout {
    /**
     * These tags mark the built-in state views so addView can keep them out of the content list;
     * each child's tag is compared with equals.
     */
    private static final String TAG_EMPTY = "ProgressLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";
    private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";

    /**
     * Children whose tag is not one of the three state tags, in the order added; this class never
     * removes entries from the list.
     */
    private List<View> mContentViews = new ArrayList<>();

    public enum State {
        CONTENT,
        PROGRESS,
        ERROR,
        EMPTY
    }

    /**
     * Written only by switchState, so it reflects the last requested state.
     */
    private State mState = State.CONTENT;

    private View mProgressView;
    private View mEmptyView;
    private TextView mErrorTextView;

    public ProgressConstraintLayout(Context context) {
        super(context);

        init(null);
    }

    public ProgressConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public ProgressConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    private void initEmptyView() {
        //需要对图片进行缩放，设置setBounds。
        TextView mEmptyText = new TextView(getContext());
        // The drawable gets its intrinsic size as bounds because setCompoundDrawables draws a
        // drawable only within bounds already set on it.
        Drawable drawable = getResources().getDrawable(R.drawable.empty_pic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mEmptyText.setCompoundDrawables(null, drawable, null, null);
        mEmptyText.setId(R.id.empty_text_view);
        mEmptyText.setText(R.string.empty_list);
        mEmptyText.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmptyText.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));

        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));

        Log.e("ProgressConstLayout", "addView");
        constraintLayout.addView(mEmptyText);

        ConstraintSet set = new ConstraintSet();
        // Connecting all four sides to id 0, which is ConstraintSet.PARENT_ID, with wrap-content
        // size centers the text inside its wrapper; the two center calls pin the same position.
        set.connect(mEmptyText.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        set.connect(mEmptyText.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        set.connect(mEmptyText.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        set.connect(mEmptyText.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        set.centerHorizontally(mEmptyText.getId(), 0);
        set.centerVertically(mEmptyText.getId(), 0);
        set.constrainHeight(mEmptyText.getId(), ConstraintSet.WRAP_CONTENT);
        set.constrainWidth(mEmptyText.getId(), ConstraintSet.WRAP_CONTENT);
        set.applyTo(constraintLayout);

        mEmptyView = constraintLayout;

        // The tag is set before addView so the override below does not count this wrapper as
        // content.
        mEmptyView.setTag(TAG_EMPTY);
        mEmptyView.setId(R.id.empty_layout);
        addView(mEmptyView);

        ConstraintSet progressViewset = new ConstraintSet();

        progressViewset.connect(mEmptyView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        progressViewset.connect(mEmptyView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        progressViewset.connect(mEmptyView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        progressViewset.connect(mEmptyView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        // A size of 0 means match constraints: with all four sides tied to the parent, the wrapper
        // stretches over the whole layout and covers the content beneath it.
        progressViewset.constrainHeight(mEmptyView.getId(), 0);
        progressViewset.constrainWidth(mEmptyView.getId(), 0);
        // Runs after addView because applyTo matches the set's constraints to existing children by
        // id.
        progressViewset.applyTo(this);

        // Hidden last so the initial state is CONTENT; applying the set just before would
        // otherwise leave it visible.
        mEmptyView.setVisibility(GONE);
    }

    /**
     * Builds the same full-size, background-filled overlay as the empty view, holding a
     * wrap-content progress bar centered by its four parent connections.
     */
    private void initProgressView() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setId(R.id.progress_bar);

        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));

        constraintLayout.addView(progressBar);

        ConstraintSet set = new ConstraintSet();
        set.connect(progressBar.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        set.connect(progressBar.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        set.connect(progressBar.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        set.connect(progressBar.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        set.constrainHeight(progressBar.getId(), ConstraintSet.WRAP_CONTENT);
        set.constrainWidth(progressBar.getId(), ConstraintSet.WRAP_CONTENT);
        set.applyTo(constraintLayout);

        mProgressView = constraintLayout;

        mProgressView.setTag(TAG_PROGRESS);
        mProgressView.setId(R.id.linearlayout_progress_view);
        addView(mProgressView);

        ConstraintSet progressViewset = new ConstraintSet();

        progressViewset.connect(mProgressView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        progressViewset.connect(mProgressView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        progressViewset.connect(mProgressView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        progressViewset.connect(mProgressView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        progressViewset.constrainHeight(mProgressView.getId(), 0);
        progressViewset.constrainWidth(mProgressView.getId(), 0);
        progressViewset.applyTo(this);

        mProgressView.setVisibility(GONE);
    }

    /**
     * Unlike the other two states, the error view is the text itself, wrap-content and centered,
     * with no background wrapper, so around it the layout's own background shows through while
     * content is hidden.
     */
    private void initErrorView() {
        mErrorTextView = new TextView(getContext());
        mErrorTextView.setTag(TAG_ERROR);
        mErrorTextView.setId(R.id.text_view_error);
        mErrorTextView.setText(R.string.replenish_unknown_mistake);
        mErrorTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        addView(mErrorTextView);

        ConstraintSet progressViewset = new ConstraintSet();

        progressViewset.connect(mErrorTextView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        progressViewset.connect(mErrorTextView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        progressViewset.connect(mErrorTextView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        progressViewset.connect(mErrorTextView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        progressViewset.constrainHeight(mErrorTextView.getId(), 0);
        progressViewset.constrainWidth(mErrorTextView.getId(), 0);
        progressViewset.constrainHeight(mErrorTextView.getId(), ConstraintSet.WRAP_CONTENT);
        progressViewset.constrainWidth(mErrorTextView.getId(), ConstraintSet.WRAP_CONTENT);
        progressViewset.applyTo(this);
        // after applyTo, which sets the visibility the set holds (visible)
        mErrorTextView.setVisibility(GONE);
    }

    /**
     * The state views are added here, before any XML children, which the inflater adds only after
     * the constructor returns; so they take the first child indices.
     */
    private void init(AttributeSet attrs) {
        initProgressView();
        initEmptyView();
        initErrorView();
    }

    /**
     * ViewGroup's other addView overloads all end up in this one, so both XML-inflated and
     * programmatic children pass through this check.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child except the state views counts as content.
        if (child.getTag() == null || (!child.getTag().equals(TAG_EMPTY) && !child.getTag().equals(TAG_PROGRESS)
                                       && !child.getTag().equals(TAG_ERROR))) {
            mContentViews.add(child);
        }
    }

    public void showProgress() {
        // Collections.emptyList() means no content view is exempt from hiding.
        switchState(State.PROGRESS, null, Collections.emptyList());
    }

    public void showProgress(List<Integer> skipIds) {
        switchState(State.PROGRESS, null, skipIds);
    }

    public void showErrorText() {
        switchState(State.ERROR, null, Collections.emptyList());
    }

    public void showErrorText(List<Integer> skipIds) {
        switchState(State.ERROR, null, skipIds);
    }

    public void showErrorText(String error) {
        switchState(State.ERROR, error, Collections.emptyList());
    }

    public void showErrorText(String error, List<Integer> skipIds) {
        switchState(State.ERROR, error, skipIds);
    }

    public void showContent() {
        switchState(State.CONTENT, null, Collections.emptyList());
    }

    public void showEmpty() {
        switchState(State.EMPTY, null, Collections.emptyList());
    }

    public void showContent(List<Integer> skipIds) {
        switchState(State.CONTENT, null, skipIds);
    }

    public void switchState(State state) {
        switchState(state, null, Collections.emptyList());
    }

    public void switchState(State state, String errorText) {
        switchState(state, errorText, Collections.emptyList());
    }

    public void switchState(State state, List<Integer> skipIds) {
        switchState(state, null, skipIds);
    }

    /**
     * State views are switched first, and skipIds applies only to content views. Example:
     * switchState(PROGRESS, null, a list holding a header's id) shows the progress overlay and
     * hides every content view except that header, which keeps whatever visibility it already had.
     */
    public void switchState(State state, String errorText, List<Integer> skipIds) {
        mState = state;
        switch (state) {
        case CONTENT:
            mEmptyView.setVisibility(GONE);
            mErrorTextView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            setContentVisibility(true, skipIds);
            break;
        case PROGRESS:
            mEmptyView.setVisibility(GONE);
            mErrorTextView.setVisibility(GONE);
            mProgressView.setVisibility(VISIBLE);
            setContentVisibility(false, skipIds);
            break;
        case ERROR:
            // Null or empty text falls back to the default message, so a custom error from an
            // earlier call does not linger.
            if (TextUtils.isEmpty(errorText)) {
                mErrorTextView.setText(R.string.replenish_unknown_mistake);
            } else {
                mErrorTextView.setText(errorText);
            }
            mEmptyView.setVisibility(GONE);
            mErrorTextView.setVisibility(VISIBLE);
            mProgressView.setVisibility(GONE);
            setContentVisibility(false, skipIds);
            break;
        case EMPTY:
            mEmptyView.setVisibility(VISIBLE);
            mErrorTextView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            setContentVisibility(false, skipIds);
            break;
        }
    }

    public State getState() {
        return mState;
    }

    public boolean isProgress() {
        return mState == State.PROGRESS;
    }

    public boolean isContent() {
        return mState == State.CONTENT;
    }

    public boolean isError() {
        return mState == State.ERROR;
    }

    /**
     * skipIds must be non-null whenever content views exist; each id is boxed to Integer for
     * contains, and a view without an id carries View.NO_ID, which is skipped only if the list
     * holds it.
     */
    private void setContentVisibility(boolean visible, List<Integer> skipIds) {
        for (View v : mContentViews) {
            if (!skipIds.contains(v.getId())) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Copies the color to the progress and empty overlays, which otherwise keep the skin color
     * read in init; the error text has no background and is left as is.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        mProgressView.setBackgroundColor(color);
        mEmptyView.setBackgroundColor(color);
    }
}
