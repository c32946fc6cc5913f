/*
 * Hosts a single contact-list fragment chosen by the "TYPE" extra under a toolbar titled with the
 * "TITLE" extra. A missing or unrecognised type finishes the activity before any fragment or
 * toolbar setup. The toolbar's back image and left text both close the screen. The right-hand add
 * icon is tinted and wired to open AddPublicAccountActivity but is hidden. One second after
 * creation, a user-group fragment, if that is the one shown, is asked to update its groups.
 */
package com.jm.gzb.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.company.ui.fragment.MultipleNodeOrgFragment;
import com.jm.gzb.main.presenter.MixedContactsPresenter;
import com.jm.gzb.main.ui.IMixedContactsView;
import com.jm.gzb.publicaccount.ui.activity.AddPublicAccountActivity;
import com.jm.gzb.publicaccount.ui.fragment.PublicAccountFragment;
import com.jm.gzb.select.ui.fragment.ChatRoomsFragment;
import com.jm.gzb.select.ui.fragment.LocalContactsFragment;
import com.jm.gzb.select.ui.fragment.OrgFragment;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.usergroup.ui.fragment.UserGroupFragment;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.List;

public class MoreContactDetailActivity extends GzbBaseActivity implements View.OnClickListener, IMixedContactsView {

    private UserGroupFragment mUserGroupFragment;
    private OrgFragment mOrgFragment;

    private boolean isFragmentStarted;
    private boolean isOrgFragmentStarted;
    private boolean isUserGroupFragmentStarted;
    private boolean isChatRoomsFragmentStarted;

    private List<Tenement> mTenements;
    private boolean isLoadToOrgView;
    private boolean isLoadToUserGroupView;
    private boolean isLoadOrgLoaded;

    MixedContactsPresenter mPresenter;
    private boolean mForceUpdateTag;

    /**
     * The recognised type values are "org", "subscription", "localContact", "userGroup",
     * "myGroup", "top" and "otherContact".
     */
    public static void startActivity(Context context, String title, String type) {
        Intent intent = new Intent(context, MoreContactDetailActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MixedContactsPresenter(this);

        String title = getIntent().getStringExtra("TITLE");
        String type = getIntent().getStringExtra("TYPE");
        setContentView(R.layout.activity_more_contact_detail);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // TextUtils.equals also accepts null, so a missing type falls through every branch to
        // finish().
        if (TextUtils.equals("org", type)) {
            mOrgFragment = OrgFragment.newInstance();
            fragment = mOrgFragment;
        } else if (TextUtils.equals("subscription", type)) {
            fragment = PublicAccountFragment.newInstance();
        } else if (TextUtils.equals("localContact", type)) {
            fragment = LocalContactsFragment.newInstance(0, false);
        } else if (TextUtils.equals("userGroup", type)) {
            mUserGroupFragment = UserGroupFragment.newInstance();
            fragment = mUserGroupFragment;
            // Only this branch sets both mUserGroupFragment and the started flag, so only it
            // triggers the delayed update below.
            isUserGroupFragmentStarted = true;
        } else if (TextUtils.equals("myGroup", type)) {
            fragment = ChatRoomsFragment.newInstance();
        } else if (TextUtils.equals("top", type)) {
            // "top" shows the same ChatRoomsFragment as "myGroup", built the same way.
            fragment = ChatRoomsFragment.newInstance();
        } else if (TextUtils.equals("otherContact", type)) {
            fragment = MultipleNodeOrgFragment.newInstance();
        } else {
            finish();
            // Returning here skips the transaction and the toolbar setup on a screen that is
            // already finishing.
            return;
        }

        fragmentTransaction.add(R.id.fl_container, fragment, "more_contact_detail");
        // commitAllowingStateLoss does not throw if the state has already been saved, at the cost
        // of the add possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        GzbToolbar toolbar = (GzbToolbar) findViewById(R.id.toolbar);
        toolbar.getTextLeftAction().setText(title);
        toolbar.setBackOnClickListener(this);
        // The image is hidden here; the drawable and click listener set below do not change its
        // visibility.
        toolbar.getImgRightAction().setVisibility(View.GONE);

        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_icon_add, getTheme());
        // The first tint uses color_maintext, while the dynamicAddView registration re-tints with
        // color_subicon when the skin changes.
        vectorDrawableCompat.setTint(SkinManager.getInstance().getColor(R.color.color_maintext));
        toolbar.getImgRightAction().setImageDrawable(vectorDrawableCompat);
        toolbar.getImgRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPublicAccountActivity.startActivity(MoreContactDetailActivity.this);
            }
        });
        dynamicAddView(toolbar.getImgRightAction(), "svgTint", R.drawable.ic_icon_add, R.color.color_subicon);

        // The one-second delay gives the freshly added fragment time to attach before
        // setUpdateUserGroups is called on it.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if (mUserGroupFragment != null && isUserGroupFragmentStarted) {
                    mUserGroupFragment.setUpdateUserGroups();
                }
            }
        },1000);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The toolbar back image and left text both use this listener, and both close the screen.
        if (id == R.id.imgBack || id == R.id.textLeftAction) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
