/*
 * Shows and edits a connected camera's settings on one screen. It fills each row from CameraInfo,
 * sends changes through CameraDispatcher, and rewrites rows when the dispatcher posts value
 * messages to SettingHandler. initViews fills the values, builds the dialogs, binds click and
 * switch listeners, registers the handler, requests status and Wi-Fi settings, and registers a
 * broadcast receiver. onDestroy removes the handler and receiver, and unlocks the camera if a
 * resolution pick locked it. All list choices share one DTListDialog, and pendingPickType records
 * which setting the next onItemClick applies to.
 */
package com.lanlevan.quanjingpai.ui.capture.CameraSettings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.dispatcher.entity.FrequencyEnum;
import com.lanlevan.dispatch.dispatcher.entity.PowerOffEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.dispatch.libs.StringUtils;
import com.lanlevan.module.dialog.DTListDialog;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.widget.SetMenuView;
import com.lanlevan.module.widget.swichbutton.SwitchButton;
import com.lanlevan.quanjingpai.R;

import io.reactivex.functions.Consumer;

/**
 * The fragment is its own click, switch, list-item and notification listener, so each callback
 * tells rows apart by view id and list picks apart by pendingPickType.
 */
public class FragmentSettingSphere extends CameraSettingsFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CameraNotificationListener, DTListDialog.OnItemClickListener {
    public static final int REQUEST_CODE = 1005;
    private static final String TAG = FragmentSettingSphere.class.getSimpleName();

    /**
     * Created with the fragment, added to the dispatcher in initViews and removed in onDestroy, so
     * it gets value messages only while the screen exists.
     */
    private SettingHandler handler = new SettingHandler();

    /**
     * Shared by showListDialog and showChoiceDialog; both set new items and this fragment as
     * listener before showing, so whichever call ran last decides what a tap means.
     */
    private DTListDialog listDialog;

    /**
     * -1 matches none of the PICK_ codes, so a list tap before any dialog was opened only
     * dismisses the dialog.
     */
    private int pendingPickType = -1;
    private static final int PICK_LIGHT_FREQUENCY = 1;
    private static final int PICK_WIFI_FREQUENCY = 2;
    private static final int PICK_SDCARD_FORMAT = 6;
    private static final int PICK_RESET_CAMERA = 7;
    private static final int PICK_POWER_OFF = 8;
    private static final int PICK_VIDEO_RESOLUTION = 14;
    /**
     * Becomes true on the first video resolution pick, when the camera is locked; onDestroy reads
     * it to send the one matching unlock, so nothing resets it earlier.
     */
    private boolean resolutionListShown = false;
    // *****************************************************************************************************
    // 相机参数初始化保存
    // *****************************************************************************************************
    private boolean beepEnabled = false;
    private boolean touchShutterEnabled = false;
    /**
     * Holds the last auto-stop state sent to or read from the camera; onCheckedChanged compares
     * the switch with it so each change sends setTenMinuteRecord at most once. It stays false if
     * the firmware test in refreshValues fails.
     */
    private boolean autoStopEnabled = false;

    private int savedValueP;
    private int savedValueQ;
    private int savedValueR;
    private int savedValueS;
    private int savedValueT;
    private int savedValueU;
    private int savedValueV;
    private int savedValueW;
    private int savedValueX;
    private int savedValueY;

