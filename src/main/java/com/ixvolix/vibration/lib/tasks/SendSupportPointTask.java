/*
 * Sends one support point's origin and destination readings to the products web service in the
 * background, and marks the local point as sent when the service answers with a positive number.
 * The constructor copies every field off the SupportPoint, with both photos Base64 encoded.
 * doInBackground therefore reads only plain fields and never touches the Realm object off its
 * thread. onPostExecute updates the Realm record, notifies the callback and then closes the Realm
 * that was handed in.
 */
package com.ixvolix.vibration.lib.tasks;

import android.os.AsyncTask;
import android.util.Base64;

import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.soap.ProductsService;

import io.realm.Realm;

public class SendSupportPointTask extends AsyncTask<String, Integer, Integer> {

    private int measurementId;
    private int step;
    private String supportPointId;
    private String originPhoto;
    private String originX, originY, originZ;
    private double originRmsX, originRmsY, originRmsZ;
    private String destinationPhoto;
    private String destinationX, destinationY, destinationZ;
    private double destinationRmsX, destinationRmsY, destinationRmsZ;
    private TaskCallback<Integer> taskCallback;
    private Realm realm;

    public SendSupportPointTask(int measurementId, int step, SupportPoint supportPoint, Realm realm, TaskCallback<Integer> taskCallback) {
        this.measurementId = measurementId;
        this.step = step;
        this.realm = realm;
        this.taskCallback = taskCallback;

        // The SupportPoint is read here, on the thread that created the task. Only its id is kept,
        // so the point can be looked up again after the upload.
        supportPointId = supportPoint.getId();
        originPhoto = Base64.encodeToString(supportPoint.getOriginPhoto(), Base64.DEFAULT);
        originX = supportPoint.getOriginXString();
        originY = supportPoint.getOriginYString();
        originZ = supportPoint.getOriginZString();
        originRmsX = supportPoint.getOriginRmsX();
        originRmsY = supportPoint.getOriginRmsY();
        originRmsZ = supportPoint.getOriginRmsZ();

        destinationPhoto = Base64.encodeToString(supportPoint.getDestinationPhoto(), Base64.DEFAULT);
        destinationX = supportPoint.getDestinationXString();
        destinationY = supportPoint.getDestinationYString();
        destinationZ = supportPoint.getDestinationZString();
        destinationRmsX = supportPoint.getDestinationRmsX();
        destinationRmsY = supportPoint.getDestinationRmsY();
        destinationRmsZ = supportPoint.getDestinationRmsZ();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        taskCallback.onPreExecute();
    }

    /**
     * params is ignored. The sixteen arguments come from fields captured in the constructor:
     * measurementId, step, seven origin values, then seven destination values.
     */
    @Override
    protected Integer doInBackground(String... params) {
        final ProductsService service = new ProductsService();
        return service.addPuntoDeApoyo(
                measurementId,
                step,
                originPhoto,
                originX,
                originY,
                originZ,
                originRmsX,
                originRmsY,
                originRmsZ,
                destinationPhoto,
                destinationX,
                destinationY,
                destinationZ,
                destinationRmsX,
                destinationRmsY,
                destinationRmsZ);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only a positive result marks the point as sent; zero or a negative value leaves it
        // unsent. The callback receives the raw result in every case.
        if(result > 0) {
            realm.executeTransaction((realm) -> {
                SupportPoint supportPoint = realm.where(SupportPoint.class)
                        .equalTo("id", supportPointId)
                        .findFirst();

                supportPoint.setSent(true);
            });
        }

        taskCallback.onPostExecute(result);
        // Closed after the callback, which may still read objects of this instance.
        realm.close();
    }
}
