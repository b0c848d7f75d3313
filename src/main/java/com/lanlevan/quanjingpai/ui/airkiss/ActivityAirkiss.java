/*
 * Screen that sets up an Ambarella camera for live push streaming and opens live playback. setWifi
 * joins the camera's default access point, sends station-mode Wi-Fi credentials and a push URL
 * built from the home ID, then reboots the camera and enables the receive button. connectCamera
 * finds the camera's IP by broadcast on a worker thread, then connects on the UI thread and reads
 * its calibration. startPush and stopPush switch pushing on and off; startPreview and startLive
 * fill DETU_VR_TEMPLATE with a URL, the calibration and a view mode and open ActivityPanoPlayer.
 * streamUrl and cameraIp stay empty until their setup step has run, and the preview and
 * prerequisite checks test them.
 */
package com.lanlevan.quanjingpai.ui.airkiss;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.ambarella.AmbaCallback;
import com.lanlevan.ambarella.AmbaCamera;
import com.lanlevan.ambarella.ConnectCallback;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.cameraip;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.hardware.camera.TwinCameraManager;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 直播推流
 */
@EActivity(R.layout.activity_airkiss)
public class ActivityAirkiss extends ActivityBase {

    static final String TAG = "ActivityAirkiss";
    @ViewById(R.id.edit_ssid)
    EditText ssidEdit;
    @ViewById(R.id.edit_password)
    EditText passwordEdit;
    @ViewById(R.id.btn_set_wifi)
    Button setWifiButton;
    @ViewById(R.id.btn_start_receive)
    Button startReceiveButton;
    @ViewById(R.id.home_id)
    EditText homeIdEdit;
    @ViewById(R.id.other_id)
    EditText otherIdEdit;
    @ViewById(R.id.btn_start_preview)
    Button startPreviewButton;
    @ViewById(R.id.btn_start_push_flow)
    Button startPushButton;
    @ViewById(R.id.btn_stop_push_flow)
    Button stopPushButton;
    @ViewById(R.id.btn_live)
    Button liveButton;
    /**
     * Set only in setWifi once the default connection succeeds; startPreview refuses to run while
     * it is empty.
     */
    private String streamUrl;
    /**
     * Written on the discovery thread in connectCamera, then read on the UI thread.
     */
    private String cameraIp;
    private final static String PUBLISH_URL_PREFIX = "rtmp://publish.live.example/stream/";
    private final static String PLAY_URL_PREFIX = "rtmp://play.live.example/stream/";
    /**
     * Used until readCalibration succeeds and overwrites it; it fills the template's biaoding
     * attribute.
     */
    private String calibration = "6_725_760_760_-180_0.387659_-0.0897852_725_2280_759_-0.239682_0.384209_0.137195_3040_1520_1.94032_-7.52021_0_0_0_0_-0.0120126_0_0_0.00695684_192_187";
    /**
     * The three %s slots are, in order, the video URL, the calibration and the view mode.
     */
    public static final String DETU_VR_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='' /><image type='video' url='%s' device='2002' biaoding='%s'/><view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='%s' /></scene></scenes></DetuVr>";

