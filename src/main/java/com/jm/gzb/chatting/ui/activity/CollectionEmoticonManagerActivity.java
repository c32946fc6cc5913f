/*
 * Lets the user manage their collected stickers in a grid. The activity serves as the
 * IEmoticonManagerView for EmoticonManagerPresenter: the presenter loads the collections and
 * tracks which are checked, then calls back to refresh the grid, show or hide the selection bar,
 * set the subtitle and show toasts. The adapter is given the same presenter, so item views and the
 * screen share one selection state. Clicks on the toolbar, the selection header and the delete
 * button are sent to the presenter. initToolBar must run before initViews, because initViews tints
 * views reached through the toolbar field.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.presenter.EmoticonManagerPresenter;
import com.jm.gzb.chatting.ui.IEmoticonManagerView;
import com.jm.gzb.chatting.ui.adapter.CollectionEmoticonsAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.emoticon.entity.EmoticonCollection;

public class CollectionEmoticonManagerActivity extends GzbBaseActivity implements IEmoticonManagerView, View.OnClickListener {

    private RecyclerView rv_collection_emoticons;
    private CollectionEmoticonsAdapter mAdapter;
    private EmoticonManagerPresenter mPresenter;
    private RelativeLayout file_choose_layout;
    private ConstraintLayout toolbar;
    private View ll_bottom_bar;
    private View v_line_1;
    /**
     * Starts the screen with no extras; everything it shows comes from the presenter.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CollectionEmoticonManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_emoticon_manager);
        // The order matters, because initViews dereferences the toolbar field that initToolBar
        // assigns.
        initToolBar();
        initViews();
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(mBackgroundColor);
        ((TextView) toolbar.findViewById(R.id.textLeftAction)).setText("");
        toolbar.findViewById(R.id.textLeftAction).setOnClickListener(this);
        toolbar.findViewById(R.id.textLeftSubAction).setOnClickListener(this);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        ((TextView) toolbar.findViewById(R.id.textLeftSubAction)).setText(getString(R.string.stickers_my_stickers));
        toolbar.findViewById(R.id.textLeftSubAction).setVisibility(View.VISIBLE);
        // This header shows the checked count, and tapping it unselects every checked item.
        file_choose_layout = findViewById(R.id.file_choose_layout);
        file_choose_layout.setOnClickListener(this);
    }

    private void initViews() {
        ll_bottom_bar = findViewById(R.id.ll_bottom_bar);
        v_line_1 = findViewById(R.id.v_line_1);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        // The presenter is created before the adapter because the adapter takes it as a
        // constructor argument.
        mPresenter = new EmoticonManagerPresenter(this);
        rv_collection_emoticons = findViewById(R.id.rv_collection_emoticons);
        mAdapter = new CollectionEmoticonsAdapter(CollectionEmoticonManagerActivity.this, mPresenter);
        // The adapter supplies its own grid layout manager, so the column layout is set there.
        rv_collection_emoticons.setLayoutManager(mAdapter.getGridLayoutManager());
        rv_collection_emoticons.setAdapter(mAdapter);
        // The load is started only after mAdapter is assigned, because the notify callbacks
        // dereference it.
        mPresenter.loadCollectionEmoticons();
        // dynamicAddView pairs a view with an attribute name and a color resource. The
        // DrawableCompat.setTint calls apply the current skin color directly to drawables.
        dynamicAddView(toolbar, "background", R.color.color_main_bg);
        DrawableCompat.setTint(((ImageView) toolbar.findViewById(R.id.imgBack)).getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        dynamicAddView(toolbar.findViewById(R.id.textLeftSubAction), "textColor", R.color.color_maintext);
        DrawableCompat.setTint(toolbar.findViewById(R.id.txt_choose_count).getBackground(), SkinManager.getInstance().getColor(R.color.color_sub_bg));

        DrawableCompat.setTint(((ImageView) findViewById(R.id.iv_delete)).getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        dynamicAddView(findViewById(R.id.tv_delete), "textColor", R.color.color_maintext);

        dynamicAddView(toolbar.findViewById(R.id.txt_choose_count), "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.txt_cancel_choose), "textColor", R.color.color_maintext);
        DrawableCompat.setTint(toolbar.findViewById(R.id.txt_choose_count).getBackground(), SkinManager.getInstance().getColor(R.color.color_sub_bg));

        dynamicAddView(findViewById(R.id.v_line_1), "background", R.color.color_sub);

    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataItem(int pos) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBottomBar() {
        file_choose_layout.setVisibility(View.VISIBLE);
        ll_bottom_bar.setVisibility(View.VISIBLE);
        v_line_1.setVisibility(View.VISIBLE);
        // The header shows the presenter's current checked count, so three checked stickers show
        // "3".
        int size = mPresenter.getCheckedCollections().size();
        ((TextView) file_choose_layout.findViewById(R.id.txt_choose_count)).setText(String.valueOf(size));
    }

    @Override
    public void dismissBottomBar() {
        // Hides the selection header along with the bottom bar and its divider.
        ll_bottom_bar.setVisibility(View.GONE);
        v_line_1.setVisibility(View.GONE);
        file_choose_layout.setVisibility(View.GONE);
    }

    @Override
    public void updateSubTitleText(String tips) {
        // Guarded because toolbar is assigned only in initToolBar.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.textLeftSubAction)).setText(tips);
            toolbar.findViewById(R.id.textLeftSubAction).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toastTips(String tips) {
        GzbToastUtils.show(this, tips, 0);
    }

    @Override
    public Context getContext() {
        // Returns the activity so the presenter has a context for resources and dialogs.
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_choose_layout:
                // The checked list is copied into an array of exactly its size; with two stickers
                // checked, unSelectItem receives a two-element array.
                EmoticonCollection[] collections = new EmoticonCollection[mPresenter.getCheckedCollections().size()];
                mPresenter.getCheckedCollections().toArray(collections);
                mPresenter.unSelectItem(collections);
                break;
            case R.id.textLeftAction:
            case R.id.textLeftSubAction:
            case R.id.imgBack:
                finish();
                break;
            case R.id.rl_delete:
                // Asks for confirmation before deleting. The dialog cannot be dismissed by tapping
                // outside it, and only the positive button calls presenter.delete.
                new MaterialDialog.Builder(v.getContext())
                        .theme(Theme.LIGHT)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .content(R.string.stickers_delete)
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mPresenter.delete();
                            }
                        })
                        .show();
                break;
        }
    }
}
