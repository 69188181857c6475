/*
 * Shows the user's signed-in device sessions from the server and logs them out. onCreate attaches
 * the click listener and requests the list only when a network is available, and each list reply
 * builds a fresh adapter from the parsed entries. A row's logout icon opens a one-item popup that
 * logs out that row's token. The layLogoutAllDevices button asks for confirmation before logging
 * out all devices, and either logout reply triggers a new list request, which shows its own
 * loading dialog.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.adapter.UserLoginStatusAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.UserLoginModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginStatusActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rvLoginStatus;
    private UserLoginStatusAdapter adapter;
    /**
     * Replaced by a new list on each list reply; the click listener reads this field at click
     * time, so positions match the adapter built from the same list.
     */
    private ArrayList<UserLoginModel> userLoginModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_status);
        setToolbar();
        init();
        // Without a network no request is made and no adapter is set, so the list stays empty.
        if (Utils.isNetworkAvailable(this)) {
            getLoginStatusApi();
        }

    }

    private void init() {
        tvSetting.setVisibility(View.GONE);
        setTitleName("Login status");
        rvLoginStatus = findViewById(R.id.rvLoginStatus);
        userLoginModels = new ArrayList<>();
        setAdapterClickListener();
    }

    /**
     * A new adapter and layout manager are made on every refresh; with an empty result an empty
     * adapter replaces the previous one.
     */
    private void setAdapter() {
        adapter = new UserLoginStatusAdapter(userLoginModels);
        rvLoginStatus.setLayoutManager(new LinearLayoutManager(this));
        rvLoginStatus.setAdapter(adapter);
    }

    private void setAdapterClickListener() {
        rvLoginStatus.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.ivLogout) {
                    // The row's own session token is what the logout request sends.
                    showPopupMenu(view, userLoginModels.get(position).token);
                }

            }
        });
    }

    private void showPopupMenu(View view, String token) {
        final PopupMenu popup = new PopupMenu(this, view);
        // One item only, and the listener below ignores which item was picked, so any selection
        // logs out.
        popup.getMenu().add(0, 1, 1, "Log out");
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                logoutDeviceApi(token);
                return true;
            }
        });
    }

    private void getLoginStatusApi() {
        DialogUtils.loadingDialog(this, "Please wait");
        RestClient.post(this, RestClient.getEndPoint().login_device_list(Utils.getJsonObject(false)), this);
    }

    private void logoutDeviceApi(String token) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        // The session's token takes the place of the stored api_token here. No loading dialog
        // opens for this call; the list reload after its reply opens one.
        jsonObject.addProperty("token", token);
        RestClient.post(this, RestClient.getEndPoint().logout_device(jsonObject), this);
    }

    private void logoutAllDeviceApi() {
        DialogUtils.loadingDialog(this, "Please wait");
        RestClient.post(this, RestClient.getEndPoint().logout_all_devices(Utils.getJsonObject(false)), this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.layLogoutAllDevices:
                DialogUtils.showAlertDialog(this, "Log out", "Are you sure want to log out from all devices", "YES", "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The confirm dialog is closed first, then logoutAllDeviceApi opens the
                        // loading dialog and sends the request.
                        dialogInterface.cancel();
                        logoutAllDeviceApi();

                    }
                });

                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonObject) {
        switch (endPoint) {
            case "users/all_device_logout":
            case "users/logout":
                // Either logout, of one device or of all others, reloads the list.
                getLoginStatusApi();
                break;
            case "activity_status/get_list":
                DialogUtils.cancel();
                // A non-empty reply is parsed from its "data" array, one UserLoginModel per
                // element, so three elements give three rows; an empty object leaves the previous
                // adapter in place.
                if (jsonObject.length() > 0) {
                    userLoginModels = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        userLoginModels.add(new UserLoginModel(jsonArray.optJSONObject(i)));
                    }
                    setAdapter();
                }
                break;
        }

    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        // Closes whichever loading dialog is open, from the list request or the all-devices
        // request.
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);

    }
}
