/*
 * Starts a local SOAP server and points the products and board addresses at it through system
 * properties, then builds MainActivity through its full start and lets the main looper run.
 * Afterwards it prints the action bar title, every visible text and any open language list, and
 * saves a rendering of the window as a PNG.
 */
package com.ixvolix.vibration;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolix.vibration.lib.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

import soapserver.SoapServer;

/** The README's start: launches MainActivity as the Android host would, prints its texts and saves its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port actually used is read back from server.port() for both addresses.
        SoapServer server = SoapServer.start(0);
        System.setProperty("products.url", "http://127.0.0.1:" + server.port() + SoapServer.PRODUCTS_PATH);
        System.setProperty("board.url", "http://127.0.0.1:" + server.port() + SoapServer.BOARD_PATH);

        // setup() takes the activity through create, start and resume and lays out its window.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-thread tasks due within the next two seconds, so posted and delayed work ends
        // before the texts are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        // The latest dialog, if there is one and it is still showing, is taken to be the language
        // list, and its entries are printed in order.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        if (picker != null && picker.isShowing()) {
            System.out.println("== language picker");
            ListView list = picker.getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(list.getAdapter().getItem(i));
            }
        }

        View root = activity.getWindow().getDecorView();
        // The window was laid out by setup(), so its size is known; drawing uses the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
        server.stop();
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree; visible views print any non-empty text,
        // then recurse into their children in order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
