/*
 * A popup menu whose rows live in one list shared by the popup and its RecyclerView adapter. The
 * constructor hands subMenuItems to SubMenuAdapter, so each addSubMenuItem or addDividerLine call
 * appends to that list and then notifies the adapter. A null entry is a divider row. Any other
 * entry carries an icon or icon URL, a text and a click handler that dismisses the popup before
 * calling the caller's listener. The list height is fixed at construction from the expected count.
 * The icon color, title color and row background set through the setters are applied each time a
 * row is bound.
 */
package com.jm.gzb.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubMenuListPopupWindow extends PopupWindow {

	private static final String TAG = SubMenuListPopupWindow.class.getSimpleName();

	private Context mContext;
	private View mMenuView;

	private List<SubMenuItem> subMenuItems = new ArrayList<>();
	private SubMenuAdapter mAdapter;
	private RecyclerView mSubMenuLayout;

	private int mMenuIconColor;
	private int mMenuTitleColor;
	private int mMenuItemBackgroundRes;

	/**
	 * count only sizes the list: each row gets 40dp, capped at six rows, so further items scroll;
	 * e.g. a count of 8 gives 6 * 40dp. Items themselves are added afterwards.
	 */
	public SubMenuListPopupWindow(Context context, int width, int count) {
		super(context);
		int itemCount = count;
		mContext = context;
		// Defaults are white icons, white titles and the selector background. These setters read
		// resources through mContext, so it must be assigned first.
		setMenuIconColorRes(android.R.color.white);
		setMenuTitleColorRes(android.R.color.white);
		setMenuItemBackgroundRes(R.drawable.gzb_pop_menu_item_selector);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.gzb_sub_menu_list_popview, null);
		mSubMenuLayout = (RecyclerView) mMenuView.findViewById(R.id.submenu_pop_layout);
		if(itemCount > 6) itemCount = 6;
		mSubMenuLayout.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.dim_40_dp) * itemCount;

		mAdapter = new SubMenuAdapter();
		mSubMenuLayout.setLayoutManager(mAdapter.getLinearLayoutManager(mContext));
		mSubMenuLayout.setAdapter(mAdapter);
		// The adapter keeps this same list object, so later appends to subMenuItems are what the
		// adapter shows.
		mAdapter.setSubMenuItems(subMenuItems);

		((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹出窗体可点击
		setContentView(mMenuView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(width);
		// Focusable and outside-touchable, with a background drawable set, let a touch outside the
		// popup dismiss it.
		setFocusable(true);
		setTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xFF);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);

		// A click on the root view that no row handles also dismisses the popup.
		mMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 加入子菜单
	 * 
	 * @param image
	 *            图标
	 * @param str
	 *            子菜单字符串
	 */
	public void addSubMenuItem(Drawable image, String str, final SubMenuClickListener listener){
		// The wrapper dismisses first and then calls the listener, so the listener runs with the
		// popup already closing. A null listener just closes the popup.
		SubMenuItem menuItem = new SubMenuItem();
		menuItem.setIcon(image);
		menuItem.setText(str);
		menuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null){
					listener.onClick();
				}
			}
		});
		subMenuItems.add(menuItem);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the item's icon URL, loaded when the row is bound, instead of a drawable. The name is
	 * picked by LanguageUtils from the three language variants.
	 */
	public void addSubMenuItem(Context context, PlusTabConfig.Item item, final SubMenuClickListener listener){
		SubMenuItem menuItem = new SubMenuItem();
		menuItem.setIconUrl(item.getIcon());
		menuItem.setText(LanguageUtils.getMatchedLanguageText(context,item.getName(),item.getNameEn(),item.getNameTw()));
		menuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null){
					listener.onClick();
				}
			}
		});
		subMenuItems.add(menuItem);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 加入子菜单
	 */
	public void addSubMenuItem(Drawable image, String str, int color, boolean isAddDivider, final SubMenuClickListener listener){
		// Builds the same kind of row as the Drawable overload above.
		SubMenuItem menuItem = new SubMenuItem();
		menuItem.setIcon(image);
		menuItem.setText(str);
		menuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null){
					listener.onClick();
				}
			}
		});
		subMenuItems.add(menuItem);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 加入分隔线
	 */
	public void addDividerLine(){
		// A divider is a null entry of the list; the adapter gives it the divider layout as its row.
		subMenuItems.add(null);
		mAdapter.notifyDataSetChanged();
	}

	public int getItemCnt(){
		// Counts real rows only: the adapter's size minus the null divider entries, so 5 entries
		// with 1 divider give 4.
		return mAdapter.getItemCount() - Collections.frequency(subMenuItems, null);
	}

	/**
	 * 设置菜单项图标的颜色
	 * 
	 * @param menuIconColor
	 */
	public void setMenuIconColor(int menuIconColor) {
		mMenuIconColor = menuIconColor;
	}

	/**
	 * 设置菜单项图标的颜色
	 */
	public void setMenuIconColorRes(@ColorRes int menuIconColorRes) {
		// Resolves the color resource at once; the new color applies to rows bound afterwards.
		mMenuIconColor = mContext.getResources().getColor(menuIconColorRes);
	}

	/**
	 * 设置菜单标题的颜色
	 * 
	 * @param menuTitleColor
	 */
	public void setMenuTitleColor(int menuTitleColor) {
		mMenuTitleColor = menuTitleColor;
	}

	public void setMenuTitleColorRes(@ColorRes int menuTitleColorRes) {
		mMenuTitleColor = mContext.getResources().getColor(menuTitleColorRes);
	}

	/**
	 * 设置菜单项目的背景 你可以传递一个Resource drawable selector或者color. 这里最好使用Resource
	 * drawable selector.
	 * 
	 * @param menuItemBackgroundRes
	 */
	public void setMenuItemBackgroundRes(@DrawableRes int menuItemBackgroundRes) {
		mMenuItemBackgroundRes = menuItemBackgroundRes;
	}

	public int getMenuTitleColor() {
		return mMenuTitleColor;
	}

	public int getMenuIconColor() {
		return mMenuIconColor;
	}

	public @DrawableRes
	int getMenuItemBackgroundRes() {
		return mMenuItemBackgroundRes;
	}

	/**
	 * Adds up the ceiled width of each character at 16sp text size. That sum is clamped to
	 * min..max in units of 16dp, where a bound of 0 or less is ignored. Then 22dp is added for an
	 * icon when haveImage is set, and 12dp of padding on each side. E.g. with 16dp = 48 px, min 4
	 * and text of 150 px, the text part rises to 192 px.
	 */
	public static int measureWidth(Context context, String str, int min, int max, boolean haveImage){
		int iRet = 0;
		Paint paint = new Paint();
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dim_16_sp));
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, 0, str.length(), widths);
			for (int j = 0; j < len; j++) {
				iRet += (int)Math.ceil(widths[j]);
			}
		}
		int _16dp = context.getResources().getDimensionPixelSize(R.dimen.dim_16_dp);
		if(min > 0 && iRet < min * _16dp) iRet = min * _16dp;
		if(max > 0 && iRet > max * _16dp) iRet = max * _16dp;

		if(haveImage) {
			iRet += context.getResources().getDimensionPixelSize(R.dimen.dim_22_dp);
		}

		return iRet + 2 * context.getResources().getDimensionPixelSize(R.dimen.dim_12_dp);
	}

	/**
	 * One menu row. Either icon or iconUrl may be set, and binding prefers icon.
	 */
	private static class SubMenuItem {
		private Drawable icon;
		private String iconUrl;
		private String text;
		private View.OnClickListener onClickListener;

		public Drawable getIcon() {
			return icon;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public String getIconUrl() { return iconUrl; }

		public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public View.OnClickListener getOnClickListener() {
			return onClickListener;
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder{
		private ImageView menu_icon;
		private TextView menu_text;

		/**
		 * Inflates with a null parent, so the row root's layout_ attributes are not applied.
		 */
		static ItemViewHolder from(Context context){
			View view =  LayoutInflater.from(context).inflate(R.layout.gzb_submenu_list_item,null);
			return new ItemViewHolder(view);
		}

		ItemViewHolder(@NonNull View itemView) {
			super(itemView);

			menu_icon = (ImageView)itemView.findViewById(R.id.menu_icon);
			menu_text = (TextView) itemView.findViewById(R.id.menu_text);
		}

		/**
		 * Icon choice: a drawable is tinted white and shown; otherwise a non-empty URL is loaded
		 * through GlideUtils with the default plus-menu icon; otherwise that default icon is
		 * loaded. The white text color set here is replaced by the adapter's colors right after.
		 */
		public void onBindViewHolder(SubMenuItem item) {
			Drawable image = item.getIcon();
			String iconUrl = item.getIconUrl();

			menu_icon.setVisibility(View.VISIBLE);
			if (image != null){
				image.setColorFilter(itemView.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
				menu_icon.setImageDrawable(image);
			}else if (!TextUtils.isEmpty(iconUrl)){
				GlideUtils.loadLargeImage(itemView.getContext(), iconUrl, menu_icon, false, R.drawable.ic_plus_menu_default_icon);
			}else {
				GlideUtils.loadNativeImage(itemView.getContext(), menu_icon, false, R.drawable.ic_plus_menu_default_icon);
			}
			menu_text.setText(item.getText());
			menu_text.setTextColor(itemView.getResources().getColor(android.R.color.white));
			itemView.setOnClickListener(item.getOnClickListener());
		}
	}

	private class SubMenuAdapter extends RecyclerView.Adapter<ItemViewHolder>{
		/**
		 * setSubMenuItems replaces this with the popup's own list, so both refer to one list.
		 */
		private List<SubMenuItem> subMenuItems = new ArrayList<>();

		private LinearLayoutManager linearLayoutManager;

		public SubMenuAdapter() {

		}

		/**
		 * Created once and reused on later calls, so the context from the first call is the one
		 * kept.
		 */
		public LinearLayoutManager getLinearLayoutManager(Context context){
			if (linearLayoutManager == null) {
				linearLayoutManager = new LinearLayoutManager(context);
			}
			return linearLayoutManager;
		}

		public void setSubMenuItems(List<SubMenuItem> subMenuItems) {
			// A null list is ignored and the previous list is kept.
			if (subMenuItems != null){
				this.subMenuItems = subMenuItems;
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks a null divider entry and type 0 a menu row; onCreateViewHolder picks
			// the layout by this value.
			return subMenuItems.get(position) == null ? 1 : 0;
		}

		@Override
		@NonNull
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == 1) {
				// Divider rows reuse ItemViewHolder with a divider layout. Binding returns early
				// for them, so the holder's icon and text fields are never used. mContext must be
				// an Activity for this cast.
				return new ItemViewHolder(((Activity) mContext).getLayoutInflater().inflate(
						R.layout.gzb_divider_white_layout, null));
			}
			return ItemViewHolder.from(parent.getContext());
		}

		@Override
		public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
			SubMenuItem subMenuItem = subMenuItems.get(position);
			// Divider entries need no binding.
			if (subMenuItem == null) {
				return;
			}
			holder.onBindViewHolder(subMenuItem);
			// Applied after the holder's own white tint, so the configured icon color, title color
			// and background take over; with the defaults they are white as well.
			if (subMenuItem.getIcon() != null) {
				subMenuItem.getIcon().setColorFilter(mMenuIconColor, PorterDuff.Mode.SRC_IN);
			}
			holder.menu_text.setTextColor(mMenuTitleColor);
			holder.itemView.setBackgroundResource(mMenuItemBackgroundRes);
		}

		@Override
		public int getItemCount() {
			return subMenuItems.size();
		}
	}

	/**
	 * Called with no arguments, after dismiss(), from the row's click wrapper.
	 */
	public interface SubMenuClickListener{
		public void onClick();
	}
}
