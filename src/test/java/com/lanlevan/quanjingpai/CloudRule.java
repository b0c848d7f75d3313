package com.lanlevan.quanjingpai;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.onWifi;
import static com.lanlevan.quanjingpai.TestSupport.verificationCode;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevan.module.Config;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.lanlevan.stubs.cloud.CloudServer;
import com.lanlevan.uploader.UploadManagerProvider;
import com.player.panoplayer.PanoPlayer;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the cloud stand-in on loopback for one test, over a fresh data folder, with the app's cloud
 * setting pointed at it, and seeds it through the app's own API calls and uploader.
 */
public class CloudRule extends ExternalResource {
    public final TemporaryFolder tmp = new TemporaryFolder();
    /** The stand-in's data folder. */
    public File data;
    private CloudServer server;
    /** One port (found free by the first test) for all: the app's Qiniu client keeps its host. */
    private static int port;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        data = tmp.newFolder();
        server = CloudServer.start(port, data);
        port = server.getPort();
        Config.CLOUD = "http://127.0.0.1:" + port;
        // ARouter keeps the Application of the JVM's first test; navigation() without a context
        // starts screens from it, so it gets this test's.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
        Config.CLOUD = null;
        tmp.delete();
    }

    /** The stand-in's store (users, sessions, works). */
    public JsonObject store() throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(data, "store.json").toPath()), "UTF-8")).getAsJsonObject();
    }

    /**
     * Puts works in a discovery channel as the site's editors do: in the stand-in's store, while
     * it is stopped.
     */
    public void channel(String id, long... works) throws Exception {
        server.stop();
        JsonObject store = store();
        JsonArray list = new JsonArray();
        for (long w : works) list.add(w);
        if (!store.has("channels")) store.add("channels", new JsonObject());
        store.getAsJsonObject("channels").add(id, list);
        Files.write(new File(data, "store.json").toPath(), store.toString().getBytes("UTF-8"));
        server = CloudServer.start(port, data);
    }

    /**
     * Opens the player screen that the activity started (on Wi-Fi, which cloud works need) and
     * returns its renderer once the work has loaded.
     */
    public static PanoPlayer play(Activity from) throws Exception {
        onWifi("home");
        Activity screen = Robolectric.buildActivity(ActivityPanoPlayer.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idleUntil(() -> screen.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        return ((PanoPlayerSurfaceView) screen.findViewById(R.id.player_surface_view)).getRender();
    }

    /**
     * Registers a phone number through the app's own API calls (the app itself registers on a web
     * page) and returns the new session's user.
     */
    public MineDetailInfo register(String mobile, String password) throws Exception {
        final AtomicBoolean sent = new AtomicBoolean();
        NetIdentity.sendIdentifySms(mobile, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String rawBody, NetData<Void> reply) {
                sent.set(true);
            }
        });
        idleUntil(sent::get);
        final AtomicReference<MineDetailInfo> user = new AtomicReference<>();
        NetIdentity.registerByNumber(mobile, verificationCode(data, mobile), password, new JsonToDataListener<MineDetailInfo>() {
            @Override
            public void onSuccess(int code, String rawBody, NetData<MineDetailInfo> reply) {
                user.set(reply.getData().get(0));
            }
        });
        idleUntil(() -> user.get() != null);
        return user.get();
    }

    /** Registers a user and keeps the session as the login screen does. */
    public void logIn(String mobile) throws Exception {
        NetIdentity.saveUserInfo(register(mobile, "secret1"));
    }

    /** A phone file of the given name and size under the test's folder. */
    public File file(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return Files.write(f.toPath(), bytes).toFile();
    }

    /** The uploader's task for a phone file. */
    public static FileInfo task(File file) {
        FileInfo info = new FileInfo();
        info.setFilePath(file.getPath());
        info.setFileName(file.getName());
        return info;
    }

    /** Uploads the files through the app's uploader; returns the ids the cloud gave them. */
    public static long[] upload(File... files) throws Exception {
        final FileInfo[] tasks = new FileInfo[files.length];
        final long[] ids = new long[files.length];
        for (int i = 0; i < files.length; i++) {
            tasks[i] = task(files[i]);
            UploadManagerProvider.getInstance().getUploader().startUpload(tasks[i], -1, false);
        }
        idleUntil(() -> {
            for (int i = 0; i < tasks.length; i++) {
                if ((ids[i] = UploadManagerProvider.getInstance().getUploadId(tasks[i])) == -1) return false;
            }
            return true;
        });
        return ids;
    }
}
