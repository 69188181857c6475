/*
 * Shows the ACs stored in the local database as a vertical list and lets the user rename one.
 * Tapping a row's name view opens a dialog filled with the current name. Confirming a non-empty
 * name sends the rename to the server, and the list position and new name are kept in fields until
 * the reply arrives. A non-empty reply then writes the new name into the in-memory entry and the
 * database row and redraws the list. A failure closes the progress dialog and shows the server
 * message.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.adapter.ACSetupRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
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

public class ACSetupActivity extends BaseActivityChirag implements ApiRequestListener {

    private ACSetupRecyclerAdapter rv_adapter;
    List<entAC> ACs = new ArrayList<>();
    private DbHelperOperations db;
    private RecyclerView rv_rooms;
    /**
     * position and acName carry the pending rename from updateAcNameApi to onCompleteResponse; a
     * second rename sent before the first reply arrives overwrites both.
     */
    private int position;
    private String acName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);

        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_ac_setup));

        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);

        initItems();
    }

    private void initItems() {
        db = new DbHelperOperations(this);
        // updateAcNameApi and onCompleteResponse index this list by the adapter position, so it
        // must be the same list the adapter shows.
        ACs = db.getListAC();
        rv_rooms = findViewById(R.id.rv_room);

        rv_adapter = new ACSetupRecyclerAdapter(this, ACs);
        rv_rooms.setLayoutManager(new LinearLayoutManager(this));
        rv_rooms.setAdapter(rv_adapter);
        // dpToPx turns 10 dp into pixels for the space added under each row.
        rv_rooms.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));

        rv_rooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // Only clicks on the name view open the rename dialog; other child views are
                // ignored here.
                if (view.getId() == R.id.tvName) {
                    openNameDialog((TextView) view, position);
                }
            }

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    private void openNameDialog(TextView view, int position) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        // Touching outside does not close the dialog, so it ends only through OK or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText edtName = dialog.findViewById(R.id.edtName);
        // Starts from the name the row shows now, so the user edits the current name rather than
        // typing it again.
        edtName.setText(view.getText().toString());
        dialog.show();

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is closed before the check, so an empty name ends with only the
                // toast, and the user has to tap the name again to retry.
                dialog.dismiss();
                if (!Utils.isEmptyString(edtName.getText().toString()))
                    updateAcNameApi(position, edtName.getText().toString());
                else ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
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
     * Keeps the position and name for the reply handler, then builds the body from the stored
     * user, parent and token preferences plus the AC's server id. It runs the request on the
     * shared thread pool so the UI thread is not blocked.
     */
    private void updateAcNameApi(int position, String room_name) {
        this.position = position;
        this.acName = room_name;
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("id", ACs.get(position).getAC_API_ID());
        jsonObject.addProperty("ac_name", room_name);

        RestClient restClient = new RestClient(this, RestClient.getEndPoint().updateAcName(jsonObject), this);
        restClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void onCompleteResponse(String APIName, JSONObject jsonObject) {
        DialogUtils.cancel();
        // Any non-empty reply object counts as success; an empty object leaves the local name
        // unchanged.
        if (jsonObject.length() > 0) {
            // The name changes on screen and in the database only after the server has accepted
            // it, so the two stay in step with the server.
            ACs.get(position).setAC_NAME(acName);
            db.updateAc(ACs.get(position));
            rv_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String APiName, String Message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(Message);
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so rows are spaced below each one and the first row
            // gets no space above it.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
