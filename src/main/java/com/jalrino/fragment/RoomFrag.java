/*
 * Lists the appliances of one room in a vertical RecyclerView, read from the local database by the
 * room id passed in the "pos" argument. A local broadcast receiver, registered in onResume and
 * removed in onPause, reloads the list on "device" and "update" messages and keeps each row's
 * expanded state. On pause the fragment pushes unsynced appliance data to the server first. Only
 * after that request succeeds does it save the adapter order and send the stored on/off records.
 * Those records are deleted locally only once their own request succeeds.
 */
package com.jalrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.activity.SmartRoomActivity;
import com.jalrino.adapter.RoomFragAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives the responses of both server requests started from onPause.
 */
public class RoomFrag extends Fragment implements ApiRequestListener {
    private RecyclerView rvAppliance;
    /**
     * Set to true when an "update" broadcast refreshes the list.
     */
    public boolean childAction;
    private entRooms mEntRooms;
    private boolean isUpdated;
    private BroadcastReceiver broadcast;
    private SmartRoomActivity parent;
    private RoomFragAdapter rv_adapter;
    private List<ApplianceModel> al_data;
    private DbHelperOperations db;
    /**
     * Defaults to 0 when no room argument is given; the broadcast receiver queries the database
     * with it.
     */
    private int selectedRoomId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView, so init can use it; the host must be a
        // SmartRoomActivity.
        parent = (SmartRoomActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_room, container, false);
        init(view);
        return view;
    }

    /**
     * Method to initialize other stuffs
     */
    private void init(View view) {
        rvAppliance = view.findViewById(R.id.rvAppliance);
        db = new DbHelperOperations(parent);
        // Creates the receiver here, so it already exists when onResume registers it.
        broadcastListener();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mEntRooms = (entRooms) bundle.getSerializable("pos");
        }
        if (mEntRooms != null) {
            selectedRoomId = mEntRooms.getROOM_API_Id();
        }
        // The "pos" argument is required here, because the room id is read from mEntRooms
        // directly.
        rv_adapter = new RoomFragAdapter(parent, getListOfAppliances(), parent, this, mEntRooms.getROOM_API_Id());
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvAppliance.setLayoutManager(layoutManager);
        rvAppliance.setAdapter(rv_adapter);
    }

    /**
     * Method to return list of appliances
     *
     * @return list of appliance
     */
    public List<ApplianceModel> getListOfAppliances() {
        al_data = new ArrayList<>();
        // Kept in al_data, which the broadcast receiver later replaces with fresh query results.
        al_data = db.getListOfAppliances(mEntRooms.getROOM_API_Id(), true);
        return al_data;
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("roomUIupdate");
        // Paired with the unregister in onPause, so list updates arrive only while the fragment is
        // in the foreground.
        LocalBroadcastManager.getInstance(parent).registerReceiver(broadcast, intentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        ArrayList<ApplianceModel> applianceList = db.getUnSyncedAppliances();
        ArrayList<ApplOnOffModel> od = db.getApplOnOffStatus();
        // Unsynced appliances take priority; their on/off records then go out from
        // onCompleteResponse once the appliance sync succeeds.
        if (applianceList.size() > 0) {
            updateApplianceApiCall(applianceList);
        } else if (od.size() > 0) {
            applOnOffStatusApiCall();
        }
        LocalBroadcastManager.getInstance(parent).unregisterReceiver(broadcast);
    }

    /**
     * Method to create request for update appliance api
     *
     * @param applianceList list of appliance
     */
    private void updateApplianceApiCall(List<ApplianceModel> applianceList) {
        JsonObject postParam = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < applianceList.size(); i++) {
            jsonArray.add(applianceList.get(i).getSyncData());
        }
        // Both lists are sent as a JSON string inside the body, not as a nested array.
        postParam.addProperty("data", jsonArray.toString());
        postParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        postParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        postParam.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(parent, RestClient.getEndPoint().updateModuleApplianceData(postParam), this);
    }

    /**
     * Method to create request for on off status api
     */
    private void applOnOffStatusApiCall() {
        // Re-reads the table because this is also called after the appliance sync, when the list
        // fetched in onPause is out of scope.
        ArrayList<ApplOnOffModel> applianceList = db.getApplOnOffStatus();
        if (applianceList.size() > 0) {
            JsonObject postParam = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < applianceList.size(); i++) {
                JsonObject ongObject = new JsonObject();
                ongObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
                ongObject.addProperty("appliance_id", applianceList.get(i).getApplId());
                ongObject.addProperty("time", applianceList.get(i).getUtctime());
                ongObject.addProperty("status", applianceList.get(i).getOnOffStatus());
                ongObject.addProperty("device_name", Utils.getDeviceName());
                jsonArray.add(ongObject);
            }
            postParam.addProperty("on_off_status", jsonArray.toString());
            RestClient.postGetAllResponse(parent, RestClient.getEndPoint().applonoffStatus(postParam), this);
        }
    }


    @Override
    public void onCompleteResponse(String endpoint, JSONObject response) {
        switch (endpoint) {
            case "module_appliance/set_status":
                // After the appliance sync succeeds, stores the adapter's current row order, then
                // sends the on/off records.
                db.updateAppliancePosition(rv_adapter.getItemList());
                applOnOffStatusApiCall();
                break;
            case "appliance/on_off_status":
                // Clearing the table after success keeps the same records from being sent again on
                // the next pause.
                db.deleteTable("appl_onoff_table");
                break;
        }

    }

    @Override
    public void onFailureResponse(String endpoint, String errorRes) {

    }

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("extras " + intent.getExtras());
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    // A "device" message reloads the room's appliances from the database and keeps
                    // the open state of each row.
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                        if (rv_adapter != null) {
                            System.out.println("adaper not null");
                            List<ApplianceModel> applianceModels = rv_adapter.getItemList();
                            al_data = db.getListOfAppliances(selectedRoomId, true);
                            // Loops over the rows present in both lists by index, assuming the
                            // fresh query keeps the same order. Each row keeps
                            // its expanded or collapsed state.
                            for (int i = 0; i < Math.min(applianceModels.size(), al_data.size()); i++) {
                                if (applianceModels.get(i).getIsExpand() == 0) {
                                    al_data.get(i).setIsExpand(0);
                                } else {
                                    al_data.get(i).setIsExpand(1);
                                }
                            }
                            rv_adapter.updateData(al_data);
                        }
                    } else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update")) {
                        // Unless isUpdated is true, every "update" message refreshes the list and
                        // shows the toast.
                        if (!isUpdated) {
                            if (rv_adapter != null) {
                                String decryptedMsg = intent.getExtras().getString("data");
                                // The data text holds the room number in its first three
                                // characters and the module number in the next three, so "012034"
                                // gives room "012" and module "034"; shorter text throws
                                // StringIndexOutOfBoundsException.
                                String room = decryptedMsg.substring(0, 3);
                                String module = decryptedMsg.substring(3, 6);
                                // Adds the room and module key to the activity's collection, which
                                // grows with each update message.
                                parent.moduleNumber.add(room + module);
                                List<ApplianceModel> applianceModels = rv_adapter.getItemList();
                                al_data = db.getListOfAppliances(selectedRoomId, true);
                                for (int i = 0; i < Math.min(applianceModels.size(), al_data.size()); i++) {
                                    // Flags a row for refresh when its room number plus module
                                    // number matches a collected key.
                                    if (parent.moduleNumber.contains(al_data.get(i).getRoomNumber() + al_data.get(i).getModuleNumber())) {
                                        al_data.get(i).setRefresh(true);
                                    }
                                    if (applianceModels.get(i).getIsExpand() == 0) {
                                        al_data.get(i).setIsExpand(0);
                                    } else {
                                        al_data.get(i).setIsExpand(1);
                                    }
                                }
                                childAction = true;
                                rv_adapter.updateData(al_data);
                            }
                            // Shown even when the adapter is still null and the list is not
                            // refreshed.
                            ToastHelper.displayInfo("Device Updated!");
                        }
                    }
                }

            }
        };
    }
}
