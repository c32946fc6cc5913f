package cn.norvavio.moffice.sdk.api.bean;

/** Kinds of new document: WPS writer, WPP presentation, ET spreadsheet. */
public enum FileType {
    WPS,
    WPP,
    ET
}
