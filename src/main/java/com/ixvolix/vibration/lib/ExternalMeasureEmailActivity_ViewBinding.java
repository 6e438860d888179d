/*
 * Assigns ExternalMeasureEmailActivity's progress view, message text and retry button by id, and
 * sends retry clicks to tryAgainClicked(). The one-argument constructor searches the window's
 * decor view. unbind clears the three fields and the button's listener, and throws if it is called
 * twice.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class ExternalMeasureEmailActivity_ViewBinding implements Unbinder {
  private ExternalMeasureEmailActivity target;

  /**
   * Holds the retry button so unbind can detach its click listener.
   */
  private View view2131296330;

  @UiThread
  public ExternalMeasureEmailActivity_ViewBinding(ExternalMeasureEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalMeasureEmailActivity_ViewBinding(final ExternalMeasureEmailActivity target,
      View source) {
    this.target = target;

    View view;
    // progress is bound as a plain View, so any view type with this id fits.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'tryAgainButton' and method 'tryAgainClicked'");
    target.tryAgainButton = Utils.castView(view, R.id.button, "field 'tryAgainButton'", Button.class);
    view2131296330 = view;
    // Suppresses rapid repeated taps, so one quick double tap on retry starts the chain once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAgainClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalMeasureEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.message = null;
    target.tryAgainButton = null;

    view2131296330.setOnClickListener(null);
    view2131296330 = null;
  }
}
