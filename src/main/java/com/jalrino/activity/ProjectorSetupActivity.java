/*
 * Lists the projectors of the current address and lets the user rename one through a dialog. The
 * new name is saved on the server and, after a reply, locally. Tapping a row's name opens the
 * dialog filled with that name, and a non-empty entry goes to updateTvNameApi. That method keeps
 * the row position and the new name in fields before sending. onCompleteResponse reads those
 * fields to update the model, the projector table row and the list, so only the latest pending
 * rename is tracked.
 */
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
import com.jalrino.entity.ProjectorModel;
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

public class ProjectorSetupActivity extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvRooms;
    private ProjectorRenameAdapter adapter;
    private DbHelperOperations db;
    private List<ProjectorModel> projectorModels = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector_setup);
        setToolbar();
        setTitleName("Projector Setup");
        tvSetting.setVisibility(View.GONE);
        rvRooms = (RecyclerView) findViewById(R.id.rv_room);
        db = new DbHelperOperations(this);
        // Projectors are looked up by the address id stored in preferences, using 0 when none is
        // stored.
        projectorModels = db.getProjectorData(Preferences.getAppPrefInt("address_id", 0));
        adapter = new ProjectorRenameAdapter(projectorModels);
        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        rvRooms.setAdapter(adapter);
        // Whole-row taps do nothing; only child clicks, which the adapter registers for tvName,
        // open the dialog.
        rvRooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The clicked child is the tvName view, so the cast to TextView holds and its text
                // fills the dialog.
                openNameDialog((TextView) view, position);
            }
        });

    }

    private void openNameDialog(final TextView tvName, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);

        // A color value of 0 is fully transparent, so only the dialog layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.setText(tvName.getText().toString());

        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCanel = (Button) dialog.findViewById(R.id.btn_cancel);


        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog closes before validation, so after an empty name the toast shows and
                // the user must tap the row again.
                dialog.dismiss();
                boolean isNameEmpty = Utils.isEmptyString(edtName.getText().toString());
                if (!isNameEmpty)
                    updateTvNameApi(position, edtName.getText().toString());
                else {
                    ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
                }
            }
        });
        btnCanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void updateTvNameApi(int postition, String name) {
        // position and musicSysName link this request to its response; a second rename started
        // before the reply overwrites them.
        position = postition;
        musicSysName = name;
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonParam.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The projector's API id string is parsed to an int, which throws NumberFormatException if
        // it is not numeric.
        jsonParam.addProperty("id", Integer.valueOf(projectorModels.get(postition).getApiId()));
        jsonParam.addProperty("projector_name", name);
        // The request runs on the shared thread pool, and its result returns to this activity's
        // response methods.
        new RestClient<>(this, RestClient.getEndPoint().updateProjectorName(jsonParam), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class ProjectorRenameAdapter extends BaseQuickAdapter<ProjectorModel, BaseViewHolder> {
        public ProjectorRenameAdapter(List<ProjectorModel> data) {
            super(R.layout.row_room_selection, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProjectorModel item) {
            helper.setText(R.id.tvName, item.getProjector_name());
            // Registers tvName as a clickable child so onItemChildClick receives taps on it.
            helper.addOnClickListener(R.id.tvName);
        }
    }

    public int position;
    private String musicSysName;

    @Override
    public void onCompleteResponse(String apiName, JSONObject jObj) {
        DialogUtils.cancel();
        // Any non-empty response object counts as success; an empty one leaves the model, table
        // and list unchanged.
        if (jObj.length() > 0) {
            projectorModels.get(position).setProjector_name(musicSysName);
            // The row is matched on projApiId equal to the stored API id, and its values come from
            // the updated model.
            db.update("projectorTable", projectorModels.get(position).getContentValues(), "projApiId=" + projectorModels.get(position).getApiId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String apiName, String msg) {
        // On failure the old name stays everywhere and only the message is shown.
        DialogUtils.cancel();
        ToastHelper.displayInfo(msg);
    }
}
