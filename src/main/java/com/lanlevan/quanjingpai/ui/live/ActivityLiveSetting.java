/*
 * Collects a Wi-Fi name, a password and a stream push address, saves each edit, and asks the
 * camera to start streaming once the phone is on the camera's network. A connectivity receiver
 * keeps a connected flag and the status view current, and every text edit or connectivity change
 * re-runs the check that enables the start button. If the camera link is already up when the views
 * are built, initViews starts the dispatcher at once and connectedOnStart makes a later confirm
 * send the stream request directly. Otherwise the confirm starts the dispatcher, and
 * CaptureModeHandler sends the request once the camera reports a mode other than recording, using
 * the values held in pendingWifiSsid, pendingWifiPassword and pushUrl.
 */
package com.lanlevan.quanjingpai.ui.live;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dispatch.camera.TwinCameraUtil;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatchCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.support.ActivityWebView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Router entry for the live setting screen; the activity is also the click listener shared by the
 * password toggle, the help text and the start button.
 */
@Route(path = "/live/camera")
public class ActivityLiveSetting extends ActivityTitleBarWithDetu implements View.OnClickListener {
    private static final String TAG = "ActivityLiveSetting";
    private EditText wifiSsidInput;
    private EditText passwordInput;
    private EditText pushUrlInput;
    private ImageView passwordToggle;
    private TextView startLiveButton;

    /**
     * Set only by onCameraConnected and onCameraDisconnected; it gates both the start button and
     * startLive.
     */
    private boolean cameraConnected = false;
    /**
     * True when the camera link was already up in initViews. It decides whether startLiveWithWifi
     * sends the stream request itself or leaves it to CaptureModeHandler after a fresh dispatcher
     * start.
     */
    private boolean connectedOnStart = false;

    private TextView cameraStateText;
    private ImageView cameraStateIcon;
    private TextView pushFlowDescView;

    /**
     * Credentials captured on confirm, read later by CaptureModeHandler when the request waits for
     * the camera to report its mode.
     */
    private String pendingWifiSsid = null;
    private String pendingWifiPassword = null;

    /**
     * String.format template with two placeholders: the video URL, then the view mode.
     */
    public static final String VIDEO_SCENE_XML = "<DetuVr><settings init='pano1' " +
            "initmode='default' enablevr='false' title='' /><scenes>" +
            "<scene name='pano1' title='' thumburl=''><preview url='' />" +
            "<image type='video' url='%s' device='0' gamma='1.87'/><view " +
            "hlookat='-90' vlookat='0' fov='75' " +
            "gyroEnable='false' viewmode='%s' /></scene></scenes></DetuVr>";

    /**
     * Like the template above but with a different device value, and with a third placeholder
     * between the URL and the view mode that fills the biaoding attribute.
     */
    public static final String VIDEO_SCENE_XML_WITH_CALIBRATION = "<DetuVr><settings init='pano1' " +
            "initmode='default' enablevr='false' title='' /><scenes>" +
            "<scene name='pano1' title='' thumburl=''><preview url='' />" +
            "<image type='video' url='%s' device='2002' gamma='1.87' biaoding='%s'/><view " +
            "hlookat='-90' vlookat='0' fov='75' " +
            "gyroEnable='false' viewmode='%s' /></scene></scenes></DetuVr>";

    /**
     * Gets dispatcher messages. It is added as a listener each time the dispatcher is started and
     * removed in onDestroy.
     */
    private CaptureModeHandler captureModeHandler = new CaptureModeHandler();
    private ConnectivityReceiver connectivityReceiver;

