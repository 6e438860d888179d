/*
 * Drives the external-sensor measurement screens end to end under Robolectric, using a two-point
 * measurement written straight into the default Realm. Each test seeds that measurement with
 * measurement() and opens a screen with its id as the "id" extra. It then follows the app from
 * screen to screen by building whichever activity the previous one started. Clicks and waits drain
 * the main looper so posted work lands before any assertion, and waitFor also polls for results
 * from background work. The e-mail tests point the "board.url" system property at a local
 * SoapServer and clear it afterwards, while the other tests cut the network with offline().
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.realm.Measurement;
import com.ixvolix.vibration.lib.realm.SupportPoint;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalResultTest {

    @Test
    public void resultsShowEachPointExpandAndEditSavesOver() throws Exception {
        offline();
        String id = measurement();
        ExternalMeasureResultActivity results = open(ExternalMeasureResultActivity.class, id);
        RecyclerView list = results.findViewById(R.id.recycler_view);
        // There is one row per support point, and the first row shows point 1. Its X RMS of 0.0042
        // appears as 4.200 mm/s. The percentages agree with 1 − destination/origin: for Y, 1 −
        // 0.00062/0.0031 = 80%, and for Z, 1 − 0.0015/0.0020 = 25%.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("4.200 mm/s", text(row, R.id.x_origin));
        assertEquals("2.100 mm/s", text(row, R.id.x_destination));
        assertEquals("80%", text(row, R.id.y_percent));
        assertEquals("25%", text(row, R.id.z_percent));
        // Details start collapsed, and the collapse control opens them.
        assertEquals(View.GONE, row.findViewById(R.id.detail_container).getVisibility());
        click(row.findViewById(R.id.collapse));
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_container).getVisibility());

        click(list.getChildAt(1).findViewById(R.id.edit));
        ExternalMeasureStepActivity step = next(results, ExternalMeasureStepActivity.class);
        // Fetched before the step screen saves; after the save it must show the new description.
        SupportPoint second = find(id).getSupportPoints().get(1);
        ((TextView) step.findViewById(R.id.description)).setText("Left foot");
        click(step.findViewById(R.id.next_button));
        assertTrue(step.isFinishing());
        // There are still two points, so editing from the results screen saves over the existing
        // point rather than adding one.
        assertEquals(2, find(id).getSupportPoints().size());
        assertEquals("Left foot", second.getDescription());

        click(results.findViewById(R.id.receive_by_email));
        // The e-mail screen is started with the same measurement id.
        assertEquals(id, shadowOf(results).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void chartShowsBothSpectraAndPhotosAndInfoOpens() throws Exception {
        offline();
        String id = measurement();
        ExternalMeasureResultActivity results = open(ExternalMeasureResultActivity.class, id);
        // Tapping the first row's Z chart opens the spectrum screen for that point.
        click(((RecyclerView) results.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.z_chart));
        ExternalMeasureChartActivity chart = next(results, ExternalMeasureChartActivity.class);
        LineChart origin = chart.findViewById(R.id.origin_chart);
        LineChart destination = chart.findViewById(R.id.destination_chart);
        // The spectra are filled in asynchronously, so this polls until each chart holds its
        // single data set.
        waitFor(() -> origin.getData().getDataSets().size() + destination.getData().getDataSets().size() == 2);
        // Each Z tone makes a whole number of cycles in the 256 samples: 250·256/8000 = 8 and
        // 125·256/8000 = 4. Each peak therefore falls on a single label.
        assertEquals("250Hz", peak(origin.getData()));
        assertEquals("125Hz", peak(destination.getData()));
        // The source photos are 40x30 (origin) and 30x40 (destination). The asserted sizes are
        // those of the bitmaps the views end up holding.
        assertEquals(120, bitmap(chart.findViewById(R.id.origin_photo)).getWidth());
        assertEquals(160, bitmap(chart.findViewById(R.id.destination_photo)).getHeight());

        click(chart.findViewById(R.id.destination_photo));
        // Tapping the destination photo opens the image viewer for it.
        assertEquals(960, bitmap(next(chart, SupportPointImageViewer.class).findViewById(R.id.image)).getHeight());

        // Opened directly in edit mode on step 1 to reach its info button.
        ExternalMeasureStepActivity step = start(ExternalMeasureStepActivity.class,
                new Intent(app(), ExternalMeasureStepActivity.class).putExtra("id", id).putExtra("step", 1).putExtra("edit", true));
        click(step.findViewById(R.id.info_button));
        ExternalMeasureInfoActivity info = next(step, ExternalMeasureInfoActivity.class);
        // The info screen loads the disclaimer text into its WebView as inline data.
        assertEquals(app().getString(R.string.disclaimer_content),
                shadowOf((android.webkit.WebView) info.findViewById(R.id.webView)).getLastLoadData().data);
    }

    @Test
    public void emailCreatesTheMeasurementSendsPointsAndAsksForTheReport() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        SoapServer server = SoapServer.start(0);
        // Set before the screen opens. It is cleared in finally so that later tests don't reach a
        // stopped server.
        System.setProperty("board.url", "http://127.0.0.1:" + server.port() + SoapServer.BOARD_PATH);
        try {
            String id = measurement();
            ExternalMeasureEmailActivity email = open(ExternalMeasureEmailActivity.class, id);
            // Upload and report request run off the main thread; the result dialog appearing marks
            // their end.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app().getString(R.string.external_receive_success_message),
                    text(dialog.getWindow().getDecorView(), android.R.id.message));
            // The web id is assigned on upload, and the server keys its records by it.
            int webId = find(id).getWebId();
            assertEquals("Pump 2", server.measurements.get(webId).get("titulo"));
            // Server points are keyed from 1, so entry 2 is the second point. Its origin X RMS is
            // 0.0042·2 = 0.0084.
            assertEquals(find(id).getSupportPoints().get(1).getOriginZString(), server.points.get(webId).get(2).get("origen_z"));
            assertEquals(0.0084, Double.parseDouble(server.points.get(webId).get(2).get("origen_rmsx")), 1e-12);
            // The report request reaches the board as an addInforme call for the uploaded
            // measurement.
            assertEquals("addInforme", server.emails.get(0).get("method"));
            assertEquals(String.valueOf(webId), server.emails.get(0).get("id_medicion"));
            // Each point is flagged as sent once it has been uploaded.
            assertTrue(find(id).getSupportPoints().get(1).isSent());
            // Confirming the dialog closes the screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(email.isFinishing());
        } finally {
            System.clearProperty("board.url");
            server.stop();
        }
    }

    @Test
    public void refusedReportRequestShowsErrorAndTryAgain() throws Exception {
        SoapServer server = SoapServer.start(0);
        System.setProperty("board.url", "http://127.0.0.1:" + server.port() + SoapServer.BOARD_PATH);
        try {
            // Marked as uploaded here, but unknown to the board, which refuses the report.
            String id = measurement();
            // Realm objects can only be changed inside a write transaction.
            Realm.getDefaultInstance().executeTransaction(realm -> {
                find(id).setWebId(99);
                for (SupportPoint point : find(id).getSupportPoints()) point.setSent(true);
            });
            ExternalMeasureEmailActivity email = open(ExternalMeasureEmailActivity.class, id);
            // The try-again button reappearing marks the end of the failed request.
            waitFor(() -> email.findViewById(R.id.button).getVisibility() == View.VISIBLE);
            assertEquals(app().getString(R.string.request_error), text(email.getWindow().getDecorView(), R.id.message));
            // A refusal shows its error inline, with no dialog.
            assertEquals(null, ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("board.url");
            server.stop();
        }
    }

    @Test
    public void emailWithoutConnectionAsksToTryAgain() throws Exception {
        offline();
        ExternalMeasureEmailActivity email = open(ExternalMeasureEmailActivity.class, measurement());
        // Retrying while offline keeps the prompt and the button in place.
        click(email.findViewById(R.id.button));
        assertEquals(app().getString(R.string.internet_required), text(email.getWindow().getDecorView(), R.id.message));
        assertEquals(View.VISIBLE, email.findViewById(R.id.button).getVisibility());
    }

    /** Two points: Z tones of 250 Hz (origin) and 125 Hz (destination); photos 40x30, 30x40. */
    private static String measurement() throws IOException {
        // Each call uses a fresh random id, so its measurement and points never collide with those
        // of earlier calls.
        String id = UUID.randomUUID().toString();
        // Both points share the same two JPEG arrays.
        byte[] wide = jpeg(40, 30), tall = jpeg(30, 40);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Measurement m = realm.createObject(Measurement.class, id);
            m.setTitle("Pump 2");
            m.setEmail("ann@example.com");
            m.setNumSupportPoints(2);
            m.setPhoto(wide);
            // Point p gets every RMS value scaled by p, so point 2 holds twice the figures of
            // point 1.
            for (int p = 1; p <= 2; p++) {
                SupportPoint s = realm.createObject(SupportPoint.class, UUID.randomUUID().toString());
                for (int i = 0; i < 256; i++) {
                    s.getOriginZ().add(0.004 * Math.sin(2 * Math.PI * 250 * i / 8000));
                    s.getDestinationZ().add(0.001 * Math.sin(2 * Math.PI * 125 * i / 8000));
                }
                s.setOriginRmsX(0.0042 * p);
                s.setOriginRmsY(0.0031 * p);
                s.setOriginRmsZ(0.0020 * p);
                s.setDestinationRmsX(0.0021 * p);
                s.setDestinationRmsY(0.00062 * p);
                s.setDestinationRmsZ(0.0015 * p);
                s.setOriginPhoto(wide);
                s.setDestinationPhoto(tall);
                m.getSupportPoints().add(s);
            }
        });
        return id;
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes an all-black image of the given size, encoded as JPEG by ImageIO.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static Measurement find(String id) {
        // Realm's findFirst returns null when no measurement has this id.
        return Realm.getDefaultInstance().where(Measurement.class).equalTo("id", id).findFirst();
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        return start(screen, new Intent(app(), screen).putExtra("id", id));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // screen can be followed only once.
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start, resume and becoming visible. Draining
        // the looper afterwards delivers work posted during startup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static String peak(LineData data) {
        // A linear scan of the first data set. The strict > keeps the first of several equal
        // maxima, and the method returns the x label at that entry's index.
        Entry best = data.getDataSets().get(0).getYVals().get(0);
        for (Entry e : data.getDataSets().get(0).getYVals()) if (e.getVal() > best.getVal()) best = e;
        return data.getXVals().get(best.getXIndex());
    }

    private static Bitmap bitmap(ImageView view) {
        // The view must hold a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void offline() {
        // A null active network reads as having no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about 5 s in total. Each round drains the main
        // looper so results posted from background threads get delivered. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due at the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
