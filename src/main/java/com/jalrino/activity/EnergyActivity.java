/*
 * Shows energy use per appliance for one room in four tabs: daily, weekly, monthly and yearly. All
 * four tabs are fed from the shared list logDatas. Rooms are loaded from the local database into a
 * horizontal list. Picking a room rebuilds logDatas from that room's appliances with random values
 * and rebinds the pager so its pages reload. A local broadcast, registered in onResume and removed
 * in onPause, overwrites matching entries with a time parsed from the message. Public getters
 * expose the list scaled to each period, and a popup menu either clears stored log data or sends a
 * month/year request through the application.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.tabs.TabLayout;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.LogDataPager;
import com.jalrino.adapter.RoomsHoriZontalAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entLogData;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.view.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own tab listener, so selecting a tab moves the pager to the same index.
 */
public class EnergyActivity extends BaseActivityChirag implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    RecyclerView rvRooms;
    /**
     * Replaced by the database result on each initItems call; the click listener indexes into it
     * by adapter position.
     */
    private List<entRooms> rooms = new ArrayList<>();
    /**
     * Room API id of the selected room; stays at the int default of 0 when the database holds no
     * rooms.
     */
    public int roomId;
    DbHelperOperations db;
    LogDataPager logDataPager;
    /**
     * Kept in a field so a later initItems call can detach the old listener before attaching a new
     * one.
     */
    private OnItemClickListener roomClickListener;
    /**
     * Two bar colours shared with the detail chart activity, which passes them to its bar data
     * set.
     */
    public static final int[] BAR_COLOOR = new int[]{
            ColorTemplate.rgb("#ff00afef"),
            ColorTemplate.rgb("#FFFFFF")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy);
        // The database helper must exist before initItems and generateDummyData, which both query
        // it.
        db = new DbHelperOperations(this);
        // Only creates the receiver; registration waits for onResume.
        broadcastListener();
        setToolbar();
        setTitleName(getString(R.string.title_energy));
        tvSetting.setVisibility(View.GONE);
        tvSetting.setText(getString(R.string.icon_setting));
        ivMenu.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.daily));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.weekly));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.monthly));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.yearly));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        initItems();
        // Builds the first list for the room initItems picked (the first room, or 0 if there are
        // none).
        logDatas = generateDummyData(roomId);
    }


    /**
     * Sets up the room list and the tab pager, and can run again after the clear menu action to
     * reload rooms.
     */
    private void initItems() {
        rvRooms = (RecyclerView) findViewById(R.id.rvRooms);
        LinearLayoutManager xLL = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvRooms.setLayoutManager(xLL);
        rooms = new ArrayList<>();
        rooms = db.getListOfRooms(false);
        // Removes the listener from an earlier call so repeated calls do not stack click handlers
        // on the RecyclerView.
        if (roomClickListener != null) {
            rvRooms.removeOnItemTouchListener(roomClickListener);
            roomClickListener = null;
        }
        // With no rooms, no adapter or click listener is set, but the pager below is still
        // created.
        if (rooms.size() > 0) {
            roomId = rooms.get(0).getROOM_API_Id();
            final RoomsHoriZontalAdapter horiZontalAdapter = new RoomsHoriZontalAdapter(rooms, this, roomId);
            rvRooms.setAdapter(horiZontalAdapter);

            roomClickListener = new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the room that is already selected does nothing, which avoids
                    // rebuilding its random data.
                    if (roomId == rooms.get(position).getROOM_API_Id())
                        return;
                    roomId = rooms.get(position).getROOM_API_Id();
                    // A new list object is assigned, so pages must be rebound before they can read
                    // it through the getters.
                    logDatas = generateDummyData(roomId);
                    // Updates the adapter's own selected id before the notifyDataSetChanged call
                    // below redraws the highlight.
                    horiZontalAdapter.roomId = roomId;
                    if (logDataPager != null) {
                        // setAdapter returns the pager to its first page, so the open tab index is
                        // saved and restored around the call.
                        int currentPage = viewPager.getCurrentItem();
                        viewPager.setAdapter(logDataPager);
                        viewPager.setCurrentItem(currentPage);
                    }
                    adapter.notifyDataSetChanged();
                }
            };
            rvRooms.addOnItemTouchListener(roomClickListener);
        }
        //Creating our pager adapter
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // The offscreen limit above equals the tab count (4), so every page stays alive rather
        // than being rebuilt on swipe.
        logDataPager = new LogDataPager(getSupportFragmentManager(), tabLayout.getTabCount());
        //Adding adapter to pager
        viewPager.setAdapter(logDataPager);

        //Adding onTabSelectedListener to swipe views
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Adds a new listener each time initItems runs, alongside the page listener on the line
        // above.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only broadcasts with the log-data action reach the receiver; the matching unregister is
        // in onPause.
        IntentFilter filter = new IntentFilter(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
    }

    private BroadcastReceiver broadcast;

    /**
     * Makes one entry per appliance in the room, each with a random value from 0 to 5,000,000
     * inclusive stored as its date/time. The list is then padded to at least 8 entries. For
     * example, 3 appliances give 3 real entries plus 5 blank ones.
     */
    private ArrayList<entLogData> generateDummyData(int roomId) {
        ArrayList<entLogData> logdata = new ArrayList<>();
        List<ApplianceModel> applianceModel = db.getListOfAppliances(roomId, true);
        for (int i = 0; i < applianceModel.size(); i++) {
            Random r = new Random();
            long Random_value = (long) (Math.random() * 5000001);
            System.out.println("Random_value" + Random_value);

            entLogData data = new entLogData();
            data.setRoomNumber(applianceModel.get(i).getRoomNumber());
            data.setModuleNumber(applianceModel.get(i).getModuleNumber());
            data.setRoomId(applianceModel.get(i).getRoomId());
            data.setDeviceId(applianceModel.get(i).getApiId());
            data.setDateTime(Random_value);
            data.setDeviceName(applianceModel.get(i).getName());
            logdata.add(data);
        }
        // Padding entries carry id -1 and empty room and module numbers, so the broadcast
        // receiver's room-number match skips them unless a message has an empty room part.
        if (logdata.size() < 8) {
            // pad with empty entries up to 8
            int missing = 8 - logdata.size();
            for (int i = 0; i < missing; i++) {
                entLogData data = new entLogData();
                data.setRoomNumber("");
                data.setModuleNumber("");
                data.setRoomId(-1);
                data.setDeviceId(-1);
                data.setDateTime(0);
                data.setDeviceName("");
                logdata.add(data);
            }
        }
        return logdata;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so no log broadcast is handled while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Shared by the click listener, the receiver and the four getters; replaced whenever a room is
     * picked.
     */
    ArrayList<entLogData> logDatas = new ArrayList<>();

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The message is split by fixed positions: characters 0-2 are the room number, 3-5
                // the module number and 8 the device number. After the last "H" come the hours, up
                // to the last "M", and after that the minutes.
                String rawData = intent.getStringExtra(BroadcastConstant.MESSAGE);
                String roomNumber = rawData.substring(0, 3);
                String moduleNumber = rawData.substring(3, 6);
                String deviceNumber = rawData.substring(8, 9);
                // Despite the local name, this holds the appliance's API id, which is compared
                // below with each entry's device id.
                int roomId = db.getApplianceFromModuleAndRoom(roomNumber, moduleNumber, deviceNumber).getApiId();
                int min = Integer.parseInt(rawData.substring(rawData.lastIndexOf("M") + 1));
                int hrs = Integer.parseInt(rawData.substring(rawData.lastIndexOf("H") + 1, rawData.lastIndexOf("M")));
                // min / 60 is integer division, so minutes under 60 add nothing: hours 2 and
                // minutes 30 give 2.
                long totalTime = hrs + (min / 60);
                for (entLogData data : logDatas) {
                    if (data.getRoomNumber().equals(roomNumber) && data.getModuleNumber().equals(moduleNumber)) {
                        // An entry is updated only when room number, module number and device id
                        // all match. Each match triggers its own pager refresh.
                        if (data.getDeviceId() == roomId) {
                            data.setDateTime(totalTime);
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }


        };
    }


    /**
     * The popup offers two actions. Clear deletes stored log data and rebuilds the room list and
     * pager. Update opens the month/year picker.
     */
    @Override
    public void onMenuClick(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.energy_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.clear:
                        db.deleteLogData();
                        initItems();
                        break;
                    case R.id.update:
                        selectMonthYearDialog();
                        break;
                }
                return true;
            }
        });

        popup.show();//showing popup menu
        super.onMenuClick(view);
    }

    private void sendData(String msg) {
        OOBApplication.getApp().sendData(msg);
    }

    @Override
    public void onSetting() {
        super.onSetting();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    ProgressDialog dialog;

    /**
     * Reuses a generic picker layout: the model field and on/off spinner are hidden, and its other
     * two spinners become month and year.
     */
    private void selectMonthYearDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tv_picker);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText edtModel = (EditText) dialog.findViewById(R.id.edtModel);
        edtModel.setVisibility(View.GONE);
        final AppCompatSpinner spinMonth = (AppCompatSpinner) dialog.findViewById(R.id.spinTvName);
        final AppCompatSpinner spinYears = (AppCompatSpinner) dialog.findViewById(R.id.spintvProtocol);
        AppCompatSpinner spinOnOff = (AppCompatSpinner) dialog.findViewById(R.id.spinOnOff);
        spinOnOff.setVisibility(View.GONE);

        String[] Months = getResources().getStringArray(R.array.months);
        // Year choices are 2017 through 2116, 100 entries in all.
        String[] years = new String[100];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(2017 + i);
        }
        ArrayAdapter spinnerSelectAdapter = new ArrayAdapter(this, R.layout.simple_spiner_item_white, Months);
        spinnerSelectAdapter.setDropDownViewResource(R.layout.simple_spiner_item_white);
        spinMonth.setAdapter(spinnerSelectAdapter);

        ArrayAdapter spinnerSelectAdapterYear = new ArrayAdapter(this, R.layout.simple_spiner_item_white, years);
        spinnerSelectAdapterYear.setDropDownViewResource(R.layout.simple_spiner_item_white);

        spinYears.setAdapter(spinnerSelectAdapterYear);
        dialog.show();
        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Spinner positions start at 0, so the third month (position 2) becomes 3 before
                // Constants.getTwoDigit formats it.
                int mth = spinMonth.getSelectedItemPosition() + 1;
                final String mnth = Constants.getTwoDigit(mth);
                // The command is "SD", then the formatted month, then the chosen year string. It
                // goes out prefixed with the stored "security_code" preference.
                final String data = "SD" + mnth + spinYears.getSelectedItem();
                sendData(Preferences.getAppPrefString("security_code") + data);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Copies each entry with its value divided by 12 (integer division on the long). Room and
     * module numbers are not copied.
     */
    public ArrayList<entLogData> getMonthData() {
        ArrayList<entLogData> logdata = new ArrayList<>();
        for (int i = 0; i < logDatas.size(); i++) {
            entLogData data = new entLogData();
            data.setDateTime(logDatas.get(i).getDateTime() / 12);
            data.setDeviceName(logDatas.get(i).getDeviceName());
            data.setRoomId(logDatas.get(i).getRoomId());
            data.setDeviceId(logDatas.get(i).getDeviceId());
            logdata.add(data);
        }
        return logdata;
    }

    /**
     * Same as getMonthData but divides by 52, so 5,200,000 becomes 100,000.
     */
    public ArrayList<entLogData> getWeekData() {
        ArrayList<entLogData> logdata = new ArrayList<>();
        for (int i = 0; i < logDatas.size(); i++) {
            entLogData data = new entLogData();
            data.setDateTime(logDatas.get(i).getDateTime() / 52);
            data.setDeviceName(logDatas.get(i).getDeviceName());
            data.setRoomId(logDatas.get(i).getRoomId());
            data.setDeviceId(logDatas.get(i).getDeviceId());
            logdata.add(data);
        }
        return logdata;
    }

    /**
     * Divides by 365, and unlike the week and month copies it keeps room and module numbers.
     */
    public ArrayList<entLogData> getDayData() {
        ArrayList<entLogData> logdata = new ArrayList<>();
        for (int i = 0; i < logDatas.size(); i++) {
            entLogData data = new entLogData();
            data.setDateTime(logDatas.get(i).getDateTime() / 365);
            data.setDeviceName(logDatas.get(i).getDeviceName());
            data.setRoomId(logDatas.get(i).getRoomId());
            data.setRoomNumber(logDatas.get(i).getRoomNumber());
            data.setModuleNumber(logDatas.get(i).getModuleNumber());
            data.setDeviceId(logDatas.get(i).getDeviceId());
            logdata.add(data);
        }
        return logdata;
    }

    /**
     * Returns the shared list itself rather than a copy, so changes made by the caller reach
     * logDatas.
     */
    public ArrayList<entLogData> getYearData() {
        return logDatas;
    }

}
