/*
 * Hosts the about screen by placing one AboutFragment in fl_container and passing it a flag
 * supplied by the caller.
 */
package com.jm.gzb.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.settings.ui.fragment.AboutFragment;

public class AboutActivity extends GzbBaseActivity {

    private static final String REMIND = "remind";
    AboutFragment aboutFragment;

    /**
     * Stores the flag under the REMIND extra, which onCreate reads back and treats as false when
     * absent.
     */
    public static void startActivity(Context context,boolean redmind) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(REMIND,redmind);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        boolean redMind = getIntent().getBooleanExtra(REMIND, false);
        // After recreation the fragment manager has already restored the fragment, so reusing it
        // avoids adding a second copy.
        if (savedInstanceState != null) {
            aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (aboutFragment != null) {
                return;
            }
        }
        aboutFragment = AboutFragment.newInstance(redMind);
        // commitAllowingStateLoss lets the add proceed even if state was already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, aboutFragment).commitAllowingStateLoss();
    }

}
