/*
 * Connects SelectCityActivity's annotated fields and click handler to its views. The constructor
 * looks up each id in the source view, stores it in the target's field and sends clicks on the
 * province, city and commit views to onClick. unbind undoes this by clearing the fields and
 * listeners, and may be called only once.
 */
package com.pellazo.maskparkxin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellazo.maskparkxin.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity target;

  private View selectProvinceView;
  private View selectCityView;
  private View tvCommitView;

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target) {
    // With no source given, views are searched in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCityActivity_ViewBinding(final SelectCityActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing or wrongly typed view fails at once, and the message names the
    // field.
    target.rvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rvCity'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selectProvince, "field 'selectProvince' and method 'onClick'");
    target.selectProvince = Utils.castView(view, R.id.selectProvince, "field 'selectProvince'", TextView.class);
    selectProvinceView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectCity, "field 'selectCity' and method 'onClick'");
    target.selectCity = Utils.castView(view, R.id.selectCity, "field 'selectCity'", TextView.class);
    selectCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCommit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, R.id.tvCommit, "field 'tvCommit'", TextView.class);
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCity = null;
    target.selectProvince = null;
    target.selectCity = null;
    target.tvCommit = null;

    // Listeners are removed so the views no longer refer back to the activity.
    selectProvinceView.setOnClickListener(null);
    selectProvinceView = null;
    selectCityView.setOnClickListener(null);
    selectCityView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
  }
}
