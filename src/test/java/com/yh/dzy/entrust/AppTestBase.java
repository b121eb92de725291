package com.yh.dzy.entrust;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yh.dzy.entrust.utils.CacheUtils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per JVM and points the app at it before any app class reads the settings;
 * helpers to wait for replies as the main looper handles them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Backend backend;

    static {
        try {
            backend = Backend.start();
        } catch (IOException e) {
            // A static initializer cannot throw IOException, so it is wrapped.
            throw new IllegalStateException(e);
        }
        System.setProperty("server_url", backend.url);
        System.setProperty("weather_url", backend.url + "telematics/v3/weather");
    }

    /** Idles the main looper until the condition holds, while the replies come in on OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 10 s deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything posted to the main looper, including replies handed over from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so the last idle pass still counts;
            // fail throws AssertionError.
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                // Gives the background threads time to deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Caches the user as LoginActivity does after a successful log in. */
    protected static void loginAs(String userId) {
        Context c = RuntimeEnvironment.getApplication();
        CacheUtils.putString(c, "USER_ID", userId);
        // Serialized with the backend's own Gson so the app parses the same shape.
        CacheUtils.putString(c, "user_info", Backend.GSON.toJson(backend.userInfo(userId)));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so the work the click posts is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
