/*
 * Shows a pickable list of languages with a check mark on the current one and reports each change
 * of choice to a listener. updateAll installs a new list through swapData, empties the list it
 * replaced, then selects the given entry by looking it up with indexOf. Row clicks and updateAll
 * both lead to switchLanguage(int), which moves the selected flag from the old entry to the new
 * one. It refreshes the list and calls the listener only when the new entry's Locale differs from
 * the old one's. LanguageEntity compares by Locale alone, so lookups and the change test ignore
 * description and icon.
 */
package com.jm.gzb.settings.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.toolkit.Log;

import java.util.List;
import java.util.Locale;

/**
 * 语言切换列表选择框
 */
public class LanguageSwitchListAdapter extends RecyclerView.Adapter<LanguageSwitchListAdapter.LanguageViewHolder> {

    private static final String TAG = "LanguageSwitchListAdapter";

    private List<LanguageEntity> mLanguageEntities;         // 语言列表集合
    private Context mContext;
    /**
     * Also tracked through each entity's own selected flag; the view holder reads that flag, not
     * this field, to decide whether to show the check mark.
     */
    private LanguageEntity mCurrentSelected;                // 当前选择语言
    private OnSwitchLanguageListener mOnSwitchLanguageListener;

    public LanguageSwitchListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 添加语言选择回调
     *
     * @param onSwitchLanguageListener 选择回调
     */
    public void setOnSwitchLanguageListener(OnSwitchLanguageListener onSwitchLanguageListener) {
        mOnSwitchLanguageListener = onSwitchLanguageListener;
    }

    /**
     * 更新选择列表及当前默认选择项
     *
     * @param languageEntities 语言列表选项
     * @param button           当前默认选项
     */
    public void updateAll(List<LanguageEntity> languageEntities, LanguageEntity button) {
        // swapData returns null when the same list object is passed again, so a repeated call
        // clears nothing and triggers no refresh from the swap.
        List<LanguageEntity> old = swapData(languageEntities);

        // 清理缓存
        if (old != null) {
            // The replaced list object is emptied, so a caller still holding the previous list
            // sees it become empty.
            old.clear();
        }

        // 切换到指定语言
        switchLanguage(button);
    }

    /**
     * 更新正在使用的数据源，并返回旧数据源
     *
     * @param data 新数据源
     * @return 旧数据源
     */
    private List<LanguageEntity> swapData(List<LanguageEntity> data) {
        List<LanguageEntity> old = mLanguageEntities;
        // Passing the current list again is treated as no change.
        if (data == mLanguageEntities) {
            return null;
        }

        mLanguageEntities = data;
        // A null list gets no refresh here; getItemCount then reports zero rows.
        if (data != null) {
            notifyDataSetChanged();
        }

        return old;
    }

    /**
     * 切换到指定语言
     *
     * @param languageEntity 语言
     */
    private void switchLanguage(LanguageEntity languageEntity) {
        // indexOf uses LanguageEntity.equals, so any entity with the same Locale matches, even a
        // different object; -1 equals NO_POSITION and only logs.
        int index = mLanguageEntities.indexOf(languageEntity);
        if (index != RecyclerView.NO_POSITION) {
            switchLanguage(index);
        } else {
            Log.e(TAG, "#switchLanguage: Switch language fail!");
        }
    }

