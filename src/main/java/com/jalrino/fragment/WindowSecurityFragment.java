/*
 * Lists the window sensors of one room, loaded from the window_security table by its rID column,
 * and lets each be enabled, locked or expanded. Each toggle writes the row back, recomputes the
 * room-wide ws_all_lock and ws_all_enable flags and reports them to the host
 * WindowSecurityActivity. It then sends a command string through the host. A local broadcast
 * receiver, registered only while the fragment is resumed, reloads the list when the device
 * reports an update for this room. When it reloads, it carries over each row's refresh flag.
 */
package com.jalrino.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.activity.WindowSecurityActivity;
import com.jalrino.adapter.WindowSecurityAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;

public class WindowSecurityFragment extends Fragment {
    /**
     * Host activity, cast in onCreate; the fragment assumes it is always hosted by
     * WindowSecurityActivity.
     */
    private WindowSecurityActivity parent;
    private RecyclerView rvSensorList;
    private ArrayList<WindowSecurityModel> sensorList;
    private WindowSecurityModel windowSecurityModel;
    /**
     * Room id as text, spliced into the rID queries; set by the model constructor or restored from
     * saved state after recreation.
     */
    private String roomId;
    private WindowSecurityAdapter wsa;
    private DbHelperOperations db;
    /**
     * Built once in onCreate so onResume can register it and onPause unregister it.
     */
    private BroadcastReceiver broadcast;

    public WindowSecurityFragment() {
    }

