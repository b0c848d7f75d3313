/*
 * Maps an image element: the type as text, the multires, baseindex and tilesize attributes as
 * Integer, and the level children gathered into a list. Every part is optional, so missing
 * attributes and a missing level list stay null.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Image {
    @Attribute(name = "type", required = false)
    String type;
    @Attribute(name = "multires", required = false)
    Integer multires;
    @Attribute(name = "baseindex", required = false)
    Integer baseindex;
    /**
     * inline=true collects each level element written directly inside image into this list, one
     * Level per element, with no wrapping element.
     */
    @ElementList(name="level",entry = "level", required = false,inline=true)
    List<Level> level;
    @Attribute(name = "tilesize", required = false)
    Integer tilesize;

    public Integer getBaseindex() {
        return baseindex;
    }

    public void setBaseindex(Integer baseindex) {
        this.baseindex = baseindex;
    }

    public List<Level> getLevel() {
         return level;
    }

    public void setLevel(List<Level> level) {
    this.level = level;
    }

    public Integer getTilesize() {
        return tilesize;
    }

    public void setTilesize(Integer tilesize) {
        this.tilesize = tilesize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getMultires() {
        return multires;
    }

    public void setMultires(Integer multires) {
        this.multires = multires;
    }
}
