/*
 * Shows the camera's settings screen and sends each change to the connected camera through the
 * SpSdk singleton. Tapping a row sets currentOption and opens a list dialog. onItemClick reads
 * currentOption to turn the chosen position into a Protocol value, sends it, and keeps the
 * position in a pending field; switch toggles keep a pending flag and send at once. The shared
 * SettingResponseListener writes the pending value to AppCameraSettings only when the matching
 * response code succeeds, refreshes the row from there and saves, while onError puts switches back
 * to their stored values.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.ActivitySpTakePhoto;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.module.dialog.DTListDialog;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.quanjingpai.ui.widget.swichbutton.SwitchButton;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Constants;
import com.lanlevan.sp.m.Protocol;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * One instance listens for row clicks, switch changes and dialog item picks, so each callback has
 * to tell its source apart, either by view id or by currentOption.
 */
public class ActivitySpCameraSetting extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DTListDialog.OnItemClickListener {
	/**
	 * These keys are only stored in currentOption and compared in onItemClick. They are never sent
	 * to the camera, so they only need to stay distinct from each other.
	 */
	private static final int VIDEO_QUALITY_OPTION = 1;
	private static final int VIDEO_LIVE_SIZE_OPTION = 11;
	private static final int CYCLIC_RECORD_OPTION = 13;
	private static final int PHOTO_QUALITY_OPTION = 2;
	private static final int ISO_OPTION = 3;
	private static final int PHOTO_SIZE_OPTION = 4;
	private static final int SD_CARD_OPTION = 6;
	private static final int RECOVERY_OPTION = 7;
	private static final int AUTO_OFF_OPTION = 8;
	private static final int WB_OPTION = 9;
	private static final int DEF_MODE_OPTION = 10;
	private static final int EXPOSURE_OPTION = 12;
	/**
	 * Stays set after the dialog closes and onItemClick relies on it, so every row that opens a
	 * dialog must assign it before calling show; -1 matches no case.
	 */
	private int currentOption = -1; // 当前点击哪个选项

	/**
	 * Shared by most list rows; each click replaces its items with setItems, so no items from the
	 * row opened before remain.
	 */
	private DTListDialog optionDialog;
	private DTListDialog sdCardDialog;
	/**
	 * Given half the screen height in onCreateContent; onItemClick maps 13 positions for its list,
	 * the most of any option.
	 */
	private DTListDialog exposureDialog;

	/**
	 * Pending switch states: set when a switch changes, and copied into AppCameraSettings only by
	 * the success handler for the same command.
	 */
	private boolean movieTimestampEnabled = false;
	private boolean movieAudioEnabled = false;
	private boolean burstEnabled = false;
	private boolean hdrEnabled = false;
	private boolean beepEnabled = false;

	/**
	 * Pending list positions from onItemClick. handleResponse copies each one into
	 * AppCameraSettings when its command succeeds, then reads the row text back from there.
	 */
	private int photoSizeIndex;
	private int photoQualityIndex;
	private int movieRecordSizeIndex;
	private int exposureIndex;
	private int isoIndex;
	private int whiteBalanceIndex;
	private int defaultModeIndex;
	private int liveViewSizeIndex;
	private int cyclicRecordIndex;
	private int autoOffIndex;

	/**
	 * Passed to every set request, so all of their responses reach handleResponse or onError. It
	 * is package-visible because CyclicRecordConfirmListener reads it through its activity
	 * reference.
	 */
	SettingResponseListener listener;

