/*
 * Shows the devices of one kind at one address as a checklist for a household member, and keeps
 * that member's access id list in step with the ticks. The fragment arguments supply the address,
 * the device kind and the Member. init picks a table and a filter for the kind. setUpDeviceType
 * loads the rows into deviceAccessModel and preselects those whose id is in the member's
 * comma-separated list, and setChildAccessAdapter displays them. Each tap flips one row, then
 * saveDeviceData rebuilds the id list from the selected rows and stores it on the Member. The list
 * field is shared by all three steps, so it must be loaded before the adapter is built.
 */
package com.jalrino.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.activity.ChildAccessActivity;
import com.jalrino.adapter.ChildAccessAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.DeviceAccessModel;
import com.jalrino.entity.Member;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ChildAccessFrag extends Fragment {

    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by
     * ChildAccessActivity; it also serves as the Context for the database helper and the layout
     * manager.
     */
    private ChildAccessActivity parent;
    private RecyclerView rvDeviceList;

    private ChildAccessAdapter childAccessAdapter;
    /**
     * Rows for the current device kind. setUpDeviceType fills it, the adapter displays it, and
     * saveDeviceData reads its selection flags to rebuild the id list.
     */
    private ArrayList<DeviceAccessModel> deviceAccessModel;
    private DbHelperOperations db;

    private String address_id, device_type;
    private Member member;

    private String whereClause;
    /**
     * Only other_ids starts as an empty string, because the Other branch appends to it and tests
     * isEmpty; the other id fields stay null until their kind is chosen.
     */
    private String window_security_ids, curtain_ids, ac_ids, tv_ids, other_ids = "", rope_light_ids, door_lock_ids, room_ids, projector_ids, music_system_ids, appliance_ids;
    /**
     * Used both as the device-kind label from the arguments and as the pseudo table name, which
     * setUpDeviceType recognises so it can skip the database.
     */
    private static final String OTHER = "Other";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (ChildAccessActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_child_access, container, false);
        init(mainView);
        return mainView;
    }

    public void init(View view) {

        rvDeviceList = view.findViewById(R.id.rvDeviceList);

        db = new DbHelperOperations(parent);

        Bundle bundle = getArguments();

        if (bundle != null) {

            address_id = bundle.getString("address_id");
            device_type = bundle.getString("device_type");
            // Without a Member nothing is loaded and no adapter is set, so the list stays empty.
            member = (Member) bundle.getSerializable("pos");

            if (member != null) {

                String path;
                // Default filter for kinds whose table uses an addressId column (Lighting, Window
                // Security, AC, TV). The other kinds overwrite it with their own column name; for
                // example, address_id "7" gives addressId='7'.
                whereClause = "addressId='" + address_id + "'";

                // A null device_type throws here. A kind not listed below loads nothing, so
                // deviceAccessModel keeps its previous value, which is null on a first run.
                switch (device_type) {
                    case "Rope Light":

                        rope_light_ids = member.getRope_light_ids();
                        path = "ropeLightTable";
                        whereClause = "ropeLightAddressId='" + address_id + "'";
                        setUpDeviceType(path, whereClause, rope_light_ids);

                        break;

                    case "Door Lock":

                        door_lock_ids = member.getDoor_lock_ids();
                        path = "door_lock_table";
                        whereClause = "door_lock_address_id='" + address_id + "'";
                        setUpDeviceType(path, whereClause, door_lock_ids);

                        break;

                    case "Lighting":

                        room_ids = member.getRoomIds();
                        path = "RoomTable";
                        setUpDeviceType(path, whereClause, room_ids);

                        break;

                    case "Window Security":

                        window_security_ids = member.getWindow_security_ids();
                        path = "window_security";
                        setUpDeviceType(path, whereClause, window_security_ids);

                        break;

                    case "Curtain":

                        curtain_ids = member.getCurtain_ids();
                        path = "CurtainTable";
                        whereClause = "cAddrId='" + address_id + "'";
                        setUpDeviceType(path, whereClause, curtain_ids);

                        break;

                    case "AC":

                        ac_ids = member.getAc_ids();
                        path = "ACTable";
                        setUpDeviceType(path, whereClause, ac_ids);

                        break;

                    case "Projector":

                        projector_ids = member.getProjector_ids();
                        path = "projectorTable";
                        whereClause = "projAddressId='" + address_id + "'";
                        setUpDeviceType(path, whereClause, projector_ids);

                        break;

                    case "Music System":

                        music_system_ids = member.getMusic_system_ids();
                        path = "musicSysTable";
                        whereClause = "musicAddrId='" + address_id + "'";
                        setUpDeviceType(path, whereClause, music_system_ids);

                        break;

                    case "TV":

                        tv_ids = member.getTv_ids();
                        path = "TVTable";
                        setUpDeviceType(path, whereClause, tv_ids);

                        break;

                    case OTHER:

                        // Other has no id string on the Member; its ids are the indexes whose flag
                        // is "1". For example, other_value {"1","0","1"} yields "0,2".
                        for (int i = 0; i < member.other_value.length; i++) {
                            if ((member.other_value[i]).equals("1")) {
                                if (other_ids.isEmpty()) {
                                    other_ids = "" + i;
                                } else {
                                    other_ids += "," + i;
                                }
                            }
                        }

                        path = OTHER;
                        // The empty filter is harmless because the Other branch of setUpDeviceType
                        // never runs the query.
                        whereClause = "";
                        setUpDeviceType(path, whereClause, other_ids.trim());

                        break;

                    case "Appliances":

                        appliance_ids = member.getAppliance_ids();
                        path = "ApplianceTable";
                        setUpDeviceType(path, whereClause, appliance_ids);

                        break;
                }

                // Runs after the switch so that deviceAccessModel already holds the loaded rows.
                setChildAccessAdapter(device_type);
            }
        }
    }

    private void setUpDeviceType(String path, String whereClause, String device_type_value_string) {
        // For Other with an empty filter this ends in "WHERE ", but that query is never executed.
        String getDataQuery = "SELECT * FROM " + path + " WHERE " + whereClause;
        // Collapses window security rows to one per rID.
        if (path.equals("window_security"))
            getDataQuery += " GROUP BY rID";

        // Appliances replace the whole query, so the whereClause passed in is ignored. The query
        // adds room number, room name and module number, drops hidden appliances, and sorts rows
        // by onOrOff descending, then by module id.
        if (path.equals("ApplianceTable"))
            getDataQuery = "SELECT a.*, " +
                    "(Select roomNumber from RoomTable where id=a.rId) as roomNumber," +
                    "(Select RoomName from RoomTable where id=a.rId) as RoomName," +
                    "(Select number from ModuleTable where id=a.mId) as moduleNumber " +
                    "From ApplianceTable as a " +
                    "Left join RoomTable as r On r.id=a.rId " +
                    "Left join ModuleTable as m on m.id=a.mId " +
                    "where isHidden= 0 AND addressId = " + address_id + " ORDER BY a.onOrOff DESC, a.mId ASC";

        System.out.println("" + getDataQuery);

        DeviceAccessModel requestBody = new DeviceAccessModel();
        Cursor devices;

        // Each table case runs the query and turns the cursor into rows with a kind-specific
        // builder. Other gets a fixed list with no database access.
        switch (path) {
            case ("RoomTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getRoomArrayList(devices);
                break;

            case ("CurtainTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getCurtainArrayList(devices);
                break;

            case ("window_security"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getWindowSecurityArrayList(devices);
                break;

            case ("door_lock_table"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getDoorLockArrayList(devices);
                break;


            case ("ACTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getAcArrayList(devices);
                break;

            case ("TVTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getTvArrayList(devices);
                break;

            case OTHER:

                deviceAccessModel = requestBody.getOtherArrayList();
                break;

            case ("ropeLightTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getRopeLightArrayList(devices);
                break;

            case ("projectorTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getProjectorArrayList(devices);
                break;

            case ("musicSysTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getMusicSystemArrayList(devices);
                break;

            case ("ApplianceTable"):

                devices = db.getRecordByQuery(getDataQuery);
                deviceAccessModel = requestBody.getApplianceArrayList(devices);
                break;
            // An unknown path leaves deviceAccessModel as it was.
            default:
                break;
        }

        // Stays null when the member has no ids for this kind, so nothing is preselected.
        String[] id_array = null;

        if (!Utils.isEmptyString(device_type_value_string)) {
            id_array = device_type_value_string.split(",");
        }

        // Marks every loaded row whose id appears in the list. For example, "3,5" selects devices
        // 3 and 5. It only ever sets the flag to 1, so every other row keeps whatever flag its
        // builder gave it.
        for (DeviceAccessModel deviceModel : deviceAccessModel) {
            if (id_array != null && id_array.length > 0) {
                for (int i = 0; i < id_array.length; i++) {
                    // Each entry must be a plain integer; parseInt throws on anything else,
                    // including an entry with spaces.
                    if (deviceModel.getDevice_id() == Integer.parseInt(id_array[i]))
                        deviceModel.setIs_selected(1);
                }
            }
        }
    }

    /**
     * device_type here is the parameter, not the field; the listener created below keeps the value
     * from the first call that builds the adapter.
     */
    private void setChildAccessAdapter(String device_type) {
        // The click listener is attached only when this view's RecyclerView has no adapter yet;
        // later calls just swap in the new data so listeners are not stacked.
        if (childAccessAdapter == null || rvDeviceList.getAdapter() == null) {
            // The member's full-access flag is handed to the adapter along with the rows.
            childAccessAdapter = new ChildAccessAdapter(deviceAccessModel, member.getIs_full_access());
            rvDeviceList.setLayoutManager(new LinearLayoutManager(parent, RecyclerView.VERTICAL, false));
            rvDeviceList.setAdapter(childAccessAdapter);
            rvDeviceList.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This local shadows the field; it is the tapped row taken from the adapter's
                    // data.
                    DeviceAccessModel deviceAccessModel = childAccessAdapter.getData().get(position);
                    // Toggles the flag: 1 becomes 0, and any other value becomes 1.
                    deviceAccessModel.setIs_selected(childAccessAdapter.getData().get(position).getIs_selected() == 1 ? 0 : 1);
                    childAccessAdapter.notifyItemChanged(position);
                    // After each tap the kind's whole id list is rebuilt from all rows and stored
                    // on the Member; nothing is written to the database here.
                    switch (device_type) {
                        case "Rope Light":
                            member.setRope_light_ids(saveDeviceData());
                            break;
                        case "Door Lock":
                            member.setDoor_lock_ids(saveDeviceData());
                            break;
                        case "Lighting":
                            member.setRoomIds(saveDeviceData());
                            break;
                        case "Window Security":

                            member.setWindow_security_ids(saveDeviceData());
                            break;
                        case "Curtain":

                            member.setCurtain_ids(saveDeviceData());
                            break;
                        case "AC":

                            member.setAc_ids(saveDeviceData());
                            break;
                        case "Projector":

                            member.setProjector_ids(saveDeviceData());
                            break;
                        case "Music System":

                            member.setMusic_system_ids(saveDeviceData());
                            break;
                        case "TV":

                            member.setTv_ids(saveDeviceData());
                            break;
                        case OTHER:

                            // For Other the rebuilt list also goes back into other_ids before
                            // being spread over the flag array.
                            other_ids = saveDeviceData();
                            System.out.println(other_ids);
                            // Rewrites every flag from the list. For example, "0,2" with three
                            // flags gives {"1","0","1"}.
                            for (int i = 0; i < member.other_value.length; i++) {
                                // This checks for a whole id in the comma-separated list.
                                if (Arrays.asList(other_ids.split(",")).contains("" + i)) {
                                    member.other_value[i] = "1";
                                } else {
                                    member.other_value[i] = "0";
                                }
                            }
                            break;
                        case "Appliances":
                            member.setAppliance_ids(saveDeviceData());
                            break;
                    }
                }
            });
        } else {
            // Reached only when an adapter is already attached; the new rows replace the old ones
            // without adding another click listener.
            childAccessAdapter.setNewData(deviceAccessModel);
        }
    }

    /**
     * Joins the ids of the selected rows in list order, separated by commas, and returns an empty
     * string when none are selected. For example, rows 4 (selected), 7 (not selected) and 9
     * (selected) give "4,9".
     */
    private String saveDeviceData() {

        String ids = "";

        for (DeviceAccessModel deviceAccessModel : deviceAccessModel) {
            if (deviceAccessModel.getIs_selected() == 1) {
                if (ids.isEmpty()) {
                    ids += deviceAccessModel.getDevice_id();
                } else {
                    ids += "," + deviceAccessModel.getDevice_id();
                }
            }
        }

        return ids;
    }
}
