package com.player.e;

import android.util.Xml;

import com.player.data.entity.Hotspot;
import com.player.data.entity.MusicInfo;
import com.player.e.a.e;
import com.player.e.a.f;
import com.player.panoplayer.PanoPlayerUrl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The player's data from one DetuVr description: a = initial scene name, b = initial mode,
 * c = VR enabled, d = scenes, e = title, f = background music.
 */
public class a_2 {

    public String a;
    public String b;
    public boolean c;
    public e d = new e();
    public String e;
    public MusicInfo f;

    /** The scene with the given name, or null. */
    public f find(String name) {
        for (f scene : d.a) {
            if (scene.a != null && scene.a.equals(name)) return scene;
        }
        return null;
    }

    /**
     * Reads a DetuVr XML. Relative URLs are resolved against basePath (the XML's URL, may be
     * null). Returns null when the text is not a DetuVr document.
     */
    public static a_2 parse(String xml, String basePath) {
        a_2 data = new a_2();
        boolean root = false;
        f scene = null;
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t != XmlPullParser.START_TAG) continue;
                String n = p.getName();
                if ("DetuVr".equalsIgnoreCase(n)) {
                    root = true;
                } else if ("settings".equals(n)) {
                    data.a = p.getAttributeValue(null, "init");
                    data.b = p.getAttributeValue(null, "initmode");
                    data.c = "true".equalsIgnoreCase(p.getAttributeValue(null, "enablevr"));
                    data.e = p.getAttributeValue(null, "title");
                } else if ("backgroundmusic".equals(n)) {
                    MusicInfo music = new MusicInfo();
                    music.url = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                    music.volume = number(p, "volume", 1f);
                    music.autoPlay = "true".equalsIgnoreCase(p.getAttributeValue(null, "isautoplay"));
                    data.f = music;
                } else if ("scene".equals(n)) {
                    scene = new f();
                    scene.a = p.getAttributeValue(null, "name");
                    scene.b = p.getAttributeValue(null, "title");
                    scene.c = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "thumburl"), basePath);
                    data.d.a.add(scene);
                } else if (scene != null && "preview".equals(n)) {
                    scene.d = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                } else if (scene != null && "image".equals(n)) {
                    scene.f.a = PanoPlayerUrl.filterUrl(p.getAttributeValue(null, "url"), basePath);
                    scene.f.c = p.getAttributeValue(null, "type");
                    scene.f.d = p.getAttributeValue(null, "biaoding");
                    scene.f.m = (int) number(p, "device", 0);
                } else if (scene != null && "hotspot".equals(n)) {
                    Hotspot h = new Hotspot();
                    h.id = p.getAttributeValue(null, "name");
                    h.yaw = number(p, "ath", 0);
                    h.pitch = number(p, "atv", 0);
                    String type = p.getAttributeValue(null, "eventtype");
                    h.type = type != null ? type : "";
                    h.content = p.getAttributeValue(null, "eventarg");
                    h.style = p.getAttributeValue(null, "style");
                    h.json = p.getAttributeValue(null, "stylearg");
                    h.hidden = "true".equalsIgnoreCase(p.getAttributeValue(null, "hidden"));
                    h.alpha = number(p, "alpha", 1f);
                    h.scale = number(p, "scale", 1f);
                    scene.hotspots.add(h);
                } else if (scene != null && "view".equals(n)) {
                    scene.e.a = number(p, "hlookat", scene.e.a);
                    scene.e.b = number(p, "vlookat", scene.e.b);
                    scene.e.c = number(p, "fov", scene.e.c);
                    scene.e.g = number(p, "fovmin", scene.e.g);
                    scene.e.h = number(p, "fovmax", scene.e.h);
                    scene.e.m = p.getAttributeValue(null, "viewmode");
                    scene.e.n = "true".equalsIgnoreCase(p.getAttributeValue(null, "gyroEnable"));
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException ex) {
            return null;
        }
        return root ? data : null;
    }

    private static float number(XmlPullParser p, String name, float def) {
        String v = p.getAttributeValue(null, name);
        return v == null || v.trim().isEmpty() ? def : Float.parseFloat(v.trim());
    }
}
