/*
 * Controls a type-B air conditioner by sending text commands through the app-wide sendData. Each
 * command is the security code, "IRAIRCONR", the room number and a button code. B01 and B02 are
 * the fixed on/off buttons. Stored settings from B03 onward fill a RecyclerView, and tapping one
 * applies its temperature, mode and wind. A learn command prefixed with "*" starts an add or edit
 * and shows a count-down dialog. The device's reply reaches startButtonSelection, which opens
 * AC_B_SetUpActivity, and onActivityResult then refreshes the list. A delete removes the row only
 * after the server confirms it.
 */
package com.jalrino.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.AC_B_SetUpActivity;
import com.jalrino.activity.AcControlActivity;
import com.jalrino.adapter.AcDynamicAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.AcOnOffModel;
import com.jalrino.entity.entAC;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description AC type B control fragment
 */
public class AcBControlFrag extends Fragment implements View.OnClickListener, View.OnLongClickListener, ApiRequestListener {

    /**
     * These request codes tell onActivityResult whether the setup screen added a new button or
     * edited an existing one.
     */
    private static final int REQUEST_ADD_BUTTON = 2;
    private static final int REQUEST_EDIT_BUTTON = 3;

    /**
     * The AC record comes from the "entAc" argument. It is changed in place and written back with
     * db.updateAc after each state change.
     */
    private entAC mEntAC;

    private ImageView ivOnAc;
    private ImageView ivOffAc;
    private ImageView ivModeAC;
    private TextView txt_plus;
    private TextView tvTempAC;
    private TextView tvAirAC;
    private RecyclerView list_DynamicAcSetting;

    private DbHelperOperations db;
    private AcControlActivity parent;
    private int position;
    /**
     * Holds the room number with every "R" removed. It is embedded in each command sent to the
     * device.
     */
    private String roomNo;

    private ArrayList<AC_B_Setting_List> acBSettingLists = new ArrayList<>();
    private AcDynamicAdapter dynamicAdapter;
    /**
     * isEditMode is set when the Edit dialog starts a re-learn. startButtonSelection reads it to
     * open the setup screen for the existing button, not a new one.
     */
    private boolean isEditMode;
    private AC_B_Setting_List editButtonAcBSettingList;
    /**
     * The button code picked for a pending add. It is read when the device answers "OK".
     */
    private String newButtonNumer;

