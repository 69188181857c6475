/*
 * Lists the curtains of the address stored under "address_id", lets the user rename one by tapping
 * its name, and uploads locally changed curtains when the screen pauses. Renames edit the shared
 * curtains list that the adapter displays and write the row through DbHelperOperations. onPause
 * calls checkForUpdateOrFinish. With network and internet mode on, that method asks the database
 * for updated curtains and posts them; with no connection or no changes, it finishes the activity.
 * The activity is its own ApiRequestListener, so the server result comes back to
 * onCompleteResponse or onFailureResponse.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.adapter.CurtainSetupRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entCurtain;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CurtainSetupActivity extends BaseActivityChirag implements ApiRequestListener {


    private CurtainSetupRecyclerAdapter rv_adapter;
    private RecyclerView rv_rooms;
    /**
     * The adapter holds this same list, so renames change items in place and notifyDataSetChanged
     * is enough to redraw them.
     */
    List<entCurtain> curtains;
    /**
     * Filled only in checkForUpdateOrFinish and read by updateCurtainApiCall, which must run after
     * it.
     */
    private List<entCurtain> updateCurtains;
    public int position;
    public int curt_pos;
    private String curtainName;
    private DbHelperOperations db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curtains = new ArrayList<>();
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_curtain_setup));
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
        initItems();
    }

    private void initItems() {

        db = new DbHelperOperations(this);

        // If the preference is not set, address id 0 is used.
        curtains = db.getListCurtain(Preferences.getAppPrefInt("address_id", 0));
        rv_rooms = findViewById(R.id.rv_room);
        rv_adapter = new CurtainSetupRecyclerAdapter(this, curtains);
        rv_rooms.setLayoutManager(new LinearLayoutManager(this));
        rv_rooms.setAdapter(rv_adapter);
        rv_rooms.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        // Only child clicks on the name view react; plain item clicks do nothing.
        rv_rooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.tvName) {
                    // The adapter was built on curtains, so the click position indexes that list
                    // directly.
                    openNameDialog((TextView) view, position);
                }
            }
        });
    }

    private void openNameDialog(final TextView view, final int position) {
        final Dialog dialog = new Dialog(CurtainSetupActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        // Pre-fills the dialog with the name currently shown in the row.
        edtName.setText(view.getText().toString());

        dialog.show();
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the input is checked, so an empty name closes it
                // and only shows a toast.
                dialog.dismiss();

                // The check runs on the raw text, while the stored name is trimmed.
                if (!Utils.isEmptyString(edtName.getText().toString())) {
                    curtains.get(position).setCURTAIN_NAME(edtName.getText().toString().trim());
                    // The database row is updated and the adapter refreshed here; it is refreshed
                    // again after a successful upload.
                    db.updateCurtain(curtains.get(position));
                    rv_adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        checkForUpdateOrFinish();
    }

    private void checkForUpdateOrFinish() {

        // Upload happens only when both a network and internet mode are available; otherwise edits
        // stay local and the screen closes.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {

            DbHelperOperations db = new DbHelperOperations(this);
            updateCurtains = db.getUpdatedCurtains();
            if (updateCurtains.size() > 0) {
                // finish is not called on this path, so the activity stays open while the request
                // runs.
                updateCurtainApiCall();
            } else {
                finish();
            }

        } else {
            finish();

        }
    }


    private void updateCurtainApiCall() {

        JsonObject params = new JsonObject();
        // User id, parent id and token from preferences identify and authenticate the request.
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));

        JsonArray array = new JsonArray();
        for (int i = 0; i < updateCurtains.size(); i++) {
            // Each curtain adds its getSyncData element. The array is then sent as a JSON string
            // under "data" rather than as a nested array, for example data:"[{...},{...}]".
            array.add(updateCurtains.get(i).getSyncData());
        }
        params.addProperty("data", array.toString());
        // Passing this as the listener routes the result to onCompleteResponse or
        // onFailureResponse.
        RestClient.post(this, RestClient.getEndPoint().updateCurtainData(params), this);
    }

    @Override
    public void onCompleteResponse(String requestTag, JSONObject responseData) {
        // Cancels the DialogUtils dialog before refreshing the list.
        DialogUtils.cancel();
        rv_adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailureResponse(String requestTag, String message) {
        DialogUtils.cancel();
        // On failure the client's message is shown as is, and the local rows stay as they were.
        ToastHelper.displayInfo(message);
    }

    @Override
    public void onMenuClick(View v) {
        // The popup is anchored to the tapped view.
        PopupMenu popup = new PopupMenu(this, v);

        popup.getMenuInflater().inflate(R.menu.curtain_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                // Returning true marks every menu item click as handled.
                return true;
            }
        });

        popup.show();
        super.onMenuClick(v);
    }


    @Override

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    /**
     * Puts a fixed gap below every row, with no top or side offsets.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set: 10dp from initItems, converted to pixels by
            // PixelUtil.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }


}
