/*
 * Connects ProductReportActivity's annotated fields and its email button to views in the
 * activity's layout, and undoes that on unbind. The single-argument constructor searches from the
 * window's decor view. The two-argument one looks up each view by id, casts it to the field's type
 * and stores it on the target. unbind may run once; a second call throws.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.ixvolix.vibration.R;

public class ProductReportActivity_ViewBinding implements Unbinder {
  private ProductReportActivity target;

  /**
   * Kept so unbind can remove the click listener from the email button.
   */
  private View view7f090119;

  @UiThread
  public ProductReportActivity_ViewBinding(ProductReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductReportActivity_ViewBinding(final ProductReportActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.deflection = Utils.findRequiredViewAsType(source, R.id.deflection, "field 'deflection'", TextView.class);
    target.natFrequency = Utils.findRequiredViewAsType(source, R.id.nat_frequency, "field 'natFrequency'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", TextView.class);
    target.loadPercentage = Utils.findRequiredViewAsType(source, R.id.load_percentage, "field 'loadPercentage'", TextView.class);
    target.isolationColumn = Utils.findRequiredViewAsType(source, R.id.isolation_column, "field 'isolationColumn'", LinearLayout.class);
    target.frequencyColumn = Utils.findRequiredViewAsType(source, R.id.frequency_column, "field 'frequencyColumn'", LinearLayout.class);
    target.dColumn = Utils.findRequiredViewAsType(source, R.id.d_column, "field 'dColumn'", LinearLayout.class);
    target.isolationChart = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'isolationChart'", LineChart.class);
    target.transmissibilityChart = Utils.findRequiredViewAsType(source, R.id.chart2, "field 'transmissibilityChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.receive_by_email, "method 'receiveByEmail'");
    view7f090119 = view;
    // A debouncing listener filters rapid repeat taps before calling receiveByEmail.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receiveByEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductReportActivity target = this.target;
    // Clearing target first makes a second unbind fail here rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deflection = null;
    target.natFrequency = null;
    target.load = null;
    target.loadPercentage = null;
    target.isolationColumn = null;
    target.frequencyColumn = null;
    target.dColumn = null;
    target.isolationChart = null;
    target.transmissibilityChart = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view7f090119.setOnClickListener(null);
    view7f090119 = null;
  }
}
