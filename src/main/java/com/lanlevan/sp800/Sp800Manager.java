package com.lanlevan.sp800;

/**
 * State of the Sphere 800 shared between screens: whether its firmware file has been downloaded.
 */
public class Sp800Manager {

    private static Sp800Manager instance;
    private boolean firmwareDownloaded;

    public static synchronized Sp800Manager getInstance() {
        if (instance == null) {
            instance = new Sp800Manager();
        }
        return instance;
    }

    public void setFirmwareDownloaded(boolean firmwareDownloaded) {
        this.firmwareDownloaded = firmwareDownloaded;
    }
}
