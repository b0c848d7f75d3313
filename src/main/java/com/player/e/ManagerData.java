/*
 * Holds the player data read from a DetuVr XML document and looks scenes up by name. parse makes
 * one pass with a pull parser and acts only on start tags. The settings and backgroundmusic tags
 * fill top-level fields, and each scene tag appends a new Scene. The preview, image, hotspot and
 * view tags fill the most recently opened scene, so only tag order counts, not nesting. find then
 * searches the list parse built.
 */
package com.player.e;

import android.util.Xml;

import com.player.data.entity.Hotspot;
import com.player.data.entity.MusicInfo;
import com.player.e.a.Scene;
import com.player.e.a.SceneList;
import com.player.panoplayer.PanoPlayerUrl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The player's data from one DetuVr description: initial scene name, initial mode, VR enabled,
 * scenes, title and background music.
 */
public class ManagerData {

    public String initScene;
    public String initMode;
    public boolean vrEnabled;
    public SceneList sceneList = new SceneList();
    public String title;
    public MusicInfo backgroundMusic;

    /** The scene with the given name, or null. */
    public Scene find(String name) {
        // Linear search in document order: with duplicate names the first scene wins, and a null
        // name never matches.
        for (Scene scene : sceneList.scenes) {
            if (scene.name != null && scene.name.equals(name)) return scene;
        }
        return null;
    }

    /**
     * Reads a DetuVr XML. Relative URLs are resolved against basePath (the XML's URL, may be
     * null). Returns null when the text is not a DetuVr document.
     */
    public static ManagerData parse(String xml, String basePath) {
        ManagerData data = new ManagerData();
        // The result is discarded unless a DetuVr element appeared somewhere, even when other tags
        // parsed.
        boolean root = false;
        // The scene that child tags attach to; such tags before the first scene tag are ignored.
        Scene scene = null;
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t != XmlPullParser.START_TAG) continue;
                String n = p.getName();
                if ("DetuVr".equalsIgnoreCase(n)) {
                    root = true;
                } else if ("settings".equals(n)) {
                    // A later settings tag overwrites an earlier one; missing attributes give
                    // null.
                    data.initScene = p.getAttributeValue(null, "init");
                    data.initMode = p.getAttributeValue(null, "initmode");
                    // Only "true", in any letter case, enables VR; any other or missing value
                    // gives false.
                    data.vrEnabled = "true".equalsIgnoreCase(p.getAttributeValue(null, "enablevr"));
                    data.title = p.getAttributeValue(null, "title");
                } else if ("backgroundmusic".equals(n)) {
                    MusicInfo music = new MusicInfo();
                    // loop is not read from the XML and keeps MusicInfo's default of true.
                    music.url = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                    music.volume = number(p, "volume", 1f);
                    music.autoPlay = "true".equalsIgnoreCase(p.getAttributeValue(null, "isautoplay"));
                    data.backgroundMusic = music;
                } else if ("scene".equals(n)) {
                    scene = new Scene();
                    scene.name = p.getAttributeValue(null, "name");
                    scene.title = p.getAttributeValue(null, "title");
                    scene.thumbUrl = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "thumburl"), basePath);
                    data.sceneList.scenes.add(scene);
                } else if (scene != null && "preview".equals(n)) {
                    scene.previewUrl = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                } else if (scene != null && "image".equals(n)) {
                    scene.image.url = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                    scene.image.type = p.getAttributeValue(null, "type");
                    scene.image.calibration = p.getAttributeValue(null, "biaoding");
                    // The device is parsed as a float and truncated, e.g. "2002.0" gives 2002 and
                    // "2.9" gives 2.
                    scene.image.device = (int) number(p, "device", 0);
                } else if (scene != null && "hotspot".equals(n)) {
                    Hotspot h = new Hotspot();
                    h.id = p.getAttributeValue(null, "name");
                    h.yaw = number(p, "ath", 0);
                    h.pitch = number(p, "atv", 0);
                    String type = p.getAttributeValue(null, "eventtype");
                    // A missing eventtype becomes "", matching Hotspot's default, so later type
                    // comparisons need no null check.
                    h.type = type != null ? type : "";
                    h.content = p.getAttributeValue(null, "eventarg");
                    h.style = p.getAttributeValue(null, "style");
                    h.json = p.getAttributeValue(null, "stylearg");
                    h.hidden = "true".equalsIgnoreCase(p.getAttributeValue(null, "hidden"));
                    h.alpha = number(p, "alpha", 1f);
                    h.scale = number(p, "scale", 1f);
                    scene.hotspots.add(h);
                } else if (scene != null && "view".equals(n)) {
                    // Each missing attribute keeps the current value, so the defaults 90, 30 and
                    // 120 survive and repeated view tags merge; viewMode and gyroEnable are
                    // replaced every time.
                    scene.view.hLookAt = number(p, "hlookat", scene.view.hLookAt);
                    scene.view.vLookAt = number(p, "vlookat", scene.view.vLookAt);
                    scene.view.fov = number(p, "fov", scene.view.fov);
                    scene.view.fovMin = number(p, "fovmin", scene.view.fovMin);
                    scene.view.fovMax = number(p, "fovmax", scene.view.fovMax);
                    scene.view.viewMode = p.getAttributeValue(null, "viewmode");
                    scene.view.gyroEnable = "true".equalsIgnoreCase(p.getAttributeValue(null, "gyroEnable"));
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException ex) {
            // Malformed XML or a non-numeric attribute fails the whole parse with null rather than
            // a partial result.
            return null;
        }
        return root ? data : null;
    }

    private static float number(XmlPullParser p, String name, float def) {
        String v = p.getAttributeValue(null, name);
        // Missing or blank values give def; others are trimmed and parsed, so " 1.5 " gives 1.5,
        // and bad text throws NumberFormatException, which parse catches.
        return v == null || v.trim().isEmpty() ? def : Float.parseFloat(v.trim());
    }
}
