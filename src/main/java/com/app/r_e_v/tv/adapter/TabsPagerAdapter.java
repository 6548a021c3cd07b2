/*
 * Supplies a ViewPager's pages from a list of fragments, each paired with a tab title at the same
 * index. addFragment appends to both lists together so they stay the same length, and the page
 * count follows the fragment list.
 */
package com.app.r_e_v.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	
	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	/**
	 * Replaces the title at an existing index only; an index with no page throws
	 * IndexOutOfBoundsException. The call does not notify the pager.
	 */
	public void setTitle(int position,String title){
		titles.set(position, title);
	}

	/**
	 * Both lists grow together, so the fragment at position i always matches titles.get(i).
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
