/*
 * Shows a list of help entries, each displaying a name in the matching language and opening that
 * entry's URL when tapped. setConfigItems copies the given items into the adapter's own list and
 * refreshes it. onBindViewHolder hands each item to ItemViewHolder, which fills the text and
 * installs the click handler. getLinearLayoutManager lazily builds a single layout manager from
 * the same Context the adapter uses for inflation.
 */
package com.jm.gzb.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.toolkit.manager.utils.entity.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class HelperAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<ConfigItem>> {

    /**
     * Owned by the adapter and filled only by copying, so later changes to the caller's list do
     * not show until setConfigItems is called again.
     */
    private List<ConfigItem> configItems = new ArrayList<>();
    private Context context;
    private LinearLayoutManager linearLayoutManager;

    public HelperAdapter(Context context) {
        this.context = context;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        // Created on first call and then reused, so every caller gets the same instance; a layout
        // manager can serve only one RecyclerView at a time.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(context);
        }
        return linearLayoutManager;
    }

    public void setConfigItems(List<ConfigItem> configItems) {
        // Clearing before addAll replaces the contents rather than appending, so two calls with
        // three items each leave three rows, not six.
        this.configItems.clear();
        this.configItems.addAll(configItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<ConfigItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Parent and viewType are ignored; every row uses the same layout, built from the
        // adapter's Context.
        return ItemViewHolder.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<ConfigItem> holder, final int position) {
        holder.onBindViewHolder(configItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return configItems.size();
    }

    public static class ItemViewHolder extends SkinBaseRecyclerViewHolder<ConfigItem> {

        private TextView tv_use_helper;//帮助
        private ImageView iv_right_arrow_4;
        private View v_line_5;

        public static ItemViewHolder from(Context context) {
            // Inflated with a null root, so the layout's own root layout_ attributes are not
            // applied to the row.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_help_info_item, null);
            return new ItemViewHolder(view);
        }

        public ItemViewHolder(View view) {
            super(view);
            tv_use_helper = view.findViewById(R.id.tv_use_helper);
            iv_right_arrow_4 = view.findViewById(R.id.iv_right_arrow_4);
            v_line_5 = view.findViewById(R.id.v_line_5);
            // Hands each view to the base class with an attribute name and the resources that
            // attribute should take.
            dynamicAddView(tv_use_helper, "textColor", R.color.color_dialog_text_he);
            dynamicAddView(iv_right_arrow_4, "svgTint", R.drawable.vector_drawable_icon_shouqi,R.color.color_subtext);
            dynamicAddView(v_line_5, "background", R.color.color_sub);
        }

        @Override
        public void onBindViewHolder(final ConfigItem configItem, int position) {
            super.onBindViewHolder(configItem, position);
            // The displayed name is picked by LanguageUtils from the item's default, English and
            // TW names.
            tv_use_helper.setText(LanguageUtils.getMatchedLanguageText(itemView.getContext(),configItem.getName(),configItem.getNameEN(),configItem.getNameTW()));
            // A new listener replaces the old one on every bind, so a reused row opens the URL of
            // the item it now shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUrlUtils.openUrl(itemView.getContext(), configItem.getUrl(), true);
                }
            });
        }
    }
}
