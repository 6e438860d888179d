/*
 * Walks the external measurement flow in Robolectric, with Realm as the store. The disclaimer
 * leads to a form that checks each field in turn and stores a Measurement. After that, one step
 * screen per support point takes an origin and a destination photo plus an audio recording of
 * each, derives RMS values per axis and stores a SupportPoint; the last step opens the results.
 * Photos come from a fake camera that writes a JPEG where the app's FileProvider address points,
 * and recordings come from a shadowed AudioRecord fed a built signal. One test runs against a
 * local SOAP board server to check uploads, and the others cut the network first.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.utils.ImageHelper;

import androidx.fragment.app.DialogFragment;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalMeasureTest {
    /** Pictures under the storage root, as on a device; one root for all tests, as FileProvider caches it. */
    @Before
    public void setUp() {
        Path root = Paths.get(System.getProperty("java.io.tmpdir"), "vibration-storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }

    @Test
    public void newMeasurementIsStoredAndOpensStepOne() throws Exception {
        offline();
        // Opened with the action extra set to start, as the first screen of the flow.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), DisclaimerActivity.class).putExtra("action", "start")).setup().get();
        click(disclaimer, R.id.external);
        ExternalMeasureActivity form = Robolectric.buildActivity(ExternalMeasureActivity.class,
                shadowOf(disclaimer).getNextStartedActivity()).setup().get();
        // Lets the form show its disclaimer dialog, which must be closed and its fragment removed
        // before the form is used.
        idle();
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("WifiDisclaimerDialogFragment"))
                .getDialog().findViewById(R.id.close).performClick();
        idle();
        assertNull(form.getSupportFragmentManager().findFragmentByTag("WifiDisclaimerDialogFragment"));

        // Each Next with something missing shows one dialog naming the first field still wrong, so
        // the fields are filled step by step.
        assertEquals("Fill in: Title", next(form));
        type(form, R.id.title, "Press 4");
        type(form, R.id.author, "Ann");
        // Nine is outside the allowed 1 to 8, so the next message is about this field.
        type(form, R.id.num_support_points, "9");
        type(form, R.id.num_client, "77");
        type(form, R.id.email, "ann@example.com");
        assertEquals("Fill in: Number of support points (1 to 8)", next(form));
        type(form, R.id.num_support_points, "2");
        assertEquals("Fill in: Photo of the machine (tap to take it)", next(form));
        // Cancelling the camera leaves no photo address set.
        shadowOf(form).receiveResult(choose(form, R.id.photo, DialogInterface.BUTTON_POSITIVE), Activity.RESULT_CANCELED, null);
        assertNull(form.photoUri);
        photo(form, R.id.photo);
        // With every field valid, Next stores the measurement and starts step 1 instead of showing
        // a dialog.
        next(form);

        Intent step = shadowOf(form).getNextStartedActivity();
        assertEquals(ExternalMeasureStepActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(1, step.getIntExtra("step", 0));
        // Looked up by the id passed to the step screen.
        Measurement m = Realm.getDefaultInstance().where(Measurement.class)
                .equalTo("id", step.getStringExtra("id")).findFirst();
        assertEquals("Press 4 Ann 2 77 ann@example.com", m.getTitle() + " " + m.getAuthor() + " "
                + m.getNumSupportPoints() + " " + m.getNumClient() + " " + m.getEmail());
        // 0xFF 0xD8 is the JPEG start marker, so the stored photo holds the picture's bytes rather
        // than its address.
        assertTrue(m.getCreated() != null && m.getPhoto()[0] == (byte) 0xFF && m.getPhoto()[1] == (byte) 0xD8);

        ExternalMeasureStepActivity first = Robolectric.buildActivity(ExternalMeasureStepActivity.class, step).setup().get();
        assertEquals("SELECTED NORMAL DISABLED", first.stepView1.getState() + " " + first.stepView2.getState()
                + " " + first.stepView3.getState());
    }

    @Test
    public void stepsRecordAxesAndLeadToResults() throws Exception {
        offline();
        ExternalMeasureStepActivity step = step(measurement(2), 1);
        // Next on an empty step raises one dialog per missing item: four here, the first about the
        // photo and the last about the destination measurement.
        click(step, R.id.next_button);
        assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
        assertEquals("Photo required", shadowOf(ShadowAlertDialog.getShownDialogs().get(0)).getTitle());
        assertEquals("Measure the destination of this support point before going on.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A camera left without a photo gives none; the gallery lists the pictures on shared storage.
        shadowOf(step).receiveResult(choose(step, R.id.origin_photo, DialogInterface.BUTTON_POSITIVE), Activity.RESULT_CANCELED, null);
        assertNull(step.originPhotoUri);
        // The gallery choice asks for a picture from the image collection on shared storage.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                choose(step, R.id.destination_photo, DialogInterface.BUTTON_NEGATIVE).getData());

        fill(step);
        // w is 2π times the 62.5 Hz tone times √2; each expected RMS is the axis amplitude times a
        // per-axis factor over w, with each tolerance scaled to its amplitude.
        double w = 2 * Math.PI * 62.5 * Math.sqrt(2);
        assertEquals(0.01 * 834 / w, step.originRmsX, 0.0001);
        assertEquals(0.02 * 800 / w, step.originRmsY, 0.0002);
        assertEquals(0.03 * 770 / w, step.originRmsZ, 0.0003);
        assertEquals(0.003 * 770 / w, step.destinationRmsZ, 0.00003);
        // With both photos and both recordings present, Next stores point 1 and opens step 2.
        click(step, R.id.next_button);
        Intent second = shadowOf(step).getNextStartedActivity();
        assertEquals(2, second.getIntExtra("step", 0));
        SupportPoint point = measurementOf(step).getSupportPoints().get(0);
        // The stored point holds the same origin RMS, as many destination samples as the screen
        // has, and the destination JPEG.
        assertEquals(step.originRmsY, point.getOriginRmsY(), 0);
        assertEquals(step.destinationX.size(), point.getDestinationX().size());
        assertEquals((byte) 0xD8, point.getDestinationPhoto()[1]);

        ExternalMeasureStepActivity last = Robolectric.buildActivity(ExternalMeasureStepActivity.class, second).setup().get();
        fill(last);
        // Step 2 is the last of two points, so Next opens the results, and the measurement then
        // holds two points.
        click(last, R.id.next_button);
        assertEquals(ExternalMeasureResultActivity.class.getName(),
                shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, measurementOf(last).getSupportPoints().size());
    }

    @Test
    public void connectedStepUploadsToBoard() throws Exception {
        // A local SOAP server on the port it reports; board.url sends uploads to it, and without
        // offline() the network stays available.
        SoapServer server = SoapServer.start(0);
        System.setProperty("board.url", "http://127.0.0.1:" + server.port() + SoapServer.BOARD_PATH);
        try {
            // Point 1 was stored offline; opening step 2 creates the measurement and sends it.
            String id = measurement(2);
            Realm.getDefaultInstance().executeTransaction(realm -> {
                // Only the photos and the origin X RMS are set on this point; everything else
                // keeps its default.
                SupportPoint first = realm.createObject(SupportPoint.class, UUID.randomUUID().toString());
                first.setOriginPhoto(new byte[]{4});
                first.setDestinationPhoto(new byte[]{5});
                first.setOriginRmsX(0.5);
                realm.where(Measurement.class).equalTo("id", id).findFirst().getSupportPoints().add(first);
            });
            ExternalMeasureStepActivity step = step(id, 2);
            // The upload finishes asynchronously, so the test polls until point 1 is flagged sent.
            waitFor(() -> measurementOf(step).getSupportPoints().get(0).isSent());
            int webId = measurementOf(step).getWebId();
            // The server keeps received measurements by web id, and points by web id and then
            // point number, under field names such as titulo and origen_rmsx.
            assertEquals("Press 4", server.measurements.get(webId).get("titulo"));
            assertEquals(0.5, Double.parseDouble(server.points.get(webId).get(1).get("origen_rmsx")), 0);

            fill(step);
            click(step, R.id.next_button);
            SupportPoint point = measurementOf(step).getSupportPoints().get(1);
            waitFor(point::isSent);
            // Point 2 arrives under number 2, with its origin RMS as text and its destination Z as
            // the same string the point stores.
            Map<String, String> sent = server.points.get(webId).get(2);
            assertEquals(step.originRmsX, Double.parseDouble(sent.get("origen_rmsx")), 1e-6);
            assertEquals(point.getDestinationZString(), sent.get("destino_z"));
            assertEquals(ExternalMeasureResultActivity.class.getName(),
                    shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Cleared in finally so later tests in the process don't send to a stopped server.
            System.clearProperty("board.url");
            server.stop();
        }
    }

    @Test
    public void resizePhotoLeavesAFileThatIsNoImage() throws Exception {
        // As on a device, a file that holds no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = File.createTempFile("note", ".jpg");
        Files.write(file.toPath(), "no image".getBytes());
        // Source and target are the same path, and a file that fails to decode is left as it was.
        ImageHelper.resizePhoto(file, file.getPath(), 100);
        assertEquals("no image", new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * Stores a measurement with the given number of points, test texts and a three-byte photo, and
     * returns its new random id.
     */
    private static String measurement(int points) {
        String id = UUID.randomUUID().toString();
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Measurement m = realm.createObject(Measurement.class, id);
            m.setTitle("Press 4");
            m.setAuthor("Ann");
            m.setEmail("ann@example.com");
            m.setNumSupportPoints(points);
            m.setPhoto(new byte[]{1, 2, 3});
        });
        return id;
    }

    /**
     * Opens a step screen for the given measurement and step number, as the form or a previous
     * step would.
     */
    private static ExternalMeasureStepActivity step(String id, int step) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalMeasureStepActivity.class)
                .putExtra("id", id).putExtra("step", step);
        return Robolectric.buildActivity(ExternalMeasureStepActivity.class, intent).setup().get();
    }

    private static Measurement measurementOf(ExternalMeasureStepActivity step) {
        // Queried fresh on each call, so changes the app writes after an upload show up.
        return Realm.getDefaultInstance().where(Measurement.class).equalTo("id", step.measurementId).findFirst();
    }

    private static void fill(ExternalMeasureStepActivity step) throws Exception {
        photo(step, R.id.origin_photo);
        photo(step, R.id.destination_photo);
        record(step, R.id.origin_measure, 0.01, 0.02, 0.03);
        record(step, R.id.destination_measure, 0.005, 0.004, 0.003);
    }

    /** The camera writes a JPEG to the file behind the FileProvider address it is given. */
    private static void photo(Activity activity, int viewId) throws Exception {
        Intent camera = choose(activity, viewId, DialogInterface.BUTTON_POSITIVE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test relies on the address's last segment being the name of the file the app created
        // under Pictures/AMC.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AMC/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, as a camera given EXTRA_OUTPUT may return; the app has to
        // find the picture in the file it named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Taps the photo, then camera (positive) or gallery (negative): the screen it opens. */
    private static Intent choose(Activity activity, int viewId, int button) {
        click(activity, viewId);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        // The intent that the dialog's button started for a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The device sends, in real time, three bias markers of 0.08 each followed by its axis. */
    private static void record(ExternalMeasureStepActivity step, int viewId, double... amplitudes) throws Exception {
        // Layout: 1000 silent samples, then for each axis a marker of 400, 500 or 600 samples at
        // 0.08 full scale, 1000 silent samples, 8192 samples of a 62.5 Hz sine with phase 0.7, and
        // 1000 more silent samples; 33076 samples are used and the rest of the 40000 stay silent.
        short[] signal = new short[40000];
        int p = 1000;
        for (int axis = 0; axis < 3; axis++) {
            // 0.08 × 32768 = 2621.44, which the cast cuts down to 2621.
            for (int i = 0; i < 400 + 100 * axis; i++) signal[p++] = (short) (0.08 * 32768);
            p += 1000;
            for (int i = 0; i < 8192; i++) {
                signal[p++] = (short) Math.round(32768 * amplitudes[axis] * Math.sin(2 * Math.PI * 62.5 * i / 8000 + 0.7));
            }
            p += 1000;
        }
        // A one-element array, so the anonymous source can change the read position.
        int[] read = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Past the end of the signal it returns silence, and every read reports the full
                // size asked for.
                for (int i = 0; i < size; i++, read[0]++) data[offset + i] = read[0] < signal.length ? signal[read[0]] : 0;
                // Each read waits 1 ms, so the recording runs on its own thread over time rather
                // than all at once.
                LockSupport.parkNanos(1_000_000);
                return size;
            }
        });
        // The measure button starts the audio screen for a result; the screen is built from that
        // intent and runs until it finishes by itself.
        click(step, viewId);
        Intent intent = shadowOf(step).getNextStartedActivityForResult().intent;
        MeasureAudioActivity audio = Robolectric.buildActivity(MeasureAudioActivity.class, intent).setup().get();
        waitFor(audio::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        // Delivers OK back to the step as the audio screen's result.
        shadowOf(step).receiveResult(intent, Activity.RESULT_OK, null);
    }

    private static String next(ExternalMeasureActivity form) {
        click(form, R.id.next_button);
        // String.valueOf turns a dialog with no message into the text null.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Clearing the active network makes the app see no connection.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void idle() {
        // Runs the main-thread tasks due within 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus a looper idle, about 6 s, before the final
        // assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
