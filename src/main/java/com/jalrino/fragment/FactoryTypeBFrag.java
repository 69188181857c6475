/*
 * Lets the user set an on/off timer for one industrial unit, stores it in a local database and
 * sends a matching text command through the application object. onCreateView binds the views in
 * init and then fills them from stored data in setFactoryData. Each button or radio click goes
 * through onClick to isValidate or setClear. Those methods write an IndustrialModel keyed by
 * selectedSpinValue, and only when that write returns a positive result do they call sendData to
 * build and send the command. Wheel positions index into wheelUnit, which supplies both the stored
 * unit labels and, via getSendUnit, the sent unit codes.
 */
package com.jalrino.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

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

public class FactoryTypeBFrag extends Fragment implements View.OnClickListener {
    /**
     * Each timer has two fields: a first field for the wheel's unit and a second field for the
     * smaller unit that the matching TextView names.
     */
    private EditText edtTimerOn1, edtTimerOn2, edtTimerOff1, edtTimerOff2;
    private TextView tvTimerOn1, tvTimerOn2, tvTimerOff1, tvTimerOff2;
    private WheelView wvUnitOn, wvUnitOff;
    private Button btnSave, btn_reset;
    private RadioButton rbStart, rbStop;
    private RadioGroup rgStartStop;

    private String[] wheelUnit;
    private DbHelperOperations dbHelperOperations;
    private ArrayList<IndustrialModel> industrialModels;
    /**
     * Command types passed to sendData; its switch matches on these exact strings.
     */
    private final String SAVE = "save", RESET = "Reset", START = "start", STOP = "stop";
    /**
     * Parsed as an int and padded with Constants.getTwoDigit to form the room part of every
     * command.
     */
    private String roomNo = "02";
    /**
     * Key under which this screen's timer row is read and written in the database.
     */
    private static String selectedSpinValue = "Factory 2";

