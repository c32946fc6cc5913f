/*
 * Holds the metadata of one emoji in a package: its id, description, order, full-size and
 * thumbnail file names, and the package it belongs to. Items sort in ascending order of the order
 * field.
 */
package com.jm.gzb.chatting.ui.model;

public class EmojiItemMetaData implements Comparable<EmojiItemMetaData> {
    //File中的id
    public String id;
    //对应的图片描述
    public String content;

    public int order;

    @Override
    public int compareTo(EmojiItemMetaData another) {
        // Sorts ascending by order; for example, order 3 against order 5 gives -2, so the first
        // item sorts ahead.
        return order - another.order;
    }


    /**
     * 表情文件的名称
     */
    public String src;

    /**
     * mini表情文件的名称
     */
    public String thumbnailSrc;

    /**
     * A back reference to the owning package. toString prints it through the package's own
     * toString.
     */
    public EmojiPkgMetaData whichPkgMetaData;

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EmojiItemMetaData{");
        sb.append("id='").append(id).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", order=").append(order);
        sb.append(", src='").append(src).append('\'');
        sb.append(", thumbnailSrc='").append(thumbnailSrc).append('\'');
        sb.append(", whichPkgMetaData=").append(whichPkgMetaData);
        sb.append('}');
        return sb.toString();
    }
}
