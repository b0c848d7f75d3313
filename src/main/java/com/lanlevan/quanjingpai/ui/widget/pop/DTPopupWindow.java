/*
 * A RelativeLayout that acts as a popup by adding itself, full size, to the hosting Activity's
 * decor view and placing a content view inside with margins. The constructor sizes the content's
 * layout params, swapping width and height in landscape, and makes a tap on either the overlay or
 * the content call dismiss(). showAtLocation runs initPopupWindow, which attaches the overlay and
 * clears its children, then places the content horizontally centred on the base view and
 * vertically above the anchor's height from the window bottom. isShowing and dismiss check whether
 * the overlay is a child of the decor view and return false or do nothing when the context is not
 * an Activity.
 */
package com.lanlevan.quanjingpai.ui.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DTPopupWindow extends RelativeLayout {

    /**
     * Content layout params, reused and updated on every show.
     */
    public RelativeLayout.LayoutParams lpContentViewLayoutParams;
    public ViewGroup vgDecorView;
    public View baseView;
    /**
     * showAtLocation stores its base argument here and its anchor argument in baseView.
     */
    public View viewAnchor;
    public View mContentView;
    public Context mContext;
    /**
     * mWidth and mHeight hold the sizes after the landscape swap.
     */
    public int mWidth;
    public int mHeight;

    public DTPopupWindow(final View contentView, int width, int height) {
        super(contentView.getContext());
        this.mContentView = contentView;
        this.mContext = contentView.getContext();

        // In portrait mWidth takes the width argument and mHeight the height argument; in landscape
        // the two are swapped.
        if (isLandscape()) {
            this.mWidth = height;
            this.mHeight = width;
        } else {
            this.mWidth = width;
            this.mHeight = height;
        }

        // The cast requires any existing params on the content to be RelativeLayout.LayoutParams,
        // or a ClassCastException is thrown.
        lpContentViewLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (lpContentViewLayoutParams == null) {
            lpContentViewLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        }

        // Applied even when the params came from the content view, so the constructor's size
        // always wins.
        lpContentViewLayoutParams.width = mWidth;
        lpContentViewLayoutParams.height = mHeight;

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Replaces any click listener the content already had, so a tap on the content also closes
        // the popup.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtLocation(View base, View anchor, int index) {
        this.viewAnchor = base;
        this.baseView = anchor;

        initPopupWindow();

        if (mContentView != null) {
            Point pointAnchorLeftTopInWindow = getLeftAndTopPoint(base);

            // initPopupWindow has just removed all children, so the content is normally re-added
            // and re-measured on each show.
            if (indexOfChild(mContentView) == -1) {
                // A spec of 0 is UNSPECIFIED with size 0, so the base reports its natural size.
                base.measure(0, 0);
                int pminputwidth = base.getMeasuredWidth();
                measureView(mContentView);
                int mContentViewMeasuredWidth = mContentView.getMeasuredWidth();
                int mContentViewMeasuredHeight = mContentView.getMeasuredHeight();

                // E.g. base 200 wide and content 300 wide give 100 - 150 = -50; with the base at
                // screen x 400 leftMargin is 350, then shifted by index.
                int alignOffset = pminputwidth / 2 - mContentViewMeasuredWidth / 2;
                int leftMargin = pointAnchorLeftTopInWindow.x + alignOffset;
                lpContentViewLayoutParams.leftMargin = leftMargin + index;

                measureView(anchor);
                int anchorInputHeight = anchor.getMeasuredHeight();
                // Puts the content's bottom edge the anchor's height above the window bottom, e.g.
                // window 1920, content 400, anchor 120 give 1400.
                int topMargin = getWindowSize().y - mContentViewMeasuredHeight - anchorInputHeight;
                lpContentViewLayoutParams.topMargin = topMargin;

                addView(mContentView, lpContentViewLayoutParams);
            }
        }
    }

    protected void initPopupWindow() {
        if (mContext instanceof Activity) {
            vgDecorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        } else {
            return;
        }

        // The overlay fills the decor view so clicks anywhere outside the content reach its own
        // dismiss listener.
        FrameLayout.LayoutParams flpRootViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (vgDecorView.indexOfChild(this) == -1) {
            vgDecorView.addView(this, flpRootViewLayoutParams);
        }
        // Runs even when the overlay was already attached, so each show starts with no children.
        removeAllViews();
    }

    public boolean isShowing() {
        ViewGroup decorView;
        if (mContext instanceof Activity) {
            decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        } else {
            return false;
        }
        return decorView.indexOfChild(this) != -1;
    }

    public void dismiss() {
        ViewGroup decorView;
        if (mContext instanceof Activity) {
            decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        } else {
            return;
        }
        if (decorView.indexOfChild(this) != -1) {
            decorView.removeView(this);
        }
    }

    // in screen coordinates
    public Point getLeftAndTopPoint(View view) {
        Point pointLeftAndTop = new Point();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        pointLeftAndTop.x = location[0];
        pointLeftAndTop.y = location[1];
        return pointLeftAndTop;
    }

    /**
     * Returns (0, 0) when the context is not an Activity.
     */
    public Point getWindowSize() {
        Point sizePoint = new Point();
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(sizePoint);
        }
        return sizePoint;
    }

    protected void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // With a parent spec of 0 (UNSPECIFIED, size 0), MATCH_PARENT yields UNSPECIFIED with size
        // 0 and a fixed width like 300 yields EXACTLY 300.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // Only a positive height is measured exactly; MATCH_PARENT, WRAP_CONTENT and 0 all measure
        // unbounded.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
