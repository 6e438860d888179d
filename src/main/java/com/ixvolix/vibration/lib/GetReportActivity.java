/*
 * Collects a name, an email address and four report options, then asks ProductsService on a
 * background task to send the report for the product and form data passed in the launching intent.
 * onCreate binds the views, reads the "form_data" and "product" extras, records an analytics
 * screen view and hides the chart option when Global holds no FFT result. The send button
 * serializes that result to JSON with Gson, or passes null, and starts AsyncCallWS. AsyncCallWS
 * swaps the button for the progress bar, calls the service off the main thread and then restores
 * the button. A non-cancelable dialog reports success or failure, and its OK button closes the
 * activity.
 */
package com.ixvolix.vibration.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.FormData;
import com.ixvolix.vibration.lib.content.Global;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;
import com.ixvolix.vibration.lib.soap.AndroidResult;
import com.ixvolix.vibration.lib.soap.ProductsService;

public class GetReportActivity extends PhaseActivity {
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.chart)
    CheckBox chart;
    @BindView(R.id.datasheet)
    CheckBox datasheet;
    @BindView(R.id.drawing)
    CheckBox drawing;
    @BindView(R.id.quote)
    CheckBox quote;
    @BindView(R.id.receive_by_email)
    Button receiveByEmail;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    private FormData formData;
    private AndroidResult product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phaseLabel = "5 - Data input";
        setContentView(R.layout.activity_get_report);

        ButterKnife.bind(this);

        // Both extras are required: product is dereferenced just below, and formData supplies most
        // service arguments in doInBackground.
        formData = getIntent().getParcelableExtra("form_data");
        product = getIntent().getParcelableExtra("product");

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName(String.format("Report Email: %s - %s", product.itemCode, product.itemName));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Only the chart box is hidden; receiveByEmail still reads its checked state.
        if (Global.getInstance().fftResult == null) {
            chart.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.receive_by_email)
    public void receiveByEmail() {
        Gson gson = new Gson();

        String fftResult = null;
        // With no FFT result, fftResult stays null and the service receives null for it.
        if (Global.getInstance().fftResult != null) {
            fftResult = gson.toJson(Global.getInstance().fftResult);
        }

        // The texts and checkbox states are read here, on the main thread, so the worker never
        // touches the views.
        new AsyncCallWS(this, name.getText().toString(),
                email.getText().toString(), chart.isChecked(),
                fftResult, datasheet.isChecked(), drawing.isChecked(),
                quote.isChecked()).execute();
    }

    /**
     * An inner, non-static class, so it reads product, formData and the bound views from the
     * enclosing activity.
     */
    public class AsyncCallWS extends AsyncTask<Void, Void, Boolean> {

        private Context context;

        private String name;

        private String email;

        private boolean chart;

        private String fftResult;

        private boolean datasheet;

        private boolean drawing;

        private boolean quote;

        public AsyncCallWS(Context context, String name, String email,
                           boolean chart, String fftResult, boolean datasheet, boolean drawing,
                           boolean quote) {
            this.context = context;
            this.name = name;
            this.email = email;
            this.chart = chart;
            this.fftResult = fftResult;
            this.datasheet = datasheet;
            this.drawing = drawing;
            this.quote = quote;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the button while the request runs stops a second tap from starting a parallel
            // request.
            receiveByEmail.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ProductsService service = new ProductsService();

            // Runs on a worker thread; the returned Boolean becomes the sent argument of
            // onPostExecute.
            return service.receiveByEmail(context, name, email, chart, fftResult, datasheet, drawing,
                    quote, product.itemCode, formData.weight, formData.numIsolators, formData.frequency,
                    formData.isolation, MagicAppPreferenceManager.getLanguage(GetReportActivity.this).getAmcKey(),
                    formData.failsafe, formData.application);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);

            progressBar.setVisibility(View.GONE);
            // The views are reset before the early return, so they come back even when no dialog
            // follows.
            receiveByEmail.setVisibility(View.VISIBLE);

            // A screen the user has left (or rotated away) has no window for the dialog.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            showDialogForEmailReport(context, sent);
        }

    }

    private void showDialogForEmailReport(final Context context, boolean success) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so the only way out is OK, which finishes the activity after a failure
        // as well as a success.
        alert.setCancelable(false);

        if (success) {
            alert.setMessage(R.string.report_sent_message);
        } else {
            alert.setMessage(R.string.report_error_message);
        }

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alert.create().show();
    }
}
