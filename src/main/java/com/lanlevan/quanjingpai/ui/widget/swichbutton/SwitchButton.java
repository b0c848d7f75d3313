package com.lanlevan.quanjingpai.ui.widget.swichbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch under the older screens' name; it is the module's SwitchButton.
 */
public class SwitchButton extends com.lanlevan.module.widget.swichbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
