/*
 * Lists the appliance groups stored for the current address and lets the user create, rename,
 * re-select, switch, schedule and delete them. Each action goes two ways: a text command to the
 * hardware through sendData, always prefixed with the stored security code, and a request to the
 * REST server whose answer comes back to onCompleteResponse keyed by its API tag. The field
 * listData and the adapter hold the shown groups, and the groupAppliances field remembers which
 * group the last create or delete request was about so that the response handler can finish the
 * job. onCreate shows the local groups first and then asks the server for the list. onPause either
 * finishes the activity at once or first starts a sync chain (unsynced groups, then appliances,
 * then curtains) whose responses lead to finish().
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.ApplianceSectionAdapter;
import com.jalrino.adapter.AppliancesSelectionAdapter;
import com.jalrino.adapter.GroupAppliancesRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.MultiApplSectionModel;
import com.jalrino.entity.MultiApplianceModel;
import com.jalrino.entity.entCurtain;
import com.jalrino.entity.entGroupAppliances;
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
import com.jalrino.view.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the range time picker callback, which reports a start and an end time, and the REST
 * listener, whose success and failure callbacks are told apart by API tag.
 */
public class AppliancesGroupingActivity extends BaseActivityChirag
        implements TimePickerDialog.OnTimeSetListener, ApiRequestListener {
    private int groupId;
    /**
     * Local database access; created in onCreate before bindViewControls, which already reads
     * appliances through it.
     */
    private DbHelperOperations db;
    private RecyclerView rv_room;
    /**
     * Groups of the current address as loaded from the database. The tvSetting case and
     * sendSingleString index it with adapter positions, so it has to match the adapter's data;
     * initItems, the broadcast receiver and the remove_all handler each replace both together.
     */
    private List<entGroupAppliances> listData = new ArrayList<>();
    private GroupAppliancesRecyclerAdapter rv_adapter;
    /**
     * Row whose timers the open time picker edits; set in the layTimer1 and layTimer2 cases and
     * read in onTimeSet.
     */
    private int listPosition;
    /**
     * Every appliance, read once in bindViewControls; sendSingleString matches group member ids
     * against this cached list.
     */
    private List<ApplianceModel> applianceModelList = new ArrayList<>();
    /**
     * Which timer the picker edits: 1 writes timer 1 and sends T1, any other value writes timer 2
     * and sends T2.
     */
    private int picker;
    /**
     * Queue of groups still to be sent to the server; checkForUpdateOrFinish fills it and the
     * create-group response removes its head and sends the next one.
     */
    List<entGroupAppliances> unSyncGroups = new ArrayList<>();
    /**
     * Group of the most recent create or delete request. The matching response handler reads it to
     * store the new server id or to build the hardware delete command, so only one such request
     * should be pending at a time.
     */
    entGroupAppliances groupAppliances;
    /**
     * Rows of the member selection dialog; getSectionData rebuilds it and the dialog's click
     * handler indexes it by adapter position.
     */
    List<MultiApplSectionModel> multiApplSectionModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        // Must come before bindViewControls, which queries appliances through db.
        db = new DbHelperOperations(this);
        setToolbar();
        bindViewControls();
        setTitleName(getString(R.string.title_appliances_grouping));
        // tvSetting and ivMenu are toolbar views from the base activity; this screen shows the
        // menu icon and hides the settings entry.
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        // Local groups are shown first, so the list is filled even before the server answers or
        // with no network.
        initItems();
        // On a network connection the server list replaces the local groups (those with unsent
        // changes stay); otherwise the locally stored groups are shown as they are.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            getGroupApiCall();

        // Subscribed only under the same network and internet-mode check that onDestroy uses to
        // unsubscribe.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            OOBApplication.getApp().subscribeToPubTopic();

        // The tour runs only once per install, because setIntroView sets this preference to true
        // before it starts; it is posted 1500 ms later on the main thread.
        if (!Preferences.getAppPrefBool("first_group_appliance_intro", false)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setIntroView();
                }
            }, 1500);
        }
    }

    private void bindViewControls() {
        rv_room = findViewById(R.id.rv_room);
        // Loaded once here, and not again when groups change, so appliances added elsewhere appear
        // only after the activity is recreated.
        applianceModelList = db.getListOfAppliances(-2, true);
        adapterListener();
    }

    private void initItems() {
        // Address id 0 is used when no address has been stored. A null result leaves the adapter
        // and its data unchanged.
        listData = db.getAllGroups(Preferences.getAppPrefInt("address_id", 0));
        if (listData != null) {
            // The adapter and layout manager are set up only on the first call; later calls, for
            // example after the server list arrives, only swap the data.
            if (rv_adapter == null) {
                rv_adapter = new GroupAppliancesRecyclerAdapter(AppliancesGroupingActivity.this, R.layout.raw_group_appliances, listData);
                rv_room.setLayoutManager(new LinearLayoutManager(AppliancesGroupingActivity.this, LinearLayoutManager.VERTICAL, false));
                rv_room.setAdapter(rv_adapter);
            } else {
                rv_adapter.setNewData(listData);
            }
        }
    }

    private void adapterListener() {
        // One touch listener handles every row: child clicks are told apart by the id of the
        // tapped view, and a long press opens the delete confirmation.
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.tvGroupName:
                        openNameDialog(rv_adapter.getItem(position), position);
                        break;
                    case R.id.ivExpand:
                        // Expand is stored as an int flag on the group, 1 for open and 0 for
                        // closed, and the row is redrawn for the new state.
                        if (rv_adapter.getData().get(position).isExpand() == 1) {
                            rv_adapter.getData().get(position).setExpand(0);
                        } else {
                            rv_adapter.getData().get(position).setExpand(1);
                        }
                        rv_adapter.notifyItemChanged(position);
                        break;
                    case R.id.btn_save:
                        // The row's current settings are stored with 0 as the second argument, the
                        // value the get_list handler passes to insertGroup for a group that is not
                        // in sync.
                        db.updateGroupAppliances(rv_adapter.getItem(position), 0);
                        // Builds the schedule command from the first timer pair, the dim level and
                        // the weekday mask. For group index "GR03" the text starts with the
                        // security code followed by "GROUP03T1", then the two timer values, "D",
                        // the three-digit dim, "REP" and the weekday string.
                        sendData(
                                Preferences.getAppPrefString("security_code") +
                                        "GROUP" +
                                        hardwareGroupIndex(rv_adapter.getData().get(position).getGroupIndex()) +
                                        "T1" +
                                        Constants.getTimeerValue(rv_adapter.getItem(position).getTimerStart1()) +
                                        Constants.getTimeerValue(rv_adapter.getItem(position).getTimerEnd1()) +
                                        "D" +
                                        Constants.getThreeDigit(rv_adapter.getItem(position).getDim()) +
                                        "REP" +
                                        rv_adapter.getItem(position).getWeekDays() );
                        break;
                    case R.id.tvSetting:
                        groupId = listData.get(position).getLgroupId();
                        // MULGRP with trailing 1 is sent to the hardware before the member dialog
                        // opens; both buttons of that dialog later send GRPSUMBIT to close it off.
                        sendData(
                                Preferences.getAppPrefString("security_code") +
                                        "MULGRP" +
                                        hardwareGroupIndex(listData.get(position).getGroupIndex()) +
                                        "1");
                        // true makes openDialog preselect the group's current appliances and
                        // curtains and keep its schedule when submitted.
                        openDialog(listData.get(position).getName(), position, true, listData.get(position).getGroupIndex());
                        break;
                    case R.id.ivOnOff:
                        // In scenario type "B" the app sends each member's command itself, after a
                        // 300 ms delay that lets the loading dialog appear, from a thread of its own
                        // so the UI thread does not wait between commands. Otherwise a single
                        // GRPAPP command switches the whole group and only local state is updated.
                        if (Preferences.getAppPrefString(Preferences.KEY_SCENARIO_TYPE)
                                .equalsIgnoreCase("B")) {
                            DialogUtils.loadingDialog(AppliancesGroupingActivity.this, "Processing...");
                            // The status is flipped before the delayed thread starts, so
                            // sendSingleString reads the new value from the adapter.
                            rv_adapter.getItem(position).setStatus(rv_adapter.getItem(position).getStatus() == 0 ? 1 : 0);
                            rv_adapter.notifyItemChanged(position);
                            db.updateGroupAppliances(rv_adapter.getItem(position), 0);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // position is captured by the lambda; the thread sleeps
                                    // between member commands, so the delay never blocks the UI
                                    // thread.
                                    new Thread(() -> sendSingleString(position, true)).start();
                                }
                            }, 300);
                        } else {
                            // The command carries the new status, computed from the old one before
                            // it is stored. A group "GR03" that is off (0) gets the security code
                            // followed by "GRPAPP031".
                            String str = Preferences.getAppPrefString("security_code") +
                                    "GRPAPP" +
                                    hardwareGroupIndex(rv_adapter.getData().get(position).getGroupIndex()) +
                                    (rv_adapter.getItem(position).getStatus() == 0 ? 1 : 0);
                            sendData(str);
                            rv_adapter.getItem(position).setStatus(rv_adapter.getItem(position).getStatus() == 0 ? 1 : 0);
                            rv_adapter.notifyItemChanged(position);
                            db.updateGroupAppliances(rv_adapter.getItem(position), 0);
                            // false only copies the new status into the stored member appliances
                            // and curtains; the single GRPAPP command above already switched them.
                            sendSingleString(position, false);
                        }
                        break;
                    case R.id.layTimer1:
                        // Records the row and the timer slot before showing the picker, since
                        // onTimeSet receives only the chosen times. The picker opens at the
                        // current hour and minute.
                        listPosition = position;
                        picker = 1;
                        Calendar time = Calendar.getInstance();
                        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(AppliancesGroupingActivity.this
                                , time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false);
                        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
                        break;
                    case R.id.layTimer2:
                        // Same as layTimer1 but for the second timer pair.
                        listPosition = position;
                        picker = 2;
                        Calendar time2 = Calendar.getInstance();
                        TimePickerDialog timePickerDialog1 = TimePickerDialog.newInstance(AppliancesGroupingActivity.this
                                , time2.get(Calendar.HOUR_OF_DAY), time2.get(Calendar.MINUTE), false);
                        timePickerDialog1.show(getFragmentManager(), "Timepickerdialog");
                        break;
                }
            }

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press asks before deleting one group; the delete goes to the server, and
                // the hardware command follows only on success.
                deleteDialog(rv_adapter.getItem(position));
                super.onItemLongClick(adapter, view, position);
            }
        });
    }

    // Applies the group's status to its appliances and curtains; when b is true the commands are also sent.
    private void sendSingleString(int position, boolean b) {
        // Member ids are stored as a comma-separated list of server ids such as "12,15". Each part
        // must parse as a plain integer: a part like " 15" with a space makes Integer.parseInt
        // throw, while empty parts are skipped.
        String deviceStrings = listData.get(position).getDeviceIds();
        String[] devideIds = null;
        if (!Utils.isEmptyString(deviceStrings)) {
            devideIds = deviceStrings.split(",");
        }
        List<ApplianceModel> arrapIds = new ArrayList<>();
        // Each cached appliance is checked against every id, so "12,15" collects the appliances
        // whose apiId is 12 or 15. An id listed twice adds the same appliance twice.
        for (ApplianceModel m : applianceModelList) {
            if (devideIds != null && devideIds.length > 0) {
                for (int i = 0; i < devideIds.length; i++) {
                    if (!Utils.isEmptyString(devideIds[i]) &&
                            (m.getApiId() == Integer.parseInt(devideIds[i]))) {
                        arrapIds.add(m);
                    }
                }
            }
        }

        String cutainDeviceStrings = listData.get(position).getCurtainIds();
        String[] curtainDevideIds = null;
        if (!Utils.isEmptyString(cutainDeviceStrings)) {
            curtainDevideIds = cutainDeviceStrings.split(",");
        }
        List<entCurtain> curtainIds = new ArrayList<>();
        // Curtains, unlike appliances, are read again from the database for the current address on
        // each call.
        for (entCurtain m : db.getListCurtain(Preferences.getAppPrefInt("address_id", 0))) {
            if (curtainDevideIds != null && curtainDevideIds.length > 0) {
                for (int i = 0; i < curtainDevideIds.length; i++) {
                    if (!Utils.isEmptyString(curtainDevideIds[i]) &&
                            (m.getCURT_API_ID() == Integer.parseInt(curtainDevideIds[i]))) {
                        curtainIds.add(m);
                    }
                }
            }
        }

        // With nothing to switch, the loading dialog closes at once.
        if (arrapIds.size() == 0 && curtainIds.size() == 0)
            DialogUtils.cancel();

        for (ApplianceModel model : arrapIds) {
            // With b set, the commands are spaced 1000 ms apart on the calling thread, which is a
            // background thread then.
            if (b) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Per-appliance command: security code, room, module and appliance numbers, the
                // group's status, "D" with the three-digit dim, "RX", then the RGB state and mic
                // values of that appliance.
                String scenario = Preferences.getAppPrefString("security_code") +
                        model.getRoomNumber() +
                        model.getModuleNumber() +
                        model.getNumber() +
                        rv_adapter.getItem(position).getStatus() +
                        "D" +
                        Constants.getThreeDigit(model.getDim()) +
                        "RX" +
                        model.getRGBAppStat() +
                        model.getMic();

                sendData(scenario);
                // After the last appliance the loading dialog is closed here only when no curtains
                // follow; otherwise the curtain loop closes it.
                if (arrapIds.size() - 1 == arrapIds.indexOf(model) && curtainIds.size() == 0) {
                    DialogUtils.cancel();
                }
            }
            // Runs in both modes, so the stored appliance always ends with the group's on/off
            // state, whether or not a command was sent.
            model.setOnOrOff(rv_adapter.getItem(position).getStatus());
            model.setAllOnOff(model.getOnOrOff());
            db.updateAppliance(model);
        }

        for (entCurtain curtain : curtainIds) {
            // As for appliances, the one-second spacing applies only when commands are sent.
            if (b) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Group off sends DOWN and stores position 0; group on sends UP and stores position
            // 100.
            if (rv_adapter.getItem(position).getStatus() == 0) {
                if (b) {
                    sendData(Preferences.getAppPrefString("security_code") + "CURT"
                            + curtain.getCURT_ADD_ROOM_ID()
                            + curtain.getCURT_AUTO_INDEX()
                            + "DOWN");
                }
                curtain.setCURTAIN_POSITION(0);
                db.updateCurtain(curtain);
            } else {
                if (b) {
                    sendData(Preferences.getAppPrefString("security_code") + "CURT"
                            + curtain.getCURT_ADD_ROOM_ID()
                            + curtain.getCURT_AUTO_INDEX()
                            + "UP");
                }
                curtain.setCURTAIN_POSITION(100);
                db.updateCurtain(curtain);
            }
            // Closes the loading dialog after the last curtain; this also runs when b is false.
            if (curtainIds.size() - 1 == curtainIds.indexOf(curtain))
                DialogUtils.cancel();
        }
    }

    /**
     * Renames an existing group locally; the caller passes rv_adapter.getItem(position) as item.
     */
    private void openNameDialog(entGroupAppliances item, int position) {
        final Dialog dialog = new Dialog(AppliancesGroupingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setText(item.getName());
        dialog.show();
        Button btnApply = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The new name is set on the adapter's entry at position, then item is saved with
                // 0 as the second argument, the same as the other local edits.
                rv_adapter.getData().get(position).setName(edtName.getText().toString());
                db.updateGroupAppliances(item, 0);
                rv_adapter.notifyDataSetChanged();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for a name for a new group, picks its index and opens the member selection dialog.
     */
    private void openNameDialog() {

        final Dialog dialog = new Dialog(AppliancesGroupingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setHint("Group Name");
        dialog.show();
        Button btnApply = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a toast; the dialog stays open for another try.
                if (Utils.isEmptyString(edtName.getText().toString())) {
                    Utils.showToast(AppliancesGroupingActivity.this, getString(R.string.error_please_enter_group_name));
                } else {
                    dialog.dismiss();
                    String index = "";
                    // Picks the index for the new group. With no groups it is "GR01". Otherwise
                    // the last group's index is used, or "GR" plus its two-digit count if that
                    // index is empty, and the result is passed through Utils.getGroupIndex.
                    if (listData.size() == 0) {
                        index = "GR01";
                    } else {
                        index = (listData.get(listData.size() - 1).getGroupIndex().equals("")) ?
                                "GR" + Constants.getTwoDigit(listData.size()) :
                                listData.get(listData.size() - 1).getGroupIndex();
                        index = Utils.getGroupIndex(index);
                    }
                    // As with editing, the hardware gets MULGRP with the group number and 1 before
                    // members are chosen; hardwareGroupIndex turns "GR01" into "01".
                    sendData(
                            Preferences.getAppPrefString("security_code") +
                                    "MULGRP" +
                                    hardwareGroupIndex(index) +
                                    "1");
                    // Position -2 with isLoadSelection false: nothing is preselected, and the
                    // position is never used to index listData.
                    openDialog(edtName.getText().toString(), -2, false, index);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void openAllAppliancesDialog(final String grpName, final int position, final boolean isLoadSelection, final String groupIndex) {
        if (applianceModelList == null) {
            applianceModelList = db.getListOfAppliances(-2, true);
        }
        if (isLoadSelection) {
            String deviceStrings = listData.get(position).getDeviceIds();
            String[] devideIds = null;
            if (!Utils.isEmptyString(deviceStrings))
                devideIds = deviceStrings.split(",");

            for (ApplianceModel m : applianceModelList) {
                if (devideIds != null && devideIds.length > 0) {
                    for (int i = 0; i < devideIds.length; i++) {
                        if (!Utils.isEmptyString(devideIds[i]) &&
                                (m.getApiId() == Integer.parseInt(devideIds[i]))) {
                            m.setIsSelected(1);
                        }
                    }
                }
            }
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btnCancel = dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        AppliancesSelectionAdapter rv_adapter = new AppliancesSelectionAdapter(this, R.layout.raw_appliances,
                applianceModelList);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.setAdapter(rv_adapter);
        rv_room.addItemDecoration(new AppliancesSelectionActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        rv_room.addOnItemTouchListener(
                new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (rv_adapter.getData().get(position).getChildLock() == 1)
                            return;
                        rv_adapter.getData().get(position).setIsSelected(
                                rv_adapter.getData().get(position).getIsSelected() == 1 ? 0 : 1);
                        rv_adapter.notifyItemChanged(position);
                        rv_adapter.getItem(position).setOnOrOff(rv_adapter.getItem(position).getIsSelected());
                        rv_adapter.getItem(position).setAllOnOff(rv_adapter.getItem(position).getOnOrOff());
                        sendData(Preferences.getAppPrefString("security_code")
                                + rv_adapter.getItem(position).getRoomNumber()
                                + rv_adapter.getItem(position).getModuleNumber()
                                + rv_adapter.getItem(position).getNumber()
                                + rv_adapter.getItem(position).getOnOrOff()
                                + "D"
                                + Constants.getThreeDigit(rv_adapter.getItem(position).getDim())
                                + "RX"
                                + rv_adapter.getItem(position).getRGBAppStat()
                                + rv_adapter.getItem(position).getMic());
                    }
                }
        );

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ApplianceModel> list = rv_adapter.getData();
                StringBuilder builderId = new StringBuilder();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsSelected() == 1) {
                        if (Utils.isEmptyString(builderId.toString())) {
                            builderId.append(list.get(i).getApiId());
                        } else {
                            builderId.append(",");
                            builderId.append(list.get(i).getApiId());
                        }
                    }
                }
                if (builderId.toString().length() > 0) {
                    entGroupAppliances groupAppliances = setContentValue(grpName, builderId.toString(), "", groupIndex);
                    if (Utils.isNetworkAvailable(AppliancesGroupingActivity.this) && Utils.isInternetMode()) {
                        dialog.cancel();
                        sendData(Preferences.getAppPrefString("security_code") +
                                "GRPSUMBIT");
                        createOrUpdateGroupApiCall(groupAppliances);
                    } else {
                        ToastHelper.displayInfo(AppliancesGroupingActivity.this.getResources().getString(R.string.error_internet));
                    }
                } else {
                    ToastHelper.displayCustomToast("Please select at least one Appliance!");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(Preferences.getAppPrefString("security_code") +
                        "GRPSUMBIT");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows the member selection dialog for a new or edited group. Tapping a row toggles its
     * selection and tells the hardware right away. Submit turns the selections into id lists and
     * posts the group to the server, and cancel only closes the hardware selection.
     */
    private void openDialog(final String grpName, final int position,
                            boolean isLoadSelection, final String groupIndex) {
        // Fresh wrapper objects are built on every call, so selection marks from an earlier dialog
        // do not carry over.
        multiApplSectionModels = getSectionData();
        if (isLoadSelection) {
            String deviceStrings = listData.get(position).getDeviceIds();
            String cutainDeviceStrings = listData.get(position).getCurtainIds();
            String[] curtainDevideIds = null, devideIds = null;
            if (!Utils.isEmptyString(deviceStrings))
                devideIds = deviceStrings.split(",");

            if (!Utils.isEmptyString(cutainDeviceStrings))
                curtainDevideIds = cutainDeviceStrings.split(",");

            for (MultiApplSectionModel model : multiApplSectionModels) {
                // Header rows (Lighting, Curtain) carry no device and are skipped.
                if (model.isHeader) continue;
                MultiApplianceModel m = model.t;
                if (m.isAppliance()) {
                    if (devideIds != null && devideIds.length > 0) {
                        for (int i = 0; i < devideIds.length; i++) {
                            // Appliances and curtains are matched against their own id lists, so
                            // the same number may appear in both lists without mixing them up.
                            if (!Utils.isEmptyString(devideIds[i]) &&
                                    (m.getApplianceModel().getApiId() == Integer.parseInt(devideIds[i]))) {
                                m.setIsSelected(1);
                            }
                        }
                    }
                } else if (m.isCurtain()) {
                    if (curtainDevideIds != null && curtainDevideIds.length > 0) {
                        for (int i = 0; i < curtainDevideIds.length; i++) {
                            if (!Utils.isEmptyString(curtainDevideIds[i]) &&
                                    (m.getmEntCurtain().getCURT_API_ID() == Integer.parseInt(curtainDevideIds[i]))) {
                                m.setIsSelected(1);
                            }
                        }
                    }
                }
            }
        }

        // The dialog reuses the activity's own layout with the toolbar hidden and the submit and
        // cancel buttons shown.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btnCancel = dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        // This local rv_adapter hides the activity's field of the same name, so inside this dialog
        // rv_adapter means the section adapter, not the group list.
        ApplianceSectionAdapter rv_adapter = new ApplianceSectionAdapter(multiApplSectionModels);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.setAdapter(rv_adapter);
        rv_room.addOnItemTouchListener(
                new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The adapter was built on this same list, so the adapter position indexes
                        // it directly.
                        MultiApplSectionModel model = multiApplSectionModels.get(position);
                        MultiApplianceModel applianceModel = model.t;
                        if (!model.isHeader) {
                            if (applianceModel.isAppliance()) {
                                // Appliances under child lock, or in a room whose isActive is 0,
                                // cannot be selected; the tap is ignored.
                                entRooms room = db.getRoomFromId(applianceModel.getApplianceModel().getRoomId());
                                if (applianceModel.getApplianceModel().getChildLock() == 1 ||
                                        room.getIsActive() == 0)
                                    return;
                                ApplianceModel item = applianceModel.getApplianceModel();
                                applianceModel.setIsSelected(
                                        applianceModel.getIsSelected() == 1 ? 0 : 1);
                                rv_adapter.notifyItemChanged(position);
                                // Selecting an appliance also switches it: selected sends on (1),
                                // deselected sends off (0), using the appliance command layout
                                // from sendSingleString.
                                item.setOnOrOff(applianceModel.getIsSelected());
                                item.setAllOnOff(item.getOnOrOff());
                                String scenario = Preferences.getAppPrefString("security_code")
                                        + item.getRoomNumber()
                                        + item.getModuleNumber()
                                        + item.getNumber()
                                        + item.getOnOrOff()
                                        + "D"
                                        + Constants.getThreeDigit(item.getDim())
                                        + "RX"
                                        + item.getRGBAppStat()
                                        + item.getMic();
                                sendData(scenario);
                            } else if (applianceModel.isCurtain()) {
                                entCurtain item1 = applianceModel.getmEntCurtain();
                                applianceModel.setIsSelected(
                                        applianceModel.getIsSelected() == 1 ? 0 : 1);
                                rv_adapter.notifyItemChanged(position);
                                // Curtains are not moved; the hardware gets the curtain's room and
                                // auto index followed by GRPSEL and 1 or 0 for the new selection
                                // state.
                                String scenario = Preferences.getAppPrefString("security_code")
                                        + "CURT"
                                        + item1.getCURT_ADD_ROOM_ID()
                                        + item1.getCURT_AUTO_INDEX()
                                        + "GRPSEL"
                                        + applianceModel.getIsSelected();
                                sendData(scenario);
                            }
                        }
                    }
                }
        );

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects selected appliance ids and curtain ids into two separate
                // comma-separated strings; for example appliances 12 and 15 with curtain 4 give
                // "12,15" and "4".
                List<MultiApplSectionModel> list = rv_adapter.getData();
                StringBuilder builderId = new StringBuilder();
                StringBuilder builderIdCurtain = new StringBuilder();
                for (MultiApplSectionModel sectionModel : list) {
                    if(sectionModel.isHeader) continue;
                    MultiApplianceModel model = sectionModel.t;
                    if (model.getIsSelected() == 1) {
                        if (model.isAppliance()) {
                            if (Utils.isEmptyString(builderId.toString())) {
                                builderId.append(model.getApplianceModel().getApiId());
                            } else {
                                builderId.append(",");
                                builderId.append(model.getApplianceModel().getApiId());
                            }
                        } else if (model.isCurtain()) {
                            if (Utils.isEmptyString(builderIdCurtain.toString())) {
                                builderIdCurtain.append(model.getmEntCurtain().getCURT_API_ID());
                            } else {
                                builderIdCurtain.append(",");
                                builderIdCurtain.append(model.getmEntCurtain().getCURT_API_ID());
                            }
                        }
                    }
                }

                // A group needs at least one appliance or one curtain; with neither, only the
                // toast appears and the dialog stays open.
                if (builderId.toString().length() > 0 ||
                        builderIdCurtain.toString().length() > 0) {
                    // Starts from the default values, so a new group is off, has "0000" timers and
                    // an all-zero weekday mask.
                    entGroupAppliances groupAppliances = setContentValue(grpName, builderId.toString(),
                            builderIdCurtain.toString(), groupIndex);
                    if (isLoadSelection) {
                        // An edited group keeps its state, schedule and settings; only its members
                        // change.
                        entGroupAppliances group = listData.get(position);
                        groupAppliances.setStatus(group.getStatus());
                        groupAppliances.setTimerStart1(group.getTimerStart1());
                        groupAppliances.setTimerEnd1(group.getTimerEnd1());
                        groupAppliances.setTimerStart2(group.getTimerStart2());
                        groupAppliances.setTimerEnd2(group.getTimerEnd2());
                        groupAppliances.setWeekDays(group.getWeekDays());
                        groupAppliances.setIsRepeat(group.getIsRepeat());
                        groupAppliances.setDim(group.getDim());
                        groupAppliances.setChildLock(group.getChildLock());
                    }
                    // Saving requires network and internet mode. Offline, only the toast appears:
                    // the dialog stays open, and neither GRPSUMBIT nor the request is sent.
                    if (Utils.isNetworkAvailable(AppliancesGroupingActivity.this) && Utils.isInternetMode()) {
                        dialog.cancel();
                        sendData(Preferences.getAppPrefString("security_code") +
                                "GRPSUMBIT");
                        createOrUpdateGroupApiCall(groupAppliances);
                    } else {
                        ToastHelper.displayInfo(AppliancesGroupingActivity.this.getResources().getString(R.string.error_internet));
                    }
                } else {
                    ToastHelper.displayCustomToast("Please select at least one Appliance!");
                }
            }
        });

        // Cancel also sends GRPSUMBIT, the counterpart of the MULGRP sent before the dialog
        // opened, and discards the selections.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(Preferences.getAppPrefString("security_code") +
                        "GRPSUMBIT");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Builds the dialog rows in a fixed order: a "Lighting" header, one row per appliance, a
     * "Curtain" header, then one row per curtain of the current address. Two appliances and one
     * curtain give five rows: header at 0, appliances at 1 and 2, header at 3, curtain at 4. It
     * also stores the list in the multiApplSectionModels field.
     */
    private List<MultiApplSectionModel> getSectionData() {
        multiApplSectionModels = new ArrayList<>();

        List<ApplianceModel> applianceModels = db.getListOfAppliances(-2, true);
        multiApplSectionModels.add(new MultiApplSectionModel(true, "Lighting"));
        for (ApplianceModel model: applianceModels){
            multiApplSectionModels.add(new MultiApplSectionModel(new MultiApplianceModel(true, model)));
        }
        List<entCurtain> curtainList = db.getListCurtain(Preferences.getAppPrefInt("address_id", 0));
        multiApplSectionModels.add(new MultiApplSectionModel(true, "Curtain"));
        for (entCurtain m: curtainList){
            multiApplSectionModels.add(new MultiApplSectionModel(new MultiApplianceModel(true, m)));
        }
        return multiApplSectionModels;
    }

    /**
     * Only the back icon is handled here; other clicks go to the base activity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes only when online in internet mode, the same check used to subscribe in
        // onCreate.
        super.onDestroy();
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            OOBApplication.getApp().unSubscrivePubTopic();
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        // For industrial child accounts the popup menu is not shown, so adding and deleting groups
        // is not offered.
        if (Utils.isIndustrialChild()) return;

        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.grouping_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add:
                        openNameDialog();
                        break;
                    case R.id.delete:
                        deleteAllGroupDialog();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Asks before deleting every group of the current address; the delete runs only online, and
     * the hardware and local data change only after the server confirms.
     */
    private void deleteAllGroupDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_delete_group);
        alertDialog.setMessage(R.string.msg_delete_group);
        alertDialog.setIcon(R.drawable.app_logo);

        alertDialog.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isNetworkAvailable(AppliancesGroupingActivity.this) && Utils.isInternetMode()) {
                            dialog.dismiss();
                            deleteAllGroupApiCall();
                        } else {
                            ToastHelper.displayInfo(AppliancesGroupingActivity.this.getResources().getString(R.string.error_internet));
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Asks before deleting one group, naming it in the message.
     */
    private void deleteDialog(final entGroupAppliances item) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_delete_group);
        alertDialog.setMessage(getString(R.string.msg_delete_group_single, item.getName()));
        alertDialog.setIcon(R.drawable.app_logo);

        alertDialog.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isNetworkAvailable(AppliancesGroupingActivity.this) && Utils.isInternetMode()) {
                            dialog.dismiss();
                            deleteGroupApiCall(item);
                        } else {
                            ToastHelper.displayInfo(AppliancesGroupingActivity.this.getResources().getString(R.string.error_internet));
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores the item so the remove_group response can build the hardware delete command from its
     * group index. The server is told the group's api id.
     */
    private void deleteGroupApiCall(entGroupAppliances item) {
        this.groupAppliances = item;
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        mainObject.addProperty("id", groupAppliances.getApiId());

        RestClient.post(this, RestClient.getEndPoint().DELETE_GROUP(mainObject), this);
    }

    /**
     * Deletes all groups for the current address; address_id is sent here as a number, while the
     * other requests in this activity send it as a string.
     */
    private void deleteAllGroupApiCall() {
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        mainObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0));

        RestClient.post(this, RestClient.getEndPoint().DELETE_ALL_GROUP(mainObject), this);
    }

    /**
     * Builds a group with default settings: off, not deleted, no image, every timer "0000",
     * weekday mask "00000000", no repeat, dim 0, no child lock, and the current address.
     * openDialog copies the old values over these when a group is edited.
     */
    private entGroupAppliances setContentValue(String grpName, String idValues,
                                               String curtainIdValues, String groupIndex) {
        entGroupAppliances grp = new entGroupAppliances();
        grp.setName(grpName);
        grp.setGroupIndex(groupIndex);
        grp.setImage("");
        grp.setStatus(0);
        grp.setIsDelete(0);
        grp.setDeviceIds(idValues);
        grp.setCurtainIds(curtainIdValues);
        grp.setTimerEnd1("0000");
        grp.setTimerEnd2("0000");
        grp.setTimerStart1("0000");
        grp.setTimerStart2("0000");
        grp.setWeekDays("00000000");
        grp.setIsRepeat(0);
        grp.setAddressId(Preferences.getAppPrefInt("address_id", 0));
        grp.setDim(0);
        grp.setChildLock(0);
        return grp;
    }

    /**
     * Posts a group with all of its settings. The item is kept in groupAppliances so the create
     * response can attach the returned record_id to it and insert it locally.
     */
    private void createOrUpdateGroupApiCall(entGroupAppliances item) {
        this.groupAppliances = item;
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));

        mainObject.addProperty("group_name", groupAppliances.getName());
        mainObject.addProperty("group_appliance_ids", groupAppliances.getDeviceIds());
        mainObject.addProperty("group_curtain_ids", groupAppliances.getCurtainIds());
        mainObject.addProperty("group_on_off", groupAppliances.getStatus());
        mainObject.addProperty("dimmer", groupAppliances.getDim());
        mainObject.addProperty("timer_start_one", groupAppliances.getTimerStart1());
        mainObject.addProperty("timer_end_one", groupAppliances.getTimerEnd1());
        mainObject.addProperty("timer_start_two", groupAppliances.getTimerStart2());
        mainObject.addProperty("timer_end_two", groupAppliances.getTimerEnd2());
        mainObject.addProperty("is_child_lock", groupAppliances.getChildLock());
        mainObject.addProperty("week_days", groupAppliances.getWeekDays());
        mainObject.addProperty("is_repeat", groupAppliances.getIsRepeat());
        mainObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        mainObject.addProperty("group_index", groupAppliances.getGroupIndex());

        RestClient.postGetAllResponse(this, RestClient.getEndPoint().CREATE_GROUP(mainObject), this);
    }

    /**
     * Each appliance's sync data is added to a JsonArray, which is then sent as a string in the
     * "data" property rather than as a nested array.
     */
    private void updateApplianceApiCall(List<ApplianceModel> modelList) {

        JsonObject mainObject = new JsonObject();
        JsonArray list = new JsonArray();

        for (int i = 0; i < modelList.size(); i++) {
            list.add(modelList.get(i).getSyncData());
        }
        mainObject.addProperty("data", list.toString());
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(mainObject), this);
    }

    /**
     * Same layout as the appliance update: curtain sync data is serialized into the "data" string,
     * and the curtains/update response finishes the activity.
     */
    private void updateCurtainApiCall(List<entCurtain> modelList) {

        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));

        JsonArray list = new JsonArray();
        for (int i = 0; i < modelList.size(); i++) {
            list.add(modelList.get(i).getSyncData());
        }
        mainObject.addProperty("data", list.toString());

        RestClient.post(this, RestClient.getEndPoint().updateCurtainData(mainObject), this);
    }

    /**
     * Starts the sync that runs before the activity closes: unsynced groups one at a time first,
     * then unsynced appliances, whose response moves on to updated curtains. finish() ends the
     * chain once nothing is left.
     */
    private void checkForUpdateOrFinish() {
        unSyncGroups = db.getUnSyncGroups(Preferences.getAppPrefInt("address_id", 0));
        List<ApplianceModel> applianceModelList = db.getUnSyncedAppliances();
        // Only the first group is sent here; the create-group response removes it and sends the
        // next, so the field must not be replaced while the chain runs.
        if (unSyncGroups.size() > 0) {
            createOrUpdateGroupApiCall(unSyncGroups.get(0));
        } else {
            if (applianceModelList.size() > 0) {
                updateApplianceApiCall(applianceModelList);
            } else {
                finish();
            }
        }
    }

    /**
     * Requests the address's groups; the groups/get_list handler rebuilds the local table and the
     * list from the reply.
     */
    private void getGroupApiCall() {
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        mainObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        mainObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        mainObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");

        RestClient.post(this, RestClient.getEndPoint().getGroupData(mainObject), this);
    }

    /**
     * Receives the start and end times chosen for one timer of the row at listPosition. It stores
     * them in a 12-hour display form, marks today in the weekday mask and sends the range to the
     * hardware in 24-hour form.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        String timerStart = "", timerEnd = "";
        String which = "";
        String start = "am", end = "am";
        int fromHr = hourOfDay, toHr = hourOfDayEnd;
        // Hours above 12 lose 12 and become pm, 0 to 11 stay am, and 12 stays 12 pm. Minutes are
        // not padded, so 13:05 is stored as "1:5 pm" and 0:30 as "0:30 am".
        if (picker == 1) {
            if (fromHr > 12) {
                fromHr = fromHr - 12;
                start = "pm";
            } else if (fromHr <= 11) {
                start = "am";
            } else {
                start = "pm";
            }

            if (toHr > 12) {
                toHr = toHr - 12;
                end = "pm";
            } else if (toHr <= 11) {
                end = "am";
            } else {
                end = "pm";
            }

            timerStart = ((fromHr) +
                    ":" + minute + " " + start);
            timerEnd = ((toHr) +
                    ":" + minuteEnd + " " + end);
            rv_adapter.getData().get(listPosition).setTimerStart1(timerStart);
            rv_adapter.getData().get(listPosition).setTimerEnd1(timerEnd);
            which = "T1";
        } else {
            if (fromHr > 12) {
                fromHr = fromHr - 12;
                start = "pm";
            } else if (fromHr <= 11) {
                start = "am";
            } else {
                start = "pm";
            }

            if (toHr > 12) {
                toHr = toHr - 12;
                end = "pm";
            } else if (toHr <= 11) {
                end = "am";
            } else {
                end = "pm";
            }

            timerStart = ((fromHr) +
                    ":" + minute + " " + start);
            timerEnd = ((toHr) +
                    ":" + minuteEnd + " " + end);
            rv_adapter.getData().get(listPosition).setTimerStart2(timerStart);
            rv_adapter.getData().get(listPosition).setTimerEnd2(timerEnd);
            which = "T2";
        }
        // Today's weekday is added to the stored mask before the command is built, so the mask
        // that is sent includes today.
        rv_adapter.getData().get(listPosition).setWeekDays(getDays(rv_adapter.getData().get(listPosition).getWeekDays()));
        // RDAY marks a repeating schedule and DAY a one-off, chosen from the group's isRepeat
        // flag.
        String repeat = rv_adapter.getData().get(listPosition).getIsRepeat() == 1 ? "RDAY" : "DAY";
        db.updateGroupAppliances(rv_adapter.getData().get(listPosition), 0);
        // The hardware gets the raw 24-hour values, each as two digits, followed by a literal
        // XXXX. Start 13:05 and end 18:30 on timer 1 of group "GR03" give "GROUP03T113051830XXXX",
        // then DAY or RDAY and the weekday mask.
        sendData(
                Preferences.getAppPrefString("security_code") +
                        "GROUP" +
                        hardwareGroupIndex(rv_adapter.getData().get(listPosition).getGroupIndex()) +
                        which +
                        Constants.getTwoDigit(hourOfDay) +
                        Constants.getTwoDigit(minute) +
                        Constants.getTwoDigit(hourOfDayEnd) +
                        Constants.getTwoDigit(minuteEnd) +
                        "XXXX" +
                        repeat +
                        rv_adapter.getData().get(listPosition).getWeekDays());

        rv_adapter.notifyDataSetChanged();
    }

    /**
     * Sets today's position in the mask, with Sunday at index 0 and Saturday at index 6. The day
     * name is read in English, so the match holds whatever the device locale.
     */
    private String getDays(String days) {
        String day = new SimpleDateFormat("E", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // Only today's position is set to '1', and positions already set stay set, so the mask
        // builds up over the days it is edited. "00000000" edited on a Wednesday becomes
        // "00010000".
        StringBuilder builder = new StringBuilder(days);
        if (day.equalsIgnoreCase("sun")) {
            builder.setCharAt(0, '1');
        } else if (day.equalsIgnoreCase("mon")) {
            builder.setCharAt(1, '1');
        } else if (day.equalsIgnoreCase("tue")) {
            builder.setCharAt(2, '1');
        } else if (day.equalsIgnoreCase("wed")) {
            builder.setCharAt(3, '1');
        } else if (day.equalsIgnoreCase("thu")) {
            builder.setCharAt(4, '1');
        } else if (day.equalsIgnoreCase("fri")) {
            builder.setCharAt(5, '1');
        } else if (day.equalsIgnoreCase("sat")) {
            builder.setCharAt(6, '1');
        }
        return builder.toString();
    }

    /**
     * Handles group status reports from the hardware. Once the GRPAPP text is removed, the first
     * two characters are the group number and the rest is the status, so "GRPAPP031" sets group
     * "GR03" to 1. This assumes GRPAPP starts the message; text before it would be read as the
     * group number.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(BroadcastConstant.MESSAGE) &&
                    intent.getExtras().getString(BroadcastConstant.MESSAGE).contains("GRPAPP")) {
                String msg = intent.getExtras().getString(BroadcastConstant.MESSAGE)
                        .replace("GRPAPP", "");
                String grpIndex = msg.substring(0, 2);
                entGroupAppliances entGroupAppliances = db.getGroupByIndex("GR" + grpIndex);
                if (entGroupAppliances != null) {
                    entGroupAppliances.setStatus(Integer.parseInt(msg.substring(2)));
                    db.updateGroupAppliances(entGroupAppliances, 0);
                    // The whole list is reloaded from the database instead of patching one row,
                    // which keeps listData and the adapter the same.
                    listData = db.getAllGroups(Preferences.getAppPrefInt("address_id", 0));
                    rv_adapter.setNewData(listData);
                }
            }
        }
    };


    @Override
    public void onCompleteResponse(String apiTag, JSONObject jsonObject) {
        switch (apiTag) {
            // An empty response object is treated as failure and nothing changes. On success the
            // hardware gets MULGRPALLDEL, the address's groups are deleted locally, and the list
            // is cleared.
            case "groups/remove_all":
                if (jsonObject.length() > 0) {
                    sendData(
                            Preferences.getAppPrefString("security_code") +
                                    "MULGRPALLDEL");
                    db.deleteGroupAddressWise(Preferences.getAppPrefInt("address_id", 0));
                    listData = new ArrayList<>();
                    rv_adapter.setNewData(listData);
                    rv_adapter.notifyDataSetChanged();
                }
                break;
            case "groups/remove_group":
                if (jsonObject.length() > 0) {
                    // The hardware delete uses the group saved by deleteGroupApiCall. The local
                    // copy is not removed here; the list request that follows replaces the
                    // address's groups with the server's.
                    sendData(
                            Preferences.getAppPrefString("security_code") +
                                    "MULGRPG" +
                                    hardwareGroupIndex(groupAppliances.getGroupIndex()) +
                                    "DEL");
                    getGroupApiCall();
                }
                break;
            case "groups/create_group_by_index":
                try {
                    if (jsonObject.length() > 0) {
                        // optInt gives 0 when record_id is missing, and that 0 is then stored as
                        // the group's api id.
                        int apId = jsonObject.optInt("record_id");
                        groupAppliances.setApiId(apId);
                        // Inserted with 1, the value get_list uses for a group in sync with the
                        // server.
                        db.insertGroup(groupAppliances, 1);
                        getGroupApiCall();

                        // Moves the sync queue on. The next group is sent only if it has appliance
                        // ids; otherwise a toast names it and the chain stops there without
                        // finishing. An empty queue goes back to checkForUpdateOrFinish. Any
                        // exception in this block, including from these queue steps, is printed
                        // and the response is otherwise dropped.
                        unSyncGroups.remove(0);
                        if (unSyncGroups.size() > 0) {
                            if (!Utils.isEmptyString(unSyncGroups.get(0).getDeviceIds())) {
                                createOrUpdateGroupApiCall(unSyncGroups.get(0));
                            } else {
                                ToastHelper.displayCustomToast(getString(R.string.error_select_appliances_for_group, unSyncGroups.get(0).getName()));
                            }
                        } else {
                            checkForUpdateOrFinish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "module_appliance/set_status":
                // Second step of the closing sync: once appliances are saved, updated curtains are
                // sent if there are any, otherwise the activity finishes.
                List<entCurtain> curtains = db.getUpdatedCurtains();
                if (curtains.size() > 0) {
                    updateCurtainApiCall(curtains);
                } else {
                    finish();
                }
                break;
            case "curtains/update":
                // Last step of the closing sync.
                finish();
                break;
            // A non-empty response replaces every local group for the current address with the
            // server copy, except that groups with unsent local changes keep their local copy. An
            // empty or missing "data" array leaves the address with no groups, and the list is
            // rebuilt from the database on every path.
            case "groups/get_list":
                if (jsonObject.length() > 0) {
                    // Unsynced groups are read before the address's rows are deleted, since the
                    // delete would remove them too.
                    List<entGroupAppliances> localGroups = db.getUnSyncGroups(Preferences.getAppPrefInt("address_id", 0));
                    db.deleteGroupAddressWise(Preferences.getAppPrefInt("address_id", 0));
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            entGroupAppliances grp = new entGroupAppliances(object);
                            // A group changed here and not yet sent keeps its local copy, still
                            // unsynced, in place of the server's.
                            int isSync = 1;
                            for (entGroupAppliances local : localGroups) {
                                // Matching is by server api id; a local group with the same id
                                // replaces the server copy and is inserted again as unsynced.
                                if (local.getApiId() == grp.getApiId()) {
                                    grp = local;
                                    isSync = 0;
                                }
                            }
                            db.insertGroup(grp, isSync);
                        }
                        initItems();
                    } else {
                        initItems();
                    }
                } else {
                    initItems();
                }
                break;
        }
    }

    @Override
    public void onFailureResponse(String apiTag, String errorMessage) {
        // Only a failed create shows a message; other failed requests are ignored, and so the sync
        // chain stops.
        switch (apiTag) {
            case "groups/create_group_by_index":
                ToastHelper.displayCustomToast("There was a problem!");
                break;
        }
    }

    /**
     * Adds a fixed gap, in pixels, below every item of a RecyclerView.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.bottom = mVerticalSpaceHeight;
        }
    }

    /**
     * Turns a stored group index into the number the hardware commands use by removing every "GR":
     * "GR03" becomes "03", and a value without "GR" is returned unchanged.
     */
    public static String hardwareGroupIndex(String grpIndex) {
        return grpIndex.replace("GR", "");
    }

    /**
     * Every hardware command in this activity goes through the application object's sendData.
     */
    public void sendData(String str) {
        OOBApplication.getApp().sendData(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group status reports are received only while the activity is in the foreground; onPause
        // unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_GROUPING_UPDATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        // Leaving the screen for any reason ends this activity. Online it first runs the sync
        // chain, whose responses call finish(); offline it finishes at once.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            checkForUpdateOrFinish();
        else
            finish();
    }

    public void setIntroView() {
        // The flag is saved before the tour starts, so a tour that is cancelled or interrupted is
        // not shown again.
        Preferences.writeSharedPreferencesBool("first_group_appliance_intro", true);
        new TapTargetSequence(this)
                .targets(
                        createTapTarget(findViewById(R.id.ivMenu), "Option", "See more option")
                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // The row tour runs only when there is at least one group; it first
                        // expands a row's detail area so its controls can be targeted.
                        if (listData.size() > 0) {
                            Constants.expand(rv_adapter.getView(R.id.layDetail));
                            setChildRowIntro();
                        }
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                })
                .continueOnCancel(false)
                .start();
    }

    private void setChildRowIntro() {
        // Walks through the row controls in order: name, settings, on/off, child lock, timer,
        // repeat, weekdays, save and dimmer. It stops at the first cancel because continueOnCancel
        // is false.
        new TapTargetSequence(this)
                .targets(
                        createTapTarget(rv_adapter.getView(R.id.tvGroupName), "Group Name", "Group Name"),
                        createTapTarget(rv_adapter.getView(R.id.tvSetting), "Setting", "Group Appliance Update"),
                        createTapTarget(rv_adapter.getView(R.id.ivOnOff), "On/off", "Group On/off"),
                        createTapTarget(rv_adapter.getView(R.id.im_cl), "Child Lock", "set Child Lock"),
                        createTapTarget(rv_adapter.getView(R.id.layTimer1), "Timer", "Set timer for Appliance"),
                        createTapTarget(rv_adapter.getView(R.id.btnRepeat), "Repeat", "Repeat 52 weeks"),
                        createTapTarget(rv_adapter.getView(R.id.ll_days), "Weekdays", "Repeat weekdays"),
                        createTapTarget(rv_adapter.getView(R.id.btn_save), "Save", "Save Settings"),
                        createTapTarget(rv_adapter.getView(R.id.seekBar), "Dimmer", "Dim Appliances")
                )
                .continueOnCancel(false)
                .start();
    }

    /**
     * Gives every tour target the same look: a shadow, the view's own colours and a transparent
     * highlight.
     */
    private TapTarget createTapTarget(View view, String title, String desc) {
        return TapTarget.forView(view, title, desc)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
    }
}
