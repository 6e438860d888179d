/*
 * Fills a product row holder's view fields from that row's root view and clears them on unbind.
 * Unlike the activity bindings, there is no decor-view constructor and no click wiring; the source
 * is the item view the holder was built with.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class ProductsActivity$ProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductsActivity.ProductsAdapter.ViewHolder target;

  @UiThread
  public ProductsActivity$ProductsAdapter$ViewHolder_ViewBinding(ProductsActivity.ProductsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Bound as a plain View because the adapter only sets a click listener on it.
    target.view = Utils.findRequiredView(source, R.id.item, "field 'view'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.defl = Utils.findRequiredViewAsType(source, R.id.defl, "field 'defl'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", TextView.class);
    target.isol = Utils.findRequiredViewAsType(source, R.id.isol, "field 'isol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsActivity.ProductsAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.image = null;
    target.code = null;
    target.defl = null;
    target.load = null;
    target.isol = null;
  }
}
