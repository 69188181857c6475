/*
 * Shows window security sensors grouped by room, one pager page per room, with the toolbar room
 * spinner and the pager kept on the same position. Rows come from the local window_security table.
 * When internet mode is on and the network is up, the server list is fetched at start and, if no
 * rows are pending, replaces the table before the pager is rebuilt. The lock, enable and menu
 * actions each send a text command through the application's sendData and write the same change
 * into the table with isSync set to 0. On pause, with the network up and internet mode on, pending
 * rows are posted back; a successful post marks them synced and closes the activity.
 */
package com.jalrino.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.fragment.WindowSecurityFragment;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindowSecurityActivity extends BaseActivityChirag implements ApiRequestListener, SwipeRefreshLayout.OnRefreshListener {
    private DbHelperOperations db;
    public SwipeRefreshLayout laySwipeRefresh;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * windowNumber collects, for the selected room, each row's room number joined with its window
     * index as one string; both lists are recreated on every spinner selection.
     */
    public ArrayList<String> reversewindowNumber, windowNumber;
    /**
     * Room names in sensorList order, so spinner position i and pager page i refer to the same
     * room.
     */
    private String[] array;
    /**
     * sensorList holds one row per room and backs both spinner and pager; updateSensor holds the
     * rows still marked isSync 0 when the activity pauses.
     */
    private ArrayList<WindowSecurityModel> sensorList, updateSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_security);
        setToolbar();
        ivBack.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
        tvGrouping.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.VISIBLE);
        ivOnOff.setVisibility(View.VISIBLE);
        ivOnOff.setText("");
        // The lock toolbar button starts with the locked icon and the grouping button with the
        // disabled icon; onItemSelected later sets both from the selected room's stored flags.
        ivOnOff.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_lock), null, null, null);
        tvGrouping.setText("");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // An anchor id of 0 leaves LEFT_OF unset, so tvGrouping is only centred in its parent.
        params.addRule(RelativeLayout.LEFT_OF, 0);
        tvGrouping.setLayoutParams(params);
        tvGrouping.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_lock_disable), null, null, null);
        init();
    }

    /**
     * The pager is built from local rows first, so cached data shows even offline; the server
     * fetch runs only when internet mode and the network are both on, and its reply rebuilds the
     * pager through setAdapter.
     */
    private void init() {
        laySwipeRefresh = findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);
        viewPager = findViewById(R.id.view_pager);
        db = new DbHelperOperations(this);
        setAdapter();
        if (Utils.isInternetMode()) {
            if (Utils.isNetworkAvailable(this)) {
                getWindowSecurityApi();
            }
        }
    }

    private void setAdapter() {
        // GROUP BY rID yields one row per room; with three rooms in the table, array gets three
        // names and the pager three pages.
        sensorList = new WindowSecurityModel().getArrayList(db.getRecordByQuery("SELECT * FROM window_security GROUP BY rID"));
        array = new String[sensorList.size()];
        for (WindowSecurityModel model : sensorList) {
            array[sensorList.indexOf(model)] = model.getRoomName();
        }
        // The spinner is preselected at the position saved in onDestroy, or 0 on first use.
        showSpinnersAddress(array, Preferences.getAppPrefInt("selected_window_sensor_pos", 0));
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), sensorList);
        viewPager.setCurrentItem(Preferences.getAppPrefInt("selected_window_sensor_pos", 0), true);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the room count keeps every room's fragment alive rather than only the
        // neighbours of the current page.
        viewPager.setOffscreenPageLimit(sensorList.size());
        // Runs on every rebuild, including the one after the server reply, so the listener must
        // replace rather than add to the previous one.
        adapterClickListener();
    }

    /**
     * Page count is fixed when the adapter is built, so a changed room list needs a new adapter,
     * which setAdapter provides.
     */
    static class PagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;
        List<WindowSecurityModel> sensorList;

        public PagerAdapter(FragmentManager fm, List<WindowSecurityModel> sensorList) {
            super(fm);
            this.numOfTabs = sensorList.size();
            this.sensorList = sensorList;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from that room's grouped row.
            return new WindowSecurityFragment(sensorList.get(position));
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged discard the existing pages
            // and recreate them through getItem, which is how table changes reach the visible
            // fragments.
            return POSITION_NONE;
        }
    }

    private void adapterClickListener() {
        // Clearing first stops repeated setAdapter calls from stacking listeners that would each
        // move the spinner.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping moves the spinner, which in turn runs onItemSelected to send the update
                // command and refresh the toolbar icons for the new room.
                spinRooms.setSelection(i);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Spinner selection drives the room change: it loads that room's rows, sends the update
     * command with the room number, moves the pager and sets both toolbar icons.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        reversewindowNumber = new ArrayList<>();
        windowNumber = new ArrayList<>();
        // Example: selecting position 2 queries the rows whose rID equals the room id of
        // sensorList element 2.
        String query = "SELECT * FROM window_security WHERE rID=" + sensorList.get(position).getRoom_id();
        ArrayList<WindowSecurityModel> windowList = new WindowSecurityModel().getArrayList(db.getRecordByQuery(query));
        for (WindowSecurityModel window : windowList) {
            windowNumber.add(window.getRoomNumber() + window.getWindow_index());
        }
        sendData(Preferences.getAppPrefString("security_code") + "WLSUPDATE" + sensorList.get(position).getRoomNumber());
        spinRooms.setSelection(position);
        // Moving the pager only when it is elsewhere keeps the pager and spinner from
        // re-triggering each other.
        if (viewPager.getCurrentItem() != position)
            viewPager.setCurrentItem(position, true);
        // The first row's all-room flags drive both toolbar icons.
        updateAllEnableStatus(windowList.get(0).getAll_enable());
        updateAllLockStatus(windowList.get(0).getAll_lock());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvGrouping:
                // The sensorList check keeps taps from reading room data before the pager has been
                // built.
                if (sensorList != null) setEnableDisableData();
                break;
            case R.id.ivOnOff:
                if (sensorList != null) setLockUnlockData();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Toggles the lock of the selected room's enabled windows and needs at least one enabled row;
     * otherwise it only shows a hint toast.
     */
    private void setLockUnlockData() {
        String query = "SELECT * FROM window_security WHERE ws_is_enable= 1 AND"
                + "  rID=" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoom_id();
        ArrayList<WindowSecurityModel> windowList = new WindowSecurityModel().getArrayList(db.getRecordByQuery(query));
        if (windowList.size() > 0) {
            query = "SELECT * FROM window_security WHERE rID==" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoom_id();
            int i = new WindowSecurityModel().getAllLockStatus(db.getRecordByQuery(query));
            // Any stored status other than 1 counts as unlocked, so it becomes 1; a status of 1
            // becomes 0.
            i = (i == 1) ? 0 : 1;
            // Example: a locked room with room number R sends the security code, R, "WLS" and 0,
            // then writes 0 to ws_is_lock and ws_all_lock.
            sendData(Preferences.getAppPrefString("security_code") + sensorList.get(spinRooms.getSelectedItemPosition()).getRoomNumber() + "WLS" + i);
            ContentValues values = new ContentValues();
            values.put("isSync", 0);
            values.put("ws_is_lock", i);
            values.put("ws_all_lock", i);
            // Only enabled rows in the room are written, so disabled windows keep their lock
            // value.
            db.update("window_security", values, "rID=" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoom_id() + " AND ws_is_enable= 1");
            pagerAdapter.notifyDataSetChanged();
            updateAllLockStatus(i);
        } else {
            ToastHelper.displayInfo(getString(R.string.enable_securit_feature));
        }
    }

    /**
     * Toggles the enable flag of every row in the selected room and writes the same value into
     * both lock columns, so enabling also locks and disabling also unlocks.
     */
    private void setEnableDisableData() {
        String query = "SELECT * FROM window_security WHERE rID==" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoom_id();
        int i = new WindowSecurityModel().getAllEnableStatus(db.getRecordByQuery(query));
        i = (i == 1) ? 0 : 1;
        sendData(Preferences.getAppPrefString("security_code") + sensorList.get(spinRooms.getSelectedItemPosition()).getRoomNumber() + "WLSEN" + i);
        ContentValues values = new ContentValues();
        values.put("isSync", 0);
        values.put("ws_is_enable", i);
        values.put("ws_is_lock", i);
        values.put("ws_all_lock", i);
        values.put("ws_all_enable", i);
        db.update("window_security", values, "rID=" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoom_id());
        pagerAdapter.notifyDataSetChanged();
        // Both icons are updated because the lock value changed along with the enable value.
        updateAllEnableStatus(i);
        updateAllLockStatus(i);
    }

    /**
     * A value of 1 shows the locked icon; any other value shows the unlocked one.
     */
    public void updateAllLockStatus(int isLock) {
        if (isLock == 1) {
            Debug.trace("Lock " + isLock);
            ivOnOff.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_lock), null, null, null);
        } else {
            Debug.trace("Lock " + isLock);
            ivOnOff.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_unlock), null, null, null);
        }
    }

    /**
     * A value of 1 shows the enabled icon; any other value shows the disabled one.
     */
    public void updateAllEnableStatus(int enable) {
        if (enable == 1) {
            Debug.trace("Enable " + enable);
            tvGrouping.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_lock_enable), null, null, null);
        } else {
            Debug.trace("Enable " + enable);
            tvGrouping.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_lock_disable), null, null, null);
        }
    }

    @Override
    public void onMenuClick(View v) {
        super.onMenuClick(v);
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(1, 1, 1, "All Window " + " Lock");
        popup.getMenu().add(1, 2, 2, "All Window " + " Unlock");
        popup.getMenu().add(1, 3, 3, "All Window " + " Enable");
        popup.getMenu().add(1, 4, 4, "All Window " + " Disable");
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        sendData(Preferences.getAppPrefString("security_code") + "WLSALL1");
                        ContentValues values = new ContentValues();
                        values.put("isSync", 0);
                        values.put("ws_is_lock", 1);
                        db.update("window_security", values, null);
                        // These menu actions write only ws_is_lock and ws_is_enable, leaving
                        // ws_all_lock, ws_all_enable and the toolbar icons as they were.
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        sendData(Preferences.getAppPrefString("security_code") + "WLSALL0");
                        ContentValues values1 = new ContentValues();
                        values1.put("isSync", 0);
                        values1.put("ws_is_lock", 0);
                        db.update("window_security", values1, null);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        sendData(Preferences.getAppPrefString("security_code") + "WLSALLEN1");
                        ContentValues values2 = new ContentValues();
                        values2.put("isSync", 0);
                        // Enabling all windows also locks them, and disabling all, in case 4, also
                        // unlocks them.
                        values2.put("ws_is_lock", 1);
                        values2.put("ws_is_enable", 1);
                        db.update("window_security", values2, null);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        sendData(Preferences.getAppPrefString("security_code") + "WLSALLEN0");
                        ContentValues values3 = new ContentValues();
                        values3.put("isSync", 0);
                        values3.put("ws_is_lock", 0);
                        values3.put("ws_is_enable", 0);
                        db.update("window_security", values3, null);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Every command path in this activity goes through here to the application object.
     */
    public void sendData(String msg) {
        OOBApplication.getApp().sendData(msg);
    }

    /**
     * Each pause attempts the sync in checkForUpdateOrFinish, which may finish the activity, so
     * leaving the screen while online ends it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        checkForUpdateOrFinish();
    }

    @Override
    protected void onDestroy() {
        // The position is saved only when rooms exist, so an empty list does not overwrite the
        // last saved choice.
        if (sensorList.size() > 0)
            Preferences.writeSharedPreferencesInt("selected_window_sensor_pos", spinRooms.getSelectedItemPosition());
        super.onDestroy();
    }

    /**
     * Requests the server's window security list; the reply is handled in onCompleteResponse,
     * where it can replace the table.
     */
    private void getWindowSecurityApi() {
        JsonObject jsonObject = Utils.getJsonObject(true);
        RestClient.post(this, RestClient.getEndPoint().getWindowSecurity(jsonObject), this);
    }

    private void updateWindowSecurityApi(JsonArray jsonArray) {
        JsonObject jsonObject = Utils.getJsonObject(true);
        // The rows are sent as one JSON string in the data property, not as a nested array.
        jsonObject.addProperty("data", jsonArray.toString());
        RestClient.post(this, RestClient.getEndPoint().updateWindowSecurity(jsonObject), this);
    }

    /**
     * When the network is down or internet mode is off, nothing is sent and the activity stays
     * open; otherwise pending rows are posted, and with none pending the activity closes at once.
     */
    private void checkForUpdateOrFinish() {
        if (Utils.isNetworkAvailable(this)) {
            if (Utils.isInternetMode()) {
                updateSensor = new WindowSecurityModel().getArrayList(db.getRecordByQuery("SELECT * FROM window_security WHERE isSync= 0"));
                System.out.println("size " + updateSensor.size());
                if (updateSensor.size() > 0) {
                    JsonArray jsonArray = new JsonArray();
                    for (WindowSecurityModel window : updateSensor) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("id", window.getId());
                        jsonObject.addProperty("window_security_title", window.getWindow_name());
                        // The server's is_silent field takes the local enable flag, and is_locked
                        // takes the lock flag.
                        jsonObject.addProperty("is_silent", window.getIsEnable());
                        jsonObject.addProperty("is_locked", window.getIsLock());
                        jsonObject.addProperty("has_push_notification", window.getHas_push_notification());
                        jsonObject.addProperty("has_sms", window.getHas_sms());
                        jsonObject.addProperty("has_voice_call", window.getHas_voice_call());
                        jsonObject.addProperty("has_video_call", window.getHas_video_call());
                        jsonArray.add(jsonObject);
                    }
                    // The activity finishes only after this post succeeds, in onCompleteResponse.
                    updateWindowSecurityApi(jsonArray);
                } else finish();
            }
        }
    }

    @Override
    public void onCompleteResponse(String apiName, JSONObject response) {
        switch (apiName) {
            case "room_window_securities/get_list":
                if (response != null) {
                    // The local table is replaced wholesale by the server list only when no rows
                    // are still unsynced, otherwise local data is kept; rows are inserted with getContentValues(1).
                    if (new WindowSecurityModel().getArrayList(db.getRecordByQuery("SELECT * FROM window_security WHERE isSync= 0")).isEmpty()) {
                        db.deleteTable("window_security");
                        JSONArray jsonArray = response.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WindowSecurityModel securityModel = new WindowSecurityModel().parseJson(jsonArray.optJSONObject(i));
                                db.insert("window_security", securityModel.getContentValues(1));
                            }
                        }
                    }
                    // The refresh spinner is stopped and the pager rebuilt whether or not the
                    // table was replaced.
                    if (laySwipeRefresh.isRefreshing()) laySwipeRefresh.setRefreshing(false);
                    setAdapter();
                }
                break;
            case "room_window_securities/update_by_arrays":
                // The posted rows now match the server, so the next list may replace them again.
                ContentValues synced = new ContentValues();
                synced.put("isSync", 1);
                db.update("window_security", synced, "isSync= 0");
                // Closing here completes the exit that onPause began.
                finish();
                break;
        }
    }

    /**
     * On failure the activity stays open and pending rows keep isSync 0, so the next pause tries
     * to sync them again.
     */
    @Override
    public void onFailureResponse(String apiName, String failureResponse) {
        DialogUtils.cancel();
        if (laySwipeRefresh.isRefreshing())
            laySwipeRefresh.setRefreshing(false);
        ToastHelper.displayInfo(failureResponse);
    }

    /**
     * A pull to refresh sends the update command for the selected room rather than calling the
     * server, then stops the spinner after 5000 ms, whether or not anything arrived.
     */
    @Override
    public void onRefresh() {
        pagerAdapter.notifyDataSetChanged();
        sendData(Preferences.getAppPrefString("security_code") + "WLSUPDATE" + sensorList.get(spinRooms.getSelectedItemPosition()).getRoomNumber());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing())
                    laySwipeRefresh.setRefreshing(false);
            }
        }, 5000);
    }
}
