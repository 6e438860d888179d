/*
 * Assigns ExternalMeasureChartActivity's six view fields from views looked up by id under a source
 * view, and routes clicks on the two photos to originPhoto() and destinationPhoto(). The
 * one-argument constructor uses the window's decor view as the source. unbind clears the fields
 * and detaches both click listeners, and it can succeed only once.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.ixvolix.vibration.R;

public class ExternalMeasureChartActivity_ViewBinding implements Unbinder {
  private ExternalMeasureChartActivity target;

  /**
   * Holds the origin photo view so unbind can remove its click listener.
   */
  private View view2131296506;

  /**
   * Holds the destination photo view so unbind can remove its click listener.
   */
  private View view2131296378;

  @UiThread
  public ExternalMeasureChartActivity_ViewBinding(ExternalMeasureChartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalMeasureChartActivity_ViewBinding(final ExternalMeasureChartActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the source has no view with this id, so the layout must contain every bound view.
    view = Utils.findRequiredView(source, R.id.origin_photo, "field 'originPhoto' and method 'originPhoto'");
    target.originPhoto = Utils.castView(view, R.id.origin_photo, "field 'originPhoto'", ImageView.class);
    view2131296506 = view;
    // Suppresses rapid repeated clicks, so a quick double tap opens the viewer only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.originPhoto();
      }
    });
    target.originProgress = Utils.findRequiredViewAsType(source, R.id.origin_progress, "field 'originProgress'", RelativeLayout.class);
    target.originChart = Utils.findRequiredViewAsType(source, R.id.origin_chart, "field 'originChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.destination_photo, "field 'destinationPhoto' and method 'destinationPhoto'");
    target.destinationPhoto = Utils.castView(view, R.id.destination_photo, "field 'destinationPhoto'", ImageView.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.destinationPhoto();
      }
    });
    target.destinationProgress = Utils.findRequiredViewAsType(source, R.id.destination_progress, "field 'destinationProgress'", RelativeLayout.class);
    target.destinationChart = Utils.findRequiredViewAsType(source, R.id.destination_chart, "field 'destinationChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalMeasureChartActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.originPhoto = null;
    target.originProgress = null;
    target.originChart = null;
    target.destinationPhoto = null;
    target.destinationProgress = null;
    target.destinationChart = null;

    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
  }
}
