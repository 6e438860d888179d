/*
 * Numeric helpers for mapping values onto a logarithmic scale and back. lin2log and log2lin are
 * inverses for the same scale and maxLog, and log2lin rounds its result through round.
 */
package com.ixvolix.vibration.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LogHelper {

    /**
     * Compares every pair, which is O(n²). With fewer than two values it returns Double.MAX_VALUE.
     */
    public static double getMinDiff(double values[]){
        double min = Double.MAX_VALUE;
        for(int i=0;i<values.length-1;i++) {
            for(int j=i+1;j<values.length;j++) {
                min = Math.min(min, Math.abs(values[i] - values[j]));
            }
        }
        return min;
    }

    public static double getMaxValue(double values[]) {
        // An empty array throws here.
        double max = values[0];
        for(int i=0;i<values.length;i++) {
            if(max < values[i]) {
                max = values[i];
            }
        }
        return max;
    }

    /**
     * Starts at scale 100 and keeps 100·(1 − log10(max−min)/log10(max)) above 1 by growing
     * initialScale. For example, max 1000 and min 990 give 100 − 100·1/3 ≈ 66.7, so 100 is
     * returned.
     */
    public static double getScale(double max, double min) {
        double temp = Math.log10(max);
        double temp2 = Math.log10(max-min);
        double initialScale = 100.0;
        double scale = initialScale - (temp2 * initialScale / temp);
        while(scale < 1) {
            initialScale /= scale;
            scale = initialScale - (temp2 * initialScale / temp);
        }
        return initialScale;
    }

    // Devuelve scale/maxLog multiplicado por el logaritmo base 10 de 'value'.
    public static double lin2log(double scale, double maxLog, double value) {
        return (Math.log10(value) * scale/maxLog);
    }

    // Inverso de lin2log: 10^(value*maxLog/scale), redondeado a 'decimales'.
    public static double log2lin(double scale, double maxLog, double value, int decimales) {
        double result = Math.pow(10, ((value * maxLog)/scale));
        return round(result, decimales);
    }

    public static double round(double value, int decimales) {
        if (decimales < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so halfway cases are judged on it:
        // 2.675 rounds to 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimales, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
