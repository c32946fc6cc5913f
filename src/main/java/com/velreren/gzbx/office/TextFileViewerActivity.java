/*
 * Shows a text file, whose path comes in the launching Intent, in a scrolling list that reads the
 * file lazily in batches. A single-thread executor owns the reader. On first use, a load task
 * opens the file with a detected charset, falling back to GBK. Each task reads lines, splits them
 * into pieces of at most 2048 characters and stops once at least 20 pieces are gathered, then
 * posts them to the UI thread. The adapter asks for the next batch when its last row binds, and
 * stops asking after an empty batch arrives. The toolbar hides in landscape; in portrait it offers
 * open-with and share actions.
 */
package com.velreren.gzbx.office;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.gzb.R;
import com.velreren.gzbx.base.GzbBaseActivity;
import com.velreren.gzbx.base.GzbToolbar;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.share.ShareMsgUtils;
import com.velreren.gzbx.utils.CharsetUtils;
import com.velreren.gzbx.utils.FileManageUtils;
import com.velreren.gzbx.view.SubMenuPopupWindow;
import com.velreren.gzbx.watermark.WaterMarkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextFileViewerActivity extends GzbBaseActivity {
    private static final String TAG = "TextFileViewerActivity";
    private static final String EXTRA_KEY_FILEPATH = "filePath";


    /**
     * Launches the viewer for filePath. A context that is the Application has no activity task to
     * start into, so FLAG_ACTIVITY_NEW_TASK is set only in that case.
     */
    public static void showTextFile(Context context, String filePath) {
        MyLog.i("showTextFile", "filePath:" + filePath);

        Intent intent = new Intent(context, TextFileViewerActivity.class);
        intent.putExtra(EXTRA_KEY_FILEPATH, filePath);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private GzbToolbar mGzbToolbar;
    private String textFilePath;
    /**
     * Opened by the first load task and otherwise only read or closed by tasks on the executor
     * thread.
     */
    private BufferedReader bufferedReader;
    private LongTextAdapter textAdapter;
    /**
     * Single thread, so load tasks and the final close run one at a time in submission order and
     * reads never overlap.
     */
    private ExecutorService executor;
    private SubMenuPopupWindow menuWindow;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toolbar is null until initView has run.
        if (mGzbToolbar != null) {
            resetToolBarByOrientation(newConfig.orientation);
        }
    }

    /**
     * Landscape hides the toolbar and dismisses any open menu, since its anchor button is now
     * hidden. Portrait shows the toolbar again. Other orientation values leave visibility as it
     * is.
     */
    private void resetToolBarByOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            mGzbToolbar.setVisibility(View.GONE);
            if (menuWindow != null) {
                menuWindow.dismiss();
                menuWindow = null;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            mGzbToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_file_viewer);

        View rootview = findViewById(R.id.root_layout);
        // On Android 15 and above, where apps draw edge to edge, the root is padded at top and
        // bottom by the system bar insets while its left and right padding are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(rootview, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(v.getPaddingLeft(), systemInsets.top, v.getPaddingRight(), systemInsets.bottom);
                    return insets;
                }
            });
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must be non-null, because initView builds a File from it.
        textFilePath = getIntent().getStringExtra(EXTRA_KEY_FILEPATH);
        WaterMarkUtils.initWindowSecure(this);
        // initView must run first, because it creates the executor and adapter that loadNextChunk
        // uses.
        initView();
        loadNextChunk();
        initWindowSecure();
        initWaterMark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close is queued behind any pending load task, so it never runs while a read is in
        // progress. shutdown still lets queued tasks finish.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    MyLog.e(TAG, "close buffer reader failed.", e);
                }
            }
        });
        executor.shutdown();
    }

    private void initView() {
        executor = Executors.newSingleThreadExecutor();
        RecyclerView recyclerView = findViewById(R.id.rv_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        textAdapter = new LongTextAdapter(new LongTextAdapter.TextChunkCallback() {
            @Override
            public void requestNextChunk() {
                loadNextChunk();
            }
        });
        recyclerView.setAdapter(textAdapter);

        mGzbToolbar = findViewById(R.id.toolbar);
        ViewGroup.LayoutParams layoutParams = mGzbToolbar.getImgBack().getLayoutParams();
        // Widens the back button by 36 and pads its right side by the same amount, enlarging the
        // tap area.
        layoutParams.width += 36;
        mGzbToolbar.getImgBack().setLayoutParams(layoutParams);
        mGzbToolbar.getImgBack().setPadding(0, 0, 36, 0);
        mGzbToolbar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGzbToolbar.getImgRightAction().setVisibility(View.VISIBLE);
        mGzbToolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        mGzbToolbar.getImgRightAction().getDrawable().setTint(getResources().getColor(R.color.color_maintext));
        mGzbToolbar.getImgRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        mGzbToolbar.getTextLeftSubAction().setVisibility(View.GONE);

        File file = new File(textFilePath);
        mGzbToolbar.getTextLeftAction().setText(file.getName());

        // Applies the starting orientation here, because onConfigurationChanged only reports later
        // changes.
        int orientation = getResources().getConfiguration().orientation;
        resetToolBarByOrientation(orientation);
    }

    private void showMenu() {

        // A new popup is built on each tap. It is kept in a field so a switch to landscape can
        // dismiss it.
        menuWindow = new SubMenuPopupWindow(this);
        String openByOtherText = getResources().getString(R.string.file_management_open_other);
        menuWindow.addSubMenuItem(null, openByOtherText, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                FileManageUtils.openFileByTypeOnThirdApp(TextFileViewerActivity.this, new File(textFilePath));
            }
        });

        String shareText = getResources().getString(R.string.share);
        menuWindow.addSubMenuItem(null, shareText, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                if (!TextUtils.isEmpty(textFilePath)) {
                    ShareMsgUtils.shareFileToOtherApps(TextFileViewerActivity.this, textFilePath);
                }
            }
        });

        // The x offset shifts the popup left by its width, then right by half the button width
        // plus 20dp. For example, with a 300px popup, a 48px button and 60px for 20dp: -300 + 24 +
        // 60 = -216.
        int popupWindowWidth = SubMenuPopupWindow.measureWidth(this, openByOtherText.length() > 0 ? openByOtherText: "", false);
        menuWindow.showAsDropDown(mGzbToolbar.getImgRightAction(), -popupWindowWidth + mGzbToolbar.getImgRightAction().getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp), getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    private void loadNextChunk() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Runs only until a reader exists. If encoding detection throws, the GBK default
                // is kept.
                if (bufferedReader == null) {
                    MyLog.i(TAG, "begin get encode...");
                    String encode = CharsetUtils.CODE_GBK;
                    try {
                        encode = CharsetUtils.getEncode(new File(textFilePath), true);
                    } catch (Exception e) {
                        MyLog.e(TAG, "get file encoding failed, using gbk:" + textFilePath, e);
                    }

                    MyLog.i(TAG, "end get encode, begin open file");
                    try {
                        FileInputStream inputStream = new FileInputStream(textFilePath);
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encode));
                    } catch (Exception e) {
                        MyLog.e(TAG, "can not load file:" + textFilePath, e);
                        // If opening fails, nothing is posted and the reader stays null, so a
                        // later request tries to open the file again.
                        return;
                    }
                    MyLog.i(TAG, "end open file");
                }

                // A fresh list for each task, handed to the UI thread once reading stops.
                List<String> chunks = new ArrayList<>();
                MyLog.i(TAG, "begin load chunks...");
                int loadedChunkCount = 0;
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }

                        // split long lines into pieces of at most 2048 characters
                        int start = 0;
                        // For example, a 5000-character line gives pieces 0–2048, 2048–4096 and
                        // 4096–5000. An empty line adds no piece at all.
                        while (start < line.length()) {
                            int end = Math.min(start + 2048, line.length());
                            String chunk = line.substring(start, end);
                            chunks.add(chunk);
                            loadedChunkCount++;
                            start = end;
                        }

                        // Checked only after a whole line, so a batch can exceed 20. For example,
                        // 19 pieces followed by a 5000-character line gives 22.
                        if (loadedChunkCount >= 20) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A read error ends the batch, but the pieces gathered so far are still
                    // posted.
                    MyLog.e(TAG, "read file failed:" + textFilePath, e);
                }
                MyLog.i(TAG, "end load chunks...");

                // The adapter is only changed on the UI thread. The isDestroyed check drops
                // batches that arrive after the activity has gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            textAdapter.appendChunks(chunks);
                        }
                    }
                });
            }
        });
    }

    static class LongTextViewHolder extends RecyclerView.ViewHolder {

        TextView tv_text;
        public LongTextViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }

    static class LongTextAdapter extends RecyclerView.Adapter<LongTextViewHolder> {

        /**
         * Only ever appended to, so row positions stay stable across loads.
         */
        private final List<String> chunks = new ArrayList<>();
        /**
         * Set once an empty batch arrives. After that, binding the last row no longer asks for
         * more.
         */
        private boolean allChunksLoaded = false;
        private final TextChunkCallback callback;

        public LongTextAdapter(TextChunkCallback callback) {
            this.callback = callback;
        }

        @NonNull
        @Override
        public LongTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_long_text_item, parent, false);
            return new LongTextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LongTextViewHolder holder, int position) {
            // Binding the last row asks for the next batch before its own text is set. The load
            // runs on the executor and does not block this bind.
            if (position == getItemCount() - 1 && callback != null && !allChunksLoaded) {
                callback.requestNextChunk();
            }

            holder.tv_text.setText(chunks.get(position));
        }

        @Override
        public int getItemCount() {
            MyLog.i(TAG, "getItemCount:" + chunks.size());
            return chunks.size();
        }

        /**
         * An empty batch marks the end of the data. The loader produces one when readLine hits end
         * of file before any piece, or when reading fails first. A non-empty batch is added and
         * all rows are rebound.
         */
        public void appendChunks(List<String> chunkList) {
            MyLog.i(TAG, "appendChunk");
            if (chunkList.size() > 0) {
                chunks.addAll(chunkList);
                notifyDataSetChanged();
            } else {
                MyLog.i(TAG, "appendChunks all chunks are loaded");
                allChunksLoaded = true;
            }
        }

        public interface TextChunkCallback {
            void requestNextChunk();
        }
    }
}
