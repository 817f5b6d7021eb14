/*
 * MainTabs' pages, in the order of its tab names: the departments to chat with, then the products.
 */
package com.ixbeto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixbeto.maintabs.ListDepartments;
import com.ixbeto.maintabs.ListProducts;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return index == 0 ? new ListDepartments() : new ListProducts();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
