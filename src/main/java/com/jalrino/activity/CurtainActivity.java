/*
 * Shows the curtains stored for the current address, one fragment page per curtain, and keeps them
 * in step with the server and with a controller reached through the application's sendData
 * channel. Startup loads curtains from the local database, builds the pager and, when online, asks
 * the server for the history of the chosen month. That history response replaces the local curtain
 * and history tables and then rebuilds the pager. Status messages arriving by local broadcast
 * update the database and the visible page. When the activity pauses it posts locally changed
 * curtains and finishes once the post succeeds, or finishes at once when nothing needs sending or
 * it is offline.
 */
package com.jalrino.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kal.rackmonthpicker.MonthType;
import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.CurtainHistoryModel;
import com.jalrino.entity.entCurtain;
import com.jalrino.fragment.CurtainDefaultOpenableFrag;
import com.jalrino.fragment.CurtainDefaultRollerFrag;
import com.jalrino.fragment.CurtainOpenableFrag;
import com.jalrino.fragment.CurtainRollerFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;
import com.jalrino.view.ViewPager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three server endpoints answer through onCompleteResponse and onFailureResponse, which tell
 * requests apart only by the endpoint name string.
 */
public class CurtainActivity extends BaseActivityChirag implements ApiRequestListener {

    private DbHelperOperations db;
    /**
     * Rows loaded by setCurtain_viewpager. Spinner and pager positions index straight into this
     * list, so its order must match both.
     */
    private List<entCurtain> curtains = new ArrayList<>();


    private ViewPager viewPager;
    private PagerAdapter adapter;

