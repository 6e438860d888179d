/*
 * Checks four permissions on creation and requests only the ones not yet granted, all in one
 * system request. When every permission is already granted, no request is made.
 */
package com.ixvolix.vibration.lib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the camera, audio recording and storage permissions that are not granted yet.
 */
public class PermissionActivity extends PhaseActivity {
    /**
     * Request code that the permission result comes back with.
     */
    private static final int REQUEST_PERMISSIONS = 10;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, with only CAMERA granted the request lists RECORD_AUDIO,
        // WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
