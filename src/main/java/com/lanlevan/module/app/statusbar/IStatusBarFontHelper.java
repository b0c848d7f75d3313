package com.lanlevan.module.app.statusbar;

import android.app.Activity;

/**
 * Switches the status bar's text and icons between dark and light, one implementation per
 * vendor system.
 */
public interface IStatusBarFontHelper {

    /**
     * @param dark true for dark text and icons
     * @return true when this system supports it and the mode was set
     */
    boolean setStatusBarLightMode(Activity activity, boolean dark);
}
