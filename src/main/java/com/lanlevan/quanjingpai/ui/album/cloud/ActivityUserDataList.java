/*
 * Shows the signed-in user's cloud album in a single fragment container, and sends a user who is
 * not signed in to the login route first. initViews picks between the album fragment and login. A
 * login-state broadcast, registered while the layout is inflated, swaps in a fresh album fragment
 * after a login and closes the screen after a logout. A login result other than OK also closes it.
 * showEmptyText lets an album fragment with no data replace itself with an empty-text fragment.
 */
package com.lanlevan.quanjingpai.ui.album.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityWithOneActiveFragmentWithDetu;
import com.lanlevan.quanjingpai.ui.album.EmptyTextListener;
import com.lanlevan.quanjingpai.ui.album.FragmentListEmpty;

/**
 * Description    登录后用户云相册展示界面
 */
@Route(path = "/album/cloud")
public class ActivityUserDataList extends ActivityWithOneActiveFragmentWithDetu implements EmptyTextListener {
    /**
     * Request code given to the login route so onActivityResult can tell its result apart from
     * others.
     */
    private static final int REQUEST_LOGIN = 101;

    @Override
    public void initViews() {
        if (NetIdentity.isLogin()) {
            replaceFragment(new CloudAlbumFragment(), R.id.fragment);
        } else {
            ARouter.getInstance().build("/login/detu").navigation(this, REQUEST_LOGIN);
        }
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Subscribes to the same login-state action that onReceiveBroadcast checks, so a login or
        // logout while this screen is open is reflected here.
        registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange"});
        return inflater.inflate(R.layout.activity_with_fragment, container, attachToRoot);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null) {
            if ("com.lanlevan.login.stateChange".equals(intent.getAction())) {
                if (NetIdentity.isLogin()) {
                    replaceFragment(new CloudAlbumFragment(), R.id.fragment);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Only a non-OK login result closes the screen; on OK this method adds no fragment,
            // and the album appears only through the login-state broadcast handling.
            if (resultCode != RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    public void showEmptyText(@StringRes int tepRes) {
        FragmentListEmpty empty = new FragmentListEmpty();
        empty.setEmptyText(tepRes);
        replaceFragment(empty, R.id.fragment);
    }
}
