/*
 * Collects a new external-device measurement: five text fields and a photo of the machine, taken
 * with the camera or picked from the gallery. PhotoOptionsDialogFragment calls back into
 * onDialogCameraClick or onDialogGalleryClick, which start the picker. onActivityResult then sets
 * photoUri and previews the photo. nextClicked checks the fields in order and stops at the first
 * problem with a message box. It then creates a Measurement under a new random id in one Realm
 * transaction, starts ExternalMeasureStepActivity at step 1 with that id and finishes this screen.
 */
package com.ixvolix.vibration.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.fragment.PhotoOptionsDialogFragment;
import com.ixvolix.vibration.lib.fragment.WifiDisclaimerDialogFragment;
import com.ixvolix.vibration.lib.preferences.MagicAppConstants;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.utils.AlertHelper;
import com.ixvolix.vibration.lib.utils.FileHelper;
import com.ixvolix.vibration.lib.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * New external-device measurement: its data and a photo of the machine, stored in Realm before
 * the first support point is measured.
 */
public class ExternalMeasureActivity extends PhaseActivity
        implements PhotoOptionsDialogFragment.PhotoOptionsListener {
    /**
     * onActivityResult tells camera results from gallery results only by these request codes.
     */
    private static final int REQUEST_CAMERA = MagicAppConstants.CAMERA_PIC_REQUEST;
    private static final int REQUEST_GALLERY = MagicAppConstants.MEDIA_IMAGE_REQUEST_CODE;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.author)
    EditText author;
    @BindView(R.id.num_support_points)
    EditText numSupportPoints;
    @BindView(R.id.num_client)
    EditText numClient;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.photo)
    ImageView photo;

    /**
     * Uri that readPhoto decodes. It is null until a camera or gallery result arrives, and while
     * it is null nextClicked asks for the photo.
     */
    Uri photoUri;
    /**
     * File Uri of the camera's output file. It is set before the capture starts, and
     * onActivityResult copies it into photoUri instead of reading the result intent.
     */
    Uri cameraPhotoUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = DeviceType.EXTERNAL;
        setContentView(R.layout.activity_external_measure);
        ButterKnife.bind(this);

        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("New external measurement");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Shown only on the first creation. After a rotation the fragment manager restores a
        // dialog that is still open, so showing it again would stack a second one.
        if (savedInstanceState == null) {
            new WifiDisclaimerDialogFragment().show(getSupportFragmentManager(), "WifiDisclaimerDialogFragment");
        }
    }

    @OnClick(R.id.photo)
    public void photoClicked() {
        PhotoOptionsDialogFragment photoOptionsDialogFragment = new PhotoOptionsDialogFragment();
        photoOptionsDialogFragment.setListener(this);
        photoOptionsDialogFragment.show(getSupportFragmentManager(), "PhotoOptionsDialogFragment");
    }

    @OnClick(R.id.next_button)
    public void nextClicked() {
        // Fields are checked in screen order and only the first empty or blank one is reported.
        // For example, with the title filled and the author made of spaces, the message names the
        // author's hint.
        for (EditText field : new EditText[]{title, author, numSupportPoints, numClient, email}) {
            if (field.getText().toString().trim().isEmpty()) {
                showRequired(field.getHint());
                return;
            }
        }
        // Allowed support points are 1 to 8. parse returns -1 for text that is not an integer, so
        // "abc", "0" and "9" all fail here.
        int points = parse(numSupportPoints);
        if (points < 1 || points > 8) {
            showRequired(numSupportPoints.getHint());
            return;
        }
        // The client number may be 0 or more; the -1 that parse returns marks text that is not an
        // integer.
        int client = parse(numClient);
        if (client < 0) {
            showRequired(numClient.getHint());
            return;
        }
        // Null covers both cases: no photo chosen yet, and a photo that could not be decoded.
        byte[] jpeg = readPhoto();
        if (jpeg == null) {
            showRequired(getString(R.string.machine_photo));
            return;
        }

        // The random UUID is the Measurement's primary key, and it travels as the "id" extra so
        // the step screen can find this object.
        String id = UUID.randomUUID().toString();
        Realm defaultInstance = Realm.getDefaultInstance();
        // executeTransaction runs the lambda synchronously and commits it, or cancels it on an
        // exception, so the object is stored before the next screen starts.
        defaultInstance.executeTransaction(realm -> {
            Measurement measurement = realm.createObject(Measurement.class, id);
            measurement.setCreated(new Date());
            measurement.setTitle(title.getText().toString().trim());
            measurement.setAuthor(author.getText().toString().trim());
            measurement.setNumSupportPoints(points);
            measurement.setNumClient(client);
            measurement.setEmail(email.getText().toString().trim());
            measurement.setPhoto(jpeg);
        });
        // Realm counts the instances opened on each thread and each getDefaultInstance needs a
        // close; the committed data stays stored.
        defaultInstance.close();

        Intent intent = new Intent(this, ExternalMeasureStepActivity.class);
        intent.putExtra("id", id);
        // Measuring starts at step 1.
        intent.putExtra("step", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Surrounding spaces are trimmed. An empty field, letters, decimals or a number beyond the int
     * range all give -1.
     */
    private int parse(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The field's hint is placed into the field_required_text string so the message box names the
     * field.
     */
    private void showRequired(CharSequence field) {
        AlertHelper.displayMessageBox(this, getString(R.string.field_required),
                getString(R.string.field_required_text, field), R.string.ok);
    }

    /**
     * The photo is stored as ExternalMeasureStepActivity stores its photos: turned by its EXIF
     * orientation, scaled to 1600 at most and compressed as JPEG at quality 75.
     */
    private byte[] readPhoto() {
        // No photo has been chosen yet.
        if (photoUri == null) return null;
        try {
            // Decodes the image at full size; getBitmap throws IOException when the Uri cannot be
            // opened, which becomes null below.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            bitmap = ImageHelper.rotateImageIfNeeded(photoUri, bitmap);
            bitmap = ImageHelper.scaleDownImageIfNeeded(bitmap, MagicAppConstants.MAX_PHOTO_SIZE_PIXELS);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            return stream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the current photo as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)) {
            // Camera results take the Uri kept in onDialogCameraClick.
            if (requestCode == REQUEST_GALLERY) {
                // The gallery's content Uri from the result data goes through
                // FileHelper.getRealPathFromURI, and the Uri it returns becomes the photo.
                photoUri = FileHelper.getRealPathFromURI(this, data.getData());
            } else {
                photoUri = cameraPhotoUri;
            }
            // A width of 0 lets Picasso keep the aspect ratio while it fits the ImageView's
            // current height.
            Picasso.with(this)
                    .load(photoUri)
                    .resize(0, photo.getHeight())
                    .into(photo);
        }
    }

    @Override
    public void onDialogCameraClick() {
        try {
            // The capture target comes from FileHelper. The camera app receives a FileProvider
            // content Uri for it, while this screen keeps the plain file Uri to read the photo
            // back.
            File mediaFile = FileHelper.getOutputMediaFile(this);
            cameraPhotoUri = Uri.fromFile(mediaFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, MagicAppConstants.IMAGE_AUTHORITY, mediaFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDialogGalleryClick() {
        try {
            // ACTION_PICK on the external image collection returns the chosen image as the
            // result's data Uri.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
        }
    }
}
