/*
 * Lists the saved addresses and lets the user rename one by tapping its name. The tap opens a
 * dialog that is filled in with the current text. A non-empty name is posted to the server
 * together with that address's API id. When the response is non-empty, the new name is written to
 * the model and to AddressTable, and the list is redrawn. The row index and the new name are held
 * in fields between the request and the response.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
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

public class AddressSetupActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rvRooms;
    private DbHelperOperations db;
    private AddressRenameAdapter adapter;
    /**
     * position and addressName hold the pending rename until onCompleteResponse runs. The response
     * is therefore applied to whichever row was submitted last.
     */
    public int position;
    private String addressName;
    private List<AddressModel> addressModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_setup);
        setToolbar();
        setTitleName("Address Setup");
        tvSetting.setVisibility(View.GONE);
        rvRooms = findViewById(R.id.rv_room);
        db = new DbHelperOperations(this);
        addressModels = db.getAllAddress();
        adapter = new AddressRenameAdapter(addressModels);
        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        rvRooms.setAdapter(adapter);
        // Only child clicks are handled. The adapter registers tvName as the clickable child, so a
        // tap on a row outside its name does nothing.
        rvRooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The clicked view is the row's tvName, and its current text is used to fill in
                // the dialog.
                openNameDialog((TextView) view, position);
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void openNameDialog(TextView textView, int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setText(textView.getText().toString());
        dialog.show();
        final Button ok = dialog.findViewById(R.id.btn_ok);
        final Button cancel = dialog.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog closes before the name is checked. An empty name shows a toast, and
                // the user has to tap the row again.
                if (!Utils.isEmptyString(edtName.getText().toString())) {
                    updateAddressNameApi(pos, edtName.getText().toString());
                } else {
                    ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void updateAddressNameApi(int pos, String s) {
        position = pos;
        addressName = s;

        JsonObject input = new JsonObject();
        input.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        input.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        input.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The address is identified to the server by its API id, not by its position in the list.
        input.addProperty("id", addressModels.get(position).getApiId());
        input.addProperty("address_postfix", addressName);

        new RestClient(AddressSetupActivity.this, RestClient.getEndPoint().updateAddressName(input), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class AddressRenameAdapter extends BaseQuickAdapter<AddressModel, BaseViewHolder> {

        public AddressRenameAdapter(@Nullable List<AddressModel> data) {
            super(R.layout.row_room_selection, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AddressModel item) {
            helper.setText(R.id.tvName, item.getSubName());
            helper.addOnClickListener(R.id.tvName);
        }

    }

    @Override
    public void onCompleteResponse(String requestType, JSONObject responseObj) {
        DialogUtils.cancel();
        // Any non-empty response is taken as success. An empty one leaves the old name in place
        // and shows nothing.
        if (responseObj.length() > 0) {
            addressModels.get(position).setSubName(addressName);
            // The row is matched on "id" equal to the model's API id. The model's full content
            // values are written, including the new sub-name.
            db.update("AddressTable", addressModels.get(position).getContentValue(), "id=" + addressModels.get(position).getApiId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String requestType, String responseObj) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(responseObj);
    }
}
