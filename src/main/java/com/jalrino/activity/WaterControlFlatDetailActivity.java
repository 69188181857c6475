/*
 * Shows one flat's water usage as a bar chart with one bar per usage record, labelled along the x
 * axis by backup date. onCreate builds the toolbar and then calls initItems, which reads the flat
 * name and usage from the launching intent, sets up the chart and then loads data. initChart must
 * run before setDataFromString, because setData writes into mChart and xAxisFormatter. Rows come
 * from DbHelperOperations, or eight generated monthly values when it returns none. Selecting a bar
 * stores its label and usage in name and value, and clearing the selection opens
 * WaterControlFlatMonthActivity with them.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entWaterUsage;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.MyYAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WaterControlFlatDetailActivity extends BaseActivityChirag implements OnChartValueSelectedListener {
    protected BarChart mChart;
    MyAxisValueFormatter xAxisFormatter;
    /**
     * Holds this value only until initItems overwrites it with the intent's usage extra, which is
     * null if that extra is absent.
     */
    String usage="15000";
    DbHelperOperations db;
    String flatName;
    ArrayList<entWaterUsage> waterUsages=new ArrayList<>();
    /**
     * Set by onValueSelected and read by onNothingSelected, and name also by setData as the
     * dataset label; both stay null until a bar is selected.
     */
    String name,value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_water_detail);
        db=new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_water_level));
        tvSetting.setVisibility(View.GONE);
        initItems();
    }

    /**
     * Reads extras with no null check, so the activity must be started with a bundle holding
     * flatName and usage; a missing bundle ends in a NullPointerException here.
     */
    private void initItems() {
        flatName=getIntent().getExtras().getString("flatName");
        usage=getIntent().getExtras().getString("usage");
        setTitleName(flatName);
        initChart();
        setDataFromString();
    }

    /**
     * Database rows for flatName are used when there are any, otherwise generated months; either
     * way setData fills the chart and invalidate asks for a redraw.
     */
    private void setDataFromString() {
        waterUsages=db.getWaterUsageData(flatName);
        if(waterUsages.size()>0)
            setData(waterUsages);
        else{
            waterUsages=generateDummyData();
            setData(waterUsages);
        }
        mChart.invalidate();
    }

    /**
     * Builds one entry per label in data, so eight months. Each value is random in [0, usage/8 +
     * 1000): with usage "15000", 15000/8 = 1875, plus 1000 gives 2875, so values fall in 0..2874.
     * A null or non-integer usage string makes Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<entWaterUsage> generateDummyData(){
        ArrayList<entWaterUsage> dummyWaterUsages=new ArrayList<>();
        String[] data ={"01-2017","02-2017","03-2017","04-2017","05-2017","06-2017","07-2017","08-2017"};
        for (int i = 0; i < data.length; i++) {
            long usages=Integer.parseInt(usage);
            long dumyUsagesPer=usages/8;
            long userUsages=dumyUsagesPer+1000;
            long genaratedValues= (long) (Math.random() * userUsages);
            entWaterUsage entWaterUsages=new entWaterUsage();
            entWaterUsages.setBackupDate(data[i]);
            entWaterUsages.setFaltName(flatName);
            entWaterUsages.setWaterUsage(String.valueOf(genaratedValues));
            dummyWaterUsages.add(entWaterUsages);
        }
        return dummyWaterUsages;
    }

    /**
     * Configures the chart once: bottom x axis with one label per integer index through
     * xAxisFormatter, left axis starting at zero with "Ltr" labels and 15 percent headroom, right
     * axis and legend hidden.
     */
    private void initChart(){
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setMaxVisibleValueCount(10);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        xAxisFormatter  = new MyAxisValueFormatter();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfRegular);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);
        MyYAxisValueFormatter custom = new MyYAxisValueFormatter("Ltr");
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfRegular);
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    private void setChartData(ArrayList<entWaterUsage> waterUsages){
        System.out.println("CLEARED GENERATED");
    }

    /**
     * Maps list position i to bar x = i, so the formatter arrays share indices with the bars and
     * onValueSelected can look them up by (int) e.getX(). setScaleMinima(size/6f, 0.5f) keeps
     * about six bars across the width: 8 entries give a minimum x scale of 8/6 ≈ 1.33.
     */
    private void setData(ArrayList<entWaterUsage> waterUsages) {
        mChart.setScaleMinima(waterUsages .size() / 6f, 0.5f);
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        String[] dayValue=new String[waterUsages .size()];
        String[] dayValueUsage=new String[waterUsages .size()];
        // running total of all usage values
        int totalUsage=0;
        for (int i = 0; i < waterUsages .size(); i++) {
            // A non-numeric usage string throws NumberFormatException. String.valueOf(val) adds a
            // decimal part, so 1234 becomes "1234.0"; that is the usage string later passed to the
            // month screen.
            float val = Float.parseFloat(waterUsages.get(i).getWaterUsage());
            // Each value is truncated before it is added, so 10.9 and 20.9 sum to 30, not 31.8.
            totalUsage+= (int) val;
            yVals1.add(new BarEntry(i, val));
            dayValue[i] = waterUsages.get(i).getBackupDate();
            dayValueUsage[i] = String.valueOf(val);
        }
        xAxisFormatter.setData(dayValue);
        xAxisFormatter.setDataValue(dayValueUsage) ;
        System.out.print(totalUsage);
        // Reuses the existing dataset when the chart already holds data, replacing its values and
        // notifying both data and chart so ranges are recomputed; otherwise creates and styles a
        // new dataset and animates the bars in over 2000 ms.
        if (mChart.getData() != null &&  mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 =(BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);

            xAxisFormatter.setData(dayValue);
            xAxisFormatter.setDataValue(dayValueUsage) ;
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set;
            // name is null on the first load because it is set only on selection; the legend is
            // disabled, so the label is not drawn.
            set = new BarDataSet(yVals1, name);
            set.setColors(EnergyActivity.BAR_COLOOR);
            set.setValueTextColor(Color.parseColor("#FFFFFF"));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.parseColor("#FFFFFF"));
            data.setValueTypeface(mTfRegular);
            data.setBarWidth(0.8f);
            mChart.setData(data);
            mChart.animateY(2000);
        }
    }

    private String getCurrentMonth(){
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("MMM yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // R.id.tvRoomSelect opens room selection; every click, that one included, is then passed
        // on to the base class.
        if (v.getId() == R.id.tvRoomSelect) {
            startActivity(new Intent(this, RoomSelectionActivity.class));
        }
        super.onClick(v);
    }

    /**
     * Stores the axis label and the usage string for the bar at index (int) e.getX(), looked up
     * through the arrays setData gave xAxisFormatter; they are read only later, by
     * onNothingSelected.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        name= xAxisFormatter.getFormattedValue(e.getX(),null);
        value=xAxisFormatter.getValueUsage((int)e.getX());
    }

    /**
     * Runs when the chart clears its highlight and opens the month screen for the last selected
     * bar; if no bar was selected before, monthName and usage are sent as null.
     */
    @Override
    public void onNothingSelected() {
        System.out.println("name "+name);
        Intent intent= new Intent(this,WaterControlFlatMonthActivity.class);
        intent.putExtra("flatName",flatName);
        intent.putExtra("monthName",name);
        intent.putExtra("usage",value);
        startActivity(intent);
    }
}
