/*
 * Settings screen where two radio buttons pick one of two convert resolutions, kept in the private
 * SharedPreferences file convert_resolution under the key resolution. initViews shows the stored
 * choice and creates the editor that both click handlers write through, so it must run before any
 * click.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_convert)
public class ActivitySettingConvert extends ActivityBase {

    /**
     * These names and the values 0 and 1 form the stored setting; other code reading the
     * preference must use the same file, key and values.
     */
    public static String convertPrefName = "convert_resolution";
    public static String resolutionKey = "resolution";
    public static int convertTwo = 0;
    public static int convertThree = 1;

    @ViewById(R.id.rb_convert_two) RadioButton twoButton;
    @ViewById(R.id.rb_convert_three) RadioButton threeButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void initViews() {
        setTitle(R.string.setting_convert);
        prefs = getSharedPreferences(convertPrefName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // With nothing stored, convertThree (1) is the default and the three button starts
        // checked; a stored value other than 0 or 1 leaves both unchecked.
        int resolution = prefs.getInt(resolutionKey, convertThree);
        if (resolution == convertTwo) {
            twoButton.setChecked(true);
        } else if (resolution == convertThree) {
            threeButton.setChecked(true);
        }
    }

    @Click(R.id.rb_convert_two)
    public void saveConvertTwo() {
        prefsEditor.putInt(resolutionKey, convertTwo);
        prefsEditor.commit();
    }


    @Click(R.id.rb_convert_three)
    public void saveConvertThree() {
        prefsEditor.putInt(resolutionKey, convertThree);
        prefsEditor.commit();
    }

}
