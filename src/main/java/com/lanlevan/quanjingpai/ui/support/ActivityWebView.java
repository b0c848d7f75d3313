/*
 * Shows a web page in a titled activity and lets the page's JavaScript call into the app.
 * startWebView packs URL, title and a title-mode flag into an Intent; initViews configures the
 * WebView, reads those extras, finishes at once on an empty URL and otherwise loads it.
 * UrlWebViewClient sends some links out to other activities or the browser and swaps the page for
 * a retry view after a main-frame load error, while JsBridge lets the page open panoramas, close
 * the page, read app and user data and toggle the title bar. The language setting read at start is
 * written back on every pause.
 */
package com.lanlevan.quanjingpai.ui.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.app.TitleBarContainer;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

import java.util.List;
import java.util.Locale;

@Route(path = "/detu/web/load")
public class ActivityWebView extends ActivityTitleBarWithDetu implements View.OnClickListener {

    private static final String TAG = ActivityWebView.class.getSimpleName();
    /** Extra key of the page url. */
    public static final String EXTRA_URL = "Url";
    WebView webView;
    TextView refreshView;

    String url;
    String title;
    boolean changeTitle;
    /**
     * Set by markLoadFailed and cleared only by a tap on the retry view; while true, every
     * finished page leaves the WebView hidden and the retry view shown.
     */
    private boolean loadFailed = false;

    //标记是否允许跳转页面
    private boolean allowLinkJump = true;
    /**
     * Language setting captured at the end of initViews and written back in onPause.
     */
    private Locale language;

    /**
     * 开启WebView
     *
     * @param contexts 上下文
     * @param url      网页Url
     * @param title    页面标题
     */
    public static void startWebView(Context contexts, String url, String title) {
        // Delegates with changeTitle true, so the passed title is never shown and the page's own
        // title is used instead.
        startWebView(contexts, url, title, true);
    }

