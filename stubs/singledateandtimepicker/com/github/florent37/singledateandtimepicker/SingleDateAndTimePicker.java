// Stand-in for florent37 SingleDateAndTimePicker (not served by any registry here): only the members this app calls.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Day / hour / minute / AM-PM wheels (days from today on); every change is reported to the listeners. */
public class SingleDateAndTimePicker extends LinearLayout {
    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private static final int DAYS = 365;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final Calendar firstDay = Calendar.getInstance();
    private final NumberPicker day, hour, minute, amPm;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);

        String[] dayLabels = new String[DAYS];
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        Calendar c = (Calendar) firstDay.clone();
        for (int i = 0; i < DAYS; i++) {
            dayLabels[i] = i == 0 ? "Today" : dayFormat.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar now = Calendar.getInstance();
        day = wheel(0, DAYS - 1, 0, dayLabels);
        int h12 = now.get(Calendar.HOUR);
        hour = wheel(1, 12, h12 == 0 ? 12 : h12, null);
        minute = wheel(0, 59, now.get(Calendar.MINUTE), null);
        minute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        amPm = wheel(0, 1, now.get(Calendar.AM_PM), new String[]{"AM", "PM"});
    }

    /**
     * Each wheel in this stub is a platform NumberPicker added straight to this layout, unlike the
     * library, which draws its own wheel views.
     */
    private NumberPicker wheel(int min, int max, int value, String[] labels) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (labels != null) picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setWrapSelectorWheel(labels == null);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                notifyChanged();
            }
        });
        addView(picker);
        return picker;
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    /** The date and time currently shown by the wheels. */
    public Date getDate() {
        Calendar c = (Calendar) firstDay.clone();
        c.add(Calendar.DAY_OF_MONTH, day.getValue());
        c.set(Calendar.HOUR_OF_DAY, hour.getValue() % 12 + (amPm.getValue() == 1 ? 12 : 0));
        c.set(Calendar.MINUTE, minute.getValue());
        return c.getTime();
    }

    private void notifyChanged() {
        Date date = getDate();
        String displayed = day.getDisplayedValues()[day.getValue()] + " "
                + new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
        for (OnDateChangedListener listener : listeners) listener.onDateChanged(displayed, date);
    }
}
