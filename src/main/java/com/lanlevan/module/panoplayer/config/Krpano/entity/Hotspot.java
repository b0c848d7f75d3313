/*
 * Maps one hotspot element, all of whose values are optional attributes on that element; each
 * attribute left out stays null. Numeric attributes are read as Integer, flags as Boolean, and url
 * as java.net.URL, while imageurl, href, style and the onloaded text stay plain strings. Krpano
 * collects every hotspot child of the root into its list of these objects.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import java.net.URL;

import org.simpleframework.xml.Attribute;

public class Hotspot {
    @Attribute(name = "distorted", required = false)
    Boolean distorted;
    @Attribute(name = "depth", required = false)
    Integer depth;
    /**
     * ath and atv are Integer, so their text must be a whole number such as -30; a value with a
     * fractional part like 12.5 makes parsing fail.
     */
    @Attribute(name = "ath", required = false)
    Integer ath;
    @Attribute(name = "atv", required = false)
    Integer atv;
    /**
     * Unlike imageurl and href, this value is parsed into java.net.URL, so it needs an absolute
     * form with a protocol or reading fails.
     */
    @Attribute(name = "url", required = false)
    URL url;
    @Attribute(name = "zorder", required = false)
    Integer zorder;
    @Attribute(name = "handcursor", required = false)
    Boolean  handcursor;
    @Attribute(name = "keep", required = false)
    Boolean keep;
    /**
     * Stored as the style name text only; it is not resolved against the Style list here.
     */
    @Attribute(name = "style", required = false)
    String style;
    @Attribute(name = "type", required = false)
    String type;
    @Attribute(name = "imageurl", required = false)
    String imageurl;
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "onloaded", required = false)
    String onloaded;
    @Attribute(name = "visible", required = false)
    Boolean visible;
    /**
     * The attribute names v_move_flag and h_move_flag map to vMoveFlag and hMoveFlag through the
     * annotations, not through the field names.
     */
    @Attribute(name = "v_move_flag", required = false)
    Boolean vMoveFlag;
    @Attribute(name = "h_move_flag", required = false)
    Boolean hMoveFlag;
    @Attribute(name = "href", required = false)
    String href;


    public String getOnloaded() {
        return onloaded;
    }

    public void setOnloaded(String onloaded) {
        this.onloaded = onloaded;
    }

    public Integer getAtv() {
        return atv;
    }

    public void setAtv(Integer atv) {
        this.atv = atv;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * By the JavaBeans naming rule, a getter named getVMoveFlag exposes a property called
     * VMoveFlag with the leading capitals kept; XML mapping is unaffected because Simple reads the
     * field annotation.
     */
    public Boolean getVMoveFlag() {
        return vMoveFlag;
    }

    public void setVMoveFlag(Boolean vMoveFlag) {
        this.vMoveFlag = vMoveFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDistorted() {
        return distorted;
    }
    public void setDistorted(Boolean distorted) {
        this.distorted = distorted;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public Boolean getHandcursor() {
        return handcursor;
    }

    public void setHandcursor(Boolean handcursor) {
        this.handcursor = handcursor;
    }

    public Boolean getHMoveFlag() {
        return hMoveFlag;
    }

    public void setHMoveFlag(Boolean hMoveFlag) {
        this.hMoveFlag = hMoveFlag;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public Integer getAth() {
        return ath;
    }

    public void setAth(Integer ath) {
        this.ath = ath;
    }

    public Integer getZorder() {
        return zorder;
    }

    public void setZorder(Integer zorder) {
        this.zorder = zorder;
    }

    public Boolean getKeep() {
        return keep;
    }

    public void setKeep(Boolean keep) {
        this.keep = keep;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
