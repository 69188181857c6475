/*
 * Lets the user edit one member's access rights for a chosen address and saves them to the server.
 * init reads the Member from the "pos" extra, loads saved addresses from the local database and
 * fills the address spinner with the address matching the stored address_id preselected, then
 * builds tabs if any address exists. Each spinner selection rebuilds the tabs and pager, then
 * requests the user list so member can be replaced by the server's copy before the pager is
 * rebuilt again. The save button and the full access dialog both post the member's ids through
 * setUserRooms, and a successful reply closes the screen. member, addressModels, selectedAddress
 * and device_type are shared between the activity and its PagerAdapter.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.Member;
import com.jalrino.fragment.ChildAccessFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Preferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildAccessActivity extends BaseActivityChirag implements ApiRequestListener {
    /**
     * User being edited: read from the "pos" intent extra, replaced by the server copy with the
     * same user id, changed by the dialog and the save button, and passed to each tab fragment.
     */
    private Member member;
    private DbHelperOperations db;
    private ArrayList<AddressModel> addressModels;
    /**
     * Index into addressModels of the chosen address. It is set from the stored address_id
     * preference at start and from the spinner afterwards, and every address_id sent to the server
     * or to fragments comes from it.
     */
    private int selectedAddress;
    private TabLayout tabDevice;
    /**
     * Tab labels; PagerAdapter receives this array and creates one fragment per entry.
     */
    private String[] device_type;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_access);
        setToolbar();
        init();
    }

    private void init() {
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        tabDevice = (TabLayout) findViewById(R.id.tabDevice);
        viewPager = findViewById(R.id.view_pager);
        db = new DbHelperOperations(this);
        // The Member being edited arrives serialized under the "pos" extra.
        member = (Member) getIntent().getSerializableExtra("pos");
        // Must run before the emptiness check below, because it is what loads addressModels.
        setAddressSpinner();
        if (!addressModels.isEmpty())
            setTabLayout();
    }

    private void setAddressSpinner() {
        // Defaults to the first address when no saved address_id matches.
        selectedAddress = 0;
        addressModels = db.getAllAddress();
        if (addressModels.size() > 0) {
            String[] items = new String[addressModels.size()];
            // Stored id of the last-used address, 0 when none has been saved.
            int currentAddressId = Preferences.getAppPrefInt("address_id", 0);
            for (int i = 0; i < addressModels.size(); i++) {
                items[i] = addressModels.get(i).getSubName();
                // getApiId is parsed as an int, so a non-numeric id throws NumberFormatException.
                // Example: api ids "4" and "7" with a stored id of 7 give selectedAddress 1.
                if (Integer.parseInt(addressModels.get(i).getApiId()) == currentAddressId)
                    selectedAddress = i;
            }
            // Fills the inherited address spinner with the sub-names and preselects
            // selectedAddress.
            showSpinnersAddress(items, selectedAddress);
        }
    }

    private void setTabLayout() {
        // setTabLayout reads addressModels with no size check, so it is only called when at least
        // one saved address exists.
        if (addressModels.get(spinRooms.getSelectedItemPosition()).getName().equals("Hospital")) {
            // An address named "Hospital" gets a single Appliances tab; the name is read at the
            // spinner's current position. Any other address uses the arr_child_access labels.
            device_type = new String[]{"Appliances"};
        } else {
            device_type = getResources().getStringArray(R.array.arr_child_access);
        }
        // Tabs and listeners are cleared first so this can run on every spinner change without
        // duplicating tabs or stacking listeners.
        tabDevice.removeAllTabs();
        tabDevice.clearOnTabSelectedListeners();
        for (String tab_name : device_type)
            tabDevice.addTab(tabDevice.newTab().setText(tab_name));
        // Handles tab-to-page syncing only; page-to-tab syncing is added in setViewPagerAdapter.
        tabDevice.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private void setViewPagerAdapter() {
        // A fresh adapter each time, so the fragments are rebuilt with the current device_type,
        // address and member.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), device_type);
        viewPager.setAdapter(pagerAdapter);
        // Old listeners are removed so repeated calls leave a single tab-sync listener from this
        // method.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabDevice));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Order matters: selectedAddress is set before the adapter and the user list request read
        // it. The adapter is set now with the current member and set again once the user list
        // response has refreshed member.
        selectedAddress = position;
        setTabLayout();
        setViewPagerAdapter();
        getUserListData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnSave:
                // If any of these id strings is non-empty, full access is turned off before
                // saving; otherwise is_full_access keeps its current value.
                if (!member.getRoomIds().isEmpty() || !member.getAppliance_ids().isEmpty() || !member.getAc_ids().isEmpty() || !member.getCurtain_ids().isEmpty() || !member.getMusic_system_ids().isEmpty() || !member.getProjector_ids().isEmpty() || !member.getRope_light_ids().isEmpty())
                    member.setIs_full_access(0);
                setUserRooms();
                break;
        }
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        // The menu icon, made visible in init, opens the full access prompt.
        setFullAccessDialog();
    }

    private void getUserListData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The reply is handled in onCompleteResponse under "users/get_user_list".
        jsonObject.addProperty("address_id", addressModels.get(selectedAddress).getApiId());
        RestClient.post(this, RestClient.getEndPoint().GET_USER_LIST(jsonObject), this);
    }

    private void setFullAccessDialog() {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Child Access");
        alert.setMessage(Html.fromHtml("Do you want to give full access?"));
        alert.setIcon(R.mipmap.ic_launcher);
        // Yes grants full access: every id string is emptied and every other_value entry becomes
        // "0" before saving.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                member.setIs_full_access(1);
                member.setRoomIds("");
                member.setAppliance_ids("");
                member.setAc_ids("");
                member.setCurtain_ids("");
                member.setTv_ids("");
                member.setMusic_system_ids("");
                member.setProjector_ids("");
                member.setRope_light_ids("");
                member.setDoor_lock_ids("");
                member.setWindow_security_ids("");
                Arrays.fill(member.other_value, "0");
                setUserRooms();
            }
        });
        // No only clears the full access flag and saves the current selections.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                member.setIs_full_access(0);
                setUserRooms();
            }
        });
        alert.show();
    }

    private void setUserRooms() {
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonObj;

        JsonArray jArr = new JsonArray();

        // Each other_key/other_value pair becomes its own one-key object. For example, keys
        // {"a","b"} with values {"1","0"} give [{"a":"1"},{"b":"0"}]. other_value must be at least
        // as long as other_key.
        for (int i = 0; i < member.other_key.length; i++) {
            jsonObj = new JsonObject();
            jsonObj.addProperty(member.other_key[i], member.other_value[i]);
            jArr.add(jsonObj);

        }

        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", addressModels.get(selectedAddress).getApiId());
        jsonObject.addProperty("id", member.getUserId());
        jsonObject.addProperty("access_type", member.getAccessType());
        jsonObject.addProperty("room_ids", member.getRoomIds());
        jsonObject.addProperty("appliance_ids", member.getAppliance_ids());
        jsonObject.addProperty("ac_ids", member.getAc_ids());
        jsonObject.addProperty("curtain_ids", member.getCurtain_ids());
        jsonObject.addProperty("tv_ids", member.getTv_ids());
        jsonObject.addProperty("music_system_ids", member.getMusic_system_ids());
        jsonObject.addProperty("projector_ids", member.getProjector_ids());
        jsonObject.addProperty("rope_light_ids", member.getRope_light_ids());
        jsonObject.addProperty("door_lock_ids", member.getDoor_lock_ids());
        jsonObject.addProperty("window_security_ids", member.getWindow_security_ids());
        jsonObject.addProperty("is_full_access", member.getIs_full_access());
        // The array is sent as a JSON string, not as a nested array.
        jsonObject.addProperty("data", jArr.toString());

        // Completion arrives in onCompleteResponse under "users/set_user_rooms".
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().SET_USER_ROOMS(jsonObject), this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        // Dispatches on the endpoint path; any other url is ignored.
        switch (url) {
            case "users/get_user_list":
                // An empty response, or a missing or empty data array, leaves member and the pager
                // untouched.
                if (response.length() > 0) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Member member = new Member(jsonArray.optJSONObject(i));
                            // Keeps the first entry whose user id matches the edited member; if
                            // none matches, the old member stays.
                            if (member.getUserId() == this.member.getUserId()) {
                                this.member = member;
                                break;
                            }
                        }
                        // Rebuilt so the tab fragments receive the refreshed member in their
                        // arguments.
                        setViewPagerAdapter();
                    }
                }
                break;
            case "users/set_user_rooms":
                // After any save, whether from the button or the dialog, the server message is
                // shown and the screen closes.
                ToastHelper.displayInfo(response.optString("message"));
                finish();
                break;
        }
    }

    @Override
    public void onFailureResponse(String url, String error) {
        // A failure only shows the error; the screen stays open so the user can try again.
        ToastHelper.displayInfo(error);
    }

    /**
     * Creates one ChildAccessFrag per device type and tracks the live fragments by position.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at construction from the array length.
         */
        int numOfTabs;
        String[] device_type;
        /**
         * Weak references, so tracked fragments can still be collected once the pager drops them.
         */
        private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();

        public PagerAdapter(FragmentManager fm, String[] device_type) {
            super(fm);
            this.device_type = device_type;
            this.numOfTabs = device_type.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment on each call; its arguments capture address_id, member and the device
            // type as they are at that moment.
            Fragment fragment = new ChildAccessFrag();
            Bundle args = new Bundle();
            args.putString("address_id", addressModels.get(selectedAddress).getApiId());
            args.putSerializable("pos", member);
            args.putString("device_type", device_type[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded on instantiation so getFragment can reach fragments that the superclass
            // creates or reuses.
            instantiatedFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed when the pager destroys the page, so getFragment returns null for that
            // position.
            instantiatedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Nullable
        public Fragment getFragment(final int position) {
            // Null when the position was never instantiated or was destroyed, or when the fragment
            // has been collected.
            final WeakReference<Fragment> wr = instantiatedFragments.get(position);
            if (wr != null) {
                return wr.get();
            } else {
                return null;
            }
        }

        public void notifyDataSetChanged(String[] device_type) {
            // Replaces the labels that getItem reads for later fragments.
            this.device_type = device_type;
            notifyDataSetChanged();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
