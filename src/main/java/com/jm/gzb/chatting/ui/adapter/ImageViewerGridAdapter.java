/*
 * Feeds a GridView picker that mixes local images and videos in one list, newest first, with an
 * optional camera cell in front. setData and setVideos each replace one source list, clear that
 * kind's selections and then rebuild the merged list mAllObjs from both sources and sort it.
 * Selection is kept twice: in per-type lists that decide whether a cell looks selected, and in
 * mAllSelected, whose order supplies the number drawn on each selected cell. Tapping a check
 * indicator only reports the item to the listener; the caller must then call select to change
 * state. Thumbnails load only after setItemSize has given a size above 0.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.Image;
import com.jm.gzb.chatting.ui.model.Video;
import com.jm.gzb.ui.view.TextDrawable;
import com.jm.gzb.utils.DensityUtils;
import com.jm.toolkit.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Grid adapter of images
 *
 */
public class ImageViewerGridAdapter extends BaseAdapter {

    private String TAG = ImageViewerGridAdapter.class.getSimpleName();
    /**
     * The callback when a image is selected.
     */
    public interface OnItemSelectListener {
        /**
         * Gets an Image or a Video, whichever cell's indicator was tapped.
         */
        void onItemSelected(Object object);
    }

    /**
     * The three type values must stay within 0 to 2, because getViewTypeCount returns 3.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_VIDEO = 2;

    /**
     * When true, position 0 is the camera cell and every media position moves up by one.
     */
    private boolean showCamera = true;
    //显示多选框和序号
    private boolean showSelectIndicator = true;

    private Context mContext;
    private LayoutInflater mInflater;

    private List<Image> mImages = new ArrayList<>();
    private List<Image> mSelectedImages = new ArrayList<>();

    private List<Video> mVideos = new ArrayList<>();
    private List<Video> mSelectedVideos = new ArrayList<>();

    /**
     * Merged images and videos sorted newest first; this is what the grid shows.
     */
    private List<Object> mAllObjs;
    /**
     * Holds images and videos in the order they were selected, so position 0 is the first
     * selection and is shown as 1.
     */
    private List<Object> mAllSelected;

    /**
     * Stays 0 until setItemSize runs; while it is 0 no thumbnail is loaded.
     */
    private int mItemSize;
    /**
     * Screen width in pixels, read once and used to set every cell's height.
     */
    private int sWidthPix;

    private OnItemSelectListener onItemSelectListener;

