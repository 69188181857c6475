package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.OOBApplication;
import com.jalrino.adapter.DashboardAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.entDashboard;
import com.jalrino.fragment.AddressSelectionDialogFragment;
import com.jalrino.service.ApiService;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen that login, OTP verification and sign-up lead to: a grid of the stored dashboard
 * items (DashboardAdapter) whose tiles open each part of the home. After login it starts the
 * home's sync (ApiService), shows its progress, and then has the user choose the address when
 * there are several.
 */
public class DashBoardActivity extends BaseActivityChirag {
    /** False until the dashboard has been shown since the last login. */
    public static boolean isResumed;
    /** True while the dashboard is alive; other screens then leave Wi-Fi and service work to it. */
    public static boolean isRunnig;
    /** Set by the settings' address choice; onResume then applies the stored address. */
    public static boolean wasSettingPage;
    /** The target of the data sync's progress. */
    public static int max;

    private DbHelperOperations db;
    private RecyclerView rvDashboard;
    private GridLayoutManager layoutManager;
    private DashboardAdapter adapter;
    private final Handler handler = new Handler();
    private int progress;
    /** True from the start of the sync until the address has been chosen after it. */
    private boolean addressPending;

    /** Moves the progress one step a tenth of a second towards the target the sync has reached. */
    private final Runnable progressStep = new Runnable() {
        @Override
        public void run() {
            // Progress never passes max. Starting at 0 with max 90, it takes 90 steps of 100 ms,
            // about 9 seconds, to reach 90, and then waits.
            if (progress < max) {
                showProgress(++progress);
            }
            // The loop keeps polling every 100 ms until progress reaches 100, so the circle stays
            // visible until max is raised to 100.
            if (progress < 100) {
                handler.postDelayed(this, 100);
            } else {
                progress_circular.setVisibility(View.GONE);
            }
        }
    };