    /**
     * A degree sign and "C", appended to the temperature shown in tvTempAC.
     */
    private String celsius = "\u00B0C";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AcControlActivity; any other host throws ClassCastException here.
        this.parent = (AcControlActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ac_bsetting, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init(View view) {
        db = new DbHelperOperations(getContext());
        // Arguments must be present and must carry "pos" and a Serializable "entAc", or init
        // fails.
        position = getArguments().getInt("pos");
        mEntAC = (entAC) getArguments().getSerializable("entAc");

        list_DynamicAcSetting = (RecyclerView) view.findViewById(R.id.list_DynamicAcSetting);
        ivOnAc = (ImageView) view.findViewById(R.id.ivOnAc);
        ivOffAc = (ImageView) view.findViewById(R.id.ivOffAc);
        txt_plus = (TextView) view.findViewById(R.id.txt_plus);
        tvTempAC = (TextView) view.findViewById(R.id.tvTempAC);
        tvAirAC = (TextView) view.findViewById(R.id.tvAirAC);
        ivModeAC = (ImageView) view.findViewById(R.id.ivModeAC);

        ivOnAc.setOnClickListener(this);
        ivOffAc.setOnClickListener(this);

        ivOnAc.setOnLongClickListener(this);
        ivOffAc.setOnLongClickListener(this);
        txt_plus.setOnClickListener(this);

        // remove substring R
        roomNo = db.getRoomNumber(mEntAC.getROOM_Id());
        // String.replace removes every "R", not only a prefix, so "R12" becomes "12".
        roomNo = roomNo.replace("R", "");

        setAcOnOffStatus(mEntAC.getAC_STT());

        setList_DynamicAcSetting();
        // Runs after the list is loaded, because acCurrentStatus only fills the labels when at
        // least one setting exists.
        acCurrentStatus();
        list_DynamicAcSetting.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Settings can be applied only while the stored state is on (AC_STT 1).
                if (mEntAC.getAC_STT() == 0) {
                    ToastHelper.displayInfo(getString(R.string.error_on_ac_first));
                    return;
                }

                // The stored temperature must start with two digits; for example "24°C" yields 24.
                mEntAC.setAcTemp(Integer.parseInt(acBSettingLists.get(position).getTempAc().substring(0, 2)));
                mEntAC.setAcMode(acBSettingLists.get(position).getModeName());
                mEntAC.setAcWind(acBSettingLists.get(position).getWindName());
                db.updateAc(mEntAC);
                acCurrentStatus();
                // For room "12", the tapped row with button number "B03" sends the security code +
                // "IRAIRCONR12B03".
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + acBSettingLists.get(position).getButtonNumber());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View v, int position) {
                super.onItemLongClick(adapter, v, position);
                // For these users a long press does nothing, so buttons cannot be deleted or
                // edited.
                if (Utils.isIndustrialChild()) {
                    return;
                }

                AcBControlFrag.this.deleteDialog(acBSettingLists.get(position), position);
            }
        });
    }

    private void acCurrentStatus() {
        // With no saved settings, the labels keep their layout defaults.
        if (acBSettingLists.size() > 0) {
            tvTempAC.setText(mEntAC.getAcTemp() + celsius);
            ivModeAC.setImageResource(Constants.getImageForAcBMode(mEntAC.getAcMode()));
            tvAirAC.setText(mEntAC.getAcWind());
        }
    }

    /**
     * A public reload that recreates the database helper before reading the list again.
     */
    public void setData() {
        acBSettingLists = new ArrayList<>();
        db = new DbHelperOperations(getActivity());
        setList_DynamicAcSetting();
    }

    public void sendData(String data) {
        // The host activity's buttonPressEvent is called before every command goes out.
        parent.buttonPressEvent(null);
        OOBApplication.getApp().sendData(data);
    }

    public void setAcOnOffStatus(int status) {
        // Status 1 highlights the On button. Any other value highlights Off in red.
        if (status == 1) {
            ivOffAc.setBackground(getResources().getDrawable(R.drawable.circle_shape_black));
            ivOnAc.setBackground(getResources().getDrawable(R.drawable.circle_shap));
        } else {
            ivOffAc.setBackground(getResources().getDrawable(R.drawable.circle_shap_red));
            ivOnAc.setBackground(getResources().getDrawable(R.drawable.circle_shape_black));
        }
    }

    private void setList_DynamicAcSetting() {
        acBSettingLists = new ArrayList<>();
        // The adapter is created only when rows exist, so dynamicAdapter can still be null after
        // this call.
        acBSettingLists = db.getAcBData(mEntAC.getAC_API_ID());
        if (acBSettingLists.size() > 0) {
            dynamicAdapter = new AcDynamicAdapter(getActivity(), R.layout.custom_ac_b_layout, acBSettingLists);
            list_DynamicAcSetting.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            list_DynamicAcSetting.setAdapter(dynamicAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivOnAc:
                mEntAC.setAC_STT(1);
                mEntAC.setAC_IS_SYNC(0);
                setAcOnOffStatus(1);
                db.updateAc(mEntAC);
                // The new state is saved locally and also reported through the parent with the
                // current UTC time.
                AcOnOffModel onOffModel = new AcOnOffModel(1, mEntAC.getAC_API_ID(), Utils.getUTCtime());
                parent.acOnOffStatusApiCall(onOffModel);
                // A plain "B01" replays the stored On code. The long-press handler sends "*B01" to
                // learn it instead.
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "B01");

                break;
            case R.id.ivOffAc:
                mEntAC.setAC_STT(0);
                mEntAC.setAC_IS_SYNC(0);
                setAcOnOffStatus(0);
                db.updateAc(mEntAC);
                AcOnOffModel offModel = new AcOnOffModel(0, mEntAC.getAC_API_ID(), Utils.getUTCtime());
                parent.acOnOffStatusApiCall(offModel);
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "B02");
                break;

            case R.id.txt_plus:
                if (Utils.isIndustrialChild()) {
                    return;
                }

                // The dialog stays up while the device is waiting. startButtonSelection closes it
                // with DialogUtils.cancel.
                DialogUtils.showCountDownDialog(getActivity(), 20, 1000);

                // B03 B04 B05....
                isEditMode = false;
                // An empty list starts at B03, because B01 and B02 are fixed. Otherwise
                // Utils.getButtonNubmer derives the next number from the last row's button number.
                newButtonNumer = acBSettingLists.size() == 0 ? "B03" :
                        "B" + Utils.getButtonNubmer(acBSettingLists.get(acBSettingLists.size() - 1).getButtonNumber());
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "*" + newButtonNumer);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so for these users it behaves like a
        // normal tap.
        if (Utils.isIndustrialChild()) {
            return false;
        }

        DialogUtils.showCountDownDialog(getActivity(), 20, 1000);
        switch (view.getId()) {
            case R.id.ivOnAc:
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "*B01");
                break;
            case R.id.ivOffAc:
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "*B02");
                break;
        }
        return true;
    }

    private void acOnOff(View view) {
        // Toggles on the content description: the bool_false text switches the view to the on
        // look, anything else switches it to off.
        if (view.getContentDescription().equals(getString(R.string.bool_false))) {
            view.setBackground(getResources().getDrawable(R.drawable.circle_shap));
            view.setContentDescription(getString(R.string.bool_true));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.circle_shap_red));
            view.setContentDescription(getString(R.string.bool_false));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_BUTTON) {
                AC_B_Setting_List buttonData = data.getExtras().getParcelable("extra_ac_button_data");
                // If the list was empty, no adapter exists yet, so a full reload creates it
                // instead of appending a row.
                if (acBSettingLists.size() > 0) {
                    acBSettingLists.add(buttonData);
                    dynamicAdapter.notifyDataSetChanged();
                } else {
                    setList_DynamicAcSetting();
                }

            } else if (requestCode == REQUEST_EDIT_BUTTON) {
                // After an edit, the whole list is read again from the database instead of
                // patching one row.
                editButtonAcBSettingList = null;
                setList_DynamicAcSetting();
            }
        }
    }

    /**
     * Alert dialog for delete / edit of an AC button
     */
    private int button_pos;

    private void deleteDialog(AC_B_Setting_List appliances, int pos) {
        this.button_pos = pos;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_delete_edit_button);
        builder.setMessage(getString(R.string.msg_delete_edit_button_single, appliances.getModeName()));
        builder.setIcon(R.drawable.app_logo);
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Without a network the dialog stays open and only a toast is shown.
                if (Utils.isNetworkAvailable(parent)) {
                    // The deleted flag is set before deleteAcsButtonApiCall builds the request
                    // from this object.
                    appliances.setIsDeleted(1);
                    deleteAcsButtonApiCall(appliances);
                    dialog.dismiss();
                } else {
                    ToastHelper.displayInfo(getString(R.string.error_internet));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.edit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                DialogUtils.showCountDownDialog(getActivity(), 20, 1000);
                AcBControlFrag.this.isEditMode = true;
                AcBControlFrag.this.editButtonAcBSettingList = AcBControlFrag.this.acBSettingLists.get(pos);
                // A re-learn request adds "Q" after the code; for example button B03 sends
                // "*B03Q".
                sendData(Preferences.getAppPrefString("security_code") + "IRAIRCONR" + roomNo + "*" + editButtonAcBSettingList.getButtonNumber() + "Q");
            }
        });
        builder.setCancelable(true);
        builder.show();

    }

    public void startButtonSelection(String response) {

        // Replies can arrive after the fragment is detached. getString and resources need it
        // attached, so those replies are dropped.
        if (!isAdded()) {
            return;
        }

        DialogUtils.cancel();
        // The checks run in order. A reply containing "B01" counts as On even if it also contains
        // "*" or "OK".
        if (response.contains("B01")) {
            mEntAC.setAC_STT(1);
            mEntAC.setAC_IS_SYNC(0);
            setAcOnOffStatus(1);
            db.updateAc(mEntAC);
        } else if (response.contains("B02")) {
            setAcOnOffStatus(0);
            mEntAC.setAC_STT(0);
            mEntAC.setAC_IS_SYNC(0);
            db.updateAc(mEntAC);
        } else if (response.contains("*")) {
            Utils.showToast(getContext(), response);
        } else {

            // A pending edit takes priority: any other reply opens the edit screen, even without
            // "OK".
            if (isEditMode && editButtonAcBSettingList != null) {
                isEditMode = false;
                Intent intent = new Intent(getActivity(), AC_B_SetUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_ac_button", editButtonAcBSettingList);
                parent.onPause = false;
                startActivityForResult(intent, REQUEST_EDIT_BUTTON);

            } else if (response.contains("OK")) {
                Intent intent = new Intent(getActivity(), AC_B_SetUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_ac_id", mEntAC.getAC_API_ID());
                intent.putExtra("extra_button_number", newButtonNumer);
                parent.onPause = false;
                startActivityForResult(intent, REQUEST_ADD_BUTTON);

            }
        }
    }

    /* method to delete ac button */
    private void deleteAcsButtonApiCall(AC_B_Setting_List acBSettingList) {

        // create ac button data
        JsonObject model = new JsonObject();
        // The single button's sync data goes into a JSON array, which is sent as a string in the
        // "data" property.
        JsonArray buttonData = new JsonArray();
        buttonData.add(acBSettingList.getSyncData());

        // send request
        model.addProperty("ac_id", acBSettingList.getAcId());
        model.addProperty("data", buttonData.toString());
        model.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        model.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        model.addProperty("token", Preferences.getAppPrefString("api_token"));

        // The result comes back to this fragment through onCompleteResponse or onFailureResponse.
        RestClient.postGetAllResponse(parent, RestClient.getEndPoint().addUpdateAcButtonData(model), this);

    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject data) {
        switch (endPoint) {
            case "ac_button/update_create_button":

                // The local row is deleted only after the server succeeds, using the button_pos
                // saved by deleteDialog.
                db.deleteAcButton(acBSettingLists.get(button_pos));
                acBSettingLists.remove(button_pos);
                dynamicAdapter.setNewData(acBSettingLists);
                dynamicAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        // On failure the row stays in the list and the database, and only the message is shown.
        ToastHelper.displayInfo(message);
    }

    /**
     * Method for AC-B introduction
     */
    public void setIntroViewTypeB(View rootView) {
        // The flag is saved before the sequence starts, so the intro is marked as seen even if the
        // user cancels it.
        Preferences.writeSharedPreferencesBool("first_ac_b_intro", true);

        TapTargetSequence sequence = new TapTargetSequence(parent)
                .targets(
                        createTapTarget(rootView.findViewById(R.id.txt_plus), "Add", "Add Your Favourite Setting"),
                        createTapTarget(rootView.findViewById(R.id.ivOnAc), "On", "AC turn on"),
                        createTapTarget(rootView.findViewById(R.id.ivOffAc), "Off", "AC turn off")
                );

        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                // The row intro targets views inside the adapter, so it runs only when at least
                // one setting row exists.
                if (acBSettingLists.size() > 0) setChildRowIntro();
            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        });
        // continueOnCancel(false) ends the sequence on cancel, so onSequenceFinish and the row
        // intro are skipped.
        sequence.continueOnCancel(false).start();

    }

    /**
     * Method for AC-B child row introduction
     */
    private void setChildRowIntro() {
        TapTargetSequence TapTargetSequence = new TapTargetSequence(parent)
                .targets(
                        createTapTarget(dynamicAdapter.getView(R.id.ivModeACB), "Mode Icon", "Display Mode Icon"),
                        createTapTarget(dynamicAdapter.getView(R.id.tvModeACB), "Mode", "Display Mode"),
                        createTapTarget(dynamicAdapter.getView(R.id.tvAirACB), "Air", "Air speed"),
                        createTapTarget(dynamicAdapter.getView(R.id.tvTempACB), "Temperature", "Display Temperature")
                );
        TapTargetSequence.continueOnCancel(false).start();
    }

    /**
     * Every intro target gets the same style: a shadow, no tint and a transparent target area.
     */
    private TapTarget createTapTarget(View view, String title, String desc) {
        return TapTarget.forView(view, title, desc)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
    }
}
