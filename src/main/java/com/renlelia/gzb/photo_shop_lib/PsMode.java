package com.renlelia.gzb.photo_shop_lib;

/**
 * 当前画板模式。（可以用于更新UI，比如说颜色、笔头粗细、橡皮檫宽度的选择）
 */
public enum PsMode {

    //无模式
    NONE,
    //颜色模式
    COLOR,
    //尺寸模式
    SIZE,
    //橡皮檫模式
    ERASER,
    //文字模式
    TEXT;
}
