/*
 * Shows one gate's opening percentage and lets the user change it in three ways: toggle it fully
 * open or closed, drag a seek bar, or set two time ranges and the active week days. The gate comes
 * from the "data" argument as a GateModel, and every handler edits that shared object in place.
 * Opening changes add a row to the local history table, reload the history list and post the whole
 * gate state to the server. The toggle and the seek bar also send a command string through the
 * application object. Before the time picker opens, the click handler sets isTimer1, and onTimeSet
 * reads it to decide which time pair to fill.
 */
package com.jalrino.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.GateActivity;
import com.jalrino.adapter.GateHistoryAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.GateHistoryModel;
import com.jalrino.entity.GateModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GateTypeAFrag extends Fragment implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, ApiRequestListener {
    private GateActivity parent;
    private ImageView ivGate, ivGateReverse;
    private LinearLayout layTimer1, layTimer2;
    private GateModel gateModel;
    /**
     * Replaced by each setGateHistoryData call with a fresh list from the database; its size plus
     * one becomes the row number of the next history entry.
     */
    private ArrayList<GateHistoryModel> gateHistoryModel;
    private GateHistoryAdapter gateHistoryAdapter;
    private DbHelperOperations db;
    private LinearLayout ll_days;

    private TextView tv_fromTimer1, tv_toTimer1, tv_fromTimer2, tv_toTimer2;
    /**
     * Set by onClick just before the picker opens, and read in onTimeSet to choose between the
     * first and the second time pair.
     */
    private boolean isTimer1 = true;
    private RelativeLayout layOnOff;
    private SeekBar skGate;
    private TextView tvPercent;
    private RecyclerView rvGateHistory;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host is a GateActivity; it is set here so that
        // initItems can already use it as the context for the database, the adapter and the
        // animations.
        parent = (GateActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gate_type_a, container, false);
        initItems(view);
        return view;
    }

    private void initItems(View view) {
        ivGate = (ImageView) view.findViewById(R.id.ivGate);
        layTimer1 = (LinearLayout) view.findViewById(R.id.layTimer1);
        layTimer2 = (LinearLayout) view.findViewById(R.id.layTimer2);
        ll_days = (LinearLayout) view.findViewById(R.id.ll_days);

        tv_fromTimer1 = (TextView) view.findViewById(R.id.tvTimer1From);
        tv_toTimer1 = (TextView) view.findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = (TextView) view.findViewById(R.id.tvTimer2From);
        tv_toTimer2 = (TextView) view.findViewById(R.id.tvTimer2to);
        layOnOff = (RelativeLayout) view.findViewById(R.id.layOnOff);
        skGate = (SeekBar) view.findViewById(R.id.skGate);
        tvPercent = (TextView) view.findViewById(R.id.tvPercent);
        rvGateHistory = (RecyclerView) view.findViewById(R.id.rvGateHistory);

        layTimer1.setOnClickListener(this);
        layTimer2.setOnClickListener(this);

        db = new DbHelperOperations(parent);

        final Bundle bundle = getArguments();
        // With no arguments gateModel stays null and only the timer rows get listeners; onTimeSet
        // then updates just the labels.
        if (bundle != null) {
            gateModel = (GateModel) bundle.getSerializable("data");

            // gate_progress is the open percentage and the image weight is its complement; for
            // example, progress 30 shows "30%" and gives ivGate weight 70.
            tvPercent.setText(gateModel.getGate_progress() + "%");
            setLayoutWeight(ivGate, 100 - gateModel.getGate_progress());


            tv_fromTimer1.setText(gateModel.getTimer_start_one());
            tv_toTimer1.setText(gateModel.getTimer_end_one());
            tv_fromTimer2.setText(gateModel.getTimer_start_two());
            tv_toTimer2.setText(gateModel.getTimer_end_two());

            // true builds the adapter and layout manager once; every later call passes false and
            // only hands new data to that adapter.
            setGateHistoryData(true);
            layOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets weight 100 before branching, which also paints the button red through
                    // setOnOffColor.
                    setLayoutWeight(ivGate, 100);

                    // Exactly 0 opens the gate to 100; any other value, such as 40, closes it to
                    // 0.
                    if (gateModel.getGate_progress() == 0) {
                        tvPercent.setText("100%");
                        gateModel.setGate_progress(100);
                        setOnOffColor(0);
                        Animation animation = AnimationUtils.loadAnimation(parent, R.anim.slide_left);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ivGate.clearAnimation();
                                // Once the slide finishes, the weight drops to 0, which is the
                                // complement of the new progress of 100.
                                setLayoutWeight(ivGate, 0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        ivGate.startAnimation(animation);

                        // The command is the stored security code followed by fixed text that
                        // carries the three-digit percentage, "100" for open.
                        sendData(Preferences.getAppPrefString("security_code") + "MAINGATER01P100xxxx");


                    } else {
                        tvPercent.setText("0%");
                        gateModel.setGate_progress(0);
                        setOnOffColor(100);
                        Animation animation = AnimationUtils.loadAnimation(parent, R.anim.slide_right);
                        // When closing, the weight stays at the 100 set above, so the button keeps
                        // the red background.
                        ivGate.startAnimation(animation);
                        sendData(Preferences.getAppPrefString("security_code") + "MAINGATER01P000xxxx");

                    }

                    GateHistoryModel model = new GateHistoryModel();
                    model.setGATE_ID(gateModel.getApiId());
                    // With 4 loaded rows the new entry gets row number 5.
                    model.setGATE_ROW_NO(gateHistoryModel.size() + 1);
                    model.setGATE_DATE(Utils.getCurrentDateDD_MM_YYYY());
                    model.setGATE_TIME(Utils.getCurrentTime());
                    model.setGATE_PERCENTAGE(gateModel.getGate_progress());
                    db.insetGateHistoryData(model);

                    // Reloading after the insert makes the adapter show the new row and keeps the
                    // next row number in step with the table.
                    setGateHistoryData(false);
                    updateApiCall(gateModel);
                }
            });

            skGate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setLayoutWeight(ivGate, progress);
                    tvPercent.setText((100 - progress) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Puts the image back at the stored state when a drag begins.
                    setLayoutWeight(ivGate, 100 - gateModel.getGate_progress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (gateModel != null) {
                        // Stores the complement of the seek position; releasing at 25 saves 75.
                        gateModel.setGate_progress(100 - seekBar.getProgress());
                        /* Save data in local db */
                        GateHistoryModel model = new GateHistoryModel();
                        model.setGATE_ID(gateModel.getApiId());
                        model.setGATE_ROW_NO(gateHistoryModel.size() + 1);
                        model.setGATE_DATE(Utils.getCurrentDateDD_MM_YYYY());
                        model.setGATE_TIME(Utils.getCurrentTime());
                        model.setGATE_PERCENTAGE(gateModel.getGate_progress());
                        db.insetGateHistoryData(model);

                        setGateHistoryData(false);
                        updateApiCall(gateModel);

                        // Built in the same form as the toggle's "100" and "000" commands, with
                        // the percentage passed through Constants.getThreeDigit.
                        sendData(Preferences.getAppPrefString("security_code") + "MAINGATER01P" + Constants.getThreeDigit(gateModel.getGate_progress()) + "xxxx");

                    }
                }
            });
            // Listeners go only on children that already carry a tag from the layout;
            // setDaysFromBean then replaces each such tag with the stored "0" or "1", which the
            // click handler toggles.
            setupDaysClick(ll_days);
            setDaysFromBean(ll_days);
        }

    }

    /****************************
     * OPEN AND CLOSE GATE
     *****************************/

    private void setLayoutWeight(View view, int weight) {
        // The cast requires the view to sit inside a LinearLayout. Every weight change also
        // recolors the on/off button.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        param.weight = weight;
        view.setLayoutParams(param);
        setOnOffColor(weight);
    }

    /**
     * Scales only the Y axis, pivoting at the view's bottom edge, over five seconds, and keeps the
     * end scale afterward.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true);
        anim.setDuration(5000);
        v.startAnimation(anim);
    }

    /*******************************************************
     * SET ON OFF COLOR AS PER CURRENT POSITION OF GATE
     ********************************************************/

    private void setOnOffColor(int weight) {
        // Only exactly 100 gives red and anything below gives the other circle; weights above 100
        // leave the background as it was.
        if (weight == 100) {
            layOnOff.setBackground(getResources().getDrawable(R.drawable.circle_shap_red));
        } else if (weight < 100) {
            layOnOff.setBackground(getResources().getDrawable(R.drawable.circle_shap));
        }
    }

    /*******************************************************
     * SHOW GATE HISTORY
     ********************************************************/
    private void setGateHistoryData(boolean isFirst) {
        // Loads the history only for this gate's API id.
        gateHistoryModel = db.getGateHistoryData(gateModel.getApiId());

        if (isFirst) {
            gateHistoryAdapter = new GateHistoryAdapter(parent, gateHistoryModel);
            rvGateHistory.setLayoutManager(new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false));
            rvGateHistory.setAdapter(gateHistoryAdapter);
        } else {
            // This path needs the adapter created by the earlier isFirst call.
            gateHistoryAdapter.setNewData(gateHistoryModel);
        }
    }

    /**
     * Posts the full gate state together with the user, parent and token values from preferences;
     * the result comes back to onCompleteResponse or onFailureResponse through this.
     */
    private void updateApiCall(GateModel gateModel) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));
        params.addProperty("id", gateModel.getApiId());
        params.addProperty("gate_title", gateModel.getGate_title());
        params.addProperty("gate_progress", gateModel.getGate_progress());
        params.addProperty("timer_start_one", gateModel.getTimer_start_one());
        params.addProperty("timer_end_one", gateModel.getTimer_end_one());
        params.addProperty("timer_start_two", gateModel.getTimer_start_two());
        params.addProperty("timer_end_two", gateModel.getTimer_end_two());
        params.addProperty("week_days", gateModel.getWeek_days());

        RestClient.post(parent, RestClient.getEndPoint().updateGateList(params), this);
    }


    private Bitmap flipImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 on X mirrors the bitmap left to right; createBitmap returns it as a new
        // bitmap.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDayFrom, int minuteFrom, int hourOfDayTo, int minuteTo) {
        // Index 0 holds the converted hours and index 1 the matching AM/PM markers, in the same
        // order as the input hours.
        Object[] objects = Utils.set12HoursFormat(new int[]{hourOfDayFrom, hourOfDayTo});
        int[] hours = (int[]) objects[0];
        String[] amPm = (String[]) objects[1];
        int hour1 = hours[0];
        int hour2 = hours[1];
        String strAM_PM1 = amPm[0];
        String strAM_PM2 = amPm[1];
        // Each label has the form hour, colon, minute, a space and the marker, with both numbers
        // passed through Constants.getTwoDigit.
        String timeFrom = Constants.getTwoDigit(hour1) + ":" + Constants.getTwoDigit(minuteFrom) + " " + strAM_PM1;
        String timeTo = Constants.getTwoDigit(hour2) + ":" + Constants.getTwoDigit(minuteTo) + " " + strAM_PM2;


        if (isTimer1) {

            // The model is changed and posted only when a gate was passed in; the labels below are
            // updated either way.
            if (gateModel != null) {
                gateModel.setTimer_start_one(timeFrom);
                gateModel.setTimer_end_one(timeTo);
                updateApiCall(gateModel);
            }

            tv_fromTimer1.setText(timeFrom);
            tv_toTimer1.setText(timeTo);
        } else {
            if (gateModel != null) {
                gateModel.setTimer_start_two(timeFrom);
                gateModel.setTimer_end_two(timeTo);
                updateApiCall(gateModel);
            }

            tv_fromTimer2.setText(timeFrom);
            tv_toTimer2.setText(timeTo);
        }

    }

    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    @Override
    public void onClick(View v) {
        // The click goes to the activity first, and only then is a timer row handled here.
        parent.onClick(v);

        switch (v.getId()) {
            case R.id.layTimer1:
                isTimer1 = true;
                // The chosen range comes back through onTimeSet.
                DialogUtils.openTimePickerDialog(parent, this);
                break;

            case R.id.layTimer2:
                isTimer1 = false;
                DialogUtils.openTimePickerDialog(parent, this);
                break;
        }
    }


    private void setupDaysClick(LinearLayout ll_days) {
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            final View rootView = ll_days.getChildAt(i);
            rootView.getId();

            View view = ll_days.getChildAt(i);
            if (view.getTag() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tag flips between "0" and "1" and the background changes with it; any
                        // other tag stays as it is. The cast needs each tagged child to be the
                        // custom TextView.
                        switch ((String) v.getTag()) {
                            case "0":
                                ((com.jalrino.view.TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                                v.setTag("1");

                                break;
                            case "1":
                                ((com.jalrino.view.TextView) v).setBackgroundResource(R.drawable.text_bg);
                                v.setTag("0");

                                break;
                        }
                        // The eighth character of the gate's days string is kept and added after
                        // the toggled days, so there must be at least eight characters.
                        String latestDays = gateModel.getWeek_days();
                        boolean isFriday = (Character.valueOf(latestDays.charAt(7)).toString()).equals("1");
                        // The new string is the tagged children's tags in order followed by the
                        // kept eighth character; for example, tags 1010100 with a kept '1' give
                        // 10101001.
                        gateModel.setWeek_days(getFinalDays(isFriday,ll_days));
                        // The changed days are saved locally before they are posted.
                        db.updateGate(gateModel);
                        updateApiCall(gateModel);

                    }
                });
            }
        }
    }

    /*
     *  Marks each tagged day view active or inactive from the stored days string.
     */
    private void setDaysFromBean(LinearLayout ll) {
        // Reads the gate's days, which the clicks write. The string needs at least as many
        // characters as the layout has children, otherwise charAt throws.
        String days = gateModel.getWeek_days();
        for (int i = 0; i < ll.getChildCount(); i++) {

            // Indexes by child position, so an untagged child still uses up one character of the
            // string.
            String day = Character.valueOf(days.charAt(i)).toString();
            View view = ll.getChildAt(i);
            if (view.getTag() != null) {
                // Any character is stored as the tag, but only "1" and "0" change the background.
                view.setTag(day + "");
                switch (day) {
                    case "1":
                        ((com.jalrino.view.TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                    case "0":
                        ((com.jalrino.view.TextView) view).setBackgroundResource(R.drawable.text_bg);
                        break;
                }
            }
        }

    }

    private String getFinalDays(boolean isFriday, LinearLayout linearLayout) {
        String result = "";
        String strDays = getSelectedDays(linearLayout);
        if (isFriday) {
            // Adds the kept flag as the final character after the selected days.
            result = strDays + "1";
        } else {
            result = strDays + "0";
        }
        return result;
    }

    private String getSelectedDays(LinearLayout llDayType) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < llDayType.getChildCount(); i++) {
            View view = llDayType.getChildAt(i);
            // Untagged children add nothing, so the length equals the number of tagged children.
            if (view.getTag() != null) {
                builder.append((String) view.getTag());
            }
        }
        return builder.toString();
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        switch (endPoint) {
            // A successful update leaves the screen as it is, and other endpoints are ignored too.
            case "gates/update":
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String strException) {
        // On failure the exception text is shown as a toast.
        ToastHelper.displayCustomToast(strException);
    }
}
