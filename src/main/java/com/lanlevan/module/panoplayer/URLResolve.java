/*
 * Turns a scanned or entered URL into a PlaySourceInfo for the player and reports the outcome
 * through ScannerCallback. The URL is tested against OnlineConfigure checks in a fixed order. A
 * live stream has its metadata read by MediaMetaReader, a live XML link is wrapped at once, a pano
 * link with a positive id is fetched through NetPlayer, and anything else is refused. Live-stream
 * and pano results arrive asynchronously; the other outcomes are reported before the method
 * returns.
 */
package com.lanlevan.module.panoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanlevan.module.R;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;

public class URLResolve {

    /**
     * Forwarded as the microsecond argument of getLiveMetaInfo, which the worker hands to
     * MediaMetaManager as its seek time.
     */
    public static final int TIME_OUT_READER = 8000000;

    public static void getScannerResult(boolean isPano, final Context context, final String url, final ScannerCallback scannerCallback) {

        // Order matters here: a URL that passes both the live test and the XML tests is handled as
        // a live stream.
        if (OnlineConfigure.getInstance().isLiveUrl(url)) {

            if (null != scannerCallback) {
                scannerCallback.scannerProgress(context.getString(R.string.infoGetDetailLoading));
            }

            MediaMetaReader.get().getLiveMetaInfo(url, TIME_OUT_READER, new MediaMetaReaderCallback() {

                @Override
                public void onReadMediaMetaFinished(int device, String calibration) {
                    if (null != scannerCallback) {
                        // This may pass null when no player XML can be built for the URL.
                        scannerCallback.scannerSuccess(createPlayXmlStrForLive(url, device, calibration));
                    }
                }

                @Override
                public void onReadMediaMetaFailed() {
                    if (null != context && null != scannerCallback) {

                        scannerCallback.scannerError(context.getResources().getString(R.string.infoDataIsError));
                    }
                }
            });
        } else if (OnlineConfigure.getInstance().isLiveXMLUrl(url) || url.contains("type=xml")) {
            // An id above 0 replaces the URL with a fixed app-config address ending in that id;
            // otherwise the scanned URL itself is used as the app config.
            long id = OnlineConfigure.getInstance().getDetuPanoUrlID(url);
            String appUrl;
            if (id > 0) {

                appUrl = "http://www.vendor.example/live/app/" + id;
            } else {

                appUrl = url;
            }

            PlaySourceInfo playerData = new PlaySourceInfo();
            playerData.setSource(PlayerData.DataSource.Live);
            playerData.setPicmode(Picmode.Live);
            playerData.setApp_config(appUrl);

            if (null != scannerCallback) {
                scannerCallback.scannerSuccess(playerData);
            }

        } else if (OnlineConfigure.getInstance().isDetuPanoUrl(url)) {

            long id = OnlineConfigure.getInstance().getDetuPanoUrlID(url);
            // A pano URL without a positive id, such as 0, fails before any request is made.
            if (id <= 0) {

                if (null != scannerCallback) {
                    scannerCallback.scannerError(context.getResources().getString(R.string.resourceDataIsError));
                }
                return;
            }

            if (null != scannerCallback) {
                scannerCallback.scannerProgress(context.getString(R.string.infoGetDetailLoading));
            }

            NetPlayer.getPlayerDataById(id, new JsonToDataListener<PlayerData>() {

                @Override
                public void onSuccess(int httpCode, String content, NetData<PlayerData> responseData) {

                    if (null != context && null != scannerCallback) {

                        // An empty data list reports the server's message; otherwise only the
                        // first PlayerData is used.
                        if (responseData.getData().isEmpty()) {
                            scannerCallback.scannerError(responseData.getMsg());

                        } else {
                            PlayerData playerData = responseData.getData().get(0);

                            PlaySourceInfo sourceInfo = new PlaySourceInfo();
                            sourceInfo.setPlayerData(playerData);
                            sourceInfo.setSource(PlayerData.DataSource.Net);
                            Bundle btBundle = new Bundle();

                            // Marks results from this path as shareable for whoever reads the
                            // source's bundle.
                            btBundle.putBoolean("can_share", true);
                            sourceInfo.setBundle(btBundle);

                            // When the server gives no HTML5 path, a show-page address built from
                            // the player's id is filled in.
                            if (TextUtils.isEmpty(playerData.getHtml5_path())) {

                                sourceInfo.setHtml5_path("http://www.vendor.example/pano/show/" + playerData.getId());
                            }

                            scannerCallback.scannerSuccess(sourceInfo);
                        }
                    }
                }

                @Override
                public void onFailure(int httpCode, Throwable error) {
                    super.onFailure(httpCode, error);

                    if (null != context && null != scannerCallback) {

                        // For httpCode 0, or 200 with an error message, that message is shown; any
                        // other case, such as 404, shows the generic network error text.
                        if (httpCode == 0 || (httpCode == 200 && null != error && null != error.getMessage())) {

                            scannerCallback.scannerError(error.getMessage());
                        } else {

                            scannerCallback.scannerError(context.getResources().getString(R.string.infoNetworkIsError));
                        }
                    }
                }
            });

        } else {
            if (null != context && null != scannerCallback) {
                // isPano picks which refusal text is shown.
                scannerCallback.scannerError(context.getResources().getString(isPano ? R.string.infoOnlyDetuPano : R.string.infoOnlyDetuQRCode));
            }
        }
    }

    public static PlaySourceInfo createPlayXmlStrForLive(String liveUrl, int device, String calibration) {
        // Returns null for an empty URL or when OnlineConfigure yields no player XML. The XML is
        // built in video mode, though the result is marked as live.
        if (!TextUtils.isEmpty(liveUrl)) {
            final String playXmlStr = OnlineConfigure.getInstance().getPanoPlayerXmlStr(liveUrl, device, Picmode.Video, calibration);

            if (!TextUtils.isEmpty(playXmlStr)) {
                PlaySourceInfo data = new PlaySourceInfo();
                data.setPicmode(Picmode.Live);
                data.setXmlContent(playXmlStr);
                data.setSource(PlayerData.DataSource.Live);
                data.setOriginal(liveUrl);
                data.setDevice(device);

                // An empty calibration leaves the source's calibration unset rather than storing
                // an empty string.
                if (!TextUtils.isEmpty(calibration)) {
                    data.setCalibration(calibration); // 在线设置的校准数据
                }

                return data;
            }
        }
        return null;
    }

    public static interface ScannerCallback {
        void scannerProgress(String message);

        void scannerError(String errorMsg);

        void scannerSuccess(PlaySourceInfo result);
    }
}