    @Click(R.id.btn_set_wifi)
    void setWifi() {

        //连接原厂AP
        AmbaCamera.getInstance().connectDefault(new ConnectCallback() {
            @Override
            public void onConnected() {
                //1.设置wifi信息，用户输入wifi信息
                final String wifiInfo = "WIFI_MODE=%s\nESSID=%s\nPASSWORD=%s";
                // Example: SSID " home " and password "abc" become
                // "WIFI_MODE=sta\nESSID=home\nPASSWORD=abc"; both inputs are trimmed.
                String info = String.format(wifiInfo, "sta", ssidEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                // The Wi-Fi, push URL and reboot requests are sent one after another without
                // waiting for each other's callbacks; only the reboot reply is reported to the
                // user.
                AmbaCamera.getInstance().setWifiConfig(info, new AmbaCallback<AResBase>() {
                    @Override
                    public void onSuccess(AResBase base) {
                        super.onSuccess(base);
                    }
                });
                // Home ID "room1" gives PUBLISH_URL_PREFIX followed by "room1"; this field is not
                // trimmed, unlike the others.
                streamUrl = PUBLISH_URL_PREFIX + homeIdEdit.getText().toString();
                AmbaCamera.getInstance().setPushUrl(streamUrl, new AmbaCallback<AResBase>() {
                    @Override
                    public void onSuccess(AResBase base) {
                        super.onSuccess(base);
                    }
                });
                //重启设备
                AmbaCamera.getInstance().reboot(new AmbaCallback<AResBase>() {
                    @Override
                    public void onSuccess(AResBase base) {
                        super.onSuccess(base);
                        showToast("设置成功,相机将会重启，请开启手机热点，并使相机连接手机热点");
                        // The receive step is enabled only after the reboot is confirmed, and the
                        // old connection is then stopped and closed.
                        startReceiveButton.setEnabled(true);
                        AmbaCamera.getInstance().stop();
                        AmbaCamera.getInstance().close();
                    }
                });
            }

            @Override
            public void onFailed(RvalCode param) {
                showToast("默认ip不能连接，请重置相机");
            }
        });
    }


    @Click(R.id.btn_start_receive)
    void connectCamera() {
        //检测手机是否连接了指定wifi
        if (!DTUtils.isWifiConnected()) {
            showToast("请先连接指定的网络！！！");
            return;
        }

        // The broadcast lookup runs on a new thread; its result goes back to the UI thread through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //通过手机广播的ip..获取摄像机ip
                cameraIp = cameraip.getIpThroughBroadcast(cameraip.getBroadcastAddress(ActivityAirkiss.this), 7877);

                LogUtil.d(TAG, "cameraIP :" + cameraIp);
                App.cameraIp = cameraIp;
                //连接摄像机 并读取校正参数
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //connect camera
                        if (TextUtils.isEmpty(cameraIp)) {
                            showToast("连接失败！！！");
                            return;
                        }

                        AmbaCamera.getInstance().connect(cameraIp, new ConnectCallback() {
                            @Override
                            public void onConnected() {
                                //连接成功
                                showToast("连接成功，可以启动推流");
                                // Calibration is read only after a successful connect; a preview
                                // or live view opened before it returns still uses the default.
                                AmbaCamera.getInstance().readCalibration(new AmbaCallback<AResParam>() {
                                    @Override
                                    public void onSuccess(AResParam param) {
                                        super.onSuccess(param);
                                        calibration = param.getParam();
                                        LogUtil.d(TAG, "readCalibration :" + calibration);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(RvalCode param) {
                                showToast("连接失败!!!");
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Click(R.id.btn_start_connect)
    void checkPrerequisite() {

        // Only checks that discovery produced an IP.
        if (TextUtils.isEmpty(cameraIp)) {
            showToast("请先完成前置步骤");
            return;
        }
    }

    @Click(R.id.btn_start_push_flow)
    void startPush() {

        AmbaCamera.getInstance().startPushFlow(new AmbaCallback<AResBase>() {
            @Override
            public void onSuccess(AResBase base) {
                super.onSuccess(base);
                showToast("启动推流成功");
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showToast("启动推流失败！！！");
            }
        });
    }

    @Click(R.id.btn_stop_push_flow)
    void stopPush() {
        AmbaCamera.getInstance().stopPushFlow(new AmbaCallback<AResBase>() {
            @Override
            public void onSuccess(AResBase base) {
                super.onSuccess(base);
                showToast("关闭推流成功");
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showToast("关闭推流失败！！！");
            }
        });
    }


    @Click(R.id.btn_start_preview)
    void startPreview() {
        if (TextUtils.isEmpty(streamUrl)) {
            showToast("请先完成前置步骤");
            return;
        }

        // The preview plays TwinCameraManager's live URL, not streamUrl, and is shown as "fisheye".
        String liveUrl = String.format(DETU_VR_TEMPLATE, TwinCameraManager.getInstance().getLiveUrl(), calibration, "fisheye");

        ActivityPanoPlayer_.intent(getContext()).extra("source", ActivityPanoPlayer.SOURCE_LIVE).extra("live_url", liveUrl).start();
    }

    @Click(R.id.btn_live)
    void startLive() {

        // Example: room "42" gives PLAY_URL_PREFIX followed by "42", shown in "sphere" mode with
        // the current calibration.
        String roomId = otherIdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(roomId)) {
            showToast("请输入房间号！！！");
            return;
        }

        String liveUrl = PLAY_URL_PREFIX + otherIdEdit.getText().toString().trim();

        String live = String.format(DETU_VR_TEMPLATE, liveUrl, calibration, "sphere");
        ActivityPanoPlayer_.intent(getContext()).extra("source", ActivityPanoPlayer.SOURCE_LIVE).extra("live_url", live).start();
    }


    @Override
    protected void initViews() {
        setTitleText("直播推流");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // close is deferred to stopSession's onFinish callback, so the connection closes only
        // after the session stop has finished.
        AmbaCamera.getInstance().stop();
        AmbaCamera.getInstance().stopSession(new AmbaCallback<AResBase>() {
            @Override
            public void onFinish() {
                super.onFinish();
                AmbaCamera.getInstance().close();
            }
        });
    }

    /**
     * Starts at 0, so the first Back press always shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        handleBackExit();
    }

    /**
     * Example: a press at time T shows the toast and records T; another press at T+1500 ms
     * finishes the activity, while one at T+2500 ms shows the toast again.
     */
    public void handleBackExit() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast(R.string.again_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


}
