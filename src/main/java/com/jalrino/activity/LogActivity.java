/*
 * Shows log categories, each a label with an icon, as a grid in a RecyclerView fed by LogAdapter.
 * The title comes from a string resource and the toolbar's setting text is hidden.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.LogAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.entLog;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends BaseActivityChirag {
    private RecyclerView rv_log;
    private LogAdapter rv_adapter;
    private List<entLog> LogItems = new ArrayList<>();
    private ArrayList<entLog> displayIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        setToolbar();
        setTitleName(getString(R.string.title_log));
        tvSetting.setVisibility(View.GONE);

        rv_log = (RecyclerView)findViewById(R.id.rv_log);
        setAdapter();
    }

    private void setAdapter() {
        displayIcon = new ArrayList<>();
        // The category list is fixed in code: Lighting, then AC, in that display order.
        displayIcon.add(new entLog("Lighting", R.drawable.apps_lighting));
        displayIcon.add(new entLog("AC", R.drawable.apps_ac));

        rv_adapter = new LogAdapter(this, displayIcon);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The column count is the dashboard view-type preference plus two: the default 1 gives 3
        // columns, and a stored 2 gives 4.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 1) + 2);
        rv_log.setLayoutManager(layoutManager);

        rv_log.setAdapter(rv_adapter);

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
