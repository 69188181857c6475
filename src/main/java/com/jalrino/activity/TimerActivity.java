/*
 * Shows a list of seven timer and date commands and turns a tap on each into a text command for
 * the connected hardware. Every command starts with the stored security code and passes through
 * sendData, which shows it as a toast and hands it to the application object. The per-device
 * commands open a picker dialog. In its MODULE mode, room and module spinners have listeners that
 * fill the shared al_data_module, roomCode and moduleCode fields, which the OK button then reads;
 * BABY HUB mode needs no selection. The broadcast commands ask for confirmation first, and
 * clearing all timers also resets the appliances in the local database and posts them to the
 * server, with this activity as the response listener.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.TimerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TimerActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rv_timer;
    /**
     * Local database access, created in onCreate before any row can be tapped; the dialogs read
     * rooms and modules from it and setAllTimerClear writes appliances back.
     */
    private DbHelperOperations db;
    /**
     * Modules of the room currently chosen in an open picker dialog. Each dialog refills it for
     * the saved room and the room listener replaces it, so the module listener's position i
     * indexes into whichever list was loaded last.
     */
    private List<ModuleModel> al_data_module = new ArrayList<>();
    /**
     * Codes the spinner listeners fill in and the OK button reads. As fields they outlive a
     * dialog, so a new dialog starts with the values left by the previous one until its listeners
     * overwrite them.
     */
    private String  moduleCode, roomCode;


    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // initItems looks up rv_timer in this layout, so the layout must be set first.
        setContentView(R.layout.activity_timer);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_timer));
        // tvSetting is inherited from BaseActivityChirag and is hidden on this screen.
        tvSetting.setVisibility(View.GONE);
        initItems();
    }

    private void initItems() {
        rv_timer = findViewById(R.id.rv_timer);
        setTimerAdapter();
    }

    private void setTimerAdapter() {
        // Labels and icons are parallel arrays: the same index gives a row's text and its
        // drawable, and the click switch below relies on this order.
        String arr[] = {"SET TIMER", "READ TIMER", "SET DATE", "READ DATE", "SET ALL TIMER", "SET ALL DATE", "CLEAR ALL TIMER"};
        int icons[] = {R.drawable.ic_timer_setup, R.drawable.ic_read_timer, R.drawable.ic_set_date, R.drawable.ic_read_timer, R.drawable.ic_set_all_timer, R.drawable.ic_set_all_date,R.drawable.ic_clear_all_timer};

        TimerAdapter adapter = new TimerAdapter(arr, icons);
        rv_timer.setAdapter(adapter);
        rv_timer.setLayoutManager(new LinearLayoutManager(this));

        // One touch listener handles every row and dispatches on the adapter position i.
        rv_timer.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int i) {

                // The case numbers follow arr, so reordering or inserting a label means updating
                // these cases; for example the third row, i = 2 (SET DATE), opens dateSetDialog
                // with SETDATE.
                switch (i) {
                    case 0:
                        // Rows 0 and 1 share the room and module picker and differ only in the
                        // command word it appends.
                        selectRoomModuleDialog("SETRTC");
                        break;
                    case 1:
                        selectRoomModuleDialog("TIMERSYNC");
                        break;
                    case 2:
                        // Rows 2 and 3 use the date variant of the picker.
                        dateSetDialog("SETDATE");
                        break;
                    case 3:
                        dateSetDialog("SYNCDATE");
                        break;
                    case 4:
                        // The flag chooses between the time broadcast and the date broadcast.
                        showAllDateTimerDialog("Are you sure want SET ALL TIMER ?", false);
                        break;
                    case 5:
                        showAllDateTimerDialog("Are you sure want SET ALL DATE ?", true);
                        break;
                    case 6:
                        // Clearing all timers is confirmed through DialogUtils and done in
                        // setAllTimerClear, which receives the dialog so it can dismiss it.
                        DialogUtils.showAlertDialog(TimerActivity.this, "Setting", "Are you sure want to CLEAR ALL TIMER ?", "YES", "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setAllTimerClear(dialogInterface);
                            }
                        });
                        break;
                }

            }
        });

    }

    /**
     * Confirms a command aimed at every device rather than one room and module. On Yes it builds
     * the command and sends it; on No the dialog is cancelled and nothing is sent.
     */
    private void showAllDateTimerDialog(String dialogMessage, final boolean isFromDate) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

// set title
        alertDialogBuilder.setTitle("Setting");

