/*
 * Checks under Robolectric that the generated scanner activity opens from a plain intent. It also
 * checks that passing it a decoded http link starts ActivityWebView with that link in EXTRA_URL
 * and finishes the scanner. The @Before sets the ringer silent before each test opens the screen.
 * The @After closes whatever TestSupport opened.
 */
package com.lanlevan.quanjingpai.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.support.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older scanner opens when started directly; a scanned web link opens the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerLegacyTest {

    /**
     * Runs before open(), so the ringer is already silent while the scanner is being set up.
     */
    @Before
    public void phoneIsSilent() {
        // in silent mode the scanner does not load its beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
    }

    private static ActivityScanner_ open() {
        return TestSupport.open(ActivityScanner_.class, new Intent(RuntimeEnvironment.getApplication(), ActivityScanner_.class));
    }

    @Test
    public void webLinkOpensTheWebPage() {
        ActivityScanner_ screen = open();
        // handleResult is given the decoded text directly, so no camera frame is needed.
        screen.handleResult("http://127.0.0.1/page");
        // getNextStartedActivity removes the intent it returns, so a second call would give the
        // next one or null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", next.getStringExtra(ActivityWebView.EXTRA_URL));
        assertTrue(screen.isFinishing());
    }
}
