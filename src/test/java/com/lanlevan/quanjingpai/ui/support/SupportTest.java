/*
 * Opens the drawer's support pages from ActivityMain and checks their WebViews against
 * Config.CLOUD. The service support tabs switch between the FAQ and usage pages, and the legal
 * notices page exposes a JavaScript bridge. The bridge is called from a separate thread through
 * onScriptThread, and the main-thread result is awaited with idleUntil. Other tests drive the
 * page's WebViewClient directly to check the error view and which links stay in the page. setUp
 * grants storage writing before any screen opens, and tearDown calls TestSupport.closeAll.
 */
package com.lanlevan.quanjingpai.ui.support;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.module.Config;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The support pages from the main screen's drawer, served by the cloud stand-in: the service
 * support tabs and the legal notices page with its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @Rule
    public CloudRule cloud = new CloudRule();

    @Before
    public void setUp() {
        // Granted before each test, ahead of any screen being opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void serviceSupportTabsLoadTheFaqAndUsagePages() throws Exception {
        ActivityServiceSupport page = TestSupport.open(ActivityServiceSupport.class, drawer(R.id.tv_service_support));
        WebView web = page.findViewById(R.id.webView);
        // The default tab loads the English FAQ page.
        assertEquals(Config.CLOUD + "/application/views/help/document/Twin/FAQ-en.HTML", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.rbt_problem).performClick();
        // The problem tab switches the same WebView to the usage page.
        assertEquals(Config.CLOUD + "/application/views/help/usage.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's script calls the bridge on a thread of its own. */
    @Test
    public void legalNoticesBridgeAnswersTheVersionAndOpensAWork() throws Exception {
        cloud.logIn("13800138000");
        // The uploaded work's id is what the bridge is later asked to open.
        long id = CloudRule.upload(cloud.file("w.jpg", 1000))[0];
        ActivityWebView page = TestSupport.open(ActivityWebView.class, drawer(R.id.rl_legal_notices));
        WebView web = page.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Config.CLOUD + "/"));
        // Looked up by the name the page's script uses, then cast to the activity's own bridge
        // type.
        ActivityWebView.JsBridge js = (ActivityWebView.JsBridge) shadowOf(web).getJavascriptInterface("Js2AndroidInterface");
        // getVersion answers on the calling thread, so it is checked directly.
        assertEquals("3.0.7", js.getVersion());

        // Called off the main thread, as a page script would be. The player start only shows up
        // once the main looper runs, so the test waits for it.
        onScriptThread(() -> js.viewPanoByIdAndPicMode((int) id, Picmode.Pic));
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(id, ((PlaySourceInfo) play.getParcelableExtra("data")).getId());
        // closeWebView also runs off the main thread, and the test waits until the page is
        // finishing.
        onScriptThread(js::closeWebView);
        idleUntil(page::isFinishing);
    }

    /** A page that cannot be reached (no network) is replaced by the retry text. */
    @Test
    public void aPageThatFailsToLoadOffersARetry() {
        String url = Config.CLOUD + "/application/views/help/usage.html";
        ActivityWebView page = TestSupport.open(ActivityWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("Url", url));
        WebView web = page.findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Reports a failed host lookup and then the page finishing, the order a WebView reports
        // them in.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        // The refush view becoming visible is the retry offer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.refush).getVisibility());
    }

    /** A link to another site opens in the browser, not in the page that holds the bridge. */
    @Test
    public void linksToOtherSitesOpenInTheBrowser() {
        String url = Config.CLOUD + "/application/views/help/usage.html";
        ActivityWebView page = TestSupport.open(ActivityWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("Url", url));
        WebView web = page.findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means a page under Config.CLOUD loads inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, Config.CLOUD + "/application/views/help/FAQ.html"));
        // true means the WebView does not load the link. Instead an activity is started with that
        // URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
        assertEquals("http://other.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** Taps the main screen's drawer entry; the screen it starts. */
    private static Intent drawer(int entry) throws Exception {
        ActivityMain main = TestSupport.open(ActivityMain.class, null);
        // Uses TestSupport.tap rather than performClick on the drawer entry.
        tap(main.findViewById(entry));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the call on a thread of its own; what it throws fails the test (the app's crash hook would end the JVM). */
    private static void onScriptThread(Runnable call) throws InterruptedException {
        // A one-element array lets the lambda handler store the throwable for the calling thread.
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(call);
        script.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        script.start();
        // join waits until the call has ended, so thrown is final before it is checked.
        script.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }
}
