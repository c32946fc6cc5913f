/*
 * Pages through a list of fragments. getItem returns the stored fragment at a position. When that
 * slot is missing or null, it pads the list with nulls up to the position and returns null.
 * getItemPosition reports every page as changed, so notifyDataSetChanged rebuilds all pages.
 */
package com.jm.gzb.main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MixedFragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> mFragmentList;

    public MixedFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList) {
        super(fragmentManager);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if (mFragmentList.size() > position) {
            result =  mFragmentList.get(position);
            if (result != null) {
                return result;
            }
        }
        // After padding, the size exceeds position, so the modulo below equals position. With
        // three fragments and position 4, the list grows to five entries and null is returned.
        while (position >= mFragmentList.size()) {
            mFragmentList.add(null);
        }


        switch (position % mFragmentList.size()) {
            case 0:
                result = mFragmentList.get(0);
                break;
            case 1:
                result = mFragmentList.get(1);
                break;
            case 2:
                result = mFragmentList.get(2);
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Only replaces the list. The caller must still call notifyDataSetChanged for the pager to
     * pick it up.
     */
    public void setFragments(List<Fragment> list){
        mFragmentList = list;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
