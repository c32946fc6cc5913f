/*
 * Decodes the launch-screen setting from a Base64 JSON system setting into this container and
 * picks one image URL for the current screen. get reads and parses the setting, and the JSON
 * parser fills version, the default item and the dated items through the setters.
 * getLaunchImageUrl then picks the last-listed item whose time window is current, falls back to
 * the default item, and chooses among that item's images by display density. LaunchItem and
 * ImageItem are the nested records the JSON maps onto.
 */
package com.jm.gzb.account.ui.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.syvitec.utils.Base64;
import com.syvitec.utils.DateUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

import java.io.IOException;
import java.util.List;

public class LaunchImageContainer {
    private static String TAG = LaunchImageContainer.class.getSimpleName();
    private String              version;
    private LaunchItem          defaultItem;
    private List<LaunchItem>    items;

    /**
     * Parses a new container on every call and caches nothing. It returns null when the setting is
     * empty or when Base64 decoding throws IOException. The decoded bytes become text in the
     * platform default charset.
     */
    public static LaunchImageContainer get() {
        LaunchImageContainer container = null;
        String systemConfig = JMToolkit.instance().getSystemManager().getGeneralConfig(
                "client.start.img", "");
        if (!TextUtils.isEmpty(systemConfig)) {
            try {
                String decode_config = new String(Base64.decode(systemConfig));
                container = JSON.parseObject(decode_config, LaunchImageContainer.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return container;
    }

    public static void saveLaunchImageFilePath(){
    }

    public String getLaunchImageUrl(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The density factor is truncated, so 2.625 becomes 2 and 1.5 becomes 1. A ratio below 2
        // matches none of the density-specific types below.
        int pixelRatio = (int) (dm.density);

        LaunchItem curItem = null;
        List<LaunchItem> launchItems = getItems();
        // The list is walked from its end, so when two items are both in their time window the one
        // listed later wins. A null list starts the index at -1 and skips the loop.
        for (int ix = launchItems == null ? -1 : launchItems.size() - 1; ix >= 0; --ix) {
            LaunchItem item = launchItems.get(ix);
            if (DateUtils.isIntervalTime(item.getStartTime(), item.getEndTime())) {
                curItem = item;
                break;
            }
        }

        // The default item is used only when no dated item covers the current time.
        if (curItem == null) {
            curItem = getDefaultItem();
        }

        if (curItem != null) {
            List<ImageItem> images = curItem.getImages();
            if (images != null && images.size() > 0) {
                // The first image is the starting candidate even if its URL is empty, and it is
                // returned only if no later entry replaces it.
                ImageItem curImageItem = images.get(0);

                for (ImageItem imageItem : images) {
                    if (TextUtils.isEmpty(imageItem.getUrl())) {
                        continue;
                    }

                    // A default image replaces the candidate but the loop goes on, so a matching
                    // density type later in the list still wins.
                    if (TextUtils.equals("default", imageItem.getType())) {
                        curImageItem = imageItem;
                    }

                    // Example: density 3.0 gives ratio 3, so for types [default, and_xh, and_xxh]
                    // the loop takes default, passes over and_xh, then stops at and_xxh. Ratios of
                    // 4 or more take and_xxxh.
                    if (pixelRatio == 2 && TextUtils.equals("and_xh", imageItem.getType())) {
                        curImageItem = imageItem;
                        break;
                    } else if (pixelRatio == 3 && TextUtils.equals("and_xxh", imageItem.getType())) {
                        curImageItem = imageItem;
                        break;
                    } else if (pixelRatio >= 4 && TextUtils.equals("and_xxxh", imageItem.getType())) {
                        curImageItem = imageItem;
                        break;
                    }


                }

                Log.d(TAG, "use launch image type --> " + curImageItem.getType());
                Log.d(TAG, "launch image url --> " + curImageItem.getUrl());
                Log.d(TAG, "launch image version --> " + getVersion());

                return curImageItem.getUrl();
            }
        }

        // Reached when no item applies or the chosen item has no images.
        return null;
    }

    /**
     * One dated entry, whose startTime and endTime strings go to DateUtils.isIntervalTime as they
     * are.
     */
    public static class LaunchItem {
        private String title;
        private String startTime;
        private String endTime;
        private List<ImageItem> images;
        
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        
        public String getStartTime() {
            return startTime;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        
        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<ImageItem> getImages() {
            return images;
        }

        public void setImages(List<ImageItem> images) {
            this.images = images;
        }
    }

    /**
     * One image variant, which getLaunchImageUrl selects by type. Width and height are kept as
     * strings and are not read in this class.
     */
    public static class ImageItem {
        private String type;
        private String url;
        private String width;
        private String height;

        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getWidth() {
            return width;
        }
        public void setWidth(String width) {
            this.width = width;
        }
        
        public String getHeight() {
            return height;
        }
        public void setHeight(String height) {
            this.height = height;
        }
        
        
    }

    /**
     * Within this class the version is only written to the log.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public LaunchItem getDefaultItem() {
        return defaultItem;
    }

    public void setDefaultItem(LaunchItem defaultItem) {
        this.defaultItem = defaultItem;
    }

    public List<LaunchItem> getItems() {
        return items;
    }

    public void setItems(List<LaunchItem> items) {
        this.items = items;
    }
}
