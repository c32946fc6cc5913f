/*
 * Wraps a BaseMessage with the display state a file list row needs: position and selection index,
 * selection drawable, a time-header flag, formatted date strings, a description and a free payload
 * object. Two wrappers count as equal when their messages have the same non-empty id; otherwise
 * identity is used. This lets sets and lists treat wrappers of the same message as one.
 */
package com.jm.gzb.chatting.ui.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jm.gzb.utils.DateUtils;
import com.jm.toolkit.manager.message.entity.BaseMessage;

import java.util.Date;

public class FileWrapper {
    private int index;
    private Drawable selectedDrawable;
    /**
     * Stored and returned as set; nothing in this class reads it.
     */
    private int selectedIndex;
    private BaseMessage baseMessage;
    private boolean showTime;
    private String time;
    private String itemTime;
    private String desc;

    /**
     * An untyped payload; callers must cast it back to the type they stored.
     */
    private Object obj;

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Time is epoch milliseconds. Both converters set time with dashDateFormat; they differ only in
     * the format used for itemTime (dashMinuteFormat here, hourMinuteFormat below).
     */
    public void convertTime(long time) {
        Date date = new Date(time);
        setTime(DateUtils.dashDateFormat.get().format(date));
        setItemTime(DateUtils.dashMinuteFormat.get().format(date));
    }

    public void convertTimeOfDay(long time) {
        Date date = new Date(time);
        setTime(DateUtils.dashDateFormat.get().format(date));
        setItemTime(DateUtils.hourMinuteFormat.get().format(date));
    }

    @Override
    public int hashCode() {
        // With no message or an empty id, the identity hash is used. Wrappers that equals matches
        // by id always hash by that id, so the two methods agree for use in hash sets.
        if(getBaseMessage()==null||TextUtils.isEmpty(getBaseMessage().getId())){
            return super.hashCode();
        }
        return getBaseMessage().getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // If either side has no message, or this side has an empty id, this falls back to
        // reference equality. Otherwise two wrappers are equal when their message ids match.
        if(getBaseMessage()==null|| TextUtils.isEmpty(getBaseMessage().getId()) || !(obj instanceof FileWrapper) || ((FileWrapper)obj).getBaseMessage()==null){
            return super.equals(obj);
        }
        // For example, two separate wrappers whose messages both have the id "m1" are equal and
        // share a hash.
        return TextUtils.equals(getBaseMessage().getId(),((FileWrapper)obj).getBaseMessage().getId());
    }
}
