/*
 * Extends AnchorPopup with a triangle arrow image that points at the anchor and a transparent
 * overlay instead of the dimmed one. showAt attaches the overlay and computes an anchor rectangle
 * from the anchor's x span and the lower edge of bottomView. It adds the arrow there, then places
 * the content: right-aligned just below the arrow for the default BOTTOM gravity, or through the
 * parent's placement for other gravities. A drawable named player_ui_shape_triangle_white must
 * exist, or construction throws.
 */
package com.lanlevan.playerui.widget;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ResUtil;

public class TrianglePopup extends AnchorPopup {


    /**
     * Fallback arrow size in pixels, kept when the arrow resource's bitmap bounds cannot be
     * decoded.
     */
    private static final int DEFAULT_HEIGHT = 40 ;

    private static final int DEFAULT_WIDTH = 40 ;

    /**
     * Gap in pixels kept between the content and the window's right edge when it is shown below
     * the anchor.
     */
    private static final int DEFAULT_OFFSET = 30 ;

    public ImageView arrowImage ;

    public RelativeLayout.LayoutParams arrowLayoutParams ;

    RelativeLayout.LayoutParams contentLayoutParams;

    public Rect anchorRect ;

    private int arrowHeight = DEFAULT_HEIGHT;

    private int arrowWidth = DEFAULT_WIDTH;

    public boolean arrowVisible = true ;

    public int popGravity = Gravity.BOTTOM ;

    public boolean coverOthers = true ;

    /**
     * params gives the portrait size handed to AnchorPopup, plus left and right margins that are
     * added in showBelowAnchor.
     */
    public TrianglePopup(View contentView, RelativeLayout.LayoutParams params) {
        super(contentView, params.width, params.height);

        this.contentLayoutParams = params ;

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        arrowImage = new ImageView(getContext());

        int resId = ResUtil.getDrawableId(getContext(), "player_ui_shape_triangle_white");

        if (resId <= 0 ) throw new IllegalStateException("Drawable player_ui_shape_triangle_white res  not  found !!! please add it ");

        setArrowResource(resId);

        // A rule value of 0 removes CENTER_IN_PARENT, so only the margins set later decide where
        // the content goes.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

    }

    @Override
    public void setBackgroundColor(int color) {

        super.setBackgroundColor(color);
    }

    @Override
    public void showAt(View anchorView, View bottomView, int xOffset) {

        this.anchorView = anchorView ;

        attachToWindow();

        // Computed before the arrow is added, because addArrowView positions the arrow from this
        // rectangle.
        anchorRect = computeAnchorRect(bottomView , anchorView);

        addArrowView();

        if (contentView != null) {

            // Only BOTTOM uses the below-anchor layout; TOP and any other gravity fall back to
            // AnchorPopup's placement above bottomView.
            switch (getPopGravity()) {
                case Gravity.TOP:
                    super.showAt(anchorView, bottomView, xOffset);
                    break;
                case Gravity.BOTTOM:
                    showBelowAnchor();
                    break;
                default:
                    super.showAt(anchorView, bottomView, xOffset);
                    break;
            }
        }
    }

    private void showBelowAnchor() {

        if (indexOfChild(contentView) == -1) {

            measureView(contentView);

            // The content starts at the arrow rectangle's bottom, which is half an arrow height
            // below bottomView's lower edge.
            int top = anchorRect.bottom;

            // Right-aligns the content with a 30 px gap: a 1080 px window and content 400 wide
            // give 650, and the caller's leftMargin is then added.
            int leftMargin = getWindowSize().x - contentView.getMeasuredWidth() - DEFAULT_OFFSET;

            int rightMargin = 0 ;

            if (contentLayoutParams != null) {
                rightMargin = contentLayoutParams.rightMargin ;
                leftMargin = leftMargin + contentLayoutParams.leftMargin ;
            }

            layoutParams.rightMargin = rightMargin;

            layoutParams.leftMargin = leftMargin ;

            layoutParams.topMargin = top;

            this.addView(contentView, layoutParams);

        }
    }

    public void addArrowView() {

        // Centers the arrow on the anchor: an anchor spanning 100 to 160 with a 40 px arrow gives
        // 160 - 30 - 20 = 110.
        arrowLayoutParams.topMargin = anchorRect.top;

        arrowLayoutParams.leftMargin = anchorRect.right - (anchorRect.right - anchorRect.left) / 2 - arrowWidth / 2;

        addView(arrowImage, arrowLayoutParams);
    }


    /**
     * Decodes only the bitmap bounds to size the arrow; if they cannot be read, the previous or
     * default size stays. A new LayoutParams is built on each call, so this must run before showAt
     * to take effect.
     */
    public void setArrowResource(int res) {

        this.arrowImage.setImageResource(res);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                res, options);

        if (options.outHeight > 0 && options.outWidth > 0) {
            setDirectionImageViewHeight(options.outHeight);
            setDirectionImageViewWidth(options.outWidth);
        }

        arrowLayoutParams = new RelativeLayout.LayoutParams(getDirectionImageViewWidth(), getDirectionImageViewHeight());

    }

    private void setDirectionImageViewWidth(int width) {
        arrowWidth = width;
    }

    private int getDirectionImageViewWidth() {
        return arrowWidth;
    }

    private void setDirectionImageViewHeight(int height) {
        arrowHeight = height;
    }

    private int getDirectionImageViewHeight() {
        return arrowHeight;
    }

    /**
     * The vertical range straddles bottomView's lower edge, with half the arrow above and half
     * below; e.g. bottomView at y=100 and 80 high with a 40 px arrow gives top 160 and bottom 200.
     * The horizontal range is the anchor's x span. These are window coordinates, while the
     * parent's placement uses screen coordinates.
     */
    public Rect computeAnchorRect(View bottomView , View anchorView) {

        Rect rect = new Rect();

        int[] anchorLocation = new int[2];

        anchorView.getLocationInWindow(anchorLocation);

        int[] loc = new int[2];
        bottomView.getLocationInWindow(loc);

        Rect outRect = new Rect();
        anchorView.getLocalVisibleRect(outRect);

        rect.top = loc[1] + bottomView.getHeight() - getDirectionImageViewHeight() / 2;
        rect.bottom = loc[1] + bottomView.getHeight() - getDirectionImageViewHeight() / 2 + getDirectionImageViewHeight();
        rect.left = anchorLocation[0];
        rect.right = anchorLocation[0] + anchorView.getWidth();

        LogUtil.i("View", rect.toShortString());
        return rect;
    }

    public void setPopGravity(int popGravity) {
        this.popGravity = popGravity;
    }

    public int getPopGravity() {
        return popGravity;
    }


    public void setCoverOthers(boolean coverOthers) {
        this.coverOthers = coverOthers;
    }

    public boolean getCoverOthers() {
        return coverOthers ;
    }

}
