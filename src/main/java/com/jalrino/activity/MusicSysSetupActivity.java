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
import com.jalrino.entity.MusicSysModel;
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
 * Lists the music systems for the current address and lets the user rename one through a dialog,
 * updating server and local table (the music system counterpart of ProjectorSetupActivity).
 */
public class MusicSysSetupActivity extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvRooms;
    private MusicSysRenameAdapter adapter;
    private DbHelperOperations db;
    private List<MusicSysModel> musicSysModels = new ArrayList<>();
    public int position;
    private String musicSysName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector_setup);
        setToolbar();
        setTitleName("Music System Setup");
        tvSetting.setVisibility(View.GONE);
        rvRooms = (RecyclerView) findViewById(R.id.rv_room);
        db = new DbHelperOperations(this);
        musicSysModels = db.getMusicSysData(Preferences.getAppPrefInt("address_id", 0));
        adapter = new MusicSysRenameAdapter(musicSysModels);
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
                    updateMusicSysNameApi(position, edtName.getText().toString());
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

    private void updateMusicSysNameApi(int position, String name) {
        // Kept for the response, which carries neither.
        this.position = position;
        musicSysName = name;
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonParam.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonParam.addProperty("id", musicSysModels.get(position).getApiId());
        jsonParam.addProperty("music_system_name", name);
        new RestClient<>(this, RestClient.getEndPoint().updateMusicSystemName(jsonParam), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class MusicSysRenameAdapter extends BaseQuickAdapter<MusicSysModel, BaseViewHolder> {
        public MusicSysRenameAdapter(List<MusicSysModel> data) {
            super(R.layout.row_room_selection, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicSysModel item) {
            helper.setText(R.id.tvName, item.getMusic_system_name());
            helper.addOnClickListener(R.id.tvName);
        }
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject jObj) {
        DialogUtils.cancel();
        if (jObj.length() > 0) {
            musicSysModels.get(position).setMusic_system_name(musicSysName);
            db.insertOrUpdateMusicSysData(musicSysModels.get(position), true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String apiName, String msg) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(msg);
    }
}
