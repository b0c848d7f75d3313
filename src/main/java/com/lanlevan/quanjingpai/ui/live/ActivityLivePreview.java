/*
 * Plays a live panoramic stream described by the "live_url" extra, starting from `loadLiveUrl`. A
 * network URL whose first `type` query key has the value "xml" is fetched asynchronously; its body
 * is played as XML content, titled with the URL. Any other non-empty value is handed to the player
 * as XML content itself, titled "Live". Player listeners toggle the loading animation and report
 * video errors, and the mode selector switches view mode, gyro and gesture input. `onDestroy`
 * cancels any pending fetch, then stops the video plugin and releases the player.
 */
package com.lanlevan.quanjingpai.ui.live;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.ExpandableModeSelector;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.player.data.panodata.PanoData;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.renderer.PanoPlayerSurfaceView;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import tv.danmaku.ijk.media.player.StatisticsData;

/**
 * 直播预览页面
 */
@Route(path = "/live/preview")
public class ActivityLivePreview extends ActivityTitleBarWithDetu {

    /**
     * Read in `initViews` to load the stream and read again in the fetch callback to use as the
     * page title.
     */
    public final static String LIVE_URL_EXTRA = "live_url";
    private static final String TAG = "ActivityLive";

    //播放控件
    private PanoPlayerSurfaceView renderView;
    /**
     * Taken from the surface view's renderer rather than created here; `releasePlayer` releases it
     * on destroy.
     */
    private PanoPlayer player;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;
    /**
     * Stays null until `PluginVideoOnInit` runs, so `stopVideo`, `pauseVideo` and `startVideo` do
     * nothing before the video plugin exists.
     */
    private VideoPlugin videoPlugin;
    private ExpandableModeSelector modeSelector;
    /**
     * Set only when the XML-fetch path is taken, which is why `onDestroy` checks it for null.
     */
    private RequestHandle liveRequest;

    /**
     * These keys are both registered with the selector and matched in its click switch, so the two
     * places must use the same strings.
     */
    private static final String MODE_VR = "vr";
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_PLANET = "planet";
    private static final String MODE_SPHERE = "sphere";

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_live, container, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitleBarBackgroundColor(Color.parseColor("#222222"));
        toggleBottomLineVisible(false);
        getBackMemuItem().setImageResource(R.mipmap.public_back_white);
        renderView = (PanoPlayerSurfaceView) findViewById(R.id.gl_live_view);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        modeSelector = (ExpandableModeSelector) findViewById(R.id.fab_view_mode);
        player = renderView.getRender();

