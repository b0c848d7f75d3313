package com.lanlevan.quanjingpai.application;

import com.lanlevan.sp.hardware.camera.Sphere800Camera;

/**
 * Player XML templates of the older camera screens.
 */
public final class XmlTemplates {

    private XmlTemplates() {
    }

    /**
     * Live/preview template with four slots in order: preview url, image type, media url, device
     * code (the Sphere 800 layout).
     */
    public static String getTemplate() {
        return Sphere800Camera.playXMLConfig;
    }
}
