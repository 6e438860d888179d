/*
 * Uploads a measurement to the products web service on a background thread, then stores the
 * returned integer as the local record's web id. start packs the measurement into six strings,
 * with the integer fields via String.valueOf and the photo as Base64, in the order that
 * doInBackground passes them to addMedicion. The callback runs on the calling thread before and
 * after the upload. The Realm handed in is closed at the end, so the caller must not use it
 * afterwards.
 */
package com.ixvolix.vibration.lib.tasks;

import android.os.AsyncTask;
import android.util.Base64;

import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.soap.ProductsService;

import io.realm.Realm;

public class CreateMeasurementTask extends AsyncTask<String, Integer, Integer> {

    private String measurementId;
    private TaskCallback<Integer> taskCallback;
    private Realm realm;

    /**
     * The task takes over the Realm and closes it in onPostExecute.
     */
    public CreateMeasurementTask(String measurementId, Realm realm, TaskCallback<Integer> taskCallback) {
        this.measurementId = measurementId;
        this.realm = realm;
        this.taskCallback = taskCallback;
    }

    public void start(Measurement measurement) {
        this.execute(
                String.valueOf(measurement.getNumSupportPoints()),
                measurement.getTitle(),
                measurement.getAuthor(),
                String.valueOf(measurement.getNumClient()),
                measurement.getEmail(),
                Base64.encodeToString(measurement.getPhoto(), Base64.DEFAULT));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        taskCallback.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        final ProductsService service = new ProductsService();
        return service.addMedicion(params[0], params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The record is found again by measurementId inside a transaction, and the web id is
        // written whatever the service returned.
        realm.executeTransaction((realm) -> {
            Measurement measurement = realm.where(Measurement.class)
                    .equalTo("id", measurementId)
                    .findFirst();

            measurement.setWebId(result);
        });

        taskCallback.onPostExecute(result);
        // Closed after the callback, which may still read objects of this instance.
        realm.close();
    }
}
