package com.ixvolix.vibration.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixvolix.vibration.lib.realm.SupportPoint;

import io.realm.RealmList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ExternalRulesTest {

    /** Per axis a bias run (length 40, 41, 42...) and a 400-sample axis, each between runs of over 200 zeros. */
    private static double[] device(double... bias) {
        double[] s = new double[bias.length * 940 + 250];
        for (int a = 0, k = 250; a < bias.length; a++, k += 940) {
            for (int i = 0; i < 40 + a; i++) s[k + i] = bias[a];
            for (int i = 0; i < 400; i++) s[k + 290 + i] = 0.01 * (a + 1) * Math.cos(Math.PI * i / 80);
        }
        return s;
    }

    @Test
    public void axisSplitterVariableScalesThreeAxesByTheFirstBias() {
        AxisSplitterVariable split = new AxisSplitterVariable(device(0.1, 0.08, 0.08));
        // A first bias of 0.1 against the nominal 0.08 divides every axis factor by 1.25.
        assertEquals(400, split.getX().size());
        assertEquals(0.01 * 834 / 1.25, split.getX().get(0), 1e-9);
        assertEquals(0.02 * 800 / 1.25, split.getY().get(0), 1e-9);
        assertEquals(0.03 * 770 / 1.25, split.getZ().get(0), 1e-9);
        // A recording that stops inside the last axis, before 201 zeros, keeps that axis.
        double[] cut = Arrays.copyOf(device(0.1, 0.08, 0.08), 2 * 940 + 250 + 690);
        assertEquals(split.getZ(), new AxisSplitterVariable(cut).getZ());
        assertThrows(IllegalArgumentException.class,
                () -> new AxisSplitterVariable(device(0.08, 0.08)));
    }

    @Test
    public void axisSplitterFixedSortsDataAfterEachMarker() {
        double[] raw = {0, 0.125, 0.125, 0.125, 0.12504, 0, 0.5, 0.25, 0.6, 0, 0.7, 0, 0, 0, 0, 0.8,
                0.375, 0.375, 0.375, 0.375, 0, -0.3, 0.25, 0.25, 0.25, 0.25, 0, 0.9};
        AxisSplitterFixed split = new AxisSplitterFixed(raw);
        // A marker seen under four times and up to three zeros stay data; a fourth zero drops the zeros.
        assertEquals(Arrays.asList(0.5, 0.25, 0.6, 0.0, 0.7, 0.8), split.getX());
        assertEquals(Arrays.asList(0.9), split.getY());
        assertEquals(Arrays.asList(-0.3), split.getZ());
    }

    @Test
    public void bandPassFilterKeepsTheBandOfTheNewestPowerOfTwo() {
        List<Double> data = new ArrayList<>();
        for (int i = 0; i < 1100; i++) data.add(0.5 + Math.sin(Math.PI * i / 16) + Math.sin(Math.PI * i / 4));
        List<Double> out = BandPassFilter.filter(data);
        assertEquals(1024, out.size());
        // At 8000 Hz the offset and the 1000 Hz tone are out of the 4 to 500 Hz band; 250 Hz is kept.
        for (int i = 0; i < out.size(); i++) assertEquals(Math.sin(Math.PI * (i + 76) / 16), out.get(i), 1e-9);
    }

    @Test
    public void rmsHelperAreasAndCorrectedSpeeds() {
        assertEquals(2.0, RmsHelper.getArea(0, 1, 1, 3), 1e-12);
        assertEquals(-2.0, RmsHelper.getArea(0, -1, 1, -3), 1e-12);
        assertEquals(1.0, RmsHelper.getArea(0, 0, 1, 2), 1e-12);
        assertEquals(0.0, RmsHelper.getArea(0, 2, 1, -2), 1e-12);
        assertEquals(1.0, RmsHelper.getArea(0, 3, 1, -1), 1e-12);
        // Speeds 2, 3, 2 lie on the flat line 7/3; the last is dropped, so four samples give two.
        assertArrayEquals(new double[]{-1.0 / 3, 2.0 / 3},
                RmsHelper.getSpeedsCorrected(new double[]{1, 3, -1, -1}, 1), 1e-12);
    }

    @Test
    public void supportPointPercentagesAndUsJoin() {
        SupportPoint point = new SupportPoint();
        point.setOriginRmsX(2.0);
        point.setDestinationRmsX(0.5);
        assertEquals(75, point.getPercentX());
        point.setOriginRmsY(3.0);
        point.setDestinationRmsY(1.0);
        assertEquals(67, point.getPercentY());
        point.setOriginRmsZ(1.0);
        point.setDestinationRmsZ(1.5);
        assertEquals(-50, point.getPercentZ());
        point.setOriginRmsZ(-1.0);
        assertEquals(0, point.getPercentZ());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            point.setOriginX(new RealmList<>());
            point.getOriginX().addAll(Arrays.asList(1.5, -0.25));
            assertEquals("1.50000000,-0.25000000", point.getOriginXString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
