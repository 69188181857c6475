/*
 * Refreshes the local database from the server in one chain of requests that starts when the
 * service is created. onCreate asks for module data, and its response is parsed on a background
 * thread into addresses, rooms, modules, appliances and dashboard visibility. On the first load it
 * then fetches AC and TV data for each stored address in turn. Each later response in
 * onCompleteResponse replaces one table's rows and sends the next request: appliance groups,
 * curtains, music systems, projectors, rope lights, room groups, favourite channels, sensors,
 * gates, door locks, lifts, window security and water level. The UI hears of progress through
 * "roomUIupdate" local broadcasts: "reload" after addresses are stored or after any failed
 * request, and "finish" at the end of the chain. The database helper and the address queue are
 * shared across these callbacks, and each request in the chain is sent only from the handler of
 * the previous response.
 */
package com.jalrino.service;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.DoorLockHistoryModel;
import com.jalrino.entity.DoorLockModel;
import com.jalrino.entity.GateModel;
import com.jalrino.entity.LiftButtonModel;
import com.jalrino.entity.LiftModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.MusicSysModel;
import com.jalrino.entity.ProjectorModel;
import com.jalrino.entity.RoomGroupModel;
import com.jalrino.entity.RopeLightModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.entity.WaterLevelModel;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entCurtain;
import com.jalrino.entity.entDashboard;
import com.jalrino.entity.entGroupAppliances;
import com.jalrino.entity.entRooms;
import com.jalrino.entity.entTV;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every RestClient call below passes this service as its listener, so results come back to
 * onCompleteResponse or onFailureResponse, keyed by the endpoint string.
 */
public class ApiService extends IntentService implements ApiRequestListener {
    /**
     * Created in onCreate before the first request, because every response handler writes through
     * it.
     */
    private DbHelperOperations db;
    /**
     * Queue of addresses still waiting for AC and TV data. Its head is the address currently being
     * fetched, and only responseTvData removes entries.
     */
    private ArrayList<AddressModel> addressesList = new ArrayList<>();
    /**
     * Holds the type "b" ACs of the address whose AC response was handled last. It is cleared at
     * the start of each AC response.
     */
    private ArrayList<entAC> acsTypeB = new ArrayList<>();

    public ApiService() {
        super("ApiService");
    }

    /**
     * Intents carry nothing used here; the work is started from onCreate and driven by the
     * response callbacks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper must exist before getModuleData, since the response can arrive and be written
        // to the database.
        db = new DbHelperOperations(this);
        getModuleData();
    }

    /**
     * Moves the module-data parsing and its many database inserts off the main thread. The
     * module-data case of onCompleteResponse starts it with the endpoint and the response text.
     */
    class APIAsyncTask extends AsyncTask<String, String, String> {
        String endPoint;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The token update is started each time module data arrives, from onPreExecute and
            // before the background parse. Its result comes back through the same listener.
            fcmTokenApiCall();
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the endpoint and strings[1] is the response re-serialised as text.
            endPoint = strings[0];
            try {
                // If the text fails to parse, jsonObject stays null. responseModuleAllData then
                // skips all parsing but still runs its first-load check.
                jsonObject = new JSONObject(strings[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            responseModuleAllData(jsonObject);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("Api Service stopSelf...!");
            // Runs after responseModuleAllData returns, including when that method has just
            // started the AC/TV requests.
            stopSelf();

        }
    }

    private void fcmTokenApiCall() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed token lookup sends no update and reports nothing.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("fcm_id", token);
                        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
                        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));

