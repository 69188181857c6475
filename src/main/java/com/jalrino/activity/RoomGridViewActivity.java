/*
 * Shows a horizontal strip of rooms and, under it, a three-column grid of the selected room's
 * appliances grouped under "BOARD n" headers, all read from the local database through
 * DbHelperOperations. Taps on rooms, cells, menus and dialogs first write appliance rows to the
 * database and reload the grid from it. They then push a text command to the hub through
 * OOBApplication.sendData and, for many edits, post the changed fields to the server keyed by the
 * appliance API id. A per-appliance dialog edits child lock, two timers, week days and dimmer
 * level through the shared applianceModel field, so that field must point at the right row before
 * any helper runs. A local "roomUIupdate" broadcast, registered in onResume and unregistered in
 * onPause, reloads rows and marks modules that answered a refresh, while REST results come back to
 * onCompleteResponse and onFailureResponse keyed by URL path.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.ApplianceGridAdapter;
import com.jalrino.adapter.ApplianceHideAdapter;
import com.jalrino.adapter.RoomGridAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AllAppianceModel;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ApplianceSection;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.tools.WifiUtils;
import com.jalrino.view.Button;
import com.jalrino.view.CenterZoomLayoutManager;
import com.jalrino.view.EditText;
import com.jalrino.view.EnhancedCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiRequestListener so every RestClient call made here reports back to
 * onCompleteResponse or onFailureResponse, and OnTimeSetListener so the range picker opened from
 * either timer row delivers both the start and the end time to onTimeSet.
 */
public class RoomGridViewActivity extends BaseActivityChirag implements ApiRequestListener,TimePickerDialog.OnTimeSetListener {

    /**
     * Backing list of roomGridAdapter. selectedRoomPos indexes it, and the on/off, grouping,
     * group-create and menu handlers read rooms.get(selectedRoomPos) to refuse work for a room
     * whose isActive is 0.
     */
    private List<entRooms> rooms = new ArrayList<>();
    /**
     * Rows of the selected room, reloaded from the database after most writes.
     * getApplianceSections reads this field, so it has to be reloaded before the sections are
     * rebuilt or the grid shows stale rows.
     */
    private List<ApplianceModel> applianceModelList = new ArrayList<>();
    private RecyclerView rvGridRoom;
    private RecyclerView rvGridAppl;
    private RoomGridAdapter roomGridAdapter;
    private ApplianceGridAdapter applianceGridAdapter;
    private DbHelperOperations db;
    /**
     * Last direction chosen by the all on/off and grouping buttons. The buttons themselves decide
     * the direction from the flags stored in the database, not from these fields.
     */
    private boolean isOn = true;
    private boolean isGrouping = true;
    /**
     * selectedRoomPos is saved in onPause under "selected_room_pos" and restored by setAdapter.
     * position is the index of the last child-clicked cell in applianceSections, header rows
     * included, and is the index passed to notifyItemChanged.
     */
    private int selectedRoomPos = 0, position = 0;
    /**
     * Stays -1 until setAdapter picks a room. The overflow menu checks it and refuses every item
     * with a toast while it is -1.
     */
    private int selectedRoomId = -1;

    /**
     * moduleNumber holds one key per module of the selected room, made of a room number followed
     * by the module number, and is compared with the first six characters of "update" broadcasts.
     * reverseModuleNumber collects the keys of modules that have answered since the last room
     * change or refresh.
     */
    private ArrayList<String> moduleNumber;
    private ArrayList<String> reverseModuleNumber = new ArrayList<>();
    private String roomNumber;
    /**
     * Choice made in the buzzer and child-lock dialogs. Each dialog resets its value to -1 when
     * opened, and OK does nothing while it is still -1.
     */
    private int isMute = -1;
    private int isChildLock = -1;

