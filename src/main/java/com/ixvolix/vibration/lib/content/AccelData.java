package com.ixvolix.vibration.lib.content;

/**
 * One accelerometer sample: the three axes and the sensor timestamp in nanoseconds.
 */
public class AccelData {
    private final long timestamp;
    private final double x;
    private final double y;
    private final double z;

    public AccelData(long timestamp, double x, double y, double z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The vertical axis for the orientation: z lying flat, y in portrait, x in landscape.
     */
    public double get(MeasureOrientation orientation) {
        switch (orientation) {
            case PORTRAIT:
                return y;
            case LANDSCAPE:
                return x;
            default:
                return z;
        }
    }
}
