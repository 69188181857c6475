/*
 * Callbacks an adapter implements so the touch helper can move or remove its items.
 */
package com.jalrino.interfaces;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
