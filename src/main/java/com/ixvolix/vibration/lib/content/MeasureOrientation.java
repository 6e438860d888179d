package com.ixvolix.vibration.lib.content;

/**
 * Possible orientations of the phone. Statically in a flat surface, or vertically in portrait or
 * landscape.
 */
public enum MeasureOrientation {
    /**
     * PLAIN is the flat-surface case; the other two are upright.
     */
    PLAIN,
    LANDSCAPE,
    PORTRAIT
}
