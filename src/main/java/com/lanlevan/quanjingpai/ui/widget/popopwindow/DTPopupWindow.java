package com.lanlevan.quanjingpai.ui.widget.popopwindow;

import android.view.View;

/**
 * The older name of the full-window popup {@link com.lanlevan.quanjingpai.ui.widget.pop.DTPopupWindow}:
 * built with the content's width and height, shown over one anchor view.
 */
public class DTPopupWindow extends com.lanlevan.quanjingpai.ui.widget.pop.DTPopupWindow {

    public DTPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showAtLocation(View anchor) {
        showAtLocation(anchor, anchor, 0);
    }

    public View getContentView() {
        return mContentView;
    }
}
