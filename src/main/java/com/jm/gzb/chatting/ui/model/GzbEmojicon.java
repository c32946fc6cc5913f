package com.jm.gzb.chatting.ui.model;

/**
 * One emoticon of an input panel. A NORMAL emoji has a small icon and a text code that goes into
 * the message text; a BIG_EXPRESSION is sent as a sticker and has a big icon, given as a resource
 * id (built-in) or as a path (server packages and favourites).
 */
public class GzbEmojicon {
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private int icon;
    private int bigIcon;
    private String iconPath;
    private String bigIconPath;
    private String emojiText;
    private String name;
    private String identityCode;
    private String emoticonPkgId;
    private Type type;

    public GzbEmojicon() {
    }

    public GzbEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getEmoticonPkgId() {
        return emoticonPkgId;
    }

    public void setEmoticonPkgId(String emoticonPkgId) {
        this.emoticonPkgId = emoticonPkgId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
