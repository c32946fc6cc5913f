/*
 * Describes settings for one attribute: an id, a tid and a list of key/value pairs whose keys come
 * from Key. Each reader scans that list for its key and turns the stored text into a typed result.
 * When the key is absent it falls back to a default: show mode SHOW, category normal, order 0,
 * editable and required true, preset false, dn empty. Every access goes through getAttrKVList,
 * which creates the list on first use, so the readers never see a null list.
 */
package com.jm.toolkit.manager.organization.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VCardAttrMeta {
    private String id;
    private String tid;
    private List<AttrKeyValue> attrKVList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<AttrKeyValue> getAttrKVList() {
        if (attrKVList == null) {
            attrKVList = new ArrayList<>();
        }
        return attrKVList;
    }

    public void setAttrKVList(List<AttrKeyValue> attrKVList) {
        this.attrKVList = attrKVList;
    }

    /**
     * Updates only the first pair whose key matches. An unknown key is ignored rather than added,
     * so the pair must already exist, and a null or empty key returns at once.
     */
    public void setAttr(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(key)) {
                attrKV.value = value;
                break;
            }
        }
    }

    /**
     * Runs a linear scan using exact, case-sensitive String.equals; duplicate keys still return
     * true on the first match.
     */
    public boolean hasKey(String key) {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first dn pair's value, which can itself be null; "" means that no dn pair
     * exists.
     */
    public String getDn() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.DN)) {
                return attrKV.getValue();
            }
        }
        return "";
    }

    /**
     * Does not stop at the first showMode pair: a value other than "hide" or "mask" lets the scan
     * continue, so a later showMode pair can still decide. Example: [showMode=show, showMode=mask]
     * gives MASK, while no such pair, or only other values, gives SHOW. Matching is
     * case-sensitive.
     */
    public ShowMode getShowMode() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.SHOWMODE)) {
                if ("hide".equals(attrKV.getValue())) {
                    return ShowMode.HIDE;
                } else if ("mask".equals(attrKV.getValue())) {
                    return ShowMode.MASK;
                }
            }
        }

        return ShowMode.SHOW;
    }

    /**
     * Takes the first category pair only. An empty, null or literal "null" value maps to
     * Category.NORMAL; any other text is returned unchanged, even if it is none of the Category
     * constants.
     */
    public String getCategory() {
        String category = "";
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.CATEGORY)) {
                category = attrKV.getValue();
                break;
            }
        }

        if (TextUtils.isEmpty(category) || category.equals("null")) {
            return Category.NORMAL;
        } else {
            return category;
        }
    }

    /**
     * The first order pair decides: "12" gives 12, while "abc" or a null value makes
     * Integer.parseInt throw NumberFormatException and gives 0. No pair also gives 0, so a result
     * of 0 cannot tell unset from an explicit zero.
     */
    public int getOrder() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.ORDER)) {
                try {
                    return Integer.parseInt(attrKV.getValue());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a present editable pair
     * holding "yes", "1" or null gives false, while no pair at all gives true.
     */
    public boolean isEditable() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.EDITABLE)) {
                try {
                    return Boolean.valueOf(attrKV.getValue());
                } catch (NumberFormatException e) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Applies the same rule as isEditable to the required key: absent means true, and present
     * means true only for the text "true".
     */
    public boolean isRequired() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.REQUIRED)) {
                try {
                    return Boolean.valueOf(attrKV.getValue());
                } catch (NumberFormatException e) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Parses presetItem the same way, but the default when absent is false, so only a pair whose
     * value is "true" in any case makes the result true.
     */
    public boolean isPresetItem() {
        for (AttrKeyValue attrKV : getAttrKVList()) {
            if (attrKV.getKey().equals(Key.PRESETITEM)) {
                try {
                    return Boolean.valueOf(attrKV.getValue());
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Plain mutable pair; the no-argument constructor leaves key and value null.
     */
    public static class AttrKeyValue {
        private String key;
        private String value;

        public AttrKeyValue() {
        }

        public AttrKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Key names recognised by the readers above; a pair with any other key stays in the list but
     * matters only to hasKey and setAttr.
     */
    public static class Key {
        public static final String ORDER = "order";
        public static final String SHOWMODE = "showMode";
        public static final String REQUIRED = "required";
        public static final String EDITABLE = "editable";
        public static final String CATEGORY = "category";
        public static final String PRESETITEM = "presetItem";
        public static final String DN = "dn";
    }

    /**
     * Category values that getCategory may return; NORMAL is also its fallback for empty, null or
     * "null" text.
     */
    public static class Category {
        public static final String NORMAL = "normal";
        public static final String EMAIL = "email";
        public static final String CALLNUM = "callNum";
        public static final String CALLNUM_GSM = "callNumGSM";
        public static final String CALLNUM_SIP = "callNumSIP";
        public static final String URL = "url";
    }
}
