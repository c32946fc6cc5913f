/*
 * Shows phone contacts in a RecyclerView grouped under letter headings, with optional checkboxes
 * for picking contacts. changeData posts to the main thread, where the incoming list is bucketed
 * by the first character of each contact's getSpy() value. Each bucket gets a divider entry at its
 * head, and the buckets are concatenated in key order into mData. Binding switches on the divider
 * flag between a title row and a contact row. Check state lives in mCheckHashMap keyed by contact
 * cid and is read at bind time and written by checkbox toggles. User actions are forwarded to the
 * OnItemActionListener set from outside.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two row kinds share mData: divider entries (view type 1, TitleViewHolder) and real contacts
 * (view type 0, ViewHolder).
 */
public final class LocalContactsRecyclerAdapter extends BaseSelectAdapter<SkinBaseRecyclerViewHolder> {

	private static final String TAG = LocalContactsRecyclerAdapter.class.getSimpleName();

	/**
	 * Values stored in mCheckHashMap; CHECK_TYPE_CHECKED_UNCHANGE shows as checked but the row's
	 * checkbox and item click are disabled.
	 */
	public static final int CHECK_TYPE_UNCHECK = 0;
	public static final int CHECK_TYPE_CHECKED = 1;
	public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;

	private Context mContext;

	/**
	 * Flattened display list in which each group starts with its divider entry, so adapter
	 * positions index straight into it.
	 */
	private List<LocalContact> mData = new ArrayList<>();

	/**
	 * 有没有checkbox
	 */
	private boolean mCheckable;

	//0 没选中 1选中
	/**
	 * 默认情况下，hashMap里没有的JID，都是不选中的
	 */
	public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();

	/**
	 * Stable ids are switched on here, which makes getItemId return the position.
	 */
	public LocalContactsRecyclerAdapter(Context context,
										boolean skinAble,
										boolean checkable) {
		super(context, skinAble);
		mContext = context;
		setHasStableIds(true);
		mCheckable = checkable;
	}

	/**
	 * Any holder that is not a ViewHolder is cast to TitleViewHolder, so these must stay the only
	 * two holder types.
	 */
	@Override
	public void onViewRecycled(@NonNull SkinBaseRecyclerViewHolder holder) {
		super.onViewRecycled(holder);

		if(holder instanceof ViewHolder){
			((ViewHolder)holder).onViewRecycled();
		}else{
			((TitleViewHolder)holder).onViewRecycled();
		}
	}

	/**
	 * Writes state 0 rather than removing the key; an absent key also counts as unchecked at bind
	 * time.
	 */
	public void uncheck(String id) {
		mCheckHashMap.put(id, 0);
	}

	public void uncheck(List<String> idList) {
		if(idList == null || idList.size() ==0){
			return ;
		}

		for(String id:idList){
			mCheckHashMap.put(id, 0);
		}
	}

	/**
	 * These setters only change the map and do not refresh views, so callers must trigger a rebind
	 * for visible rows to update. Later calls overwrite earlier ones for the same id, for example
	 * check after setFinalCheckedJidList turns state 2 back into 1.
	 */
	public void check(List<String> idList) {
		if(idList == null || idList.size() ==0){
			return ;
		}

		for(String id : idList){
			mCheckHashMap.put(id, 1);
		}
	}

	public void check(String id) {
		mCheckHashMap.put(id, 1);
	}

	/**
	 * A null list is ignored; each jid is marked CHECK_TYPE_CHECKED.
	 */
	public void setHadcheckJidList(List<String> jidList) {
		if(jidList == null){
			return;
		}

		for (String jid : jidList) {
			mCheckHashMap.put(jid, 1);
		}
	}

	/**
	 * Marks each id as state 2, which at bind time locks the row as checked.
	 */
	public void setFinalCheckedJidList(List<String> finalCheckedIdList) {
		if(finalCheckedIdList == null){
			return;
		}

		for (String jid : finalCheckedIdList) {
			mCheckHashMap.put(jid, 2);
		}
	}

