package com.lanlevan.quanjingpai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Waits for the app's asynchronous work (network replies are delivered on the main looper) and
 * reads the cloud stand-in's store.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The verification code that the cloud stand-in keeps for a phone number (there is no SMS). */
    public static String verificationCode(File cloudData, String mobile) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(cloudData, "store.json")), "UTF-8")) {
            JsonObject store = new JsonParser().parse(in).getAsJsonObject();
            return store.getAsJsonObject("codes").get(mobile).getAsString();
        }
    }
}
