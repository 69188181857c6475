/*
 * Draws a bar chart of per-day values for one appliance over one month. The appliance name, the
 * month's total value and the month come from the name, value and monthName extras of the starting
 * intent. initChart must run before the data is set, because setData writes day labels into the
 * x-axis formatter that initChart creates. The daily bars are random values scaled from the total.
 * They cover days up to today for the current month, or every day of any other month.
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
import com.jalrino.entity.entLogData;
import com.jalrino.entity.entWaterUsage;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.TimeValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EnergyApplianceMothDetailActivity extends BaseActivityChirag implements OnChartValueSelectedListener {
    protected BarChart mChart;
    DbHelperOperations db;
    /**
     * Total value for the month as text; it is parsed as a float, so it must be numeric.
     */
    String value = "";
    String monthName,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_water_detail);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_watr_level));
        tvSetting.setVisibility(View.GONE);
        initItems();
    }


    private void initItems() {
        // getExtras() is read for all three keys, so the starting intent must carry extras.
        name = getIntent().getExtras().getString("name");
        value = getIntent().getExtras().getString("value");
        monthName = getIntent().getExtras().getString("monthName");
        setTitleName(name+" ("+monthName+")");

        initChart();

        setDataFromString();

    }

    private void setDataFromString() {
        // logDatas starts empty, so the first call generates the list; a later call would reuse
        // it.
        if (logDatas.size() > 0) {
            setData(logDatas);
        } else {
            logDatas=generateDummyData();
            setData(logDatas);
        }
        mChart.invalidate();
    }
    /**
     * Filled once by generateDummyData; each entry's date/time holds a bar value and its device
     * name holds the day label.
     */
    ArrayList<entLogData> logDatas = new ArrayList<>();

    private ArrayList<entLogData> generateDummyData() {
        ArrayList<entLogData> logdata =new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // Works out the current month as "M-YYYY" with no zero padding, e.g. "2-2020". It is
        // compared with monthName, less a leading zero, without regard to case.
        int month = cal.get(Calendar.MONTH);
        String date =(month+1)+"-"+cal.get(Calendar.YEAR);
        System.out.println("date "+date);
        String mnth =monthName.split("-")[0];
        // mnth is the part of monthName before the first "-", so "03-2020" gives "03", which is
        // parsed as month 3 in the other branch.
        float val = Float.parseFloat(value);

        if(monthName.replaceFirst("^0", "").equalsIgnoreCase(date)){
            // For the current month only days so far get bars: on the 12th, 12 entries.
            int totalDays = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            for (int k = 1; k <=  totalDays; k++) {
                long dataval = (long) (Math.random() * (long) ((val/totalDays) + 100));
                entLogData data= new entLogData();
                data.setDateTime(dataval);
                data.setDeviceName(String.valueOf(k));
                logdata.add(data);
            }
        }else {
            // Only day and month are set, so the year stays the current one when the month length
            // is worked out, for example 29 for February in a leap year.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, (Integer.parseInt(mnth) - 1));
            int totalDays = c.getActualMaximum(Calendar.DATE);
            for (int k = 1; k <=  totalDays; k++) {
                // Each bar is a random long below the whole part of value/days + 100. For a value
                // of 3000 over 30 days that is 200, giving 0 to 199.
                long dataval = (long) (Math.random() * (long) ((val/totalDays) + 100));
                entLogData data =new entLogData();
                data.setDateTime(dataval);
                data.setDeviceName(String.valueOf(k));
                logdata.add(data);
            }
        }
        return logdata;
    }

    MyAxisValueFormatter xAxisFormatter;

    /**
     * Sets up a bar chart with labels on the bottom x axis and the left y axis only. Grid lines,
     * legend, description and the right axis are turned off.
     */
    private void initChart() {
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getDescription().setEnabled(false);
        // Values are drawn only while 10 or fewer are visible; setData also turns value drawing
        // off for the data set.
        mChart.setMaxVisibleValueCount(10);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        // Kept in a field because setData hands it the day labels each time data is set.
        xAxisFormatter = new MyAxisValueFormatter();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfRegular);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setLabelCount(10);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);


        // Formats the left-axis values, which setData has already divided by 1000.
        TimeValueFormatter custom = new TimeValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfRegular);
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);

    }

    private void setChartData(ArrayList<entWaterUsage> waterUsages) {

        System.out.println("CLEARED GENERATED");
    }

    /**
     * Converts each entry into a bar at x = index with height dateTime / 1000, and uses the device
     * name (the day number) as the x label. An existing data set is updated in place; otherwise a
     * new one is built and animated.
     */
    private void setData(ArrayList<entLogData>  logDatas) {
        float barWidth = 0.8f;
        // The minimum horizontal zoom equals entries / 6, so about six bars fit on screen: 30 days
        // gives a 5x zoom.
        mChart.setScaleMinima(logDatas.size() / 6f, 0.5f);
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        String[] vals1 = new String[logDatas.size()];
        int total = 0;
        for (int i = 0; i < logDatas.size(); i++) {
            // Divides as a double and goes through a string to a float, so 1500 becomes 1.5.
            float val1 = Float.parseFloat("" + logDatas.get(i).getDateTime() / 1000.0);
            total += (int) val1;
            yVals1.add(new BarEntry(i, val1));
            vals1[i] = logDatas.get(i).getDeviceName();
        }
        xAxisFormatter.setData(vals1);

        System.out.print(total);
        // The chart has no data on the first call, so the else branch builds the data set.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            xAxisFormatter.setData(vals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // The data set is labelled with the appliance name from the intent and coloured with
            // the bar colours defined in EnergyActivity.
            BarDataSet set1 = new BarDataSet(yVals1, name);
            set1.setColors(EnergyActivity.BAR_COLOOR);
            set1.setValueTextColor(Color.parseColor("#FFFFFF"));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.parseColor("#FFFFFF"));
            data.setValueTypeface(mTfRegular);
            data.setBarWidth(barWidth);
            data.setDrawValues(false);

            mChart.setData(data);
            mChart.animateY(2000);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
        System.out.println("name "+name);
    }

    /**
     * Formats the current date as abbreviated month name and four-digit year, for example "Mar
     * 2020" in an English locale.
     */
    private String getCurrentMonth() {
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

    private void sendData(String msg) {
        OOBApplication.getApp().sendData(msg);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Opens the room selection screen for the tvRoomSelect view, then passes every click to the
     * base class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRoomSelect:
                startActivity(new Intent(EnergyApplianceMothDetailActivity.this, RoomSelectionActivity.class));
                break;
        }
        super.onClick(view);
    }

}
