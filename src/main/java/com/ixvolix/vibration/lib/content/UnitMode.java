/*
 * Each unit system is paired with string resources for its name and its weight and distance units,
 * and with a weight multiplier and a distance multiplier. The getters only return the values fixed
 * by the constructor, so every constant is set once and cannot change at run time.
 */
package com.ixvolix.vibration.lib.content;

import com.ixvolix.vibration.R;

public enum UnitMode {
    /**
     * METRIC's multipliers are both 1, so any value multiplied by them stays unchanged.
     */
    METRIC(R.string.metric, R.string.metric_unit_weight, 1, R.string.metric_unit_distance, 1),
    IMPERIAL(R.string.imperial, R.string.imperial_unit_weight, 0.45359200, R.string.imperial_unit_distance, 0.0393701);

    private final int unitNameResId;
    private final int weightUnitResId;
    private final double weightMultiplier;
    private final int distanceUnitResId;
    private final double distanceMultiplier;

    UnitMode(int unitNameResId, int weightUnitResId, double weightMultiplier, int distanceUnitResId, double distanceMultiplier) {
        this.unitNameResId = unitNameResId;
        this.weightUnitResId = weightUnitResId;
        this.weightMultiplier = weightMultiplier;
        this.distanceUnitResId = distanceUnitResId;
        this.distanceMultiplier = distanceMultiplier;
    }

    public int getUnitNameResId() {
        return unitNameResId;
    }

    public int getWeightUnitResId() {
        return weightUnitResId;
    }

    public double getWeightMultiplier() {
        return weightMultiplier;
    }

    public int getDistanceUnitResId() {
        return distanceUnitResId;
    }

    public double getDistanceMultiplier() {
        return distanceMultiplier;
    }
}
