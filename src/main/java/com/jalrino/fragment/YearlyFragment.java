/*
 * Shows a year's per-device values from the hosting EnergyActivity as a bar chart and lets the
 * user pick another year. onCreateView creates the database helper and a Calendar set to today.
 * initChart then configures the chart, writes the year's first and last dates from Utils into the
 * date view, and loads data through setDataFromString into setData. setData turns each log entry
 * into one bar at x index i and passes the device names to the axis formatter, which the marker
 * also uses. Tapping a bar looks up the matching appliance and sends a command string through the
 * application, and tapping the date opens a picker that reloads the chart.
 */
package com.jalrino.fragment;

import android.app.DatePickerDialog;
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

public class YearlyFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    protected BarChart mChart;
    /**
     * Shared by the x axis and the marker view, so both label a bar with the same device name.
     */
    private MyAxisValueFormatter xAxisFormatter;
    /**
     * Holds the selected date, and the year range shown and loaded is derived from it.
     */
    private Calendar calendar;
    private int mYear, mMonth, mDay;
    private TextView tvDate;
    /**
     * Entries currently plotted; bar x index i maps to logDatas.get(i), which onValueSelected
     * relies on.
     */
    private ArrayList<entLogData> logDatas = new ArrayList<entLogData>();
    private String firstDayOfYear, lastDayOfYear;
    private DbHelperOperations db;

    public YearlyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.daily_fragment, container, false);
        db = new DbHelperOperations(getActivity());
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // tvDate must be bound before initChart runs, because initChart writes the year range into
        // it.
        tvDate = rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);

        initChart(rootView);
        return rootView;
    }

    private void initChart(View rootView) {
        mChart = rootView.findViewById(R.id.chart1);

        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getDescription().setEnabled(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        // Limits zooming out to 1.5x on the x axis, so bars stay wider than a fit-to-screen
        // layout.
        mChart.setScaleMinima(1.5f, 0.5f);    //scale x and y
        mChart.setDrawGridBackground(false);
        xAxisFormatter = new MyAxisValueFormatter();

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole indices, matching the integer x position each bar
        // gets in setData.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);
        TimeValueFormatter formatter = new TimeValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(formatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars start from zero, and spaceTop adds 15% headroom above the tallest bar.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
        TimeMarkerView mv = new TimeMarkerView(getActivity(), xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart
        // Needs calendar from onCreateView; the date picker rebuilds the same range string after a
        // new date is picked.
        firstDayOfYear = Utils.getFirstDateOfYear(calendar);
        lastDayOfYear = Utils.getLastDateOfYear(calendar);
        tvDate.setText(firstDayOfYear + " - " + lastDayOfYear);

        // Casts the host to EnergyActivity, so this fragment only works inside that activity.
        setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfYear, lastDayOfYear);
    }

    private void setDataFromString(int roomId, String firstDate, String lastDate) {
        // Replaces logDatas with the activity's year list, so later bar taps index the same
        // entries that are drawn.
        logDatas = ((EnergyActivity) getActivity()).getYearData();
        setData(logDatas);
    }

    private ArrayList<entLogData> generateDummyData() {
        ArrayList<entLogData> data = new ArrayList<>();
        String deviceName[] = {"Plug", "Light", "AC", "TV", "Fan", "Light1", "Fan1", "TV"};
        for (int n = 0; n < 5; n++) {
            long dateTime = (long) (Math.random() * 500000000001L);

            entLogData log = new entLogData();
            log.setDateTime(dateTime);
            log.setDeviceName(deviceName[n]);
            data.add(log);
        }
        return data;
    }

    /**
     * Builds one bar per entry, with the list index as x and getDateTime divided by 1000 as the
     * height; an empty list yields no bars.
     */
    private void setData(ArrayList<entLogData> data) {

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int hrs = 0;
        String[] names = new String[data.size()];
        // add data
        for (int i = 0; i < data.size(); i++) {

            System.out.println("DEVICE " + data.get(i).getDeviceName() + " TIME " + data.get(i).getDateTime());

            // Example: a getDateTime of 3600500 becomes the string "3600.5" and the bar height
            // 3600.5f.
            float val = Float.parseFloat(data.get(i).getDateTime() / 1000.0 + "");
            hrs += (int) val;
            values.add(new BarEntry(i, val));
            names[i] = data.get(i).getDeviceName();
        }

        xAxisFormatter.setData(names);

        String dates = "";
        System.out.print(hrs);
        BarDataSet set1;

        // Reuses the existing data set when the chart already has one, replacing its values and
        // notifying both the data and the chart so bars and axes redraw without a new animation.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            xAxisFormatter.setData(names);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // First load only: the label is empty since the legend is off, and a bar width of 0.8
            // leaves a 0.2 gap between neighbours that sit one x unit apart.
            set1 = new BarDataSet(values, dates);
            set1.setColors(EnergyActivity.BAR_COLOOR);
            set1.setValueTextColor(Color.parseColor("#FFFFFF"));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(10f);
            barData.setValueTextColor(Color.parseColor("#FFFFFF"));
            barData.setBarWidth(0.8f);
            barData.setDrawValues(false);
            mChart.setData(barData);

            // Bars grow upward over 2000 ms, which happens only when the chart is first filled.
            mChart.animateY(2000);
            mChart.invalidate();
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A bar's x value is its index into logDatas, so the int cast recovers the entry that was
        // drawn.
        entLogData logData = logDatas.get((int) e.getX());
        // Finds the appliance from the entry's room id and device id.
        ApplianceModel applianceModel = db.getApplianceFromRoom(logData.getRoomId(), logData.getDeviceId());
        // The command is the stored security_code preference, then room number, module number, the
        // literal PC and the appliance number, joined with no separators.
        String dataToWrite = Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber()
                + applianceModel.getModuleNumber() + "PC" + applianceModel.getNumber();
        sendData(dataToWrite);
    }

    @Override
    public void onNothingSelected() {

    }

    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvDate) {
            // DatePickerDialog uses the same zero-based month as Calendar.MONTH, so mMonth passes
            // straight through.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // Copies the picked date into calendar so the year range below is recomputed
                    // from it.
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.YEAR, year);

                    firstDayOfYear = Utils.getFirstDateOfYear(calendar);
                    lastDayOfYear = Utils.getLastDateOfYear(calendar);

                    tvDate.setText(firstDayOfYear + " - " + lastDayOfYear);

                    setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfYear, lastDayOfYear);

                }
            }, mYear, mMonth, mDay);

            // The latest selectable date is now plus 86,400,000 ms, one day ahead, and the product
            // 1000*60*60*24 fits in an int.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
            datePickerDialog.show();
        }

    }

}
