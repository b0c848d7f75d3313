/*
 * Plays a panorama video in the player surface. Once the views are ready, initPlayer creates a
 * PanoPlayer bound to the surface view and loads an XML scene description built around the URL
 * taken from the launching intent. The player lives in one field and is released in onDestroy. The
 * listener callbacks all have empty bodies, so load, error and progress events have no effect
 * here.
 */
package com.lanlevan.quanjingpai.ui.cameras;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Hotspot;
import com.lanlevan.module.panoplayer.PanoPlayer;
import com.lanlevan.module.panoplayer.PanoPlayerListener;
import com.lanlevan.module.panoplayer.PlayerStatus;
import com.lanlevan.module.panoplayer.ResultCode;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_player)
public class ActivityPlayer extends ActivityBase implements PanoPlayerListener {

    @ViewById(R.id.glView)
    DTPanoPlayerSurfaceView surfaceView;
    /**
     * Intent extra key for the video URL. The subclass reads the same literal key into previewUrl.
     */
    public static final String PREVIEW_URL = "preview_url";

    @Extra(PREVIEW_URL)
    String previewUrl;


    /**
     * Created on the first initPlayer call and released in onDestroy.
     */
    private PanoPlayer player;


    @Override
    protected void initViews() {
        initPlayer();
    }

    private void initPlayer() {
        // A second call reuses the existing player and listener instead of creating another one.
        // The config is still rebuilt and loaded again on every call.
        if (player == null) {
            player = new PanoPlayer(surfaceView.getContext(), surfaceView);
            player.setListener(this);
        }

        // Passes an empty preview image, the image type "video", the URL from the intent, and the
        // device value as it stands.
        String config = setXmlConfig("", "video", previewUrl, 2002);
        player.load(config);
    }


    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayLoaded() {

    }

    @Override
    public void onPlayError(ResultCode resultCode) {

    }

    @Override
    public void onVideoPlayProgressChanged(int x, int y, int fov) {

    }

    @Override
    public void onVideoPlayStatusChanged(PlayerStatus playerStatus) {

    }

    @Override
    public void onPanoPlayOnTapBeforeHotPot(Hotspot hotspot) {
    }

    @Override
    public void onPanoPlayOnTapAfterHotPot(Hotspot hotspot, String xmlContent) {
    }


    /**
     * Fills the template's four placeholders in order: preview url, image type, image url, device.
     * For example, ("", "video", "v.mp4", 2002) yields preview url='' and image type='video'
     * url='v.mp4' device='2002'.
     */
    private String setXmlConfig(String imgurl, String type, String url, int model) {
        String xml = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='180' vlookat='90' fov='106' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";
        xml = String.format(xml, imgurl, type, url, model);

        return xml;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in initPlayer.
        player.release();

    }
}
