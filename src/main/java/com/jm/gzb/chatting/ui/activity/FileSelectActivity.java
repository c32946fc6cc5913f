package com.jm.gzb.chatting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.adapter.FileSelectListAdapter;
import com.jm.gzb.chatting.ui.model.FileListItem;
import com.jm.gzb.skin.loader.SkinInflaterFactory;
import com.jm.gzb.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device storage to pick a file to send. Folders come first, then files, each by
 * name; tapping a folder opens it, tapping a file returns its path as "file_path". Back goes up
 * one folder until the storage root, then closes without a result.
 */
public class FileSelectActivity extends GzbBaseActivity {
    public static final String EXTRA_FILE_PATH = "file_path";

    private final List<FileListItem> mItems = new ArrayList<>();
    private FileSelectListAdapter mAdapter;
    private File mRoot;
    private File mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        mAdapter = new FileSelectListAdapter(this, mItems, new SkinInflaterFactory());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = new File(mItems.get(position).getPath());
            if (file.isDirectory()) {
                open(file);
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mRoot = Environment.getExternalStorageDirectory();
        open(mRoot);
    }

    private void open(File dir) {
        mCurrent = dir;
        setTitle(dir.getName());
        mItems.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            });
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    mItems.add(new FileListItem(child.getName(), "", child.getAbsolutePath(), null, R.drawable.p4_ic_folder));
                } else {
                    mItems.add(new FileListItem(child.getName(), FileUtils.convertSize(child.length()), child.getAbsolutePath(), null,
                            FileUtils.matchFileIconID(this, child.getName(), R.drawable.gzb_file)));
                }
            }
        }
        mAdapter.setSelected(-1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            open(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
