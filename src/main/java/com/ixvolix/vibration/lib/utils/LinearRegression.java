/*
 * Fits the line by least squares from the arrays' means, the centered cross sum and the centered x
 * sum of squares; both arrays are read up to x's length.
 */
package com.ixvolix.vibration.lib.utils;

/**
 * Least squares fit of y = slope * x + intercept.
 */
public class LinearRegression {
    private final double slope;
    private final double intercept;

    public LinearRegression(double[] x, double[] y) {
        int n = x.length;
        double sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            sumX += x[i];
            sumY += y[i];
        }
        double meanX = sumX / n;
        double meanY = sumY / n;

        double xx = 0, xy = 0;
        for (int i = 0; i < n; i++) {
            xx += (x[i] - meanX) * (x[i] - meanX);
            xy += (x[i] - meanX) * (y[i] - meanY);
        }
        // Example: x {0,1,2} and y {1,3,5} give xy 4 and xx 2, so slope 2 and intercept 1; x
        // values that are all equal make xx 0.
        slope = xy / xx;
        intercept = meanY - slope * meanX;
    }

    public double slope() {
        return slope;
    }

    public double intercept() {
        return intercept;
    }
}
