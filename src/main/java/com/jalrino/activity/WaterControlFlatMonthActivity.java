/*
 * Shows one flat's water usage for a single month as a daily bar chart, opened with flatName,
 * monthName and usage extras. onCreate sets up the toolbar and then calls initItems, which titles
 * the screen "flat (month)", configures the chart and then loads data; the chart must exist before
 * setData runs. When the database has no rows for the flat, one random value per day is generated,
 * scaled from the month's usage. The selection callbacks only log, so tapping a bar opens nothing
 * further.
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
import com.jalrino.tools.Constants;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.MyYAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WaterControlFlatMonthActivity extends BaseActivityChirag implements OnChartValueSelectedListener {
    protected BarChart mChart;
    MyAxisValueFormatter xAxisFormatter;
    /**
     * Holds this value only until initItems replaces it with the usage extra.
     */
    String usage="5000";
    DbHelperOperations db;
    String flatName,monthName;
    ArrayList<entWaterUsage> waterUsages=new ArrayList<>();
    String name;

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
     * Requires an extras bundle; monthName must also be non-null, and its text before the first
     * '-' must be a month number, because generateDummyData splits and parses it.
     */
    private void initItems() {
        flatName=getIntent().getExtras().getString("flatName");
        usage=getIntent().getExtras().getString("usage");
        monthName=getIntent().getExtras().getString("monthName");
        setTitleName(flatName+" ("+monthName+")");
        initChart();
        setDataFromString();
    }

    /**
     * Queries by flatName alone, with the same call as the detail screen, so when rows exist the
     * bars are those records and monthName affects only the title.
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

    private ArrayList<entWaterUsage> generateDummyData(){
        ArrayList<entWaterUsage> dummyWaterUsages=new ArrayList<>();
        int days=0;
        Calendar calendar=Calendar.getInstance();
        // Builds the previous calendar month as "month-year" with no zero padding. Calendar.MONTH
        // is 0-based, so index 4 gives "5-" followed by the year; month+1 is summed as ints before
        // string concatenation starts, because + groups from the left.
        calendar.add(Calendar.MONTH, -1);
        int month =calendar.get(Calendar.MONTH);
        int year =calendar.get(Calendar.YEAR);
        String date=month+1+"-"+year;
        System.out.println("date "+date);
        // Keeps the month text before the first '-' as given, so "01-2017" yields "01"; it is used
        // in the labels and, in the else branch, by Integer.parseInt.
        String m=monthName.split("-")[0];
        // Throws NullPointerException on a null usage and NumberFormatException on non-numeric
        // text; strings such as "1234.0" from the detail screen parse.
        float useR=Float.parseFloat(usage);
        // Compares exact strings, ignoring case only: "01-2017" and "1-2017" differ, so a
        // zero-padded single-digit month never takes this branch.
        if(monthName.equalsIgnoreCase(date)){
            Calendar now = Calendar.getInstance();
            // For the matching month, one bar is made per day up to today's day of the month, e.g.
            // days 1..12 on the 12th.
            days=now.get(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <=days ; i++) {
                // Each day's value is random in [0, usage/days + 100), with the bound truncated to
                // long first: usage 3000 over 30 days gives 100 + 100 = 200, so values fall in
                // 0..199.
                long genaratedValues= (long) (Math.random() * (long) (useR/days+100));
                entWaterUsage entWaterUsages=new entWaterUsage();
                // Labels give the day, passed through Constants.getTwoDigit, then '-' and the
                // month text m unchanged.
                String date1=Constants.getTwoDigit(i)+"-"+m;
                entWaterUsages.setBackupDate(date1);
                entWaterUsages.setFaltName(flatName);
                entWaterUsages.setWaterUsage(String.valueOf(genaratedValues));
                dummyWaterUsages.add(entWaterUsages);
            }
        }else{
            // Setting the day to 1 stops a current day such as the 31st from rolling a shorter
            // month into the next before getActualMaximum reads its length. The year stays the
            // current one, so "02" maps to month index 1 and gives 28 or 29 days; non-numeric m
            // throws NumberFormatException.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, Integer.parseInt(m)-1);
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <=days ; i++) {
                long genaratedValues= (long) (Math.random() * (long) (useR/days+100));
                entWaterUsage entWaterUsages=new entWaterUsage();
                String date1=Constants.getTwoDigit(i)+"-"+m;
                entWaterUsages.setBackupDate(date1);
                entWaterUsages.setFaltName(flatName);
                entWaterUsages.setWaterUsage(String.valueOf(genaratedValues));
                dummyWaterUsages.add(entWaterUsages);
            }
        }
        return dummyWaterUsages;
    }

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
     * Uses the same mapping as the detail screen (bar x = list index, labels from the records'
     * backup dates) but passes the formatter no usage array, since no callback here reads one
     * back. A 31-day month gives a minimum x scale of 31/6 ≈ 5.17, about six bars in view.
     */
    private void setData(ArrayList<entWaterUsage> waterUsages) {
        mChart.setScaleMinima(waterUsages .size() / 6f, 0.5f);
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        String[] dayValue=new String[waterUsages .size()];
        // running total of all usage values
        int totalUsage=0;
        for (int i = 0; i < waterUsages .size(); i++) {
            float val = Float.parseFloat(waterUsages.get(i).getWaterUsage());
            // Each value is truncated before it is added, so fractional parts are dropped from the
            // logged total.
            totalUsage+= (int) val;
            yVals1.add(new BarEntry(i, val));
            dayValue[i] = waterUsages.get(i).getBackupDate();
        }
        xAxisFormatter.setData(dayValue);
        System.out.print(totalUsage);
        if (mChart.getData() != null &&  mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 =(BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);

            xAxisFormatter.setData(dayValue);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set;
            // name is never assigned in this class, so the dataset label is null; the legend is
            // disabled and the label is not shown.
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
        if (v.getId() == R.id.tvRoomSelect) {
            startActivity(new Intent(this, RoomSelectionActivity.class));
        }
        super.onClick(v);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
        System.out.println("name "+name);
    }
}
