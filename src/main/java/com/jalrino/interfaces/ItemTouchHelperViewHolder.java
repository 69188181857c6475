/*
 * Hooks a view holder implements to react when dragging starts and ends.
 */
package com.jalrino.interfaces;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
