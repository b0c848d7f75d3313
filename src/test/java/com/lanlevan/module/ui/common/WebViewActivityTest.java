/*
 * Builds WebViewActivity with Robolectric from an intent carrying a Url extra (and, in the first
 * test, Title and ChangeTitle). It then inspects the WebView through its shadow: the last loaded
 * URL, and the WebViewClient's shouldOverrideUrlLoading answers checked against the activity's
 * next started intent. It also inspects the object registered under the name Js2AndroidInterface.
 * The shadow records loaded URLs instead of fetching them, so the loopback address needs no
 * server.
 */
package com.lanlevan.module.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's web page screen opens when started directly and loads the page it is given; links
 * to other sites go to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("Url", "http://127.0.0.1:9/help.html").putExtra("Title", "Help").putExtra("ChangeTitle", false);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // setup runs create through resume, and the page must still be open afterwards.
        assertFalse(page.isFinishing());
        assertEquals("http://127.0.0.1:9/help.html", shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", "http://127.0.0.1:9/help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same host returns false and is left to the WebView. A link to a different
        // host returns true and starts an activity whose data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/more.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
        assertEquals("http://other.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void phoneLinksOpenTheDialer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", "http://127.0.0.1:9/help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        // A tel: link is taken over as well, and the started intent carries the number as its
        // data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The page's script calls the bridge on a thread of its own. */
    @Test
    public void bridgeCloseFromTheScriptThreadClosesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", "http://127.0.0.1:9/help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewActivity.Js2AndroidInterface js = (WebViewActivity.Js2AndroidInterface)
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("Js2AndroidInterface");
        // The bridge method runs off the main thread. Any exception it throws there fails the test
        // through onScriptThread.
        onScriptThread(js::closeWebView);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeTitleBarToggleFromTheScriptThreadHidesTheBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", "http://127.0.0.1:9/help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewActivity.Js2AndroidInterface js = (WebViewActivity.Js2AndroidInterface)
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("Js2AndroidInterface");
        onScriptThread(() -> js.toggleTitleBar(false));
        // The bar is checked after the main looper has been idled, so any work the bridge posted
        // to the UI thread has already run.
        assertEquals(View.GONE, page.findViewById(R.id.tbc_dtmodule_base_titlebar).getVisibility());
    }

    /** Runs the call on a thread of its own, as the page's script does, then the UI thread's queue. */
    private static void onScriptThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(call);
        // An uncaught exception would otherwise end only that thread and be lost. Recording it
        // lets assertNull fail the test on the calling thread.
        script.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        script.start();
        // join waits for the bridge call itself. idle then runs whatever that call posted to the
        // main looper before the caller's assertions.
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
    }
}
