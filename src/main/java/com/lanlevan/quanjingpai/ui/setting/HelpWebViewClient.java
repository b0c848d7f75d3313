/*
 * Keeps links inside the help web view, and shows the activity's reload view after a load error
 * until the next page starts.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.quanjingpai.R;

/**
 * Keeps the help pages in the web view; a page that fails to load shows the reload view.
 */
class HelpWebViewClient extends WebViewClient {

    private final Activity activity;

    HelpWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps the page in this view instead of handing
        // the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new load hides the reload view, so a retry clears an earlier error.
        activity.findViewById(R.id.common_network_reload_view).setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.findViewById(R.id.common_network_reload_view).setVisibility(View.VISIBLE);
    }
}
