/*
 * Shows the appliances of the floor passed in the launching intent and lets the user switch power,
 * child lock, buzzer, repeat and two timers, each change being saved to the local database and
 * sent as a text command through the application object. Once the list is built, ApplUpdateService
 * is started and bound for the rooms those appliances belong to, with a 5000 ms interval. Two
 * receivers registered between onResume and onPause mark room/module pairs for a refresh dot and
 * clear the running flag when the service reports 100. On pause, unsynced appliances are posted
 * first, and the on/off history is posted either directly or after that first post succeeds.
 */
package com.jalrino.shalby.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.service.ApplUpdateService;
import com.jalrino.shalby.adapter.FloorApplianceAdapter;
import com.jalrino.shalby.model.FloorModel;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.ApplUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ApplianceFloorActivity extends BaseActivityChirag implements ApiRequestListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * List of the floor's appliances; each row's buttons are wired in adapterClickListener.
     */
    private RecyclerView rvApplianceList;
    /**
     * Floor taken from the "pos" extra; it must be present, since onCreate reads its name and
     * setAdapter reads its appliance ids.
     */
    private FloorModel floorModel;
    /**
     * Appliances loaded from the floor's ids; click positions index into this same list, so it
     * must stay in adapter order.
     */
    private ArrayList<ApplianceModel> applianceModels;
    private DbHelperOperations db;
    private FloorApplianceAdapter applianceAdapter;
    /**
     * broadcast listens on the local "roomUIupdate" action and br on the global
     * "com.jalrino.room_update" action; both are built in broadcastListener.
     */
    private BroadcastReceiver broadcast,br;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept so that onDestroy can stop the same service intent that reverseDataService started; it
     * stays null when no appliances were found.
     */
    private Intent intentService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appliance_floor);
        setToolbar();
        db = new DbHelperOperations(this);
        rvApplianceList = findViewById(R.id.rvApplianceList);
        swipeRefreshLayout = findViewById(R.id.laySwipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A missing or non-FloorModel extra makes the cast or getFloorName fail, so callers must
        // put a FloorModel under "pos".
        floorModel = (FloorModel) getIntent().getSerializableExtra("pos");
        txtTitle.setText(floorModel.getFloorName());
        tvSetting.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().unSubscrivePubTopic();
        }
        // Receivers are created here so that they already exist when onResume registers them.
        broadcastListener();
        adapterClickListener();
        setAdapter();

    }

    /**
     * Keys made of a three-character room number followed by a three-character module number,
     * added by the "update" broadcast and matched in refreshDataWithDot.
     */
    ArrayList<String> roomModule = new ArrayList<>();

    private void setAdapter() {
        // When the floor has no appliances, the adapter stays null and no service is started or
        // bound, which is why the other methods check the adapter for null.
        applianceModels = (ArrayList<ApplianceModel>) db.getListOfAppliancesFromIds(floorModel.getApplianceIds());
        if (applianceModels.size() > 0) {
            applianceAdapter = new FloorApplianceAdapter(this, applianceModels);
            rvApplianceList.setLayoutManager(new LinearLayoutManager(this));
            // With the animator removed, setNewData and notifyItemChanged redraw rows without
            // change animations.
            rvApplianceList.setItemAnimator(null);
            rvApplianceList.setAdapter(applianceAdapter);
            reverseDataService();

        }

    }

    /**
     * Set once the service has been started and cleared only when br receives value 100.
     */
    private boolean isServiceRunning = false;
    private void reverseDataService(){
        // Here the toast is shown and the spinner stopped, but the method still goes on to build
        // the room list and start the service.
        if(isServiceRunning){
            ToastHelper.displayInfo("Process is already running ");
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
        // Builds a comma-separated list of distinct room ids for the SQL IN clause; with room ids
        // 3, 11, 3, 1 it goes "3", then "3,11", skips the second 3, and ends as "3,11,1".
        if (applianceModels.size()>0){
            String string = "";
            for (ApplianceModel model: applianceModels) {
                if (string.isEmpty()){
                    string += model.getRoomId();
                }else{
                    // compare whole ids so that e.g. room 1 is not skipped when room 11 is listed
                    if (!Arrays.asList(string.split(",")).contains(""+model.getRoomId())) {
                        string += ",";
                        string += model.getRoomId();
                    }
                }
            }
            try {
                // The ids are put straight into the query text, so it holds only the numeric room
                // ids gathered above.
                String query1 = "SELECT * FROM RoomTable WHERE id IN (" + string + ")";
                roomModel = new entRooms().getArrayList(db.getRecordByQuery(query1));
                intentService = new Intent(this, ApplUpdateService.class);
                // The service gets the room rows and a poll interval of 5000 ms as extras.
                intentService.putExtra("pos", roomModel);
                intentService.putExtra("interval", 5000L);
                // Binding with BIND_AUTO_CREATE and also calling startService means both
                // unbindService and stopService in onDestroy are needed for the service to stop.
                bindService(intentService, mServerConn, Context.BIND_AUTO_CREATE);
                startService(intentService);
                isServiceRunning = true;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Rooms of the listed appliances, loaded in reverseDataService and handed to the service.
     */
    public ArrayList<entRooms> roomModel = new ArrayList<>();

    private void adapterClickListener() {
        rvApplianceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildLongClick(adapter, view, position);
                final ApplianceModel applianceModel = applianceModels.get(position);
                switch (view.getId()) {
                    // A long press on either timer area asks to clear that timer instead of
                    // opening the picker.
                    case R.id.layTimer1:
                        resetTimer("T1", applianceModel);
                        break;
                    case R.id.layTimer2:
                        resetTimer("T2", applianceModel);
                        break;
                }
            }

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final ApplianceModel applianceModel = applianceModels.get(position);
                // while child lock is on, only unlocking and expanding are allowed
                if (applianceModel.getChildLock() == 1 && view.getId() != R.id.im_cl) {
                    if (view.getId() != R.id.ivExpand)
                        return;
                }
                switch (view.getId()) {
                    case R.id.im_cl: // Child Lock
                        // Any nonzero value counts as on, so it becomes 0, and 0 becomes 1; the
                        // command sent is "CL0" or "CL1".
                        applianceModel.setChildLock(applianceModel.getChildLock() != 0 ? 0 : 1);
                        sendData("CL" + applianceModel.getChildLock(), applianceModel);
                        break;
                    case R.id.ivBuzzer: // Mic
                        // Same toggle rule; the buzzer command is "BUZZ0" or "BUZZ1".
                        applianceModel.setMic(applianceModel.getMic() != 0 ? 0 : 1);
                        sendData("BUZZ" + applianceModel.getMic(), applianceModel);
                        break;
                    case R.id.ivExpand: // Expand lay timer
                        // Expansion is a view state only, so no command is sent and only this row
                        // is redrawn.
                        applianceModel.setIsExpand(applianceModel.getIsExpand() != 0 ? 0 : 1);
                        adapter.notifyItemChanged(position);
                        break;
                    case R.id.ivDevice: // On Off Status
                        // The power command joins the new on/off value, "D" with the dim level in
                        // three-digit form, "RX" with the RGB state, and the mic flag.
                        applianceModel.setOnOrOff(applianceModel.getOnOrOff() != 0 ? 0 : 1);
                        final String command = applianceModel.getOnOrOff()
                                + "D" + Constants.getThreeDigit(applianceModel.getDim())
                                + "RX" + applianceModel.getRGBAppStat()+applianceModel.getMic();
                        sendData(command, applianceModel);
                        // Each power toggle is also logged with its UTC time, so that onPause can
                        // post the history to the server.
                        db.insertApplOnOffStatus(new ApplOnOffModel(applianceModel.getOnOrOff(), applianceModel.getApiId(), Utils.getUTCtime()));
                        break;
                    case R.id.layTimer1:
                        // The picker opens on a short tap; a long tap on the same view resets the
                        // timer instead.
                        showTimePicker("T1", applianceModel);
                        break;
                    case R.id.layTimer2:
                        showTimePicker("T2", applianceModel);
                        break;
                    case R.id.btnRepeat:// repeat every day
                        applianceModel.setIsRepeat(applianceModel.getIsRepeat() == 0 ? 1 : 0);
                        // Repeat on sends "RDAY" and repeat off "DAY", each followed by the stored
                        // week-days string.
                        final String cmd = (applianceModel.getIsRepeat() == 1 ? "RDAY" : "DAY") + applianceModel.getWeekDays();
                        sendData(cmd, applianceModel);
                        break;
                }
            }
        });
    }

    /**
     * Clears timer 1 or timer 2 after confirmation; clearing timer 1 also turns repeat off and
     * sets the week days to "00000000".
     */
    private void resetTimer(String picker, final ApplianceModel applianceModel) {
        DialogUtils.showAlertDialog(this, "Reset Timer",
                "Are you sure want RESET Timer ?", "RESET", "CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (picker.equals("T1") ) {
                            applianceModel.setIsRepeat(0);
                            applianceModel.setWeekDays("00000000");
                            applianceModel.setTimerStart1("0000");
                            applianceModel.setTimerEnd1("0000");
                        } else {
                            applianceModel.setTimerStart2("0000");
                            applianceModel.setTimerEnd2("0000");
                        }
                        // The reset command puts "99999999" in place of the four time fields; for
                        // T1 the message body is "T199999999XXXXDAY00000000", while for T2 the
                        // stored week days are appended unchanged.
                        final String commandTimer = picker + "99999999" + "XXXX"
                                +"DAY"+applianceModel.getWeekDays();
                        sendData(commandTimer, applianceModel);
                    }
                });
    }

    private void showTimePicker(String picker, final ApplianceModel applianceModel) {
        DialogUtils.openTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDayStart, int minuteStart, int HourOfDayEnd, int minuteEnd) {
                // The result is an Object pair: element 0 is an int[] of 12-hour hours and element
                // 1 is a String[] of suffixes, one for the start time and one for the end time.
                final Object[] Time24to12 = Utils.set12HoursFormat(new int[]{hourOfDayStart, HourOfDayEnd});
                final int[] hourOfDay = (int[]) Time24to12[0];
                final String[] TimeType = (String[]) Time24to12[1];
                // The model stores the 12-hour display text, while the command below uses the
                // 24-hour values from the dialog.
                final String from = Constants.getTwoDigit(hourOfDay[0]) + ":" + Constants.getTwoDigit(minuteStart) + " " + TimeType[0];
                final String to = Constants.getTwoDigit(hourOfDay[1]) + ":" + Constants.getTwoDigit(minuteEnd) + " " + TimeType[1];
                if (picker.equals("T1")) {
                    // Repeat is cleared before type is read, so timer 1 always sends "DAY".
                    applianceModel.setIsRepeat(0);
                    final String type = applianceModel.getIsRepeat() == 1 ? "RDAY" : "DAY";
                    applianceModel.setWeekDays(ApplUtils.getDays("00000000"));
                    applianceModel.setTimerStart1(from);
                    applianceModel.setTimerEnd1(to);
                    final String command = picker + Constants.getTwoDigit(hourOfDayStart)
                            + Constants.getTwoDigit(minuteStart)
                            + Constants.getTwoDigit(HourOfDayEnd)
                            + Constants.getTwoDigit(minuteEnd) + "XXXX" + type + applianceModel.getWeekDays();
                    sendData(command, applianceModel);
                } else if (picker.equals("T2")) {
                    applianceModel.setTimerStart2(from);
                    applianceModel.setTimerEnd2(to);
                    // Timer 2 always writes "11111110" as the week days and sends "RDAY".
                    applianceModel.setWeekDays("11111110");
                    final String command = picker + Constants.getTwoDigit(hourOfDayStart) + Constants.getTwoDigit(minuteStart)
                            + Constants.getTwoDigit(HourOfDayEnd) + Constants.getTwoDigit(minuteEnd) + "XXXX" + "RDAY" + applianceModel.getWeekDays();
                    sendData(command, applianceModel);
                }
            }
        }, "FROM TIME", "TO TIME");

    }


    /**
     * The model is written to the database and the whole list is redrawn before the command is
     * sent; the adapter must already exist, which holds whenever a row was clicked.
     */
    public void sendData(String command, ApplianceModel applianceModel) {
        db.updateAppliance(applianceModel);
        applianceAdapter.setNewData(applianceModels);
        final String commandIndicator = Preferences.getAppPrefString("security_code");
        // The wire message is the stored security code, then room number, module number and
        // appliance number, then the command, joined with no separators.
        final String message = commandIndicator
                + applianceModel.getRoomNumber()
                + applianceModel.getModuleNumber()
                + applianceModel.getNumber()
                + command;
        OOBApplication.getApp().sendData(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*listen broadCast*/
        IntentFilter filter = new IntentFilter("roomUIupdate");
        // The registrations here are undone in onPause, so the receivers are active only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
        registerReceiver(br, new IntentFilter("com.jalrino.room_update"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().unSubscrivePubTopic();
        }
        // unbindService throws when nothing was bound, and stopService fails on a null intent;
        // both happen when the floor had no appliances, and the catch only logs them.
        try {
            unbindService(mServerConn);
            stopService(intentService);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        unregisterReceiver(br);
        // Unsynced appliances are posted first; the on/off history is posted directly only when no
        // appliances await sync, otherwise it follows from the set_status response in
        // onCompleteResponse.
        ArrayList<ApplianceModel> unSyncedAppliances = db.getUnSyncedAppliances();
        ArrayList<ApplOnOffModel> applOnOffStatus = db.getApplOnOffStatus();
        if (unSyncedAppliances.size() > 0) {
            updateApplianceApiCall(unSyncedAppliances);
        } else if (applOnOffStatus.size() > 0) {
            applOnOffStatusApiCall();
        }
    }


    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Prints every extra that arrives on the local broadcast.
                System.out.println("extras " + intent.getExtras());
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    // "device" redraws the marked rows again without adding a key, while "update"
                    // may add a new room/module key first.
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                        refreshDataWithDot();
                    } else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update")) {
                        if (applianceAdapter != null) {
                            try {
                                final String data = intent.getExtras().getString("data");
                                // The data's first six characters are read as room and module
                                // numbers; data such as "012003..." yields the key "012003", and
                                // data shorter than six characters throws and is caught below.
                                final String roomNumber = data.substring(0, 3);
                                final String moduleNumber = data.substring(3, 6);
                                if(roomNumber.isEmpty() || moduleNumber.isEmpty())
                                  return;
                                // A key is added only once, so repeated updates from the same
                                // module do not redraw the list again.
                                if(!roomModule.contains(roomNumber+moduleNumber)){
                                    roomModule.add(roomNumber+moduleNumber);
                                    refreshDataWithDot();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    final int value = intent.getExtras().getInt("value");
                    Debug.trace(""+value);
                    // Only the value 100 counts; it clears the running flag so that the next
                    // pull-to-refresh starts the service again.
                    if(value == 100){
                        isServiceRunning = false;
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };

    }

    /**
     * Both callbacks are empty and the binder is not kept; the binding is used only to start the
     * service and tie it to this activity.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Sets the refresh flag on each appliance whose room and module numbers join to a key in
     * roomModule, then pushes the whole list to the adapter.
     */
    public void refreshDataWithDot() {
        if (applianceAdapter != null) {
            for (ApplianceModel model : applianceModels) {
                if (roomModule != null) {
                    if (roomModule.contains(model.getRoomNumber() + model.getModuleNumber())) {
                        model.setRefresh(true);
                    }
                }
            }
            applianceAdapter.setNewData(applianceModels);
        }
    }

    /*API Calling*/
    private void updateApplianceApiCall(List<ApplianceModel> applianceModels) {
        // Each unsynced appliance supplies its own sync object, and the array is sent as a JSON
        // string in "data" together with the user, parent and token preferences.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < applianceModels.size(); i++) {
            jsonArray.add(applianceModels.get(i).getSyncData());
        }
        jsonObject.addProperty("data", jsonArray.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        new RestClient<>(this,
                RestClient.getEndPoint().updateModuleApplianceData(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void applOnOffStatusApiCall() {
        // Rows are read again from the database here, because this method is also called after the
        // appliance sync completes.
        final ArrayList<ApplOnOffModel> applOnOffStatus = db.getApplOnOffStatus();
        if (applOnOffStatus.size() > 0) {
            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < applOnOffStatus.size(); i++) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("user_id", Preferences.getAppPrefString("user_id"));
                jsonObject1.addProperty("appliance_id", applOnOffStatus.get(i).getApplId());
                jsonObject1.addProperty("time", applOnOffStatus.get(i).getUtctime());
                jsonObject1.addProperty("status", applOnOffStatus.get(i).getOnOffStatus());
                jsonObject1.addProperty("device_name", Utils.getDeviceName());
                jsonArray.add(jsonObject1);
            }
            // The records are sent as one string holding a JSON array, each entry giving the user,
            // appliance, time, status and device name.
            jsonObject.addProperty("on_off_status", jsonArray.toString());
            new RestClient<>(this,
                    RestClient.getEndPoint().applonoffStatus(jsonObject), this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCompleteResponse(String urlName, JSONObject resultJsonObject) {
        switch (urlName) {
            case "appliance/on_off_status":
                // After the history is accepted, the whole on/off table is cleared, so later
                // toggles start a new batch.
                db.deleteTable("appl_onoff_table");
                break;
            case "module_appliance/set_status":
                // After the appliance sync, positions are stored and the on/off history is sent as
                // the second step of the chain that onPause starts.
                db.updateAppliancePosition(applianceModels);
                applOnOffStatusApiCall();
                break;
        }
    }

    @Override
    public void onFailureResponse(String urlName, String errorMsg) {
        // Any failed call closes the progress dialog, shows the error text, and stops the chain.
        DialogUtils.cancel();
        ToastHelper.displayInfo(errorMsg);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts the service again; the spinner stops once br receives 100, or
        // right away when a run is already marked.
        reverseDataService();
    }
}
