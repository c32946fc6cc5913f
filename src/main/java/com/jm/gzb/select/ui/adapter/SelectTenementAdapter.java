/*
 * Shows Tenement entries through list-adapter methods (getCount, getItem, getView), using the
 * tenement item layout. changeData copies the caller's list and posts the swap and the refresh to
 * the main looper. getView loads each tenement's icon through Glide and shows its display name,
 * but the row whose tid equals the id set by setCurrentTenementId shrinks to 1 pixel high with its
 * icon and name hidden. Each inflated row keeps its ItemViewHolder as the view tag so the row can
 * be reused.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseAdapter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.misc.entity.CompanyConfig;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.ArrayList;
import java.util.List;

public class SelectTenementAdapter extends SkinBaseAdapter<SelectTenementAdapter.ItemViewHolder> {
    private static final String TAG = SelectTenementAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Backing list of tenements. changeData replaces its contents only on the main looper, and
     * getCount, getItem and getView read it.
     */
    private List<Tenement> mCompanyConfigList = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private OnItemActionListener mOnItemActionListener;
    /**
     * Tid of the tenement to collapse. Matching uses TextUtils.equals, so while this is null only
     * a tenement whose tid is also null collapses.
     */
    private String currentTenementId;


    /**
     * Holders built in getView always register skinning, whatever isSkinable is.
     */
    public SelectTenementAdapter(Context context, boolean isSkinable) {
        super(context);
        mContext = context;
    }

    public void setCurrentTenementId(String id){
        currentTenementId = id;
    }

    /**
     * Copies the tenements and posts the update of the internal list and the refresh to the main
     * looper. A null list clears the adapter.
     */
    public synchronized void changeData(List<Tenement> companyConfigs) {
        // synchronized covers only the copy; the swap itself runs later on the main thread.
        Log.e(TAG, "changeData()");
        if (companyConfigs == null) {
            companyConfigs = new ArrayList<>();
        }
        final List<Tenement> newList = new ArrayList<>(companyConfigs);
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mCompanyConfigList.clear();
                mCompanyConfigList.addAll(newList);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Created lazily on the first call and then reused, so every caller gets the same layout
     * manager.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning after each changeData.
        return position;
    }

    @Override
    public int getCount() {
        return mCompanyConfigList.size();
    }

    @Override
    public Tenement getItem(int position) {
        return mCompanyConfigList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh view gets a holder; a recycled convertView already carries one as its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.select_tenement_item, null);
            // the holder attaches itself to the view as its tag
            new ItemViewHolder(convertView, true);
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The icon is loaded on every bind, with the default company drawable passed in, so a
        // recycled row does not keep the previous tenement's image.
        GlideUtils.loadLargeImage(mContext, getItem(position).getIcon(), holder.mAvatar, false, R.drawable.gzb_ic_default_company);
        holder.mName.setText(getItem(position).getDisplayName());
        holder.mBaseItem.setFocusable(false);
        // The current tenement stays in the list but shrinks to a full-width row 1 pixel high.
        // Other rows get the 50 dp height back, which matters because a recycled view may have
        // been shrunk before.
        if (TextUtils.equals(getItem(position).getTid(),currentTenementId)){
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
            convertView.setLayoutParams(layoutParams);
            holder.mAvatar.setVisibility(View.GONE);
            holder.mName.setVisibility(View.GONE);
        }else{
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,convertView.getResources().getDimensionPixelSize(R.dimen.dim_50_dp));
            convertView.setLayoutParams(layoutParams);
            holder.mAvatar.setVisibility(View.VISIBLE);
            holder.mName.setVisibility(View.VISIBLE);
        }
        return convertView;
    }



    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    /**
     * Holds the row's views. The change-icon view is made invisible, so it keeps its space, and
     * nothing in this adapter shows it again.
     */
    static class ItemViewHolder extends SkinBaseRecyclerViewHolder {
        ImageView mAvatar;
        TextView mName;
        View mBaseItem;
        ImageView mIvChangeTenementIcon;

        ItemViewHolder(View view, boolean isSkinAble) {
            super(view);
            mBaseItem = view.findViewById(R.id.baseItem);
            mAvatar = (ImageView) view.findViewById(R.id.ivTenementIcon);
            mName = (TextView) view.findViewById(R.id.tvTenement);
            mIvChangeTenementIcon = (ImageView) view.findViewById(R.id.ivChangeTenementIcon);
            mIvChangeTenementIcon.setVisibility(View.INVISIBLE);
            if (isSkinAble) {
                setUpSkin();
            }
            // Tagging the view lets getView fetch the holder from a recycled row.
            view.setTag(this);
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mName, "textColor", R.color.color_maintext);
        }
    }

    /**
     * Item callbacks; their item argument is CompanyConfig, not the Tenement this list holds.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position, CompanyConfig companyConfig);

        void onChangeIconClick(View v, int position, CompanyConfig companyConfig);
    }
}
