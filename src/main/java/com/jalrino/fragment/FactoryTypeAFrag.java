/*
 * Edits and sends an industrial on/off timer: two fields hold the on and off durations, and two
 * wheels pick their units. Each action first writes a row through DbHelperOperations, keyed by
 * selectedSpinValue, and sends a command through OOBApplication only if the write returns a
 * positive id. onCreateView calls init before setFactoryData because filling the form needs the
 * views already bound. Save, reset, start and stop differ only in the start/stop flags they store
 * and the command suffix they send.
 */
package com.jalrino.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.IndustrialModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;
import com.jalrino.wheel.ArrayWheelAdapter;
import com.jalrino.wheel.OnWheelScrollListener;
import com.jalrino.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class FactoryTypeAFrag extends Fragment implements View.OnClickListener {

    private EditText edtTimerOn;
    private EditText edtTimerOff;
    private TextView tvTimerOn;
    private TextView tvTimerOff;
    private WheelView wvUnitOn;
    private WheelView wvUnitOff;
    private RadioButton rbStart;
    private RadioButton rbStop;
    private RadioGroup rgStartStop;
    private String[] wheelUnit;
    private ArrayList<IndustrialModel> industrialModels;
    private DbHelperOperations dbHelperOperations;
    private Button btn_reset;
    private Button btnSave;
    /**
     * Static, so every instance of this fragment shares the key used both to read and to write
     * timer rows.
     */
    private static String selectedSpinValue = "Factory 1";
    /**
     * Parsed and run through getTwoDigit for every command.
     */
    private String roomNo = "01";
    /**
     * These are compile-time constants, which lets sendData use them as switch case labels. An
     * action must match one exactly, including the capital R in "Reset".
     */
    private final String SAVE = "save";
    private final String RESET = "Reset";
    private final String START = "start";
    private final String STOP = "stop";

    public FactoryTypeAFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_factory_type_a, container, false);
        init(view);
        setFactoryData();
        return view;

    }

    private void init(View view) {
        edtTimerOn = view.findViewById(R.id.edtTimerOn);
        edtTimerOff = view.findViewById(R.id.edtTimerOff);
        tvTimerOn = view.findViewById(R.id.tvTimerOn);
        tvTimerOff = view.findViewById(R.id.tvTimerOff);
        wvUnitOn = view.findViewById(R.id.wvUnitOn);
        wvUnitOff = view.findViewById(R.id.wvUnitOff);
        rbStart = view.findViewById(R.id.rbStart);
        rbStop = view.findViewById(R.id.rbStop);
        rgStartStop = view.findViewById(R.id.rgStartStop);
        industrialModels = new ArrayList<>();
        btn_reset = view.findViewById(R.id.btn_reset);
        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        rbStart.setOnClickListener(this);
        rbStop.setOnClickListener(this);
        // Both wheels share these labels, and getSendUnit must recognise each one spelled exactly
        // as in this array.
        wheelUnit = getResources().getStringArray(R.array.unit_item_factory1);
        ArrayWheelAdapter adapterUnitOn = new ArrayWheelAdapter<String>(getActivity(), wheelUnit, R.layout.simple_spiner_item_white);
        wvUnitOn.setViewAdapter(adapterUnitOn);
        wvUnitOn.setCurrentItem(Arrays.asList(wheelUnit).indexOf(wheelUnit));
        ArrayWheelAdapter adapterUnitOff = new ArrayWheelAdapter<String>(getActivity(), wheelUnit, R.layout.simple_spiner_item_white);
        wvUnitOff.setViewAdapter(adapterUnitOff);
        wvUnitOff.setCurrentItem(Arrays.asList(wheelUnit).indexOf(wheelUnit));
        wvUnitOn.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The label under each wheel follows the wheel only once scrolling stops.
                tvTimerOn.setText(wheelUnit[wheel.getCurrentItem()]);
            }
        });
        wvUnitOff.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                tvTimerOff.setText(wheelUnit[wheel.getCurrentItem()]);
            }
        });
        dbHelperOperations = new DbHelperOperations(getContext());
    }

    /**
     * Both fields must be non-empty and not "0" or "00", with the on field checked first. A
     * failing field shows an error and takes focus, and nothing is stored. The flags are stored as
     * given: Save passes 0,0, Start 1,0 and Stop 0,1, so saving clears both flags.
     */
    private void isValidate(String action, int start, int stop) {
        if (!edtTimerOn.getText().toString().isEmpty() && !edtTimerOn.getText().toString().equals("00") && !edtTimerOn.getText().toString().equals("0")) {
            if (!edtTimerOff.getText().toString().isEmpty() && !edtTimerOff.getText().toString().equals("00") && !edtTimerOff.getText().toString().equals("0")) {
                long id = dbHelperOperations.insertOrUpdateIndustData(new IndustrialModel(selectedSpinValue, Constants.getTwoDigit(Integer.parseInt(edtTimerOn.getText().toString())),
                        wheelUnit[wvUnitOn.getCurrentItem()], Constants.getTwoDigit(Integer.parseInt(edtTimerOff.getText().toString())), wheelUnit[wvUnitOff.getCurrentItem()],
                        start, stop));
                if (id > 0) {
                    sendData(action);
                }
            } else {
                edtTimerOff.setError("Enter Proper Value !");
                edtTimerOff.requestFocus();
            }
        } else {
            edtTimerOn.setError("Enter Proper Value !");
            edtTimerOn.requestFocus();
        }
    }

    /**
     * Every command begins with the stored security code, "INDTMRR" and the room code. Save then
     * appends ON, the on value, its unit code, OFF, the off value and its unit code. With 5 Minute
     * and 10 Second, the command ends in "ON", getTwoDigit(5), "MIN", "OFF", getTwoDigit(10),
     * "SEC". An action matching no case leaves data null, and nothing is sent.
     */
    private void sendData(String action) {
        String data = null;
        switch (action) {
            case SAVE:
                String timeOnUnit = getSendUnit(wheelUnit[wvUnitOn.getCurrentItem()]);
                String timeOffUnit = getSendUnit(wheelUnit[wvUnitOff.getCurrentItem()]);
                data = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "ON" +
                        Constants.getTwoDigit(Integer.parseInt(edtTimerOn.getText().toString().trim())) + timeOnUnit +
                        "OFF" + Constants.getTwoDigit(Integer.parseInt(edtTimerOff.getText().toString().trim())) + timeOffUnit;
                break;
            case RESET:
                data = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "RESET";
                break;
            case START:
                data = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "TMRSTART";
                break;
            case STOP:
                data = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "TMRSTOP";
                break;
        }
        if (null != data) {
            OOBApplication.getApp().sendData(data);
        }
    }

    /**
     * Maps the four wheel labels to three-letter codes. Any other label returns null.
     */
    private String getSendUnit(String unit) {
        String sendUnit = null;
        switch (unit) {
            case "Minute":
                sendUnit = "MIN";
                break;
            case "Second":
                sendUnit = "SEC";
                break;
            case "Mili Second":
                sendUnit = "MSE";
                break;
            case "Hour":
                sendUnit = "HRS";
                break;
        }
        return sendUnit;
    }

    /**
     * Loads every stored row for the current key. When several rows come back, each one overwrites
     * the form in turn, so the last row remains shown. The radio group is cleared before each
     * row's flags are applied, so no stale check survives.
     */
    public void setFactoryData() {
        dbHelperOperations = new DbHelperOperations(getActivity());
        industrialModels = new ArrayList<>();
        industrialModels = dbHelperOperations.getIndustData(selectedSpinValue);
        if (industrialModels.size() > 0) {
            for (IndustrialModel model : industrialModels) {
                edtTimerOn.setText(model.getEdtTimerOn());
                edtTimerOff.setText(model.getEdtTimerOff());
                wvUnitOn.setCurrentItem(Arrays.asList(wheelUnit).indexOf(model.getUnitOn()));
                wvUnitOff.setCurrentItem(Arrays.asList(wheelUnit).indexOf(model.getUnitOff()));
                tvTimerOn.setText(model.getUnitOn());
                tvTimerOff.setText(model.getUnitOff());


                rgStartStop.clearCheck();
                if (model.getTimerStart() == 1) {
                    rbStart.setChecked(true);
                }
                if (model.getTimerStop() == 1) {
                    rbStop.setChecked(true);
                }
            }
        } else {
            // With no stored row, the form shows defaults and the database is left untouched.
            setClear(false);
        }
    }

    /**
     * Resets both fields to "00" and both wheels and labels to the first unit. When action is
     * true, the row is built by reading back these just-cleared fields and stored with both flags
     * 0. RESET is sent only if that write returns a positive id.
     */
    private void setClear(boolean action) {
        edtTimerOn.setText("00");
        edtTimerOff.setText("00");
        wvUnitOn.setCurrentItem(Arrays.asList(wheelUnit).indexOf(wheelUnit[0]));
        wvUnitOff.setCurrentItem(Arrays.asList(wheelUnit).indexOf(wheelUnit[0]));
        tvTimerOn.setText(wheelUnit[0]);
        tvTimerOff.setText(wheelUnit[0]);
        rbStart.setChecked(false);
        rbStop.setChecked(false);
        if (action) {
            long id = dbHelperOperations.insertOrUpdateIndustData(new IndustrialModel(selectedSpinValue,
                    Constants.getTwoDigit(Integer.parseInt(edtTimerOn.getText().toString())),
                    wheelUnit[wvUnitOn.getCurrentItem()], Constants.getTwoDigit(Integer.parseInt(edtTimerOff.getText().toString())),
                    wheelUnit[wvUnitOff.getCurrentItem()], 0, 0));
            if (id > 0) {
                sendData(RESET);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Start and Stop pass through the same validation and storage as Save, so tapping either
        // with an empty or zero duration stores and sends nothing.
        switch (v.getId()) {
            case R.id.btnSave:
                isValidate(SAVE, 0, 0);
                break;
            case R.id.btn_reset:
                setClear(true);
                break;
            case R.id.rbStart:
                isValidate(START, 1, 0);

                break;
            case R.id.rbStop:
                isValidate(STOP, 0, 1);
                break;
        }

    }
}
