package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.cameras.FragmentBaseCamera;

/**
 * Camera Wi-Fi name and password page. The name is shown and sent without the model's SSID
 * prefix; OK checks the input (name given, password of at least 8 characters) and hands over to
 * the model's applyWifiSettings; requesting stays true until the camera answered.
 */
public abstract class FragmentWifiSetting extends FragmentBaseCamera {

    EditText ssidEditText;
    EditText passwordEditText;
    CheckBox showPasswordCheckBox;
    Button okButton;
    boolean requesting;

    @Override
    public void onViewsReady() {
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                passwordEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        super.onViewsReady();
    }

    void onOkClick() {
        if (requesting) {
            showToast(R.string.toast_wait);
            return;
        }
        if (ssidEditText.getText().toString().isEmpty()) {
            showToast(R.string.camerasetting_wifi_name_tip);
            return;
        }
        if (passwordEditText.getText().length() < 8) {
            showToast(R.string.camerasetting_wifi_password_tip);
            return;
        }
        requesting = true;
        applyWifiSettings();
    }

    protected abstract void applyWifiSettings();

    /**
     * Prefix every name of this model starts with ("Sphere"); the page edits the rest.
     */
    protected String getSsidPrefix() {
        return "Sphere";
    }

    /**
     * Shows the name of the joined camera network without the prefix.
     */
    void showSsid(String ssid) {
        String name = ssid != null && ssid.startsWith(getSsidPrefix()) ? ssid.substring(getSsidPrefix().length()) : ssid;
        ssidEditText.setText(name);
        ssidEditText.setSelection(name == null ? 0 : name.length());
    }

    protected void onSettingFailed() {
        requesting = false;
    }
}