    /**
     * 切换指定索引位置语言
     *
     * @param position 索引
     */
    private void switchLanguage(int position) {
        // The old entry is cleared first, so at most one entry in the list carries the selected
        // flag after the switch.
        final LanguageEntity old = mCurrentSelected;
        if (old != null) {
            old.setSelected(false);
        }
        // setSelected returns the entity itself, which lets the flag be set and the field assigned
        // in one step.
        mCurrentSelected = getItem(position).setSelected(true);
        // If the old and new entries share a Locale, no refresh and no callback happen. For
        // example, after updateAll passes a new list whose chosen entry has the same Locale as
        // before, the flags move to the new object silently.
        if (mCurrentSelected != null && !mCurrentSelected.equals(old)) {
            notifyDataSetChanged();
            if (mOnSwitchLanguageListener != null) {
                mOnSwitchLanguageListener.onSelectLanguage(mCurrentSelected);
            }
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewUtils.inflate(parent.getContext(), R.layout.gzb_list_item_language, parent, false);
        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(LanguageViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
        // Dropping the stored listener keeps a recycled holder from applying a click handler that
        // still points at its former position.
        holder.setOnItemViewClickListener(null);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        LanguageEntity languageEntity = mLanguageEntities.get(position);
        // The listener must be stored before the holder's bind, because the holder applies
        // whatever listener it holds when it binds; the handler captures the position of this
        // bind.
        holder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLanguage(position);
            }
        });

        holder.onBindViewHolder(languageEntity, position);
    }

    @Override
    public int getItemCount() {
        return mLanguageEntities != null ? mLanguageEntities.size() : 0;
    }

    /**
     * 获取索引位置语言对象
     *
     * @param index 索引
     * @return 语言对象
     */
    public LanguageEntity getItem(int index) {
        // Returns null only when no list is set; an index outside the list still throws from
        // List.get.
        return mLanguageEntities != null ? mLanguageEntities.get(index) : null;
    }

    /**
     * 语言列表ViewHolder
     */
    public static class LanguageViewHolder<L extends LanguageEntity> extends RecyclerView.ViewHolder {

        protected Context mContext;
        protected ImageView mIconView;
        protected TextView mDescriptionView;
        protected ImageView mCheckBox;
        private View.OnClickListener mOnClickListener;

        public LanguageViewHolder(View view) {
            super(view);
            mContext = view.getContext();
            mIconView = ViewUtils.findViewById(itemView, android.R.id.icon);
            mDescriptionView = ViewUtils.findViewById(itemView, android.R.id.title);
            mCheckBox = ViewUtils.findViewById(itemView, android.R.id.checkbox);
        }

        public void setOnItemViewClickListener(View.OnClickListener clickListener) {
            mOnClickListener = clickListener;
        }

        public void onViewRecycled() {
            itemView.setOnClickListener(null);
        }

        public void onBindViewHolder(L languageEntity, int position) {
            mIconView.setImageDrawable(languageEntity.getIcon());
            mDescriptionView.setText(languageEntity.getDescription());
            // Resource id 0 clears the image, so unselected rows show no check mark.
            mCheckBox.setImageResource(languageEntity.isSelected() ? R.drawable.gzb_icon_language_select : 0);
            // Applies the listener stored by setOnItemViewClickListener, which may be null after
            // recycling.
            itemView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 语言项
     */
    public static class LanguageEntity {

        private String mDescription;            // 语言描述
        private Drawable mIcon;                 // 语言Icon
        private Locale mLocale;                 // 语言环境
        private boolean mIsSelected;            // 是否选中

        public LanguageEntity(Locale locale, String description, Drawable icon) {
            mDescription = description;
            mIcon = icon;
            mLocale = locale;
        }

        /**
         * Equality and hashCode both use only the Locale, so they agree for hash-based
         * collections; a null Locale would throw here.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LanguageEntity)) {
                return false;
            }

            LanguageEntity that = (LanguageEntity) o;

            return getLocale().equals(that.getLocale());
        }

        @Override
        public int hashCode() {
            return getLocale().hashCode();
        }

        public String getDescription() {
            return mDescription;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public Locale getLocale() {
            return mLocale;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        /**
         * Package-private, so only code in this package can change the flag; returns this so calls
         * can be chained.
         */
        LanguageEntity setSelected(boolean isSelected) {
            mIsSelected = isSelected;
            return this;
        }

        @Override
        public String toString() {
            return "LanguageEntity{" +
                    "mDescription='" + mDescription + '\'' +
                    ", mLocale=" + mLocale +
                    '}';
        }
    }

    /**
     * 语言切换回调
     */
    public interface OnSwitchLanguageListener {
        void onSelectLanguage(LanguageEntity languageEntity);
    }
}
