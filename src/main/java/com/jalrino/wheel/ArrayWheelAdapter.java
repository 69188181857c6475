package com.jalrino.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView taken from an array, each shown in the given item layout (a TextView).
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private final int itemResource;

    public ArrayWheelAdapter(Context context, T[] items, int itemResource) {
        this.context = context;
        this.items = items;
        this.itemResource = itemResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        // The item layout's root must be a TextView, or this cast throws. A new view is inflated
        // on every call, and none are reused.
        TextView view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
        // A null item is shown as the text "null".
        view.setText(String.valueOf(items[index]));
        return view;
    }
}