    private static final String YOUTUBE_RTMP_PREFIX = "rtmp://a.rtmp.youtube.com/live2/";
    /**
     * A push address with this prefix keeps the copy button in the tip dialog. Copying swaps it
     * for the playback prefix below, so this prefix plus a stream key becomes the playback prefix
     * plus the same key.
     */
    private static final String PILI_PUBLISH_PREFIX = "rtmp://publish.stream.example/live/";
    private static final String PILI_LIVE_RTMP_PREFIX = "rtmp://play.stream.example/live/";

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_live_setting, container, attachToRoot);
    }

    /**
     * Runs on each connectivity broadcast. The camera counts as connected only when Wi-Fi is up
     * and the current network matches the camera from TwinCameraUtil; any other state, including
     * no Wi-Fi, marks it disconnected. The button is refreshed last because its state depends on
     * that flag.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "BroadcastReceiver:-->" + intent.getAction());
            if (NetControl.getInstance().isWifiConnected()) {
                // 检测已连接Wifi是否是相机网络
                if(NetControl.getInstance().isCurrentCamera(TwinCameraUtil.getCamera())) {
                    onCameraConnected();
                } else {
                    onCameraDisconnected();
                }
            } else {
                onCameraDisconnected();
            }
            refreshStartButtonState();
        }
    }


    @Override
    public void initViews() {
        setTitle(R.string.pageCameraLiveStream);
        connectivityReceiver = new ConnectivityReceiver();
        // Registered here and unregistered in onDestroy, so status updates arrive only while the
        // screen exists.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        wifiSsidInput = (EditText) findViewById(R.id.edit_ssid);
        passwordInput = (EditText) findViewById(R.id.edit_password);
        passwordToggle = (ImageView) findViewById(R.id.iv_toggle_pwd_visible);
        pushUrlInput = (EditText) findViewById(R.id.edit_url);
        startLiveButton = (TextView) findViewById(R.id.tv_start_live);
        cameraStateText = (TextView) findViewById(R.id.tv_live_camera_state);
        cameraStateIcon = (ImageView) findViewById(R.id.iv_live_camera_state);
        pushFlowDescView = (TextView) findViewById(R.id.tv_push_flow_desc);

        passwordToggle.setOnClickListener(this);
        pushFlowDescView.setOnClickListener(this);
        findViewById(R.id.tv_start_live).setOnClickListener(this);

        // Restores the last saved values. The watchers are attached only after this, so these
        // setText calls neither save again nor refresh the button.
        wifiSsidInput.setText(AppSettingInfo.getString("live_wifi_ssid"));
        passwordInput.setText(AppSettingInfo.getString("live_wifi_password"));

        pushUrlInput.setText(AppSettingInfo.getString("live_push_url"));

        // Moves the cursor to the end of the restored text.
        wifiSsidInput.setSelection(wifiSsidInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());

        // Enlarge the start button when its label is long
        if (startLiveButton.getText().length() > 15) {
            // Sets a fixed size in pixels. For example, a 16-character label gets 1000 x 200 px
            // whatever the screen density.
            ViewGroup.LayoutParams params = startLiveButton.getLayoutParams();
            params.width = 1000;
            params.height = 200;
            startLiveButton.setLayoutParams(params);
        }

        // On every change, each watcher saves its field under the same key it was restored from,
        // then re-checks the start button.
        pushUrlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppSettingInfo.saveString("live_push_url", pushUrlInput.getText().toString());
                refreshStartButtonState();
            }
        });

        wifiSsidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppSettingInfo.saveString("live_wifi_ssid", wifiSsidInput.getText().toString());
                refreshStartButtonState();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppSettingInfo.saveString("live_wifi_password", passwordInput.getText().toString());
                refreshStartButtonState();
            }
        });

        // If the phone is already on the camera network, the dispatcher starts now. On success,
        // the capture-mode sync reaches CaptureModeHandler, which either hides the progress
        // (connectedOnStart is true) or closes the screen if the camera is recording.
        if (NetControl.getInstance().refreshCameraConnection()) {
            connectedOnStart = true;
            showCancelableProgress();
            CameraDispatcher.getInstance().start(new DispatchCallback() {
                @Override
                public void onSuccess() {
                    CameraDispatcher.getInstance().syncCaptureMode().submit();
                }

                @Override
                public void onError(DispatcherException e) {
                    // Any startup failure closes the screen. The toast is picked from the error
                    // code and falls back to the enum name.
                    finish();
                    if(e != null) {
                        DispatcherError.ErrorEnum errorCode = e.getEntity().errorCode;
                        if(errorCode == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED) {
                            toast(R.string.infoCameraConnectedByOthers);
                        } else if(errorCode == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED) {
                            toast(R.string.infoCameraUnConnect);
                        } else if(errorCode == DispatcherError.ErrorEnum.STORAGE_MODE) {
                            toast(R.string.infoUSBMemoryMode);
                        } else {
                            toast(errorCode.name());
                        }
                    }
                }
            }).addListener(captureModeHandler);
        }
    }

    /**
     * Handles message code 1, whose obj is the camera's capture mode. If it is recording, then
     * after 2000 ms on the main looper the handler hides the progress, tells the user to stop
     * recording and closes the screen. Otherwise it sends the stream request with the pending
     * values if the dispatcher was started from startLiveWithWifi, or only hides the progress if
     * it was started in initViews.
     */
    private class CaptureModeHandler extends android.os.Handler {
        public CaptureModeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // current capture mode reported by the camera
                case 1:
                    LogUtil.i(TAG, "curMode :" + msg.obj);
                    CameraInfo.CaptureMode mode = ((CameraInfo.CaptureMode) msg.obj);
                    if (mode == CameraInfo.CaptureMode.RECORDING) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                toast(R.string.infoStopVideoFirst);
                                finish();
                                LogUtil.i(TAG, "finish");
                            }
                        }, 2000);
                    } else {
                        if (!connectedOnStart) {
                            // Uses the pushUrl captured by startLive. On success it opens the main
                            // screen; on failure it shows a toast for the error code and hides the
                            // progress.
                            CameraDispatcher.getInstance().startLiveStream(pendingWifiSsid, pendingWifiPassword, pushUrl).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException e) {
                                    if(e != null) {
                                        DispatcherError.ErrorEnum errorCode = e.getEntity().errorCode;
                                        if(errorCode == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED) {
                                            toast(R.string.infoCameraConnectedByOthers);
                                        } else if(errorCode == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED) {
                                            toast(R.string.infoCameraUnConnect);
                                        } else if(errorCode == DispatcherError.ErrorEnum.STORAGE_MODE) {
                                            toast(R.string.infoUSBMemoryMode);
                                        } else {
                                            toast(errorCode.name());
                                        }
                                    }
                                    hideProgress();
                                }
                            }).setNextCallback(new Consumer<DispatchResult>() {
                                @Override
                                public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                                    Intent intent = new Intent(ActivityLiveSetting.this, ActivityMain.class);
                                    startActivity(intent);
                                }
                            }).submit();
                        } else {
                            hideProgress();
                        }
                    }
                    break;
            }

        }
    }


    /**
     * The trimmed push address captured in startLive. Both request paths and the copy listener
     * read it.
     */
    private String pushUrl;

    /**
     * A selected toggle means the password is shown: it switches between plain and masked display,
     * then restores the cursor position read before the switch.
     */
    void togglePasswordVisible() {
        int selection = passwordInput.getSelectionEnd();
        passwordToggle.setSelected(!passwordToggle.isSelected());
        if (passwordToggle.isSelected()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordInput.setSelection(selection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toggle_pwd_visible:
                togglePasswordVisible();
                break;
            case R.id.tv_push_flow_desc:
                ActivityWebView.startWebView(this, OnlineConfigure.getInstance().getDocumentCameraPush(), "");
                break;
            case R.id.tv_start_live:
                startLive();
                break;
        }
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMenuItem) {
        rightMenuItem.setImageResource(R.drawable.selector_icon_live_qa);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
        super.onRightMenuItemClicked(rightMenuItem);
        ActivityWebView.startWebView(this, OnlineConfigure.getInstance().getDocumentCameraPush(), "");
    }

    /**
     * Enables the button only when the trimmed SSID, password and URL are non-empty, the password
     * has at least 8 characters and the camera is connected. For example, a 7-character password
     * keeps it disabled. Returns the state it applied.
     */
    private boolean refreshStartButtonState() {
        boolean enabled;

        String ssid = wifiSsidInput.getText().toString();
        ssid = ssid.trim();

        String pwd = passwordInput.getText().toString();
        pwd = pwd.trim();

        String url = pushUrlInput.getText().toString();
        url = url.trim();

        if (TextUtils.isEmpty(ssid) ||
                TextUtils.isEmpty(pwd) ||
                pwd.length() < 8 ||
                TextUtils.isEmpty(url) || !cameraConnected) {
            enabled = false;
        } else {
            enabled = true;
        }
        startLiveButton.setEnabled(enabled);
        return enabled;
    }

    private void onCameraConnected() {
        cameraConnected = true;
        // The status text is the connected label followed by the current SSID.
        cameraStateText.setText(getString(R.string.pageConnectedTo) + NetControl.getInstance().getCurrentSsid());
        cameraStateIcon.setImageResource(R.mipmap.icon_camera_connected);
    }

    private void onCameraDisconnected() {
        cameraConnected = false;
        cameraStateText.setText(R.string.infoCameraUnConnect);
        cameraStateIcon.setImageResource(R.mipmap.icon_camera_disconnected);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the dispatcher, drops the handler and unregisters the receiver, undoing what
        // initViews and startLiveWithWifi set up.
        super.onDestroy();
        CameraDispatcher.getInstance().disconnect();
        CameraDispatcher.getInstance().removeListener(captureModeHandler);
        unregisterReceiver(connectivityReceiver);
    }


    /**
     * Re-checks the connection, captures the trimmed inputs and shows the tip dialog. Nothing is
     * sent until its confirm button calls startLiveWithWifi.
     */
    void startLive() {
        if (!cameraConnected) {
            toast(R.string.infoCameraUnConnect);
        } else {
            String wifiSsid = wifiSsidInput.getText().toString().trim();
            String wifiPassword = passwordInput.getText().toString().trim();
            pushUrl = pushUrlInput.getText().toString().trim();
            PushTipDialog dialog = new PushTipDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            // Copying is offered only for push addresses that carry the publish prefix.
            if(!pushUrl.startsWith(PILI_PUBLISH_PREFIX)) {
                dialog.hideCopyButton();
            }
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLiveWithWifi(wifiSsid, wifiPassword);
                }
            }).setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast(R.string.infoCopyLiveLinkSuccess);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(pushUrl.replace(PILI_PUBLISH_PREFIX, PILI_LIVE_RTMP_PREFIX));
                }
            }).show();
        }
    }

    /**
     * Stores the credentials for the deferred path and shows progress. With connectedOnStart the
     * dispatcher is already running, so the stream request goes out at once. Otherwise the
     * dispatcher is started and the request waits for CaptureModeHandler. Unlike the startup path,
     * a start failure here keeps the screen open.
     */
    private void startLiveWithWifi(String wifiSsid, String wifiPassword) {
        // 点击开始直播
        pendingWifiSsid = wifiSsid;
        pendingWifiPassword = wifiPassword;
        showCancelableProgress();
        if (connectedOnStart) {
            CameraDispatcher.getInstance().startLiveStream(pendingWifiSsid, pendingWifiPassword, pushUrl).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                @Override
                public void onException(DispatcherException e) {
                    if (e != null) {
                        DispatcherError.ErrorEnum errorCode = e.getEntity().errorCode;
                        if (errorCode == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED) {
                            toast(R.string.infoCameraConnectedByOthers);
                        } else if (errorCode == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED) {
                            toast(R.string.infoCameraUnConnect);
                        } else if (errorCode == DispatcherError.ErrorEnum.STORAGE_MODE) {
                            toast(R.string.infoUSBMemoryMode);
                        } else {
                            toast(errorCode.name());
                        }
                    }
                    hideProgress();
                }

            }).setNextCallback(new Consumer<DispatchResult>() {
                @Override
                public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                    Intent intent = new Intent(ActivityLiveSetting.this, ActivityMain.class);
                    // On success it moves to the main screen; startActivity is called without
                    // finish, so this screen stays in the back stack.
                    startActivity(intent);
                }
            }).submit();
        } else {
            CameraDispatcher.getInstance().start(new DispatchCallback() {
                @Override
                public void onSuccess() {
                    CameraDispatcher.getInstance().syncCaptureMode().submit();
                }

                @Override
                public void onError(DispatcherException e) {
                    if(e != null) {
                        DispatcherError.ErrorEnum errorCode = e.getEntity().errorCode;
                        if(errorCode == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED) {
                            toast(R.string.infoCameraConnectedByOthers);
                        } else if(errorCode == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED) {
                            toast(R.string.infoCameraUnConnect);
                        } else if(errorCode == DispatcherError.ErrorEnum.STORAGE_MODE) {
                            toast(R.string.infoUSBMemoryMode);
                        } else {
                            toast(errorCode.name());
                        }
                    }
                    hideProgress();
                }
            }).addListener(captureModeHandler);
        }
    }
}
