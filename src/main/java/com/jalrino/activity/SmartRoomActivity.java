/*
 * Shows rooms sorted into named room groups. A spinner lists the groups, and each room of the
 * chosen group gets one tab and one RoomFrag page. A popup menu adds, updates or deletes groups.
 * Groups are kept in a local database table, which is filled from the server on start when the
 * device is online. Each add, update or remove request stores its model in a shared field, and
 * onCompleteResponse copies the server result into the database and then redraws. Selecting a tab
 * sends an update message for that room through the application's sendData. The spinner position
 * is saved on destroy and restored, within range, on the next load.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.RoomSelectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.RoomGroupModel;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.RoomFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the listener for every RestClient.post call it makes, so all four group requests
 * come back through onCompleteResponse, keyed by url.
 */
public class SmartRoomActivity extends BaseActivityChirag implements ApiRequestListener {

    private TabLayout tabRoom;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private RecyclerView rv_room;
    /**
     * Rooms of the currently selected group, in tab order; tab positions and pager positions both
     * index into this list.
     */
    private List<entRooms> roomsList;
    private DbHelperOperations db;
    /**
     * Index into roomGroupModelList of the group chosen in the spinner; it starts at 0 and is set
     * only in onItemSelected.
     */
    private int selectedPos = 0;
    /**
     * Public, and replaced by an empty list whenever a group or a tab is selected.
     */
    public ArrayList<String> moduleNumber = new ArrayList<>();
    /**
     * Group of the request sent most recently; onCompleteResponse reads it, so if requests overlap
     * it holds the last one sent.
     */
    private RoomGroupModel roomGroupModel;
    /**
     * Groups loaded from the database, in spinner order; selectedPos indexes into this list.
     */
    private List<RoomGroupModel> roomGroupModelList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_room);
        setToolbar();
        init();

    }

    private void init() {
        ivMenu.setVisibility(View.VISIBLE);
        tvSetting.setVisibility(View.GONE);
        tvGrouping.setVisibility(View.GONE);
        tabRoom = findViewById(R.id.tabRoom);
        db = new DbHelperOperations(this);

        rv_room = findViewById(R.id.rv_room);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Local data is shown first so the screen is filled even offline; the server fetch then
        // replaces the table and redraws when its response arrives.
        setRoomGroupData();

        if (Utils.isNetworkAvailable(SmartRoomActivity.this) && Utils.isInternetMode()) {
            getRoomGroupApi();
        }
    }

    /**
     * Reloads groups from the local database and fills the group spinner. When no groups exist the
     * spinner is left as it was and the tabs and pages are cleared.
     */
    private void setRoomGroupData() {
        roomGroupModelList = db.getRoomGroup();
        if (roomGroupModelList.size() > 0) {
            // Names are copied in list order, so a spinner index equals an index into
            // roomGroupModelList.
            String[] names = new String[roomGroupModelList.size()];
            for (int i = 0; i < roomGroupModelList.size(); i++) {
                names[i] = roomGroupModelList.get(i).getRoom_group_name();
            }
            // Reset a stored selection that no longer points to an existing group
            if (roomGroupModelList.size() <= Preferences.getAppPrefInt("selected_smart_room_id", 0)) {
                // For example, with 3 groups a stored index of 3 is out of range and becomes 0,
                // while a stored 2 is kept.
                Preferences.writeSharedPreferencesInt("selected_smart_room_id", 0);
            }
            showSpinnersAddress(names, Preferences.getAppPrefInt("selected_smart_room_id", 0));
        } else {
            // An empty list lets the pager adapter be built with zero pages instead of still
            // showing rooms of a removed group.
            roomsList = new ArrayList<>();
            tabRoom.removeAllTabs();
            tabRoom.clearOnTabSelectedListeners();
            setViewPagerAdapter();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        moduleNumber = new ArrayList<>();
        // The position is stored before setTabLayout runs, because setTabLayout reads selectedPos
        // to pick the group whose rooms become tabs.
        selectedPos = position;
        setTabLayout();
    }

    private void setTabLayout() {
        // The submit handler builds getRoom_ids as comma-separated room API ids.
        roomsList = db.getRoomDataByGroup(roomGroupModelList.get(selectedPos).getRoom_ids());
        // Tabs and tab listeners are cleared first so that repeated calls, such as after an
        // update, neither leave stale tabs nor stack a second listener.
        tabRoom.removeAllTabs();
        tabRoom.clearOnTabSelectedListeners();
        if (roomsList.size() > 0) {
            // The first room is announced straight away because it is the first tab; with security
            // code "ab" and room number 5 the message is "abOOBUPDATE5".
            sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + roomsList.get(0).getROOM_NUMBER());
            for (int i = 0; i < roomsList.size(); i++) {
                tabRoom.addTab(tabRoom.newTab().setText(roomsList.get(i).getROOM_NAME()));
            }
            tabRoom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab announces that room and moves the pager to the same index,
                    // so the tab and the page stay in step.
                    moduleNumber = new ArrayList<>();
                    sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE" + roomsList.get(tab.getPosition()).getROOM_NUMBER());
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
        // Called even when there are no rooms, so the pager drops the pages of the previous group.
        setViewPagerAdapter();
    }

    private void setViewPagerAdapter() {
        // A fresh adapter is built from the current roomsList on each call, so its page count
        // matches the list at this moment.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), roomsList);
        viewPager.setAdapter(pagerAdapter);
        // Pager swipes are forwarded to tabRoom, which selects the matching tab and so fires the
        // tab listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabRoom));
    }

    /**
     * Passes the message to the application object; every room update in this class goes through
     * here.
     */
    public void sendData(String socketMsg) {
        OOBApplication.getApp().sendData(socketMsg);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner position is saved so setRoomGroupData can restore it next time, after
        // checking it against the group count.
        Preferences.writeSharedPreferencesInt("selected_smart_room_id", spinRooms.getSelectedItemPosition());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(this, view);
        // Item ids 1, 2 and 3 are matched by the switch below as Add, Update and Delete.
        popup.getMenu()
                .add(Menu.NONE, 1, 1, "Add");
        popup.getMenu()
                .add(Menu.NONE, 2, 2, "Update");
        popup.getMenu()
                .add(Menu.NONE, 3, 3, "Delete");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no groups at all, every action except Add is refused.
                if (roomGroupModelList.size() == 0 && item.getItemId() != 1) {
                    return false;
                }
                switch (item.getItemId()) {
                    case 1:
                        openNameDialog();
                        break;
                    case 2:
                        // Update reuses the room selection dialog with isUpdate set to true, for
                        // the group at selectedPos.
                        DialogUtils.showAlertDialog(SmartRoomActivity.this, getString(R.string.app_name), "Are you sure want to Update " + roomGroupModelList.get(selectedPos).getRoom_group_name() + " ?", "YES", "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openRoomSelectionDialog(roomGroupModelList.get(selectedPos).getRoom_group_name(), true);
                            }
                        });
                        break;
                    case 3:
                        DialogUtils.showAlertDialog(SmartRoomActivity.this, getString(R.string.app_name), "Are you sure want to Delete " + roomGroupModelList.get(selectedPos).getRoom_group_name() + " ?", "YES", "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Delete needs the network because the local row is removed only
                                // after the server confirms remove_group.
                                if (Utils.isNetworkAvailable(SmartRoomActivity.this) && Utils.isInternetMode()) {
                                    removeRoomGroupApi(roomGroupModelList.get(selectedPos));

                                } else {
                                    ToastHelper.displayInfo(getResources().getString(R.string.error_internet));
                                }
                            }
                        });

                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Asks for a group name and, only if it is not empty, passes it to the room selection dialog
     * as a new group; nothing is sent until rooms are chosen and submitted.
     */
    private void openNameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        // Touches outside the dialog don't close it, so only OK or Cancel end it.
        dialog.setCanceledOnTouchOutside(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setHint("Group Name");
        dialog.show();
        Button button = (Button) dialog.findViewById(R.id.btn_ok);
        Button button1 = (Button) dialog.findViewById(R.id.btn_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isEmptyString(edtName.getText().toString())) {
                    Utils.showToast(SmartRoomActivity.this, getString(R.string.error_please_enter_group_name));
                } else {
                    dialog.dismiss();
                    openRoomSelectionDialog(edtName.getText().toString(), false);
                }
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows all rooms as a toggle list and, on submit, sends either an update for the group at
     * selectedPos or an add for a new group named groupName.
     */
    private void openRoomSelectionDialog(String groupName, boolean isUpdate) {
        List<entRooms> listOfRooms = db.getListOfRooms(false);
        if (isUpdate) {
            // Pre-select the rooms already in the group
            String id = roomGroupModelList.get(selectedPos).getRoom_ids();
            String[] ids = null;
            if (!Utils.isEmptyString(id)) {
                ids = id.split(",");
            }
            System.out.println("id-- " + ids);
            // For example, room_ids "4,7" marks the rooms with API ids 4 and 7; blank entries are
            // skipped, and any other entry must be a number or Integer.parseInt throws.
            for (entRooms item : listOfRooms) {
                if (ids != null && ids.length > 0) {
                    for (int j = 0; j < ids.length; j++) {
                        if (!Utils.isEmptyString(ids[j]) && item.getROOM_API_Id() == Integer.parseInt(ids[j])) {
                            item.setSelected(true);
                        }
                    }
                }
            }
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btn_submit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btn_cencel = dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        btn_submit.setVisibility(View.VISIBLE);
        btn_cencel.setVisibility(View.VISIBLE);
        RoomSelectionAdapter rv_adapter = new RoomSelectionAdapter(SmartRoomActivity.this, R.layout.raw_appliances, listOfRooms);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_room.setLayoutManager(layoutManager);
        rv_room.setAdapter(rv_adapter);
        rv_room.addItemDecoration(new UserRoomSelectionActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        // Each tap flips that room's selected flag and redraws only its row.
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                rv_adapter.getData().get(position).setSelected(!rv_adapter.getData().get(position).isSelected());
                rv_adapter.notifyItemChanged(position);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<entRooms> list = rv_adapter.getData();
                // Comma-separated API ids of the selected rooms
                StringBuilder onSelectId = new StringBuilder();
                // Example: with rooms of API ids 4, 9 and 12 where 4 and 12 are selected, the
                // result is "4,12"; a comma goes before every id except the first.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        if (Utils.isEmptyString(onSelectId.toString())) {
                            onSelectId.append(list.get(i).getROOM_API_Id());
                        } else {
                            onSelectId.append(",");
                            onSelectId.append(list.get(i).getROOM_API_Id());
                        }
                    }
                }
                // With no room selected the string is empty, which is refused with a toast and
                // leaves the dialog open.
                if (onSelectId.toString().length() > 0) {
                    if (Utils.isNetworkAvailable(SmartRoomActivity.this) && Utils.isInternetMode()) {
                        // Offline, the dialog stays open so the choice is not lost; online, it
                        // closes before the request is sent.
                        dialog.cancel();
                        if (isUpdate) {
                            // The in-memory group is changed before the request, so setTabLayout
                            // after update_group shows the new rooms from this same object.
                            roomGroupModelList.get(selectedPos).setRoom_ids(onSelectId.toString());
                            updateRoomGroupApi(roomGroupModelList.get(selectedPos));
                        } else {
                            // No group id is set here; the list fetch that follows add_group
                            // brings in the server's copy.
                            RoomGroupModel roomGroupModel = new RoomGroupModel();
                            roomGroupModel.setRoom_group_name(groupName);
                            roomGroupModel.setRoom_ids(onSelectId.toString());
                            addRoomGroupApi(roomGroupModel);
                        }
                    } else {
                        ToastHelper.displayInfo(getResources().getString(R.string.error_internet));
                    }
                } else {
                    ToastHelper.displayCustomToast("Please select Room!");
                }
            }
        });
        btn_cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Each request method stores its model in roomGroupModel before posting, because the response
     * handler receives only the url and the reply.
     */
    private void addRoomGroupApi(RoomGroupModel roomGroupModel) {
        this.roomGroupModel = roomGroupModel;
        JsonObject object = new JsonObject();
        // Every request carries user_id, parent_id and token taken from preferences.
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        object.addProperty("room_group_name", roomGroupModel.getRoom_group_name());
        object.addProperty("room_ids", roomGroupModel.getRoom_ids());
        RestClient.post(SmartRoomActivity.this, RestClient.getEndPoint().addRoomGroup(object), this);

    }

    private void updateRoomGroupApi(RoomGroupModel roomGroupModel) {
        this.roomGroupModel = roomGroupModel;
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The group's id is sent along with its name and room ids so the server can find the group
        // to change.
        object.addProperty("id", roomGroupModel.getRoom_group_id());
        object.addProperty("room_group_name", roomGroupModel.getRoom_group_name());
        object.addProperty("room_ids", roomGroupModel.getRoom_ids());
        RestClient.post(SmartRoomActivity.this, RestClient.getEndPoint().updateRoomGroup(object), this);

    }

    private void removeRoomGroupApi(RoomGroupModel roomGroupModel) {
        this.roomGroupModel = roomGroupModel;
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        // Only the id is sent; when remove_group succeeds, the row is removed locally by the same
        // id.
        object.addProperty("id", roomGroupModel.getRoom_group_id());
        RestClient.post(SmartRoomActivity.this, RestClient.getEndPoint().removeRoomGroup(object), this);

    }

    /**
     * Fetches every group for the user; nothing is stored here, since the get_list response
     * replaces the whole table.
     */
    private void getRoomGroupApi() {
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(SmartRoomActivity.this, RestClient.getEndPoint().getRoomGroup(object), this);
    }

    @Override
    public void onCompleteResponse(String url, JSONObject object) {
        // Dispatches on the request url; each branch copies the server change into the database
        // and then redraws.
        switch (url) {
            case "room_groups/get_list":
                // An empty reply object leaves the table and screen untouched; otherwise the table
                // is wiped first, even when data is missing or empty, so groups removed on the
                // server disappear.
                if (object.length() > 0) {
                    db.deleteTable("room_group_table");
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            db.insertRoomGroup(new RoomGroupModel(array.optJSONObject(i)));
                        }
                    }
                    setRoomGroupData();
                }
                break;
            case "room_groups/add_group":
                // The local copy is shown at once and is then replaced when the follow-up get_list
                // wipes and refills the table.
                db.insertRoomGroup(roomGroupModel);
                setRoomGroupData();
                getRoomGroupApi();
                break;
            case "room_groups/update_group":
                // insertRoomGroup is used for the updated model too; setTabLayout then rebuilds
                // the tabs from the edited in-memory group without reloading the spinner.
                db.insertRoomGroup(roomGroupModel);
                setTabLayout();
                break;
            case "room_groups/remove_group":
                // The group is deleted by id and the spinner is reloaded; if no groups remain,
                // setRoomGroupData clears the tabs and pages.
                db.deleteRoomGroup(roomGroupModel.getRoom_group_id());
                setRoomGroupData();
                break;
        }
    }

    @Override
    public void onFailureResponse(String url, String message) {

    }

    /**
     * Pager adapter that gives one RoomFrag per room and keeps weak references to live fragments
     * by position.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        List<entRooms> roomsList;
        int numOfTabs;
        /**
         * Weak references let getFragment find live pages without keeping destroyed ones in
         * memory.
         */
        private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();


        public PagerAdapter(FragmentManager fm, List<entRooms> roomsList) {
            super(fm);
            this.roomsList = roomsList;
            // The page count is fixed from the list size when the adapter is built;
            // setViewPagerAdapter builds a new adapter for each list.
            this.numOfTabs = roomsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            RoomFrag fragment = new RoomFrag();
            Bundle bundle = new Bundle();
            // The room itself is passed as a Serializable argument under the key "pos".
            bundle.putSerializable("pos", roomsList.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public int getCount() {
            return numOfTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded after the superclass returns the fragment, whether that fragment is new or
            // already existed.
            instantiatedFragments.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass destroys the page, so getFragment returns null for
            // that position afterwards.
            instantiatedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        // Saved pager state is not restored
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Nullable
        public Fragment getFragment(final int position) {
            final WeakReference<Fragment> wr = instantiatedFragments.get(position);
            if (wr != null) {
                return wr.get();
            } else {
                return null;
            }
        }

        public void notifyDataSetChanged(List<entRooms> roomsList) {
            this.roomsList = roomsList;
            notifyDataSetChanged();
        }
    }
}
