/*
 * Lists the configured entries of the contacts section and opens a detail screen for the one
 * tapped. Each row gets a title from the localized name that matches the app language, then a
 * general language match, then a per-category default string, and finally an unknown-name string.
 * Its avatar comes from the entry's icon URL, or a per-category drawable when the URL is empty.
 * setSimpleConfigs refills the adapter's own list, and recycled rows clear their image and text.
 */
package com.jm.gzb.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.contact.ui.activity.MoreContactDetailActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 更多部分的通讯录列表adapter
 */

public class MoreContactsAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<DynamicUIConfig.PersonalItem>> {

    /**
     * Owned by the adapter. setSimpleConfigs refills this same list instead of replacing the
     * reference.
     */
    private List<DynamicUIConfig.PersonalItem> simpleConfigs = new ArrayList<>();
    private Context mContext;
    private LinearLayoutManager linearLayoutManager;

    public MoreContactsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The entries are copied, so later changes to the caller's list have no effect here. The
     * argument must not be null, since ArrayList.addAll rejects null.
     */
    public void setSimpleConfigs(List<DynamicUIConfig.PersonalItem> simpleConfigs) {
        this.simpleConfigs.clear();
        this.simpleConfigs.addAll(simpleConfigs);
        notifyDataSetChanged();
    }

    /**
     * Created once from the adapter's context and cached for later calls.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (null == linearLayoutManager) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @Override
    public SkinBaseRecyclerViewHolder<DynamicUIConfig.PersonalItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemViewHolder.from(mContext);
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<DynamicUIConfig.PersonalItem> holder, int position) {
        holder.onBindViewHolder(simpleConfigs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return simpleConfigs.size();
    }

    /**
     * Passes recycling on to the holder so it clears its avatar and name.
     */
    @Override
    public void onViewRecycled(SkinBaseRecyclerViewHolder<DynamicUIConfig.PersonalItem> holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    static class ItemViewHolder extends SkinBaseRecyclerViewHolder<DynamicUIConfig.PersonalItem> {
        ImageView mAvatar;
        TextView mName;
        View mBaseItem;
        View mDividerl;

        ItemViewHolder(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.public_account_avatar);
            mName = (TextView) itemView.findViewById(R.id.public_name_text);
            mBaseItem = itemView.findViewById(R.id.baseItem);
            mDividerl = itemView.findViewById(R.id.contact_divider);
            setUpSkin();
        }

        static ItemViewHolder from(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_more_contact_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DynamicUIConfig.PersonalItem pa, int position) {
            String avatarUrl = pa.getIcon();
            String title = "";
            // Only exact matches of zh_CN, zh_TW and en_US pick a localized field. Any other
            // language, such as en_GB, leaves the title empty and falls through to the language
            // match below.
            Locale mCurrentLocal = LocalConfigs.getLanguage(itemView.getContext());
            if (mCurrentLocal.equals(Locale.SIMPLIFIED_CHINESE)) {
                title += pa.getName();
            } else if (mCurrentLocal.equals(Locale.TRADITIONAL_CHINESE)) {
                title += pa.getNameTw();
            } else if (mCurrentLocal.equals(Locale.US)) {
                title += pa.getNameEn();
            }

            if (TextUtils.isEmpty(title)){
                title = LanguageUtils.getMatchedLanguageText(mContext,pa.getName(),pa.getNameEn(),pa.getNameTw());
            }

            // Each known category id supplies its own default title for when no name was found,
            // and its own drawable. An empty icon URL loads that drawable locally, and otherwise
            // the URL is loaded with the same drawable passed as the default.
            if (TextUtils.equals("org", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.address_book_organization);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_org);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_org);
                }
            } else if (TextUtils.equals("subscription", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.qx_publicsubscriptions);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_public_account);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_public_account);
                }
            } else if (TextUtils.equals("top", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.group);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_top_chat_room);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_top_chat_room);
                }
            } else if (TextUtils.equals("localContact", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.phone_contacts);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_local_contents);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_local_contents);
                }
            } else if (TextUtils.equals("userGroup", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.address_book_usergroup);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_address_book_usergroup);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_address_book_usergroup);
                }
            } else if (TextUtils.equals("myGroup", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.address_book_already_in_group);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_chat_room);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_chat_room);
                }
            } else if (TextUtils.equals("otherContact", pa.getCategoryId())) {
                if (TextUtils.isEmpty(title)){
                    title = mContext.getString(R.string.other_company);
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, false, R.drawable.icon_more_other_org);
                } else {
                    GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.icon_more_other_org);
                }
            } else {
                // An unknown category id falls back to the plain name. It always goes through
                // loadSmallImage with the generic user drawable, even when the URL is empty.
                if (TextUtils.isEmpty(title)){
                    title = pa.getName();
                }
                GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, false, R.drawable.gzb_icon_default_circle_user);
            }
            // The last fallback: a row with no usable title shows the unknown-name string, never
            // blank text.
            mName.setText(TextUtils.isEmpty(title)
                    ? itemView.getResources().getString(R.string.qx_unkonwnname) : title);
            // The click handler recomputes the title with the current language at click time. When
            // no name is found it falls back to the text shown in the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "";
                    Locale mCurrentLocal = LocalConfigs.getLanguage(itemView.getContext());
                    if (mCurrentLocal.equals(Locale.SIMPLIFIED_CHINESE)) {
                        title += pa.getName();
                    } else if (mCurrentLocal.equals(Locale.TRADITIONAL_CHINESE)) {
                        title += pa.getNameTw();
                    } else if (mCurrentLocal.equals(Locale.US)) {
                        title += pa.getNameEn();
                    }

                    if (TextUtils.isEmpty(title)){
                        title = LanguageUtils.getMatchedLanguageText(mContext,pa.getName(),pa.getNameEn(),pa.getNameTw());
                    }
                    if (TextUtils.isEmpty(title)){
                        title = mName.getText().toString();
                    }

                    // The detail screen receives the resolved title and the category id, and the
                    // category id is what tells it which kind of contacts list to show.
                    MoreContactDetailActivity.startActivity(
                            itemView.getContext()
                            , TextUtils.isEmpty(title)
                                    ? itemView.getResources().getString(R.string.qx_unkonwnname)
                                    : title
                            , pa.getCategoryId()
                    );
                }
            });
        }

        /**
         * Clears the avatar and name so a reused row shows no stale data before it is bound again.
         */
        @Override
        public void onViewRecycled() {
            super.onViewRecycled();
            mAvatar.setImageDrawable(null);
            mName.setText("");
        }

        /**
         * Ties the row background, divider and name colour to their skin resources so they follow
         * the active theme.
         */
        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDividerl, "background", R.color.color_overlying);
            dynamicAddView(mName, "textColor", R.color.color_maintext);
        }
    }
}
