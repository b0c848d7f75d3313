/*
 * initViews reads the int extra "data" from the launching intent into fromType. Only when fromType
 * is 0 does it register screenReceiver, and onDestroy applies the same check before it clears the
 * dispatcher listener, disconnects and unregisters. The camera notification listener is installed
 * for every fromType. Each of its three handled types shows a tip dialog that ends in finish.
 * Session stops depend on two shared CaptureSessionState flags: the support flag gates them, and
 * the stop flag keeps a second stop from being sent.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.FragmentListEmpty;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

/**
 * Album state page that shows an empty text. It also reacts to camera notifications and, when
 * opened with data 0, to screen-off and home/recent-apps events by stopping the camera session.
 */
public class CameraStateFragment extends FragmentListEmpty {
    private String TAG = CameraStateFragment.class.getSimpleName();
    /**
     * Extra key and values from ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, used to tell the home key
     * apart from the recent-apps list.
     */
    private String reasonExtraKey = "reason";
    private String homeKeyValue = "homekey";
    private String recentAppsValue = "recentapps";
    /**
     * Set in initViews and read again in onDestroy, so registration and teardown follow the same
     * branch.
     */
    private int fromType;

    @Override
    public void initViews() {
        super.initViews();
        // A launch without the extra counts as 0 and takes the receiver path.
        fromType = getActivity().getIntent().getIntExtra("data", 0);
        LogUtil.i(TAG, "from :" + fromType);
        if ( fromType == 0) {
            //监听screen_off的广播(锁屏)
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Screen-off broadcasts reach only receivers registered at runtime. This registration
            // is undone in onDestroy under the same fromType check.
            getContext().registerReceiver(screenReceiver, intentFilter);
        }
        //不论哪个界面走过来的，都要注册监听
        CameraDispatcher.getInstance().setNotificationListener(new CameraNotificationListener() {
            @Override
            public void onNotification(NotificationType type, int param) {
                LogUtil.i(TAG, "onReceive :" + type + "," + getActivity());
                // Each case checks getActivity first, because the callback can arrive after the
                // fragment is detached and there is then no context for a dialog.
                if (type == NotificationType.POWER_OFF) {
                    if (getActivity() != null) {
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoShutDown);
                        // The power-off dialog cannot be cancelled, so the user must press OK.
                        // That sends the exit broadcast and then finishes.
                        dialog.setCancelable(false);
                        dialog.setCenterText(R.string.dialogOK);
                        dialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                                finish();
                            }
                        });
                        dialog.show();
                    }
                } else if (type == NotificationType.USB_MSC_ENTER) {
                    if (getActivity() != null) {
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoUSBMemoryMode);
                        dialog.setCenterText(R.string.dialogOK);
                        dialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                        getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                    }
                } else if (type == NotificationType.HDMI_IN) {
                    if (getActivity() != null) {
                        final DTTipDialog dialog = new DTTipDialog(getContext());
                        dialog.updataMessage(R.string.infoHdmiIn);
                        dialog.setCenterText(R.string.dialogOK);
                        dialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                        getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only fromType 0 registered the receiver, so only then is it unregistered, together with
        // clearing the listener and disconnecting.
        if (fromType == 0) {
            CameraDispatcher.getInstance().setNotificationListener(null);
            CameraDispatcher.getInstance().disconnect();
            getContext().unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Created as a field initializer, so it already exists when initViews registers it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果是home键强制退出的，那么就是释放session了
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    DTLog.logInfo("devtrace","锁屏");
                    // The check and the set happen together under the lock, so the session stop is
                    // sent once until the stop flag is cleared again.
                    synchronized (this) {
                        if (!CaptureSessionState.isStopSession()) {
                            CameraDispatcher.getInstance().stopSession().submit();
                            CaptureSessionState.setStopSession(true);
                        }
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Of the close-system-dialogs reasons, only the home key and recent apps stop the
                // session. Any other reason, or none, is ignored.
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    String reason = intent.getStringExtra(reasonExtraKey);
                    if (homeKeyValue.equals(reason)) {
                        DTLog.logInfo("devtrace","home键退到主界面");
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                            }
                        }
                    } else if (recentAppsValue.equals(reason)) {
                        DTLog.logInfo("devtrace","程序列表");
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                            }
                        }
                    }
                }
            }
        }
    };

}
