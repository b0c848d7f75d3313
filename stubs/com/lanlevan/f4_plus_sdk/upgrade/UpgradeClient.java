package com.lanlevan.f4_plus_sdk.upgrade;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.type.RvalCode;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): has the camera check its firmware
 * (check_fw_update); an accepted check reports no pending upgrade, a refused one the camera's
 * error.
 */
public class UpgradeClient {
    private static final UpgradeClient instance = new UpgradeClient();

    public static UpgradeClient getInstance() {
        return instance;
    }

    public void checkUpgrade(final UpgradeCheckListener listener, Object options) {
        AmbaSdk.getInstance().checkFirmwareUpdate(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase response) {
                listener.onNoUpgrade();
            }

            @Override
            public void onFailure(AResBase response) {
                listener.onCheckFailed(response == null ? "no reply" : RvalCode.getErrorCodeMsg(response.getRval()));
            }
        });
    }
}
