/*
 * Drives one air conditioner's remote-control screen: init binds the views and reads the entAC
 * passed under "entAc", and setData paints its stored mode, temperature and power state. Each tap
 * on a mode, arrow or power control updates the screen and mEntAC, then sendData sends a B-code
 * prefixed with the stored security code, "IRAIRCON" and the room number through OOBApplication.
 * Incoming codes go the other way through setRealTimeData, which updates mEntAC, saves it and
 * repaints. A broadcast switches learning mode, which marks the controls red and changes the sent
 * format; onPause clears it and saves mEntAC.
 */
package com.jalrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jalrino.OOBApplication;
import com.jalrino.activity.AcControlActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

/**
 * Must be hosted by AcControlActivity and created with arguments holding a serializable entAC
 * under "entAc"; onCreate and init cast and read these without checks.
 */
public class AcTypeCFrag extends Fragment implements View.OnClickListener {

    private AcControlActivity parent;
    private DbHelperOperations db;
    private TextView tvAuto, tvCool, tvDry, tvFan;
    private ImageView ivAuto, ivCool, ivDry, ivFan;
    private TextView tvOnOff, tvLeft, tvRight, tvTemp;
    private RelativeLayout layOnOff;
    /**
     * Local setpoint that the arrow buttons step within 16..32: the temperature shown, the stored
     * one as setData runs, then each one setRealTimeData shows.
     */
    private int temp = 24;
    /**
     * The state the next power tap sets, not the AC state. setAcOnOffStatus writes AC_STT 0 (off)
     * when this is 0 and AC_STT 1 (on) when it is 1, then flips it; setData sets it to 1 for an AC
     * stored as off.
     */
    private int onOff = 0;
    /**
     * The AC record this screen edits in place; taps and incoming codes change it, and onPause and
     * setRealTimeData write it back through db.updateAc.
     */
    private entAC mEntAC;
    /**
     * Suffix appended to each temperature written to tvTemp.
     */
    private String unit = "\u2103";
    private LinearLayout layout_main;
    private TextView tvCurrentMode;
    /**
     * Looked up once in setData from the AC's room id and placed in every outgoing message between
     * "IRAIRCON" and the code.
     */
    private String roomNumber;
    /**
     * Set only by the broadcast receiver for this AC's API id and cleared in onPause; while true,
     * sendData inserts "*" before the code.
     */
    private boolean learningMode;


