/*
 * Binds Register's view fields. inject looks up each required view by id through the finder and
 * casts it into the matching field, and reset sets them all back to null. findRequiredView
 * receives a description of the field to use in its error when an id is missing.
 */
package com.ixbeto.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixbeto.songster.R;

public class Register$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, Register target, Object source)
  {
    View emailView = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = ((EditText)emailView);
    View swipeView = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'");
    target.swipeLayout = ((SwipeRefreshLayout)swipeView);
    View nameView = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = ((EditText)nameView);
    View phoneView = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = ((EditText)phoneView);
    View registerView = finder.findRequiredView(source, R.id.btRegister, "field 'btRegister'");
    target.btRegister = ((Button)registerView);
  }

  /**
   * After reset the fields are null, so Register must not touch them until inject runs again.
   */
  public static void reset(Register target)
  {
    target.etEmail = null;
    target.swipeLayout = null;
    target.etName = null;
    target.etPhone = null;
    target.btRegister = null;
  }
}
