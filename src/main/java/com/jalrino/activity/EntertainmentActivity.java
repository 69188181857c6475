/*
 * Shows entertainment devices in a draggable grid built from two string arrays of names and
 * images. A long press starts edit mode for reordering, and back stops edit mode before it leaves
 * the screen. A normal tap opens a remote-control screen chosen by the item's name.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalrino.OOBApplication;
import com.jalrino.adapter.CheeseDynamicAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.entDashboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class EntertainmentActivity extends BaseActivityChirag {
    private DynamicGridView gridView;
    /**
     * Click positions index this list, so its order must match the order the grid shows.
     */
    private List<entDashboard> dashboardItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);
        setToolbar();
        initItems();
    }

    private void initItems() {
        // Menu and settings are hidden, and the grouping view is shown with empty text.
        ivMenu.setVisibility(View.GONE);
        tvSetting.setVisibility(View.GONE);
        tvGrouping.setVisibility(View.VISIBLE);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tvGrouping.setText("");
        setTitleName(getString(R.string.entertainment));
        List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dashboard_entertainment)));
        List<String> imageList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dashboard_entertainment_images)));
        // The images array must have at least as many entries as the names array, or
        // imageList.get(i) throws.
        for (int i = 0; i < list.size(); i++) {
            entDashboard dashboard = new entDashboard();
            dashboard.setITEM_NAME(list.get(i));
            dashboard.setITEM_IMAGE(imageList.get(i));
            dashboardItems.add(dashboard);
        }
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new CheeseDynamicAdapter(this, dashboardItems, 3));
        // Drag callbacks only log the old and new positions.
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d("", "drag started at position " + position);
                System.out.println("position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d("", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                System.out.println("oldPosition  " + oldPosition + "newPosition " + newPosition);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Returning true uses up the long press, so no normal click follows it.
                gridView.startEditMode(position);
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("ITEM " + dashboardItems.get(i).getITEM_NAME());
                // Names are matched ignoring case, so the array text must equal one of these
                // words. An item that matches none of them does nothing when tapped.
                if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Music System")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, RemoteMusicSysActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Projector")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, RemoteProjectorActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Rope Light")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, RemoteRopLightActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Blue Ray Disk Player")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, BlueRayDiskActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Light-Fan")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, RemoteLightFanActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("TV")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, TVControlActivity.class);
                    startActivity(i1);
                } else if (dashboardItems.get(i).getITEM_NAME().equalsIgnoreCase("Home Theatre Mode")) {
                    Intent i1 = new Intent(EntertainmentActivity.this, HomeTheatreActivity.class);
                    startActivity(i1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // A back press while items are being moved only stops edit mode.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Sets the height to 0 so the weight alone decides the view's height in a vertical
     * LinearLayout. The view must have LinearLayout.LayoutParams, or the cast throws.
     */
    private void setViewWeight(final View view, final float weight) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = 0;
        params.weight = weight;
        view.setLayoutParams(params);
    }
    private void sendData(String msgToPI) {
        OOBApplication.getApp().sendData(msgToPI);
    }

    @Override
    public void onSetting() {
        super.onSetting();
        // Settings opens after the base class has handled the setting action.
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
