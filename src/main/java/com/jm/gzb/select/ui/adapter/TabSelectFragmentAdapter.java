/*
 * Serves a pager's pages from a fragment list supplied by the caller, with the page count equal to
 * the list size.
 */
package com.jm.gzb.select.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jm.gzb.select.ui.fragment.BaseSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class TabSelectFragmentAdapter extends FragmentPagerAdapter {
	List<BaseSelectFragment> mFragmentList;

	public TabSelectFragmentAdapter(FragmentManager fm, ArrayList<BaseSelectFragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		// A non-null fragment at pos is returned directly.
		if (mFragmentList.size() > pos) {
			fragment = mFragmentList.get(pos);
			if(fragment != null){
				return fragment;
			}
		}
		// Pads with nulls until pos is a valid index, which also raises getCount. After that, size
		// exceeds pos, so pos % size equals pos and only pages 0 to 2 read back an entry. For
		// example, size 2 with pos 3 pads to size 4 and returns null.
		while (pos >= mFragmentList.size()) {
			mFragmentList.add(null);
		}
		switch (pos % mFragmentList.size()) {
		case 0:
			fragment = mFragmentList.get(0);
			break;
		case 1:
			fragment = mFragmentList.get(1);
			break;
		case 2:
			fragment = mFragmentList.get(2);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	public void setFragments(List<BaseSelectFragment> list) {
		// Replaces only the list reference. getCount reads the new size on its next call.
		mFragmentList = list;
	}
}
