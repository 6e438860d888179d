package com.ixvolix.vibration.lib.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone input as mono 16-bit PCM at 8000 Hz into a file in the app's files
 * directory, little-endian, on a background thread.
 */
public class SoundRecorder {
    private static final String TAG = "SoundRecorder";
    private static final int SAMPLE_RATE = 8000;
    private static final int READ_SAMPLES = SAMPLE_RATE / 10;

    /**
     * Called on the recording thread with the number of samples written so far.
     */
    public interface RecordListener {
        void onRecorded(int samples);
    }

    private final File file;
    private final RecordListener listener;
    private volatile boolean recording;
    private Thread thread;

    public SoundRecorder(Context context, String fileName, RecordListener listener) {
        this.file = new File(context.getFilesDir(), fileName);
        this.listener = listener;
    }

    public void start() {
        // Reads a tenth of a second at a time; the buffer holds at least that.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), READ_SAMPLES * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        thread = new Thread(() -> record(audioRecord));
        thread.start();
    }

    /**
     * Stops the recording and waits until the file is complete. Calling it again does nothing.
     */
    public void stop() {
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record(AudioRecord audioRecord) {
        short[] samples = new short[READ_SAMPLES];
        ByteBuffer bytes = ByteBuffer.allocate(READ_SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
        int total = 0;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            audioRecord.startRecording();
            while (recording) {
                int read = audioRecord.read(samples, 0, READ_SAMPLES);
                if (read < 0) {
                    break;
                }
                bytes.asShortBuffer().put(samples, 0, read);
                out.write(bytes.array(), 0, read * 2);
                total += read;
                if (listener != null) {
                    listener.onRecorded(total);
                }
            }
        } catch (IOException | IllegalStateException e) {
            // IllegalStateException: the microphone could not be opened, e.g. no permission.
            Log.e(TAG, "Recording failed", e);
        } finally {
            audioRecord.release();
        }
    }

    /**
     * Reads the recorded file back as samples scaled to [-1, 1]. A missing file gives no samples.
     */
    public double[] readDataArray() {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            Log.e(TAG, "Reading failed", e);
            return new double[0];
        }
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        double[] data = new double[samples.length];
        for (int i = 0; i < samples.length; i++) {
            data[i] = samples[i] / 32768.0;
        }
        return data;
    }
}
