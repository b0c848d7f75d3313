/*
 * A radio button that, when it has no text, draws its drawable itself: centered horizontally and
 * placed vertically by the view's gravity. The drawable is tracked by overriding the button and
 * compound drawable setters. With the square attribute, onMeasure turns the view into a square
 * sized from that drawable plus padding when the size is wrap-content. With text it draws as a
 * normal radio button.
 */
package com.lanlevan.playerui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lanlevan.playerui.R;

public class CenterRadioButton extends AppCompatRadioButton {

    /**
     * The last drawable passed to setButtonDrawable, or the first non-null side given to
     * setCompoundDrawables; it is null until one is set.
     */
    Drawable drawable;

    boolean square;

    public CenterRadioButton(Context context) {
        this(context,null);
    }

    public CenterRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

    }

    private void readAttributes(AttributeSet attrs) {

        // Reads the square flag, which defaults to false, then returns the TypedArray to its pool.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CenterRadioButton);

        square = array.getBoolean(R.styleable.CenterRadioButton_square, false);

        array.recycle();

    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);

        this.drawable = drawable;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top,right,bottom);
        if (left != null) {
            drawable = left ;
        } else if (top != null) {
            drawable = top ;
        } else if (right != null) {
            drawable = right;
        } else if (bottom != null ) {
            drawable = bottom;
        }
    }

    /**
     * Only AT_MOST (wrap content) is replaced by padding plus the drawable's width; EXACTLY and
     * UNSPECIFIED keep the spec size.
     */
    private int measureWidth(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.AT_MOST) {
            size = getPaddingLeft() + getPaddingRight() + drawable.getIntrinsicWidth();
        }
        return size ;
    }

    private int measureHeight(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.AT_MOST) {
            size = getPaddingBottom() + getPaddingTop() + drawable.getIntrinsicHeight();
        }
        return size ;
    }

    /**
     * The normal measure runs first. With square set, it is overridden by the larger side, e.g. 48
     * wide and 60 high become 60x60, even if that exceeds an AT_MOST limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        if (square && drawable != null) {
            int height = measureHeight(heightMeasureSpec);
            int width = measureWidth(widthMeasureSpec);
            int max = Math.max(height, width);
            setMeasuredDimension(max, max);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Without text, super.onDraw is skipped, so the framework's own drawing of the button and
        // compound drawables is replaced by the code below.
        if (TextUtils.isEmpty(getText())) {
            Drawable draw = drawable;
            if (draw != null) {

                // CENTER_VERTICAL, which Gravity.CENTER also sets, centers the drawable, BOTTOM
                // aligns it to the bottom edge, and anything else keeps top at 0. Padding is
                // ignored, e.g. height 100 with a 40 px drawable gives top 30 when centered.
                final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                final int drawableHeight = draw.getIntrinsicHeight() ;
                final int drawableWidth = draw.getIntrinsicWidth() ;
                int top = 0 ;
                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        top = (getHeight() - drawableHeight) / 2;
                        break;
                    case Gravity.BOTTOM :
                        top = getHeight() - drawableHeight ;
                        break;
                    default:
                        break;
                }

                // Always centered horizontally, whatever the horizontal gravity is.
                int left = (getWidth() - drawableWidth) / 2 ;

                draw.setBounds(left, top , left + drawableWidth, top + drawableHeight);
                draw.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }

    }
}
