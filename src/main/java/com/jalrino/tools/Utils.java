/*
 * Static helpers for an Android app, with no state of their own. They cover image files and
 * bitmaps, connectivity checks, small UI tasks, time and date conversion and formatting, decoding
 * of sensor, room and button codes held in key strings, and session handling. Session data lives
 * in Preferences: saveProfileData writes the profile fields, getJsonObject reads them back for
 * request bodies, and logoutUser clears them, stops MQTT, deletes the user tables and returns to
 * login. Several Calendar helpers move the Calendar they are given, so a caller that reuses that
 * object sees the changed date.
 */
package com.jalrino.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.LoginActivity;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.view.EditText;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Utils {

    public static Uri getImageUri(String path) {
        // Wraps the path in a file-scheme Uri without checking that the file exists.
        return Uri.fromFile(new File(path));
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        // Integer division gives whole kilobytes rounded down: 1500 bytes gives 1, and anything
        // under 1024 bytes gives 0, as does a missing path, since File.length returns 0 then.
        return (file.length() / 1024);
    }

    public static byte[] getBytesFromPath(String path){

        // The path must point to an image BitmapFactory can decode, because decodeFile returns
        // null otherwise and compress is then called on null; the image is re-encoded as lossless
        // PNG, for which the quality value is ignored.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    public static Bitmap ByteToBitmap(byte[] byteArray){

       // Decodes the whole array; BitmapFactory returns null when the bytes are not an image, and
       // byteArray itself must be non-null because its length is read.
       return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The window token comes from the focused view, so with nothing focused there is no token
        // to use and the call does nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void writePassword(String data, File file) {
        try {
            // FileOutputStream opens without append, so any earlier content is replaced; text goes
            // out in the platform default charset, and any failure is only printed, so callers
            // cannot tell whether the write happened. readPassword reads the result back.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built on the activity passed in, which is also used for the isFinishing
     * check. Any exception from show() is printed, and the dialog
     * is still returned.
     */
    public static ProgressDialog showProgress(Context context, String message, boolean isCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(isCancel);
        try {
            // The cast requires an Activity; any other Context throws ClassCastException here,
            // which the catch prints, and the dialog comes back unshown.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static final boolean isNetworkAvailable(Context context) {

        // A null context counts as offline.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a network type the device does not support, which is why
        // both results are null-checked. Only mobile data and Wi-Fi are consulted, with mobile
        // tried first.
        NetworkInfo dataInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (dataInfo != null && dataInfo.isConnected()) {
            return true;
        } else return wifiInfo != null && wifiInfo.isConnected();
    }

    public static String readPassword(File file) {
        String temp = "";
        String data = "";
        FileInputStream fIn = null;
        BufferedReader myReader;
        try {
            fIn = new FileInputStream(file);
            myReader = new BufferedReader(
                    new InputStreamReader(fIn));

            // Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
            // reads back as "abcd"; a missing or unreadable file returns "" after the trace is
            // printed.
            while ((temp =  myReader.readLine()) != null)
                data += temp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            // Closing the BufferedReader also closes the InputStreamReader and FileInputStream it
            // wraps.
            myReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void showToast(Context context, String message) {
        // Toasts appear only when the developer_mode preference is true, default false; the "" +
        // prefix shows a null message as the text "null".
        boolean isDeveloperMode = Preferences.getAppPrefBool("developer_mode", false);
        if (isDeveloperMode) {
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
        }
    }

    public static String convertToSeconds(int hours, int minutes) {

        // The products are computed in int and then widened: 1 hour and 30 minutes gives 3600 +
        // 1800, returned as "5400".
        long temp = (hours * 60 * 60);   //Hours to seconds
        temp = ((minutes) * 60) + temp;
        return String.valueOf(temp);
    }

    public static String convertToMinutes(long minutes) {

        // Integer division by 60 drops the remainder, so 125 gives 2, which
        // Constants.getThreeDigit then formats.
        long min = (minutes / 60);
        String time = String.valueOf(min);
        return Constants.getThreeDigit(time);
    }

    public static double convertToHours(long milliSeconds) {
        //Converting milliseconds to Hours with upto 2 digits
        String seconds = String.format(Locale.US, "%.2f", (double) milliSeconds / (60 * 60 * 1000));
        // Formatting with Locale.US keeps '.' as the decimal point, so parseDouble works on any
        // device locale: 5400000 ms gives "1.50", then 1.5.
        return Double.parseDouble(seconds);
    }

    public static String convertToHourMinutSecond(long timeInMilliseconds) {
        // Hours are not wrapped at 24: 90000000 ms splits into 25 hours, 0 minutes and 0 seconds.
        int hours = (int) (timeInMilliseconds / (1000 * 60 * 60));
        int minutes = (int) (timeInMilliseconds / (1000 * 60) % 60);
        int seconds = (int) (timeInMilliseconds / 1000 % 60);

        return Constants.getTwoDigit(hours) + ":" + Constants.getTwoDigit(minutes) + ":" + Constants.getTwoDigit(seconds);
    }

    public static String milliSecondTohhmmss(long timeInMilliseconds) {
        // Unlike convertToHourMinutSecond, hours are taken modulo 24, so 90000000 ms gives hour 1.
        int hours = (int) ((timeInMilliseconds / (1000 * 60 * 60)) % 24);
        int minutes = (int) ((timeInMilliseconds / (1000 * 60)) % 60);
        int seconds = (int) (timeInMilliseconds / 1000 % 60);

        return Constants.getTwoDigit(hours) + ":" + Constants.getTwoDigit(minutes) + ":" + Constants.getTwoDigit(seconds);
    }


    public static String getSensorName(String code, String deviceCode) {
        String name = "";
        String addedStr = "";
        // Letters match case-insensitively; an unknown code leaves the name empty, so the result
        // can be only the suffix, such as " 1". code must be non-null.
        if (code.equalsIgnoreCase("U")) {
            name = "MOTION SENSOR";
        } else if (code.equalsIgnoreCase("V")) {
            name = "LIGHT SENSOR";
        } else if (code.equalsIgnoreCase("W")) {
            name = "FIRE SENSOR";
        } else if (code.equalsIgnoreCase("X")) {
            name = "CLAP SENSOR";
        } else if (code.equalsIgnoreCase("Y")) {
            name = "TEMPERATURE SENSOR";
        } else if (code.equalsIgnoreCase("Z")) {
            name = "LPG GAS SENSOR";
        } else if (code.equalsIgnoreCase("T")) {
            name = "GLASS BREAK SENSOR";
        } else if (code.equalsIgnoreCase("P")) {
            name = "DOOR BALL";
        }

        // Null, empty or "100" gives the suffix " 1", "010" gives " 2", "001" gives " 3", and any
        // other device code adds nothing: "W" with "010" gives "FIRE SENSOR 2".
        if (deviceCode != null && !deviceCode.equalsIgnoreCase("") && !deviceCode.equalsIgnoreCase("100")) {
            if (deviceCode.equalsIgnoreCase("010")) {
                addedStr = " 2";
            } else if (deviceCode.equalsIgnoreCase("001")) {
                addedStr = " 3";
            }
        } else {
            addedStr = " 1";
        }
        name = name + addedStr;
        return name;
    }

    public static String getDevideCode(String code, String devideCode, Context context) {
        System.out.println("code " + code);
        System.out.println("deviceCode " + devideCode);
        String binary = "";
        // Letters A to J, case-insensitive, map to ten-character strings with a single '1' at that
        // letter's place, from the first character for A to the last for J; any other code gives
        // ten zeros.
        if (code.equalsIgnoreCase("A")) {
            binary = "1000000000";
        } else if (code.equalsIgnoreCase("B")) {
            binary = "0100000000";
        } else if (code.equalsIgnoreCase("C")) {
            binary = "0010000000";
        } else if (code.equalsIgnoreCase("D")) {
            binary = "0001000000";
        } else if (code.equalsIgnoreCase("E")) {
            binary = "0000100000";
        } else if (code.equalsIgnoreCase("F")) {
            binary = "0000010000";
        } else if (code.equalsIgnoreCase("G")) {
            binary = "0000001000";
        } else if (code.equalsIgnoreCase("H")) {
            binary = "0000000100";
        } else if (code.equalsIgnoreCase("I")) {
            binary = "0000000010";
        } else if (code.equalsIgnoreCase("J")) {
            binary = "0000000001";
        } else {
            binary = "0000000000";
        }

        return binary;

    }

    public static int getRoomId(String profile_id) {
        // The characters at index 1 and 2 are read as a number, so "R05x" gives 5; text that is
        // not numeric returns -1 after a printed trace. substring runs before the try, so
        // profile_id needs at least three characters.
        String room_id = profile_id.substring(1, 3);
        int roomPrfileId = -1;
        try {
            roomPrfileId = Integer.parseInt(room_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomPrfileId;
    }

    public static String getModule(String key) {
        // Characters 4 to 6 of key are used, so key needs at least seven characters. The last one
        // is looked up in Constants.DEVICES, where indexOf gives -1 if absent, and the first two
        // are parsed: for "05X" the result is the index of "X" in DEVICES, then ",5". If those two
        // are not digits, the bare last character is returned instead.
        String device = key.substring(4, 7);
        String lastChar = device.substring(device.length() - 1, device.length());
        String position = lastChar;
        int deviceNumber = Arrays.asList(Constants.DEVICES).indexOf(lastChar);
        try {
            position = deviceNumber + "," + Integer.parseInt(device.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("module " + position);
        return position;
    }


    public static void backupWaterData(Context context) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls the year, so in January the label is built from December of the year
        // before.
        cal.add(Calendar.MONTH, -1);
        // The month is not zero-padded and is shifted from Calendar's zero-based value, giving a
        // label shaped like "M-yyyy".
        String month = "" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        System.out.println("date " + month);
        DbHelperOperations dbHelperOperations = new DbHelperOperations(context);
        // The backup runs only when the helper reports none stored for that label, so repeat calls
        // within a month do not back it up again.
        if (!dbHelperOperations.checkBackupForLastMonth(month)) {
            dbHelperOperations.backupWaterData(month);
        }
    }


    public static long getDateTimeFromDateString(String date) {
        Date da = null;
        // The pattern has no separator between the year and the hour, so input must be the date
        // directly followed by a 12-hour time and AM/PM marker; no Locale is given, so the marker
        // must match the device locale. Parse failure returns 0.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyyhh:mm:ssaa");
        try {
            da = curFormater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (da != null) {
            return da.getTime();
        } else {
            return 0;
        }
    }

    public static String getCurrentDate(Calendar myCal) {
        // Calendar.MONTH is zero-based, hence the +1; the calendar passed in is not changed, and
        // it need not hold today's date.
        String date = Constants.getTwoDigit(myCal.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((myCal.get(Calendar.MONTH) + 1)) + "/" + myCal.get(Calendar.YEAR);
        return date;
    }

    public static boolean isTimeOut(String time, String timeout) {
        boolean modifiedTimeBoolean;
        try {
            Date currentTime = new Date();
            // The pattern holds only time of day, so all three parsed Dates fall on the same base
            // day and only the hour and minute are compared; the current time is formatted and
            // reparsed to put it on that same day. Without a Locale, the AM/PM text must match the
            // device locale.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
            String currentTimeString = format.format(currentTime);
            Date fixedTime = format.parse(time);
            Date programTime = format.parse(timeout);
            Date modifiedTime = format.parse(currentTimeString);
            // An end earlier than the start means the window crosses midnight, so the end is moved
            // a day later before comparing.
            if (programTime.before(fixedTime)) {
                Calendar c = Calendar.getInstance();
                c.setTime(programTime);   // assigns calendar to given date
                c.add(Calendar.DAY_OF_YEAR, 1);// end time falls on the next day
                long newTime = c.getTimeInMillis();
                programTime.setTime(newTime);
            }
            Log.d("curTime", modifiedTime.toString());
            Log.d("start", fixedTime.toString());
            Log.d("end", programTime.toString());
            modifiedTimeBoolean = modifiedTime.before(programTime);
        } catch (ParseException e1) {
            return false;
        }
        // True when the current minute is at or after the end: with start "09:00 AM", end "05:00
        // PM" and the current time 6:00 PM, the current time is not before the end, so the result
        // is true. A parse failure gives false.
        return !modifiedTimeBoolean;
    }

    /**
     * True only when the current minute lies strictly between start and end, with an overnight
     * window's end moved on a day as in isTimeOut, and a current minute before its start too.
     * Either boundary minute gives false, as does a parse failure.
     */
    public static boolean isStartTimeOut(String time, String timeout) {
        boolean modifiedTimeBoolean;
        boolean modifiedTimeAfterBoolean;
        try {
            Date currentTime = new Date();
            // Like isTimeOut, only time of day is compared, in the device locale's AM/PM text.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
            String currentTimeString = format.format(currentTime);
            Date fixedTime = format.parse(time);
            Date programTime = format.parse(timeout);
            Date modifiedTime = format.parse(currentTimeString);
            if (programTime.before(fixedTime)) {
                Calendar c = Calendar.getInstance();
                c.setTime(programTime);   // assigns calendar to given date
                c.add(Calendar.DAY_OF_YEAR, 1);// end time falls on the next day
                long newTime = c.getTimeInMillis();
                programTime.setTime(newTime);
                // Worked case with start "10:00 PM" and end "06:00 AM": the end moves to 6 AM the
                // next day; at 2 AM the current time, being before the start, also moves a day on
                // and falls inside, giving true; at 11 PM it stays put and is also inside; at 7 AM
                // it moves on but is no longer before the end, giving false.
                if (modifiedTime.before(fixedTime)) {
                    c.setTime(modifiedTime);
                    c.add(Calendar.DAY_OF_YEAR, 1);// current time falls on the next day
                    modifiedTime.setTime(c.getTimeInMillis());
                }
            }
            Log.d("curTime", modifiedTime.toString());
            Log.d("start", fixedTime.toString());
            modifiedTimeBoolean = modifiedTime.before(programTime);
            modifiedTimeAfterBoolean = modifiedTime.after(fixedTime);
            if (modifiedTimeAfterBoolean && modifiedTimeBoolean) {
                return true;
            } else {
                return false;
            }


        } catch (ParseException e1) {
            return false;
        }
    }

    public static boolean isDateOutDated(String string) {
        // Both the current time and the argument pass through this minute-precision pattern, so
        // seconds are dropped: the result is true only when the given date-time is at least one
        // minute after now, and the same minute gives false.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        String currentTime = sdf.format(new Date());
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(currentTime);
            endDate = sdf.parse(string);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        if (startDate.before(endDate))
            return true;

        return false;
    }


    public static String getNextDayDate(Calendar cal_selectedDate) {

        // Moves the caller's Calendar a day forward, rolling month and year as needed, and the
        // caller keeps the new date.
        cal_selectedDate.add(Calendar.DAY_OF_YEAR, 1);

        return Constants.getTwoDigit(cal_selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((cal_selectedDate.get(Calendar.MONTH) + 1)) + "/" + cal_selectedDate.get(Calendar.YEAR);

    }

    public static String getFirstDateOfWeek(Calendar cal_selectedDate) {

        // Steps back one day at a time until the calendar's locale-defined first weekday, at most
        // six steps, and leaves the caller's Calendar on that day.
        while (cal_selectedDate.get(Calendar.DAY_OF_WEEK) != cal_selectedDate.getFirstDayOfWeek()) {
            cal_selectedDate.add(Calendar.DAY_OF_MONTH, -1); // Substract 1 day until first day of week.
        }
        return Constants.getTwoDigit(cal_selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((cal_selectedDate.get(Calendar.MONTH) + 1)) + "/" + cal_selectedDate.get(Calendar.YEAR);

    }

    public static String getLastDateOfWeek(Calendar cal_selectedDate) {
        // Sunday has the lowest DAY_OF_WEEK value, 1; with Sunday as the first weekday, every
        // other day is greater, so the loop walks back to Sunday and the six added days land on
        // Saturday.
        while (cal_selectedDate.get(Calendar.DAY_OF_WEEK) > cal_selectedDate.getFirstDayOfWeek()) {
            cal_selectedDate.add(Calendar.DAY_OF_MONTH, -1); // Substract 1 day until first day of week.
        }
        // The week's last day is six days after its first.
        cal_selectedDate.add(Calendar.DATE, 6);
        return Constants.getTwoDigit(cal_selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((cal_selectedDate.get(Calendar.MONTH) + 1)) + "/" + cal_selectedDate.get(Calendar.YEAR);
    }

    public static String getFirstDateOfMonth(Calendar cal_selectedDate) {
        // The actual minimum is day 1; the caller's Calendar is moved to it.
        cal_selectedDate.set(Calendar.DAY_OF_MONTH, cal_selectedDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        return Constants.getTwoDigit(cal_selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((cal_selectedDate.get(Calendar.MONTH) + 1)) + "/" + cal_selectedDate.get(Calendar.YEAR);
    }

    public static String getLastDateOfMonth(Calendar selectedCal) {
        // The actual maximum follows the month's real length, for example 29 for February in a
        // leap year, and the caller's Calendar is moved to it.
        selectedCal.set(Calendar.DAY_OF_MONTH, selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return Constants.getTwoDigit(selectedCal.get(Calendar.DAY_OF_MONTH)) + "/" + Constants.getTwoDigit((selectedCal.get(Calendar.MONTH) + 1)) + "/" + selectedCal.get(Calendar.YEAR);
    }

    public static Calendar getFirstCal(Calendar cal3) {
        // Same move as getFirstDateOfMonth without formatting; the returned object is the one
        // passed in.
        cal3.set(Calendar.DAY_OF_MONTH, cal3.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal3;
    }

    public static Calendar getLastCal(Calendar cal3) {
        // Returns the same Calendar it changed, now on the month's last day.
        cal3.set(Calendar.DAY_OF_MONTH, cal3.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal3;
    }


    public static long getLongDate(String stringDate) {
        Date date = new Date();
        // Parses to local midnight of that day; on failure date still holds new Date(), so the
        // current moment is returned rather than 0.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getFirstDateOfYear(Calendar calendar) {
        // Built from the year alone, in the same dd/MM/yyyy shape the other helpers produce;
        // getLastDateOfYear does the same for the last day.
        String date = "01/01/" + calendar.get(Calendar.YEAR);
        return date;
    }

    public static String getLastDateOfYear(Calendar calendar) {
        String date = "31/12/" + calendar.get(Calendar.YEAR);
        return date;
    }

    public static int getNumber(String numberStr) {
        // Null or "" gives 0; any other text goes to Integer.parseInt, which throws
        // NumberFormatException for text such as " 5" or "abc".
        return (numberStr != null && !numberStr.equalsIgnoreCase("")) ? Integer.parseInt(numberStr) : 0;
    }

    public static boolean isEmptyString(String value) {
        // Whitespace counts as empty: "  " trims to length 0.
        return (value == null || value.equalsIgnoreCase("") || value.trim().length() <= 0);
    }

    public static boolean isEmptyEditText(EditText editText) {
        // Uses isEmptyString, so whitespace-only input counts as empty.
        if (isEmptyString(editText.getText().toString())) {
            return true;
        }
        return false;
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {

        // Joined as manufacturer, then the model in parentheses.
        return android.os.Build.MANUFACTURER + "(" + android.os.Build.MODEL + ")";
    }

    public static String getUDID(Context context) {
        String device_uuid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Only the first five characters of ANDROID_ID are kept, so two devices can share the
        // result.
        return device_uuid.substring(0,5);
    }

    public static void setImageFromUrl(Context context,ImageView imageView,String file_name){
        if (!file_name.isEmpty()) {
            // NetworkPolicy.OFFLINE makes Picasso use only its cache, so the image shows only if
            // it was cached earlier, for example by fetchImageFromUrl; file_name must be non-null,
            // and an empty one skips the load.
            Picasso.get().load(file_name).networkPolicy(NetworkPolicy.OFFLINE).into(imageView);

        }
    }

    public static void fetchImageFromUrl(Context context,String file_name){
        // fetch downloads into Picasso's cache without any target view; blank names and offline
        // devices skip it. saveProfileData calls this for the profile image so setImageFromUrl can
        // show it later without a network.
        if (!isEmptyString(file_name)) {
            if (isNetworkAvailable(context)) {
                Picasso.get().load(file_name).fetch();
            }
        }
    }

    public static void logoutUser(Context context) {

        // The session keys are blanked and then every preference is deleted.
        Preferences.writeSharedPreferences("username", "");
        Preferences.writeSharedPreferences("password", "");
        Preferences.writeSharedPreferences("user_id", "");
        Preferences.writeSharedPreferences("user_name", "");
        Preferences.writeSharedPreferences("parent_id", "");
        Preferences.writeSharedPreferences("api_token", "");
        Preferences.deleteAllPreferences();

        OOBApplication.getApp().stopMqtt();
        DbHelperOperations dbHelperOperations = new DbHelperOperations(context);
        dbHelperOperations.deleteUserTables();
        Intent mainIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes the task's
        // existing activities so back navigation cannot return past login.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    public static boolean isInternetMode() {
        // A missing or empty key_data_transfer_mode counts as internet mode, as does "2"; any
        // other value gives false.
        if (isEmptyString(Preferences.getAppPrefString("key_data_transfer_mode"))) {
            return true;
        } else if (Preferences.getAppPrefString("key_data_transfer_mode").equalsIgnoreCase("2")) {
            return true;
        }
        return false;
    }

    public static String getButtonNubmer(String button) {
        // Every "B" is removed and one added, so "B0" becomes 1 before two-digit formatting; any
        // other non-digit left in the text makes parseInt throw.
        int buttonNumber = Integer.parseInt(button.replace("B", ""));
        return Constants.getTwoDigit(buttonNumber + 1);
    }

    public static Object[] set12HoursFormat(int arr[]) {
        int[] setHour12 = new int[arr.length];
        String[] am_pm = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            int temp = arr[i];
            // Hours 13 to 23 drop by 12 and are PM, 12 stays 12 PM, and 0 to 11 stay as they are
            // with AM, so 0 remains 0; 24 gives 12 PM.
            if (temp > 12) {
                setHour12[i] = temp - 12;
                am_pm[i] = "PM";
            } else if (temp > 11) {
                setHour12[i] = temp;
                am_pm[i] = "PM";
            } else {
                setHour12[i] = temp;
                am_pm[i] = "AM";
            }
        }
        // Returns the two parallel arrays, each as long as the input, as {int[], String[]}, which
        // callers must cast.
        Object[] objects = {setHour12, am_pm};
        return objects;
    }

    public static String apiDateFormat() {
        Date currentTime = new Date();
        // Fixed US-locale pattern in the device time zone; parseApiDate reads the same pattern
        // back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(currentTime);
    }

    public static Date parseApiDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null on parse failure, so callers must check before use.
        return date;
    }

    public static int get24HourFormat(String hours) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("HH", Locale.US);
        Date date = null;
        try {
            // "07:30 PM" gives 19. A parse failure returns 0, which cannot be told apart from
            // "12:00 AM", since that also gives 0.
            date = sdf.parse(hours);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            String hoursInr = output.format(date);
            Log.d("TAG", "" + Integer.parseInt(hoursInr));
            return Integer.parseInt(hoursInr);
        } else {
            return 0;
        }
    }

    public static String getGroupIndex(String key) {
        String username = "GR";
        // The first two characters are dropped and the rest parsed and raised by one: "XX04" gives
        // 5, formatted after "GR".
        String stringGroup = key.substring(2);
        int intGroup = Integer.parseInt(stringGroup) + 1;
        username = username + Constants.getTwoDigit(intGroup);
        return username;
    }

    public static String getCurrentDateDD_MM_YYYY() {
        Calendar calendar = Calendar.getInstance();
        // Dash-separated, unlike the slash-separated date helpers.
        String currentDate = Constants.getTwoDigit(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + Constants.getTwoDigit(calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        return currentDate;
    }

    public static String getCurrentTime() {
        // 12-hour clock with seconds and a US-locale AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        Date date = new Date();
        return sdf.format(date);
    }


    public static boolean isIndustrialChild() {
        boolean is_child = true;
        String parent_id = Preferences.getAppPrefString("user_id", "");
        // The defaults, "" for user_id and "0" for parent_id, differ, so missing ids count as a
        // child; the comparison ignores case.
        if (parent_id.equalsIgnoreCase(Preferences.getAppPrefString("parent_id", "0")))
            is_child = false;

        // Also requires user type 2, so the result is true only when both checks pass.
        if (Preferences.getAppPrefInt(Preferences.KEY_USER_TYPE, 0) != 2)
            is_child = false;

        return is_child;
    }

    public static boolean isChildMember() {
        boolean is_child = true;
        String parent_id = Preferences.getAppPrefString("user_id", "");
        // Same id test as isIndustrialChild without the user-type condition.
        if (parent_id.equalsIgnoreCase(Preferences.getAppPrefString("parent_id", "0")))
            is_child = false;

        return is_child;
    }


    // Current time in seconds since the epoch
    public static long getUTCtime(){

        return System.currentTimeMillis() / 1000;
    }

    public static String formatTime(long timestamp, String dateFormat) {
      // timestamp is in milliseconds, formatted in the default locale and time zone.
      return new SimpleDateFormat(dateFormat).format(new Date(timestamp));
    }

    public static long timeInMillis(String date,String dateFormat) {
        Date myDate = new Date();
        try {
            // On parse failure myDate keeps new Date(), so the current time is returned rather
            // than 0.
            myDate = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return myDate.getTime();
    }


    public static String localToUTC(String dateFormat, String date) {


        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        formatter.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat utcFormatter = new SimpleDateFormat(dateFormat);
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // Parses the text as local time and re-formats the same instant in UTC with the same
            // pattern: at UTC+5:30, "10:00" becomes "04:30". On parse failure the input is
            // returned unchanged.
            date = utcFormatter.format(formatter.parse(date));
            Date schedule_time = null;
            // The steps from here only print the parsed result; the string returned is the
            // converted one set above.
            schedule_time = utcFormatter.parse(date);
            Calendar aCal = Calendar.getInstance();

            aCal.setTime(schedule_time);

            System.out.println("LOCAL_TO_UTC "+date);
            Long seconds =  (aCal.getTimeInMillis() / 1000L);
            System.out.println("seconds__"+seconds);
            Date calenderDate = new Date(seconds*1000);
            Calendar schedule_cal = Calendar.getInstance();
            schedule_cal.setTime(calenderDate);
            System.out.println("hour__"+Constants.getTwoDigit(schedule_cal.get(Calendar.HOUR_OF_DAY))+"  minute__"+Constants.getTwoDigit(schedule_cal.get(Calendar.MINUTE)));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



    public static String uTCToLocal(String utcDateFormat,String dateFormat, String date) {
        SimpleDateFormat utcFormatter = new SimpleDateFormat(utcDateFormat);
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);


        formatter.setTimeZone(TimeZone.getDefault());

        try {
            // Reverse of localToUTC, with separate input and output patterns: at UTC+5:30, "04:30"
            // in UTC becomes "10:00" local. On failure the input comes back unchanged.
            date = formatter.format(utcFormatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isServiceRunning(Context context,Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name; since Android 8.0 getRunningServices reports
        // only the calling app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
   public static JsonObject getJsonObject(boolean isShowDir){

       // Builds the session fields sent with requests from stored preferences; address_id is added
       // only when isShowDir is true, as a number defaulting to 0, while the other fields are
       // strings.
       JsonObject jsonObject = new JsonObject();
       jsonObject.addProperty("user_id",Preferences.getAppPrefString("user_id"));
       jsonObject.addProperty("parent_id",Preferences.getAppPrefString("parent_id"));
       jsonObject.addProperty("token",Preferences.getAppPrefString("api_token"));
       if(isShowDir) {
           jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0));
       }
        return jsonObject;

   }

   public static void saveProfileData(JSONObject jsonObject){
       // optString gives "" for an absent key, so missing fields overwrite stored values with "",
       // except api_token, which is kept when the response has no token.
       Preferences.writeSharedPreferences("user_id", jsonObject.optString("id"));
       Preferences.writeSharedPreferences("user_name", jsonObject.optString("full_name"));
       Preferences.writeSharedPreferences("parent_id", jsonObject.optString("parent_id"));
       if(jsonObject.has("token"))
       {
           Preferences.writeSharedPreferences("api_token", jsonObject.optString("token"));
       }

       // Prefetching the image lets setImageFromUrl show the logo offline later, using the URL
       // stored under company_logo next.
       Utils.fetchImageFromUrl(OOBApplication.getAppContext(), jsonObject.optString("image_url"));
       Preferences.writeSharedPreferences("company_logo", jsonObject.optString("image_url"));
       Preferences.writeSharedPreferences(Preferences.KEY_API_MOBILE_NO, jsonObject.optString("phone_number"));
       Preferences.writeSharedPreferences(Preferences.KEY_IS_PHONE_VERIFY, jsonObject.optString("is_phone_verify"));
       Preferences.writeSharedPreferences(Preferences.KEY_API_EMAIL_ID, jsonObject.optString("email"));
       Preferences.writeSharedPreferences(Preferences.KEY_IS_EMAIL_VERIFY, jsonObject.optString("is_email_verify"));
       Preferences.writeSharedPreferences(Preferences.KEY_IS_REGISTERED, jsonObject.optString("is_registered"));
       Preferences.writeSharedPreferences(Preferences.KEY_HAS_SUBSCRIPTION, jsonObject.optString("has_subscription"));
       Preferences.writeSharedPreferences(Preferences.KEY_HAS_SUBSCRIBED, jsonObject.optString("has_subscribed"));
       Preferences.writeSharedPreferences(Preferences.KEY_SUBSCRIPTION_START_DATE, jsonObject.optString("subscription_date"));
       Preferences.writeSharedPreferences(Preferences.KEY_SUBSCRIPTION_END_DATE, jsonObject.optString("subscription_end_date"));
   }


    public static void startAnimation(View mView,int animattionId) {
        // Loaded with the application context, so any View can use it.
        Animation mAnimation = android.view.animation.AnimationUtils.loadAnimation(OOBApplication.getAppContext(), animattionId);
        mView.startAnimation(mAnimation);
    }

    public static void stopAnimation(View mView) {
        // clearAnimation stops view animations and animate().cancel() stops ViewPropertyAnimator
        // ones; these are separate systems, so both calls are needed to stop either kind.
        mView.clearAnimation();
        mView.animate().cancel();
    }
}
