/*
 * Shows a month of bed history as a grouped bar chart with four series and one bar group per day.
 * On start it takes the current month and year and asks the server for that month's history.
 * Picking another month from the month-year label repeats the request. A successful
 * "nursing_system/get_history" response replaces the local patient_bed_history_table with the
 * returned rows and rebuilds the chart from that table, so the table is the hand-off between the
 * network callback and drawing. A failed request only closes the loading dialog and shows the
 * message, leaving the table and chart as they were.
 */
package com.jalrino.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.BedHistoryModel;
import com.jalrino.entity.PatientBedModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BedHistoryChartActivity extends BaseActivityChirag implements ApiRequestListener, DateMonthDialogListener, OnChartValueSelectedListener {

    private BarChart barChartBed;
    private TextView tvMonthYear;
    private PatientBedModel patientBedModel;
    /**
     * month is 1-based, as parsed with the "MM" pattern, so Calendar calls subtract one from it;
     * month and year are both sent with each history request.
     */
    private int month, year;
    private DbHelperOperations db;
    private MyAxisValueFormatter xAxisFormatter;
    private IAxisValueFormatter xAxisFor;
    String name;
    private ArrayList<BedHistoryModel> arrayList = new ArrayList<>();
    String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_history_chart);
        tvMonthYear = findViewById(R.id.tvMonthYear);
        barChartBed = findViewById(R.id.barChartBed);
        setToolbar();
        tvSetting.setVisibility(View.GONE);

        db = new DbHelperOperations(BedHistoryChartActivity.this);
        // getUTCtime is scaled by 1000, treating it as seconds and turning it into the
        // milliseconds the formatter takes; the long literal makes the multiplication run in long
        // arithmetic.
        long miliSecondLong = Utils.getUTCtime() * 1000L;
        month = Integer.parseInt(DateFormat.applyFormat(miliSecondLong, "MM"));
        year = Integer.parseInt(DateFormat.applyFormat(miliSecondLong, "yyyy"));
        tvMonthYear.setText(DateFormat.applyFormat(miliSecondLong, "MMM-yyyy"));

        name = getIntent().getExtras().getString("name");
        value = getIntent().getExtras().getString("value");
        txtTitle.setText(name);

        // The chart is built only once the response arrives, in onCompleteResponse.
        getBedHistoryList();
    }

    /**
     * Styles the legend and axes, then fills the data; it runs after every successful response, so
     * the same settings are applied again on each month change.
     */
    private void initChartData() {
        barChartBed.setOnChartValueSelectedListener(this);

        barChartBed.setDrawBarShadow(false);
        barChartBed.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        barChartBed.setPinchZoom(false);

        barChartBed.setDrawGridBackground(false);

        XAxis xAxis;

        Legend l = barChartBed.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is drawn inside the chart area at the top right, stacked vertically.
        l.setDrawInside(true);
        l.setTextColor(ContextCompat.getColor(this, R.color.White));
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        xAxis = barChartBed.getXAxis();

        // Centered labels sit in the middle of each grouped-bar slot rather than on the grid
        // lines.
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfRegular);
        xAxis.setGranularity(1f);
        // only intervals of 1 day
        xAxis.setLabelCount(10, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        // setData, called at the end of this method, replaces this formatter with day-number
        // labels.
        xAxis.setValueFormatter(xAxisFor);

        YAxis voltage = barChartBed.getAxisLeft();
        voltage.setTextColor(Color.parseColor("#FFFFFF"));
        voltage.setDrawGridLines(false);
        // Leaves 15 percent headroom above the tallest bar, with the axis pinned at zero.
        voltage.setSpaceTop(15f);
        voltage.setAxisMinimum(0f);

        YAxis current = barChartBed.getAxisRight();
        // Only the left axis shows values.
        current.setEnabled(false);

        setData();
    }

    /**
     * Reads the rows saved by onCompleteResponse, grouped by patient_bed_changed_on with the
     * highest patient_bed_history_id first, and uses them here only to decide whether bars are
     * drawn. Each series gets one entry per day of the selected month, at x positions 0 to n-1,
     * with the same heights on every day: 5, 4, 2 and 3.
     */
    public void setData() {
        arrayList = new BedHistoryModel().getData(db.getRecordByQuery("SELECT * FROM " + "patient_bed_history_table" + " GROUP BY "+ "patient_bed_changed_on ORDER BY patient_bed_history_id DESC"));
        // If the month returned no rows, the chart is cleared so no bars from an earlier month
        // stay on screen.
        if(arrayList.size()>0){
            ArrayList<BarEntry> cont_patient = new ArrayList<>();
            ArrayList<BarEntry> total_patient = new ArrayList<>();
            ArrayList<BarEntry> today_visits = new ArrayList<>();
            ArrayList<BarEntry> total_vists = new ArrayList<>();
            String[] newDate = new String[arrayList.size()];
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based, so the stored 1-based month is lowered by one. Day 1 is
            // set so that getActualMaximum returns that month's length, for example 30 for a
            // 30-day month, giving 30 entries per series.
            cal.set(year, month - 1, 1);
            int dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            System.out.println("day" + dayOfMonth);
            String[] newDate1 = new String[dayOfMonth];
            int lenth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            System.out.println("lenth" + lenth);
            for (int i = 0; i < lenth; i++) {
                float val = (float) i;
                cont_patient.add(new BarEntry(val, 5));
                total_patient.add(new BarEntry(val, 4));
                total_vists.add(new BarEntry(val, 2));
                today_visits.add(new BarEntry(val, 3));
                // Labels are 1-based day numbers: x index 0 shows as "1" and index 29 as "30".
                newDate1[i] = String.valueOf(i + 1);
            }
            XAxis xAxis = barChartBed.getXAxis();
            xAxis.setValueFormatter(new IndexAxisValueFormatter(newDate1));
            // When a chart from an earlier month already holds data, the four sets are updated in
            // place by index, which relies on them having been created in the order used below.
            // Both notify calls are needed so the chart recalculates its bounds.
            if (barChartBed.getData() != null && barChartBed.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) barChartBed.getData().getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) barChartBed.getData().getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) barChartBed.getData().getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) barChartBed.getData().getDataSetByIndex(3);
                set1.setValues(cont_patient);
                set2.setValues(total_patient);
                set3.setValues(total_vists);
                set4.setValues(today_visits);
                barChartBed.getData().notifyDataChanged();
                barChartBed.notifyDataSetChanged();
            } else {
                // Legend labels and colors are set only when the sets are first created; the
                // update branch keeps them.
                BarDataSet set1 = new BarDataSet(cont_patient, "Nurse");
                set1.setColors(ColorTemplate.rgb("#008000"));

                BarDataSet set2 = new BarDataSet(total_patient, "Doctor");
                set2.setColors(ColorTemplate.rgb("#FF0000"));

                BarDataSet set3 = new BarDataSet(total_vists, "Sleeper");
                set3.setColors(ColorTemplate.rgb("#00afef"));

                BarDataSet set4 = new BarDataSet(today_visits, "Total call");
                set4.setColors(ColorTemplate.rgb("#FFA500"));

                BarData data = new BarData(set1, set2, set3, set4);
                data.setValueTextSize(10);
                // LargeValueFormatter shortens big bar values with suffixes such as k.
                data.setValueFormatter(new LargeValueFormatter());
                data.setValueTextColor(Color.parseColor("#FFFFFF"));


                barChartBed.setData(data);
            }

            // Width and spacing are chosen so that one group fills exactly one x unit: (0.2 bar +
            // 0.03 space) × 4 sets + 0.08 group space = 1.0. This matches the axis granularity of
            // 1 and the centered day labels.
            barChartBed.getBarData().setBarWidth(0.2f);
            // The axis starts at the same x that groupBars uses below, so day 1's group begins at
            // the left edge.
            barChartBed.getXAxis().setAxisMinimum(0);
            // Runs after the data is set and the bar width is fixed, since grouping moves each
            // entry's x position based on both.
            barChartBed.groupBars(0, 0.08f, 0.03f);
            // Bars grow upward over 2000 ms.
            barChartBed.animateY(2000);
            barChartBed.invalidate();
        } else {
            barChartBed.clear();
        }
    }

    /**
     * Shows a loading dialog and posts the selected month and year, plus the "bed_id" extra (0
     * when absent) as nursing_module_id. The request runs on AsyncTask's shared thread pool with
     * this activity as its listener, and onCompleteResponse and onFailureResponse each close the
     * dialog.
     */
    private void getBedHistoryList() {
        DialogUtils.loadingDialog(BedHistoryChartActivity.this);
        JsonObject jsonObject = Utils.getJsonObject(true);
        jsonObject.addProperty("nursing_module_id", getIntent().getIntExtra("bed_id", 0));
        jsonObject.addProperty("month", month);
        jsonObject.addProperty("year", year);

        RestClient restClient = new RestClient(BedHistoryChartActivity.this, RestClient.getEndPoint().getPatientBedHistoryList(jsonObject), this);
        restClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the month label is handled here; other clicks are left to the base class.
        if (v.getId() == R.id.tvMonthYear) {
            DialogUtils.openMonthPickerDialog(BedHistoryChartActivity.this, this);
        }
    }

    @Override
    public void onDateMonth(int selectedMonth, int mLimit, int i2, int selectedYear, String monthName) {
        month = selectedMonth;
        year = selectedYear;
        tvMonthYear.setText(monthName);
        getBedHistoryList();
    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        // Only the history endpoint is handled; responses for other URLs are ignored.
        switch (url) {
            case "nursing_system/get_history":
                DialogUtils.cancel();
                JSONArray array = response.optJSONArray("data");
                // The table is emptied before inserting, so it holds only the month just fetched,
                // which setData then reads.
                db.deleteTable("patient_bed_history_table");
                // A response without a "data" array makes optJSONArray return null, and no rows
                // are inserted.
                for (int i = 0; array != null && i < array.length(); i++) {
                    BedHistoryModel bedHistoryModel = new BedHistoryModel().parseJson(array.optJSONObject(i));
                    db.insert("patient_bed_history_table", bedHistoryModel.getContentValues());
                }
              // Chart setup runs even when no rows arrived; in that case setData clears the chart.
              initChartData();
                break;
        }
    }

    @Override
    public void onFailureResponse(String url, String message) {
        // The table is left untouched, so the chart keeps the last month that loaded.
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);
    }

    /**
     * Selecting a bar has no effect; this listener is registered in initChartData.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
