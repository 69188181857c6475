/*
 * Lets the user reorder a room's appliances by dragging and saves the new order as positions
 * starting at 1. The list comes from the local database for the roomId in the starting intent. An
 * ItemTouchHelper built on the adapter moves the rows, and the adapter calls back through
 * onStartDrag and onNoteListChanged. On back press the adapter's current order is numbered and
 * posted to the server. Only the module_appliance/set_status response writes the positions to the
 * database, sets RESULT_OK and finishes.
 */
package com.jalrino.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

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

public class PrioritySetupActivity extends BaseActivityChirag implements OnCustomerListChangedListener,
        OnStartDragListener, ApiRequestListener {
    /**
     * Set in updateListWithPosition and read again in onCompleteResponse, so the response handler
     * relies on back having been pressed first.
     */
    List<ApplianceModel> customers;
    List<ApplianceModel> al_data = new ArrayList<>();
    private RecyclerView rv_room;
    private PrioritySetupRecyclerAdapter rv_adapter;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        setToolbar();
        bindViewControls();
        initItems();
        setTitleName(getString(R.string.title_priority));
    }

    private void bindViewControls() {
        rv_room = findViewById(R.id.rv_room);
        rv_room.setHasFixedSize(true);
    }

    private void initItems() {
        al_data = new ArrayList<>();
        // The starting intent must carry extras; a missing roomId reads as 0 from the Bundle.
        al_data = db.getListOfAppliances(getIntent().getExtras().getInt("roomId"), true);
        rv_adapter = new PrioritySetupRecyclerAdapter(this, al_data, this, this);
        // The callback is given the adapter, which performs the moves; a row starts dragging when
        // the adapter asks through onStartDrag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(rv_adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_room);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_room.setLayoutManager(linearLayoutManager);
        rv_room.setAdapter(rv_adapter);
        rv_room.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
    }

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Keeps the reordered list the adapter reports. The order that is saved is read from the
     * adapter's own list in updateListWithPosition, not from this field.
     */
    @Override
    public <E> void onNoteListChanged(List<E> al_data) {
        this.al_data = (List<ApplianceModel>) al_data;
        for (int i = 0; i < this.al_data.size(); i++) {
            System.out.println("NAME " + this.al_data.get(i).getName() + "  POS " + i);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder c) {
        mItemTouchHelper.startDrag(c);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder c) {
        System.out.println("STOP");
    }

    @Override
    public void clickLongClick(AC_B_Setting_List acModel, boolean isLongClick, int position) {

    }

    @Override
    public void onBackPressed() {
        // Positions are numbered and sent before the normal back handling runs.
        updateListWithPosition();
        super.onBackPressed();
    }

    /***
     *  Update position of circuit with updated list.
     */
    private void updateListWithPosition() {
        // Positions follow the adapter's current order starting at 1, so rows A, B and C become 1,
        // 2 and 3.
        customers = new ArrayList<>();
        customers = rv_adapter.getDataList();
        for (int i = 0; i < customers.size(); i++) {
            customers.get(i).setPosition(i + 1);
        }
        updateApplianceApiCall(customers);
    }

    /**
     * The "data" field holds each appliance's sync data as a JSON array turned into a string, not
     * as a nested array. It is sent alongside user_id, parent_id and token read from preferences.
     */
    private void updateApplianceApiCall(List<ApplianceModel> data) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < data.size(); i++) {
            jsonArray.add(data.get(i).getSyncData());
        }
        jsonObject.addProperty("data", jsonArray.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().updateModuleApplianceData(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject jsonObject) {
        switch (apiName) {
            case "module_appliance/set_status": {
                rv_adapter.notifyDataSetChanged();
                // The database gets the positions only after the server accepts them; on failure
                // onFailureResponse just shows the message and nothing is stored.
                db.updateDevicePosition(customers);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            }
        }
    }

    @Override
    public void onFailureResponse(String apiName, String errorMessage) {
        ToastHelper.displayInfo(errorMessage);
    }

    /**
     * Adds the given pixel gap below every row; initItems passes 10 dp converted to pixels.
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

}
