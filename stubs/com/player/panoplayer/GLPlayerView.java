/*
 * Stand-in for the panorama player library's GL player view (OpenGL, not available here): keeps
 * the camera values and gesture that tweens animate; draws nothing.
 */
package com.player.panoplayer;

public class GLPlayerView {

    public enum ViewModeType {
        GLPLAYERRENDERMODELTYPE_DEFAULTEYE,
        GLPLAYERRENDERMODELTYPE_LEFTEYE,
        GLPLAYERRENDERMODELTYPE_RIGHTEYE
    }

    /** Camera values of the view (projection and position parameters). */
    public static class Camera {
        public float F, D, T, U, A, z;
    }

    public final Camera model = new Camera();
    public final GLGesture gesture = new GLGesture();
}
