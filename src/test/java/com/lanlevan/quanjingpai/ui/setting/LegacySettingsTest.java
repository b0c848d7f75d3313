/*
 * Opens the older settings activities through Robolectric's full setup and checks what each
 * visibly changes. The conversion radio writes its constant into private preferences, and the
 * language radios change what AppSettingInfo reports, including following the JVM default locale.
 * Destroying the language screen unregisters its LANGUAGE_REFRESH receiver, and the help, terms
 * and agreement pages inflate with their titles. Each test builds its own activities through the
 * local open helper.
 */
package com.lanlevan.quanjingpai.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.login.ActivityRegister_Agreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The older settings screens open when started directly: the conversion size is kept, the
 * language is applied, the help, terms and agreement pages show.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {

    /**
     * setup() drives create, start, postCreate, resume and visible, so views are inflated and
     * listeners bound before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void convertSizeChoiceIsSaved() {
        ActivitySettingConvert_ screen = open(ActivitySettingConvert_.class);
        // With no saved choice, the three option is the one checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_convert_three)).isChecked());
        screen.findViewById(R.id.rb_convert_two).performClick();
        // Read back with -1 as the default, so the assertion fails if the click stored nothing
        // under resolutionKey.
        assertEquals(ActivitySettingConvert.convertTwo, screen.getSharedPreferences(ActivitySettingConvert.convertPrefName,
                Context.MODE_PRIVATE).getInt(ActivitySettingConvert.resolutionKey, -1));
    }

    @Test
    public void languageChoiceIsApplied() {
        ActivitySetttingLanguage screen = open(ActivitySetttingLanguage.class);
        ((RadioButton) screen.findViewById(R.id.rb_Language_zh_tw)).setChecked(true);
        // Checked through AppSettingInfo rather than the radio state, so the value is the one the
        // setting accessor returns.
        assertEquals(Locale.TAIWAN, AppSettingInfo.getAppSettingLanguage());
    }

    /** Following the system language after choosing another keeps following the phone's later changes. */
    @Test
    public void followSystemLanguageFollowsTheSystemLater() {
        // The JVM default locale is saved because this test changes it, and later tests in the
        // same JVM would otherwise see the change.
        Locale system = Locale.getDefault();
        try {
            // Set before the screen opens, so following the system after picking English has a
            // known locale to report.
            Locale.setDefault(Locale.CHINA);
            ActivitySetttingLanguage screen = open(ActivitySetttingLanguage.class);
            ((RadioButton) screen.findViewById(R.id.rb_Language_en)).setChecked(true);
            ((RadioButton) screen.findViewById(R.id.rb_Language_followSys)).setChecked(true);
            assertEquals(Locale.CHINA, AppSettingInfo.getAppSettingLanguage());
            // Changing the default after the choice shows the language is resolved when it is
            // read; Locale.US comes back as Locale.ENGLISH, so only the language part of the
            // system locale is followed.
            Locale.setDefault(Locale.US);
            assertEquals(Locale.ENGLISH, AppSettingInfo.getAppSettingLanguage());
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void languageScreenReleasesItsReceiverWhenDestroyed() {
        // Built without an explicit intent; destroy() runs the pause, stop and destroy steps after
        // setup.
        Robolectric.buildActivity(ActivitySetttingLanguage.class).setup().destroy();
        // A receiver still registered for this action after destroy would make the list non-empty.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.lanlevan.main.LANGUAGE_REFRESH")).isEmpty());
    }

    @Test
    public void staticPagesOpen() {
        assertNotNull(open(ActivityAppSettingProblem.class).findViewById(R.id.setting_problem));
        // Two separate instances of the terms screen are opened: one to resolve the string, one to
        // read its title.
        assertEquals(open(ActivityAppSettingTerms.class).getString(R.string.terms_title),
                open(ActivityAppSettingTerms.class).getTitle().toString());
        // Compared with a literal, so this holds only while the test resources give this English
        // title.
        assertEquals("User agreement", open(ActivityRegister_Agreement.class).getTitle().toString());
    }
}
