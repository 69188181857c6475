/*
 * Collects UI and formatting helpers used across the app. It animates a view's expand and collapse
 * by changing its height, and looks up drawable and colour resource ids by name or keyword. It
 * builds room and module/device codes and converts timer strings between "HHmm" and "hh:mm a". It
 * also zero-pads numbers to two, three or five digits. Each method is static and keeps no state
 * apart from the DEVICES lookup table.
 */
package com.jalrino.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.jalrino.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

    public final static int REQUEST_CODE_UPDATE_PIC = 1;

    public static final String EXTRA_FROM_NOTIFICATION = "isFromNotification";

    // Temp photo file name
    public final static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";


    public interface IntentExtras {
        String ACTION_GALLERY = "action-gallery";
        String ACTION_CAMERA = "action-camera";
        String IMAGE_PATH = "image-path";
    }

    public interface PicModes {
        String CAMERA = "Take Photo";
        String GALLERY = "Choose from Gallery";
        String IS_MULTI_SELECT = "isMultiSelect";
    }

    /**
     * Index 0 is empty, so device index 1 maps to "A" and 26 maps to "Z".
     */
    public static String[] DEVICES = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The view is shrunk to 1 pixel before it becomes visible, so the first frame does not
        // flash at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT rather than the fixed target, so
                // later content changes can resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Uses the height from the last measure pass. At the end the view becomes GONE and its
        // layout height stays at the last interpolated value.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: an initial height of 200 at interpolated time 0.25 gives 200 - 50 =
                    // 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Returns 0 when no drawable with that name exists in this package.
     */
    public static int getImage(Context context, String imageName) {

        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return drawableResourceId;
    }

    /**
     * Example: 5 gives "R05" and 12 gives "R12".
     */
    public static String getRoomcode(int index) {

        return index < 10 ? "R0" + index : "R" + index;

    }

    /**
     * Input is "deviceIndex,moduleNumber". For example, "3,7" gives "M07" plus DEVICES[3], which
     * is "M07C". An empty string returns "".
     */
    public static String getModuleAndDevicecode(String ModuleId) {


        System.out.println("MODULE ID " + ModuleId);


        if (!Utils.isEmptyString(ModuleId)) {
            String[] IDs = ModuleId.split(",");

            int moduleIndex = Integer.parseInt(IDs[0]);      // DEVICE INDEX

            String module = Integer.parseInt(IDs[1]) < 10 ? "M0" + IDs[1] : "M" + IDs[1];


            String device = DEVICES[moduleIndex];


            return module + device;
        }

        return "";

    }

    /**
     * Spaces are removed and the checks run in order, so the first match wins: "nightlight" hits
     * "light" before "night". Matching is case-sensitive, so "AC" matches nothing here and returns
     * 0.
     */
    public static int getImageForDevice(Context context, String deviceName) {


        String name = deviceName.trim().replace(" ", "");


        if (name.contains("light"))
            return R.drawable.light;
        else if (name.contains("dishtv"))
            return R.drawable.dishtv;
        else if (name.contains("fridge"))
            return R.drawable.fridge;
        else if (name.contains("iron"))
            return R.drawable.iron;
        else if (name.contains("microoven"))
            return R.drawable.microoven;
        else if (name.contains("night"))
            return R.drawable.nightlamp;
        else if (name.contains("plug"))
            return R.drawable.plug;
        else if (name.contains("printer"))
            return R.drawable.printer;
        else if (name.contains("washing"))
            return R.drawable.washingmachine;
        else if (name.contains("machine"))
            return R.drawable.washingmachine;
        else if (name.contains("water"))
            return R.drawable.waterpump;
        else if (name.contains("pump"))
            return R.drawable.waterpump;
        else if (name.contains("fan"))
            return R.drawable.fan;
        else if (name.contains("ac")) {
            return R.drawable.ac;
        } else if (name.contains("tv")) {
            return R.drawable.tv;
        } else
            return 0;

    }

    /**
     * Compares without regard to case and returns 0 for an unknown mode.
     */
    public static int getImageForAcBMode(String mode) {

        if (mode.equalsIgnoreCase("auto"))
            return R.drawable.ac_auto;
        else if (mode.equalsIgnoreCase("cool"))
            return R.drawable.ac_cool;
        else if (mode.equalsIgnoreCase("dry"))
            return R.drawable.ac_dry;
        else if (mode.equalsIgnoreCase("fan"))
            return R.drawable.ac_fan;
        else if (mode.equalsIgnoreCase("heat"))
            return R.drawable.ac_heat;
        else if (mode.equalsIgnoreCase("turbo"))
            return R.drawable.ac_turbo;
        else if (mode.equalsIgnoreCase("swing vertical"))
            return R.drawable.v_swing_auto;
        else if (mode.equalsIgnoreCase("swing horizontal"))
            return R.drawable.h_swing_auto;
        else
            return 0;

    }


    /**
     * Returns the colour resource id, not the colour value, or 0 when no such name exists.
     */
    public static int getColor(Context context, String colorName) {

        int drawableResourceId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());

        return drawableResourceId;
    }



    /**
     * Converts a 12-hour string to 24-hour digits, for example "07:30 PM" to "1930". "0000" and
     * empty input are returned unchanged.
     */
    public static String getTimeerValue(String originalValue) {

        System.out.println("Original "+originalValue);
        if (originalValue.equalsIgnoreCase("0000")||Utils.isEmptyString(originalValue)){
            return originalValue;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.US);

        Date date = null;
        try {
            date = df.parse(originalValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date);
    }

    /**
     * Inverse of getTimeerValue: "1930" becomes "07:30 PM". These formatters use the default
     * locale, so the AM/PM text follows the device language.
     */
    public static String getTimeerValueReverse(String originalValue) {

        System.out.println("Original "+originalValue);
        if (originalValue.equalsIgnoreCase("0000")||Utils.isEmptyString(originalValue)){
            return originalValue;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat df = new SimpleDateFormat("HHmm");

        Date date = null;
        try {
            date = df.parse(originalValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date);
    }

    /**
     * Example: 7 gives "07" and 12 gives "12".
     */
    public static String getTwoDigit(int tmr) {

        return tmr < 10 ? "0" + tmr : tmr + "";
    }

    /**
     * Parses first, so "007" gives "07", and text that is not a number throws
     * NumberFormatException.
     */
    public static String getTwoDigit(String number) {

        int value = Integer.parseInt(number);
        return String.format(Locale.getDefault(), "%02d", value);

    }

    /**
     * Example: 5 gives "005", 42 gives "042" and 123 stays "123".
     */
    public static String getThreeDigit(int tmr) {

        return tmr < 10 ? "00" + tmr : tmr < 100 ? "0" + tmr : tmr + "";
    }


    public static String getThreeDigit(String number) {

        if (Utils.isEmptyString(number)) return "";
        int value = Integer.parseInt(number);

        return String.format(Locale.getDefault(), "%03d", value);

    }

    /**
     * Pads the original text and does not reformat the parsed value: "42" becomes "00042", null or
     * "" becomes "00000", and "12345" or longer stays as is. "007" parses to 7 and becomes
     * "0000007". Non-numeric input throws when parsed.
     */
    public static String getFiveDigite(String data) {

        if (data == null || data.equalsIgnoreCase("")) {
            data = "00000";

        } else if (Integer.parseInt(data) < 10) {
            data = "0000" + data;
        } else if (Integer.parseInt(data) < 100) {
            data = "000" + data;
        } else if (Integer.parseInt(data) < 1000) {
            data = "00" + data;
        } else if (Integer.parseInt(data) < 10000) {
            data = "0" + data;
        } else {
            Integer.parseInt(data);
        }

        return data;
    }

}
