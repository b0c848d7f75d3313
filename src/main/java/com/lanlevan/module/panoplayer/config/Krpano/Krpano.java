/*
 * Maps the root krpano element of a panorama configuration onto Java objects through Simple XML
 * annotations on package-private fields, which the serializer fills directly. Five root attributes
 * become strings or Booleans. Repeated layer, hotspot, action and style children are collected
 * into lists, while contextmenu, scene, data, cursors, plugin and events each map to one child
 * object. Every mapping is optional, so any attribute, child or list missing from the XML is left
 * null rather than empty, and callers must check before use. The getters and setters only expose
 * the fields, so code can build or adjust a configuration after reading it.
 */
package com.lanlevan.module.panoplayer.config.Krpano;

import com.lanlevan.module.panoplayer.config.Krpano.entity.Action;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Contextmenu;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Cursors;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Data;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Events;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Hotspot;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Layer;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Plugin;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Scene;
import com.lanlevan.module.panoplayer.config.Krpano.entity.Style;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *<pre>
 * 用于读取krpano配置封装各类对类
 *</pre>
 */
@Root(name = "krpano")
 public class Krpano {

    /**
     * Only a single contextmenu child is mapped; its own attributes and its item child are handled
     * by Contextmenu.
     */
    @Element(name = "contextmenu", required = false)
    Contextmenu contextmenu;
    @Attribute(name = "debugmode", required = false)
    String debugmode;
    @Attribute(name = "showerrors", required = false)
    String showerrors;

    public String getShowerrors() {
        return showerrors;
    }

    public void setShowerrors(String showerrors) {
        this.showerrors = showerrors;
    }

    /**
     * inline=true means layer elements sit directly under krpano with no wrapping list element,
     * and each one becomes one entry in this list.
     */
    @ElementList(name = "layer",entry = "layer", required = false,inline=true)
    List<Layer> layer;
    @ElementList(name = "hotspot",entry = "hotspot", required = false,inline=true)
    List<Hotspot> hotspot;
    @Element(name = "scene", required = false)
    Scene scene;
    @Element(name = "data", required = false)
    Data data;
    /**
     * Read as a Boolean, so the attribute text is converted when parsed; when the attribute is
     * absent the field stays null, which is distinct from false.
     */
    @Attribute(name = "onstart", required = false)
    Boolean onstart;
    @Attribute(name = "littleplanet_start", required = false)
    Boolean littleplanetStart;
    @Element(name="cursors", required = false)
    Cursors cursors;
    @Element(name = "plugin", required = false)
    Plugin plugin;
    @ElementList(name = "action",entry = "action", required = false,inline=true)
    List<Action> action;
    @ElementList(name = "style",entry = "style", required = false,inline=true)
    List<Style> style;
    @Element(name = "events", required = false)
    Events events;
    /**
     * Kept as the raw attribute text; no path or URL checking happens here, unlike the URL-typed
     * fields in Cube and Hotspot.
     */
    @Attribute(name = "music_path", required = false)
    String musicPath;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns the list held by this object, or null when the XML had no hotspot element; changes
     * made through the returned list change this configuration.
     */
    public List<Hotspot> getHotspot() {
        return hotspot;
    }
    public void setHotspot(List<Hotspot> hotspot) {
    this.hotspot = hotspot;
    }

    public Contextmenu getContextmenu() {
        return contextmenu;
    }

    public void setContextmenu(Contextmenu contextmenu) {
        this.contextmenu = contextmenu;
    }
    public String getDebugmode() {
    return debugmode;
    }

    public void setDebugmode(String debugmode) {
        this.debugmode = debugmode;
    }

    public List<Layer> getLayer() {
        return layer;
    }
    public void setLayer(List<Layer> layer) {
        this.layer = layer;
    }

    public Boolean getLittleplanetStart() {
        return littleplanetStart;
    }

    public void setLittleplanetStart(Boolean littleplanetStart) {
        this.littleplanetStart = littleplanetStart;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Boolean getOnstart() {
        return onstart;
    }

    public void setOnstart(Boolean onstart) {
        this.onstart = onstart;
    }

    public Cursors getCursors() {
        return cursors;
    }

    public void setCursors(Cursors cursor) {
        this.cursors = cursor;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public List<Action> getAction() {
         return action;
    }
     public void setAction(List<Action> action) {
    this.action = action;
    }

    public List<Style> getStyle() {
        return style;
    }
    public void setStyle(List<Style> style) {
    this.style = style;
    }

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
