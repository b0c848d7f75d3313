/*
 * Robolectric tests of the panorama player, which check the PanoPlayer behind a
 * PanoPlayerSurfaceView. Some tests reach the player through ActivityMain's preview, others
 * through ActivityPanoPlayer opened by open(). open() routes a local PlaySourceInfo from the main
 * screen through ARouter and builds the activity from the intent that results. openLocalPhoto and
 * the video test feed real files from a TemporaryFolder. The DetuVr and cube tests play XML
 * straight into a bare PanoPlayer, whose listener is a proxy that records the callbacks it gets.
 * Loading runs in the background, so each check first waits with idleUntil.
 */
package com.lanlevan.quanjingpai.ui.player;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.player.e.a.Scene;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.render.CubeModel;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The panorama player: the main screen's preview, and local photos and videos opened in the
 * player screen the way the phone album opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so this starts null every time. The first step
     * that needs the main screen sets it, and open() then reuses it so every player in one test is
     * started from the same main activity.
     */
    private ActivityMain main;

    @Test
    public void mainScreenPreviewShowsTheBundledPanorama() throws Exception {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        PanoPlayer player = ((PanoPlayerSurfaceView) main.findViewById(R.id.playerView)).getRender();
        // The plugin and its bitmap only appear after loading, so the wait covers both before the
        // checks.
        idleUntil(() -> player.getCurPlugin() != null && player.getCurPlugin().panoramaData.imageData.bitmap != null);
        assertTrue(player.getCurPlugin() instanceof SpherePlugin);
        assertEquals("assets://pano1.jpeg", player.getCurPlugin().panoramaData.imageData.imageUrl);
    }

    @Test
    public void localPhotoPlaysAndItsControlsWork() throws Exception {
        Activity screen = openLocalPhoto("photo.jpg");
        PanoPlayer player = render(screen);
        assertTrue(player.getCurPlugin() instanceof SpherePlugin);

        // The first child of the bottom menu stands for the control bar that taps toggle.
        View controls = ((ViewGroup) screen.findViewById(R.id.rl_bottomMenu)).getChildAt(0);
        // A tap at x = 5, near the surface's left edge, hides the controls, and a second tap
        // brings them back.
        tap(screen.findViewById(R.id.player_surface_view), 5);
        assertEquals(View.GONE, controls.getVisibility());
        tap(screen.findViewById(R.id.player_surface_view), 5);
        assertEquals(View.VISIBLE, controls.getVisibility());

        screen.findViewById(R.id.player_gyro).performClick();
        assertTrue(player.getGyroEnable());
        // The little-planet mode is chosen with module_planet after the fisheye button has been
        // clicked.
        screen.findViewById(R.id.player_module_fisheye).performClick();
        screen.findViewById(R.id.module_planet).performClick();
        assertEquals(ViewMode.VIEWMODE_LITTLEPLANET, player.getViewMode());
    }

    @Test
    public void nextOnALocalPhotoWithoutAListKeepsPlayingIt() throws Exception {
        Activity screen = openLocalPhoto("single.jpg");
        // Two taps leave the controls showing, so the next button is visible and can be clicked.
        tap(screen.findViewById(R.id.player_surface_view), 5);
        tap(screen.findViewById(R.id.player_surface_view), 5);
        View next = screen.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // With only one photo and no list, next neither closes the screen nor drops the photo; the
        // wait below sees it played again as a sphere.
        next.performClick();
        assertFalse(screen.isFinishing());
        idleUntil(() -> render(screen).getCurPlugin() instanceof SpherePlugin);
    }

    /** A copy of the sample panorama, named name, opened in the player as a local photo and loaded. */
    private Activity openLocalPhoto(String name) throws Exception {
        File photo = tmp.newFile(name);
        // The bundled pano1.jpeg is copied so that the file is a real panorama the player can
        // decode.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("pano1.jpeg")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity screen = open(photo.getPath(), Picmode.Pic, null);
        // Loading is over once the loading image is hidden.
        idleUntil(() -> screen.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void localVideoPlaysPausesAndSeeks() throws Exception {
        File video = tmp.newFile("video.mp4");
        // The header boxes a player reads the length from: 10 s at a time scale of 1000.
        Files.write(video.toPath(), ByteBuffer.allocate(32).putInt(32).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(10000).array());
        Activity screen = open(video.getPath(), Picmode.Video, null);
        idleUntil(() -> screen.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        assertTrue(render(screen).getCurPlugin() instanceof VideoPlugin);
        CompoundButton state = screen.findViewById(R.id.player_state);
        // The wait ends when the state button is unchecked; each later click flips it, first to
        // checked and then back.
        idleUntil(() -> !state.isChecked());
        // 600 ms more on the main looper lets the total time be shown from the 10 s length, which
        // prints as 00 : 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00 : 10", ((TextView) screen.findViewById(R.id.tv_totalTime)).getText().toString());

        state.performClick();
        assertTrue(state.isChecked());
        SeekBar seek = screen.findViewById(R.id.sb_seek);
        // x is three quarters of the way along the track between its paddings. For the 10 s video
        // that is about 7.5 s, shown as 00 : 07, so the seconds are cut rather than rounded.
        tap(seek, seek.getPaddingLeft() + 0.75f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()));
        assertEquals("00 : 07", ((TextView) screen.findViewById(R.id.tv_curTime)).getText().toString());
        state.performClick();
        assertFalse(state.isChecked());
    }

    @Test
    public void badSourcesCloseThePlayerWithAMessage() throws Exception {
        // Every bad source must close the player with this same message.
        String error = RuntimeEnvironment.getApplication().getString(R.string.infoDataIsError);
        // A file that was never created.
        Activity missing = open(new File(tmp.getRoot(), "gone.jpg").getPath(), Picmode.Pic, null);
        idleUntil(missing::isFinishing);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The toast record is reset between cases, so each check sees only the toast of its own
        // source.
        ShadowToast.reset();
        // An empty file, with XML whose scene tags are never closed.
        Activity malformed = open(tmp.newFile("x.jpg").getPath(), Picmode.Pic, "<DetuVr><scenes><scene name='a'>");
        idleUntil(malformed::isFinishing);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Activity cube = open(tmp.newFile("y.jpg").getPath(), Picmode.Pic,
                "<DetuVr><scenes><scene name='a'><preview url='file:///none/p.jpg'/><image type='cube' url='file:///none/%s.jpg'/></scene></scenes></DetuVr>");
        idleUntil(cube::isFinishing);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /** The DetuVr rules: initial scene and its view, plugin by image type, scene switch. */
    @Test
    public void detuVrScenesArePlayedByTheirImageType() throws Exception {
        List<String> events = new ArrayList<>();
        PanoPlayer player = new PanoPlayerSurfaceView(RuntimeEnvironment.getApplication()).getRender();
        // Each listener call is recorded as its method name plus its first argument, using the
        // name when that argument is a Scene. The asserts can then check which scenes were entered
        // and left, and in what order.
        player.setListener((IPanoPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPanoPlayerListener.class}, (proxy, method, args) -> events.add(method.getName()
                        + (args == null ? "" : " " + (args[0] instanceof Scene ? ((Scene) args[0]).name : args[0])))));
        PanoPlayerUrl url = new PanoPlayerUrl();
        // The settings name b as the first scene: a is a cube, b is a sphere with its own view
        // tag, and c is a flat image.
        url.setXmlContent("<DetuVr><settings init='b'/><scenes>"
                + "<scene name='a'><image type='cube' url='file:///none/a.jpg'/></scene>"
                + "<scene name='b'><image type='sphere' url='file:///none/b.jpg'/>"
                + "<view hlookat='30' fov='80' fovmin='40' fovmax='120' viewmode='littleplanet' gyroEnable='true'/></scene>"
                + "<scene name='c'><image type='flat' url='file:///none/c.jpg'/></scene></scenes></DetuVr>");
        player.play(url, null);
        // Play starts in b, whose view tag sets look-at 30, fov 80, the little-planet mode and the
        // gyro.
        idleUntil(() -> events.contains("PanoPlayOnEnter b"));
        assertTrue(player.getCurPlugin() instanceof SpherePlugin);
        assertEquals(ViewMode.VIEWMODE_LITTLEPLANET, player.getViewMode());
        assertEquals(30f, player.getHLookAt(), 0);
        assertEquals(80f, player.getFov(), 0);
        assertTrue(player.getGyroEnable());

        // loadPano switches scenes at once: the plugin is a cube right after the call, and the
        // exit from b is recorded before the last entry into a.
        player.loadPano("a", null);
        assertTrue(player.getCurPlugin() instanceof CubePlugin);
        assertTrue(events.indexOf("PanoPlayOnLeave b") < events.lastIndexOf("PanoPlayOnEnter a"));
        // The flat scene is reported through the listener as PANO_SETTING_DATA_IS_EMPTY.
        player.loadPano("c", null);
        idleUntil(() -> events.contains("PanoPlayOnError PANO_SETTING_DATA_IS_EMPTY"));
    }

    /** A cube is built from its six faces: a preview with five faces is not a cube. */
    @Test
    public void aCubeWithAFaceMissingIsNotBuilt() throws Exception {
        // Writes six 64x32 JPEGs: the preview p and the files f, b, l, r and u in the folder that
        // the image URL's %s pattern points into.
        for (String face : new String[]{"p", "f", "b", "l", "r", "u"}) TestSupport.jpeg(tmp.newFile(face + ".jpg"), 64, 32, null);
        List<Object> errors = new ArrayList<>();
        PanoPlayer player = new PanoPlayerSurfaceView(RuntimeEnvironment.getApplication()).getRender();
        player.setListener((IPanoPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPanoPlayerListener.class}, (proxy, method, args) -> method.getName().equals("PanoPlayOnError") && errors.add(args[0])));
        PanoPlayerUrl url = new PanoPlayerUrl();
        String dir = "file://" + tmp.getRoot().getPath() + "/";
        url.setXmlContent("<DetuVr><scenes><scene name='a'><preview url='" + dir + "p.jpg'/><image type='cube' url='" + dir + "%s.jpg'/></scene></scenes></DetuVr>");
        player.play(url, null);
        // The test waits for the error, then draws one frame, to show that even a draw leaves the
        // cube model uninitialized.
        idleUntil(() -> !errors.isEmpty());
        player.onDrawFrame(null);
        assertFalse(((CubeModel) player.model).initialized);
    }

    /** Opens the player as the phone album does, from the main screen. */
    private Activity open(String path, int picMode, String xml) {
        // Built only on the first call within a test.
        if (main == null) main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        PlaySourceInfo info = new PlaySourceInfo();
        info.setSource(PlayerData.DataSource.Local);
        info.setPicmode(picMode);
        info.setFilePath(path);
        info.setXmlContent(xml != null ? xml : OnlineConfigure.getInstance()
                .getPanoPlayerXmlStr(picMode == Picmode.Pic ? "file://" + path : path, 0, picMode));
        // The route is navigated from main, so the player intent is main's next started activity,
        // which the next line builds and runs to resumed.
        ARouter.getInstance().build("/player/play").withParcelable("data", info).withBoolean("extra_data", false).navigation(main);
        return Robolectric.buildActivity(ActivityPanoPlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static PanoPlayer render(Activity screen) {
        return ((PanoPlayerSurfaceView) screen.findViewById(R.id.player_surface_view)).getRender();
    }

    private static void tap(View view, float x) {
        // A down and an up at the same point, half the view's height and both at time 0, make a
        // tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
