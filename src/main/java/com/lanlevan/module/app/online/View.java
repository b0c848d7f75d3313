/*
 * One entry of the view list: a mode name plus nine float settings, filled by Gson when Views is
 * parsed.
 */
package com.lanlevan.module.app.online;

/**
 * Player view settings of one view mode, as listed in the "PlayerViewSetting" online parameter.
 */
public class View {

    /**
     * Gson matches these public fields to JSON keys by name, so renaming one drops that value.
     */
    public String viewmode;
    public float hlookat;
    public float vlookat;
    public float fov;
    public float vrfov;
    public float vrz;
    public float righteye;
    public float fovmin;
    public float fovmax;
    public float defovmax;

    /**
     * Stores each argument unchanged, with no range checks.
     */
    public View(String viewmode, float hlookat, float vlookat, float fov, float vrfov, float vrz,
                float righteye, float fovmin, float fovmax, float defovmax) {
        this.viewmode = viewmode;
        this.hlookat = hlookat;
        this.vlookat = vlookat;
        this.fov = fov;
        this.vrfov = vrfov;
        this.vrz = vrz;
        this.righteye = righteye;
        this.fovmin = fovmin;
        this.fovmax = fovmax;
        this.defovmax = defovmax;
    }
}
