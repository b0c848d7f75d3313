/*
 * Abstract base for the app's fragments, adding network-change hooks, a progress dialog, one
 * shared toast and share setup. If a subclass returns true from needsNetReceiver, onCreate
 * registers a NetChangeReceiver on activityContext and onDestroy unregisters it. On each
 * connectivity broadcast the receiver asks NetControl for the state and calls the empty on-net
 * hooks in a fixed order. After views are injected, share() configures ShareManager and then calls
 * the subclass's initData. The toast helpers reuse one static Toast and cancel it with a delayed
 * task on a static Handler.
 */
package com.lanlevan.quanjingpai.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.module.app.BaseFragment;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTCircleProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.common.QueuedWork;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.AfterViews;

@EFragment
public abstract class FragmentBase extends BaseFragment {
    /**
     * new Handler() binds to the Looper of the thread that first initializes this class;
     * hideToastTask runs on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by every FragmentBase instance; after the first toast, later messages reuse it
     * through setText.
     */
    private static Toast toast;
    /**
     * Posted after each show and removed before the next one, so only the timer from the latest
     * message hides the toast.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };
    private Dialog progressDialog;
    private NetChangeReceiver netReceiver;
    private DialogTask dialogTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onDestroy calls needsNetReceiver again to decide whether to unregister, so an override
        // must return the same value both times.
        if (needsNetReceiver()) {
            netReceiver = new NetChangeReceiver();
            registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 转发到宿主Activity
     */
    public View findViewById(@IdRes int id) {
        // Searches the host activity's whole view tree, not only this fragment's view, and returns
        // null while the fragment is detached.
        return getActivity() != null ? getActivity().findViewById(id) : null;
    }

    public View findViewInView(@NonNull View v, @IdRes int id) {
        return v.findViewById(id);
    }

    /**
     * Runs after view injection; ShareManager is given its progress dialog first, so initData can
     * rely on share setup being done.
     */
    @AfterViews
    public void share() {
        com.lanlevan.module.share.ShareManager.with(getActivity()).setProgressDialog(new ProgressDialog(activityContext));
        initData();
    }

    /**
     * 注册广播
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        activityContext.registerReceiver(receiver, filter);
    }

    public String getTagName() {
        return this.getClass().getSimpleName();
    }

    protected abstract void initData();

    public boolean needsNetReceiver() {
        return false;
    }

    public void showProgressDialog() {
        // Each call replaces progressDialog, so dismissProgressDialog reaches only the most
        // recently shown dialog.
        progressDialog = new DTCircleProgressDialog(getContext());
        progressDialog.show();
    }

    public void showProgressDialogNotCancelable() {
        progressDialog = new DTCircleProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The first call creates the toast with LENGTH_SHORT; later calls only change its text, so it
     * keeps its first duration. In both cases the cancel is rescheduled to 1000 ms after this
     * call.
     */
    public void showShortToast(String msg) {
        if (toast != null) {
            handler.removeCallbacks(hideToastTask);
            toast.setText(msg);
        } else {
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(hideToastTask, 1000);
        toast.show();
    }

    public void showShortToastRes(int msgId) {
        showShortToast(getString(msgId));
    }

    /**
     * Same reuse as showShortToast, but cancels after 3000 ms; a toast first made by
     * showShortToast keeps LENGTH_SHORT, so only the delay differs.
     */
    public void showLongToast(String msg) {
        if (toast != null) {
            handler.removeCallbacks(hideToastTask);
            toast.setText(msg);
        } else {
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
        }
        handler.postDelayed(hideToastTask, 3000);
        toast.show();
    }

    public void showLongToastRes(int msgId) {
        showLongToast(getString(msgId));
    }

    /**
     * The hooks below do nothing by default; subclasses override the ones they need, and
     * NetChangeReceiver calls them.
     */
    protected void onNetChangeStart() {
    }

    protected void onNetDisconnected() {
    }

    protected void onNetUnavailable() {
    }

    protected void onNetLimited() {
    }

    protected void onNetConnected(String netType) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needsNetReceiver()) activityContext.unregisterReceiver(netReceiver);
    }

    /**
     * Monitor the network state changes
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(getTagName(), "BroadcastReceiver:-->" + intent.getAction());

            //验证通用的网络 和WIFI
            onNetChangeStart();
            // Example: offline but limited gives onNetChangeStart, onNetUnavailable, onNetLimited;
            // offline and not limited ends with onNetDisconnected instead.
            if (NetControl.getInstance().isConnected()) {

                onNetConnected(NetControl.getInstance().getNetType());
            } else {
                onNetUnavailable();
                if (NetControl.getInstance().isNetLimited()) {
                    onNetLimited();
                } else {
                    onNetDisconnected();
                }
            }
        }

    }


    /**
     * Keeps its context weakly and points Config.dialog at a new ProgressDialog on that context;
     * runPreExecute and runPostExecute call their hooks only while the context can still be
     * reached.
     */
    private static class DialogTask extends QueuedWork.DialogThread<Void> {
        private WeakReference<Context> contextRef;

        public DialogTask(Context context) {
            super(context);
            contextRef = new WeakReference<Context>(context);
            if (contextRef.get() != null)
                Config.dialog = new ProgressDialog(contextRef.get());
        }

        @Override
        protected Void doInBackground() {
            //！！！注意！！！不要进行ui的操作。而应该在preExecute 和postExecute里面做操作
            return null;
        }

        public void runPreExecute() {
            if (contextRef.get() != null)
                onPreExecute();
        }

        public void runPostExecute() {
            if (contextRef.get() != null)
                onPostExecute(null);
        }
    }
}
