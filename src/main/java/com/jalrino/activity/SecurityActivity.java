/*
 * Shows the locally stored sensors in a two-column grid and keeps them in step with the server. On
 * creation it first draws whatever the database holds. Then, when the network is reachable and
 * internet mode is on, it requests the sensor list, and that response replaces the sensor table
 * and redraws the grid. On leaving, unsynced rows are sent one request at a time: each update
 * response drops the head of the shared sensors list and sends the next, and the activity finishes
 * after the last one. Because both paths write the sensors field, it holds either the displayed
 * list or the unsynced queue, depending on which ran last.
 */
package com.jalrino.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.Permission;
import com.jalrino.adapter.SecurityRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.SensorModel;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rv_security;
    private SecurityRecyclerAdapter rv_adapter;
    private DbHelperOperations db;
    /**
     * Holds whichever list was loaded last: the full table from setSensorList, or the unsynced
     * rows from checkForUpdateOrfinish, which the update responses then consume from the front.
     */
    List<SensorModel> sensors;
    private SensorModel sensorModel;
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 22;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setToolbar();
        setTitleName(getString(R.string.title_security));
        tvSetting.setVisibility(View.GONE);
        // Fine location is asked for on every start, and a denial asks again in
        // onRequestPermissionsResult.
        Permission.requestMultiplePermission(SecurityActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        db = new DbHelperOperations(this);
        // Local rows are drawn before any network call, so the screen has content even offline; a
        // later server response may redraw it.
        setSensorList();
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getSensorApiCall();
        }
    }

    /**
     * Builds the grid only when the database returns at least one sensor; with an empty table the
     * view is not looked up and no adapter is set. Each call makes a new adapter over a fresh
     * read, so a redraw after a server fetch replaces the old one.
     */
    private void setSensorList() {
        sensors = db.getSensorList();
        if (sensors.size() > 0) {
            rv_security = findViewById(R.id.rv_room);
            rv_adapter = new SecurityRecyclerAdapter(this, sensors);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            rv_security.setHasFixedSize(true);
            rv_security.setLayoutManager(layoutManager);
            rv_security.setAdapter(rv_adapter);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // The back icon takes the same sync-then-finish path as the system back.
        switch (view.getId()) {
            case R.id.ivBack:
                checkForUpdateOrfinish();
                break;
        }
    }

    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        checkForUpdateOrfinish();
    }

    /**
     * With network and internet mode on, unsynced sensors are sent before closing, starting with
     * the first, and the chain of update responses in onCompleteResponse finishes the activity
     * after the last. With no unsynced rows or no connection it closes at once. For three unsynced
     * rows, three update requests go out in turn before finish.
     */
    private void checkForUpdateOrfinish(){

            if (Utils.isInternetMode() && Utils.isNetworkAvailable(this)) {
                // Overwrites the shared list with the unsynced rows; the sensor/update case pops
                // from this same list.
                sensors = db.getUnSyncData();
                if (sensors.size() > 0) {
                    updateSensorApiCall(sensors.get(0));
                } else {
                    finish();
                }
            } else {
                finish();
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isDenied = false;
        if (requestCode == Permission.MULTIPLE_PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked, matching the single permission requested;
            // other request codes are ignored.
            isDenied = grantResults[0] == PackageManager.PERMISSION_GRANTED ? false : true;
            if (isDenied)
                Permission.requestMultiplePermission(SecurityActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }

    }

    @Override
    public void onMenuClick(@NonNull View v) {
        super.onMenuClick(v);
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.security_menu, popupMenu.getMenu());
        // Returning true marks every item click as handled.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                menuItem.getItemId();
                return true;
            }
        });

    }



    /**
     * Posts the stored user, parent and token to fetch the sensor list; the reply is handled in
     * onCompleteResponse.
     */
    public void getSensorApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().getSensorList(jsonObject), this);

    }

    /**
     * Sends one sensor's full state. Numeric fields become strings by appending an empty string,
     * so sensor number 4 is posted as "4". The id field carries the server-side id, separate from
     * sensor_id.
     */
    public void updateSensorApiCall(SensorModel sensorModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("id", sensorModel.getSensorApiId());
        jsonObject.addProperty("sensor_id", sensorModel.getSensorId());
        jsonObject.addProperty("sensor_no", sensorModel.getSensorNumber()+"");
        jsonObject.addProperty("sensor_location", sensorModel.getSensorLocation());
        jsonObject.addProperty("is_enable", sensorModel.getIsEnable()+"");
        jsonObject.addProperty("address_id", sensorModel.getAddressId()+"");
        jsonObject.addProperty("room_id", sensorModel.getRoomId()+"");
        jsonObject.addProperty("action_value",sensorModel.getActionValue()+"");
        jsonObject.addProperty("module_appliance_id",sensorModel.getApplianceId()+"");
        RestClient.post(this, RestClient.getEndPoint().updateSensor(jsonObject), this);

    }

    @Override
    public void onCompleteResponse(@NonNull String apiType, @NonNull JSONObject response) {
        switch (apiType) {
            case "sensor/get_list":
                JSONArray jsonArray = response.optJSONArray("data");
                // A non-empty list replaces the whole table. Old rows are deleted first, then each
                // item is stored and its image fetched, and the grid is rebuilt from the database.
                // An empty list leaves the local rows untouched.
                if (jsonArray.length() > 0) {
                    db.deleteTable("tb_sensor");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SensorModel sensorModel = new SensorModel(jsonArray.optJSONObject(i));
                        db.inserSensor(sensorModel);
                        Utils.fetchImageFromUrl(this,sensorModel.getSensorImage());
                    }
                    setSensorList();
                }
                break;
            case "sensor/update":
                if (response != null) {
                    // Each successful update removes the sensor just sent from the front and sends
                    // the next; when only the last one is left, the activity closes. With two
                    // pending rows, the first response leaves one and sends it, and the second
                    // finishes.
                    if (sensors.size() > 1) {
                        sensors.remove(0);
                        updateSensorApiCall(sensors.get(0));
                    }else {
                        finish();
                    }
                }
                break;

        }
    }

    @Override
    public void onFailureResponse(@NonNull String apiType, @NonNull String error) {

    }
}
