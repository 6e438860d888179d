package com.ixvolix.vibration.lib.content;

/**
 * Type of device used to perform the sample. Internal device means the sensor built into the
 * phone, external device means a dedicated measure device.
 */
public enum DeviceType {
    /**
     * Declaration order sets ordinal(); appending new constants keeps existing ordinals.
     */
    INTERNAL,
    EXTERNAL
}
