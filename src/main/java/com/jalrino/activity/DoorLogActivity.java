/*
 * This screen shows one door's lock history for a chosen month. On creation it sets the month and
 * year to the current date and requests that month's history from the server. The reply replaces
 * the local history table, and the list is then rebuilt from the database, filtered by the id of
 * the door passed in the "doorlockmodel" intent extra. Tapping the month label opens a month
 * picker; its callback stores the new month and year and requests the history again.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.jalrino.adapter.DoorLockHistoryAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.DoorLockHistoryModel;
import com.jalrino.entity.DoorLockModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoorLogActivity extends BaseActivityChirag implements ApiRequestListener, DateMonthDialogListener {

    private DoorLockModel doorLockModel;
    private RecyclerView rvDoorLockHistory;
    private TextView tvMonthYear;
    private DoorLockHistoryAdapter doorLockHistoryAdapter;
    private ArrayList<DoorLockHistoryModel> arraylist;
    private DbHelperOperations db;
    /**
     * Month is 1-based because it is parsed from the "MM" pattern, so a time in March gives "03"
     * and then 3. Year is the four-digit "yyyy" value.
     */
    private int month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_log);
        setToolbar();
        txtTitle.setText("Log");
        month = Integer.parseInt(DateFormat.applyFormat(System.currentTimeMillis(), "MM"));
        year = Integer.parseInt(DateFormat.applyFormat(System.currentTimeMillis(), "yyyy"));
        showHistory();
        tvMonthYear = findViewById(R.id.tvMonthYear);
        // The label shows the month abbreviation, a comma and the four-digit year; after a pick it
        // shows the picker's month name instead.
        tvMonthYear.setText(DateFormat.applyFormat(System.currentTimeMillis(), "MMM,yyyy"));
        rvDoorLockHistory = findViewById(R.id.rvDoorLockHistory);
        db = new DbHelperOperations(this);
        doorLockModel = (DoorLockModel) getIntent().getSerializableExtra("doorlockmodel");
    }

    /**
     * Reads only the rows for this door's API id and builds a new adapter and layout manager on
     * each call.
     */
    private void setDoorLockHistoryData() {
        arraylist = db.getDoorLockHistoryData(doorLockModel.getDoorLockApiId());
        doorLockHistoryAdapter = new DoorLockHistoryAdapter(arraylist);
        rvDoorLockHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvDoorLockHistory.setAdapter(doorLockHistoryAdapter);
    }

    /**
     * The request carries the address id from preferences plus the month and year, but no door id;
     * the per-door filtering happens locally in setDoorLockHistoryData.
     */
    private void showHistory() {
        DialogUtils.loadingDialog(this, "Please wait");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0));
        jsonObject.addProperty("month", month);
        jsonObject.addProperty("year", year);
        com.jalrino.retrofit_api.RestClient.post(this, RestClient.getEndPoint().get_history(jsonObject), this);

    }

    @Override
    public void onDateMonth(int i, int i1, int i2, int year, String monthName) {
        this.month = i;
        this.year = year;
        tvMonthYear.setText(monthName);
        showHistory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only the back arrow and the month label here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvMonthYear:
                DialogUtils.openMonthPickerDialog(this, this);
                break;
        }
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonObject) {

        switch (endPoint) {

            case "door_lock/get_history":
                // Each entry in the data array holds its own door_lock_history array. All of these
                // are flattened into the local table after it has been cleared, and missing arrays
                // are skipped.
                if (jsonObject.length() > 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    db.deleteTable("door_lock_h_table");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        JSONArray jsonArrayHis = jsonObject1.optJSONArray("door_lock_history");
                        for (int j = 0; jsonArrayHis != null && j < jsonArrayHis.length(); j++) {
                            DoorLockHistoryModel historyModel = new DoorLockHistoryModel(jsonArrayHis.optJSONObject(j));
                            db.insetDoorLockHistoryData(historyModel);
                        }
                    }
                }
                // The list is rebuilt even when the reply is empty, so it shows whatever the table
                // holds at that point.
                DialogUtils.cancel();
                setDoorLockHistoryData();
                break;

        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);
    }

}
