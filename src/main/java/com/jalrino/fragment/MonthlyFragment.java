/*
 * Shows one month of per-device readings as a bar chart and lets the user act on the bars. The
 * rows come from the hosting EnergyActivity, so the fragment only works inside that activity.
 * onCreateView sets up the database helper, the calendar and the date label, then initChart
 * configures the chart, works out the month range from the shared calendar and loads the bars
 * through setDataFromString and setData. Selecting a bar sends a command string for that appliance
 * through the application. Clearing the selection opens the detail screen for the last selected
 * bar, and picking a new date recomputes the range and reloads the chart.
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
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.TimeMarkerView;
import com.jalrino.tools.TimeValueFormatter;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself both as the chart's selection listener and as the click listener of the date
 * label.
 */
public class MonthlyFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    protected BarChart mChart;
    /**
     * Holds the selected date; the Utils month helpers read it to derive the first and last day of
     * the month.
     */
    private Calendar calendar;
    private TextView tvDate;
    /**
     * Seed the date picker, so it reopens on the last picked date.
     */
    private int mYear, mMonth, mDay;
    private DbHelperOperations db;
    private Calendar firstDayCal, lastDayCal;
    /**
     * Formatted month bounds; firstDayOfMonth is also split later to build the month extra for the
     * detail screen.
     */
    private String firstDayOfMonth, lastDayOfMonth;
    /**
     * One instance is shared by the x axis, the marker view and the selection callbacks, so labels
     * set in setData reach all three.
     */
    private MyAxisValueFormatter xAxisFormatter;
    /**
     * Bar i is built from element i, so the selection callbacks can look a row up by the bar's x
     * value.
     */
    private ArrayList<entLogData> logDatas = new ArrayList<>();
    /**
     * Last selection, saved by onValueSelected for onNothingSelected; both stay null until a bar
     * is selected.
     */
    String name, value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain tvDate and chart1, both of which are looked up below.
        View view = inflater.inflate(R.layout.daily_fragment, container, false);
        db = new DbHelperOperations(getActivity());
        // The current date seeds both the first month shown and the picker.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        // Must run after tvDate is assigned, because initChart writes the month range into it.
        initChart(view);
        return view;
    }

    private void initChart(View view) {
        mChart = view.findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getDescription().setEnabled(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        // Starts the chart zoomed in horizontally by at least 1.5 times, so the bars are wider and
        // the chart can be scrolled sideways.
        mChart.setScaleMinima(1.5f, .5f);
        mChart.setDrawGridBackground(false);

        xAxisFormatter = new MyAxisValueFormatter();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A step of 1 keeps one label per whole x value, matching the bar indices used as keys
        // into the label array.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);

        TimeValueFormatter custom = new TimeValueFormatter();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars always start from zero, even when every value is small.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // Built with the shared formatter, so the popup can show the same device labels as the
        // axis.
        TimeMarkerView mv = new TimeMarkerView(getActivity(), xAxisFormatter);
        mv.setChartView(mChart);
        mChart.setMarker(mv);


        /*First and last day of the current month*/
        firstDayOfMonth = Utils.getFirstDateOfMonth(calendar);
        lastDayOfMonth = Utils.getLastDateOfMonth(calendar);
        firstDayCal = Utils.getFirstCal(calendar);
        lastDayCal = Utils.getLastCal(calendar);
        tvDate.setText(firstDayOfMonth + " - " + lastDayOfMonth);


        // The cast requires the host to be an EnergyActivity; any other activity throws
        // ClassCastException.
        setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfMonth, lastDayOfMonth);

    }

    private void setDataFromString(int roomId, String start_date, String end_date) {
        // Replaces the field, so later selections index the same list the bars were built from.
        logDatas = ((EnergyActivity) getActivity()).getMonthData();
        setData(logDatas);
    }

    private void setData(ArrayList<entLogData> logDatas) {

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        int total = 0;
        // Parallel arrays: index i holds the label and the value text for bar i.
        String arrLabel[] = new String[logDatas.size()];
        final String arrValue[] = new String[logDatas.size()];
        for (int i = 0; i < logDatas.size(); i++) {
            float val;
            System.out.println("DEVICE " + logDatas.get(i).getDeviceName() + " TIME " + logDatas.get(i).getDateTime());
            // The reading is divided by 1000 and parsed back from its text, so a reading of 90500
            // becomes 90.5f.
            val = Float.parseFloat(logDatas.get(i).getDateTime() / 1000.0 + "");


            // Each value is truncated before it is added, so 90.5 adds 90; the total is only
            // printed.
            total = total + (int) val;

            BarEntry be = new BarEntry(i, val);
            values.add(be);

            arrLabel[i] = logDatas.get(i).getDeviceName();
            arrValue[i] = String.valueOf(logDatas.get(i).getDateTime() / 1000);
        }
        xAxisFormatter.setData(arrLabel);
        xAxisFormatter.setDataValue(arrValue);
        System.out.print(total);

        // On a reload, such as after a date pick, the existing data set is reused and its values
        // are swapped in place.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            xAxisFormatter.setData(arrLabel);
            xAxisFormatter.setDataValue(arrValue);
            // Both notifications are needed: the first recomputes the data bounds and the second
            // makes the chart pick them up.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(values, "");

            set1.setColors(EnergyActivity.BAR_COLOOR);
            set1.setValueTextColor(Color.parseColor("#FFFFFF"));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.parseColor("#FFFFFF"));
            data.setBarWidth(0.8f);
            // Values are not drawn on the bars; the marker view shows them when a bar is selected.
            data.setDrawValues(false);
            mChart.setData(data);
            // The animation runs only when the chart data is first created, not on reloads.
            mChart.animateY(2000);
            mChart.invalidate();
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        name = xAxisFormatter.getFormattedValue(e.getX(), null);
        System.out.println("Index " + e.getX());
        value = xAxisFormatter.getValueUsage((int) e.getX());
        // Relies on the bar's x value being the list index assigned in setData.
        entLogData data = logDatas.get((int) e.getX());
        ApplianceModel model = db.getApplianceFromRoom(data.getRoomId(), data.getDeviceId());

        // The command is the stored security code followed by the appliance's room number, module
        // number, the letters PC and its number.
        String string = Preferences.getAppPrefString("security_code")
                + model.getRoomNumber() + model.getModuleNumber() + "PC" + model.getNumber();
        sendData(string);
    }

    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onNothingSelected() {
        System.out.println("name " + name);
        System.out.println("value " + value);
        Intent intent = new Intent(getActivity(), EnergyApplianceMothDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        String[] s = firstDayOfMonth.split("/");
        // For a start date of three slash-separated parts a/b/c, the extra is "b-c"; a string with
        // fewer parts throws ArrayIndexOutOfBoundsException.
        intent.putExtra("monthName", s[1] + "-" + s[2]);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDate) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    // Moves the shared calendar to the picked date, so the Utils helpers below
                    // derive the newly chosen month.
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.YEAR, year);


                    firstDayOfMonth = Utils.getFirstDateOfMonth(calendar);
                    lastDayOfMonth = Utils.getLastDateOfMonth(calendar);
                    firstDayCal = Utils.getFirstCal(calendar);
                    lastDayCal = Utils.getLastCal(calendar);
                    tvDate.setText(firstDayOfMonth + " - " + lastDayOfMonth);
                    setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfMonth, lastDayOfMonth);
                }
            }, mYear, mMonth, mDay);
            // The latest selectable date is one day (86,400,000 ms) after the current time.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            dialog.show();
        }
    }

}