    /**
     * Month and year sent with the history request. They start at today's values and are replaced
     * by the month picker.
     */
    private int month, year;
    /**
     * Curtain that commands and history removal act on. It starts as the first curtain and is
     * replaced by onItemSelected and by matching status broadcasts.
     */
    private entCurtain mCurtain;
    /**
     * Filled by checkForUpdateOrFinish just before updateCurtain reads it, so updateCurtain must
     * not be called before that.
     */
    List<entCurtain> updateCurtains;
    /**
     * Request code that onActivityResult compares against.
     */
    private int REQ_STATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);
        setToolbar();
        updateToolbar();

    }

    private void updateToolbar() {
        // The on/off toolbar view becomes a settings icon whose click opens the security code
        // dialog in onClick.
        ivOnOff.setVisibility(View.VISIBLE);
        ivOnOff.setText(getString(R.string.icon_setting));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvSetting.setText("");
        ivMenu.setVisibility(View.VISIBLE);
        initItems();
    }

    private void initItems() {
        viewPager = (ViewPager) findViewById(R.id.curtain_viewpager);

        // One helper serves the whole activity, including the broadcast receiver and the response
        // handlers.
        db = new DbHelperOperations(this);

        // Both fields come from formatted strings parsed as ints, so a month string of "03"
        // becomes 3.
        month = Integer.parseInt(DateFormat.applyFormat(System.currentTimeMillis(), "MM"));
        year = Integer.parseInt(DateFormat.applyFormat(System.currentTimeMillis(), "yyyy"));
        setCurtain_viewpager();
        // The pager is already built from local data, so offline the screen still shows the stored
        // curtains without history.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            getCurtainHistory();
    }

    private void setCurtain_viewpager() {
        // Only curtains whose address matches the stored address id are listed, with 0 used when
        // no address is stored.
        curtains = db.getListCurtain(Preferences.getAppPrefInt("address_id", 0));
        String[] list = new String[curtains.size()];
        // With no curtains, no adapter is created and adapter stays null, so code that reads
        // adapter relies on at least one curtain.
        if (curtains.size() > 0) {
            for (int i = 0; i < curtains.size(); i++) {
                list[i] = curtains.get(i).getCURTAIN_NAME();
            }
            mCurtain = curtains.get(0);
            // The stored value is a list position saved in onDestroy, not a curtain id. It picks
            // both the spinner entry and the starting page.
            showSpinnersCurtain(list, Preferences.getAppPrefInt("selected_curtain_id", 0));

            adapter = new PagerAdapter(getSupportFragmentManager(), curtains);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(Preferences.getAppPrefInt("selected_curtain_id", 0));
            // Keeping every page alive lets adapter.getFragment find the current fragment when a
            // status broadcast arrives.
            viewPager.setOffscreenPageLimit(curtains.size());
            // Swiping is turned off, so the page only changes through the spinner.
            viewPager.setPagingEnabled(false);
        }
    }

    /***********************
     * Server Request
     ************************/

    private void getCurtainHistory() {
        // Requests history for the month and year fields. The response replaces local tables and
        // rebuilds the pager.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("month", month);
        jsonObject.addProperty("year", year);
        new RestClient<>(this, RestClient.getEndPoint().get_curtain_history(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void removeCurtainHistory() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // Removes history only for the curtain in mCurtain. The remove_history response then
        // reloads history for the current month.
        jsonObject.addProperty("curtain_id", mCurtain.getCURT_API_ID());
        new RestClient<>(this, RestClient.getEndPoint().remove_curtain_history(jsonObject), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base handler runs first. Only the settings icon needs extra handling here.
        if (view.getId() == R.id.ivOnOff) {
            openSecurityCodeDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so status messages are handled only while
        // the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter(BroadcastConstant.BROADCAST_CURTAIN_UPDATE);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcast, intentFilter);
    }

    @Override
    public void onBackClicked(View view) {
        super.onBackClicked(view);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        // Leaving the foreground always ends the activity, either here or after the sync post
        // answers.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            checkForUpdateOrFinish();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Saves the spinner position so the next launch opens on the same entry.
        Preferences.writeSharedPreferencesInt("selected_curtain_id",
                spinRooms.getSelectedItemPosition());
        super.onDestroy();
    }

    public void sendData(String value) {
        // All controller commands in this activity go out through this single call to the
        // application.
        OOBApplication.getApp().sendData(value);
    }

    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                // Only messages containing "CURTREV" are handled. Fixed character offsets then
                // pick out each field.
                if (intent.hasExtra(BroadcastConstant.MESSAGE) && intent.getExtras()
                        .getString(BroadcastConstant.MESSAGE)
                        .contains("CURTREV")) {
                    String message = intent.getExtras().getString(BroadcastConstant.MESSAGE);
                    // Characters 7 to 9 give the room id and characters 10 to 14 the curtain
                    // index. Together they locate the curtain in the database.
                    String roomId = message.substring(7, 10);
                    String auIndex = message.substring(10, 15);
                    entCurtain curtain = db.getCurtainFromRoomNumberAndCurtIndex(roomId, auIndex);
                    // Three digits at offsets 16 to 18 are stored as 100 minus their value, so
                    // "030" stores a position of 70.
                    curtain.setCURTAIN_POSITION(100 - Integer.parseInt(message.substring(16, 19)));
                    // Everything from offset 20 onward, when present, is parsed as the curtain
                    // length.
                    if (!message.substring(20)
                            .isEmpty())
                        curtain.setCurtain_length(Integer.parseInt(message.substring(20)));
                    db.updateCurtain(curtain);
                    // The database is always updated. The visible page is refreshed only when the
                    // message concerns the selected curtain.
                    if (mCurtain.getCURT_API_ID() == curtain.getCURT_API_ID()) {
                        mCurtain = curtain;
                        Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());
                        // Only roller and openable pages take live data here. The two default
                        // fragment types just see notifyDataSetChanged.
                        if (fragment instanceof CurtainRollerFrag) {
                            ((CurtainRollerFrag) fragment).setCurtainData(mCurtain);
                        } else if (fragment instanceof CurtainOpenableFrag) {
                            ((CurtainOpenableFrag) fragment).setCurtainData(mCurtain);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void checkForUpdateOrFinish() {
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            // Curtains with unsynced local changes are what get posted.
            updateCurtains = new DbHelperOperations(this).getUpdatedCurtains();
            // With nothing to send the activity finishes now. Otherwise it finishes when the
            // update response arrives.
            if (updateCurtains.size() > 0) {
                updateCurtain();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void updateCurtain() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < updateCurtains.size(); i++) {
            // Each curtain adds its own sync JSON to the array.
            jsonArray.add(updateCurtains.get(i).getSyncData());
        }
        // The array is sent as a JSON string property, not as a nested array.
        jsonObject.addProperty("data", jsonArray.toString());


        RestClient.post(this, RestClient.getEndPoint().updateCurtainData(jsonObject), this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // The spinner position indexes curtains directly, matching the pager's order.
        mCurtain = curtains.get(position);
        if (mCurtain.getCURTAIN_TYPE()
                .equalsIgnoreCase("A") || mCurtain.getCURTAIN_TYPE()
                .equalsIgnoreCase("B")) {
            // Only type A and B curtains get an UPDATE command, built from the security code,
            // "CURT", the room id and the curtain index.
            sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "UPDATE");
        }
        viewPager.setCurrentItem(position);
        // Forces the pager to refresh its pages after the switch.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_STATE) {
            // Only a successful result with request code REQ_STATE is read, and its "data" extra
            // is just printed.
            if (resultCode == Activity.RESULT_OK) {
                String state = data.getExtras()
                        .getString("data");
                System.out.println("state " + state);
            }
        }
    }

    private void openSecurityCodeDialog() {
        // Untitled dialog with a transparent background that only closes through its buttons.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        final TextInputLayout ilayUsername = (TextInputLayout) dialog.findViewById(R.id.ilayUsername);
        ilayUsername.setHint("Enter Code");
        dialog.show();
        com.jalrino.view.Button ok = (com.jalrino.view.Button) dialog.findViewById(R.id.btn_ok);
        com.jalrino.view.Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is compared case-insensitively against a fixed code. A wrong code only
                // shows a toast and leaves the dialog open.
                if (!edtName.getText()
                        .toString()
                        .equalsIgnoreCase("CURTAINOOB123")) {
                    Utils.showToast(CurtainActivity.this, getString(R.string.enter_currect_dev_code));
                } else {
                    dialog.dismiss();
                    // Sends the selected curtain's command ending in "*", then opens the learning
                    // screen with that curtain as the "pos" extra.
                    sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "*");
                    Intent intent = new Intent(CurtainActivity.this, CurtainLearningActivity.class);
                    intent.putExtra("pos", mCurtain);
                    startActivity(intent);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCompleteResponse(String endPointNameRequest, JSONObject jsonObject) {
        switch (endPointNameRequest) {
            case "curtains/update":
                // The posted curtains now match the server, so a later history answer may replace
                // them again.
                ContentValues synced = new ContentValues();
                synced.put("is_sync", 1);
                // Only rows still flagged 0 change, so every curtain posted by updateCurtain is
                // marked synced.
                db.update("CurtainTable", synced, "is_sync= 0");
                finish();
                break;
            case "curtains/get_history":
                // A response without a "data" array skips the replacement but still rebuilds the
                // pager from the database.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {

                    // Local curtains for the current address and all stored history rows are wiped
                    // before the server list is inserted. This only happens when the server
                    // returned at least one curtain, so an empty response keeps the local data.
                    // Local curtains are kept while any curtain still has unsynced changes.
                    boolean keepCurtains = db.getUpdatedCurtains().size() > 0;
                    if (!keepCurtains)
                        db.deleteTable("CurtainTable", "cAddrId", Preferences.getAppPrefInt("address_id", 0));
                    db.deleteTable("curtain_h_table");
                    curtains.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entCurtain curtain = new entCurtain(jsonArray.optJSONObject(i));


                        // Each curtain's image is fetched by URL before its row is inserted.
                        Utils.fetchImageFromUrl(this, curtain.getCURTAIN_IMAGE());
                        // When local curtains are kept, nothing is inserted and id stays 0. A
                        // failed insert also leaves the curtain out of the list.
                        long id = keepCurtains ? 0 : db.insertCurtain(curtain);
                        if (id > 0) {
                            curtains.add(curtain);
                        }
                        // History rows are inserted for every server curtain, even when the local
                        // curtains were kept.
                        JSONArray history_array = jsonArray.optJSONObject(i).optJSONArray("curtain_history");
                        for (int j = 0; history_array != null && j < history_array.length(); j++) {
                            CurtainHistoryModel service = new CurtainHistoryModel(history_array.optJSONObject(j));
                            db.insert("curtain_h_table", service.getContentValues());
                        }
                    }
                }
                // Reloads curtains from the database and builds a new adapter, so the pager shows
                // what is stored rather than the list filled above.
                setCurtain_viewpager();
                break;
            case "curtains/remove_history":
                // Once removal succeeds, history for the current month is reloaded.
                getCurtainHistory();
                break;
        }
    }


    @Override
    public void onFailureResponse(String endPointNameRequest, String responseError) {
        // Failures only show the error. A failed update post therefore leaves the activity open
        // with its changes still unsynced.
        ToastHelper.displayCustomToast(responseError);
    }

    /********************************
     * Introduction View
     *************************/
    private void setIntroView() {
        // The intro flag is saved before the sequence starts, so it counts as shown even if the
        // user cancels it.
        Preferences.writeSharedPreferencesBool("first_curtain_intro", true);
        // Highlights the settings icon and then three views inside the page in the listed order.
        // Cancelling one target stops the rest.
        new TapTargetSequence(this)
                .targets(
                        createTapTarget(findViewById(R.id.ivOnOff),
                                "Setting", "set Curtain Setting"),
                        createTapTarget(findViewById(R.id.tvPercent),
                                "Length", "Display Length in percentage"),
                        createTapTarget(findViewById(R.id.ll_days),
                                "Weekdays", "Repeat weekdays"),
                        createTapTarget(findViewById(R.id.layTimer2),
                                "Timer", "Set timer for Curtain")
                )
                .continueOnCancel(false)
                .start();
    }

    private TapTarget createTapTarget(View view, String title, String msg) {
        // Shadow on, no tint and a transparent target, so the highlighted view stays visible under
        // the overlay.
        return TapTarget.forView(view, title, msg).drawShadow(true).tintTarget(false).transparentTarget(true);
    }


    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        // Item ids 1 to 9 are the values the click listener switches on.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu()
                .add(Menu.NONE, 1, 1, "Help");
        popup.getMenu()
                .add(Menu.NONE, 2, 2, "Rename");
        popup.getMenu()
                .add(Menu.NONE, 3, 3, "Type");
        // The date and timer commands with ids 4 to 7 appear only when Utils.isIndustrialChild()
        // is false.
        if (!Utils.isIndustrialChild()) {
            popup.getMenu()
                    .add(Menu.NONE, 4, 4, "Set Date");
            popup.getMenu()
                    .add(Menu.NONE, 5, 5, "Read Date");
            popup.getMenu()
                    .add(Menu.NONE, 6, 6, "Set Timer");
            popup.getMenu()
                    .add(Menu.NONE, 7, 7, "Read Timer");
        }
        popup.getMenu()
                .add(Menu.NONE, 8, 8, "Show History");
        popup.getMenu()
                .add(Menu.NONE, 9, 9, "Delete History");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                Calendar calendar = Calendar.getInstance(Locale.getDefault());

                // Every item needs a selected curtain. With none loaded the click is not consumed.
                if (mCurtain == null)
                    return false;
                switch (item.getItemId()) {
                    case 1:
                        setIntroView();
                        break;
                    case 2:
                        Intent intent = new Intent(CurtainActivity.this, CurtainSetupActivity.class);
                        startActivity(intent);
                        // The setup screen replaces this one, so the activity finishes after
                        // starting it.
                        finish();
                        break;
                    case 3:
                        // Uses the curtain at the spinner position, not mCurtain. The two differ
                        // only if a broadcast replaced mCurtain with a fresh copy.
                        showCurtainTypeDialog(curtains.get(spinRooms.getSelectedItemPosition()));
                        break;
                    case 4:
                        System.out.println("Current time => " + calendar.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a
                        // Tuesday the eight ddMMyyyy digits are followed by 3.
                        String formattedDate = sdf.format(calendar.getTime()) + calendar.get(Calendar.DAY_OF_WEEK);

                        // Date and timer commands use "CUR" plus the room id only, without the
                        // curtain index. They also echo the command in a toast.
                        String command = Preferences.getAppPrefString("security_code") + "CUR" + mCurtain.getCURT_ADD_ROOM_ID() + "SETDATE" + formattedDate;
                        sendData(command);
                        ToastHelper.displayInfo(command);
                        break;
                    case 5:
                        command = Preferences.getAppPrefString("security_code") + "CUR" + mCurtain.getCURT_ADD_ROOM_ID() + "SYNCDATE";
                        sendData(command);
                        ToastHelper.displayInfo(command);
                        break;
                    case 6:
                        System.out.println("Current time => " + calendar.getTime());
                        SimpleDateFormat sdf_time = new SimpleDateFormat("HHmmss");
                        // HHmmss gives six digits, so 14:05:09 becomes "140509".
                        String formattedTtme = sdf_time.format(calendar.getTime());

                        command = Preferences.getAppPrefString("security_code") + "CUR" + mCurtain.getCURT_ADD_ROOM_ID() + "SETRTC" + formattedTtme;
                        sendData(command);
                        ToastHelper.displayInfo(command);
                        break;
                    case 7:
                        command = Preferences.getAppPrefString("security_code") + "CUR" + mCurtain.getCURT_ADD_ROOM_ID() + "TIMERSYNC";
                        sendData(command);
                        ToastHelper.displayInfo(command);
                        break;
                    case 8:
                        // Choosing a month overwrites the month and year fields and refetches
                        // history. That response also rebuilds the pager.
                        RackMonthPicker rackMonthPicker = new RackMonthPicker(CurtainActivity.this).setMonthType(MonthType.TEXT)
                                .setLocale(Locale.ENGLISH)
                                .setPositiveButton(new DateMonthDialogListener() {
                                    @Override
                                    public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                                        CurtainActivity.this.month = month;
                                        CurtainActivity.this.year = year;
                                        getCurtainHistory();
                                    }
                                })
                                .setNegativeButton(new OnCancelMonthDialogListener() {
                                    @Override
                                    public void onCancel(AlertDialog d) {
                                        d.cancel();
                                    }
                                });
                        rackMonthPicker.show();
                        break;
                    case 9:
                        // Removal is sent only after the user confirms with YES.
                        DialogUtils.showAlertDialog(CurtainActivity.this, "Delete History", "Are you sure want to delete history ?", "YES", "NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.cancel();
                                        removeCurtainHistory();
                                    }
                                });
                        break;

                    default:
                        break;
                }
                return true;
            }

        });


        popup.show();

    }

    private void showCurtainTypeDialog(final entCurtain mEntCurtain) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final String[] list = getResources().getStringArray(R.array.curtaint_type);
        // Maps types A, B and C to choices 0, 1 and 2. Any other type preselects choice 3.
        int selected = 1;
        if (mEntCurtain.getCURTAIN_TYPE()
                .equalsIgnoreCase("A"))
            selected = 0;
        else if (mEntCurtain.getCURTAIN_TYPE()
                .equalsIgnoreCase("B"))
            selected = 1;
        else if (mEntCurtain.getCURTAIN_TYPE()
                .equalsIgnoreCase("C"))
            selected = 2;
        else
            selected = 3;

        // Held 1-based in a one-element array so the anonymous listeners can change it. Type C
        // starts at 3, and OK with no change keeps "C".
        final int[] type = {selected + 1};

        alertDialogBuilder.setTitle(R.string.curtain_type)
                .setSingleChoiceItems(list, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type[0] = which + 1;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Marking the curtain unsynced makes getUpdatedCurtains include it, so the
                        // next pause posts it to the server.
                        mEntCurtain.setIsSync(0);
                        if (type[0] == 1)
                            mEntCurtain.setCURTAIN_TYPE("A");
                        else if (type[0] == 2)
                            mEntCurtain.setCURTAIN_TYPE("B");
                        else if (type[0] == 3)
                            mEntCurtain.setCURTAIN_TYPE("C");
                        else
                            mEntCurtain.setCURTAIN_TYPE("D");
                        // Only the database row changes here. The pager keeps its existing page
                        // until it is rebuilt.
                        db.updateCurtain(mEntCurtain);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Creates one fragment per curtain by type and tracks the live fragments so the broadcast
     * receiver can reach the current one.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        List<entCurtain> entCurtains;

        private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
        private boolean isPagingEnabled = true;

        private PagerAdapter(FragmentManager fm, List<entCurtain> entCurtains) {
            super(fm);
            this.entCurtains = entCurtains;
            // The count is fixed when the adapter is built. A changed curtain list needs a new
            // adapter, which setCurtain_viewpager creates.
            this.mNumOfTabs = entCurtains.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Type A pages use the roller fragment, B the openable one, C the default roller, and
            // any other type the default openable one.
            if (entCurtains.get(position)
                    .getCURTAIN_TYPE()
                    .equalsIgnoreCase("A")) {
                CurtainRollerFrag curtainRollerFrag = new CurtainRollerFrag();
                Bundle bundle = new Bundle();
                // Each fragment gets its curtain as the serializable "pos" argument.
                bundle.putSerializable("pos", entCurtains.get(position));
                curtainRollerFrag.setArguments(bundle);
                return curtainRollerFrag;
            } else if (entCurtains.get(position)
                    .getCURTAIN_TYPE()
                    .equalsIgnoreCase("B")) {
                CurtainOpenableFrag curtainOpenableFrag = new CurtainOpenableFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pos", entCurtains.get(position));
                curtainOpenableFrag.setArguments(bundle);
                return curtainOpenableFrag;
            } else if (entCurtains.get(position)
                    .getCURTAIN_TYPE()
                    .equalsIgnoreCase("C")) {
                CurtainDefaultRollerFrag curtainDefaultRollerFrag = new CurtainDefaultRollerFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pos", entCurtains.get(position));
                curtainDefaultRollerFrag.setArguments(bundle);
                return curtainDefaultRollerFrag;
            } else {
                CurtainDefaultOpenableFrag curtainDefaultOpenableFrag = new CurtainDefaultOpenableFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pos", entCurtains.get(position));
                curtainDefaultOpenableFrag.setArguments(bundle);
                return curtainDefaultOpenableFrag;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Weak references let fragments be collected without this map keeping them alive.
            instantiatedFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry keeps getFragment from returning a destroyed page.
            instantiatedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null when the page was never created, has been destroyed, or its fragment was
         * collected.
         */
        public Fragment getFragment(int position) {
            WeakReference<Fragment> wr = instantiatedFragments.get(position);
            if (wr != null) {
                return wr.get();
            } else {
                return null;
            }
        }
    }

}
