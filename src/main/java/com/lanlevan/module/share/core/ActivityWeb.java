package com.lanlevan.module.share.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.common.QueuedWork;

/**
 * 用于浏览器授权webview
 */
public class ActivityWeb extends FragmentActivity {

    /**
     * Created in onCreate and set as the content view only when an auth URL is present.
     */
    private WebView webView;
    private static final String TAG =ActivityWeb.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the WebViewClient is attached, because every callback below calls
        // dialogThread.
        dialogThread = new WebDialogThread();
        webView = new WebView(this);
        // Images load automatically only on API 19 and above; older devices get false here.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // Remote WebView debugging is turned on only when the app's debuggable flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         Log.w(TAG,"shouldOverrideUrlLoading,url--->" + url);

                                         Uri uri = Uri.parse(url);

                                         //授权带过来的参数为“oauth_verifier”，获取返回的参数，页面返回可以先不要
                                         String oauth_verifier = uri.isHierarchical() ? uri.getQueryParameter("oauth_verifier") : null;

                                         if ((null != url && url.startsWith("oauth://")) ||!TextUtils.isEmpty(oauth_verifier)) {
                                             dialogThread.hideProgress();
                                             Intent intent = new Intent();
                                             intent.putExtra("oauth_verifier", oauth_verifier);
                                             setResult(1001, intent);
                                             finish();
                                             Log.i(TAG, "发送数据:" + oauth_verifier);
                                         } else {
                                             // Returning true after loadUrl keeps every other
                                             // navigation inside this WebView.
                                             view.loadUrl(url);
                                         }
                                         return true;
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         Log.e(TAG,"onPageFinished()");
                                         dialogThread.hideProgress();
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         Log.w(TAG,"onReceivedSslError,url--->");
                                         // Cancels the load instead of proceeding past the
                                         // certificate error; the activity stays open with the
                                         // dialog hidden.
                                         handler.cancel();
                                         dialogThread.hideProgress();
                                     }
                                 }

        );
        // Without an "auth_url" extra, nothing is loaded and no content view is set, but the
        // progress dialog is still shown.
        if (getIntent() != null && getIntent().getStringExtra("auth_url") != null ) {
            webView.loadUrl(getIntent().getStringExtra("auth_url"));
            setContentView(webView);
         }
        dialogThread.showProgress();
    }

    WebDialogThread dialogThread;

    /**
     * showProgress and hideProgress call the base class's onPreExecute and onPostExecute(null)
     * directly, so doInBackground, which only returns null, is never run by them.
     */
    private class WebDialogThread extends QueuedWork.DialogThread<Void>{

        public WebDialogThread() {
            super(ActivityWeb.this);
        }

        @Override
        protected Void doInBackground() {
            return null;
        }

        public void showProgress(){
            this.onPreExecute();
        }
        public  void hideProgress(){
            this.onPostExecute(null);
        }
    }
}