    /**
     * 开启WebView
     *
     * @param contexts    上下文
     * @param url         网页Url
     * @param title       页面标题
     * @param changeTitle 是否标题从网页获取
     */
    public static void startWebView(Context contexts, String url, String title, boolean changeTitle) {
        Intent intent = new Intent(contexts, ActivityWebView.class);
        intent.putExtra("Url", url).putExtra("Title", title)
                .putExtra("ChangeTitle", changeTitle);
        contexts.startActivity(intent);
    }


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.public_activity_web_view, container, attachToRoot);
    }

    @Override
    public void initViews() {
        // The title menu item may take at most two thirds of the screen width; the division runs
        // first, so a 1000 px screen gives 1000/3 = 333, times 2 = 666 px.
        getTitleMenuItem().setMaxWidth(DTUtils.getScreenWidth(getContext()) / 3*2);
        getTitleMenuItem().setMaxLines(1);
        getTitleMenuItem().getLabelView().setEllipsize(TextUtils.TruncateAt.END);
        toggleTitleBarVisible(true);
        webView = (WebView) findViewById(R.id.mWebView);
        refreshView = (TextView) findViewById(R.id.refush);
        refreshView.setOnClickListener(this);

        //初始化WebView
        initWebSettings();

        url = getIntent().getStringExtra("Url");
        changeTitle = getIntent().getBooleanExtra("ChangeTitle", true);

        // The bridge is added before loadUrl so the first page can already reach it under the name
        // Js2AndroidInterface.
        webView.addJavascriptInterface(new JsBridge(), "Js2AndroidInterface");

        // An empty or missing URL finishes the activity, and the return also skips the orientation
        // and language setup below.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
        // With changeTitle false the Title extra is shown as a fixed title; otherwise chromeClient
        // sets the title from the page.
        if (!changeTitle) {
            LogUtil.i(TAG, "setTitle :" + title + ",mChangeTitle :" + changeTitle);
            title = getIntent().getStringExtra("Title");
            setTitle(title);
        }

        updateOrientation();
        language = AppSettingInfo.getAppSettingLanguage();
    }

    /**
     * 初始化WebViewSettings
     */
    private void initWebSettings() {

        // Remote debugging of page contents is on only when the app is built debuggable; this
        // WebView call exists from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webView.getSettings().setBuiltInZoomControls(true); //支持缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);//隐藏缩放控件
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上


        //设置网页视图客户端
        webView.setWebViewClient(webViewClient);
        //设置WebChromeClient类
        webView.setWebChromeClient(chromeClient);
    }


    /**
     * Page titles update the bar only while the WebView has no back history, so the first page's
     * title stays when the user follows links.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //标题随网页变化
            if (changeTitle && !webView.canGoBack()) {
                LogUtil.i(TAG, "webChromeClient :" + title + ",mChangeTitle :" + changeTitle);
                setTitle(title);
            }
        }
    };
    private UrlWebViewClient webViewClient = new UrlWebViewClient();

    @Override
    protected boolean configIsShowTitleBar(TitleBarContainer titleBarContainer) {
        return true;
    }

    /**
     * Goes through onBackPressed, so a JS close call steps back one history entry when there is
     * one and only leaves the activity otherwise.
     */
    void closeActivity() {
        onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // The error flag is cleared before the reload so onPageFinished shows the WebView again
        // unless the reload fails too.
        if (v.getId() == R.id.refush) {

            loadFailed = false;
            refreshView.setVisibility(View.GONE);
            webView.reload();
        }
    }

    /**
     * Coming back to this activity, for example after a link opened another one, re-arms the
     * one-shot link launch in shouldOpenUrl.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //标记页面中的链接已经可以跳转了
        allowLinkJump = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    /**
     * Runs from initViews and on every configuration change: landscape hides the title bar and the
     * system bars in an immersive full-screen layout, portrait shows them again and clears the
     * no-limits window flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void updateOrientation() {
        LogUtil.i(TAG, "ChangeOrientation");
        if (DTUtils.isLandscape(this)) {
            toggleTitleBarVisible(false);
            setOverLying(true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            toggleTitleBarVisible(true);
            setOverLying(false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //恢复进入页面时的语言设置
        AppSettingInfo.setLanguage(language);
    }

    @Override
    protected void onDestroy() {
        // The WebView is emptied, stripped of child views and destroyed before the activity's own
        // destroy runs.
        webView.loadUrl("");
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only once no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning true from the override methods keeps the WebView from loading the URL; false lets
     * it load normally.
     */
    private class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOpenUrl(url) ? true : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below API 21 the request overload defers straight to super; from 21 on, the
            // request's URL goes through shouldOpenUrl like the string overload.
            return Build.VERSION.SDK_INT >= 21 ?
                    (shouldOpenUrl(request.getUrl().toString()) ? true : super.shouldOverrideUrlLoading(view, request))
                    : super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Decides per URL whether the app handles the link itself. Pano-show page links become a
         * collection custom-scheme Intent built from the numeric last path segment, and
         * custom-scheme links launch as they are; both launch once until onResume re-arms
         * allowLinkJump, yet still return true when skipped. tel: links open through a VIEW
         * intent, http links to a host other than the starting URL's open externally, and anything
         * else returns false so the WebView loads it.
         */
        public boolean shouldOpenUrl(String url) {
            boolean handle = true;
            //网页作品链接转为自定义URL打开
            if (url.contains("http://www.panorama.example/pano/show/")) {
                if (allowLinkJump) {
                    allowLinkJump = false;

                    // parseInt throws NumberFormatException when the last path segment is not an
                    // integer, such as "12a"; allowLinkJump has already been cleared at that
                    // point.
                    int id = Integer.parseInt(Uri.parse(url).getLastPathSegment());
                    String scheme = "qumeng://collection?id=" + id;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    startActivity(intent);
                }
                //自定义URL直接打开
            } else if (url.contains("qumeng://collection?id=")) {
                if (allowLinkJump) {
                    allowLinkJump = false;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                //打开拨号
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // A page of another site opens in the browser, away from this page's JS bridge.
            } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ActivityWebView.this.url).getHost())) {
                // Example: starting on a page of host a, a link to host b goes to an outside app,
                // while a link on host a returns false and stays in this WebView.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                handle = false;
            }

            return handle;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows a progress indicator that onPageFinished hides again.
            showCancelableProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            webView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
            refreshView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);

            hideProgress();

            super.onPageFinished(view, url);
        }

        private void markLoadFailed(WebView view, int errorCode) {
            // ERROR_UNSUPPORTED_SCHEME is ignored, so a link with a scheme the WebView cannot load
            // does not swap the page for the retry view.
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                ActivityWebView.this.loadFailed = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            markLoadFailed(view, errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Only main-frame errors mark the load failed, so a failing sub-resource such as an
            // image leaves the page visible.
            if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
                markLoadFailed(view, error.getErrorCode());
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * 播放器数据获取监听
     */
    public JsonToDataListener<PlayerData> playerDataListener = new JsonToDataListener<PlayerData>() {
        // Opens the player with the first returned entry only, tagged as a network source; an
        // empty list just hides the progress.
        @Override
        public void onSuccess(int code, String message, NetData<PlayerData> perform) {

            hideProgress();

            List<PlayerData> players = perform.getData();
            if (players.size() > 0) {
                PlaySourceInfo source = new PlaySourceInfo();
                source.setPlayerData(players.get(0));
                source.setSource(PlayerData.DataSource.Net);

                ARouter.getInstance().build("/player/play").withParcelable("data", source)
                        .navigation(ActivityWebView.this.getContext());
            }
        }

        @Override
        public void onFailure(int code, Throwable e) {
            // A failed request hides the progress and shows the data error toast.
            super.onFailure(code, e);

            hideProgress();

            toast(R.string.errorDataIsError);
        }
    };

    /**
     * JS调用Android交互接口. JS calls arrive on the WebView's JS thread: UI work is posted to the
     * UI thread.
     */
    public class JsBridge {

        /**
         * Ids of 0 or below are ignored; for a positive id the UI thread shows progress and
         * fetches player data, which playerDataListener then opens in the player.
         */
        @android.webkit.JavascriptInterface
        public void viewPanoByIdAndPicMode(final int panoId, int picPad) {

            if (panoId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCancelableProgress();
                        NetPlayer.getPlayerDataById(panoId, playerDataListener);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void closeWebView() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityWebView.this.closeActivity();
                }
            });
        }

        /**
         * The getters below return straight from the JS call and touch no views.
         */
        @android.webkit.JavascriptInterface
        public String getVersion() {
            return DTBaseApplication.getAppVersion();
        }

        @android.webkit.JavascriptInterface
        public String getPackageName() {
            return DTBaseApplication.getPackageInfo().packageName;
        }

        @android.webkit.JavascriptInterface
        public String getUserCode() {
            return NetIdentity.getUserCode();
        }

        /**
         * Navigates to the login route straight from the JS call, without posting to the UI
         * thread.
         */
        @JavascriptInterface
        public void login() {
            ARouter.getInstance().build("/login/detu").navigation(getContext());
        }

        /**
         * Shows or hides the title bar and its bottom line together.
         */
        @JavascriptInterface
        public void toggleTitleBar(final boolean visible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityWebView.this.toggleTitleBarVisible(visible);
                    toggleBottomLineVisible(visible);
                }
            });
        }
    }
}
