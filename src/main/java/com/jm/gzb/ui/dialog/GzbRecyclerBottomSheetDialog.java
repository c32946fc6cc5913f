package com.jm.gzb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A menu sliding up from the bottom of the screen: rows of text (tap runs the item's listener),
 * thin separators and wide separators (before "Cancel"), made by MenuFactory.
 */
public class GzbRecyclerBottomSheetDialog extends Dialog {
    private final RecyclerView mRecyclerView;

    public GzbRecyclerBottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(Color.WHITE);
        setContentView(mRecyclerView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** One row of the menu. */
    public static class BaseMenuItem {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_SEPARATE = 1;
        public static final int TYPE_WIDE_SEPARATE = 2;

        private final int mType;

        public BaseMenuItem(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    public static class TextMenuItem extends BaseMenuItem {
        private final CharSequence mText;
        private final int mTextRes;
        private final int mColorRes;
        private final boolean mDisable;
        private final BaseViewHolder.OnItemClickListener mListener;

        TextMenuItem(CharSequence text, int textRes, int colorRes, boolean disable, BaseViewHolder.OnItemClickListener listener) {
            super(TYPE_TEXT);
            mText = text;
            mTextRes = textRes;
            mColorRes = colorRes;
            mDisable = disable;
            mListener = listener;
        }

        public CharSequence getText(Context context) {
            return mText != null ? mText : (mTextRes != 0 ? context.getString(mTextRes) : "");
        }

        public int getColorRes() {
            return mColorRes;
        }

        public boolean isDisable() {
            return mDisable;
        }

        public BaseViewHolder.OnItemClickListener getListener() {
            return mListener;
        }
    }

    public static class MenuFactory {
        public static BaseMenuItem createTextMenuItem(int textRes, int colorRes, BaseViewHolder.OnItemClickListener listener) {
            return new TextMenuItem(null, textRes, colorRes, false, listener);
        }

        public static BaseMenuItem createTextMenuItem(int textRes, int colorRes, boolean disable, BaseViewHolder.OnItemClickListener listener) {
            return new TextMenuItem(null, textRes, colorRes, disable, listener);
        }

        public static BaseMenuItem createTextMenuItem(CharSequence text, int colorRes, BaseViewHolder.OnItemClickListener listener) {
            return new TextMenuItem(text, 0, colorRes, false, listener);
        }

        public static BaseMenuItem createTextMenuItem(CharSequence text, int colorRes, boolean disable, BaseViewHolder.OnItemClickListener listener) {
            return new TextMenuItem(text, 0, colorRes, disable, listener);
        }

        public static BaseMenuItem createSeparateMenuItem() {
            return new BaseMenuItem(BaseMenuItem.TYPE_SEPARATE);
        }

        public static BaseMenuItem createWideSeparateMenuItem() {
            return new BaseMenuItem(BaseMenuItem.TYPE_WIDE_SEPARATE);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public interface OnItemClickListener {
            void onItemClick(View view);
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /** Shows the item; afterClick runs after the item's own listener (dismisses the dialog). */
        public void bind(final BaseMenuItem item, final Runnable afterClick) {
            if (!(item instanceof TextMenuItem) || !(itemView instanceof TextView)) {
                return;
            }
            final TextMenuItem textItem = (TextMenuItem) item;
            TextView tv = (TextView) itemView;
            Context context = tv.getContext();
            tv.setText(textItem.getText(context));
            if (textItem.getColorRes() != 0) {
                tv.setTextColor(ContextCompat.getColor(context, textItem.getColorRes()));
            }
            tv.setEnabled(!textItem.isDisable());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textItem.isDisable()) {
                        return;
                    }
                    if (textItem.getListener() != null) {
                        textItem.getListener().onItemClick(v);
                    }
                    if (afterClick != null) {
                        afterClick.run();
                    }
                }
            });
        }
    }

    public static class BottomSheetAdapter<T extends BaseMenuItem> extends RecyclerView.Adapter<BaseViewHolder> {
        private final Context mContext;
        private final List<T> mItems;
        private final GzbRecyclerBottomSheetDialog mDialog;

        public BottomSheetAdapter(Context context, List<T> items) {
            mContext = context;
            mItems = items;
            mDialog = null;
        }

        /** Items of a menu built with the dialog close it after their click. */
        public BottomSheetAdapter(GzbRecyclerBottomSheetDialog dialog, List<T> items) {
            mContext = dialog.getContext();
            mItems = items;
            mDialog = dialog;
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).getType();
        }

        private int dp(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == BaseMenuItem.TYPE_TEXT) {
                TextView tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setMinHeight(dp(50));
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = tv;
            } else {
                view = new View(parent.getContext());
                view.setBackgroundColor(Color.parseColor(viewType == BaseMenuItem.TYPE_WIDE_SEPARATE ? "#F0F0F0" : "#DDDDDD"));
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewType == BaseMenuItem.TYPE_WIDE_SEPARATE ? dp(8) : 1));
            }
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(mItems.get(position), mDialog == null ? null : new Runnable() {
                @Override
                public void run() {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }
    }
}
