// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * RecyclerView touch listener that turns taps and long presses on rows of a {@link BaseQuickAdapter}
 * into item or child callbacks (children are those registered with addOnClickListener /
 * addOnLongClickListener). It only watches the events and never consumes them.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Unlike the library, this stub sets no pressed state or ripple on the touched row or child.
     * It only detects the tap or long press and calls back.
     */
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent ev) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    dispatch(ev, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(ev, true);
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector != null) detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        RecyclerView rv = recyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) return;
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
        // The position passed on is the adapter position unchanged. The library instead subtracts
        // the adapter's header layout count and skips header and footer rows.
        int position = vh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !(vh instanceof BaseViewHolder)) return;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) vh;
        for (int id : longPress ? holder.getChildLongClickViewIds() : holder.getChildClickViewIds()) {
            View target = holder.getView(id);
            if (target != null && target.isShown() && target.isEnabled() && contains(target, e.getRawX(), e.getRawY())) {
                if (longPress) onItemChildLongClick(adapter, target, position);
                else onItemChildClick(adapter, target, position);
                return;
            }
        }
        if (longPress) onItemLongClick(adapter, child, position);
        else onItemClick(adapter, child, position);
    }

    private static boolean contains(View v, float rawX, float rawY) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return rawX >= loc[0] && rawX <= loc[0] + v.getWidth() && rawY >= loc[1] && rawY <= loc[1] + v.getHeight();
    }
}
