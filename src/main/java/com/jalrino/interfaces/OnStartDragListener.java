/*
 * Lets a listener start or stop a drag for a given RecyclerView view holder.
 */
package com.jalrino.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
    void onStopDrag(RecyclerView.ViewHolder viewHolder);


}
