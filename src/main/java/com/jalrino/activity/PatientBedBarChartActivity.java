/*
 * Shows one group of four bars per patient bed (Nurse, Doctor, Sleeper, Total call), and lets the
 * user open a bed's history or switch to the other bed view. Beds are drawn first from the local
 * "patient_bed_table". The table is then replaced from the "nursing_system/get_list" response, and
 * setData redraws the chart from it, so the chart is always built from the table and never
 * directly from the response. patientBedList, filled by setData, is the shared index: the x-axis
 * formatter, the marker and the selection callbacks all turn a bar's x value into a position in
 * it.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.PatientBedModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.TimeMarkerView;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientBedBarChartActivity extends BaseActivityChirag implements ApiRequestListener,
        OnChartValueSelectedListener {

    private BarChart barChartBed;
    private DbHelperOperations db;
    private ArrayList<PatientBedModel> patientBedList;
    /**
     * Maps an x value to the name of the bed at that index in patientBedList; it reads the list at
     * call time, so it follows whatever setData loaded last.
     */
    private IAxisValueFormatter xAxisFor;
    /**
     * name, value and bedId hold the last bar selection and are handed on by onNothingSelected;
     * bedId stays 0 until a bar has been selected.
     */
    String name;
    String value;
    int bedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_bed_bar_chart);
        setToolbar();
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        db = new DbHelperOperations(PatientBedBarChartActivity.this);
        barChartBed = findViewById(R.id.barChartBed);
        initChartData();
        // The response rewrites the bed table and redraws the chart from it.
        getBedList();
    }

    /**
     * Holds the bed labels and per-bed usage strings that setData writes and onValueSelected reads
     * back by index.
     */
    private MyAxisValueFormatter xAxisFormatter;

    /**
     * Configures the chart: legend inside the top-right corner, labels under the x axis with a
     * step of 1 so each bed gets one label, a left axis starting at 0 with 15 percent headroom,
     * and no right axis. It must run after barChartBed is found and db is created, because it ends
     * by calling setData.
     */
    private void initChartData() {
        barChartBed.setOnChartValueSelectedListener(this);
        barChartBed.setDrawBarShadow(false);
        barChartBed.getDescription().setEnabled(false);
        barChartBed.setPinchZoom(false);
        barChartBed.setDrawGridBackground(false);
        Legend legend = barChartBed.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setTextColor(ContextCompat.getColor(this, R.color.White));
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);
        xAxisFormatter = new MyAxisValueFormatter();
        xAxisFor = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return patientBedList.get((int) value).getBedName();
            }
        };
        XAxis xAxis = barChartBed.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        YAxis leftAxis = barChartBed.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        barChartBed.getAxisRight().setEnabled(false);
        // The marker gets the same bed-name formatter that onValueSelected uses, so it too depends
        // on patientBedList being filled.
        TimeMarkerView mv = new TimeMarkerView(this, xAxisFor);
        mv.setChartView(barChartBed); // For bounds control
        barChartBed.setMarker(mv);
        setData();
    }

    /**
     * Rebuilds the chart from the bed table. With no rows the chart is cleared.
     */
    public void setData() {
        // getData turns the raw table rows into models; the list is replaced on every call, so the
        // formatters that read it see the newest beds.
        PatientBedModel model = new PatientBedModel();
        patientBedList = model.getData(db.getList("patient_bed_table"));
        if (patientBedList.size() > 0) {
            ArrayList<BarEntry> values1 = new ArrayList<>();
            ArrayList<BarEntry> values2 = new ArrayList<>();
            ArrayList<BarEntry> values3 = new ArrayList<>();
            ArrayList<BarEntry> values4 = new ArrayList<>();
            String[] labels = new String[patientBedList.size()];
            String[] labelValue = new String[patientBedList.size()];
            // Every bed gets the same four heights, 5, 11, 19 and 9, and the usage string "19";
            // only the label comes from the row. The x value i is the bed's index, which later
            // lets (int) x find the bed again.
            for (int i = 0; i < patientBedList.size(); i++) {
                float val = i;
                values1.add(new BarEntry(val, 5));
                values2.add(new BarEntry(val, 11));
                values3.add(new BarEntry(val, 19));
                values4.add(new BarEntry(val, 9));
                labels[i] = patientBedList.get(i).getBedName();
                labelValue[i] = String.valueOf(19);
            }
            barChartBed.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxisFormatter.setData(labels);
            xAxisFormatter.setDataValue(labelValue);
            // When the chart already holds data, the four existing sets are refilled in place so
            // their labels and colours stay. This path assumes that sets 0 to 3 exist, as the else
            // branch creates them on the first call.
            if (barChartBed.getData() != null &&
                    barChartBed.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) barChartBed.getData().getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) barChartBed.getData().getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) barChartBed.getData().getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) barChartBed.getData().getDataSetByIndex(3);
                set1.setValues(values1);
                set2.setValues(values2);
                set3.setValues(values3);
                set4.setValues(values4);
                xAxisFormatter.setData(labels);
                xAxisFormatter.setDataValue(labelValue);
                // Both calls are needed: the first recomputes the data's minimum and maximum, and
                // the second makes the chart read them again.
                barChartBed.getData().notifyDataChanged();
                barChartBed.notifyDataSetChanged();
            } else {
                BarDataSet set1, set2, set3, set4;
                set1 = new BarDataSet(values1, "Nurse");
                set1.setColors(new int[]{ColorTemplate.rgb("#008000")});
                set2 = new BarDataSet(values2, "Doctor");
                set2.setColors(new int[]{ColorTemplate.rgb("#FF0000")});
                set3 = new BarDataSet(values3, "Sleeper");
                set3.setColors(new int[]{ColorTemplate.rgb("#00afef")});
                set4 = new BarDataSet(values4, "Total call");
                set4.setColors(new int[]{ColorTemplate.rgb("#FFA500")});
                BarData data = new BarData(set1, set2, set3, set4);
                data.setValueTextSize(10f);
                data.setValueFormatter(new LargeValueFormatter());
                data.setValueTextColor(Color.parseColor("#FFFFFF"));
                barChartBed.setData(data);
            }
            // Each group takes 4 × (0.2 + 0.03) + 0.08 = 1.0 x units, so the groups for n beds
            // fill exactly 0 to n. For 3 beds the axis spans 0 to 3, bed 1's bars lie between 1
            // and 2, and (int) of any of their x values gives 1. Changing the width, the spaces or
            // the number of sets breaks this fit.
            float groupSpace = 0.08f;
            float barSpace = 0.03f;
            float barWidth = 0.2f;
            barChartBed.getBarData().setBarWidth(barWidth);
            barChartBed.getXAxis().setAxisMinimum(0);
            barChartBed.getXAxis().setAxisMaximum(patientBedList.size());
            // groupBars moves each entry's x from its bed index to its slot inside the group, with
            // the first group starting at x = 0.
            barChartBed.groupBars(0, groupSpace, barSpace);
            barChartBed.animateY(2000);
            barChartBed.invalidate();
        } else {
            // Clearing removes the old bars, so an empty table shows the chart's no-data state.
            barChartBed.clear();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Adds a single popup item with id 1; the listener opens the view dialog only for that id.
     */
    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu optionMenu = new PopupMenu(this, view);
        optionMenu.getMenu().add(Menu.NONE, 1, 1, getString(R.string.view_as));
        optionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    showBedViewDialog();
                }
                return true;
            }
        });
        optionMenu.show();
    }

    /**
     * The dialog preselects the stored view choice, which defaults to 0. Picking 0 stores that
     * choice, closes this screen and opens PatientBedActivity; any other choice only closes the
     * dialog.
     */
    private void showBedViewDialog() {
        DialogUtils.showSingleChoiceDialog(this, "View As", getResources().getStringArray(R.array.nurse_bed_view), Preferences.getAppPrefInt(Preferences.KEY_NURSE_BED_VIEW, 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == 0) {
                    finish();
                    Preferences.writeSharedPreferencesInt(Preferences.KEY_NURSE_BED_VIEW, 0);
                    Intent intent = new Intent(PatientBedBarChartActivity.this, PatientBedActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The body comes from Utils.getJsonObject(true); onCompleteResponse acts only when apiName is
     * nursing_system/get_list, and errors go to onFailureResponse.
     */
    private void getBedList() {
        RestClient.post(this, RestClient.getEndPoint().getPatientBedList(Utils.getJsonObject(true)), this);
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject json) {
        switch (apiName) {
            case "nursing_system/get_list": {
                JSONArray jsonArray = json.optJSONArray("data");
                // A missing or empty "data" array, like a missing "bed_list", gives no beds.
                JSONObject first = jsonArray == null ? null : jsonArray.optJSONObject(0);
                if (first != null) {
                    // The screen title is taken from the first element's nursing_title.
                    txtTitle.setText(first.optString("nursing_title"));
                }
                JSONArray jsonBedArray = first == null ? null : first.optJSONArray("bed_list");
                if (jsonBedArray == null) {
                    jsonBedArray = new JSONArray();
                }
                Debug.trace(jsonBedArray.toString());
                // The table is emptied before inserting so that beds missing from the response
                // disappear; setData then rebuilds the chart from the new rows.
                db.deleteTable("patient_bed_table");
                for (int i = 0; i < jsonBedArray.length(); i++) {
                    PatientBedModel model = new PatientBedModel().parseJson(jsonBedArray.optJSONObject(i));
                    db.insert("patient_bed_table", model.getContentValues());
                }
                setData();
                break;
            }
        }
    }

    @Override
    public void onFailureResponse(String apiName, String errorMessage) {
        // A failure only shows the message; the table and the chart keep what they had.
        ToastHelper.displayInfo(errorMessage);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The selected bar's x is mapped to a bed name, a usage value and the bed's id. These are
        // kept for onNothingSelected.
        name = xAxisFor.getFormattedValue(e.getX(), null);
        System.out.println("Index "+(int) e.getX());
        // The usage string comes from the array setData stored, so for now every bed yields "19".
        value = xAxisFormatter.getValueUsage((int) e.getX());
        // The truncated x is the bed's index, because each group spans exactly one x unit.
        bedId = patientBedList.get((int) e.getX()).getId();
    }

    @Override
    public void onNothingSelected() {
        // Deselecting opens the history screen with the last selected name, value and bed id. The
        // name and value are null if nothing was selected before.
        Intent intent = new Intent(this, BedHistoryChartActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        intent.putExtra("bed_id", bedId);
        startActivity(intent);
    }


}
