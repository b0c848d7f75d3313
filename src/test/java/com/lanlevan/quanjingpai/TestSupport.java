package com.lanlevan.quanjingpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.network.NetControl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Waits for the app's asynchronous work (network replies are delivered on the main looper) and
 * reads the cloud stand-in's store.
 */
public final class TestSupport {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private TestSupport() {
    }

    /** Creates, starts and resumes the screen; {@link #closeAll()} ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens opened since the last call, as the system would when the user leaves them
     * (the camera screens keep listeners in the app's singletons until then), then the camera
     * session a screen may have left open. Sessions end on the dispatcher's own threads; one
     * still ending would close the next connection, so this waits for them.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.close();
        }
        OPENED.clear();
        awaitSessionsEnded();
        CameraDispatcher.getInstance().disconnect();
        awaitSessionsEnded();
    }

    private static void awaitSessionsEnded() {
        try {
            Thread.sleep(50);
            idleUntil(() -> {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals(AmbaSdk.class.getName()) && frame.getMethodName().equals("stopSession")) {
                            return false;
                        }
                    }
                }
                return true;
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view. ButterKnife takes a tap only after the main looper has run since the last one,
     * and a test that ended right after a tap leaves its guard shut for the next, so it is opened.
     */
    public static void tap(View view) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Puts the phone on a Wi-Fi network of the given name whose DHCP server (where the app looks
     * for an Ambarella camera) is 127.0.0.1; a "Twin_A_" name is the camera's network.
     */
    public static void onWifi(String ssid) throws Exception {
        // The app keeps one NetControl, made from the first application it saw; each test has a new one.
        Field instance = NetControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(wifi.addNetwork(network));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Tells the app's network callbacks that the Wi-Fi network is up, as the system does. */
    public static void wifiAvailable() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The verification code that the cloud stand-in keeps for a phone number (there is no SMS). */
    public static String verificationCode(File cloudData, String mobile) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(cloudData, "store.json")), "UTF-8")) {
            JsonObject store = new JsonParser().parse(in).getAsJsonObject();
            return store.getAsJsonObject("codes").get(mobile).getAsString();
        }
    }

    /**
     * ARouter keeps the Application of the JVM's first test; navigation() without a context starts
     * screens from it, so it gets this test's.
     */
    public static void routeFromThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a width × height JPEG; a calibration text goes into its EXIF LensModel (0xA434), where
     * the camera keeps it (android's ExifInterface does not write that tag).
     */
    public static File jpeg(File file, int width, int height, String calibration) throws IOException {
        file.getParentFile().mkdirs();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] jpeg = image.toByteArray();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(jpeg, 0, 2);
            if (calibration != null) {
                // APP1: big-endian TIFF; IFD0 (at 8) points to the Exif IFD (at 26), whose one
                // entry is the text at 44
                byte[] text = (calibration + "\0").getBytes("ISO-8859-1");
                out.writeShort(0xFFE1);
                out.writeShort(2 + 6 + 44 + text.length);
                out.writeBytes("Exif\0\0MM");
                out.writeShort(42);
                out.writeInt(8);
                for (int[] entry : new int[][] {{0x8769, 4, 1, 26}, {0xA434, 2, text.length, 44}}) {
                    out.writeShort(1);
                    out.writeShort(entry[0]);
                    out.writeShort(entry[1]);
                    out.writeInt(entry[2]);
                    out.writeInt(entry[3]);
                    out.writeInt(0);
                }
                out.write(text);
            }
            out.write(jpeg, 2, jpeg.length - 2);
        }
        return file;
    }
}
