/*
 * Lists files for picking in a ListView, reusing row views through a ViewHolder kept in each
 * view's tag. Each row shows the item's name, its size when the size text is non-empty, and an
 * icon, and the row at the selected index gets the selection text color. The icon comes from the
 * item's drawable or its resource id; for the image resource it also comes from a Glide load that
 * prefers a cached thumbnail. Colors are read from SkinManager on every bind, and views inflated
 * here are registered with the given SkinInflaterFactory.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.FileSelectActivity;
import com.jm.gzb.chatting.ui.model.FileListItem;
import com.jm.gzb.skin.loader.SkinInflaterFactory;
import com.jm.gzb.skin.loader.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    String TAG = "FileManagerListAdapter";
    /**
     * Thumbnail cache folder on external storage; setFileIcon looks up names in it built from the
     * file name with every dot removed.
     */
    final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mediacenter/imgcache/";

    public List<FileListItem> mListItem = new ArrayList<FileListItem>();

    LayoutInflater mInflater;
    FileSelectActivity mFileList;
    private Context mContext;
    public static class ViewHolder {
        public TextView mFileName;
        public TextView mFileSize;
        public ImageView mFileImage;
        public TextView mFilePath;
        public View v_line;
    }

    /**
     * Index of the highlighted row; -1, like any negative value, means no row is highlighted.
     */
    private int mSelected = -1;
    private SkinInflaterFactory factory;

    public FileSelectListAdapter(FileSelectActivity context, List<FileListItem> data, SkinInflaterFactory factory) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListItem = data;
        mFileList = context;
        this.factory=factory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only newly inflated views are registered for skinning; reused views get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.file_select_list_item, null);
            viewHolder.mFileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
            viewHolder.mFileImage = (ImageView) convertView.findViewById(R.id.file_img);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
            factory.dynamicAddSkinEnableView(convertView.getContext(),convertView,"background", R.drawable.skin_selector_listview_item_bg_color);

            factory.dynamicAddSkinEnableView(convertView.getContext(),viewHolder.v_line,"background", R.color.color_sub);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both colors are set on every bind so a reused row loses an earlier highlight.
        if (mSelected >= 0 && position == mSelected) {
            viewHolder.mFileName.setTextColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));
            viewHolder.mFileSize.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        } else {
            viewHolder.mFileName.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
            viewHolder.mFileSize.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        }
        setFileIcon(viewHolder.mFileImage, mListItem.get(position));
        viewHolder.mFileName.setText(mListItem.get(position).getName());
        if (!mListItem.get(position).getSize().equals("")) {
            viewHolder.mFileSize.setVisibility(View.VISIBLE);
            viewHolder.mFileSize.setText(mListItem.get(position).getSize());
        } else {
            viewHolder.mFileSize.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void setFileIcon(ImageView imageView, FileListItem fileItem) {
        // Cancels any Glide load still pending for this view so a reused row does not later show
        // the previous item's image.
        Glide.with(mContext).clear(imageView);
        if (fileItem.getIcon() != null) {
            imageView.setImageDrawable(fileItem.getIcon());
        } else {
            int iconId = fileItem.getIconID();
            if (iconId > 0) {
                imageView.setImageResource(iconId);
            }
            // For the image resource, the icon set above stays until Glide finishes; for example,
            // a name "a.b.jpg" looks for CACHE_PATH + "abjpg" and falls back to the file path
            // itself, and a failed load shows the image resource again.
            if (iconId == R.drawable.image) {
              // Prefer a cached thumbnail when one exists
              String url = fileItem.getPath();
              String path =  CACHE_PATH + fileItem.getName().replace(".", "");
              if (new File(path).exists()) {
                url = path;
              }
              Glide.with(mContext).load(url).apply(
                  new RequestOptions().centerCrop()
                      .error(R.drawable.image)).into(imageView);
            }
        }
    }

    /**
     * Only stores the index; rows pick it up on their next getView, so the caller refreshes the
     * list for it to show.
     */
    public void setSelected(int pos) {
        mSelected = pos;
    }

    @Override
    public int getCount() {
        return mListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