    public AcTypeCFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ac_type_c, container, false);
        init(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so parent is set before init builds
        // DbHelperOperations from it; the cast throws ClassCastException if another activity hosts
        // this fragment.
        parent = (AcControlActivity) getActivity();
    }


    private void init(View view) {
        tvAuto = (TextView) view.findViewById(R.id.tvAuto);
        tvCool = (TextView) view.findViewById(R.id.tvCool);
        tvDry = (TextView) view.findViewById(R.id.tvDry);
        tvFan = (TextView) view.findViewById(R.id.tvFan);

        ivAuto = (ImageView) view.findViewById(R.id.ivAuto);
        ivCool = (ImageView) view.findViewById(R.id.ivCool);
        ivDry = (ImageView) view.findViewById(R.id.ivDry);
        ivFan = (ImageView) view.findViewById(R.id.ivFan);

        tvOnOff = view.findViewById(R.id.tvOnOff);
        tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        tvTemp = (TextView) view.findViewById(R.id.tvTemp);

        layOnOff = view.findViewById(R.id.layOnOff);
        layout_main = view.findViewById(R.id.layout_main);

        tvCurrentMode = view.findViewById(R.id.tvCurrentMode);
        db = new DbHelperOperations(parent);

        tvAuto.setOnClickListener(this);
        tvCool.setOnClickListener(this);
        tvDry.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvOnOff.setOnClickListener(this);

        // mEntAC must be read before setData, which needs both it and db; getArguments() returns
        // null when the fragment was created without arguments.
        mEntAC = (entAC) getArguments().getSerializable("entAc");
        setData();

    }

    private void setData() {
        roomNumber = db.getRoomNumber(mEntAC.getROOM_Id());
        tvCurrentMode.setText(mEntAC.getAcMode());
        // Assigning temp here makes the arrows step from the stored temperature rather than the
        // default 24.
        tvTemp.setText((temp = mEntAC.getAcTemp()) + unit);
        // Drives the mode highlight from the label just set, so a stored mode matching none of the
        // four leaves the icons and arrows as inflated.
        setAllData(tvCurrentMode.getText().toString());
        // 0 = Off
        if (mEntAC.getAC_STT() == 0) {
            onOff = 1;
            layOnOff.setBackgroundResource(R.drawable.circle_shap_red);
        } else {
            layOnOff.setBackgroundResource(R.drawable.circle_shap);
        }
    }

    @Override
    public void onClick(View v) {
        // Called on every tap, before the power check, so it also runs for taps that are then
        // refused.
        parent.buttonPressEvent(null);

        //Always On first
        // so ac temp, ac mode, temp control only available ac stt ON
        // 0 = Off, 1 = On
        if (mEntAC.getAC_STT() == 0 && (v.getId() != R.id.tvOnOff || v.getId() == R.id.layOnOff)) {
            Utils.showToast(getActivity(), getString(R.string.error_on_ac_first));
            return;
        }

        // Marks mEntAC unsynced for every tap that passes the check, even an arrow tap at 16 or 32
        // that changes and sends nothing.
        mEntAC.setAC_IS_SYNC(0);
        switch (v.getId()) {
            case R.id.tvOnOff:
                // setAcOnOffStatus flips AC_STT first, so the code sent matches the new state: B01
                // when the AC has just turned on, B02 when it has just turned off.
                setAcOnOffStatus(true);
                sendData(mEntAC.getAC_STT() == 1 ? "B01" : "B02");
                break;

            case R.id.tvAuto:
                // Each mode button repeats the same four steps, label, highlight, stored mode,
                // then its code B20 to B23, the same codes setRealTimeData maps back to modes.
                tvCurrentMode.setText("AUTO");
                setAllData("AUTO");
                mEntAC.setAcMode("AUTO");
                sendData("B20");
                break;

            case R.id.tvCool:
                tvCurrentMode.setText("COOL");
                setAllData("COOL");
                mEntAC.setAcMode("COOL");
                sendData("B21");
                break;

            case R.id.tvDry:
                tvCurrentMode.setText("DRY");
                setAllData("DRY");
                mEntAC.setAcMode("DRY");
                sendData("B22");
                break;

            case R.id.tvFan:
                tvCurrentMode.setText("FAN");
                setAllData("FAN");
                mEntAC.setAcMode("FAN");
                sendData("B23");
                break;

            case R.id.tvLeft:
                // The arrows only take taps in COOL mode, since setAllData disables them in every
                // other mode; the bounds keep temp within 16..32.
                if (temp > 16) {
                    temp--;
                    tvTemp.setText(temp + unit);
                    mEntAC.setAcTemp(temp);
                    setIndividualTextColor(tvLeft);
                    // temp - 13 maps 16..32 onto 3..19, the numbers of the B03 (16c) to B19 (32c)
                    // codes setRealTimeData parses; for example 23 gives 10, the number of B10.
                    sendData("B" + Constants.getTwoDigit(temp - 13));
                }
                break;

            case R.id.tvRight:
                if (temp < 32) {
                    temp++;
                    tvTemp.setText(temp + unit);
                    mEntAC.setAcTemp(temp);
                    setIndividualTextColor(tvRight);
                    sendData("B" + Constants.getTwoDigit(temp - 13));
                }

                break;
        }

    }


    /**
     * Flips onOff and sets AC_STT to the state onOff held before the flip, with the red background
     * for off and the normal one for on.
     */
    private void setAcOnOffStatus(boolean isUser) {
        if (onOff == 0) {
            onOff = 1;
            layOnOff.setBackgroundResource(R.drawable.circle_shap_red);
            mEntAC.setAC_STT(0);//Off
        } else {
            onOff = 0;
            layOnOff.setBackgroundResource(R.drawable.circle_shap);
            mEntAC.setAC_STT(1);//ON
        }
    }

    /**
     * Clears all four icons and highlights the one for the mode name, compared ignoring case, and
     * resets that mode's text color; only COOL enables the temperature arrows, and a name matching
     * none of the four changes nothing.
     */
    private void setAllData(String title) {
        if (title.equalsIgnoreCase("Auto")) {
            allDisable();
            singleEnable(ivAuto);
            setTempEnable(false);
            setIndividualTextColor(tvAuto);
        } else if (title.equalsIgnoreCase("Cool")) {
            allDisable();
            singleEnable(ivCool);
            setTempEnable(true);
            setIndividualTextColor(tvCool);
        } else if (title.equalsIgnoreCase("Dry")) {
            allDisable();
            singleEnable(ivDry);
            setTempEnable(false);
            setIndividualTextColor(tvDry);
        } else if (title.equalsIgnoreCase("Fan")) {
            allDisable();
            singleEnable(ivFan);
            setTempEnable(false);
            setIndividualTextColor(tvFan);
        }

    }

    /**
     * Multiplying by black tints each icon black; singleEnable multiplies by the highlight color
     * instead, so one icon stands out after setAllData.
     */
    private void allDisable() {
        ivAuto.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivCool.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivDry.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        ivFan.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
    }

    private void singleDisable(ImageView iv) {
        iv.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
    }

    private void singleEnable(ImageView iv) {
        iv.setColorFilter(Color.parseColor("#00AFEF"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * @param type red or original
     */
    public void setAllTextViewColor(String type) {
        TextView[] arr = new TextView[]{tvLeft, tvRight, tvAuto, tvCool, tvDry, tvFan};
        for (int i = 0; i < arr.length; i++) {
            TextView tv = arr[i];
            if (type.equalsIgnoreCase("red")) {
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                setIndividualTextColor(tv);
            }
        }
    }

    /**
     * Restores one control's default text color, white for the arrows and blue for the mode
     * buttons; tvOnOff and any other view are left unchanged, and calls after arrow taps and mode
     * changes replace a red learning-mode color on that control.
     */
    public void setIndividualTextColor(TextView tv) {
        if (tv.equals(tvLeft)) {
            tv.setTextColor(getResources().getColor(R.color.white));
        } else if (tv.equals(tvRight)) {
            tv.setTextColor(getResources().getColor(R.color.white));
        } else if (tv.equals(tvAuto)) {
            tv.setTextColor(getResources().getColor(R.color.blue));
        } else if (tv.equals(tvCool)) {
            tv.setTextColor(getResources().getColor(R.color.blue));
        } else if (tv.equals(tvDry)) {
            tv.setTextColor(getResources().getColor(R.color.blue));
        } else if (tv.equals(tvFan)) {
            tv.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so learning-mode broadcasts reach this
     * screen only while it is resumed; those for other ACs, or without an "id" extra, are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggle learning mode for this AC and recolor the controls
            if (intent.hasExtra("id") && intent.getIntExtra("id", 0) == mEntAC.getAC_API_ID()) {
                learningMode = intent.getBooleanExtra("learning_mode", false);
                if (learningMode) {
                    setAllTextViewColor("red");
                } else {
                    setAllTextViewColor("original");
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_AC_TYPE_C_LEARNING);
        parent.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        parent.unregisterReceiver(broadcastReceiver);
        // Learning mode does not survive a pause: after resuming, messages go out without "*"
        // until a new broadcast turns it on again.
        learningMode = false;
        layout_main.setBackgroundResource(R.color.gray);
        System.out.println("onPause..TypeC");
        // Persists what taps changed, since onClick itself only updates mEntAC in memory.
        db.updateAc(mEntAC);
    }

    /**
     * Disabling also stops the arrows from taking taps, and the 0.5 alpha shows the temperature as
     * inactive outside COOL.
     */
    private void setTempEnable(boolean enable) {
        if (enable) {
            tvLeft.setEnabled(true);
            tvRight.setEnabled(true);
            tvTemp.setAlpha((float) 1);
            tvRight.setAlpha((float) 1);
            tvLeft.setAlpha((float) 1);
        } else {
            tvLeft.setEnabled(false);
            tvRight.setEnabled(false);
            tvTemp.setAlpha((float) 0.5);
            tvRight.setAlpha((float) 0.5);
            tvLeft.setAlpha((float) 0.5);
        }
    }


    /**
     * Both strings share the stored security code, "IRAIRCON" and the room number; learning mode
     * sends raw, otherwise encrypted goes out, so with code B21 one ends in roomNumber + "*B21"
     * and the other in roomNumber + "B21".
     */
    private void sendData(String s) {
        mEntAC.setAC_IS_SYNC(0);
        String encrypted = Preferences.getAppPrefString("security_code") + "IRAIRCON" + roomNumber + s;
        String raw = Preferences.getAppPrefString("security_code") + "IRAIRCON" + roomNumber + "*" + s;
        if (learningMode) {
            OOBApplication.getApp().sendData(raw);
        } else {
            OOBApplication.getApp().sendData(encrypted);
        }
    }

    /**
     * Only the first code found, checked from B01 to B23, is applied, since the branches form one
     * else-if chain; text with none of them still reaches the save and repaint below.
     */
    public void setRealTimeData(String data) {
        mEntAC.setAC_IS_SYNC(0);
        if (data.contains("B01")) {//On mode
            // Setting onOff before setAcOnOffStatus forces the result whatever the current state:
            // onOff 1 takes the else branch, ending with AC_STT 1 and onOff 0, while B02 sets 0
            // and ends with AC_STT 0 and onOff 1.
            onOff = 1;//Off
            setAcOnOffStatus(false);
        } else if (data.contains("B02")) {//Off mode
            onOff = 0;//On
            setAcOnOffStatus(false);
        } else if (data.contains("B03")) {//16c
            mEntAC.setAcTemp(16);
        } else if (data.contains("B04")) {    //17c
            mEntAC.setAcTemp(17);
        } else if (data.contains("B05")) {//18c
            mEntAC.setAcTemp(18);
        } else if (data.contains("B06")) {//19c
            mEntAC.setAcTemp(19);
        } else if (data.contains("B07")) {//20c
            mEntAC.setAcTemp(20);
        } else if (data.contains("B08")) {//21c
            mEntAC.setAcTemp(21);
        } else if (data.contains("B09")) {//22c
            mEntAC.setAcTemp(22);
        } else if (data.contains("B10")) {//23c
            mEntAC.setAcTemp(23);
        } else if (data.contains("B11")) {//24c
            mEntAC.setAcTemp(24);
        } else if (data.contains("B12")) {//25c
            mEntAC.setAcTemp(25);
        } else if (data.contains("B13")) {//26c
            mEntAC.setAcTemp(26);
        } else if (data.contains("B14")) {//27c
            mEntAC.setAcTemp(27);
        } else if (data.contains("B15")) {//28c
            mEntAC.setAcTemp(28);
        } else if (data.contains("B16")) {//29c
            mEntAC.setAcTemp(29);
        } else if (data.contains("B17")) {//30c
            mEntAC.setAcTemp(30);
        } else if (data.contains("B18")) {//31c
            mEntAC.setAcTemp(31);
        } else if (data.contains("B19")) {//32c
            mEntAC.setAcTemp(32);
        } else if (data.contains("B20")) {//AUTO
            mEntAC.setAcMode("AUTO");
            tvCurrentMode.setText("AUTO");
        } else if (data.contains("B21")) {//COOL
            mEntAC.setAcMode("COOL");
            tvCurrentMode.setText("COOL");
        } else if (data.contains("B22")) {//DRY
            mEntAC.setAcMode("DRY");
            tvCurrentMode.setText("DRY");
        } else if (data.contains("B23")) {//FAN
            mEntAC.setAcMode("FAN");
            tvCurrentMode.setText("FAN");
        }
        // Mode and temperature text are refreshed from mEntAC after every message, whatever code
        // matched; the arrows step from the temperature shown.
        db.updateAc(mEntAC);
        tvTemp.setText((temp = mEntAC.getAcTemp()) + unit);
        setAllData(mEntAC.getAcMode());
    }


}
