// Stand-in for askerov DynamicGrid's DynamicGridView (not served by any registry here): only the members this app calls.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with an edit mode in which a cell can be dragged to a new place. The dragged cell
 * follows the finger; passing over another cell moves the item there through
 * {@link BaseDynamicGridAdapter#reorderItems}.
 */
public class DynamicGridView extends GridView {
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private final Paint hoverPaint = new Paint();
    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float hoverLeft, hoverTop;
    private float lastX, lastY;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hoverPaint.setAlpha(200);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hoverPaint.setAlpha(200);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /** Enters edit mode and starts dragging the cell at {@code position} (e.g. the long-pressed one). */
    public void startEditMode(int position) {
        // Unlike the library, entering edit mode here starts no wobble animation on the cells.
        editMode = true;
        requestDisallowInterceptTouchEvent(true);
        startDrag(position);
    }

    public void stopEditMode() {
        editMode = false;
        requestDisallowInterceptTouchEvent(false);
        endDrag();
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) return;
        hoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(hoverBitmap));
        hoverLeft = cell.getLeft();
        hoverTop = cell.getTop();
        dragPosition = position;
        updateCellVisibility();
        if (dragListener != null) dragListener.onDragStarted(position);
        invalidate();
    }

    private void endDrag() {
        if (hoverBitmap == null) return;
        hoverBitmap = null;
        dragPosition = INVALID_POSITION;
        updateCellVisibility();
        invalidate();
    }

    /** The dragged item's own cell stays hidden while its picture follows the finger. */
    private void updateCellVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean hidden = hoverBitmap != null && getFirstVisiblePosition() + i == dragPosition;
            getChildAt(i).setVisibility(hidden ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateCellVisibility();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (editMode) {
                    int position = pointToPosition((int) x, (int) y);
                    if (position != INVALID_POSITION) {
                        startDrag(position);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The hover picture follows the finger, but the grid never scrolls when it nears
                // an edge, unlike the library. Only cells already on screen can be reached.
                if (hoverBitmap != null) {
                    hoverLeft += x - lastX;
                    hoverTop += y - lastY;
                    lastX = x;
                    lastY = y;
                    int target = pointToPosition((int) x, (int) y);
                    if (target != INVALID_POSITION && target != dragPosition && getAdapter() instanceof BaseDynamicGridAdapter) {
                        int old = dragPosition;
                        dragPosition = target;
                        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
                        if (dragListener != null) dragListener.onDragPositionsChanged(old, target);
                    }
                    invalidate();
                    return true;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hoverBitmap != null) {
                    endDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, hoverPaint);
    }
}
