/*
 * Binds UCropPictureActivity's confirm TextView and UCropView into the activity's fields and sends
 * clicks on the confirm view to the activity's onClick. unbind undoes this exactly once.
 */
package com.pellazo.maskparkxin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.activity.view.ucrop.UCropView;

/**
 * Binds the views of UCropPictureActivity and wires tv_confirm to onClick.
 */
public class UCropPictureActivity_ViewBinding implements Unbinder {
  private UCropPictureActivity target;

  private View tvConfirmView;

  @UiThread
  public UCropPictureActivity_ViewBinding(UCropPictureActivity target) {
    // This constructor looks the views up under the window's decor view, so it has to run after
    // the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UCropPictureActivity_ViewBinding(final UCropPictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_confirm is missing. The quoted text names the field and method
    // for that error.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    // DebouncingOnClickListener passes a click on to doClick only when no other click is already
    // waiting to be handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.ucrop, "field 'mUCropView'", UCropView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UCropPictureActivity target = this.target;
    // A second unbind throws instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvConfirm = null;
    target.mUCropView = null;

    // Removing the listener drops the reference it holds to the activity. The view is then
    // forgotten.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
