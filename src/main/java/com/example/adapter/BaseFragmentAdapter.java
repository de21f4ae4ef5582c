/*
 * Feeds the given guide pages to a ViewPager by position; the count is the list's size, and the
 * held list is the caller's, so its order and length decide the pages.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.fragment.LauncherBaseFragment;

import java.util.List;

/**
 * 引导页的页面
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
	private List<LauncherBaseFragment> list;

	public BaseFragmentAdapter(FragmentManager fm, List<LauncherBaseFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
