/*
 * Shows the on/off log of one AC for a month the user picks. The month picker opens on creation
 * and again when the month label is tapped. Each pick stores the month position and year, shows
 * the month name and posts a log request for this AC and the stored address. The reply's "data"
 * array is parsed into log models and shown through a new adapter.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.jalrino.adapter.AcOnOffLogAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.AcOnOffLogModel;
import com.jalrino.entity.entAC;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcOnOffLogActivity extends BaseActivityChirag implements ApiRequestListener, DateMonthDialogListener {

    private TextView tvMonthYear;
    private RecyclerView rvLogList;
    /**
     * Comes from the serializable "pos" extra; getLogApi reads its server id, so it must be set
     * before a month is picked.
     */
    private entAC acModel;
    private int month, year;
    private ArrayList<AcOnOffLogModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_on_off_log);

        setToolbar();

        rvLogList = findViewById(R.id.rvLogList);
        tvMonthYear = findViewById(R.id.tvMonthYear);

        // Opens the picker at once so that a month is chosen before any log is requested.
        DialogUtils.openMonthPickerDialog(this, this);

        acModel = (entAC) getIntent().getSerializableExtra("pos");

        txtTitle.setText(acModel.getAC_NAME());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvMonthYear:
                DialogUtils.openMonthPickerDialog(this, this);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDateMonth(int position, int startDate, int endDate, int year, String monthName) {
        // The picker's position is sent to the server unchanged as the month.
        this.month = position;
        this.year = year;

        tvMonthYear.setText(monthName);
        getLogApi();

    }

    private void getLogApi() {
        DialogUtils.loadingDialog(this);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The address id is kept as an int preference, defaults to 0 and is sent as a string.
        jsonObject.addProperty("address_id", "" + Preferences.getAppPrefInt("address_id", 0));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("id", acModel.getAC_API_ID());
        jsonObject.addProperty("month", month);
        jsonObject.addProperty("year", year);

        // The reply comes back by name in onCompleteResponse, where the loading dialog shown above
        // is closed.
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().getAcOnOffStatus(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String APIName, JSONObject object) {
        DialogUtils.cancel();
        switch (APIName) {
            case "appliance/ac_on_off_status_get_list":

                DialogUtils.cancel();
                // A reply without a "data" array makes optJSONArray return null, and the list
                // then stays empty.
                JSONArray jsonArrayLogData = object.optJSONArray("data");

                arrayList = new ArrayList<>();
                // The null check in the condition lets a missing array end the loop at once,
                // leaving an empty list.
                for (int i = 0; jsonArrayLogData != null && i < jsonArrayLogData.length(); i++) {
                    JSONObject jsonObjectLogData = jsonArrayLogData.optJSONObject(i);
                    AcOnOffLogModel acOnOffLogModel = new AcOnOffLogModel().parseJson(jsonObjectLogData);
                    arrayList.add(acOnOffLogModel);
                }
                // Each reply builds a new adapter, so the previous month's entries are replaced
                // rather than added to.
                setAdapter();
        }
    }

    @Override
    public void onFailureResponse(String APiName, String Message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(Message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setAdapter(){
        // arrayList is null only until the first reply, so no adapter is set before then.
        if(arrayList != null){
            AcOnOffLogAdapter acOnOffLogAdapter = new AcOnOffLogAdapter(arrayList);
            rvLogList.setLayoutManager(new LinearLayoutManager(this));
            rvLogList.setAdapter(acOnOffLogAdapter);
        }
    }
}
