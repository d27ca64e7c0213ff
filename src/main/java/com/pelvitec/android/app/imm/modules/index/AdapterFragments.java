/*
 * Serves a fixed list of fragments to a ViewPager: the page count is the list size and each
 * position returns the fragment at that index.
 */
package com.pelvitec.android.app.imm.modules.index;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class AdapterFragments extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public AdapterFragments(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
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
}
