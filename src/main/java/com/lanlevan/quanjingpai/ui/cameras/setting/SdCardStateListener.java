/*
 * Fills the SD card row of FragmentSettingSphere from two chained SP requests. The card state
 * reply either shows "no card" or starts a free space query, whose numeric reply is shown as a
 * readable size. Errors from either request end in a toast.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.text.format.Formatter;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * SD card row of the settings page: "no card" when the card is out, else the free space the
 * camera reports.
 */
class SdCardStateListener extends SpResponseListener {

    private final FragmentSettingSphere fragment;

    SdCardStateListener(FragmentSettingSphere fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        String value = data instanceof BaseEntiy ? ((BaseEntiy) data).getValue() : null;
        // The state arrives as the decimal text of the enum ordinal. Null or non-BaseEntiy data
        // does not match and falls through to the free space query.
        if (String.valueOf(Protocol.WIFI_APP_SDCARD_STATE.CARD_REMOVED.ordinal()).equals(value)) {
            // Checked so that getString is not called on a detached fragment.
            if (fragment.isAdded()) {
                fragment.sdCardMenu.setRightTvInfo(fragment.getString(R.string.camerasetting_SDcard_none));
            }
            return;
        }
        SpSdk.getInstance().getCameraFreeSpace(new SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                String free = data instanceof BaseEntiy ? ((BaseEntiy) data).getValue() : null;
                // Only an all-digit value after trimming is used, so " 2048 " becomes 2048 bytes
                // and anything else leaves the row unchanged. A digit string beyond the long range
                // would make parseLong throw.
                if (free != null && free.trim().matches("\\d+") && fragment.isAdded()) {
                    fragment.sdCardMenu.setRightTvInfo(Formatter.formatFileSize(fragment.getActivity(), Long.parseLong(free.trim())));
                }
            }

            @Override
            public void onError(int id, int code) {
                // Reports through the outer toast.
                SdCardStateListener.this.onError(id, code);
            }
        });
    }

    @Override
    public void onError(int id, int code) {
        fragment.showToast(SdkErrorConstans.getErrorCodeMsg(code));
    }
}