    /**
     * Takes the room from the model; a fragment recreated by the system goes through the empty
     * constructor instead and gets roomId back in onCreate.
     */
    public WindowSecurityFragment(WindowSecurityModel windowSecurityModel) {
        this.windowSecurityModel = windowSecurityModel;
        this.roomId = String.valueOf(windowSecurityModel.getRoom_id());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores when no constructor supplied the room, i.e. after the system recreated the
        // fragment.
        if (roomId == null && savedInstanceState != null) {
            roomId = savedInstanceState.getString("room_id");
        }
        parent = (WindowSecurityActivity) getActivity();
        db = new DbHelperOperations(parent);
        broadcastListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_window_security, container, false);
        init(root);
        return root;
    }

    private void init(View root) {

        rvSensorList = root.findViewById(R.id.rvSensorList);
        // Only child-view clicks are handled; clicks on the row itself do nothing.
        rvSensorList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                WindowSecurityModel sfm = (WindowSecurityModel) adapter.getData().get(position);
                View mView = rvSensorList.getLayoutManager().findViewByPosition(position);
                switch (view.getId()) {
                    case R.id.ivEnableDisable:
                        sfm.setIsEnable(sfm.getIsEnable() == 0 ? 1 : 0);
                        // Disabling a sensor also unlocks it, so a disabled sensor is never stored
                        // as locked.
                        if (sfm.getIsEnable() == 0) {
                            sfm.setIsLock(0);
                        }
                        // The row is saved before setIvOnOffGroupingColor re-reads the table,
                        // otherwise the room flags would be computed from stale data.
                        db.update("window_security", sfm.getContentValues(0), "ws_id=" + sfm.getId());
                        setIvOnOffGroupingColor();
                        wsa.notifyItemChanged(position);
                        // The enable command is security code, room number, window index, "WLS",
                        // window number, then "EN" with 1 or 0.
                        parent.sendData(Preferences.getAppPrefString("security_code") + sfm.getRoomNumber() + sfm.getWindow_index() + "WLS" + sfm.getWindow_number() + "EN" + sfm.getIsEnable());
                        break;

                    case R.id.ivLockUnlock:
                        // Locking is refused while the sensor is disabled, which keeps the rule
                        // set by the enable case.
                        if (sfm.getIsEnable() == 0) {
                            ToastHelper.displayInfo(getString(R.string.enable_securit_feature));
                            return;
                        }
                        sfm.setIsLock(sfm.getIsLock() == 0 ? 1 : 0);
                        db.update("window_security", sfm.getContentValues(0), "ws_id=" + sfm.getId());
                        setIvOnOffGroupingColor();
                        // The lock command has the same prefix as the enable command but ends
                        // directly in the lock state 1 or 0, without "EN".
                        parent.sendData(Preferences.getAppPrefString("security_code") + sfm.getRoomNumber() + sfm.getWindow_index() + "WLS" + sfm.getWindow_number() + sfm.getIsLock());
                        wsa.notifyItemChanged(position);
                        break;

                    case R.id.ivExpand:
                        LinearLayout layExpandAll = mView.findViewById(R.id.layExpandAll);
                        if (layExpandAll.getVisibility() == View.VISIBLE) {
                            Constants.collapse(layExpandAll);
                        } else {
                            Constants.expand(layExpandAll);
                        }
                        break;
                }
            }
        });
        setData();
    }

    /**
     * Re-reads all rows of the room and sets each room flag to 1 if at least one sensor has it;
     * e.g. lock states 0, 1, 0 give lockAll 1, so ws_all_lock becomes 1. The room id in the
     * updates is taken from the first row, so the room must have at least one sensor.
     */
    private void setIvOnOffGroupingColor() {
        String query = "SELECT * FROM window_security WHERE rID=" + roomId;
        sensorList = new WindowSecurityModel().getArrayList(db.getRecordByQuery(query));

        int lockAll = 0, enableAll = 0;
        for (WindowSecurityModel wsm : sensorList) {
            if (wsm.getIsLock() == 1)
                lockAll = lockAll + 1;
            if (wsm.getIsEnable() == 1)
                enableAll = enableAll + 1;
        }

        if(lockAll==0){
            ContentValues contentValues = new ContentValues();
            contentValues.put("ws_all_lock",0);
            db.update("window_security",contentValues,"rID="+sensorList.get(0).getRoom_id());
            parent.updateAllLockStatus(0);
        }else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ws_all_lock",1);
            db.update("window_security",contentValues,"rID="+sensorList.get(0).getRoom_id());
            parent.updateAllLockStatus(1);
        }
        if(enableAll==0){
            ContentValues contentValues = new ContentValues();
            contentValues.put("ws_all_enable",0);
            db.update("window_security",contentValues,"rID="+sensorList.get(0).getRoom_id());
            parent.updateAllEnableStatus(0);
        }else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ws_all_enable",1);
            db.update("window_security",contentValues,"rID="+sensorList.get(0).getRoom_id());
            parent.updateAllEnableStatus(1);
        }
    }

    /**
     * Reloads the room's rows, builds a new adapter over them, and then syncs the room flags with
     * the host.
     */
    public void setData() {
        String query = "SELECT * FROM window_security WHERE rID=" + roomId;
        sensorList = new WindowSecurityModel().getArrayList(db.getRecordByQuery(query));
        wsa = new WindowSecurityAdapter(this, sensorList, db);
        rvSensorList.setLayoutManager(new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false));
        // A zero change duration makes notifyItemChanged redraw a toggled row at once, without the
        // default cross-fade.
        rvSensorList.getItemAnimator().setChangeDuration(0);
        rvSensorList.setAdapter(wsa);
        setIvOnOffGroupingColor();
    }

    /**
     * Maps the chosen radio button to at most one alert channel, clearing the other two, then
     * saves the row; an unmatched id saves the row unchanged.
     */
    public void showSensorAlertDialog(int checkedId, int position) {
        WindowSecurityModel sfm = sensorList.get(position);
        switch (checkedId) {
            case R.id.rbNone:
                sfm.setHas_push_notification(0);
                sfm.setHas_sms(0);
                sfm.setHas_voice_call(0);
                break;
            case R.id.rbNotification:
                sfm.setHas_push_notification(1);
                sfm.setHas_sms(0);
                sfm.setHas_voice_call(0);
                break;
            case R.id.rbSms:
                sfm.setHas_push_notification(0);
                sfm.setHas_sms(1);
                sfm.setHas_voice_call(0);
                break;
            case R.id.rbVoiceCall:
                sfm.setHas_push_notification(0);
                sfm.setHas_sms(0);
                sfm.setHas_voice_call(1);
                break;
        }
        db.update("window_security", sfm.getContentValues(0), "ws_id=" + sfm.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means updates arriving while the fragment
        // is paused are not seen.
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_WINDOW_SENSOR_UPDATE);
        LocalBroadcastManager.getInstance(parent).registerReceiver(broadcast, intentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(parent).unregisterReceiver(broadcast);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the room id so onCreate can restore it when the fragment is rebuilt through the
        // empty constructor.
        outState.putString("room_id", roomId);
    }


    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose MESSAGE extra equals "update", ignoring case, are handled.
                if (intent.hasExtra(BroadcastConstant.MESSAGE) && intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update")) {
                    // Any update ends the host's pull-to-refresh spinner, even one for another
                    // room.
                    if (parent.laySwipeRefresh.isRefreshing()) {
                        parent.laySwipeRefresh.setRefreshing(false);
                    }
                    String Data = intent.getStringExtra(BroadcastConstant.DATA);
                    // The DATA extra must be at least six characters: the first three are the room
                    // number and the next three the window index, e.g. "012003" gives room "012"
                    // and key "012003".
                    String roomNumber = Data.substring(0, 3);
                    String wsi = Data.substring(3, 6);
                    String windowNumber = roomNumber + wsi;
                    parent.reversewindowNumber.add(roomNumber + wsi);
                    // Only updates for the room shown here, judged by the first listed sensor,
                    // reload the list.
                    if (roomNumber.equals(sensorList.get(0).getRoomNumber())) {

                        String query = "SELECT * FROM window_security WHERE roomNumber='" + roomNumber + "'";
                        // The adapter's current list is kept before reloading so each row's
                        // refresh flag can be copied across.
                        ArrayList<WindowSecurityModel> tmpSensorList = (ArrayList<WindowSecurityModel>) wsa.getData();
                        sensorList = new WindowSecurityModel().getArrayList(db.getRecordByQuery(query));

                        // carry the refresh state of each listed item over to the reloaded rows
                        for (WindowSecurityModel item : tmpSensorList) {
                            // Assumes the reloaded rows come back in the same order and at least
                            // as many as before, since flags are copied by position.
                            int pos = tmpSensorList.indexOf(item);
                            // A row is marked refreshing when the host's windowNumber list holds
                            // the reporting window and reversewindowNumber holds this row's
                            // room-plus-index key; otherwise it keeps its previous flag.
                            if(parent.windowNumber.contains(windowNumber) && parent.reversewindowNumber.contains(item.getRoomNumber() + item.getWindow_index()))
                            {
                                sensorList.get(pos).setRefresh(true);

                            }else{
                                sensorList.get(pos).setRefresh(item.isRefresh());
                            }
                        }
                        // Replaces the adapter's data with the reloaded rows, so sensorList and
                        // the adapter share the new list.
                        wsa.setNewData(sensorList);
                        ToastHelper.displayInfo("Device Updated");
                    }
                }
            }
        };
    }
}
