/*
 * Shows one row per selector entrance, each with a name and an icon, and turns a tap on a row into
 * navigation to that entrance's sub-selection view through the presenter's attached view. The
 * adapter holds the entry list by reference. changeData swaps in a new list, schedules a full
 * refresh on the main looper and then empties the old list. onBindViewHolder picks the icon source
 * for each entry, and onViewRecycled clears the click listener and resets the avatar so a reused
 * row keeps nothing from its previous entry.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.List;

/**
 * 索引选择器 列表
 */
public class SelectorEntranceAdapter extends BaseSelectAdapter<SelectorEntranceAdapter.ViewHolder> {

	/**
	 * Rows index straight into this list, and getItemCount treats null as zero rows.
	 */
	private List<SelectorEntranceDataSource> mSelectorEntranceDataSources;
	private LayoutInflater inflater;
	private SelectPresenter mSelectPresenter;

	public SelectorEntranceAdapter(Context context, boolean skinAble, SelectPresenter selectPresenter, LayoutInflater inflater, List<SelectorEntranceDataSource> selectorEntranceDataSources) {
		super(context, skinAble);
		this.mContext = context;
		this.inflater = inflater;
		this.mSelectPresenter = selectPresenter;
		this.mSelectorEntranceDataSources = selectorEntranceDataSources;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is not consulted.
		View view = inflater.inflate(R.layout.message_item_c, parent, false);
		return new ViewHolder(view, mSkinAble);
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
		// Dropping the listener and restoring the default avatar means a recycled row shows no
		// stale icon and has no stale tap target before it is bound again.
		holder.itemView.setOnClickListener(null);
		holder.mImgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_tenement);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		SelectorEntranceDataSource selectorEntranceDataSource = mSelectorEntranceDataSources.get(position);

		// Concatenating with an empty string turns a null name into the text "null" rather than
		// passing null to setText.
		holder.mTvName.setText(selectorEntranceDataSource.name + "");

		// Icon source order: a personal item with a non-empty icon comes first, then a local
		// resource when iconUrl is empty, and otherwise the remote iconUrl with the default
		// tenement drawable. iconResourcesId is passed along only in the first two cases.
		if (selectorEntranceDataSource.personalItem != null
				&& !TextUtils.isEmpty(selectorEntranceDataSource.personalItem.getIcon())) { // 本地动态配置UI
			GlideUtils.loadSmallImage(holder.mImgAvatar.getContext(),
					selectorEntranceDataSource.personalItem.getIcon(), holder.mImgAvatar, true, selectorEntranceDataSource.iconResourcesId);
		} else if (TextUtils.isEmpty(selectorEntranceDataSource.iconUrl)) {
			GlideUtils.loadNativeImage(holder.mImgAvatar.getContext(), holder.mImgAvatar, true, selectorEntranceDataSource.iconResourcesId);
		} else {
			GlideUtils.loadSmallImage(holder.mImgAvatar.getContext(), selectorEntranceDataSource.iconUrl, holder.mImgAvatar, true,
					R.drawable.gzb_icon_default_circle_tenement);
		}

		// The listener re-reads the entry at the position captured during this bind and routes on
		// that entry's viewType.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectorEntranceDataSource selectorEntranceDataSource = mSelectorEntranceDataSources.get(position);
				toSubSelectView(selectorEntranceDataSource.viewType, selectorEntranceDataSource);
			}
		});

	}

	@Override
	public long getItemId(int position) {
		// The id is just the adapter position, so it is not tied to a particular entry.
		return position;
	}

	@Override
	public int getItemCount() {
		return mSelectorEntranceDataSources == null ? 0 : mSelectorEntranceDataSources.size();
	}

	/**
	 * The list passed in becomes the adapter's own, and the previous list is cleared after the
	 * swap, so callers must not keep using it. Passing the current list again changes nothing and
	 * clears nothing.
	 */
	public void changeData(List<SelectorEntranceDataSource> newData) {
		List<SelectorEntranceDataSource> swapData = swapData(newData);

		if (swapData != null) {
			swapData.clear();
		}
	}

	private List<SelectorEntranceDataSource> swapData(List<SelectorEntranceDataSource> newData) {
		// This is an identity check. Returning null here stops changeData from clearing the list
		// that is still in use.
		if (newData == mSelectorEntranceDataSources) {
			return null;
		}
		List<SelectorEntranceDataSource> oldData = mSelectorEntranceDataSources;
		this.mSelectorEntranceDataSources = newData;
		// The refresh is posted to the main looper, so this can be called from any thread. It
		// runs on a later main-loop pass. A null list is refreshed too, to no rows.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
		return oldData;
	}

	// 按入口类型跳转到对应的子选择页面
	public void toSubSelectView(int viewType, SelectorEntranceDataSource selectorEntranceDataSource) {
		// Only case 128 passes tenementId and only case 512 passes id. A value with no matching
		// case does nothing.
		switch (viewType) {

		case 64:
			mSelectPresenter.getAttachView().toRecentContactView();
			break;
		case 128:
			mSelectPresenter.getAttachView().toOrgView(selectorEntranceDataSource.tenementId);
			break;
		case 192:
			mSelectPresenter.getAttachView().toMyFriendView();
			break;
		case 256:
			mSelectPresenter.getAttachView().toPublishAccountView();
			break;
		case 320:
			mSelectPresenter.getAttachView().toLocalContactView();
			break;
		case 384:
			mSelectPresenter.getAttachView().toChatRoomsView();
			break;
		case 448:
			mSelectPresenter.getAttachView().toOutsideLinesView();
			break;
		case 512:
			mSelectPresenter.getAttachView().toCustomSelectTableView(selectorEntranceDataSource.id);
			break;
		}
	}

	/**
	 * Caches the row's child views. They are registered for skinning only when skinAble is true.
	 */
	public static class ViewHolder extends SkinBaseRecyclerViewHolder {
		ConstraintLayout mBaseItem;
		ImageView mImgAvatar;
		TextView mTvName;
		View mDivider;

		public ViewHolder(View view, boolean skinAble) {
			super(view, skinAble);
			mBaseItem = (ConstraintLayout) itemView.findViewById(R.id.baseItem);
			mImgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
			mTvName = (TextView) itemView.findViewById(R.id.textMain);
			mDivider = itemView.findViewById(R.id.divider);

			if (skinAble) {
				this.setUpSkin();
			}

		}

		@Override
		public void setUpSkin() {
			// Binds the item background, the divider background and the name's text color to skin
			// resources so they follow skin changes.
			dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
			dynamicAddView(mDivider, "background", R.color.color_sub);
			dynamicAddView(mTvName, "textColor", R.color.color_maintext);
		}
	}

	/**
	 * 选择 进入选择器后的类型
	 */
	public static class SelectorEntranceDataSource {
		/**
		 * Plain mutable record. viewType drives toSubSelectView, and personalItem, iconUrl and
		 * iconResourcesId drive the icon choice in onBindViewHolder.
		 */
		public String name;
		public String iconUrl;
		public int iconResourcesId;
		public int viewType;

		public String id;
		public DynamicUIConfig.PersonalItem personalItem;
		public String tenementId;

		@Override
		public String toString() {
			// viewType, id, personalItem and tenementId are left out of this text.
			return "SelectorEntranceDataSource{" + "name='" + name + '\'' + ", iconUrl='" + iconUrl + '\'' + ", iconResourcesId="
					+ iconResourcesId + '}';
		}
	}

}
