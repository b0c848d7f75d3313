package com.player.b;

/**
 * Conversions between angles on the view sphere and points in space.
 */
public class SphericalMath {

    /**
     * {azimuth, elevation} in degrees to a point {x, y, z} on the unit sphere (y up, azimuth 0
     * along -z).
     */
    public static float[] sphericalToCartesian(float[] angles) {
        double azimuth = Math.toRadians(angles[0]), elevation = Math.toRadians(angles[1]);
        return new float[]{(float) (Math.cos(elevation) * Math.sin(azimuth)), (float) Math.sin(elevation), (float) (-Math.cos(elevation) * Math.cos(azimuth))};
    }
}
