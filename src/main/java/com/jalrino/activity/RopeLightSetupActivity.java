package com.jalrino.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.RopeLightModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the rope lights for the current address and lets the user rename one through a dialog,
 * updating server and local table (the rope light counterpart of ProjectorSetupActivity).
 */
public class RopeLightSetupActivity extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvRooms;
    private RopeLightRenameAdapter adapter;
    private DbHelperOperations db;
    private List<RopeLightModel> ropeLightModels = new ArrayList<>();
    public int position;
    private String ropeLightName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector_setup);
        setToolbar();
        setTitleName("Rope Light Setup");
        tvSetting.setVisibility(View.GONE);
        rvRooms = (RecyclerView) findViewById(R.id.rv_room);
        db = new DbHelperOperations(this);
        ropeLightModels = db.getRopeLightData(Preferences.getAppPrefInt("address_id", 0));
        adapter = new RopeLightRenameAdapter(ropeLightModels);
        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        rvRooms.setAdapter(adapter);
        rvRooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                openNameDialog((TextView) view, position);
            }
        });
    }

    private void openNameDialog(final TextView tvName, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.setText(tvName.getText().toString());
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (!Utils.isEmptyString(edtName.getText().toString()))
                    updateRopeLightNameApi(position, edtName.getText().toString());
                else {
                    ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void updateRopeLightNameApi(int position, String name) {
        // Kept for the response, which carries neither.
        this.position = position;
        ropeLightName = name;
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonParam.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonParam.addProperty("id", ropeLightModels.get(position).getApiId());
        jsonParam.addProperty("rope_light_name", name);
        new RestClient<>(this, RestClient.getEndPoint().updateRopeLightName(jsonParam), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class RopeLightRenameAdapter extends BaseQuickAdapter<RopeLightModel, BaseViewHolder> {
        public RopeLightRenameAdapter(List<RopeLightModel> data) {
            super(R.layout.row_room_selection, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RopeLightModel item) {
            helper.setText(R.id.tvName, item.getRope_light_name());
            helper.addOnClickListener(R.id.tvName);
        }
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject jObj) {
        DialogUtils.cancel();
        if (jObj.length() > 0) {
            ropeLightModels.get(position).setRope_light_name(ropeLightName);
            db.insertOrUpdateRopeLightData(ropeLightModels.get(position), true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String apiName, String msg) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(msg);
    }
}
