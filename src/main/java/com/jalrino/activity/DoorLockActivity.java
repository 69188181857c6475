/*
 * This screen lets the user pick a door lock from a spinner and lock or unlock it by sending a
 * command string to the hardware through the application object, recording each toggle as history
 * on the server. At start it fetches the door list from the server when internet mode is on and a
 * network is available, caches it in the local database and fills the spinner from that table;
 * otherwise it reads the table only. The selected door in doorLockModel is shared by the toggle,
 * the popup menu and every history request. The lock state is kept in ly_door's content
 * description, which each tap reads to choose the next command. A successful history upload
 * triggers a fresh door list request.
 */
package com.jalrino.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.DoorLockHistoryModel;
import com.jalrino.entity.DoorLockModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replies arrive through ApiRequestListener; the date-set callback at the end of the class
 * has an empty body.
 */
public class DoorLockActivity extends BaseActivityChirag implements ApiRequestListener, DatePickerDialog.OnDateSetListener {

    private TextView tv_door, tv_doorname;
    private ImageView ivDoorLock, iv_log;
    private LinearLayout ly_door;
    /**
     * 0 means auto mode, where an unlock is followed by an automatic re-lock; 1 means manual. It
     * is read from preferences with 0 as the default and changed from the popup menu.
     */
    private int isAuto;
    /**
     * Doors read from the local database, in the same order as the names given to the spinner, so
     * a spinner position indexes this list directly.
     */
    private ArrayList<DoorLockModel> arrayList;
    /**
     * Selected door; it stays null until a non-empty list is loaded, and the toggle and menu
     * actions do nothing while it is null.
     */
    private DoorLockModel doorLockModel;
    private ImageView progDoorLock;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar() {
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
    }

    /**
     * Binds the views, loads the mode and database helper, and then picks the online or the cached
     * path for the door list.
     */
    public void init() {
        ly_door = findViewById(R.id.ly_door);
        tv_door = findViewById(R.id.tv_door);
        ivDoorLock = findViewById(R.id.iv_door);
        tv_doorname = findViewById(R.id.tv_doorname);
        iv_log = findViewById(R.id.iv_log);
        progDoorLock = findViewById(R.id.progDoorLock);

        isAuto = Preferences.getAppPrefInt(Preferences.KEY_AUTOMANUAL, 0);
        System.out.println("isAuto" + isAuto);

        arrayList = new ArrayList<>();
        db = new DbHelperOperations(this);

        // Both checks must pass for the server path; if either fails, the spinner is filled from
        // the cached table.
        if (Utils.isInternetMode() && Utils.isNetworkAvailable(this)) {
            getDoorLockApiCall();//api call
        } else {
            setDoorList();
        }
    }

