/*
 * Connects FormActivity's annotated fields to its layout and wires the search button to
 * searchClicked, then undoes both in unbind. Each lookup fails at once when a view is missing or
 * has the wrong type. The search view is kept so its listener can be removed later. unbind may run
 * only once, and it clears every field so the activity no longer holds the views.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

/**
 * Binds the form's fields, the progress bar and the search click.
 */
public class FormActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private FormActivity target;

  /**
   * The search button, kept so unbind can remove its click listener.
   */
  private View view7f0901a2;

  @UiThread
  public FormActivity_ViewBinding(FormActivity target) {
    // Uses the window's decor view as the root, so the activity must set its content view before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormActivity_ViewBinding(final FormActivity target, View source) {
    this.target = target;

    View view;
    target.units = Utils.findRequiredViewAsType(source, R.id.units, "field 'units'", Spinner.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", EditText.class);
    target.numIsolators = Utils.findRequiredViewAsType(source, R.id.num_isolators, "field 'numIsolators'", EditText.class);
    target.frequency = Utils.findRequiredViewAsType(source, R.id.frequency, "field 'frequency'", EditText.class);
    target.isolation = Utils.findRequiredViewAsType(source, R.id.isolation, "field 'isolation'", EditText.class);
    target.failsafe = Utils.findRequiredViewAsType(source, R.id.failsafe, "field 'failsafe'", CheckBox.class);
    target.application = Utils.findRequiredViewAsType(source, R.id.application, "field 'application'", Spinner.class);
    // The search view is both a field and the click target, so it is looked up once and then cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'searchClicked'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
    view7f0901a2 = view;
    // Debouncing drops taps that arrive before the main thread has handled the current one, so a
    // double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.units = null;
    target.weight = null;
    target.numIsolators = null;
    target.frequency = null;
    target.isolation = null;
    target.failsafe = null;
    target.application = null;
    target.search = null;
    target.progressBar = null;

    // Removing the listener drops its reference to the activity.
    view7f0901a2.setOnClickListener(null);
    view7f0901a2 = null;
  }
}
