/*
 * Turns this screen into a remote control for rope lights at the current address. The list of rope
 * lights comes from the server when the network is up and internet mode is on; otherwise it comes
 * straight from the local database. Either way it reaches setData, which fills the inherited
 * spinner. Choosing an entry sets ropeLightModel, and every command button needs that before it
 * does anything. Each tap restyles the buttons according to isLearningMode and then builds a
 * prefixed command string for OOBApplication.sendData. Apart from OFF, a command is only sent
 * while the shared-preference on/off key holds "ON".
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.RopeLightModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.CircleImageView;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks, spinner selection, the menu and API callbacks for one rope-light remote; shared
 * state lives in the fields below.
 */
public class RemoteRopLightActivity extends BaseActivityChirag implements ApiRequestListener {

    private TextView txt_plus, txt_minus, txt_flash, txt_storbe, txt_fade, txt_star;
    private CircleImageView ivRed100, ivGreen100, ivBlue100, ivWhite100, ivRed075, ivGreen075,
            ivBlue075, ivRed050, ivGreen050, ivBlue050, ivRed025, ivGreen025, ivBlue025, ivRed000, ivGreen000, ivBlue000;
    /**
     * Set only from the Learning Mode dialog; decides whether a tap tints a single control or
     * highlights it exclusively.
     */
    private boolean isLearningMode;
    /**
     * Rows for the current address in the same order as ropeLightName, so a spinner position
     * indexes straight into this list.
     */
    private ArrayList<RopeLightModel> arrayList;
    private DbHelperOperations db;
    /**
     * Spinner labels built from arrayList, one per row, with index i matching arrayList.get(i).
     */
    private String[] ropeLightName;
    private LinearLayout layoutRopeLight;
    /**
     * The rope light that commands go to; its address_room_id forms part of every command prefix,
     * and it stays null until a valid spinner row is selected.
     */
    private RopeLightModel ropeLightModel;
    private ImageView ivOff, ivOn;
    private TextView txt_RoomName, txt_CompName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_rop_light);
        setToolbar();
        // Restyles the inherited toolbar views before init starts any data loading.
        updateToolbar();
        init();
    }

    /**
     * Shows "." in large black text on tvSetting, clears tvGrouping and shows the menu icon;
     * tvSetting is also what buttonPressEvent is given on each command.
     */
    private void updateToolbar() {
        tvGrouping.setVisibility(View.VISIBLE);
        tvSetting.setText(".");
        tvSetting.setTextColor(getResources().getColor(R.color.black));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGrouping.setText("");
        ivMenu.setVisibility(View.VISIBLE);
    }

    private void init() {

        txt_plus = findViewById(R.id.txt_plus);
        txt_minus = findViewById(R.id.txt_minus);
        txt_flash = findViewById(R.id.txt_flash);
        txt_storbe = findViewById(R.id.txt_storbe);
        txt_fade = findViewById(R.id.txt_fade);
        txt_star = findViewById(R.id.txt_star);
        ivOff = findViewById(R.id.ivOff);
        ivOn = findViewById(R.id.ivOn);
        ivRed100 = findViewById(R.id.ivRed100);
        ivGreen100 = findViewById(R.id.ivGreen100);
        ivBlue100 = findViewById(R.id.ivBlue100);
        ivWhite100 = findViewById(R.id.ivWhite100);
        ivRed075 = findViewById(R.id.ivRed075);
        ivGreen075 = findViewById(R.id.ivGreen075);
        ivBlue075 = findViewById(R.id.ivBlue075);
        ivRed050 = findViewById(R.id.ivRed050);
        ivGreen050 = findViewById(R.id.ivGreen050);
        ivBlue050 = findViewById(R.id.ivBlue050);
        ivRed025 = findViewById(R.id.ivRed025);
        ivGreen025 = findViewById(R.id.ivGreen025);
        ivBlue025 = findViewById(R.id.ivBlue025);
        ivRed000 = findViewById(R.id.ivRed000);
        ivGreen000 = findViewById(R.id.ivGreen000);
        ivBlue000 = findViewById(R.id.ivBlue000);
        layoutRopeLight = findViewById(R.id.layoutRopeLight);
        // Created before the branch because both setData and the API callback read or write
        // through it.
        db = new DbHelperOperations(this);

        // Online with internet mode fetches fresh data, and setData runs later from
        // onCompleteResponse; offline uses the stored rows at once.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            ropeLightApiCall();
        } else {
            setData();
        }
    }

    /**
     * Loads rows for the stored address_id (default 0) and hands the names plus the saved spinner
     * position to showSpinnersAddress. When there are no rows the spinner is not filled and
     * ropeLightModel stays null, so onClick ignores everything except back.
     */
    private void setData() {

        arrayList = db.getRopeLightData(Preferences.getAppPrefInt("address_id", 0));
        if (arrayList.size() > 0) {


            ropeLightName = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                ropeLightName[i] = arrayList.get(i).getRope_light_name();
            }

            showSpinnersAddress(ropeLightName, Preferences.getAppPrefInt("selected_rope_light_id", 0));
        }
    }

    /**
     * Maps the chosen spinner row to its model; any position outside arrayList, such as -1 for no
     * selection, leaves ropeLightModel null so commands stay blocked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // The position is applied to spinRooms and read back, so the model always matches what the
        // spinner actually shows.
        spinRooms.setSelection(position);
        int selected = spinRooms.getSelectedItemPosition();
        ropeLightModel = selected >= 0 && selected < arrayList.size() ? arrayList.get(selected) : null;

    }

    /**
     * Offers two items with ids 0 and 1, which the listener switches on.
     */
    @Override
    public void onMenuClick(View anchor) {
        super.onMenuClick(anchor);
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(Menu.NONE, 0, 0, "Learning Mode");
        popup.getMenu().add(Menu.NONE, 1, 1, "Rename");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // Returning false without a model keeps learning mode from being toggled
                        // when there is nowhere to send the "*1"/"*0" command.
                        if (ropeLightModel == null) {
                            return false;
                        }
                        String learningMode[] = new String[]{"Learning mode ON", "Learning mode OFF"};
                        int ring;
                        // Pre-checks the dialog row that matches the current flag: true selects
                        // index 0 ("ON"), false selects index 1 ("OFF").
                        ring = isLearningMode ? 0 : 1;
                        DialogUtils.showSingleChoiceDialog(RemoteRopLightActivity.this, "Learning Mode", learningMode, ring, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    isLearningMode = true;
                                } else {
                                    isLearningMode = false;
                                }
                                dialog.dismiss();
                                // The "*1"/"*0" codes are not "OFF", so they are only sent while
                                // the on/off preference is "ON"; otherwise a toast appears, but
                                // the flag and colours still change.
                                if (isLearningMode) {
                                    sendStringToHardware("*1");
                                    setAllTextViewColor("red");
                                } else {
                                    sendStringToHardware("*0");
                                    setAllTextViewColor("original");
                                }
                            }
                        });


                        return true;
                    case 1:
                        // Rename opens the setup screen and finishes this one, so returning there
                        // does not come back to a stale remote.
                        startActivity(new Intent(RemoteRopLightActivity.this, RopeLightSetupActivity.class));
                        finish();
                        return true;
                    default:
                        return true;
                }
            }

        });
        popup.show();
    }

    /**
     * Restyles all six text buttons and sixteen colour swatches together: "red" gives red rings
     * and borders, "original" restores blue; any other string changes nothing.
     */
    private void setAllTextViewColor(String colour) {

        TextView textViewArr[] = {txt_plus, txt_minus, txt_flash, txt_storbe, txt_fade, txt_star};
        CircleImageView circleImageArr[] = {ivRed100, ivGreen100, ivBlue100, ivWhite100, ivRed075, ivGreen075,
                ivBlue075, ivRed050, ivGreen050, ivBlue050, ivRed025, ivGreen025, ivBlue025, ivRed000, ivGreen000, ivBlue000};

        for (TextView textView : textViewArr) {
            if (colour.equals("red")) {
                textView.setBackground(getResources().getDrawable(R.drawable.red_circle));
                textView.setTextColor(getResources().getColor(R.color.red));
            } else if (colour.equals("original")) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            }
        }
        for (CircleImageView circleImageView : circleImageArr) {
            if (colour.equals("red")) {
                circleImageView.setBorderColor(getResources().getColor(R.color.red));
            } else if (colour.equals("original")) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            }
        }
    }

    /**
     * In learning mode, only the tapped button goes back to blue, and the rest keep whatever
     * setAllTextViewColor gave them. Outside learning mode, the tapped button gets a white circle,
     * the other five get the plain ring, and every swatch border is reset to blue, so exactly one
     * control looks selected.
     */
    private void setIndividualTextColor(TextView textView) {
        buttonPressEvent(tvSetting);
        if (isLearningMode) {
            // Every branch applies the same blue style; a view that is not one of the six buttons
            // is left unchanged.
            if (textView.equals(txt_plus)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            } else if (textView.equals(txt_minus)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            } else if (textView.equals(txt_flash)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            } else if (textView.equals(txt_storbe)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            } else if (textView.equals(txt_fade)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            } else if (textView.equals(txt_star)) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            }
        } else {
            // Rebuilt on each call from the fields, which are all assigned in init before any
            // click can arrive.
            TextView textViewArr[] = {txt_plus, txt_minus, txt_flash, txt_storbe, txt_fade, txt_star};
            for (TextView tempTextView : textViewArr) {
                if (tempTextView.equals(textView)) {
                    tempTextView.setBackground(getResources().getDrawable(R.drawable.white_circle));
                } else {
                    tempTextView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
                }
            }

            CircleImageView circleImageViewArr[] = {ivRed100, ivGreen100, ivBlue100, ivWhite100, ivRed075, ivGreen075,
                    ivBlue075, ivRed050, ivGreen050, ivBlue050, ivRed025, ivGreen025, ivBlue025, ivRed000, ivGreen000, ivBlue000};

            for (CircleImageView imageViewtemp : circleImageViewArr) {
                imageViewtemp.setBorderColor(getResources().getColor(R.color.blue));
            }
        }
    }

    /**
     * Swatch version of setIndividualTextColor: in learning mode only the tapped swatch gets a
     * blue border. Otherwise the tapped swatch gets a white border, the other fifteen get blue,
     * and all six text buttons go back to the plain ring.
     */
    private void setIndividualImageColor(CircleImageView circleImageView) {
        buttonPressEvent(tvSetting);
        if (isLearningMode) {
            if (circleImageView.equals(ivRed100)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivGreen100)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivBlue100)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivWhite100)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivRed075)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivGreen075)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivBlue075)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivRed050)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivGreen050)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivBlue050)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivRed025)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivGreen025)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivBlue025)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivRed000)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivGreen000)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            } else if (circleImageView.equals(ivBlue000)) {
                circleImageView.setBorderColor(getResources().getColor(R.color.blue));
            }
        } else {
            CircleImageView circleImageViewArr[] = {ivRed100, ivGreen100, ivBlue100, ivWhite100, ivRed075, ivGreen075,
                    ivBlue075, ivRed050, ivGreen050, ivBlue050, ivRed025, ivGreen025, ivBlue025, ivRed000, ivGreen000, ivBlue000};
            for (CircleImageView circleImageview : circleImageViewArr) {
                if (circleImageview.equals(circleImageView)) {
                    circleImageview.setBorderColor(getResources().getColor(R.color.white));
                } else {
                    circleImageview.setBorderColor(getResources().getColor(R.color.blue));
                }
            }

            TextView tempTextView[] = {txt_plus, txt_minus, txt_flash, txt_storbe, txt_fade, txt_star};

            for (TextView textView : tempTextView) {
                textView.setBackground(getResources().getDrawable(R.drawable.remote_ring1));
            }
        }
    }

    /**
     * Dispatches each control to its highlight-then-send pair by view id.
     */
    @Override
    public void onClick(View view) {
        // Without a selected rope light only ivBack works; this also keeps the menu closed,
        // because ivMenu is routed through here too.
        if (ropeLightModel == null && (view.getId() != R.id.ivBack)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivMenu:
                onMenuClick(view);
                break;
            case R.id.ivOn:
                // Written before the send so the preference check in sendStringToHardware already
                // sees "ON" for this same command.
                Preferences.writeSharedPreferences(Preferences.KEY_ON_OFF_IR, "ON");
                sendStringToHardware("ON");
                setRopeLightOnOffStatus(1);
                break;
            case R.id.ivOff:
                // OFF skips the preference check when sending, so writing it first or last makes
                // no difference to this send but blocks later commands.
                Preferences.writeSharedPreferences(Preferences.KEY_ON_OFF_IR, "OFF");
                sendStringToHardware("OFF");
                setRopeLightOnOffStatus(0);
                break;
            // From here on each case highlights its control before the send; the highlight appears
            // even when the send is refused because the light is off.
            case R.id.txt_plus:
                setIndividualTextColor(txt_plus);
                sendStringToHardware("PLUS");
                break;
            case R.id.txt_minus:
                setIndividualTextColor(txt_minus);
                sendStringToHardware("MINUS");
                break;
            case R.id.txt_flash:
                setIndividualTextColor(txt_flash);
                sendStringToHardware("FLASH");
                break;
            case R.id.txt_storbe:
                setIndividualTextColor(txt_storbe);
                sendStringToHardware("STORBE");
                break;
            case R.id.txt_fade:
                setIndividualTextColor(txt_fade);
                sendStringToHardware("FADE");
                break;
            case R.id.txt_star:
                setIndividualTextColor(txt_star);
                sendStringToHardware("STAR");
                break;
            case R.id.ivRed100:
                setIndividualImageColor(ivRed100);
                sendStringToHardware("R100");
                break;
            case R.id.ivGreen100:
                setIndividualImageColor(ivGreen100);
                sendStringToHardware("G100");
                break;
            case R.id.ivBlue100:
                setIndividualImageColor(ivBlue100);
                sendStringToHardware("B100");
                break;
            case R.id.ivWhite100:
                setIndividualImageColor(ivWhite100);
                sendStringToHardware("W100");
                break;
            case R.id.ivRed075:
                setIndividualImageColor(ivRed075);
                sendStringToHardware("R075");
                break;
            case R.id.ivGreen075:
                setIndividualImageColor(ivGreen075);
                sendStringToHardware("G075");
                break;
            case R.id.ivBlue075:
                setIndividualImageColor(ivBlue075);
                sendStringToHardware("B075");
                break;
            case R.id.ivRed050:
                setIndividualImageColor(ivRed050);
                sendStringToHardware("R050");
                break;
            case R.id.ivGreen050:
                setIndividualImageColor(ivGreen050);
                sendStringToHardware("G050");
                break;
            case R.id.ivBlue050:
                setIndividualImageColor(ivBlue050);
                sendStringToHardware("B050");
                break;
            case R.id.ivRed025:
                setIndividualImageColor(ivRed025);
                sendStringToHardware("R025");
                break;
            case R.id.ivGreen025:
                setIndividualImageColor(ivGreen025);
                sendStringToHardware("G025");
                break;
            case R.id.ivBlue025:
                setIndividualImageColor(ivBlue025);
                sendStringToHardware("B025");
                break;
            case R.id.ivRed000:
                setIndividualImageColor(ivRed000);
                sendStringToHardware("R000");
                break;
            case R.id.ivGreen000:
                setIndividualImageColor(ivGreen000);
                sendStringToHardware("G000");
                break;
            case R.id.ivBlue000:
                setIndividualImageColor(ivBlue000);
                sendStringToHardware("B000");
                break;
        }
    }

    /**
     * A flag of 1 marks ivOn as active and turns ivOff black; any other value shows ivOff in red
     * and ivOn black.
     */
    public void setRopeLightOnOffStatus(int onOffFlag) {
        if (onOffFlag == 1) {
            ivOff.setBackground(getResources().getDrawable(R.drawable.circle_shape_black));
            ivOn.setBackground(getResources().getDrawable(R.drawable.circle_shap));
        } else {
            ivOff.setBackground(getResources().getDrawable(R.drawable.circle_shap_red));
            ivOn.setBackground(getResources().getDrawable(R.drawable.circle_shape_black));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the spinner index, not a database id, under this key; setData reads it back as the
        // initial selection on the next load.
        Preferences.writeSharedPreferencesInt("selected_rope_light_id", spinRooms.getSelectedItemPosition());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Builds security code + "IRROP" + address_room_id + command. For example, with code S, room 5
     * and "R100" while on, it sends "SIRROP5R100". It relies on ropeLightModel being non-null,
     * which the onClick guard and the menu check ensure.
     */
    private void sendStringToHardware(String value) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Preferences.getAppPrefString("security_code") + "IRROP" + ropeLightModel.getAddress_room_id());
        // OFF always goes through, so the light can be switched off whatever state the preference
        // holds.
        if (value.equals("OFF")) {
            buttonPressEvent(tvSetting);
            stringBuilder.append(value);
        } else {
            // Any other command needs the stored on/off state to be exactly "ON"; if not, nothing
            // is appended and only a toast appears.
            if (Preferences.getAppPrefString(Preferences.KEY_ON_OFF_IR).equals("ON")) {
                buttonPressEvent(tvSetting);
                stringBuilder.append(value);
            } else {
                ToastHelper.displayInfo("Turn on Rope Light!");
            }
        }

        // Only send when a command was appended to the prefix
        if (!stringBuilder.toString().equals(Preferences.getAppPrefString("security_code") + "IRROP"
                + ropeLightModel.getAddress_room_id())) {
            // Reached only when a command was appended; after the toast path the builder still
            // equals the bare prefix, so nothing is sent.
            OOBApplication.getApp().sendData(stringBuilder.toString());
        }
    }

    /**
     * Posts the user, parent, token and address ids; with this activity as listener, the result
     * arrives in onCompleteResponse or onFailureResponse.
     */
    private void ropeLightApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0));
        RestClient.post(this, RestClient.getEndPoint().getRopeLightData(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String tag, JSONObject jsonObject) {
        // A null body is ignored, which leaves the spinner empty.
        if (jsonObject != null) {
            switch (tag) {
                case "rope_light/get_list":
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Clears this address's stored rows before inserting, so the table ends up
                        // matching the server list, including removals.
                        db.deleteTable("ropeLightTable", "ropeLightAddressId", Preferences.getAppPrefInt("address_id", 0));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Reuses the ropeLightModel field as the loop variable, so afterwards
                            // it holds the last entry until onItemSelected sets the real
                            // selection.
                            ropeLightModel = new RopeLightModel(jsonArray.getJSONObject(i));
                            db.insertOrUpdateRopeLightData(ropeLightModel, false);
                        }
                        // Refills the spinner from the database rather than from the parsed array,
                        // so both paths show data the same way.
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Failure shows a toast only and does not fall back to the locally stored rope lights.
     */
    @Override
    public void onFailureResponse(String tag, String errorMessage) {
        ToastHelper.displayInfo("Please Try again!");
    }

}
