/*
 * Cuts a raw sample stream into runs of non-zero values separated by long stretches of near-zero
 * samples, then picks three runs as the X, Y and Z axes and scales them. A run with a positive
 * median and a coefficient of variation under 0.2 is read as a marker. The next run that fails
 * that test is stored as an axis, keyed by the marker's length, together with the marker's mean.
 * All the work happens in the constructor, which throws IllegalArgumentException when fewer than
 * three axes are found.
 */
package com.ixvolix.vibration.lib.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AxisSplitterVariable {

    enum Zone {
        DATA (true),
        ZERO (false);

        private final boolean hasData;

        Zone(boolean hasData) {
            this.hasData = hasData;
        }

        /**
         * Classifies a sample that has already been rounded.
         */
        public static Zone make(double value) {
            Zone zone = ZERO;

            if(Math.abs(value) >= THRESHOLD) {
                zone = DATA;
            }

            return zone;
        }
    }

    /**
     * Rounding is only for classification. For example, 0.000004 rounds to 0.0 and counts as ZERO,
     * while 0.000006 rounds to 0.00001 and counts as DATA.
     */
    private final static int ROUND_DECIMALS = 5;
    private final static double DECIMAL_MULTIPLIER = Math.pow(10, ROUND_DECIMALS);

    /**
     * A run starts only on the fourth non-zero sample in a row. It ends only on the 201st zero in
     * a row after data.
     */
    private final static int MAX_DATA_REPETITIONS = 3;
    private final static int MAX_ZERO_REPETITIONS = 200;

    private final static double THRESHOLD = 0.00001;

    /**
     * Upper bound on stdev divided by median for a run to count as a marker rather than an axis.
     */
    private final static double MAX_COEFFICIENT_OF_VARIATION = 0.2;

    /**
     * Every closed run, in recording order.
     */
    private List<List<Double>> values = new ArrayList<>();
    private List<Double> x, y, z;

    /**
     * Axis runs keyed by the length of the marker run before them. The TreeMap orders them by that
     * length, not by their position in the recording.
     */
    private Map<Integer, List<Double>> axises = new TreeMap<>();
    /**
     * Mean of each marker, stored under the same key as its axis.
     */
    private Map<Integer, Double> keys = new TreeMap<>();

    public AxisSplitterVariable (double[] rawData) throws IllegalArgumentException{
        List<Double> preItems = new ArrayList<>();
        List<Double> finalItems = new ArrayList<>();

        Zone current = Zone.ZERO;
        Zone next;

        int repetitions = 0;

        for (int i = 0 ; i < rawData.length; i++) {
            // The unrounded value is what gets stored.
            double roundedItem = Math.round(DECIMAL_MULTIPLIER * rawData[i])/DECIMAL_MULTIPLIER;
            next = Zone.make(roundedItem);

            // Check if it's a sequence of zeros. Probably at the start of data acquisition
            if (current == Zone.ZERO) {
                // Data starts only after more than MAX_DATA_REPETITIONS non zero values
                if(next != Zone.ZERO) {
                    // The first three non-zero samples are held back until a fourth confirms the
                    // run.
                    if(repetitions < MAX_DATA_REPETITIONS) {
                        preItems.add(rawData[i]);
                        repetitions++;
                    } else {
                        // The three held samples and this one open the run.
                        finalItems.addAll(preItems);
                        preItems.clear();
                        finalItems.add(rawData[i]);

                        // We move to the next zone
                        current = next;
                        repetitions = 0;
                    }
                } else {
                    // A zero before the fourth sample drops the held values, so short bursts never
                    // start a run.
                    preItems.clear();
                    repetitions = 0;
                }
            }

            // Check if it's a sequence of data. The axis has started
            else {
                // The sequence ends only after more than MAX_ZERO_REPETITIONS zeros
                if (next != Zone.DATA) {
                    // Zeros inside a run are held. If data resumes within 200 zeros, they become
                    // part of the run.
                    if(repetitions < MAX_ZERO_REPETITIONS) {
                        preItems.add(rawData[i]);
                        repetitions++;
                    } else {
                        // A copy is stored because finalItems is cleared and reused for the next
                        // run. The held trailing zeros are discarded.
                        values.add(new ArrayList<>(finalItems));
                        finalItems.clear();
                        preItems.clear();
                        current = next;
                        repetitions = 0;
                    }
                } else {
                    finalItems.addAll(preItems);
                    preItems.clear();
                    finalItems.add(rawData[i]);
                    repetitions = 0;
                }
            }
        }
        // A recording that ends inside a run keeps that run, without the zeros held after it.
        if (current == Zone.DATA) {
            values.add(finalItems);
        }

        System.out.println(values.size() + " data seqs found");

        // Finding the axis
        double avg = 0;
        // Length of the pending marker run, used as the key for the axis that follows it. A
        // positive avg means a marker is still waiting for its axis.
        int selected = 0;

        for(List<Double> item: values) {
            double stdev = stdev(item);
            double median = median(item);
            // Example: the run [1.0, 1.1, 0.9] has median 1.0, mean 1.0 and stdev sqrt(0.02 / 3),
            // about 0.082. Its coefficient is about 0.082, so it counts as a marker.
            double coefficient = stdev / median;

            System.out.println("Std deviation: " + stdev);
            System.out.println("Avg: " + median);
            System.out.println("Coefficient of variation: " + coefficient);

            // A failing run becomes an axis only while a marker is pending and fewer than three
            // axes are stored; otherwise it is ignored. A second marker before any axis replaces
            // the first marker's mean and length.
            if(median > 0 && Math.abs(coefficient) < MAX_COEFFICIENT_OF_VARIATION) {
                avg = avg(item);
                selected = item.size();
            } else if(avg > 0 && axises.size() < 3){
                // Markers of equal length share a key, so the later axis replaces the earlier one.
                keys.put(selected, avg);
                axises.put(selected, item);
                avg = 0.0;
            }
        }

        List<List<Double>> axisesList = new ArrayList<>(axises.values());

        List<Double> keysList = new ArrayList<>(keys.values());

        if(axisesList.size() < 3) {
            throw new IllegalArgumentException("Unable to get all axis from data");
        } else {

            // Index 0 belongs to the shortest marker, because keys is ordered by marker length.
            double avgBias = keysList.get(0);

            // Scale factor of the first bias against its nominal value of 0.080
            double scaleFactor = avgBias / 0.080;

            // Each axis gets its own constant divided by the scale factor. For example, a bias
            // mean of 0.1 gives a scaleFactor of 1.25, so X is multiplied by 834 / 1.25 = 667.2.
            x = multiply(axisesList.get(0), 834 / scaleFactor);
            y = multiply(axisesList.get(1), 800 /scaleFactor);
            z = multiply(axisesList.get(2), 770 /scaleFactor);
        }
    }

    public List<Double> getX() {
        return x;
    }

    public List<Double> getY() {
        return y;
    }

    public List<Double> getZ() {
        return z;
    }

    private boolean areEqual(double a, double b) {
        return Math.abs(a - b) < THRESHOLD;
    }

    private Map<Zone, List<Double>> createValuesMap() {
        Map<Zone, List<Double>> map = new HashMap<>();

        for(Zone zone: Zone.values()) {
            map.put(zone, new ArrayList<>());
        }

        return map;
    }

    private Map<Zone, Integer> createRepetitionsMap() {
        Map<Zone, Integer> map = new HashMap<>();

        for(Zone zone: Zone.values()) {
            map.put(zone, 0);
        }

        return map;
    }

    /**
     * Population standard deviation around avg. Samples within THRESHOLD of zero are skipped in
     * both the mean and the sum, so held zeros inside a run do not count. A run with no non-zero
     * samples gives NaN, which fails the coefficient test.
     */
    private double stdev(List<Double> array) {
        final double m = avg(array);
        double sum = 0 ;
        int count = 0;

        for(Double x: array) {
            if(!areEqual(x, 0)) {
                sum += Math.pow((m - x), 2);
                count++;
            }
        }

        return Math.sqrt(sum / count);
    }

    private double avg(List<Double> array) {
        double sum = 0 ;
        int count = 0;

        for(Double x: array) {
            if(!areEqual(x, 0)) {
                sum += x;
                count++;
            }
        }

        return sum / count;
    }

    /**
     * Median over all samples, zeros included. An even count averages the two middle values, so
     * [1, 2, 3, 4] gives 2.5.
     */
    private double median(List<Double> array) {
        Double[] temp = array.toArray(new Double[0]);
        Arrays.sort(temp);
        int middle = temp.length / 2;

        if (temp.length % 2 == 1) {
            return temp[middle];
        } else {
            return (temp[middle - 1] + temp[middle]) / 2.0;
        }
    }

    /**
     * Returns a new list and leaves the input unchanged.
     */
    private List<Double> multiply(List<Double> input, double factor) {
        List<Double> multiplied = new ArrayList<>(input.size());

        for(Double item: input) {
            multiplied.add(item * factor);
        }

        return multiplied;
    }
}
