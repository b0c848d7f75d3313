/*
 * Builds the settings row in code: the constructor adds two TextViews, left and right aligned with
 * full height and vertical centring, then fills them from the XML attributes. The setters later
 * replace either text. The right text gets the id tv_right, so it can be found by id.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.R;

/**
 * Settings row: a label on the left and its value on the right (attributes smv_leftText,
 * smv_rightText).
 */
public class SetMenuView extends RelativeLayout {

    private final TextView leftText;
    private final TextView rightText;

    public SetMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dark grey for the label and lighter grey for the value, both fully opaque ARGB.
        leftText = addText(ALIGN_PARENT_LEFT, 0xFF333333);
        rightText = addText(ALIGN_PARENT_RIGHT, 0xFF999999);
        rightText.setId(R.id.tv_right);
        // When an attribute is missing, getText returns null and the TextView shows nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetMenuView);
        leftText.setText(a.getText(R.styleable.SetMenuView_smv_leftText));
        rightText.setText(a.getText(R.styleable.SetMenuView_smv_rightText));
        // Recycling returns the TypedArray to the framework. It must come after both reads.
        a.recycle();
    }

    private TextView addText(int alignRule, int color) {
        TextView text = new TextView(getContext());
        text.setTextColor(color);
        // Size is in scaled pixels, so it follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(alignRule);
        addView(text, lp);
        return text;
    }

    public void setLeftTvInfo(int resId) {
        leftText.setText(resId);
    }

    public void setRightTvInfo(String info) {
        rightText.setText(info);
    }
}
