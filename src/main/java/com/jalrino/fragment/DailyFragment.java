/*
 * Shows one day of appliance log data as a bar chart, with one bar per entry labelled by device
 * name. onCreateView seeds the date label from today and calls initChart, which sets up axes and
 * marker, then pulls entries from the host EnergyActivity through setDataFromString into setData.
 * Tapping a bar sends a command for that appliance through the application, and the deselect
 * callback opens the month detail screen for the bar last tapped. The date label opens a picker
 * whose choice updates the date fields and reloads the chart.
 */
package com.jalrino.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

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
import com.jalrino.activity.EnergyActivity;
import com.jalrino.activity.EnergyApplianceMothDetailActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entLogData;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Debug;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.TimeMarkerView;
import com.jalrino.tools.TimeValueFormatter;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {
    protected BarChart mChart;
    MyAxisValueFormatter xAxisFormatter;
    DbHelperOperations db;
    TextView tvDate;

    /**
     * The selected day as Calendar gives it, so mMonth is zero-based and every display or extra
     * adds one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * The entries last drawn. A bar's x value equals its position in this list, and
     * onValueSelected relies on that to map a tapped bar back to its entry.
     */
    ArrayList<entLogData> logDatas = new ArrayList<>();
    Calendar calendar;
    public DailyFragment() {

    }

    /**
     * Cached by onValueSelected and read by onNothingSelected. Both stay null until a bar has been
     * tapped.
     */
    String name, value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daily_fragment, container, false);
        db = new DbHelperOperations(getActivity());
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        tvDate = view.findViewById(R.id.tvDate);
        // Calendar months start at zero, so the fifth of March shows as 5/3 followed by the year.
        tvDate.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);
        tvDate.setOnClickListener(this);
        initChart(view);
        return view;
    }


    private void initChart(View view) {
        mChart = (BarChart) view.findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);

        mChart.setScaleMinima(0, 0.5f);
        mChart.setDrawGridBackground(false);

        xAxisFormatter = new MyAxisValueFormatter();

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        // This formatter instance also goes to the marker view and receives the name and usage
        // arrays in setData. Axis labels, marker text and onValueSelected therefore all read the
        // same arrays.
        xAxis.setValueFormatter(xAxisFormatter);

        TimeValueFormatter custom = new TimeValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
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

        TimeMarkerView mv = new TimeMarkerView(getActivity(), xAxisFormatter);

        // Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        setDataFromString();
    }

    private void setDataFromString() {
        // The cast requires the host to be an EnergyActivity. getDayData is called on every
        // reload, so the chart shows whatever that method returns at that moment.
        logDatas = ((EnergyActivity) getActivity()).getDayData();
        setData(logDatas);
    }

    /**
     * Builds five entries with random durations below 5,000,001, named from the first five array
     * slots.
     */
    private ArrayList<entLogData> generateDummyData() {
        ArrayList<entLogData> logDatas = new ArrayList<>();
        String[] name = {"Plug", "Light", "AC", "TV", "Fan", "Light1", "Fan1", "TV"};
        for (int i = 0; i < 5; i++) {

            long val = (long) (Math.random() * 5000001L);
            entLogData data = new entLogData();
            data.setDateTime(val);
            data.setDeviceName(name[i]);
            logDatas.add(data);

        }
        return logDatas;
    }

    /**
     * Each entry's getDateTime divided by 1000 becomes the bar height, passed through a string and
     * parsed back. For example, 3,600,000 becomes "3600.0" and then 3600.0f. The names and the
     * same quotient as text go to the formatter, indexed like the bars.
     */
    public void setData(ArrayList<entLogData> logDatas) {
        ArrayList<BarEntry> data = new ArrayList<BarEntry>();
        String[] categoriesArray = new String[logDatas.size()];
        String[] value = new String[logDatas.size()];
        int energyUsage = 0;
        for (int i = 0; i < logDatas.size(); i++) {
            System.out.println("DEVICE " + logDatas.get(i).getDeviceName() + " TIME " + logDatas.get(i).getDateTime());
            String val = logDatas.get(i).getDateTime() / 1000.0 + "";
            float floatValue = Float.parseFloat("" + val);
            // Sums each height truncated to int. The total is only printed.
            energyUsage += (int) floatValue;
            data.add(new BarEntry(i, floatValue));
            categoriesArray[i] = logDatas.get(i).getDeviceName();
            value[i] = String.valueOf(logDatas.get(i).getDateTime() / 1000.0);
        }
        xAxisFormatter.setData(categoriesArray);
        xAxisFormatter.setDataValue(value);
        System.out.print(energyUsage);
        // The minimum horizontal zoom is the entry count over eight, so about eight bars fill the
        // width. Sixteen entries give 2.0, and four give 0.5, which keeps the whole set visible.
        double counts = logDatas.size() / 8.0;
        float differ = (float) counts;
        Debug.trace(differ + "");
        mChart.setScaleMinima(differ, 0.5f);
        BarDataSet dataSet;
        // A chart that already has data keeps its styled dataset and only swaps values and
        // formatter arrays. The two notify calls make the data and the chart recompute their
        // bounds for the new values.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {

            dataSet = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            dataSet.setValues(data);
            xAxisFormatter.setData(categoriesArray);
            xAxisFormatter.setDataValue(value);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            // On first load the styled dataset is built once, with no value text on bars and bars
            // filling 80% of each slot, and the bars are animated rising over two seconds.
            dataSet = new BarDataSet(data, "");

            dataSet.setColors(EnergyActivity.BAR_COLOOR);

            dataSet.setValueTextColor(Color.parseColor("#FFFFFF"));
            ArrayList<IBarDataSet> dataSet1 = new ArrayList<>();
            dataSet1.add(dataSet);


            BarData barData = new BarData(dataSet1);

            barData.setValueTextSize(10f);
            barData.setValueTextColor(Color.parseColor("#FFFFFF"));
            barData.setBarWidth(.80f);


            barData.setDrawValues(false);


            mChart.setData(barData);


            mChart.animateY(2000);
            mChart.invalidate();

        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's x is the integer index assigned in setData, so the same index selects the
        // formatter arrays and the logDatas element.
        name = xAxisFormatter.getFormattedValue(e.getX(), null);
        System.out.println("Index " + (int) e.getX());
        value = xAxisFormatter.getValueUsage((int) e.getX());

        entLogData dao = logDatas.get((int) e.getX());

        // Only entries with a positive room id send anything. The message joins the stored
        // security code, the appliance's room and module numbers, "PC" and its number.
        if (dao.getRoomId() > 0) {
            ApplianceModel applianceModel = db.getApplianceFromRoom(dao.getRoomId(), dao.getDeviceId());
            sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber()
                    + "PC" + applianceModel.getNumber());
        }

    }

    private void sendData(String command) {

        OOBApplication.getApp().sendData(command);
    }

    /**
     * Opens the month detail screen with the name and usage cached by the last selection. The
     * month and year are each run through getTwoDigit and joined by a dash.
     */
    @Override
    public void onNothingSelected() {
        System.out.println("name " + name);
        System.out.println("value " + value);
        Intent in = new Intent(getActivity(), EnergyApplianceMothDetailActivity.class);
        in.putExtra("name", name);
        in.putExtra("value", value);
        in.putExtra("monthName", Constants.getTwoDigit(mMonth + 1) + "-" + Constants.getTwoDigit(mYear));
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDate) {
            // The picker opens at the date currently shown. Its callback updates the fields, label
            // and calendar before reloading the chart.
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                            tvDate.setText(dayOfMonth + "/" + (monthOfYear + 1)
                                    + "/" + year);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.YEAR, year);
                            setDataFromString();
                        }
                    }, mYear, mMonth, mDay);
            // The latest selectable date is now plus one day, 86,400,000 ms.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis()
                    + (1000l * 60 * 60 * 24));
            dialog.show();
        }
    }
}
