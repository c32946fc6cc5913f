/*
 * Holds the metadata of one emoji package, read with fastjson, together with the list of its
 * items. Packages sort in ascending order of the order field.
 */
package com.jm.gzb.chatting.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.LinkedList;
import java.util.List;

public class EmojiPkgMetaData implements Comparable<EmojiPkgMetaData> {

    /**
     *pId
     */
    @JSONField(name = "pId")
    public String packageId;

    public long order;

    public Integer version;

    public String creationDate;

    public String src;

    /**
     * Starts empty rather than null, so callers can add items straight away; toString leaves the
     * items out.
     */
    public List<EmojiItemMetaData> items = new LinkedList<>();//表情包中的详细信息

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EmojiPkgMetaData{");
        sb.append("packageId='").append(packageId).append('\'');
        sb.append(", order=").append(order);
        sb.append(", version=").append(version);
        sb.append(", creationDate='").append(creationDate).append('\'');
        sb.append(", src='").append(src);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(EmojiPkgMetaData o) {
        // A null argument returns -1, which places this package before the null one.
        if(o == null){
            return -1;
        }else{
            return Long.valueOf(order).compareTo(o.order);
        }
    }
}