	@Override
	protected void onCreateContent(Bundle bundle) {
		super.onCreateContent(bundle);
		setContentView(R.layout.activity_camerasetting);
		setTitle(R.string.camerasetting_title);
		// Live view is turned off first; its response goes to LiveViewListener, not to the
		// settings listener.
		SpSdk.getInstance().toggleMovieLiveView(false, new LiveViewListener(this));
		loadCameraInfo();
		// Switches get their stored states here, before bindSwitchListeners runs, so these
		// setChecked calls cannot reach onCheckedChanged and send requests.
		loadSettingValues();

		optionDialog = new DTListDialog(this);
		sdCardDialog = new DTListDialog(this);
		exposureDialog = new DTListDialog(this);
		exposureDialog.setHeightPercentage(0.5f);

		// Must exist before any row or switch is used, because onItemClick and onCheckedChanged
		// pass it to the SDK; the info queries above use their own listeners.
		listener = new SettingResponseListener();
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_videoquality)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_videolivesize)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_videotype)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_cyclicRecord)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_photosize)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_photoquality)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_WIFIsetting)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_ISO)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_balance)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_defshootingmode)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_autooff)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_exposure)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_FwVersion)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_SDcard)).setOnClickListener(this);
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_recovery)).setOnClickListener(this);

		// 去掉右侧文字的边距
		setViewMargins(ViewUtil.findViewById(ViewUtil.findViewById(this, R.id.camerasetting_cameraVersion), R.id.tv_right), 0, 0, 0, 0);
		setViewMargins(ViewUtil.findViewById(ViewUtil.findViewById(this, R.id.camerasetting_SnNumber), R.id.tv_right), 0, 0, 0, 0);
		setViewMargins(ViewUtil.findViewById(ViewUtil.findViewById(this, R.id.camerasetting_FwVersion), R.id.tv_right), 0, 0, 0, 0);
		// Bound last, after loadSettingValues, so only toggles made by the user send requests.
		bindSwitchListeners();
	}

	/**
	 * Back opens ActivitySpTakePhoto and finishes this screen, the same as the left menu item.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ActivitySpTakePhoto.class));
		finish();
	}

	/**
	 * 绑定开关事件
	 */
	private void bindSwitchListeners() {
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_videotimestamp)).setOnCheckedChangeListener(this);
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_videotape)).setOnCheckedChangeListener(this);
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_HDR)).setOnCheckedChangeListener(this);
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_beep)).setOnCheckedChangeListener(this);
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_continuousshot)).setOnCheckedChangeListener(this);
	}

	/**
	 * 选中状态改变
	 * 
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch already shows the new state. A success writes that state to
		// AppCameraSettings, and a failure puts the stored state back through restoreSwitch.
		switch (buttonView.getId()) {
		case R.id.camerasetting_videotimestamp:
			// 视频时间戳
			movieTimestampEnabled = isChecked;
			SpSdk.getInstance().setMovieDateInPrint(isChecked, listener);
			break;
		case R.id.camerasetting_videotape:
			// 视频录音
			movieAudioEnabled = isChecked;
			SpSdk.getInstance().toggleMovieAudio(isChecked, listener);
			break;
		case R.id.camerasetting_continuousshot:
			// 连拍
			burstEnabled = isChecked;
			SpSdk.getInstance().burstCapture(isChecked, listener);
			break;
		case R.id.camerasetting_HDR:
			// HDR
			hdrEnabled = isChecked;
			SpSdk.getInstance().toggleMovieHDR(isChecked, listener);
			break;
		case R.id.camerasetting_beep:
			// 开机提示音
			beepEnabled = isChecked;
			SpSdk.getInstance().setCameraWarningTone(isChecked, listener);
			break;
		default:
			break;
		}
	}

	/**
	 * Called on open and again after a successful format, so the free space shown is refreshed.
	 */
	private void requestFreeSpace() {
		// 查询剩余空间
		SpSdk.getInstance().getCameraFreeSpace(new FreeSpaceListener(this));
	}

	/**
	 * Free space and configuration are requested from the camera, while the firmware and camera
	 * versions are read from AppCameraSettings and shown at once.
	 */
	private void loadCameraInfo() {
		requestFreeSpace();
		// 获取相机配置
		SpSdk.getInstance().getCameraConfig(new CameraConfigListener(this));
		// 显示软件版本
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_FwVersion)).setRightTvInfo(AppCameraSettings.getFirmwareVersion());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_cameraVersion)).setRightTvInfo(AppCameraSettings.getCameraVersion());
	}

	/**
	 * The left menu button shows the back icon; its click goes to onMenuItemClick.
	 */
	@Override
	protected boolean setupLeftMenuItem(DTMenuItem item) {
		item.setImageResource(R.drawable.back);
		return true;
	}

	/**
	 * Leaves the same way as onBackPressed: it opens ActivitySpTakePhoto and finishes.
	 */
	@Override
	protected void onMenuItemClick(DTMenuItem item) {
		startActivity(new Intent(this, ActivitySpTakePhoto.class));
		finish();
	}

	/**
	 * 设置margin
	 * 
	 */
	private static void setViewMargins(View v, int l, int t, int r, int b) {
		// Only views whose layout params carry margins are changed; any other view is left as it
		// is. requestLayout is needed for the new margins to take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static final int REQUEST_SETTING = 1005;

	@Override
	public void onClick(View v) {
		// Each dialog row stores its currentOption before show, so the later item click is read
		// correctly. The Wi-Fi row opens ActivitySpCameraWIFISetting and finishes instead, and ids
		// with no case do nothing.
		switch (v.getId()) {
		case R.id.camerasetting_videoquality:
			currentOption = VIDEO_QUALITY_OPTION;
			// The list order here must match the VIDEO_QUALITY_OPTION mapping in onItemClick:
			// position 0 is 1080P, 1 is WVGA and 2 is VGA.
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoRecordsize_array), this);

			optionDialog.show();
			break;
		case R.id.camerasetting_videolivesize:
			currentOption = VIDEO_LIVE_SIZE_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_videoliveViewsize_array), this);

			optionDialog.show();
			break;

		case R.id.camerasetting_cyclicRecord:
			currentOption = CYCLIC_RECORD_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_cyclicRecord), this);
			optionDialog.show();
			break;

		case R.id.camerasetting_photosize:
			currentOption = PHOTO_SIZE_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_photosize_array), this);
			optionDialog.show();
			break;
		case R.id.camerasetting_photoquality:
			currentOption = PHOTO_QUALITY_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_photoquality_array), this);
			optionDialog.show();
			break;
		case R.id.camerasetting_exposure:
			currentOption = EXPOSURE_OPTION;
			// Uses its own dialog, so the half height set in onCreateContent applies only to this
			// list.
			exposureDialog.setItems(getResources().getStringArray(R.array.camerasetting_exposure_array), this);
			exposureDialog.show();
			break;
		case R.id.camerasetting_ISO:
			currentOption = ISO_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_ISO_array), this);
			optionDialog.show();
			break;
		case R.id.camerasetting_balance:
			currentOption = WB_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_balance_array), this);
			optionDialog.show();
			break;

		case R.id.camerasetting_WIFIsetting:
			startActivity(new Intent(this, ActivitySpCameraWIFISetting.class));
			finish();
			break;
		case R.id.camerasetting_autooff:
			currentOption = AUTO_OFF_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_autooff_array), this);
			optionDialog.show();
			break;
		case R.id.camerasetting_defshootingmode:
			currentOption = DEF_MODE_OPTION;
			optionDialog.setItems(getResources().getStringArray(R.array.camerasetting_defmode_array), this);
			optionDialog.show();
			break;

		case R.id.camerasetting_SDcard:
			currentOption = SD_CARD_OPTION;
			// Position 0 is yes; only that position formats the card in onItemClick.
			sdCardDialog.setTitle(R.string.camerasetting_SDcard_title).setItems(new String[] { getResources().getString(R.string.yes), getResources().getString(R.string.no) }, this);
			sdCardDialog.show();
			break;
		case R.id.camerasetting_recovery:
			currentOption = RECOVERY_OPTION;
			// Same yes/no order as the SD card prompt; only position 0 resets the camera.
			optionDialog.setItems(new String[] { getResources().getString(R.string.yes), getResources().getString(R.string.no) }, this);
			optionDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(DTListDialog dialog, View v, final int position) {
		dialog.dismiss();

		switch (currentOption) {
		case VIDEO_QUALITY_OPTION: // 视频质量
			if (position == 0) {
				SpSdk.getInstance().setMovieRecordSize(Protocol.WIFI_APP_MOVIE_RECORD_SIZE_800.MOVIE_SIZE_1080P, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setMovieRecordSize(Protocol.WIFI_APP_MOVIE_RECORD_SIZE_800.MOVIE_SIZE_WVGA, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setMovieRecordSize(Protocol.WIFI_APP_MOVIE_RECORD_SIZE_800.MOVIE_SIZE_VGA, listener);
			}

			// Kept pending; handleResponse copies it to AppCameraSettings when
			// WIFIAPP_CMD_MOVIE_REC_SIZE succeeds.
			movieRecordSizeIndex = position;
			break;

		case SD_CARD_OPTION: // 格式化SD卡
			if (position == 0) {
				// Only yes formats the card; a success shows a toast and requests the free space
				// again.
				SpSdk.getInstance().formatSSD(true, listener);
			}
			break;

		case PHOTO_SIZE_OPTION: // 图像大小
			if (position == 0) {
				SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_8M, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_5M, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setCaptureSize(Protocol.WIFI_APP_PHOTO_SIZE.PHOTO_SIZE_3M, listener);
			}
			photoSizeIndex = position;

			break;

		case PHOTO_QUALITY_OPTION: // 图像质量
			if (position == 0) {
				SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_HIGH, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_MID, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setPhoQuality(Protocol.WIFI_APP_PQ.PQ_LOW, listener);
			}
			photoQualityIndex = position;

			break;

		case ISO_OPTION: // ISO
			if (position == 0) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.AUTO, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_100, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_200, listener);
			} else if (position == 3) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_400, listener);
			} else if (position == 4) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_800, listener);
			} else if (position == 5) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_1600, listener);
			} else if (position == 6) {
				SpSdk.getInstance().setCameraISO(Protocol.WIFI_APP_ISO.ISO_3200, listener);
			}
			isoIndex = position;

			break;

		case WB_OPTION: // 白平衡
			if (position == 0) {
				SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.AWB, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_SUNNY, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_CLOUDY, listener);
			} else if (position == 3) {
				SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_TUNGSTEN_LAMP, listener);
			} else if (position == 4) {
				SpSdk.getInstance().setCameraWB(Protocol.WIFI_APP_WB.WB_FLUORESCENT_LAMP, listener);
			}
			whiteBalanceIndex = position;

			break;

		case DEF_MODE_OPTION: // 默认拍摄模式
			if (position == 0) {
				SpSdk.getInstance().setCameraOnDefMode(Protocol.WIFI_APP_DEF_MODE.MODE_MOVIE, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setCameraOnDefMode(Protocol.WIFI_APP_DEF_MODE.MODE_PHOTO, listener);
			}

			defaultModeIndex = position;

			break;

		case AUTO_OFF_OPTION: // 自动关机
			if (position == 0) {
				SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWER_ON, listener);
			} else if (position == 1) {
				SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWER_3MIN, listener);
			} else if (position == 2) {
				SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWER_5MIN, listener);
			} else if (position == 3) {
				SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWER_10MIN, listener);
			} else if (position == 4) {
				SpSdk.getInstance().powerOf(Protocol.POWEROFF_SETTING.POWEROFF_SETTING_MAX, listener);
			}
			autoOffIndex = position;

			break;

		case RECOVERY_OPTION: // 恢复出厂设置
			if (position == 0) {
				// Only yes resets the camera; a success reconnects the camera and finishes this
				// screen.
				SpSdk.getInstance().resetCameraSystem(listener);
			}
			break;

		case VIDEO_LIVE_SIZE_OPTION:
			if (position == 0) {
				SpSdk.getInstance().setMovieLiveViewSize(Protocol.WIFI_APP_MOVIE_RECORD_SIZE_800.MOVIE_SIZE_WVGA, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setMovieLiveViewSize(Protocol.WIFI_APP_MOVIE_RECORD_SIZE_800.MOVIE_SIZE_VGA, listener);
			}
			liveViewSizeIndex = position;

			break;
		case EXPOSURE_OPTION:
			// Positions 0 to 12 run from EV_P20 down to EV_N20, with EV_00 at position 6, so the
			// exposure resource list has to keep this order.
			if (position == 0) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P20, listener);
			} else if (position == 1) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P16, listener);
			} else if (position == 2) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P13, listener);
			} else if (position == 3) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P10, listener);
			} else if (position == 4) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P06, listener);
			} else if (position == 5) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_P03, listener);
			} else if (position == 6) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_00, listener);
			} else if (position == 7) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N03, listener);
			} else if (position == 8) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N06, listener);
			} else if (position == 9) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N10, listener);
			} else if (position == 10) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N13, listener);
			} else if (position == 11) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N16, listener);
			} else if (position == 12) {
				SpSdk.getInstance().setMovieEv(Protocol.WIFI_APP_EXPOSURE.EV_N20, listener);
			}
			exposureIndex = position;

			break;
		// Position 0 turns cyclic recording off at once; positions 1 to 3 are sent only after the
		// tip dialog's positive button is pressed.
		case CYCLIC_RECORD_OPTION:
			if (position == 0) {
				SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_OFF, listener);
			} else {
				// 显示提示dialog
				final DTTipDialog tipDialog = new DTTipDialog(getContext());
				// position is final so this later click can read it: 1, 2 and 3 map to
				// MOVIE_CYCLICREC_3MIN, 5MIN and 10MIN.
				tipDialog.updataMessage(R.string.reCycleRecordOpenTip).setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						if (position == 1) {
							SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_3MIN, listener);

						} else if (position == 2) {
							SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_5MIN, listener);
						} else if (position == 3) {
							SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_10MIN, listener);
						}

					}
				}).setOnNegativeClickListener(new View.OnClickListener() {

					// The negative button only closes the tip and sends nothing.
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				}).show();
			}
			// Stored right away, before the tip is answered; AppCameraSettings changes only when
			// WIFIAPP_CMD_CYCLIC_REC succeeds.
			cyclicRecordIndex = position;

			break;
		default:
			break;
		}
	}

	/**
	 * Asks the camera to save its settings; it passes a null listener, so no response is handled
	 * here.
	 */
	private void saveSettings() {
		SpSdk.getInstance().saveSettingStates(null);
	}

	/**
	 * The listener is removed while setChecked runs, so restoring a switch does not reach
	 * onCheckedChanged and send the rejected value again; it is added back right after.
	 */
	private void restoreSwitch(int id, boolean checked) {
		SwitchButton sb = ViewUtil.findViewById(this, id);
		sb.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
		sb.setChecked(checked);
		sb.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Resets the option key so that no onItemClick case matches once the screen is going away.
		currentOption = -1;
		super.onDestroy();
	}

	/**
	 * Fills each row's right text and each switch from AppCameraSettings, which holds the values
	 * kept from earlier successful responses.
	 */
	private void loadSettingValues() {
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_videoquality)).setRightTvInfo(AppCameraSettings.getMovieRecordSizeName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_videolivesize)).setRightTvInfo(AppCameraSettings.getLiveViewSizeName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_cyclicRecord)).setRightTvInfo(AppCameraSettings.getCyclicRecordName());
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_videotimestamp)).setChecked(AppCameraSettings.isMovieDateInPrint());
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_videotape)).setChecked(AppCameraSettings.isMovieAudio());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_photosize)).setRightTvInfo(AppCameraSettings.getPhotoSizeName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_photoquality)).setRightTvInfo(AppCameraSettings.getPhotoQualityName());
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_continuousshot)).setChecked(AppCameraSettings.isBurstCapture());
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_HDR)).setChecked(AppCameraSettings.isMovieHdr());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_exposure)).setRightTvInfo(AppCameraSettings.getExposureName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_ISO)).setRightTvInfo(AppCameraSettings.getIsoName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_balance)).setRightTvInfo(AppCameraSettings.getWhiteBalanceName());
		((SwitchButton) ViewUtil.findViewById(this, R.id.camerasetting_beep)).setChecked(AppCameraSettings.isWarningTone());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_autooff)).setRightTvInfo(AppCameraSettings.getAutoOffName());
		((SetMenuView) ViewUtil.findViewById(this, R.id.camerasetting_defshootingmode)).setRightTvInfo(AppCameraSettings.getDefaultModeName());

	}

	/**
	 * One instance serves every set request on this screen. It routes by response code and reads
	 * the activity's pending fields.
	 */
	class SettingResponseListener extends SpResponseListener {
		@Override
		public void onSuccess(int responseCode, int status, Object object) {
			// The payload is cast to BaseEntiy; any other non-null type would throw
			// ClassCastException here.
			BaseEntiy entiy = (BaseEntiy) object;
			handleResponse(responseCode, status, entiy);
		}

		/**
		 * Although private, it can still be called from the enclosing activity, as Java allows for
		 * inner classes.
		 */
		private SettingResponseListener() {
		}

		/**
		 * For each command, the pending value is written to AppCameraSettings and the row is read
		 * back from there, so the screen shows the saved value. Example: after choosing photo size
		 * position 1, WIFIAPP_CMD_CAPTURESIZE stores photoSizeIndex 1 and the row shows that
		 * size's name. saveSettings runs after every code, whether or not it matched a case.
		 */
		public void handleResponse(int responseCode, int status, BaseEntiy entiy) {
			// 按响应码更新对应的设置项
			switch (responseCode) {
			// Response codes are matched against the WIFIAPP_CMD_* constants, so each case must match
			// the code the SDK reports for its request.
			case Constants.WIFIAPP_CMD_CAPTURESIZE:
				AppCameraSettings.setPhotoSizeIndex(photoSizeIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_photosize)).setRightTvInfo(AppCameraSettings.getPhotoSizeName());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_PQ:
				AppCameraSettings.setPhotoQualityIndex(photoQualityIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_photoquality)).setRightTvInfo(AppCameraSettings.getPhotoQualityName());

				break;
			case Constants.WIFIAPP_CMD_DATEIMPRINT:
				AppCameraSettings.setMovieDateInPrint(movieTimestampEnabled);
				((SwitchButton) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_videotimestamp)).setChecked(AppCameraSettings.isMovieDateInPrint());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_AUDIO:
				AppCameraSettings.setMovieAudio(movieAudioEnabled);
				((SwitchButton) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_videotape)).setChecked(AppCameraSettings.isMovieAudio());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_REC_SIZE:
				AppCameraSettings.setMovieRecordSizeIndex(movieRecordSizeIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_videoquality)).setRightTvInfo(AppCameraSettings.getMovieRecordSizeName());

				break;
			case Constants.WIFIAPP_CMD_MOVIE_ISO:
				AppCameraSettings.setIsoIndex(isoIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_ISO)).setRightTvInfo(AppCameraSettings.getIsoName());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_WB:
				AppCameraSettings.setWhiteBalanceIndex(whiteBalanceIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_balance)).setRightTvInfo(AppCameraSettings.getWhiteBalanceName());
				break;
			case Constants.WIFIAPP_CMD_POWEROFF:
				AppCameraSettings.setAutoOffIndex(autoOffIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_autooff)).setRightTvInfo(AppCameraSettings.getAutoOffName());
				break;
			case Constants.WIFIAPP_CMD_CYCLIC_REC:
				AppCameraSettings.setCyclicRecordIndex(cyclicRecordIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_cyclicRecord)).setRightTvInfo(AppCameraSettings.getCyclicRecordName());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_LIVEVIEW_SIZE:
				AppCameraSettings.setLiveViewSizeIndex(liveViewSizeIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_videolivesize)).setRightTvInfo(AppCameraSettings.getLiveViewSizeName());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_HDR:
				AppCameraSettings.setMovieHdr(hdrEnabled);
				((SwitchButton) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_HDR)).setChecked(AppCameraSettings.isMovieHdr());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_EV:
				AppCameraSettings.setExposureIndex(exposureIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_exposure)).setRightTvInfo(AppCameraSettings.getExposureName());
				break;
			case Constants.WIFIAPP_CMD_SET_WARNING:
				AppCameraSettings.setWarningTone(beepEnabled);
				((SwitchButton) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_beep)).setChecked(AppCameraSettings.isWarningTone());
				break;
			// Format has no stored value; a toast is shown and the free space is loaded again.
			case Constants.WIFIAPP_CMD_FORMAT:
				showToast(R.string.camerasetting_SDcard_success);
				requestFreeSpace();
				break;
			case Constants.WIFIAPP_CMD_BURST_CAPTURE:
				AppCameraSettings.setBurstCapture(burstEnabled);
				((SwitchButton) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_continuousshot)).setChecked(AppCameraSettings.isBurstCapture());
				break;
			case Constants.WIFIAPP_CMD_SET_DEF_MODE:
				AppCameraSettings.setDefaultModeIndex(defaultModeIndex);
				((SetMenuView) ViewUtil.findViewById(ActivitySpCameraSetting.this, R.id.camerasetting_defshootingmode)).setRightTvInfo(AppCameraSettings.getDefaultModeName());
				break;
			// After a reset the SDK is told to reconnect, and this screen is finished.
			case Constants.WIFIAPP_CMD_SYSRESET:
				showToast(R.string.camerasetting_recovery_success);
				SpSdk.getInstance().reConnectCamera();
				finish();
				break;
			default:
				break;
			}

			// 存设置项
			saveSettings();
		}

		@Override
		public void onError(int responseCode, int errorCode) {
			// On error a message is shown and switches go back to their stored values. Pending
			// fields are not persisted, so the rows keep their stored values.
			switch (responseCode) {
			case Constants.WIFIAPP_CMD_DATEIMPRINT:
				restoreSwitch(R.id.camerasetting_videotimestamp, AppCameraSettings.isMovieDateInPrint());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_AUDIO:
				restoreSwitch(R.id.camerasetting_videotape, AppCameraSettings.isMovieAudio());
				break;
			case Constants.WIFIAPP_CMD_MOVIE_HDR:
				restoreSwitch(R.id.camerasetting_HDR, AppCameraSettings.isMovieHdr());
				break;
			case Constants.WIFIAPP_CMD_SET_WARNING:
				restoreSwitch(R.id.camerasetting_beep, AppCameraSettings.isWarningTone());
				break;
			case Constants.WIFIAPP_CMD_BURST_CAPTURE:
				restoreSwitch(R.id.camerasetting_continuousshot, AppCameraSettings.isBurstCapture());
				break;
			default:
				break;
			}
			// The error message is shown for every response code, including list settings that
			// have no switch to restore.
			showToast(SdkErrorConstans.getErrorCodeMsg(errorCode));
		}

	}
}