    public ImageViewerGridAdapter(Context context, boolean showCamera) {
        this.mContext = context;
        // The inflater comes from the system service so views inflate with this context's theme.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        sWidthPix = context.getResources().getDisplayMetrics().widthPixels;
        mAllObjs = new LinkedList<>();
        mAllSelected = new LinkedList<>();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void showSelectIndicator(boolean show) {
        showSelectIndicator = show;
    }

    public boolean isShowCamera() {
        return showCamera;
    }


    /**
     * Redraws only when the setting actually changes, since it moves every position.
     */
    public void setShowCamera(boolean b) {
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    // Select
    public void select(Image image) {
        // Tapping toggles: a selected image is removed from both lists, any other is added at the
        // end of the numbering.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
            mAllSelected.remove(image);
        } else {
            mSelectedImages.add(image);
            mAllSelected.add(image);
        }
        notifyDataSetChanged();
    }

    // Select
    public void select(Video video) {
        // Same toggle as for images, but for the video lists.
        if (mSelectedVideos.contains(video)) {
            mSelectedVideos.remove(video);
            mAllSelected.remove(video);
        } else {
            mSelectedVideos.add(video);
            mAllSelected.add(video);
        }
        notifyDataSetChanged();
    }

    // check select
    public void select(Image image, boolean check) {
        // Unlike the toggle, this sets a fixed state, so calling it twice with the same flag
        // changes nothing.
        if (check) {
            if (!mSelectedImages.contains(image)) {
                mSelectedImages.add(image);
                mAllSelected.add(image);
            }
        } else {
            if (mSelectedImages.contains(image)) {
                mSelectedImages.remove(image);
                mAllSelected.remove(image);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Marks preselected images by path; paths with no matching loaded image are skipped, so call
     * this after setData.
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        Iterator<String> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            Image image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
                mAllSelected.add(image);
            }
        }
        // Redraws only when at least one image ended up selected.
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first image whose path matches ignoring case, or null when none does or nothing
     * is loaded.
     */
    private Image getImageByPath(String path) {
        if (mImages != null && mImages.size() > 0) {
            for (Image image : mImages) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setData(List<Image> images) {
        // Image selections are dropped from the shared order before clearing, so video selections
        // keep their numbers.
        mAllSelected.removeAll(mSelectedImages);
        mSelectedImages.clear();

        // A null or empty argument empties the image list now held instead of storing the new one.
        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            mImages.clear();
        }
        // The merged list is rebuilt from both sources, videos first, then sorted.
        mAllObjs.clear();
        mAllObjs.addAll(mVideos);
        mAllObjs.addAll(mImages);

        sort(mAllObjs);

        notifyDataSetChanged();
    }

    /**
     * Sorts newest first. An image uses its time field and a video its date taken; an object of
     * any other type counts as 0 and sorts last. Example: times 300 and 100 give compare(100, 300)
     * > 0, so 300 comes first.
     */
    private void sort(List<Object> allObjs) {
        Collections.sort(allObjs, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                long o1Long = 0;
                if (o1 instanceof Image) {
                    o1Long = ((Image) o1).time;
                } else if (o1 instanceof Video) {
                    o1Long = ((Video) o1).getDateTaken();
                }
                long o2Long = 0;
                if (o2 instanceof Image) {
                    o2Long = ((Image) o2).time;
                } else if (o2 instanceof Video) {
                    o2Long = ((Video) o2).getDateTaken();
                }

                return Long.valueOf(o2Long).compareTo(Long.valueOf(o1Long));
            }
        });
    }

    public void edit(Image oldImg, Image newImg) {
        // The old image is found by equals; if it is absent nothing changes and no redraw happens.
        final int index = mImages.indexOf(oldImg);
        if (-1 != index) {
            // bak old img
            Image cacheImg = mImages.get(index);
            // A copy of the old image is inserted just after it, and the original object then
            // takes the new path, name and time. Both versions stay in the list, and references
            // held elsewhere to the original now see the edited image.
            Image oldImgCache = new Image(cacheImg);
            mImages.add(index + 1, oldImgCache);

            cacheImg.path = newImg.path;
            cacheImg.name = newImg.name;
            cacheImg.time = newImg.time;

            mAllObjs.clear();
            mAllObjs.addAll(mVideos);
            mAllObjs.addAll(mImages);

            sort(mAllObjs);
            notifyDataSetChanged();
        }
    }

    /**
     * Changing the column width reloads thumbnails at the new size; the same width is ignored.
     */
    public void setItemSize(int columnWidth) {
        if (mItemSize == columnWidth) {
            return;
        }
        mItemSize = columnWidth;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera only while showCamera is set; after that the stored object's
        // class picks the type.
        if (showCamera && position == 0) { // 第一个为相机
            return TYPE_CAMERA;
        } else {
            if (getItem(position) instanceof Image) {
                return TYPE_NORMAL;
            } else if (getItem(position) instanceof Video) {
                return TYPE_VIDEO;
            }
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getCount() {
        // One extra slot for the camera cell.
        return showCamera ? mAllObjs.size() + 1 : mAllObjs.size();
    }

    @Override
    public Object getItem(int i) {
        // The camera slot has no object, so it returns null and later positions read index i - 1.
        if (showCamera) {
            if (i == 0) {
                return null;
            }
            return mAllObjs.get(i - 1);
        } else {
            return mAllObjs.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if (type == TYPE_CAMERA) {
            // The camera view is always inflated fresh and tagged null, so if it is offered back
            // for reuse the null tag makes the image and video branches inflate their own layout.
            view = mInflater.inflate(R.layout.list_item_camera, viewGroup, false);
            view.setTag(null);
        } else if (type == TYPE_NORMAL) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_image, viewGroup, false);
                holder = new ViewHolder(view);
            } else {
                // A recycled view with no holder tag cannot be rebound, so a fresh one is
                // inflated.
                holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    view = mInflater.inflate(R.layout.list_item_image, viewGroup, false);
                    holder = new ViewHolder(view);
                }
            }
            if (holder != null) {
                holder.bindData((Image) getItem(i));
            }
        } else if (type == TYPE_VIDEO) {
            VideoViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_video, viewGroup, false);
                holder = new VideoViewHolder(view);
            } else {
                holder = (VideoViewHolder) view.getTag();
                if (holder == null) {
                    view = mInflater.inflate(R.layout.list_item_video, viewGroup, false);
                    holder = new VideoViewHolder(view);
                }
            }
            if (holder != null) {
                holder.bindData((Video) getItem(i));
            }
        }
        // Every cell is one third of the screen width tall; for example a 1080 pixel wide screen
        // gives 360 pixels, whatever mItemSize is.
        int itemHeight = sWidthPix / 3;
        view.getLayoutParams().height = itemHeight;
        return view;
    }

    /**
     * Holds the image and check indicator views of an image cell and stores itself as the view's
     * tag.
     */
    class ViewHolder {
        ImageView image;
        ImageView indicator;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            indicator = (ImageView) view.findViewById(R.id.checkmark);
            view.setTag(this);
        }

        void bindData(final Image data) {
            if (data == null) {
                return;
            }
            // 处理单选和多选状态
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(data)) {
                    // The badge shows the place in the selection order, so the second item picked
                    // shows 2.
                    int index = mAllSelected.indexOf(data);

                    // The badge is a 22 dp circle with text two thirds of that size.
                    int textSize = DensityUtils.dip2px(indicator.getContext(), 22);

                    // select
                    indicator.setImageDrawable(TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE)
                            .width(textSize)
                            .height(textSize)
                            .fontSize(textSize * 2 / 3)
                            .bold()
                            .endConfig()
                            .buildRound(String.valueOf(index + 1), ContextCompat.getColor(indicator.getContext(), R.color.green_00bb00)));
                } else {
                    // un select
                    indicator.setImageResource(R.drawable.gzb_icon_checkbox_unselected);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
            // The tap is only reported; the listener must call select for the badge to change.
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(data);
                    }
                }
            });
            // 处理图片
            File imageFile = new File(data.path);
            Log.d("", "bindData: mItemSize " + mItemSize);
            // Loads a square, centre-cropped thumbnail at the item size, with the error image
            // shown while loading and on failure.
            if (mItemSize > 0) {
                Glide.with(mContext)
                        .load(imageFile)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_error)
                                .error(R.drawable.default_error)
                                .override(mItemSize, mItemSize)
                                .centerCrop())
                        .into(image);
            }
        }
    }

    public void setVideos(List<Video> videos) {
        // Mirrors setData for videos: image selections keep their order, video selections are
        // cleared.
        mAllSelected.removeAll(mSelectedVideos);
        mSelectedVideos.clear();
        if (videos != null && videos.size() > 0) {
            mVideos = videos;
        } else {
            mVideos.clear();
        }
        mAllObjs.clear();
        mAllObjs.addAll(mVideos);
        mAllObjs.addAll(mImages);
        sort(mAllObjs);
        notifyDataSetChanged();
    }

    /**
     * Like ViewHolder, with an extra view for the video duration.
     */
    class VideoViewHolder {
        ImageView image;
        ImageView indicator;
        TextView duration;

        VideoViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            indicator = (ImageView) view.findViewById(R.id.checkmark);
            duration = (TextView) view.findViewById(R.id.duration);
            view.setTag(this);
        }

        void bindData(final Video data) {
            if (data == null) {
                return;
            }
            // 处理单选和多选状态
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                if (mSelectedVideos.contains(data)) {
                    // Numbering uses the shared order, so images and videos are counted in one
                    // series.
                    int index = mAllSelected.indexOf(data);

                    int textSize = DensityUtils.dip2px(indicator.getContext(), 22);

                    // select
                    indicator.setImageDrawable(TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE)
                            .width(textSize)
                            .height(textSize)
                            .fontSize(textSize * 2 / 3)
                            .bold()
                            .endConfig()
                            .buildRound(String.valueOf(index + 1), ContextCompat.getColor(indicator.getContext(), R.color.green_00bb00)));
                } else {
                    // un select
                    indicator.setImageResource(R.drawable.gzb_icon_checkbox_unselected);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(data);
                    }
                }
            });

            // A video without a path just shows the default image.
            if (!TextUtils.isEmpty(data.getPath())) {
                File file = new File(data.getPath());
                Log.d("", "bindData: mItemSize " + mItemSize);
                if (mItemSize > 0) {
                    // A small preview at a tenth of the size shows first, and the full decoded
                    // frame is kept in the disk cache before centre cropping.
                    Glide.with(mContext).load(file)
                            .thumbnail(0.1f)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.gzb_default_image)
                                    .error(R.drawable.gzb_default_image)
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .centerCrop())
                            .into(image);
                }
            } else {
                image.setImageResource(R.drawable.gzb_default_image);
            }

            DateFormat mSimpleDateFormat;
            // One hour or longer shows hours: 3,725,000 ms gives 01:02:05, while 65,000 ms gives
            // 01:05.
            if (data.getDuration() >= 1000 * 60 * 60) {
                mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            } else {
                mSimpleDateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
            }
            // the duration is formatted as a time span, not a local clock time
            mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The milliseconds are read as a date after the epoch, so formatting in UTC gives the
            // plain length.
            duration.setText(mSimpleDateFormat.format(new Date(data.getDuration())));
        }
    }
}