    private TextView tvgrouping_gridview, ivonoff_gridview;
    private entRooms mRoom;
    /**
     * Posts the inherited runnable 6000 ms after a refresh request. An "update" broadcast removes
     * the pending post, so the runnable only runs if no module answers in time.
     */
    private Handler handler;
    /**
     * Taken from the "update" intent extra. When true, an "update" broadcast still cancels the
     * pending runnable but skips the reload and the data-change toast.
     */
    private boolean isUpdated;
    public BroadcastReceiver broadcast;
    /**
     * Header and appliance rows in display order. Grid positions index this list, not
     * applianceModelList, so handlers must skip header rows before reading the row's model.
     */
    ArrayList<ApplianceSection> applianceSections;
    private ImageView imageViewgroup, imageViewrefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_grid_view);
        // The extra is read only when present, so isUpdated stays false for intents without it.
        if (getIntent().hasExtra("update")) {
            isUpdated = getIntent().getExtras().getBoolean("update", false);
        }
        setToolbar();
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
        rvGridRoom = (RecyclerView) findViewById(R.id.rvGridRoom);

        rvGridAppl = (RecyclerView) findViewById(R.id.rvGridAppl);

        handler = new Handler();
        db = new DbHelperOperations(RoomGridViewActivity.this);



        // setAdapter fills rooms, the selection fields, the module keys and both adapters, which
        // every listener wired below reads. If there are no rooms it calls finish() and returns.
        setAdapter();

        // Only builds the receiver object; registration happens in onResume so the receiver lives
        // only while the screen is in front.
        broadcastListener();

        ivonoff_gridview = (TextView) findViewById(R.id.ivonoff_gridview);
        ivonoff_gridview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive rooms ignore the button.
                if (rooms.get(selectedRoomPos).getIsActive() == 0) {
                    return;
                }
                DialogUtils.showAlertDialog(RoomGridViewActivity.this, "All On/Off", "Are you sure want to All Appliance On/Off ?", "YES",
                        "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing happens for a room with no rows, which also keeps
                                // sendAllOnOFFData from reading the first row of an empty list.
                                if (applianceModelList.size() > 0) {

                                    // The stored all-status of the room picks the direction. A
                                    // stored 1 turns everything off and paints the label black,
                                    // anything else turns everything on and paints it white. The
                                    // flag is written before sendAllOnOFFData, which reloads
                                    // applianceModelList, so the sections rebuilt next reflect the
                                    // new states.
                                    if (db.getAllStt(selectedRoomId) == 1) {
                                        isOn = false;
                                        db.updateAllONOFF(selectedRoomId, 0);
                                        sendAllOnOFFData(isOn);
                                        applianceSections = getApplianceSections();
                                        applianceGridAdapter.setNewData(applianceSections);
                                        ((TextView) v).setTextColor(getResources().getColor(R.color.Black));
                                    } else {
                                        isOn = true;
                                        db.updateAllONOFF(selectedRoomId, 1);
                                        sendAllOnOFFData(isOn);
                                        applianceSections = getApplianceSections();
                                        applianceGridAdapter.setNewData(applianceSections);
                                        ((TextView) v).setTextColor(getResources().getColor(R.color.White));
                                    }
                                }
                            }
                        });


            }
        });
        tvgrouping_gridview = (TextView) findViewById(R.id.tvgrouing_gridview);
        // Grouping toggle following the same pattern as all on/off, with the group flag stored per
        // room. The adapter's sendGroupingData does the actual switching and sending.
        tvgrouping_gridview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rooms.get(selectedRoomPos).getIsActive() == 0) {
                    return;
                }
                // Rooms without rows ignore the tap.
                if (applianceModelList.size() > 0) {
                    if (db.getAllGrp(selectedRoomId) == 1) {
                        System.out.println("selectedId.." + selectedRoomId);
                        isGrouping = false;
                        db.updateAllGoruping(selectedRoomId, 0);
                        applianceGridAdapter.sendGroupingData(isGrouping);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.Black));
                    } else {
                        isGrouping = true;
                        db.updateAllGoruping(selectedRoomId, 1);
                        applianceGridAdapter.sendGroupingData(isGrouping);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.White));
                    }
                }
            }
        });
        // Group-create icon. The adapter's checkbox visibility stands for multi-select mode: if it
        // is showing, a tap leaves multi-select at once, otherwise the user must confirm before
        // multi-select is turned on.
        imageViewgroup = (ImageView) findViewById(R.id.imageViewgroup);
        imageViewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rooms.get(selectedRoomPos).getIsActive() == 0) {
                    return;
                }

                if (applianceGridAdapter.cbSelect.getVisibility() == View.VISIBLE) {
                    applianceGridAdapter.setMultiSelectEnable(false);
                } else {

                    DialogUtils.showAlertDialog(RoomGridViewActivity.this, "Group Create", "Are you sure want to create application group?", "YES",
                            "NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    applianceGridAdapter.setMultiSelectEnable(true);
                                }
                            });

                }


            }
        });
        imageViewrefresh = (ImageView) findViewById(R.id.imageViewrefresh);
        // Refresh: rebuilds the module keys, reloads and redraws the rows, asks the hub for an
        // update of the room with the security code, "OOBUPDATE" and the room number, and arms the
        // 6000 ms runnable, which an "update" broadcast cancels.
        imageViewrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomNumber = rooms.get(selectedRoomPos).getROOM_NUMBER();
                moduleNumber = new ArrayList<>();
                // Cleared so only modules answering this new request get marked for refresh.
                reverseModuleNumber = new ArrayList<>();
                List<ModuleModel> listOfModuleByRoomId = db.getAllModuleByRoomId(selectedRoomId);
                for (ModuleModel moduleModel : listOfModuleByRoomId) {
                    // The key is the selected room's number followed by the module's number. For
                    // room number R and module number M the key is R then M, the same shape the
                    // broadcast handler cuts from its data.
                    moduleNumber.add(roomNumber + moduleModel.getNumber());
                }

                applianceModelList = db.getListOfAppliances(selectedRoomId, true);
                applianceSections = getApplianceSections();
                applianceGridAdapter.updateData(applianceModelList);
                applianceGridAdapter.setNewData(applianceSections);
                sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + rooms.get(selectedRoomPos).getROOM_NUMBER());
                handler.postDelayed(runnable, 6000);

            }
        });
        // Room tap: stores the new position, id and mRoom, marks the room flags, reloads and
        // redraws that room's rows, retitles the toolbar, rebuilds the module keys and sends the
        // hub an update request for the new room.
        rvGridRoom.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedRoomPos = position;
                selectedRoomId = rooms.get(selectedRoomPos).getROOM_API_Id();
                mRoom = rooms.get(position);
                applianceModelList = db.getListOfAppliances(rooms.get(position).getROOM_API_Id(), true);
                // The loop variable shadows the mRoom field. Rooms are marked selected by
                // comparing API ids, so every room sharing the tapped id is marked and all others
                // are cleared.
                for (entRooms mRoom : rooms) {
                    if (mRoom.getROOM_API_Id() == rooms.get(position).getROOM_API_Id()) {
                        mRoom.setSelected(true);
                    } else {
                        mRoom.setSelected(false);
                    }
                }

                // Redraws the strip after the selected flags change so the highlight moves.
                roomGridAdapter.notifyDataSetChanged();
                applianceSections = getApplianceSections();
                // The adapter gets the flat list first and then the sections built from that same
                // list, so both describe the same room.
                applianceGridAdapter.updateData(applianceModelList);
                applianceGridAdapter.setNewData(applianceSections);
                setTitleName(rooms.get(position).getROOM_NAME());
                moduleNumber = new ArrayList<>();
                reverseModuleNumber = new ArrayList<>();
                List<ModuleModel> listOfModuleByRoomId = db.getAllModuleByRoomId(selectedRoomId);
                for (ModuleModel moduleModel : listOfModuleByRoomId) {
                    moduleNumber.add(moduleModel.getRoomNumber() + moduleModel.getNumber());
                }
                sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + rooms.get(selectedRoomPos).getROOM_NUMBER());
            }
        });

        // Appliance grid: a tap toggles on/off or group membership, a long press hides the
        // appliance, and child clicks on the logo, name or option icon open the type picker, the
        // rename dialog or the settings dialog.
        rvGridAppl.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // "BOARD n" header rows carry no appliance and are ignored.
                if(applianceSections.get(position).isHeader)
                    return;
                // Stored in the shared field because instantUpdateApi reads the API id from
                // applianceModel.
                applianceModel = applianceSections.get(position).t;
                // Child-locked appliances ignore taps.
                if (applianceModel.getChildLock() == 0) {

                    // In multi-select mode a tap flips group membership: joining switches the
                    // appliance on and leaving switches it off, and the all-on/off value copies
                    // the new state. The change is saved, redrawn and posted to the server with
                    // three keys, with no hub command sent here.
                    if (applianceGridAdapter.cbSelect.getVisibility() == View.VISIBLE) {
                        Debug.trace("Call:"+applianceModel.getName());
                        if (applianceModel.getChildLock() == 0) {
                            applianceModel.setIsGroup(applianceModel.getIsGroup() == 0 ? 1 : 0);
                            if (applianceModel.getIsGroup() == 1) {
                                applianceModel.setOnOrOff(1);
                            } else {
                                applianceModel.setOnOrOff(0);
                            }
                            applianceModel.setAllOnOff(applianceModel.getOnOrOff());

                            db.updateAppliance(applianceModel);
                            // Reloads from the database, so the edit must be saved first or the
                            // redraw would show the old row.
                            applianceSetionAdapterUpdate();
                            instantUpdateApi(
                                    new String[]{
                                            applianceModel.key_group_on_off,
                                            applianceModel.key_all_on_off,
                                            applianceModel.key_status_on_off
                                    }, new String[]{
                                            applianceModel.getIsGroup() + "",
                                            applianceModel.getAllOnOff() + "",
                                            applianceModel.getOnOrOff() + ""
                                    });

                        }

                    } else {

                        // Normal tap flips the state, 0 to 1 or 1 to 0, and the all-on/off value
                        // follows it.
                        applianceModel.setOnOrOff(applianceModel.getOnOrOff() == 0 ? 1 : 0);
                        applianceModel.setAllOnOff(applianceModel.getOnOrOff());
                        db.updateAppliance(applianceModel);
                        applianceSetionAdapterUpdate();

                        // Record of the change with the current UTC time, for the on/off history
                        // call below.
                        ApplOnOffModel applonoffModel = new ApplOnOffModel(applianceModel.getOnOrOff(), applianceModel.getApiId(), Utils.getUTCtime());

                        // Hub command: security code, room number, module number, appliance
                        // number, the new state digit, "D" and the dim level in three digits, then
                        // "RX", the RGB status and the mic value, all joined with no separators.
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + applianceModel.getOnOrOff() + "D" + Constants.getThreeDigit(applianceModel.getDim()) + "RX" + applianceModel.getRGBAppStat() + applianceModel.getMic());
                        // The history call is skipped while the adapter is in multi-select mode.
                        if (!applianceGridAdapter.isMultiSelect)
                            applOnOffStatusApiCall(applonoffModel);
                    }
                }
            }
            // A long press only marks the row hidden after confirmation; the row stays in the
            // database and can be brought back through the restore dialog, which lists rows from
            // getHideAppliances.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                if(applianceSections.get(position).isHeader)
                    return;
                // Set again here because the delete callback and instantUpdateApi read the shared
                // field.
                applianceModel = applianceSections.get(position).t;
                DialogUtils.showAlertDialog(RoomGridViewActivity.this, getString(R.string.app_name), "Are You sure want to delete <b>" + applianceModel.getName() + "</b> ?", "YES", "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applianceModel.setIsHidden(1);
                        db.updateAppliance(applianceModel);
                        applianceSetionAdapterUpdate();
                        instantUpdateApi(new String[]{applianceModel.key_is_hidden}, new String[]{applianceModel.getIsHidden() + ""});

                    }
                });
            }
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Unlike a plain tap, there is no header check here, so child views are expected
                // only on appliance cells.
                applianceModel = applianceSections.get(position).t;
                RoomGridViewActivity.this.position = position;
                switch (view.getId()) {
                    // Logo: changing the appliance type needs a network and internet mode. The
                    // list request answers at "appliance/get_list", which opens the picker, and
                    // the chosen type is sent by setNewApplianceApi.
                    case R.id.ivLogo:
                        if (mRoom.getIsActive() == 0) {
                            return;
                        }
                        // position is assigned again before the request so the picker call in
                        // onCompleteResponse receives this cell's index.
                        if (Utils.isNetworkAvailable(RoomGridViewActivity.this) && Utils.isInternetMode()) {
                            RoomGridViewActivity.this.position = position;
                            getAppliancesListApi();
                        } else {
                            Utils.showToast(RoomGridViewActivity.this, getString(R.string.error_internet));
                        }
                        break;
                    case R.id.tvDeviceName:
                        if (mRoom.getIsActive() == 0) {
                            return;
                        }
                        // The custom TextView is passed so the rename dialog starts from the text
                        // shown on the cell.
                        com.jalrino.view.TextView tvPress = (com.jalrino.view.TextView) view;
                        openNameDialog(tvPress);
                        break;

                    case R.id.ivOptionMenu:
                        // Passes the row's own model; applianceModel was set to the same row just
                        // above, and the dialog's helpers use that field.
                        setApplFunDialog(applianceSections.get(position).t);
                        break;

                }
            }
        });


    }
    /**
     * Posts user_id and token from preferences; the result reaches onCompleteResponse under
     * "appliance/get_list".
     */
    private void getAppliancesListApi() {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().GET_APPLIANCES_LIST(params), this);
    }

    /**
     * Remembered by setNewApplianceApi so the "module_appliance/change" response can copy the
     * chosen name and image onto applianceModel.
     */
    private AllAppianceModel allAppianceModel;

    /**
     * Single-choice dialog of appliance type names, in the same order as allApplianceList so the
     * checked index maps straight to an entry.
     */
    private void displayApplianceSelection(final ArrayList<AllAppianceModel> allApplianceList, int selectedApplImage) {
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

        String appliances[] = new String[allApplianceList.size()];
        for (int i = 0; i < allApplianceList.size(); i++) {
            appliances[i] = allApplianceList.get(i).getName();
        }

        // A one-element array so the anonymous listener can write it. It stays -1 until a row is
        // checked, and OK with -1 only shows an error toast.
        final int[] selectedOption = {-1};
        alertdialog.setTitle(R.string.title_select_appliance)
                .setSingleChoiceItems(appliances, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedOption[0] = which;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (selectedOption[0] >= 0) {

                            setNewApplianceApi(allApplianceList.get(selectedOption[0]));
                            dialog.dismiss();
                        } else {
                            Utils.showToast(RoomGridViewActivity.this, getString(R.string.error_please_select_appliance));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertdialog.create();
        alertDialog.show();
    }
    /**
     * The appliance that the open dialog, the next command and instantUpdateApi act on. Grid
     * handlers set it before use, and the restore dialog reassigns it row by row.
     */
    private ApplianceModel applianceModel;

    /**
     * Rename dialog without title, transparent background and no cancel on outside touch. OK saves
     * the typed text as the name, redraws the grid, reloads the room's rows and posts the name and
     * main name to the server; Cancel discards the edit.
     */
    private void openNameDialog(com.jalrino.view.TextView tvPress) {
        Dialog dialog = new Dialog(RoomGridViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.setText(tvPress.getText().toString());
        dialog.show();
        android.widget.Button btnOk = (android.widget.Button) dialog.findViewById(R.id.btn_ok);
        android.widget.Button btnCancel = (android.widget.Button) dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The text is stored exactly as typed, with no trimming and no check for empty
                // input.
                applianceModel.setName(edtName.getText().toString());
                db.updateAppliance(applianceModel);
                applianceSetionAdapterUpdate();
                // Reloads the list for the appliance's own room so later handlers see the new
                // name.
                applianceModelList = db.getListOfAppliances(applianceModel.getRoomId(), true);
                instantUpdateApi(
                        new String[]{
                                applianceModel.key_appliance_name,
                                applianceModel.key_main_appliance_name
                        }, new String[]{
                                applianceModel.getName(),
                                applianceModel.getMainName()
                        });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Settings dialog and its root view, kept in fields so onClick, onLongClick and onTimeSet can
     * reach the dialog's views after setApplFunDialog returns.
     */
    private Dialog dialog;
    private View viewD;
    private Button btnRepeat;
    /**
     * Set true once an "update" broadcast has reloaded the rows; after that setApplFunDialog no
     * longer shows the hub-connectivity warning.
     */
    public boolean childAction;
    private LinearLayout ll_days, layDetail;
    /**
     * Set true in onTimeSet and not cleared in the code shown. While true, setApplFunDialog skips
     * its expired-timer clean-up.
     */
    public boolean isFromTimer;
    /**
     * Timer text fields of the open dialog, written by setTimer1 and setTimer2.
     */
    private TextView tv_fromTimer1, tv_fromTimer2, tv_toTimer1, tv_toTimer2;

    /**
     * Builds the settings dialog, wires close, lock, timer rows, repeat, days, save and dimmer,
     * and applies the lock to enable or disable the controls. It then clears timer 1 when its
     * one-off schedule has lapsed, recomputes the room flags and repaints the days. The parameter
     * shadows the applianceModel field inside this method, while the helpers called here read the
     * field.
     */
    private void setApplFunDialog(ApplianceModel applianceModel) {
        dialog = new Dialog(RoomGridViewActivity.this, R.style.DialogStyle);
        viewD = LayoutInflater.from(RoomGridViewActivity.this).inflate(R.layout.dialog_appliance_timer, null);
        dialog.setContentView(viewD);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Despite its name this is the dialog's btn_save view; saveButton wires it to updateData.
        Button btnCancel = (Button) viewD.findViewById(R.id.btn_save);
        btnRepeat = (Button) viewD.findViewById(R.id.btnRepeat);
        ImageView icCl = (ImageView) viewD.findViewById(R.id.im_cl);
        tv_fromTimer1 = (TextView) viewD.findViewById(R.id.tvTimer1From);
        tv_toTimer1 = (TextView) viewD.findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = (TextView) viewD.findViewById(R.id.tvTimer2From);
        tv_toTimer2 = (TextView) viewD.findViewById(R.id.tvTimer2to);
        ll_days = (LinearLayout) viewD.findViewById(R.id.ll_days);
        layDetail = (LinearLayout) viewD.findViewById(R.id.layDetail);
        LinearLayout layTimer1 = (LinearLayout) viewD.findViewById(R.id.layTimer1);
        LinearLayout layTimer2 = (LinearLayout) viewD.findViewById(R.id.layTimer2);
        TextView tvSeekValue = (TextView) viewD.findViewById(R.id.tvSeekValue);
        ImageView tvCancel = (ImageView) viewD.findViewById(R.id.ivCancel);
        SeekBar seekBar = (SeekBar) viewD.findViewById(R.id.seekBar);

        // The close icon saves the current model and closes without sending anything to the hub.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.updateAppliance(applianceModel);
                dialog.cancel();
                applianceGridAdapter.notifyDataSetChanged();
            }
        });
        // Lock icon, timer rows and repeat go to this activity's onClick and onLongClick. The
        // repeat listener set here is replaced when setDaysFromBean installs its own.
        icCl.setOnClickListener(this::onClick);
        layTimer1.setOnClickListener(this::onClick);
        layTimer2.setOnClickListener(this::onClick);
        layTimer1.setOnLongClickListener(this::onLongClick);
        layTimer2.setOnLongClickListener(this::onLongClick);
        btnRepeat.setOnClickListener(this::onClick);
        // Runs on every open: saves the current lock state, sets the icon and reloads the grid.
        setChildLock(icCl, layDetail, position);
        // setTimer1 also paints the days and the repeat button from the model.
        setTimer1();
        setTimer2();
        setupDaysClick(ll_days, btnRepeat, position);
        saveButton(applianceModel, btnCancel);
        setDimmer(applianceModel, tvSeekValue, seekBar);
        // For an unlocked appliance with network, internet mode, hub type "B" and no update seen
        // yet, the toolbar controls are disabled and a warning shown; otherwise the dialog
        // controls are enabled. A locked appliance gets the same warning check but otherwise has
        // its dialog controls disabled.
        if (applianceModel.getChildLock() == 0) {
            if (Utils.isNetworkAvailable(this) && Utils.isInternetMode() && Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE).equalsIgnoreCase("B") && !childAction) {
                ivOnOff.setEnabled(false);
                tvGrouping.setEnabled(false);
                ivMenu.setEnabled(false);
                ToastHelper.displayInfo("Check Your HUB Connectivity", Gravity.CENTER);
            } else {
                layTimer1.setEnabled(true);
                layTimer2.setEnabled(true);
                ll_days.setEnabled(true);
                btnCancel.setEnabled(true);
                seekBar.setEnabled(true);
            }
        } else {

            applianceGridAdapter.notifyItemChanged(position);
            if (Utils.isNetworkAvailable(this) && Utils.isInternetMode() && Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE).equalsIgnoreCase("B") && !childAction) {
                ivOnOff.setEnabled(false);
                tvGrouping.setEnabled(false);
                ivMenu.setEnabled(false);
                ToastHelper.displayInfo("Check Your HUB Connectivity", Gravity.CENTER);
            } else {
                layTimer1.setEnabled(false);
                layTimer2.setEnabled(false);
                ll_days.setEnabled(false);
                btnCancel.setEnabled(false);
                seekBar.setEnabled(false);
            }
        }
        // Clean-up of timer 1, in three cases. With repeat on and no timer set in this session, an
        // all-zero day string and a start time clear timer 1 and repeat. With repeat off, a day
        // string equal to today's one-day mask clears timer 1 and the days once Utils.isTimeOut
        // reports the range over. An all-zero day string with a start time clears the times.
        if (!(applianceModel.getIsRepeat() == 0) || isFromTimer) {
            if (!isFromTimer && applianceModel.getWeekDays().equals("00000000") && applianceModel.getIsRepeat() == 1) {
                if (!applianceModel.getTimerStart1().equalsIgnoreCase("0000")) {
                    applianceModel.setTimerStart1("0000");
                    applianceModel.setTimerEnd1("0000");
                    applianceModel.setIsRepeat(0);
                    setDaysFromBean(ll_days, btnRepeat, position);
                    db.updateAppliance(applianceModel);
                }

            }
        } else if (applianceModel.getWeekDays().equals(getDays("00000000"))) {
            if (Utils.isTimeOut(applianceModel.getTimerStart1(), applianceModel.getTimerEnd1())) {
                applianceModel.setTimerStart1("0000");
                applianceModel.setTimerEnd1("0000");
                applianceModel.setWeekDays("00000000");
                setDaysFromBean(ll_days, btnRepeat, position);
                db.updateAppliance(applianceModel);
            }
        } else if (applianceModel.getWeekDays().equals("00000000")) {
            if (!applianceModel.getTimerStart1().equalsIgnoreCase("0000")) {
                applianceModel.setTimerStart1("0000");
                applianceModel.setTimerEnd1("0000");
                db.updateAppliance(applianceModel);
            }
        }
        // Recomputes the room's all-on and group flags from the rows and repaints the toolbar
        // labels.
        setivOnoffGroupingColor(mRoom.getROOM_API_Id());
        // Days are wired and repainted again so the cells reflect any clean-up done above.
        setupDaysClick(ll_days, btnRepeat, position);
        setDaysFromBean(ll_days, btnRepeat, position);
        tv_fromTimer2.setText(applianceModel.getTimerStart2());
        tv_toTimer2.setText(applianceModel.getTimerEnd2());
        if (applianceModel.getChildLock() == 0) {
            if (applianceModel.isRefresh()) {
                applianceGridAdapter.notifyItemChanged(position);
            } else {
                applianceGridAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Builds the receiver for "roomUIupdate". MESSAGE "device" copies refresh flags onto freshly
     * loaded rows. MESSAGE "update" cancels the pending refresh runnable and, unless isUpdated,
     * marks rows of modules that answered, redraws and shows the data-change toast.
     */
    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                        // The message is compared ignoring case. Any exception in the handling,
                        // such as a missing extra or short data, is caught and printed, so a bad
                        // broadcast leaves the grid unchanged.
                        if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                            if (applianceGridAdapter != null) {
                                List<ApplianceModel> updateList = applianceGridAdapter.getItemList();
                                applianceModelList = db.getListOfAppliances(selectedRoomId, true);
                                // Copies the refresh flag of each row from the adapter list onto
                                // the newly loaded list by index, for the rows present in both.
                                // This needs both lists to have the same order.
                                for (int i = 0; i < Math.min(updateList.size(), applianceModelList.size()); i++) {
                                    applianceModelList.get(i).setRefresh(updateList.get(i).isRefresh());
                                }
                                // Clearing both adapter flags makes it treat this as a plain
                                // device update rather than an all on/off or group action.
                                applianceGridAdapter.isFromAllOnOff = false;
                                applianceGridAdapter.isFromGroup = false;
                                applianceGridAdapter.updateData(updateList);
                            }
                        } else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update")) {
                            // Cancelled first so the timeout runnable cannot fire once any module
                            // has answered.
                            handler.removeCallbacks(runnable);
                            if (!isUpdated) {

                                if (applianceGridAdapter != null) {
                                    // The data begins with a three-character room number and a
                                    // three-character module number; the two substrings join back
                                    // into the first six characters, for example "ABCDEF" from
                                    // "ABCDEFxyz". Data shorter than six characters throws and is
                                    // caught below.
                                    String roomNo = intent.getExtras().getString("data");
                                    String module = roomNo.substring(0, 3) + roomNo.substring(3, 6);
                                    // Accumulates across broadcasts until a room change or refresh
                                    // replaces the list, so every module that has answered stays
                                    // marked.
                                    reverseModuleNumber.add(module);
                                    List<ApplianceModel> updateList = applianceGridAdapter.getItemList();
                                    applianceModelList = db.getListOfAppliances(selectedRoomId, true);
                                    // Reads indexes from the adapter list and writes to the
                                    // freshly loaded database list at the same index, for the rows
                                    // present in both. This assumes both lists are in the same
                                    // order.
                                    for (int i = 0; i < Math.min(updateList.size(), applianceModelList.size()); i++) {
                                        // Only when the answering module belongs to this room are
                                        // rows of answered modules set to refresh; every other row
                                        // keeps the flag the adapter already held.
                                        if (moduleNumber.contains(module)) {

                                            if (reverseModuleNumber.contains(updateList.get(i).getRoomNumber() + updateList.get(i).getModuleNumber())) {
                                                applianceModelList.get(i).setRefresh(true);
                                            } else {
                                                applianceModelList.get(i).setRefresh(updateList.get(i).isRefresh());
                                            }
                                        } else {
                                            applianceModelList.get(i).setRefresh(updateList.get(i).isRefresh());
                                        }


                                    }
                                    // Lifts the hub-connectivity warning in the settings dialog
                                    // for the rest of the activity's life.
                                    childAction = true;
                                    applianceSections = getApplianceSections();
                                    applianceGridAdapter.updateData(applianceModelList);
                                    applianceGridAdapter.setNewData(applianceSections);
                                }
                                dataChangeAlert();

                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register to receive room UI updates.
        IntentFilter filter = new IntentFilter("roomUIupdate");
        LocalBroadcastManager.getInstance(RoomGridViewActivity.this).registerReceiver(broadcast, filter);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if (roomGridAdapter != null) {
            rooms = db.getListOfRooms(true);
            roomGridAdapter.setNewData(rooms);
        }
    }
    public void dataChangeAlert() {
        // Shown after each "update" broadcast that reloads the grid.
        ToastHelper.displayInfo(getString(R.string.title_data_change));
    }
    /**
     * The slider is zero-based and the stored dim is not. A fan shows 1 to 5 (max 4, plus 1). An
     * AC shows 16 to 32 degrees (max 16, plus 16). Anything else shows 0 to 100 percent. The
     * initial progress uses the same mapping, so an AC with dim 24 starts at 8.
     */
    private void setDimmer(ApplianceModel applianceModel, TextView tvSeekValue, SeekBar seekBar) {
        // The main name is tested for "fan" before "ac", so a name holding both is treated as a
        // fan.
        if (applianceModel.getMainName().toLowerCase().contains("fan")) {
            seekBar.setMax(4);
        } else if (applianceModel.getMainName().toLowerCase().contains("ac")) {
            seekBar.setMax(16);
        } else {
            seekBar.setMax(100);
        }
        if (applianceModel.getMainName().toLowerCase().contains("fan")) {
            seekBar.setProgress(applianceModel.getDim() - 1);
        } else if (applianceModel.getMainName().toLowerCase().contains("ac")) {
            seekBar.setProgress(applianceModel.getDim() - 16);
        } else {
            seekBar.setProgress(applianceModel.getDim());
        }
        // Here the test order is "ac" first, so the label uses the AC style for a name holding
        // both words while the range above uses the fan style.
        if (applianceModel.getMainName().toLowerCase().contains("ac")) {
            tvSeekValue.setText((applianceModel.getDim()) + "\u2103");
        } else if (applianceModel.getMainName().toLowerCase().contains("fan")) {
            tvSeekValue.setText("" + applianceModel.getDim());
        } else {
            tvSeekValue.setText((applianceModel.getDim()) + "%");
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user change the model; setProgress above also triggers this
                // callback, with fromUser false.
                if (fromUser) {
                    if (applianceModel.getMainName().toLowerCase().contains("fan")) {
                        // A fan in multi-select mode that belongs to the group gets its group
                        // level set instead of its own level. Progress 0 to 4 maps to 1 to 5.
                        if (applianceGridAdapter.isMultiSelect && applianceModel.getIsGroup() == 1) {
                            applianceModel.setGroupDim(progress +1);
                        } else {
                            applianceModel.setDim(progress +1);
                        }
                        tvSeekValue.setText(String.valueOf(progress +1));
                    } else if (applianceModel.getMainName().toLowerCase().contains("ac")) {
                        applianceModel.setDim(progress + 16);
                        tvSeekValue.setText((progress + 16) + " \u2103");
                    } else {
                        applianceModel.setDim(progress);
                        tvSeekValue.setText(progress + " %");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving and sending wait until the drag ends, so one hub command goes out per
                // drag instead of one per step. The command is the appliance address followed by
                // "XD" and the level in three digits.
                if (applianceModel.getMainName().toLowerCase().contains("fan")) {
                    if (applianceGridAdapter.isMultiSelect && applianceModel.getIsGroup() == 1) {
                        applianceModel.setGroupDim(seekBar.getProgress() + 1);
                        db.updateAppliance(applianceModel);
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + "XD" + Constants.getThreeDigit(applianceModel.getGroupDim()));
                    } else {
                        applianceModel.setDim(seekBar.getProgress() + 1);
                        db.updateAppliance(applianceModel);
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + "XD" + Constants.getThreeDigit(applianceModel.getDim()));
                    }
                } else if (applianceModel.getMainName().toLowerCase().contains("ac")) {
                    applianceModel.setGroupDim(seekBar.getProgress() + 16);
                    db.updateAppliance(applianceModel);
                    sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                            + applianceModel.getNumber() + "XD" + Constants.getThreeDigit(applianceModel.getDim()));
                } else {
                    applianceModel.setGroupDim(seekBar.getProgress());
                    db.updateAppliance(applianceModel);
                    sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                            + applianceModel.getNumber() + "XD" + Constants.getThreeDigit(applianceModel.getDim()));
                }
                // Reloads the grid from the database after the save.
                applianceSetionAdapterUpdate();

            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Restored by setAdapter the next time the activity is created.
        Preferences.writeSharedPreferencesInt("selected_room_pos", selectedRoomPos);
        // Resets the shared hub address from the "ip_address" preference whenever the screen
        // leaves the front.
        WifiUtils.server_ip = Preferences.getAppPrefString("ip_address"); 
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(RoomGridViewActivity.this).unregisterReceiver(broadcast);
    }
    /**
     * The dialog's save button calls updateData with isOff false, which saves every row of the
     * room and sends the timer 1 command for this appliance.
     */
    private void saveButton(ApplianceModel applianceModel, Button btnCancel) {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateData(applianceModel, false);
            }
        });
    }
    /**
     * Shows timer 1 from the model and repaints the day cells and repeat button to match.
     */
    private void setTimer1() {
        tv_fromTimer1.setText(applianceModel.getTimerStart1());
        tv_toTimer1.setText(applianceModel.getTimerEnd1());
        setDaysFromBean(ll_days, btnRepeat, position);
    }
    private void setTimer2() {
        tv_fromTimer2.setText(applianceModel.getTimerStart2());
        tv_toTimer2.setText(applianceModel.getTimerEnd2());
    }
    /**
     * Counts unlocked rows that are on, and unlocked rows that are on and grouped. The group count
     * sets both room flags, then the on count resets the all-on flag. Example: two unlocked rows
     * on and none grouped give group 0 and all-on 1. Rows come from mRoom while flags are written
     * for selectedId; the one caller passes mRoom's id.
     */
    private void setivOnoffGroupingColor(int selectedId) {
        int grpOnCount = 0, allOnOffCount = 0;
        List<ApplianceModel> listOfAppliances = db.getListOfAppliances(mRoom.getROOM_API_Id(), true);
        for (ApplianceModel applianceModel : listOfAppliances) {
            if (applianceModel.getIsGroup() == 1 && applianceModel.getOnOrOff() == 1 && applianceModel.getChildLock() == 0) {
                grpOnCount++;
            }
            if (applianceModel.getOnOrOff() == 1 && applianceModel.getChildLock() == 0) {
                allOnOffCount++;
            }
        }

        if (grpOnCount == 0) {
            db.updateAllONOFF(selectedId, 0);
            db.updateAllGoruping(selectedId, 0);
            updateGrpOnOffStatus();
            updateAllOnOffStatus();
        } else {
            db.updateAllONOFF(selectedId, 1);
            db.updateAllGoruping(selectedId, 1);
            updateGrpOnOffStatus();
            updateAllOnOffStatus();
        }

        if (allOnOffCount == 0) {
            db.updateAllONOFF(selectedId, 0);
            updateAllOnOffStatus();
        } else {
            db.updateAllONOFF(selectedId, 1);
            updateAllOnOffStatus();
        }
    }
    /**
     * Writes every row of applianceModelList, not only the given appliance. With isOff false it
     * then sends "T1", both timer values from Constants.getTimeerValue, "D", the three-digit dim,
     * "REP" and the week-day string.
     */
    public void updateData(ApplianceModel applianceModel, boolean isOff) {
        for (ApplianceModel model : applianceModelList) {
            db.updateAppliance(model);
        }
        if (!isOff) {
            sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                    + applianceModel.getNumber() + "T1" + Constants.getTimeerValue(applianceModel.getTimerStart1()) + Constants.getTimeerValue(applianceModel.getTimerEnd1()) + "D" + Constants.getThreeDigit(applianceModel.getDim()) + "REP" + applianceModel.getWeekDays());

        }
    }
    /**
     * ivOnOff is the toolbar label from the base activity; white means the stored all-on flag of
     * the selected room is 1, black covers every other value.
     */
    public void updateAllOnOffStatus() {
        if (db.getAllStt(selectedRoomId) == 1) {
            ivOnOff.setTextColor(getResources().getColor(R.color.White));
        } else {
            ivOnOff.setTextColor(getResources().getColor(R.color.Black));
        }
    }
    /**
     * Same rule for the grouping label, using the stored group flag.
     */
    public void updateGrpOnOffStatus() {
        if (db.getAllGrp(selectedRoomId) == 1) {
            tvGrouping.setTextColor(getResources().getColor(R.color.White));
        } else {
            tvGrouping.setTextColor(getResources().getColor(R.color.Black));
        }
    }
    /**
     * The lock value turned to text picks the icon: "0" plain lock, "1" selected lock, and any
     * other value leaves the icon as it is. The view passed in is cast to ImageButton. The model
     * is always saved and the grid reloaded, with the activity's two source flags cleared first.
     */
    private void setChildLock(ImageView imLock, LinearLayout layMain, int position) {
        String strChildLock = applianceModel.getChildLock() + "";
        System.out.println(strChildLock);
        switch (strChildLock) {
            case "0":
                ((ImageButton) imLock).setImageResource(R.drawable.lock);
                applianceModel.setChildLock(0);
                break;
            case "1":
                ((ImageButton) imLock).setImageResource(R.drawable.lock_selected);
                applianceModel.setChildLock(1);
                break;
        }
        db.updateAppliance(applianceModel);
        isFromAllOnOff = false;
        isFromGroup = false;
        applianceSetionAdapterUpdate();
    }
    /**
     * Order matters: reload the list, hand it to the adapter, then build sections from that same
     * list and set them, so the flat list and the sections describe the same rows.
     */
    public void applianceSetionAdapterUpdate() {
        applianceModelList = db.getListOfAppliances(selectedRoomId, true);
        applianceGridAdapter.updateData(applianceModelList);
        applianceSections = getApplianceSections();
        applianceGridAdapter.setNewData(applianceSections);
    }
    /**
     * Paints the repeat button from isRepeat and stores 1 or 0 in its tag. Its listener acts only
     * when exactly one day is chosen, flipping repeat and sending "RDAY" or "DAY". Each tagged day
     * cell then takes the character of the week-day string at its child index, so that string must
     * be at least as long as the number of children.
     */
    private void setDaysFromBean(LinearLayout ll_days, Button btnRepeat, int position) {
        String strWeek = applianceModel.getWeekDays();
        int isRepeat = applianceModel.getIsRepeat();
        if (isRepeat == 1) {
            btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
            btnRepeat.setTag(1);
            btnRepeat.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
            btnRepeat.setTag(0);
            btnRepeat.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getWeekDayCount(position) == 1) {
                    if (applianceModel.getIsRepeat() == 0) {
                        btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                        btnRepeat.setTag(1);
                        btnRepeat.setTextColor(ContextCompat.getColor(RoomGridViewActivity.this, R.color.white));
                        applianceModel.setIsRepeat(1);
                        updateAndSendSingleRepeat(position, "RDAY");
                    } else {
                        btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
                        btnRepeat.setTag(0);
                        btnRepeat.setTextColor(ContextCompat.getColor(RoomGridViewActivity.this, R.color.black));
                        applianceModel.setIsRepeat(0);
                        updateAndSendSingleRepeat(position, "DAY");
                    }
                }
            }
        });
        // x counts every child, tagged or not, so character x belongs to child x even when some
        // children carry no tag.
        for (int x = 0; x < ll_days.getChildCount(); x++) {
            String tagById = Character.valueOf(strWeek.charAt(x)).toString();
            View viewbyId = ll_days.getChildAt(x);
            if (viewbyId.getTag() != null) {
                viewbyId.setTag(tagById);
                switch (tagById) {
                    case "0":
                        ((TextView) viewbyId).setBackgroundResource(R.drawable.text_bg);
                        break;
                    case "1":
                        ((TextView) viewbyId).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                }
            }
        }
    }
    /**
     * Appends the repeat flag after the day characters; seven day cells "0100000" with repeat on
     * give "01000001".
     */
    private String getFinalDays(boolean isRepeat, LinearLayout ll_days) {
        String strFinalDays = getSelectedDays(ll_days);
        if (isRepeat) {
            strFinalDays = strFinalDays + "1";
        } else {
            strFinalDays = strFinalDays + "0";
        }
        return strFinalDays;
    }
    /**
     * Wires each tagged day cell. A tap is refused while the appliance is locked or timer 1 has no
     * end time. Otherwise it flips the cell, rebuilds the week-day string from the cells while
     * keeping the old repeat flag, forces repeat on when more than one day is chosen, saves and
     * sends.
     */
    private void setupDaysClick(LinearLayout ll_days, Button btnRepeat, int position) {
        for (int x = 0; x < ll_days.getChildCount(); x++) {
            View viewById = ll_days.getChildAt(x);
            View viewbyId = ll_days.getChildAt(x);
            if (viewbyId.getTag() != null) {
                viewbyId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (applianceModel.getChildLock() == 1) {
                            ToastHelper.displayInfo("ChildLock is set");
                            return;
                        }
                        if (applianceModel.getTimerEnd1().equalsIgnoreCase("0000")) {
                            ToastHelper.displayInfo("Set Timer 1");
                            return;
                        }
                        // Tags hold "0" or "1" as text; setDaysFromBean has already written them
                        // from the model.
                        String tag1 = (String) view.getTag();
                        switch (tag1) {
                            case "0":
                                ((TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                                view.setTag("1");
                                break;
                            case "1":
                                ((TextView) view).setBackgroundResource(R.drawable.text_bg);
                                view.setTag("0");
                                break;
                        }
                        // Index 7 holds the repeat flag, so the day string must have at least
                        // eight characters.
                        boolean isRepeat = Character.valueOf(applianceModel.getWeekDays().charAt(7)).toString().equals("1");
                        applianceModel.setWeekDays(getFinalDays(isRepeat, ll_days));
                        // Choosing a second day turns repeat on, but going back to one day does
                        // not turn it off here; the repeat button does that.
                        if (getWeekDayCount(position) > 1) {
                            applianceModel.setIsRepeat(1);
                            btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                            btnRepeat.setTag(1);
                            btnRepeat.setTextColor(ContextCompat.getColor(RoomGridViewActivity.this, R.color.white));
                        }

                        if (applianceModel.getIsRepeat() == 0) {
                            updateAndSendSingleRepeat(position, "DAY");
                        } else {
                            updateAndSendSingleRepeat(position, "RDAY");
                        }
                    }
                });
            }
        }
    }
    /**
     * Counts '1' characters in all but the last position, which holds the repeat flag; "01100001"
     * gives 2.
     */
    private int getWeekDayCount(int position) {
        int count = 0;
        String strWeek = applianceModel.getWeekDays();
        for (int i = 0; i < strWeek.length() - 1; i++) {
            if (strWeek.charAt(i) == '1') {
                count++;
            }
        }
        return count;
    }
    /**
     * Marks every chosen day's next day as well, wrapping Saturday (index 6) round to Sunday. The
     * checks read the original string, so new marks do not spread further. For example, "01000000"
     * becomes "01100000". Index 7, the repeat flag, is left as it is.
     */
    private String getWeekDaysOnePlus(String strWeek) {
        StringBuilder sb = new StringBuilder(strWeek);
        // Starting at length minus 2 keeps the repeat flag at index 7 out of the loop.
        for (int i = sb.length() - 2; i >= 0; i--) {
            if (strWeek.charAt(i) == '1') {
                if (i == 6) {
                    sb.setCharAt(0, '1');
                } else
                    sb.setCharAt(i + 1, '1');
            }
        }
        return sb.toString();
    }
    /**
     * Saves the model, posts the repeat flag and week days to the server, then sends the hub the
     * address, the given word "DAY" or "RDAY" and the days. When timer 1's start compares greater
     * than its end, as for a range crossing midnight, the days sent are widened with
     * getWeekDaysOnePlus, while the stored days stay as they were.
     */
    private void updateAndSendSingleRepeat(int position, String isRepeat) {
        ApplianceModel applianceModel = this.applianceModel;
        db.updateAppliance(applianceModel);
        instantUpdateApi(
                new String[]{
                        this.applianceModel.key_is_repeat,
                        this.applianceModel.key_week_days
                }, new String[]{
                        applianceModel.getIsRepeat() + "",
                        applianceModel.getWeekDays() + ""
                });

        String str = "";
        if (Utils.get24HourFormat(this.applianceModel.getTimerStart1()) > Utils.get24HourFormat(this.applianceModel.getTimerEnd1())) {
            str = getWeekDaysOnePlus(this.applianceModel.getWeekDays());
        } else {
            str = this.applianceModel.getWeekDays();
        }


        sendData(Preferences.getAppPrefString("security_code") + this.applianceModel.getRoomNumber() + this.applianceModel.getModuleNumber()
                + this.applianceModel.getNumber() + isRepeat + str);
    }
    /**
     * Joins the tags of the tagged day cells in child order; cells without a tag add nothing.
     */
    private String getSelectedDays(LinearLayout ll_days) {
        StringBuilder stringBldr = new StringBuilder();
        for (int x = 0; x < ll_days.getChildCount(); x++) {
            View viewbyId = ll_days.getChildAt(x);
            if (viewbyId.getTag() != null) {
                String tagById1 = (String) viewbyId.getTag();
                stringBldr.append(tagById1);
            }
        }
        return stringBldr.toString();
    }

    /**
     * Which timer row opened the picker: 1 for timer 1, 2 for timer 2. onClick sets it before
     * showing the picker, and onTimeSet branches on it.
     */
    private int picker = 0;

    /**
     * Turns the 24-hour start and end into 12-hour text: hours above 12 lose 12 and read PM, 12
     * stays 12 and reads PM, and hours up to 11 stay as they are and read AM. So 21:30 becomes
     * 9:30 PM, 12:05 stays 12 PM and 0:15 keeps hour 0 with AM. The text is stored, saved and
     * shown, a hub command sent, and changed fields posted to the server.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        String timerName = "";
        String strAm = "AM";
        String endAm = "PM";
        String timerOnePmst = "";
        String timerOnePmet = "";
        if (picker == 1) {
            // Setting timer 1 resets it to a one-off schedule for today only, with repeat off.
            applianceModel.setIsRepeat(0);
            applianceModel.setWeekDays(getDays("00000000"));
            ll_days.setEnabled(true);
            if (hourOfDay > 12) {
                timerOnePmst = hourOfDay - 12 + "";
                strAm = "PM";
            } else if (hourOfDay <= 11) {
                timerOnePmst = hourOfDay + "";
            } else {
                timerOnePmst = hourOfDay + "";
                strAm = "PM";
            }
            if (hourOfDayEnd > 12) {
                timerOnePmet = hourOfDayEnd - 12 + "";
            } else if (hourOfDayEnd <= 11) {
                timerOnePmet = hourOfDayEnd + "";
                endAm = "AM";
            } else {
                timerOnePmet = hourOfDayEnd + "";
            }
            String getTwoDigitTimerOnePmst = Constants.getTwoDigit(Integer.parseInt(timerOnePmst)) + ":" +
                    Constants.getTwoDigit(minute) + " " + strAm;
            String getTwoDigitTimerOnePmet = Constants.getTwoDigit(Integer.parseInt(timerOnePmet)) + ":" +
                    Constants.getTwoDigit(minuteEnd) + " " + endAm;

            applianceModel.setTimerStart1(getTwoDigitTimerOnePmst);
            applianceModel.setTimerEnd1(getTwoDigitTimerOnePmet);
            setTimer1();
            timerName = "T1";
        } else {
            String strAm2 = "AM";
            String endAm2 = "PM";
            String timerTwoPmst = "";
            String timerTwoPmet = "";
            if (hourOfDay > 12) {
                timerTwoPmst = hourOfDay - 12 + "";
                strAm2 = "PM";
            } else if (hourOfDay <= 11) {
                timerTwoPmst = hourOfDay + "";
            } else {
                timerTwoPmst = hourOfDay + "";
                strAm2 = "PM";
            }
            if (hourOfDayEnd > 12) {
                timerTwoPmet = hourOfDayEnd - 12 + "";
            } else if (hourOfDayEnd <= 11) {
                timerTwoPmet = hourOfDayEnd + "";
                endAm2 = "AM";
            } else {
                timerTwoPmet = hourOfDayEnd + "";
            }
            String getTwoDigitTimerTwoPmst = Constants.getTwoDigit(Integer.parseInt(timerTwoPmst)) + ":" +
                    Constants.getTwoDigit(minute) + " " + strAm2;
            String getTwoDigitTimerTwoPmet = Constants.getTwoDigit(Integer.parseInt(timerTwoPmet)) + ":" +
                    Constants.getTwoDigit(minuteEnd) + " " + endAm2;
            applianceModel.setTimerStart2(getTwoDigitTimerTwoPmst);
            applianceModel.setTimerEnd2(getTwoDigitTimerTwoPmet);
            setTimer2();
            timerName = "T2";
        }
        // Setting timer 1 has just turned repeat off, so its command carries "DAY"; for timer 2
        // the word follows the stored flag but the command below uses a fixed word instead.
        String isRepeat = applianceModel.getIsRepeat() == 1 ? "RDAY" : "DAY";
        db.updateAppliance(applianceModel);

        if (timerName.equals("T1")) {
            String finalSendString = "";
            // A start hour later than the end hour, such as 22 to 6, means the range crosses
            // midnight, so each marked day also marks the following day in the command.
            if (hourOfDay > hourOfDayEnd) {
                finalSendString = getWeekDaysOnePlus(applianceModel.getWeekDays());
            } else {
                finalSendString = applianceModel.getWeekDays();
            }
            // Hub command: address, timer name, start hour and minute, end hour and minute in two
            // digits each from the raw 24-hour values, then "XXXX", the repeat word and the days.
            sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                    + applianceModel.getNumber() + timerName + Constants.getTwoDigit(hourOfDay) + Constants.getTwoDigit(minute) + Constants.getTwoDigit(hourOfDayEnd)
                    + Constants.getTwoDigit(minuteEnd) + "XXXX" + isRepeat + finalSendString);
        } else if (timerName.equals("T2")) {
            sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                    + applianceModel.getNumber() + timerName + Constants.getTwoDigit(hourOfDay) + Constants.getTwoDigit(minute) + Constants.getTwoDigit(hourOfDayEnd)
                    + Constants.getTwoDigit(minuteEnd) + "XXXX" + "RDAY" + "11111110");

        }

        // isFromTimer is set here and not reset in the code shown, which turns off the
        // expired-timer clean-up in later openings of the settings dialog.
        isFromGroup = isFromAllOnOff = false;
        isFromTimer = true;
        // With a network the loading dialog stays up until onCompleteResponse or onFailureResponse
        // closes it; without one the server is not told about the new timer.
        if (Utils.isNetworkAvailable(this)) {
            DialogUtils.loadingDialog(this, "Sending Your Timer....");
            if (timerName.equals("T1")) {
                instantUpdateApi(
                        new String[]{
                                applianceModel.key_timer_start_one,
                                applianceModel.key_timer_end_one,
                                applianceModel.key_week_days
                        }, new String[]{applianceModel.getTimerStart1(),
                                applianceModel.getTimerEnd1(),
                                applianceModel.getWeekDays()
                        });
            } else if (timerName.equals("T2")) {
                instantUpdateApi(
                        new String[]{
                                applianceModel.key_timer_start_two,
                                applianceModel.key_timer_end_two
                        }, new String[]{applianceModel.getTimerStart2(),
                                applianceModel.getTimerEnd2()

                        });

            }
        }
        applianceGridAdapter.notifyDataSetChanged();
        if (isFromTimer) {
            if (picker == 1) {
                // When Utils.isStartTimeOut reports the new range as already started and the
                // appliance is unlocked, it is switched on locally and the on command is sent at
                // once, then saved.
                if (Utils.isStartTimeOut(applianceModel.getTimerStart1(), applianceModel.getTimerEnd1())) {
                    if (applianceModel.getChildLock() == 0) {
                        applianceModel.setOnOrOff(1);
                        applianceModel.setAllOnOff(1);
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + applianceModel.getOnOrOff() + "D" + Constants.getThreeDigit(applianceModel.getDim())
                                + "RX" + applianceModel.getRGBAppStat() + applianceModel.getMic());
                        db.updateAppliance(applianceModel);
                    }
                }
            } else if (picker == 2) {
                if (Utils.isStartTimeOut(applianceModel.getTimerStart2(), applianceModel.getTimerEnd2())) {
                    if (applianceModel.getChildLock() == 0) {
                        applianceModel.setOnOrOff(1);
                        applianceModel.setAllOnOff(1);
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + applianceModel.getOnOrOff() + "D" + Constants.getThreeDigit(applianceModel.getDim())
                                + "RX" + applianceModel.getRGBAppStat() + applianceModel.getMic());
                        db.updateAppliance(applianceModel);
                    }

                }
            }
        }

    }
    /**
     * Puts '1' at today's index, Sunday 0 through Saturday 6, based on the short day name. The
     * name is always read in English, so a branch matches whatever the device locale.
     */
    private String getDays(String getDays) {
        String strDay = new SimpleDateFormat("E", Locale.ENGLISH).format(Calendar.getInstance().getTime());


        // Works on a copy of the input and sets one index; "00000000" on a Wednesday becomes
        // "00010000", and index 7 is left as it is.
        StringBuilder sb = new StringBuilder(getDays);
        if (strDay.equalsIgnoreCase("sun")) {
            sb.setCharAt(0, '1');
        } else if (strDay.equalsIgnoreCase("mon")) {
            sb.setCharAt(1, '1');
        } else if (strDay.equalsIgnoreCase("tue")) {
            sb.setCharAt(2, '1');
        } else if (strDay.equalsIgnoreCase("wed")) {
            sb.setCharAt(3, '1');
        } else if (strDay.equalsIgnoreCase("thu")) {
            sb.setCharAt(4, '1');
        } else if (strDay.equalsIgnoreCase("fri")) {
            sb.setCharAt(5, '1');
        } else if (strDay.equalsIgnoreCase("sat")) {
            sb.setCharAt(6, '1');
        }


        return sb.toString();
    }
    /**
     * The room strip is filled from the database, and the room position saved in onPause is
     * restored. A saved position no longer below rooms.size() falls back to the first room, and
     * the screen closes when there are no rooms at all. An update request for the selected room is sent to
     * the hub before the adapters are attached.
     */
    private void setAdapter() {
        rooms.addAll(db.getListOfRooms(false));
        if (rooms.isEmpty()) {
            finish();
            return;
        }
        selectedRoomPos = Preferences.getAppPrefInt("selected_room_pos", 0);
        if (selectedRoomPos >= rooms.size()) {
            selectedRoomPos = 0;
        }
        setTitleName(rooms.get(selectedRoomPos).getROOM_NAME());
        selectedRoomId = rooms.get(selectedRoomPos).getROOM_API_Id();
        // This is the same room as rooms.get(selectedRoomPos).
        mRoom = rooms.get(selectedRoomPos);
        if (mRoom != null) {
            mRoom.setSelected(true);
        }


        // Module keys are built from each module's own room number and number, ready for matching
        // against "update" broadcasts.
        moduleNumber = new ArrayList<>();
        reverseModuleNumber = new ArrayList<>();
        List<ModuleModel> listOfModuleByRoomId = db.getAllModuleByRoomId(selectedRoomId);
        for (ModuleModel moduleModel : listOfModuleByRoomId) {
            moduleNumber.add(moduleModel.getRoomNumber() + moduleModel.getNumber());
        }
        sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + rooms.get(selectedRoomPos).getROOM_NUMBER());

        roomGridAdapter = new RoomGridAdapter(this, rooms);
        // The horizontal zoom layout with a snap helper makes flings settle with one room centred.
        rvGridRoom.setLayoutManager(new CenterZoomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvGridRoom.setAdapter(roomGridAdapter);
        rvGridRoom.scrollToPosition(selectedRoomPos);
        LinearSnapHelper snapHelperEndPoint = new LinearSnapHelper();
        snapHelperEndPoint.attachToRecyclerView(rvGridRoom);
        rvGridRoom.setOnFlingListener(snapHelperEndPoint);


        applianceModelList = db.getListOfAppliances(rooms.get(selectedRoomPos).getROOM_API_Id(), true);
        applianceSections = getApplianceSections();

        applianceGridAdapter = new ApplianceGridAdapter(this, applianceSections, applianceModelList);
        // Three staggered columns; header rows share this grid with appliance cells.
        rvGridAppl.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvGridAppl.setAdapter(applianceGridAdapter);

    }

    /**
     * A header is added before each row whose module number differs, ignoring case, from the
     * previous row's. Boards are numbered by order of appearance, not by module number: modules A,
     * A, B give BOARD 1, A, A, BOARD 2, B. A module whose rows are not adjacent gets a second
     * header, and an empty list gives an empty result.
     */
    public ArrayList<ApplianceSection> getApplianceSections() {
        ArrayList<ApplianceSection> applianceSections = new ArrayList<>();
        int count = 0;
        String moduleNo = "";
        for (int i=0;i<applianceModelList.size();i++){
            // A new board header starts whenever the module number changes
            if (!applianceModelList.get(i).getModuleNumber().equalsIgnoreCase(moduleNo)) {
                count++;
                String boardName = "BOARD " + count;
                moduleNo = applianceModelList.get(i).getModuleNumber();

                applianceSections.add(new ApplianceSection(true, boardName));
            }

            applianceSections.add(new ApplianceSection(applianceModelList.get(i)));

        }
        return applianceSections;
    }
    /**
     * Lock icon: flips the lock, sends "CL" and the new value to the hub, then setChildLock saves,
     * repaints the icon and reloads the grid. Timer rows: record which timer is being set, then
     * open the range picker at the current time; the result arrives in onTimeSet.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_cl:
                applianceModel.setChildLock(applianceModel.getChildLock() == 1 ? 0 : 1);
                sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                        + applianceModel.getNumber() + "CL" + applianceModel.getChildLock());
                setChildLock((ImageView) v, layDetail, position);

                break;
            case R.id.layTimer1:
                picker = 1;

                Calendar calendar = Calendar.getInstance();
                TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
                        .show(getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.layTimer2:
                picker = 2;
                Calendar calendar2 = Calendar.getInstance();
                TimePickerDialog.newInstance(this, calendar2.get(Calendar.HOUR_OF_DAY), calendar2.get(Calendar.MINUTE), false)
                        .show(getFragmentManager(), "Timepickerdialog");
                break;
        }
    }
    /**
     * Long press on a timer row offers a reset. Timer 1 reset clears repeat, days and both times,
     * saves, sends the T1 reset command and, with a network, posts all four fields. Either way the
     * base class result is returned.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.layTimer1:
                DialogUtils.showAlertDialog(RoomGridViewActivity.this, "Reset Timer1", "Are you sure want RESET Timer1 ?", "RESET", "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applianceModel.setIsRepeat(0);
                        applianceModel.setWeekDays("00000000");
                        System.out.println("" + applianceModel.getWeekDays());
                        applianceModel.setTimerStart1("0000");
                        applianceModel.setTimerEnd1("0000");
                        db.updateAppliance(applianceModel);
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + "T1" + "99999999" + "XXXX" + "DAY" + applianceModel.getWeekDays());
                        setTimer1();
                        if (Utils.isNetworkAvailable(RoomGridViewActivity.this)) {
                            instantUpdateApi(
                                    new String[]{
                                            applianceModel.key_timer_start_one,
                                            applianceModel.key_timer_end_one,
                                            applianceModel.key_is_repeat,
                                            applianceModel.key_week_days
                                    }, new String[]{applianceModel.getTimerStart1(),
                                            applianceModel.getTimerEnd1(),
                                            applianceModel.getIsRepeat() + "",
                                            applianceModel.getWeekDays()
                                    });
                        }

                    }
                });
                break;
            case R.id.layTimer2:
                DialogUtils.showAlertDialog(RoomGridViewActivity.this, "Reset Timer2", "Are you sure want RESET Timer2 ?", "RESET", "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Timer 2 reset clears only its own times; repeat and days keep their
                        // values and are sent as they are.
                        applianceModel.setTimerStart2("0000");
                        applianceModel.setTimerEnd2("0000");
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                                + applianceModel.getNumber() + "T2" + "99999999" + "XXXX" + "DAY" + applianceModel.getWeekDays());
                        db.updateAppliance(applianceModel);
                        setTimer2();
                        if (Utils.isNetworkAvailable(RoomGridViewActivity.this)) {
                            instantUpdateApi(
                                    new String[]{
                                            applianceModel.key_timer_start_two,
                                            applianceModel.key_timer_end_two,
                                            applianceModel.key_is_repeat,
                                            applianceModel.key_week_days
                                    }, new String[]{applianceModel.getTimerStart2(),
                                            applianceModel.getTimerEnd2(),
                                            applianceModel.getIsRepeat() + "",
                                            applianceModel.getWeekDays()
                                    });
                        }
                    }
                });
                break;
        }
        return super.onLongClick(v);
    }
    /**
     * Reloads the selected room's rows, stores them in the field and returns that same list.
     */
    public List<ApplianceModel> getListOfAppliances() {
        applianceModelList = new ArrayList<>();
        applianceModelList = db.getListOfAppliances(selectedRoomId, true);
        return applianceModelList;
    }
    /**
     * Overflow menu for the selected room, ignored for inactive rooms. Every item needs
     * selectedRoomId set; otherwise a toast is shown.
     */
    @Override
    public void onMenuClick(View v) {
        super.onMenuClick(v);
        if (rooms.get(selectedRoomPos).getIsActive() == 0) {
            return;
        }
        PopupMenu popup = new PopupMenu(RoomGridViewActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.over_flow_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (selectedRoomId != -1) {
                    switch (item.getItemId()) {
                        case R.id.rename:
                            // Opens the room selection screen; coming back triggers onRestart,
                            // which reloads the room list.
                            Intent intent = new Intent(RoomGridViewActivity.this, RoomSelectionActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.allMuteUnMute:
                            // The mute and lock dialogs open only when the room has rows, because
                            // their OK buttons walk applianceModelList.
                            if (applianceModelList.size() > 0) {
                                showBuzzerDialog();
                            }
                            break;
                        case R.id.allCLock:
                            if (applianceModelList.size() > 0) {
                                showChildLockDialog();
                            }
                            break;
                        case R.id.viewAs:
                            showRoomViewDialog();
                            break;
                        case R.id.restoreAppliances:
                            openAppliancesTrashDialog();
                            break;
                    }
                } else {
                    Toast.makeText(RoomGridViewActivity.this, R.string.error_select_room, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        popup.show();

    }
    /**
     * Reuses the room-selection layout with its toolbar hidden to list the room's hidden
     * appliances. Checking a row marks it visible, and Submit saves and posts only rows marked
     * visible, then reloads the grid. With no hidden rows an alert is shown and this dialog is not
     * opened.
     */
    private void openAppliancesTrashDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = (LinearLayout) dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = (RecyclerView) dialog.findViewById(R.id.rv_room);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        // A local list that shadows the field, so the checkbox changes stay in the dialog until
        // Submit.
        final List<ApplianceModel> applianceModelList = db.getHideAppliances(selectedRoomId);
        if (applianceModelList.size() == 0) {
            DialogUtils.showAlertDialog(RoomGridViewActivity.this, getString(R.string.app_name), "No Record Found!", "Cancel");
        } else {
            ApplianceHideAdapter applicancesSelectionAdapter = new ApplianceHideAdapter(applianceModelList);
            rv_room.setLayoutManager(new LinearLayoutManager(RoomGridViewActivity.this));
            rv_room.setAdapter(applicancesSelectionAdapter);
            rv_room.addItemDecoration(new AppliancesSelectionActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));

            rv_room.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Checked maps to isHidden 0 and unchecked to 1, for the row at the clicked
                    // position.
                    if (view.getId() == R.id.cbOnOff) {
                        ((EnhancedCheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    applianceModelList.get(position).setIsHidden(0);
                                } else {
                                    applianceModelList.get(position).setIsHidden(1);
                                }
                            }
                        });
                    }
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ApplianceModel applianceModel : applianceModelList) {
                        // Set because instantUpdateApi reads the API id from the shared field;
                        // after the loop the field points at the last row of the hidden list.
                        RoomGridViewActivity.this.applianceModel=applianceModel;
                        if(applianceModel.getIsHidden()==0){
                            db.updateAppliance(applianceModel);
                            instantUpdateApi(new String[]{applianceModel.key_is_hidden},new String[]{applianceModel.getIsHidden()+""});
                        }
                    }
                    applianceSetionAdapterUpdate();
                    dialog.cancel();

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }


    }
    /**
     * Repaints both toolbar labels from the stored flags, then builds a fresh grid adapter and
     * reloads it from the database.
     */
    private void initItems() {
        updateAllOnOffStatus();
        if (db.getAllGrp(selectedRoomId) == 1) {
            tvGrouping.setTextColor(getResources().getColor(R.color.White));
        } else {
            tvGrouping.setTextColor(getResources().getColor(R.color.Black));
        }
        applianceGridAdapter = new ApplianceGridAdapter(this, applianceSections, applianceModelList);
        rvGridAppl.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvGridAppl.setAdapter(applianceGridAdapter);
        applianceSetionAdapterUpdate();
    }
    /**
     * Two-choice dialog for the whole room: the plain lock icon picks unlock (0) and the selected
     * lock picks lock (1). OK applies the choice to every row of applianceModelList, saves,
     * reloads the grid and sends "ALLCL1" or "ALLCL0" with the room number; OK with no choice only
     * closes.
     */
    private void showChildLockDialog() {
        roomNumber = db.getRoomNumber(selectedRoomId);
        isChildLock = -1;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzzer = (ImageView) dialog.findViewById(R.id.ivBuzzer);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChildLock == 1) {
                    for (ApplianceModel applianceModel : applianceModelList) {
                        applianceModel.setChildLock(1);
                        db.updateAppliance(applianceModel);
                    }
                    applianceSetionAdapterUpdate();
                    sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLCL1");
                } else if (isChildLock == 0) {
                    for (ApplianceModel applianceModel : applianceModelList) {
                        applianceModel.setChildLock(0);
                        db.updateAppliance(applianceModel);
                    }
                    applianceSetionAdapterUpdate();
                    sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLCL0");

                }
                dialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Pads the first icon and fixes the second icon's height so both choices read as buttons.
        int padding = (int) getResources().getDimension(R.dimen._10dp);
        ivIcon.setPadding(padding, padding, padding, padding);
        ivIcon.setImageResource(R.drawable.lock);
        ivBuzzer.getLayoutParams().height = (int) getResources().getDimension(R.dimen._50dp);
        ivBuzzer.setImageResource(R.drawable.lock_selected);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChildLock = 0;
                ivIcon.setBackground(getResources().getDrawable(R.color.blue));
                ivBuzzer.setBackground(getResources().getDrawable(R.color.gray));
            }
        });
        ivBuzzer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChildLock = 1;
                ivIcon.setBackground(getResources().getDrawable(R.color.gray));
                ivBuzzer.setBackground(getResources().getDrawable(R.color.blue));
            }
        });
        dialog.show();
    }
    /**
     * Same two-choice dialog for the buzzer: the buzzer icon sets isMute 0 and writes mic 1, the
     * mute icon sets isMute 1 and writes mic 0. The matching "ALLBUZZ1" or "ALLBUZZ0" goes to the
     * hub with the room number.
     */
    private void showBuzzerDialog() {
        roomNumber = db.getRoomNumber(selectedRoomId);
        isMute = -1;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzzer = (ImageView) dialog.findViewById(R.id.ivBuzzer);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute changes the list, the database and the hub.
                if (isMute == 0) {
                    for (ApplianceModel applianceModel : applianceModelList) {
                        applianceModel.setMic(1);
                        db.updateAppliance(applianceModel);
                        // The adapter is notified once per row; the rows are written in place, so
                        // the grid shows the new mic values without a reload.
                        applianceGridAdapter.notifyDataSetChanged();
                    }
                    sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLBUZZ1");
                } else if (isMute == 1) {
                    for (ApplianceModel applianceModel : applianceModelList) {
                        applianceModel.setMic(0);
                        db.updateAppliance(applianceModel);
                        applianceGridAdapter.notifyDataSetChanged();
                    }
                    sendData(Preferences.getAppPrefString("security_code") + roomNumber + "ALLBUZZ0");

                }
                dialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        int padding = (int) getResources().getDimension(R.dimen._10dp);
        ivIcon.setPadding(padding, padding, padding, padding);
        ivIcon.setImageResource(R.drawable.buzzer);

        ivBuzzer.setImageResource(R.drawable.mute);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = 0;
                ivIcon.setBackground(getResources().getDrawable(R.color.blue));
                ivBuzzer.setBackground(getResources().getDrawable(R.color.gray));
            }
        });
        ivBuzzer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = 1;
                ivIcon.setBackground(getResources().getDrawable(R.color.gray));
                ivBuzzer.setBackground(getResources().getDrawable(R.color.blue));
            }
        });
        dialog.show();
    }

    /**
     * The dialog starts on the stored view choice. Picking closes this screen first; choice 0
     * stores 0 and opens RoomActivity, choice 1 stores 1 and starts this screen again with the
     * same intent, so its extras carry over.
     */
    private void showRoomViewDialog() {
        DialogUtils.showSingleChoiceDialog(RoomGridViewActivity.this, "View As", getResources().getStringArray(R.array.room_view), Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                if (which == 0) {
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_ROOM_VIEW, 0);
                    Intent intent = new Intent(RoomGridViewActivity.this, RoomActivity.class);
                    startActivity(intent);
                } else if (which == 1) {
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_ROOM_VIEW, 1);
                    Intent intent = getIntent();
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onBackClicked(View v) {
        // Routes the toolbar back button through onBackPressed so the multi-select rule applies
        // there too.
        super.onBackClicked(v);
        onBackPressed();
    }
    /**
     * Every hub command in this activity goes through here to the app-wide sender.
     */
    public void sendData(String data) {
        OOBApplication.getApp().sendData(data);

    }
    /**
     * Stores the chosen type for the "module_appliance/change" response and sends the current
     * appliance's API id with the new type id, so applianceModel must be the logo's appliance.
     */
    private void setNewApplianceApi(AllAppianceModel allAppianceModel) {
        this.allAppianceModel = allAppianceModel;
        JsonObject params = new JsonObject();
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));
        params.addProperty("id", applianceModel.getApiId());
        params.addProperty("appliance_id", allAppianceModel.getId());
        RestClient.post(this, RestClient.getEndPoint().CHANGE_APPLIANCE(params), this);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves multi-select mode and redraws; the next one closes the
        // screen.
        if(applianceGridAdapter!=null&&applianceGridAdapter.isMultiSelect){
            applianceGridAdapter.isMultiSelect = false;
            applianceGridAdapter.notifyDataSetChanged();

        }else {
            super.onBackPressed();
        }

    }

    /**
     * Batch sync: each row's sync data goes into a JSON array sent as a string under "data", with
     * the user, parent and token fields.
     */
    private void updateApplianceApiCall(List<ApplianceModel> applianceModelList) {
        JsonObject params = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < applianceModelList.size(); i++) {
            jsonArray.add(applianceModelList.get(i).getSyncData());
        }

        params.addProperty("data", jsonArray.toString());
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(params), this);
    }
    /**
     * Pairs key_data[i] with value_data[i], so both arrays must have the same length; a shorter
     * value array throws. The id is read from applianceModel, so the field must point at the
     * edited appliance before the call.
     */
    private void instantUpdateApi(String[] key_data, String[] value_data) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < key_data.length; i++)
            params.addProperty(key_data[i], value_data[i]);


        params.addProperty("id", applianceModel.getApiId());
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(this, RestClient.getEndPoint().instantUpdateModuleApplianceData(params), this);
    }

    /**
     * One history record in a one-element array, serialised as text under "on_off_status"; posted
     * through postGetAllResponse.
     */
    private void applOnOffStatusApiCall(ApplOnOffModel applOnOffModel) {
        JsonObject params = new JsonObject();

        JsonArray jsonArray = new JsonArray();

        JsonObject jobj = new JsonObject();
        jobj.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jobj.addProperty("appliance_id", applOnOffModel.getApplId());
        jobj.addProperty("time", applOnOffModel.getUtctime());
        jobj.addProperty("status", applOnOffModel.getOnOffStatus());
        jobj.addProperty("device_name", Utils.getDeviceName());
        jsonArray.add(jobj);

        params.addProperty("on_off_status", jsonArray.toString());
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().applonoffStatus(params), this);
    }
    /**
     * Responses are told apart by URL path. "module_appliance/set_status" saves positions and
     * redraws. "appliance/get_list" opens the type picker. "module_appliance/instant_update"
     * closes the loading dialog, and "module_appliance/change" copies the chosen type's name and
     * image onto applianceModel.
     */
    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        switch (url) {
            case "module_appliance/set_status":
                db.updateAppliancePosition(applianceModelList);
                roomGridAdapter.notifyDataSetChanged();
                getApplianceSections();
                applianceGridAdapter.notifyDataSetChanged();

                break;

            case "appliance/get_list":
                // An empty response shows a retry toast instead of the picker.
                if (response.length() > 0) {
                    JSONArray jsonarray = response.optJSONArray("data");
                    ArrayList<AllAppianceModel> allApplianceList = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        AllAppianceModel allAppianceModel = new AllAppianceModel(jsonarray.optJSONObject(i));
                        allApplianceList.add(allAppianceModel);
                    }
                    // position holds the index stored by the logo click, so the picker belongs to
                    // that cell.
                    displayApplianceSelection(allApplianceList, position);
                } else {
                    ToastHelper.displayCustomToast("Please Try Again!");
                }

                break;
            case "module_appliance/instant_update":
                DialogUtils.cancel();
                break;
            case "module_appliance/change":
                // The name and main name are both replaced by the chosen type's name, then saved
                // and redrawn.
                if (response.length() > 0) {
                    applianceModel.setMainName(allAppianceModel.getName());
                    applianceModel.setName(allAppianceModel.getName());
                    applianceModel.setApplianceImage(allAppianceModel.getImage());
                    db.updateAppliance(applianceModel);
                    applianceGridAdapter.notifyDataSetChanged();
                }
                break;
        }

    }
    @Override
    public void onFailureResponse(String url, String responseError) {

        // Closes the loading dialog and shows the internet error for any failed call.
        if (url.equals("module_appliance/instant_update")) {
            DialogUtils.cancel();
            ToastHelper.displayInfo(getResources().getString(R.string.error_internet));
        }
        DialogUtils.cancel();
        ToastHelper.displayInfo(getResources().getString(R.string.error_internet));
    }

    /**
     * isFromAllOnOff and isFromGroup record whether the last grid change came from all on/off or
     * grouping; sendAllOnOFFData sets them, and the timer, lock and broadcast paths clear them.
     */
    public boolean isFromAllOnOff, isFromGroup, anyLightOn, grpLightOn;

    /**
     * The room is taken from the first row of applianceModelList, so the list must not be empty;
     * the one caller checks its size first. Locked rows are skipped, the others get the requested
     * state in memory and in the database, then the list is reloaded.
     */
    public void sendAllOnOFFData(boolean on_off_code) {
        isFromAllOnOff = true;
        isFromGroup = false;

        List<ApplianceModel> listOfAppliances = db.getListOfAppliances(applianceModelList.get(0).getRoomId(), true);
        for (ApplianceModel appl : listOfAppliances) {
            if (appl.getChildLock() == 1) {
                continue;
            }

            if (on_off_code) {
                appl.setOnOrOff(1);
                db.updateDeviceONOFF(appl.getApiId(), 1);
            } else {
                anyLightOn = false;
                appl.setOnOrOff(0);
                db.updateDeviceONOFF(appl.getApiId(), 0);
            }
        }

        // The room command is "ALL1" or "ALL0", sent after the security code and the room number
        // taken from the first reloaded row.
        String sendData = "ALL" + (on_off_code ? "1" : "0");
        applianceModelList = db.getListOfAppliances(applianceModelList.get(0).getRoomId(), true);
        sendData(Preferences.getAppPrefString("security_code") + applianceModelList.get(0).getRoomNumber() + sendData);
        applianceSetionAdapterUpdate();
    }
}
