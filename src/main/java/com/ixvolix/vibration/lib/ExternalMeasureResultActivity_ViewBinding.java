/*
 * Connects the activity's annotated fields to views found by id and routes clicks on
 * receive_by_email to receiveClicked. unbind nulls the fields and detaches the click listener, and
 * it can run only once.
 */
package com.ixvolix.vibration.lib;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class ExternalMeasureResultActivity_ViewBinding implements Unbinder {
  private ExternalMeasureResultActivity target;

  private View receiveByEmailView;

  @UiThread
  public ExternalMeasureResultActivity_ViewBinding(ExternalMeasureResultActivity target) {
    // This form uses the window's decor view as the search root, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalMeasureResultActivity_ViewBinding(ExternalMeasureResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // One lookup serves both the field and the click target, and the view is kept so its listener
    // can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.receive_by_email, "field 'receiveByEmail' and method 'receiveClicked'");
    target.receiveByEmail = view;
    receiveByEmailView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap calls
    // receiveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.receiveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalMeasureResultActivity target = this.target;
    // A second unbind reaches this throw, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progress = null;
    target.receiveByEmail = null;

    // Removing the listener stops the view from holding the activity through the click callback.
    receiveByEmailView.setOnClickListener(null);
    receiveByEmailView = null;
  }
}
