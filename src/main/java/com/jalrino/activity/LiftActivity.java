/*
 * Drives a lift control screen. It loads the list of lifts from the server when the device is
 * online and internet mode is on, and from the local database otherwise, then fills the lift
 * spinner and a floor spinner. Picking a floor starts a background thread that steps the
 * current-floor label one floor every 1.5 seconds toward the chosen floor, posting each change to
 * the UI thread. A successful server reply replaces the cached lift table before the spinners are
 * filled, and a failed request falls back to the cache. Two timer rows each take a from-to time
 * range.
 */
package com.jalrino.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.LiftModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiftActivity extends BaseActivityChirag implements TimePickerDialog.OnTimeSetListener, ApiRequestListener {
    /**
     * Floor labels ordered from top to bottom, so index 0 is "9" and index 10 is "B"; spinner
     * positions, walk indices and the current-floor label all share this order.
     */
    private String[] number = {"9", "8", "7", "6", "5", "4", "3", "2", "1", "G", "B"};
    private LinearLayout layTimer1, layTimer2;
    private boolean isThreadRunning;
    /**
     * timePicker holds 1 or 2 for the timer row whose dialog was opened last, so onTimeSet knows
     * which labels to fill; it starts at 0.
     */
    private int i, timePicker;
    private ImageView ivArrowUp, ivArrowDown;
    private Spinner spNumber;
    private ImageView ivLiftAnim;
    private TextView tvCurrentFloor, tvTimer1From, tvTimer1to, tvTimer2From, tvTimer2to;
    private LiftModel liftModel;
    private String fromTime, toTime;
    private static boolean isDownClick = true, isUpClick = true;
    private DbHelperOperations db;
    private ArrayList<LiftModel> arrayList;
    /**
     * The walking thread started last, kept so the next selection can interrupt it before starting
     * its own.
     */
    private Thread floorThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lift);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar() {
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvSetting.setText("Flat Name");
    }

    private void init() {
        ivArrowUp = (ImageView) findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) findViewById(R.id.ivArrowDown);
        spNumber = (Spinner) findViewById(R.id.spNumber);
        ivLiftAnim = (ImageView) findViewById(R.id.ivLiftAnim);
        tvTimer1From = (TextView) findViewById(R.id.tvTimer1From);
        tvTimer1to = (TextView) findViewById(R.id.tvTimer1to);
        tvTimer2From = (TextView) findViewById(R.id.tvTimer2From);
        tvTimer2to = (TextView) findViewById(R.id.tvTimer2to);
        tvCurrentFloor = (TextView) findViewById(R.id.tvCurrentFloor);
        // Starts the label at "5" (index 4), matching the spinner's initial position 4, so the
        // first selection callback finds no difference and walks nothing.
        tvCurrentFloor.setText(number[4]);
        db = new DbHelperOperations(this);

        // Both network reachability and the internet-mode setting must hold for a server call;
        // otherwise the spinners are filled straight from the database with no request.
        if (Utils.isNetworkAvailable(LiftActivity.this) && Utils.isInternetMode()) {
            getLiftApiCall();
        } else {
            setLiftList();
        }
    }

    private void setLiftList() {
        arrayList = db.getLiftList();

        // Titles are copied in the order the database returns them; an empty table gives an empty
        // array and so an empty lift spinner.
        String[] arr = new String[arrayList.size()];
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                arr[i] = arrayList.get(i).getLiftTitle();
            }
        }

        // The lift spinner starts at position 0, and the floor spinner is rebuilt on every call,
        // which also re-attaches its selection listener.
        showSpinnersAddress(arr, 0);
        showSpinnersNumber(number);
    }


    /**
     * Show/Inflate Spinner for floor numbers
     *
     * @param arr
     */

    public void showSpinnersNumber(final String[] arr) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spiner_blue_item, arr);
        spNumber.setAdapter(spinnerArrayAdapter);
        spNumber.setSelection(4);
        spNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int lift_index;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<String> strings = Arrays.asList(arr);
                // lift_index is read from the label rather than from the previous selection, so a
                // walk cut short restarts from whatever floor it last showed.
                lift_index = strings.indexOf(tvCurrentFloor.getText().toString());
                System.out.println("lift_index >" + lift_index);
                // A smaller position is a higher floor in this order. Example: label "5" (index
                // 4), pick "7" (index 2): the walk runs i = 4, 3, 2 and shows 5, 6, 7. Equal
                // positions run neither branch.
                if (position < lift_index) {
                    ivArrowDown.setImageResource(R.drawable.anim_lift_arrow_down);
                    // The cast requires the up arrow's drawable to be an AnimationDrawable; any
                    // other drawable throws ClassCastException.
                    AnimationDrawable animation = (AnimationDrawable) ivArrowUp.getDrawable();
                    animation.start();
                    setCurrentFloor(false, lift_index, position);
                } else if (position > lift_index) {

                    ivArrowUp.setImageResource(R.drawable.anim_lift_arrow_up);
                    // Same requirement for the down arrow. Example: label "5" (index 4), pick "3"
                    // (index 6): the walk runs i = 4, 5, 6 and shows 5, 4, 3.
                    AnimationDrawable animation = (AnimationDrawable) ivArrowDown.getDrawable();
                    animation.start();
                    // Each selection starts a new stepping thread and stops one already running,
                    // so only the latest walk updates the floor text.
                    setCurrentFloor(true, lift_index, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /*----animation for lift movement-----*/
    public void liftAnimation(boolean isUp) {
        // Both directions run their animation over 8 seconds; only the upward branch makes the
        // view visible first.
        if (isUp) {

            ivLiftAnim.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_up);
            animation.setDuration(8000);
            ivLiftAnim.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_down);
            animation.setDuration(8000);
            ivLiftAnim.startAnimation(animation);

        }
    }


    /*=======call lift list get api===========*/
    public void getLiftApiCall() {
        // The request carries the user, parent and token strings from preferences and the address
        // id as text, "0" when none is stored; the reply arrives in onCompleteResponse or
        // onFailureResponse because this activity is the listener.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", "" + Preferences.getAppPrefInt("address_id", 0));
        RestClient.post(LiftActivity.this, RestClient.getEndPoint().GET_LIFT_LIST(jsonObject), this);
    }

    /*
   * ==================== click listner method =======================
   */
    @Override
    public void onClick(View v) {
        // timePicker is set before the dialog opens because onTimeSet receives nothing else
        // telling it which row asked.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.layTimer1:
                timePicker = 1;
                DialogUtils.openTimePickerDialog(LiftActivity.this, this, "From", "To");
                break;

            case R.id.layTimer2:
                timePicker = 2;
                DialogUtils.openTimePickerDialog(LiftActivity.this, this, "From", "To");
                break;

            case R.id.tvCurrentFloor:
                // Tapping the current-floor label shows the floor spinner and opens its dropdown
                // from code.
                spNumber.setVisibility(View.VISIBLE);
                spNumber.performClick();

                break;


        }
    }


    /**
     * first and last are indices into number; with isUp the index climbs from first to last,
     * otherwise it falls, and a range that runs the wrong way shows nothing and goes straight to
     * the arrow reset.
     */
    private void setCurrentFloor(final boolean isUp, final int first, final int last) {
        if (floorThread != null) {
            floorThread.interrupt();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                // An interrupt is logged and ends the walk, so a newer walk takes over the label.
                super.run();
                if (isUp) {
                    for (int i = first; i <= last; i++) {
                        System.out.println("lift_pos <" + i);
                        final int finalI = i;
                        // Views may only change on the UI thread, so each step posts a runnable
                        // that captures the index through a final copy.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvCurrentFloor.setText(number[finalI]);
                            }
                        });
                        try {
                            // 1500 ms per step: a walk over three indices takes about 4.5 s before
                            // the arrow reset.
                            sleep(1500);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // Reached only when the loop finished, since an interrupt returns early.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivArrowDown.setImageResource(R.drawable.anim_lift_arrow_down);
                        }
                    });

                } else {
                    for (int i = first; i >= last; i--) {
                        System.out.println("lift_pos >" + i);
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvCurrentFloor.setText(number[finalI]);
                            }
                        });
                        try {
                            sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivArrowUp.setImageResource(R.drawable.anim_lift_arrow_up);
                        }
                    });
                }
            }
        };
        // Stored before start so a selection arriving right after can interrupt this thread.
        floorThread = thread;
        thread.start();
    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minEnd) {
        // The helper returns two parallel arrays: 12-hour values for the start and end hours, and
        // their AM/PM markers; minutes are used as given.
        Object[] objects = Utils.set12HoursFormat(new int[]{hourOfDay, hourOfDayEnd});
        int[] intTimes = (int[]) objects[0];
        String[] amPmStr = (String[]) objects[1];

        // Each time reads hour, colon, minute, space and marker, with both numbers passed through
        // getTwoDigit.
        fromTime = Constants.getTwoDigit(intTimes[0]) + ":" + Constants.getTwoDigit(minute) + " " + amPmStr[0];
        toTime = Constants.getTwoDigit(intTimes[1]) + ":" + Constants.getTwoDigit(minEnd) + " " + amPmStr[1];
        // With timePicker still 0, the strings are built but no label changes.
        if (timePicker == 1) {
            tvTimer1From.setText(fromTime);
            tvTimer1to.setText(toTime);
        } else if (timePicker == 2) {
            tvTimer2From.setText(fromTime);
            tvTimer2to.setText(toTime);
        }

        Log.d("ampm", amPmStr[0]);
    }

    @Override
    public void onCompleteResponse(String tag, JSONObject response) {
        switch (tag) {
            case "lifts/get_list":
                JSONArray response_data = response.optJSONArray("data");
                // A missing "data" array gives null here and the cached list is kept.
                if (response_data != null) {
                    // The local table is wiped whenever a list has arrived, so it always ends
                    // up holding the latest server list.
                    db.deleteTable("lift_table");
                    for (int i = 0; i < response_data.length(); i++) {
                        // Each element becomes a LiftModel and is inserted in the order the server
                        // sent it.
                        liftModel = new LiftModel(response_data.optJSONObject(i));
                        db.insertLift(liftModel);
                    }
                }
                // Runs whatever the reply held, so the spinners are always filled from the table,
                // fresh or cached.
                setLiftList();

                break;
        }
    }

    @Override
    public void onFailureResponse(String tag, String message) {
        // The failure message is shown for any tag, and a failed lift request still fills the
        // spinners from the local table.
        ToastHelper.displayCustomToast(message);
        if ("lifts/get_list".equals(tag)) {
            setLiftList();
        }
    }


}
