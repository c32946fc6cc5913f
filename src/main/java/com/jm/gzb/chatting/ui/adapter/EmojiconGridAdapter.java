/*
 * Fills an emoticon picker grid, inflating a big-expression or a normal row layout depending on
 * the type chosen at construction. getView picks the image source in order: the delete marker, a
 * bundled resource id, a remote URL loaded with Glide, then a local file path with a default image
 * if the file is missing. The fixed-row-height grid calls setItemHeight, which stores the height,
 * rebuilds the shared layout params and refreshes the grid so getView applies the new height.
 * onMovedToScrapHeap cancels Glide work on a view that is leaving the screen.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.view.GzbFixedRowHeightGridView;

import java.io.File;
import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<GzbEmojicon> implements GzbFixedRowHeightGridView.ISetItemHeightAbleListAdapter {

    private static final String TAG = "EmojiconGridAdapter";

    /**
     * Fixed per adapter, so every recycled convertView already has the layout this type needs.
     */
    private GzbEmojicon.Type emojiconType;
    /**
     * Zero means no height has been set yet and rows use MATCH_PARENT.
     */
    private int mItemHeight;
    private AbsListView.LayoutParams mItemViewLayoutParams;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<GzbEmojicon> objects,
                               GzbEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;

        mItemHeight = 0;
        mItemViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (emojiconType == GzbEmojicon.Type.BIG_EXPRESSION) {
                convertView = View.inflate(getContext(), R.layout.gzb_row_big_expression, null);
                convertView.setTag("R.layout.gzb_row_big_expression");
            } else {
                convertView = View.inflate(getContext(), R.layout.gzb_row_expression, null);
                convertView.setTag("R.layout.gzb_row_expression");
            }
            convertView.setLayoutParams(mItemViewLayoutParams);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);

        GzbEmojicon gzbEmojicon = getItem(position);
        if (gzbEmojicon == null) {
            // A null item returns the view untouched, so a recycled view keeps whatever it showed
            // before.
            return convertView;
        }

        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        // 设置每一行emoji
        if (TextUtils.equals("em_delete_delete_expression", gzbEmojicon.getEmojiText())) {
            imageView.setImageResource(R.drawable.gzb_delete_expression);
        } else {
            // When the icon id is 0 and the path is empty, no image is set and a recycled view
            // keeps its old picture.
            if (gzbEmojicon.getIcon() != 0) {
                imageView.setImageResource(gzbEmojicon.getIcon());
            } else if (!gzbEmojicon.getIconPath().isEmpty()) {
                if (gzbEmojicon.getIconPath().startsWith("http://") ||
                        gzbEmojicon.getIconPath().startsWith("https://")) { // 下载的表情图片
                    // The http/https test is made on getIconPath, but the image loaded is
                    // getBigIconPath.
                    String url = gzbEmojicon.getBigIconPath();
                    // Placeholder and error images are the default; the bitmap is loaded at full
                    // size, its transformed result is cached on disk, and it is fit-centred into
                    // the view.
                    Glide.with(imageView.getContext())
                            .load(url)
                            .apply(new RequestOptions().placeholder(R.drawable.gzb_default_image)
                                    .error(R.drawable.gzb_default_image)
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .fitCenter())
                            .into(imageView);
                } else { // 本地表情
                    File file = new File(gzbEmojicon.getIconPath());
                    if (file.exists()) {
                        imageView.setImageURI(Uri.parse(gzbEmojicon.getIconPath()));
                    } else {
                        imageView.setImageResource(R.drawable.gzb_default_expression);
                    }
                }
            }
        }

        // 设置每一行表情高度
        if (mItemHeight > 0 && convertView.getLayoutParams().height != mItemHeight)
            convertView.setLayoutParams(mItemViewLayoutParams);

        return convertView;
    }

    /**
     * Clears any Glide request on the expression image so a load still in flight does not land in
     * a view that is being reused.
     */
    public void onMovedToScrapHeap(View view) {
        ImageView imageView = view.findViewById(R.id.iv_expression);
        if (imageView != null) {
            Glide.with(view).clear(imageView);
        }
    }

    @Override
    public void setItemHeight(int itemRowHeight) {
        // Skips the refresh when the height is unchanged, so repeated layout passes do not loop
        // through notifyDataSetChanged.
        if (itemRowHeight == mItemHeight)
            return;

        mItemHeight = itemRowHeight;
        // New params, e.g. (MATCH_PARENT, 120), then a full refresh so getView applies them to
        // rows of another height.
        mItemViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
}
