/*
 * Holds one emoji group: a list of GzbEmojicon items, a group icon given either as an int or as a
 * path string, an optional name, and a GzbEmojicon.Type. Each constructor that takes an int sets
 * iconPath to null, and the one that takes a path sets icon to 0.
 */
package com.jm.gzb.chatting.ui.model;

import java.util.List;

public class GzbEmojiconGroupEntity {
	private int icon;
	private String iconPath;
	private String name;
	private List<GzbEmojicon> emojiconList;

	private GzbEmojicon.Type type;

	public GzbEmojiconGroupEntity() {
	}

	public GzbEmojiconGroupEntity(int icon, List<GzbEmojicon> data) {
		this.icon = icon;
		iconPath = null;
		emojiconList = data;
		// The two-argument form defaults the type to NORMAL. No constructor sets name, so it stays
		// null until setName is called.
		type = GzbEmojicon.Type.NORMAL;
	}

	public GzbEmojiconGroupEntity(int icon, List<GzbEmojicon> data,
			GzbEmojicon.Type type) {
		this.icon = icon;
		iconPath = null;
		emojiconList = data;
		this.type = type;
	}

	public GzbEmojiconGroupEntity(String iconPath,
			List<GzbEmojicon> data, GzbEmojicon.Type type) {
		icon = 0;
		this.iconPath = iconPath;
		emojiconList = data;
		this.type = type;
	}

	public List<GzbEmojicon> getEmojiconList() {
		return emojiconList;
	}

	public void setEmojiconList(List<GzbEmojicon> data) {
		emojiconList = data;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String emojiconIconPath) {
		iconPath = emojiconIconPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String emojiconName) {
		name = emojiconName;
	}

	public GzbEmojicon.Type getType() {
		return type;
	}

	public void setType(GzbEmojicon.Type type) {
		this.type = type;
	}
}
