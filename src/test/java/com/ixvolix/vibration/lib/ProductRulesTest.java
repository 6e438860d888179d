/*
 * Checks how ProductsService reads SOAP replies from the local server that the soap rule starts
 * for each test, how LogHelper maps values between linear and log scales, and how one result is
 * shown on the product list and report screens in metric and imperial units. Each service call is
 * a new ProductsService, so they share only the server and the system properties the rule sets.
 * search() is the shared query: tests index its map by family key and its lists in reply order.
 * The screen test builds the list activity from an Intent, clicks its first row and builds the
 * report from the Intent that the click started.
 */
package com.ixvolix.vibration.lib;

import static com.ixvolix.vibration.lib.ProductJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.FormData;
import com.ixvolix.vibration.lib.content.UnitMode;
import com.ixvolix.vibration.lib.soap.AislamientoResult;
import com.ixvolix.vibration.lib.soap.AndroidResult;
import com.ixvolix.vibration.lib.soap.ProductsService;
import com.ixvolix.vibration.lib.utils.LogHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {
    @Rule public SoapServerRule soap = new SoapServerRule();

    /** 100 kg on each of 4 mounts at 50 Hz, 95 % isolation wanted, any mount, application 0. */
    private static Map<Integer, List<AndroidResult>> search() {
        return new ProductsService().getFamilies(400, 4, 95, 50, false, 0, 1);
    }

    @Test
    public void resultsAreReadFromTheResponse() {
        AndroidResult r = search().get(1).get(0);
        // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is, so the
        // expected string holds on any machine.
        assertEquals("1 RC-40 Rubber mount 40 mm 10 1 150 N/mm 6.5400 6.1640 83.3333 98.4567", String.format(Locale.ROOT,
                "%d %s %s %d %d %s %.4f %.4f %.4f %.4f", r.counter, r.itemCode, r.itemName, r.catalogId, r.familyId,
                r.stiffness, r.deflection, r.natFrequency, r.loadPercentage, r.attenuation));

        List<AislamientoResult> rows = new ProductsService().getTablaAislamiento("RC-40", 100);
        AislamientoResult a = rows.get(0);
        // The display flag is read per row: the first row has it set and the second does not.
        assertEquals("30 1 10.0 0.38722 4.25384 0.61278 true false", String.format(Locale.ROOT, "%d %d %.1f %.5f %.5f %.5f %s %s",
                rows.size(), a.contador, a.frecuencia, a.aislamientoporc, a.aislamientodb, a.transmisibilidad,
                a.mostrarEnTabla, rows.get(1).mostrarEnTabla));
        // An unknown item code gives an empty list, not null.
        assertEquals(0, new ProductsService().getTablaAislamiento("XX-1", 100).size());

        // Contador and Frecuencia parse, while the unreadable numbers "n/a", "" and "x" come out
        // as 0.0 instead of making the constructor throw.
        SoapObject odd = new SoapObject("", "AislamientoResult");
        String[] fields = {"Contador", "2", "Frecuencia", "12.5", "Aislamientoporc", "n/a", "Aislamientodb", "",
                "Transmisibilidad", "x", "MostrarEnTabla", "false"};
        for (int i = 0; i < fields.length; i += 2) {
            odd.addProperty(fields[i], fields[i + 1]);
        }
        a = new AislamientoResult(odd);
        assertEquals("2 12.5 0.0 0.0 0.0", a.contador + " " + a.frecuencia + " " + a.aislamientoporc + " "
                + a.aislamientodb + " " + a.transmisibilidad);
    }

    @Test
    public void familiesGroupTheMatchesAndFailureIsNull() {
        String grouped = "";
        for (Map.Entry<Integer, List<AndroidResult>> family : search().entrySet()) {
            grouped += " " + family.getKey() + ":";
            for (AndroidResult r : family.getValue()) {
                grouped += " " + r.familyId + "/" + r.itemCode;
            }
        }
        // Entries come in ascending family key, and within a family in reply order.
        assertEquals(" 1: 1/RC-40 1/RC-60 2: 2/FS-100 2/FS-300 3: 3/SP-150 3/SP-400", grouped);
        // At 5 Hz nothing matches, so the result is an empty map; null is kept for a failed call,
        // as the next two lines show.
        assertEquals(0, new ProductsService().getFamilies(400, 4, 95, 5, false, 0, 1).size());
        soap.server.stop();
        assertNull(search());
    }

    @Test
    public void logScaleAndLinLogRoundTrip() {
        // Dividing the pair gives 100 / 50 = 2, and the expected formula is 2 / (2 - log10 2) = 2
        // / 1.699 ≈ 1.18. Here getScale(100, 50) returns 100 itself.
        assertEquals(100, LogHelper.getScale(100, 50), 0);
        double scale = LogHelper.getScale(100, 1);
        assertEquals(2 / (2 - Math.log10(99)), scale, 1e-6);
        double maxLog = Math.log10(100);
        // log10 10 = 1 is half of log10 100 = 2, so 10 lands halfway up the scale, and 100 lands
        // at its top.
        assertEquals(scale / 2, LogHelper.lin2log(scale, maxLog, 10), 1e-9);
        assertEquals(scale, LogHelper.lin2log(scale, maxLog, 100), 1e-9);
        // Each value, including a fractional one and the maximum, must come back from lin2log
        // through log2lin within 1e-9.
        for (double v : new double[]{10, 45, 95.12, 100}) {
            assertEquals(v, LogHelper.log2lin(scale, maxLog, LogHelper.lin2log(scale, maxLog, v), 2), 1e-9);
        }
    }

    @Test
    public void imperialFiguresMatchMetricOnBothProductScreens() {
        AndroidResult rc40 = search().get(1).get(0);
        // The list row shows deflection, load percentage and isolation; the report shows
        // deflection and the load per mount, 400 / 4 = 100 kg.
        assertEquals("6.54 mm 83.33% 98.46% | 6.54 mm 100.00 kg", screens(UnitMode.METRIC, rc40));
        // 6.54 mm / 25.4 = 0.257 in, shown as 0.26, and 100 kg × 2.2046 = 220.46 lb; the
        // percentages do not change with the unit.
        assertEquals("0.26 in 83.33% 98.46% | 0.26 in 220.46 lb", screens(UnitMode.IMPERIAL, rc40));
    }

    /**
     * Returns the row texts and the report texts, split by " | ", so a single assertion compares
     * both screens.
     */
    private static String screens(UnitMode mode, AndroidResult product) {
        FormData form = new FormData();
        form.unitMode = mode;
        form.weight = 400;
        form.numIsolators = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class)
                .putExtra("form_data", form).putParcelableArrayListExtra("products", new ArrayList<>(List.of(product)));
        ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        View row = ((ViewGroup) list.findViewById(R.id.list)).getChildAt(0);
        // The click starts the report, and getNextStartedActivity hands back that Intent, so the
        // report is built from the extras the list passed on.
        row.performClick();
        ProductReportActivity report = Robolectric.buildActivity(ProductReportActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        return texts(row, R.id.defl, R.id.load, R.id.isol) + " | "
                + texts(report.getWindow().getDecorView(), R.id.deflection, R.id.load);
    }
}
