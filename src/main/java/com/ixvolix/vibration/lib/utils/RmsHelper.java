/*
 * Computes the RMS of acceleration samples and integrates acceleration into velocity. It uses the
 * trapezoidal rule with zero-crossing splits, then removes a linear drift from the result.
 * Integration follows getSpeeds → getArea, and the drift removal happens in correctSpeeds. The
 * List overloads copy into arrays and back.
 */
package com.ixvolix.vibration.lib.utils;

import java.util.ArrayList;
import java.util.List;

public class RmsHelper {
    public static float calculateRms(List<Double> accelerometerY) {
        double[] accY = new double[accelerometerY.size()];
        for(int i=0;i<accY.length;i++) {
            accY[i] = accelerometerY.get(i);
        }
        return calculateRms(accY);
    }

    public static float calculateRms(double[] accelerometerY) {
        float total = 0;
        for(double y: accelerometerY) {
            total += Math.pow(y, 2);
        }
        // Squares accumulate in a float. An empty input yields NaN, since 0/0.
        return (float) Math.sqrt(total / accelerometerY.length);
    }

    public static List<Double> getSpeedsCorrected(List<Double> accelerometerY, double period) {
        double[] accY = new double[accelerometerY.size()];
        for(int i=0;i<accY.length;i++) {
            accY[i] = accelerometerY.get(i);
        }
        double[] corregidos = getSpeedsCorrected(accY, period);
        List<Double> canvis = new ArrayList<>();
        for(double corregido: corregidos) {
            canvis.add(corregido);
        }
        return canvis;
    }

    public static double[] getSpeedsCorrected(double[] arrAcc, double period) {
        double[] uncorrected = getSpeeds(arrAcc, period);
        return correctSpeeds(uncorrected);
    }

    // Calculate the linear regression of the values of the vector and then
    // substract the regression value from the actual value in the vectors
    static double[] correctSpeeds(double[] speeds) {
        double[] x = new double[speeds.length];
        for(int i=0;i<x.length;i++) {
            x[i] = i;
        }
        LinearRegression lr = new LinearRegression(x, speeds);
        // The last speed is dropped, so n speeds give n−1 corrected values. The regression is
        // fitted on the values against their indices 0..n−1.
        double[] corrected = new double[speeds.length-1];
        for(int i=0;i<x.length-1;i++) {
            double linReg = (x[i] * lr.slope()) + lr.intercept();
            corrected[i] = speeds[i] - linReg;
        }
        return corrected;
    }

    /**
     * Velocity starts at 0 and accumulates each interval's area, so n samples give n−1 speeds. For
     * example, samples {2, 4} with period 1 give speeds {3}.
     */
    static double[] getSpeeds(double[] arrAcc, double period) {
        double[] speeds = new double[arrAcc.length-1];
        double time0 = 0;
        double v0 = 0;
        for(int i=0;i<arrAcc.length-1;i++) {
            double acc0 = arrAcc[i];
            double time1 = time0 + period;
            double acc1 = arrAcc[i+1];
            speeds[i] = v0 + getArea(time0, acc0, time1, acc1);
            v0 = speeds[i];
            time0 = time1;
        }
        return speeds;
    }

    /**
     * Returns the signed area under the straight segment between the two samples. When the signs
     * are opposite, the segment is split at its zero crossing into two triangles. For example, 2
     * then −2 over 0..1 crosses at 0.5 and gives 0.5 + (−0.5) = 0.
     */
    static double getArea(double time0, double acc0, double time1, double acc1) {
        // first check if the segment crosses zero
        double area;
        if (needsSplit(time0, acc0, time1, acc1)) {
            double timeZero = getZeroX(time0, acc0, time1, acc1);

            double area0 = ((timeZero - time0) * acc0)/2.0;
            double area1 = ((time1 - timeZero) * acc1)/2.0;

            area = area0 + area1;
        } else {
            double wdth = time1 - time0;
            double hght = Math.min(Math.abs(acc0), Math.abs(acc1));
            // For same-sign samples, a rectangle up to the smaller magnitude plus a triangle gives
            // the trapezoid. For example, 2 then 4 over width 1 gives 2 + 1 = 3. When acc0 is 0,
            // the sign comes from acc1.
            double triangle = ((wdth*Math.abs(Math.abs(acc0)-Math.abs(acc1)))/2.0) * ((acc0==0)?Math.signum(acc1):Math.signum(acc0));
            double rectangle = (wdth*hght) * Math.signum(acc0);
            area = triangle + rectangle;
        }
        return area;
    }

    static double getZeroX(double time0, double acc0, double time1, double acc1) {
        double zeroX = 0;
        double den = acc1 - acc0;
        if(den != 0) {
            // Linear interpolation to the time where the acceleration is 0. needsSplit guarantees
            // den ≠ 0 on the path from getArea.
            zeroX = time0 - (acc0 * ((time1 - time0)/den));
        }
        return zeroX;
    }

    static boolean needsSplit(double time0, double acc0, double time1, double acc1) {
        // A zero at either end does not count as crossing.
        return ((acc0 > 0 && acc1 < 0) || (acc0 < 0 && acc1 > 0));
    }
}
