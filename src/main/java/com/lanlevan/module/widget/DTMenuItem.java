/*
 * Builds a menu entry from an inflated layout that holds one image and one text label, filled from
 * XML attributes or from chained setters. Both constructors run initViews, which keeps the label,
 * the icon and their RelativeLayout params in fields that every later setter uses. The XML
 * constructor first reads the image and text resource ids so that initViews can apply them. The
 * setters that return the item can be chained.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.quanjingpai.libs.DisplayUtils;
import com.lanlevan.module.libs.ViewUtil;

/**
 * dt_menuitem
 */

public class DTMenuItem extends RelativeLayout {

    private Context mContext;
    private TextView tv;
    private ImageView iv;
    private int mImageRes;
    private int mTextRes;
    RelativeLayout.LayoutParams lpTv;
    RelativeLayout.LayoutParams lpIv;

    public DTMenuItem(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public DTMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Index 0 is read as the image resource and index 1 as the text resource; 0 means unset,
        // and initViews skips it.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DTMenuItem);
        this.mImageRes = arr.getResourceId(0, 0);
        this.mTextRes = arr.getResourceId(1, 0);
        arr.recycle();
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the layout's children direct children of the item, so their
        // params are RelativeLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dtmenuitem, this, true);
        tv = ViewUtil.findViewById(view, R.id.tv);
        lpTv = (LayoutParams) tv.getLayoutParams();
        iv = ViewUtil.findViewById(view, R.id.iv);
        lpIv = (LayoutParams) iv.getLayoutParams();
        if (iv != null && mImageRes != 0) {
            iv.setImageResource(mImageRes);
        }
        if (tv != null && mTextRes != 0) {
            setText(mTextRes);
        }
    }

    public DTMenuItem setText(String text) {
        // Every text set this way centres the label in the item through its stored layout params.
        lpTv.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setText(text);
        return this;
    }

    public DTMenuItem setText(int textRes) {
        // The resource is resolved through the context given to the constructor.
        setText(mContext.getString(textRes));
        return this;
    }

    public DTMenuItem setImageResource(int resId) {
        iv.setImageResource(resId);
        return this;
    }

    public DTMenuItem setImageDrawable(Drawable drawable) {
        iv.setImageDrawable(drawable);
        return this;
    }

    public DTMenuItem setTextColor(int color) {
        tv.setTextColor(color);
        return this;
    }

    public DTMenuItem setTextSize(int size) {
        tv.setTextSize(DisplayUtils.toTextSize(mContext, size));
        return this;
    }

    public void setMaxWidth(int maxWidth) {
        tv.setMaxWidth(maxWidth);
    }

    public void setMaxLines(int maxLines) {
        tv.setMaxLines(maxLines);
    }

    public TextView getLabelView() {
        return tv;
    }

    public Drawable getDrawable() {
        return iv.getDrawable();
    }
}
