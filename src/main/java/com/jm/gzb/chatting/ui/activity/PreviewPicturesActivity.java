/*
 * Shows a set of local image files as full-screen pages, with a strip of thumbnails for the
 * selected ones, and returns the selection as the activity result. onCreate reads all paths and
 * the already-selected paths from the intent held by MultiImageSelectorFragment. It builds the
 * pager from mPreviewList and the strip from mSelectList. Page changes, the check box and
 * thumbnail taps keep mCurrentPos, the check box, the counter and the strip in step, and each
 * selection change reorders mSelectList to preview order. Editing a page replaces its path in both
 * lists and posts an EditedPhotoEvent; Send returns RESULT_OK and Back returns RESULT_CANCELED,
 * both with the same extras.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renlelia.gzb.logger.Log;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.adapter.SmallImagesPreviewAdapter;
import com.jm.gzb.chatting.ui.fragment.MultiImageSelectorFragment;
import com.jm.gzb.chatting.ui.model.SelectImageEvent;
import com.jm.gzb.ui.view.ImageCountTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览界面
 *
 */
public class PreviewPicturesActivity extends GzbBaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = PreviewPicturesActivity.class.getSimpleName();
    /**
     * Identifies the PhotoEditorActivity result in onActivityResult; results with any other
     * request code are ignored there.
     */
    private static final int REQUEST_CODE_PHOTO_EDIT = 777;

    // ============ 顶部栏 ==================
    private ViewPager mViewPager;
    private Button mBtnSend;
    private TextView mEdit;
    private CheckBox mOriginalBtn;//原图
    private ImageCountTextView mImageTextView;//张数
    private CheckBox mCheckBox;//选中按钮
    private ImageView mBackView;//返回按钮
    // =============底部列表===============
    private RecyclerView rv_small_preview;
    // ===============底部列表适配器===============
    private SmallImagesPreviewAdapter mAdapter;
    /**
     * Stays null when the preview list is empty, because onCreate builds it only for a non-empty
     * list; onActivityResult checks for that.
     */
    private PreviewPagerAdapter mPreviewAdapter;
    /**
     * preview photo list
     */
    //预览列表
    private ArrayList<String> mPreviewList = new ArrayList<>();
    //已选择图片列表
    private ArrayList<String> mSelectList = new ArrayList<>();

    /**
     * Only seeds the Original check box; both results read the check box itself, so the caller
     * receives any later toggle.
     */
    private boolean isOriginal = false;
    private int mTotalSize;
    /**
     * Index of the page on screen, updated by onPageSelected; the check box listener uses it to
     * pick the path to select or unselect.
     */
    private int mCurrentPos = 0;

    protected void initViews() {
    }

    protected void initToolBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pictures);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        rv_small_preview = (RecyclerView) findViewById(R.id.rv_small_preview);
        mBtnSend = (Button) findViewById(R.id.tv_send);
        mEdit = (TextView) findViewById(R.id.edit);
        mOriginalBtn = (CheckBox) findViewById(R.id.original_btn);
        mImageTextView = (ImageCountTextView) findViewById(R.id.image_browser_text);
        mCheckBox = (CheckBox) findViewById(R.id.photo_check);
        mBackView = (ImageView) findViewById(R.id.tab_back);

        // The intent comes from a static getter rather than getIntent(); when it is null there is
        // nothing to preview, so the activity finishes and returns before any view is wired.
        Intent intent = MultiImageSelectorFragment.getStaticIntent();
        if (intent == null) {
            finish();
            return;
        }
        int index = intent.getIntExtra("index", 0);

        ArrayList<String> all_images = intent.getStringArrayListExtra("all_images");
        ArrayList<String> pics = intent.getStringArrayListExtra("pics");

        // all_images wins when non-empty and pics is the fallback; with both empty, mPreviewList
        // stays empty and the pager, strip and listeners are never set up. Example: all_images
        // [a,b,c] with pics [b] gives three pages with only b selected.
        if (all_images != null && all_images.size() > 0) {
            mPreviewList = all_images;

        } else if(pics != null && pics.size() > 0){
            mPreviewList = pics;
        }

        if (pics != null && pics.size() > 0) {
            mSelectList.addAll(pics);
        }

        // Runs before setListeners, so this initial state reflects page 0 without changing
        // mSelectList or posting an event.
        mCheckBox.setChecked(!mPreviewList.isEmpty() && mSelectList.contains(mPreviewList.get(0)));

        isOriginal = intent.getBooleanExtra("isOriginal", false);
        if (mPreviewList.size() != 0) {
            mPreviewAdapter = new PreviewPagerAdapter();
            mViewPager.setAdapter(mPreviewAdapter);
            mAdapter = new SmallImagesPreviewAdapter(this);
            mAdapter.setPreviewList(mSelectList);
            rv_small_preview.setLayoutManager(mAdapter.getLinearLayoutManager());
            rv_small_preview.setAdapter(mAdapter);
            // Must come after mAdapter is created, because it registers a listener on it. It must
            // also come before setCurrentItem, so the page listener is attached when the start
            // page is set.
            setListeners();   // 初始化之后各种监听处理。
            mViewPager.setCurrentItem(index);
        }
        // Applied even when the list is empty, so Back still reports the incoming flag.
        mOriginalBtn.setChecked(isOriginal);

        setStatusBarColor(getResources().getColor(R.color.black_ff000000));
        // Runs after setCurrentItem, so mCurrentPos may already hold the start index set by
        // onPageSelected.
        initCountText();

        isSkinAble(false);
    }

    /**
     * The counter shows position plus one over the count, so page index 2 of 5 gives 3/5; one
     * image or none gives 1/1. The send label gets the count in brackets and the button is enabled
     * only when at least one image is selected; the strip is GONE while nothing is selected.
     */
    private void initCountText() {
        mTotalSize = mPreviewList.size();
        if (mTotalSize > 1) {
            mImageTextView.setText((mCurrentPos + 1) + "/" + mPreviewList.size());
        } else {
            mImageTextView.setText("1/1");
        }

        mBtnSend.setText(mSelectList.size() <= 0 ? getResources().getString(R.string.send) : (getResources().getString(R.string.send) + "(" + mSelectList.size() + ")"));
        mBtnSend.setEnabled(mSelectList.size() > 0 ? true : false);
        rv_small_preview.setVisibility(mSelectList.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands back the current selection and Original state with RESULT_CANCELED, so the caller can
     * keep changes made here even without sending; the back arrow and the counter text also end up
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("pics", mSelectList);
        intent.putExtra("is_original", mOriginalBtn.isChecked());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    protected void setListeners() {
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's current item rather than mCurrentPos; the edited path comes
                // back through onActivityResult.
                int idx = mViewPager.getCurrentItem();
                String path = mPreviewList.get(idx);
                PhotoEditorActivity.startActivityForResult(PreviewPicturesActivity.this, REQUEST_CODE_PHOTO_EDIT, path,false);
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as onBackPressed; only the result code differs.
                Intent intent = new Intent();
                intent.putExtra("pics", mSelectList);
                intent.putExtra("is_original", mOriginalBtn.isChecked());
                setResult(RESULT_OK, intent);
                finish();
                Log.d(TAG, "PreviewPicturesActivity take finish at time : "+System.currentTimeMillis());
            }
        });

        // Fires on taps and also when onPageSelected changes the checked state. mCurrentPos is set
        // first there, so the path is the new page's, the select or unselect call finds nothing to
        // change, and a SelectImageEvent is still posted.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String path = mPreviewList.get(mCurrentPos);
                if (b) {
                    onImageSelected(path);
                } else {
                    onImageUnselected(path);
                }
                // Lets subscribers mirror the selection change for this path.
                org.greenrobot.eventbus.EventBus.getDefault().post(new SelectImageEvent(path, b));
                // Same label, enable and strip rules as initCountText.
                mBtnSend.setText(mSelectList.size() <= 0 ? getResources().getString(R.string.send) : (getResources().getString(R.string.send) + "(" + mSelectList.size() + ")"));
                mBtnSend.setEnabled(mSelectList.size() > 0 ? true : false);
                rv_small_preview.setVisibility(mSelectList.size() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        // One listener shared by the back arrow and the counter text, so both act as Back.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        mBackView.setOnClickListener(clickListener);
        mImageTextView.setOnClickListener(clickListener);

        mViewPager.addOnPageChangeListener(this);
        mAdapter.setOnItemClickListener(new SmallImagesPreviewAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String path) {
                // A path missing from the preview list gives -1 and is ignored.
                int index = mPreviewList.indexOf(path);
                if (index >= 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Brings the counter, the check box and the strip's highlighted thumbnail in line with the new
     * page.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected-->" + position);
        mCurrentPos = position;
        mImageTextView.setText((mCurrentPos + 1) + "/" + mPreviewList.size());
        mCheckBox.setChecked(mSelectList.contains(mPreviewList.get(position)));
        mAdapter.setCurrentBigPreviewImage(mPreviewList.get(position));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A path already selected is ignored, so no duplicates enter mSelectList; after an add,
     * reformSelectData moves it into preview order.
     */
    public void onImageSelected(String path) {
        if (!mSelectList.contains(path)) {
            mSelectList.add(path);
            reformSelectData();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onImageUnselected(String path) {
        if (mSelectList.contains(path)) {
            // remove(Object) drops the first matching path.
            mSelectList.remove(path);
            reformSelectData();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds mSelectList in mPreviewList order: it gathers the preview paths that are not
     * selected, copies the whole preview list, then removes those. Example: preview [a,b,c,d] with
     * selection [c,a] gives temp [b,d] and result [a,c]. Selected paths absent from the preview
     * list are dropped, and an empty selection returns at once.
     */
    private void reformSelectData() {
        if (mSelectList.size() == 0) {
            return;
        }
        List<String> temp = new ArrayList<>();
        for (String item : mPreviewList) {
            if (!mSelectList.contains(item)) {
                temp.add(item);
            }
        }

        mSelectList.clear();
        mSelectList.addAll(mPreviewList);
        for (String item : temp) {
            mSelectList.remove(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored, whatever its codes.
        if (data == null) {
            return;
        }

        if ((requestCode == REQUEST_CODE_PHOTO_EDIT) && (resultCode == RESULT_OK)) {
            String beforeEditFilePath = data.getStringExtra("result_data_before_edit");
            String afterEditedFilePath = data.getStringExtra("result_data_after_edited");

            // Swaps the old path for the edited one in place, keeping its page position and
            // selection order; a path that is not found (-1) is left alone.
            int idx = mPreviewList.indexOf(beforeEditFilePath);
            if (-1 != idx) {
                mPreviewList.set(idx, afterEditedFilePath);
            }
            idx = mSelectList.indexOf(beforeEditFilePath);
            if (-1 != idx) {
                mSelectList.set(idx, afterEditedFilePath);
            }
            // getItemPosition returns POSITION_NONE, so this rebuilds every page and the edited
            // file gets loaded.
            if (null != mPreviewAdapter) {
                mPreviewAdapter.notifyDataSetChanged();
            }
            if (null != mAdapter && !mPreviewList.isEmpty()) {
                // Highlights the current thumbnail again under its new path.
                mAdapter.setCurrentBigPreviewImage(mPreviewList.get(mViewPager.getCurrentItem()));
                mAdapter.notifyDataSetChanged();
            }
            EditedPhotoEvent event = new EditedPhotoEvent();
            event.mBeforeEditFilePath = beforeEditFilePath;
            event.mAfterEditedFilePath = afterEditedFilePath;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pager adapter built on mPreviewList: each page is a PhotoView loaded from its file path, and
     * tapping it shows or hides the bars.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale on notifyDataSetChanged, which forces the pages to be
            // recreated after an edit.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mPreviewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(PreviewPicturesActivity.this, R.layout.item_image, null);
            PhotoView imageView = view.findViewById(R.id.iv_pic);
            // A tap inside the top bar's or bottom bar's rectangle is ignored; any other tap
            // toggles the top bar, the bottom bar and the divider between VISIBLE and INVISIBLE.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    //挨个地判断坐标点是否在view的区域里，
                    View headView = findViewById(R.id.topBarLayout);

                    // One Rect is reused for both hit tests.
                    Rect frame = new Rect();

                    headView.getHitRect(frame);
                    boolean isInsideHead = frame.contains((int) x, (int) y);
                    if (isInsideHead){
                        return;
                    }

                    View rlBottom = findViewById(R.id.rv_small_preview);

                    View bottomBar = findViewById(R.id.rl_bottom);
                    bottomBar.getHitRect(frame);
                    boolean isInside = frame.contains((int) x, (int) y);
                    if (isInside){
                        return;
                    }
                    View vLine = findViewById(R.id.v_line);

                    if(headView.getVisibility() == View.VISIBLE) {
                        headView.setVisibility(View.INVISIBLE);
                    } else {
                        headView.setVisibility(View.VISIBLE);
                    }

                    // The thumbnail strip is toggled only while something is selected, so with an
                    // empty selection it keeps whatever initCountText or the check box listener
                    // set.
                    if(mSelectList.size() > 0){
                        if(rlBottom.getVisibility() == View.VISIBLE){
                            rlBottom.setVisibility(View.INVISIBLE);
                        }else{
                            rlBottom.setVisibility(View.VISIBLE);
                        }
                    }

                    if(bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.setVisibility(View.INVISIBLE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }

                    if(vLine.getVisibility() == View.VISIBLE) {
                        vLine.setVisibility(View.INVISIBLE);
                    } else {
                        vLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Decodes at most 1080x1920, fitted to centre, and skips both the memory and the disk
            // cache, so each instantiation reads the file again; the same drawable serves as
            // placeholder and error image.
            Glide.with(PreviewPicturesActivity.this).load(new File(mPreviewList.get(position)))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_error)
                            .fitCenter()
                            .override(1080, 1920)
                            .error(R.drawable.default_error)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(imageView);
            // Inserts the page at index 0 of the container.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            Log.e(TAG, "removeView()");
            // Removes the page view returned by instantiateItem, which isViewFromObject also
            // treats as the page's key.
            container.removeView((View) object);
        }

    }

    /**
     * Posted after a successful edit, with the path before and the path after editing.
     */
    public static class EditedPhotoEvent {
        public String mBeforeEditFilePath;
        public String mAfterEditedFilePath;
    }

}
