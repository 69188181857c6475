/*
 * Edits one AC button setting: a mode, a wind speed and a temperature shown as 16 plus the seek
 * bar progress, in °C. Given an "extra_ac_button" parcel, it preselects the saved values;
 * otherwise it reads an AC id and button number and starts with nothing chosen. Each mode or wind
 * tap highlights one view, greys the others and records the chosen name. Save needs both a mode
 * and a wind; it inserts or updates the row locally, then posts it to the server. A success marks
 * the row synced, stores the server record id and returns the setting to the caller with
 * RESULT_OK.
 */
package com.jalrino.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import org.json.JSONObject;

public class AC_B_SetUpActivity extends BaseActivityChirag implements ApiRequestListener {

    private ImageView[] imageViews;
    private ImageView ivAuto, ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV;
    private TextView tvHigh, tvMedium, tvLow, tvAuto, tvSetTemp;
    private TextView[] textViews;
    private SeekBar skSetTemp;
    /**
     * celsius is the degree suffix that is added to the temperature text and removed again before
     * parsing.
     */
    private String modeName, windName, modeImage, celsius = "\u00B0C";
    /**
     * These flags gate Save; singleSelected sets them on a tap and setSelectedState sets both when
     * an existing setting is edited.
     */
    private boolean isModeSelect, isWindSelect;
    private DbHelperOperations dbHelperOperations;
    /**
     * Null until a setting is passed in or Save inserts a new one; isValidate uses the null check
     * to choose between insert and update.
     */
    private AC_B_Setting_List acBSettingList;
    /**
     * acId and buttonNumber are read only when a new setting is created; an edited setting already
     * carries its own values.
     */
    private int acId;
    private String buttonNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac__b__setup);

        setToolbar();
        updateToolbar();
        init();
        setSeekBar();
    }

    private void updateToolbar() {
        tvSetting.setVisibility(View.GONE);
        txtTitle.setText("AC B Setup");
    }

    private void init() {
        ivAuto = (ImageView) findViewById(R.id.ivAuto);
        ivCool = (ImageView) findViewById(R.id.ivCool);
        ivDry = (ImageView) findViewById(R.id.ivDry);
        ivFan = (ImageView) findViewById(R.id.ivFan);
        ivHot = (ImageView) findViewById(R.id.ivHot);
        ivTurbo = (ImageView) findViewById(R.id.ivTurbo);
        ivSwingH = (ImageView) findViewById(R.id.ivSwingH);
        ivSwingV = (ImageView) findViewById(R.id.ivSwingV);
        tvSetTemp = (TextView) findViewById(R.id.tvSetTemp);
        skSetTemp = (SeekBar) findViewById(R.id.skSetTemp);
        tvAuto = (TextView) findViewById(R.id.tvAuto);
        tvLow = (TextView) findViewById(R.id.tvLow);
        tvMedium = (TextView) findViewById(R.id.tvMedium);
        tvHigh = (TextView) findViewById(R.id.tvHigh);
        dbHelperOperations = new DbHelperOperations(this);
        // setSelectedState searches these arrays to find the views that match a saved mode and
        // wind.
        imageViews = new ImageView[]{ivAuto, ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV};
        textViews = new TextView[]{tvAuto, tvLow, tvMedium, tvHigh};

        // The presence of this extra chooses edit mode; without it, both the AC id and the button
        // number extras are expected.
        if (getIntent().hasExtra("extra_ac_button")) {
            acBSettingList = getIntent().getParcelableExtra("extra_ac_button");
            setSelectedState();
        } else {
            acId = getIntent().getExtras().getInt("extra_ac_id");
            buttonNumber = getIntent().getExtras().getString("extra_button_number");
        }
        ((AnimationDrawable) ivSwingH.getDrawable()).start();
        ((AnimationDrawable) ivSwingV.getDrawable()).start();
    }

    private void setSelectedState() {
        modeName = acBSettingList.getModeName();
        modeImage = acBSettingList.getModeImage();
        windName = acBSettingList.getWindName();
        isWindSelect = true;
        isModeSelect = true;
        for (ImageView imageView : imageViews) {
            // Finds the mode icon whose content description contains the saved mode name; the
            // first match in array order wins, and the others keep their layout background.
            if (imageView.getContentDescription().toString().contains(modeName)) {
                imageView.setBackground(getResources().getDrawable(R.drawable.circle_shap));
                break;
            }
        }

        // Wind buttons are matched by their visible text, the same text singleSelected records as
        // windName.
        for (TextView textView : textViews) {
            if (textView.getText().toString().contains(windName)) {
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shap));
                break;
            }
        }
        // Turns the saved text back into progress: "24°C" loses its suffix, 24 is parsed and 16 is
        // subtracted, giving progress 8. Text that is not a plain integer after the strip makes
        // parseInt throw.
        String temp = acBSettingList.getTempAc().replace(celsius, "");
        skSetTemp.setProgress(Integer.parseInt(temp) - 16);
        // The label is set directly because the seek bar listener only rewrites it for changes the
        // user makes.
        tvSetTemp.setText(acBSettingList.getTempAc());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivAuto:
                // Each mode case highlights the tapped icon and greys the other seven; the two
                // swing icons are in the same single-choice group as the modes.
                singleSelected(ivAuto, new ImageView[]{ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV});
                break;
            case R.id.ivCool:
                singleSelected(ivCool, new ImageView[]{ivAuto, ivDry, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV});
                break;
            case R.id.ivDry:
                singleSelected(ivDry, new ImageView[]{ivAuto, ivCool, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV});
                break;
            case R.id.ivFan:
                singleSelected(ivFan, new ImageView[]{ivAuto, ivCool, ivDry, ivHot, ivTurbo, ivSwingH, ivSwingV});
                break;
            case R.id.ivHot:
                singleSelected(ivHot, new ImageView[]{ivAuto, ivCool, ivDry, ivFan, ivTurbo, ivSwingH, ivSwingV});
                break;
            case R.id.ivTurbo:
                singleSelected(ivTurbo, new ImageView[]{ivAuto, ivCool, ivDry, ivFan, ivHot, ivSwingH, ivSwingV});
                break;
            case R.id.ivSwingH:
                singleSelected(ivSwingH, new ImageView[]{ivAuto, ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingV});
                break;
            case R.id.ivSwingV:
                singleSelected(ivSwingV, new ImageView[]{ivAuto, ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingH});
                break;
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnSave:
                isValidate(isModeSelect, isWindSelect);
                break;
            // Wind cases form a separate group of four, so picking a wind keeps the chosen mode.
            case R.id.tvAuto:
                singleSelected(tvAuto, new TextView[]{tvLow, tvMedium, tvHigh});
                break;
            case R.id.tvHigh:
                singleSelected(tvHigh, new TextView[]{tvAuto, tvLow, tvMedium});
                break;
            case R.id.tvLow:
                singleSelected(tvLow, new TextView[]{tvAuto, tvMedium, tvHigh});
                break;
            case R.id.tvMedium:
                singleSelected(tvMedium, new TextView[]{tvAuto, tvLow, tvHigh});
                break;
            default:
                break;
        }
    }

    private void isValidate(boolean isModeSelect, boolean isWindSelect) {
        if (!isModeSelect) {
            ToastHelper.displayCustomToast("Please Select Mode !");
        } else if (!isWindSelect) {
            ToastHelper.displayCustomToast("Please Select Wind(Air)");
        } else {
            // Null means no row exists yet: a new setting is built from the current picks and
            // inserted.
            if (acBSettingList == null) {
                acBSettingList = new AC_B_Setting_List(modeImage, modeName, windName, tvSetTemp.getText().toString(), acId, buttonNumber);
                // The insert returns the new row id, which is stored on the object; if the request
                // then fails, the next Save takes the update branch rather than inserting again.
                acBSettingList.setAcBId(dbHelperOperations.insertAcBData(acBSettingList));
            } else {
                acBSettingList.setUpdatedValue(modeImage, modeName, windName, tvSetTemp.getText().toString());
                // Sync flag 0 marks the edited row as not yet on the server; a successful reply
                // sets it to 1.
                acBSettingList.setIsSync(0);
                dbHelperOperations.updateAcBData(acBSettingList);
            }
            updateAcsButtonApiCall(acBSettingList);
        }
    }

    @Override
    public void onBackClicked(View view) {
        super.onBackClicked(view);
        onBackPressed();
    }

    private void setSeekBar() {
        skSetTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user changes update the label; progress 0 means 16°C, so for example
                // progress 8 shows "24°C".
                if (b) {
                    tvSetTemp.setText(String.valueOf(i + 16) + celsius);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Highlights mView, greys every view in the array, then records the choice as a mode for an
     * ImageView or as a wind otherwise.
     */
    private void singleSelected(View mView, View[] views) {
        mView.setBackground(getResources().getDrawable(R.drawable.circle_shap));
        for (View view : views) {
            view.setBackground(getResources().getDrawable(R.drawable.circle_shape_gray));
        }
        if (mView instanceof ImageView) {
            isModeSelect = true;
            // A mode icon's content description holds an image name and a mode name separated by
            // the first space: "a b c" gives image "a" and mode "b c". The description must
            // contain a space for substring(0, index) to work.
            String description = (String) mView.getContentDescription();
            int index = description.indexOf(" ");
            modeName = description.substring(index + 1);
            modeImage = description.substring(0, index);
        } else {
            isWindSelect = true;
            // The wind name is the button's visible text, which setSelectedState matches against
            // later.
            windName = ((TextView) mView).getText().toString();
        }
    }

    /**
     * Wraps the setting's sync data in a one-element JSON array and sends it as a string under
     * "data", along with the AC id and the stored user, parent and token preferences.
     */
    private void updateAcsButtonApiCall(AC_B_Setting_List settingList) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayAddressId = new JsonArray();
        jsonArrayAddressId.add(settingList.getSyncData());
        jsonObject.addProperty("ac_id", settingList.getAcId());
        jsonObject.addProperty("data", jsonArrayAddressId.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().addUpdateAcButtonData(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String APIName, JSONObject jsonObject) {
        switch (APIName) {
            // Only this reply name is handled. optInt stores 0 as the server id when the reply has
            // no "record_id".
            case "ac_button/update_create_button":
                acBSettingList.setIsSync(1);
                acBSettingList.setAcApiId(jsonObject.optInt("record_id"));
                dbHelperOperations.updateAcBData(acBSettingList);
                Intent intent = new Intent();
                // The updated setting goes back to the caller in the result intent under
                // "extra_ac_button_data".
                intent.putExtra("extra_ac_button_data", acBSettingList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }


    }

    @Override
    public void onFailureResponse(String APiName, String Message) {
        // On failure the screen stays open with the local row already written, so Save can be
        // pressed again.
        ToastHelper.displayInfo(Message);
    }
}
