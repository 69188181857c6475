/*
 * Lists the TVs stored in the local database and lets the user rename one by tapping its name. A
 * dialog collects the new name and sends an update request, and this activity is the listener for
 * the reply. The `position` and `tvName` fields carry the pending rename from the request to
 * `onCompleteResponse`. There, a non-empty reply writes the name into the in-memory entry and the
 * `TVTable` row, then refreshes the list.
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
import com.jalrino.adapter.TVSetupRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entTV;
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

public class TVSetupActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rv_rooms;
    private TVSetupRecyclerAdapter rv_adapter;
    private DbHelperOperations db;
    /**
     * The adapter receives this same list object, so changing an entry and calling
     * `notifyDataSetChanged` is enough to show the new name.
     */
    List<entTV> TVs = new ArrayList<>();
    /**
     * Set by `updateTvNameApi` and read in `onCompleteResponse`, because the callback receives
     * only the URL and the JSON.
     */
    public int position;
    private String tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);

        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_tv_setup));
        tvSetting.setVisibility(View.GONE);
        initItems();

    }

    private void initItems() {
        db = new DbHelperOperations(this);
        TVs = db.getListTV();
        rv_rooms = findViewById(R.id.rv_room);
        rv_adapter = new TVSetupRecyclerAdapter(this, TVs);
        rv_rooms.setLayoutManager(new LinearLayoutManager(this));
        rv_rooms.setAdapter(rv_adapter);
        // Converts 10 dp to pixels for the bottom gap under each row.
        rv_rooms.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        rv_rooms.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Only taps on the name view open the rename dialog; other child views fall
                // through and do nothing.
                switch (view.getId()) {
                    case R.id.tvName:
                        openNameDialog((TextView) view, position);
                        break;
                }

            }

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

        });


    }

    private void openNameDialog(TextView textView, int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        // Pre-fills the field with the name the row currently shows.
        edtName.setText(textView.getText().toString());
        dialog.show();
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(v -> {
            // The dialog closes before validation, so a blank entry shows the toast and the user
            // has to tap the name again.
            dialog.dismiss();
            if (!Utils.isEmptyString(edtName.getText().toString())) {
                updateTvNameApi(position, edtName.getText().toString());
            } else {
                ToastHelper.displayInfo(getString(R.string.error_enter_room_name_to_change));
            }
        });
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void updateTvNameApi(int position, String s) {
        this.position = position;
        this.tvName = s;
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The stored API id goes into the request as a JSON number.
        object.addProperty("id", Integer.valueOf(TVs.get(position).getTV_API_ID()));
        object.addProperty("tv_name", tvName);

        RestClient restClient = new RestClient(this, RestClient.getEndPoint().updateTvName(object), this);
        // Runs the request on the shared thread pool; the reply arrives through
        // `onCompleteResponse` or `onFailureResponse`.
        restClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCompleteResponse(String url, JSONObject object) {
        DialogUtils.cancel();
        // Any non-empty JSON reply counts as success. An empty object leaves both the list and the
        // database unchanged.
        if (object.length() > 0) {
            TVs.get(position).setTV_NAME(tvName);
            // Matches the row on the `apiId` column, so an entry whose API id is 12 produces the
            // clause "apiId=12".
            db.update("TVTable", TVs.get(position).getContetValues(), "apiId=" + TVs.get(position).getTV_API_ID());
            rv_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureResponse(String url, String msg) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(msg);
    }

    /**
     * Adds the fixed gap below every item, the last one included, and no space above.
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
        super.onBackPressed();
        finish();
    }
}
