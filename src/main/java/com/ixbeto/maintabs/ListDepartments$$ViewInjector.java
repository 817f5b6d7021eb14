/*
 * Looks up the department list view and the swipe container in a given source by resource id and
 * stores them on a ListDepartments instance. reset sets both fields back to null so the views are
 * no longer held.
 */
package com.ixbeto.maintabs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixbeto.songster.R;

public class ListDepartments$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixbeto.maintabs.ListDepartments target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvDepartments, "field 'lvDepartments'");
    target.lvDepartments = (ListView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.ixbeto.maintabs.ListDepartments target) {
    target.lvDepartments = null;
    target.swipeLayout = null;
  }
}
