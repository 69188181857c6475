/*
 * Listener for a click or long-click on a setting list entry at a position, and for a changed list
 * of items of any type.
 */
package com.jalrino.interfaces;

import com.jalrino.entity.AC_B_Setting_List;

import java.util.List;

public interface OnCustomerListChangedListener {

    public void clickLongClick(AC_B_Setting_List settingList, boolean isLongClick, int position);

    public <E> void onNoteListChanged(List<E> customerModels);

}
