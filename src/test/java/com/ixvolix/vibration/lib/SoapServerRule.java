package com.ixvolix.vibration.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import soapserver.SoapServer;

/** Runs the SOAP services' stand-in on a free port for one test and points ProductsService at it. */
public class SoapServerRule extends ExternalResource {
    public SoapServer server;

    @Override
    protected void before() throws Exception {
        server = SoapServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("products.url", base + SoapServer.PRODUCTS_PATH);
        System.setProperty("board.url", base + SoapServer.BOARD_PATH);
    }

    @Override
    protected void after() {
        // Runs what the last click posted: ButterKnife re-enables every click that way.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Idles the main looper while background tasks run, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
