/*
 * A plain subclass of the platform Switch that adds no behaviour. Its two constructors only pass
 * their arguments through.
 */
package com.lanlevan.module.widget.swichbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings screens.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
