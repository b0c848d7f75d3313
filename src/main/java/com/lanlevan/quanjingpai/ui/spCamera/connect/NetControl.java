/*
 * Drives the Wi-Fi side of reaching the camera. It scans for networks whose SSID contains a
 * configured keyword and connects to the chosen one with a system-saved configuration, an
 * app-stored password or a typed password. It then asks CameraManager for a camera response.
 * Progress goes to a single ConnectStateListener as CONNSTATE values, and camera results come back
 * because the constructor registers the instance as a CameraManager listener. The fields state,
 * connecting and ignoreNextDisconnect are shared with the broadcast receiver, which uses them to
 * decide whether scan results and supplicant changes matter. Callers add keywords, set the
 * listener and register the receiver before startSearching or checkCameraAddress, and unregister
 * it when done.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.libs.StringUtils;
import com.lanlevan.quanjingpai.ui.spCamera.CameraManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NetControl implements CameraManager.CameraListener {
    private Context context;
    private List<String> ssidKeywords;
    private WifiConnextManager wifiConnextManager;
    private WifiStateReceiver wifiReceiver;
    ConnectStateListener listener;

    static String TAG = NetControl.class.getSimpleName();
    private static final int MSG_TIMER = 1;
    /**
     * 当前wifi连接状态
     * 默认-1
     */
    private int state = -1;

    /**
     * Set while a connect attempt runs. Together with state == STATE_CONNECTING it lets the
     * receiver react to supplicant changes, and either one blocks scan-result handling.
     */
    private boolean connecting = false;
    private static final int STATE_NONE = -1;
    /** 已扫描到相机wifi列表*/
    private static final int STATE_SCANNED = 1;
    /** 正在连接模式*/
    private static final int STATE_CONNECTING = 2;
    /** 正在搜索模式*/
    private static final int STATE_SEARCHING = 3;

    private static final long DEFAULT_SCAN_TIMEOUT = 10L;
    private static final long DEFAULT_CONNECT_TIMEOUT = 10L;

    /**
     * Both timeouts default to 10 and can be changed through their setters.
     */
    long scanTimeout = DEFAULT_SCAN_TIMEOUT;
    private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     * 广播接收器已注册
     */
    private boolean receiverRegistered = false;

    /**
     * 连接gain_iP时断开一次
     */
    private boolean ignoreNextDisconnect = false;

    boolean reconnecting = false;

    /**
     * 连接请求次数
     */
    private int retryCount;

    /**
     * 连接过的时间
     */
    long elapsedSeconds = 0L;

    /**
     * 计时器
     */
    private Timer timer;
    private TimerTask timerTask;

    Handler handler = new ConnectHandler(this);

    /**
     * 网络连接状态
     */
    public enum CONNSTATE {
        /**
         * 密码错误
         */
        WIFI_ERROR_PASSWORD,
        /**
         * WIFI密码未保存错误
         */
        WIFI_ERROR_PASSWORD_NOTSAVE,
        WIFI_ERROR_WIFI_NOTCAMERA,
        WIFI_TIMEOUT_SEARCH,
        WIFI_TIMEOUT_SCANNER,
        WIFI_SEARCHING,
        WIFI_CONNECTING,
        WIFI_CONNECTEDCAMERA,
        WIFI_CONNECTEDWIFI
    }

    public NetControl(Context context) {
        this.context = context;
        this.ssidKeywords = new ArrayList<>();
        this.wifiConnextManager = new WifiConnextManager(context);
        // Registering here means camera results reach this instance from construction on; the
        // activity removes it from CameraManager when it leaves.
        CameraManager.getInstance().addListener(this);
    }

    /**
     * 注册监听器
     */
    public void registerReceiver() {
        if (context != null) {
            wifiReceiver = new WifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            // Of the four actions, only SCAN_RESULTS and the supplicant STATE_CHANGE get handling
            // in WifiStateReceiver; the other two are only logged.
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.SCAN_RESULTS");
            context.registerReceiver(wifiReceiver, filter);
            receiverRegistered = true;
        } else {
            LogUtil.w(TAG, "Context is null...");
        }
    }

    /**
     * 取消注册wifi监听器
     */
    public void unregisterReceiver() {
        if (!receiverRegistered) {
            LogUtil.w(TAG, "please use registerConnectStateChangeReceiver() to register");
        } else if (context != null && wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    public void enableWifi() {
        getWifiManager().enableWifi();
    }



    /**
     * 断开当前连接
     */
    public void disconnectCurrent() {
        // Leaving STATE_CONNECTING lets later SCAN_RESULTS broadcasts be handled again, provided
        // connecting is false.
        this.state = NetControl.STATE_NONE;
        this.getWifiManager().disconnectNetwork(this.getWifiManager().getCurrentNetworkId());
    }

    /**
     * 关闭wifi
     */
    public void resetWifi() {
        this.getWifiManager().closeWifi();
    }

    /**
     * 开始搜索
     */
    public void startSearching() {
        this.state = NetControl.STATE_SEARCHING;
        getWifiManager().startScan();
        // Restarts the timer with elapsedSeconds at 0 and reports WIFI_SEARCHING. It then filters
        // whatever scan results are already cached, so a list can appear before the new scan's
        // broadcast arrives.
        this.startTimer();
        if (this.listener != null) {
            this.listener.onConnectStateChanged(CONNSTATE.WIFI_SEARCHING);
        }
        this.scanForCameras();
    }

    public void setListener(ConnectStateListener listener) {
        this.listener = listener;
    }

    public void clearListener(NetControl.ConnectStateListener oldListener) {
        // Clears whatever listener is set; the argument is not compared with it.
        this.listener = null;
    }

    /**
     * 自定义相机SSID关键字
     */
    public void addSsidKeywords(String[] keywords) {
        // Keywords accumulate: duplicates are kept and nothing here clears the list.
        for (String k : keywords) {
            ssidKeywords.add(k);
        }
    }



    /**
     * 获取wifi管理器
     */
    public WifiConnextManager getWifiManager() {
        return this.wifiConnextManager;
    }

    /**
     * 获取系统保存的wifi列表
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        return this.getWifiManager().getConfiguredNetworks();
    }

    /**
     * 连接wifi
     * @param wifi 要连接的wifi
     */
    public void connectToScanResult(ScanResult wifi) {
        // Tries three sources in order. First comes a system-saved network whose SSID, passed
        // through trimQuotes, equals the scan SSID. Next comes a password the app stored for that
        // SSID. Failing both, it reports WIFI_ERROR_PASSWORD_NOTSAVE so the user is asked to type
        // one.
        if (getConfiguredNetworks() != null && !getConfiguredNetworks().isEmpty()) {
            Iterator<WifiConfiguration> it = this.getConfiguredNetworks().iterator();
            while (it.hasNext()) {
                WifiConfiguration configuration = it.next();
                if (wifi.SSID.equals(this.getWifiManager().trimQuotes(configuration.SSID))) {
                    LogUtil.d(TAG, "System has saved password");
                    connectWithConfiguration(configuration);
                    return;
                }
            }
        }
        if (!StringUtils.isEmpty(AppCameraSettings.getPassword(wifi.SSID))) {
            LogUtil.d(TAG, "native has saved password");
            connectWithPassword(wifi, AppCameraSettings.getPassword(wifi.SSID));

        } else {
            this.notifyConnecting(false);
        }
    }

    public void connectWithPassword(ScanResult wifi, String password) {
        LogUtil.d(TAG, "connectTo--->configuration");
        // Reported as WIFI_CONNECTING at once; success or failure arrives later through the
        // receiver's supplicant handling.
        this.getWifiManager().connectWifi(wifi, password);
        this.notifyConnecting(true);
    }

    /**
     * 获取当前正在连接的wifi的ssid
     * @return ssid
     */
    public String getCurrentSsid() {
        return this.getWifiManager().getCurrentSsid();
    }


    /**
     * 查找正在连接的wifi
     * @return ScanResult
     */
    public ScanResult findCurrentScanResult() {
        // Searches the scan results only when the system has at least one saved network. It
        // returns the first result whose SSID equals the current SSID, else null.
        if (getConfiguredNetworks() != null && !getConfiguredNetworks().isEmpty()) {
            Iterator<ScanResult> iterator = this.getScanResults().iterator();

            while (iterator.hasNext()) {
                ScanResult wifi = iterator.next();
                if (wifi.SSID.equals(this.getWifiManager().getCurrentSsid())) {
                    return wifi;
                }
            }
        }

        return null;
    }

    public void connectWithConfiguration(WifiConfiguration configuration) {
        LogUtil.d(TAG, "connectTo--->configuration");
        this.retryCount = 0;
        this.state = STATE_CONNECTING;
        this.connecting = true;
        this.ignoreNextDisconnect = false;
        // The search timer is stopped because a connect attempt is now running.
        this.stopTimer();

        // When already on a network, the first supplicant event during the switch is skipped
        // rather than read as a failed password.
        if (this.wifiConnextManager.isWifiConnected()) {
            this.ignoreNextDisconnect = true;
        }

        LogUtil.d(TAG,"连接前 获取 IP地址 :"+ wifiConnextManager.getGatewayIp());

        LogUtil.d(TAG, "WIFI_CONNECTING");
        if(listener!=null){
            listener.onConnectStateChanged(CONNSTATE.WIFI_CONNECTING);
        }
        // notifyConnecting clears ignoreNextDisconnect, so the value is saved here and put back
        // after it; on this path the listener gets WIFI_CONNECTING twice.
        boolean skipDisconnect = this.ignoreNextDisconnect;
        this.getWifiManager().addAndEnableNetwork(configuration);
        this.notifyConnecting(true);
        this.ignoreNextDisconnect = skipDisconnect;
    }

    private void notifyConnecting(boolean connect) {
        // State, flags and timer change only when a listener is set; retryCount is zeroed either
        // way.
        if (this.listener != null) {
            this.state = STATE_CONNECTING;
            this.connecting = connect;
            this.ignoreNextDisconnect = false;
            this.reconnecting = false;
            this.stopTimer();

            LogUtil.d(TAG, "WIFI_WIFI_CONNECTING");
            // false maps to WIFI_ERROR_PASSWORD_NOTSAVE, which is also what the receiver reports
            // for a disconnect during a connect.
            listener.onConnectStateChanged( connect ? CONNSTATE.WIFI_CONNECTING : CONNSTATE.WIFI_ERROR_PASSWORD_NOTSAVE );

        }

        this.retryCount = 0;
    }

    public List<ScanResult> getScanResults() {
        return this.wifiConnextManager.getScanResults();
    }

    public void setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void askCameraToRespond() {
        Log.i(TAG, "askCameraToResponse");
        this.state = NetControl.STATE_CONNECTING;
        // Counts camera requests; connectWithConfiguration and notifyConnecting set it back to 0.
        ++this.retryCount;

        CameraManager.getInstance().requestCameraResponse();

        if (this.listener != null) {
            LogUtil.d(TAG, "WIFI_CONNECTING");
            this.listener.onConnectStateChanged(CONNSTATE.WIFI_CONNECTING);
        }

    }

    public void checkCameraAddress() {
        this.connecting = true;
        if (this.listener != null) {
            LogUtil.d(TAG, "WIFI_CONNECTING");
            this.listener.onConnectStateChanged(CONNSTATE.WIFI_CONNECTING);
        }
        String ip = this.getWifiManager().getGatewayIp();
        // An empty gateway, or any address other than this fixed one, is reported as
        // WIFI_ERROR_WIFI_NOTCAMERA; only a match goes on to askCameraToRespond.
        if (TextUtils.isEmpty(ip) || !ip.equals("192.168.1.254")) {
            if (this.listener != null) {
                LogUtil.d(TAG, "WIFI_ERROR_WIFI_NOTCAMERA");
                this.listener.onConnectStateChanged(CONNSTATE.WIFI_ERROR_WIFI_NOTCAMERA);
            }
        } else {
            this.askCameraToRespond();
        }
    }


    public boolean isConnectedToCamera() {
        String ip = this.getWifiManager().getGatewayIp();
        LogUtil.d(TAG, "相机IP:" + ip);
        //这个是网关的IP
        return ip != null && ip.equals("192.168.1.254");
    }

    public boolean isCameraWifiConnected() {
        // Applies the keyword test to the current connection, which also needs a non-empty BSSID.
        return this.isCameraSsid(this.wifiConnextManager.getCurrentSsid(), this.wifiConnextManager.getBssid());
    }

    /**
     * 监听相机发送的网络变化消息
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        private WifiStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "onReceive--->" + intent.getAction());
            String action = intent.getAction();
            // Scan results are processed only when no connect attempt is running: connecting must
            // be false and state must not be STATE_CONNECTING.
            if (action.equals("android.net.wifi.SCAN_RESULTS") && !NetControl.this.connecting && NetControl.this.state != STATE_CONNECTING) {
                NetControl.this.scanForCameras();
            }

            if (action.equals("android.net.wifi.supplicant.STATE_CHANGE")) {
                SupplicantState supState = (SupplicantState) intent.getParcelableExtra("newState");
                LogUtil.w(TAG, "SUPPLICANT_STATE_CHANGED_ACTION------SupplicantState------->" + supState.toString());

                // 正在连接时：断开则是密码错误，完成则是已连上wifi
                if (NetControl.this.state == STATE_CONNECTING && NetControl.this.connecting) {
                    // When the flag is set, the first supplicant event of any state is consumed
                    // and clears it.
                    if (NetControl.this.ignoreNextDisconnect) {
                        NetControl.this.ignoreNextDisconnect = false;
                        LogUtil.w(TAG, "消耗一次DISCONNECTED");
                    } else {
                        if (supState == SupplicantState.DISCONNECTED) {
                            if (NetControl.this.listener != null) {
                                // Reports WIFI_ERROR_PASSWORD_NOTSAVE and clears connecting, so
                                // later supplicant events are ignored until a new attempt.
                                NetControl.this.notifyConnecting(false);
                                LogUtil.d(TAG, "WIFI_ERROR_PASSWORD");
                            } else {
                                Log.e(TAG, " listener is null");
                            }
                        }

                        if (supState == SupplicantState.COMPLETED) {
                            if (NetControl.this.listener != null) {
                                LogUtil.d(TAG, "WIFI_CONNECTEDWIFI");
                                // A Wi-Fi lock is created and held before the camera request;
                                // askCameraToRespond keeps state at STATE_CONNECTING.
                                NetControl.this.wifiConnextManager.createWifiLock();
                                NetControl.this.wifiConnextManager.acquireWifiLock();
                                NetControl.this.askCameraToRespond();
                            } else {
                                Log.e(TAG, " listener is null");
                            }
                        }
                    }
                }
            }

        }
    }

    public boolean matchesCameraNetwork(ScanResult scanResult) {
        return this.isCameraSsid(scanResult.SSID, scanResult.BSSID);
    }

    /**
     * 判断某个wifi是否相机WiFi的ssid
     * @param ssid SSID
     * @param bssid BSSID  这里是mac地址
     */
    public boolean isCameraSsid(String ssid, String bssid) {
        // Both SSID and BSSID must be non-empty; the BSSID is otherwise only logged. Quotes are
        // removed and case is ignored, so a quoted SSID MySphere01 becomes mysphere01 and matches
        // the keyword sphere. With no keywords the result is false.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
            ssid = ssid.replaceAll("\"", "").toLowerCase(Locale.getDefault());
            Iterator<String> iterator = this.ssidKeywords.iterator();

            String curKey;
            // contains already covers startsWith, so the loop ends on the first keyword found
            // anywhere in the SSID.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                curKey = iterator.next().toLowerCase(Locale.getDefault());
            } while (!ssid.contains(curKey) && !ssid.startsWith(curKey));

            LogUtil.d(TAG, "ssid --->: " + ssid + " \r mac: --->" + bssid);
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * 已经扫描到的相机
     */
    private void scanForCameras() {
            // State becomes STATE_SCANNED even when no listener is set or no camera network is
            // found.
            this.state = STATE_SCANNED;
            if (this.listener != null) {
                List<ScanResult> scanResults = new ArrayList<>();
                if (this.getScanResults() != null && !this.getScanResults().isEmpty()) {
                    Iterator<ScanResult> iterator = this.getScanResults().iterator();

                    while (iterator.hasNext()) {
                        ScanResult scanResult = iterator.next();
                        if (this.matchesCameraNetwork(scanResult)) {
                            scanResults.add(scanResult);
                        }
                    }
                }

                // A non-empty match stops the timer and hands over the list. With no match, the
                // timer keeps running and WIFI_SEARCHING is reported again.
                if (!scanResults.isEmpty()) {
                    //listener 只监听 WIFI
                    this.stopTimer();
                    LogUtil.d(TAG, "wifiAvailableListChange");
                    this.listener.onWifiListChanged(scanResults);
                } else {
                    LogUtil.d(TAG, "WIFI_SEARCHING");
                    this.listener.onConnectStateChanged(CONNSTATE.WIFI_SEARCHING);
                }
            } else {
                Log.e(TAG, " listener is null");
            }
    }

    public interface ConnectStateListener {
        void onWifiListChanged(List<ScanResult> scanResults);

        void onConnectStateChanged(CONNSTATE state);
    }

    @Override
    public void onCameraConnected() {
        LogUtil.d(TAG, "WIFI_CONNECTEDCAMERA");
        if (listener != null) {
            listener.onConnectStateChanged(CONNSTATE.WIFI_CONNECTEDCAMERA);
        } else {
            Log.e(TAG, "listener is  null");
        }
    }

    @Override
    public void onCameraConnectFailed() {
        LogUtil.w(TAG, "connectCameraFailure");
        if (this.listener != null) {
            // A failed camera response is reported like a wrong gateway, so the activity's Retry
            // re-checks the address.
            listener.onConnectStateChanged(CONNSTATE.WIFI_ERROR_WIFI_NOTCAMERA);
        } else {
            Log.e(TAG, "listener is  null");
        }
    }

    private void startTimer() {
        // stopTimer nulls both fields, so a new Timer and TimerTask are always made; a cancelled
        // Timer or TimerTask cannot be scheduled again.
        this.stopTimer();
        this.elapsedSeconds = 0L;
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.timerTask == null) {
            this.timerTask = new SearchTimerTask(this);
        }

        // 每秒执行一次
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }



    /**
     * 停止计时器
     */
    final void stopTimer() {
        // Does nothing when no timer exists; each field is cancelled and nulled on its own.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

    }

}
