/*
 * Drives a settings screen built from an ordered map, where each entry is one row: keys containing
 * "TAB" become section headers and all other keys become selectable rows showing the entry's
 * value. Three positions mark the current skin mode, language and text size, and a row shows its
 * check mark when its position matches any of them. A row's click handler chooses its group by
 * position ranges (1–2, 4–6, 8–10), stores the adapter position, refreshes the list and calls
 * ActionListener. getSkinModeEntrySet and getLanguageEntrySet map the stored positions back to map
 * entries.
 */
package com.jm.gzb.settings.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkinAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder> {
    public static final String TAG = "SkinAdapter";
    private ActionListener mActionListener;

    /**
     * Kept by reference; because it is a LinkedHashMap, row positions follow insertion order.
     */
    private LinkedHashMap<String, String> mSkinMap;
    /**
     * -1 means none selected; no row has position -1, so no check mark is shown for that group.
     */
    private int mSkinModePosition = -1;
    private int mLanguagePosition = -1;
    private int mTextSizePosition = -1;

    public SkinAdapter(LinkedHashMap<String, String> skinList) {
        mSkinMap = skinList;
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, which yields only TYPE_TAB or TYPE_ITEM.
        if (TYPE_ITEM == viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_c, parent, false);
            return new ViewHolder(view);
        } else if (TYPE_TAB == viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_appearance_tab, parent, false);
            TabHolder tabHolder = new TabHolder(view);
            // Header rows get no click handler, so tapping a section title does nothing.
            tabHolder.itemView.setOnClickListener(null);
            return tabHolder;
        }
        return null;
    }

    static final int TYPE_TAB = 100;
    static final int TYPE_ITEM = 101;


    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder holder, int position) {
        String skinNameString = "";
        int index = 0;
        // Walks entries in insertion order to find the one at this position; position 0 gives the
        // first entry's value, and an out-of-range position leaves the title empty.
        for (Map.Entry<String, String> entry : mSkinMap.entrySet()) {
            if (index == position) {
                entry.getKey();
                skinNameString = entry.getValue();
            }
            index++;
        }
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).mTextTitle.setText(skinNameString);
            // The final row hides its divider; all other rows show it.
            if (position == mSkinMap.size() - 1) {
                ((ViewHolder) holder).mDivider.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).mDivider.setVisibility(View.VISIBLE);
            }
            // Positions from the three groups are checked in turn, so one row can carry the mark
            // from any group.
            if (position == mSkinModePosition) {
                ((ViewHolder) holder).mImgSelect.setVisibility(View.VISIBLE);
            } else if (position == mLanguagePosition) {
                ((ViewHolder) holder).mImgSelect.setVisibility(View.VISIBLE);
            } else if (position == mTextSizePosition) {
                ((ViewHolder) holder).mImgSelect.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).mImgSelect.setVisibility(View.INVISIBLE);
            }
            // Passing null is enough because the row's click handler uses only the position.
            holder.onBindViewHolder(null, position);
        } else if (holder instanceof TabHolder) {
          ((TabHolder) holder).tip_text.setText(skinNameString);
        }
    }

    public void setSkinModePosition(int skinModePosition) {
        this.mSkinModePosition = skinModePosition;
    }

    public void setLanguagePosition(int languagePosition) {
        this.mLanguagePosition = languagePosition;
    }

    /**
     * Maps a stored text-size mode to its row: 0 → row 8, 1 → row 9, 2 → row 10; any other value
     * leaves the previous position unchanged.
     */
    public void textSizeMode(int textSizeMode) {
        switch (textSizeMode) {
            case 0:
                mTextSizePosition = 8;
                break;
            case 1:
                mTextSizePosition = 9;
                break;
            case 2:
                mTextSizePosition = 10;
                break;
        }
    }

    public Map.Entry<String, String> getSkinModeEntrySet() {
        int index = 0;
        // Returns the entry at the stored skin position, or null when the position is -1 or past
        // the end.
        for (Map.Entry<String, String> entry : mSkinMap.entrySet()) {
            if (index == mSkinModePosition) {
                return entry;
            }
            index++;
        }
        return null;
    }

    public Map.Entry<String, String> getLanguageEntrySet() {
        int index = 0;
        for (Map.Entry<String, String> entry : mSkinMap.entrySet()) {
            if (index == mLanguagePosition) {
                return entry;
            }
            index++;
        }
        return null;
    }

    public int getLanguagePosition() {
        return mLanguagePosition;
    }

    @Override
    public int getItemViewType(int position) {

        // Copies the entries to an array on every call so the position can be indexed directly;
        // positions past the end default to TYPE_ITEM.
        Map.Entry<Object, Object>[] entries = mSkinMap.entrySet().toArray(new Map.Entry[0]);
        if (position < entries.length) {
            String key = (String) entries[position].getKey();
            if (key.contains("TAB")) {
                return TYPE_TAB;
            } else {
                return TYPE_ITEM;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mSkinMap.size();
    }

    public class ViewHolder extends SkinBaseRecyclerViewHolder {

        ConstraintLayout mBaseItem;
        TextView mTextTitle;
        ImageView mImgSelect;
        View mDivider;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View itemView) {
            super(itemView);
            mBaseItem = itemView.findViewById(R.id.baseItem);
            mTextTitle = itemView.findViewById(R.id.textTitle);
            mImgSelect = itemView.findViewById(R.id.imgSelect);
            mDivider = itemView.findViewById(R.id.divider);
            itemView.getContext().getTheme();

            // The check-mark icon is set once at creation; binding only toggles its visibility.
            Drawable vectorDrawableCompat = mContext.getResources().getDrawable(R.drawable.ic_icon_gou);;
            mImgSelect.setImageDrawable(vectorDrawableCompat);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
            dynamicAddView(mTextTitle, "textColor", R.color.color_maintext);
            dynamicAddView(mDivider, "background", R.color.color_sub);
        }

        @Override
        public void onBindViewHolder(Object item, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(SkinAdapter.TAG, "setOnClickListener()->position：" + position);
                    // The branch is chosen from the position captured at bind time, while the
                    // stored selection uses getAdapterPosition. Rows 1–2 set the skin, 4–6 the
                    // language and 8–10 the text size; rows 0, 3 and 7 fall through with no
                    // effect.
                    if (position > 0 && position < 3) {
                        mSkinModePosition = getAdapterPosition();
                        mImgSelect.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        if (null != mActionListener) {
                            mActionListener.onSkinModeSelected();
                        }
                    } else if (position > 3 && position < 7) {
                        // While a call is active, language changes are blocked. Call type 0 shows
                        // one toast and any other type shows the other; the selection is left
                        // unchanged.
                        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                            if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallType() == 0) {
                                GzbToastUtils.show(mContext, R.string.qx_currentcalling, Toast.LENGTH_LONG);
                            } else {
                                GzbToastUtils.show(mContext, R.string.qx_currentconference, Toast.LENGTH_LONG);
                            }
                            return;
                        }
                        mLanguagePosition = getAdapterPosition();
                        mImgSelect.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        if (null != mActionListener) {
                            mActionListener.onLanguageSelected();
                        }
                    } else if (position > 7 && position < 11) {
                        mTextSizePosition = getAdapterPosition();
                        mImgSelect.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        if (null != mActionListener) {
                            // The configured size is only a starting value: the branch runs only
                            // for rows 8–10, and each overwrites it (8 → 0, 9 → 1, 10 → 2), the
                            // inverse of textSizeMode.
                            int type = LocalConfigs.getTextSize(mContext);
                            switch (position) {
                                case 8:
                                    type = 0;
                                    break;
                                case 9:
                                    type = 1;
                                    break;
                                case 10:
                                    type = 2;
                                    break;
                            }
                            mActionListener.onTextSizeSelected(type);
                        }
                    }
                }
            });
        }
    }

    /**
     * 回调
     */
    public interface ActionListener {
        void onSkinModeSelected(); // 回调皮肤

        void onLanguageSelected(); // 回调语言

        void onTextSizeSelected(int type);

    }

    public class TabHolder extends SkinBaseRecyclerViewHolder {

        TextView tip_text;

        public TabHolder(View itemView) {
            super(itemView);
            tip_text = itemView.findViewById(R.id.tip_text);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(tip_text, "textColor", R.color.color_subtext);
        }
    }
}
