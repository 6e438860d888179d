/*
 * ButterKnife binding for StepView that looks up the container and step number children in a
 * source view and stores them in the target's fields; unbind clears them.
 */
package com.ixvolix.vibration.lib.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class StepView_ViewBinding implements Unbinder {
  private StepView target;

  @UiThread
  public StepView_ViewBinding(StepView target) {
    this(target, target);
  }

  @UiThread
  public StepView_ViewBinding(StepView target, View source) {
    this.target = target;

    // A missing id throws, with the field name in the message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.stepNumber = Utils.findRequiredViewAsType(source, R.id.step_number, "field 'stepNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepView target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.stepNumber = null;
  }
}