        // Gyro starts off to match normal mode, which is registered as the selector's main item.
        player.setGyroEnable(false);
        player.setListener(new IPanoPlayerListener() {

            @Override
            public void PanoPlayOnLoading() {
                showLoading(true);
            }

            @Override
            public void PanoPlayOnLoaded() {
                showLoading(false);
            }

            @Override
            public void PanoPlayOnEnter(PanoData panoData) {

            }

            @Override
            public void PanoPlayOnLeave(PanoData panoData) {

            }

            @Override
            public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorCode) {
                showLoading(false);
            }
        });

        player.setVideoPluginListener(new IPanoPlayerVideoPluginListener() {
            @Override
            public void PluginVideoOnInit() {
                LogUtil.i(TAG, "PluginVideoOnInit");
                Plugin plugin = player.getCurPlugin();
                // The `instanceof` test also excludes null; a non-video plugin leaves
                // `videoPlugin` unset.
                if (plugin != null && plugin instanceof VideoPlugin) {
                    videoPlugin = (VideoPlugin) plugin;
                    videoPlugin.setLogLevel(0);
                }
            }

            @Override
            public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus panoVideoPluginStatus) {
            }

            @Override
            public void PluginVideoOnProgressChanged(int i, int i1, int i2) {

            }

            @Override
            public void PluginVideoOnSeekFinished() {

            }

            @Override
            public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus panoPlayerErrorStatus, String s) {
                showLoading(false);
                // Network and format errors get their own messages; every other status falls back
                // to a generic data error.
                switch (panoPlayerErrorStatus) {
                    case ERRORSTATUS_NERWORK:
                        toast(R.string.infoNetworkIsError);
                        break;
                    case ERRORSTATUS_FORMAT:
                        toast(R.string.errorDataIsError);
                        break;
                    default:
                        toast(R.string.infoDataIsError);
                        break;
                }
            }

            @Override
            public void PluginVideoOnStatisticsChanged(StatisticsData statisticsData) {

            }
        });


        String url = getIntent().getStringExtra(LIVE_URL_EXTRA);
        loadLiveUrl(url);
        LogUtil.d("ActivityBase", "live url:" + url);
        modeSelector.addItem(R.drawable.mode_vr, MODE_VR);
        modeSelector.addItem(R.drawable.mode_littleplane, MODE_PLANET);
        modeSelector.addItem(R.drawable.mode_sphere, MODE_SPHERE);
        // Normal mode is added as the main item after the three expandable ones.
        modeSelector.addMainItem(R.drawable.mode_def, MODE_NORMAL);

        modeSelector.setOnItemClickListener(new ExpandableModeSelector.OnItemClickListener() {
            @Override
            public void onClick(String key) {
                switch (key) {
                    case MODE_VR:
                        // VR drives the view from the gyro and turns touch gestures off; the other
                        // three modes do the reverse, so leaving VR restores touch control.
                        player.setGyroEnable(true);
                        player.setViewMode(ViewMode.VIEWMODE_VR);
                        player.setGestureEnable(false);
                        break;
                    case MODE_NORMAL:
                        player.setGyroEnable(false);
                        player.setViewMode(ViewMode.VIEWMODE_DEF);
                        player.setGestureEnable(true);
                        break;
                    case MODE_PLANET:
                        player.setGyroEnable(false);
                        player.setViewMode(ViewMode.VIEWMODE_LITTLEPLANET);
                        player.setGestureEnable(true);
                        break;
                    case MODE_SPHERE:
                        player.setGyroEnable(false);
                        player.setViewMode(ViewMode.VIEWMODEL_SPHERE);
                        player.setGestureEnable(true);
                        break;
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before release keeps a late response from reaching `showStream` or `finish`
        // after the page is gone.
        if (liveRequest != null)
            liveRequest.cancel(true);
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // The video plugin is stopped before the player that owns it is released.
            stopVideo();
            if (player != null)
                player.release();
            LogUtil.i(TAG, "mVideoPlugin.release");
        }
    }

    public void stopVideo() {
        if (videoPlugin != null) {
            LogUtil.i(TAG, "mVideoPlugin.stop");
            videoPlugin.stop();
        }
    }

    public void pauseVideo() {
        if (videoPlugin != null) {
            LogUtil.i(TAG, "mVideoPlugin.pause");
            videoPlugin.pause();
        }
    }

    public void startVideo() {
        if (videoPlugin != null) {
            LogUtil.i(TAG, "mVideoPlugin.start");
            videoPlugin.start();
        }
    }

    public void loadLiveUrl(String url) {
        // A network URL with query `type=XML` takes the fetch path. A URL with no `type` key, or
        // with `type=json`, goes straight to `showStream`, as does a null or empty value. In the
        // null or empty case, only the title "Live" is set and nothing plays.
        if (!TextUtils.isEmpty(url) && isXmlUrl(url)) {
            //异步获取到服务端的数据
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            liveRequest = asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded as UTF-8 and played as XML; the title is the
                        // original extra, not anything from the response.
                        showStream(getIntent().getStringExtra(LIVE_URL_EXTRA), new String(responseBody, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        toast(R.string.errorDataIsError);
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP failure or non-success status shows a network error and closes the
                    // page.
                    toast(R.string.infoNetworkIsError);
                    finish();
                }
            });
        } else {
            // Here the extra itself is passed as XML content, so a value that is not an XML-type
            // URL must already be the XML description of the stream.
            showStream("Live", url);
        }
    }

    private boolean isXmlUrl(String url) {
        // Only http and https URLs are inspected; any other scheme returns false.
        if (URLUtil.isNetworkUrl(url)) {
            Set<String> paramKeys = Uri.parse(url).getQueryParameterNames();
            if (!paramKeys.isEmpty())
                for (String key : paramKeys) {
                    if (key.equalsIgnoreCase("type")) {
                        // Only the first key matching "type" case-insensitively is checked; its
                        // value must equal "xml" ignoring case, otherwise the loop stops and false
                        // is returned.
                        if (Uri.parse(url).getQueryParameter(key).equalsIgnoreCase("xml"))
                            return true;
                        // 只看第一个 type 参数
                        break;
                    }
                }
        }
        return false;
    }

    private void showStream(String tltle, String streamUrl) {
        if (!TextUtils.isEmpty(tltle))
            setTitle(tltle);
        LogUtil.i(TAG, "实时视频流地址--->>>" + streamUrl);

        playXmlContent(streamUrl);
    }

    private void showLoading(boolean flag) {
        if (flag) {
            // The drawable is re-read on each call and cast to `AnimationDrawable`, so the loading
            // view's image must be an animation list or this cast throws.
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            loadingAnimation.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            loadingAnimation.stop();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void playXmlContent(String xmlStr) {
        // An empty or null string never reaches the player, so nothing is played in that case.
        if (!TextUtils.isEmpty(xmlStr)) {
            LogUtil.i(TAG, "playByXmlStr :" + xmlStr);
            PanoPlayerUrl url = new PanoPlayerUrl();
            url.setXmlContent(xmlStr);
            player.Play(url);
        }
    }

}