    /** The sync's broadcasts: addresses stored ("reload"), or the chain ended ("finish"). */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast redraws the grid; the address choice happens only once, on the first
            // broadcast after the sync starts that finds stored addresses.
            showItems();
            if (addressPending && !db.getAllAddress().isEmpty()) {
                addressPending = false;
                chooseAddress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        setToolbar();
        setTitleName(getString(R.string.app_name));
        ivMenu.setVisibility(View.VISIBLE);
        // Cleared again in onDestroy, so it is true exactly while this instance exists.
        isRunnig = true;
        db = new DbHelperOperations(this);
        // The items are stored once, all shown in this order, until the home's settings say
        // otherwise (ApiService.setDashboardIcon, DashboardSetupActivity).
        if (db.getListOfItemUnorder().isEmpty()) {
            insertDashboardItems();
        }
        rvDashboard = findViewById(R.id.rvDashboard);
        layoutManager = new GridLayoutManager(this, getSpanCount());
        rvDashboard.setLayoutManager(layoutManager);
        adapter = new DashboardAdapter(this, getDashboardItems());
        rvDashboard.setAdapter(adapter);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts arrive even while
        // another screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("roomUIupdate"));
        // The callers clear isResumed on the way in from login: the home is then synced.
        if (!isResumed) {
            addressPending = true;
            // The sync starts only when isResumed is false. A recreated dashboard, after onResume
            // has set it, skips this block.
            max = 90;
            progress = 0;
            progress_circular.setVisibility(View.VISIBLE);
            // Shows 0% at once, before the first step 100 ms later.
            showProgress(progress);
            handler.post(progressStep);
            startService(new Intent(this, ApiService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Back from the settings (address, grid size, dashboard setup): the grid is shown anew, and
        // the address stored there is applied as a choice after login is.
        if (wasSettingPage) {
            for (AddressModel address : db.getAllAddress()) {
                // The api id must be a number or parseInt throws. With nothing stored the id
                // defaults to 0 and matches no real address.
                if (Integer.parseInt(address.getApiId()) == Preferences.getAppPrefInt("address_id", 0)) {
                    storeAddress(address);
                }
            }
        }
        // Cleared on every resume, so a return from the settings applies the stored address only
        // once.
        wasSettingPage = false;
        showItems();
    }

    @Override
    public void onSetting() {
        super.onSetting();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The address choice of AddressSelectionDialogFragment: stores the chosen address (its id and
     * security code, see storeAddress) and whether to remember the choice, as
     * SettingsActivity.setAddressSelection does.
     */
    public void setAddressSelection(AddressModel addmodel, boolean isRemeber) {
        // Written before storeAddress, which connects MQTT with the chosen address.
        Preferences.writeSharedPreferencesBool("key_address_remember", isRemeber);
        storeAddress(addmodel);
    }

    /** The way to the screens that no tile or setting opens: members, notifications, logged-in devices. */
    @Override
    public void onMenuClick(View view) {
        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenuInflater().inflate(R.menu.dashboard_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuMembers) {
                    startActivity(new Intent(DashBoardActivity.this, UserActivity.class));
                } else if (item.getItemId() == R.id.menuNotifications) {
                    startActivity(new Intent(DashBoardActivity.this, NotificationListActivity.class));
                } else if (item.getItemId() == R.id.menuLoggedInDevices) {
                    startActivity(new Intent(DashBoardActivity.this, UserLoginStatusActivity.class));
                }
                return true;
            }
        });
        menu.show();
        super.onMenuClick(view);
    }

    @Override
    protected void onDestroy() {
        isRunnig = false;
        // Stops the progress loop so it does not post again after the screen is gone.
        handler.removeCallbacks(progressStep);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    /** Stores the dashboard items, paired by index with the server's keys (dashboard_json_name). */
    private void insertDashboardItems() {
        String[] names = getResources().getStringArray(R.array.dashboard_name);
        String[] images = getResources().getStringArray(R.array.dashboard_images);
        // The two arrays are paired by index, so images needs at least as many entries as names.
        // The third name gets position 2 and hide value 3, so it is visible as third.
        for (int i = 0; i < names.length; i++) {
            entDashboard item = new entDashboard();
            item.setITEM_NAME(names[i]);
            item.setITEM_IMAGE(images[i]);
            item.setITEM_POSITION(i);
            item.setITEM_HIDE(i + 1);
            db.insertDashboard(item);
        }
    }

    /**
     * The items shown, in their order: ITEM_HIDE 0 hides an item, a positive value is its place.
     * A child member without full access has the items of the chosen address.
     */
    private List<entDashboard> getDashboardItems() {
        // Full access is the stored value 1; a member who is not a child always gets the ordered
        // list.
        List<entDashboard> stored = !Utils.isChildMember() || Preferences.getAppPrefInt(Preferences.KEY_IS_FULL_ACCESS, 0) == 1
                ? db.getListOfItemsOrder() : db.getListOfItemsChildOrder();
        List<entDashboard> shown = new ArrayList<>();
        for (entDashboard item : stored) {
            if (item.getITEM_HIDE() > 0) {
                shown.add(item);
            }
        }
        return shown;
    }

    /** Columns as the device setup's grid size sets them (view type 0, 1, 2: two to four). */
    private int getSpanCount() {
        // The default value 1 gives 3 columns.
        return Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 1) + 2;
    }

    private void showItems() {
        // Read again on every show, so a grid size changed in the settings takes effect on return.
        layoutManager.setSpanCount(getSpanCount());
        adapter.updateData(getDashboardItems());
    }

    private void showProgress(int value) {
        progress_circular.setText(value + "%");
        progress_circular.setDonut_progress("" + value);
    }

    /**
     * One address is taken as it is; of several, the remembered choice stays, else the user picks
     * one (AddressSelectionDialogFragment, which calls setAddressSelection).
     */
    private void chooseAddress() {
        ArrayList<AddressModel> addresses = db.getAllAddress();
        // A single address is stored without asking the user.
        if (addresses.size() == 1) {
            storeAddress(addresses.get(0));
            return;
        }
        if (Preferences.getAppPrefBool(Preferences.KEY_ADDRESS_REMEMBER, false)) {
            for (AddressModel address : addresses) {
                if (Integer.parseInt(address.getApiId()) == Preferences.getAppPrefInt("address_id", 0)) {
                    // The remembered address is still present, so its settings stored earlier are
                    // kept and only MQTT is connected. If it is gone, the dialog is shown.
                    connectMqtt();
                    return;
                }
            }
        }
        AddressSelectionDialogFragment dialog = AddressSelectionDialogFragment.newInstance(getString(R.string.app_name));
        // Not cancelable, so the user must pick an address before going on.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "fragment_alert");
    }

    /**
     * Stores the chosen address: its id and security code (the hub's topics and commands), and the
     * hub and camera settings that the screens read.
     */
    private void storeAddress(AddressModel address) {
        Preferences.writeSharedPreferencesInt("address_id", Integer.parseInt(address.getApiId()));
        Preferences.writeSharedPreferences("security_code", address.getAddSecurityCode());
        Preferences.writeSharedPreferences(Preferences.KEY_HUB_TYPE, address.getHub_type());
        Preferences.writeSharedPreferencesInt(Preferences.KEY_TOTAL_HUB, address.getTotalHub());
        Preferences.writeSharedPreferences(Preferences.KEY_CCTV_URL, address.getCctv_url());
        Preferences.writeSharedPreferences(Preferences.KEY_CCTV_PACKAGENAME, address.getCctv_packagename());
        // Runs after the preferences are written because MQTT uses the chosen address's topics.
        connectMqtt();
    }

    /** In internet mode the hub's commands and reports go over MQTT, on the chosen address's topics. */
    private void connectMqtt() {
        if (Utils.isInternetMode()) {
            OOBApplication.getApp().initMQTT();
        }
    }
}
