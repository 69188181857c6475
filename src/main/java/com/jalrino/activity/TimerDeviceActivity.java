/*
 * Lists the appliances that db.getListOfApplianceByTimer returns, lets each row expand or
 * collapse, and lets the user reset timer 1 or timer 2 of an appliance. A reset first edits the
 * ApplianceModel in memory and sends a command string through the application's sendData. It then
 * saves the model with db.updateAppliance and, only if a network is available, posts the whole
 * list to the server behind a loading dialog. A "module_appliance/set_status" reply reloads the
 * list from the database with every row collapsed, and any failure closes the dialog and shows the
 * message.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.TimerDeviceAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.List;

import org.json.JSONObject;

public class TimerDeviceActivity extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvAppliance;
    private TimerDeviceAdapter rv_adapter;
    /**
     * Read from the database in init and replaced by a fresh read after each set_status reply; the
     * click listener reads this field at click time, so it indexes the current list.
     */
    private List<ApplianceModel> al_data;
    private DbHelperOperations db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_device);
        setToolbar();
        setTitleName("Timer Device");
        init();


    }

    private void init() {
        tvSetting.setVisibility(View.GONE);
        rvAppliance = findViewById(R.id.rvAppliance);
        db = new DbHelperOperations(this);
        al_data = db.getListOfApplianceByTimer();
        // With an empty list no adapter, layout manager or click listener is set. Reset dialogs
        // open only from row clicks, so the reply handler that uses rv_adapter runs only when it
        // exists.
        if (al_data.size() > 0) {
            rv_adapter = new TimerDeviceAdapter(al_data);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvAppliance.setLayoutManager(linearLayoutManager);
            rvAppliance.setAdapter(rv_adapter);
            rvAppliance.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    switch (view.getId()) {
                        case R.id.ivExpand:
                            // A value of 1 becomes 0 and any other value becomes 1, so a closed
                            // row opens and an open one closes; notifyDataSetChanged then redraws
                            // every row, not just this one.
                            al_data.get(position).setIsExpand(al_data.get(position).getIsExpand() == 1 ? 0 : 1);
                            adapter.notifyDataSetChanged();

                            break;
                        case R.id.layTimer1:
                            // The label decides the branch in the dialog: "Timer 1" contains "1"
                            // and "Timer 2" contains "2".
                            showTimerResetDialog(al_data.get(position), "Timer 1");

                            break;
                        case R.id.layTimer2:
                            showTimerResetDialog(al_data.get(position), "Timer 2");
                            break;


                    }
                }
            });


        }
    }

    private void showTimerResetDialog(ApplianceModel applianceModel, String timer) {

        DialogUtils.showAlertDialog(this, "Reset" + timer, "Are you sure want RESET Timer ?", "RESET", "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // For timer 1 the repeat flag, week days and start and end are all cleared before
                // the command is built.
                if (timer.contains("1")) {
                    applianceModel.setIsRepeat(0);
                    applianceModel.setWeekDays("00000000");
                    applianceModel.setTimerStart1("0000");
                    applianceModel.setTimerEnd1("0000");
                    // The command is the saved security code, then room, module and appliance
                    // numbers, a fixed timer-1 part and the week-day string; setWeekDays ran
                    // above, so that string is "00000000" here.
                    sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber() + applianceModel.getNumber() +
                            "T199999999XXXX" + "DAY" + applianceModel.getWeekDays());

                } else if (timer.contains("2")) {
                    // Timer 2 clears only its own start and end; the repeat flag and week days are
                    // left, so the command carries the appliance's current week-day string.
                    applianceModel.setTimerStart2("0000");
                    applianceModel.setTimerEnd2("0000");

                    sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber() + applianceModel.getNumber() +
                            "T299999999XXXX" + "DAY" + applianceModel.getWeekDays());

                }
                // Saved locally whether or not the server call below runs, so with no network the
                // reset is still kept in the database.
                db.updateAppliance(applianceModel);
                if (Utils.isNetworkAvailable(TimerDeviceActivity.this)) {
                    DialogUtils.loadingDialog(TimerDeviceActivity.this, "Reset Your Timer1....");
                    // The whole list is sent, not only the changed appliance; the loading dialog
                    // stays until onCompleteResponse or onFailureResponse cancels it.
                    updateApplianceApiCall(al_data);
                }


            }
        });


    }

    private void updateApplianceApiCall(List<ApplianceModel> al_data) {
        JsonObject jsonObject = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < al_data.size(); i++) {
            jsonArray.add(al_data.get(i).getSyncData());
        }
        // Each appliance's getSyncData value becomes one array element, and the array goes under
        // "data" as its JSON text, a string rather than a nested array.
        jsonObject.addProperty("data", jsonArray.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonObject), this);
    }

    private void sendData(String inputData) {
        OOBApplication.getApp().sendData(inputData);
    }

    @Override
    public void onBackClicked(View v) {
        super.onBackClicked(v);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonObject) {
        switch (endPoint) {
            case "module_appliance/set_status":
                DialogUtils.cancel();
                // The in-memory list is passed to the database before the fresh read, then every
                // row is set collapsed so the new data shows no open rows.
                db.updateAppliancePosition(al_data);
                al_data = db.getListOfApplianceByTimer();
                for (ApplianceModel applianceModel : al_data) {
                    applianceModel.setIsExpand(0);
                }
                rv_adapter.setNewData(al_data);

                break;
        }

    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);
    }
}
