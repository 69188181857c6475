/*
 * Drives an air-conditioner control screen. It restores the saved state of an entAC record into
 * the views, turns each tap into an IR command string sent through the application, and writes
 * each change back through DbHelperOperations. Power, temperature, mode index, per-mode fan levels
 * and swing positions live in fields mirrored onto mEntAC, and most handlers update the field,
 * then the entity, then send the command and save. onCreateView must run first: it loads the room
 * and AC list, binds views, builds the fan spin and only then restores settings. A bottom panel
 * shows the room's matching appliance record, whose two timers and weekday flags send their own
 * commands; a local broadcast reloads that record.
 */
package com.jalrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.jalrino.OOBApplication;
import com.jalrino.activity.AcControlActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance controls one AC. The host AcControlActivity supplies the arguments "pos" and
 * "entAc" and gets a buttonPressEvent before each command. The fragment is the click listener for
 * every control that onClick switches on, and the range listener for both timer pickers.
 */
public class AcContolFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Bottom panel for the room's appliance record, shown only when db.getListACs returns at least
     * one entry.
     */
    LinearLayout layBottom;
    /**
     * Fan-icon spin shared by fanPlusCalculation and fanUnitVisibility; built in onCreateView
     * before setLastSettingData, which may already start it.
     */
    RotateAnimation rotate;
    /**
     * Index into the room's AC list, used only when that list has more than one entry, so it must
     * then be below the list size.
     */
    private int position;
    private RelativeLayout layOnOff;
    private TextView tvLeft, tvRight, tvMinus, tvPlus, tvSensor, tvMainOnOff, tvTemp, tvCurrentMode,
            tvTurbo, tvSwingV, tvSwingH, tvFan1, tvFan2, tvFan3, tvFan4, tvFan, tvMode, tvName;
    private LinearLayout ll_days;
    private LinearLayout layTimer1;
    private LinearLayout layTimer2;
    private TextView tv_fromTimer1;
    private TextView tv_toTimer1;
    private TextView tv_fromTimer2;
    private TextView tv_toTimer2;

    private ImageView ivAuto, ivCool, ivDry, ivFan, ivHot, ivTurbo, ivSwingH, ivSwingV, ivDevice;
    private boolean isOn = true;
    /**
     * Set only by turboMode; while true the fan plus and minus buttons return without doing
     * anything.
     */
    private boolean turbo = false;
    /**
     * Appended to the temperature text, so 24 shows as "24℃".
     */
    private String unit = "℃";
    private int temp = 24;
    /**
     * Fan level per mode, 1 to 5 through the plus and minus buttons, where 5 also spins the fan
     * icon; getModeFanValue picks the one matching modeCount.
     */
    private int autoFanCount = 1;
    private int coolFanCount = 1;
    private int dryFanCount = 1;
    private int fanFanCount = 1;
    private int heatFanCount = 1;
    /**
     * Swing positions 1 to 6, where 6 is the animated auto swing; 0 shows the same image as 1.
     */
    private int verSwingCount = 1;
    private int horSwingCount = 1;
    /**
     * Command prefixes filled by setTvValue: prefix1 is the stored security code plus "IR",
     * prefixAC is "AC" plus the room number.
     */
    private String prefix1 = "", prefixAC = "";
    /**
     * Created in onCreateView and used for all reads and writes, including the final save in
     * onDestroy.
     */
    private DbHelperOperations db;
    /**
     * Saved state of the AC; each change is copied here before db.updateAc, and setNewAcData
     * replaces it.
     */
    private entAC mEntAC;
    private entRooms room;
    /**
     * Mode index: 1 AUTO, 2 COOL, 3 DRY, 4 FAN, 5 HEAT, 0 none, and -1 when TURBO is restored from
     * the entity.
     */
    private int modeCount = 0;
    private AcControlActivity parent;
    /**
     * Set by the timer layout that was tapped and read in onTimeSet to decide which timer the
     * picked range belongs to.
     */
    private boolean isTimer1 = true;
    /**
     * The room's AC appliance records, replaced on every setACfromDeviceList call.
     */
    private List<ApplianceModel> lisACs = new ArrayList<>();
    /**
     * Appliance record shown in the bottom panel; null when the room has no AC entries, and then
     * no broadcast receiver is created.
     */
    private ApplianceModel device;
    /**
     * Power state, 1 on and 0 off, kept in step with the entity's AC_STT and written as the digit
     * after "A" or "N" in commands.
     */
    private int onOff = 1;
    private BroadcastReceiver broadcast;

    public AcContolFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be AcControlActivity, otherwise it throws; sendData and
        // the intro use parent.
        parent = (AcControlActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ac_control, container, false);
        db = new DbHelperOperations(getContext());
        // The arguments must carry "pos" and a serialized entAC under "entAc".
        position = getArguments().getInt("pos");
        mEntAC = (entAC) getArguments().getSerializable("entAc");
        // The room is needed by setTvValue to build prefixAC.
        room = db.getRoomFromId(mEntAC.getROOM_Id());
        initItems(view);
        setVisibility(mEntAC);
        allDisable();
        // Loads device before the settings are restored; bottomViewSetup sets temp from the device
        // dim, but setLastSettingData later overwrites temp with the entity's value.
        setACfromDeviceList();
        setTvValue();
        // allDisable leaves the turbo icon alone, so it is darkened here.
        singleDisable(ivTurbo);
        // The receiver only exists when an appliance record was found; onResume registers it only
        // if it is non-null.
        if (device != null) {
            broadcastListener();
        }
        // Half turn around the icon's centre every 500 ms, restarting forever at constant speed,
        // which reads as a continuous spin.
        rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        // Must follow the animation setup, since a saved fan level of 5 starts the rotation.
        setLastSettingData();
        return view;
    }

    /**
     * Copies the saved entity into fields and views. The fan levels are stored as strings and must
     * be numeric, or Integer.parseInt throws. Mode matching ignores case, and an unknown mode
     * leaves modeCount as it was.
     */
    private void setLastSettingData() {
        // Assigns onOff and paints the power button in one step.
        setAcOnOffStatus(onOff = mEntAC.getAC_STT());
        tvCurrentMode.setText(mEntAC.getAcMode());
        temp = mEntAC.getAcTemp();
        tvTemp.setText(mEntAC.getAcTemp() + unit);
        autoFanCount = Integer.parseInt(mEntAC.getAutoMode());
        coolFanCount = Integer.parseInt(mEntAC.getCoolMode());
        dryFanCount = Integer.parseInt(mEntAC.getDryMode());
        fanFanCount = Integer.parseInt(mEntAC.getFanMode());
        heatFanCount = Integer.parseInt(mEntAC.getHeatMode());
        verSwingCount = mEntAC.getVerticalSwing();
        horSwingCount = mEntAC.getHorizontalSwing();
        setSwingImages();
        if (mEntAC.getAcMode().equalsIgnoreCase("AUTO")) {
            modeCount = 1;
            fanUnitVisibility(autoFanCount);
            singleEnable(ivAuto);
        } else if (mEntAC.getAcMode().equalsIgnoreCase("COOL")) {
            modeCount = 2;
            fanUnitVisibility(coolFanCount);
            singleEnable(ivCool);
        } else if (mEntAC.getAcMode().equalsIgnoreCase("DRY")) {
            modeCount = 3;
            fanUnitVisibility(dryFanCount);
            singleEnable(ivDry);
        } else if (mEntAC.getAcMode().equalsIgnoreCase("FAN")) {
            modeCount = 4;
            fanUnitVisibility(fanFanCount);
            singleEnable(ivFan);
        } else if (mEntAC.getAcMode().equalsIgnoreCase("HEAT")) {
            modeCount = 5;
            fanUnitVisibility(heatFanCount);
            singleEnable(ivHot);
        } else if (mEntAC.getAcMode().equalsIgnoreCase("TURBO")) {
            modeCount = -1;
            singleEnable(ivTurbo);
            setTempEnable(false);
            tvCurrentMode.setText("Turbo");
        }
        // Only a recognised non-turbo mode re-applies the mode visuals, and without sending;
        // "COOL" gives modeCount 2 and highlights ivCool, while TURBO's -1 skips this.
        if (modeCount > 0) {
            modeDataGenerate(false);
        }
    }

    /**
     * 1 gives the normal circle, any other value the red one.
     */
    private void setAcOnOffStatus(int ac_Stt) {
        layOnOff.setBackgroundResource(ac_Stt == 1 ? R.drawable.circle_shap : R.drawable.circle_shap_red);
    }

    /**
     * Values outside 0 to 6 leave the current image. Value 6 loads an animation and starts it, and
     * the cast requires that drawable to be an AnimationDrawable.
     */
    private void setSwingImages() {
        switch (verSwingCount) {
            case 0:
            case 1:
                ivSwingV.setImageResource(R.drawable.vs1);
                break;
            case 2:
                ivSwingV.setImageResource(R.drawable.vs2);
                break;
            case 3:
                ivSwingV.setImageResource(R.drawable.vs3);
                break;
            case 4:
                ivSwingV.setImageResource(R.drawable.vs4);
                break;
            case 5:
                ivSwingV.setImageResource(R.drawable.vs5);
                break;
            case 6:
                ivSwingV.setImageResource(R.drawable.v_swing_auto);
                ((AnimationDrawable) ivSwingV.getDrawable()).start();
                break;
        }
        switch (horSwingCount) {
            case 0:
            case 1:
                ivSwingH.setImageResource(R.drawable.hs1);
                break;
            case 2:
                ivSwingH.setImageResource(R.drawable.hs2);
                break;
            case 3:
                ivSwingH.setImageResource(R.drawable.hs3);
                break;
            case 4:
                ivSwingH.setImageResource(R.drawable.hs4);
                break;
            case 5:
                ivSwingH.setImageResource(R.drawable.hs5);
                break;
            case 6:
                ivSwingH.setImageResource(R.drawable.h_swing_auto);
                ((AnimationDrawable) ivSwingH.getDrawable()).start();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for two actions, "roomUIupdate" and the message-arrived action, and the same
        // receiver handles both.
        IntentFilter filter = new IntentFilter("roomUIupdate");
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_ACTION_MASSAGE_ARRAIVED);
        if (broadcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, filter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver added in onResume, so updates stop while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcast);
    }

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("extras " + intent.getExtras());
                // Only broadcasts whose MESSAGE extra equals "device", ignoring case, reload the
                // AC list and bottom panel; all others are ignored.
                if (intent.hasExtra(BroadcastConstant.MESSAGE) && intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("device")) {
                    setACfromDeviceList();
                }
            }
        };
    }

    private void setACfromDeviceList() {
        // Re-reads the room's ACs on each call, so it also refreshes the bottom panel after a
        // broadcast.
        lisACs = db.getListACs(mEntAC.getROOM_Id());
        if (lisACs.size() > 0) {
            layBottom.setVisibility(View.VISIBLE);
            // With several ACs the fragment's own position picks the record; with one, index 0 is
            // used whatever the position is.
            if (lisACs.size() > 1) {
                device = lisACs.get(position);
            } else {
                device = lisACs.get(0);
            }
            bottomViewSetup();
        } else {
            layBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Multiplying by black draws the five mode icons dark; the turbo icon is handled separately
     * through singleDisable and singleEnable.
     */
    private void allDisable() {
        ivAuto.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivCool.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivDry.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivHot.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivFan.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
    }


    private void singleDisable(ImageView img) {
        img.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * A multiply tint with #00AFEF marks the active icon.
     */
    private void singleEnable(ImageView img) {
        img.setColorFilter(Color.parseColor("#00AFEF"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Notifies the activity before handing the command string to the application-wide sender.
     */
    private void sendData(String data) {
        parent.buttonPressEvent(null);
        OOBApplication.getApp().sendData(data);
    }

    /**
     * Binds all views and wires their clicks; it must run before any method that touches a view.
     */
    private void initItems(View view) {
        layBottom = (LinearLayout) view.findViewById(R.id.layBottom);
        tvMainOnOff = (TextView) view.findViewById(R.id.tvOnOff);
        tvCurrentMode = (TextView) view.findViewById(R.id.tvCurrentMode);
        tvTemp = (TextView) view.findViewById(R.id.tvTemp);
        tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvFan = (TextView) view.findViewById(R.id.tvFan);
        tvPlus = (TextView) view.findViewById(R.id.tvFanPlus);
        tvMinus = (TextView) view.findViewById(R.id.tvFanMinus);
        tvMode = (TextView) view.findViewById(R.id.tvMode);
        tvSwingH = (TextView) view.findViewById(R.id.tvSwingH);
        tvSwingV = (TextView) view.findViewById(R.id.tvSwingV);
        layOnOff = (RelativeLayout) view.findViewById(R.id.layOnOff);
        tvTurbo = (TextView) view.findViewById(R.id.tvTurbo);
        tvFan1 = (TextView) view.findViewById(R.id.tvFan1);
        tvFan2 = (TextView) view.findViewById(R.id.tvFan2);
        tvFan3 = (TextView) view.findViewById(R.id.tvFan3);
        tvFan4 = (TextView) view.findViewById(R.id.tvFan4);
        ivAuto = (ImageView) view.findViewById(R.id.ivAuto);
        ivCool = (ImageView) view.findViewById(R.id.ivCool);
        ivDry = (ImageView) view.findViewById(R.id.ivDry);
        ivFan = (ImageView) view.findViewById(R.id.ivFan);
        ivHot = (ImageView) view.findViewById(R.id.ivHot);
        ivTurbo = (ImageView) view.findViewById(R.id.ivTurbo);
        ivSwingH = (ImageView) view.findViewById(R.id.ivSwingH);
        ivSwingV = (ImageView) view.findViewById(R.id.ivSwingV);

        //bottom item initialization
        ll_days = (LinearLayout) view.findViewById(R.id.ll_days);
        layTimer1 = (LinearLayout) view.findViewById(R.id.layTimer1);
        layTimer2 = (LinearLayout) view.findViewById(R.id.layTimer2);
        tv_fromTimer1 = (TextView) view.findViewById(R.id.tvTimer1From);
        tv_toTimer1 = (TextView) view.findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = (TextView) view.findViewById(R.id.tvTimer2From);
        tv_toTimer2 = (TextView) view.findViewById(R.id.tvTimer2to);
        tvName = (TextView) view.findViewById(R.id.tvName);
        ivDevice = (ImageView) view.findViewById(R.id.ivDevice);


        // set on clicklistener
        tvMainOnOff.setOnClickListener(this);
        layOnOff.setOnClickListener(this);
        tvTemp.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        tvMinus.setOnClickListener(this);
        tvMode.setOnClickListener(this);
        tvSwingH.setOnClickListener(this);
        tvSwingV.setOnClickListener(this);
        tvTurbo.setOnClickListener(this);

        // A long press on the temperature sends the AC prefix followed by "*" instead of the full
        // state.
        tvTemp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sendData(prefix1 + prefixAC + "*");
                return true;
            }
        });

    }

    /**
     * Fills the bottom panel from device and wires its clicks; it runs again on each reload, so
     * the listeners are set again each time.
     */
    private void bottomViewSetup() {
        tv_fromTimer1.setText(device.getTimerStart1());
        tv_toTimer1.setText(device.getTimerEnd1());
        tv_fromTimer2.setText(device.getTimerStart2());
        tv_toTimer2.setText(device.getTimerEnd2());
        tvName.setText(device.getName());
        // A dim of 0 maps to 16, the lowest temperature the arrows allow.
        temp = device.getDim() == 0 ? 16 : device.getDim();
        tvTemp.setText(temp + unit);
        ivDevice.setImageResource(device.getOnOrOff() == 1 ? R.drawable.on : R.drawable.off);
        ivDevice.setOnClickListener(this);
        layTimer1.setOnClickListener(this);
        layTimer2.setOnClickListener(this);
        // Click handlers are wired before the tags are set from the stored string; both work on
        // the child tags.
        setupDaysClick(ll_days);
        setDaysFromBean(ll_days);

    }

    private void setTvValue() {
        // Reads the security code from preferences on each call, so setNewAcData picks up a
        // changed code.
        prefix1 = Preferences.getAppPrefString("security_code") + "IR";
        prefixAC = "AC" + room.getROOM_NUMBER();
    }

    @Override
    public void onDestroy() {
        // Saves the entity one last time when the fragment is destroyed.
        db.updateAc(mEntAC);
        super.onDestroy();
    }


    /**
     * Toggles between TURBO and AUTO and sends the state either way, so the mode letter in the
     * command is "T" or "A". Entering dims the temperature arrows; leaving clears the turbo icon
     * and writes AUTO to the text and the entity.
     */
    private void turboMode() {
        if (!turbo) {
            turbo = true;
            singleEnable(ivTurbo);
            setTempEnable(false);
            tvCurrentMode.setText("TURBO");
            mEntAC.setAcMode("TURBO");
            sendData(prefix1 + prefixAC + getCommonString());
        } else {
            turbo = false;
            singleDisable(ivTurbo);
            tvCurrentMode.setText("AUTO");
            mEntAC.setAcMode("AUTO");
            sendData(prefix1 + prefixAC + getCommonString());
        }
        db.updateAc(mEntAC);
    }

    /**
     * Falls back to 1 when modeCount is 0 or -1, so commands in those states carry F1.
     */
    private Integer getModeFanValue() {
        if (modeCount == 1) {
            return autoFanCount;
        } else if (modeCount == 2) {
            return coolFanCount;
        } else if (modeCount == 3) {
            return dryFanCount;
        } else if (modeCount == 4) {
            return fanFanCount;
        } else if (modeCount == 5) {
            return heatFanCount;
        }
        return 1;
    }

    /**
     * Builds the state part of most commands: "A", power, "T", temperature, first letter of the
     * mode, "F", fan level, "VS", vertical swing, "HS", horizontal swing. Example: on, 24, COOL,
     * fan 2, swings 3 and 1 give "A1T24CF2VS3HS1". An empty mode string would make substring
     * throw.
     */
    private String getCommonString() {
        return "A" + onOff + "T" + mEntAC.getAcTemp() + mEntAC.getAcMode().substring(0, 1) + "F" + getModeFanValue() + "VS" + mEntAC.getVerticalSwing() + "HS" + mEntAC.getHorizontalSwing();
    }

    /**
     * Ignored in turbo. Steps 1 to 6 and wraps to 1, so 6 becomes 1 and shows hs1; the new value
     * goes into the field and the entity before the command is built.
     */
    private void swingModeH() {
        if (mEntAC.getAcMode().equalsIgnoreCase("Turbo"))
            return;
        if (horSwingCount < 6) {
            horSwingCount++;
            mEntAC.setHorizontalSwing(horSwingCount);
            mEntAC.setAcSwing("HV");
            sendData(prefix1 + prefixAC + getCommonString());
        } else {
            horSwingCount = 1;
            mEntAC.setHorizontalSwing(horSwingCount);
            sendData(prefix1 + prefixAC + getCommonString());
        }
        setSwingImages();
        db.updateAc(mEntAC);
    }

    /**
     * Same cycle as swingModeH for the vertical axis and its vs images.
     */
    private void swingModeV() {
        if (mEntAC.getAcMode().equalsIgnoreCase("Turbo"))
            return;
        if (verSwingCount < 6) {
            verSwingCount++;
            mEntAC.setVerticalSwing(verSwingCount);
            mEntAC.setAcSwing("HV");
            sendData(prefix1 + prefixAC + getCommonString());
        } else {
            verSwingCount = 1;
            mEntAC.setVerticalSwing(verSwingCount);
            sendData(prefix1 + prefixAC + getCommonString());
        }
        setSwingImages();
        db.updateAc(mEntAC);
    }

    @Override
    public void onClick(View view) {
        // While the saved state is off, only the two power views respond; every other tap shows an
        // error toast.
        if (mEntAC.getAC_STT() == 0 && (view.getId() != R.id.tvOnOff && view.getId() != R.id.layOnOff)) {
            ToastHelper.displayInfo(getString(R.string.error_on_ac_first));
            return;
        }
        // Any accepted tap marks the entity as not synced before it is changed and saved.
        mEntAC.setAC_IS_SYNC(0);
        switch (view.getId()) {
            // top view
            case R.id.tvOnOff:
            case R.id.layOnOff:
                // Flips power and saves before sending, so the guard above sees the new state on
                // the next tap. Turning on sends the getCommonString layout with "N" instead of
                // "A", such as "N1T24CF2VS3HS1"; turning off sends "A0" followed by the rest.
                if (onOff == 1) {
                    //turn off
                    onOff = 0;
                    mEntAC.setAC_STT(0);
                } else {
                    // turn on
                    onOff = 1;
                    mEntAC.setAC_STT(1);
                }
                db.updateAc(mEntAC);
                setAcOnOffStatus(onOff);
                if (onOff == 1) {
                    String cmd = "N" + onOff + "T" + mEntAC.getAcTemp() + mEntAC.getAcMode().substring(0, 1) + "F" + getModeFanValue() + "VS" + mEntAC.getVerticalSwing() + "HS" + mEntAC.getHorizontalSwing();
                    sendData(prefix1 + prefixAC + cmd);
                } else {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                break;
            case R.id.tvLeft:
                // Lower limit 16; at the limit nothing changes but the current state is still
                // sent. A new value goes to the appliance dim as well as the entity.
                if (temp > 16) {
                    temp = temp - 1;
                    tvTemp.setText(temp + unit);
                    if (device != null) {
                        device.setDim(temp);
                        db.updateAppliance(device);
                    }
                    mEntAC.setAcTemp(temp);
                    db.updateAc(mEntAC);
                    sendData(prefix1 + prefixAC + getCommonString());
                } else {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                break;
            case R.id.tvRight:
                // Upper limit 32; otherwise it mirrors the down arrow.
                if (temp < 32) {
                    temp = temp + 1;
                    tvTemp.setText(temp + unit);
                    if (device != null) {
                        device.setDim(temp);
                        db.updateAppliance(device);
                    }
                    mEntAC.setAcTemp(temp);
                    sendData(prefix1 + prefixAC + getCommonString());
                    db.updateAc(mEntAC);
                } else {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                break;
            // Tapping the temperature only resends the current state.
            case R.id.tvTemp:
                sendData(prefix1 + prefixAC + getCommonString());
                break;
            case R.id.tvMode:
                // Cycles 1 to 5 and back to 1. From a restored turbo (-1) the first tap gives 0,
                // which clears the mode text and sends the state, and the next gives 1.
                if (modeCount <= 4) {
                    ++modeCount;
                } else {
                    modeCount = 1;
                }
                modeDataGenerate(true);
                break;
            // Only the current mode's level changes, but all five are written back as strings so
            // the entity matches the fields.
            case R.id.tvFanPlus:
                if (turbo)
                    return;
                if (modeCount == 1) {
                    autoFanCount = fanPlusCalculation(autoFanCount);
                } else if (modeCount == 2) {
                    coolFanCount = fanPlusCalculation(coolFanCount);
                } else if (modeCount == 3) {
                    dryFanCount = fanPlusCalculation(dryFanCount);
                } else if (modeCount == 4) {
                    fanFanCount = fanPlusCalculation(fanFanCount);
                } else if (modeCount == 5) {
                    heatFanCount = fanPlusCalculation(heatFanCount);
                }

                mEntAC.setAutoMode(String.valueOf(autoFanCount));
                mEntAC.setCoolMode(String.valueOf(coolFanCount));
                mEntAC.setDryMode(String.valueOf(dryFanCount));
                mEntAC.setFanMode(String.valueOf(fanFanCount));
                mEntAC.setHeatMode(String.valueOf(heatFanCount));

                sendData(prefix1 + prefixAC + getCommonString());
                db.updateAc(mEntAC);
                break;

            // Lowers the current mode's level with a floor of 1; otherwise it mirrors the plus
            // button.
            case R.id.tvFanMinus:
                if (turbo)
                    return;
                if (modeCount == 1) {
                    autoFanCount = fanMinusCalculation(autoFanCount);
                } else if (modeCount == 2) {
                    coolFanCount = fanMinusCalculation(coolFanCount);
                } else if (modeCount == 3) {
                    dryFanCount = fanMinusCalculation(dryFanCount);
                } else if (modeCount == 4) {
                    fanFanCount = fanMinusCalculation(fanFanCount);
                } else if (modeCount == 5) {
                    heatFanCount = fanMinusCalculation(heatFanCount);
                }
                mEntAC.setAutoMode(String.valueOf(autoFanCount));
                mEntAC.setCoolMode(String.valueOf(coolFanCount));
                mEntAC.setDryMode(String.valueOf(dryFanCount));
                mEntAC.setFanMode(String.valueOf(fanFanCount));
                mEntAC.setHeatMode(String.valueOf(heatFanCount));

                sendData(prefix1 + prefixAC + getCommonString());
                db.updateAc(mEntAC);
                break;

            case R.id.tvTurbo:
                turboMode();
                break;

            case R.id.tvFan:
                sendData(prefix1 + getCommonString());
                break;

            case R.id.tvSwingH:
                swingModeH();
                break;


            case R.id.tvSwingV:
                swingModeV();
                break;


            // bottom view
            case R.id.layTimer1:
                // The flag is set before the picker opens so onTimeSet knows which timer to fill;
                // the picker starts at the current hour and minute.
                isTimer1 = true;
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.layTimer2:
                isTimer1 = false;
                now = Calendar.getInstance();
                tpd = TimePickerDialog.newInstance(
                        this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.ivDevice:
                // Toggles the appliance, copies the state to its all-on/off value and sends:
                // security code, room, module and number, the state, "D" with the dim through
                // Constants.getThreeDigit, then "RX", the RGB state and the mic value.
                device.setOnOrOff(device.getOnOrOff() == 0 ? 1 : 0);
                device.setAllOnOff(device.getOnOrOff());
                ivDevice.setImageResource(device.getOnOrOff() == 1 ? R.drawable.on : R.drawable.off);
                sendData(Preferences.getAppPrefString("security_code") + device.getRoomNumber()
                        + device.getModuleNumber() + device.getNumber() + device.getOnOrOff()
                        + "D" + Constants.getThreeDigit(device.getDim()) + "RX" + device.getRGBAppStat() + device.getMic());
                db.updateAppliance(device);
                break;
        }
    }

    /**
     * Steps 1 to 5 and wraps 5 to 1. Going from 4 to 5 starts the spin, and fanUnitVisibility(5)
     * clears and starts it again; wrapping to 1 stops it.
     */
    private int fanPlusCalculation(int fanCount) {
        if (fanCount <= 4) {
            if (fanCount == 4) {
                ivFan.startAnimation(rotate);
            }
            fanCount += 1;
            fanUnitVisibility(fanCount);
        } else {
            ivFan.clearAnimation();
            fanCount = 1;
            fanUnitVisibility(fanCount);
        }
        return fanCount;
    }

    private String getMode() {
        if (modeCount == 1) {
            return "AUTO";
        } else if (modeCount == 2) {
            return "COOL";
        } else if (modeCount == 3) {
            return "DRYX";
        } else if (modeCount == 4) {
            return "FANX";
        } else if (modeCount == 5) {
            return "HEAT";
        }
        return null;
    }

    /**
     * Floor at 1, so level 1 stays 1. Going from 5 to 4 stops the spin, which fanUnitVisibility
     * also clears.
     */
    private int fanMinusCalculation(int fanCount) {
        if (fanCount > 1) {
            fanCount -= 1;
            if (fanCount == 4) {
                ivFan.clearAnimation();
            }
            if (fanCount > 0) {
                fanUnitVisibility(fanCount);
            }
        }

        return fanCount;
    }

    /**
     * Sets the entity mode before building the command, so getCommonString carries the new mode's
     * letter. The arrows are enabled first and disabled again for AUTO, DRY and FAN, while COOL
     * and HEAT keep them. isSendData is false when restoring, so nothing is sent then.
     */
    private void modeDataGenerate(boolean isSendData) {
        setTempEnable(true);
        switch (modeCount) {
            case 0:
                allDisable();
                tvCurrentMode.setText("");
                if (isSendData)
                    sendData(prefix1 + prefixAC + getCommonString());
                break;
            case 1:
                allDisable();
                singleEnable(ivAuto);
                tvCurrentMode.setText("Auto");
                mEntAC.setAcMode("AUTO");
                if (isSendData) {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                fanUnitVisibility(autoFanCount);
                setTempEnable(false);
                break;
            case 2:
                allDisable();
                singleEnable(ivCool);
                tvCurrentMode.setText("Cool");
                mEntAC.setAcMode("COOL");
                if (isSendData) {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                fanUnitVisibility(coolFanCount);
                break;
            case 3:
                allDisable();
                singleEnable(ivDry);
                tvCurrentMode.setText("Dry");
                mEntAC.setAcMode("DRY");
                if (isSendData) {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                fanUnitVisibility(dryFanCount);
                setTempEnable(false);
                break;
            case 4:
                allDisable();
                singleEnable(ivFan);
                tvCurrentMode.setText("Fan");
                mEntAC.setAcMode("FAN");
                if (isSendData) {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                fanUnitVisibility(fanFanCount);
                setTempEnable(false);
                break;
            case 5:
                allDisable();
                singleEnable(ivHot);
                tvCurrentMode.setText("Heat");
                mEntAC.setAcMode("HEAT");
                if (isSendData) {
                    sendData(prefix1 + prefixAC + getCommonString());
                }
                fanUnitVisibility(heatFanCount);
                break;
        }
    }

    /**
     * Disabling only turns off the arrows; tvTemp is dimmed to half opacity but stays clickable.
     */
    private void setTempEnable(boolean b) {
        if (b) {
            tvLeft.setEnabled(true);
            tvRight.setEnabled(true);
            tvTemp.setAlpha(1f);
            tvRight.setAlpha(1f);
            tvLeft.setAlpha(1f);
        } else {
            tvLeft.setEnabled(false);
            tvRight.setEnabled(false);
            tvTemp.setAlpha(.5f);
            tvRight.setAlpha(.5f);
            tvLeft.setAlpha(.5f);
        }
    }

    /**
     * Clears any spin first, so only level 5 leaves the icon spinning. Level n colours the first n
     * labels blue up to 4, and 5 looks like 4 plus the spin; values outside 0 to 5 leave the
     * colours unchanged.
     */
    private void fanUnitVisibility(int count) {
        ivFan.clearAnimation();
        switch (count) {
            case 0:
                tvFan1.setTextColor(getResources().getColor(R.color.Black));
                tvFan2.setTextColor(getResources().getColor(R.color.Black));
                tvFan3.setTextColor(getResources().getColor(R.color.Black));
                tvFan4.setTextColor(getResources().getColor(R.color.Black));
                break;

            case 1:
                tvFan1.setTextColor(getResources().getColor(R.color.blue));
                tvFan2.setTextColor(getResources().getColor(R.color.Black));
                tvFan3.setTextColor(getResources().getColor(R.color.Black));
                tvFan4.setTextColor(getResources().getColor(R.color.Black));
                break;
            case 2:
                tvFan1.setTextColor(getResources().getColor(R.color.blue));
                tvFan2.setTextColor(getResources().getColor(R.color.blue));
                tvFan3.setTextColor(getResources().getColor(R.color.Black));
                tvFan4.setTextColor(getResources().getColor(R.color.Black));
                break;

            case 3:
                tvFan1.setTextColor(getResources().getColor(R.color.blue));
                tvFan2.setTextColor(getResources().getColor(R.color.blue));
                tvFan3.setTextColor(getResources().getColor(R.color.blue));
                tvFan4.setTextColor(getResources().getColor(R.color.Black));
                break;
            case 4:
                tvFan1.setTextColor(getResources().getColor(R.color.blue));
                tvFan2.setTextColor(getResources().getColor(R.color.blue));
                tvFan3.setTextColor(getResources().getColor(R.color.blue));
                tvFan4.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 5:
                tvFan1.setTextColor(getResources().getColor(R.color.blue));
                tvFan2.setTextColor(getResources().getColor(R.color.blue));
                tvFan3.setTextColor(getResources().getColor(R.color.blue));
                tvFan4.setTextColor(getResources().getColor(R.color.blue));
                ivFan.startAnimation(rotate);
                break;
        }
    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        System.out.println("hourOfDay " + hourOfDay);
        System.out.println("minute " + minute);
        System.out.println("hourOfDayEnd " + hourOfDayEnd);
        System.out.println("minuteEnd " + minuteEnd);
        String execution = "am";
        int displayHour = hourOfDay;
        if (hourOfDay > 12) {
            execution = "pm";
            displayHour = hourOfDay - 12;

        }
        String executionEnd = "am";
        int displayHourEnd = hourOfDayEnd;
        if (hourOfDayEnd > 12) {
            executionEnd = "pm";
            displayHourEnd = hourOfDayEnd - 12;

        }
        String text1 = displayHour + ":" + minute + " " + execution;
        String text2 = displayHourEnd + ":" + minuteEnd + " " + executionEnd;
        if (isTimer1) {
            device.setTimerStart1(text1);
            device.setTimerEnd1(text2);
            tv_fromTimer1.setText(text1);
            tv_toTimer1.setText(text2);
        } else {
            device.setTimerStart2(text1);
            device.setTimerEnd2(text2);
            tv_fromTimer2.setText(text1);
            tv_toTimer2.setText(text2);
        }
        db.updateAppliance(device);
        String timerName = isTimer1 ? "T1" : "T2";
        sendData(Preferences.getAppPrefString("security_code") + device.getRoomNumber() + device.getModuleNumber()
                + device.getNumber() + timerName + Constants.getTwoDigit(hourOfDay) + Constants.getTwoDigit(minute) + Constants.getTwoDigit(hourOfDayEnd)
                + Constants.getTwoDigit(minuteEnd) + "XXXXREP" + device.getWeekDays());
    }

    /**
     * Only tagged children get a listener. A tag of "0" or "1" is flipped along with its
     * background; any other tag changes nothing visible but still saves and sends.
     */
    private void setupDaysClick(LinearLayout cLayout) {
        for (int i = 0; i < cLayout.getChildCount(); i++) {
            View v = cLayout.getChildAt(i);
            if (v.getTag() != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch ((String) v.getTag()) {
                            case "0":
                                ((TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                                v.setTag("1");
                                break;
                            case "1":
                                ((TextView) v).setBackgroundResource(R.drawable.text_bg);
                                v.setTag("0");
                                break;
                        }
                        // Character 7 of the stored weekday string is kept as the trailing flag,
                        // so that string needs at least eight characters.
                        boolean isActive = Character.valueOf(device.getWeekDays().charAt(7)).toString().equals("1");
                        device.setWeekDays(getFinalDays(isActive, cLayout));
                        db.updateAppliance(device);
                        // The repeat setting picks "DAY" or "RDAY" as the command word.
                        if (device.getIsRepeat() == 0)
                            updateAndSendSingleRepeat("DAY");
                        else
                            updateAndSendSingleRepeat("RDAY");
                    }
                });
            }
        }
    }

    private void updateAndSendSingleRepeat(String singleRepeat) {
        db.updateAppliance(device);
        sendData(Preferences.getAppPrefString("security_code") + device.getRoomNumber() + device.getModuleNumber()
                + device.getNumber() + singleRepeat + device.getWeekDays());
    }

    /**
     * Reads the string by child index, untagged children included, so days must be at least as
     * long as the child count. Characters other than "0" and "1" set the tag but leave the
     * background.
     */
    private void setDaysFromBean(LinearLayout cLayout) {
        String days = device.getWeekDays();
        for (int i = 0; i < cLayout.getChildCount(); i++) {
            String dayString = Character.valueOf(days.charAt(i)).toString();
            View v = cLayout.getChildAt(i);
            if (v.getTag() != null) {
                v.setTag(dayString);
                switch (dayString) {
                    case "0":
                        ((TextView) v).setBackgroundResource(R.drawable.text_bg);
                        break;
                    case "1":
                        ((TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                }
            }
        }
    }

    /**
     * Appends the kept flag; seven day tags "1000001" with the flag set give "10000011".
     */
    private String getFinalDays(boolean isActive, LinearLayout cLayout) {
        String daysString = getSelectedDays(cLayout);
        if (isActive) {
            return daysString + "1";
        } else {
            return daysString + "0";
        }
    }

    /**
     * Tags are joined in child order, and untagged children are skipped.
     */
    private String getSelectedDays(LinearLayout cLayout) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < cLayout.getChildCount(); i++) {
            View v = cLayout.getChildAt(i);
            if (v.getTag() != null) {
                days.append((String) v.getTag());
            }
        }
        return days.toString();
    }

    /**
     * Points the fragment at another AC record and repeats the onCreateView steps from allDisable
     * onward. The room is not reloaded, so prefixAC keeps the room number from onCreateView.
     */
    public void setNewAcData(entAC entAc) {
        mEntAC = entAc;
        allDisable();
        setACfromDeviceList();
        setTvValue();
        singleDisable(ivTurbo);
        setLastSettingData();
    }

    private void setVisibility(entAC mentAC) {
    }

    /**
     * Marks the intro as shown before starting it, then walks 19 highlights: two on activity
     * views, the rest in the given fragment view. Targets from createTapTarget get shadow and
     * tint, while the eight icons use library defaults. With continueOnCancel(false) a cancel ends
     * the sequence, and the listener callbacks do nothing.
     */
    public void setIntroViewTypeA(View view) {
        Preferences.writeSharedPreferencesBool("first_ac_a_intro", true);
        new TapTargetSequence(parent)
                .targets(
                        createTapTarget(parent.findViewById(R.id.ivOnOff), "Timer", "show Ac timing"),
                        createTapTarget(parent.findViewById(R.id.ivMenu), "Option", "see more options"),
                        TapTarget.forView(view.findViewById(R.id.ivAuto), "Auto", "Auto mode"),
                        TapTarget.forView(view.findViewById(R.id.ivCool), "Cool", "Cool mode"),
                        TapTarget.forView(view.findViewById(R.id.ivDry), "Dry", "Dry mode"),
                        TapTarget.forView(view.findViewById(R.id.ivFan), "Fan", "Fan mode"),
                        TapTarget.forView(view.findViewById(R.id.ivHot), "Hot", "Hot mode"),
                        TapTarget.forView(view.findViewById(R.id.ivTurbo), "Turbo", "Turbo mode"),
                        TapTarget.forView(view.findViewById(R.id.ivSwingH), "SwingH", "Horizontally swing"),
                        TapTarget.forView(view.findViewById(R.id.ivSwingV), "SwingV", "Vertically swing"),
                        createTapTarget(view.findViewById(R.id.tvOnOff), "OnOff", "Ac on/off"),
                        createTapTarget(view.findViewById(R.id.tvLeft), "Temperature low", "set Temperature low"),
                        createTapTarget(view.findViewById(R.id.tvRight), "Temperature high", "set Temperature high"),
                        createTapTarget(view.findViewById(R.id.tvFanMinus), "Fan Speed low", "set Fan speed low"),
                        createTapTarget(view.findViewById(R.id.tvFanPlus), "Fan speed high", "set Fan speed high"),
                        createTapTarget(view.findViewById(R.id.tvMode), "Mode", "set Ac Mode"),
                        createTapTarget(view.findViewById(R.id.tvTurbo), "Turbo", "set Ac Turbo"),
                        createTapTarget(view.findViewById(R.id.tvSwingH), "SwingH", "set Horizontal Swing"),
                        createTapTarget(view.findViewById(R.id.tvSwingV), "SwingV", "set Vertical Swing")

                ).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {

            }
        }).continueOnCancel(false).start();
    }

    /**
     * Highlight with a shadow and a tinted target drawn transparent.
     */
    private TapTarget createTapTarget(View ivOnoff, String title, String desc) {
        return TapTarget.forView(ivOnoff, title, desc).drawShadow(true)
                .tintTarget(true).transparentTarget(true);
    }
}
