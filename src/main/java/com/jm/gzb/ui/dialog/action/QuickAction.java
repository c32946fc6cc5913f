package com.jm.gzb.ui.dialog.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup of actions (copy, look over, call ...) shown next to the view it was opened on
 * (the parent view, which the click listener can read back).
 */
public class QuickAction {
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final int mOrientation;
    private final List<ActionItem> mItems = new ArrayList<>();
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private OnActionItemClickListener mListener;
    private View mParentView;
    private int mAnimStyle;

    /** orientation 0: items side by side; otherwise one under the other. */
    public QuickAction(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mTrack.setBackgroundColor(0xEE333333);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void setParentView(View view) {
        mParentView = view;
    }

    public View getParentView() {
        return mParentView;
    }

    public void addActionItem(ActionItem item) {
        final int pos = mItems.size();
        mItems.add(item);
        TextView tv = new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item.getTitle());
        if (item.getIcon() != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        }
        final int actionId = item.getActionId();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, actionId);
                }
                dismiss();
            }
        });
        mTrack.addView(tv);
    }

    /** Shows the popup above the anchor (below it when there is no room above). */
    public void show(View anchor) {
        mParentView = anchor;
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = loc[0] + (anchor.getWidth() - mTrack.getMeasuredWidth()) / 2;
        int y = loc[1] - mTrack.getMeasuredHeight();
        if (y < 0) {
            y = loc[1] + anchor.getHeight();
        }
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
