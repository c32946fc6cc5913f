/*
 * Pairs any item with the section label it is listed under, for lists grouped by section.
 */
package com.jm.gzb.contact.adapter;

public class SectionListItem {
    private Object mItem;
    private String mSection;

    public SectionListItem(Object item, String section) {
        mItem = item;
        mSection = section;
    }

    public Object getItem() {
        return mItem;
    }

    public void setItem(Object Item) {
        mItem = Item;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String Section) {
        mSection = Section;
    }
    /**
     * Shows the item's own text, so the item must not be null.
     */
    @Override
    public String toString() {
        return mItem.toString();
    }
}
