package com.ixvolix.vibration.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits one stream into X, Y and Z lists. A section starts with repeated marker values (0.125,
 * 0.250 or 0.375) and ends with a zero; the non-zero values after that zero belong to that
 * marker's axis.
 */
public class AxisSplitterFixed {

    enum Zone {
        X (0.125, true),
        Y (0.250, true),
        Z (0.375, true),
        ZERO (0.0, false);

        private final double value;
        private final boolean hasData;

        Zone(double value, boolean hasData) {
            this.value = value;
            this.hasData = hasData;
        }

        /**
         * Returns the zone within THRESHOLD of the value, or null for any other value.
         */
        public static Zone make(double value) {
            for(Zone zone: Zone.values()) {
                if(Math.abs(value - zone.value) < THRESHOLD) {
                    return zone;
                }
            }

            return null;
        }
    }

    private final static int ROUND_DECIMALS = 3;
    private final static double DECIMAL_MULTIPLIER = Math.pow(10, ROUND_DECIMALS);

    private final static int MAX_PREFIX_REPETITIONS = 3;
    private final static int MAX_ZERO_REPETITIONS = 3;

    private final static double THRESHOLD = 0.00001;

    private Map<Zone, List<Double>> values;

    public AxisSplitterFixed(double[] rawData) {
        Map<Zone, List<Double>> preItems = createValuesMap();
        Map<Zone, Integer> preItemsRepetitions = createRepetitionsMap();

        values = createValuesMap();

        Zone previous = null;
        Zone current = null;

        for (double item : rawData) {
            // Rounding to 3 decimals is used only to match markers, so 0.12504 counts as X. Zero
            // checks and stored data use the unrounded item.
            double roundedItem = Math.round(DECIMAL_MULTIPLIER * item)/DECIMAL_MULTIPLIER;

            // Check if it's a sequence of zeros. Probably at the start of data acquisition
            if(current == null || current == Zone.ZERO) {
                Zone prefixZone = Zone.make(roundedItem);

                // We reached another's axis prefix
                if(prefixZone != null && prefixZone != Zone.ZERO) {
                    // The first three marker values are held as possible data of the previous
                    // axis. The fourth switches into that marker's section. The count resets only
                    // when data arrives.
                    if (preItemsRepetitions.get(prefixZone) < MAX_PREFIX_REPETITIONS) {
                        // We still haven't reach MAX_PREFIX_REPETITIONS.
                        // Whatever we have got till now, lets append to the previous axis
                        if(previous != null) {
                            preItems.get(previous).add(item);
                        }

                        System.out.println("Possible prefix start: " + prefixZone.toString() + ": " + item);
                        preItemsRepetitions.put(prefixZone, preItemsRepetitions.get(prefixZone) + 1);
                    }

                    // If we have got enough repetitions
                    else {
                        // We clear the appended items as they don't belong to the previous axis
                        if (previous != null) {
                            // The held marker values opened a new section, so they are dropped
                            // instead of being added to the previous axis.
                            preItems.get(previous).clear();
                        }

                        System.out.println("Prefix start " + prefixZone.toString() + ": " + item);

                        // Reset the zero repetitions. We don't know yet how many zeros we will have
                        preItemsRepetitions.put(Zone.ZERO, 0);

                        // We move to a new Zone
                        previous = current;
                        current = prefixZone;
                    }
                } else if(areEqual(item, Zone.ZERO.value)) {
                    // We still haven't reached MAX number of zeros.
                    if(preItemsRepetitions.get(Zone.ZERO) < MAX_ZERO_REPETITIONS) {
                        // Whatever we have got till now, let's append to the previous axis
                        // but only if there is a previous axis
                        if(previous != null && previous.hasData) {
                            preItems.get(previous).add(item);
                            System.out.println("Possible zero: " + item);
                        } else {
                            System.out.println("Untagged data: " + item);
                        }

                        preItemsRepetitions.put(Zone.ZERO, preItemsRepetitions.get(Zone.ZERO) + 1);
                    }

                    // We have reached MAX number of zeros.
                    else {
                        // We won't be needing those items.
                        for(List<Double> preItemsList: preItems.values()) {
                            preItemsList.clear();
                        }

                        System.out.println("Zero: " + item);
                    }
                } else {
                    // A non prefix value came: it belongs to the previous axis, if there is one
                    if(previous != null && previous.hasData) {
                        // We copy pre items to the real thing
                        values.get(previous).addAll(preItems.get(previous));
                        preItems.get(previous).clear();

                        // We then add the new item
                        values.get(previous).add(item);

                        // A data value ends any partial marker run, so the marker counts start
                        // over.
                        preItemsRepetitions.put(Zone.X, 0);
                        preItemsRepetitions.put(Zone.Y, 0);
                        preItemsRepetitions.put(Zone.Z, 0);

                        System.out.println(previous.toString() + " Data: " + item);
                    } else {
                        System.out.println("Untagged data: " + item);
                    }

                    // Reset the zero repetitions. We don't know yet how many zeros we will have
                    preItemsRepetitions.put(Zone.ZERO, 0);
                }
            }

            // Inside an axis prefix: a zero ends it
            else if(areEqual(item, Zone.ZERO.value)) {
                System.out.println("prefix end: " + item);

                previous = current;
                current = Zone.ZERO;
            }
        }
    }

    /**
     * Never null: every zone's list is created up front, so an axis that was never found gives an
     * empty list.
     */
    public List<Double> getX() {
        return values.get(Zone.X);
    }

    public List<Double> getY() {
        return values.get(Zone.Y);
    }

    public List<Double> getZ() {
        return values.get(Zone.Z);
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
}
