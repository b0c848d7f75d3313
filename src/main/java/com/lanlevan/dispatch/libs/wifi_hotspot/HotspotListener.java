/*
 * Callback contract that receives a list of discovered Wi-Fi hotspots.
 */
package com.lanlevan.dispatch.libs.wifi_hotspot;

import java.util.ArrayList;

/**
 * WiFi热点抓取 监听接口
 */
public interface HotspotListener {
    void onHotspotsFound(ArrayList<WifiHotspotInfo> hotspots);

}
