/*
 * Connects ExternalMeasureActivity's annotated fields and click methods to the views of its
 * layout, and undoes that in unbind. The constructor looks up every view by id and fails at once
 * when one is missing or has the wrong type. It keeps the two clicked views so that unbind can
 * remove their listeners and clear every field.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

/**
 * Binds the measurement's fields, the photo and the next button of ExternalMeasureActivity.
 */
public class ExternalMeasureActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ExternalMeasureActivity target;

  private View photoView;

  private View nextView;

  @UiThread
  public ExternalMeasureActivity_ViewBinding(ExternalMeasureActivity target) {
    // Uses the window's decor view as the root, so the activity must set its content view before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalMeasureActivity_ViewBinding(final ExternalMeasureActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", EditText.class);
    target.numSupportPoints = Utils.findRequiredViewAsType(source, R.id.num_support_points, "field 'numSupportPoints'", EditText.class);
    target.numClient = Utils.findRequiredViewAsType(source, R.id.num_client, "field 'numClient'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    // The photo view is both a field and a click target, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'photoClicked'");
    target.photo = Utils.castView(view, R.id.photo, "field 'photo'", ImageView.class);
    photoView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // current one, so a quick double tap runs photoClicked or nextClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'nextClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalMeasureActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.author = null;
    target.numSupportPoints = null;
    target.numClient = null;
    target.email = null;
    target.photo = null;

    // Removing the listeners drops their references to the activity.
    photoView.setOnClickListener(null);
    photoView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
