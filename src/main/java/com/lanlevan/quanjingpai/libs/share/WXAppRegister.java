/*
 * Registers the app with the WeChat SDK under its app id each time this broadcast receiver fires,
 * using a new API object built from the receiving context.
 */
package com.lanlevan.quanjingpai.libs.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        //调用registerApp
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
