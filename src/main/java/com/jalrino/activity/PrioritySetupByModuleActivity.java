/*
 * Lets the user reorder the appliances of one module in a room by dragging, saves the new order
 * locally, then sends it to the server. onCreate loads the room's modules using the "roomId" extra
 * and fills the module picker. initItems then builds the list for the selected module, and picking
 * another module swaps the adapter's data in place. After each drag, onNoteListChanged renumbers
 * the adapter's list and stores it. Leaving the screen posts every appliance's sync data, and the
 * listener callbacks handle the reply.
 */
package com.jalrino.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.adapter.PrioritySetupRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.interfaces.OnCustomerListChangedListener;
import com.jalrino.interfaces.OnStartDragListener;
import com.jalrino.interfaces.SimpleItemTouchHelperCallback;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrioritySetupByModuleActivity extends BaseActivityChirag
        implements OnCustomerListChangedListener, OnStartDragListener, ApiRequestListener {


    private RecyclerView rv_room;

    private PrioritySetupRecyclerAdapter rv_adapter;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Set from the adapter's list on each drag change, and written to the database again when the
     * server reply arrives.
     */
    List<ApplianceModel> customers;

    List<ApplianceModel> al_data = new ArrayList<>();
    private DbHelperOperations db;
    List<ModuleModel> moduleModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priority_setup_by_module);
        setToolbar();

        bindViewControls();
        // bindViewControls must run first because it creates db, which this query uses.
        moduleModels = db.getAllModuleByRoomId(getIntent().getExtras().getInt("roomId"));

        // nums keeps the order of moduleModels, so the spinner's selected position can index
        // moduleModels directly in initItems and onItemSelected.
        String[] nums = new String[moduleModels.size()];
        for (int i = 0; i < moduleModels.size(); i++) {
            nums[i] = moduleModels.get(i).getNumber();
        }

        showSpinnersAddress(nums, 0);
        initItems();
    }

    private void bindViewControls() {

        db = new DbHelperOperations(this);

        rv_room = (RecyclerView) findViewById(R.id.rv_room);
        rv_room.setHasFixedSize(true);
    }

    private void initItems() {
        al_data = new ArrayList<>();

        // The module's API id string is parsed to an int, so a non-numeric id throws
        // NumberFormatException here.
        al_data = db.getListOfAppliancesByModuleNumber(Integer.parseInt(moduleModels.get(spinRooms.getSelectedItemPosition()).getApiId()));

        rv_adapter = new PrioritySetupRecyclerAdapter(this, al_data, this, this);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(rv_adapter);
        // The touch helper is created and attached once here; onStartDrag later asks it to start
        // dragging a given row.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_room);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_room.setLayoutManager(mLayoutManager);
        rv_room.setAdapter(rv_adapter);

        // Adds a 10 dp gap below each row; initItems runs only from onCreate, so this decoration
        // is added once.
        rv_room.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);

        // Setting the selection to position keeps getSelectedItemPosition in step with the row
        // just picked before it is read below.
        spinRooms.setSelection(position);

        al_data = db.getListOfAppliancesByModuleNumber(Integer.parseInt(moduleModels.get(spinRooms.getSelectedItemPosition()).getApiId()));

        // The existing adapter, touch helper and decoration are reused; only the list data
        // changes.
        rv_adapter.updateData(al_data);

    }

    @Override
    public <E> void onNoteListChanged(List<E> itemList) {
        // Reads the adapter's current order rather than itemList, so the stored order matches what
        // the list shows.
        customers = rv_adapter.getDataList();

        // positions are stored 1-based
        for (int i = 0; i < customers.size(); i++) {
            // Example: after the third of three rows is dragged to the top, the rows get positions
            // 1, 2 and 3 in their new order.
            customers.get(i).setPosition(i + 1);
        }

        db.updateDevicePosition(customers);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onBackClicked(View view) {
        super.onBackClicked(view);
        onBackPressed();
    }

    @Override
    public void clickLongClick(AC_B_Setting_List bCustomers, boolean isLongClick, int pos) {

    }

    /**
     * Gives every row, the last one included, a fixed bottom offset in pixels and no other
     * spacing.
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

    @Override
    public void onBackPressed() {
        // The request is only started here; super.onBackPressed runs right after without waiting
        // for the reply.
        updateApplianceApiCall(rv_adapter.getDataList());

        super.onBackPressed();
    }

    private void updateApplianceApiCall(List<ApplianceModel> dataList) {
        JsonObject jsonParam = new JsonObject();
        JsonArray moduleArray = new JsonArray();

        for (int i = 0; i < dataList.size(); i++) {
            moduleArray.add(dataList.get(i).getSyncData());
        }

        // "data" carries the array as JSON text in a string field, not as a nested array.
        jsonParam.addProperty("data", moduleArray.toString());
        jsonParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonParam.addProperty("token", Preferences.getAppPrefString("api_token"));

        // The reply comes back through this activity's onCompleteResponse or onFailureResponse.
        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonParam), this);
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject jObj) {
        // Only the "module_appliance/set_status" name is handled; any other name falls through
        // with no effect.
        switch (apiName) {
            case "module_appliance/set_status":
                rv_adapter.notifyDataSetChanged();
                db.updateDevicePosition(customers);

                // Reports RESULT_OK to the caller before the screen closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onFailureResponse(String apiName, String msg) {
        // A failure only shows the message; the positions already written to the database stay as
        // they are.
        ToastHelper.displayInfo(msg);
    }
}
