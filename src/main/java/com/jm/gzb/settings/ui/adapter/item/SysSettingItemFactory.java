/*
 * Builds the rows of a system settings list and the view holders that show them. Each
 * create...ListItem method wraps one item constructor and returns the row as
 * SysSettingBaseListItem. The type code that row reports through getItemType is what
 * createViewHolder later receives as itemType, and it picks a layout and holder class from it.
 * Every holder made here gets the same presenter and callback interface that were passed to the
 * constructor.
 */
package com.jm.gzb.settings.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSetCleanViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSetSkinBaseViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingBaseViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingExitViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingHeaderViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingSaparateViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingSimpleViewHolder;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingSwitchViewHolder;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingBaseListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingCleanListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingExitListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingHeaderListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSapatareListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSimpleListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSkinListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSwitchListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingTextListItem;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingUpgrateListItem;

public class SysSettingItemFactory {

    /**
     * Passed unchanged to every holder built in createViewHolder, and assigned only in the
     * constructor.
     */
    SysSettingPresenter mPresenter;
    SysSettingBaseViewHolder.BaseViewHolderInterface mInterface;

    public SysSettingItemFactory(@NonNull SysSettingPresenter sysSettingPresenter, @NonNull SysSettingBaseViewHolder.BaseViewHolderInterface baseViewHolderInterface) {
        mPresenter = sysSettingPresenter;
        mInterface = baseViewHolderInterface;
    }

    /**
     * Produces a row of type LIST_ITEM_TYPE_SIMPLE (0): resId is the title's string resource, and
     * withDivider is exposed through isWithDivider.
     */
    public SysSettingBaseListItem createSimpleListItem(int itemId, @StringRes int resId, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingSimpleListItem(
                itemId,
                resId,
                withDivider);
        return mItem;
    }

    /**
     * Header rows take no divider flag: the header item always stores false, with type
     * LIST_ITEM_TYPE_HEADER (5).
     */
    public SysSettingBaseListItem createHeaderListItem(int itemId, @StringRes int resId) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingHeaderListItem(
                itemId, resId
        );
        return mItem;
    }

    /**
     * Type LIST_ITEM_TYPE_SWITCH (1) sends this row to the switch layout and
     * SysSettingSwitchViewHolder.
     */
    public SysSettingBaseListItem createSwitchListItem(int itemId, @StringRes int resId, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingSwitchListItem(
                itemId,
                resId,
                withDivider);
        return mItem;
    }

    /**
     * Type LIST_ITEM_TYPE_UPGRATE (2) has no case in createViewHolder, so asking this factory for
     * a holder for such a row throws IllegalArgumentException.
     */
    public SysSettingBaseListItem createUpgrateListItem(int itemId, @StringRes int resId, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingUpgrateListItem(
                itemId, resId, withDivider);
        return mItem;
    }

    /**
     * resId lands in the separator's second constructor parameter, which is not read; the row
     * always gets LIST_ITEM_TYPE_SEPARATE (6) and keeps no title.
     */
    public SysSettingBaseListItem createSaparateListItem(int itemId, @StringRes int resId) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingSapatareListItem(
                itemId,
                resId);
        return mItem;
    }

    /**
     * Type LIST_ITEM_TYPE_TEXT (3), like the upgrade type, has no case in createViewHolder.
     */
    public SysSettingBaseListItem createTextListItem(int itemId, @StringRes int resId, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingTextListItem(
                itemId,
                resId,
                withDivider);
        return mItem;
    }

    /**
     * Exit rows keep the simple item's fields, and type LIST_ITEM_TYPE_EXIT (4) selects
     * setting_item_c and SysSettingExitViewHolder.
     */
    public SysSettingBaseListItem createExitListItem(int itemId, @StringRes int resId, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingExitListItem(
                itemId,
                resId,
                withDivider);
        return mItem;
    }

    /**
     * Takes a ready String title instead of a resource id; type LIST_ITEM_TYPE_SKIN (7) selects
     * setting_item_b and SysSetSkinBaseViewHolder.
     */
    public SysSettingBaseListItem createSkinListItem(int itemId, String title, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingSkinListItem(
                itemId,
                title,
                withDivider);
        return mItem;
    }

    /**
     * The three strings are stored as given in public fields, so any formatting of size must
     * happen before this call; the type is LIST_ITEM_TYPE_CLEAN (8).
     */
    public SysSettingBaseListItem createCleanListItem(int itemId, String title, String subText, String size, boolean withDivider) {
        SysSettingBaseListItem mItem;
        mItem = new SysSettingCleanListItem(
                itemId,
                title,
                subText,
                size,
                withDivider);
        return mItem;
    }

    /**
     * itemType is compared with the LIST_ITEM_TYPE constants that the items report. The holder is
     * built as a raw type and returned as SysSettingBaseViewHolder<MENUITEM>, so the caller's
     * choice of MENUITEM is not checked here.
     */
    public <MENUITEM extends SysSettingBaseListItem> SysSettingBaseViewHolder<MENUITEM> createViewHolder(Context context, ViewGroup parent, int itemType) {
        SysSettingBaseViewHolder viewHolder;
        View view;
        // Seven of the nine type constants have a case, and each case inflates one layout and
        // wraps it in its holder.
        switch (itemType) {
            case SysSettingBaseListItem.LIST_ITEM_TYPE_SIMPLE:
                // attachToRoot is false, so the view takes parent's layout parameters without
                // being added to parent. The inflater uses parent's context, while the holder gets
                // the separate context argument.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_setting_simple, parent, false);
                viewHolder = new SysSettingSimpleViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_SWITCH:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_setting_switch, parent, false);
                viewHolder = new SysSettingSwitchViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_EXIT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.setting_item_c, parent, false);
                viewHolder = new SysSettingExitViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_setting_header, parent, false);
                viewHolder = new SysSettingHeaderViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_SEPARATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_setting_saparate, parent, false);
                viewHolder = new SysSettingSaparateViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_SKIN:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.setting_item_b, parent, false);
                viewHolder = new SysSetSkinBaseViewHolder(context, mPresenter, mInterface, view);
                break;
            case SysSettingBaseListItem.LIST_ITEM_TYPE_CLEAN:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.setting_item_f, parent, false);
                viewHolder = new SysSetCleanViewHolder(context, mPresenter, mInterface, view);
                break;
            // Reached for types 2 and 3 and for any unknown value; itemType 9, for example, throws
            // here instead of returning null.
            default:
                throw new IllegalArgumentException("no such list type!");
        }
        return viewHolder;
    }

}
