/*
 * Uploads one measurement to a web service and then asks the service to email its report, showing
 * progress text and a retry button. start() is a restartable step: if the measurement has no web
 * id it creates it on the server, otherwise it sends the first unsent support point. Each task's
 * success callback calls start() again, so progress is read from the Realm state (web id and sent
 * flags) each time rather than kept in fields. When nothing is left to upload, RequestEmailTask
 * asks for the report and shows a dialog that closes the screen. Any failure stops the chain and
 * shows the retry button, which runs start() from the beginning.
 */
package com.ixvolix.vibration.lib;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.soap.ProductsService;
import com.ixvolix.vibration.lib.tasks.CreateMeasurementTask;
import com.ixvolix.vibration.lib.tasks.SendSupportPointTask;
import com.ixvolix.vibration.lib.tasks.TaskCallback;

import io.realm.Realm;

public class ExternalMeasureEmailActivity extends BaseActivity {

    @BindView(R.id.progress)
    View progress;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.button)
    Button tryAgainButton;

    private String measurementId;

    private Measurement measurement;

    private Realm realm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_measure_email);
        ButterKnife.bind(this);

        measurementId = getIntent().getStringExtra("id");
        realm = Realm.getDefaultInstance();
        // This measurement belongs to the main thread's Realm and is used only on that thread.
        measurement = realm.where(Measurement.class).equalTo("id", measurementId).findFirst();
        start();
    }

    @Override
    protected void onDestroy() {
        // Uploads still running keep their own instances open for their callbacks.
        realm.close();
        super.onDestroy();
    }

    /**
     * Returns true only when the email request has been started. It returns false when offline or
     * while a create or send task is still pending.
     */
    private boolean start() {
        setLoading(true);

        // Offline: shows the message and the retry button, and sends nothing.
        if (!isConnectionAvailable()) {
            message.setText(R.string.internet_required);
            setLoading(false);
            return false;
        }

        // A web id of 0 means the measurement has not been created on the server yet. After a
        // positive result, start() runs again and moves on to the support points once the web id
        // is non-zero.
        if (measurement.getWebId() == 0) {
            new CreateMeasurementTask(measurementId, Realm.getDefaultInstance(), new TaskCallback<Integer>() {
                @Override
                public void onPreExecute() {
                    message.setText(R.string.creating_measurement);
                }

                @Override
                public void onPostExecute(Integer result) {
                    // A result of 0 or less counts as a failure and stops the chain.
                    if (result > 0) {
                        start();
                    } else {
                        message.setText(R.string.request_error);
                        setLoading(false);
                    }
                }
            }).start(measurement);
            return false;
        }

        // Send the first unsent support point; on success start() runs again for the next one
        int done = 1;
        for (SupportPoint supportPoint : measurement.getSupportPoints()) {
            if (!supportPoint.isSent()) {
                // The callback can capture only effectively final locals, and done keeps changing
                // in the loop.
                final int finalDone = done;
                new SendSupportPointTask(measurement.getWebId(), done, supportPoint, Realm.getDefaultInstance(), new TaskCallback<Integer>() {
                    @Override
                    public void onPreExecute() {
                        message.setText(getString(R.string.sending_support_point, finalDone));
                    }

                    @Override
                    public void onPostExecute(Integer result) {
                        if (result > 0) {
                            start();
                        } else {
                            message.setText(R.string.request_error);
                            setLoading(false);
                        }
                    }
                }).execute();
                return false;
            } else {
                done++;
            }
        }

        // Reached only when a web id exists and every support point is sent, including when there
        // are none.
        new RequestEmailTask(measurementId).execute();
        return true;
    }

    private void setLoading(boolean loading) {
        // The progress view and the retry button are never visible together.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        tryAgainButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.button)
    public void tryAgainClicked() {
        start();
    }

    public class RequestEmailTask extends AsyncTask<String, Integer, Integer> {
        private String measurementId;

        RequestEmailTask(String id) {
            measurementId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            message.setText(R.string.sending_report);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Re-queried with a Realm instance on this thread, since Realm objects cannot be used
            // across threads. The instance is closed when the request returns.
            try (Realm realm = Realm.getDefaultInstance()) {
                Measurement measurement = realm.where(Measurement.class).equalTo("id", measurementId).findFirst();
                // Sends the web id, client number, email and the AMC key of the chosen language.
                // The returned int is checked in onPostExecute.
                return new ProductsService().addInforme(measurement.getWebId(), measurement.getNumClient(), measurement.getEmail(), MagicAppPreferenceManager.getLanguage(getApplicationContext()).getAmcKey());
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A screen the user has left shows nothing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // A result of 0 is a refused or failed request: the message and the retry button are
            // shown, as for the uploads.
            if (result <= 0) {
                message.setText(R.string.request_error);
                setLoading(false);
                return;
            }
            // The dialog cannot be cancelled, and OK closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(ExternalMeasureEmailActivity.this);
            builder.setCancelable(false);
            builder.setTitle(R.string.external_receive_success);
            builder.setMessage(R.string.external_receive_success_message);
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
            });
            builder.create().show();
        }
    }
}
