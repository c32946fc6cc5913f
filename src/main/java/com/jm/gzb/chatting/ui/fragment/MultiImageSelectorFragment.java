package com.jm.gzb.chatting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.PreviewPicturesActivity;
import com.jm.gzb.chatting.ui.adapter.ImageViewerGridAdapter;
import com.jm.gzb.chatting.ui.model.Image;
import com.jm.gzb.chatting.ui.model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the gallery's pictures and videos, newest first. Ticking an item selects it (up to the
 * maximum count); tapping it previews the pictures. Send returns the selection in
 * "select_result": picture paths, and video paths followed by "?mime_type=video/mp4".
 */
public class MultiImageSelectorFragment extends Fragment {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final String VIDEO_MARK = "?mime_type=video/mp4";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_PREVIEW = 100;

    /** Launch data of PreviewPicturesActivity, which reads it from here rather than its intent. */
    private static Intent sStaticIntent;

    private final ArrayList<String> mResultList = new ArrayList<>();
    private final List<Image> mImages = new ArrayList<>();
    private final List<Video> mVideos = new ArrayList<>();
    private ImageViewerGridAdapter mAdapter;
    private Button mSendButton;
    private int mMaxCount = 9;
    private int mMode = MODE_MULTI;

    public static Intent getStaticIntent() {
        return sStaticIntent;
    }

    public static MultiImageSelectorFragment newInstance(int maxCount, int mode) {
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SELECT_COUNT, maxCount);
        args.putInt(EXTRA_SELECT_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mMaxCount = getArguments().getInt(EXTRA_SELECT_COUNT, mMaxCount);
            mMode = getArguments().getInt(EXTRA_SELECT_MODE, mMode);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        final GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));

        mSendButton = new Button(inflater.getContext());
        mSendButton.setGravity(Gravity.CENTER);
        mSendButton.setEnabled(false);
        mSendButton.setText(R.string.send);
        root.addView(mSendButton, new LinearLayout.LayoutParams(-1, -2));

        mAdapter = new ImageViewerGridAdapter(inflater.getContext(), false);
        mAdapter.showSelectIndicator(mMode == MODE_MULTI);
        mAdapter.setOnItemSelectListener(new ImageViewerGridAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(Object object) {
                toggle(object);
            }
        });
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Object item = mAdapter.getItem(position);
            if (mMode == MODE_SINGLE) {
                toggle(item);
                send();
            } else if (item instanceof Image) {
                preview((Image) item);
            } else {
                toggle(item);
            }
        });
        grid.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (grid.getWidth() > 0) {
                mAdapter.setItemSize(grid.getWidth() / 3);
            }
        });
        mSendButton.setOnClickListener(v -> send());

        loadMedia();
        return root;
    }

    /** Reads the gallery: pictures and videos whose files exist. */
    private void loadMedia() {
        mImages.clear();
        mVideos.clear();
        try (Cursor c = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(new Image(path, c.getString(1), c.getLong(2) * 1000));
                }
            }
        } catch (Exception ignored) {
            // no access to the gallery: the grid stays empty
        }
        try (Cursor c = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN},
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    mVideos.add(new Video(path, c.getLong(1), c.getLong(2)));
                }
            }
        } catch (Exception ignored) {
            // no access to the gallery: the grid stays empty
        }
        mAdapter.setVideos(mVideos);
        mAdapter.setData(mImages);
    }

    private void toggle(Object item) {
        String key;
        if (item instanceof Image) {
            key = ((Image) item).path;
        } else if (item instanceof Video) {
            key = ((Video) item).getPath() + VIDEO_MARK;
        } else {
            return;
        }
        if (!mResultList.contains(key) && mResultList.size() >= mMaxCount) {
            Toast.makeText(getContext(), getString(R.string.p4_select_max_count, mMaxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mResultList.remove(key)) {
            mResultList.add(key);
        }
        if (item instanceof Image) {
            mAdapter.select((Image) item);
        } else {
            mAdapter.select((Video) item);
        }
        updateSendButton();
    }

    private void updateSendButton() {
        mSendButton.setEnabled(!mResultList.isEmpty());
        mSendButton.setText(mResultList.isEmpty() ? getString(R.string.send)
                : getString(R.string.send) + "(" + mResultList.size() + ")");
    }

    private void preview(Image image) {
        ArrayList<String> all = new ArrayList<>();
        for (Image i : mImages) {
            all.add(i.path);
        }
        ArrayList<String> pics = new ArrayList<>();
        for (String path : mResultList) {
            if (!path.endsWith(VIDEO_MARK)) {
                pics.add(path);
            }
        }
        Intent intent = new Intent(getContext(), PreviewPicturesActivity.class);
        intent.putExtra("index", mImages.indexOf(image));
        intent.putStringArrayListExtra("all_images", all);
        intent.putStringArrayListExtra("pics", pics);
        sStaticIntent = intent;
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW || data == null) {
            return;
        }
        ArrayList<String> pics = data.getStringArrayListExtra("pics");
        if (pics != null) {
            // the preview's picture choice replaces the pictures chosen here; videos stay
            for (Image image : mImages) {
                boolean chosen = pics.contains(image.path);
                mAdapter.select(image, chosen);
                mResultList.remove(image.path);
            }
            mResultList.addAll(pics);
            updateSendButton();
        }
        if (resultCode == Activity.RESULT_OK) {
            send();
        }
    }

    private void send() {
        if (mResultList.isEmpty() || getActivity() == null) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(mResultList));
        data.putExtra("is_original", false);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
