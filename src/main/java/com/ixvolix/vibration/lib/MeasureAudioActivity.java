package com.ixvolix.vibration.lib;

import android.os.Bundle;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.utils.SoundRecorder;
import com.ixvolix.vibration.lib.view.Gauge;

/**
 * Records the external device through the audio input into "audiorecord.pcm" for a fixed time,
 * showing the progress on the gauge, and returns RESULT_OK when done. Back cancels it.
 */
public class MeasureAudioActivity extends BaseActivity {
    private static final int RECORD_SAMPLES = 8000 * 10;

    private Gauge gauge;
    private SoundRecorder soundRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_audio);
        gauge = findViewById(R.id.gauge);

        soundRecorder = new SoundRecorder(this, "audiorecord.pcm",
                samples -> runOnUiThread(() -> onRecorded(samples)));
        soundRecorder.start();
    }

    private void onRecorded(int samples) {
        gauge.setProgress(samples * 100 / RECORD_SAMPLES);
        // Results posted after the stop are dropped by the isFinishing check.
        if (samples >= RECORD_SAMPLES && !isFinishing()) {
            // Stopping before finish closes the file before the caller reads it.
            soundRecorder.stop();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        soundRecorder.stop();
        super.onDestroy();
    }
}