	/**
	 * The rebuild runs on the main looper, so calling this from a worker thread is allowed, but
	 * mData and getPositionForSection reflect the new list only after the posted runnable has run.
	 */
	public void changeData(List<LocalContact> newData){
		Log.e(TAG, "changeData()");
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				//先clear
				mData.clear();

				// A null list leaves an empty list and still notifies, so the view is cleared.
				if (newData == null) {
					mData = new ArrayList<>();
				} else {
					List<LocalContact> allData = insertSplitLine(newData);
					mData.addAll(allData);
				}

				notifyDataSetChanged();
			}
		};
		handler.post(runnable);
	}

	/**
	 * List<LocalContact> 转为 带字母的LocalContact List
	 */
	private List<LocalContact> insertSplitLine(List<LocalContact> newData) {
		//1 从newData 构建 Map[String, List<LocalContact>]
		Map<String, List<LocalContact>> map = buildLocalContactMap(newData);

		//2 Map to List （a：[], b:[], c:[]...）
		List<Map.Entry<String, List<LocalContact>>> mapList = getMapList(map);

		//3 键值List,用以查找Map entry
		List<String> keyList = getKeyList(mapList);

		//4 用于显示的所有LocalContact
		List<LocalContact> splitLocals  = new ArrayList<>();

		// Keys come from the sorted entries, so groups are appended in key order, each divider
		// followed by its contacts in input order.
		for (String key : keyList) {
			splitLocals.addAll(map.get(key));
		}
		return splitLocals;
	}

	private List<String> getKeyList(List<Map.Entry<String, List<LocalContact>>> mapList) {
		List<String> keyList = new ArrayList<>();

		for (Map.Entry<String, List<LocalContact>> entry : mapList) {
			keyList.add(entry.getKey());
		}

		return keyList;
	}

	/**
	 * String.compareTo compares UTF-16 values, so "#" (0x23) sorts before "a"; for keys
	 * {"b","#","a"} the order is "#","a","b".
	 */
	private List<Map.Entry<String, List<LocalContact>>> getMapList(Map map) {
		List<Map.Entry<String, List<LocalContact>>> list = new ArrayList<>(map.entrySet());
		//然后通过比较器来实现排序
		Collections.sort(list, new Comparator<Map.Entry<String, List<LocalContact>>>() {
			@Override
			public int compare(Map.Entry<String, List<LocalContact>> o1, Map.Entry<String, List<LocalContact>> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});

		return list;
	}

	/**
	 * 构建Map[String, List<LocalContact>]
	 */
	private Map<String, List<LocalContact>> buildLocalContactMap(List<LocalContact> newData){
		Map<String, List<LocalContact>> localContactMap = new HashMap<String, List<LocalContact>>();

		for(LocalContact localContact : newData){
			Log.e(TAG, "localContact:" + localContact.toString());
			// An empty spy goes to "#". Otherwise the first character is lowercased, so "Zhang"
			// gives "z" and "3com" gives "3", which fails the [a-z] test below and also lands in
			// "#".
			String firstText = localContact.getSpy().isEmpty() ? "#" : "" + localContact.getSpy().charAt(0);
			firstText = firstText.toLowerCase();
			if(firstText.matches("[a-z]")) {
				List<LocalContact> localContactList = localContactMap.get(firstText);
				if (localContactList != null) {
					localContactList.add(localContact);
					continue;
				}else{
					List<LocalContact> newGroup = new ArrayList<>();

					// The first contact of a new letter creates the group with a synthetic divider
					// whose name is the letter, and later ones append to it.
					LocalContact title = new LocalContact();
					title.setName(firstText);
					title.setDivider(true);
					newGroup.add(title);

					newGroup.add(localContact);

					localContactMap.put((firstText), newGroup);
				}
			} else {
				List<LocalContact> localContactList = localContactMap.get("#");
				if (localContactList != null) {
					localContactList.add(localContact);
					continue;
				}else{
					List<LocalContact> newGroup = new ArrayList<>();

					LocalContact title = new LocalContact();
					title.setName("#");
					title.setDivider(true);
					newGroup.add(title);

					newGroup.add(localContact);

					localContactMap.put(("#"), newGroup);
				}
			}
		}

		return localContactMap;
	}

	/**
	 * 据字母定位列表位置
	 */
	public int getPositionForSection(char section) {
		// Linear scan over dividers only. A divider named "a" compares as 'A', so callers pass
		// uppercase letters or '#'; -1 means no such group.
		for (int i = 0; i < mData.size(); i++) {
			LocalContact localContact = mData.get(i);

			if(localContact.isDivider()){
				String sortStr = localContact.getName().toLowerCase();

				char firstChar = sortStr.toUpperCase().charAt(0);
				if(firstChar == section){
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public SkinBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// View type 0 is a contact row and any other type is a title row, matching
		// getItemViewType.
		if(viewType == 0){
			View itemView =  LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_item_i, parent, false);
			ViewHolder viewHolder = new ViewHolder(itemView, mSkinAble);
			// Holders created here are marked not recyclable, so RecyclerView does not reuse them
			// for other positions.
			viewHolder.setIsRecyclable(false);
			return viewHolder;
		}

		View itemView =  LayoutInflater.from(parent.getContext()).inflate(
				R.layout.local_contacts_sub_title, null);
		TitleViewHolder viewHolder = new TitleViewHolder(itemView, mSkinAble);
		viewHolder.setIsRecyclable(false);
		return viewHolder;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id names a slot, not a contact; after changeData the same id
		// can refer to another contact.
		if(this.hasStableIds()){
			return position;
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		return mData != null?mData.size():0;
	}

	@Override
	public int getItemViewType(int position) {
		if(mData.get(position).isDivider()){
			return 1;
		}else {
			return 0;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder viewHolder, final int position) {

		if (mData == null) {
			Log.e(TAG, "onBindViewHolder() mData is null");
			return;
		}

		// Guards against positions outside mData, since a bind can run between data changes.
		if (position >= mData.size()) {
			Log.e(TAG, "onBindViewHolder() position >= mData.size()");
			return;
		}

		final LocalContact localContact = mData.get(position);
		if (localContact == null) {
			Log.e(TAG, "onBindViewHolder() position >= recentContact is null");
			return;
		}

		if(viewHolder instanceof ViewHolder){
			final ViewHolder holder = (ViewHolder)viewHolder;

			// 设默认图
			GlideUtils.loadNativeImage(mContext, holder.mImgAvatar,
					true, R.drawable.ic_icon_tongxunlu);

			setViewContent(holder, localContact);

			// The listener may refill the same holder from the object it receives, provided that
			// object is a LocalContact.
			CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), localContact.getCid(), holder, new IFitWrapperListener<ViewHolder>() {
				@Override
				public void onFit(ViewHolder holder, Object obj) {
					if(obj instanceof LocalContact) {
						LocalContact contact = (LocalContact) obj;
						setViewContent(holder, contact);
					}
				}
			});

			// A null result means the cid was never marked and is shown unchecked.
			Integer checkType = mCheckHashMap.get(localContact.getCid());

			if(mCheckable) {
				holder.mCbCheck.setVisibility(View.VISIBLE);
				holder.mCbCheck.setEnabled(true);
				holder.mCbCheck.setClickable(true);
				// The old listener is detached before setChecked so that restoring the stored
				// state neither writes to the map nor fires onCheck/onUncheck.
				holder.mCbCheck.setOnCheckedChangeListener(null);

				if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED) || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
					holder.mCbCheck.setChecked(true);
				} else {
					holder.mCbCheck.setChecked(false);
				}

				holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// A user toggle writes state 1 or 0, so a row that was programmatically
						// set to 2 becomes an ordinary check once toggled.
						if (isChecked) {
							mCheckHashMap.put(localContact.getCid(), CHECK_TYPE_CHECKED);
						} else {
							mCheckHashMap.put(localContact.getCid(), CHECK_TYPE_UNCHECK);
						}

						if (mOnItemActionListener == null) {
							return;
						}

						// Uses the position captured at bind time to look up the contact passed to
						// the listener.
						if (isChecked) {
							mOnItemActionListener.onCheck(mData.get(position));
						} else {
							mOnItemActionListener.onUncheck(mData.get(position));
						}
					}
				});
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// In checkable mode the click only flips the checkbox; the checkbox listener
					// above then updates the map and notifies the listener.
					if (mCheckable) {
						holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
					} else {
						if (mOnItemActionListener == null) {
							return;
						}
						if (mCheckable) {
							holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
							if (holder.mCbCheck.isChecked()) {
								mOnItemActionListener.onCheck(localContact);
							} else {
								mOnItemActionListener.onUncheck(localContact);
							}
						} else {
							// Non-checkable mode forwards the click with the holder's current
							// adapter position.
							mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), localContact);
						}
					}
				}
			});

			// Applied after the click listener is set so that locked rows end with no item click
			// handler and an inert checkbox.
			if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
				holder.mCbCheck.setEnabled(false);
				holder.mCbCheck.setClickable(false);

				holder.itemView.setOnClickListener(null);
			}

			// Avatar taps are forwarded regardless of check mode or lock state.
			holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemActionListener != null) {
						mOnItemActionListener.onImgAvatarClick(position, localContact);
					}
				}
			});
		}else{
			TitleViewHolder holder = (TitleViewHolder)viewHolder;
			holder.mTextMain.setText(localContact.getName());
		}
	}

	/**
	 * A contact with a null name leaves the holder's existing text unchanged.
	 */
	private void setViewContent(ViewHolder holder, LocalContact localContact) {
		if (localContact == null) {
			return;
		}

		if (localContact.getName() == null) {
			return;
		}

		holder.mTextMain.setText(localContact.getName());

		// Only the first number is shown; with no numbers, or an empty first one, the subtitle is
		// hidden.
		String phoneNumber = null;
		if (localContact.getNumbers() != null && localContact.getNumbers().size() > 0
				&& localContact.getNumbers().get(0) != null) {
			phoneNumber = localContact.getNumbers().get(0);
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			holder.mTextSub.setVisibility(View.GONE);
		}else{
			holder.mTextSub.setVisibility(View.VISIBLE);
			holder.mTextSub.setText(phoneNumber);
		}
	}

	/**
	 * Contact row holder; the skin bindings below register views for theme changes only when
	 * skinning is enabled.
	 */
	public static class ViewHolder extends SkinBaseRecyclerViewHolder{

		public CheckBox mCbCheck;
		public ConstraintLayout mBaseItem;
		public ImageView mImgAvatar;
		public TextView mTextMain, mTextSub;
		public View mDivider;

		public ViewHolder(View view, boolean skinAble) {
			super(view);

			mCbCheck = (CheckBox) view.findViewById(R.id.cbCheck);
			mBaseItem = (ConstraintLayout) view.findViewById(R.id.baseItem);
			mImgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
			mTextMain = (TextView) view.findViewById(R.id.textMain);
			mTextSub = (TextView) view.findViewById(R.id.textSub);
			mDivider = view.findViewById(R.id.divider);

			if(skinAble) {
				setUpSkin();
			}
		}

		@Override
		public void setUpSkin() {
			dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
			dynamicAddView(mDivider, "background", R.color.color_sub);
			dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
			dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
		}

		/**
		 * Clears the text and hides the subtitle so a reused view shows nothing stale before its
		 * next bind.
		 */
		@Override
		public void onViewRecycled(){
			super.onViewRecycled();

			mTextMain.setText("");
			mTextSub.setText("");
			mTextSub.setVisibility(View.GONE);

		}
	}

	/**
	 * Header row holder whose text is the divider's group key, such as "a" or "#".
	 */
	public static class TitleViewHolder extends SkinBaseRecyclerViewHolder{

		public View mBaseItem;
		public TextView mTextMain;

		public TitleViewHolder(View view, boolean skinAble) {
			super(view);

			mBaseItem =  view.findViewById(R.id.baseItem);
			mTextMain = (TextView) view.findViewById(R.id.textMain);

			if(skinAble) {
				setUpSkin();
			}
		}

		@Override
		public void setUpSkin() {
			dynamicAddView(mBaseItem, "background", R.color.color_sub_bg);
			dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
		}

		@Override
		public void onViewRecycled(){
			super.onViewRecycled();

			mTextMain.setText("");
		}
	}

	/**
	 * Callbacks for row taps, checkbox changes and avatar taps.
	 */
	public interface OnItemActionListener {
		void onItemClick(View view, int position, LocalContact localContact);
		void onCheck(LocalContact localContact);
		void onUncheck(LocalContact localContact);
		void onImgAvatarClick(int position, LocalContact localContact);
	}

	/**
	 * May be null; every callback site checks for null before calling it.
	 */
	private OnItemActionListener mOnItemActionListener;
	public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
		this.mOnItemActionListener = onItemActionListener;
	}
}
