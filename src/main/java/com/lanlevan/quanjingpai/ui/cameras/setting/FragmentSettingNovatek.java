/*
 * Fills the Novatek settings rows from values already cached in NovatekSettings, without querying
 * the camera. Of these rows, only the audio switch sends changes back, through NovatekClient. The
 * settings are read once per initViews call, so a row shows its value as of that call.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanlevan.novatek.NovatekClient;
import com.lanlevan.novatek.NovatekSettings;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;

/**
 * Settings page of the Novatek cameras (Sphere S, Twin 360 N): shows the settings the camera last
 * reported (NovatekSettings cache: photo size 1002, video size 2002, ISO 1009, white balance 1007,
 * exposure 1010, audio 8023) and the camera model; the audio switch is sent to the camera. The
 * Wi-Fi row opens the Wi-Fi page.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_spheres)
public class FragmentSettingNovatek extends FragmentSetting {

    SetMenuView snNumberMenu;
    SetMenuView fwVersionMenu;
    SetMenuView wifiSettingMenu;
    SetMenuView exposureMenu;
    SetMenuView defaultShootingModeMenu;
    SetMenuView frequencyMenu;
    SetMenuView cyclicRecordMenu;
    SetMenuView sdCardMenu;
    SetMenuView delayCaptureMenu;
    RelativeLayout motionLayout;
    SetMenuView isoMenu;
    SetMenuView timelapseRecMenu;
    SetMenuView videoTypeMenu;
    SwitchButton beepSwitch;
    SetMenuView autoOffMenu;
    SetMenuView videoQualityMenu;
    SetMenuView balanceMenu;
    SwitchButton videoTapeSwitch;
    SwitchButton videoTimestampSwitch;
    SetMenuView cyclicCaptureMenu;
    SetMenuView photoSizeMenu;
    SetMenuView photoQualityMenu;
    SetMenuView videoGsensorMenu;
    SetMenuView recoveryMenu;
    SetMenuView cameraVersionMenu;
    SwitchButton hdrSwitch;
    RelativeLayout wdrLayout;
    SwitchButton wdrSwitch;
    SetMenuView videoLiveSizeMenu;
    SwitchButton motionStatusSwitch;
    SwitchButton antiShakeSwitch;
    RelativeLayout imageStabLayout;

    @Override
    protected void initViews() {
        NovatekSettings settings = NovatekSettings.getInstance();
        // The connected camera's name is preferred. With no camera object, the stored entry's
        // display name is shown.
        cameraVersionMenu.setRightTvInfo(camera == null ? cameraEntry.getDisplayName() : camera.getName());
        // The sizes use the protocol's label lookup. ISO, white balance and exposure show an enum
        // constant's name, chosen by using the cached number as an index.
        photoSizeMenu.setRightTvInfo(Protocol.PhotoSize.getLabelForValue(settings.getInt(1002)));
        videoQualityMenu.setRightTvInfo(Protocol.VideoRecordSize.getLabelForValue(settings.getInt(2002)));
        isoMenu.setRightTvInfo(nameOf(Protocol.NOVATEK_ISO.values(), settings.getInt(1009)));
        balanceMenu.setRightTvInfo(nameOf(Protocol.NOVATEK_WB.values(), settings.getInt(1007)));
        exposureMenu.setRightTvInfo(nameOf(Protocol.NOVATEK_EXPOSURE.values(), settings.getInt(1010)));
        // The switch is checked before the listener is attached, so loading the cached state does
        // not send a command to the camera.
        videoTapeSwitch.setChecked(settings.getBoolean(8023));
        videoTapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flip is sent at once, with null as the second argument, so no callback is
                // given.
                NovatekClient.getInstance().setMovieAudio(isChecked, null);
            }
        });
    }

    /**
     * Returns the name of the constant at the given index, or an empty string when the index is
     * negative or past the end. Example: with five values, index 2 gives the third constant's
     * name, while 5 or -1 gives an empty string.
     */
    private static String nameOf(Enum<?>[] values, int index) {
        return index >= 0 && index < values.length ? values[index].name() : "";
    }
}
