package com.lanlevan.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the current mode's icon; a tap on it unfolds the other modes, a tap on one of them makes
 * it the current mode, folds the list and tells the listener the mode's name.
 */
public class ExpandableModeSelector extends LinearLayout {

    public interface OnItemClickListener {
        void onClick(String modeName);
    }

    private OnItemClickListener itemClickListener;
    private ImageView mainItem;
    private boolean expanded;

    public ExpandableModeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Adds a mode that shows only while the list is unfolded.
     */
    public void addItem(int drawableRes, String modeName) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(drawableRes);
        item.setTag(modeName);
        item.setVisibility(expanded ? VISIBLE : GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select((ImageView) v);
            }
        });
        addView(item);
    }

    /**
     * Adds the mode shown at start.
     */
    public void addMainItem(int drawableRes, String modeName) {
        addItem(drawableRes, modeName);
        mainItem = (ImageView) getChildAt(getChildCount() - 1);
        mainItem.setVisibility(VISIBLE);
    }

    private void select(ImageView item) {
        if (!expanded) {
            setExpanded(true);
            return;
        }
        mainItem = item;
        setExpanded(false);
        if (itemClickListener != null) {
            itemClickListener.onClick((String) item.getTag());
        }
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(expanded || child == mainItem ? VISIBLE : GONE);
        }
    }
}
