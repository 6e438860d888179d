/*
 * Binds ImageViewer's imageView to the R.id.image view and fails at construction if that view is
 * missing or has another type. unbind clears the field and may run only once.
 */
package com.ixvolix.vibration.lib;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;
import com.polites.android.GestureImageView;

public class ImageViewer_ViewBinding implements Unbinder {
  private ImageViewer target;

  @UiThread
  public ImageViewer_ViewBinding(ImageViewer target) {
    // The lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewer_ViewBinding(ImageViewer target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", GestureImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewer target = this.target;
    // A repeated unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
