/*
 * Shows one curtain's position and timer settings, and turns user input into command strings for
 * the host CurtainActivity's sendData. The curtain entity from the arguments, or from a later
 * setCurtainData call, is the shared state. It fills the images, seek bars, percent text, timer
 * labels and day toggles. Edits write back into it and save it through DbHelperOperations, and
 * most also send a message. Dragging a seek bar resizes the curtain images live and sends the new
 * position on release. Tapping a timer row opens a time range dialog whose result arrives in
 * onTimeSet, while the repeat button and the day toggles edit the eight-character day string.
 */
package com.jalrino.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.jalrino.activity.CurtainActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entCurtain;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.TextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Handles its own clicks for the timer rows and the repeat button, and receives the picked time
 * range through onTimeSet.
 */
public class CurtainOpenableFrag extends Fragment implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Cast in onCreate, so the fragment must be attached to a CurtainActivity or a
     * ClassCastException is thrown; it also supplies the context for colors and the database
     * helper.
     */
    private CurtainActivity parent;
    private SeekBar seekBarLeft, seekBarRight;
    private TextView tvPercent,tv_fromTimer1,tv_toTimer1,tv_fromTimer2,tv_toTimer2;
    private ImageView ivCurtainLeft, ivCurtainRight;
    private LinearLayout layTimer1,layTimer2, layDetail,ll_days,layout_seekbar;
    private RelativeLayout rlayout_curtain, layTop;
    private View layBottom;
    private DbHelperOperations db;
    /**
     * Curtain being shown and edited; every handler writes into this one object and persists it.
     * It stays null until setCurtainData receives a curtain, which the seek bar release handlers
     * check for.
     */
    private entCurtain mCurtain;
    private Button btnRepeat;
    /**
     * Records which timer row opened the picker; onClick sets it before the dialog opens and
     * onTimeSet reads it to route the result to timer 1 or timer 2.
     */
    private boolean isTimer1 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so it is already set when onCreateView runs initItems.
        parent = (CurtainActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_curtain_openable, container, false);

        initItems(view);
        return view;
    }

    /**
     * Looks up the views and hides the top bar and seek bar container inside the bottom panel, so
     * only the config panel shows. It then loads the curtain and attaches the seek bar listeners
     * only afterwards.
     */
    private void initItems(View view) {
        rlayout_curtain = view.findViewById(R.id.rlayout_curtain);
        layBottom = view.findViewById(R.id.layBottom);//bottom layout
        layTop = layBottom.findViewById(R.id.layTop);//top layout
        layDetail = layBottom.findViewById(R.id.layDetail);//config layout
        layout_seekbar = layBottom.findViewById(R.id.layout_seekbar);

        layTop.setVisibility(View.GONE);
        layout_seekbar.setVisibility(View.GONE);

        layDetail.setVisibility(View.VISIBLE);
        layTimer1 = layDetail.findViewById(R.id.layTimer1);
        layTimer2 = layDetail.findViewById(R.id.layTimer2);
        ll_days = layDetail.findViewById(R.id.ll_days);
        tv_fromTimer1 = layDetail.findViewById(R.id.tvTimer1From);
        tv_toTimer1 = layDetail.findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = layDetail.findViewById(R.id.tvTimer2From);
        tv_toTimer2 = layDetail.findViewById(R.id.tvTimer2to);

        layTimer1.setOnClickListener(this);
        layTimer2.setOnClickListener(this);
        ImageButton im_cl = layDetail.findViewById(R.id.im_cl);// hidden in this screen
        btnRepeat = layDetail.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(this);

        im_cl.setVisibility(View.GONE);

        seekBarRight = view.findViewById(R.id.seekBarRight);
        seekBarLeft = view.findViewById(R.id.seekBarLeft);
        tvPercent = view.findViewById(R.id.tvPercent);
        ivCurtainLeft = view.findViewById(R.id.ivCurtainLeft);
        ivCurtainRight = view.findViewById(R.id.ivCurtainRight);

        // The helper must exist before any click or seek handler can save the curtain.
        db = new DbHelperOperations(parent);

        /********* For initailizing initial values according to old values **********/
        setCurtainData((entCurtain) getArguments().getSerializable("pos"));
        // Attached after setCurtainData, so the initial setProgress calls there fire no handler,
        // which is why setCurtainData sets the weights and percent itself. Later calls from the
        // activity do reach onProgressChanged but never onStopTrackingTouch, so a programmatic
        // update neither sends nor saves.
        seekBarListener();
    }

    /**
     * Both bars get the same three handlers: progress changes resize both images and update the
     * percent, and only the release handler sends a message and writes the database.
     */
    private void seekBarListener() {

        seekBarRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setLayoutWeight(ivCurtainLeft, seekBar.getProgress());
                setLayoutWeight(ivCurtainRight, seekBar.getProgress());
                System.out.println(" prograss " + seekBar.getProgress());
                // Progress runs opposite to the stored position: progress 70 shows "30%".
                tvPercent.setText((100 - progress) + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                System.out.println("onStartTrackingTouch");
                setLayoutWeight(ivCurtainLeft, seekBar.getProgress());
                setLayoutWeight(ivCurtainRight, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("onStopTrackingTouch");
                tvPercent.setText((100 - seekBar.getProgress()) + "%");
                if (mCurtain != null) {
                    // Sends the raw progress, not the position. For progress 25 it appends, after
                    // the security code, "CURT", room id and auto index, a "P" plus
                    // Constants.getThreeDigit(25) and "%", while 75 is what gets stored below.
                    sendData(Preferences.getAppPrefString("security_code") +
                            "CURT" + mCurtain.getCURT_ADD_ROOM_ID()
                            + mCurtain.getCURT_AUTO_INDEX() + "P" +
                            Constants.getThreeDigit(seekBar.getProgress()) + "%");
                    // Stored as 100 - progress so setCurtainData can map it back with the same
                    // subtraction.
                    mCurtain.setCURTAIN_POSITION(100 - seekBar.getProgress());
                    db.updateCurtain(mCurtain);
                }
            }
        });

        seekBarLeft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setLayoutWeight(ivCurtainLeft, seekBar.getProgress());
                setLayoutWeight(ivCurtainRight, seekBar.getProgress());
                System.out.println(" prograss " + seekBar.getProgress());
                tvPercent.setText((100 - progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLayoutWeight(ivCurtainLeft, seekBar.getProgress());
                setLayoutWeight(ivCurtainRight, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPercent.setText((100 - seekBar.getProgress()) + "%");
                if (mCurtain != null) {
                    // Same message layout as the right bar, so either bar moves the curtain the
                    // same way.
                    sendData(Preferences.getAppPrefString("security_code") +
                            "CURT" + mCurtain.getCURT_ADD_ROOM_ID()
                            + mCurtain.getCURT_AUTO_INDEX() + "P" +
                            Constants.getThreeDigit(seekBar.getProgress()) + "%");
                    mCurtain.setCURTAIN_POSITION(100 - seekBar.getProgress());
                    db.updateCurtain(mCurtain);
                }
            }
        });

    }

    /** Also called by CurtainActivity with the curtain the hub's CURTREV report stored. */
    public void setCurtainData(entCurtain curtain) {
        // The fragment requires arguments. A missing Bundle throws in initItems. A missing "pos"
        // leaves mCurtain null, so the views keep their layout defaults.
        mCurtain = curtain;
        if (mCurtain != null) {
            // A string containing "http" loads as a URL, and any other non-empty string as a local
            // file path. An empty one falls back to the bundled curtain drawable, which also
            // serves as placeholder and error image.
            if (!Utils.isEmptyString(mCurtain.getCURTAIN_IMAGE())) {
                if(mCurtain.getCURTAIN_IMAGE().contains("http")) {
                    Picasso.get().load(mCurtain.getCURTAIN_IMAGE()).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainLeft);
                    Picasso.get().load(mCurtain.getCURTAIN_IMAGE()).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainRight);
                }else{
                    Picasso.get().load(new File(mCurtain.getCURTAIN_IMAGE())).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainLeft);
                    Picasso.get().load(new File(mCurtain.getCURTAIN_IMAGE())).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainRight);
                }
            }else {
                Picasso.get().load(R.drawable.curtain).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainLeft);
                Picasso.get().load(R.drawable.curtain).placeholder(R.drawable.curtain).error(R.drawable.curtain).into(ivCurtainRight);
            }

            // Both bars get 100 - position as progress, as a drag stores 100 - progress, and the
            // images get it as weight, as the onProgressChanged handlers give them.
            seekBarLeft.setProgress(100 - mCurtain.getCURTAIN_POSITION());
            seekBarRight.setProgress(100 - mCurtain.getCURTAIN_POSITION());

            setLayoutWeight(ivCurtainLeft, 100 - mCurtain.getCURTAIN_POSITION());
            setLayoutWeight(ivCurtainRight, 100 - mCurtain.getCURTAIN_POSITION());
            // Shows the stored position directly, which matches the 100 - progress that
            // onProgressChanged shows for the same value; position 30 gives progress 70 and "30%"
            // either way.
            tvPercent.setText(mCurtain.getCURTAIN_POSITION()+"%");

            tv_fromTimer1.setText(mCurtain.getSTART_TIMER_1());
            tv_toTimer1.setText(mCurtain.getEND_TIMER_1());
            tv_fromTimer2.setText(mCurtain.getSTART_TIMER_2());
            tv_toTimer2.setText(mCurtain.getEND_TIMER_2());
            /**************
             * Config Layout
             ********************/
            setupDaysClick(ll_days);
            // setupDaysClick, just above, replaces each tagged day view's listener on every call;
            // this line then sets each toggle's tag and background from the day string.
            setDaysFromBean(ll_days);
            if (mCurtain.getIsRepeat() == 1) {
                btnRepeat.setTag(1);
                btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.white));
            } else {
                btnRepeat.setTag(0);
                btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
                btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.black));
            }

        }
    }

    /**
     * Gives the view zero width and the progress as its LinearLayout weight, so its width comes
     * from its share of the parent's weight sum. The cast requires the view to sit in a
     * LinearLayout, and progress 0 leaves it with no weight.
     */
    private void setLayoutWeight(View view, int progress) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        param.width = 0;
        float weighBefore = param.weight;
        param.weight = progress;
        view.setLayoutParams(param);
    }

    @Override
    public void onClick(View view) {
        // When Utils.isIndustrialChild returns true, every control here ignores taps.
        if (Utils.isIndustrialChild())
            return;

        // Cleared before any branch runs, but it reaches the database only through a later
        // updateCurtain call, which for the timer rows happens in onTimeSet after a time is
        // picked.
        mCurtain.setIsSync(0);
        switch (view.getId()) {
            case R.id.layTimer1:
                isTimer1 = true;
                // Opens the range picker with "OPEN" and "CLOSE" labels; this fragment's onTimeSet
                // receives the result.
                DialogUtils.openTimePickerDialog(parent, this, "OPEN", "CLOSE");
                break;

            case R.id.layTimer2:
                isTimer1 = false;
                DialogUtils.openTimePickerDialog(parent, this, "OPEN", "CLOSE");
                break;

            case R.id.btnRepeat:
                // Any value other than 0 counts as on, so a tap then turns repeat off.
                if (mCurtain.getIsRepeat() == 0) {
                    mCurtain.setIsRepeat(1);
                    btnRepeat.setTag(1);
                    btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                    btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.white));
                    db.updateCurtain(mCurtain);

                    // Turning repeat on sends timer 1's start and end, each passed through
                    // Constants.getTimeerValue, then "XXXX", "REP" and the current day string;
                    // timer 2 is not included.
                    sendData(Preferences.getAppPrefString("security_code") +
                            "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + "T1" +
                            Constants.getTimeerValue(mCurtain.getSTART_TIMER_1()) +
                            Constants.getTimeerValue(mCurtain.getEND_TIMER_1()) + "XXXX" + "REP" + mCurtain.getWeekDays());
                }else{
                    // Turning repeat off only saves locally and sends no message. The day string
                    // is reset to all zeros, which clears the flag at index 7 as well.
                    btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
                    btnRepeat.setTag(0);
                    btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.black));
                    mCurtain.setIsRepeat(0);
                    mCurtain.setWeekDays("00000000");
                    /*** setting value into textview depend upon saved days **/
                    setDaysFromBean(ll_days);
                    db.updateCurtain(mCurtain);
                }
                break;
        }
    }

    /**
     * Only children with a non-null tag become toggles; at click time their tags hold "0" or "1",
     * as setDaysFromBean sets them.
     */
    private void setupDaysClick(LinearLayout ll_days) {
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            final View childAt = ll_days.getChildAt(i);
            if (childAt.getTag() != null) {

                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isIndustrialChild())
                            return;

                        // A tag other than "0" or "1" matches neither case, stays unchanged, and
                        // is still copied into the day string below.
                        switch ((String) view.getTag()) {
                            case "1":
                                ((TextView) view).setBackgroundResource(R.drawable.text_bg);
                                view.setTag("0");
                                break;
                            case "0":
                                ((TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                                view.setTag("1");
                                break;
                        }

                        // Index 7 of the stored string is carried over unchanged, since the
                        // toggles cover only the day positions; the string needs at least eight
                        // characters or charAt throws.
                        boolean isEveryDayOn = Character.valueOf(mCurtain.getWeekDays().charAt(7)).toString().equals("1");
                        // Example: tags "0100010" with a stored index 7 of "1" give "01000101",
                        // which is saved and then sent with "RDAY" when repeat is on or "DAY" when
                        // it is off.
                        mCurtain.setWeekDays(getFinalDays(isEveryDayOn, ll_days));
                        db.updateCurtain(mCurtain);
                        parent.sendData(Preferences.getAppPrefString("security_code") +
                                "CURT" + mCurtain.getCURT_ADD_ROOM_ID() +
                                (mCurtain.getIsRepeat() == 0 ? "DAY" : "RDAY") + mCurtain.getWeekDays());

                    }
                });

            }
        }
    }

    /**
     * Sets the repeat button and day toggles from mCurtain. Character i of the day string drives
     * child i, so the string needs at least as many characters as ll_days has children, and
     * untagged children are skipped but still use up their character.
     */
    private void setDaysFromBean(LinearLayout ll_days) {

        if (mCurtain.getIsRepeat() == 1) {
            btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
            btnRepeat.setTag(1);
            btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.white));
        } else {
            btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
            btnRepeat.setTag(0);
            btnRepeat.setTextColor(ContextCompat.getColor(parent, R.color.black));
        }

        String weekDays = mCurtain.getWeekDays();
        String day = "";
        for (int i = 0; i < ll_days.getChildCount(); i++) {

            day = Character.valueOf(weekDays.charAt(i)).toString();
            View childAt = ll_days.getChildAt(i);
            if (childAt.getTag() != null) {
                childAt.setTag(day);

                switch (day) {
                    case "0":
                        ((TextView) childAt).setBackgroundResource(R.drawable.text_bg);
                        break;

                    case "1":
                        ((TextView) childAt).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                }
            }
        }
    }

    /**
     * Sets today's bit in the day string, indexed Sunday 0 through Saturday 6, and leaves the
     * other bits and the flag at index 7 unchanged. The match uses short English day names.
     */
    private String getDays(String daysString) {

        // Locale.ENGLISH keeps the formatted name comparable to the English literals below
        // whatever the device language; the current time comes from the default time zone.
        String displayDay = new SimpleDateFormat("E", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        System.out.println("weekDay " + displayDay);
        StringBuilder mStringBuilder = new StringBuilder(daysString);
        if (displayDay.equalsIgnoreCase("sun")) {
            mStringBuilder.setCharAt(0, '1');
        } else if (displayDay.equalsIgnoreCase("mon")) {
            mStringBuilder.setCharAt(1, '1');
        } else if (displayDay.equalsIgnoreCase("tue")) {
            mStringBuilder.setCharAt(2, '1');
        } else if (displayDay.equalsIgnoreCase("wed")) {
            mStringBuilder.setCharAt(3, '1');
        } else if (displayDay.equalsIgnoreCase("thu")) {
            mStringBuilder.setCharAt(4, '1');
        } else if (displayDay.equalsIgnoreCase("fri")) {
            mStringBuilder.setCharAt(5, '1');
        } else if (displayDay.equalsIgnoreCase("sat")) {
            mStringBuilder.setCharAt(6, '1');
        }
        System.out.println("dayString " + mStringBuilder);
        return mStringBuilder.toString();
    }

    /**
     * Appends the carried-over index 7 flag to the toggle string, so the result is one character
     * longer than the number of tagged toggles.
     */
    private String getFinalDays(boolean isEveryDayOn, LinearLayout ll_days) {
        String daysString = getSelectedDays(ll_days);
        if (isEveryDayOn) {
            daysString = daysString + "1";
        } else {
            daysString = daysString + "0";
        }
        return daysString;
    }

    /**
     * Concatenates the tags of the tagged children in layout order.
     */
    private String getSelectedDays(LinearLayout ll_days) {
        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            View childAt = ll_days.getChildAt(i);
            if (childAt.getTag() != null) {
                mStringBuilder.append((String) childAt.getTag());
            }
        }

        return mStringBuilder.toString();
    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        System.out.println("hourOfDay " + hourOfDay);
        System.out.println("minute " + minute);
        System.out.println("hourOfDayEnd " + hourOfDayEnd);
        System.out.println("minuteEnd " + minuteEnd);
        // The first element holds the converted hours and the second one suffix per hour. They
        // feed only the labels, not the message.
        Object[] objects = Utils.set12HoursFormat(new int[]{hourOfDay, hourOfDayEnd});
        int[] hrs = (int[]) objects[0];
        String[] timeformat = (String[]) objects[1];

        String timerFirst = Constants.getTwoDigit(hrs[0]) + ":" + Constants.getTwoDigit(minute) + " " + timeformat[0];
        String timerSec = Constants.getTwoDigit(hrs[1]) + ":" + Constants.getTwoDigit(minuteEnd) + " " + timeformat[1];
        String timeId = "";
        // Timer 1 clears the repeat flag and the whole day string first, so after getDays below
        // today is the only day set; timer 2 keeps the existing days and just adds today.
        if (isTimer1) {
            mCurtain.setIsRepeat(0);
            mCurtain.setWeekDays("00000000");
            mCurtain.setSTART_TIMER_1(timerFirst);
            mCurtain.setEND_TIMER_1(timerSec);
            tv_fromTimer1.setText(timerFirst);
            tv_toTimer1.setText(timerSec);
            timeId = "T1";
        } else {
            mCurtain.setSTART_TIMER_2(timerFirst);
            mCurtain.setEND_TIMER_2(timerSec);
            tv_fromTimer2.setText(timerFirst);
            tv_toTimer2.setText(timerSec);
            timeId = "T2";
        }
        /*** setting value into textview depend upon saved days **/
        mCurtain.setWeekDays(getDays(mCurtain.getWeekDays()));
        setDaysFromBean(ll_days);
        // The message uses the raw 24-hour values. Picking 18:30 to 07:05 for timer 2 appends
        // "T2", then getTwoDigit of 18, 30, 7 and 5 in that order, then "XXXX", "DAY" and the day
        // string.
        sendData(Preferences.getAppPrefString("security_code") +
                "CURT" + mCurtain.getCURT_ADD_ROOM_ID()
                + timeId + Constants.getTwoDigit(hourOfDay) + Constants.getTwoDigit(minute) +
                Constants.getTwoDigit(hourOfDayEnd) + Constants.getTwoDigit(minuteEnd) + "XXXX" + "DAY" + mCurtain.getWeekDays());
        // Saved after sending, with the labels, day toggles and repeat state already updated.
        db.updateCurtain(mCurtain);

    }

    /**
     * Forwards to the host activity, which the day toggles also call directly.
     */
    private void sendData(String msg) {
        parent.sendData(msg);
    }
}
