/*
 * Walks the isolator product flow against a local SOAP server supplied by SoapServerRule. It
 * covers the data form's search, the product list, the report with its figures, table and charts,
 * and the e-mail request screen. Helpers enter the flow through Main's skip button and the
 * disclaimer, fill the form in metric units, and follow each started activity by building it from
 * the captured intent. waitFor polls for results that arrive from background requests. A final
 * test calls ProductsService directly.
 */
package com.ixvolix.vibration.lib;

import static com.ixvolix.vibration.lib.SoapServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;
import com.ixvolix.vibration.lib.soap.ProductsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Supplies a running server. Tests read the requests it recorded, and one test stops it to
     * produce a failure.
     */
    @Rule public SoapServerRule soap = new SoapServerRule();

    @Test
    public void searchListsMatchesOrNotFoundAndEmptyFieldAsks() throws Exception {
        FormActivity form = form();
        // Searching with an empty form flags weight as required and keeps the search button
        // available.
        form.findViewById(R.id.search).performClick();
        assertEquals(form.getString(R.string.form_field_required), ((EditText) form.findViewById(R.id.weight)).getError());
        assertEquals(View.VISIBLE, form.findViewById(R.id.search).getVisibility());

        ((CheckBox) form.findViewById(R.id.failsafe)).setChecked(true);
        // With failsafe checked, the list for 400 kg on 4 mounts at 50 Hz and 95% must hold
        // exactly these three codes, in this order.
        ViewGroup list = search(form, "400", "4", "50", "95").findViewById(R.id.list);
        String codes = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each code is followed by a space, which gives the trailing space in the expected
            // string.
            codes += texts(list.getChildAt(i), R.id.code) + " ";
        }
        assertEquals("FS-100 FS-300 SP-150 ", codes);

        // Lowering the frequency to 5 Hz leaves no match.
        ProductsActivity none = search(form, "400", "4", "5", "95");
        assertEquals(View.VISIBLE, none.findViewById(R.id.not_found).getVisibility());
        // Try again closes only the list; the form stays open for new figures.
        none.findViewById(R.id.try_again).performClick();
        assertTrue(none.isFinishing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void rowOpensReportWithFiguresTableAndCharts() throws Exception {
        ProductReportActivity report = report();
        // The 100 kg load is 400 kg over 4 mounts. The natural frequency agrees with
        // (1/2π)·√(9810/6.54) ≈ 6.16 Hz for a 6.54 mm deflection.
        assertEquals("6.54 mm 6.16 Hz 100.00 kg 83.33%", texts(report.getWindow().getDecorView(),
                R.id.deflection, R.id.nat_frequency, R.id.load, R.id.load_percentage));
        ViewGroup frequencies = report.findViewById(R.id.frequency_column);
        // The table is filled after the screen opens, so this waits for its first row.
        waitFor(() -> frequencies.getChildCount() > 0);
        assertEquals(10, frequencies.getChildCount());
        String firstRow = "";
        // Reads the first row across three columns, each value followed by a space.
        for (int column : new int[]{R.id.frequency_column, R.id.isolation_column, R.id.d_column}) {
            firstRow += ((TextView) ((ViewGroup) report.findViewById(column)).getChildAt(0)).getText() + " ";
        }
        assertEquals("10.0 Hz 38.72 % 4.25 dB ", firstRow);
        // Each chart's first data set holds 30 points.
        for (int chart : new int[]{R.id.chart1, R.id.chart2}) {
            assertEquals(30, ((LineChart) report.findViewById(chart)).getData().getDataSets().get(0).getEntryCount());
        }
    }

    @Test
    public void reportByEmailShowsSentDialogAndErrorWhenServerIsDown() throws Exception {
        ProductReportActivity report = report();
        report.findViewById(R.id.receive_by_email).performClick();
        // The controller is kept so the test can drive this screen's lifecycle later.
        ActivityController<GetReportActivity> screen = Robolectric.buildActivity(GetReportActivity.class,
                shadowOf(report).getNextStartedActivity()).setup();
        GetReportActivity get = screen.get();
        // The chart option starts hidden on this screen.
        assertEquals(View.GONE, get.findViewById(R.id.chart).getVisibility());
        ((EditText) get.findViewById(R.id.name)).setText("Ann");
        ((EditText) get.findViewById(R.id.email)).setText("ann@example.com");
        ((CheckBox) get.findViewById(R.id.datasheet)).setChecked(true);

        assertEquals(get.getString(R.string.report_sent_message), send(get));
        // The server records each e-mail request. The first one carries the product code, the
        // datasheet flag, the weight and the mount count.
        var asked = soap.server.emails.get(0);
        assertEquals("RC-40 true 400.0 4", asked.get("codigo") + " " + asked.get("sendDatasheet") + " "
                + asked.get("Weight") + " " + asked.get("mountsNo"));

        // With the server stopped, the same request fails and shows the error dialog instead.
        soap.server.stop();
        assertEquals(get.getString(R.string.report_error_message), send(get));

        // Left while the request runs: the answer shows no dialog on the closed screen.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        get.findViewById(R.id.receive_by_email).performClick();
        // The screen is destroyed while the request is still pending.
        screen.pause().stop().destroy();
        // The button coming back marks the end of the request.
        waitFor(() -> get.findViewById(R.id.receive_by_email).getVisibility() == View.VISIBLE);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helpChartAndRegistrationAnswerTrueOnlyForAWellFormedAddress() {
        // Called directly, without any screen. The accepted and rejected calls differ only in the
        // address argument.
        ProductsService service = new ProductsService();
        assertTrue(service.necesitaAyuda("Ann", "ann@example.com", "ES", "?", "RC-40"));
        assertFalse(service.necesitaAyuda("Ann", "ann", "ES", "?", "RC-40"));
        assertTrue(service.recibirGrafico("Ann", "ann@example.com", "{}", 1));
        assertFalse(service.recibirGrafico("Ann", "ann@example", "{}", 1));
        assertTrue(service.addRegistro("ES", "77", "Acme", "Ann", "ann@example.com", "600", 1));
        assertFalse(service.addRegistro("ES", "77", "Acme", "Ann", "", "600", 1));
    }

    /** Main "skip", then accept on the disclaimer: the data-input form. */
    private static FormActivity form() {
        // Set to English first so screens and the strings asserted in the tests are in English.
        MagicAppPreferenceManager.setLanguage(RuntimeEnvironment.getApplication(), Language.ENGLISH);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.skip).performClick();
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        disclaimer.findViewById(R.id.accept).performClick();
        // Each step builds the next screen from the intent the previous one started.
        return Robolectric.buildActivity(FormActivity.class, shadowOf(disclaimer).getNextStartedActivity()).setup().get();
    }

    /** Fills weight, isolators, frequency and isolation in metric units, searches and opens the list. */
    static ProductsActivity search(FormActivity form, String... values) throws Exception {
        // Values fill these fields in order; passing fewer than four throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.weight, R.id.num_isolators, R.id.frequency, R.id.isolation};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        // Runs any work queued by the text changes before the search starts.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.search).performClick();
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent from the queue, so the first non-null read must be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ProductsActivity.class, next[0]).setup().get();
    }

    /** 100 kg on each of 4 mounts at 50 Hz: the first row (RC-40) opens its report. */
    private static ProductReportActivity report() throws Exception {
        ProductsActivity products = search(form(), "400", "4", "50", "95");
        ((ViewGroup) products.findViewById(R.id.list)).getChildAt(0).performClick();
        // Built from the intent the row click started.
        return Robolectric.buildActivity(ProductReportActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
    }

    private static String send(GetReportActivity get) throws Exception {
        // Remembers the current dialog so the wait ends only when a different one appears. The
        // result is that new dialog's message.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        get.findViewById(R.id.receive_by_email).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String texts(View root, int... ids) {
        String texts = "";
        for (int id : ids) {
            // Joins the texts with single spaces, and trim drops the leading one. For example, the
            // deflection and frequency views give "6.54 mm 6.16 Hz".
            texts += " " + ((TextView) root.findViewById(id)).getText();
        }
        return texts.trim();
    }
}
