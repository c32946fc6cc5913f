/*
 * Separator row with no title; the constructor's type argument is not read.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

/**
 * 设置内几个item
 */

public class SysSettingSapatareListItem extends SysSettingBaseListItem {

    public SysSettingSapatareListItem(int itemId, int type) {
        super(itemId, LIST_ITEM_TYPE_SEPARATE);
    }
}
