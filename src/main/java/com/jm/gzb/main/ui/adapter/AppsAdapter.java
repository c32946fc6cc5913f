/*
 * Shows the presenter's list of AppWrapper entries in a four-column grid. An entry with a
 * WebAppInfo becomes an app tile, an entry with only a tenant name becomes a full-width text
 * header, and any other entry becomes a blank one-cell spacer. getItemCount, getItemViewType and
 * onBindViewHolder each read getAppWrappers() again on every call, so all three must see the same
 * list. The span lookup in getGridLayoutManager reuses getItemViewType, so headers fill a whole
 * row only when this manager is the one attached to the RecyclerView. Tapping a tile passes its
 * wrapper back to the presenter's handleClick.
 */
package com.jm.gzb.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.main.presenter.AppPresenter;
import com.jm.gzb.main.ui.model.AppWrapper;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<AppWrapper>> {
    /**
     * View type codes returned by getItemViewType. Only TEXT_DIVIDER_TYPE spans a full row in the
     * grid lookup.
     */
    private final int TEXT_DIVIDER_TYPE = 0;
    private final int BLANK_TYPE = 1;
    private final int NORMAL_TYPE = 2;

    private Context mContext;
    private AppPresenter mAppPresenter;

    private GridLayoutManager gridLayoutManager;

    public AppsAdapter(Context context, AppPresenter appPresenter) {
        mContext = context;
        this.mAppPresenter = appPresenter;
    }

    /**
     * Builds one four-column manager on first call and returns that same instance afterwards, so
     * the span lookup is set only once. Example: for [header, app, app, app, app, app], the header
     * takes span 4 and fills row one, four apps fill row two with span 1 each, and the fifth app
     * starts row three.
     */
    public GridLayoutManager getGridLayoutManager(){
        if(gridLayoutManager == null){
            gridLayoutManager = new GridLayoutManager(mContext,4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type){
                        case TEXT_DIVIDER_TYPE:
                            return 4;
                        case BLANK_TYPE:
                        case NORMAL_TYPE:
                            return 1;
                    }
                    // Any type outside the three codes takes one cell.
                    return 1;
                }
            });
        }
        return gridLayoutManager;
    }

    @Override
    public SkinBaseRecyclerViewHolder<AppWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TEXT_DIVIDER_TYPE:
                return TextDividerViewHolder.from(mContext);
            case BLANK_TYPE:
                return BlankViewHolder.from(mContext);
            case NORMAL_TYPE:
                return ItemViewHolder.from(mContext, mAppPresenter);
            default:
                return BlankViewHolder.from(mContext);
        }
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<AppWrapper> holder, int position) {
        // position indexes straight into the presenter's current list, so that list must still
        // have the size reported by getItemCount, or get throws.
        AppWrapper appWrapper = mAppPresenter.getAppWrappers().get(position);
        holder.onBindViewHolder(appWrapper, position);
    }

    @Override
    public int getItemCount() {
        return mAppPresenter.getAppWrappers().size();
    }

    @Override
    public int getItemViewType(int position) {
        List<AppWrapper> wrappers = mAppPresenter.getAppWrappers();
        AppWrapper wrapper = wrappers.get(position);
        if (wrapper.getWebAppInfo() != null) {
            return NORMAL_TYPE;
        }

        if (!TextUtils.isEmpty(wrapper.getTenementName())) {
            return TEXT_DIVIDER_TYPE;
        }
        return BLANK_TYPE;
    }


    private static class TextDividerViewHolder extends SkinBaseRecyclerViewHolder<AppWrapper> {
        TextView tv_content;

        public TextDividerViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        static TextDividerViewHolder from(Context context) {
            // Inflated with a null parent, so no parent is supplied when the layout's root is
            // inflated.
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_apps_text_divider_item, null);
            return new TextDividerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppWrapper itemData, int position) {
            if (itemData != null) {
                if (!TextUtils.isEmpty(itemData.getTenementName())) {
                    tv_content.setText(itemData.getTenementName());
                }
            }

        }

        @Override
        public void setUpSkin() {

        }
    }

    private static class BlankViewHolder extends SkinBaseRecyclerViewHolder<AppWrapper> {
        BlankViewHolder(View itemView) {
            super(itemView);
        }

        static BlankViewHolder from(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_apps_blank_item, null);
            return new BlankViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppWrapper itemData, int position) {

        }

        @Override
        public void setUpSkin() {

        }
    }

    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<AppWrapper> {
        ImageView mIcon;
        ImageView mNewAppTip;
        TextView mUnreadMsgCount;
        TextView mTitle;

        AppPresenter mAppPresenter;

        static ItemViewHolder from(Context context, AppPresenter appPresenter) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.gzb_grid_item_apps, null);
            return new ItemViewHolder(itemView, appPresenter);
        }

        /**
         * Looks up the four child views once and keeps them for every later bind of this holder.
         */
        ItemViewHolder(View itemView, AppPresenter appPresenter) {
            super(itemView);
            mAppPresenter = appPresenter;
            mIcon = ViewUtils.findViewById(itemView, android.R.id.icon);
            mTitle = ViewUtils.findViewById(itemView, android.R.id.title);
            mUnreadMsgCount = ViewUtils.findViewById(itemView, R.id.unread_msg_cnt);
            mNewAppTip = ViewUtils.findViewById(itemView, R.id.new_app_tip);
            // Called once at construction so the title's text colour is registered with the skin
            // mechanism before the first bind.
            setUpSkin();
        }

        @Override
        public void onBindViewHolder(final AppWrapper itemData, int position) {
            final WebAppInfo itemModel = itemData.getWebAppInfo();
            if (itemModel == null) {
                return;
            }
            // Top and bottom padding come from each wrapper, while left and right are forced to 0,
            // so a recycled view never keeps the previous item's spacing.
            itemView.setPadding(0, itemData.getPaddingTop(), 0, itemData.getPaddingBottom());
            GlideUtils.loadSmallImage(mIcon.getContext(),
                    itemModel.getIcon(),
                    mIcon, false, R.drawable.gzb_icon_default_web_app);
            mTitle.setText(itemModel.getName());
            itemView.setFocusable(true);
            itemView.setClickable(true);
            // The new-app marker and the unread label never show together. A new app hides the
            // count. Otherwise the count shows the notice label only when the notice asks to
            // notify, and its text is cleared when it is hidden, so a recycled tile shows no stale
            // number.
            if (itemModel.isNew()) {
                mNewAppTip.setVisibility(View.VISIBLE);
                mUnreadMsgCount.setVisibility(View.INVISIBLE);
            } else {
                mNewAppTip.setVisibility(View.INVISIBLE);
                if (itemModel.getNotice().isNotify()) {
                    mUnreadMsgCount.setVisibility(View.VISIBLE);
                    mUnreadMsgCount.setText(itemModel.getNotice().getLabel());
                } else {
                    mUnreadMsgCount.setVisibility(View.INVISIBLE);
                    mUnreadMsgCount.setText(null);
                }
            }

            // A new listener is set on every bind and captures this bind's wrapper, so a recycled
            // view reports the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAppPresenter.handleClick(itemData);
                }
            });
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mTitle, "textColor", R.color.color_maintext);
        }

    }

}
