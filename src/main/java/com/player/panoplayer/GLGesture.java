package com.player.panoplayer;

/**
 * View angles changed by touch: field of view and Euler angles (pitch, yaw, roll in degrees).
 */
public class GLGesture {

    public interface ClickPanoViewListener {
        void onClickPanoView(float x, float y);
    }

    public interface LongClickPanoViewListener {
        void onLongClickPanoView(float x, float y);
    }

    public float pitch;
    public float yaw;
    public float roll;
    private float fovy = 90f;

    public float getFovy() {
        return fovy;
    }

    public void setFovy(float fovy) {
        this.fovy = fovy;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float[] getEuler() {
        return new float[]{pitch, yaw, roll};
    }

    public void SetEuler(float[] euler) {
        pitch = euler[0];
        yaw = euler[1];
        roll = euler[2];
    }
}
