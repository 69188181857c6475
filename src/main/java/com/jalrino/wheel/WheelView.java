package com.jalrino.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the items of its ArrayWheelAdapter around the current one, a
 * drag of one item's height up or down moves the current item by one, and scrolling listeners
 * hear when a drag starts and ends.
 */
public class WheelView extends LinearLayout {

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item.
        currentItem = 0;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the items leaves the current item as it is. */
    public void setCurrentItem(int index) {
        // Setting the same index returns early, so nothing is rebuilt. Any index given before an
        // adapter is set is ignored, and scroll listeners are not told of this change.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
        currentItem = index;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** The current item in the middle, with up to visibleItems rows around it; the current one stands out. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // The window starts half the visible count above the current item, clipped at 0. With 5
        // visible rows and current item 1, rows 0 to 4 show, so near either end the current row is
        // off centre.
        int first = Math.max(0, currentItem - visibleItems / 2);
        // A visibleItems of 0 still shows the current row on its own.
        int last = Math.min(adapter.getItemsCount() - 1, first + Math.max(visibleItems, 1) - 1);
        for (int i = first; i <= last; i++) {
            View item = adapter.getItem(i, this);
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            item.setSelected(i == currentItem);
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolling = true;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // One step is the height of the first row, at least 1 px so the division below
                // never divides by zero.
                int step = getChildCount() > 0 ? Math.max(getChildAt(0).getHeight(), 1) : 1;
                // An upward drag is positive. The cast truncates, so with 40 px rows a 50 px drag
                // moves one item and a 30 px drag moves none yet.
                int moved = (int) ((lastY - event.getY()) / step);
                if (moved != 0) {
                    // The target is clamped to the first and last items, so a long drag stops at
                    // either end.
                    int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + moved));
                    // lastY jumps to the current point, so the 10 px left over in the 50 px
                    // example is dropped, not carried over.
                    lastY = event.getY();
                    if (target != currentItem) {
                        currentItem = target;
                        rebuild();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finish is sent only after a start, so listeners never hear a finish on its
                // own.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
