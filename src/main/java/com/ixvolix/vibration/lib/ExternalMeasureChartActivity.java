/*
 * Shows frequency spectra of the vibration samples recorded at a support point's origin and
 * destination, for one axis chosen by the caller. onCreate loads the support point from Realm by
 * the "id" extra, shows both photos and gives each chart an empty LineData. It then starts one
 * ProcessTask per chart. Each task hides its chart behind a progress view, runs AmcFft.computeFFTX
 * off the main thread, and back on the main thread appends the bins from 1 Hz up to 500 Hz to that
 * chart's data. Both tasks write their result into the shared Global.fftResult, so the task that
 * finishes last decides what is left there.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.content.Global;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.utils.AmcFft;
import com.ixvolix.vibration.lib.utils.FftResult;
import com.ixvolix.vibration.lib.utils.ImageHelper;

import io.realm.Realm;

public class ExternalMeasureChartActivity extends PhaseActivity {
    /**
     * Computes and plots one spectrum for one chart. The chart must already hold a LineData from
     * setupChart, because onPostExecute takes it with getData and adds to it.
     */
    class ProcessTask extends AsyncTask<Void, Integer, FftResult> {

        private static final int MAX_FREQUENCY = 500;
        private static final int MIN_FREQUENCY = 1;
        private View progress;
        private LineChart lineChart;
        private double[] data;

        public ProcessTask(View progress, LineChart lineChart, double[] data) {
            this.progress = progress;
            this.lineChart = lineChart;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The chart stays hidden while the FFT runs. onPostExecute shows it again whether or
            // not a result came back.
            lineChart.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected FftResult doInBackground(Void... params) {
            // Runs on a background thread and uses only the array that onCreate read on the main
            // thread.
            return AmcFft.computeFFTX(data);
        }

        @Override
        protected void onPostExecute(FftResult fftResult) {
            super.onPostExecute(fftResult);
            Global global = Global.getInstance();
            // This is stored even when it is null, so a failed computation replaces any earlier
            // result held in Global.
            global.fftResult = fftResult;
            if (fftResult != null) {
                LineData lineData = lineChart.getData();

                // Each chart gets its own empty LineData in setupChart, so this set is that
                // chart's only set, index 0, which is the index addEntry targets below.
                LineDataSet lineDataSet = createLineSet();
                lineData.addDataSet(lineDataSet);
                // Only plot the spectrum between MIN_FREQUENCY (inclusive) and MAX_FREQUENCY (exclusive)
                for (int i = 0; i < fftResult.frequencies.length; i++) {
                    if (fftResult.frequencies[i] < MAX_FREQUENCY && fftResult.frequencies[i] >= MIN_FREQUENCY) {
                        // Labels are rounded to whole hertz, for example 2.4 becomes "2Hz".
                        lineData.addXValue(String.format("%.0fHz", fftResult.frequencies[i]));
                        // The x index is the set's current entry count, so plotted points get 0,
                        // 1, 2 and so on and stay lined up with the labels added above, even where
                        // skipped bins leave gaps in i. Example: with bins {0, 2, 4} Hz, bin 0 is
                        // skipped, and bin 1 gets x index 0 with the label "2Hz".
                        Entry entry = new Entry((float) fftResult.amplitudes[i], lineDataSet.getEntryCount());
                        lineData.addEntry(entry, 0);
                    }
                }
            } else {
                // With no result, the chart is shown empty and a toast explains that no data is
                // available.
                Toast.makeText(ExternalMeasureChartActivity.this, R.string.data_not_available, Toast.LENGTH_LONG).show();
            }
            progress.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            // This is needed after entries are added so the chart recomputes from the new data.
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * Selects which of the three sample arrays are charted. make maps keys 1, 2 and 3 to X, Y and
     * Z and throws for any other key.
     */
    public enum Axis {
        X(1), Y(2), Z(3);
        private final int key;

        Axis(int key) {
            this.key = key;
        }

        public static Axis make(int key) {
            for (Axis axis : Axis.values()) {
                if (axis.key == key) {
                    return axis;
                }
            }
            throw new IllegalArgumentException("Unknown Axis with key " + key);
        }
    }
    private static final String TAG = "ExternalMeasureChartActivity";
    @BindView(R.id.origin_photo)
    ImageView originPhoto;
    @BindView(R.id.origin_progress)
    RelativeLayout originProgress;
    @BindView(R.id.origin_chart)
    LineChart originChart;
    @BindView(R.id.destination_photo)
    ImageView destinationPhoto;
    @BindView(R.id.destination_progress)
    RelativeLayout destinationProgress;
    @BindView(R.id.destination_chart)
    LineChart destinationChart;
    private SupportPoint supportPoint;
    private Axis axis;
    private Realm realm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = DeviceType.EXTERNAL;
        setContentView(R.layout.activity_external_measure_chart);
        ButterKnife.bind(this);

        String supportPointId = getIntent().getStringExtra("id");
        // The caller must pass an Axis under "axis", because getOriginData and getDestinationData
        // switch on it.
        axis = (Axis) getIntent().getSerializableExtra("axis");
        realm = Realm.getDefaultInstance();
        supportPoint = realm.where(SupportPoint.class).equalTo("id", supportPointId).findFirst();
        originPhoto.setImageBitmap(ImageHelper.scaleDownImageWithWidth(supportPoint.getOriginPhoto(), 120, getResources().getDisplayMetrics().density));
        destinationPhoto.setImageBitmap(ImageHelper.scaleDownImageWithWidth(supportPoint.getDestinationPhoto(), 120, getResources().getDisplayMetrics().density));
        setupChart(originChart);
        setupChart(destinationChart);
        // The two tasks each own a separate chart and progress view, so neither touches the
        // other's UI.
        new ProcessTask(originProgress, originChart, getOriginData(supportPoint)).execute();
        new ProcessTask(destinationProgress, destinationChart, getDestinationData(supportPoint)).execute();
    }

    @Override
    protected void onDestroy() {
        // The photo buttons read the point until the screen goes.
        realm.close();
        super.onDestroy();
    }

    /**
     * Returns the origin samples for the selected axis. The final null is reached only if no case
     * matches, and the three cases cover every constant.
     */
    public double[] getOriginData(SupportPoint supportPoint) {
        switch (axis) {
            case X:
                return supportPoint.getOriginXArray();
            case Y:
                return supportPoint.getOriginYArray();
            case Z:
                return supportPoint.getOriginZArray();
        }
        return null;
    }

    /**
     * Returns the destination samples for the selected axis, in the same way as getOriginData.
     */
    public double[] getDestinationData(SupportPoint supportPoint) {
        switch (axis) {
            case X:
                return supportPoint.getDestinationXArray();
            case Y:
                return supportPoint.getDestinationYArray();
            case Z:
                return supportPoint.getDestinationZArray();
        }
        return null;
    }

    /**
     * Passes the point's id and ORIGIN to SupportPointImageViewer, which reads supportPoint from
     * the still open Realm.
     */
    @OnClick(R.id.origin_photo)
    public void originPhoto() {
        Intent intent = new Intent(ExternalMeasureChartActivity.this, SupportPointImageViewer.class);
        intent.putExtra("id", supportPoint.getId());
        intent.putExtra("photoType", SupportPointImageViewer.PhotoType.ORIGIN);
        startActivity(intent);
    }

    @OnClick(R.id.destination_photo)
    public void destinationPhoto() {
        Intent intent = new Intent(ExternalMeasureChartActivity.this, SupportPointImageViewer.class);
        intent.putExtra("id", supportPoint.getId());
        intent.putExtra("photoType", SupportPointImageViewer.PhotoType.DESTINATION);
        startActivity(intent);
    }

    /**
     * Must run before the ProcessTasks finish, since their onPostExecute adds to the LineData set
     * here.
     */
    private void setupChart(LineChart lineChart) {
        lineChart.setDescription("");
        lineChart.setData(new LineData());
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);

        int gridColor = getResources().getColor(R.color.external_chart_grid);
        int textColor = getResources().getColor(R.color.external_chart_text);
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(gridColor);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisLineColor(gridColor);
        leftAxis.setTextColor(textColor);
        leftAxis.setGridColor(gridColor);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Multiplies each value by 1000 and shows two decimals, for example 0.0042 becomes
                // "4.20 mm/s". The default locale sets the decimal separator.
                return String.format("%.02f mm/s", value * 1000);
            }
        });
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(gridColor);
        xAxis.setGridColor(gridColor);
        xAxis.setTextColor(textColor);
        lineChart.invalidate();
    }

    private LineDataSet createLineSet() {
        // Has no values and no label at first. Zero circle size and setDrawValues(false) draw a
        // bare line with no point markers or value text.
        LineDataSet lineDataSet = new LineDataSet(null, null);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleSize(0f);
        lineDataSet.setColor(getResources().getColor(R.color.external_chart_line));
        lineDataSet.setHighLightColor(Color.rgb(190, 190, 190));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setDrawValues(false);
        return lineDataSet;
    }
}
