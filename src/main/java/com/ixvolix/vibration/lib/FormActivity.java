/*
 * Data-input screen that turns the form into a product search. After a phone measurement it
 * prefills the frequency from the spectrum that MeasureActivity left in Global. searchClicked
 * reads four numeric fields, builds a FormData with the weight in kg and runs AsyncCallWS. That
 * task hides the search button and calls ProductsService off the main thread. It then joins the
 * returned families into one list and starts ProductsActivity with that list and the FormData.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.content.FormData;
import com.ixvolix.vibration.lib.content.Global;
import com.ixvolix.vibration.lib.content.UnitMode;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;
import com.ixvolix.vibration.lib.soap.AndroidResult;
import com.ixvolix.vibration.lib.soap.ProductsService;
import com.ixvolix.vibration.lib.utils.FftResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data-input form. Searches the products for the machine's data and opens ProductsActivity
 * with the form data and every family's results.
 */
public class FormActivity extends PhaseActivity {

    @BindView(R.id.units) Spinner units;
    @BindView(R.id.weight) EditText weight;
    @BindView(R.id.num_isolators) EditText numIsolators;
    @BindView(R.id.frequency) EditText frequency;
    @BindView(R.id.isolation) EditText isolation;
    @BindView(R.id.failsafe) CheckBox failsafe;
    @BindView(R.id.application) Spinner application;
    @BindView(R.id.search) Button search;
    @BindView(R.id.progress) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phaseLabel = "5 - Data input";
        setContentView(R.layout.activity_form);
        ButterKnife.bind(this);

        // One entry per UnitMode, in declaration order, e.g. "Imperial (lb)".
        List<String> unitNames = new ArrayList<>();
        for (UnitMode mode : UnitMode.values()) {
            unitNames.add(getString(mode.getUnitNameResId()) + " (" + getString(mode.getWeightUnitResId()) + ")");
        }
        units.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, unitNames));

        // After a phone measurement the disturbing frequency is the spectrum's peak, leaving out
        // bin 0 (the constant part, gravity included).
        FftResult fftResult = Global.getInstance().fftResult;
        // MeasureActivity sets this spectrum; when it is null, deviceType is left as it is and the
        // frequency field stays empty for typing.
        if (fftResult != null) {
            deviceType = DeviceType.INTERNAL;
            // The search starts at bin 1, and ties keep the lower bin because the comparison is
            // strict. For example, amplitudes [9, 2, 5, 5] give peak 2, and the field shows bin
            // 2's frequency with two decimals.
            int peak = 1;
            for (int i = 2; i < fftResult.amplitudes.length; i++) {
                if (fftResult.amplitudes[i] > fftResult.amplitudes[peak]) {
                    peak = i;
                }
            }
            // Locale.ENGLISH keeps a dot as the decimal separator, so Double.parseDouble in read
            // accepts the prefilled text.
            frequency.setText(String.format(Locale.ENGLISH, "%.2f", fftResult.frequencies[peak]));
        }

        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("Data input");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @OnClick(R.id.search)
    public void searchClicked() {
        Double weightValue = read(weight);
        Double isolatorsValue = read(numIsolators);
        Double frequencyValue = read(frequency);
        Double isolationValue = read(isolation);
        // All four fields are read before this check, so every bad field shows its error at once;
        // the search starts only when all four parse.
        if (weightValue == null || isolatorsValue == null || frequencyValue == null || isolationValue == null) {
            return;
        }

        FormData formData = new FormData();
        // Spinner positions match UnitMode.values() because the adapter was built from them in
        // that order.
        formData.unitMode = UnitMode.values()[units.getSelectedItemPosition()];
        // The weight is kept in kg whatever the unit mode.
        formData.weight = weightValue * formData.unitMode.getWeightMultiplier();
        // The isolator count is truncated, so 3.7 becomes 3.
        formData.numIsolators = isolatorsValue.intValue();
        formData.frequency = frequencyValue;
        formData.isolation = isolationValue;
        formData.failsafe = failsafe.isChecked();
        // The application is sent as the spinner position, not as its text.
        formData.application = application.getSelectedItemPosition();

        ((AnalyticsApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Form")
                .setAction("Search clicked")
                .setLabel("Units in " + formData.unitMode)
                .build());
        new AsyncCallWS(formData).execute();
    }

    /**
     * The field's number, or null with a message on the field when it is empty or not a number.
     */
    private Double read(EditText field) {
        // parseDouble ignores surrounding spaces and accepts forms such as "1e3"; only an empty
        // field or text that is not a number sets the error.
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            field.setError(getString(R.string.form_field_required));
            return null;
        }
    }

    /**
     * One task per search, holding the FormData built for that click; a later click builds a new
     * FormData, so the running request is unaffected.
     */
    public class AsyncCallWS extends AsyncTask<Void, Void, Map<Integer, List<AndroidResult>>> {

        private final FormData formData;

        AsyncCallWS(FormData formData) {
            this.formData = formData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays hidden while the request runs, so it cannot be tapped again until
            // onPostExecute shows it.
            search.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Map<Integer, List<AndroidResult>> doInBackground(Void... params) {
            // Runs on a background thread and passes the form values together with the key from
            // getAmcKey of the language preference.
            return new ProductsService().getFamilies(formData.weight, formData.numIsolators,
                    formData.isolation, formData.frequency, formData.failsafe, formData.application,
                    MagicAppPreferenceManager.getLanguage(FormActivity.this).getAmcKey());
        }

        @Override
        protected void onPostExecute(Map<Integer, List<AndroidResult>> families) {
            progressBar.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);

            // Null is treated as a failed request: the user gets a toast and the search button is
            // back for another try.
            if (families == null) {
                Toast.makeText(FormActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Families in the order of their ids.
            ArrayList<AndroidResult> products = new ArrayList<>();
            // Copying into a TreeMap sorts the family ids in ascending order, so keys {7, 2} put
            // family 2's products before family 7's; within a family the service's order is kept.
            for (List<AndroidResult> family : new TreeMap<>(families).values()) {
                products.addAll(family);
            }
            Intent i = new Intent(FormActivity.this, ProductsActivity.class);
            i.putExtra("form_data", formData);
            // AndroidResult items travel as parcelables, so ProductsActivity receives its own
            // copies.
            i.putParcelableArrayListExtra("products", products);
            startActivity(i);
        }
    }
}
