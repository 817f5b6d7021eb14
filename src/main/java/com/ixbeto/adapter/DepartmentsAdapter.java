/*
 * One row per department name, in the order of the list.
 */
package com.ixbeto.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class DepartmentsAdapter extends ArrayAdapter<String> {

	public DepartmentsAdapter(Activity activity, ArrayList<String> deptNames) {
		super(activity, android.R.layout.simple_list_item_1, deptNames);
	}
}
