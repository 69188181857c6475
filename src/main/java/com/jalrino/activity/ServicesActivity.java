/*
 * Shows a three-column grid of services built from two parallel string arrays, one of names and
 * one of image entries. Tapping the first item opens the automation service screen, and the other
 * items do nothing. The back icon and the system back both just close the screen.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.ServicesAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.ServicesModel;

import java.util.ArrayList;

public class ServicesActivity extends BaseActivityChirag {
    private RecyclerView rvServices;
    private ArrayList<ServicesModel> servicesModels;
    private ServicesAdapter servicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        setToolbar();
        init();
    }

    private void init() {
        tvSetting.setVisibility(View.GONE);
        setTitleName("Services");
        rvServices = findViewById(R.id.rvServices);
        String[] Services = getResources().getStringArray(R.array.services_item);
        String[] Services_img = getResources().getStringArray(R.array.services_images);
        servicesModels = new ArrayList<>();
        // The names array drives the loop, so the image array needs at least as many entries;
        // index i pairs name i with image i.
        for (int i = 0; i < Services.length; i++) {

            servicesModels.add(new ServicesModel(Services[i], Services_img[i]));

        }
        // The adapter and layout manager are set only when the names array is non-empty.
        if (servicesModels.size() > 0) {
            servicesAdapter = new ServicesAdapter(this,servicesModels);
            rvServices.setLayoutManager(new GridLayoutManager(this, 3));
            rvServices.setAdapter(servicesAdapter);
        }
        rvServices.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tap positions follow the array order, so position 0 is the first entry of
                // services_item.
                if (position==0){
                    startActivity(new Intent(ServicesActivity.this,AutomationServiceActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
