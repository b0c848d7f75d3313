/*
 * Maps Wi-Fi channel numbers to a 2.4 GHz or 5 GHz band and back, with a resource label per band.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

public enum WifiFreqEnum {
    FREQ_2_4,
    FREQ_5;

    public static WifiFreqEnum fromChannel(int channel) {
        // Only 36 and 161 count as 5 GHz; any other number, such as 149, falls to FREQ_2_4.
        if (channel == 36 || channel == 161) {
            return FREQ_5;
        }

        return FREQ_2_4;
    }

    /**
     * FREQ_5 gives "36", which fromChannel maps back to FREQ_5; FREQ_2_4 gives "0".
     */
    public String getChannel() {
        if (this == FREQ_2_4)
            return "0";

        return "36";
    }

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_wifi_freq)[ordinal()];
    }
}
