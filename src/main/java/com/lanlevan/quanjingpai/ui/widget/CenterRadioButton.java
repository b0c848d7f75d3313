package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The centred radio button under the older screens' name; it is the player UI's one.
 */
public class CenterRadioButton extends com.lanlevan.playerui.widget.CenterRadioButton {

    public CenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
