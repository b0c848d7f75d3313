/*
 * Provides the single Twin 360 A model. It has no protocol-layer description, so it overrides
 * every base method that would read one: the name, the type, Wi-Fi matching and the preview XML.
 * Its live view plays the Ambarella SDK's RTSP address through the shared XML template.
 */
package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.ambarella.api.AmbaSdk;

/**
 * The Twin 360 A (Ambarella JSON on port 7878), with its live RTSP stream.
 */
public final class TwinCameraManager extends ICamera {

    /**
     * Any match suffices, so the order of these prefixes does not change the result.
     */
    private static final String[] SSID_PREFIXES = {"Twin_A_", "T2_", "T3_", "LIVEMAN_D1_", "Twin_"};
    private static final TwinCameraManager INSTANCE = new TwinCameraManager();

    private TwinCameraManager() {
        // With a null device, the base getPlayUrl falls back to the shared template with device
        // 2002.
        super(null, CameraEntry.DETU_TWIN_360_A, 7878);
    }

    public static TwinCameraManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "DETU Twin 360 A";
    }

    @Override
    public int getType() {
        return com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_TWIN_A;
    }

    @Override
    public boolean isCameraSsid(String ssid) {
        if (ssid != null) {
            // Strips quotes before matching; for example, "\"t2_1234\"" becomes t2_1234, which
            // matches T2_ because both sides are lowercased.
            ssid = ssid.replace("\"", "");
            for (String prefix : SSID_PREFIXES) {
                if (ssid.toLowerCase().startsWith(prefix.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * RTSP address of the camera's live stream.
     */
    public String getLiveUrl() {
        return AmbaSdk.getInstance().getRtspAddr();
    }

    @Override
    public String getPhotoPreviewXml() {
        // The address comes from the SDK on each call rather than being cached here.
        return String.format(com.lanlevan.quanjingpai.application.XmlTemplates.getTemplate(), "", "video", getLiveUrl(), 2002);
    }

    @Override
    public String getRecordPreviewXml() {
        return getPhotoPreviewXml();
    }
}
