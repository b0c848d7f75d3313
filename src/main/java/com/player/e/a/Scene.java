package com.player.e.a;

import com.player.data.entity.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene of a DetuVr description: name (id), title, thumbnail URL, preview URL, view settings,
 * image; hotspots in document order.
 */
public class Scene {

    public String name;
    public String title;
    public String thumbUrl;
    public String previewUrl;
    public ViewSettings view = new ViewSettings();
    public SceneImage image = new SceneImage();
    public List<Hotspot> hotspots = new ArrayList<>();
}
