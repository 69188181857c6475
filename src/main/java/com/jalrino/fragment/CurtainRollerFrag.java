/*
 * Drives the control screen for one roller curtain. It shows the curtain's image and position, two
 * open/close timers, weekday toggles and a repeat button. Each user change updates the curtain
 * entity passed in the fragment arguments, saves it with DbHelperOperations.updateCurtain and
 * sends a text command through the host CurtainActivity. The vertical seek bar is inverted: the
 * stored position is 100 minus the bar's progress. Weights of the top and temporary curtain images
 * are set before each animation, so the drawn curtain matches the bar. Choosing a timer row
 * records which timer the picker callback fills.
 */
package com.jalrino.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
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
import com.jalrino.view.VerticalSeekBar;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CurtainRollerFrag extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Host activity, cast in onCreate; every outgoing command and the animation loading go through
     * it.
     */
    private CurtainActivity parent;
    private LinearLayout ll_days;
    private VerticalSeekBar seekBar;
    private ImageView ivCurtain, ivCurtainTop, ivCurtainTemp;
    private Animation animation, anim_reverse;

    private TextView tv_fromTimer1, tv_toTimer1, tv_fromTimer2, tv_toTimer2,
            tvPercent;
    private LinearLayout layTimer1, layTimer2, layDetail, layout_seekbar;
    private View layBottom;
    private RelativeLayout layTop, rlayout_curtain;

    /**
     * Set by the timer row that was tapped, so onTimeSet knows whether to fill timer 1 or timer 2.
     */
    private boolean isTimer1 = true;
    private DbHelperOperations db;
    private Drawable seekbar_thumb;
    /**
     * Curtain being edited; every handler changes this one object and then saves it.
     */
    private entCurtain mCurtain;
    private Button btnRepeat;
    private List<entCurtain> curtains = new ArrayList<>();

    /**
     * Seek bar progress when the last drag began or ended; setCurtainAnim compares against it to
     * get the direction and size of the move.
     */
    private int lastProgress;
    private int REQ_STATE = 2;
    List<entCurtain> updateCurtains;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The host must be a CurtainActivity, otherwise this cast throws ClassCastException.
        parent = (CurtainActivity) getActivity();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_curtain_roller, container,
				false);
		initItems(view);

		return view;
	}

	@SuppressWarnings("deprecation")
    private void initItems(View view) {
        rlayout_curtain = view.findViewById(R.id.rlayout_curtain);
        layBottom = view.findViewById(R.id.layBottom);
        layTop = layBottom.findViewById(R.id.layTop);
        layDetail = layBottom.findViewById(R.id.layDetail);
        layout_seekbar = layBottom.findViewById(R.id.layout_seekbar);
        // Only the detail block of the bottom layout is shown here; the top bar and that layout's
        // seek bar area stay hidden.
        layTop.setVisibility(View.GONE);
        layout_seekbar.setVisibility(View.GONE);
        layDetail.setVisibility(View.VISIBLE);

        ivCurtain = view.findViewById(R.id.ivCurtain);
        ivCurtainTop = view.findViewById(R.id.ivCurtainTop);
        ivCurtainTemp = view.findViewById(R.id.ivCurtainTemp);
        tvPercent = view.findViewById(R.id.tvPercent);
        seekBar = view.findViewById(R.id.seekBar);

        layTimer1 = layDetail.findViewById(R.id.layTimer1);
        layTimer2 = layDetail.findViewById(R.id.layTimer2);
        ll_days = layDetail.findViewById(R.id.ll_days);
        tv_fromTimer1 = layDetail.findViewById(R.id.tvTimer1From);
        tv_toTimer1 = layDetail.findViewById(R.id.tvTimer1to);
        tv_fromTimer2 = layDetail.findViewById(R.id.tvTimer2From);
        tv_toTimer2 = layDetail.findViewById(R.id.tvTimer2to);

        ImageButton im_cl = layDetail.findViewById(R.id.im_cl);
        btnRepeat = layDetail.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(this);

        im_cl.setVisibility(View.GONE);

        // Seek Bar
        seekbar_thumb = getResources().getDrawable(R.drawable.seekbar_thumb_bg);

        // Anim
        animation = AnimationUtils.loadAnimation(parent,
                R.anim.curtain_animaton);
        anim_reverse = AnimationUtils.loadAnimation(parent,
                R.anim.curtain_animaton_reverse);

        // Set listeners
        layTimer1.setOnClickListener(this);
        layTimer2.setOnClickListener(this);

        db = new DbHelperOperations(parent);

		// The curtain arrives as a Serializable under the key "pos"; setCurtainData does nothing
		// if it is null.
		mCurtain = (entCurtain) getArguments().getSerializable("pos");
		// Runs before the seek bar listener is attached, so the initial setProgress sends no
		// command.
		setCurtainData(mCurtain);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
                System.out.println(" prograss "+seekBar.getProgress());
                // Progress counts the other way from position, so progress 30 shows "70%".
                tvPercent.setText((100 - progress) + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println("onStartTrackingTouch");
				lastProgress = seekBar.getProgress();

                // At the start of a drag the top image takes the current uncovered share and the
                // temporary image is collapsed, ready for setCurtainAnim.
                setLayoutWeight(ivCurtainTop, 100 - lastProgress);
                setLayoutWeight(ivCurtainTemp, 0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("onStopTrackingTouch");
				int progress = seekBar.getProgress();
				setCurtainAnim(progress);

                if (mCurtain != null) {
                    // The position command sends the raw progress through Constants.getThreeDigit,
                    // while the saved position is 100 minus progress; for example progress 30
                    // sends getThreeDigit(30) and stores 70.
                    String data = Preferences.getAppPrefString("security_code") + "CURT"
                            + mCurtain.getCURT_ADD_ROOM_ID()
                            + mCurtain.getCURT_AUTO_INDEX() + "P"
                            + Constants.getThreeDigit((progress)) + "%";

                    sendData(data);
                    mCurtain.setCURTAIN_POSITION(100 - progress);
                    db.updateCurtain(mCurtain);
                }
			}
		});

		// The guided tour is shown only until the "first_curtain_intro" flag is set.
		if (!Preferences.getAppPrefBool("first_curtain_intro", false))
			setIntroView(view);

	}

    private void setCurtainAnim(int progress) {

        // Example: lastProgress 20, progress 50 and curtain length 40 give the temporary image
        // weight 30, the top image weight 50 and a duration of 40 * 30 / 10 = 120 ms with
        // anim_reverse. Moving from 50 back to 20 gives the same weights and duration with the
        // forward animation. Equal values take the else branch, with zero weight and zero
        // duration.
        if (progress > lastProgress) {

            setLayoutWeight(ivCurtainTemp, progress - lastProgress);
            setLayoutWeight(ivCurtainTop, 100 - progress);

            System.out.println("Temp >> " + (progress - lastProgress));
            // The duration grows with the distance moved and the curtain length; integer division
            // drops any remainder.
            anim_reverse.setDuration((mCurtain.getCurtain_length())
                    * (progress - lastProgress) / 10);
            System.out.println("Anim Durtaion >> " + anim_reverse.getDuration());
            ivCurtainTemp.startAnimation(anim_reverse);
        } else {

            setLayoutWeight(ivCurtainTemp, lastProgress - progress);
            setLayoutWeight(ivCurtainTop, 100 - lastProgress);

            System.out.println("Temp >> " + (lastProgress - progress));
            animation.setDuration((mCurtain.getCurtain_length()) * (lastProgress - progress) / 10);
            ivCurtainTemp.startAnimation(animation);
        }
        tvPercent.setText((100 - progress) + "%");

		// Stored so the next drag measures from this point.
		lastProgress = progress;
	}

    private void setIntroView(View view) {
		// The flag is written before the tour starts, so the tour does not return even if it is
		// cancelled.
		Preferences.writeSharedPreferencesBool("first_curtain_intro", true);

		TapTargetSequence builder = new TapTargetSequence(parent);
        builder.targets(
                createTapTarget(parent.findViewById(R.id.ivOnOff), "Setting",
                        "set Curtain Setting"),
                createTapTarget(view.findViewById(R.id.tvPercent), "Length",
                        "Display Length in percentage"),
                createTapTarget(view.findViewById(R.id.ll_days), "Weekdays",
                        "Repeat weekdays"),
                createTapTarget(view.findViewById(R.id.layTimer2), "Timer",
                        "Set timer for Curtain"));

		// With continueOnCancel(false), cancelling one target ends the whole sequence.
		builder.continueOnCancel(false).start();
	}

	private TapTarget createTapTarget(View anchor, String title, String suTitle) {
		// The target is drawn transparent and untinted, so the anchor view stays visible inside
		// the highlight.
		return TapTarget.forView(anchor, title, suTitle).drawShadow(true)
				.tintTarget(false).transparentTarget(true);
	}

	public void setCurtainData(entCurtain entCurtains) {
		if (entCurtains != null) {
            // A value containing "http" is loaded as a URL and any other non-empty value as a
            // local file path; an empty value uses the bundled curtain drawable. The placeholder
            // and error image are that same drawable.
            if (!Utils.isEmptyString(entCurtains.getCURTAIN_IMAGE())) {
                if (entCurtains.getCURTAIN_IMAGE().contains("http")) {
                    Picasso.get().load(entCurtains.getCURTAIN_IMAGE())
                        .placeholder(R.drawable.curtain).networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.curtain).into(ivCurtain);
                } else {
                    Picasso.get().load(new File(entCurtains.getCURTAIN_IMAGE()))
                        .placeholder(R.drawable.curtain).networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.curtain).into(ivCurtain);
                }
            } else {
                Picasso.get().load(R.drawable.curtain).placeholder(R.drawable.curtain)
                    .networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.curtain).into(ivCurtain);
            }

            // The top image weight equals the stored position and the temporary image is
            // collapsed, so the still picture matches the position before any animation.
            setLayoutWeight(ivCurtainTemp, 0);
            setLayoutWeight(ivCurtainTop, entCurtains.getCURTAIN_POSITION());
            // Converted back to progress; position 70 puts the bar at 30.
            seekBar.setProgress((100- entCurtains.getCURTAIN_POSITION()));
            System.out.println("progress >> " + entCurtains.getCURTAIN_NAME() + " >> " + entCurtains.getCURTAIN_POSITION());

            tvPercent.setText(entCurtains.getCURTAIN_POSITION() + "%");

            tv_fromTimer1.setText(entCurtains.getSTART_TIMER_1());
            tv_toTimer1.setText(entCurtains.getEND_TIMER_1());

            tv_fromTimer2.setText(entCurtains.getSTART_TIMER_2());
            tv_toTimer2.setText(entCurtains.getEND_TIMER_2());

            // Listeners are attached first and the tags and backgrounds are then set from the
            // stored weekday string.
            setupDaysClick(ll_days);
            setDaysFromBean(ll_days);
            if (entCurtains.getIsRepeat() == 1) {
                btnRepeat.setTag(1);
                btnRepeat
                        .setBackgroundResource(R.drawable.background_blue_small_round);
                btnRepeat.setTextColor(ContextCompat.getColor(parent,
                        R.color.white));
            } else {
                btnRepeat.setTag(0);
                btnRepeat
                        .setBackgroundResource(R.drawable.background_white_small_round);
                btnRepeat.setTextColor(ContextCompat.getColor(parent,
                        R.color.black));
            }

        }
    }

	private void setLayoutWeight(View view, int weight) {

		// The parent must be a LinearLayout. Height 0 lets the weight alone decide each image's
		// share of the space.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.height = 0;
		@SuppressWarnings("unused")
        float orgWeight = layoutParams.weight;
		layoutParams.weight = weight;
		view.setLayoutParams(layoutParams);
	}

    @Override
    public void onClick(View v) {

        // When Utils.isIndustrialChild() is true, taps change nothing and mark nothing unsynced.
        if (Utils.isIndustrialChild())
            return;

        // Any tap that gets past the check above marks the curtain unsynced, including taps that
        // only open the time picker.
        mCurtain.setIsSync(0);

        switch (v.getId()) {
            case R.id.btnRepeat:

                // Turning repeat on saves and then sends timer 1's start and end values with
                // "XXXXREP" and the current weekday string.
                if (mCurtain.getIsRepeat() == 0) {
                    mCurtain.setIsRepeat(1);
                    btnRepeat.setTag(1);
                    btnRepeat
                            .setBackgroundResource(R.drawable.background_blue_small_round);
                    btnRepeat.setTextColor(ContextCompat.getColor(parent,
                            R.color.white));

                    db.updateCurtain(mCurtain);
                    sendData(Preferences
                            .getAppPrefString("security_code")
                            + "CURT"
                            + mCurtain.getCURT_ADD_ROOM_ID()
                            + "T1"
                            + Constants
                            .getTimeerValue(mCurtain
                                    .getSTART_TIMER_1())
                            + Constants
                            .getTimeerValue(mCurtain
                                    .getEND_TIMER_1())
                            + "XXXXREP"
                            + mCurtain.getWeekDays());

                } else {
                    btnRepeat
                            .setBackgroundResource(R.drawable.background_white_small_round);
                    btnRepeat.setTag(0);
                    btnRepeat.setTextColor(ContextCompat.getColor(parent,
                            R.color.black));

                    // Turning repeat off clears all eight weekday flags and redraws the day views.
                    // It only saves; no command is sent.
                    mCurtain.setIsRepeat(0);
                    mCurtain.setWeekDays("00000000");
                    setDaysFromBean(ll_days);

                    db.updateCurtain(mCurtain);

                }

                break;

            case R.id.layTimer1:
                // Both timer rows open the same picker with this fragment as listener; only the
                // flag differs.
                isTimer1 = true;
                DialogUtils.openTimePickerDialog(parent, this, "OPEN", "CLOSE");
                break;

            case R.id.layTimer2:
                isTimer1 = false;
                DialogUtils.openTimePickerDialog(parent, this, "OPEN", "CLOSE");
                break;

            default:
                break;
        }
    }

    private void setupDaysClick(LinearLayout ll_days) {
		for (int i = 0; i < ll_days.getChildCount(); i++) {

			@SuppressWarnings("unused")
            View relativeLayout = ll_days.getChildAt(i);
            View view = ll_days.getChildAt(i);
            // Only children that have a tag act as day toggles; the rest get no listener.
            if (view.getTag() != null) {

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (Utils.isIndustrialChild())
                            return;

                        // The tag holds "0" or "1" and is flipped along with the background; the
                        // child must be a TextView for the cast.
                        String dayTag = (String) arg0.getTag();

                        switch (dayTag) {
                            case "0":
                                ((TextView) arg0)
                                        .setBackgroundResource(R.drawable.text_active_bg);
                                arg0.setTag("1");
                                break;
                            case "1":
                                ((TextView) arg0)
                                        .setBackgroundResource(R.drawable.text_bg);
                                arg0.setTag("0");
                                break;
                        }

                        // The eighth flag is not a day view, so its old value is carried over. For
                        // example tags 1,0,0,0,0,0,1 with an old eighth flag '0' give "10000010".
                        boolean lastDayActive = (Character.valueOf(mCurtain
                                        .getWeekDays().charAt(7)).toString())
                                .equals("1") ? true : false;
                        mCurtain.setWeekDays(getFinalDays(lastDayActive,
                                ll_days));
                        db.updateCurtain(mCurtain);

                        // The command keyword is "DAY" when repeat is off and "RDAY" when it is
                        // on, followed by the new weekday string.
                        parent.sendData(Preferences
                                .getAppPrefString("security_code")
                                + "CURT"
                                + mCurtain.getCURT_ADD_ROOM_ID()
                                + ((mCurtain.getIsRepeat() == 0) ? "DAY" : "RDAY")
                                + mCurtain.getWeekDays());
                    }
                });
            }
        }
    }

	private void setDaysFromBean(LinearLayout ll) {
		// The repeat button style is set from the entity here as well, so each redraw of the days
		// also brings the button up to date.
		if (mCurtain.getIsRepeat() == 1 ? true : false) {
			btnRepeat
					.setBackgroundResource(R.drawable.background_blue_small_round);
			btnRepeat.setTag(1);
			btnRepeat.setTextColor(ContextCompat.getColor(parent,
					R.color.white));
		} else {
			btnRepeat
					.setBackgroundResource(R.drawable.background_white_small_round);
			btnRepeat.setTag(0);
			btnRepeat.setTextColor(ContextCompat.getColor(parent,
					R.color.black));
		}
		String weekDays = mCurtain.getWeekDays();

		for (int i = 0; i < ll.getChildCount(); i++) {
			// Child i reads character i of the weekday string. Children without a tag still take
			// up an index, and the string must be at least as long as the child count.
			String dayValue = Character.valueOf(weekDays.charAt(i)).toString();

			View v = ll.getChildAt(i);
            if (v.getTag() != null) {
                v.setTag(dayValue);

                switch (dayValue) {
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

    private String getDays(String dayString) {

		// The day name is formatted in English so the comparisons below match on any device
		// language.
		Date mYear = Calendar.getInstance().getTime();
        // English day abbreviations are compared below
        SimpleDateFormat simpledateformat = new SimpleDateFormat("E", Locale.ENGLISH);

		String weekDay = simpledateformat.format(mYear);
		System.out.println("weekDay "+ weekDay);
        StringBuilder dayString1 = new StringBuilder(dayString);
		// Index 0 is Sunday and index 6 is Saturday. Only today's flag is set and the others are
		// kept; on a Wednesday "00000000" becomes "00010000".
		if (weekDay.equalsIgnoreCase("sun")) {
			dayString1.setCharAt(0, '1');
		} else if (weekDay.equalsIgnoreCase("mon")) {
			dayString1.setCharAt(1, '1');
		} else if (weekDay.equalsIgnoreCase("tue")) {
			dayString1.setCharAt(2, '1');
		} else if (weekDay.equalsIgnoreCase("wed")) {
			dayString1.setCharAt(3, '1');
		} else if (weekDay.equalsIgnoreCase("thu")) {
			dayString1.setCharAt(4, '1');
		} else if (weekDay.equalsIgnoreCase("fri")) {
			dayString1.setCharAt(5, '1');
		} else if (weekDay.equalsIgnoreCase("sat")) {
			dayString1.setCharAt(6, '1');
		}

		System.out.println("dayString "+ dayString1);

        return dayString1.toString();
	}

    private String getFinalDays(boolean lastDayActive, LinearLayout ll_days) {
		// The flags from the day views get the eighth flag appended as '1' or '0'.
		String days = getSelectedDays(ll_days);
		if (lastDayActive) {
			days = days + "1";
		} else {
			days = days + "0";
		}

		return days;
	}

	private String getSelectedDays(LinearLayout ll_days) {
        StringBuilder days = new StringBuilder();
		// Tags are joined in child order, so the string's order follows the layout.
		for (int i = 0; i < ll_days.getChildCount(); i++) {
			View relativeLayout = ll_days.getChildAt(i);
            if (relativeLayout.getTag() != null) {
                days.append((String) relativeLayout.getTag());
            }
		}
		return days.toString();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute,
						  int hourOfDayEnd, int minuteEnd) {

		String timerFrom = "";
		String timerTo = "";

		System.out.println("hourOfDay " + hourOfDay);
		System.out.println("minute " + minute);
		System.out.println("hourOfDayEnd " + hourOfDayEnd);
		System.out.println("minuteEnd " + minuteEnd);
		// The helper returns an Object array holding the 12-hour hours as int[] and their suffixes
		// as String[]; these are used only for the text shown on screen.
		Object objects[] = Utils.set12HoursFormat(new int[]{hourOfDay, hourOfDayEnd});
		int[] timer = (int[]) objects[0];
		String regexs[] = (String[]) objects[1];
		timerFrom = Constants.getTwoDigit(timer[0]) + ":"
				+ Constants.getTwoDigit(minute) + " " + regexs[0];
		timerTo = Constants.getTwoDigit(timer[1]) + ":"
				+ Constants.getTwoDigit(minuteEnd) + " " + regexs[1];

		String T = "";

		// Setting timer 1 turns repeat off and clears all weekday flags. Timer 2 keeps the current
		// flags.
		if (isTimer1) {
            T = "T1";
			mCurtain.setIsRepeat(0);
			mCurtain.setWeekDays("00000000");
			mCurtain.setSTART_TIMER_1(timerFrom);
			mCurtain.setEND_TIMER_1(timerTo);
			tv_fromTimer1.setText(timerFrom);
			tv_toTimer1.setText(timerTo);

		} else {
            T = "T2";
			mCurtain.setSTART_TIMER_2(timerFrom);
			mCurtain.setEND_TIMER_2(timerTo);
			tv_fromTimer2.setText(timerFrom);
			tv_toTimer2.setText(timerTo);
		}

		// In both cases today's flag is then set, so a new timer always includes the current day.
		mCurtain.setWeekDays(getDays(mCurtain.getWeekDays()));
		setDaysFromBean(ll_days);

		// The device gets the 24-hour values, not the 12-hour text. For 7:05 to 18:30 the fields
		// are getTwoDigit of 7, 5, 18 and 30, followed by "XXXXDAY" and the weekday string.
		sendData(Preferences
				.getAppPrefString("security_code")
				+ "CURT"
				+ mCurtain.getCURT_ADD_ROOM_ID()
				+ T
				+ (Constants.getTwoDigit(hourOfDay))
				+ (Constants
				.getTwoDigit(minute))
				+ (Constants
				.getTwoDigit(hourOfDayEnd))
				+ (Constants
				.getTwoDigit(minuteEnd))
				+ "XXXXDAY"
				+ mCurtain.getWeekDays());

		// Saved after the command is sent, with the new times and weekday string.
		db.updateCurtain(mCurtain);

	}

	private void sendData(String data) {
		// All commands from this fragment pass through the host activity's sendData.
		parent.sendData(data);
	}
}
