package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

/**
 * Binds ProductsActivity's list, progress bar and "not found" panel, wires the "try again" button
 * to onTryAgainClicked, and undoes all of it on unbind. The single-argument form searches from the
 * window's decor view.
 */
public class ProductsActivity_ViewBinding implements Unbinder {
  private ProductsActivity target;

  /**
   * Kept so unbind can detach the button's listener.
   */
  private View view7f090186;

  @UiThread
  public ProductsActivity_ViewBinding(ProductsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductsActivity_ViewBinding(final ProductsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.notFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'notFound'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.try_again, "method 'onTryAgainClicked'");
    view7f090186 = view;
    // A debouncing listener filters rapid repeat taps before calling onTryAgainClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgainClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.notFound = null;

    // Drops the listener that holds a reference to the activity.
    view7f090186.setOnClickListener(null);
    view7f090186 = null;
  }
}
