/*
 * Shows one room's appliances as a grid under "BOARD n" headers and drives the room's group
 * selection and group on/off. Rows come from roomItemList, and getApplianceSections turns that
 * list into header and item sections, which setNewData then displays. Turning multi-select off
 * saves every appliance to the database and opens a dialog for the room's group colour and buzzer;
 * turning it on sends a group command. Each command is one string: the stored security code, the
 * room number and a code. sendData hands it to the hosting RoomGridViewActivity.
 */
package com.jalrino.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.jalrino.activity.RoomGridViewActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ApplianceSection;
import com.jalrino.entity.entRooms;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EnhancedCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplianceGridAdapter extends BaseSectionQuickAdapter<ApplianceSection, BaseViewHolder> implements ApiRequestListener {

    private Context mcontext;
    /**
     * Order matters: getApplianceSections starts a new board each time the module number differs
     * from the previous item's, so a module that appears again after another module gets a second
     * header.
     */
    private List<ApplianceModel> roomItemList = new ArrayList<>();
    public ImageView ivLogo;
    /**
     * Holds the item bound last in convert, so instantUpdateApi posts the API id of the most
     * recently bound row, not of a chosen one.
     */
    ApplianceModel applianceModel;
    public EnhancedCheckBox cbSelect;
    /**
     * Set true by sendGroupingData and reset to false by setMultiSelectEnable.
     */
    public boolean isFromGroup = false;
    private RoomGridViewActivity activity;
    public boolean isFromAllOnOff = false;
    public boolean anyLightOn = false;
    public boolean grpLightOn = false;
    /**
     * Read by convert to show or hide each row's checkbox.
     */
    public boolean isMultiSelect = false;
    /**
     * Stays -1 when the constructor gets a null or empty appliance list, and the room is then
     * looked up with -1.
     */
    private int selectedRoomId = -1;
    DbHelperOperations db;
    private entRooms entRoom;
    public boolean isFromTimer;
    private ArrayList<ApplianceSection> applianceSections;

    public ApplianceGridAdapter(Context context, List<ApplianceSection> mArrayList, List<ApplianceModel> roomItem) {
        super(R.layout.raw_appliance_grid_dialog, R.layout.raw_channel_head, mArrayList);

        this.mcontext = context;
        db = new DbHelperOperations(context);
        // selectedRoomId is taken from the first appliance, so entRoom is the room of the shown
        // appliances; the group dialog and command strings dereference it.
        if (roomItem != null && !roomItem.isEmpty()) {
            selectedRoomId = roomItem.get(0).getRoomId();
        }
        entRoom = db.getRoomFromId(selectedRoomId);
        this.roomItemList = roomItem;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        applianceSections = (ArrayList<ApplianceSection>) mArrayList;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ApplianceSection item) {
        // Header text is the label built by getApplianceSections, such as "BOARD 2".
        helper.setText(R.id.tvSection, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplianceSection item) {
        applianceModel = item.t;
        helper.setText(R.id.tvDeviceName, applianceModel.getName().toUpperCase());
        ivLogo = helper.getView(R.id.ivLogo);
        Utils.setImageFromUrl(mcontext, ivLogo, applianceModel.getApplianceImage());

        // MULTIPLY tints the loaded icon blue when the appliance is on (1) and gray for any other
        // value.
        ivLogo.setColorFilter(applianceModel.getOnOrOff() == 1 ? mcontext.getResources().getColor(R.color.blue) : mcontext.getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);

        CardView card = helper.getView(R.id.card);
        card.setCardBackgroundColor(applianceModel.getChildLock() == 1 ? ContextCompat.getColor(mcontext, R.color.gray2) : ContextCompat.getColor(mcontext, R.color.gray_3));
        // For unlocked cards this overrides the colour just set: gray_3 when the refresh flag is
        // set, black otherwise. Locked (1) cards stay gray2, and values other than 0 or 1 keep
        // gray_3.
        if (applianceModel.getChildLock() == 0) {
            if (applianceModel.isRefresh()) {
                card.setCardBackgroundColor(ContextCompat.getColor(mcontext, R.color.gray_3));
            } else {
                card.setCardBackgroundColor(ContextCompat.getColor(mcontext, R.color.Black));
            }
        }
        // Taps on the option menu and on the name go to the adapter's child-click listener, not
        // the item click listener.
        helper.addOnClickListener(R.id.ivOptionMenu);
        helper.addOnClickListener(R.id.tvDeviceName);

        //Selection
        cbSelect = helper.getView(com.hbb20.R.id.checkbox);
        if (isMultiSelect) {
            helper.setVisible(com.hbb20.R.id.checkbox, true);
            // The box shows group membership (isGroup == 1); that is the flag saved to the
            // database when multi-select is turned off.
            helper.setChecked(com.hbb20.R.id.checkbox, applianceModel.getIsGroup() == 1);
            Debug.trace(applianceModel.getName() + "_isChecked: " + applianceModel.getIsGroup());
        } else {
            helper.setVisible(com.hbb20.R.id.checkbox, false);
        }
    }

    //Assign to hide / show
    public void setMultiSelectEnable(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
        if (!this.isMultiSelect) {
            //update to db
            for (ApplianceModel obj : roomItemList) {
                db.updateAppliance(obj);
            }
            openGroupingSettingDialog();
        } else {
            // Entering selection sends the current colour and buzzer with "GRLP1Q"; get(0)
            // requires a non-empty list, and entRoom must have been found.
            sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP1Q");
        }
        isFromAllOnOff = false;
        isFromGroup = false;
        System.out.println("isMultiSelect: " + isMultiSelect);

        // The sections are rebuilt so each row is bound again and shows or hides its checkbox
        // under the new mode.
        applianceSections = getApplianceSections();
        setNewData(applianceSections);
    }

    public void openGroupingSettingDialog() {
        // Uses the base adapter's mContext rather than the constructor's mcontext.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        ImageView ivIcon = dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzz = dialog.findViewById(R.id.ivBuzzer);

        // A buzzer value of 0 shows the mute icon; any other value shows the buzzer icon.
        if (entRoom.getGROUP_BUZZ() == 0) {
            ivBuzz.setImageResource(R.drawable.mute);
        } else {
            ivBuzz.setImageResource(R.drawable.buzzer);
        }

        ivBuzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the buzzer between 0 and 1, saves the room and sends the new
                // settings at once with "GRLP0".
                if (entRoom.getGROUP_BUZZ() == 1) {
                    entRoom.setGROUP_BUZZ(0);
                    ivBuzz.setImageResource(R.drawable.mute);
                } else {
                    entRoom.setGROUP_BUZZ(1);
                    ivBuzz.setImageResource(R.drawable.buzzer);
                }
                db.updateRoom(entRoom);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour cycles through 0 to 7 and wraps: 3 becomes 4, 7 becomes 0. Each step
                // is saved and sent right away, and the dialog icon is not redrawn.
                if (entRoom.getGROUP_COLOR() < 7) {
                    entRoom.setGROUP_COLOR(entRoom.getGROUP_COLOR() + 1);
                } else {
                    entRoom.setGROUP_COLOR(0);
                }
                db.updateRoom(entRoom);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });

        Button okButton = dialog.findViewById(R.id.btn_ok);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK ends multi-select and resends the current settings; notifyDataSetChanged
                // rebinds the rows so their checkboxes hide.
                dialog.dismiss();
                isMultiSelect = false;
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
                notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog: colour and buzzer changes were already saved and
                // sent when tapped.
                dialog.dismiss();
            }
        });
    }


    /**
     * Pairs fields[i] with status[i], so status needs at least as many entries as fields. The
     * request also carries the last bound appliance's id and the stored user and token, and its
     * reply arrives in onCompleteResponse.
     */
    private void instantUpdateApi(String[] fields, String[] status) {
        JsonObject paramObject = new JsonObject();
        for (int i = 0; i < fields.length; i++) {
            paramObject.addProperty(fields[i], status[i]);
        }
        paramObject.addProperty("id", applianceModel.getApiId());
        paramObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        paramObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        paramObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(mcontext, RestClient.getEndPoint().instantUpdateModuleApplianceData(paramObject), this);
    }


    public void sendGroupingData(boolean isOn) {
        System.out.println("section...." + applianceSections);
        isFromGroup = true;
        isFromAllOnOff = false;
        String groupCode = "";
        // Reads the room's appliances fresh from the database. Each group member that is not
        // child-locked gets the requested state written to the database, and the grid is reloaded
        // after every member.
        for (ApplianceModel obj : db.getListOfAppliances(roomItemList.get(0).getRoomId(), true)) {
            if (obj.getIsGroup() == 1) {
                if (obj.getChildLock() == 1) {
                    // Child-locked group members keep their stored state and are not refreshed.
                    continue;
                }
                if (isOn) {
                    obj.setOnOrOff(1);
                    db.updateDeviceONOFF(obj.getApiId(), 1);
                    roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
                    applianceSections = getApplianceSections();
                    setNewData(applianceSections);

                } else {
                    grpLightOn = false;
                    obj.setOnOrOff(0);
                    db.updateDeviceONOFF(obj.getApiId(), 0);
                    roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
                    applianceSections = getApplianceSections();
                    setNewData(applianceSections);
                }
            }
            if (obj.getMainName().toLowerCase().contains("fan")) {
                obj.getGroupDim();
            }
        }
        // For example, isOn true sends security code + room number + "G1", while false sends "G0".
        // Only one command goes out for the whole group.
        groupCode = "G" + (isOn ? "1" : "0");
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + groupCode);
        // Reloads once more after the command, so the list matches the database even when no
        // member changed.
        roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        notifyDataSetChanged();
    }

    /**
     * Builds a header before each run of equal module numbers, comparing case-insensitively. For
     * modules A, a, B the result is [BOARD 1, A-item, a-item, BOARD 2, B-item], and boards are
     * numbered by order of appearance.
     */
    public ArrayList<ApplianceSection> getApplianceSections() {
        ArrayList<ApplianceSection> modeArray = new ArrayList<>();
        String moduleNumber = "";
        int boardCount = 0;
        for (int i = 0; i < roomItemList.size(); i++) {
            if (roomItemList.get(i).getModuleNumber().equalsIgnoreCase(moduleNumber)) {
                modeArray.add(new ApplianceSection(roomItemList.get(i)));
            } else {
                boardCount++;
                String module = "BOARD " + boardCount;
                moduleNumber = roomItemList.get(i).getModuleNumber();
                modeArray.add(new ApplianceSection(true, module));
                modeArray.add(new ApplianceSection(roomItemList.get(i)));
            }
        }
        return modeArray;
    }

    public void sendData(String s) {
        // Commands are forwarded only when the base adapter's mContext is a RoomGridViewActivity;
        // otherwise the string goes nowhere.
        if (this.mContext instanceof RoomGridViewActivity) {
            ((RoomGridViewActivity) this.mContext).sendData(s);
        }
    }

    public List<ApplianceModel> getItemList() {
        return this.roomItemList;
    }

    public void updateData(List<ApplianceModel> applianceModels) {
        // Clearing empties the old list object itself, which may be the list given to the
        // constructor, before the field is pointed at the new list.
        this.roomItemList.clear();
        this.roomItemList = applianceModels;
    }

    public List<ApplianceModel> getListOfAppliances() {
        this.roomItemList = new ArrayList<>();
        // Loads the appliances for selectedRoomId, the room of the appliances given at construction.
        return this.roomItemList = db.getListOfAppliances(selectedRoomId, true);
    }

    @Override
    public void onCompleteResponse(String url, JSONObject object) {
        // Only the instant-update reply is handled, by calling DialogUtils.cancel; replies from
        // other URLs are ignored.
        switch (url) {
            case "module_appliance/instant_update":
                DialogUtils.cancel();
                break;
        }
    }


    @Override
    public void onFailureResponse(String url, String error) {
    }
}
