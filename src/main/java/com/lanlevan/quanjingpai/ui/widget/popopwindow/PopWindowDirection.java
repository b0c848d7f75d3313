package com.lanlevan.quanjingpai.ui.widget.popopwindow;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The older name of the arrow popup {@link com.lanlevan.quanjingpai.ui.widget.pop.PopWindowDirection},
 * built with the content's width and height and shown under a title bar item.
 */
public class PopWindowDirection extends com.lanlevan.quanjingpai.ui.widget.pop.PopWindowDirection {

    public PopWindowDirection(View contentView, int width, int height) {
        super(contentView, new RelativeLayout.LayoutParams(width, height));
    }

    public void showAtLocation(View anchor, View target) {
        showAtLocation(anchor, target, 0);
    }
}
