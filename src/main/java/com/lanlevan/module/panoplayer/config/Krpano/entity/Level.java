package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * One level tag inside image. It holds at most one cube child. tiledimagewidth and
 * tiledimageheight must be whole numbers, or parsing fails.
 */
public class Level {
    @Attribute(name = "tiledimagewidth", required = false)
    Integer tiledimagewidth;
    @Attribute(name = "tiledimageheight", required = false)
    Integer tiledimageheight;
    @Element(name = "cube", required = false)
    Cube cube;

    public Integer getTiledimagewidth() {
        return tiledimagewidth;
    }

    public void setTiledimagewidth(Integer tiledimagewidth) {
        this.tiledimagewidth = tiledimagewidth;
    }

    public Integer getTiledimageheight() {
        return tiledimageheight;
    }

    public void setTiledimageheight(Integer tiledimageheight) {
        this.tiledimageheight = tiledimageheight;
    }

    public Cube getCube() {
        return cube;
    }

    public void setCube(Cube cube) {
        this.cube = cube;
    }
}
