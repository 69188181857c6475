/*
 * Shows one bar per appliance of the selected room, with horizontal room and appliance lists above
 * the chart. init must call setRoomAdapter before initChart, because the first chart load reads
 * the roomId that setRoomAdapter sets. Picking a room rebuilds the bars from the database and
 * reloads the appliance list. Picking an appliance sends it a command string. The logData list is
 * shared between getBarData, which rebuilds it, and the log-data broadcast receiver, which edits
 * it in place and redraws; that receiver is listened to only between onResume and onPause.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.ApplianceHorizontalAdapter;
import com.jalrino.adapter.RoomsHoriZontalAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entLogData;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.MyAxisValueFormatter;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.TimeMarkerView;
import com.jalrino.tools.TimeValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class EnergyBarChartActivity extends BaseActivityChirag implements OnChartValueSelectedListener {
    private BroadcastReceiver broadcast;
    /**
     * Two colours; the library cycles a data set's colours by entry index, so the bars alternate
     * between them.
     */
    public static final int[] BAR_COLOOR = {
            ColorTemplate.rgb("#ff00afef"), ColorTemplate.rgb("#FFFFFF")
    };
    /**
     * API id of the selected appliance; it keeps its last value when a room has no appliances.
     */
    public int applianceId;
    /**
     * API id of the selected room; it stays 0 when the database has no rooms.
     */
    public int roomId;
    private BarChart barChart;
    String name;
    private DbHelperOperations db;
    /**
     * Rows behind the current bars, rebuilt by getBarData and updated in place by the broadcast
     * receiver.
     */
    private ArrayList<entLogData> logData = null;
    private RecyclerView rvRooms, rvAppliance;
    private List<entRooms> rooms;
    private List<ApplianceModel> applianceModel;
    String value;
    private MyAxisValueFormatter xAxisFormatter;
    private ApplianceHorizontalAdapter applianceHorizontalAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_bar_chart);
        setToolbar();
        init();
    }

    private void init() {
        setTitleName("Bar Chart");
        barChart = findViewById(R.id.chart_bar);
        rvRooms = findViewById(R.id.rvRooms);
        rvAppliance = findViewById(R.id.rvAppliance);
        db = new DbHelperOperations(this);
        setRoomAdapter();
        initChart();
        // The receiver is created here in onCreate, so it already exists when onResume registers
        // it.
        broadcastListener();
    }

    private void setRoomAdapter() {
        rooms = new ArrayList<>();
        rooms = db.getListOfRooms(false);
        // With no rooms, no adapters or listeners are set and roomId stays 0.
        if (rooms.size() > 0) {
            roomId = rooms.get(0).getROOM_API_Id();
            RoomsHoriZontalAdapter horiZontalAdapter = new RoomsHoriZontalAdapter(rooms, this, roomId);
            rvRooms.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            rvRooms.setAdapter(horiZontalAdapter);
            setApplianceAdapter();
            rvRooms.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // Tapping the room that is already selected returns early and skips the
                    // database reloads.
                    if (roomId == rooms.get(position).getROOM_API_Id()) {
                        return;
                    }
                    roomId = rooms.get(position).getROOM_API_Id();
                    // The adapter's roomId is set before notifyDataSetChanged so the redraw marks
                    // the new room.
                    horiZontalAdapter.roomId = roomId;
                    baseQuickAdapter.notifyDataSetChanged();
                    // getBarData replaces logData, so later broadcasts update this room's bars.
                    setBarChartData(getBarData(roomId));
                    setApplianceAdapter();
                }
            });
        }
    }

    private void setApplianceAdapter() {
        applianceModel = new ArrayList<>();
        applianceModel = db.getListOfAppliances(roomId, true);
        // With no appliances, applianceId keeps its previous value and the shown list is emptied.
        if (applianceModel.size() > 0) {
            applianceId = applianceModel.get(0).getApiId();
            boolean firstAdapter = applianceHorizontalAdapter == null;
            applianceHorizontalAdapter = new ApplianceHorizontalAdapter(applianceModel, applianceId);
            rvAppliance.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            rvAppliance.setAdapter(applianceHorizontalAdapter);
            // The touch listener is added only once; it reads the current fields, so later room
            // changes reuse it.
            if (firstAdapter) rvAppliance.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // position indexes the applianceModel field, which setApplianceAdapter
                    // replaces on each room change, so the taps use the current room's list.
                    applianceId = applianceModel.get(position).getApiId();
                    applianceHorizontalAdapter.applianceId = applianceId;
                    applianceHorizontalAdapter.setNewData(applianceModel);
                    // Built by plain concatenation with no separators: the stored security code,
                    // room number, module number, the literal "PC" and the appliance number.
                    String msgToPI = Preferences.getAppPrefString("security_code") + applianceModel.get(position).getRoomNumber() + applianceModel.get(position).getModuleNumber() + "PC" + applianceModel.get(position).getNumber();
                    sendData(msgToPI);
                }
            });
        } else if (applianceHorizontalAdapter != null) {
            applianceHorizontalAdapter = new ApplianceHorizontalAdapter(applianceModel, applianceId);
            rvAppliance.setAdapter(applianceHorizontalAdapter);
        }
    }

    private void initChart() {
        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setScaleMinima(0.5f, 0.5f);
        barChart.setDrawGridBackground(false);
        xAxisFormatter = new MyAxisValueFormatter();
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole indices, which match the entry indices
        // setBarChartData uses for the names array.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(8, false);
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setValueFormatter(xAxisFormatter);
        TimeValueFormatter custom = new TimeValueFormatter();
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars start from zero, whatever the smallest value is.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);
        // The marker shares xAxisFormatter, so it sees the same names and values that
        // setBarChartData stores.
        TimeMarkerView mv = new TimeMarkerView(this, xAxisFormatter);
        mv.setChartView(barChart);
        barChart.setMarker(mv);
        // roomId was set by setRoomAdapter, so the first chart shows the first room's appliances.
        setBarChartData(getBarData(roomId));
    }


    /**
     * Each row becomes an entry at x = i with its dateTime as height; names and value hold the
     * same index i for the formatter. An empty list gives a chart with no bars.
     */
    private void setBarChartData(ArrayList<entLogData> list) {
        ArrayList<BarEntry> yValuesNow = new ArrayList<>();
        String[] names = new String[list.size()];
        String[] value = new String[list.size()];
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            System.out.println("DEVICE " + list.get(i).getDeviceName() + " TIME " + list.get(i).getDateTime());
            // The value is read through a string. For example, a dateTime of 2.5 gives a bar of
            // height 2.5.
            float bar = Float.parseFloat("" + list.get(i).getDateTime());
            // Each bar is cut to an int before it is added, so the example above adds 2 to sum;
            // sum is only printed.
            sum = sum + (int) bar;
            yValuesNow.add(new BarEntry(i, bar));
            names[i] = list.get(i).getDeviceName();
            value[i] = String.valueOf(list.get(i).getDateTime());
        }
        xAxisFormatter.setData(names);
        xAxisFormatter.setDataValue(value);
        System.out.print(sum);
        // Once a data set exists, its values are swapped in place, which keeps its colours and
        // styling. Both the data and the chart must be notified before invalidate, or the chart
        // keeps its old bounds.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet dataset = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            dataset.setValues(yValuesNow);
            barChart.animateY(2000);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        } else {
            // First call only: the data set and its styling are built here, and later calls reuse
            // them.
            BarDataSet set1 = new BarDataSet(yValuesNow, "Appliances");
            set1.setColors(BAR_COLOOR);
            set1.setValueTextColor(Color.parseColor("#FFFFFF"));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.parseColor("#FFFFFF"));
            data.setBarWidth(0.5f);
            data.setDrawValues(false);
            barChart.setData(data);
            barChart.animateY(2000);
            barChart.invalidate();
        }
    }

    private ArrayList<entLogData> getBarData(int id) {
        // The field itself is replaced, so the receiver from then on updates only the rows of room
        // id.
        logData = new ArrayList<>();
        List<ApplianceModel> models = db.getListOfAppliances(id, true);
        for (ApplianceModel log : models) {
            entLogData logData1 = new entLogData();
            logData1.setRoomNumber(log.getRoomNumber());
            logData1.setModuleNumber(log.getModuleNumber());
            logData1.setRoomId(log.getRoomId());
            logData1.setDeviceId(log.getApiId());
            // Every bar starts at 10 until a broadcast brings a time for that appliance.
            logData1.setDateTime(10);
            logData1.setDeviceName(log.getName());
            logData.add(logData1);
        }
        return logData;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
        // Registered in onResume and removed in onPause, so updates arrive only while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra(BroadcastConstant.MESSAGE);
                // Message layout used here: characters 0–2 are the room number, 3–5 the module
                // number, and 8 the appliance number used for the lookup.
                String roomNo = message.substring(0, 3);
                String moduleNo = message.substring(3, 6);
                // This local applianceId hides the field of the same name.
                int applianceId = db.getApplianceFromModuleAndRoom(roomNo, moduleNo, message.substring(8, 9)).getApiId();
                int s = Integer.parseInt(message.substring(message.lastIndexOf("M") + 1));
                // h is the text between the last "H" and the last "M", and s is the text after the
                // last "M".
                int h = Integer.parseInt(message.substring(message.lastIndexOf("H") + 1, message.lastIndexOf("M")));
                // The division is done in float. For example, a message ending "H2M30" gives 2 +
                // 30/60 = 2.5.
                double time = (double) h + s / 60.0f;
                // Only rows with the same room, module and appliance id change. The chart is
                // redrawn even when no row matched.
                for (entLogData logData1 : logData) {
                    if (logData1.getRoomNumber().equals(roomNo) && logData1.getModuleNumber().equals(moduleNo) && logData1.getDeviceId() == applianceId) {
                        logData1.setDateTime(time);
                    }
                }
                setBarChartData(logData);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Stores the label and usage text for the bar at the selected x index.
        name = xAxisFormatter.getFormattedValue(e.getX(), null);
        System.out.println("Index " + (int) e.getX());
        value = xAxisFormatter.getValueUsage((int) e.getX());
    }

    @Override
    public void onNothingSelected() {
    }
    private void sendData(String msgToPI) {
        // Forwards the text to the application object, which does the sending.
        OOBApplication.getApp().sendData(msgToPI);
    }
}
