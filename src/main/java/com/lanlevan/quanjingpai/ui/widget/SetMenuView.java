package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings row under the older screens' name; it is the module's SetMenuView.
 */
public class SetMenuView extends com.lanlevan.module.widget.SetMenuView {

    public SetMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