                        RestClient.post(ApiService.this, RestClient.getEndPoint().updateFCMToken(jsonObject), ApiService.this);
                    }
                });
    }

    /**
     * Packs each appliance's getSyncData into an array and sends it as a string, not as a nested
     * array. For two appliances, "data" holds the text "[{…},{…}]".
     */
    private void syncAppliancesData(ArrayList<ApplianceModel> applianceModels) {

        JsonObject jsonObject = new JsonObject();

        JsonArray jsonArray = new JsonArray();

        for (int i = 0; i < applianceModels.size(); i++)
            jsonArray.add(applianceModels.get(i).getSyncData());

        jsonObject.addProperty("data", jsonArray.toString());

        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonObject), ApiService.this);

    }

    /**
     * Same packing as syncAppliancesData, for modules. It is called from the
     * "module_appliance/set_status" case while unsynced modules remain.
     */
    private void syncModulesData(ArrayList<ModuleModel> moduleModels) {

        JsonObject jsonObject = new JsonObject();

        JsonArray jsonArray = new JsonArray();

        for (int i = 0; i < moduleModels.size(); i++)
            jsonArray.add(moduleModels.get(i).getSyncData());

        jsonObject.addProperty("data", jsonArray.toString());

        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().updateRoomModuleData(jsonObject), ApiService.this);

    }


    /**
     * Starts the whole refresh. Along with the stored credentials it sends the app's version and
     * platform, and the response's update_state is checked in responseModuleAllData.
     */
    private void getModuleData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("current_version", "1.1.46");
        jsonObject.addProperty("operating_system", "android");


        RestClient.postGetAllResponse(this, RestClient.getEndPoint().getModuleData(jsonObject), this);

    }

    /**
     * The "customers/get_ac_data" case reads its address from the head of addressesList, not from
     * this request, so addressId must be that head's api id.
     */
    private void getACsDataAPIsCall(String addressId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", addressId);

        RestClient.post(this, RestClient.getEndPoint().getAcData(jsonObject), this);

    }


    /**
     * Called only after the AC response for the same address, whose id is still at the queue head.
     */
    private void getTVsDataAPIcall(String addressId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", addressId);

        RestClient.post(this, RestClient.getEndPoint().getTvData(jsonObject), this);

    }

    /**
     * Shared request body for the list endpoints below, built by Utils.getJsonObject(false)
     * instead of the per-address bodies above.
     */
    private JsonObject getJsonObject() {
        return Utils.getJsonObject(false);
    }

    private void getFavChannelApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getFavChannelData(getJsonObject()), this);
    }

    private void getAppliancesGroupAPI() {
        RestClient.post(this, RestClient.getEndPoint().getGroupData(getJsonObject()), this);
    }


    private void getCurtainApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getCurtainData(getJsonObject()), this);
    }

    private void musicSysApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getMusicSystemData(getJsonObject()), this);
    }

    private void projectorApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getProjectorData(getJsonObject()), this);
    }

    private void ropeLightApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getRopeLightData(getJsonObject()), this);
    }

    private void getRoomGroupApi() {
        RestClient.post(this, RestClient.getEndPoint().getRoomGroup(getJsonObject()), this);
    }

    public void getLiftApiCall() {
        RestClient.post(this, RestClient.getEndPoint().GET_LIFT_LIST(getJsonObject()), this);
    }

    private void getGateApiCall() {
        RestClient.post(this, RestClient.getEndPoint().GET_GATE_LIST(getJsonObject()), this);
    }

    private void getDoorLockApiCall() {
        RestClient.post(this, RestClient.getEndPoint().GET_DOOR_LIST(getJsonObject()), this);
    }

    private void getSprinklerApiCall() {
        RestClient.post(this, RestClient.getEndPoint().GET_SPRINKLER_LIST(getJsonObject()), this);
    }

    public void getSensorApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getSensorList(getJsonObject()), this);
    }

    public void getWindowSensorApiCall() {
        RestClient.post(this, RestClient.getEndPoint().getWindowSecurity(getJsonObject()), this);
    }

    public void getWaterLevelApiCall() {
        RestClient.post(this, RestClient.getEndPoint().GET_WATER_LEVEL_LIST(getJsonObject()), this);
    }


    /**
     * Handles each API response and chains the next data request.
     */
    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        // Endpoints with no case here are ignored, and no further request follows them.
        switch (endPoint) {
            case "favourite_channels/get_list":     //favourite channels
                JSONArray jsonArray = response.optJSONArray("data");
                // Each list is a full replace: the table is cleared first. A response without
                // "data" therefore leaves it empty, yet the chain still moves on.
                db.deleteTable("ChannelTable");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    entChannel channel = new entChannel(jsonObject, this);
                    db.insertChannel(channel);

                }
                // Chain order continues: channels, sensors, gates, door locks, lifts, window
                // security, water level.
                getSensorApiCall();
                break;
            case "gates/get_list":
                JSONArray gateArray = response.optJSONArray("data");
                db.deleteTable("gate_table");
                for (int i = 0; gateArray != null && i < gateArray.length(); i++) {
                    JSONObject jsonObject = gateArray.optJSONObject(i);
                    GateModel gateModel = new GateModel(jsonObject);
                    db.insertGateList(gateModel);
                }

                getDoorLockApiCall();

                break;
            case "door_lock/get_list":
                JSONArray doorLockArray = response.optJSONArray("data");
                db.deleteTable("door_lock_table");
                // Both lock tables are cleared together, because history rows are re-inserted
                // below from each lock's nested "door_lock_history".
                db.deleteTable("door_lock_h_table");
                for (int i = 0; doorLockArray != null && i < doorLockArray.length(); i++) {
                    JSONObject jsonObject = doorLockArray.optJSONObject(i);
                    DoorLockModel doorLockModel = new DoorLockModel(jsonObject);
                    db.insertDoorLock(doorLockModel);

                    //Insert doorLock History data
                    JSONArray doorLockHistoryArray = doorLockArray.optJSONObject(i).optJSONArray("door_lock_history");
                    // History is read per lock from the lock's own JSON object, not from a
                    // separate response.
                    if (doorLockHistoryArray.length() > 0) {
                        for (int j = 0; j < doorLockHistoryArray.length(); j++) {
                            DoorLockHistoryModel doorLockHistoryModel = new DoorLockHistoryModel(doorLockHistoryArray.optJSONObject(j));
                            db.insetDoorLockHistoryData(doorLockHistoryModel);

                        }
                    }

                }
                // Sets the shared DashBoardActivity.max to 100 at this point of the chain. The
                // projector case sets it to 95 earlier.
                DashBoardActivity.max = 100;
                getLiftApiCall();
                break;
            case "lifts/get_list":
                JSONArray liftArray = response.optJSONArray("data");
                db.deleteTable("lift_table");
                // Button rows are cleared with the lifts because they are rebuilt from each lift's
                // "lift_buttons".
                db.deleteTable("lift_button_table");
                for (int i = 0; liftArray != null && i < liftArray.length(); i++) {
                    JSONObject jsonObject = liftArray.optJSONObject(i);
                    LiftModel liftModel = new LiftModel(jsonObject);
                    db.insertLift(liftModel);
                    JSONArray liftButtonArray = liftArray.optJSONObject(i).optJSONArray("lift_buttons");
                    for (int j = 0; j < liftButtonArray.length(); j++) {
                        LiftButtonModel liftButtonModel = new LiftButtonModel(liftButtonArray.optJSONObject(j));
                        // Each button is tagged with its parent lift's api id, because the button
                        // JSON is nested and carries no link of its own.
                        liftButtonModel.setLiftId(liftModel.getLiftApiId());
                        db.insert("lift_button_table", liftButtonModel.getContentValues());
                    }

                }

                getWindowSensorApiCall();

                break;
            case "sensor/get_list":
                JSONArray sensorArray = response.optJSONArray("data");
                db.deleteTable("tb_sensor");
                for (int i = 0; sensorArray != null && i < sensorArray.length(); i++) {
                    JSONObject jsonObject = sensorArray.optJSONObject(i);
                    SensorModel modelData = new SensorModel(jsonObject);
                    db.inserSensor(modelData);
                    // Each sensor's image URL is passed to Utils.fetchImageFromUrl while the rows
                    // are stored.
                    Utils.fetchImageFromUrl(this, modelData.getSensorImage());
                }

                getGateApiCall();
                break;

            case "room_groups/get_list":
                // Cleared before the data check, so a response without "data" or with an empty
                // array leaves no room groups.
                db.deleteTable("room_group_table");
                JSONArray roomGroup = response.optJSONArray("data");
                if (roomGroup != null && roomGroup.length() > 0) {
                    for (int i = 0; i < roomGroup.length(); i++) {
                        RoomGroupModel model = new RoomGroupModel(roomGroup.optJSONObject(i));
                        db.insertRoomGroup(model);
                    }
                }
                getFavChannelApiCall();
                break;
            case "groups/get_list":    // group
                // Group rows are added without clearing the table first; the curtain request
                // follows inside responseApplianceGroupData.
                responseApplianceGroupData(response);
                break;
            case "music_system/get_list":
                JSONArray mMusicSys = response.optJSONArray("data");
                db.deleteTable("musicSysTable");
                for (int i = 0; mMusicSys != null && i < mMusicSys.length(); i++) {
                    JSONObject jsonObject = mMusicSys.optJSONObject(i);
                    MusicSysModel musicSysModel = new MusicSysModel(jsonObject);
                    db.insertOrUpdateMusicSysData(musicSysModel, false);
                }

                projectorApiCall();
                break;
            case "projectors/get_list":
                JSONArray mProjector = response.optJSONArray("data");
                db.deleteTable("projectorTable");
                for (int i = 0; mProjector != null && i < mProjector.length(); i++) {
                    JSONObject jsonObject = mProjector.optJSONObject(i);
                    ProjectorModel projectorModel = new ProjectorModel(jsonObject);
                    db.insertOrUpdateProjectorData(projectorModel, false);
                }
                // Progress value set after projectors; door locks raise it to 100 later.
                DashBoardActivity.max = 95;
                ropeLightApiCall();
                break;
            case "water_level_get_data/get_list":
                JSONArray jsonArrayWaterLevel = response.optJSONArray("data");
                // A response without "data" keeps the stored rows.
                if (jsonArrayWaterLevel != null)
                    db.deleteTable("waterLevelTable");
                for (int i = 0; jsonArrayWaterLevel != null && i < jsonArrayWaterLevel.length(); i++) {
                    JSONObject jsonObject = jsonArrayWaterLevel.optJSONObject(i);
                    WaterLevelModel waterLevelModel = new WaterLevelModel(jsonObject);
                    db.insertOrUpdateWaterLevelData(waterLevelModel, false);
                }

                // Last step of the chain: the service stops and the finish broadcast goes out.
                sendBroadcastFinish();
                break;
            case "rope_light/get_list":
                JSONArray mRopeLight = response.optJSONArray("data");
                db.deleteTable("ropeLightTable");
                for (int i = 0; mRopeLight != null && i < mRopeLight.length(); i++) {
                    JSONObject jsonObject = mRopeLight.optJSONObject(i);
                    RopeLightModel ropeLightModel = new RopeLightModel(jsonObject);
                    db.insertOrUpdateRopeLightData(ropeLightModel, false);
                }
                getRoomGroupApi();
                break;
            case "customers/get_module_data_by_access":        // module data
                APIAsyncTask apiAsyncTask = new APIAsyncTask();

                // Runs on the thread pool executor, not AsyncTask's serial default. The response
                // is passed as text and parsed again in doInBackground.
                apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, endPoint, response.toString());
                break;
            case "room_module/update":
                // A room-module update is followed by a fresh module-data request, which restarts
                // the full refresh.
                getModuleData();
                break;
            case "module_appliance/set_status":
                ArrayList<ModuleModel> moduleModels = db.getUnSyncedModules();

                // Unsynced modules are pushed first. Each later set_status response checks again,
                // and module data is reloaded only when none remain.
                if (moduleModels.size() > 0) {
                    syncModulesData(moduleModels);
                } else {
                    getModuleData();
                }
                break;
            case "customers/get_ac_data":
                // The head of addressesList is the address in progress. AC and TV for one address
                // both read the same head, because only responseTvData removes it.
                responsegetAcData(response, addressesList.get(0).getApiId());
                break;
            case "customers/get_tv_data":
                responseTvData(response, addressesList.get(0).getApiId());
                break;
            case "curtains/get_list":
                JSONArray jArray = response.optJSONArray("data");
                // Curtains are followed by music systems, projectors, rope lights, then room
                // groups.
                db.deleteTable("CurtainTable");
                for (int i = 0; jArray != null && i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.optJSONObject(i);
                    entCurtain curtain = new entCurtain(jsonObject);
                    Utils.fetchImageFromUrl(this, curtain.getCURTAIN_IMAGE());
                    db.insertCurtain(curtain);
                }
                musicSysApiCall();
                break;
            case "room_window_securities/get_list":
                JSONArray mWindowSecurity = response.optJSONArray("data");
                db.deleteTable("window_security");
                for (int i = 0; mWindowSecurity != null && i < mWindowSecurity.length(); i++) {
                    JSONObject jsonObject = mWindowSecurity.optJSONObject(i);
                    WindowSecurityModel windowSecurityModel = new WindowSecurityModel().parseJson(jsonObject);
                    db.insert("window_security", windowSecurityModel.getContentValues(1));
                }

                // Water level is the last request of the chain.
                getWaterLevelApiCall();
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String error) {
        // Any failed request only asks the UI to reload. No next request is sent, so the chain
        // stops at the failing endpoint.
        sendBroadcast();
    }

    public void responseModuleAllData(JSONObject response) {
        DialogUtils.cancel();
        if (response != null) {
            try {
                DbHelperOperations databaseHelper = new DbHelperOperations(getApplicationContext());
                // Works on a copy parsed from the text, so the caller's object is never changed.
                JSONObject jsonObject = new JSONObject(response.toString());
                int login = jsonObject.optInt("login");
                // optInt returns 0 for a missing key, so a response without "login" also logs the
                // user out and finishes the front activity. The first-load step at the end is then
                // skipped.
                if (login == 0) {
                    Utils.logoutUser(getApplicationContext());
                    OOBApplication.getAppActivity().finish();
                    return;
                }

                int update_state = jsonObject.optInt("update_state");
                // State 1 shows an optional prompt and parsing goes on. Any state above 1 is a
                // forced update that also skips the rest, including the first-load step.
                if (update_state > 0) {
                    giveUpdateMsg(update_state);
                    if (update_state > 1) {
                        return;
                    }
                }

                int status = jsonObject.optInt("status");
                // A missing or non-1 status falls to the else branch and shows the server's
                // message as a toast.
                if (status == 1) {

                    JSONObject data = jsonObject.getJSONObject("data");

                    // Member accounts without full access skip the account-wide dashboard
                    // settings; their visibility comes per address from "access_data" below.
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_IS_FULL_ACCESS, jsonObject.optInt("is_full_access"));

                    if (!Utils.isChildMember() || jsonObject.optInt("is_full_access") == 1)
                        setDashboardIcon(data);

                    // All four arrays are read before anything is deleted. A missing key throws
                    // into the catch and leaves the stored data as it was.
                    JSONArray addressData = data.getJSONArray("addressData");
                    JSONArray roomData = data.getJSONArray("roomData");
                    JSONArray moduleData = data.getJSONArray("moduleData");
                    JSONArray applianceData = data.getJSONArray("applianceData");

                    // Old address, room, module and appliance rows are removed only once all four
                    // new arrays are in hand.
                    databaseHelper.deleteAddressData();
                    databaseHelper.deleteRoomData();
                    databaseHelper.deleteModuleData();
                    databaseHelper.deleteAppliancesData();


                    // Address data
                    if (addressData.length() <= 0) {
                        // With no addresses there is nothing more to fetch, so the run ends here
                        // with the finish broadcast, skipping the first-load step.
                        DashBoardActivity.max = 100;
                        sendBroadcastFinish();
                        return;
                    }

                    for (int i = 0; i < addressData.length(); i++) {
                        AddressModel addressModel = new AddressModel(addressData.getJSONObject(i));
                        databaseHelper.insert("AddressTable", addressModel.getContentValue());

                        if (addressData.optJSONObject(i).has("access_data")) {
                            JSONArray access_data = addressData.optJSONObject(i).optJSONArray("access_data");
                            for (int j = 0; j < access_data.length(); j++) {
                                // The address api id is parsed as an int. A non-numeric id throws
                                // into the catch and abandons the remaining addresses, rooms,
                                // modules and appliances.
                                setChildDashboardIcon(access_data.optJSONObject(j), Integer.parseInt(addressModel.getApiId()));
                            }
                        }
                    }

                    // Tells the UI to reload once addresses are stored, before rooms, modules and
                    // appliances are written.
                    sendBroadcast();

                    // Rooms data
                    if (roomData.length() > 0) {
                        // Rooms must be inserted before appliances, because each appliance looks
                        // up its room below.
                        for (int i = 0; i < roomData.length(); i++) {
                            entRooms rooms = new entRooms(roomData.getJSONObject(i));
                            databaseHelper.insert("RoomTable", rooms.getContentValue());
                            Utils.fetchImageFromUrl(getApplicationContext(), rooms.getRoomImage());
                        }
                    }
                    // Module data

                    if (moduleData.length() > 0) {
                        for (int i = 0; i < moduleData.length(); i++) {
                            ModuleModel moduleModel = new ModuleModel(moduleData.getJSONObject(i));
                            databaseHelper.insert("ModuleTable", moduleModel.getContentValueInsert());
                        }
                    }

                    // Appliance data

                    if (applianceData.length() > 0) {
                        for (int i = 0; i < applianceData.length(); i++) {
                            ApplianceModel applianceModel = new ApplianceModel(applianceData.getJSONObject(i));
                            // An appliance in a hidden room is stored as hidden too.
                            if (databaseHelper.getRoomFromId(applianceModel.getRoomId()).getIsHidden() == 1)
                                applianceModel.setIsHidden(1);
                            databaseHelper.insert("ApplianceTable", applianceModel.getContentValueInsert());
                            Utils.fetchImageFromUrl(this, applianceModel.getApplianceImage());
                        }
                    }
                } else {
                    Utils.showToast(this, jsonObject.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag defaults to true, so only the first run after it is reset starts the
        // per-address AC/TV chain; later runs stop here. With no stored addresses nothing more is
        // requested, and the service is not stopped here either.
        if (Preferences.getAppPrefBool("key_first_load_api", true)) {
            Preferences.writeSharedPreferencesBool("key_first_load_api", false);
            addressesList = db.getAllAddress();
            if (addressesList.size() > 0)
                getACsDataAPIsCall(addressesList.get(0).getApiId());
        } else
            stopSelf();
    }


    private void setDashboardIcon(JSONObject data) {
        // Writes the user type, scenario type and appliance-log setting before updating the
        // dashboard rows.
        JSONObject settings = data.optJSONObject("settings");

        Preferences.writeSharedPreferencesInt(Preferences.KEY_USER_TYPE, settings.optInt("user_type"));
        Preferences.writeSharedPreferences(Preferences.KEY_SCENARIO_TYPE, settings.optString("group_type"));
        Preferences.writeSharedPreferences(Preferences.KEY_IS_ENABLE_APPL_LOG, settings.optString("has_appliance_log"));
        List<entDashboard> list = db.getListOfItemUnorder();
        try {
            // Dashboard rows and the dashboard_json_name array are matched by index. Row i takes
            // the setting named by entry i, and a missing key hides the item (0).
            List array = Arrays.asList(getResources().getStringArray(R.array.dashboard_json_name));

            // The loop runs over the dashboard rows. If dashboard_json_name has fewer entries than
            // there are rows, the lookup throws, the catch ends the loop, and later rows keep
            // their old values.
            for (int i = 0; i < list.size(); i++) {
                if (settings.has((String) array.get(i)))
                    list.get(i).setITEM_HIDE(settings.optInt((String) array.get(i)));
                else
                    list.get(i).setITEM_HIDE(0);

                db.updateDashboard(list.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setChildDashboardIcon(JSONObject access_data, int id) {
        List<entDashboard> list = db.getListOfItemUnorder();
        try {
            JSONObject object = new JSONObject();
            // Id-list fields become on/off flags: an empty or missing "room_ids" gives 0, and a
            // value such as "3,4" gives 1.
            object.put("has_lighting", (access_data.optString("room_ids").isEmpty()) ? 0 : 1);
            object.put("has_ac", (access_data.optString("ac_ids").isEmpty()) ? 0 : 1);
            object.put("has_curtain", (access_data.optString("curtain_ids").isEmpty()) ? 0 : 1);
            // Flag fields are copied as strings. optInt later turns numeric text such as "1" into
            // 1, and a missing key, copied as "", gives 0.
            object.put("has_water_level", access_data.optString("has_water_level"));
            object.put("has_appliances", (access_data.optString("appliance_ids").isEmpty()) ? 0 : 1);
            object.put("has_tv", (access_data.optString("tv_ids").isEmpty()) ? 0 : 1);
            object.put("has_scenario", access_data.optString("has_scenario"));
            object.put("has_security", access_data.optString("has_security"));
            object.put("has_gate", access_data.optString("has_gate"));
            object.put("has_music_system", (access_data.optString("music_system_ids").isEmpty()) ? 0 : 1);
            object.put("has_projector", (access_data.optString("projector_ids").isEmpty()) ? 0 : 1);
            object.put("has_rope_light", (access_data.optString("rope_light_ids").isEmpty()) ? 0 : 1);
            object.put("has_energy", access_data.optString("has_energy"));
            object.put("has_cctv", access_data.optString("has_cctv"));
            object.put("has_scheduler", access_data.optString("has_scheduler"));
            object.put("has_door_lock", (access_data.optString("door_lock_ids").isEmpty()) ? 0 : 1);
            object.put("has_hotel", access_data.optString("has_hotel"));
            object.put("has_lift", access_data.optString("has_lift"));
            object.put("has_sprinkler", access_data.optString("has_sprinkler"));
            object.put("has_smart_ac", access_data.optString("has_smart_ac"));
            object.put("has_industry_timer", access_data.optString("has_industry_timer"));
            object.put("has_smart_room", access_data.optString("has_smart_room"));
            object.put("has_services", access_data.optString("has_services"));
            object.put("has_window_securities", (access_data.optString("window_security_ids").isEmpty()) ? 0 : 1);
            object.put("has_timer_device", access_data.optString("has_timer_device"));
            object.put("has_coming_soon_1", access_data.optString("has_coming_soon_1"));
            object.put("has_coming_soon_2", access_data.optString("has_coming_soon_2"));

            // The rows for this address are replaced, not merged, each time its access data
            // arrives.
            db.deleteTable("DashboardTable", "addressId", id);

            List array = Arrays.asList(getResources().getStringArray(R.array.dashboard_json_name));

            // The same item objects are reused for each address, tagged with its id and inserted
            // as new rows. Two addresses with access data therefore yield two full sets of
            // dashboard rows.
            for (int i = 0; i < array.size(); i++) {
                list.get(i).setITEM_HIDE(object.optInt((String) array.get(i)));
                list.get(i).setAddressId(id);
                db.insert("DashboardTable", list.get(i).getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void responsegetAcData(JSONObject response, String addressId) {
        // An empty response sends no TV request, so the per-address chain stops here.
        if (response.length() > 0) {
            JSONArray jArray = response.optJSONArray("data");

            acsTypeB.clear();

            // The address's ACs are removed whenever the response has any content, even if "data"
            // turns out empty.
            db.deleteAcData(Integer.parseInt(addressId));

            if (jArray != null && jArray.length() > 0) {
                entAC eAc;
                for (int i = 0; i < jArray.length(); i++) {
                    eAc = new entAC(jArray.optJSONObject(i));
                    db.insert("ACTable", eAc.getContetValues());

                    // Only type "b" ACs carry a button list, stored under the AC's api id.
                    if (eAc.getAcType().equalsIgnoreCase("b")) {
                        acsTypeB.add(eAc);
                        JSONArray jBArray = jArray.optJSONObject(i).optJSONArray("button_list");
                        if (jBArray != null && jBArray.length() > 0) {
                            // Button rows are replaced only when a new non-empty list arrives;
                            // otherwise the old buttons stay.
                            db.deleteAcButtonData(eAc.getAC_API_ID());
                            for (int j = 0; j < jBArray.length(); j++) {
                                AC_B_Setting_List aButton = new AC_B_Setting_List(jBArray.optJSONObject(j));
                                aButton.setAcId(eAc.getAC_API_ID());
                                db.insert("ACBTable", aButton.getContetValues());
                            }

                        }
                    }
                }

            }

            getTVsDataAPIcall(addressId);
        }
    }

    public void responseTvData(JSONObject response, String addressId) {
        if (response.length() > 0) {
            JSONArray mArray = response.optJSONArray("data");
            if (mArray != null && mArray.length() > 0) {
                // Unlike ACs, stored TVs are removed only when the new list is non-empty.
                db.deleteTvData(Integer.parseInt(addressId));
                for (int i = 0; i < mArray.length(); i++) {
                    entTV tv = new entTV(mArray.optJSONObject(i));
                    db.insert("TVTable", tv.getContetValues());
                }
            }
        }

        try {
            // Drops the address just finished. With three addresses the order is AC1, TV1, AC2,
            // TV2, AC3, TV3, then appliance groups.
            addressesList.remove(0);
            if (addressesList.size() > 0)
                getACsDataAPIsCall(addressesList.get(0).getApiId());
            else
                getAppliancesGroupAPI();
        } catch (Exception e) {
            // If the queue is already empty, remove throws and the chain still goes on to
            // appliance groups.
            getAppliancesGroupAPI();
            e.printStackTrace();
        }
    }

    public void responseApplianceGroupData(JSONObject response) {
        if (response.length() > 0) {

            JSONArray groupArray = response.optJSONArray("data");
            if (groupArray != null && groupArray.length() > 0) {
                entGroupAppliances groupAppliances;
                for (int i = 0; i < groupArray.length(); i++) {
                    groupAppliances = new entGroupAppliances(groupArray.optJSONObject(i));
                    // Groups are added with insertGroup's flag set to 1; nothing is cleared before
                    // this.
                    db.insertGroup(groupAppliances, 1);
                }
            }

        }

        // The curtain request is sent even when the group response is empty.
        getCurtainApiCall();
    }

    /**
     * Only state 1 gets a cancel button. Because the dialog is not cancelable, the forced prompt
     * can only be left through Update, which also finishes the current activity. The prompt is
     * shown on the screen in front, as a service has no window of its own.
     */
    private void giveUpdateMsg(final int updateState) {
        // The dialog is built on the activity returned by OOBApplication.getAppActivity().
        AlertDialog.Builder builder = new AlertDialog.Builder(OOBApplication.getAppActivity());
        builder.setTitle(R.string.title_update_app);
        if (updateState == 1)
            builder.setMessage(R.string.msg_update_app);
        else
            builder.setMessage(R.string.msg_force_update_app);
        builder.setIcon(R.drawable.app_logo);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrino.app"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                OOBApplication.getAppActivity().finish();
            }
        });
        // The cancel button is added only for the optional update.
        if (updateState == 1) {
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        builder.setCancelable(false);

        builder.show();
    }

    private void sendBroadcast() {
        // The "reload" extra asks listeners on "roomUIupdate" to refresh without ending the run.
        Intent intent = new Intent("roomUIupdate");
        intent.putExtra("reload", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendBroadcastFinish() {
        // The service is asked to stop first, and the "finish" broadcast is still sent after it.
        stopSelf();
        Intent intent = new Intent("roomUIupdate");
        intent.putExtra("finish", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
