/*
 * Shows the web page named in the launch intent in a WebView under the title bar. It also exposes
 * a JavaScript bridge named Js2AndroidInterface, through which the page can read app data, open
 * login, toggle the title bar, close the screen or open a panorama. Callers start it through
 * startWebViewActivity, which packs the Url, Title and ChangeTitle extras that initViews reads.
 * WebViewClientBase keeps same-host links inside the WebView and sends tel: links and links to
 * other hosts to outside apps. It records load errors in isError, which onPageFinished turns into
 * showing either the page or the refresh view.
 */
package com.lanlevan.module.ui.common;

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
import com.lanlevan.module.R;
import com.lanlevan.module.app.ActivityWithTitleBar;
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

import java.util.List;
import java.util.Locale;

@Route(
        path = "/web/load"
)
public class WebViewActivity extends ActivityWithTitleBar implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    //公共显示Web界面
    String mUrl, mTitle;
    /**
     * When true, titles from onReceivedTitle set the screen title; when false, the Title extra is
     * used once and page titles are ignored.
     */
    boolean mChangeTitle;

    public static void startWebViewActivity(Context mContext, String url, String title) {
        // Defaults to taking the title from the loaded page.
        startWebViewActivity(mContext, url, title, true);
    }

    public static void startWebViewActivity(final Context mContext, final String url, String title, boolean ischangeTitle) {
        // The extra keys Url, Title and ChangeTitle must match the ones read in initViews.
        Intent it = new Intent(mContext, WebViewActivity.class);
        it.putExtra("Url", url).putExtra("Title", title).putExtra("ChangeTitle", ischangeTitle);
        mContext.startActivity(it);
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.public_activity_web_view, container, attachToRoot);
    }

    WebView mWebView;
    TextView refush;

    @Override
    public void initViews() {
        // Caps the title at two thirds of the screen width, on one line with an ellipsis at the
        // end. Example: a 1080 px wide screen gives 1080 / 3 * 2 = 720 px.
        getTitleMenuItem().setMaxWidth(DTUtils.getScreenWidth(getContext()) / 3 * 2);
        getTitleMenuItem().setMaxLines(1);
        getTitleMenuItem().getLabelView().setEllipsize(TextUtils.TruncateAt.END);
        toggleTitleBarVisible(true);
        mWebView = (WebView) findViewById(R.id.mWebView);
        refush = (TextView) findViewById(R.id.refush);
        refush.setOnClickListener(this);
        // Settings and both clients are installed before the first loadUrl, so the first page
        // already loads with JavaScript on and with error tracking.
        initToolbarWebView();
        mUrl = getIntent().getStringExtra("Url");
        mChangeTitle = getIntent().getBooleanExtra("ChangeTitle", true);
        // The bridge is added before loadUrl, so scripts on the first page can already reach
        // Js2AndroidInterface.
        mWebView.addJavascriptInterface(new Js2AndroidInterface(), "Js2AndroidInterface");

        if (TextUtils.isEmpty(mUrl)) {
            this.finish();
        }
        mWebView.loadUrl(mUrl);
        // With ChangeTitle false, the title comes from the Title extra instead of the page.
        if (!mChangeTitle) {
            LogUtil.i(TAG, "setTitle :" + mTitle + ",mChangeTitle :" + mChangeTitle);
            mTitle = getIntent().getStringExtra("Title");
            setTitle(mTitle);
        }
        // Applies the landscape or portrait layout for the orientation at start.
        ChangeOrientation();
        // Remembers the app's language setting so that onPause can apply it again.
        locale = AppSettingInfo.getAppSettingLanguage();

    }


    private Locale locale;


    //添加监听器 Client
    private WebViewClientBase mWebViewClientBase = new WebViewClientBase();
    /**
     * Set by onReceivedError for a failed load and cleared only by the refresh click;
     * onPageFinished reads it to show either the page or the refresh view.
     */
    private boolean isError = false;

    private void initToolbarWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of web contents is turned on only for debuggable builds, and only
            // on API 19 and above, where the call exists.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // JavaScript must be on for page scripts to call Js2AndroidInterface.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
        mWebView.getSettings().setBuiltInZoomControls(true);//设置是否显示缩放按钮
        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放 网页大小自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Built-in zoom stays on while its buttons are hidden, so only pinch zoom remains.
        mWebView.getSettings().setDisplayZoomControls(false);//取消显示放大或缩小按钮
        //设置滚动条样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(mWebViewClientBase);
        mWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected boolean configIsShowTitleBar(TitleBarContainer titleBarContainer) {
        return true;
    }

    void closeActivity() {
        // Goes through onBackPressed, so a close request from the page first steps back in the
        // WebView history and closes the screen only from the first page.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refush) {
            // The error is cleared before the reload, so the next onPageFinished shows the page
            // again unless the reload fails too.
            isError = false;
            refush.setVisibility(View.GONE);
            mWebView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class Js2AndroidInterface {


        @JavascriptInterface
        public void viewPanoByIdAndPicMode(final int panoId, int picMode) {
            // Ids of zero or below are dropped without feedback; a valid id shows progress and
            // fetches the player data, and jsonToDataListener handles the reply.
            if (panoId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(R.string.public_loading_source);
                        NetPlayer.getPlayerDataById(panoId, jsonToDataListener);
                    }
                });
            }

        }


        /**
         * @CallName:  关闭WebView界面
         **/
        @JavascriptInterface
        public void closeWebView() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            });
        }

        /**
         * @CallName:  获取APP版本号
         **/
        @JavascriptInterface
        public String getVersion() {
            // Values returned from these getters go straight back to the calling script.
            return DTBaseApplication.getAppVersion();
        }

        /**
         * @CallName:  获取包名
         **/
        @JavascriptInterface
        public String getPackageName() {
            return DTBaseApplication.getPackageInfo().packageName;
        }

        /**
         * @CallName: 获取用户 /账号相关信息
         **/
        @JavascriptInterface
        public String getUserCode() {
            return NetIdentity.getUserCode();
        }

        /**
         * @CallName: 调起登录界面
         **/
        @JavascriptInterface
        public void login() {
            ARouter.getInstance().build("/login/detu").navigation(getContext());
        }

        /**
         * @CallName:  通过Js修改ToolBar Title显示/隐藏
         **/
        @JavascriptInterface
        public void toggleTitleBar(final boolean isVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides or shows the title bar and its bottom line together.
                    toggleTitleBarVisible(isVisible);
                    toggleBottomLineVisible(isVisible);
                }
            });
        }

    }

    /**
     * Receives the reply to NetPlayer.getPlayerDataById started from the bridge; both paths hide
     * the progress shown there.
     */
    public JsonToDataListener jsonToDataListener = new JsonToDataListener<PlayerData>() {
        @Override
        public void onSuccess(int code, String msg, NetData<PlayerData> result) {
            hideProgress();
            List<PlayerData> playerDataList = result.getData();
            // Only the first entry is used; an empty list just hides progress and shows no
            // message.
            if (playerDataList.size() > 0) {
                PlaySourceInfo playSourceInfo = new PlaySourceInfo();
                playSourceInfo.setPlayerData(playerDataList.get(0));
                playSourceInfo.setSource(PlayerData.DataSource.Net);
                // Opens the scanner route with the entry wrapped as a network source under the
                // extra key data.
                ARouter.getInstance().build("/scan/scanner").withParcelable("data", playSourceInfo).navigation(getContext());
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            super.onFailure(code, error);
            hideProgress();
            toast(R.string.errorDataIsError);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // A title is taken only while the WebView cannot go back, so pages opened later keep
            // the first page's title.
            if (mChangeTitle && !mWebView.canGoBack()) {
                LogUtil.i(TAG, "webChromeClient :" + title + ",mChangeTitle :" + mChangeTitle);
                setTitle(title);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the system delivers the change here instead of recreating the activity, and
        // switches between the full-screen landscape layout and the normal portrait one.
        ChangeOrientation();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void ChangeOrientation() {
        LogUtil.i(TAG, "ChangeOrientation");
        // Landscape hides the title bar, lets content lie under it and requests immersive full
        // screen with the status and navigation bars hidden; FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen decorations.
        if (DTUtils.isLandscape(this)) {
            this.toggleTitleBarVisible(false);
            setOverLying(true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                    |
                    View.SYSTEM_UI_FLAG_IMMERSIVE

                    |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                    | View.SYSTEM_UI_FLAG_FULLSCREEN

                    |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            // Portrait undoes each of those steps, so the bars and the title bar come back.
            this.toggleTitleBarVisible(true);
            setOverLying(false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reapplies the language saved in initViews each time the screen pauses.
        AppSettingInfo.setLanguage(locale);
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, so it stops its work and
        // frees its resources while the activity is being torn down.
        mWebView.loadUrl("");
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // 网页可后退时先后退，否则关闭界面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL was handled here and must not load in
            // place; false lets the default handling load it.
            boolean shouldOvveride = loadUrl(url, view);
            if (shouldOvveride) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This request-based variant is the one the WebView calls on newer API levels; it
            // feeds the same loadUrl check as the string variant above.
            boolean shouldOvveride = false;
            if (Build.VERSION.SDK_INT >= 21) {
                shouldOvveride = loadUrl(request.getUrl().toString(), view);
            }

            if (shouldOvveride) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        public boolean loadUrl(String url, WebView view) {
            boolean shouldOvveride = false;
            WebView.HitTestResult result = view.getHitTestResult();
            // A tel: link is handed on only when a hit test result exists; an ACTION_VIEW intent
            // for it opens the dialer with the number filled in.
            if (!TextUtils.isEmpty(url) && null != result && url.startsWith("tel:")) {
                Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(call);
                shouldOvveride = true;
                // A page of another site opens in the browser, away from this page's JS bridge.
            } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                // Example: if mUrl's host is a and a link's host is b, the link opens outside,
                // while another link on host a loads here. The http prefix also matches https, and
                // other schemes fall through to default handling.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                shouldOvveride = true;
            }
            return shouldOvveride;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the progress indicator, including reloads and back navigation,
            // and onPageFinished hides it again.
            showProgress(R.string.public_loading_source);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows either the page or the refresh view, never both.
            mWebView.setVisibility(isError ? View.GONE : View.VISIBLE);
            refush.setVisibility(isError ? View.VISIBLE : View.GONE);
            hideProgress();
            super.onPageFinished(view, url);
        }

        private void onReceivedError(WebView view, int errorCode) {
            switch (errorCode) {
                // An unsupported scheme does not count as a failed page, so the page stays
                // visible.
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    break;
                default:
                    isError = true;
                    break;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onReceivedError(view, errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures count, so a failed image or script inside a page does not
            // hide the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode());
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }


}
