/*
 * Lets the user build home theatre scenes. Each scene is a named group of lighting, AC, curtain
 * and projector devices, and each device carries six 0/1 flags for the Enter, Exit, Play, Pause,
 * Resume and Stop actions. Theatre names fill the spinner from the local database. Choosing one
 * rebuilds a flat list of four category headers, each followed by that theatre's stored rows,
 * along with comma-separated id strings and the matching device records. Edits go to the server
 * through RestClient, and onCompleteResponse copies each answer into the database, sending queued
 * add and remove requests one at a time. Pressing an action button walks the rows and sends one
 * device command per second through the application.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.HomeTheatreAdapter;
import com.jalrino.adapter.MultiApplSelectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.HomeTheatreModel;
import com.jalrino.entity.HomeTheatreSectionModel;
import com.jalrino.entity.MultiApplianceModel;
import com.jalrino.entity.ProjectorModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entCurtain;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTheatreActivity extends BaseActivityChirag implements ApiRequestListener {
    /**
     * Section titles in display order. Each title is also the category name stored on every row
     * and passed to the database queries, the add dialog and the send loop, so indexes 0 to 3 must
     * keep this order.
     */
    private String[] arrHead = {"LIGHTING", "AC", "CURTAIN", "PROJECTOR"};
    private RecyclerView rvMultiAppl;
    /**
     * Rows queued by the add dialog to be sent to the server. The dialog replaces this list with a
     * new empty one each time it opens, and the response handler drains it from index 0.
     */
    private ArrayList<HomeTheatreModel> addHomeThtAppl;
    /**
     * Stored rows queued for deletion by unticking in the add dialog. The dialog resets this list
     * on each open, and it is always drained before the add queue.
     */
    private ArrayList<HomeTheatreModel> removeHomeThtAppl;
    /**
     * Comma-separated applIds of the selected theatre's lighting rows, for example "7,9".
     * setSectionData rebuilds it, and openAddDialog splits it to pre-tick those devices. The three
     * builders below do the same for AC, curtain and projector.
     */
    private StringBuilder applStrBuild = new StringBuilder();
    private StringBuilder acStrBuild = new StringBuilder();
    private StringBuilder curtStrBuild = new StringBuilder();
    private StringBuilder projStrBuild = new StringBuilder();
    /**
     * Flat list shown by the adapter: a header row for each category, followed by item rows whose
     * t holds the stored HomeTheatreModel. Positions in this list are the adapter positions used
     * by the click handlers and by setString.
     */
    private List<HomeTheatreSectionModel> hmSecList;
    private DbHelperOperations db;
    private HomeTheatreAdapter homeTheatreAdapter;
    private List<String> listHtName;
    /**
     * Model passed to the most recent add, update or remove request. The remove and update
     * response handlers read it to know which database row to change.
     */
    private HomeTheatreModel apiHomeTheatrModel;
    /**
     * Device records loaded for the id strings above. setString pairs them in order with the item
     * rows that follow each header.
     */
    private List<ApplianceModel> applianceModels;
    private List<entAC> acList;
    private List<entCurtain> curtains;
    private List<ProjectorModel> projectorModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_theatre);
        setToolbar();
        updateToolbar();
        // init must run before setSpinner, which reads the database helper init creates, and
        // before setAdapterClickListener, which attaches to the recycler view init finds.
        init();
        setSpinner("");
        // The server list is fetched only when a network is available and the app is in internet
        // mode. Otherwise the screen works from the rows already in the local database.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getHomeTheatreApi();
        }
        // The listener sits on the recycler view, not on an adapter, so it keeps working after
        // setAdapter installs new adapters.
        setAdapterClickListener();
    }

    private void updateToolbar() {
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
    }

    private void init() {
        rvMultiAppl = (RecyclerView) findViewById(R.id.rvMultiAppl);
        hmSecList = new ArrayList<>();
        db = new DbHelperOperations(this);
    }

    /**
     * Handles taps on child views of the section list. The six checkboxes flip the matching flag
     * of the tapped row between 0 and 1 and send the whole row as an update. The add icon loads
     * every device of the tapped header's category into the selection dialog.
     */
    private void setAdapterClickListener() {

        rvMultiAppl.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the checkbox and add-icon ids are handled; taps on any other child view do
                // nothing.
                switch (view.getId()) {
                    case R.id.cbEnter:
                        // Example: a stt_entry of 0 becomes 1, and 1 becomes 0. The row model in
                        // hmSecList changes before the request is sent, and the database copy
                        // changes only when the update response arrives.
                        hmSecList.get(position).t.setStt_entry(hmSecList.get(position).t.getStt_entry() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.cbExit:
                        hmSecList.get(position).t.setStt_exit(hmSecList.get(position).t.getStt_exit() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.cbPlay:
                        hmSecList.get(position).t.setStt_play(hmSecList.get(position).t.getStt_play() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.cbPause:
                        hmSecList.get(position).t.setStt_pause(hmSecList.get(position).t.getStt_pause() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.cbResume:
                        hmSecList.get(position).t.setStt_resume(hmSecList.get(position).t.getStt_resume() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.cbStop:
                        hmSecList.get(position).t.setStt_stop(hmSecList.get(position).t.getStt_stop() == 0 ? 1 : 0);
                        updateHomeTheatreApi(hmSecList.get(position).t);
                        break;
                    case R.id.ivAdd:
                        // The tapped header is matched against arrHead by its text; a header that
                        // matches none opens nothing.
                        if (hmSecList.get(position).header.equals(arrHead[0])) {
                            List<ApplianceModel> alAppliancesList;
                            List<MultiApplianceModel> arrayList = new ArrayList<>();
                            // Lighting offers every appliance from db.getListOfAppliances(-2,
                            // true). ACs below come from db.getListAC with no address filter,
                            // while curtains and projectors are filtered by the address_id
                            // preference.
                            alAppliancesList = db.getListOfAppliances(-2, true);
                            for (ApplianceModel appliancesModel : alAppliancesList) {
                                MultiApplianceModel model = new MultiApplianceModel(true, appliancesModel);
                                arrayList.add(model);
                            }
                            openAddDialog(arrayList);
                        } else if (hmSecList.get(position).header.equals(arrHead[1])) {
                            List<entAC> listAC = db.getListAC();
                            List<MultiApplianceModel> arrayList = new ArrayList<>();
                            for (entAC entAc : listAC) {
                                MultiApplianceModel model = new MultiApplianceModel(true, entAc);
                                arrayList.add(model);
                            }
                            openAddDialog(arrayList);
                        } else if (hmSecList.get(position).header.equals(arrHead[2])) {
                            List<entCurtain> listCurtain = db.getListCurtain(Preferences.getAppPrefInt("address_id", 0));
                            List<MultiApplianceModel> arrayList = new ArrayList<>();
                            for (entCurtain entCurtain : listCurtain) {
                                MultiApplianceModel model = new MultiApplianceModel(true, entCurtain);
                                arrayList.add(model);
                            }
                            openAddDialog(arrayList);
                        } else if (hmSecList.get(position).header.equals(arrHead[3])) {
                            List<ProjectorModel> listProjector = db.getProjectorData(Preferences.getAppPrefInt("address_id", 0));
                            List<MultiApplianceModel> arrayList = new ArrayList<>();
                            for (ProjectorModel projectorModel : listProjector) {
                                MultiApplianceModel model = new MultiApplianceModel(true, projectorModel);
                                arrayList.add(model);
                            }
                            openAddDialog(arrayList);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows a selection dialog over all devices of one category and pre-ticks those already in the
     * selected theatre. The user's ticks are turned into the add and remove queues that the submit
     * button sends.
     */
    private void openAddDialog(List<MultiApplianceModel> arrayList) {
        String[] applStr = null;
        String[] acStr = null;
        String[] curtStr = null;
        String[] projStr = null;
        // An empty builder leaves its array null, so no device of that kind is pre-ticked. A
        // non-empty builder such as "7,9" splits into {"7","9"}.
        if (applStrBuild.length() > 0) {
            applStr = applStrBuild.toString().split(",");
        }
        if (acStrBuild.length() > 0) {
            acStr = acStrBuild.toString().split(",");
        }
        if (curtStrBuild.length() > 0) {
            curtStr = curtStrBuild.toString().split(",");
        }
        if (projStrBuild.length() > 0) {
            projStr = projStrBuild.toString().split(",");
        }
        // Each device is compared only with the id array of its own kind. For example, with
        // applStr {"7","9"}, an appliance whose api id is 9 gets isSelected 1. The strings were
        // built from int applIds, so each part parses back to an int.
        for (MultiApplianceModel model : arrayList) {
            if (model.isAppliance()) {
                if (applStr != null) {
                    for (String applApiId : applStr) {
                        if (model.getApplianceModel().getApiId() == Integer.parseInt(applApiId)) {
                            model.setIsSelected(1);
                        }
                    }
                }
            } else if (model.isAc()) {
                if (acStr != null) {
                    for (String acApiId : acStr) {
                        if (model.getmEntAc().getAC_API_ID() == Integer.parseInt(acApiId)) {
                            model.setIsSelected(1);
                        }
                    }
                }
            } else if (model.isCurtain()) {
                if (curtStr != null) {
                    for (String curtApiId : curtStr) {
                        if (model.getmEntCurtain().getCURT_API_ID() == Integer.parseInt(curtApiId)) {
                            model.setIsSelected(1);
                        }
                    }
                }
            } else if (model.isProjector()) {
                if (projStr != null) {
                    for (String projApiId : projStr) {
                        if (model.getProjectorModel().getApiId() == Integer.parseInt(projApiId)) {
                            model.setIsSelected(1);
                        }
                    }
                }
            }
        }
        final Dialog dialog = new Dialog(this, com.hbb20.R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnrToolbar = (LinearLayout) dialog.findViewById(R.id.lnr_tool);
        RecyclerView rvSelectDialog = (RecyclerView) dialog.findViewById(R.id.rv_room);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        // The room selection layout is reused here: its toolbar is hidden and its cancel and
        // submit buttons are shown.
        lnrToolbar.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        final MultiApplSelectionAdapter multiApplianceAdapter = new MultiApplSelectionAdapter(R.layout.raw_appliances, arrayList);
        rvSelectDialog.setLayoutManager(new LinearLayoutManager(this));
        rvSelectDialog.setAdapter(multiApplianceAdapter);
        // Fresh queues on every open, so ticks from an earlier dialog that was cancelled are
        // dropped.
        addHomeThtAppl = new ArrayList<>();
        removeHomeThtAppl = new ArrayList<>();
        // Row taps toggle selection and change the queues at once; nothing reaches the server
        // until submit.
        rvSelectDialog.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Appliances with child lock 1 ignore taps, so their tick state, pre-ticked or
                // not, cannot change here.
                if (arrayList.get(position).isAppliance() && (arrayList.get(position).getApplianceModel().getChildLock() == 1)) {
                    return;
                }
                // Ticking queues a new entry with all scene flags at 0. Unticking takes a device
                // ticked in this dialog off the add queue, or else looks up its stored entry by
                // theatre name and device id and queues it for removal, if there is one.
                arrayList.get(position).setIsSelected(arrayList.get(position).getIsSelected() == 1 ? 0 : 1);
                multiApplianceAdapter.notifyItemChanged(position);
                MultiApplianceModel model = arrayList.get(position);
                // Re-ticking a device that was unticked earlier in the same dialog leaves its
                // stored row in the removal queue and also queues a fresh entry. Submitting then
                // removes the old row and adds a new one with all flags at 0.
                if (model.getIsSelected() == 1) {
                    HomeTheatreModel homeTheatreModel = new HomeTheatreModel();
                    if (model.isAppliance()) {
                        homeTheatreModel.setApplId(model.getApplianceModel().getApiId());
                        homeTheatreModel.setApplName(model.getApplianceModel().getName());
                        homeTheatreModel.setCategoryName(arrHead[0]);
                    } else if (model.isAc()) {
                        homeTheatreModel.setApplId(model.getmEntAc().getAC_API_ID());
                        homeTheatreModel.setApplName(model.getmEntAc().getAC_NAME());
                        homeTheatreModel.setCategoryName(arrHead[1]);
                    } else if (model.isCurtain()) {
                        homeTheatreModel.setApplId(model.getmEntCurtain().getCURT_API_ID());
                        homeTheatreModel.setApplName(model.getmEntCurtain().getCURTAIN_NAME());
                        homeTheatreModel.setCategoryName(arrHead[2]);
                    } else if (model.isProjector()) {
                        homeTheatreModel.setApplId(model.getProjectorModel().getApiId());
                        homeTheatreModel.setApplName(model.getProjectorModel().getProjector_name());
                        homeTheatreModel.setCategoryName(arrHead[3]);
                    }
                    // The new row takes the current address and the name selected in the spinner,
                    // so the spinner needs a selection while the dialog is used.
                    homeTheatreModel.setAddressId(Preferences.getAppPrefInt("address_id", 0));
                    homeTheatreModel.setHmName(listHtName.get(spinRooms.getSelectedItemPosition()));
                    homeTheatreModel.setStt_entry(0);
                    homeTheatreModel.setStt_exit(0);
                    homeTheatreModel.setStt_play(0);
                    homeTheatreModel.setStt_pause(0);
                    homeTheatreModel.setStt_stop(0);
                    homeTheatreModel.setStt_resume(0);
                    addHomeThtAppl.add(homeTheatreModel);
                }
                // The id is read from the model of the device's own kind; a model of none of the
                // four kinds leaves id at 0.
                if (model.getIsSelected() == 0) {
                    int id = 0;
                    if (model.isAppliance()) {
                        id = model.getApplianceModel().getApiId();
                    } else if (model.isAc()) {
                        id = model.getmEntAc().getAC_API_ID();
                    } else if (model.isCurtain()) {
                        id = model.getmEntCurtain().getCURT_API_ID();
                    } else if (model.isProjector()) {
                        id = model.getProjectorModel().getApiId();
                    }
                    Log.d("TAG", "id: " + id);
                    boolean wasQueued = false;
                    // Only the first queued entry with this id is taken out; the loop stops once
                    // wasQueued is set.
                    for (int i = 0; i < addHomeThtAppl.size() && !wasQueued; i++) {
                        if (addHomeThtAppl.get(i).getApplId() == id) {
                            addHomeThtAppl.remove(i);
                            wasQueued = true;
                        }
                    }
                    // The stored row is looked up by theatre name and id alone, with no category.
                    HomeTheatreModel homeTheatreModel = db.getHomeTheatreData(listHtName.get(spinRooms.getSelectedItemPosition()), id);
                    if (!wasQueued && homeTheatreModel != null) {
                        removeHomeThtAppl.add(homeTheatreModel);
                    }
                }
            }
        });
        // Submit closes the selection dialog and shows a loading dialog. The get_list response,
        // the last remove response or a failure closes it.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                DialogUtils.loadingDialog(HomeTheatreActivity.this, "Please Wait...");
                Log.d("RemoveAppl", "" + removeHomeThtAppl.size());
                Log.d("AddAppl", "" + addHomeThtAppl.size());
                // Removals run before additions. Each queue is drained one request at a time:
                // onCompleteResponse pops index 0 and sends the next item. If both queues are
                // empty, nothing is sent and the loading dialog is closed at once.
                if (removeHomeThtAppl.size() > 0) {
                    // Only the head of a queue is sent here; the rest follow from
                    // onCompleteResponse.
                    removeHomeTheatreApi(removeHomeThtAppl.get(0));
                } else if (addHomeThtAppl.size() > 0) {
                    addHomeTheatreApi(addHomeThtAppl.get(0));
                } else {
                    DialogUtils.cancel();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the section data and installs a new adapter over it on every call, so adapter
     * positions always match the latest hmSecList.
     */
    private void setAdapter() {
        setSectionData();
        homeTheatreAdapter = new HomeTheatreAdapter(hmSecList);
        rvMultiAppl.setLayoutManager(new LinearLayoutManager(this));
        rvMultiAppl.setAdapter(homeTheatreAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        rvMultiAppl.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Reads the selected theatre's rows for each category in arrHead order, so hmSecList becomes a
     * header, its rows, the next header, and so on. The four id builders are reset and refilled
     * along the way. Needs a selected spinner position within listHtName.
     */
    private void setSectionData() {
        List<HomeTheatreModel> homeTheatreModelList;
        applStrBuild = new StringBuilder();
        acStrBuild = new StringBuilder();
        curtStrBuild = new StringBuilder();
        projStrBuild = new StringBuilder();
        // Getting Data from DB
        homeTheatreModelList = db.getHomeTheatreData(listHtName.get(spinRooms.getSelectedItemPosition()), arrHead[0]);
        // setting display data for Lighting
        hmSecList = new ArrayList<>();
        // Example: two lighting rows with applIds 7 and 9 and one AC row with applId 3 give
        // hmSecList LIGHTING, 7, 9, AC, 3, CURTAIN, PROJECTOR, and the builders hold "7,9" and
        // "3".
        hmSecList.add(new HomeTheatreSectionModel(true, arrHead[0]));
        for (HomeTheatreModel htModel : homeTheatreModelList) {
            // The comma is added only between ids, so the string never starts or ends with one.
            if (applStrBuild.toString().isEmpty()) {
                applStrBuild.append(htModel.getApplId());
            } else {
                applStrBuild.append(",").append(htModel.getApplId());
            }
            hmSecList.add(new HomeTheatreSectionModel(htModel));
        }
        // setting display data for Ac
        homeTheatreModelList = db.getHomeTheatreData(listHtName.get(spinRooms.getSelectedItemPosition()), arrHead[1]);
        // Every header is added even when its category has no rows, so all four always appear.
        hmSecList.add(new HomeTheatreSectionModel(true, arrHead[1]));
        for (HomeTheatreModel htModel : homeTheatreModelList) {
            if (acStrBuild.toString().isEmpty()) {
                acStrBuild.append(htModel.getApplId());
            } else {
                acStrBuild.append(",").append(htModel.getApplId());
            }
            hmSecList.add(new HomeTheatreSectionModel(htModel));
        }
        // setting display data for Curtains
        homeTheatreModelList = db.getHomeTheatreData(listHtName.get(spinRooms.getSelectedItemPosition()), arrHead[2]);
        hmSecList.add(new HomeTheatreSectionModel(true, arrHead[2]));
        for (HomeTheatreModel htModel : homeTheatreModelList) {
            if (curtStrBuild.toString().isEmpty()) {
                curtStrBuild.append(htModel.getApplId());
            } else {
                curtStrBuild.append(",").append(htModel.getApplId());
            }
            hmSecList.add(new HomeTheatreSectionModel(htModel));
        }
        // setting display data for Projector
        homeTheatreModelList = db.getHomeTheatreData(listHtName.get(spinRooms.getSelectedItemPosition()), arrHead[3]);
        hmSecList.add(new HomeTheatreSectionModel(true, arrHead[3]));
        for (HomeTheatreModel htModel : homeTheatreModelList) {
            if (projStrBuild.toString().isEmpty()) {
                projStrBuild.append(htModel.getApplId());
            } else {
                projStrBuild.append(",").append(htModel.getApplId());
            }
            hmSecList.add(new HomeTheatreSectionModel(htModel));
        }
        // The id strings are passed as they stand, empty when a category has no rows. The device
        // lists they produce are what setString walks.
        applianceModels = db.getListOfAppliancesFromIds(applStrBuild.toString());
        acList = db.getListOfAcFromIds(acStrBuild.toString());
        curtains = db.getListOfCurtainFromIds(curtStrBuild.toString());
        projectorModels = db.getListOfProjectorFromIds(projStrBuild.toString());
    }


    /**
     * Handles the back arrow and the six scene buttons. Each button passes its action name to
     * setString, and getOnOffStatus matches that name case-insensitively.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnEnter:
                setString("Enter");
                break;
            case R.id.btnExit:
                setString("Exit");
                break;
            case R.id.btnPlay:
                setString("Play");
                break;
            case R.id.btnPause:
                setString("Pause");
                break;
            case R.id.btnResume:
                setString("Resume");
                break;
            case R.id.btnStop:
                setString("Stop");
                break;
        }
    }

    /**
     * Walks hmSecList and, at each header, sends one command per device in that category's list. i
     * steps onto the next row so that row's flag for the pressed action gives the device state.
     * Example: two lights and one AC are scheduled 1000, 2000 and 3000 ms after the press, because
     * delay keeps growing across sections.
     */
    private void setString(String button) {
        long delay = 0;
        // Nothing is sent while no sections are loaded.
        if (hmSecList != null && hmSecList.size() > 0) {
            for (int i = 0; i < hmSecList.size(); i++) {
                // the rows after a header belong to that section, so i advances with each item
                if (hmSecList.get(i).isHeader && hmSecList.get(i).header.equalsIgnoreCase(arrHead[0])) {
                    for (ApplianceModel applianceModel : applianceModels) {
                        i++;
                        int state = getOnOffStatus(button, i);
                        // Each command goes out one second after the one before it, through the
                        // main looper, so the screen never waits.
                        delay += 1000;
                        // The lighting command joins, in this order: the security_code preference;
                        // the appliance's room, module and number; the state; "D" with the dim
                        // level passed through Constants.getThreeDigit; and "RX" with the RGB
                        // status and the mic value.
                        sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber()
                                + applianceModel.getModuleNumber() + applianceModel.getNumber() + state +
                                "D" + Constants.getThreeDigit(applianceModel.getDim()) + "RX" + applianceModel.getRGBAppStat() + applianceModel.getMic(), delay);
                    }
                } else if (hmSecList.get(i).isHeader && hmSecList.get(i).header.equalsIgnoreCase(arrHead[1])) {
                    // acList is walked in the order the database returned it, and each device
                    // takes the flag of the next row.
                    for (entAC entAc : acList) {
                        i++;
                        int state = getOnOffStatus(button, i);
                        delay += 1000;
                        // Type "A" ACs get a full setting string. Any other type gets a fixed
                        // IRAIRCON code: B01 when on, B02 when off.
                        if (entAc.getAcType().equalsIgnoreCase("A")) {
                            // Mode names map to codes AUTO 1, COOL 2, DRY 3, FAN 4 and HEAT 5.
                            // TURBO and any unlisted mode keep the default 1. Example: COOL at
                            // temperature 24 gives the on command "A1T24CF2VS" followed by the
                            // vertical swing, "HS" and the horizontal swing.
                            int modeCode = 1;
                            if (entAc.getAcMode().equalsIgnoreCase("AUTO")) {
                                modeCode = 1;
                            } else if (entAc.getAcMode().equalsIgnoreCase("COOL")) {
                                modeCode = 2;
                            } else if (entAc.getAcMode().equalsIgnoreCase("DRY")) {
                                modeCode = 3;
                            } else if (entAc.getAcMode().equalsIgnoreCase("FAN")) {
                                modeCode = 4;
                            } else if (entAc.getAcMode().equalsIgnoreCase("HEAT")) {
                                modeCode = 5;
                            } else if (entAc.getAcMode().equalsIgnoreCase("TURBO")) {
                                modeCode = 1;
                            }
                            // The mode's first character is taken, so acMode must be non-empty.
                            // The off command differs only in its "N0" prefix in place of "A1".
                            String commandOn = "A1" + "T" + (entAc.getAcTemp()) + entAc.getAcMode().substring(0, 1) + "F" + modeCode +
                                    "VS" + entAc.getVerticalSwing() + "HS" + entAc.getHorizontalSwing();
                            String commandOff = "N0" + "T" + (entAc.getAcTemp()) + entAc.getAcMode().substring(0, 1) + "F" + modeCode +
                                    "VS" + entAc.getVerticalSwing() + "HS" + entAc.getHorizontalSwing();
                            // The room number is looked up in the database by the AC's room id.
                            String oobCode = Preferences.getAppPrefString("security_code") + "IRAC" + db.getRoomNumber(entAc.getROOM_Id());
                            if (state == 0) {
                                sendData(oobCode + commandOff, delay);
                            } else {
                                sendData(oobCode + commandOn, delay);
                            }
                        } else {
                            if (state == 1) {
                                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCON" + db.getRoomNumber(entAc.getROOM_Id()) + "B01", delay);
                            } else {
                                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCON" + db.getRoomNumber(entAc.getROOM_Id()) + "B02", delay);
                            }
                        }
                    }
                } else if (hmSecList.get(i).isHeader && hmSecList.get(i).header.equalsIgnoreCase(arrHead[2])) {
                    for (entCurtain curtain : curtains) {
                        i++;
                        int state = getOnOffStatus(button, i);
                        delay += 1000;
                        // State 1 sends position P100%; any other state sends P000%.
                        if (state == 1) {
                            sendData(Preferences.getAppPrefString("security_code") + "CURT" + curtain.getCURT_ADD_ROOM_ID() + curtain.getCURT_AUTO_INDEX() + "P100%", delay);
                        } else {
                            sendData(Preferences.getAppPrefString("security_code") + "CURT" + curtain.getCURT_ADD_ROOM_ID() + curtain.getCURT_AUTO_INDEX() + "P000%", delay);
                        }
                    }
                } else if (hmSecList.get(i).isHeader && hmSecList.get(i).header.equalsIgnoreCase(arrHead[3])) {
                    for (ProjectorModel projectorModel : projectorModels) {
                        i++;
                        int state = getOnOffStatus(button, i);
                        delay += 1000;
                        // The projector command ends in POWER followed by the state value itself.
                        if (state == 1) {
                            sendData(Preferences.getAppPrefString("security_code") + "IRPRO" + projectorModel.getAddress_room_id() + "POWER" + state, delay);
                        } else {
                            sendData(Preferences.getAppPrefString("security_code") + "IRPRO" + projectorModel.getAddress_room_id() + "POWER" + state, delay);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the flag of row i1 that matches the action name, or 0 for a name that matches none.
     * i1 must point at an item row, whose t holds the flags.
     */
    private int getOnOffStatus(String button, int i1) {
        return button.equalsIgnoreCase("Enter") ? hmSecList.get(i1).t.getStt_entry() :
                button.equalsIgnoreCase("Exit") ? hmSecList.get(i1).t.getStt_exit() :
                        button.equalsIgnoreCase("Play") ? hmSecList.get(i1).t.getStt_play() :
                                button.equalsIgnoreCase("Pause") ? hmSecList.get(i1).t.getStt_pause() :
                                        button.equalsIgnoreCase("Stop") ? hmSecList.get(i1).t.getStt_stop() :
                                                button.equalsIgnoreCase("Resume") ? hmSecList.get(i1).t.getStt_resume() : 0;
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        // The popup is built anew on each menu tap.
        PopupMenu popupMenu = new PopupMenu(this, view);
        // Item ids 1, 2 and 3 are matched in the switch below.
        popupMenu.getMenu().add(Menu.NONE, 1, 1, "Add");
        popupMenu.getMenu().add(Menu.NONE, 2, 2, "Rename");
        popupMenu.getMenu().add(Menu.NONE, 3, 3, "Remove");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Rename and Remove act on the selected theatre; with none there is nothing to do.
                if (item.getItemId() != 1 && spinRooms.getSelectedItemPosition() < 0)
                    return true;
                switch (item.getItemId()) {
                    case 1:
                        // An empty name opens the dialog in create mode. Rename passes the current
                        // name, which both fills the field and selects rename mode.
                        openNameAddDialog("");
                        break;
                    case 2:
                        openNameAddDialog(listHtName.get(spinRooms.getSelectedItemPosition()));
                        break;
                    case 3:
                        // Deletion runs only after YES, and the name is read again when confirmed,
                        // so it is whichever theatre the spinner shows at that moment.
                        DialogUtils.showAlertDialog(HomeTheatreActivity.this, "Delete", "Are You sure want to delete "
                                        + listHtName.get(spinRooms.getSelectedItemPosition()) + " ?", "YES", "NO",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        removeByNameHomeTheatreApi(listHtName.get(spinRooms.getSelectedItemPosition()));
                                    }
                                });
                        break;

                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void openNameAddDialog(final String name) {
        final Dialog dialog = new Dialog(this, com.hbb20.R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_apliences_name);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        if (!name.isEmpty()) {
            edtName.setText(name);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field keeps the dialog open with an error. The entered text is trimmed
                // before it is used.
                if (edtName.getText().toString().isEmpty()) {
                    edtName.setError("Please Fill Required !!");
                    edtName.requestFocus();
                } else {
                    dialog.cancel();
                    // A non-empty name means rename: the database rows are renamed, each row goes
                    // to the server with the new name, and the spinner is reloaded. An empty name
                    // means create: the name is only added to the spinner list, and it stays there
                    // until devices are added under it.
                    if (!name.isEmpty()) {
                        // Arguments are the new name, then the old one.
                        db.updateHomeTheatreName(edtName.getText().toString().trim(), name);
                        // Header rows are skipped. Each item row of the current theatre takes the
                        // new name and sends its own update request.
                        for (HomeTheatreSectionModel row : hmSecList) {
                            if (row.isHeader) continue;
                            row.t.setHmName(edtName.getText().toString().trim());
                            updateHomeTheatreApi(row.t);
                        }
                        homeTheatreAdapter.notifyDataSetChanged();
                        setSpinner("");
                    } else {
                        setSpinner(edtName.getText().toString().trim());
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Reloads theatre names from the database, optionally appends a new unsaved name and selects
     * it, then clamps the stored selection so it never points past the list.
     */
    private void setSpinner(String newAddress) {
        listHtName = db.getHomeTheatreName();
        if (!newAddress.isEmpty()) {
            listHtName.add(newAddress);
            // The appended name is last in the list, so its index is size - 1.
            Preferences.writeSharedPreferencesInt("selected_home_theatre_id", listHtName.size() - 1);
        }
        String[] addressArray = listHtName.toArray(new String[0]);
        // Example: with three names and a stored index of 5, the index becomes 2. With no names, a
        // stored 0 is not below size 0, so -1 is written.
        if (Preferences.getAppPrefInt("selected_home_theatre_id", 0) >= listHtName.size()) {
            Preferences.writeSharedPreferencesInt("selected_home_theatre_id", listHtName.size() - 1);
        }
        showSpinnersAddress(addressArray, Preferences.getAppPrefInt("selected_home_theatre_id", 0));
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Selection is applied before the rebuild because setSectionData reads
        // spinRooms.getSelectedItemPosition.
        spinRooms.setSelection(position);
        setAdapter();
    }

    /**
     * Sends one queued row to the add endpoint. Numeric fields go as strings, and the flags are
     * the ones set when the row was queued, all 0.
     */
    private void addHomeTheatreApi(HomeTheatreModel theatreModel) {
        apiHomeTheatrModel = theatreModel;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The address id comes from preferences, with default 0, and is sent as a string.
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        jsonObject.addProperty("name", theatreModel.getHmName());
        jsonObject.addProperty("appliance_id", theatreModel.getApplId() + "");
        jsonObject.addProperty("appliance_name", theatreModel.getApplName());
        jsonObject.addProperty("category_name", theatreModel.getCategoryName());
        jsonObject.addProperty("status_entry", theatreModel.getStt_entry() + "");
        jsonObject.addProperty("status_exit", theatreModel.getStt_exit() + "");
        jsonObject.addProperty("status_play", theatreModel.getStt_play() + "");
        jsonObject.addProperty("status_pause", theatreModel.getStt_pause() + "");
        jsonObject.addProperty("status_stop", theatreModel.getStt_stop() + "");
        jsonObject.addProperty("status_resume", theatreModel.getStt_resume() + "");
        RestClient.post(this, RestClient.getEndPoint().add_homeTheatre(jsonObject), this);
    }

    /**
     * Same fields as the add request plus "id", the row's server api id, which identifies the row
     * to change.
     */
    private void updateHomeTheatreApi(HomeTheatreModel theatreModel) {
        apiHomeTheatrModel = theatreModel;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        jsonObject.addProperty("id", theatreModel.getApiId() + "");
        jsonObject.addProperty("name", theatreModel.getHmName());
        jsonObject.addProperty("appliance_id", theatreModel.getApplId() + "");
        jsonObject.addProperty("appliance_name", theatreModel.getApplName());
        jsonObject.addProperty("category_name", theatreModel.getCategoryName());
        jsonObject.addProperty("status_entry", theatreModel.getStt_entry() + "");
        jsonObject.addProperty("status_exit", theatreModel.getStt_exit() + "");
        jsonObject.addProperty("status_play", theatreModel.getStt_play() + "");
        jsonObject.addProperty("status_pause", theatreModel.getStt_pause() + "");
        jsonObject.addProperty("status_stop", theatreModel.getStt_stop() + "");
        jsonObject.addProperty("status_resume", theatreModel.getStt_resume() + "");
        RestClient.post(this, RestClient.getEndPoint().update_homeTheatre(jsonObject), this);
    }

    /**
     * Asks for every theatre row of the user; the get_list response replaces the local table with
     * them.
     */
    private void getHomeTheatreApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().get_homeTheatre(jsonObject), this);
    }

    private void removeHomeTheatreApi(HomeTheatreModel theatreModel) {
        apiHomeTheatrModel = theatreModel;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // Only the row's server api id is sent, added as a number rather than a string, unlike the
        // other requests.
        jsonObject.addProperty("id", theatreModel.getApiId());
        RestClient.post(this, RestClient.getEndPoint().remove_homeTheatre(jsonObject), this);
    }

    /**
     * Deletes every row of the named theatre on the server; the remove_by_name response then
     * deletes them locally.
     */
    private void removeByNameHomeTheatreApi(String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("name", name);
        RestClient.post(this, RestClient.getEndPoint().removebyNamehomeTheatre(jsonObject), this);
    }

    /**
     * Dispatches by request tag. The add and remove branches pop the head of their queue, since
     * that request has just finished, and send the next one, so a submit has one request in flight
     * at a time.
     */
    @Override
    public void onCompleteResponse(String tag, JSONObject response) {
        switch (tag) {
            case "home_theatres/add": {
                addHomeThtAppl.remove(0);
                if (addHomeThtAppl.size() > 0) {
                    addHomeTheatreApi(addHomeThtAppl.get(0));
                } else {
                    // After the last add the list is fetched again, so the local table picks up
                    // the new rows with their server ids.
                    getHomeTheatreApi();
                }
            }
            break;
            case "home_theatres/remove": {
                // The local row is deleted by the api id of the model just sent, which is still
                // the head of removeHomeThtAppl.
                db.deleteHomeTheatreData(apiHomeTheatrModel.getApiId());
                removeHomeThtAppl.remove(0);
                if (removeHomeThtAppl.size() > 0) {
                    removeHomeTheatreApi(removeHomeThtAppl.get(0));
                } else if (addHomeThtAppl.size() > 0) {
                    addHomeTheatreApi(addHomeThtAppl.get(0));
                } else {
                    DialogUtils.cancel();
                    // With both queues empty, the list is rebuilt from the database, which no
                    // longer holds the removed rows.
                    setAdapter();
                }
            }
            break;
            case "home_theatres/get_list": {
                DialogUtils.cancel();
                // The local table is cleared whenever the response object is non-empty, but the
                // spinner is reloaded only when data holds at least one row.
                if (response.length() > 0) {
                    db.deleteTable("home_theatre_table");
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element becomes a model through its JSON constructor and is
                            // inserted as it is.
                            HomeTheatreModel theatreModel = new HomeTheatreModel(jsonArray.optJSONObject(i));
                            db.insertHomeTheatreData(theatreModel);
                        }
                        setSpinner("");
                    }
                }
            }
            break;
            case "home_theatres/update": {
                // Writes the model of the most recent update request to the database.
                db.upDateHomeTheatreData(apiHomeTheatrModel);
            }
            break;
            case "home_theatres/remove_by_name": {
                // Deletes local rows under the name selected now, then reloads the names so the
                // removed theatre leaves the spinner.
                db.deleteHomeTheatre(listHtName.get(spinRooms.getSelectedItemPosition()));
                setSpinner("");
            }
            break;
        }
    }

    @Override
    public void onFailureResponse(String tag, String errorString) {
        // Any failure shows errorString and closes the loading dialog. Queued adds or removes stay
        // in their lists, and no further request is sent.
        ToastHelper.displayInfo(errorString);
        DialogUtils.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the selected spinner position so setSpinner restores it on the next start.
        Preferences.writeSharedPreferencesInt("selected_home_theatre_id", spinRooms.getSelectedItemPosition());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void sendData(String data) {
        // Hands a raw command string to the application object for sending.
        OOBApplication.getApp().sendData(data);
    }

    /** Sends the command after this many milliseconds. */
    private void sendData(String data, long delay) {
        new Handler().postDelayed(() -> sendData(data), delay);
    }
}
