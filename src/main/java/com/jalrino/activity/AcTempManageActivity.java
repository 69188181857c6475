/*
 * Lets the user set the minimum and maximum temperature limits of each air conditioner, send each
 * change as a device command, and upload changed units when leaving the screen. On start, the AC
 * list is fetched from the server when the network is available and internet mode is on; the
 * result replaces the local rows for the current address. Otherwise the list is read straight from
 * the local database. Each button press checks the value, stores it on the selected AC, marks that
 * AC unsynced and sends a text command through the application. Pressing back uploads the units
 * from getUpdatedAc one request at a time, then finishes.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcTempManageActivity extends BaseActivityChirag implements View.OnClickListener, ApiRequestListener {

    private DbHelperOperations db;
    /**
     * The AC chosen in the spinner. Every temperature edit, command and database update in this
     * screen applies to it.
     */
    private entAC selectedAc;
    private EditText edtMinTemp, edtMaxTemp;
    private Button btnMinTemp, btnMaxTemp;
    private AppCompatSpinner spinAc;
    /**
     * Spinner positions index this list directly, because tvName is built from it in the same
     * order.
     */
    private List<entAC> acs = new ArrayList<>();
    public String[] tvName;
    private TextView tvDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_temp_manage);
        setToolbar();
        initControls();
    }

    private void initControls() {
        db = new DbHelperOperations(this);
        tvDistance = findViewById(R.id.tvDistance);
        spinAc = findViewById(R.id.spinAcs);
        edtMinTemp = findViewById(R.id.edtMinTemp);
        edtMaxTemp = findViewById(R.id.edtMaxTemp);
        btnMinTemp = findViewById(R.id.btnMinTemp);
        btnMaxTemp = findViewById(R.id.btnMaxTemp);
        ivMenu.setVisibility(View.GONE);
        tvSetting.setVisibility(View.GONE);
        tvGrouping.setVisibility(View.VISIBLE);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGrouping.setText("");
        btnMinTemp.setOnClickListener(this);
        btnMaxTemp.setOnClickListener(this);
        setTitleName(getString(R.string.title_ac_temp_manage));
        // Online mode refreshes the database first and fills the spinner from its response.
        // Offline mode fills the spinner straight from the stored rows.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getACsApiCall();
        } else {
            setAcData();
        }
    }

    private void setAcData() {
        // addAll appends to acs rather than replacing it. Each start path reaches this method
        // once: either directly, or from the get_ac_data response.
        acs.addAll(db.getListAC());
        tvName = new String[acs.size()];
        for (int i = 0; i < acs.size(); i++) {
            tvName[i] = acs.get(i).getAC_NAME();
        }
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.simple_spiner_item_black, tvName);
        aa.setDropDownViewResource(R.layout.simple_spiner_item_white);
        //Setting the ArrayAdapter data on the Spinner
        spinAc.setAdapter(aa);
        spinAc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedAc stays null until the spinner reports a selection, and the buttons do
                // nothing until then.
                selectedAc = acs.get(i);
                setAcTempData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setAcTempData() {
        edtMaxTemp.setText(selectedAc.getAcMaxTemp() + "");
        edtMinTemp.setText(selectedAc.getAcMinTemp() + "");
        // The difference is shown without sign. For example, max 24 and min 18 show 6, and so do
        // min 26 and max 20.
        int distance = selectedAc.getAcMaxTemp() - selectedAc.getAcMinTemp();
        tvDistance.setText("Temperature Difference  " + Math.abs(distance));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnMaxTemp:
                if (Utils.isEmptyString(edtMaxTemp.getText().toString())) {
                    Utils.showToast(this, getString(R.string.error_max_temp));
                } else if (Integer.parseInt(edtMaxTemp.getText().toString()) > 32 ||
                        Integer.parseInt(edtMaxTemp.getText().toString()) < 16) {
                    Utils.showToast(this, getString(R.string.error_valid_temp));
                } else if (selectedAc != null) {
                    selectedAc.setAcMaxTemp(Integer.parseInt(edtMaxTemp.getText().toString()));
                    // The command is built from the stored security code, then "AC", the room
                    // number of the selected AC's room, the "XONTEMP" marker and the new maximum
                    // in two-digit form.
                    String cmd = Preferences.getAppPrefString("security_code") +
                            "AC" + db.getRoomNumber(selectedAc.getROOM_Id()) +
                            "XONTEMP" + Constants.getTwoDigit(Integer.parseInt(edtMaxTemp.getText().toString()));
                    sendData(cmd);
                }
                break;
            case R.id.btnMinTemp:
                if (Utils.isEmptyString(edtMinTemp.getText().toString())) {
                    Utils.showToast(this, getString(R.string.error_min_temp));
                } else if (Integer.parseInt(edtMinTemp.getText().toString()) > 32 ||
                        Integer.parseInt(edtMinTemp.getText().toString()) < 16) {
                    Utils.showToast(this, getString(R.string.error_valid_temp));
                } else if (selectedAc != null) {
                    selectedAc.setAcMinTemp(Integer.parseInt(edtMinTemp.getText().toString()));
                    // The minimum uses the same layout as the maximum command but with the
                    // "OOFTEMP" marker.
                    String cmd = Preferences.getAppPrefString("security_code") +
                            "AC" + db.getRoomNumber(selectedAc.getROOM_Id()) +
                            "OOFTEMP" + Constants.getTwoDigit(Integer.parseInt(edtMinTemp.getText().toString()));
                    sendData(cmd);
                }
                break;
        }
    }


    private void getACsApiCall() {
        JsonObject input = new JsonObject();
        input.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        input.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        input.addProperty("token", Preferences.getAppPrefString("api_token"));
        input.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        RestClient.post(AcTempManageActivity.this, RestClient.getEndPoint().getAcData(input), this);
    }

    @Override
    public void onCompleteResponse(String requestType, JSONObject responseObj) {
        switch (requestType) {
            // The local AC rows for the current address are deleted and re-inserted only when the
            // server sends a non-empty "data" array. Otherwise the stored rows are kept, and the
            // spinner is filled from the database in every case.
            case "customers/get_ac_data":
                if (responseObj.length() > 0) {
                    JSONArray jApplianceArr = responseObj.optJSONArray("data");
                    if (jApplianceArr != null && jApplianceArr.length() > 0) {
                        db.deleteAcData(Preferences.getAppPrefInt("address_id", 0));
                        for (int i = 0; i < jApplianceArr.length(); i++) {
                            entAC entAC = new entAC(jApplianceArr.optJSONObject(i));
                            db.insert("ACTable", entAC.getContetValues());
                        }
                    }
                    setAcData();
                } else {
                    setAcData();
                }
                break;
            case "customers/set_ac_status":
                try {
                    if (responseObj.length() > 0) {
                        // Uploads run in a chain. Each success drops the head of updateAcs and
                        // posts the next entry, and the screen closes after the last one. An empty
                        // response also closes it.
                        updateAcs.remove(0);
                        if (updateAcs.size() > 0) {
                            updateAcApiCall(updateAcs.get(0));
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureResponse(String requestType, String responseObj) {
        // Only a failed upload is acted on, and it closes the screen. Other failed requests leave
        // the screen as it is.
        if ("customers/set_ac_status".equals(requestType)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        checkForUpdateOrFinish();
    }

    /**
     * The list is read again from the database each time, so it includes every change saved by
     * sendData during this visit. Back closes the screen at once only when that list is empty.
     */
    private void checkForUpdateOrFinish() {
        updateAcs = new DbHelperOperations(this).getUpdatedAc();
        System.out.println("size " + updateAcs.size());
        if (updateAcs.size() > 0) {
            updateAcApiCall(updateAcs.get(0));
        } else {
            finish();
        }

    }

    private void updateAcApiCall(entAC entAC) {
        JsonObject input = new JsonObject();
        input.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        input.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        input.addProperty("token", Preferences.getAppPrefString("api_token"));
        input.addProperty("id", entAC.getAC_API_ID());
        input.addProperty("on_off_stat", entAC.getAC_STT());
        input.addProperty("ac_mode", entAC.getAcMode());
        input.addProperty("auto_mode", entAC.getAutoMode());
        input.addProperty("cool_mode", entAC.getCoolMode());
        input.addProperty("dry_mode", entAC.getDryMode());
        input.addProperty("heat_mode", entAC.getHeatMode());
        input.addProperty("fan_mode", entAC.getFanMode());
        input.addProperty("ac_swing", entAC.getAcSwing());
        input.addProperty("ac_temp", entAC.getAcTemp());
        input.addProperty("ac_max_temp", entAC.getAcMaxTemp());
        input.addProperty("ac_min_temp", entAC.getAcMinTemp());
        input.addProperty("h_swing_status", entAC.getHorizontalSwing());
        input.addProperty("v_swing_status", entAC.getVerticalSwing());
        input.addProperty("type", "ac");
        RestClient.post(AcTempManageActivity.this, RestClient.getEndPoint().updateAcData(input), this);
    }

    private void sendData(String cmd) {
        // The sync flag is cleared and the row saved before the command goes out, so the change is
        // queued for upload on back press even though the device command is sent separately.
        selectedAc.setAC_IS_SYNC(0);
        db.updateAc(selectedAc);
        OOBApplication.getApp().sendData(cmd);
        // This refreshes the fields and the difference label from selectedAc, which now holds the
        // new limit.
        setAcTempData();
    }
}
