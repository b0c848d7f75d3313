/*
 * Shows a content view as a popup over the whole activity window. showAt adds this layout to the
 * window's decor view as a full-screen dimmed overlay. It then sets margins on the content so that
 * it is centered horizontally on an anchor view and ends just above a bottom view measured from
 * the window's bottom edge. A tap on the overlay or on the content calls dismiss, which removes
 * the overlay again. Attaching and detaching do nothing unless the context is an Activity.
 */
package com.lanlevan.playerui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AnchorPopup extends RelativeLayout {

    private static final String BACKGROUND_COLOR = "#99000000" ;

    public Context context;

    public ViewGroup decorView ;

    public View anchorView;

    public View contentView ;

    public RelativeLayout.LayoutParams layoutParams ;

    public View bottomView ;

    public int width ;

    public int height ;

    /**
     * Sizes are given for portrait and swapped in landscape, e.g. 300x200 becomes 200x300.
     * Existing layout params on the content must be RelativeLayout.LayoutParams for the cast to
     * succeed; they are reused and resized.
     */
    public AnchorPopup(View contentView, int width, int height) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.context = contentView.getContext();
        if (isLandscape()) {
            this.width = height;
            this.height = width;
        } else {
            this.width = width;
            this.height = height;
        }

        layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        }
        layoutParams.width = this.width;
        layoutParams.height = this.height;
        // Tapping the dim area around the content closes the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Replaces any click listener already on the content, so tapping the content also closes
        // the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setBackgroundColor(Color.parseColor(BACKGROUND_COLOR));

    }

    /**
     * bottomView must be non-null because it is measured to find the vertical position.
     */
    public void showAt(final View anchorView, View bottomView ,int xOffset) {

        this.anchorView = anchorView;
        this.bottomView = bottomView;
        // add to window view
        attachToWindow();

        if (contentView != null) {

            Point p = getViewLocation(anchorView);

            // attachToWindow has just removed every child when the context is an Activity, so the
            // content is placed again on each call.
            if (indexOfChild(contentView) == -1) {
                // Passing 0 gives UNSPECIFIED specs, so this is the anchor's natural width, not
                // its laid-out width.
                anchorView.measure(0, 0);
                int anchorWidth = anchorView.getMeasuredWidth();


                measureView(contentView);
                final int contentWidth = contentView.getMeasuredWidth();
                final int contentHeight = contentView.getMeasuredHeight();

                // Centers the content on the anchor: an anchor at x=100 that is 60 wide and
                // content 200 wide gives 100 + 30 - 100 = 30, before xOffset is added.
                int offsetX = anchorWidth / 2 - contentWidth / 2 ;
                int x = p.x + offsetX;
                layoutParams.leftMargin = x + xOffset;

                measureView(bottomView);
                final int bottomHeight = bottomView.getMeasuredHeight();

                // Puts the content's bottom edge at the bottom view's height above the window
                // bottom: window 1920, content 300 and bottom view 120 give a top margin of 1500.
                int y = getWindowSize().y - contentHeight - bottomHeight ;
                layoutParams.topMargin = y;

                this.addView(contentView, layoutParams);

            }

        }

    }


    /**
     * Adds this overlay to the decor view once, filling it, then clears the overlay's children so
     * showAt can lay the content out fresh.
     */
    protected void attachToWindow(){
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            decorView = (ViewGroup) window.getDecorView();
            FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (decorView.indexOfChild(this) == -1) {
                decorView.addView(this, fullLayoutParams);
            }
            this.removeAllViews();
        }
    }

    public boolean isAttached() {
        if (context instanceof Activity) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            if (decorView.indexOfChild(this) != -1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void dismiss() {
        if (context instanceof Activity) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            if (decorView.indexOfChild(this) != -1) {
                decorView.removeView(this);
            }
        }
    }

    /**
     * Screen coordinates, which are used directly as margins inside the decor view.
     */
    public Point getViewLocation(View v) {
        // get view location
        Point point = new Point();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        point.x = loc[0];
        point.y = loc[1];
        return point;
    }

    /**
     * Stays (0,0) when the context is not an Activity, which makes the top margin in showAt
     * negative.
     */
    public Point getWindowSize() {
        Point point = new Point();
        // get window size
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        }
        return point;
    }

    /**
     * Measures a view that may not be laid out yet. A fixed width or height is used exactly;
     * MATCH_PARENT, WRAP_CONTENT or missing params measure it at its natural size, because the
     * parent size passed in is 0.
     */
    protected void measureView(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int widthSpec = getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int heightSpec;
        if (lpHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    public boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
