package com.player.panoplayer;

/**
 * How the pano is projected on screen.
 */
public enum ViewMode {
    VIEWMODE_DEF,
    VIEWMODE_FISHEYE,
    VIEWMODE_LITTLEPLANET,
    VIEWMODEL_SPHERE,
    VIEWMODE_VR,
    VIEWMODE_VR_HORIZONTAL,
    VIEWMODE_VR_VERTICAL,
    VIEWMODE_PLANE,
    VIEWMODEL_LINEFLAT;

    /**
     * Maps the viewmode attribute of a DetuVr view ("fisheye", "littleplanet", "vr", "plane",
     * "flat", "sphere", "lineflat"); anything else is VIEWMODE_DEF.
     */
    public static ViewMode fromXml(String name) {
        if (name == null) return VIEWMODE_DEF;
        switch (name.toLowerCase()) {
            case "fisheye": return VIEWMODE_FISHEYE;
            case "littleplanet": return VIEWMODE_LITTLEPLANET;
            case "vr": return VIEWMODE_VR;
            case "plane":
            case "flat": return VIEWMODE_PLANE;
            case "sphere": return VIEWMODEL_SPHERE;
            case "lineflat": return VIEWMODEL_LINEFLAT;
            default: return VIEWMODE_DEF;
        }
    }
}
