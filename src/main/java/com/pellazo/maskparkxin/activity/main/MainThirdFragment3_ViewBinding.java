/*
 * Looks up six views of MainThirdFragment3 (two tab layouts, the refresh layout, the list, the
 * empty-state text and a photo) under the fragment's root view and stores them in its fields.
 * unbind clears all six exactly once.
 */
package com.pellazo.maskparkxin.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pellazo.maskparkxin.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views of MainThirdFragment3 under the fragment's root view.
 */
public class MainThirdFragment3_ViewBinding implements Unbinder {
  private MainThirdFragment3 target;

  @UiThread
  public MainThirdFragment3_ViewBinding(MainThirdFragment3 target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the root view or has a different type, so the
    // fragment's layout must contain all six views.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.innerTabLayout = Utils.findRequiredViewAsType(source, R.id.innerTabLayout, "field 'innerTabLayout'", TabLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainThirdFragment3 target = this.target;
    // The target is cleared first, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to views after its view hierarchy is
    // gone.
    target.tabLayout = null;
    target.refreshLayout = null;
    target.rvData = null;
    target.innerTabLayout = null;
    target.tvNoData = null;
    target.ivPhoto = null;
  }
}
