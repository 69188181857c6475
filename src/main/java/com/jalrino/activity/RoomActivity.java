/*
 * Shows the appliances of one room as a list, lets the user act on all of them at once, and keeps
 * the list in step with the room's devices. Rooms come from the local database, and the spinner
 * choice fixes selectedRoom and selectedRoomId. Every later database query, command string and API
 * call uses those two values. Device commands go through sendData, which first passes the room's
 * IP address when not in internet mode. The receiver built in broadcastListener reloads rows from
 * the database when device or update messages arrive, and a six-second runnable warns when no
 * update follows an OOBUPDATE request.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.ApplianceHideAdapter;
import com.jalrino.adapter.RoomRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.tools.WifiUtils;
import com.jalrino.view.Button;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomActivity extends BaseActivityChirag implements ApiRequestListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Set true in onStart and false in onStop, so it is true only while this screen is started.
     */
    public static boolean active = false;
    private List<entRooms> rooms = new ArrayList<>();
    private RecyclerView rv_room;
    private boolean isOn = true;
    private boolean isGrouping = true;
    private RoomRecyclerAdapter rv_adapter;
    /**
     * selectedRoom is an index into rooms and the spinner, while selectedRoomId is that room's API
     * id; -1 means no room has been resolved yet, and the overflow menu then shows an error
     * instead of acting.
     */
    private int selectedRoom = 0, selectedRoomId = -1;
    private Handler handler;
    private SwipeRefreshLayout laySwipeRefresh;
    private DbHelperOperations db;
    private entRooms[] entRooms;
    private BroadcastReceiver broadcast;
    /**
     * Appliances of the selected room as last read from the database; the all on/off, grouping,
     * buzzer, child lock and intro paths check its size before acting.
     */
    List<ApplianceModel> al_data = new ArrayList<>();
    /**
     * -1 means no choice has been tapped in the dialog yet, so pressing OK with -1 only closes the
     * dialog.
     */
    private int isMute = -1, isChildLock = -1;
    /**
     * Target of instantUpdateApi, which reads its API id; it must be set before each call.
     */
    private ApplianceModel applianceModel;
    /**
     * Keys made of room number plus module number for the selected room's modules, rebuilt on each
     * room selection and refresh.
     */
    private ArrayList<String> moduleNumber;
    private String roomNumber;
    /**
     * Keys taken from update broadcasts since the last room selection or refresh; a row is marked
     * refreshed only once its key has appeared here.
     */
    private ArrayList<String> reverseModuleNumber = new ArrayList<>();
    public boolean childAction;
    /**
     * Read from the "update" extra of the starting intent; while true, update broadcasts only
     * cancel the timeout and are not applied to the list.
     */
    private boolean isUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
       if(getIntent().hasExtra("update")){
           isUpdated = getIntent().getExtras().getBoolean("update",false);
       }

        db = new DbHelperOperations(this);
        // With no rooms the method returns before the toolbar, views, spinner and receiver are set
        // up.
        rooms.addAll(db.getListOfRooms(false));
        if (rooms.size() == 0)
        {
            return;
        }

        entRooms = new entRooms[rooms.size()];
        // The saved position can point past the end of the list if rooms were removed; for
        // example, saved 5 with 3 rooms gives index 0 after the check below.
        selectedRoom = Preferences.getAppPrefInt("selected_room_pos", 0);
        for (int i = 0; i < rooms.size(); i++)
        {
            entRooms[i] = rooms.get(i);
        }
        if (selectedRoom >(rooms.size()-1))
        {
            selectedRoom = 0;
        }

        selectedRoomId = rooms.get(selectedRoom).getROOM_API_Id();


        setToolbar();
        bindViewControls();
        showSpinners(entRooms, selectedRoom);
        broadcastListener();

        // The intro tour runs once, 1.5 s after start, until setIntroView stores the flag.
        if(!Preferences.getAppPrefBool("first_light_intro", false)){
            new Handler().postDelayed( this::setIntroView, 1500);
        }

        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().subscribeToPubTopic();
        }


    }

    /**
     * Outside internet mode the selected room's IP address is passed on before the payload, so
     * each command goes to the room currently selected.
     */
    public void sendData(String data) {
        if (!Utils.isInternetMode()) {
            String roomIp = rooms.get(selectedRoom).getRoomIpAddress();
            OOBApplication.getApp().sendIp(roomIp);
        }
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onMenuClick(View view)
    {
        // Inactive rooms (isActive 0) get no menu at all.
        if (rooms.get(selectedRoom).getIsActive() == 0) return;

        PopupMenu popup = new PopupMenu(RoomActivity.this, view);

        popup.getMenuInflater().inflate(R.menu.over_flow_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item ->
        {
            int itemId = item.getItemId();
            if (selectedRoomId != -1)
            {
                switch (itemId)
                {
                    case R.id.rename:
                        Intent intent = new Intent(RoomActivity.this, RoomSelectionActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.viewAs:
                        showRoomViewDialog();
                        break;
                    case R.id.restoreAppliances:
                        openAppliancesTrashDialog();
                        break;
                    case R.id.allMuteUnMute:
                        if (al_data.size() > 0)
                        {
                            showBuzzerDialog();
                        }
                        break;
                    case R.id.allCLock:
                        if (al_data.size() > 0)
                        {
                            showChildLockDialog();
                        }
                        break;
                    // Priority setup opens only in list view (KEY_ROOM_VIEW 0); request code 11
                    // makes onActivityResult rebuild the list on return.
                    case R.id.priority:
                        if (Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0) == 0) {
                            Intent intentPriority = new Intent(RoomActivity.this, PrioritySetupByModuleActivity.class);
                            intentPriority.putExtra("roomId", selectedRoomId);
                            startActivityForResult(intentPriority, 11);
                        }
                        break;
                    case R.id.help:
                        setIntroView();
                        break;
                }
            } else
            {
                Toast.makeText(this, R.string.error_select_room, Toast.LENGTH_LONG).show();
            }
            return true;
        });

        popup.show();

        super.onMenuClick(view);
    }

    /**
     * Lists the room's hidden appliances with a check box each. Checking a row sets isHidden to 0
     * and unchecking sets it to 1. Submit saves only rows left at 0, to the database and to the
     * server. With no hidden appliances, an alert is shown and no dialog opens.
     */
    private void openAppliancesTrashDialog()
    {
        Dialog dialog = new Dialog(RoomActivity.this);
        dialog.setContentView(R.layout.activity_room_selection);
        final LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        final RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        final Button submit = dialog.findViewById(R.id.btnSubmit);
        final Button cancel = dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        submit.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        final List<ApplianceModel> applianceModelList = db.getHideAppliances(selectedRoomId);
        if(applianceModelList.size()==0)
        {
            DialogUtils.showAlertDialog(this, getString(R.string.app_name), "No Record Found!", "Cancel");
            return;
        }
        final ApplianceHideAdapter applianceHideAdapter = new ApplianceHideAdapter(applianceModelList);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.setAdapter(applianceHideAdapter);
        rv_room.addItemDecoration(new AppliancesSelectionActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        rv_room.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId())
                {
                    case R.id.cbOnOff:

                        EnhancedCheckBox cbOnOff = (EnhancedCheckBox) view;
                        cbOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isChecked) {
                                    applianceModelList.get(i).setIsHidden(0);
                                }
                                else
                                {
                                    applianceModelList.get(i).setIsHidden(1);
                                }

                            }
                        });
                        break;
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(ApplianceModel applianceModel:applianceModelList) {
                    // instantUpdateApi reads the appliance from this field, so it is assigned
                    // before each call in the loop.
                    RoomActivity.this.applianceModel = applianceModel;
                    if (applianceModel.getIsHidden() == 0) {

                        db.updateAppliance(applianceModel);
                        instantUpdateApi(new String[]{applianceModel.key_is_hidden}, new String[]{applianceModel.getIsHidden() + ""});
                    }
                }
                checkForUpdateOrFinish();
                // Rebuilds the adapter from the database so the unhidden appliances appear in the
                // list.
                initItems();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends one or more key/value pairs for the appliance held in applianceModel, with the user,
     * parent and token values from preferences. key and value are paired by index, so value must
     * be at least as long as key.
     */
    private void instantUpdateApi(String[] key, String[] value)
    {
        JsonObject jsonObject = new JsonObject();
        for (int i = 0; i < key.length; i++)
            jsonObject.addProperty(key[i], value[i]);
        jsonObject.addProperty("id", applianceModel.getApiId());
        jsonObject.addProperty("user_id",  Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().instantUpdateModuleApplianceData(jsonObject),this);
    }

    /**
     * Either choice finishes this activity first. Position 0 restarts it with its own intent,
     * which shows the list view again, and position 1 opens the grid view; both store the choice
     * in KEY_ROOM_VIEW.
     */
    private void showRoomViewDialog()
    {
        DialogUtils.showSingleChoiceDialog(this, "View As", getResources().getStringArray(R.array.room_view), Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0), (dialog, position) ->
        {
            finish();
            if(position==0){
                Preferences.writeSharedPreferencesInt(Preferences.KEY_ROOM_VIEW, 0);
                Intent intent = getIntent();
                startActivity(intent);
            }else if(position==1) {
                Preferences.writeSharedPreferencesInt(Preferences.KEY_ROOM_VIEW, 1);
                Intent intent = new Intent(RoomActivity.this, RoomGridViewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the grouping settings layout with lock icons: ivIcon picks unlock (0) and ivBuzzer
     * picks lock (1). OK updates each row model first, then sends one command for the whole room.
     */
    private void showChildLockDialog()
    {
        roomNumber = db.getRoomNumber(selectedRoomId);
        isChildLock = -1;
        final Dialog dialog = new Dialog(RoomActivity.this);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        ImageView ivIcon = dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzzer = dialog.findViewById(R.id.ivBuzzer);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button bt_ok = dialog.findViewById(R.id.btn_ok);
        int margin = (int) getResources().getDimension(R.dimen._10dp);
        ivIcon.setPadding(margin, margin, margin, margin);
        ivIcon.setImageResource(R.drawable.lock);
        ivBuzzer.getLayoutParams().height = (int) getResources().getDimension(R.dimen._50dp);
        ivBuzzer.setImageResource(R.drawable.lock_selected);


        ivIcon.setOnClickListener(v ->
        {
            isChildLock = 0;
            ivIcon.setBackground(getResources().getDrawable(R.color.blue));
            ivBuzzer.setBackground(getResources().getDrawable(R.color.gray));
        });

        ivBuzzer.setOnClickListener(v ->
        {
            isChildLock = 1;
            ivIcon.setBackground(getResources().getDrawable(R.color.gray));
            ivBuzzer.setBackground(getResources().getDrawable(R.color.blue));
        });

        bt_ok.setOnClickListener(view ->
        {

            if (isChildLock == 1)
            {
                for (ApplianceModel item : al_data)
                {
                    item.setChildLock(1);
                    rv_adapter.notifyDataSetChanged(item);
                }
                // The command is the stored security code, then the room number, then the ALLCL1
                // suffix; unlock uses ALLCL0.
                sendData(Preferences.getAppPrefString("security_code")+ roomNumber+"ALLCL1");
            } else
                if (isChildLock == 0)
                {
                    for (ApplianceModel item : al_data)
                    {
                        item.setChildLock(0);
                        rv_adapter.notifyDataSetChanged(item);
                    }
                    sendData(Preferences.getAppPrefString("security_code")+roomNumber +"ALLCL0");
                }
            dialog.cancel();
        });

        btnCancel.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    /**
     * Same layout as the child lock dialog: ivIcon picks the buzzer (isMute 0) and ivBuzzer picks
     * mute (isMute 1).
     */
    private void showBuzzerDialog()
    {
        roomNumber = db.getRoomNumber(selectedRoomId);
        isMute = -1;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        ImageView ivIcon = dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzzer = dialog.findViewById(R.id.ivBuzzer);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button bt_ok = dialog.findViewById(R.id.btn_ok);

        int margin = (int) getResources().getDimension(R.dimen._10dp);
        ivIcon.setPadding(margin, margin, margin, margin);
        ivIcon.setImageResource(R.drawable.buzzer);
        ivBuzzer.setImageResource(R.drawable.mute);

        ivIcon.setOnClickListener(v ->
        {
            isMute = 0;
            ivIcon.setBackground(getResources().getDrawable(R.color.blue));
            ivBuzzer.setBackground(getResources().getDrawable(R.color.gray));
        });

        ivBuzzer.setOnClickListener(v ->
        {
            isMute = 1;
            ivIcon.setBackground(getResources().getDrawable(R.color.gray));
            ivBuzzer.setBackground(getResources().getDrawable(R.color.blue));
        });

        bt_ok.setOnClickListener(view ->
        {
            // isMute 0 sets mic to 1 on every row and sends the ALLBUZZ1 suffix; isMute 1 sets mic
            // to 0 and sends ALLBUZZ0.
            if (isMute == 0)
            {
                for (ApplianceModel item : al_data)
                {
                    item.setMic(1);
                    rv_adapter.notifyDataSetChanged(item);
                }
                sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLBUZZ1");
            } else if (isMute == 1)
            {
                for (ApplianceModel item : al_data)
                {
                    item.setMic(0);
                    rv_adapter.notifyDataSetChanged(item);
                }
                sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLBUZZ0");
            }
            dialog.cancel();
        });

        btnCancel.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11)
        {
            initItems();
        }
    }

    private void bindViewControls()
    {
        ivOnOff.setVisibility(View.VISIBLE);
        rv_room = findViewById(R.id.rv_room);
        laySwipeRefresh = findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);
        handler = new Handler();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("roomUIupdate");
        // Paired with the unregister in onPause, so broadcasts reach the list only while the
        // screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Reloads rooms on return, since they may have been renamed or edited elsewhere. As in
        // onCreate, an out-of-range saved position falls back to 0.
        rooms = db.getListOfRooms(true);
        entRooms = new entRooms[rooms.size()];
        selectedRoom = Preferences.getAppPrefInt("selected_room_pos", 0);
        for (int i = 0; i < rooms.size(); i++)
        {
            entRooms[i] = rooms.get(i);
        }
        if (selectedRoom > (rooms.size() - 1))
        {
            selectedRoom = 0;
        }

        showSpinners(entRooms, selectedRoom);
    }

    /**
     * Builds the receiver only; registration happens in onResume. Messages are told apart by
     * BroadcastConstant.MESSAGE. Any exception while handling one, for example data shorter than
     * six characters, is printed and that message is dropped.
     */
    private void broadcastListener()
    {
        broadcast = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, final Intent intent)
            {
                try
                {
                    if (intent.hasExtra(BroadcastConstant.MESSAGE))
                    {
                        if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device"))
                        {
                            if (rv_adapter != null)
                            {
                                List<ApplianceModel> appliance = rv_adapter.getItemList();
                                // The list is reloaded from the database, but the expand and
                                // refresh state is copied row by row from the current adapter
                                // items, for the rows present in both. This relies on both lists
                                // having the same order.
                                al_data = db.getListOfAppliances(selectedRoomId,true);
                                for (int i = 0; i < Math.min(appliance.size(), al_data.size()); i++)
                                {
                                    if (appliance.get(i).getIsExpand() == 0)
                                    {
                                        al_data.get(i).setIsExpand(0);
                                    } else
                                    {
                                        al_data.get(i).setIsExpand(1);
                                    }
                                    al_data.get(i).setRefresh(appliance.get(i).isRefresh());
                                }
                                rv_adapter.isFromAllOnOff = false;
                                rv_adapter.isFromGroup = false;

                                rv_adapter.updateData(al_data);

                            }

                        } else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update"))
                        {
                            // Any update message cancels the pending "Data not received" timeout,
                            // even when isUpdated stops it from being applied.
                            handler.removeCallbacks(runnable);
                            if(!isUpdated) {
                                if (rv_adapter != null) {


                                    String scanData = intent.getExtras().getString("data");
                                    // The first six characters form the module key; with
                                    // three-character room and module numbers, data starting
                                    // "101002" gives "101002", which matches moduleNumber for room
                                    // 101, module 002.
                                    String moduleNumberCheck = (scanData.substring(0, 3) + scanData.substring(3, 6));
                                    reverseModuleNumber.add(moduleNumberCheck);
                                    List<ApplianceModel> appliance = rv_adapter.getItemList();
                                    al_data = db.getListOfAppliances(selectedRoomId,true);

                                    int appSize = Math.min(appliance.size(), al_data.size());
                                    for (int i = 0; i < appSize; i++) {

                                        // A row is marked refreshed only if the incoming module
                                        // belongs to this room and the row's own room plus module
                                        // key has been received since the last selection or
                                        // refresh. Other rows keep their current refresh state.
                                        if (moduleNumber.contains(moduleNumberCheck) && reverseModuleNumber.contains(appliance.get(i).getRoomNumber() + appliance.get(i).getModuleNumber())) {
                                            al_data.get(i).setRefresh(true);
                                        } else {
                                            al_data.get(i).setRefresh(appliance.get(i).isRefresh());

                                        }
                                        if (appliance.get(i).getIsExpand() == 0) {
                                            al_data.get(i).setIsExpand(0);
                                        } else {
                                            al_data.get(i).setIsExpand(1);
                                        }

                                    }
                                    childAction = true;
                                    rv_adapter.updateData(al_data);
                                    if (laySwipeRefresh.isRefreshing()) {
                                        laySwipeRefresh.setRefreshing(false);
                                    }
                                }
                                dataChangeAlert();
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    public void dataChangeAlert()
    {
        ToastHelper.displayInfo(getString(R.string.title_data_change));
    }


    /**
     * Creates a new adapter from a fresh database read each time, so row expand and refresh state
     * are not carried over; the on/off and grouping label colours are set from stored room state
     * first.
     */
    private void initItems()
    {
            updateAllOnOffStatus();
            if (db.getAllGrp(selectedRoomId) == 1)
            {
                tvGrouping.setTextColor(getResources().getColor(R.color.White));
            } else
            {
                tvGrouping.setTextColor(getResources().getColor(R.color.Black));
            }
            rv_adapter = new RoomRecyclerAdapter(RoomActivity.this, getListOfAppliances(), RoomActivity.this, selectedRoomId);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rv_room.setLayoutManager(llm);

            rv_room.setAdapter(rv_adapter);

    }

    /**
     * Replaces the al_data field as well as returning the list, so the size checks in the menu and
     * buttons see the current room.
     */
    public List<ApplianceModel> getListOfAppliances()
    {
        al_data = new ArrayList<>();
        al_data = db.getListOfAppliances(selectedRoomId, true);
        return al_data;
    }

    @Override
    public void onBackClicked(View view)
    {
        super.onBackClicked(view);
        onBackPressed();
    }

    @Override
    public void onOffClick(View view)
    {
        // The toggle direction comes from the stored room state, not from isOn. Stored 1 switches
        // everything off and stores 0; anything else switches on and stores 1. With no appliances,
        // confirming does nothing.
        if (rooms.get(selectedRoom).getIsActive() == 0) return;

        DialogUtils.showAlertDialog(this, "All On/Off", "Are you sure want to All Appliance On/Off ?", "YES",
                "NO", (dialog, which) ->
                {
                    if (al_data.size() > 0)
                    {
                        if (db.getAllStt(selectedRoomId) == 1)
                        {
                            isOn = false;
                            db.updateAllONOFF(selectedRoomId, 0);
                            rv_adapter.sendAllOnOFFData(isOn);
                            ivOnOff.setTextColor(getResources().getColor(R.color.Black));

                        } else
                        {
                            isOn = true;
                            db.updateAllONOFF(selectedRoomId, 1);
                            rv_adapter.sendAllOnOFFData(isOn);
                            ivOnOff.setTextColor(getResources().getColor(R.color.White));
                        }
                    }
                });

        super.onOffClick(view);
    }

    @Override
    public void onGrouping(View view)
    {
        // Works like the all on/off toggle, using the stored grouping state and the tapped view's
        // colour, and needs no confirmation.
        if (rooms.get(selectedRoom).getIsActive() == 0) return;

        if (al_data.size() > 0)
        {
            if (db.getAllGrp(selectedRoomId) == 1)
            {
                isGrouping = false;
                db.updateAllGoruping(selectedRoomId, 0);
                rv_adapter.sendGroupingData(isGrouping);
                ((TextView) view).setTextColor(getResources().getColor(R.color.Black));

            } else
            {
                isGrouping = true;
                db.updateAllGoruping(selectedRoomId, 1);
                rv_adapter.sendGroupingData(isGrouping);
                ((TextView) view).setTextColor(getResources().getColor(R.color.White));
            }

        }

        super.onGrouping(view);
    }

    /**
     * White label means the room's stored all-on state is 1, black means any other value.
     */
    public void updateAllOnOffStatus()
    {
        if (db.getAllStt(selectedRoomId) == 1)
        {
            ivOnOff.setTextColor(getResources().getColor(R.color.White));
        } else
        {
            ivOnOff.setTextColor(getResources().getColor(R.color.Black));
        }
    }

    public void updateGrpOnOffStatus()
    {
        if (db.getAllGrp(selectedRoomId) == 1)
        {
            tvGrouping.setTextColor(getResources().getColor(R.color.White));
        } else
        {
            tvGrouping.setTextColor(getResources().getColor(R.color.Black));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (rooms.size() > 0)
        {
            // Stores the spinner position so onCreate and onRestart reopen the same room.
            Preferences.writeSharedPreferencesInt("selected_room_pos", spinRooms.getSelectedItemPosition());
        }
        checkForUpdateOrFinish();

        // Resets the shared server IP to the stored address, replacing any room IP set through
        // sendData.
        WifiUtils.server_ip = Preferences.getAppPrefString("ip_address");


        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    private void checkForUpdateOrFinish()
    {
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves multi-select mode if it is on; only a second press leaves the screen.
        if (rv_adapter != null)
        {
            if (rv_adapter.isMultiSelect)
            {
                rv_adapter.isMultiSelect = false;
                rv_adapter.notifyDataSetChanged();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Each appliance's sync data is collected into a JSON array, which is sent as a string under
     * "data" together with the user, parent and token values.
     */
    private void updateApplianceApiCall(List<ApplianceModel> appliance)
    {

        JsonObject jsonObject = new JsonObject();
        JsonArray array = new JsonArray();
        for (int i = 0; i < appliance.size(); i++)
        {
            array.add(appliance.get(i).getSyncData());
        }

        jsonObject.addProperty("data", array.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String type, JSONObject response)
    {
        switch (type)
        {
            // After a status update succeeds, the adapter's current row order is saved as
            // appliance positions.
            case "module_appliance/set_status":
                db.updateAppliancePosition(rv_adapter.getItemList());
                break;
            case "appliance/on_off_status":
                db.deleteTable("appl_onoff_table");
                break;
        }
    }

    /**
     * Posted 6 s after each OOBUPDATE request; if no update broadcast removes it first, it stops
     * the refresh spinner and asks the user to refresh.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (laySwipeRefresh.isRefreshing())
            {
                laySwipeRefresh.setRefreshing(false);
            }
            ToastHelper.displayAlertToast("Data not received\nRefresh page");
        }
    };

    @Override
    public void onFailureResponse(String type, String errorMsg)
    {

    }

    @Override
    protected void onDestroy()
    {
        // Saves the spinner position as in onPause, then drops the topic subscription taken in
        // onCreate under the same network and mode check.
        if (rooms.size() > 0)
        {
            Preferences.writeSharedPreferencesInt("selected_room_pos", spinRooms.getSelectedItemPosition());
        }

        if(Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().unSubscrivePubTopic();
        }
        super.onDestroy();
    }

    @Override
    public void enableMultiselect()
    {
        rv_adapter.setMultiselectEnable(true);
    }

    @Override
    public void desableMultiselect()
    {
        rv_adapter.setMultiselectEnable(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Index and API id are updated together, before initItems and the module lookup that
        // depend on them.
        selectedRoom = position;
        selectedRoomId = rooms.get(position).getROOM_API_Id();

        // image is indexed by hub number minus one, so hub 1 reads entry 0; childAction is true
        // only when that entry is "ic_hub_on".
        childAction = image != null && image[rooms.get(selectedRoom).getHub_number()-1].equals("ic_hub_on");
        initItems();
        roomNumber = rooms.get(selectedRoom).getROOM_NUMBER();
        // Both key lists are reset here, so refresh marks from a previous room do not carry over.
        moduleNumber = new ArrayList<>();
        reverseModuleNumber = new ArrayList<>();
        for (ModuleModel model : db.getAllModuleByRoomId(selectedRoomId))
        {
            moduleNumber.add(roomNumber + model.getNumber());
        }

        // Asks the room's modules for current data, then arms the 6 s timeout that an update
        // broadcast cancels.
        sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + rooms.get(selectedRoom).getROOM_NUMBER());
        handler.postDelayed(runnable, 6000);

        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }

    /**
     * Shows the stored rows at once, then asks the devices for fresh data; the spinner stops on
     * the next update broadcast or when the timeout fires.
     */
    @Override
    public void onRefresh()
    {
        roomNumber = rooms.get(selectedRoom).getROOM_NUMBER();


        moduleNumber = new ArrayList<>();
        reverseModuleNumber = new ArrayList<>();
        for (ModuleModel model : db.getAllModuleByRoomId(selectedRoomId))
        {
            moduleNumber.add(roomNumber + model.getNumber());
        }



        rv_adapter.updateData(db.getListOfAppliances(selectedRoomId,true));
        sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + rooms.get(selectedRoom).getROOM_NUMBER());
        handler.postDelayed(runnable, 6000);
    }

    private void setIntroView()
    {
        // The flag is stored before the tour runs, so even a cancelled tour is not shown again
        // automatically; the Help menu item runs it on demand.
        Preferences.writeSharedPreferencesBool("first_light_intro", true);
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById(R.id.ivOnOff), "All On/Off", "All appliances On/Off"),
                        TapTarget.forView(findViewById(R.id.tvGrouping), "Grouping", "Group appliances"),
                        TapTarget.forView(findViewById(R.id.ivMenu), "Options", "More options")
                ).listener(new TapTargetSequence.Listener() {
            public void onSequenceFinish() {
                // The row tour needs at least one appliance row, so it starts only when al_data is
                // not empty.
                if(al_data.size()>0){
                    setIntroExpandView();
                }
            }
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) { }
            @Override
            public void onSequenceCanceled(TapTarget lastTarget) { }}).continueOnCancel(false).start();
    }

    /**
     * Points at the expand control of the adapter's row item, then expands that row's detail
     * layout and moves on to the child-row tour.
     */
    private void setIntroExpandView()
    {
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(rv_adapter.getRowItem().ivExpand, "Expand", "Expand to see more functions")
                ).listener(new TapTargetSequence.Listener() {
            public void onSequenceFinish() {

                Constants.expand(rv_adapter.getRowItem().layDetail);
                setChildRowIntro();
            }
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) { }
            @Override
            public void onSequenceCanceled(TapTarget lastTarget) { }}).continueOnCancel(false).start();

    }

    /**
     * Tours the controls inside the expanded row; the sequence stops if the user cancels a step
     * and starts after a 1000 ms delay.
     */
    private void setChildRowIntro()
    {
        TapTargetSequence tts = new TapTargetSequence(this).targets(createTapTarget(rv_adapter.getRowItem().ivIcon, "Appliance", "Appliance")
                , createTapTarget(rv_adapter.getRowItem().im_cl, "Child Lock", "set Child Lock")
                , createTapTarget(rv_adapter.getRowItem().ivBuzer, "Buzzer", "Mute/Unmute buzzer")
                , createTapTarget(rv_adapter.getRowItem().ivDevice, "On/Off", "On/Off Appliance")
                , createTapTarget(rv_adapter.getRowItem().ll_days, "Weekdays", "Repeat weekdays")
                , createTapTarget(rv_adapter.getRowItem().btnRepeat, "Repeat ", "Repeat 52 weeks")
                , createTapTarget(rv_adapter.getRowItem().btn_save, "Save", "Save Settings")
                , createTapTarget(rv_adapter.getRowItem().ll_seek, "Dimmer", "Dim Appliances")
                , createTapTarget(rv_adapter.getRowItem().layTimer2, "Timer", "Set timer for Appliance")
        );
        tts.continueOnCancel(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tts.start();
            }
        }, 1000);

    }

    /**
     * Every row target shares this style: shadow on, no tint, and a transparent target area.
     */
    private TapTarget createTapTarget(View view, String title, String description)
    {
        TapTarget tapTarget = TapTarget.forView(view, title, description)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
        return tapTarget;
    }
}
