/*
 * Converts weekday selections between views and a string of '0'/'1' flags, one per day with Sunday
 * at index 0, followed by one trailing flag character. Day views carry "1" or "0" in their tag,
 * which picks their background and is concatenated into the string. getDays marks today in such a
 * string, and getWeekDayCount counts selected days while ignoring the trailing flag.
 */
package com.jalrino.view;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ApplUtils {

    /**
     * Tags other than "1" or "0" leave the background unchanged.
     */
    public static void getSelectedDaysDesign(View itemView) {
        String selected = itemView.getTag().toString();
        switch (selected) {
            case "1":
                ((com.jalrino.view.TextView) itemView).setBackgroundResource(R.drawable.text_active_bg);
                break;
            case "0":
                ((com.jalrino.view.TextView) itemView).setBackgroundResource(R.drawable.text_bg);
                break;
        }
    }

    public static String getSelectedDaysValue(LinearLayout llDays) {
        StringBuilder selectedValue = new StringBuilder();
        for (int i = 0; i < llDays.getChildCount(); i++) {
            View childView = llDays.getChildAt(i);
            // Children without a tag are skipped, so seven day views tagged 1,0,0,1,0,0,0 give
            // "10010000".
            if (childView.getTag() != null) {
                selectedValue.append(childView.getTag().toString());
            }
        }
        //trailing flag character
        selectedValue.append("0");

        return selectedValue.toString();
    }

    public static String getDays(String inputWeeks) {
        //Current day
        String todayDay = new SimpleDateFormat("E", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        //Setting characters to string
        StringBuilder selectedValue = new StringBuilder(inputWeeks);
        //Mark today's position in the week string, starting with sunday at 0
        if (todayDay.equalsIgnoreCase("sun")) {
            selectedValue.setCharAt(0, '1');
        } else if (todayDay.equalsIgnoreCase("mon")) {
            selectedValue.setCharAt(1, '1');
        } else if (todayDay.equalsIgnoreCase("tue")) {
            selectedValue.setCharAt(2, '1');
        } else if (todayDay.equalsIgnoreCase("wed")) {
            selectedValue.setCharAt(3, '1');
        } else if (todayDay.equalsIgnoreCase("thu")) {
            selectedValue.setCharAt(4, '1');
        } else if (todayDay.equalsIgnoreCase("fri")) {
            selectedValue.setCharAt(5, '1');
        } else if (todayDay.equalsIgnoreCase("sat")) {
            selectedValue.setCharAt(6, '1');
        }

        return selectedValue.toString();
    }

    public static int getWeekDayCount(ApplianceModel model) {
        int weekCount = 0;
        String weeks = model.getWeekDays();
        // Stopping one short of the end skips the trailing flag, so "10010001" counts 2; an empty
        // string gives 0.
        for (int i = 0; i < weeks.length() - 1; i++) {
            if (weeks.charAt(i) == '1')
                weekCount++;
        }
        return weekCount;
    }
}
