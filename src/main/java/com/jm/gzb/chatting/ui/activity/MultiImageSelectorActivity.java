package com.jm.gzb.chatting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.MultiImageSelectorFragment;

/**
 * Picks pictures and videos from the gallery for the chat (see MultiImageSelectorFragment); the
 * caller gets them back in onActivityResult under "select_result".
 */
public class MultiImageSelectorActivity extends GzbBaseActivity {

    /** Opens the picker from fragment: at most maxCount items, mode 1 multiple, 0 single. */
    public static void startSelect(Fragment fragment, int requestCode, int maxCount, int mode) {
        Intent intent = new Intent(fragment.getContext(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            int maxCount = getIntent().getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, 9);
            int mode = getIntent().getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), MultiImageSelectorFragment.newInstance(maxCount, mode))
                    .commit();
        }
    }
}
