/*
 * This screen controls lifts. The user picks a lift from a spinner and taps its buttons, and each
 * tap sends a command string for that lift to the hardware through the application object. Lifts
 * and their buttons are fetched from the server into two local tables when a network is available
 * and internet mode is on; otherwise the cached tables are used. A local broadcast receiver,
 * registered between onResume and onPause, highlights the button reported in a lift update.
 * liftModel and buttonList are shared by the selection, tap and broadcast paths.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.LiftButtonAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.LiftButtonModel;
import com.jalrino.entity.LiftModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElevatorActivity extends BaseActivityChirag implements ApiRequestListener {

    /**
     * Selected lift; every command is built from its auto index. Parsing the server reply also
     * reassigns it to each inserted lift until the spinner selects one.
     */
    private LiftModel liftModel;
    private ArrayList<LiftModel> arrayList;
    private RecyclerView rvLiftButton;
    private DbHelperOperations db;
    private LiftButtonAdapter liftButtonAdapter;
    /**
     * Buttons of the selected lift; their isButtonSelected flags control which one the adapter
     * highlights.
     */
    private ArrayList<LiftButtonModel> buttonList;
    private BroadcastReceiver broadcast;
    /**
     * Holds the last selected spinner position; within this class it is only written.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator);
        setToolbar();
        tvSetting.setVisibility(View.GONE);
        init();
        broadcastListener();
    }

    /**
     * Chooses between the server and the cached lift list, using the same two checks as the door
     * screen.
     */
    private void init() {
        db = new DbHelperOperations(this);
        rvLiftButton = findViewById(R.id.rvLiftButton);
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getLiftApiCall();//api call
        } else
            setLiftList();

    }

    /**
     * An empty table gives an empty spinner, and position 0 is selected on every refresh.
     */
    private void setLiftList() {
        arrayList = db.getLiftList();
        String data[] = new String[arrayList.size()];
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                data[i] = arrayList.get(i).getLiftTitle();
            }
        }
        showSpinnersAddress(data, 0);
    }

    /**
     * Here the address id is sent as a string built from the stored int.
     */
    public void getLiftApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", "" + Preferences.getAppPrefInt("address_id", 0));
        RestClient.post(this, RestClient.getEndPoint().GET_LIFT_LIST(jsonObject), this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        this.position = position;
        liftModel = arrayList.get(position);

        sendData("UPDATE");
        setAdapter();
    }

    private void setAdapter() {
        // Only the buttons of the selected lift are read.
        buttonList = new LiftButtonModel().getArrayList(db.getLiftButtons(liftModel.getLiftApiId()));
        // Checked before the adapter field is replaced, so it is true only for the first selection
        // in this activity.
        boolean isFirstLift = liftButtonAdapter == null;
        liftButtonAdapter = new LiftButtonAdapter(buttonList);
        // One column for zero or one button, otherwise two.
        rvLiftButton.setLayoutManager(new GridLayoutManager(this, buttonList.size() < 2 ? 1 : 2));
        rvLiftButton.setAdapter(liftButtonAdapter);
        // The touch listener is added for the first lift only; it reads the current buttons, so a
        // tap sends its button once whichever lift is selected.
        if (isFirstLift)
        rvLiftButton.addOnItemTouchListener(new OnItemChildClickListener() {
            // Reads the buttonList and liftButtonAdapter fields at tap time rather than captured
            // copies, so it always acts on the currently selected lift.
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the btn10 child view are handled: the button's number is sent, it
                // becomes the single selected button, and the grid redraws.
                switch (view.getId()) {
                    case R.id.btn10:
                        sendData(buttonList.get(position).getLiftButtonNumber());
                        setAllTextViewColorOnClick(position);
                        liftButtonAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    // command: security code + first 4 chars of the lift index + "R" + rest of the index + value
    private void sendData(String strValue) {
        // An index "ABCD12" with value "UPDATE" gives the security code + "ABCD" + "R" + "12" +
        // "UPDATE". The index needs at least four characters, or substring throws.
        String string = Preferences.getAppPrefString("security_code") + liftModel.getLiftAutoIndex().substring(0, 4) + "R" + liftModel.getLiftAutoIndex().substring(4) + strValue;
        OOBApplication.getApp().sendData(string);
    }

    /**
     * Leaves exactly one button selected when pos is in range, and none otherwise.
     */
    public void setAllTextViewColorOnClick(int pos) {
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).isButtonSelected = i == pos;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_LIFT_UPDATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcast, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    private void broadcastListener() {
        // Reacts only to intents whose MESSAGE extra equals "lift_update", ignoring case.
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("lift_update")) {
                        String message = intent.getStringExtra(BroadcastConstant.DATA);
                        // The DATA string must hold at least 7 characters: characters 1 and 2 are
                        // matched against the lift index, and characters 3 to 6 are the button
                        // number. For example, "#0A1234" gives "0A" and "1234".
                        String len = message.substring(1, 3);
                        String num = message.substring(3, 7);
                        // Updates meant for other lifts are ignored, as are updates arriving before
                        // a lift and its buttons are set.
                        if (liftModel != null && buttonList != null && liftModel.getLiftAutoIndex().contains(len))
                            setButtonBgFromReverseUpdate(num);
                    }

                }
            }
        };
    }

    /**
     * Selects the button whose number equals msg; if none matches, every highlight is cleared.
     */
    public void setButtonBgFromReverseUpdate(String msg) {
        for (int i = 0; i < buttonList.size(); i++)
            buttonList.get(i).isButtonSelected = buttonList.get(i).getLiftButtonNumber().equals(msg);
        liftButtonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonObject) {
        switch (endPoint) {
            case "lifts/get_list":
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A missing data array keeps the cached lifts. Any list replaces both the lift
                // table and the button table.
                if (jsonArray != null) {
                    db.deleteTable("lift_table");
                    db.deleteTable("lift_button_table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each parsed lift is inserted as it is read, so afterwards this field
                        // holds the last lift in the reply until a spinner selection replaces it.
                        liftModel = new LiftModel(jsonArray.optJSONObject(i));
                        db.insertLift(liftModel);
                        JSONArray jsonButtonsArray = jsonArray.optJSONObject(i).optJSONArray("lift_buttons");
                        // Each button row is tagged with its lift's API id, which getLiftButtons
                        // later uses to load only that lift's buttons.
                        for (int j = 0; j < jsonButtonsArray.length(); j++) {
                            LiftButtonModel buttonModel = new LiftButtonModel(jsonButtonsArray.optJSONObject(j));
                            buttonModel.setLiftId(liftModel.getLiftApiId());
                            db.insert("lift_button_table", buttonModel.getContentValues());
                        }
                    }
                }
                // Runs whether or not the data array was present, refreshing the spinner from the
                // tables.
                setLiftList();
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        ToastHelper.displayCustomToast(message);
        if ("lifts/get_list".equals(endPoint)) {
            setLiftList();
        }
    }

}
