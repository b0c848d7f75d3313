/*
 * Lets the user change the camera's Wi-Fi name and password. The name field shows the current
 * network name without its "Sphere" prefix, and the prefix is added back when saving. Pressing OK
 * sends two SDK requests, the SSID and then the passphrase, both to one shared listener that
 * counts down pendingRequests and clears the saving flag. A success dialog then reconnects to the
 * camera, forgets the current phone network, stores the new credentials and closes the screen.
 * Back and menu navigation are blocked while saving is true.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.connect.NetControl;
import com.lanlevan.quanjingpai.ui.spCamera.connect.WifiConnextManager;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp.m.entity.BaseEntiy;

public class ActivitySpCameraWIFISetting extends ActivityBase {
	EditText ssidInput;
	EditText passwordInput;

	private CheckBox showPasswordCheck;
	private Button okButton;

	/**
	 * One instance receives both the SSID and the passphrase results, so the shared counter and
	 * flag below tell them apart.
	 */
	SettingResponseListener listener;
	/**
	 * Added in front of the user's input when saving and stripped from the current SSID when the
	 * form is filled.
	 */
	String ssidPrefix = "Sphere";
	/**
	 * True from the OK press until both results arrive or the first error; it blocks back
	 * navigation and decides whether onError reacts at all.
	 */
	boolean saving = false;
	int pendingRequests = 0;
	NetControl netControl;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setTitle(R.string.camerasetting_wifi_title);
		setContentView(R.layout.activity_camerasetting_wifi);

		ssidInput = ViewUtil.findViewById(this, R.id.camerasetting_wifi_name);
		passwordInput = ViewUtil.findViewById(this,
				R.id.camerasetting_wifi_password);

		showPasswordCheck = ViewUtil.findViewById(this,
				R.id.camerasetting_wifi_show);
		okButton = ViewUtil.findViewById(this, R.id.camerasetting_wifi_ok);
		initWifiFields();
		netControl = new NetControl(this);
	}

	private void showErrorCode(int code) {
		showTipDialog(SdkErrorConstans.getErrorCodeMsg(code));
	}

	/**
	 * The success text is matched by string equality, so only the R.string.ModifySSIDSuccess
	 * message makes the dialog non-cancelable and runs the reconnect path on OK.
	 */
	private void showTipDialog(final String message) {
		final DTTipDialog dialog = new DTTipDialog(this);
		dialog.updataMessage(message);
		if (message.equals(getResources().getString(
				R.string.ModifySSIDSuccess))) {
			dialog.setCancelable(false);
		}
		dialog.setOnCenterButtonOkClicklistener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (message.equals(getResources().getString(
						R.string.ModifySSIDSuccess))) {
					String ssid = ssidPrefix
							+ ssidInput.getText().toString();
					// Reconnects through the SDK, then removes the network the phone is joined to
					// now, so it does not rejoin the old name. The new prefixed SSID and password
					// are then stored before the screen closes.
					SpSdk.getInstance().reConnectCamera();
					netControl
							.getWifiManager()
							.removeNetworkBySsid(
									netControl.getWifiManager()
											.getCurrentSsid());
					AppCameraSettings.saveWifiSettings(ssid, passwordInput
							.getText().toString());
					finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Must run after the views are looked up in onCreateContent, because it fills and wires them
	 * directly.
	 */
	private void initWifiFields() {
		listener = new SettingResponseListener();
		WifiConnextManager manager = new WifiConnextManager(this);

		String ssid = manager.getCurrentSsid();
		// For example, a current SSID of "SphereCam01" fills the field with "Cam01", and the
		// cursor is placed at the end. An SSID without the prefix is shown whole.
		if (ssid.contains(ssidPrefix)) {
			String ssidNonPrefix = ssid.substring(ssidPrefix.length(),
					ssid.length());
			ssidInput.setText(ssidNonPrefix);
			ssidInput.setSelection(ssidNonPrefix.length());
		} else {
			ssidInput.setText(ssid);
			ssidInput.setSelection(ssid.length());
		}

		// Only a failure is acted on, as a tip dialog with the SDK's error text. The success
		// payload is not used to fill the form.
		SpSdk.getInstance().getSpCameraWifiInfi(
				new SpResponseListener() {
					@Override
					public void onSuccess(int cmd, int status, Object obj) {
					}

					@Override
					public void onError(int cmd, int code) {
						ActivitySpCameraWIFISetting.this.showErrorCode(code);
					}
				});
		showPasswordCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordInput
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());

						} else {
							passwordInput
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is checked before any request is sent: the name must be non-empty and the
				// password at least 8 characters.
				if (ssidInput.getText().toString().equals("")) {
					showToast(R.string.camerasetting_wifi_name_tip);
					return;
				}
				if (passwordInput.getText().length() < 8) {
					showToast(R.string.camerasetting_wifi_password_tip);
					return;
				}
				saving = true;
				// Set to 2 to match the two requests below, and each success decrements it once.
				pendingRequests = 2;
				SpSdk.getInstance()
						.setSSID(
								ssidPrefix + ssidInput.getText().toString(),
								listener);
				SpSdk.getInstance().setPassword(
						passwordInput.getText().toString(), listener);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While a save is in flight, the user gets a wait toast and stays on the screen.
		if (!saving) {
			goBackToSettings();
		} else {
			showToast(R.string.toast_wait);
		}
	}

	@Override
	protected void onMenuItemSelected(DTMenuItem item) {
		super.onMenuItemSelected(item);
		onBackPressed();
	}

	/**
	 * Starts the settings screen and then finishes this one, instead of relying on the back stack.
	 */
	private void goBackToSettings() {
		startActivity(new Intent(this, ActivitySpCameraSetting.class));
		finish();
	}

	class SettingResponseListener extends SpResponseListener {
		@Override
		public void onSuccess(int cmd, int status, Object obj) {
			handleSetResult(cmd, status, (BaseEntiy) obj);
		}

		private SettingResponseListener() {
		}

		public void handleSetResult(int cmd, int status, BaseEntiy entity) {
			// After both successes the counter reaches 0 and saving clears. The first success only
			// takes it to 1.
			if (--pendingRequests <= 0) {
				saving = false;
			}
			// Only the passphrase result opens the success dialog; the SSID result just counts
			// down.
			if (cmd == Constants.WIFIAPP_CMD_SET_PASSPHRASE) {
				ActivitySpCameraWIFISetting.this.showTipDialog(getResources()
						.getString(R.string.ModifySSIDSuccess));
			}
		}

		@Override
		public void onError(int cmd, int code) {
			// Only the first error while saving is handled. It clears saving, so any later error
			// from the other request returns here early.
			if (!saving) {
				return;
			}
			saving = false;
			showToast(SdkErrorConstans.getErrorCodeMsg(code));
			goBackToSettings();
		}
	}
}
