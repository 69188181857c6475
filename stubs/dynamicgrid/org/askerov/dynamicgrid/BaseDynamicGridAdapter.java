// Stand-in for askerov DynamicGrid's BaseDynamicGridAdapter (not served by any registry here): the base for the app's grid adapters.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter base for {@link DynamicGridView}: holds the caller's list (reordered in place while
 * dragging, so the caller's list keeps matching the grid) and the grid's column count.
 * Subclasses supply getView.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final List<Object> items;
    private final int columnCount;

    @SuppressWarnings("unchecked")
    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        // Keeps the caller's list itself. The library copies the items into a list of its own.
        this.items = (List<Object>) items;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Moves the item at {@code from} to {@code to}, shifting the ones between. */
    public void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) return;
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
