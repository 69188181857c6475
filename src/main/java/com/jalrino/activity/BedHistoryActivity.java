/*
 * Shows the history of one patient bed for a chosen month. onCreate reads the bed from the "pos"
 * extra, starts with the current month and year, and requests that month's records. Each response
 * replaces the local history table, and the list is then read back from that table with the newest
 * id first. Picking another month in the dialog stores it and requests the list again.
 */
package com.jalrino.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.jalrino.adapter.BedHistoryAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.BedHistoryModel;
import com.jalrino.entity.PatientBedModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BedHistoryActivity extends BaseActivityChirag implements ApiRequestListener, DateMonthDialogListener {

    private RecyclerView rvLogList;
    private TextView tvMonthYear;
    private BedHistoryAdapter bedHistoryAdapter;
    private ArrayList<BedHistoryModel> arrayList;
    private DbHelperOperations db;
    private PatientBedModel patientBedModel;
    private int month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_history);
        setToolbar();
        tvSetting.setVisibility(View.GONE);
        rvLogList = findViewById(R.id.rvLogList);
        tvMonthYear = findViewById(R.id.tvMonthYear);
        db = new DbHelperOperations(this);
        // The UTC time is scaled by 1000 before it is formatted, so the month, the year and the
        // label below all come from the same instant.
        long timeSt = Utils.getUTCtime()*1000L;
        month = Integer.parseInt(DateFormat.applyFormat(timeSt, "MM"));
        year = Integer.parseInt(DateFormat.applyFormat(timeSt, "yyyy"));
        tvMonthYear.setText(DateFormat.applyFormat(timeSt, "MMM-yyyy"));
        // The "pos" extra must hold a PatientBedModel; without it the next line throws.
        patientBedModel = (PatientBedModel) getIntent().getSerializableExtra("pos");
        txtTitle.setText(patientBedModel.getBedName());
        getBedHistoryList();
    }

    /**
     * Reads the whole table, not only one month, because onCompleteResponse has already cleared it
     * and filled it with the fetched rows. The adapter is created once and then given new data.
     */
    private void setAdapter() {
        arrayList = new BedHistoryModel().getData(db.getRecordByQuery("SELECT * FROM patient_bed_history_table ORDER BY patient_bed_history_id DESC"));
        if (bedHistoryAdapter == null) {
            bedHistoryAdapter = new BedHistoryAdapter(arrayList);
            rvLogList.setAdapter(bedHistoryAdapter);
        } else {
            bedHistoryAdapter.setNewData(arrayList);
        }
    }

    private void getBedHistoryList() {
        DialogUtils.loadingDialog(this);
        JsonObject params = Utils.getJsonObject(true);
        params.addProperty("nursing_module_id", patientBedModel.getId());
        params.addProperty("month", month);
        params.addProperty("year", year);
        new RestClient<>(this, RestClient.getEndPoint().getPatientBedHistoryList(params), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Calling super keeps the shared toolbar taps, such as back and settings, working.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvMonthYear:
                DialogUtils.openMonthPickerDialog(this, this);
                break;
        }
    }

    @Override
    public void onDateMonth(int month, int day, int index, int year, String dateTime) {
        this.month = month;
        this.year = year;
        tvMonthYear.setText(dateTime);
        getBedHistoryList();
    }

    /**
     * The table is cleared before the new rows are inserted, so only the latest fetch remains. A
     * missing "data" array leaves the table, and therefore the list, empty.
     */
    @Override
    public void onCompleteResponse(String tag, JSONObject response) {
        switch (tag) {
            case "nursing_system/get_history":
                DialogUtils.cancel();
                JSONArray jsonArray = response.optJSONArray("data");
                db.deleteTable("patient_bed_history_table");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    BedHistoryModel bedHistoryModel = new BedHistoryModel().parseJson(jsonArray.optJSONObject(i));
                    db.insert("patient_bed_history_table", bedHistoryModel.getContentValues());
                }
                setAdapter();
                break;
        }
    }

    /**
     * A failure closes the loading dialog and shows the error, leaving the table and the list as
     * they were.
     */
    @Override
    public void onFailureResponse(String tag, String error) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(error);
    }

}