    public FactoryTypeBFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_factory_type_b, container,
                false);
        // init must run first: it binds the views and loads wheelUnit, which setFactoryData reads.
        init(view);

        setFactoryData();

        return view;
    }

    private void init(View view) {
        edtTimerOn1 = view.findViewById(R.id.edtTimerOn1);
        edtTimerOn2 = view.findViewById(R.id.edtTimerOn2);
        edtTimerOff1 = view.findViewById(R.id.edtTimerOff1);
        edtTimerOff2 = view.findViewById(R.id.edtTimerOff2);
        tvTimerOn1 = view.findViewById(R.id.tvTimerOn1);
        tvTimerOn2 = view.findViewById(R.id.tvTimerOn2);
        tvTimerOff1 = view.findViewById(R.id.tvTimerOff1);
        tvTimerOff2 = view.findViewById(R.id.tvTimerOff2);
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

        System.out.println("factory:" + selectedSpinValue);
        // Unit labels for both wheels; every wheel index used later is an index into this array.
        wheelUnit = getResources().getStringArray(R.array.unit_item_factory2);

        wvUnitOn.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                wheelUnit, R.layout.simple_spiner_item_white));
        wvUnitOn.setCurrentItem((Arrays.asList(wheelUnit).indexOf(wheelUnit)));

        wvUnitOff.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                wheelUnit, R.layout.simple_spiner_item_white));
        wvUnitOff.setCurrentItem((Arrays.asList(wheelUnit).indexOf(wheelUnit)));

        wvUnitOn.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // Keeps the second field in step with the chosen unit. With Minute it holds seconds,
            // so it is labelled Second and limited to 2 characters. With any other unit it is
            // labelled Mili Second and limited to 3 characters.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                tvTimerOn1.setText(wheelUnit[wheel.getCurrentItem()]);
                if (tvTimerOn1.getText().toString().equalsIgnoreCase("Minute")) {
                    tvTimerOn2.setText("Second");
                    edtTimerOn2.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(2)});
                } else {
                    tvTimerOn2.setText("Mili Second");
                    edtTimerOn2.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(3)});
                }
            }
        });

        wvUnitOff.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                tvTimerOff1.setText(wheelUnit[wheel.getCurrentItem()]);
                if (tvTimerOff1.getText().toString().equalsIgnoreCase("Minute")) {
                    tvTimerOff2.setText("Second");
                    edtTimerOff2.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(2)});
                } else {
                    tvTimerOff2.setText("Mili Second");
                    edtTimerOff2.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(3)});
                }
            }
        });

        // Database helper used by isValidate and setClear; setFactoryData replaces it with one
        // built from the activity.
        dbHelperOperations = new DbHelperOperations(getContext());
    }

    //Check validation
    private void isValidate(String type, int timerStart, int timerStop) {
        if (edtTimerOn1.getText().toString().isEmpty())
            edtTimerOn1.setText("00");
        if (edtTimerOff1.getText().toString().isEmpty())
            edtTimerOff1.setText("00");
        if (edtTimerOn2.getText().toString().isEmpty())
            edtTimerOn2.setText("000");
        if (edtTimerOff2.getText().toString().isEmpty())
            edtTimerOff2.setText("000");

        if (edtTimerOn1.getText().toString().isEmpty()
                && edtTimerOn2.getText().toString().isEmpty())
            Toast.makeText(getActivity(), "Enter at least one value !",
                    Toast.LENGTH_SHORT).show();
        else if (edtTimerOff1.getText().toString().isEmpty()
                && edtTimerOff2.getText().toString().isEmpty())
            Toast.makeText(getActivity(), "Enter at least one value !",
                    Toast.LENGTH_SHORT).show();
        else if (Integer.parseInt(edtTimerOn1.getText().toString()) > 59) {
            edtTimerOn1.setError("value must be less than 60 !");
            edtTimerOn1.requestFocus();
        } else if (Integer.parseInt(edtTimerOff1.getText().toString()) > 59) {
            edtTimerOff1.setError("value must be less than 60 !");
            edtTimerOff1.requestFocus();
        } else if (tvTimerOn2.getText().toString().equalsIgnoreCase("Second")
                && Integer.parseInt(edtTimerOn2.getText().toString()) > 59) {
            edtTimerOn2.setError("value must be less than 60 !");
            edtTimerOn2.requestFocus();
        } else if (tvTimerOff2.getText().toString().equalsIgnoreCase("Second")
                && Integer.parseInt(edtTimerOff2.getText().toString()) > 59) {
            edtTimerOff2.setError("value must be less than 60 !");
            edtTimerOff2.requestFocus();
        } else {
            // Each timer is stored as the two-digit first value, a comma, then the three-digit
            // second value, next to its wheel unit label; setFactoryData splits this format back
            // apart.
            if (dbHelperOperations.insertOrUpdateIndustData(new IndustrialModel(
                    selectedSpinValue, Constants.getTwoDigit(edtTimerOn1.getText().toString()) + ","
                    + Constants.getThreeDigit(edtTimerOn2.getText().toString()),
                    wheelUnit[wvUnitOn.getCurrentItem()], Constants.getTwoDigit(edtTimerOff1.getText().toString())
                    + "," + Constants.getThreeDigit(edtTimerOff2.getText().toString()), wheelUnit[wvUnitOff
                    .getCurrentItem()], timerStart, timerStop)) > 0) {
                sendData(type);
            }
        }
    }

    /**
     * Builds one command string per type: the stored security_code preference, "INDTMRR", the
     * two-digit room number, then a suffix. Only SAVE carries timer values. Any other type leaves
     * sendData null, so nothing is sent.
     */
    private void sendData(String type) {
        String sendData = null;
        switch (type) {
            case SAVE:
                String ontimeUnit = "", offTimeUnit = "";
                int ontime = 0, offTime = 0;
                ontimeUnit = getSendUnit(wheelUnit[wvUnitOn.getCurrentItem()]);
                offTimeUnit = getSendUnit(wheelUnit[wvUnitOff.getCurrentItem()]);

                // Turns the two fields into one count in the next smaller unit. For Second, 12 and
                // 345 give 12*1000+345 = 12345 sent as MSE. For Minute, 2 and 30 give 2*60+30 =
                // 150 sent as SEC. Other units leave the count at 0 and keep their mapped code.
                if (ontimeUnit.equalsIgnoreCase("SEC")) {
                    ontime = Integer.parseInt(edtTimerOn1.getText().toString()) * 1000 + Integer.parseInt(edtTimerOn2.getText().toString());
                    ontimeUnit = "MSE";
                } else if (ontimeUnit.equalsIgnoreCase("MIN")) {
                    ontime = Integer.parseInt(edtTimerOn1.getText().toString()) * 60 + Integer.parseInt(edtTimerOn2.getText().toString());
                    ontimeUnit = "SEC";
                }

                if (offTimeUnit.equalsIgnoreCase("SEC")) {
                    offTime = Integer.parseInt(edtTimerOff1.getText().toString()) * 1000 + Integer.parseInt(edtTimerOff2.getText().toString());
                    offTimeUnit = "MSE";
                } else if (offTimeUnit.equalsIgnoreCase("MIN")) {
                    offTime = Integer.parseInt(edtTimerOff1.getText().toString()) * 60 + Integer.parseInt(edtTimerOff2.getText().toString());
                    offTimeUnit = "SEC";
                }

                // Each count goes through Constants.getFiveDigite, so a SAVE command ends as
                // ON<unit><count>OFF<unit><count>.
                sendData = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "ON" + ontimeUnit + Constants.getFiveDigite(String.valueOf(ontime)) + "OFF" + offTimeUnit + Constants.getFiveDigite(String.valueOf(offTime));

                break;
            case RESET:
                sendData = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "RESET";
                break;
            case START:
                sendData = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "TMRSTART";
                break;
            case STOP:
                sendData = Preferences.getAppPrefString("security_code") + "INDTMRR" + Constants.getTwoDigit(Integer.parseInt(roomNo)) + "TMRSTOP";
                break;
            default:
                break;
        }

        if (sendData != null) {
            OOBApplication.getApp().sendData(sendData);
        }
    }

    /**
     * Maps a wheel label to a three-letter protocol code; the label must match exactly, and any
     * other label gives null.
     */
    private String getSendUnit(String sUnit) {
        String unit = null;
        switch (sUnit) {
            case "Hour":
                unit = "HRS";
                break;

            case "Minute":
                unit = "MIN";
                break;

            case "Second":
                unit = "SEC";
                break;

            case "Mili Second":
                unit = "MSE";
                break;
        }
        return unit;
    }

    /**
     * Restores the screen from the rows stored under selectedSpinValue. If several rows come back,
     * each one overwrites the fields, so the last row wins. With no rows it calls setClear(false),
     * which resets the fields without saving or sending anything.
     */
    public void setFactoryData() {
        dbHelperOperations = new DbHelperOperations(getActivity());
        industrialModels = new ArrayList<>();
        industrialModels = dbHelperOperations.getIndustData(selectedSpinValue);
        if (industrialModels.size() > 0) {
            for (IndustrialModel industrialModel : industrialModels) {
                // The first two characters of the stored string are the first field.
                edtTimerOn1.setText(industrialModel.getEdtTimerOn().substring(0, 2));
                edtTimerOff1.setText(industrialModel.getEdtTimerOff().substring(0, 2));

                wvUnitOn.setCurrentItem((Arrays.asList(wheelUnit).indexOf(industrialModel.getUnitOn())));
                wvUnitOff.setCurrentItem((Arrays.asList(wheelUnit).indexOf(industrialModel.getUnitOff())));

                // The stored string is two characters, a comma, then the rest. For Second,
                // substring(3) takes all of the rest as milliseconds. Otherwise substring(4) also
                // skips the first character of the three-digit part. For example, "02,030" yields
                // "30" seconds, which fits the 2-character limit used in minute mode.
                if (industrialModel.getUnitOn().equalsIgnoreCase("Second")) {
                    tvTimerOn1.setText("Second");
                    tvTimerOn2.setText("Mili Second");
                    edtTimerOn2.setText(industrialModel.getEdtTimerOn().substring(3));
                } else {
                    tvTimerOn1.setText("Minute");
                    tvTimerOn2.setText("Second");
                    edtTimerOn2.setText(industrialModel.getEdtTimerOn().substring(4));
                }

                if (industrialModel.getUnitOff().equalsIgnoreCase("Second")) {
                    tvTimerOff1.setText("Second");
                    tvTimerOff2.setText("Mili Second");
                    edtTimerOff2.setText(industrialModel.getEdtTimerOff().substring(3));
                } else {
                    tvTimerOff1.setText("Minute");
                    tvTimerOff2.setText("Second");
                    edtTimerOff2.setText(industrialModel.getEdtTimerOff().substring(4));
                }

                // Clears both radio buttons first, so neither stays checked when both stored flags
                // are 0.
                rgStartStop.clearCheck();
                if (industrialModel.getTimerStart() == 1)
                    rbStart.setChecked(true);
                if (industrialModel.getTimerStop() == 1)
                    rbStop.setChecked(true);
            }
        } else {
            setClear(false);
        }
    }

    /**
     * Puts every field back to zero and both wheels back to the first unit. With isClick false it
     * only resets the screen. With isClick true it also stores those zeros with both flags 0 and,
     * if the write returns more than 0, sends RESET.
     */
    private void setClear(boolean isClick) {
        edtTimerOn1.setText("00");
        edtTimerOff1.setText("00");
        edtTimerOn2.setText("000");
        edtTimerOff2.setText("000");
        wvUnitOn.setCurrentItem((Arrays.asList(wheelUnit).indexOf(wheelUnit[0])));
        wvUnitOff.setCurrentItem((Arrays.asList(wheelUnit).indexOf(wheelUnit[0])));
        rbStart.setChecked(false);
        rbStop.setChecked(false);
        if (isClick) {
            if (dbHelperOperations.insertOrUpdateIndustData(new IndustrialModel(
                    selectedSpinValue, Constants.getTwoDigit(edtTimerOn1.getText().toString())
                    + "," + Constants.getThreeDigit(edtTimerOn2.getText().toString()),
                    wheelUnit[wvUnitOn.getCurrentItem()], Constants.getTwoDigit(edtTimerOff1.getText().toString())
                    + "," + Constants.getThreeDigit(edtTimerOff2.getText().toString()), wheelUnit[wvUnitOff
                    .getCurrentItem()], 0, 0)) > 0) {
                sendData(RESET);
            }
        }
    }

    /**
     * Each control maps to one command and one pair of stored flags: Save stores 0,0, Start stores
     * 1,0 and Stop stores 0,1. All three go through the same validation and save as Save, so the
     * current timer values are stored with the flags.
     */
    @Override
    public void onClick(View v) {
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
