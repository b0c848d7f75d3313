/*
 * Wraps Android's WifiManager and ConnectivityManager so callers can switch Wi-Fi on, scan, and
 * join, forget or reprioritize saved networks. The main join path is connectWifi. It removes any
 * saved configuration with the scan result's SSID, and addNetworkForScanResult picks a cipher type
 * from the capabilities string. createWifiConfiguration then builds a configuration with the next
 * free priority, and the result is added and enabled with other networks disabled. Saved networks
 * are matched by the SSID wrapped in double quotes, the form in which configurations store it. The
 * state kept across calls is the two system services, the context and a lazily created Wi-Fi lock.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.libs.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiConnextManager {
    private static final String TAG = WifiConnextManager.class.getSimpleName();
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private Context context;
    public enum WIFISTATE {
        WIFI_STATE_DISABLED,
        WIFI_STATE_DISABLING,
        WIFI_STATE_ENABLED,
        WIFI_STATE_ENABLING,
        WIFI_STATE_UNKNOWN
    }
    /**
     * Security kinds detected by addNetworkForScanResult; createWifiConfiguration builds a
     * different key-management setup for each.
     */
    public enum WifiCipherType {
        WIFI_CIPHER_WEP, WIFI_CIPHER_WPA_EAP, WIFI_CIPHER_WPA_PSK,WIFI_CIPHER_WPA2_PSK, WIFI_CIPHER_NOPASS
    }
    /**
     * Null until createWifiLock runs; both lock methods create it on demand before using it.
     */
    private WifiManager.WifiLock wifiLock;

    public WifiConnextManager(Context ctx) {
        // The string keys are the values of Context.CONNECTIVITY_SERVICE and Context.WIFI_SERVICE.
        this.connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
        this.wifiManager = (WifiManager) ctx.getSystemService("wifi");
        this.context = ctx;
    }

    /**
     * Asks the system to turn Wi-Fi on only if it is off, then reports the current state; enabling
     * completes asynchronously, so the result can still be false right after the request.
     */
    public boolean enableWifi() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
        return this.wifiManager.isWifiEnabled();
    }
    //系统关闭数据状态
    public void setMobileData(boolean enabled) {

        // Reaches the hidden mService field of ConnectivityManager by reflection and calls its
        // setMobileDataEnabled(boolean) method. Any failure, such as the field or method not
        // existing on the running platform, is caught, logged and swallowed, so callers get no
        // signal of whether mobile data changed.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try
        {
            Class ownerClass = mConnectivityManager.getClass();

            // Parameter signature used below to look up setMobileDataEnabled(boolean).
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;

            // 反射得到class私有属性 ：mService。
            Field[] fields = ownerClass.getDeclaredFields();
            Field field = ownerClass.getDeclaredField("mService");
            field.setAccessible(true);
            Object object = field.get(mConnectivityManager);


            Class objectClass = object.getClass();

            // 反射得到objectClass的私有方法 ：setMobileDataEnabled
            Method[] methods= objectClass.getDeclaredMethods();
            Method method = objectClass.getDeclaredMethod("setMobileDataEnabled", argsClass);

            method.setAccessible(true);
            // 执行objectClass类的method方法，参数是object，enabled
            method.invoke(object, enabled);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG,e);
            e.printStackTrace();
        }
    }

    public boolean isCurrentSsidEmpty(){
        return getCurrentSsid().isEmpty();
    }


    public void closeWifi() {
        if (this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(false);
        }
    }


    /**
     * Returns the raw state, so CONNECTING and CONNECTED stay distinct here, unlike in
     * isWifiConnected.
     */
    public NetworkInfo.State getWifiNetworkState() {
        return this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    }

    /**
     * Acquires on every call; a WifiLock is reference counted by default, so each acquire needs
     * its own release.
     */
    public void acquireWifiLock() {
        if (this.wifiLock == null) {
            createWifiLock();
        }
        this.wifiLock.acquire();
    }

    /**
     * Unlike acquireWifiLock, this acquires only when the lock is not already held, so repeated
     * calls add at most one hold.
     */
    public void refreshWifiLock() {
        if (this.wifiLock == null) {
            createWifiLock();
        }
        if (!this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
    }

    public void createWifiLock() {
        // The tag only labels the lock in system diagnostics.
        this.wifiLock = this.wifiManager.createWifiLock("Test");
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return this.wifiManager.getConfiguredNetworks();
    }

    /**
     * The position indexes the list as getConfiguredNetworks returns it at call time; positions at
     * or past the end are ignored.
     */
    public void connectConfiguredNetwork(int position) {
        if (position < this.wifiManager.getConfiguredNetworks().size()) {
            this.wifiManager.enableNetwork(this.wifiManager.getConfiguredNetworks().get(position).networkId, true);
        }
    }

    /**
     * Compares the stored SSID exactly, quotes included, and stops at the first match, re-adding
     * that configuration through addAndEnableNetwork.
     */
    public void connectBySsid(String ssid) {
        for (WifiConfiguration configuration : getConfiguredNetworks()) {
            if (configuration.SSID.equals(ssid)) {
                addAndEnableNetwork(configuration);
                break;
            }
        }
    }

    public List<ScanResult> getScanResults() {
        return this.wifiManager.getScanResults();
    }

    /**
     * Colons are stripped, so a standard six-byte MAC comes back as twelve hex digits.
     */
    public String getMacAddress() {
        String macAddress = "";
        if (this.wifiManager.getConnectionInfo() != null) {
            macAddress = this.wifiManager.getConnectionInfo().getMacAddress();
        }
        return macAddress.replaceAll(":", "");
    }

    public String getBssid() {
        return this.wifiManager.getConnectionInfo() == null ? "" : this.wifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * Connection info reports a UTF-8 SSID wrapped in double quotes, so trimQuotes removes them
     * here.
     */
    public String getCurrentSsid() {
        String ssid = "";
        if (this.wifiManager.getConnectionInfo() != null) {
            ssid = this.wifiManager.getConnectionInfo().getSSID();
        }
        return trimQuotes(ssid);
    }

    /**
     * Removes at most one leading and one trailing double quote, each independently: "\"Cam\"" and
     * "\"Cam" both become Cam. A string with no quote is returned unchanged, as is any input that
     * StringUtils.isEmpty accepts.
     */
    public String trimQuotes(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        if (str.length() < 1 || !str.contains("\"")) {
            return str;
        }
        if (str.substring(0, 1).equals("\"")) {
            str = str.substring(1, str.length());
        }
        if (str.subSequence(str.length() - 1, str.length()).equals("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public DhcpInfo getDhcpInfo() {
        return this.wifiManager.getDhcpInfo();
    }

    /**
     * Counts CONNECTING as connected, so this can return true before the link has an address.
     */
    public boolean isWifiConnected() {
        NetworkInfo info = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING);
    }

    public String getGatewayAddress() {
        return longToIp(getDhcpInfo().gateway);
    }

    /**
     * The int gateway widens to long with sign extension, but masking each shifted value with 255
     * keeps exactly eight bits, so negative ints still give octets in 0..255.
     */
    String longToIp(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 255)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 255)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 255)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 255)));
        return sb.toString();
    }

    /**
     * Produces the same dotted text as getGatewayAddress through the platform formatter, which
     * also reads the lowest byte first.
     */
    public String getGatewayIp() {
        return Formatter.formatIpAddress(getDhcpInfo().gateway);
    }

    /**
     * Falls back to 0 when there is no connection info; the platform itself reports -1 when no
     * network is associated.
     */
    public int getCurrentNetworkId() {
        return this.wifiManager.getConnectionInfo() == null ? 0 : this.wifiManager.getConnectionInfo().getNetworkId();
    }

    /**
     * Disables the saved network first so the framework does not rejoin it automatically, then
     * drops the current association.
     */
    public void disconnectNetwork(int netId) {
        this.wifiManager.disableNetwork(netId);
        this.wifiManager.disconnect();
    }

    /**
     * Only the first saved configuration whose quoted SSID matches is removed.
     */
    public void removeNetworkBySsid(String ssid) {
        WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
        if (tempConfig != null) {
            this.wifiManager.removeNetwork(tempConfig.networkId);
        }
    }

    /**
     * Disconnects first only when the network being forgotten is the one currently in use, then
     * removes its saved configuration.
     */
    public void forgetNetwork(String ssid) {
        WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
        if (tempConfig != null) {
            if (this.wifiManager.getConnectionInfo() != null
                    && this.wifiManager.getConnectionInfo().getNetworkId() == tempConfig.networkId) {
                disconnectNetwork(tempConfig.networkId);
            }
            this.wifiManager.removeNetwork(tempConfig.networkId);
        }
    }

    /**
     * Disconnects from and removes whatever network id the current connection info reports.
     */
    public void forgetCurrentNetwork() {
        if (this.wifiManager.getConnectionInfo() != null) {
            int netId = this.wifiManager.getConnectionInfo().getNetworkId();
            disconnectNetwork(netId);
            this.wifiManager.removeNetwork(netId);
        }
    }

    /**
     * Removing the saved entry first makes createWifiConfiguration build a fresh configuration
     * with the given password instead of returning the old one with only its priority raised.
     */
    public boolean connectWifi(ScanResult scanResult,String password) {
        removeNetworkBySsid(scanResult.SSID);
        int netId = addNetworkForScanResult(scanResult,password);
        boolean state = enableNetwork(netId);
        LogUtil.d(TAG,"连接网络 +id: " + netId + "  连上:" + state);
        return state;
    }

    /**
     * Returns false when the framework rejects the configuration (id -1) or cannot persist it;
     * only after both succeed is the new id enabled, with other networks disabled.
     */
    public boolean addAndEnableNetwork(WifiConfiguration config) {
        int netId = this.wifiManager.addNetwork(config);
        if (netId == -1 || !this.wifiManager.saveConfiguration()) {
            return false;
        }
        return this.wifiManager.enableNetwork(netId, true);
    }

    public void reconnect() {
        this.wifiManager.reconnect();
    }

    public boolean enableNetwork(int netId) {
        return this.wifiManager.enableNetwork(netId, true);
    }

    /**
     * Capabilities are checked most specific first. A string such as
     * [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] contains both PSK markers and is classed WPA2_PSK,
     * because that test runs before WPA-PSK. Anything without a WPA or WEP marker is treated as
     * open.
     */
    public int addNetworkForScanResult(ScanResult scanResult,String password) {
        WifiCipherType type;
        if (scanResult.capabilities.contains("WPA2-PSK")) {
            type = WifiCipherType.WIFI_CIPHER_WPA2_PSK;
        } else if (scanResult.capabilities.contains("WPA-PSK")) {
            type = WifiCipherType.WIFI_CIPHER_WPA_PSK;
        } else if (scanResult.capabilities.contains("WPA-EAP")) {
            type = WifiCipherType.WIFI_CIPHER_WPA_EAP;
        } else if (scanResult.capabilities.contains("WEP")) {
            type = WifiCipherType.WIFI_CIPHER_WEP;
        } else {
            type = WifiCipherType.WIFI_CIPHER_NOPASS;
        }
        WifiConfiguration config = createWifiConfiguration(scanResult.SSID, scanResult.BSSID,password, type);
        // createWifiConfiguration returns null only for a null type, and -1 mirrors the
        // framework's own failure id from addNetwork.
        return config != null ? this.wifiManager.addNetwork(config) : -1;
    }

    /**
     * Gives config a priority above every saved network and writes it back; for example, saved
     * priorities 3 and 7 give 8. Past 99999, all priorities are first compacted to 0..n-1, and
     * config gets n.
     */
    public WifiConfiguration updateNetworkPriority(WifiConfiguration config) {
        int newPriority = getMaxPriority() + 1;
        if (newPriority > 99999) {
            newPriority = reassignPriorities();
        }
        config.priority = newPriority;
        System.out.println("priority=" + newPriority);
        this.wifiManager.updateNetwork(config);
        return config;
    }

    /**
     * When the SSID is already saved, returns that configuration with its priority raised and
     * ignores BSSID, password and type. Otherwise it builds a new configuration, which never
     * copies the BSSID.
     */
    public WifiConfiguration createWifiConfiguration(String SSID, String BSSID,String password,WifiCipherType Type) {
        WifiConfiguration tempConfig = findConfiguredNetwork(SSID);
        if (tempConfig != null) {
            return updateNetworkPriority(tempConfig);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The framework expects a plain-text SSID wrapped in double quotes; findConfiguredNetwork
        // compares against this same form.
        config.SSID = "\"" + SSID + "\"";

        config.status = WifiConfiguration.Status.ENABLED;
        int newPriority = getMaxPriority() + 1;
        if (newPriority > 99999) {
            newPriority = reassignPriorities();
        }
        config.priority = newPriority;
        if (Type == WifiCipherType.WIFI_CIPHER_NOPASS) {
            Log.w("Wmt", "\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            // Open networks need KeyMgmt.NONE and no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (Type == WifiCipherType.WIFI_CIPHER_WEP) {
            Log.w("Wmt", "WEP\ufffd\ufffd\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\ufffd");
            // The quoted key is taken as an ASCII WEP key, and the shared-key authentication
            // algorithm is selected.
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (Type == WifiCipherType.WIFI_CIPHER_WPA_EAP) {
            Log.w("Wmt", "WPA_EAP\ufffd\ufffd\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\ufffd");
            // This branch stores the password as a pre-shared key and marks the SSID hidden, so
            // the framework probes for it by name.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.status = WifiConfiguration.Status.ENABLED;
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        } else if (Type == WifiCipherType.WIFI_CIPHER_WPA_PSK) {
            Log.w("Wmt", "WPA\ufffd\ufffd\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\ufffd");
            // Quotes mark the PSK as an ASCII passphrase rather than 64 hex digits.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        } else if (Type == WifiCipherType.WIFI_CIPHER_WPA2_PSK) {

            // Built identically to the WPA-PSK branch; both allow the RSN and WPA protocols.
            Log.w("Wmt", "WPA2-PSK\ufffd\ufffd\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\ufffd=======");
            config.preSharedKey = "\"" + password + "\"";

            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        } else {
            // Reachable only with a null type, since every enum constant has its own branch.
            return null;
        }
        return config;
    }

    /**
     * Starts at 0, so with no saved networks, or only zero or negative priorities, the next
     * priority handed out is 1.
     */
    private int getMaxPriority() {
        List<WifiConfiguration> configurations = this.wifiManager.getConfiguredNetworks();
        int pri = 0;
        for (WifiConfiguration config : configurations) {
            if (config.priority > pri) {
                pri = config.priority;
            }
        }
        return pri;
    }

    /**
     * Sorts saved networks ascending and renumbers them 0..n-1 in the same relative order,
     * persists the change, and returns n as the next free priority. For example, priorities 5,
     * 100000 and 42 become 0, 2 and 1, and 3 is returned.
     */
    private int reassignPriorities() {
        List<WifiConfiguration> configurations = this.wifiManager.getConfiguredNetworks();
        sortByPriority(configurations);
        int size = configurations.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = configurations.get(i);
            config.priority = i;
            this.wifiManager.updateNetwork(config);
        }
        this.wifiManager.saveConfiguration();
        return size;
    }

    private void sortByPriority(List<WifiConfiguration> configurations) {
        Collections.sort(configurations, new PriorityComparator());
    }

    /**
     * Returns null when the framework gives no list or no saved SSID equals the name wrapped in
     * quotes.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {

        List<WifiConfiguration> list = this.wifiManager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (WifiConfiguration config : list) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }


    /**
     * Orders configurations by ascending priority; the casts assume the list holds only
     * WifiConfiguration objects.
     */
    class PriorityComparator implements Comparator<Object> {
        public int comparePriority(WifiConfiguration object1, WifiConfiguration object2) {
            return object1.priority - object2.priority;
        }

        @Override
        public int compare(Object first, Object second) {
            return comparePriority((WifiConfiguration) first, (WifiConfiguration) second);
        }
    }

    /**
     * Turns Wi-Fi on first because the framework refuses scans while it is off; results are read
     * later through getScanResults.
     */
    public boolean startScan(){
        enableWifi();
        return wifiManager.startScan();
    }




    /**
     * Works like isWifiConnected, but for any ConnectivityManager type constant, and fetches the
     * service again from the context; a missing NetworkInfo counts as not connected.
     */
    public boolean isNetworkConnected(int networkType ) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(networkType);
        NetworkInfo.State state = info == null ? null : info.getState();
        return state != null &&(state == NetworkInfo.State.CONNECTED ||
                state == NetworkInfo.State.CONNECTING);
    }


}
