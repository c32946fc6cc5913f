/*
 * Builds one group of 24 big-expression emoticons when the class loads and hands out that same
 * group from getData. Entry i uses icons[i] as its icon and bigIcons[i] as its large image, and
 * gets the identity code "em" followed by 1001 plus i. The group is given a cover selector
 * drawable and the BIG_EXPRESSION type.
 */
package com.jm.gzb.chatting.ui.model;

import com.jm.gzb.R;

import java.util.Arrays;

public class EmojiconInternalGroupData01 {
    /**
     * Must stay declared above DATA: static fields initialize in source order, so createData would
     * see a null array if it ran first.
     */
    private static int[] icons = new int[]{
            R.drawable.gzb_ic_big_expression_01_01, R.drawable.gzb_ic_big_expression_01_02,
            R.drawable.gzb_ic_big_expression_01_03, R.drawable.gzb_ic_big_expression_01_04,
            R.drawable.gzb_ic_big_expression_01_05, R.drawable.gzb_ic_big_expression_01_06,
            R.drawable.gzb_ic_big_expression_01_07, R.drawable.gzb_ic_big_expression_01_08,
            R.drawable.gzb_ic_big_expression_01_09, R.drawable.gzb_ic_big_expression_01_10,
            R.drawable.gzb_ic_big_expression_01_11, R.drawable.gzb_ic_big_expression_01_12,
            R.drawable.gzb_ic_big_expression_01_13, R.drawable.gzb_ic_big_expression_01_14,
            R.drawable.gzb_ic_big_expression_01_15, R.drawable.gzb_ic_big_expression_01_16,
            R.drawable.gzb_ic_big_expression_01_17, R.drawable.gzb_ic_big_expression_01_18,
            R.drawable.gzb_ic_big_expression_01_19, R.drawable.gzb_ic_big_expression_01_20,
            R.drawable.gzb_ic_big_expression_01_21, R.drawable.gzb_ic_big_expression_01_22,
            R.drawable.gzb_ic_big_expression_01_23, R.drawable.gzb_ic_big_expression_01_24
    };

    /**
     * Read by the same index as icons, so it needs at least as many entries, in the same order, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private static int[] bigIcons = new int[]{
            R.drawable.gzb_ic_big_expression_01_01, R.drawable.gzb_ic_big_expression_01_02,
            R.drawable.gzb_ic_big_expression_01_03, R.drawable.gzb_ic_big_expression_01_04,
            R.drawable.gzb_ic_big_expression_01_05, R.drawable.gzb_ic_big_expression_01_06,
            R.drawable.gzb_ic_big_expression_01_07, R.drawable.gzb_ic_big_expression_01_08,
            R.drawable.gzb_ic_big_expression_01_09, R.drawable.gzb_ic_big_expression_01_10,
            R.drawable.gzb_ic_big_expression_01_11, R.drawable.gzb_ic_big_expression_01_12,
            R.drawable.gzb_ic_big_expression_01_13, R.drawable.gzb_ic_big_expression_01_14,
            R.drawable.gzb_ic_big_expression_01_15, R.drawable.gzb_ic_big_expression_01_16,
            R.drawable.gzb_ic_big_expression_01_17, R.drawable.gzb_ic_big_expression_01_18,
            R.drawable.gzb_ic_big_expression_01_19, R.drawable.gzb_ic_big_expression_01_20,
            R.drawable.gzb_ic_big_expression_01_21, R.drawable.gzb_ic_big_expression_01_22,
            R.drawable.gzb_ic_big_expression_01_23, R.drawable.gzb_ic_big_expression_01_24
    };

    /**
     * Created once during class initialization; every getData call returns this one instance.
     */
    private final static GzbEmojiconGroupEntity DATA = createData();

    private static GzbEmojiconGroupEntity createData(){
        GzbEmojiconGroupEntity emojiconGroupEntity = new GzbEmojiconGroupEntity();
        GzbEmojicon[] datas = new GzbEmojicon[icons.length];
        for(int i = 0; i < icons.length; i++){
            // Big expressions carry no text, so null is passed where normal emoticons take their
            // text code.
            datas[i] = new GzbEmojicon(icons[i], null, GzbEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(bigIcons[i]);
            // For example, i = 0 gives "em1001" and the last entry, i = 23, gives "em1024".
            datas[i].setIdentityCode("em"+(i + 1000 +1));
        }
        // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing from
        // the group's list throws.
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.gzb_selector_cover_big_expression);
        emojiconGroupEntity.setType(GzbEmojicon.Type.BIG_EXPRESSION);
        return emojiconGroupEntity;
    }

    public static GzbEmojiconGroupEntity getData(){
        return DATA;
    }
}
