/*
 * Shows the user's floors in a two-column grid and lets them add or edit a floor as a name plus a
 * set of chosen appliances. The floor list is fetched from the server on create, written into the
 * local "floor_table", and then read back from that table into the adapter. Adding goes from a
 * menu entry to a name dialog, then to an appliance selection dialog, and ends in a create or
 * update request. A long press on a floor runs the same two dialogs prefilled. Every request
 * reports to onCompleteResponse, and create or update responses trigger a fresh list fetch so the
 * grid follows the server.
 */
package com.jalrino.shalby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.adapter.AppliancesSelectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.shalby.adapter.FloorAdapter;
import com.jalrino.shalby.model.FloorModel;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorActivity extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvFloorList;
    /**
     * Appliance list loaded fresh from the database each time the selection dialog opens; the
     * dialog edits its selection flags in place.
     */
    private List<ApplianceModel> applianceModels;
    /**
     * Rows currently shown in the grid. Click positions index into this list, so it must be the
     * same list handed to the adapter in setAdapter.
     */
    private ArrayList<FloorModel> floorModels;
    private FloorAdapter floorAdapter;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor);
        setToolbar();
        txtTitle.setText("Floor");
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
        rvFloorList = findViewById(R.id.rvFloorList);
        db = new DbHelperOperations(this);
        // The fetch is asynchronous, so the grid stays empty until its response fills the table
        // and calls setAdapter.
        getFloorApiCall();
        setAdapterClickListener();
    }

    /**
     * Rebuilds floorModels from the local table rather than from the response, so it must run
     * after the table is refreshed. The first call creates the adapter and grid layout; later
     * calls only swap in the new list.
     */
    private void setAdapter() {
        floorModels = new FloorModel().getArrayList(db.getList("floor_table"));
        if (floorAdapter == null) {
            floorAdapter = new FloorAdapter(this, floorModels);
            rvFloorList.setLayoutManager(new GridLayoutManager(this, 2));
            rvFloorList.setAdapter(floorAdapter);
        } else {
            floorAdapter.setNewData(floorModels);
        }
    }

    private void setAdapterClickListener() {
        rvFloorList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FloorActivity.this, ApplianceFloorActivity.class);
                // Passes the tapped floor model to the next screen; the cast requires the model to
                // be Serializable.
                intent.putExtra("pos", (Serializable) floorModels.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                // A long press starts the edit flow. It prefills the floor's current name and
                // carries its position so the later dialog can look up the floor's appliances and
                // id.
                openNameDialog(floorModels.get(position).getFloorName(), position, true);

            }
        });
    }

    @Override
    public void onMenuClick(View v) {
        super.onMenuClick(v);

        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(Menu.NONE, Menu.NONE + 1, Menu.NONE + 1, "Add Floor");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // -2 with isUpdate false marks a new floor; the position is not read on this path.
                openNameDialog("", -2, false);
                return false;
            }
        });
        popup.show();
    }

    /**
     * First step of both add and edit: asks for a floor name and hands it to openDialog. An empty
     * name keeps the dialog open with a toast. The text is not trimmed, so a name of only spaces
     * passes.
     */
    private void openNameDialog(String grpName, int position, boolean isUpdate) {
        final Dialog dialog = new Dialog(FloorActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setHint("Floor Name");
        dialog.show();
        // The name is filled in after show, and only when editing.
        if (isUpdate)
            edtName.setText(grpName);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtName.getText().toString().isEmpty()) {
                    ToastHelper.displayInfo(getString(R.string.error_please_enter_group_name));
                } else {
                    // Both branches close this dialog before the appliance dialog opens; they
                    // differ only in passing the position and the edit flag.
                    if (isUpdate) {
                        dialog.cancel();
                        openDialog(edtName.getText().toString(), position, true);
                    } else {
                        dialog.cancel();
                        openDialog(edtName.getText().toString(), -2, false);
                    }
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

    /**
     * Second step: shows appliances as a toggle list and submits the floor. When editing,
     * appliances already on the floor start selected. For example, stored ids "3,7" split into "3"
     * and "7", and appliances whose api id is 3 or 7 get isSelected 1.
     */
    private void openDialog(String grpName, int position, boolean isUpdate) {
        applianceModels = db.getListOfAppliances(-2, true);
        if (isUpdate) {
            String appId = floorModels.get(position).getApplianceIds();
            String[] applianceIds = null;
            if (!Utils.isEmptyString(appId))
                applianceIds = appId.split(",");
            for (ApplianceModel record : applianceModels) {
                if (applianceIds != null && applianceIds.length > 0) {
                    for (int v = 0; v < applianceIds.length; v++) {
                        // Empty pieces, such as the middle one in "3,,7", are skipped before
                        // parsing.
                        if (!Utils.isEmptyString(applianceIds[v]))
                            if (record.getApiId() == Integer.parseInt(applianceIds[v])) {
                                record.setIsSelected(1);
                            }
                    }
                }

            }
        }
        final Dialog dialog = new Dialog(FloorActivity.this, R.style.DialogStyle);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // The toolbar in the selection layout is hidden; this dialog uses its own submit and
        // cancel buttons instead.
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);


        final AppliancesSelectionAdapter rv_adapter = new AppliancesSelectionAdapter(this, R.layout.raw_appliances, applianceModels);
        rv_room.setLayoutManager(new LinearLayoutManager(FloorActivity.this));
        rv_room.setAdapter(rv_adapter);
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApplianceModel model = applianceModels.get(position);
                // A tap toggles selection between 0 and 1 and redraws only that row. The same
                // value is then copied into the on/off and all-on/off fields.
                model.setIsSelected(model.getIsSelected() == 1 ? 0 : 1);
                rv_adapter.notifyItemChanged(position);
                model.setOnOrOff(model.getIsSelected());
                model.setAllOnOff(model.getOnOrOff());
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of selected appliances from the adapter's list as a comma list
                // with no leading comma. With ids 4 and 9 selected, the result is "4,9".
                List<ApplianceModel> getData = rv_adapter.getData();
                StringBuilder datastring = new StringBuilder();
                for (ApplianceModel record : getData) {
                    if (record.getIsSelected() == 1) {
                        if (Utils.isEmptyString(datastring.toString()))
                            datastring.append(record.getApiId());
                        else {
                            datastring.append(",");
                            datastring.append(record.getApiId());
                        }
                    }
                }
                // An empty string means nothing was selected, so no request is made and the dialog
                // stays open.
                if (datastring.toString().length() > 0) {
                    FloorModel model = new FloorModel();
                    model.setFloorName(grpName);
                    model.setApplianceIds(datastring.toString());
                    // The dialog closes only when a request will go out. Without network or
                    // internet mode it stays open with a toast, so the selection is kept.
                    if (Utils.isNetworkAvailable(FloorActivity.this) && Utils.isInternetMode()) {
                        dialog.cancel();
                        if (isUpdate) {
                            // An update reuses the server id of the floor at the edited position.
                            model.setId(floorModels.get(position).getId());
                            updateFloorApiCall(model);
                        } else
                            addFloorApiCall(model);
                    } else {
                        ToastHelper.displayInfo(getResources().getString(R.string.error_internet));
                    }
                } else {
                    ToastHelper.displayCustomToast("Please select at least one Appliance!");
                }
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


    /**
     * Each request shows a loading dialog and sends user_id, parent_id and token from preferences.
     * RestClient runs on the thread pool and reports back through this activity's listener
     * methods, which close the loading dialog.
     */
    private void getFloorApiCall() {
        DialogUtils.loadingDialog(this, getString(R.string.please_wait));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        new RestClient<>(this, RestClient.getEndPoint().getFloorList(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addFloorApiCall(FloorModel model) {
        DialogUtils.loadingDialog(this, getString(R.string.please_wait));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("floor_name", model.getFloorName());
        // The appliance ids are sent as the comma string built in openDialog.
        jsonObject.addProperty("floor_appliance_ids", model.getApplianceIds());
        new RestClient<>(this, RestClient.getEndPoint().addFloor(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateFloorApiCall(FloorModel model) {
        DialogUtils.loadingDialog(this, getString(R.string.please_wait));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("id", model.getId());
        jsonObject.addProperty("floor_name", model.getFloorName());
        jsonObject.addProperty("floor_appliance_ids", model.getApplianceIds());
        new RestClient<>(this, RestClient.getEndPoint().updateFloor(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onCompleteResponse(String api_name, JSONObject object) {
        // Responses are told apart by the API name that RestClient passes back.
        switch (api_name) {
            case "floors/get_list":
                // Before the fetched floors are inserted, this clears only rows whose addressId
                // matches the stored address id, which defaults to 0. The table then holds just
                // the latest list for that address.
                db.deleteTable("floor_table", "addressId", Preferences.getAppPrefInt("address_id", 0));
                JSONArray jsonArray = object.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    FloorModel model = new FloorModel(jsonArray.optJSONObject(i));
                    db.insert("floor_table", model.getContentValues());
                }
                DialogUtils.cancel();
                // Reads the table that was just written, so the grid shows what the server
                // returned.
                setAdapter();
                break;
            // Create has no break and falls through to the update case, so both refresh the list.
            case "floors/create_floor":

            case "floors/update_floor":
                DialogUtils.cancel();
                // Re-fetching keeps the grid in step with the server instead of patching the local
                // list.
                getFloorApiCall();
                break;
        }
    }

    @Override
    public void onFailureResponse(String api_name, String errorMsg) {
        // Any failing request closes the loading dialog and shows the error message; the grid
        // keeps its previous data.
        DialogUtils.cancel();
        ToastHelper.displayInfo(errorMsg);
    }
}
