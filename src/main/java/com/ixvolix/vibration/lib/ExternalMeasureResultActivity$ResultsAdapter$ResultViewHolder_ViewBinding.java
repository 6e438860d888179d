/*
 * Finds each view of one result row inside the given source view and stores it on the matching
 * field of the row holder; unbind later nulls those same fields. The constructor has to run before
 * unbind, and unbind works only once, because it clears the stored holder reference before it
 * touches the fields. Each lookup is by resource id, so the row layout must contain every id
 * listed here.
 */
package com.ixvolix.vibration.lib;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvolix.vibration.R;

public class ExternalMeasureResultActivity$ResultsAdapter$ResultViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It stays non-null until unbind, and null afterwards marks
   * the bindings as cleared.
   */
  private ExternalMeasureResultActivity.ResultsAdapter.ResultViewHolder target;

  @UiThread
  public ExternalMeasureResultActivity$ResultsAdapter$ResultViewHolder_ViewBinding(
      ExternalMeasureResultActivity.ResultsAdapter.ResultViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts the result to the given class. The quoted
    // text names the field in the error raised when the id is absent or the view has another type.
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
    // The edit, detail container and chart views are fetched without a cast because the holder
    // declares them as plain View.
    target.edit = Utils.findRequiredView(source, R.id.edit, "field 'edit'");
    target.collapse = Utils.findRequiredViewAsType(source, R.id.collapse, "field 'collapse'", ImageButton.class);
    target.detailContainer = Utils.findRequiredView(source, R.id.detail_container, "field 'detailContainer'");
    target.zOrigin = Utils.findRequiredViewAsType(source, R.id.z_origin, "field 'zOrigin'", TextView.class);
    target.zDestination = Utils.findRequiredViewAsType(source, R.id.z_destination, "field 'zDestination'", TextView.class);
    target.zPercent = Utils.findRequiredViewAsType(source, R.id.z_percent, "field 'zPercent'", TextView.class);
    target.zChart = Utils.findRequiredView(source, R.id.z_chart, "field 'zChart'");
    target.xOrigin = Utils.findRequiredViewAsType(source, R.id.x_origin, "field 'xOrigin'", TextView.class);
    target.xDestination = Utils.findRequiredViewAsType(source, R.id.x_destination, "field 'xDestination'", TextView.class);
    target.xPercent = Utils.findRequiredViewAsType(source, R.id.x_percent, "field 'xPercent'", TextView.class);
    target.xChart = Utils.findRequiredView(source, R.id.x_chart, "field 'xChart'");
    target.yOrigin = Utils.findRequiredViewAsType(source, R.id.y_origin, "field 'yOrigin'", TextView.class);
    target.yDestination = Utils.findRequiredViewAsType(source, R.id.y_destination, "field 'yDestination'", TextView.class);
    target.yPercent = Utils.findRequiredViewAsType(source, R.id.y_percent, "field 'yPercent'", TextView.class);
    target.yChart = Utils.findRequiredView(source, R.id.y_chart, "field 'yChart'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalMeasureResultActivity.ResultsAdapter.ResultViewHolder target = this.target;
    // A second call reaches this throw, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, so the holder no
    // longer points at them.
    target.point = null;
    target.edit = null;
    target.collapse = null;
    target.detailContainer = null;
    target.zOrigin = null;
    target.zDestination = null;
    target.zPercent = null;
    target.zChart = null;
    target.xOrigin = null;
    target.xDestination = null;
    target.xPercent = null;
    target.xChart = null;
    target.yOrigin = null;
    target.yDestination = null;
    target.yPercent = null;
    target.yChart = null;
  }
}