    // *****************************************************************************************************
    // 获取界面内容以及初始化资源文件
    // *****************************************************************************************************
    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout parameters from the XML are not
        // applied.
        return inflater.inflate(R.layout.fragment_camerasetting, null);
    }

    private DTListDialog optionDialog;
    private DTListDialog compactDialog;

    @Override
    public void initViews() {
        super.initViews();
        // refreshValues runs before bindSwitchListeners, so setting the switches to the camera's
        // current state does not reach onCheckedChanged and sends nothing back to the camera.
        refreshValues();
        listDialog = new DTListDialog(getActivity());
        listDialog.setCanceledOnTouchOutside(true);

        optionDialog = new DTListDialog(getActivity());

        compactDialog = new DTListDialog(getActivity());
        // This dialog is limited to half of the available height.
        compactDialog.setHeightPercentage(0.5f);
        // 相机内置版本判断
        if (StringUtil.compareVersion("1.0.4", StringUtils.parseFirmwareVersion(CameraInfo.getInstance().getFirmwareVersion()))) {
            // 是
            ViewUtil.findViewById(getActivity(), R.id.rl_auto_stop).setVisibility(View.VISIBLE);
            ViewUtil.findViewById(getActivity(), R.id.camerasetting_autosleep).setVisibility(View.VISIBLE);
            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_FwVersion)).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), CameraInfo.getInstance().getBuildVersion(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        } else {
            // 否
            ViewUtil.findViewById(getActivity(), R.id.rl_auto_stop).setVisibility(View.GONE);
            ViewUtil.findViewById(getActivity(), R.id.camerasetting_autosleep).setVisibility(View.GONE);
        }
        // 给界面每项添加onClick事件，使我们可以跳转到对应界面
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_video_resolution).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_light_rate).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_wifi_type).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_SDcard).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_recovery).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_FwVersion).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_cameraVersion).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_SnNumber).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_WIFIsetting).setOnClickListener(this);
        ViewUtil.findViewById(getActivity(), R.id.camerasetting_autosleep).setOnClickListener(this);
        // 固件版本号显示位置
        setViewMargins(ViewUtil.findViewById(
                ViewUtil.findViewById(getActivity(), R.id.camerasetting_cameraVersion), R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(ViewUtil.findViewById(
                ViewUtil.findViewById(getActivity(), R.id.camerasetting_SnNumber), R.id.tv_right), 0, 0, 0, 0);
        setViewMargins(ViewUtil.findViewById(
                ViewUtil.findViewById(getActivity(), R.id.camerasetting_FwVersion), R.id.tv_right), 0, 0, 0, 0);

        bindSwitchListeners();

        // handler gets the dispatcher's value messages for the rows of this screen and is removed
        // again in onDestroy. The first request is refreshStatus and the second
        // requestWifiSettings. Each reports only a non-null exception, as a toast.
        CameraDispatcher.getInstance().addListener(handler).setNotificationListener(this)
                .refreshStatus().setErrorCallback(new RequestBuilder.ExceptionCallback() {
            @Override
            public void onException(DispatcherException exception) {
                if (exception != null) {
                    toast(exception.getMessage());
                }
            }
        }).submit().requestWifiSettings().setErrorCallback(new RequestBuilder.ExceptionCallback() {
            @Override
            public void onException(DispatcherException exception) {
                if (exception != null) {
                    toast(exception.getMessage());
                }
            }
        }).submit();
        // Must run once per initViews, because onDestroy unregisters this receiver without
        // checking whether it was registered.
        registerFwReceiver();
    }

    private FwBroadcastReceiver receiver;

    private void bindSwitchListeners() {
        // Without an attached activity the switches cannot be found, and they are left without
        // listeners.
        if (getActivity() != null) {
            ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_beep)).setOnCheckedChangeListener(this);
            ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_touch_shutter)).setOnCheckedChangeListener(this);
            ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_auto_stop)).setOnCheckedChangeListener(this);
        }
    }

    /**
     * Only views inside a layout that uses margin parameters are changed; for any other view the
     * call does nothing, and it does not request a new layout.
     */
    private static void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    @SuppressLint("HandlerLeak")
    private class SettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each handled code carries its value in msg.obj as the enum its case casts to; other
            // codes are ignored. The row updates check getActivity because a message may be
            // handled after the fragment has lost its activity.
            switch (msg.what) {
                case 2:
                    // Only logged; no row shows this value.
                    DTLog.logInfo(TAG, "space :" + msg.obj);
                    break;
                case 15:
                    VideoResolutionEnum resolution = (VideoResolutionEnum) msg.obj;
                    if (getActivity() != null) {
                        ((SetMenuView)
                                ViewUtil.findViewById(getActivity(), R.id.camerasetting_video_resolution))
                                .setRightTvInfo(resolution.getLabel());
                    }

                    break;
                case 21:
                    DTLog.logInfo(TAG, "Frequency :" + msg.obj);
                    FrequencyEnum frequencyEnum = (FrequencyEnum) msg.obj;
                    if (getActivity() != null) {
                        ((SetMenuView)
                                ViewUtil.findViewById(getActivity(), R.id.camerasetting_light_rate))
                                .setRightTvInfo(frequencyEnum.getLabel());
                    }
                    break;
                case 43:
                    // This row shows the Wi-Fi value's channel, not its label as the other rows
                    // do.
                    WifiFreqEnum wifiFreqEnum = (WifiFreqEnum) msg.obj;
                    if (getActivity() != null) {
                        ((SetMenuView)
                                ViewUtil.findViewById(getActivity(), R.id.camerasetting_wifi_type))
                                .setRightTvInfo(wifiFreqEnum.getChannel());
                    }
                    break;
                case 28:
                    PowerOffEnum powerOffEnum = (PowerOffEnum) msg.obj;
                    if (getActivity() != null) {
                        ((SetMenuView)
                                ViewUtil.findViewById(getActivity(), R.id.camerasetting_autosleep))
                                .setRightTvInfo(powerOffEnum.getLabel());
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == R.id.camerasetting_beep) {
            beepEnabled = isChecked;
            // Beep changes are stored and submitted at once, with no confirmation and no error
            // callback.
            CameraDispatcher.getInstance().setBeepEnabled(isChecked).submit();
        } else if (buttonView.getId() == R.id.camerasetting_touch_shutter) {
            touchShutterEnabled = isChecked;
            CameraDispatcher.getInstance().setTouchShutterEnabled(isChecked);
        } else if (buttonView.getId() == R.id.camerasetting_auto_stop) {
            // Switching auto-stop off needs confirmation; autoStopEnabled is left true until the
            // user confirms, and the dialog cannot be dismissed by back or outside taps.
            if (!isChecked) {
                final DTTipDialog tipDialog = new DTTipDialog(getContext());
                tipDialog.updataMessage(R.string.infoLongRecordHeatUp);
                tipDialog.setNegativeText(R.string.dialogOK);
                // The labels are swapped against the listeners: the negative button reads OK and
                // confirms, the positive button reads Cancel and reverts.
                tipDialog.setPositiveText(R.string.dialogCancel);
                tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // Re-checking calls onCheckedChanged again with true; autoStopEnabled is
                        // still true at that point, so the else branch below sends nothing and the
                        // switch just returns to its old state.
                        buttonView.setChecked(true);
                    }
                });
                tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // setTenMinuteRecord goes out only while the flag is still true, and the flag is
                        // cleared right after, so a repeated confirm sends nothing.
                        if (autoStopEnabled) {
                            CameraDispatcher.getInstance().setTenMinuteRecord(!isChecked).submit();
                            autoStopEnabled = false;
                        }
                    }
                });
                tipDialog.setCancelable(false);
                tipDialog.show();
            } else {
                // Switching on sends the command at once without a dialog, and only when the flag
                // shows the camera was off, so the Cancel re-check above is filtered out.
                if (!autoStopEnabled) {
                    CameraDispatcher.getInstance().setTenMinuteRecord(!isChecked).submit();
                    autoStopEnabled = true;
                }
            }
        }
    }

    @Override
    public void onNotification(NotificationType type, int value) {
        // A power-off notice needs an attached activity and a confirmed, non-cancelable dialog
        // before the screen closes.
        if (type == NotificationType.POWER_OFF) {
            if (getActivity() != null) {
                final DTTipDialog tipDialog = new DTTipDialog(getContext());
                tipDialog.updataMessage(R.string.infoShutDown);
                tipDialog.setCancelable(false);
                tipDialog.setCenterText(R.string.dialogOK);
                tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // This action is also one that registerFwReceiver listens for, so the
                        // broadcast reaches this fragment's own receiver, which calls finish as
                        // well.
                        getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                        finish();
                    }
                });
                tipDialog.show();
            }
        } else if (type == NotificationType.USB_MSC_ENTER) {
            // Unlike POWER_OFF, the exit broadcast goes out as soon as the dialog is shown rather
            // than on confirmation, the dialog stays cancelable, and it is built without checking
            // getActivity.
            final DTTipDialog tipDialog = new DTTipDialog(getContext());
            tipDialog.updataMessage(R.string.infoUSBMemoryMode);
            tipDialog.setCenterText(R.string.dialogOK);
            tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    finish();
                }
            });
            tipDialog.show();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
            }
        } else if (type == NotificationType.HDMI_IN) {
            // Handled exactly like USB_MSC_ENTER, with its own message.
            final DTTipDialog tipDialog = new DTTipDialog(getContext());
            tipDialog.updataMessage(R.string.infoHdmiIn);
            tipDialog.setCenterText(R.string.dialogOK);
            tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    finish();
                }
            });
            tipDialog.show();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
            }
        }
    }

    // 自定义回调接口
    private interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(int resId, final ConfirmCallback cb) {
        final DTTipDialog tipDialog = new DTTipDialog(getContext());
        tipDialog.updataMessage(resId);
        tipDialog.setNegativeText(R.string.dialogOK);
        tipDialog.setPositiveText(R.string.dialogCancel);
        tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                cb.onConfirm();
            }
        });
        tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                cb.onCancel();
            }
        });
        tipDialog.show();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.camerasetting_WIFIsetting) {
            // Opens the Wi-Fi settings screen by route path instead of a list dialog.
            ARouter.getInstance().build("/camera/wifi_settings").navigation(getContext());
        } else if (v.getId() == R.id.camerasetting_light_rate) {
            // The current value's enum ordinal is passed as the highlighted index, so the
            // highlighted row is the one whose position equals that ordinal in the option names.
            showChoiceDialog(PICK_LIGHT_FREQUENCY, R.string.pageLightFrequency,
                    CameraInfo.getInstance().getFrequencyOptionNames(),
                    CameraInfo.getInstance().getFrequency().ordinal());
        } else if (v.getId() == R.id.camerasetting_wifi_type) {
            showChoiceDialog(PICK_WIFI_FREQUENCY, R.string.pageWIFISettings,
                    CameraInfo.getInstance().getWifiFreqOptionNames(),
                    CameraInfo.getInstance().getWifiFreq().ordinal());
        } else if (v.getId() == R.id.camerasetting_SDcard) {
            // A free space of -1 shows the card-removed notice instead of offering to format.
            if (CameraInfo.getInstance().getFreeSpace() == -1) {
                final DTTipDialog tipDialog = new DTTipDialog(getContext());
                tipDialog.updataMessage(R.string.infoSDCardRemove);
                tipDialog.setCenterText(R.string.dialogOK);
                tipDialog.setOnCenterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            } else {
                showConfirmDialog(R.string.pageSDCardFormat, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Formatting is submitted first and refreshStatus is chained as a second
                        // request, so the status is read again after the format. Success sends the
                        // BROAD_ACTION_FORMAT_SDCARD broadcast when an activity is attached and
                        // then shows a toast; a failure shows a fixed toast instead of the
                        // exception text.
                        CameraDispatcher.getInstance().formatSdcard().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                            @Override
                            public void onException(DispatcherException exception) {
                                toast(R.string.infoSDCardFormatError);
                            }
                        }).setNextCallback(new Consumer<DispatchResult>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull DispatchResult dispatchResult) throws Exception {
                                if (getActivity() != null) {
                                    getActivity().sendBroadcast(new Intent(
                                            getString(R.string.BROAD_ACTION_FORMAT_SDCARD)));
                                }
                                toast(R.string.infoSDCardFormatSuccess);
                            }
                        }).submit().refreshStatus().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                            @Override
                            public void onException(DispatcherException exception) {
                                if (exception != null) {
                                    toast(exception.getMessage());
                                }
                            }
                        }).submit();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (v.getId() == R.id.camerasetting_recovery) {
            showConfirmDialog(R.string.pageResetCamera, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Reset needs the same OK/Cancel confirmation; the result arrives through the
                    // two callbacks as a success or failure toast, and no status refresh follows.
                    CameraDispatcher.getInstance().resetToDefaults().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException exception) {
                            toast(R.string.infoResetCameraFailed);
                        }
                    }).setNextCallback(new Consumer<DispatchResult>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull DispatchResult dispatchResult) throws Exception {
                            toast(R.string.infoResetCameraSuccess);
                        }
                    }).submit();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (v.getId() == R.id.camerasetting_autosleep) {
            // The auto-sleep row is only shown when the firmware test in initViews passes, so this
            // dialog is reachable only then.
            showChoiceDialog(PICK_POWER_OFF, R.string.camerasetting_autoSleep2, CameraInfo.getInstance().getPowerOffOptionNames(),
                    CameraInfo.getInstance().getPowerOff().ordinal());
        } else if (v.getId() == R.id.camerasetting_video_resolution) {//添加选择分辨率
            // Only the labels change, and their positions stay the same: "2K" is shown as
            // "2048*1024" and "3K" as "3040*1520", while onItemClick still maps the tapped
            // position to getVideoResolutionOptions.
            String[] items = CameraInfo.getInstance().getVideoResolutionOptionNames();

            for (int i = 0; i < items.length; i++) {
                if (items[i].equals("2K")) {
                    items[i] = "2048*1024";
                    DTLog.logInfo(TAG, "2K");
                } else if (items[i].equals("3K")) {
                    items[i] = "3040*1520";
                    DTLog.logInfo(TAG, "3K");
                }
            }
            showChoiceDialog(PICK_VIDEO_RESOLUTION, R.string.camerasetting_videoresolution, items,
                    CameraInfo.getInstance().getVideoResolution().ordinal());
        } else if (v.getId() == R.id.camerasetting_FwVersion) {
        }

    }

    /**
     * Shows the shared list with no title and no highlighted row; the type given here is what
     * onItemClick will act on.
     */
    public void showListDialog(int type, String[] items) {
        this.pendingPickType = type;
        listDialog.setItems(items, this);
        listDialog.show();
    }

    /**
     * 显示弹出框
     */
    public void showChoiceDialog(int type, int title, String[] items, int sel) {
        // Recording the type before showing matters, because onItemClick has no other way to know
        // which setting the tapped index belongs to.
        this.pendingPickType = type;
        listDialog.setTitle(title);
        listDialog.setItems(items, this);
        // 选中项高亮颜色
        listDialog.setChooseItem(sel, -15104);

        listDialog.show();
    }

    @Override
    public void onItemClick(DTListDialog dialog, View view, int which) {
        // The dialog is dismissed before any branch, so a tap closes it even when pendingPickType
        // matches nothing.
        dialog.dismiss();
        if (pendingPickType == PICK_RESET_CAMERA) {
            // Only the first item resets the camera; the success toast is shown when the request
            // is submitted, not when a result arrives.
            if (which == 0) {
                toast(R.string.infoResetCameraSuccess);
                CameraDispatcher.getInstance().resetToDefaults().submit();
            }
        } else if (pendingPickType == PICK_LIGHT_FREQUENCY) {
            // which indexes the option list from CameraInfo, the same source whose names filled
            // the dialog, so both lists must keep one order.
            CameraDispatcher.getInstance().setFrequency(
                    CameraInfo.getInstance().getFrequencyOptions().get(which))
                    .submit();
        } else if (pendingPickType == PICK_WIFI_FREQUENCY) {
            CameraDispatcher.getInstance().setWifiFreq(
                    CameraInfo.getInstance().getWifiFreqOptions().get(which))
                    .submit();
        } else if (pendingPickType == PICK_POWER_OFF) {
            CameraDispatcher.getInstance().setPowerOff(
                    CameraInfo.getInstance().getPowerOffOptions().get(which))
                    .submit();
        } else if (pendingPickType == PICK_SDCARD_FORMAT) {
            // Only the first item formats; as in the confirmation flow in onClick, refreshStatus
            // is chained after the format request.
            if (which == 0) {
                CameraDispatcher.getInstance().formatSdcard().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                    @Override
                    public void onException(DispatcherException exception) {
                        if (exception != null) {
                            toast(exception.getMessage());
                        }
                    }
                }).submit().refreshStatus().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                    @Override
                    public void onException(DispatcherException exception) {
                        if (exception != null) {
                            toast(exception.getMessage());
                        }
                    }
                }).submit();
            }
        } else if (pendingPickType == PICK_VIDEO_RESOLUTION) {
            // The camera is locked once, on the first resolution pick, however many picks follow;
            // the flag lets onDestroy send the single matching unlock.
            if (!resolutionListShown) {
                CameraDispatcher.getInstance().setLocked(true).submit();
                resolutionListShown = true;
            }

            CameraDispatcher.getInstance().setVideoResolution(
                    CameraInfo.getInstance().getVideoResolutionOptions().get(which))
                    .submit();
        }
    }

    // 显示相机当前参数
    private void refreshValues() {
        // Rows and switches are filled only with an attached activity; the firmware-gated block
        // below still updates autoStopEnabled without one.
        if (getActivity() != null) {
            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_light_rate)).setRightTvInfo(CameraInfo.getInstance().getFrequency().getLabel());
            //固件版本号
            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_FwVersion)).setRightTvInfo(CameraInfo.getInstance().getFirmwareVersion());
            String tmpModelName = CameraDispatcher.getInstance().getCameraDevice().getDisplayName();
            // One specific display name is replaced with a fixed model string before it is shown;
            // every other name is shown unchanged.
            if (tmpModelName.equals("DETU Twin 360A")) {
                tmpModelName = "DETU_CAMERA_TB402";
            }
            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_cameraVersion)).setRightTvInfo(tmpModelName);
            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_SnNumber)).setRightTvInfo(CameraInfo.getInstance().getMachineId());

            ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_video_resolution)).setRightTvInfo(CameraInfo.getInstance().getVideoResolution().getLabel());

            ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_beep)).setChecked(CameraInfo.getInstance().isBeepEnabled());
            //  轻触拍照设置
            ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_touch_shutter)).setChecked(CameraInfo.getInstance().isTouchShutterEnabled());
        }
        // 相机内置版本判断
        if (StringUtil.compareVersion("1.0.4", StringUtils.parseFirmwareVersion(CameraInfo.getInstance().getFirmwareVersion()))) {
            // 是
            if (getActivity() != null) {
                // 降温模式；防过热(长录你热模式)
                ((SwitchButton) ViewUtil.findViewById(getActivity(), R.id.camerasetting_auto_stop)).setChecked(CameraInfo.getInstance().isMuted());
                // 是否自动休眠
                ((SetMenuView) ViewUtil.findViewById(getActivity(), R.id.camerasetting_autosleep)).setRightTvInfo(CameraInfo.getInstance().getPowerOff().getLabel());
            }

            // Set even when there is no activity, so onCheckedChanged compares against the
            // camera's state rather than the default false.
            autoStopEnabled = CameraInfo.getInstance().isMuted();
        }
    }

    /**
     * 注册广播
     */
    private void registerFwReceiver() {
        // Listens for the firmware-update success action and the exit action; both close the
        // screen, and the exit action is also the one this fragment broadcasts for camera notices.
        receiver = new FwBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlevan.fw_update.success");
        filter.addAction(this.getString(R.string.BROAD_ACTION_EXIT_ACTIVITY));
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * 销毁广播
     */
    private void unregisterFwReceiver() {
        // Android throws if this receiver is not registered, so this relies on initViews having
        // called registerFwReceiver.
        getActivity().unregisterReceiver(receiver);
    }

    public class FwBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getAction is compared by value; either action ends the screen the same way, and
                // intents with other actions are ignored.
                if (intent.getAction().equals("com.lanlevan.fw_update.success")) {
                    finish();
                } else if (intent.getAction().equals(FragmentSettingSphere.this.getString(R.string.BROAD_ACTION_EXIT_ACTIVITY))) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unlock is sent only if a resolution pick locked the camera, matching the single
        // setLocked(true) in onItemClick.
        if (resolutionListShown) {
            CameraDispatcher.getInstance().setLocked(false).submit();
        }
        // Removing the handler stops further value messages from reaching this fragment's rows
        // after it is destroyed.
        CameraDispatcher.getInstance().removeListener(handler);
        unregisterFwReceiver();
    }

}
