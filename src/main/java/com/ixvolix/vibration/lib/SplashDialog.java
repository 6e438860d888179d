package com.ixvolix.vibration.lib;

import android.app.Dialog;
import android.content.Context;

import com.ixvolix.vibration.R;

/**
 * Full-screen splash shown over the main screen at start; the caller dismisses it.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash);
        setCancelable(false);
    }
}
