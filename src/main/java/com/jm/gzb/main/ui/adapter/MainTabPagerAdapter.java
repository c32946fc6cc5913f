package com.jm.gzb.main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the main screen, one per configured tab. It holds MainActivity's own fragment list,
 * which is rebuilt in place when the tab config changes; a fragment no longer in the list is
 * dropped on the next notifyDataSetChanged and a moved one keeps its instance.
 */
public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public MainTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
