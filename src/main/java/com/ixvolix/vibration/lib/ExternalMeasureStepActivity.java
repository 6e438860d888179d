/*
 * Records one support point of an external vibration measurement: an origin and a destination
 * photo, an audio-based vibration reading at each place, and a description. The photo and measure
 * clicks start other activities, and onActivityResult stores their results in this activity's
 * fields; photoType records which photo slot a camera or gallery result fills. enviar checks those
 * fields through validate and writes them into a Realm SupportPoint inside one transaction. It
 * then either sends the point to the server through AsyncCallWS or moves to the next step, the
 * result screen or back. On creation, uploadDataIfNeeded first creates the measurement on the
 * server if needed, then sends unsent support points one at a time.
 */
package com.ixvolix.vibration.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.fragment.PhotoOptionsDialogFragment;
import com.ixvolix.vibration.lib.preferences.MagicAppConstants;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.soap.ProductsService;
import com.ixvolix.vibration.lib.tasks.CreateMeasurementTask;
import com.ixvolix.vibration.lib.tasks.SendSupportPointTask;
import com.ixvolix.vibration.lib.tasks.TaskCallback;
import com.ixvolix.vibration.lib.utils.AlertHelper;
import com.ixvolix.vibration.lib.utils.AxisSplitterVariable;
import com.ixvolix.vibration.lib.utils.BandPassFilter;
import com.ixvolix.vibration.lib.utils.FileHelper;
import com.ixvolix.vibration.lib.utils.ImageHelper;
import com.ixvolix.vibration.lib.utils.RmsHelper;
import com.ixvolix.vibration.lib.utils.SoundRecorder;
import com.ixvolix.vibration.lib.view.StepView;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ExternalMeasureStepActivity extends PermissionActivity
        implements PhotoOptionsDialogFragment.PhotoOptionsListener {
    private static final String TAG = ExternalMeasureStepActivity.class.getSimpleName();
    /**
     * These request codes let onActivityResult tell the two audio measurements apart from camera
     * and gallery results; the photo codes come from shared constants.
     */
    private static final int REQUEST_ORIGIN_MEASURE = 33;
    private static final int REQUEST_DESTINATION_MEASURE = 44;
    private static final int REQUEST_CAMERA = MagicAppConstants.CAMERA_PIC_REQUEST;
    private static final int REQUEST_GALLERY = MagicAppConstants.MEDIA_IMAGE_REQUEST_CODE;

    /**
     * Realm id of the Measurement, read from the intent extra "id"; every query in this activity
     * uses it.
     */
    String measurementId;
    /**
     * One-based position of this support point: step 3 uses index 2 of the support point list and
     * of stepViews.
     */
    int step;
    /**
     * When true, step names a support point that already exists, which is loaded in onCreate and
     * overwritten by enviar.
     */
    boolean edit;
    /**
     * Photos picked in this session; null means none was picked, so enviar keeps any stored photo
     * bytes.
     */
    Uri originPhotoUri;
    Uri destinationPhotoUri;
    /**
     * File Uri of the last camera capture that was started, copied into a photo slot only when the
     * camera returns successfully.
     */
    Uri cameraPhotoUri;
    /**
     * Per-axis speed series; null until a measurement succeeds or edit mode loads them, and
     * validate rejects null.
     */
    List<Double> originX;
    List<Double> originY;
    List<Double> originZ;
    List<Double> destinationX;
    List<Double> destinationY;
    List<Double> destinationZ;
    /**
     * RMS of each series, recomputed whenever the matching series is replaced.
     */
    double originRmsX;
    double originRmsY;
    double originRmsZ;
    double destinationRmsX;
    double destinationRmsY;
    double destinationRmsZ;

    @BindView(R.id.content)
    View contentView;
    @BindView(R.id.progress_full)
    View progressFull;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.step1)
    StepView stepView1;
    @BindView(R.id.step2)
    StepView stepView2;
    @BindView(R.id.step3)
    StepView stepView3;
    @BindView(R.id.step4)
    StepView stepView4;
    @BindView(R.id.step5)
    StepView stepView5;
    @BindView(R.id.step6)
    StepView stepView6;
    @BindView(R.id.step7)
    StepView stepView7;
    @BindView(R.id.step8)
    StepView stepView8;

    @BindView(R.id.origin_photo)
    ImageView originPhoto;
    @BindView(R.id.destination_photo)
    ImageView destinationPhoto;
    @BindView(R.id.origin_change_photo)
    View originChangePhoto;
    @BindView(R.id.destination_change_photo)
    View destinationChangePhoto;
    @BindView(R.id.origin_measure)
    Button originMeasureButton;
    @BindView(R.id.destination_measure)
    Button destinationMeasureButton;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.next_button)
    Button nextButton;

    /**
     * Indicators in step order, so step n is drawn by the element at index n - 1.
     */
    private List<StepView> stepViews;
    /**
     * Loaded once in onCreate and read later by updateSteps, uploadDataIfNeeded and
     * AsyncCallWS.onPostExecute.
     */
    private Measurement measurement;

    /**
     * Set by the photo click handlers before the options dialog opens; onActivityResult reads it
     * to choose the slot.
     */
    private PhotoType photoType = PhotoType.ORIGIN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = DeviceType.EXTERNAL;
        setContentView(R.layout.activity_external_measure_step);
        ButterKnife.bind(this);

        stepViews = Arrays.asList(stepView1, stepView2, stepView3, stepView4,
                stepView5, stepView6, stepView7, stepView8);

        // A missing "step" extra gives 0, which makes no indicator SELECTED.
        measurementId = getIntent().getStringExtra("id");
        step = getIntent().getIntExtra("step", 0);
        edit = getIntent().getBooleanExtra("edit", false);

        // Later code dereferences measurement without a check, so the intent's id must name a
        // stored Measurement.
        measurement = Realm.getDefaultInstance()
                .where(Measurement.class)
                .equalTo("id", measurementId)
                .findFirst();

        // Must come after the query because it reads measurement's support point count.
        updateSteps();

        if (edit) {
            SupportPoint supportPoint = measurement.getSupportPoints().get(step - 1);
            // Copies are taken because enviar clears the point's stored lists before refilling
            // them from these fields; holding the same lists would empty the values being copied.
            originX = new ArrayList<>(supportPoint.getOriginX());
            originY = new ArrayList<>(supportPoint.getOriginY());
            originZ = new ArrayList<>(supportPoint.getOriginZ());
            originRmsX = supportPoint.getOriginRmsX();
            originRmsY = supportPoint.getOriginRmsY();
            originRmsZ = supportPoint.getOriginRmsZ();
            // The blue button marks a measurement already taken, the same styling onActivityResult
            // applies after a fresh reading.
            originMeasureButton.setBackgroundResource(R.drawable.button_background_blue);
            originMeasureButton.setTextColor(getResources().getColor(R.color.white));

            destinationX = new ArrayList<>(supportPoint.getDestinationX());
            destinationY = new ArrayList<>(supportPoint.getDestinationY());
            destinationZ = new ArrayList<>(supportPoint.getDestinationZ());
            destinationRmsX = supportPoint.getDestinationRmsX();
            destinationRmsY = supportPoint.getDestinationRmsY();
            destinationRmsZ = supportPoint.getDestinationRmsZ();
            destinationMeasureButton.setBackgroundResource(R.drawable.button_background_blue);
            destinationMeasureButton.setTextColor(getResources().getColor(R.color.white));

            description.setText(supportPoint.getDescription());
            // Shows the stored photo bytes as thumbnails scaled to width 120 with the screen
            // density. The photo Uris stay null, so enviar keeps these bytes unless a new photo is
            // picked.
            originPhoto.setImageBitmap(ImageHelper.scaleDownImageWithWidth(supportPoint.getOriginPhoto(),
                    120, getResources().getDisplayMetrics().density));
            destinationPhoto.setImageBitmap(ImageHelper.scaleDownImageWithWidth(supportPoint.getDestinationPhoto(),
                    120, getResources().getDisplayMetrics().density));
        }

        uploadDataIfNeeded();
    }

    /**
     * Gives each of the eight indicators a state. With step 3 and 5 support points, indexes 0 and
     * 1 are SAVED, 2 is SELECTED, 3 and 4 are NORMAL, and 5 to 7 are DISABLED.
     */
    private void updateSteps() {
        for (int index = 0; index < 8; index++) {
            if (index + 1 < step) {
                stepViews.get(index).setState(StepView.StepState.SAVED);
            } else if (index + 1 == step) {
                stepViews.get(index).setState(StepView.StepState.SELECTED);
            } else {
                if (index < measurement.getNumSupportPoints()) {
                    stepViews.get(index).setState(StepView.StepState.NORMAL);
                } else {
                    stepViews.get(index).setState(StepView.StepState.DISABLED);
                }
            }
        }
    }

    /**
     * Does nothing offline. A web id of 0 means the measurement has no server copy yet, so it is
     * created first; otherwise unsent points are sent. Each success re-runs this method, so the
     * work proceeds as a chain of single tasks, and a failure only hides the loading overlay.
     */
    private void uploadDataIfNeeded() {
        if (isConnectionAvailable()) {
            if (measurement.getWebId() == 0) {
                new CreateMeasurementTask(measurementId, Realm.getDefaultInstance(), new TaskCallback<Integer>() {
                    @Override
                    public void onPreExecute() {
                        setLoading(true);
                    }

                    @Override
                    public void onPostExecute(Integer data) {
                        if (data > 0) {
                            uploadDataIfNeeded();
                        } else {
                            setLoading(false);
                        }
                    }
                }).start(measurement);
            } else {
                // Counts every point, sent or not, so each point is sent with its own position: if
                // points 1 and 2 are sent, the third goes with 3.
                int numSupport = 1;
                for (SupportPoint supportPoint : measurement.getSupportPoints()) {
                    if (!supportPoint.isSent()) {
                        new SendSupportPointTask(measurement.getWebId(), numSupport, supportPoint, Realm.getDefaultInstance(), new TaskCallback<Integer>() {
                            @Override
                            public void onPreExecute() {
                                setLoading(true);
                            }

                            @Override
                            public void onPostExecute(Integer data) {
                                if (data > 0) {
                                    uploadDataIfNeeded();
                                } else {
                                    setLoading(false);
                                }
                            }
                        }).execute();
                        // Only one send runs at a time; its callback restarts the scan from the
                        // first point.
                        return;
                    }
                    numSupport++;
                }
                // Reached when the loop finds no unsent point, including an empty list, so the
                // overlay is removed.
                setLoading(false);
            }
        }
    }

    /**
     * The full-screen progress view replaces the content while uploads run, so the form cannot be
     * used meanwhile.
     */
    private void setLoading(boolean loading) {
        progressFull.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.info_button)
    public void infoClicked() {
        Intent intent = new Intent(this, ExternalMeasureInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.origin_photo)
    public void originPhoto() {
        // The slot must be set before the dialog, because the dialog's callbacks and the later
        // result do not say which photo was meant.
        photoType = PhotoType.ORIGIN;

        PhotoOptionsDialogFragment photoOptionsDialogFragment = new PhotoOptionsDialogFragment();
        photoOptionsDialogFragment.setListener(this);
        photoOptionsDialogFragment.show(getSupportFragmentManager(), "PhotoOptionsDialogFragment");
    }

    @OnClick(R.id.destination_photo)
    public void destinationPhoto() {
        photoType = PhotoType.DESTINATION;

        PhotoOptionsDialogFragment photoOptionsDialogFragment = new PhotoOptionsDialogFragment();
        photoOptionsDialogFragment.setListener(this);
        photoOptionsDialogFragment.show(getSupportFragmentManager(), "PhotoOptionsDialogFragment");
    }

    @OnClick(R.id.origin_measure)
    public void originMeasure() {
        // Both measure buttons open the same activity; only the request code tells
        // onActivityResult which series to fill.
        Intent intent = new Intent(this, MeasureAudioActivity.class);
        startActivityForResult(intent, REQUEST_ORIGIN_MEASURE);
    }

    @OnClick(R.id.destination_measure)
    public void destinationMeasure() {
        Intent intent = new Intent(this, MeasureAudioActivity.class);
        startActivityForResult(intent, REQUEST_DESTINATION_MEASURE);
    }

    @OnClick(R.id.next_button)
    public void enviar() {
        if (validate()) {
            Realm defaultInstance = Realm.getDefaultInstance();
            defaultInstance.executeTransaction((realm -> {
                // Re-queried inside the transaction, and this local shadows the measurement field.
                Measurement measurement = defaultInstance.where(Measurement.class)
                        .equalTo("id", measurementId).findFirst();

                SupportPoint supportPoint;
                // Editing overwrites the existing point at step - 1; otherwise a new point is
                // created with a random UUID as its id.
                if (edit) {
                    supportPoint = measurement.getSupportPoints().get(step - 1);
                } else {
                    supportPoint = defaultInstance.createObject(SupportPoint.class, UUID.randomUUID().toString());
                }

                // Clearing first makes each stored series an exact copy of the field instead of an
                // append to older values.
                supportPoint.getOriginX().clear();
                for (double value : originX) {
                    supportPoint.getOriginX().add(value);
                }
                supportPoint.getOriginY().clear();
                for (double value : originY) {
                    supportPoint.getOriginY().add(value);
                }
                supportPoint.getOriginZ().clear();
                for (double value : originZ) {
                    supportPoint.getOriginZ().add(value);
                }
                supportPoint.setOriginRmsX(originRmsX);
                supportPoint.setOriginRmsY(originRmsY);
                supportPoint.setOriginRmsZ(originRmsZ);

                supportPoint.getDestinationX().clear();
                for (double value : destinationX) {
                    supportPoint.getDestinationX().add(value);
                }
                supportPoint.getDestinationY().clear();
                for (double value : destinationY) {
                    supportPoint.getDestinationY().add(value);
                }
                supportPoint.getDestinationZ().clear();
                for (double value : destinationZ) {
                    supportPoint.getDestinationZ().add(value);
                }
                supportPoint.setDestinationRmsX(destinationRmsX);
                supportPoint.setDestinationRmsY(destinationRmsY);
                supportPoint.setDestinationRmsZ(destinationRmsZ);

                // A photo is re-encoded only when a new one was chosen. In edit mode with no new
                // Uri, the stored bytes are kept. If reading fails, the photo field keeps whatever
                // it held before; a new point, left without a photo, is not added to the
                // measurement.
                if (originPhotoUri != null) {
                    try {
                        // Each new photo is decoded, rotated if needed, scaled to
                        // MAX_PHOTO_SIZE_PIXELS and stored as JPEG at quality 75.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originPhotoUri);
                        bitmap = ImageHelper.rotateImageIfNeeded(originPhotoUri, bitmap);
                        bitmap = ImageHelper.scaleDownImageIfNeeded(bitmap, MagicAppConstants.MAX_PHOTO_SIZE_PIXELS);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);

                        supportPoint.setOriginPhoto(stream.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (destinationPhotoUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), destinationPhotoUri);
                        bitmap = ImageHelper.rotateImageIfNeeded(destinationPhotoUri, bitmap);
                        bitmap = ImageHelper.scaleDownImageIfNeeded(bitmap, MagicAppConstants.MAX_PHOTO_SIZE_PIXELS);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);

                        supportPoint.setDestinationPhoto(stream.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Returning here only ends the lambda; the transaction still commits the series
                // and RMS values already written.
                if (supportPoint.getOriginPhoto() == null || supportPoint.getDestinationPhoto() == null) {
                    AlertHelper.displayMessageBox(this, getString(R.string.photo_required),
                            getString(R.string.photo_required_text), R.string.ok);
                    return;
                }

                supportPoint.setDescription(description.getText().toString());

                // A new step beyond the current list is appended, and anything else replaces the
                // entry at step - 1. With 2 stored points, step 3 is appended; with 3 stored, step
                // 3 replaces index 2.
                if (measurement.getSupportPoints().size() < step) {
                    measurement.getSupportPoints().add(supportPoint);
                } else {
                    measurement.getSupportPoints().set(step - 1, supportPoint);
                }

                // A positive web id means the server already has the measurement, so the point is
                // sent now and AsyncCallWS navigates when the call ends. Otherwise the point stays
                // unsent for uploadDataIfNeeded on a later screen.
                if (measurement.getWebId() > 0) {
                    new AsyncCallWS(measurement.getWebId(), step, supportPoint).execute();
                } else {
                    if (edit) {
                        goBack();
                    } else {
                        if (step < measurement.getNumSupportPoints()) {
                            // Starts a new instance of this activity for the next step without
                            // finishing this one.
                            goToNext();
                        } else {
                            goToResult();
                        }
                    }
                }
            }));
            // Closes the instance opened for this save once the transaction has ended.
            defaultInstance.close();
        }
    }

    /**
     * Every rule is checked and each failure shows its own message, so several dialogs can appear
     * together. Photos are only required for a new point, since edit mode keeps the stored ones.
     */
    private boolean validate() {
        boolean okay = true;
        if (originPhotoUri == null && !edit) {
            AlertHelper.displayMessageBox(this, getString(R.string.photo_required),
                    getString(R.string.photo_required_text), R.string.ok);
            okay = false;
        }
        if (destinationPhotoUri == null && !edit) {
            AlertHelper.displayMessageBox(this, getString(R.string.photo_required),
                    getString(R.string.photo_required_text), R.string.ok);
            okay = false;
        }
        if (originX == null || originY == null || originZ == null) {
            AlertHelper.displayMessageBox(this, getString(R.string.origin_measurement_required),
                    getString(R.string.origin_measurement_required_text), R.string.ok);
            okay = false;
        }
        if (destinationX == null || destinationY == null || destinationZ == null) {
            AlertHelper.displayMessageBox(this, getString(R.string.destination_measurement_required),
                    getString(R.string.destination_measurement_required_text), R.string.ok);
            okay = false;
        }
        return okay;
    }

    private void goToNext() {
        Intent intent = new Intent(getApplicationContext(), ExternalMeasureStepActivity.class);
        intent.putExtra("id", measurementId);
        // No "edit" extra is passed, so the next step opens in create mode.
        intent.putExtra("step", step + 1);
        startActivity(intent);
    }

    private void goToResult() {
        Intent intent = new Intent(getApplicationContext(), ExternalMeasureResultActivity.class);
        intent.putExtra("id", measurementId);
        startActivity(intent);
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)) {
            switch (photoType) {
                case ORIGIN:
                    // Camera results take the Uri kept in onDialogCameraClick, and only gallery
                    // results carry the image in data.
                    if (requestCode == REQUEST_GALLERY) {
                        // The gallery's content Uri is turned into a Uri by FileHelper; enviar
                        // later loads the bitmap from it.
                        originPhotoUri = FileHelper.getRealPathFromURI(this, data.getData());
                    } else {
                        originPhotoUri = cameraPhotoUri;
                    }
                    // A width of 0 lets Picasso keep the aspect ratio while matching the view's
                    // height.
                    Picasso.with(this)
                            .load(originPhotoUri)
                            .resize(0, originPhoto.getHeight())
                            .into(originPhoto);
                    // The change-photo marker appears once the slot holds a picked photo.
                    originChangePhoto.setVisibility(View.VISIBLE);
                    break;
                case DESTINATION:
                    if (requestCode == REQUEST_GALLERY) {
                        destinationPhotoUri = FileHelper.getRealPathFromURI(this, data.getData());
                    } else {
                        destinationPhotoUri = cameraPhotoUri;
                    }
                    Picasso.with(this)
                            .load(destinationPhotoUri)
                            .resize(0, destinationPhoto.getHeight())
                            .into(destinationPhoto);
                    destinationChangePhoto.setVisibility(View.VISIBLE);
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DESTINATION_MEASURE) {
            // Reads the recorded samples from the file "audiorecord.pcm".
            SoundRecorder soundRecorder = new SoundRecorder(this, "audiorecord.pcm", null);
            double[] samples = soundRecorder.readDataArray();
            try {
                // The samples are split into three axes, and each axis is band-pass filtered,
                // turned into a speed series and reduced to an RMS value. The same constant is
                // used for every axis and for both measurements. If an IllegalArgumentException is
                // thrown, the button is not recolored and a message asks for the measurement
                // again.
                AxisSplitterVariable axisSplitter = new AxisSplitterVariable(samples);
                destinationX = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getX()), 0.000125);
                destinationY = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getY()), 0.000125);
                destinationZ = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getZ()), 0.000125);

                destinationRmsX = RmsHelper.calculateRms(destinationX);
                destinationRmsY = RmsHelper.calculateRms(destinationY);
                destinationRmsZ = RmsHelper.calculateRms(destinationZ);

                destinationMeasureButton.setBackgroundResource(R.drawable.button_background_blue);
                destinationMeasureButton.setTextColor(getResources().getColor(R.color.white));
            } catch (IllegalArgumentException argumentException) {
                AlertHelper.displayMessageBox(this, getString(R.string.destination_measurement_required),
                        getString(R.string.destination_measurement_required_text), R.string.ok);
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ORIGIN_MEASURE) {
            // Same processing as the destination branch above, filling the origin fields instead.
            SoundRecorder soundRecorder = new SoundRecorder(this, "audiorecord.pcm", null);
            double[] samples = soundRecorder.readDataArray();
            try {
                AxisSplitterVariable axisSplitter = new AxisSplitterVariable(samples);
                originX = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getX()), 0.000125);
                originY = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getY()), 0.000125);
                originZ = RmsHelper.getSpeedsCorrected(BandPassFilter.filter(axisSplitter.getZ()), 0.000125);

                originRmsX = RmsHelper.calculateRms(originX);
                originRmsY = RmsHelper.calculateRms(originY);
                originRmsZ = RmsHelper.calculateRms(originZ);

                originMeasureButton.setBackgroundResource(R.drawable.button_background_blue);
                originMeasureButton.setTextColor(getResources().getColor(R.color.white));
            } catch (IllegalArgumentException argumentException) {
                AlertHelper.displayMessageBox(this, getString(R.string.origin_measurement_required),
                        getString(R.string.origin_measurement_required_text), R.string.ok);
            }
        }
    }

    @Override
    public void onDialogCameraClick() {
        try {
            File mediaFile = FileHelper.getOutputMediaFile(this);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The file Uri is kept for reading the bitmap in enviar, while the camera gets a
                // FileProvider content Uri for the same file. It becomes the photo of the slot
                // only when the camera returns one.
                cameraPhotoUri = Uri.fromFile(mediaFile);
            } catch (Exception e) {
                Log.e(TAG, "onDialogCameraClick Exception: " + e.getMessage());
                return;
            }
            // getUriForFile throws unless IMAGE_AUTHORITY matches a declared FileProvider that
            // covers the file's directory; the outer catch then ends the method.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, MagicAppConstants.IMAGE_AUTHORITY, mediaFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDialogGalleryClick() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
        }
    }

    /**
     * Which photo slot the next camera or gallery result fills.
     */
    enum PhotoType {
        ORIGIN, DESTINATION
    }

    /**
     * Sends one saved support point to the server, then navigates the same way enviar does for a
     * measurement without a server copy. It is an inner class so it can reach the activity's
     * views, edit flag, measurement and navigation methods.
     */
    public class AsyncCallWS extends AsyncTask<String, Integer, Integer> {

        private int measurementId;
        private int step;
        private String supportPointId;

        private String originPhoto;
        private String originX;
        private String originY;
        private String originZ;
        private double originRmsX;
        private double originRmsY;
        private double originRmsZ;

        private String destinationPhoto;
        private String destinationX;
        private String destinationY;
        private String destinationZ;
        private double destinationRmsX;
        private double destinationRmsY;
        private double destinationRmsZ;

        /**
         * Every value is copied into plain fields while still on the calling thread, because Realm
         * objects cannot be read from doInBackground's worker thread. The photos are Base64 text
         * with the DEFAULT flag, and the series come from the point's string getters.
         */
        AsyncCallWS(int measurementId, int step, SupportPoint supportPoint) {
            this.measurementId = measurementId;
            this.step = step;

            this.supportPointId = supportPoint.getId();

            // Both photo byte arrays are non-null here, because enviar returns before this point
            // when either photo is missing.
            this.originPhoto = Base64.encodeToString(supportPoint.getOriginPhoto(), Base64.DEFAULT);
            this.originX = supportPoint.getOriginXString();
            this.originY = supportPoint.getOriginYString();
            this.originZ = supportPoint.getOriginZString();
            this.originRmsX = supportPoint.getOriginRmsX();
            this.originRmsY = supportPoint.getOriginRmsY();
            this.originRmsZ = supportPoint.getOriginRmsZ();

            this.destinationPhoto = Base64.encodeToString(supportPoint.getDestinationPhoto(), Base64.DEFAULT);
            this.destinationX = supportPoint.getDestinationXString();
            this.destinationY = supportPoint.getDestinationYString();
            this.destinationZ = supportPoint.getDestinationZString();
            this.destinationRmsX = supportPoint.getDestinationRmsX();
            this.destinationRmsY = supportPoint.getDestinationRmsY();
            this.destinationRmsZ = supportPoint.getDestinationRmsZ();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the next button during the call so enviar cannot start a second save.
            nextButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // The service's Integer result is treated as success only when it is positive.
            return new ProductsService()
                    .addPuntoDeApoyo(measurementId, step, originPhoto, originX, originY, originZ, originRmsX, originRmsY,
                            originRmsZ, destinationPhoto, destinationX, destinationY, destinationZ, destinationRmsX,
                            destinationRmsY, destinationRmsZ);
        }

        @Override
        protected void onPostExecute(Integer response) {
            progressBar.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);

            // Only a positive response marks the point as sent; otherwise it stays unsent for a
            // later uploadDataIfNeeded.
            if (response > 0) {
                Realm defaultInstance = Realm.getDefaultInstance();
                // The point is found again by its id, since only the id was kept from the original
                // object.
                defaultInstance.executeTransaction(realm -> {
                    SupportPoint supportPoint = realm.where(SupportPoint.class)
                            .equalTo("id", supportPointId).findFirst();
                    supportPoint.setSent(true);
                });
                defaultInstance.close();
            }

            // Navigation happens whether or not the upload succeeded.
            if (edit) {
                goBack();
            } else {
                if (step < measurement.getNumSupportPoints()) {
                    goToNext();
                } else {
                    goToResult();
                }
            }
        }
    }
}
