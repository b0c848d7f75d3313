/*
 * Screen shown while the app connects to a camera: initViews starts a spinning search animation
 * and CameraDispatcher.start, then on success requests device info and asks UpgradeChecker whether
 * an upgrade must be handled first. If none is, it routes to the capture screen and closes; a
 * start or device-info error shows a toast and closes. The connectSucceeded and isDestroyed flags
 * are shared between the callbacks and onDestroy, which disconnects the camera unless the handoff
 * to capture happened. A firmware-update-success broadcast, registered at the end of initViews,
 * also closes the screen.
 */
package com.lanlevan.quanjingpai.ui.connect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatchCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.ui.fwupgrade.FwUpgradeKeys;
import com.lanlevan.quanjingpai.ui.fwupgrade.UpgradeChecker;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 *@description :连接相机界面
 */

@Route(path = "/camera/connect")
public class ActivityConnect extends ActivityTitleBarWithDetu {
    /**
     * Any activity result that comes back with this request code closes this screen in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CONNECT = 2001;
    private ImageView searchingImage;
    private ImageView connectTipImage;
    private final String TAG = ActivityConnect.class.getSimpleName();
    private FwBroadcastReceiver fwReceiver;
    /**
     * Set just before handing off to the capture screen so that onDestroy keeps the camera
     * connection open for it.
     */
    private boolean connectSucceeded = false;
    public class FwBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the firmware-update-success action is acted on, and the filter built in
            // registerFwReceiver admits no other.
            if(intent!=null&&  intent.getAction().equals(FwUpgradeKeys.ACTION_FW_UPDATE_SUCCESS)){
                finish();
            }
        }
    }
     @Override
    public View getViewContent(LayoutInflater inflater, final ViewGroup baseContainer, boolean attachToRoot) {
         return inflater.inflate(R.layout.activity_connect, baseContainer, attachToRoot);
     }

    @Override
    public void initViews() {
        int color = Color.parseColor("#333333");
        setTitleBarBackgroundColor(color);
        setStatusBarColor(color);
        toggleBottomLineVisible(false);
        searchingImage = (ImageView) findViewById(R.id.iv_searching);
        connectTipImage = (ImageView) findViewById(R.id.iv_connect_tip);
         // Picks the English or the default connect tip image from the app language setting.
         if(AppSettingInfo.isEnglish()) {
                 connectTipImage.setImageResource(R.mipmap.icon_camera_connect_tip_en);
            }
            else
                 connectTipImage.setImageResource(R.mipmap.icon_camera_connect_tip);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
        // A linear interpolator keeps the repeated rotation at constant speed instead of easing at
        // each cycle boundary.
        operatingAnim.setInterpolator(new LinearInterpolator());
        searchingImage.startAnimation(operatingAnim);
        // Connecting is asynchronous; the callbacks below run later, possibly after the user has
        // left, which is why the toasts check isDestroyed.
        CameraDispatcher.getInstance().start(new DispatchCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG , "onPrepared");
                CameraDispatcher.getInstance().requestDeviceInfo()
                        .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                            @Override
                            public void onException(DispatcherException exception) {
                                // finish only schedules destruction, so isDestroyed is still false
                                // here unless onDestroy already ran, and the error message is
                                // still shown.
                                finish();
                                if(!isDestroyed){
                                    if(exception!=null){
                                        toast(exception.getMessage());
                                    }
                                }
                            }
                        }).setNextCallback(new Consumer<DispatchResult>() {
                                    @Override
                                    public void accept(@NonNull DispatchResult entity) throws Exception {
                                        LogUtil.i(TAG , "checkIsUpdate1");
                                // A true result means UpgradeChecker has taken over by showing a
                                // dialog or by setting a result and finishing, so the capture
                                // screen is not opened.
                                if(!UpgradeChecker.checkAndHandleUpgrade((Activity) getContext())) {
                                    LogUtil.i(TAG, "进入连接界面");
                                    ARouter.getInstance().build("/camera/capture").navigation(ActivityConnect.this);
                                    // Must be set before finish so that onDestroy skips the
                                    // disconnect and the capture screen keeps the live connection.
                                    connectSucceeded= true;
                                    finish();
                                }
                                    }
                                })
                        .submit();
            }

            @Override
            public void onError(DispatcherException e) {
                LogUtil.i(TAG , "DispatcherException");
                if(e != null){
                    // Three known error codes map to localized messages; any other code is shown
                    // as its raw enum constant name.
                    DispatcherError.ErrorEnum errorCode = e.getEntity().errorCode;
                    if(!isDestroyed){
                        if(errorCode == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED){
                            toast(R.string.infoCameraConnectedByOthers);
                        }else if(errorCode == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED){
                            toast(R.string.infoCameraUnConnect);
                        }
                        else if(errorCode == DispatcherError.ErrorEnum.STORAGE_MODE){
                            toast(R.string.infoUSBMemoryMode);
                        }
                        else{
                            toast(errorCode.name());
                        }
                    }
                }
                // Runs for every start failure, including a null exception, so a failed start
                // always closes this screen.
                finish();
            }
        });
         registerFwReceiver();//注册广播
    }
    /**
     * The receiver is kept in fwReceiver so that onDestroy can unregister this same instance.
     */
    private void registerFwReceiver(){
        fwReceiver = new FwBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FwUpgradeKeys.ACTION_FW_UPDATE_SUCCESS);
        registerReceiver(fwReceiver,filter);
    }
    private void unregisterFwReceiver(){
        unregisterReceiver(fwReceiver);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_CONNECT closes the screen; other request codes are passed to the
        // superclass and otherwise ignored.
        if(requestCode == REQUEST_CODE_CONNECT){
            finish();
        }
    }

    /**
     * Set in onDestroy and read by the asynchronous callbacks so that they skip toasts once the
     * screen is gone.
     */
    private boolean isDestroyed=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed=true;
        // Without the handoff flag, leaving this screen tears down whatever connection was
        // started.
        if(!connectSucceeded)
            CameraDispatcher.getInstance().disconnect();

        // Pairs with registerFwReceiver in initViews, so the receiver does not outlive the
        // activity.
        unregisterFwReceiver();
    }
}
