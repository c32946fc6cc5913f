// Stand-in for the unavailable umeng share SDK: a web link to share.
package com.umeng.socialize.media;

public class UMWeb {
    final String url;
    String title;
    String description;
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Text handed to the target app: title, description and url, one a line. */
    public String toShareText() {
        StringBuilder sb = new StringBuilder();
        if (title != null && !title.isEmpty()) sb.append(title).append('\n');
        if (description != null && !description.isEmpty() && !description.equals(title)) sb.append(description).append('\n');
        sb.append(url);
        return sb.toString();
    }
}
