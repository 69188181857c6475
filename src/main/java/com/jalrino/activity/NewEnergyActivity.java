/*
 * Shows the rooms read from the database as a horizontal row of donut gauges, one per room, each
 * labelled with the room name. init creates the database helper, and setRoomAdapter loads the list
 * and binds it through RoomAdapter. The percentage in each gauge is a random number picked when
 * the row is bound.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;

import java.util.List;
import java.util.Random;

public class NewEnergyActivity extends BaseActivityChirag {
    private RecyclerView rvRoom, rvAppliances;
    private DbHelperOperations db;
    private List<entRooms> roomsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_energy);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar() {
        setTitleName("Energy");
        tvSetting.setVisibility(View.GONE);
    }

    private void init() {
        rvRoom = findViewById(R.id.rvRoom);
        rvAppliances = findViewById(R.id.rvAppliances);

        db = new DbHelperOperations(this);

        setRoomAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void setRoomAdapter() {
        // The list returned for argument true is handed straight to the adapter as a local
        // variable.
        List<entRooms> roomsList = db.getListOfRooms(true);
        RoomAdapter adapter = new RoomAdapter(roomsList);
        rvRoom.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvRoom.setAdapter(adapter);
    }

    /**
     * Binds one room to each row_energy_bar item; BaseQuickAdapter calls convert for each row it
     * shows.
     */
    public class RoomAdapter extends BaseQuickAdapter<entRooms, BaseViewHolder> {
        public RoomAdapter(List<entRooms> data) {
            super(R.layout.row_energy_bar, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, entRooms item) {
            helper.setText(R.id.tvName, item.getROOM_NAME());
            DonutProgress donutProgress = helper.getView(R.id.donutEnergy);
            // nextInt(100) gives 0 to 99, and a new value is drawn each time a row is bound, so
            // scrolling back can show a different number. For example, 42 sets progress "42" and
            // label "42 %".
            int rnd = new Random().nextInt(100);
            donutProgress.setDonut_progress("" + rnd);
            donutProgress.setText(rnd + " %");
        }
    }


}
