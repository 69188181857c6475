/*
 * Shows per-flat water usage as a bar chart and sends text commands for a flat water setup through
 * the application object. onCreate opens the database, builds the views and chart from stored
 * "Flat" rows (or from built-in sample rows when none are stored), requests the list from the
 * server, and sends the FLATWATERLEVEL1 command; onBackPressed saves the device and sends
 * FLATWATERLEVEL0. A server result replaces the stored rows and redraws the chart. A local
 * "roomUIupdate" broadcast rebuilds the views or redraws the chart. Tapping a bar stores its label
 * and usage, and clearing that selection opens a detail screen with them.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WaterLevelModel;
import com.jalrino.entity.entDevice;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.MyYAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.XYMarkerView;
import com.jalrino.view.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own time-picker, chart-selection and API listener, so every callback below works on
 * the same device, chart and formatter fields.
 */
public class WaterControlFlatActivity extends BaseActivityChirag implements TimePickerDialog.OnTimeSetListener, OnChartValueSelectedListener, ApiRequestListener {

    private TextView tv_fromTimer1,tv_fromTimer2,tvTotalUsed,tv_toTimer1,tv_toTimer2;
    private ImageView ivDevice;
    /**
     * Chooses the timer that onTimeSet updates: 1 means timer one, and any other value means timer
     * two.
     */
    private int picker = 0;
    private LinearLayout layTimer1, layTimer2,ll_days;
    private BroadcastReceiver broadcast;
    entDevice device;
    DbHelperOperations db;
    /**
     * Set to true once the chart has been filled from the built-in sample string instead of
     * database rows.
     */
    private boolean isDummyData = false;
    private ArrayList<WaterLevelModel> waterLevelModels = new ArrayList<>();
    protected BarChart mChart;
    /**
     * One formatter instance is shared by the x axis, the marker and onValueSelected, so bar
     * labels, marker text and the selected name all come from the same arrays.
     */
    MyAxisValueFormatter xAxisFormatter;
    /**
     * The label and usage of the last tapped bar, set in onValueSelected and read in
     * onNothingSelected.
     */
    String name;
    String value;
    /**
     * Starts as the stored tank capacity (5000 when none is stored) in onResume, and each
     * setDataFromString call adds every row's usage to it.
     */
    int total;

