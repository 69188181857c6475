package com.jalrino.activity_hotel;

import android.os.Bundle;
import android.view.View;

import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.app.R;

/**
 * The hotel grid's Hotel Info tile: the hotel's details (about, check-in and check-out, contact).
 */
public class HotelInfoActivity extends BaseActivityChirag {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info);
        setToolbar();
        setTitleName(getString(R.string.hotel_info));
        // The shared toolbar's settings action has no use on this screen, so it is hidden.
        tvSetting.setVisibility(View.GONE);
    }
}
