/*
 * Shows every appliance in a vertical list and, unless opened with readLog set to true, keeps that
 * list live. In live mode it binds and starts ApplUpdateService with the room list, shows the
 * service's percentage broadcasts in the progress ring, and reloads rows when a local
 * "roomUIupdate" broadcast arrives. The toolbar setting button asks for confirmation, then sends
 * an all-off command and marks each appliance that is on as off, both in the database and in the
 * list. Receivers, the service and the topic subscription are set up in onCreate, initItems and
 * onResume, and released in onPause and onDestroy, only in live mode.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.AppliancesRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.service.ApplUpdateService;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppliancesActivity extends BaseActivityChirag {

    private RecyclerView rv_room;
    /**
     * Rows currently held by the adapter; each reload replaces the whole list rather than changing
     * it in place.
     */
    List<ApplianceModel> al_data;
    private DbHelperOperations db;
    private Intent intentService;
    /**
     * Read once in onCreate; when true, no service, receivers, topic subscription or intro are set
     * up, and the adapter gets the same flag.
     */
    private boolean readLog;
    private BroadcastReceiver broadcast;

    /**
     * Static flag set in onResume in live mode and cleared only in onDestroy, so it stays true
     * while the activity is paused.
     */
    public static boolean isActive;
    private AppliancesRecyclerAdapter rv_adapter;
    /**
     * Six-character room+module keys taken from "update" broadcasts; keys are only ever added, so
     * every later reload marks the matching rows as refreshed.
     */
    ArrayList<String> roomModule = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_appliances));
        // Defaults to false when the extra is missing, so live mode is the default.
        readLog = getIntent().getBooleanExtra("readLog", false);
        if (readLog) {
            progress_circular.setVisibility(View.GONE);
            tvSetting.setVisibility(View.GONE);
        } else {
            progress_circular.setVisibility(View.VISIBLE);
            tvSetting.setText(getString(R.string.icon_onoff));
            // The ring shows 0% until the first progress broadcast reaches br.
            progress_circular.setText("0%");

            if (Utils.isNetworkAvailable(this)) {
                if (Utils.isInternetMode()) {
                    // Subscribes only when a network is available and internet mode is on;
                    // onDestroy checks the same two conditions before unsubscribing.
                    OOBApplication.getApp().subscribeToPubTopic();
                }
            }
        }
        //Hide the All Off button for child members at a hospital address.
        if (Utils.isChildMember()){
            String addressType = Preferences.getAppPrefString("address_type");
            if (addressType.equals(getString(R.string.hospital))){
                tvSetting.setVisibility(View.GONE);
            }
        }
        // Must run before initItems, which uses rv_room.
        bindViewControls();
        initItems();
        if (!readLog) {
            // The intro shows at most once because setIntroView stores this flag as true; the 1500
            // ms delay makes it run after initItems has set the adapter.
            if (!Preferences.getAppPrefBool("first_appliance_intro", false))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIntroView();
                    }
                }, 1500);
        }
    }


    private void bindViewControls() {
        rv_room = (RecyclerView) findViewById(R.id.rv_room);
    }

    private void initItems() {
        al_data = new ArrayList<>();
        // The empty list from the line above is replaced at once by the database result.
        al_data = db.getListOfDevicesForNotification(-2);
        rv_adapter = new AppliancesRecyclerAdapter(this, readLog, al_data);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_room.setLayoutManager(manager);
        rv_room.setAdapter(rv_adapter);
        // Converts 10 dp to pixels for the gap below each row.
        rv_room.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));

        if (!readLog) {
            // Creates the local receiver here so onResume can register it; in readLog mode it
            // stays null and is never registered.
            broadcastListener();
            List<entRooms> listOfRooms = db.getListOfRooms(true);
            intentService = new Intent(this, ApplUpdateService.class);
            // Passes the room list from getListOfRooms(true) to the service under the key "pos".
            intentService.putExtra("pos", (Serializable) listOfRooms);
            // The service is both bound and started, and onDestroy undoes both steps.
            bindService(intentService, mServerConn, Context.BIND_AUTO_CREATE);
            startService(intentService);
            // br receives progress values on this action; RECEIVER_NOT_EXPORTED stops broadcasts
            // from other apps from reaching it.
            registerReceiver(br, new IntentFilter("com.jalrino.room_update"), RECEIVER_NOT_EXPORTED);
        }
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every row, including the last, gets a gap below
            // it, and the other sides stay at 0.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!readLog) {
            IntentFilter intent = new IntentFilter("roomUIupdate");
            // Registered on each resume and removed on each pause, so list updates arrive only
            // while the screen is in front.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intent);
            isActive = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!readLog) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!readLog) {
            if (Utils.isNetworkAvailable(this)) {
                if (Utils.isInternetMode()) {
                    OOBApplication.getApp().unSubscrivePubTopic();
                }
            }
            AppliancesActivity.isActive = false;
            unbindService(mServerConn);
            stopService(intentService);
            unregisterReceiver(br);
        }
    }

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent i) {
                // Prints the extras to standard output.
                System.out.println("extras " + i.getExtras());
                if (i.hasExtra(BroadcastConstant.MESSAGE)) {
                    // A "device" message always reloads the list; an "update" message reloads only
                    // for a new room/module pair. Both checks ignore case.
                    if (i.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                        refreshDataWithDot();
                    } else if (i.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update")) {
                        if (rv_adapter != null) {
                            try {
                                String madelData = i.getExtras().getString("data");
                                // Example: data "003012..." gives romNo "003", moduleNo "012" and
                                // the key "003012". Data shorter than six characters, or null,
                                // throws inside the try; the catch prints the error and nothing is
                                // refreshed.
                                String romNo = madelData.substring(0, 3);
                                String moduleNo = madelData.substring(3, 6);
                                if (!romNo.isEmpty() && !moduleNo.isEmpty()) {
                                    // A key seen before causes no reload, so repeated updates for
                                    // the same module are ignored.
                                    if (!roomModule.contains(romNo + moduleNo)) {
                                        roomModule.add(romNo + moduleNo);
                                        refreshDataWithDot();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    public void refreshDataWithDot() {
        if (rv_adapter != null) {
            // Fresh models are read from the database each time, so the refresh marks come only
            // from roomModule, not from earlier models.
            al_data = db.getListOfDevicesForNotification(-2);
            for (ApplianceModel appModel : al_data) {
                if (roomModule!=null)
                if (roomModule.contains(appModel.getRoomNumber() + appModel.getModuleNumber())) {
                    appModel.setRefresh(true);
                }
            }
            rv_adapter.updateData(al_data);
        }
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // getInt returns 0 when "value" is missing, so such a bundle shows "0%".
                progress_circular.setText(intent.getExtras().getInt("value") + "%");
                // The donut takes the same number as a string.
                progress_circular.setDonut_progress("" + intent.getExtras().getInt("value"));
            }
        }
    };


    @Override
    public void onBackClicked(View view) {
        super.onBackClicked(view);
        finish();
    }


    /**
     * Only logs; the binder is never used.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("TV", "onServiceConnected");
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d("TV", "onServiceDisconnected");
        }
    };

    @Override
    public void onSetting() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("All Off");
        dialog.setMessage("Are you sure want to All Appliance Off ?");
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the stored security code followed by a fixed suffix, before any
                        // local state changes.
                        sendData(Preferences.getAppPrefString("security_code") + "OOBALLOFF");
                        List<ApplianceModel> listOfDevicesForNotification = db.getListOfDevicesForNotification(-2);
                        if (listOfDevicesForNotification.size() > 0) {
                            for (ApplianceModel applianceModelClass : listOfDevicesForNotification) {
                                // Appliances that are already off are skipped, so only those that
                                // were on are written to the database.
                                if (applianceModelClass.getOnOrOff()==0){
                                    continue;
                                }
                                // Both allOnOff and onOrOff are cleared before updateAppliance
                                // stores the row.
                                applianceModelClass.setAllOnOff(0);
                                applianceModelClass.setOnOrOff(0);
                                db.updateAppliance(applianceModelClass);
                                // Inside the loop, so the adapter refreshes once for each
                                // appliance switched off; if none were on, the adapter is left
                                // untouched.
                                rv_adapter.updateData(listOfDevicesForNotification);
                                rv_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void sendData(String sData) {
        OOBApplication.getApp().sendData(sData);
    }

    private void setIntroView() {
        // The flag is written first, so the sequence will not show again even if the user cancels
        // it.
        Preferences.writeSharedPreferencesBool("first_appliance_intro", true);
        TapTarget t1 = createTapTarget(findViewById(R.id.tvSetting), "On/off", "All Appliance on/off");
        // Targets t2 to t5 point at views in the row returned by rv_adapter.getRowItem().
        TapTarget t2 = createTapTarget(rv_adapter.getRowItem().ivIcon, "Appliance", "Appliance");
        TapTarget t3 = createTapTarget(rv_adapter.getRowItem().tvName, "Appliance Name", "Appliance Name");
        TapTarget t4 = createTapTarget(rv_adapter.getRowItem().tvRoomName, "Room Name", "Room Name");
        TapTarget t5 = createTapTarget(rv_adapter.getRowItem().cbOnOff, "On/off", "Appliance on/off");
        new TapTargetSequence(this)
                .targets(t1,t2,t3,t4,t5)
                .continueOnCancel(false).start();
    }

    private TapTarget createTapTarget(View view, String title, String Description) {
        // Draws a shadow, leaves the view untinted and makes the target transparent so the real
        // view shows through.
        return TapTarget.forView(view, title, Description)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
    }
}
