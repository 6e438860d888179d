/*
 * Shows one product's vibration figures, plus isolation and transmissibility curves, for the load
 * entered earlier. onCreate reads the product and form data from the intent, fills the four
 * summary texts, and gives both charts empty data before starting AsyncCallWS. That task fetches
 * the isolation table on a worker thread. Back on the UI thread, it adds cells to three parallel
 * columns and passes every row to the two chart updaters. Chart setup must come before the task
 * finishes, because the updaters add to the LineData created during setup.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.FormData;
import com.ixvolix.vibration.lib.soap.AislamientoResult;
import com.ixvolix.vibration.lib.soap.AndroidResult;
import com.ixvolix.vibration.lib.soap.ProductsService;
import com.ixvolix.vibration.lib.utils.LogHelper;

import java.util.Arrays;
import java.util.List;

public class ProductReportActivity extends PhaseActivity {

    @BindView(R.id.deflection) TextView deflection;
    @BindView(R.id.nat_frequency) TextView natFrequency;
    @BindView(R.id.load) TextView load;
    @BindView(R.id.load_percentage) TextView loadPercentage;
    @BindView(R.id.isolation_column) LinearLayout isolationColumn;
    @BindView(R.id.frequency_column) LinearLayout frequencyColumn;
    @BindView(R.id.d_column) LinearLayout dColumn;
    @BindView(R.id.chart1) LineChart isolationChart;
    @BindView(R.id.chart2) LineChart transmissibilityChart;
    /**
     * Both arrive as parcelable intent extras, read once in onCreate; the background task and the
     * email button read them later.
     */
    private FormData formData;
    private AndroidResult product;
    private String currentImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phaseLabel = "9 - Product detail";
        setContentView(R.layout.activity_product_report);

        formData = getIntent().getParcelableExtra("form_data");
        product = getIntent().getParcelableExtra("product");
        // The analytics screen name joins item code and product name, so the product extra must be
        // present here.
        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("Report: " + product.itemCode + " - " + product.productName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setTitle(product.productName);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; the setText calls below depend on it.
        ButterKnife.bind(this);

        // Deflection is multiplied by the unit mode's distance multiplier to reach the display unit.
        // The unit label comes from the matching string resource.
        deflection.setText(String.format("%.02f %s"
                ,product.deflection * formData.unitMode.getDistanceMultiplier()
                ,getString(formData.unitMode.getDistanceUnitResId())));
        // The natural frequency is shown unconverted, in Hz with two decimals.
        natFrequency.setText(String.format("%.02f Hz", product.natFrequency));
        // Load is the mass per support divided by the unit mode's weight multiplier, whereas
        // deflection above is multiplied by its distance multiplier; the label comes from the
        // weight unit resource.
        load.setText(String.format("%.02f %s"
                ,formData.masaPorSoporte() / formData.unitMode.getWeightMultiplier()
                ,getString(formData.unitMode.getWeightUnitResId())));
        // "%%" prints a literal percent sign, so 45.5 shows as "45.50%".
        loadPercentage.setText(String.format("%.02f%%", product.loadPercentage));

        // The update methods add to the LineData these setup calls create, so setup must run
        // before the task can deliver results.
        setupIsolationChart();
        setupTransmissibilityChart();

        // The service call runs off the UI thread; its result comes back through onPostExecute.
        new AsyncCallWS().execute();
    }

    /**
     * Records an analytics event labelled with the product, then opens GetReportActivity with the
     * same two extras under the same keys.
     */
    @OnClick(R.id.receive_by_email)
    public void receiveByEmail() {
        ((AnalyticsApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Report")
                .setAction("Receive by email")
                .setLabel(product.itemCode + " - " + product.productName)
                .build());
        Intent i = new Intent(this, GetReportActivity.class);
        i.putExtra("product", product);
        i.putExtra("form_data", formData);
        startActivity(i);
    }

    /**
     * Y axis labeller for the isolation chart. Plotted values sit on the log scale built by
     * updateIsolationChart, so each axis value is mapped back to a linear percentage with the same
     * scale and log10 of the maximum (100, so maxLog is 2).
     */
    class IsolationValueFormatter implements YAxisValueFormatter {

        private final double scale;
        private final double maxLog;

        public IsolationValueFormatter(double scale, double maxValue) {
            this.scale = scale;
            maxLog = Math.log10(maxValue);
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            double isol = LogHelper.log2lin(scale, maxLog, value, 0);
            // Only values that are whole multiples of 5 get text; the rest return an empty string,
            // leaving those grid lines unlabelled, e.g. 85 prints "85 %" while 87.3 prints
            // nothing.
            if (isol % 5 == 0) {
                return String.format("%.0f %%", isol);
            }
            return "";
        }
    }

    /**
     * Y axis labeller for the transmissibility chart; it maps each axis value back through
     * LogHelper.log2lin with the scale and log10 of the data maximum passed in by
     * updateTransmissibilityChart.
     */
    class TransmissibilityValueFormatter implements YAxisValueFormatter {

        private final double scale;
        private final double maxLog;
        private String[] yAxisValuesToShow;
        private int arrayIndex;

        public TransmissibilityValueFormatter(double scale, double maxValue) {
            this.scale = scale;
            maxLog = Math.log10(maxValue);

            yAxisValuesToShow = new String[20];
            arrayIndex = 0;
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            double trans = LogHelper.log2lin(scale, maxLog, value, 2);
            // Values of 1 or more print with no decimals and smaller ones with two, so 3.4 shows
            // "3 dB" and 0.25 shows "0.25 dB".
            if (trans >= 1) {
                return String.format("%.0f dB", trans);
            }
            return String.format("%.2f dB", trans);
        }

        /**
         * Checks whether the value passed by parameter is among the y axis values already recorded.
         * @param value
         * @return true if the value has been already shown
         */
        public boolean valueAlreadyShown(String value) {
            // Uses List.contains, i.e. equals, over the 20 slots created in the constructor.
            return Arrays.asList(yAxisValuesToShow).contains(value);
        }
    }

    /**
     * Fetches the isolation table from ProductsService for the product's item code and the mass
     * per support, then fills the table and both charts.
     */
    public class AsyncCallWS extends AsyncTask<Void, Integer, List<AislamientoResult>> {

        @Override
        protected List<AislamientoResult> doInBackground(Void... params) {
            // doInBackground runs on a worker thread, so it touches no views.
            ProductsService productsService = new ProductsService();
            return productsService.getTablaAislamiento(product.itemCode, formData.masaPorSoporte());
        }

        @Override
        protected void onPostExecute(List<AislamientoResult> result) {
            // A null result leaves the table and both charts empty.
            if (result != null) {
                LayoutInflater inflater = LayoutInflater.from(ProductReportActivity.this);
                for (AislamientoResult r : result) {
                    // Only rows whose flag is the string "true" get table cells; the charts below
                    // still receive every row.
                    if (r.mostrarEnTabla.equals("true")) {
                        // Each shown row adds exactly one cell to each of the three columns,
                        // keeping them aligned row by row. Inflating with the column as parent but
                        // attachToRoot false gives the cell that column's layout params before
                        // addView attaches it.
                        TextView textView = (TextView) inflater.inflate(R.layout.table_cell, frequencyColumn, false);
                        textView.setText(String.format("%.01f Hz", r.frecuencia));
                        frequencyColumn.addView(textView);

                        textView = (TextView) inflater.inflate(R.layout.table_cell, isolationColumn, false);
                        // The fraction is scaled to percent, so 0.853 becomes "85.30 %".
                        textView.setText(String.format("%.02f %%", r.aislamientoporc * 100));
                        isolationColumn.addView(textView);

                        textView = (TextView) inflater.inflate(R.layout.table_cell, dColumn, false);
                        textView.setText(String.format("%.02f dB", r.aislamientodb));
                        dColumn.addView(textView);
                    }
                }

                // load charts with the data
                updateIsolationChart(result);
                updateTransmissibilityChart(result);
            }
        }
    }

    /**
     * Plots isolation percent against frequency on the log-style axis built with LogHelper. Values
     * are the fractions times 100, the top is fixed at 100, and the scale comes from
     * LogHelper.getScale of 100 and getMinDiff over the data.
     */
    private void updateIsolationChart(List<AislamientoResult> aislamientos) {
        double[] isol = new double[aislamientos.size()];
        for (int i = 0; i < aislamientos.size(); i++) {
            isol[i] = aislamientos.get(i).aislamientoporc * 100;
        }
        double max = 100;
        double min = LogHelper.getMinDiff(isol);
        double scale = LogHelper.getScale(max, min);

        LineData data = isolationChart.getData();
        // This set is the first one in the LineData that setupIsolationChart created empty, which
        // is why entries are added to data set index 0.
        LineDataSet set = createLineSet();
        data.addDataSet(set);

        double maxLog = Math.log10(max);
        for (int i = 0; i < isol.length; i++) {
            // Points under 10 % are skipped to match the axis bottom set below; a skipped point
            // also gets no x label, so labels and entries stay paired.
            if (isol[i] >= 10) {
                data.addXValue(String.format("%.0fHz", aislamientos.get(i).frecuencia));
                // The x index is the set's entry count before adding, giving 0, 1, 2… in step with
                // the addXValue call just above.
                data.addEntry(new Entry((float) LogHelper.lin2log(scale, maxLog, isol[i]), set.getEntryCount()), 0);
            }
        }

        // With max 100, maxLog is 2, so the axis runs from scale·1/2 to scale·2/2; a scale of 6
        // gives 3 to 6, with exactly 6 forced labels.
        isolationChart.getAxisLeft().setLabelCount((int) scale, true);
        isolationChart.getAxisLeft().setAxisMinValue((float) (scale * Math.log10(10) / maxLog));
        isolationChart.getAxisLeft().setAxisMaxValue((float) (scale * Math.log10(100) / maxLog));
        isolationChart.getAxisLeft().setValueFormatter(new IsolationValueFormatter(scale, max));
        isolationChart.notifyDataSetChanged();
        isolationChart.invalidate();
    }

    /**
     * Plots transmissibility against frequency for every row, with no lower cut-off. The scale is
     * computed with a ceiling of 10. After that, max is replaced by LogHelper.getMaxValue of the
     * data, so the log normalisation uses the data's own maximum.
     */
    private void updateTransmissibilityChart(List<AislamientoResult> aislamientos) {
        double[] trans = new double[aislamientos.size()];
        for (int i = 0; i < aislamientos.size(); i++) {
            trans[i] = aislamientos.get(i).transmisibilidad;
        }
        double max = 10;
        double min = LogHelper.getMinDiff(trans);
        double scale = LogHelper.getScale(max, min);
        max = LogHelper.getMaxValue(trans);

        LineData data = transmissibilityChart.getData();
        LineDataSet set = createLineSet();
        data.addDataSet(set);

        double maxLog = Math.log10(max);
        for (int i = 0; i < trans.length; i++) {
            data.addXValue(String.format("%.0fHz", aislamientos.get(i).frecuencia));
            // Uses the same x indexing as the isolation chart: count before adding, paired with
            // the label added just above.
            data.addEntry(new Entry((float) LogHelper.lin2log(scale, maxLog, trans[i]), set.getEntryCount()), 0);
        }

        // Ten labels, not forced, and no explicit axis limits, so the chart places them from the
        // data range.
        transmissibilityChart.getAxisLeft().setLabelCount(10, false);
        transmissibilityChart.getAxisLeft().setValueFormatter(new TransmissibilityValueFormatter(scale, max));
        transmissibilityChart.notifyDataSetChanged();
        transmissibilityChart.invalidate();
    }

    /**
     * Styles the isolation chart and gives it the empty LineData that updateIsolationChart later
     * fills.
     */
    private void setupIsolationChart() {
        isolationChart.setDescription("");

        // add empty data
        isolationChart.setData(new LineData());

        // enable touch gestures
        isolationChart.setDragEnabled(true);
        isolationChart.setScaleEnabled(true);
        isolationChart.setDrawGridBackground(false);

        isolationChart.getLegend().setEnabled(false);

        // One grid colour resource serves the border, the axis lines and the grid lines.
        int devGrisLinea = getResources().getColor(R.color.chart_grid);
        // draw border around
        isolationChart.setDrawBorders(true);
        isolationChart.setBorderColor(devGrisLinea);

        // Y
        YAxis yAxis = isolationChart.getAxisLeft();
        yAxis.setAxisLineColor(devGrisLinea);
        // Lets the axis start above zero so the minimum set in updateIsolationChart takes effect.
        yAxis.setStartAtZero(false);
        yAxis.setGridColor(devGrisLinea);
        // Only the left axis is shown; createLineSet binds every data set to it.
        isolationChart.getAxisRight().setEnabled(false);

        // X
        XAxis xAxis = isolationChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(devGrisLinea);
        xAxis.setGridColor(devGrisLinea);

        isolationChart.invalidate();
    }

    /**
     * Same styling as setupIsolationChart, applied to the transmissibility chart, whose empty
     * LineData updateTransmissibilityChart fills.
     */
    private void setupTransmissibilityChart() {
        transmissibilityChart.setDescription("");

        // add empty data
        transmissibilityChart.setData(new LineData());

        // enable touch gestures
        transmissibilityChart.setDragEnabled(true);
        transmissibilityChart.setScaleEnabled(true);
        transmissibilityChart.setDrawGridBackground(false);

        transmissibilityChart.getLegend().setEnabled(false);

        int devGrisLinea = getResources().getColor(R.color.chart_grid);
        // draw border around
        transmissibilityChart.setDrawBorders(true);
        transmissibilityChart.setBorderColor(devGrisLinea);

        // Y
        YAxis yAxis = transmissibilityChart.getAxisLeft();
        yAxis.setAxisLineColor(devGrisLinea);
        yAxis.setStartAtZero(false);
        yAxis.setGridColor(devGrisLinea);
        transmissibilityChart.getAxisRight().setEnabled(false);

        // X
        XAxis xAxis = transmissibilityChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(devGrisLinea);
        xAxis.setGridColor(devGrisLinea);

        transmissibilityChart.invalidate();
    }

    /**
     * Line style shared by both charts: null values and label, no point circles, no value text,
     * and bound to the left axis, the only one enabled.
     */
    private LineDataSet createLineSet() {
        LineDataSet lineSet = new LineDataSet(null, null);
        lineSet.setLineWidth(2f);
        lineSet.setCircleSize(0);
        lineSet.setColor(getResources().getColor(R.color.chart_line));
        lineSet.setHighLightColor(Color.rgb(190, 190, 190));
        lineSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineSet.setDrawValues(false);

        return lineSet;
    }
}
