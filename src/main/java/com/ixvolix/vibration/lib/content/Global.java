package com.ixvolix.vibration.lib.content;

import com.ixvolix.vibration.lib.utils.FftResult;

/**
 * Holds the spectrum of the last measurement, shared between screens.
 */
public class Global {
    private static Global instance;

    public FftResult fftResult;

    public static synchronized Global getInstance() {
        if (instance == null) {
            instance = new Global();
        }
        return instance;
    }
}
