/*
 * Loads a URL into a WebView inside a pull-to-refresh layout, taking the URL from the fragment's
 * "url" argument. initViews finds the views, configures the WebView through initWebView, then
 * calls loadUrl, which a host can also call later to switch pages. A load error first switches the
 * cache mode to cache-else-network and reloads; only a second error marks the page failed, and
 * every fresh load, refresh or followed link sets LOAD_DEFAULT again. The cache mode thus also
 * acts as a retry flag, which back handling reads.
 */
package com.lanlevan.quanjingpai.ui.support;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlevan.datamodule.widget.recycler.RefreshListenerAdapter;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;

import java.io.File;
import java.util.Locale;

/**
 * 加载Web网页的Fragment
 */
public class FragmentWebView extends ProgressFragment {

    private static final String TAG = FragmentWebView.class.getSimpleName();

    WebView webView;
    TwinklingRefreshLayout refreshLayout;

    /**
     * Directory for the WebView database and app cache; initWebView replaces it with the
     * activity's cache dir when it is empty or not an existing path.
     */
    @Autowired(name = "cachePath")
    String cachePath;

    /**
     * 网页地址
     */
    @Autowired(name = "url")
    String url;
    /**
     * WebView 回调
     */
    TitleCallback titleCallback;

    private Locale language;
    private boolean pageError = false;//标记页面加载错误


    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root view of fragment_web are not
        // applied.
        return inflater.inflate(R.layout.fragment_web, null);
    }

    /**
     * 设置标题回调
     */
    public void setReceivedTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public void initViews() {

        // Without arguments the fragment shows the data error toast and calls finish() instead of
        // loading anything.
        Bundle bundle = getArguments();

        if (bundle != null) {
            url = bundle.getString("url");
            // Re-applies the stored app language as soon as the fragment builds its views.
            language = AppSettingInfo.getAppSettingLanguage();
            AppSettingInfo.setLanguage(language);

            // Both views are looked up through the host activity rather than through this
            // fragment's own view.
            refreshLayout = ViewUtil.findViewById(getActivity(), R.id.refreshLayout);
            refreshLayout.setEnableLoadmore(false);
            // A pull refresh sets the cache mode back to LOAD_DEFAULT, ending any cache fallback,
            // and reloads the current url field.
            refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    super.onRefresh(refreshLayout);

                    //刷新网页
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.loadUrl(url);
                }
            });
            // Starts the refresh animation, which onPageFinished ends.
            refreshLayout.startRefresh();

            // initWebView needs webView assigned and loadUrl needs the view and its clients set,
            // so these three steps keep this order.
            webView = ViewUtil.findViewById(getActivity(), R.id.webView);
            initWebView();
            loadUrl(url);
        } else {

            toast(R.string.errorDataIsError);
            finish();
        }
    }

    /**
     * 加载Url
     */
    public void loadUrl(String pageUrl) {

        // url is overwritten even by an empty value, so a later pull refresh reloads whatever was
        // passed last.
        url = pageUrl;

        // An empty or null URL shows the data error toast and calls finish() instead of loading.
        if (!TextUtils.isEmpty(pageUrl)) {
            refreshLayout.setEnableRefresh(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.loadUrl(pageUrl);
            LogUtil.i(TAG, "显示的Url地址---->\n" + pageUrl);
        } else {
            toast(R.string.errorDataIsError);
            finish();
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Images load automatically from KitKat on and not below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Example: a null cachePath, or one naming a folder that does not exist, becomes the
        // activity's getCacheDir() path before it is used for the database and app cache paths.
        if (TextUtils.isEmpty(cachePath) || !new File(cachePath).exists()) {
            cachePath = getActivity().getCacheDir().getAbsolutePath();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 支持数据存储的设置
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(cachePath);
        // 其他配置
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 支持缓存的设置
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setUseWideViewPort(true);// 设定支持viewport
        webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(true);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int density = localDisplayMetrics.densityDpi;
        LogUtil.i("dpi", "------------------------" + density);
        // Default zoom by screen density: low gets CLOSE, medium MEDIUM, and high, xhigh, TV and
        // xxxhigh FAR; any other density, such as DENSITY_XXHIGH, keeps the WebView default.
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_XXXHIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // 设置辅助类和辅助网页浏览类
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.i(TAG, "title :" + title);
                if (titleCallback != null) {
                    titleCallback.onReceivedTitle(view, title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {

            // Every link is loaded in this same WebView with the cache mode reset to LOAD_DEFAULT;
            // returning true keeps the WebView from also loading it on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG, "shouldOverrideUrlLoading url :" + url);
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.i(TAG, "onLoadResource url :" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i(TAG, "onPageStarted url :" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Every finished page ends the pull-refresh animation, whether the load worked or
                // not.
                refreshLayout.onFinishRefresh();

                LogUtil.i(TAG, "onPageFinished url :" + url);

                if (pageError) {
                    //Todo:页面显示错误处理
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtil.i(TAG, "onReceivedError url :" + failingUrl + "," + errorCode + "," + description);
                // On the first error in LOAD_DEFAULT mode the page reloads from cache where it
                // can; an error while already in cache mode sets pageError instead.
                if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                    //加载缓存
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.reload();
                } else {
                    pageError = true;
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }


    @Override
    protected boolean onBackPressed() {
        //处理WebView的返回事件
        if (webView != null && webView.canGoBack() && webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
            webView.goBack();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    protected boolean onBackArrowCliked() {
        return super.onBackArrowCliked();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Implemented by a host that wants the page title, registered through
     * setReceivedTitleCallback.
     */
    public interface TitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
