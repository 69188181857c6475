/*
 * Shows one week of appliance usage as a bar chart, one bar per record returned by the host
 * EnergyActivity's getWeekData, labelled with the device name. Tapping the date label opens a date
 * picker, and the chosen day is turned into a first-to-last day of week range via Utils. That
 * range is shown in the label and the chart is reloaded. Selecting a bar sends a control string
 * for that appliance through OOBApplication. Clearing the selection opens
 * EnergyApplianceMothDetailActivity with the last selected label and value.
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

import androidx.annotation.Nullable;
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
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.TimeMarkerView;
import com.jalrino.tools.TimeValueFormatter;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class WeeklyFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {
    protected BarChart mChart;

    /**
     * Holds the same list handed to setData, so a bar's x index is also its position here, which
     * onValueSelected relies on.
     */
    private ArrayList<entLogData> logDatas = new ArrayList<>();
    /**
     * Label and usage text of the last selected bar; written by onValueSelected and read later by
     * onNothingSelected, so they are null until a bar has been picked.
     */
    String name, value;
    /**
     * Date last chosen, seeded with today and used as the picker's starting date; mMonth is
     * zero-based as in Calendar.
     */
    private int mYear, mMonth, mDay;
    private Calendar calendar;
    private DbHelperOperations db;
    /**
     * Display strings for the week containing calendar, recomputed whenever the picked date
     * changes.
     */
    private String firstDayOfWeek, lastDayOfWeek;

    private TextView tvDate;
    private MyAxisValueFormatter xAxisFormatter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain both tvDate and chart1, since both are looked up without null
        // checks.
        View root = inflater.inflate(R.layout.daily_fragment, container, false);

        db = new DbHelperOperations(getActivity());

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        tvDate = root.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        // initChart writes the week range into tvDate, so tvDate has to be assigned first.
        initChart(root);
        return root;
    }

    private void initChart(View root) {
        mChart = root.findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);

        mChart.getDescription().setEnabled(false);

        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        // Sets minimum scale factors, so the chart starts zoomed 1.5 times along x and bars can be
        // scrolled horizontally.
        mChart.setScaleMinima(1.5f, 0.5f);

        mChart.setDrawGridBackground(false);

        xAxisFormatter = new MyAxisValueFormatter();

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // one label per bar
        xAxis.setLabelCount(10, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);

        // A zero minimum keeps every bar starting from the axis line, since usage values are not
        // negative.
        float threshold = 0f;

        TimeValueFormatter custom = new TimeValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(threshold);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // The marker gets the same formatter instance whose label and value arrays setData fills,
        // so the popup and the x-axis stay in step.
        TimeMarkerView mv = new TimeMarkerView(getActivity(), xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        firstDayOfWeek = Utils.getFirstDateOfWeek(calendar);
        lastDayOfWeek = Utils.getLastDateOfWeek(calendar);
        tvDate.setText(firstDayOfWeek + " - " + lastDayOfWeek);
        // Requires the host to be an EnergyActivity; the cast is repeated wherever the fragment
        // reads the host's data.
        setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfWeek, lastDayOfWeek);
    }

    private void setDataFromString(int roomId, String startDate, String endDate) {
        // The bars come from the host's current week list, so the host must have loaded it before
        // this runs.
        logDatas = ((EnergyActivity) getActivity()).getWeekData();
        setData(logDatas);
    }


    private ArrayList<entLogData> generateDummyData() {
        ArrayList<entLogData> list = new ArrayList<>();

        String[] ary2 = new String[]{"Plug", "Light", "AC", "TV", "Fan", "Light1", "Fan1", "TV"};
        for (int i = 0; i < 5; i++) {
            long value = (long) (Math.random() * 5000001L);

            entLogData data = new entLogData();
            data.setDateTime(value);
            data.setDeviceName(ary2[i]);
            list.add(data);
        }
        return list;
    }

    /**
     * Converts each record's getDateTime into a bar height divided by a thousand and gives the
     * formatter parallel name and value arrays indexed by bar position.
     */
    private void setData(ArrayList<entLogData> list) {
        ArrayList<BarEntry> values = new ArrayList<>();
        int count = 0;
        String[] data = new String[list.size()];
        String[] dataValue = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            System.out.println("DEVICE " + list.get(i).getDeviceName() + " TIME " + list.get(i).getDateTime());
            // Dividing by 1000.0 forces floating-point division, e.g. getDateTime 12345 gives
            // "12.345", which parses to 12.345f.
            String val = "" + list.get(i).getDateTime() / 1000.0;
            float value = Float.parseFloat(val);
            count = count + (int) value;
            // The x value is the list index, which is why the formatter arrays and logDatas can be
            // indexed by e.getX() later.
            values.add(new BarEntry(i, value));
            data[i] = list.get(i).getDeviceName();
            dataValue[i] = String.valueOf((list.get(i).getDateTime() / 1000.0));
        }

        xAxisFormatter.setData(data);
        xAxisFormatter.setDataValue(dataValue);

        System.out.print(count);

        // After the first load the existing data set is refilled in place and the chart is told to
        // recompute, instead of building new BarData.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            xAxisFormatter.setData(data);
            xAxisFormatter.setDataValue(dataValue);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            BarDataSet set1 = new BarDataSet(values, "");

            set1.setColors(EnergyActivity.BAR_COLOOR);

            set1.setValueTextColor(Color.parseColor("#FFFFFF"));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(10f);
            barData.setValueTextColor(Color.parseColor("#FFFFFF"));
            barData.setBarWidth(0.8f);
            barData.setDrawValues(false);
            mChart.setData(barData);
            // The two-second rise animation runs only when data is first attached, not on later
            // date changes.
            mChart.animateY(2000);
            mChart.invalidate();
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // e.getX() is the bar's list index, so it selects the matching device name, usage string
        // and record.
        name = xAxisFormatter.getFormattedValue(e.getX(), null);
        System.out.println("Index " + e.getX());
        value = xAxisFormatter.getValueUsage((int) e.getX());
        entLogData data = logDatas.get((int) e.getX());
        ApplianceModel share = db.getApplianceFromRoom(data.getRoomId(), data.getDeviceId());
        // The command is the stored security code followed by the appliance's room number, module
        // number, "PC" and appliance number.
        sendData(Preferences.getAppPrefString("security_code") + share.getRoomNumber() + share.getModuleNumber() + "PC" + share.getNumber());
    }

    private void sendData(String device_number) {
        OOBApplication.getApp().sendData(device_number);
    }

    /**
     * Runs when the chart highlight is cleared and passes on whatever name and value the previous
     * selection left.
     */
    @Override
    public void onNothingSelected() {
        System.out.println("name " + name);
        System.out.println("value " + value);
        Intent intent = new Intent(getActivity(), EnergyApplianceMothDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        // Calendar months start at zero, so one is added; e.g. March is 2 and becomes "03" before
        // formatting.
        intent.putExtra("monthName", Constants.getTwoDigit(mMonth + 1) + "-" + Constants.getTwoDigit(mYear));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDate) {
            DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);
                    firstDayOfWeek = Utils.getFirstDateOfWeek(calendar);
                    lastDayOfWeek = Utils.getLastDateOfWeek(calendar);
                    tvDate.setText(firstDayOfWeek + " - " + lastDayOfWeek);
                    setDataFromString(((EnergyActivity) getActivity()).roomId, firstDayOfWeek, lastDayOfWeek);
                }
            }, mYear, mMonth, mDay);
            // Allows picking up to one day ahead: 24 * 3600 * 1000 = 86,400,000 ms, which still
            // fits in an int.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 24 * 3600 * 1000);
            datePicker.show();
        }
    }
}
