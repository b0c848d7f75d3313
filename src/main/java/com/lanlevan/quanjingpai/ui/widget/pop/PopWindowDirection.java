/*
 * A DTPopupWindow that also draws an arrow image centred over an anchor view and straddling the
 * bottom edge of a target view, with the content placed below it by default. The constructor
 * passes the given params' size to the parent, clears the content's centring rule, loads the arrow
 * drawable and sizes the arrow from the decoded bitmap bounds. showAtLocation attaches the
 * overlay, works out the arrow's rectangle in window coordinates, adds the arrow, then places the
 * content. With the default BOTTOM gravity the content goes under the arrow near the right edge;
 * any other gravity uses the parent's placement.
 */
package com.lanlevan.quanjingpai.ui.widget.pop;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.R;

public class PopWindowDirection extends DTPopupWindow {

    /**
     * Gap in pixels kept between the content and the right edge of the window in bottom placement.
     */
    private static final int PANDING_RIGHT = 20;
    /**
     * Arrow size used when the drawable's bitmap bounds cannot be read.
     */
    private static final int WIDTH_DIRECTIONIMAGEVIEW = 40;
    private static final int HEIGHT_DIRECTIONIMAGEVIEW = 40;
    private int directionImageViewHeight = HEIGHT_DIRECTIONIMAGEVIEW;
    private int directionImageViewWidth = WIDTH_DIRECTIONIMAGEVIEW;

    public ImageView directionImageView;

    /**
     * Arrow bounds in window coordinates, recomputed on each show and read by the arrow and bottom
     * placement.
     */
    public Rect rectAnchor;
    public android.widget.RelativeLayout.LayoutParams lpDirectionImageViewPar;
    public boolean touchOutsideCancelAble = true;
    /**
     * Defaults to BOTTOM, which selects addContentViewInViewAnchorBottom in showAtLocation.
     */
    public int gravity = Gravity.BOTTOM;
    public boolean coverOthers = true;
    /**
     * The caller's params, kept so their left and right margins can be added in bottom placement.
     */
    RelativeLayout.LayoutParams layoutParamsContentView;

    public PopWindowDirection(View contentView, final RelativeLayout.LayoutParams lpContentView) {
        // Portrait keeps lpContentView's size and landscape swaps it.
        super(contentView, lpContentView.width, lpContentView.height);
        layoutParamsContentView = lpContentView;

        setBackgroundColor(this.getResources().getColor(android.R
                .color.transparent));
        directionImageView = new ImageView(getContext());
        addDirectionImageResource(R.drawable.shape_triangle_e6333333);
        // In RelativeLayout a subject of 0 clears the rule, so the content is placed by its
        // margins rather than centred.
        lpContentViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void showAtLocation(View anchorTo, View taget, int index) {
        // Only viewAnchor is updated here; baseView keeps whatever an earlier parent call set.
        this.viewAnchor = anchorTo;

        initPopupWindow();

        // Must come before addDirectionImageResource(), which reads rectAnchor.
        rectAnchor = getAnchorRectInWindow(taget, anchorTo);
        addDirectionImageResource();

        if (mContentView != null) {
            int gravity = getPopGravity();
            switch (gravity) {
                case Gravity.TOP:
                    super.showAtLocation(anchorTo, taget, index);
                    break;
                case Gravity.BOTTOM:
                    addContentViewInViewAnchorBottom();
                    break;
                default:
                    super.showAtLocation(anchorTo, taget, index);
                    break;
            }
        }
    }

    private void addContentViewInViewAnchorBottom() {
        if (indexOfChild(mContentView) == -1) {
            measureView(mContentView);
            int mContentViewMeasuredWidth = mContentView.getMeasuredWidth();

            // The content's top meets the arrow rectangle's bottom.
            int topMargin = rectAnchor.bottom;
            // E.g. window width 1080 and content 600 give 1080 - 600 - 20 = 460, then the caller's
            // leftMargin is added.
            int leftMargin = getWindowSize().x - mContentViewMeasuredWidth - PANDING_RIGHT;
            int rightMargin = 0;
            if (layoutParamsContentView != null) {
                rightMargin = layoutParamsContentView.rightMargin;
                leftMargin += layoutParamsContentView.leftMargin;
            }

            lpContentViewLayoutParams.rightMargin = rightMargin;
            lpContentViewLayoutParams.leftMargin = leftMargin;
            lpContentViewLayoutParams.topMargin = topMargin;

            addView(mContentView, lpContentViewLayoutParams);
        }
    }

    public void addDirectionImageResource() {
        lpDirectionImageViewPar.topMargin = rectAnchor.top;
        // Centres the arrow on the anchor, e.g. anchor from 100 to 300 and arrow width 40 give 300
        // - 100 - 20 = 180.
        lpDirectionImageViewPar.leftMargin = rectAnchor.right - (rectAnchor.right - rectAnchor.left) / 2 -
                directionImageViewWidth / 2;
        addView(directionImageView, lpDirectionImageViewPar);
    }

    public void addDirectionImageResource(int drawableRes) {
        directionImageView.setImageResource(drawableRes);
        BitmapFactory.Options bim = new BitmapFactory.Options();
        // Only the bounds are decoded, no pixels; if no positive size comes back, the 40 by 40
        // defaults or earlier values stay.
        bim.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawableRes, bim);
        if (bim.outHeight > 0 && bim.outWidth > 0) {
            setDirectionImageViewHeight(bim.outHeight);
            setDirectionImageViewWidth(bim.outWidth);
        }
        // New params are built on each call, so they always match the size just read.
        lpDirectionImageViewPar = new RelativeLayout.LayoutParams(getDirectionImageViewWidth(),
                getDirectionImageViewHeight());
    }

    private void setDirectionImageViewWidth(int width) {
        directionImageViewWidth = width;
    }

    private int getDirectionImageViewWidth() {
        return directionImageViewWidth;
    }

    private void setDirectionImageViewHeight(int height) {
        directionImageViewHeight = height;
    }

    private int getDirectionImageViewHeight() {
        return directionImageViewHeight;
    }

    // in Window coordinates
    public Rect getAnchorRectInWindow(View target, View anchorTo) {
        Rect rectAnchor = new Rect();
        int[] location = new int[2];
        anchorTo.getLocationInWindow(location);
        int[] locationTarget = new int[2];
        target.getLocationInWindow(locationTarget);

        Rect rect = new Rect();
        anchorTo.getLocalVisibleRect(rect);

        // The arrow is centred vertically on the target's bottom edge, e.g. target at y 200,
        // height 100, arrow 40 give top 280 and bottom 320.
        rectAnchor.top = locationTarget[1] + target.getHeight() - getDirectionImageViewHeight() / 2;
        rectAnchor.bottom = locationTarget[1] + target.getHeight() - getDirectionImageViewHeight() / 2 +
                getDirectionImageViewHeight();
        // The horizontal span is the anchor's, from its window x over its width.
        rectAnchor.left = location[0];
        rectAnchor.right = location[0] + anchorTo.getWidth();
        LogUtil.i("View", rectAnchor.toShortString());

        return rectAnchor;
    }

    public void setPopGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getPopGravity() {
        return gravity;
    }

    public void setCoverOthers(boolean coverOthers) {
        this.coverOthers = coverOthers;
    }

    public boolean getCoverOthers() {
        return coverOthers;
    }
}
