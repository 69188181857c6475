package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.HotelGridAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.HotelEntList;
import com.jalrino.interfaces.OnCustomerListChangedListener;
import com.jalrino.interfaces.OnStartDragListener;
import com.jalrino.interfaces.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel's grid (the dashboard's Hotel tile): a three-column grid of its tiles, built from two
 * parallel string arrays; a tap opens the tile's screen and a long press drags a tile to another
 * place, which the grid keeps while the screen is open.
 */
public class HotelActivity extends BaseActivityChirag implements OnStartDragListener, OnCustomerListChangedListener {
    private ArrayList<HotelEntList> hotelList;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        setToolbar();
        setTitleName(getString(R.string.hotel));
        tvSetting.setVisibility(View.GONE);
        String[] names = getResources().getStringArray(R.array.hotel_item);
        String[] images = getResources().getStringArray(R.array.hotel_images);
        hotelList = new ArrayList<>();
        // Names and images are paired by index, so hotel_images needs at least as many entries as
        // hotel_item.
        for (int i = 0; i < names.length; i++) {
            hotelList.add(new HotelEntList(names[i], images[i]));
        }
        HotelGridAdapter adapter = new HotelGridAdapter(this, hotelList, this, this);
        RecyclerView rvHotel = findViewById(R.id.rvHotel);
        rvHotel.setLayoutManager(new GridLayoutManager(this, 3));
        rvHotel.setAdapter(adapter);
        // The callback gets the adapter, so drag moves are applied to the adapter's list.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(rvHotel);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // A long press on a tile starts a drag through the helper attached to the grid.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void clickLongClick(AC_B_Setting_List settingList, boolean isLongClick, int position) {
    }

    /** The adapter reports the grid's order after each step of a drag. */
    @Override
    @SuppressWarnings("unchecked")
    public <E> void onNoteListChanged(List<E> customerModels) {
        // The new order lives only in this field while the screen is open. Reopening starts from
        // the array order again. The list passed in must be an ArrayList of HotelEntList, or the
        // cast throws.
        hotelList = (ArrayList<HotelEntList>) customerModels;
    }
}
