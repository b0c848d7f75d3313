/*
 * Stand-in for the panorama player library's GL model base (OpenGL, not available here): keeps
 * the state the plugins set; draws nothing.
 */
package com.player.model;

public class Model {

    public int viewWidth;

    public int getPositionHandle() {
        return 0;
    }

    public int getTexCoordHandle() {
        return 0;
    }
}
