/*
 * Logs in with a username and password. setCredentials stores them, and login (through doLogin)
 * sends whatever was last stored to NetIdentity.login, so it has to be called first. A reply
 * holding exactly one MineDetailInfo is saved through NetIdentity.saveUserInfo and handed to
 * notifySuccess, and a request failure goes to notifyFailure as ERROR_OTHERS.
 */
package com.lanlevan.dtshare.core.account;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanlevan.dtshare.core.AbsLogInBase;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;

import java.util.List;

public class AccountLogin extends AbsLogInBase {

    private static final String LOG_TAG = "AccountLogin";
    private String username, password;
    private JsonToDataListener<MineDetailInfo> loginListener = new JsonToDataListener<MineDetailInfo>() {
        @Override
        public void onSuccess(int code, String msg, NetData<MineDetailInfo> t) {

            LogUtil.i(LOG_TAG, "服务端返回登录信息成功。。。。");
            List<MineDetailInfo> datas = t.getData();
            // Any other count, none or more than one, ends here with only a log line: neither
            // notifySuccess nor notifyFailure is called, so the caller hears nothing.
            if (datas == null || datas.size() != 1) {
                Log.e(LOG_TAG, "LoginCallBack is  null...");
                return;
            }

            MineDetailInfo info = datas.get(0);

            //登录成功,保存用户信息
            NetIdentity.saveUserInfo(info);
            // The user info is saved before the callback hears of the success.
            notifySuccess(info);
        }

        @Override
        public void onFailure(int httpStatusCode, Throwable error) {
            notifyFailure(DTLoginCallback.Error.ERROR_OTHERS, error.getMessage());
        }
    };

    @Override
    public AbsLogInBase login(boolean fetchEmail) {
        return doLogin(fetchEmail);
    }

    public AccountLogin(DTLoginCallback mCallBack, @NonNull Activity activity) {
        super(mCallBack, activity);
    }

    public AccountLogin setCredentials(String name, String pwd) {
        username = name;
        password = pwd;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public AccountLogin doLogin(boolean fetchEmail) {
        NetIdentity.login(username, password, loginListener);//发送网络请求。获取信息
        return this;
    }
}