    /**
     * Builds the request body from the stored user id, parent id and API token, and posts it with
     * this activity as the listener, so the reply arrives in onCompleteResponse under the
     * "water_level_get_data/get_list" endpoint.
     */
    public void getWaterLevelApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().GET_WATER_LEVEL_LIST(jsonObject), this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_water);
        // The database must exist before initItems, which reads the pump device from it.
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_water_level));
        tvSetting.setVisibility(View.VISIBLE);
        initItems();
        broadcastListener();
        // The chart is first drawn from stored rows in initItems, and this call redraws it when
        // the server replies.
        getWaterLevelApiCall();

        // Sends the security code followed by FLATWATERLEVEL1; onBackPressed sends the matching
        // FLATWATERLEVEL0.
        sendData(Preferences.getAppPrefString("security_code") + "FLATWATERLEVEL1");
    }

    /**
     * Also runs again when a "device" broadcast arrives, which reloads the pump device and
     * rebuilds the chart.
     */
    private void initItems() {
        device = db.getDeviceOfPump();
        ll_days = (LinearLayout) findViewById(R.id.ll_days);
        layTimer1 = (LinearLayout) findViewById(R.id.layTimer1);
        layTimer2 = (LinearLayout) findViewById(R.id.layTimer2);
        tv_fromTimer1 = (TextView) findViewById(R.id.tvTimer1From);
        tv_toTimer1 = (TextView) findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = (TextView) findViewById(R.id.tvTimer2From);
        tv_toTimer2 = (TextView) findViewById(R.id.tvTimer2to);
        ivDevice = (ImageView) findViewById(R.id.ivDevice);
        tvTotalUsed = (TextView) findViewById(R.id.tvTotalUsed);

        // Calls getDEVICE_NAME on the device from getDeviceOfPump, so a null result would throw
        // here.
        System.out.println("id " + device.getDEVICE_NAME());
        // initChart must run before setDataFromString, because setData uses mChart and
        // xAxisFormatter.
        initChart();
        setDataFromString();
    }

    private void initChart() {
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // if more than 10 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(10);
        mChart.setPinchZoom(false);

        // Shows only bottom x labels with one label per bar, white text on the dark layout, and
        // names taken from the shared formatter.
        mChart.setDrawGridBackground(false);
        xAxisFormatter = new MyAxisValueFormatter();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfRegular);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // one label per bar
        xAxis.setLabelCount(10);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);

        // The left axis starts at 0, leaves 15 percent headroom above the tallest bar, and formats
        // values through a formatter built with "Ltr".
        MyYAxisValueFormatter custom = new MyYAxisValueFormatter("Ltr");

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfRegular);
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        // The right axis is hidden, so values are read only from the left axis.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);

        mChart.getLegend().setEnabled(false);

        // The marker receives the same formatter as the x axis, so the popup for a bar can show
        // that bar's label.
        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart
    }


    /**
     * Both arrays must have the same length, since index i of each describes bar i.
     */
    private void setChartData(String[] weekDays, String[] allValues) {


        // Integer division sets the minimum horizontal zoom: with the 60 sample entries, 60/6
        // gives 10, so the chart opens zoomed in and is scrolled sideways.
        mChart.setScaleMinima(allValues.length/6, 0.5f);
        System.out.println("CLEARED GENERATED");
        xAxisFormatter.setData(weekDays);
        xAxisFormatter.setDataValue(allValues);

        setData(weekDays, allValues);

    }

    /**
     * Turns the label and usage arrays into bar entries, shows their sum, and either updates the
     * chart's existing dataset or creates the first one.
     */
    private void setData(String[] monthNames, String[] monthlyUsage) {

        ArrayList<BarEntry> values = new ArrayList<>();
        int totalUsage = 0;
        for (int i = 0; i < monthNames.length; i++) {
            Log.d("range",monthNames[i]+monthNames.length);
            // Each usage must parse as a float or this throws; for example "10000" becomes bar
            // height 10000.0.
            float val = Float.parseFloat(monthlyUsage[i]);
            // The sum drops any fraction of each value, so "12.7" adds 12 to the total shown.
            totalUsage+=(int)val;
            BarEntry barEntry = new BarEntry(i, val);
            values.add(barEntry);
        }

        System.out.print(totalUsage);
        tvTotalUsed.setText(String.valueOf(totalUsage));


        BarDataSet set1;

        // Once the chart has a dataset, only its values and the formatter arrays are replaced and
        // the chart is notified, so colours and the bar width stay the same.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            xAxisFormatter.setData(monthNames);
            xAxisFormatter.setDataValue(monthlyUsage);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // The dataset label is the current month; the legend is disabled, so this label is not
            // drawn.
            set1 = new BarDataSet(values, getCurrentMonth());
            set1.setColors(EnergyActivity.BAR_COLOOR);
            set1.setValueTextColor(Color.parseColor("#FFFFFF"));
            ArrayList<IBarDataSet> dataSets;

            dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.parseColor("#FFFFFF"));
            data.setValueTypeface(mTfRegular);
            data.setBarWidth(0.8f);
            mChart.setData(data);
            // The rise animation runs only the first time data is set, not on later updates.
            mChart.animateY(2000);
        }
    }

    /**
     * Formats the current time with the pattern "MMM yyyy", so the result has a short month name
     * followed by a four-digit year.
     */
    private String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat df = new SimpleDateFormat("MMM yyyy");
        String formattedDate = df.format(cal.getTime());
        return formattedDate;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver listens only while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    @Override
    protected void onResume() {
        // With no stored capacity, the settings screen is opened and this one is finished.
        if (Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY).equalsIgnoreCase("")) {
            startActivity(new Intent(this, SettingsWaterActivity.class));
            finish();
        }
        // The bungalow flag defaults to true when never written, so this flat screen stays open
        // only after the flag has been stored as false.
        if(Preferences.getAppPrefBool(Preferences.KEY_IS_BUNGALOW,true)){
            startActivity(new Intent(this,WaterControlActivity.class));
            finish();
        }

        // An empty stored capacity is read as 5000; any other stored value must be an integer
        // string or parseInt throws.
        total= Integer.parseInt(Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY).equalsIgnoreCase("") ? "5000" : Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY));

        // Stores "0" as the high-progress value when none has been written yet.
        if(Preferences.getAppPrefString(Preferences.KEY_HIGH_PROGRESS).equalsIgnoreCase("")){
            Preferences.writeSharedPreferences(Preferences.KEY_HIGH_PROGRESS, "0");
        }
        IntentFilter filterAN = new IntentFilter("roomUIupdate");
        // The receiver is created in broadcastListener during onCreate, which Android runs before
        // onResume, so it is already set here.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filterAN);

        super.onResume();
    }

    private void sendData(String s) {
        OOBApplication.getApp().sendData(s);
    }

    /**
     * Each tagged child of the day row toggles between "0" and "1" when tapped, and the new day
     * string is sent to the device at once; untagged children get no listener.
     */
    private void setupDaysClick(LinearLayout ll_days) {
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            ll_days.getChildAt(i);
            View view = ll_days.getChildAt(i);
            if (view.getTag() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch ((String) v.getTag()) {
                            case "0":
                                ((TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                                v.setTag("1");
                                break;
                            case "1":
                                ((TextView) v).setBackgroundResource(R.drawable.text_bg);
                                v.setTag("0");
                        }
                        // The device's day string must have a character at index 7; it holds the
                        // repeat flag, which is kept while the day flags in front of it are
                        // rebuilt.
                        boolean is_rpt = Character.valueOf(device.getDAYS().charAt(7)).toString().equals("1") ? true : false;
                        device.setDAYS(getFinalDays(is_rpt, ll_days));
                        // The command is the security code, room code and module/device code
                        // followed by the full day string.
                        sendData(Preferences.getAppPrefString("security_code") + Constants.getRoomcode(device.getROOM_Id()) + Constants.getModuleAndDevicecode(device.getMODULE()) + device.getDAYS());

                    }
                });
            }
        }
    }

    private void broadcastListener() {
        // Reacts only to intents carrying a MESSAGE extra: "device" reloads the device and
        // rebuilds the views, "flat_water" redraws the chart, and other messages are ignored.
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("extras " + intent.getExtras());
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                        initItems();
                    } else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("flat_water")) {
                        setDataFromString();
                    }
                }
            }
        };
    }

    /**
     * Reads the stored "Flat" rows into label and usage arrays and draws them; when no rows exist,
     * it draws the sample data below.
     */
    private void setDataFromString() {

        waterLevelModels = db.getWaterLevelList("Flat");

        if (waterLevelModels.size() > 0) {
            String[] houseNo = new String[waterLevelModels.size()];
            String[] waterUsage = new String[waterLevelModels.size()];
            for (int i = 0; i < waterLevelModels.size(); i++) {
                houseNo[i] = waterLevelModels.get(i).getW_HOUSE_NO();
                // An empty usage is read as "0", and any other value must be an integer string for
                // parseInt below.
                waterUsage[i] = waterLevelModels.get(i).getW_TOTAL_USED().isEmpty() ? "0" :waterLevelModels.get(i).getW_TOTAL_USED();
                total += Integer.parseInt(waterUsage[i]);
            }

            setChartData(houseNo, waterUsage);
            mChart.invalidate();
        }
        else {
            // sample data: four-character flat number followed by usage
            String dummyString = "A10110000," +
                    "A10212000," +
                    "A20120000," +
                    "A20209000," +
                    "A30114000," +
                    "A30225000," +
                    "A40110000," +
                    "A40212000," +
                    "A50120000," +
                    "A50209000," +
                    "A60114000," +
                    "A60225000," +
                    "B10110000," +
                    "B10212000," +
                    "B20120000," +
                    "B20209000," +
                    "B30114000," +
                    "B30225000," +
                    "B40110000," +
                    "B40212000," +
                    "B50120000," +
                    "B50209000," +
                    "B60114000," +
                    "B60225000," +
                    "C10110000," +
                    "C10212000," +
                    "C20120000," +
                    "C20209000," +
                    "C30114000," +
                    "C30225000," +
                    "C40110000," +
                    "C40212000," +
                    "C50120000," +
                    "C50209000," +
                    "C60114000," +
                    "C60225000," +
                    "D10110000," +
                    "D10212000," +
                    "D20120000," +
                    "D20209000," +
                    "D30114000," +
                    "D30225000," +
                    "D40110000," +
                    "D40212000," +
                    "D50120000," +
                    "D50209000," +
                    "D60114000," +
                    "D60225000," +
                    "E10110000," +
                    "E10212000," +
                    "E20120000," +
                    "E20209000," +
                    "E30114000," +
                    "E30225000," +
                    "E40110000," +
                    "E40212000," +
                    "E50120000," +
                    "E50209000," +
                    "E60114000," +
                    "E60225000";

            String[] elements = dummyString.split(",");

            String[] houseNo = new String[elements.length];
            String[] waterUsage = new String[elements.length];


            for (int i = 0; i < elements.length; i++) {
                // Each sample entry is split after four characters: "A10110000" gives the label
                // "A101" and usage "10000".
                houseNo[i] = elements[i].substring(0, 4);
                waterUsage[i] = elements[i].substring(4, elements[i].length());
                total += Integer.parseInt(waterUsage[i]);
            }

            setChartData(houseNo, waterUsage);

            mChart.invalidate();

            isDummyData = true;
        }
    }

    /**
     * Does nothing unless the device has a room name; it flips the on/off state, copies it to the
     * all-state field, and sends the command only while the device icon is visible.
     */
    private void callOnOff() {
        if (device.getROOM_NAME() != null) {
            device.setSTT(device.getSTT() == 0 ? 1 : 0);
            device.setALL_STT(device.getSTT());
            Log.d("TEST", "from check");
            if (ivDevice.isShown()) {
                ivDevice.setImageResource(device.getSTT() == 1 ? R.drawable.on : R.drawable.off);
                // The command carries the state, the dim level as three digits, "RX", the RGB
                // state and the mic value after the room and module codes.
                sendData(Preferences.getAppPrefString("security_code") + Constants.getRoomcode(device.getROOM_Id()) + Constants.getModuleAndDevicecode(device.getMODULE()) + device.getSTT() + "D" + Constants.getThreeDigit(device.getDIM()) + "RX" + device.getRGBSTT() + device.getMIC());
            }
        }
    }

    /**
     * Day i of the device's string is applied to child i of the row, so the string needs at least
     * as many characters as the row has children; a tag is set only on children that already have
     * one.
     */
    private void setDaysFromBean(LinearLayout ll_days) {
        String days = device.getDAYS();
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            String selectedDay = Character.valueOf(days.charAt(i)).toString();
            View view = ll_days.getChildAt(i);
            if (view.getTag() != null) {

                view.setTag(selectedDay);
                switch (selectedDay) {
                    case "0":
                        ((TextView) view).setBackgroundResource(R.drawable.text_bg);
                        break;
                    case "1":
                        ((TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                        break;

                }
            }
        }
    }

    /**
     * Appends the repeat flag as "1" or "0" after the selected-day flags; for example flags
     * "1010100" with repeat on give "10101001".
     */
    private String getFinalDays(boolean is_rpt, LinearLayout v) {
        String days = "";
        days = getSelectedDays(v);


        if (is_rpt) {
            days = days + "1";
        } else {
            days = days + "0";
        }
        return days;
    }

    /**
     * Concatenates the tags of tagged children in layout order, so the string length equals the
     * number of tagged day views.
     */
    private String getSelectedDays(LinearLayout v) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view.getTag() != null) {
                stringBuilder.append((String) view.getTag());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        // The room selector opens the room selection screen; every click is also passed to the
        // base class.
        if (view.getId() == R.id.tvRoomSelect) {
            startActivity(new Intent(this, RoomSelectionActivity.class));
        }
        super.onClick(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The device, including any day or timer edits, is written back to the database before the
        // leave command is sent.
        db.updateDevice(device);
        sendData(Preferences.getAppPrefString("security_code") + "FLATWATERLEVEL0");
        finish();
    }

    /**
     * Shows the chosen range in 12-hour text on the selected timer, stores it on the device, and
     * sends the 24-hour values in the command.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {

        String time = "";
        if (picker == 1) {
            System.out.println("hourOfDay " + hourOfDay);
            System.out.println("minute " + minute);
            System.out.println("hourOfDayEnd " + hourOfDayEnd);
            System.out.println("minuteEnd " + minuteEnd);
            int displayHour = hourOfDay;
            String status = "am";
            // Only hours above 12 are shifted; for example 14 and 30 show as "2:30 pm".
            if (hourOfDay > 12) {
                displayHour = hourOfDay - 12;
                status = "pm";
            }

            int displayHourEnd = hourOfDayEnd;
            String statusEnd = "am";
            if (hourOfDayEnd > 12) {
                displayHourEnd = hourOfDayEnd - 12;
                statusEnd = "pm";
            }

            String hour = displayHour + ":" + minute + " " + status;
            String hourEnd = displayHourEnd + ":" + minuteEnd + " " + statusEnd;
            device.setTIME_ONE_A(hour);
            device.setTIME_ONE_B(hourEnd);
            tv_fromTimer1.setText(hour);
            tv_toTimer1.setText(hourEnd);
            time = "T1";
        } else {
            System.out.println("hourOfDay " + hourOfDay);
            System.out.println("minute " + minute);
            System.out.println("hourOfDayEnd " + hourOfDayEnd);
            System.out.println("minuteEnd " + minuteEnd);
            int displayHour = hourOfDay;
            String status = "am";
            if (hourOfDay > 12) {
                displayHour = hourOfDay - 12;
                status = "pm";
            }

            int displayHourEnd = hourOfDayEnd;
            String statusEnd = "am";
            if (hourOfDayEnd > 12) {
                displayHourEnd = hourOfDayEnd - 12;
                statusEnd = "pm";
            }

            String hour = displayHour + ":" + minute + " " + status;
            String hourEnd = displayHourEnd + ":" + minuteEnd + " " + statusEnd;

            device.setTIME_TWO_A(hour);
            device.setTIME_TWO_B(hourEnd);
            tv_fromTimer2.setText(hour);
            tv_toTimer2.setText(hourEnd);
            time = "T2";
        }
        // the device receives the 24-hour values
        sendData(Preferences.getAppPrefString("security_code") + Constants.getRoomcode(device.getROOM_Id()) + Constants.getModuleAndDevicecode(device.getMODULE()) + time + Constants.getTwoDigit(hourOfDay) + Constants.getTwoDigit(minute) + Constants.getTwoDigit(hourOfDayEnd) + Constants.getTwoDigit(minuteEnd) + "XXXXREP" + device.getDAYS());
    }

    @Override
    public void onSetting() {
        startActivity(new Intent(this, SettingsWaterActivity.class));
        super.onSetting();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        name = xAxisFormatter.getFormattedValue(e.getX(), null);
        value = xAxisFormatter.getValueUsage((int) e.getX());

    }

    @Override
    public void onNothingSelected() {

        System.out.println("name " + name);

        Intent intent = new Intent(this, WaterControlFlatDetailActivity.class);
        intent.putExtra("flatName", name);
        intent.putExtra("usage", value);
        startActivity(intent);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        switch (endPoint) {
            case "water_level_get_data/get_list":

                // Stored rows are cleared only when the response has keys and a "data" array. The
                // table is then rebuilt from "data". An empty response leaves the old rows in
                // place, and the chart is redrawn from the database either way.
                if (response.length() > 0 && response.optJSONArray("data") != null) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    db.deleteTable("waterLevelTable");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        WaterLevelModel waterLevelModel = new WaterLevelModel(jsonArray.optJSONObject(i));
                        db.insertOrUpdateWaterLevelData(waterLevelModel,false);
                    }

                }
                // Runs even when the response has no data array, so the chart is drawn from
                // whatever rows are stored.
                setDataFromString();
                break;
        }
    }

    /**
     * Failures are ignored, so the chart keeps showing the stored rows or the sample data.
     */
    @Override
    public void onFailureResponse(String endPoint, String response) {

    }

}