// set dialog message
        alertDialogBuilder
                .setMessage(dialogMessage)
                .setIcon(R.drawable.app_logo)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // CBALL sits where the single-device commands put the room and module
                        // codes, right after the security code.
                        String tmr = Preferences.getAppPrefString("security_code") + "CBALL";

                        if (isFromDate) {
                            Calendar c = Calendar.getInstance();
                            c.setTime(new Date());
                            int day = c.get(Calendar.DAY_OF_WEEK);
                            // ddMMyyyy gives eight digits and DAY_OF_WEEK adds one digit from 1
                            // for Sunday to 7 for Saturday, so nine digits follow SETDAT.
                            String todayDate = new SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(new Date());
                            tmr = tmr + "SETDAT" + todayDate + day;

                        }else{
                            // HH is the 24-hour clock, so 14:15:09 gives 141509 after SETTMR; this
                            // formatter uses the default locale.
                            String currentTime = new SimpleDateFormat("HHmmss").format(new Date());
                            tmr = tmr + "SETTMR" + currentTime;
                        }
                        sendData(tmr);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Resets both timer slots of every appliance returned by getListOfAppliances(-2, true) to
     * 0000, saves each row, tells the hardware to reset all timers and then posts the changed rows
     * to the server. With an empty list nothing is changed, sent or posted, and the dialog is not
     * dismissed here.
     */
    private void setAllTimerClear(DialogInterface dialogInterface) {

        List<ApplianceModel> lstAppliances = db.getListOfAppliances(-2, true);
        if (lstAppliances.size() > 0) {
            for (ApplianceModel model : lstAppliances) {
                model.setTimerStart1("0000");
                model.setTimerEnd1("0000");
                model.setTimerStart2("0000");
                model.setTimerEnd2("0000");
                db.updateAppliance(model);
            }
            // The reset command goes out once, after every row has been saved.
            sendData(Preferences.getAppPrefString("security_code") + "SETTIMERALLRESET");

            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < lstAppliances.size(); i++) {
                // Each appliance contributes its getSyncData value, so the posted rows already
                // carry the 0000 timers set above.
                jsonArray.add(lstAppliances.get(i).getSyncData());
            }
            // The array is stored as its JSON text under data, not as a nested array.
            jsonObject.addProperty("data", jsonArray.toString());
            jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
            jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
            jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
            // Passing this as the listener routes the server reply to onCompleteResponse or
            // onFailureResponse.
            RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonObject), this);
            dialogInterface.dismiss();

        }
    }

    /**
     * Single exit point for every command on this screen: the raw command text is shown as a toast
     * and then forwarded to the application's sendData.
     */
    private void sendData(String data) {
        ToastHelper.displayInfo(data);
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished before the inherited back handling runs.
        finish();
        super.onBackPressed();
    }
    /**
     * Picker for the per-device time commands; timersync is SETRTC or TIMERSYNC as passed from the
     * list.
     */
    private void selectRoomModuleDialog(final String timersync) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tv_picker);
        // The dialog closes through its buttons rather than through a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText edtModel = dialog.findViewById(R.id.edtModel);
        // The text field in this layout is not used by the timer picker.
        edtModel.setVisibility(View.GONE);
        // The layout's ids are reused under other roles: spinTvName chooses MODULE or BABY HUB,
        // spintvProtocol lists rooms and spinOnOff lists module numbers.
        final AppCompatSpinner spinBH_OOB = dialog.findViewById(R.id.spinTvName);
        final AppCompatSpinner spinRooms = dialog.findViewById(R.id.spintvProtocol);
        final AppCompatSpinner spinModules = dialog.findViewById(R.id.spinOnOff);

        // arrayRooms keeps the order of list, so the room listener can use a spinner position
        // directly as an index into list.
        final List<entRooms> list = db.getListOfRooms(true);
        String[] arrayRooms = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arrayRooms[i] = list.get(i).getROOM_NAME();
        }

        // Reuses the last confirmed room position from KEY_TIMER_SELECTION, defaulting to 0. A
        // position outside the room list falls back to 0, and no stored rooms means no modules.
        int savedRoom = Preferences.getAppPrefInt(Preferences.KEY_TIMER_SELECTION,0);
        if (savedRoom < 0 || savedRoom >= list.size()) savedRoom = 0;
        al_data_module = list.isEmpty() ? new ArrayList<ModuleModel>() : db.getAllModuleByRoomId(list.get(savedRoom).getROOM_API_Id());
        // Module numbers from this initial list fill the module spinner before the user picks any
        // room.
        int count = al_data_module.size();
        String[] arrayData = new String[count];
        for (int i = 0; i < count; i++) {
            arrayData[i] = al_data_module.get(i).getNumber();
        }

        ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(this, R.layout.simple_spiner_item_white, new String[]{"MODULE", "BABY HUB"});
        modelAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinBH_OOB.setAdapter(modelAdapter);

        ArrayAdapter<String> deviceTypeArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spiner_item_white, arrayRooms);
        deviceTypeArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinRooms.setAdapter(deviceTypeArrayAdapter);
        // Restores the room confirmed last time; the module spinner is built from the same saved
        // room, so both start out matching.
        spinRooms.setSelection(savedRoom);
        ArrayAdapter<String> moduleArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spiner_item_white, arrayData);
        moduleArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinModules.setAdapter(moduleArrayAdapter);
        spinBH_OOB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spinRooms.setVisibility(View.VISIBLE);
                    spinModules.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the spinners' space in the layout. The OK button tests the
                    // visibility of spinRooms, so visibility doubles as the mode flag.
                    spinRooms.setVisibility(View.INVISIBLE);
                    spinModules.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reloads the modules for the room at position i and swaps in a new adapter for
                // the module spinner.
                al_data_module = db.getAllModuleByRoomId(list.get(i).getROOM_API_Id());
                int count = al_data_module.size();
                String[] arrayData = new String[count];
                for (int a = 0; a < count; a++) {
                    arrayData[a] = al_data_module.get(a).getNumber();
                }

                ArrayAdapter<String> moduleArrayAdapter = new ArrayAdapter<>(TimerActivity.this, R.layout.simple_spiner_item_white, arrayData);
                moduleArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
                spinModules.setAdapter(moduleArrayAdapter);
                // moduleCode is not set here when the room has modules; it comes only from the
                // module spinner's listener.
                if(al_data_module.size() >0){
                    // The room code comes from the room's first module, so it is set only when the
                    // room has at least one module. Otherwise both codes are cleared.
                    roomCode = al_data_module.get(0).getRoomNumber();
                } else {
                    roomCode = null;
                    moduleCode = null;
                }
                System.out.println("moduleCode "+moduleCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinModules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check keeps an empty module list from being indexed; moduleCode then
                // keeps its previous value or the null set by the room listener.
                if(al_data_module.size() >0){
                    moduleCode = al_data_module.get(i).getNumber();
                }
                System.out.println("moduleCode "+moduleCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dialog.show();

        Button btnAdd = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        // In MODULE mode both codes must be set before anything is sent, while BABY HUB mode sends
        // without any selection.
        btnAdd.setOnClickListener(view -> {
            if(spinRooms.getVisibility() == View.VISIBLE){
                // roomCode and moduleCode are activity fields that are cleared whenever the
                // chosen room has no modules.
                if (roomCode != null && moduleCode != null) {
                    dialog.dismiss();
                    // The room position is saved only after a valid module-mode send, and it is
                    // what later dialogs restore.
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_TIMER_SELECTION,spinRooms.getSelectedItemPosition());
                    // SETRTC carries the phone's current time as HHmmss: at 09:30:00 the command
                    // is the security code, room code, module code, SETRTC and 093000 joined
                    // without separators. TIMERSYNC sends the same prefix with no time.
                    if (timersync.equalsIgnoreCase("SETRTC")) {
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());
                        String df = new SimpleDateFormat("HHmmss").format(c.getTime());
                        sendData(Preferences.getAppPrefString("security_code") + roomCode + moduleCode + timersync + df);
                    } else {
                        sendData(Preferences.getAppPrefString("security_code") + roomCode + moduleCode + timersync);
                    }
                } else Utils.showToast(TimerActivity.this, getString(R.string.error_select_room_module));
            }
            else {
                // BABY HUB mode puts the literal BABYHUB where the room and module codes would go,
                // and does not save a room position.
                dialog.dismiss();
                if (timersync.equalsIgnoreCase("SETRTC")) {
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    String df = new SimpleDateFormat("HHmmss").format(c.getTime());
                    sendData(Preferences.getAppPrefString("security_code") + "BABYHUB" + timersync + df);
                } else {
                    sendData(Preferences.getAppPrefString("security_code") + "BABYHUB" + timersync);
                }
            }



        });

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
    /**
     * Same picker and flow as selectRoomModuleDialog, used for the date commands: timersync is
     * SETDATE or SYNCDATE. SETDATE appends the current date, and SYNCDATE sends the prefix alone.
     */
    private void dateSetDialog(final String timersync) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tv_picker);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText edtModel = dialog.findViewById(R.id.edtModel);
        edtModel.setVisibility(View.GONE);
        final AppCompatSpinner spinBH_OOB = dialog.findViewById(R.id.spinTvName);
        final AppCompatSpinner spinRooms = dialog.findViewById(R.id.spintvProtocol);
        final AppCompatSpinner spinModules = dialog.findViewById(R.id.spinOnOff);

        ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(this, R.layout.simple_spiner_item_white, new String[]{"MODULE", "BABY HUB"});
        modelAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinBH_OOB.setAdapter(modelAdapter);



        // Room names keep the order of list, which the room listener relies on for list.get(i).
        final List<entRooms> list = db.getListOfRooms(true);
        String[] arrayRooms = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arrayRooms[i] = list.get(i).getROOM_NAME();
        }

        // Same as in selectRoomModuleDialog: a saved room position outside the room list falls
        // back to 0, and an empty room list gives no modules.
        int savedRoom = Preferences.getAppPrefInt(Preferences.KEY_TIMER_SELECTION,0);
        if (savedRoom < 0 || savedRoom >= list.size()) savedRoom = 0;
        al_data_module = list.isEmpty() ? new ArrayList<ModuleModel>() : db.getAllModuleByRoomId(list.get(savedRoom).getROOM_API_Id());
        int count = al_data_module.size();
        String[] arrayData = new String[count];
        for (int i = 0; i < count; i++) {
            arrayData[i] = al_data_module.get(i).getNumber();
        }

        ArrayAdapter<String> deviceTypeArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spiner_item_white, arrayRooms);
        deviceTypeArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinRooms.setAdapter(deviceTypeArrayAdapter);
        spinRooms.setSelection(savedRoom);
        ArrayAdapter<String> moduleArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spiner_item_white, arrayData);
        moduleArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinModules.setAdapter(moduleArrayAdapter);
        spinBH_OOB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spinRooms.setVisibility(View.VISIBLE);
                    spinModules.setVisibility(View.VISIBLE);
                } else {
                    // Hiding spinRooms switches the OK button to BABY HUB mode.
                    spinRooms.setVisibility(View.INVISIBLE);
                    spinModules.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Replaces the shared module list for the room at position i and rebuilds the
                // module spinner from it.
                al_data_module = db.getAllModuleByRoomId(list.get(i).getROOM_API_Id());
                int count = al_data_module.size();
                String[] arrayData = new String[count];
                for (int a = 0; a < count; a++) {
                    arrayData[a] = al_data_module.get(a).getNumber();
                }

                ArrayAdapter<String> moduleArrayAdapter = new ArrayAdapter<>(TimerActivity.this, R.layout.simple_spiner_item_white, arrayData);
                moduleArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
                spinModules.setAdapter(moduleArrayAdapter);
                if(al_data_module.size() >0){
                    // The room code is taken from the first module, so a room with no modules
                    // clears both codes.
                    roomCode = al_data_module.get(0).getRoomNumber();
                } else {
                    roomCode = null;
                    moduleCode = null;
                }
                System.out.println("moduleCode "+moduleCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinModules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An empty module list leaves moduleCode as it was, or null if the room listener
                // just cleared it.
                if(al_data_module.size() >0){
                    moduleCode = al_data_module.get(i).getNumber();
                }
                System.out.println("moduleCode "+moduleCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dialog.show();

        Button btnAdd = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnAdd.setOnClickListener(view -> {
            if(spinRooms.getVisibility() == View.VISIBLE){
                if (roomCode != null && moduleCode != null) {
                    dialog.dismiss();
                    // As in the time picker, the room position is saved only after a valid
                    // module-mode send.
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_TIMER_SELECTION,spinRooms.getSelectedItemPosition());
                    // SETDATE appends eight ddMMyyyy digits plus one DAY_OF_WEEK digit.
                    // DAY_OF_WEEK numbering does not depend on the locale passed to getInstance,
                    // so a Monday always adds 2.
                    if (timersync.equalsIgnoreCase("SETDATE")) {
                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        System.out.println("Current time => " + c.getTime());
                        String df = new SimpleDateFormat("ddMMyyyy").format(c.getTime());
                        df = df + c.get(Calendar.DAY_OF_WEEK);

                        sendData(Preferences.getAppPrefString("security_code") + roomCode + moduleCode + timersync + df);
                    } else {
                        sendData(Preferences.getAppPrefString("security_code") + roomCode + moduleCode + timersync);
                    }
                } else Utils.showToast(TimerActivity.this, getString(R.string.error_select_room_module));
            }
            else{
                dialog.dismiss();
                // BABY HUB mode uses the same date suffix after the literal BABYHUB.
                if (timersync.equalsIgnoreCase("SETDATE")) {
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    System.out.println("Current time => " + c.getTime());
                    String df = new SimpleDateFormat("ddMMyyyy").format(c.getTime());
                    df = df + c.get(Calendar.DAY_OF_WEEK);

                    sendData(Preferences.getAppPrefString("security_code") + "BABYHUB" + timersync + df);
                } else {
                    sendData(Preferences.getAppPrefString("security_code") + "BABYHUB" + timersync);
                }
            }

        });

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Receives the server reply to the post from setAllTimerClear; neither branch of the switch
     * acts on it, so the local reset stands whatever the reply.
     */
    @Override
    public void onCompleteResponse(String destination, JSONObject jsonData) {
        switch (destination) {
            case "module_appliance/set_status":
                break;
            default:
                break;
        }
    }

    /**
     * Failures of the post are not acted on here, and the database rows and the device command
     * were already changed before the request was made.
     */
    @Override
    public void onFailureResponse(String destination, String errorInfo) {

    }

}
