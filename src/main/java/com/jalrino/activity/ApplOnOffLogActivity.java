/*
 * Shows the on/off status log of one appliance for a chosen month and estimates the energy it
 * used. A month picker opens on start. Each pick stores the month and year and requests that
 * month's log for the appliance passed in the intent. The parsed entries fill the list and feed
 * getHours. The hours are multiplied by a watt value the user types in, and divided by 1000 to
 * give kWh. Entering a new watt value recalculates from the current list without fetching it
 * again.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.jalrino.adapter.ApplOnOffLogAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.ApplOnOffLogModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplOnOffLogActivity extends BaseActivityChirag implements ApiRequestListener, DateMonthDialogListener {

    private RecyclerView rvLogList;
    private ArrayList<ApplOnOffLogModel> arrayList;
    private TextView tvMonthYear, tvTime, tvWatt, tvkWhPerMonth;
    /**
     * These are set only by the month picker callback and sent as the request's month and year.
     */
    private int month, year;
    private ApplianceModel applianceModel;
    private int appl_id;
    /**
     * Starts at 0, so the kWh figure reads 0.00 until the user enters a wattage.
     */
    private double watt;
    private double hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appl_on_off_log);
        setToolbar();
        rvLogList = findViewById(R.id.rvLogList);
        tvMonthYear = findViewById(R.id.tvMonthYear);
        tvTime = findViewById(R.id.tvTime);
        tvWatt = findViewById(R.id.tvWatt);
        tvkWhPerMonth = findViewById(R.id.tvkWhPerMonth);

        // The picker's callback can only fire after onCreate returns, by which time applianceModel
        // below has been read and getLogApi can use it.
        DialogUtils.openMonthPickerDialog(this, this);

        // The appliance is passed under the "pos" extra and cast directly to ApplianceModel.
        applianceModel = (ApplianceModel) getIntent().getSerializableExtra("pos");
        txtTitle.setText(applianceModel.getName());
    }

    private void getLogApi() {
        DialogUtils.loadingDialog(this);

        JsonObject input = Utils.getJsonObject(false);
        input.addProperty("id", applianceModel.getApiId());
        input.addProperty("month", month);
        input.addProperty("year", year);

        new RestClient(ApplOnOffLogActivity.this, RestClient.getEndPoint().getApplOnOffStatus(input), ApplOnOffLogActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvMonthYear:
                DialogUtils.openMonthPickerDialog(this, this);
                break;
            // The toolbar setting view and the watt label both open the same wattage dialog.
            case R.id.tvSetting:
            case R.id.tvWatt:
                openWattInputDialog();
                break;
        }
    }

    private void openWattInputDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.setHint("Enter appliance's watt");
        edtName.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.show();
        final Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        final Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // An empty entry closes the dialog and keeps the previous watt value. The input
                // type limits typing to digits.
                if (!edtName.getText().toString().isEmpty()) {
                    watt = Double.parseDouble(edtName.getText().toString());
                    tvWatt.setText(watt + " watt");
                    getEnergyCalculation();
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

    /**
     * The list is rebuilt with a new adapter on every response. The energy figures are recomputed
     * even when no list exists yet.
     */
    private void setAdapter() {
        if (arrayList != null) {
            ApplOnOffLogAdapter adapter = new ApplOnOffLogAdapter(arrayList);
            rvLogList.setLayoutManager(new LinearLayoutManager(this));
            rvLogList.setAdapter(adapter);
        }
        getEnergyCalculation();
    }

    @Override
    public void onCompleteResponse(String requestType, JSONObject responseObj) {
        switch (requestType) {
            case "appliance/on_off_status_get_list":
                DialogUtils.cancel();
                JSONArray jsonArray = responseObj.optJSONArray("data");
                arrayList = new ArrayList<>();
                // A response without "data" makes jsonArray null, and the list then stays empty.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    ApplOnOffLogModel applianceModel = new ApplOnOffLogModel().parseJson(jsonArray.optJSONObject(i));
                    arrayList.add(applianceModel);
                }
                setAdapter();
                break;
        }
    }

    @Override
    public void onFailureResponse(String requestType, String responseObj) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(responseObj);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDateMonth(int months, int monthPos, int yearPos, int years, String monthYearText) {
        month = months;
        year = years;
        tvMonthYear.setText(monthYearText);
        getLogApi();
    }

    /**
     * Entries are paired in list order. The first status 0 records offTime, and the following
     * status 1 records onTime. The next entry whose status is not 1 adds offTime minus onTime and
     * resets both. For example, 0 at 100, 1 at 40, then 0 adds 60 seconds. A pair still open at
     * the end of the list is added after the loop.
     */
    private double getHours() {
        long sumOfTimeDiff = 0, offTime = 0, onTime = 0;
        if (arrayList != null) {
            for (ApplOnOffLogModel model : arrayList) {
                if (model.getStatus() != 1 && offTime != 0 && onTime != 0) {
                    sumOfTimeDiff += (offTime - onTime);
                    offTime = 0;
                    onTime = 0;
                }
                if (model.getStatus() == 0 && offTime == 0) {
                    offTime = model.getChanged_on();
                }
                if (model.getStatus() == 1 && offTime != 0) {
                    onTime = model.getChanged_on();
                }
            }
            if (offTime != 0 && onTime != 0) {
                sumOfTimeDiff += (offTime - onTime);
            }
        }
        return Utils.convertToHours(sumOfTimeDiff * 1000);
    }

    private double getWatt() {
        return watt;
    }

    private void getEnergyCalculation() {
        double hours = getHours();
        double watt = getWatt();
        tvTime.setText(hours + " hours");
        tvWatt.setText(watt + " watt");
        // kWh equals hours times watts divided by 1000, shown with two decimals. For example, 5
        // hours at 1500 watts gives 7500 / 1000, shown as 7.50 kWh.
        tvkWhPerMonth.setText(String.format("%.2f", (hours * watt) / 1000) + " kWh");
    }

}
