/*
 * Menu page for live features. Each of the three `SetMenuView` rows routes somewhere different:
 * camera live settings, USB live settings, or a scanner. Only the scanner is opened for a result.
 * A `RESULT_OK` reply carrying a `PlaySourceInfo` under "data" is forwarded to "/player/play" with
 * "extra_data" set to false.
 */
package com.lanlevan.quanjingpai.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.widget.SetMenuView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

/**
 * 设置
 */
@Route(path = "/live/index")
public class ActivityExtra extends ActivityTitleBarWithDetu implements View.OnClickListener {

    private SetMenuView liveSettingView;
    private SetMenuView watchLiveView;
    private SetMenuView usbLiveView;
    /**
     * Identifies the scanner's reply in `onActivityResult`; other request codes reaching this
     * activity are left to the superclass.
     */
    private static final int REQUEST_CODE=100;
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container,
                               boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_extra, container,
                attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.pageLive);
        liveSettingView = (SetMenuView) findViewById(R.id.setting_live);
        watchLiveView = (SetMenuView) findViewById(R.id.setting_watch_live);
        usbLiveView = (SetMenuView) findViewById(R.id.usb_live);
        liveSettingView.setOnClickListener(this);
        watchLiveView.setOnClickListener(this);
        usbLiveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_live:
                ARouter.getInstance().build("/live/camera").navigation(this);
                break;

            case R.id.usb_live:
                ARouter.getInstance().build("/live/usb_live_setting").navigation(this);
                break;

            case R.id.setting_watch_live:
                // The only route started for a result, so its reply comes back under
                // `REQUEST_CODE`.
                ARouter.getInstance().build("/scan/scanner").navigation(this,REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE:
                // `data` is dereferenced without a null check, so a `RESULT_OK` reply must carry
                // an Intent with a parcelable under "data".
                if (resultCode == Activity.RESULT_OK){
                    PlaySourceInfo source = data.getParcelableExtra("data");
                    // Unlike the other routes on this page, this navigation passes no activity.
                    ARouter.getInstance().build("/player/play")
                            .withParcelable("data", source)
                            .withBoolean("extra_data", false)
                            .navigation();
                }
                break;
        }
        // Called after the local handling for every request code, including `REQUEST_CODE`.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
