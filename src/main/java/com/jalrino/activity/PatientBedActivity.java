/*
 * Lists a nurse's patient beds from a local table reached through DbHelperOperations, refreshed
 * from the server. onCreate first fills the RecyclerView from patient_bed_table and then posts the
 * bed-list request. onCompleteResponse wipes and refills that table, then reloads the adapter from
 * it, so the list follows what the table holds. patientBedList is shared between setAdapter and
 * the history click handler, which indexes it by adapter position. A toolbar menu lets the user
 * switch to the bar-chart view, and that choice is stored in Preferences.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.PatientBedAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.PatientBedModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientBedActivity extends BaseActivityChirag implements ApiRequestListener {

    private PatientBedAdapter patientBedAdapter;
    private RecyclerView rvBedList;
    private DbHelperOperations db;
    private ArrayList<PatientBedModel> patientBedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_bed);
        setToolbar();
        tvSetting.setVisibility(View.GONE);
        // Shows the menu icon whose tap reaches onMenuClick.
        ivMenu.setVisibility(View.VISIBLE);
        // init runs before getBedList so cached rows show while the request is pending and db
        // exists before any response arrives.
        init();
        getBedList();
    }

    private void init() {
        db = new DbHelperOperations(this);
        rvBedList = findViewById(R.id.rvBedList);
        setAdapter();
        setAdapterClickListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(this, view);
        // One item with id 1; the listener below matches on that id.
        popup.getMenu().add(0, 1, 1, getString(R.string.view_as));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    showBedViewDialog();
                }
                return true;
            }
        });
        popup.show();
    }

    private void showBedViewDialog() {
        // The dialog preselects the stored view index (default 0). Only index 1 acts; choosing 0
        // just dismisses and this screen stays.
        DialogUtils.showSingleChoiceDialog(this, "View As", getResources().getStringArray(R.array.nurse_bed_view), Preferences.getAppPrefInt(Preferences.KEY_NURSE_BED_VIEW, 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == 1) {
                    // finish only schedules closing, so the preference write and the new activity
                    // below still run.
                    finish();
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_NURSE_BED_VIEW, i);
                    Intent intent = new Intent(PatientBedActivity.this, PatientBedBarChartActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void setAdapter() {
        // Reads the whole table; patientBedList is the same list instance given to the adapter, so
        // click positions index the rows on screen. If getData returns null, the adapter is left
        // unchanged.
        ArrayList<PatientBedModel> list = new PatientBedModel().getData(db.getList("patient_bed_table"));
        patientBedList = list;
        if (patientBedList != null) {

            // The adapter is created once; later refreshes swap its data with setNewData.
            if (patientBedAdapter == null) {
                patientBedAdapter = new PatientBedAdapter(patientBedList);
                rvBedList.setAdapter(patientBedAdapter);
            } else
                patientBedAdapter.setNewData(list);
        }
    }

    private void setAdapterClickListener() {
        // Only child clicks on ivHistory are handled; plain row taps do nothing.
        rvBedList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.ivHistory:
                        Intent intent = new Intent(getApplicationContext(), BedHistoryActivity.class);
                        // The cast needs PatientBedModel to be Serializable; the bed at that
                        // position is passed under the key "pos".
                        intent.putExtra("pos", (Serializable) patientBedList.get(position));
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    private void getBedList() {
        RestClient.post(this, RestClient.getEndPoint().getPatientBedList(Utils.getJsonObject(true)), this);
    }

    @Override
    public void onCompleteResponse(String mEndPoint, JSONObject responseData) {

        switch (mEndPoint) {
            case "nursing_system/get_list":
                JSONArray dataArr = responseData.optJSONArray("data");
                // Only the first element of "data" is used, for both the title and the beds. A
                // missing or empty "data" array, like a missing "bed_list", gives no beds.
                JSONObject first = dataArr == null ? null : dataArr.optJSONObject(0);
                if (first != null) {
                    // The screen title comes from the first element's nursing_title.
                    txtTitle.setText(first.optString("nursing_title"));
                }
                JSONArray arr = first == null ? null : first.optJSONArray("bed_list");
                if (arr == null) {
                    arr = new JSONArray();
                }

                Debug.trace(arr.toString());
                // Clearing before inserting makes the table mirror the latest response, so beds
                // absent from it are dropped and an empty array leaves an empty list.
                db.deleteTable("patient_bed_table");
                for (int i = 0; i < arr.length(); i++) {
                    PatientBedModel b = new PatientBedModel().parseJson(arr.optJSONObject(i));
                    db.insert("patient_bed_table", b.getContentValues());
                }
                // The adapter is reloaded from the table rather than from the parsed objects.
                setAdapter();
                break;
        }
    }

    @Override
    public void onFailureResponse(String mEndPoint, String error) {
        // Only a toast is shown; the cached rows stay on screen.
        ToastHelper.displayInfo(error);
    }
}
