/*
 * Base class for camera screens. Each one closes when the camera link drops or when any camera
 * screen broadcasts FINISH_ACTION. App's network receiver sends ACTION_DISCONNECTED, and the
 * receiver here answers it with one non-cancelable notice. Pressing OK on that notice broadcasts
 * FINISH_ACTION, so every registered camera activity finishes, this one included. The receiver is
 * live from onCreate to onDestroy. onResume reopens the camera session only when
 * CaptureSessionState both supports stopping the session on home and marks it as stopped.
 */
package com.lanlevan.quanjingpai.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 相机操作Activity
 */
public abstract class ActivityCamera extends ActivityWithOneActiveFragmentWithDetu {
    /**
     * Set before the dialog is built, so later disconnect broadcasts do not add a second dialog
     * while this one is up. App can send several of these, one for each supplicant state other
     * than COMPLETED.
     */
    protected boolean disconnectShown = false;
    protected boolean finishRequested = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case App.ACTION_DISCONNECTED:
                    if (!disconnectShown){
                        disconnectShown = true;
                        // The dialog is not cancelable, so its only exit is OK, which leads to
                        // finishing.
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoShutDown);
                        dialog.setCancelable(false);
                        dialog.setCenterText(R.string.dialogOK);
                        dialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                final Intent finishIntent = new Intent();
                                finishIntent.setAction(FINISH_ACTION);
                                // A broadcast is used instead of finish() so that every camera
                                // activity still registered closes, not just this one. This
                                // instance receives it too, through the FINISH_ACTION case.
                                sendBroadcast(finishIntent);
                            }
                        });
                        dialog.show();
                    }
                    break;
                case FINISH_ACTION:
                    finish();
                    break;
            }
        }
    };

    public static final String FINISH_ACTION = "com.lanlevan.finish.camera.activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(App.ACTION_DISCONNECTED);
        intentFilter.addAction(FINISH_ACTION);
        // Registered for the whole created lifetime, so a camera screen in the background still
        // reacts to a disconnect or finish broadcast.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate. Without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (CaptureSessionState.isSupportHomeStopSession()) {
            // Holds the activity's lock across the stop-flag check and the openSession call, so
            // other code synchronized on this instance cannot run in between.
            synchronized (this) {
                if (CaptureSessionState.isStopSession()) {
                    LogUtil.i("haoyun", "返回应用程序");
                    CameraDispatcher.getInstance().openSession()
                            .setNextCallback(new Consumer<DispatchResult>() {
                                @Override
                                public void accept(@NonNull DispatchResult result) throws Exception {
                                    LogUtil.i("haoyun", "startSession success");
                                    // The stop flag is cleared in both callbacks, so a later
                                    // resume does not try to reopen the session again.
                                    CaptureSessionState.setStopSession(false);
                                }
                            })
                            .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException exp) {
                                    LogUtil.i("haoyun", "startSession fail");
                                    // After a failed reopen the flag is still cleared, and this
                                    // screen closes instead of staying open without a session.
                                    CaptureSessionState.setStopSession(false);
                                    finish();
                                }
                            })
                            .execute();

                }
            }
        }
    }
}
