/*
 * Shows one stored measurement as a list of per-support-point results and pushes any data not yet
 * on the server. onCreate reads the measurement id from the intent, loads the measurement from the
 * default Realm and gives its support points to ResultsAdapter, then starts the upload chain.
 * uploadDataIfNeeded first creates the server measurement when its web id is 0, then sends the
 * first unsent support point, and each successful callback calls it again until nothing is left,
 * switching the loading views on and off. Each row can expand its details, reopen its step for
 * editing or open a chart for one axis, and the email button opens the email screen for the same
 * id.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.tasks.CreateMeasurementTask;
import com.ixvolix.vibration.lib.tasks.SendSupportPointTask;
import com.ixvolix.vibration.lib.tasks.TaskCallback;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class ExternalMeasureResultActivity extends PhaseActivity {

    /**
     * Tag for the debug log lines written by the row click handlers.
     */
    private static final String TAG = "ExternalMeasureResultActivity";
    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.receive_by_email)
    View receiveByEmail;

    /**
     * Loaded in onCreate from realm. The "id" extra must match a stored Measurement, because
     * findFirst yields null when nothing matches and onCreate reads the support points from the
     * result straight away.
     */
    private Measurement measurement;

    /**
     * Opened in onCreate and closed in onDestroy. The measurement and the adapter's live data
     * belong to this instance.
     */
    private Realm realm;

    /**
     * Taken from the intent's "id" extra and passed on to the upload tasks, the email screen and
     * the edit screen.
     */
    String measurementId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the device-type field declared in PhaseActivity to EXTERNAL before the layout is
        // set.
        deviceType = DeviceType.EXTERNAL;
        setContentView(R.layout.activity_external_measure_result);

        // Binding must come after setContentView, otherwise the ids cannot be found.
        ButterKnife.bind(this);
        measurementId = getIntent().getStringExtra("id");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws the results_divider drawable between vertically stacked rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        itemDecoration.setDrawable(
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.results_divider));
        recyclerView.addItemDecoration(itemDecoration);

        realm = Realm.getDefaultInstance();
        measurement = realm.where(Measurement.class)
                .equalTo("id", measurementId)
                .findFirst();

        // The adapter reads the measurement's support point collection directly, so the list order
        // is the stored order.
        ResultsAdapter adapter = new ResultsAdapter(measurement.getSupportPoints());
        recyclerView.setAdapter(adapter);

        // Runs every time the activity is created, so a reopened screen resumes any upload left
        // unfinished.
        uploadDataIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Uploads still running keep their own instances open for their callbacks.
        realm.close();
        super.onDestroy();
    }

    // Creates the measurement on the server first, then sends each unsent support point one at a time.
    private void uploadDataIfNeeded() {
        // Without a connection the method does nothing, and the list stays visible without a
        // progress view.
        if (isConnectionAvailable()) {
            // A web id of 0 means there is no server record yet. After creation succeeds, the
            // recursive call moves on to the support points only once the measurement's web id
            // reads non-zero.
            if (measurement.getWebId() == 0) {
                // Each task gets its own default Realm instance, separate from the activity's
                // realm field.
                new CreateMeasurementTask(measurementId, Realm.getDefaultInstance(), new TaskCallback<Integer>() {
                    @Override
                    public void onPreExecute() {
                        setLoading(true);
                    }

                    @Override
                    public void onPostExecute(Integer webId) {
                        // A result of 0 or less counts as a failure: the loading state ends and no
                        // further upload is attempted in this run.
                        if (webId > 0) {
                            uploadDataIfNeeded();
                        } else {
                            setLoading(false);
                        }
                    }
                }).start(measurement);
            } else {
                // Position is 1-based and counts every point, sent or not, so it matches the
                // point's place in the list. For example, if points 1 and 2 are already sent, the
                // third goes out with position 3.
                int position = 1;
                for (SupportPoint supportPoint : measurement.getSupportPoints()) {
                    // Only the first unsent point is sent, and the return ends the scan. A
                    // successful callback rescans from the start, so progress depends on that
                    // point being marked sent after success.
                    if (!supportPoint.isSent()) {
                        new SendSupportPointTask(
                                measurement.getWebId(),
                                position,
                                supportPoint,
                                Realm.getDefaultInstance(),
                                new TaskCallback<Integer>() {
                                    @Override
                                    public void onPreExecute() {
                                        setLoading(true);
                                    }

                                    @Override
                                    public void onPostExecute(Integer supportPointId) {
                                        if (supportPointId > 0) {
                                            uploadDataIfNeeded();
                                        } else {
                                            setLoading(false);
                                        }
                                    }
                                })
                                .execute();
                        return;
                    }
                    position++;
                }
                // Reached when every point is already sent or the list is empty, so the results
                // are shown.
                setLoading(false);
            }
        }
    }

    /**
     * The progress view and the content are shown in turn, never together: loading hides the list
     * and the email button.
     */
    private void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        receiveByEmail.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.receive_by_email)
    public void receiveClicked() {
        Intent intent = new Intent(this, ExternalMeasureEmailActivity.class);
        intent.putExtra("id", measurementId);
        startActivity(intent);
    }

    class ResultsAdapter extends RealmRecyclerViewAdapter<SupportPoint, ResultsAdapter.ResultViewHolder> {

        /**
         * Expanded flags keyed by adapter position, not by support point. Positions never toggled
         * read as collapsed.
         */
        private SparseBooleanArray expanded = new SparseBooleanArray();

        public ResultsAdapter(@Nullable OrderedRealmCollection<SupportPoint> data) {
            // The true flag turns on the adapter's automatic updates from Realm changes to the
            // collection.
            super(data, true);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            SupportPoint supportPoint = getItem(position);

            // The label is 1-based, so position 0 shows as point 1.
            holder.point.setText(getString(R.string.point, position + 1));
            // Stored RMS values are multiplied by 1000 and shown with three decimals, so 0.0123
            // becomes "12.300 mm/s". The format uses the default locale, which sets the decimal
            // separator.
            holder.zOrigin.setText(String.format("%.3f mm/s", supportPoint.getOriginRmsZ() * 1000.0));
            holder.xOrigin.setText(String.format("%.3f mm/s", supportPoint.getOriginRmsX() * 1000.0));
            holder.yOrigin.setText(String.format("%.3f mm/s", supportPoint.getOriginRmsY() * 1000.0));
            holder.zDestination.setText(String.format("%.3f mm/s", supportPoint.getDestinationRmsZ() * 1000.0));
            holder.xDestination.setText(String.format("%.3f mm/s", supportPoint.getDestinationRmsX() * 1000.0));
            holder.yDestination.setText(String.format("%.3f mm/s", supportPoint.getDestinationRmsY() * 1000.0));
            // %d needs an integer percent, and %% prints a literal sign, so 15 becomes "15%".
            holder.zPercent.setText(String.format("%d%%", supportPoint.getPercentZ()));
            holder.xPercent.setText(String.format("%d%%", supportPoint.getPercentX()));
            holder.yPercent.setText(String.format("%d%%", supportPoint.getPercentY()));
            // A recycled holder gets its expanded state back from the map instead of keeping the
            // previous row's state.
            holder.detailContainer.setVisibility(expanded.get(position, false) ? View.VISIBLE : View.GONE);
            holder.collapse.setImageResource(expanded.get(position, false) ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            holder.collapse.setOnClickListener(view -> {
                // The listener uses the position captured at bind time, flips its flag and updates
                // this holder's views directly, without notifying the adapter.
                expanded.put(position, !expanded.get(position,false));
                holder.detailContainer.setVisibility(expanded.get(position, false) ? View.VISIBLE : View.GONE);
                holder.collapse.setImageResource(expanded.get(position, false) ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            });
            holder.edit.setOnClickListener(view -> {
                Log.d(TAG, "Edit clicked");
                Intent intent = new Intent(ExternalMeasureResultActivity.this, ExternalMeasureStepActivity.class);
                intent.putExtra("id", measurementId);
                // The step index is 1-based, matching the row label.
                intent.putExtra("step", position + 1);
                intent.putExtra("edit", true);
                startActivity(intent);
            });

            holder.xChart.setOnClickListener(view -> {
                Log.d(TAG, "X chart clicked");
                Intent intent = new Intent(ExternalMeasureResultActivity.this, ExternalMeasureChartActivity.class);
                // Chart screens receive the support point's own id rather than the measurement id,
                // together with the axis to draw.
                intent.putExtra("id", supportPoint.getId());
                intent.putExtra("axis", ExternalMeasureChartActivity.Axis.X);
                startActivity(intent);
            });

            holder.yChart.setOnClickListener(view -> {
                Log.d(TAG, "Y chart clicked");
                Intent intent = new Intent(ExternalMeasureResultActivity.this, ExternalMeasureChartActivity.class);
                intent.putExtra("id", supportPoint.getId());
                intent.putExtra("axis", ExternalMeasureChartActivity.Axis.Y);
                startActivity(intent);
            });

            holder.zChart.setOnClickListener(view -> {
                Log.d(TAG, "Z chart clicked");
                Intent intent = new Intent(ExternalMeasureResultActivity.this, ExternalMeasureChartActivity.class);
                intent.putExtra("id", supportPoint.getId());
                intent.putExtra("axis", ExternalMeasureChartActivity.Axis.Z);
                startActivity(intent);
            });
        }

        class ResultViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.edit)
            View edit;
            @BindView(R.id.collapse)
            ImageButton collapse;
            @BindView(R.id.detail_container)
            View detailContainer;
            @BindView(R.id.point)
            TextView point;
            @BindView(R.id.z_origin)
            TextView zOrigin;
            @BindView(R.id.z_destination)
            TextView zDestination;
            @BindView(R.id.z_percent)
            TextView zPercent;
            @BindView(R.id.z_chart)
            View zChart;
            @BindView(R.id.x_origin)
            TextView xOrigin;
            @BindView(R.id.x_destination)
            TextView xDestination;
            @BindView(R.id.x_percent)
            TextView xPercent;
            @BindView(R.id.x_chart)
            View xChart;
            @BindView(R.id.y_origin)
            TextView yOrigin;
            @BindView(R.id.y_destination)
            TextView yDestination;
            @BindView(R.id.y_percent)
            TextView yPercent;
            @BindView(R.id.y_chart)
            View yChart;

            ResultViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from itemView, so every id above must exist in the
                // result_item layout.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
