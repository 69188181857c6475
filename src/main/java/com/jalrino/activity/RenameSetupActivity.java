/*
 * Shows one kind of device of the current address as a list of names and renames one through a
 * dialog, first on the server and then in the local table. A subclass supplies the title, the
 * stored list, the shown name, the id and JSON key sent, the rename call and the local store; this
 * class does the rest. A tap on a name opens the dialog, a non-empty entry starts the call, and
 * the response handler stores the name on the device at the kept position and redraws the list.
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

import retrofit2.Call;

/**
 * Lists one kind of device of the current address and lets the user rename one through a dialog,
 * updating server and local table, as ProjectorSetupActivity does for projectors. The kinds give
 * their title, their stored list, the name shown, the rename call and the local update.
 */
public abstract class RenameSetupActivity<M> extends BaseActivityChirag implements ApiRequestListener {
    private RecyclerView rvRooms;
    private RenameAdapter adapter;
    protected DbHelperOperations db;
    /**
     * Loaded once in onCreate for the address stored under address_id (0 when none is stored); the
     * adapter shows this same list, so a name storeName sets on an item appears after
     * notifyDataSetChanged.
     */
    private List<M> models = new ArrayList<>();
    /**
     * Index and new name of the rename in flight, read by onCompleteResponse; a second rename
     * started before the first answers overwrites both.
     */
    public int position;
    private String newName;

    protected abstract String title();

    protected abstract List<M> load(int addressId);

    protected abstract String nameOf(M item);

    /** The server's rename call, with the device's id and its name already in the parameters. */
    protected abstract Call<JsonObject> renameCall(JsonObject jsonParam);

    /** The JSON key of the name in the rename call. */
    protected abstract String nameKey();

    protected abstract int apiIdOf(M item);

    /** Stores the renamed device in the local table. */
    protected abstract void storeName(M item, String name);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector_setup);
        setToolbar();
        setTitleName(title());
        tvSetting.setVisibility(View.GONE);
        rvRooms = (RecyclerView) findViewById(R.id.rv_room);
        db = new DbHelperOperations(this);
        models = load(Preferences.getAppPrefInt("address_id", 0));
        adapter = new RenameAdapter(models);
        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        rvRooms.setAdapter(adapter);
        rvRooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The only child view made clickable is tvName (see convert), so the clicked view
                // is that name field, cast to the app's TextView, and its text seeds the dialog.
                openNameDialog((TextView) view, position);
            }
        });
    }

    private void openNameDialog(final TextView tvName, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        // A touch outside does not close the dialog; the two buttons do.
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
                // Empty input, as Utils.isEmptyString judges it, sends nothing and shows a hint
                // instead; the dialog is dismissed either way.
                if (!Utils.isEmptyString(edtName.getText().toString()))
                    updateNameApi(position, edtName.getText().toString());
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

    private void updateNameApi(int position, String name) {
        // Kept for the response, which carries neither.
        this.position = position;
        newName = name;
        // Parameters are the session's user, parent and token from preferences, the device's
        // server id from apiIdOf, and the name under the subclass's key; for music systems, for
        // example, the name goes under music_system_name.
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonParam.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonParam.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonParam.addProperty("id", apiIdOf(models.get(position)));
        jsonParam.addProperty(nameKey(), name);
        // The call runs on the thread pool with this activity as its listener, which gets
        // onCompleteResponse or onFailureResponse.
        new RestClient<>(this, renameCall(jsonParam), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class RenameAdapter extends BaseQuickAdapter<M, BaseViewHolder> {
        public RenameAdapter(List<M> data) {
            super(R.layout.row_room_selection, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, M item) {
            // Each row shows nameOf(item); registering tvName as a child click is what lets
            // onItemChildClick in onCreate receive taps on it.
            helper.setText(R.id.tvName, nameOf(item));
            helper.addOnClickListener(R.id.tvName);
        }
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject jObj) {
        DialogUtils.cancel();
        // Any non-empty JSON reply counts as success; an empty object leaves the local name and
        // the list unchanged.
        if (jObj.length() > 0) {
            storeName(models.get(position), newName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String apiName, String msg) {
        DialogUtils.cancel();
        // On failure the message is shown, and the local table and list stay as they were.
        ToastHelper.displayInfo(msg);
    }
}
