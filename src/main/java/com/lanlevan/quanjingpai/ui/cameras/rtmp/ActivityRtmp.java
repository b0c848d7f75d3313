/*
 * Screen that sends an RTMP address to the camera object from AmbaCamera.getInstance() and starts
 * or stops a push stream on button taps. initViews stores that camera in a field, and both click
 * handlers use it, so initViews must run before any tap. The start handler sends the URL and then
 * the start request, each with its own AmbaCallback. Only the start and stop responses show a
 * toast.
 */
package com.lanlevan.quanjingpai.ui.cameras.rtmp;

import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.lanlevan.ambarella.AmbaCamera;
import com.lanlevan.ambarella.AmbaCallback;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_rtmp_push)
public class ActivityRtmp extends ActivityBase {

    /**
     * Null until initViews runs; startPush and stopPush both dereference it.
     */
    private AmbaCamera camera;
    private Handler handler = new Handler();

    @ViewById(R.id.et_ssid)
    EditText ssidInput;
    @ViewById(R.id.et_pwd)
    EditText passwordInput;
    @ViewById(R.id.et_rtmp_addr)
    EditText rtmpAddressInput;
    @ViewById(R.id.btn_push)
    Button pushButton;
    @ViewById(R.id.btn_stop_push)
    Button stopPushButton;

    @Override
    protected void initViews() {
        camera = AmbaCamera.getInstance();
    }

    @Click(R.id.btn_push)
    void startPush() {
        // The text goes to the camera exactly as typed, with no trimming or checks.
        String rtmpAddress = rtmpAddressInput.getText().toString();

        camera.setRtmpUrl(rtmpAddress, new AmbaCallback<AResBase>() {
            @Override
            public void onResponse(AResBase aResBase) {
                super.onResponse(aResBase);
            }
        });

        // Sent right after setRtmpUrl rather than from inside its callback, so the two requests go
        // out back to back.
        camera.startRtmpPush(new AmbaCallback<AResBase>() {
            @Override
            public void onResponse(AResBase aResBase) {
                super.onResponse(aResBase);
                ActivityRtmp.this.showToast("启动推流成功");
            }
        });
    }

    @Click(R.id.btn_stop_push)
    void stopPush() {
        camera.stopRtmpPush(new AmbaCallback<AResBase>() {
            @Override
            public void onResponse(AResBase aResBase) {
                super.onResponse(aResBase);
                ActivityRtmp.this.showToast("关闭推流成功");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
