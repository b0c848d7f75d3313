/*
 * Horizontal strip that snaps to one item at a time, with the items taken from its single child
 * container. On the first layout, initItems pads the first and last items so that each can reach
 * the centre, stores in each item's tag the scroll offset that centres it, and selects the first
 * item. Taps and finger lifts both go through the item click handler, where the select listener
 * can accept or refuse the item. setItem selects an item without consulting that listener.
 */
package com.lanlevan.quanjingpai.ui.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平选择器
 */
public class HorizontalModeSelector extends HorizontalScrollView {

    private OnItemSelectListener itemSelectListener;
    /**
     * Filled once, in container order, by initItems; list positions are the indexes passed to and
     * from the listeners.
     */
    private final List<View> itemViews = new ArrayList<View>();

    public interface OnItemSelectListener {
        /**
         * 条目选择事件。
         *
         * @param index 条目索引
         * @return true表示选中该条目，false表示不选中并回到当前选中条目
         */
        boolean onItemSelect(int index);
    }

    public HorizontalModeSelector(Context context) {
        this(context, null);
    }

    public HorizontalModeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalModeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called once at the end of initItems, after which itemViews is filled and setItem can look
     * items up.
     */
    OnInitListener onInitListener;


    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            //是否允许选中
            boolean accepted = false;
            if (itemSelectListener != null) {
                // Items get this handler only in initItems, so v is always in the list and indexOf
                // returns its position.
                accepted = itemSelectListener.onItemSelect(itemViews.indexOf(v));
            }

            // When the item is refused or no listener is set, the strip jumps straight back to the
            // item that is still selected.
            if (!accepted) {
                for (View view : itemViews) {
                    if (view.isSelected()) {
                        scrollTo((int) view.getTag(), 0);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < itemViews.size(); i++) {
                    if (v.equals(itemViews.get(i))) {
                        v.setSelected(true);
                    } else {
                        itemViews.get(i).setSelected(false);
                    }
                }
                // The tag holds the offset that puts this item's centre at the strip's centre.
                smoothScrollTo((int) v.getTag(), 0);
            }
        }
    };

    boolean initialized = false;

    private void initItems() {
        // This is set first so that the later layouts triggered by setLayoutParams below do not
        // run the setup again.
        initialized = true;
        ViewGroup container = (ViewGroup) getChildAt(0);
        int count = container.getChildCount();
        int firstCenter = 0;
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            itemViews.add(child);
            if (i == 0) {
                // With a strip 1080 wide and an item 200 wide, the margin is 440. At scrollX 0 the
                // first item's centre then sits at 540, the strip's centre.
                int margin = getWidth() / 2 - child.getWidth() / 2;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                child.setLayoutParams(layoutParams);
                firstCenter = child.getLeft() + child.getWidth() / 2;
                child.setSelected(true);
            } else if (i == count - 1) {
                // The right margin on the last item adds room past the end, so the scroll can
                // reach the offset that centres that item.
                int margin = getWidth() / 2 - child.getWidth() / 2;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
                child.setLayoutParams(layoutParams);
            }
            child.setOnClickListener(itemClickListener);
            // The offset is this item's centre minus the first item's centre. For example, centres
            // at 100 and 500 give a tag of 400, and scrolling to 400 centres that item.
            int tag = child.getLeft() + child.getWidth() / 2 - firstCenter;
            child.setTag(tag);
        }

        if (onInitListener != null) {
            onInitListener.onInit();
        }
    }


    public interface OnInitListener {
        void onInit();
    }

    /**
     * 设置初始化完成监听。
     *
     * @param onInitListener 监听
     */
    public void setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    /**
     * 设置条目选择监听。
     *
     * @param itemSelectListener 监听
     */
    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * 设置选中索引。
     *
     * @param position 索引
     */
    public void setItem(final int position) {
        // This path skips itemSelectListener, so a programmatic selection cannot be refused.
        for (int i = 0; i < itemViews.size(); i++) {
            if (position == i) {
                itemViews.get(position).setSelected(true);
            } else {
                itemViews.get(i).setSelected(false);
            }
        }
        // The scroll is posted so that it runs after pending layout, including the margins from
        // initItems, has widened the scroll range enough to reach the offset.
        this.post(new Runnable() {
            @Override
            public void run() {
                scrollTo((int) itemViews.get(position).getTag(), 0);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initItems();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On lift, the code finds the two neighbouring items whose tags bracket scrollX and clicks
        // the nearer one. For example, with tags 0 and 300, scrollX 160 is past the midpoint 150,
        // so the second item is clicked. The event is consumed and never reaches super, so no
        // fling follows. With a single item, or when scrollX falls outside every pair, nothing is
        // clicked.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            int scrollX = getScrollX();
            for (int i = 0; i < itemViews.size() - 1; i++) {
                if (scrollX < (int) itemViews.get(i).getTag() || scrollX > (int) itemViews.get(i + 1).getTag()) {
                    continue;
                }
                int current = (int) itemViews.get(i).getTag();
                int next = (int) itemViews.get(i + 1).getTag();
                int center = (next + current) / 2;
                if (scrollX <= center) {
                    itemViews.get(i).callOnClick();
                } else {
                    itemViews.get(i + 1).callOnClick();
                }
                break;
            }
            return true;
        }

        return super.onTouchEvent(ev);
    }
}