    /**
     * Also runs after every successful list or history-removal reply, so it first cancels any
     * loading dialog. An empty table leaves the spinner and the selected door unchanged.
     */
    public void setDoorList() {
        DialogUtils.cancel();
        arrayList = db.getDoorLockList();
        if (arrayList.size() > 0) {
            String[] data = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                data[i] = arrayList.get(i).getDoorLockName();
            }
            // The door picked in the spinner (the first before any is) stays picked on a reload.
            showSpinnersAddress(data, Math.max(spinRooms.getSelectedItemPosition(), 0));
            doorLockModel = arrayList.get(spinRooms.getSelectedItemPosition());
            tv_doorname.setText(doorLockModel.getDoorLockName());
        }
    }

    /**
     * The position maps straight into arrayList because the spinner names were built from it in
     * the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        doorLockModel = arrayList.get(position);
        tv_doorname.setText(doorLockModel.getDoorLockName());
    }

    /**
     * The item ids 1 to 3 given to the three entries are the cases matched in the click listener
     * below.
     */
    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(Menu.NONE, 1, 1, "Auto/Manual");
        popup.getMenu().add(Menu.NONE, 2, 2, "Show History");
        popup.getMenu().add(Menu.NONE, 3, 3, "Delete History");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // With no door selected, the click is not consumed and no action runs.
                if (doorLockModel == null)
                    return false;
                switch (item.getItemId()) {
                    case 1:
                        String[] data = new String[]{"Auto", "Manual"};
                        // The stored mode doubles as the preselected index, because the choices
                        // are listed as Auto (0) then Manual (1), matching the saved values.
                        int mode = Preferences.getAppPrefInt(Preferences.KEY_AUTOMANUAL, 0);
                        DialogUtils.showSingleChoiceDialog(DoorLockActivity.this, "View As", data, mode, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 stores mode 0 and choice 1 stores mode 1, both in
                                // preferences and in the field; any other index only dismisses the
                                // dialog.
                                if (which == 0) {
                                    Preferences.writeSharedPreferencesInt(Preferences.KEY_AUTOMANUAL, 0);
                                    isAuto = 0;

                                } else if (which == 1) {
                                    Preferences.writeSharedPreferencesInt(Preferences.KEY_AUTOMANUAL, 1);
                                    isAuto = 1;
                                }
                                dialog.dismiss();
                            }
                        });
                        break;
                    case 2:
                        redirectLogActivity();
                        break;

                    case 3:
                        // The server reply to this request empties the whole local history table,
                        // not only this door's rows.
                        removeHistoryApi(doorLockModel.getDoorLockApiId());
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            // Toggles the selected door and logs the change; without a selected door the tap is
            // ignored.
            case R.id.ly_door:
                if (doorLockModel == null)
                    return;

                DoorLockHistoryModel doorLockHistoryModel = new DoorLockHistoryModel();
                // "unlock" means the door is shown as unlocked, so this tap locks it; any other
                // description, including the layout's initial one, leads to the unlock branch.
                if (ly_door.getContentDescription().equals("unlock")) {

                    // Status 0 is recorded for a lock and 1 for an unlock.
                    doorLockHistoryModel.setDoorLockStatus(0);
                    ly_door.setBackground(ContextCompat.getDrawable(this, R.drawable.doorlockbutton));
                    ivDoorLock.setImageResource(R.drawable.ic_lock);
                    ly_door.setContentDescription("lock");
                    tv_door.setText("Locked");
                    // Both commands are the stored security code plus a fixed suffix; lock ends in
                    // RDLK011 and unlock in RDLK010.
                    sendStringToHardware(Preferences.getAppPrefString("security_code") + "RDLK011");

                } else {
                    doorLockHistoryModel.setDoorLockStatus(1);
                    ly_door.setBackground(ContextCompat.getDrawable(this, R.drawable.doorunlockbutton));
                    ivDoorLock.setImageResource(R.drawable.ic_unlock);
                    ly_door.setContentDescription("unlock");
                    tv_door.setText("Unlocked");

                    sendStringToHardware(Preferences.getAppPrefString("security_code") + "RDLK010");
                    // in auto mode the door locks itself again after 3 seconds
                    if (isAuto == 0) {
                        // The door image stays disabled during the 3000 ms wait and is enabled
                        // again only if the door is still unlocked when the timer fires.
                        ivDoorLock.setEnabled(false);
                        // After 3000 ms, if the description still reads "unlock", this calls
                        // onClick again with the same view, so the lock branch runs and sends the
                        // lock command and a second history record. If the user has locked the
                        // door already, nothing happens.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ly_door.getContentDescription().equals("unlock")) {
                                    ivDoorLock.setEnabled(true);
                                    onClick(v);
                                }
                            }
                        }, 3000);
                    }
                }

                // Both branches send a record with the door's API id and the current UTC time.
                doorLockHistoryModel.setDoorLockId(doorLockModel.getDoorLockApiId());
                doorLockHistoryModel.setDoorLockUtcTime(Utils.getUTCtime());
                addDoorLockHistoryApiCall(doorLockHistoryModel);
                break;

            case R.id.iv_log:
                redirectLogActivity();
                break;

        }
    }

    /**
     * DoorLogActivity reads the selected door back from the "doorlockmodel" extra.
     */
    private void redirectLogActivity() {
        Intent intent = new Intent(DoorLockActivity.this, DoorLogActivity.class);
        intent.putExtra("doorlockmodel", doorLockModel);
        startActivity(intent);
    }

    /**
     * Hands the raw command to the application singleton, which does the actual sending.
     */
    private void sendStringToHardware(String message) {
        OOBApplication.getApp().sendData(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows no loading dialog itself; the reply under "door_lock/get_list" cancels whichever
     * dialog is open.
     */
    private void getDoorLockApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().GET_DOOR_LIST(jsonObject), this);
    }

    /**
     * The address id comes from preferences with 0 as the default, while the door id is passed in.
     */
    private void removeHistoryApi(int doorLockId) {
        DialogUtils.loadingDialog(this, "Clear history");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0));
        jsonObject.addProperty("door_lock_id", doorLockId);
        RestClient.post(this, RestClient.getEndPoint().remove_history(jsonObject), this);
    }

    /**
     * Takes the address and room from the selected door, so doorLockModel must be non-null;
     * onClick checks this before calling.
     */
    private void addDoorLockHistoryApiCall(DoorLockHistoryModel lockHistoryModel) {
        DialogUtils.loadingDialog(this, "Please wait..");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", doorLockModel.getDoorLockAddressId());
        jsonObject.addProperty("room_id", doorLockModel.getDoorLockRoomId());
        jsonObject.addProperty("door_lock_id", lockHistoryModel.getDoorLockId());
        jsonObject.addProperty("door_lock_date_time", lockHistoryModel.getDoorLockUtcTime());
        jsonObject.addProperty("status", lockHistoryModel.getDoorLockStatus());
        RestClient.post(this, RestClient.getEndPoint().add_door_lock_history(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonResponse) {
        switch (endPoint) {
            case "door_lock/get_list":
                DialogUtils.cancel();
                // An empty reply object leaves both the cached table and the spinner unchanged.
                if (jsonResponse.length() > 0) {
                    JSONArray jsonArray = jsonResponse.optJSONArray("data");
                    // The door table is cleared before inserting, so doors the server no longer
                    // returns drop out of the cache.
                    db.deleteTable("door_lock_table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoorLockModel doorLockModel = new DoorLockModel(jsonArray.optJSONObject(i));
                        db.insertDoorLock(doorLockModel); //insert door lock
                    }
                    setDoorList();
                }
                break;
            case "door_lock/add_history":
                // After a history upload the door list is fetched again; that reply closes the
                // loading dialog and refreshes the spinner while keeping the current selection.
                getDoorLockApiCall();
                break;
            case "door_lock/remove_history":
                DialogUtils.cancel();
                db.deleteTable("door_lock_h_table");
                setDoorList();
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }
}
