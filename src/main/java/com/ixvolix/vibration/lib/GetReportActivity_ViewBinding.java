/*
 * Connects GetReportActivity's view fields to the views in its layout by id and sends clicks on
 * the send button to receiveByEmail. The constructor does every lookup at once and fails if a
 * required view is missing or has the wrong type. unbind clears the fields and the click listener
 * and may run only once.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class GetReportActivity_ViewBinding implements Unbinder {
  private GetReportActivity target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View view2131296537;

  @UiThread
  public GetReportActivity_ViewBinding(GetReportActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetReportActivity_ViewBinding(final GetReportActivity target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", CheckBox.class);
    target.datasheet = Utils.findRequiredViewAsType(source, R.id.datasheet, "field 'datasheet'", CheckBox.class);
    target.drawing = Utils.findRequiredViewAsType(source, R.id.drawing, "field 'drawing'", CheckBox.class);
    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", CheckBox.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.receive_by_email, "field 'receiveByEmail' and method 'receiveByEmail'");
    target.receiveByEmail = Utils.castView(view, R.id.receive_by_email, "field 'receiveByEmail'", Button.class);
    view2131296537 = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receiveByEmail();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetReportActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.chart = null;
    target.datasheet = null;
    target.drawing = null;
    target.quote = null;
    target.receiveByEmail = null;
    target.progressBar = null;

    // Detaching the listener drops the view's reference to the activity.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
  }
}
