/*
 * Shows one pager page per stored air conditioner for the current address and keeps a spinner, the
 * pager and the selected AC (`entAC` with its room `rooms`) in step. Commands go to the device as
 * strings prefixed with the stored security code, and device replies arrive through a local
 * broadcast receiver that routes parsed state to the visible fragment. On/off timers are saved on
 * the AC record and counted down by `BroadcastServiceAC`, whose ticks come back through a second
 * receiver that drives the toolbar clock. When the activity pauses while online, unsynced ACs and
 * then their button lists are uploaded one request at a time. Each request's response in
 * `onCompleteResponse` starts the next, and the last one may finish the activity.
 */
package com.jalrino.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.PagerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.AcOnOffModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.AcBControlFrag;
import com.jalrino.fragment.AcContolFragment;
import com.jalrino.fragment.AcTypeCFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.service.BroadcastServiceAC;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcControlActivity extends BaseActivityChirag implements ApiRequestListener {

    /**
     * Local store that every AC, room and button read or write in this activity goes through.
     */
    private DbHelperOperations db;
    /**
     * ACs listed in the order of the spinner and pager pages, so a page index, a spinner position
     * and an index here all name the same AC.
     */
    private List<entAC> acs = new ArrayList<>();
    /**
     * Type "b" ACs collected from the last server refresh; cleared before each refresh is parsed.
     */
    ArrayList<entAC> acsTyoeB = new ArrayList<>();
    /**
     * Upload queue of button lists, one list per AC; the head is the list being sent, and it is
     * removed once the server accepts it.
     */
    List<List<AC_B_Setting_List>> updateAcsButtons = new ArrayList<>();
    /**
     * Spinner labels, rebuilt from `acs` in the same order whenever at least one AC is stored.
     */
    public String[] acName;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * AC picked in the spinner; timers, incoming device replies and the learning dialog all act on
     * it, and it stays null until the first selection.
     */
    private entAC entAC;
    /**
     * Room of the selected AC, whose number is put into every device command.
     */
    private entRooms rooms;
    /**
     * Last learning-mode choice; it picks which option the learning dialog shows as already
     * selected.
     */
    private boolean learningMode;
    /**
     * Set once a timer has been chosen or reset, so a later `set_ac_status` response marks the
     * selected AC as synced.
     */
    private boolean isSetTimer;
    /**
     * Whether the upload chain should end by closing the activity; `updateAcApiCall` stores it and
     * every chain step reads it.
     */
    private boolean isFinish = true;
    /**
     * When true, pausing runs the upload chain and unregisters both receivers; `onResume` sets it
     * back to true.
     */
    public boolean onPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before `setToolbar` and the toolbar views used below can be
        // reached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_control);
        setToolbar();
        db = new DbHelperOperations(this);
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        ivOnOff.setVisibility(View.VISIBLE);
        ivOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ivOnOff.setText("00:00:00");
        tvGrouping.setVisibility(View.VISIBLE);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        tvGrouping.setText("");
        // Receivers are only built here; they are registered in `onResume`, so they have to exist
        // before then.
        broadcastListener();
        setAcData();
        // When online, stored data is shown first and then replaced by the server copy once
        // `get_ac_data` returns.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getACsApiCall(true);
        }
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().subscribeToPubTopic();
        }

    }

    /**
     * Rebuilds the page list from the database and restores the page saved as "selected_ac_id",
     * which `onDestroy` writes as a spinner position and not an AC id. It runs on create, on
     * restart, after every AC refresh and after "all off", so pages always reflect the stored
     * rows.
     */
    private void setAcData() {
        acs = new ArrayList<>();
        acs.addAll(db.getListAC());
        if (acs.size() > 0) {
            acName = new String[acs.size()];
            for (int i = 0; i < acs.size(); i++) {
                acName[i] = acs.get(i).getAC_NAME();
                System.out.println("IS SELECTED " + acs.get(i).getAC_IS_SELECTED());
            }
            // The spinner is filled only when ACs exist; with none, the pager gets an empty
            // adapter and no selection happens.
            showSpinnersAddress(acName, Preferences.getAppPrefInt("selected_ac_id", 0));
        }
        adapter = new PagerAdapter(getSupportFragmentManager(), acs);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Preferences.getAppPrefInt("selected_ac_id", 0));
        // Keeping all pages off-screen in memory lets broadcasts and menu actions reach a fragment
        // that is not the current page.
        viewPager.setOffscreenPageLimit(acs.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving the pager selects the same spinner position; `onItemSelected` changes the
                // page only when it differs, so the two never loop.
                spinRooms.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle scroll state, so the hint is shown once a swipe settles on
                // the first or last page.
                if (viewPager.getCurrentItem() == 0 && state == 0) {
                    ToastHelper.displayInfo("Already first page!");
                } else if (viewPager.getCurrentItem() == acs.size() - 1 && state == 0) {
                    ToastHelper.displayInfo("You reached last page!");
                }
            }
        });

    }

    /**
     * Shows the first-use intro for a type A or type B page unless its preference flag is already
     * true; other fragment types get no intro.
     */
    private void setIntroView(Fragment fragment) {
        if (fragment instanceof AcContolFragment) {
            if (!Preferences.getAppPrefBool("first_ac_a_intro", false)) {
                ((AcContolFragment) fragment).setIntroViewTypeA(fragment.getView());
            }
        } else if (fragment instanceof AcBControlFrag) {
            if (!Preferences.getAppPrefBool("first_ac_b_intro", false)) {
                ((AcBControlFrag) fragment).setIntroViewTypeB(fragment.getView());
            }
        }
    }

    /**
     * Asks the server for all ACs at the stored address; the reply is handled under
     * "customers/get_ac_data".
     */
    private void getACsApiCall(boolean setspinner) {
        JsonObject jObject = new JsonObject();
        jObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        RestClient.post(AcControlActivity.this, RestClient.getEndPoint().getAcData(jObject), this);
    }

    @Override
    public void onBackClicked(View view) {
        super.onBackClicked(view);
        // Goes on to the normal back handling, which runs `onPause` and so the upload chain.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pop-up menu whose items send clock, date and sync commands for the selected AC's room, start
     * learning mode, open setup or switch every AC off.
     */
    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.ac_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.help:
                        // Help shows the intro of the current page again, whatever its preference
                        // flag says.
                        Fragment frag = adapter.getFragment(viewPager.getCurrentItem());
                        if (frag instanceof AcContolFragment) {
                            ((AcContolFragment) frag).setIntroViewTypeA(frag.getView());
                        } else if (frag instanceof AcBControlFrag) {
                            ((AcBControlFrag) frag).setIntroViewTypeB(frag.getView());
                        }
                        break;
                    case R.id.set_timer:
                        String time_formate = "HHmmss";
                        // Sends the phone's current time as HHmmss after "IR" and the room number;
                        // at 14:05:09 in room "101" the command is "IR101140509" after the
                        // security code.
                        String utc = Utils.formatTime(System.currentTimeMillis(), time_formate);
                        sendData("IR" + rooms.getROOM_NUMBER() + utc);
                        break;
                    case R.id.read_timer:
                        sendData("IR" + rooms.getROOM_NUMBER() + "TIMERSYNC");
                        break;

                    // Sends the current date as ddMMyyyy in the same "IR" plus room form as the
                    // time.
                    case R.id.set_date:
                        String date_formate = "ddMMyyyy";
                        String utc_date = Utils.formatTime(System.currentTimeMillis(), date_formate);
                        sendData("IR" + rooms.getROOM_NUMBER() + utc_date);
                        break;
                    case R.id.read_date:
                        sendData("IR" + rooms.getROOM_NUMBER() + "SYNCDATE");
                        break;

                    case R.id.rename:

                        Intent mIntent = new Intent(AcControlActivity.this, ACSetupActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.learn:
                        // Returning false leaves the menu item unhandled when no AC has been
                        // selected yet.
                        if (entAC == null) return false;
                        Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());
                        // Learning mode applies only to type C pages; on other pages the item does
                        // nothing.
                        if (fragment instanceof AcTypeCFrag) {
                            entAC = acs.get(viewPager.getCurrentItem());
                            String[] learningArray = new String[2];
                            learningArray[0] = "Learning mode ON";
                            learningArray[1] = "Learning mode OFF";
                            // The preselected index is 1 ("OFF") while learning mode is off and 0
                            // ("ON") while it is on.
                            DialogUtils.showSingleChoiceDialog(AcControlActivity.this, "Learning Mode", learningArray, (!learningMode ? 1 : 0), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    learningMode = which == 0;
                                    dialog.dismiss();
                                    // The AC's API id goes with the broadcast so the type C page
                                    // can tell whether the change is for its AC.
                                    Intent intent = new Intent(BroadcastConstant.BROADCAST_AC_TYPE_C_LEARNING);
                                    intent.putExtra("id", entAC.getAC_API_ID());
                                    intent.putExtra("learning_mode", learningMode);
                                    sendBroadcast(intent);
                                }
                            });
                        }
                        break;

                    case R.id.allOff:
                        // Sends one "IRACHOMEOFF" command for the whole home, then marks every AC
                        // off and unsynced so the next pause uploads them.
                        OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + "IRACHOMEOFF");
                        for (entAC entAC : acs) {
                            entAC.setAC_IS_SYNC(0);
                            entAC.setAC_STT(0);
                            db.updateAc(entAC);
                        }
                        // Rebuilding the pages makes the fragments redraw from the rows that were
                        // just set off.
                        setAcData();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Starts the upload chain when online: unsynced ACs are sent first, then one button list per
     * AC. Each response continues the chain and the last one finishes the activity. When offline
     * nothing is sent and the activity is not finished here.
     */
    private void checkForUpdateOrFinish() {
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            updateAcs = db.getUpdatedAc();
            for (int i = 0; i < acs.size(); i++) {
                // One entry is added per AC even when its list is empty; `updateAcsButtonApiCall`
                // skips empty entries.
                updateAcsButtons.add(db.getUpdatedAcButtons(acs.get(i).getAC_API_ID()));
            }
            System.out.println("size " + updateAcs.size());
            if (updateAcs.size() > 0) {
                // Only the head AC is sent; the "customers/set_ac_status" response removes it and
                // sends the next one.
                updateAcApiCall(updateAcs.get(0), true);
            } else if (updateAcsButtons.size() > 0) {
                updateAcsButtonApiCall(true, updateAcsButtons.get(0));
            } else {
                finish();
            }
        }
    }
    /**
     * Posts the full state of one AC, including its timers in epoch seconds. `isFinish` is kept in
     * a field because the response handler, not this call, decides whether the chain closes the
     * activity.
     */
    public void updateAcApiCall(entAC entAC, boolean isFinish) {
        this.isFinish = isFinish;
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("id", entAC.getAC_API_ID());
        jsonObject.addProperty("on_off_stat", entAC.getAC_STT());
        jsonObject.addProperty("ac_mode", entAC.getAcMode());
        jsonObject.addProperty("auto_mode", entAC.getAutoMode());
        jsonObject.addProperty("cool_mode", entAC.getCoolMode());
        jsonObject.addProperty("dry_mode", entAC.getDryMode());
        jsonObject.addProperty("heat_mode", entAC.getHeatMode());
        jsonObject.addProperty("fan_mode", entAC.getFanMode());
        jsonObject.addProperty("ac_swing", entAC.getAcSwing());
        jsonObject.addProperty("ac_temp", entAC.getAcTemp());
        jsonObject.addProperty("ac_max_temp", entAC.getAcMaxTemp());
        jsonObject.addProperty("ac_min_temp", entAC.getAcMinTemp());
        jsonObject.addProperty("h_swing_status", entAC.getHorizontalSwing());
        jsonObject.addProperty("v_swing_status", entAC.getVerticalSwing());
        jsonObject.addProperty("timer_on", entAC.getAcOnTimer());
        jsonObject.addProperty("timer_off", entAC.getAcOffTimer());
        jsonObject.addProperty("type", "ac");
        RestClient.post(this, RestClient.getEndPoint().updateAcData(jsonObject), this);
    }
    /**
     * Reports one on/off change with its time, the address and the device name; the request goes
     * through `postGetAllResponse`.
     */
    public void acOnOffStatusApiCall(AcOnOffModel onOffModel){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id",Preferences.getAppPrefInt("address_id",0)+"");
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("ac_id",onOffModel.getAcId());
        jsonObject.addProperty("status",onOffModel.getOnOffStatus());
        jsonObject.addProperty("device_name", Utils.getDeviceName());
        jsonObject.addProperty("time",onOffModel.getUtctime());
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().aconoffStatus(jsonObject), this);

    }
    /**
     * Sends the head button list of the upload queue. An empty list is dropped at once and the
     * next one tried, so a run of empty lists ends the chain with no request (and `finish()` when
     * `isFinish` is true).
     */
    private void updateAcsButtonApiCall(boolean isFinish, List<AC_B_Setting_List> list) {
        if (list.size() == 0) {
            updateAcsButtons.remove(0);
            if (updateAcsButtons.size() > 0) {
                updateAcsButtonApiCall(isFinish, updateAcsButtons.get(0));
            } else {
                if (isFinish)
                    finish();
            }
            return;
        }
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int m = 0; m < list.size(); m++) {
            // Each row adds its own sync object; the whole array is then sent as one JSON string
            // field, "data".
            jsonArray.add(list.get(m).getSyncData());
        }
        // All rows in a list were loaded for one AC, so the first row's AC id stands for the list.
        jsonObject.addProperty("ac_id", list.get(0).getAcId());
        jsonObject.addProperty("data", jsonArray.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(AcControlActivity.this, RestClient.getEndPoint().addUpdateAcButtonData(jsonObject), this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        spinRooms.setSelection(position);
        entAC = acs.get(position);
        rooms = db.getRoomFromId(entAC.getROOM_Id());
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startAcTimer(entAC);
            }
        });
        if (position != viewPager.getCurrentItem())
            viewPager.setCurrentItem(position);
        Fragment frag = adapter.getFragment(viewPager.getCurrentItem());
        // Type B pages reload their button data every time they are selected.
        if (frag != null && frag instanceof AcBControlFrag)
            ((AcBControlFrag) frag).setData();
        setIntroView(frag);
    }

    /**
     * Restarts the countdown service for an AC. The on timer wins over the off timer. A stored
     * time (epoch seconds) that is already past is cleared and saved as unsynced instead of
     * counted. With no timer, the clock shows 00:00:00 in white.
     */
    private void startAcTimer(entAC entAC) {
        try {
            // Any running countdown is stopped first, so only one AC is counted down at a time.
            stop();
            Intent intent = new Intent(AcControlActivity.this, BroadcastServiceAC.class);
            if (entAC.getAcOnTimer() != 0) {
                // Example: an on timer stored as now + 90 seconds gives 90 > 0, so the service
                // receives that time × 1000 as milliseconds.
                if ((entAC.getAcOnTimer() - (System.currentTimeMillis() / 1000)) <= 0) {
                    // The expired timer is cleared on the selected AC (the field), which is the
                    // same object whenever the call comes from `onItemSelected`.
                    this.entAC.setAC_IS_SYNC(0);
                    this.entAC.setAcOnTimer(0);
                    db.updateAc(this.entAC);
                    return;
                }
                intent.putExtra("initialTime", entAC.getAcOnTimer() * 1000);
                intent.putExtra("color", ContextCompat.getColor(this, R.color.green));
            } else if (entAC.getAcOffTimer() != 0) {
                if ((entAC.getAcOffTimer() - (System.currentTimeMillis() / 1000)) <= 0) {
                    this.entAC.setAC_IS_SYNC(0);
                    this.entAC.setAcOffTimer(0);
                    db.updateAc(this.entAC);
                    return;
                }
                intent.putExtra("initialTime", entAC.getAcOffTimer() * 1000);
                intent.putExtra("color", ContextCompat.getColor(this, R.color.red));
            } else {
                ivOnOff.setText("00:00:00");
                ivOnOff.setTextColor(ContextCompat.getColor(this, R.color.White));
                return;
            }
            intent.putExtra("acId", entAC.getAC_API_ID());
            start(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPause = true;
        // Countdown ticks come as a system broadcast restricted to this app, while device replies
        // use the local broadcast manager, so the two are registered in different ways.
        registerReceiver(br, new IntentFilter("com.jalrino.countdown_AC"), Context.RECEIVER_NOT_EXPORTED);
        IntentFilter filter = new IntentFilter(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
        Log.i("TAG", "Registered broacast receiver");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (onPause) {
            checkForUpdateOrFinish();
            Log.i("TAG", "Unregistered broacast receiver");
            Log.d("tag", "on pause");
            // Unregistering here pairs with the registration in every `onResume`.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
            unregisterReceiver(br);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as the setup screen, reloads the ACs, which may have
        // been renamed or changed there.
        setAcData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (acs.size() > 0) {
            Preferences.writeSharedPreferencesInt("selected_ac_id", spinRooms.getSelectedItemPosition());
        }
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            OOBApplication.getApp().unSubscrivePubTopic();
        }
        stop();
        super.onDestroy();
    }

    @Override
    public void onOffClick(View v) {
        showTimerPickerDialog();
    }

    /**
     * Picks a clock time for today; seconds are set to zero and the date is left as today, so a
     * time earlier than now is not moved to tomorrow. Example: choosing 18:05 gives today's
     * 18:05:00 in milliseconds.
     */
    private void showTimerPickerDialog() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                System.out.println(hourOfDay + ":" + minute);
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                Long millis = c.getTimeInMillis();
                // Sends the chosen time on to the ON/OFF dialog, whose buttons decide which timer
                // it becomes.
                timerResetAlert("Select Below Button to Set timer for ON/OFF", "ON", "OFF", false, millis);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    @Override
    public void onTimeLongClick() {
        super.onTimeLongClick();
        // The reset dialog passes 0 as the time; the reset branch never reads it.
        timerResetAlert("Are you sure want to RESET Timer?", "RESET", "CANCEL", true, (long) 0);
    }

    /**
     * One dialog serves both timer setting and timer reset. With `fromReset`, the positive button
     * clears both timers and the negative one just closes. Otherwise the positive button sets the
     * on timer and the negative one the off timer. Every action that saves a timer also uploads
     * the AC with `isFinish` false, so the activity stays open.
     */
    public void timerResetAlert(String msg, String BtnPlus, String BtnCancel, final Boolean fromReset, final Long millisecondTime) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(msg);
        dialog.setIcon(R.drawable.app_logo);
        dialog.setPositiveButton(BtnPlus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fromReset) {
                    stop();
                    ivOnOff.setTextColor(ContextCompat.getColor(AcControlActivity.this, R.color.White));
                    ivOnOff.setText("00:00:00");
                    // Both timers are cleared and the row is marked unsynced, so it is uploaded
                    // even if the request below does not succeed.
                    entAC.setAC_IS_SYNC(0);
                    entAC.setAcOnTimer(0);
                    entAC.setAcOffTimer(0);
                    db.updateAc(entAC);
                } else {
                    stop();
                    entAC.setAC_IS_SYNC(0);
                    // Timers are stored in seconds; `startAcTimer` multiplies by 1000 again before
                    // handing them to the service.
                    entAC.setAcOnTimer(millisecondTime / 1000);
                    entAC.setAcOffTimer(0);
                    db.updateAc(entAC);
                    // Flag "1" marks an on timer. With room "101" and 14:30 the command is
                    // "IRAIRCONTIMER10111430" before the security code is prefixed.
                    String timer = "IRAIRCONTIMER" + rooms.getROOM_NUMBER() + 1 + Utils.formatTime(millisecondTime, "HHmm");
                    sendData(timer);
                    Intent intent = new Intent(AcControlActivity.this, BroadcastServiceAC.class);
                    // Here the service receives the picked time already in milliseconds, with no
                    // round trip through seconds.
                    intent.putExtra("initialTime", millisecondTime);
                    intent.putExtra("color", ContextCompat.getColor(AcControlActivity.this, R.color.green));
                    intent.putExtra("acId", entAC.getAC_API_ID());
                    start(intent);
                }
                isSetTimer = true;
                updateAcApiCall(entAC, false);
            }
        });
        dialog.setNegativeButton(BtnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fromReset) {
                    dialog.cancel();
                } else {
                    stop();
                    entAC.setAC_IS_SYNC(0);
                    entAC.setAcOffTimer(millisecondTime / 1000);
                    entAC.setAcOnTimer(0);
                    db.updateAc(entAC);
                    // Flag "0" marks an off timer; the rest of the command is built like the on
                    // command.
                    String timer = "IRAIRCONTIMER" + rooms.getROOM_NUMBER() + 0 + Utils.formatTime(millisecondTime, "HHmm");
                    sendData(timer);
                    Intent intent = new Intent(AcControlActivity.this, BroadcastServiceAC.class);
                    intent.putExtra("initialTime", millisecondTime);
                    intent.putExtra("color", ContextCompat.getColor(AcControlActivity.this, R.color.red));
                    intent.putExtra("acId", entAC.getAC_API_ID());
                    start(intent);
                }
                // Marking a timer change lets the "set_ac_status" response flag the selected AC as
                // synced.
                isSetTimer = true;
                updateAcApiCall(entAC, false);
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    ///BroadCast start
    private BroadcastReceiver br;

    // this is responsible to listen received data from device
    private BroadcastReceiver broadcast;

    /**
     * Binding and starting together keeps the countdown service running after `stop` unbinds only
     * the binding.
     */
    public void start(Intent serviceIntent) {
        bindService(serviceIntent, mServerConn, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    protected ServiceConnection mServerConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("AC", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("AC", "onServiceDisconnected");
        }
    };

    /**
     * Stopping and unbinding when nothing is bound can throw; the exception is only logged, so
     * this is called before every new countdown without checking first.
     */
    public void stop() {

        try {
            stopService(new Intent(AcControlActivity.this, BroadcastServiceAC.class));
            unbindService(mServerConn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both receivers. `broadcast` takes device replies: "AIRCON" replies go to type B or C
     * pages, and "IRAC" replies are parsed as type A status. `br` takes countdown ticks from the
     * service and shows them only for the selected AC.
     */
    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("extras " + intent.getExtras());
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    String data = intent.getExtras().getString(BroadcastConstant.MESSAGE);
                    Debug.trace(data);
                    if (data.contains("AIRCON")) {
                        Fragment frag = adapter.getFragment(viewPager.getCurrentItem());
                        // Acknowledgements containing "OK" go unchanged to a type B page and skip
                        // the room check.
                        if (data.contains("OK")) {
                            if (frag != null && frag instanceof AcBControlFrag) {
                                ((AcBControlFrag) frag).startButtonSelection(data);
                            }
                            return;
                        }
                        String final_string = "";
                        // The longer "IRAIRCONTIMER" prefix is tested first, because removing only
                        // "IRAIRCON" would leave "TIMER" at the start.
                        if (data.contains("IRAIRCONTIMER")) {
                            final_string = data.replace("IRAIRCONTIMER", "");
                        } else {
                            final_string = data.replace("IRAIRCON", "");
                        }
                        // The first three characters after the prefix are the room number used to
                        // find the AC.
                        String roomN = final_string.substring(0, 3);
                        entAC acc = db.getAcFromRoomNumber(roomN);
                        // Replies for any AC other than the selected one are ignored.
                        if (entAC.getROOM_Id() == acc.getROOM_Id() && entAC.getAC_API_ID() == acc.getAC_API_ID()) {
                            if (acc.getAcType().equalsIgnoreCase("b")) {
                                if (frag != null && frag instanceof AcBControlFrag) {
                                    ((AcBControlFrag) frag).startButtonSelection(final_string);
                                }
                            } else if (acc.getAcType().equalsIgnoreCase("c")) {
                                if (frag != null && frag instanceof AcTypeCFrag) {
                                    ((AcTypeCFrag) frag).setRealTimeData(final_string);
                                }
                            }
                        }
                    } else if (data.contains("IRAC")) {
                        Debug.trace("" + entAC);
                        // After "IRAC" is removed, the rest is the type A status string that
                        // `proccessReverseString` reads by position.
                        String final_string = data.replace("IRAC", "");
                        String roomN = final_string.substring(0, 3);
                        entAC acc = db.getAcFromRoomNumber(roomN);
                        if (entAC.getROOM_Id() == acc.getROOM_Id() && entAC.getAC_API_ID() == acc.getAC_API_ID()) {
                            proccessReverseString(final_string);
                        }
                    }
                }
            }
        };
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String timer = "";
                    int color = ContextCompat.getColor(AcControlActivity.this, R.color.White);
                    // A tick for another AC resets the clock to 00:00:00 in white instead of
                    // showing that AC's countdown.
                    if (entAC.getAC_API_ID() == intent.getIntExtra("acId", 0)) {
                        timer = intent.getStringExtra("initialTime");
                        color = intent.getIntExtra("color", color);
                        ivOnOff.setText(timer);
                        ivOnOff.setTextColor(color);
                    } else {
                        ivOnOff.setTextColor(color);
                        ivOnOff.setText("00:00:00");
                    }
                }
            }
        };
    }

    /**
     * Every device command starts with the stored security code before it goes to the
     * application's sender.
     */
    private void sendData(String str) {
        str = Preferences.getAppPrefString("security_code") + str;
        OOBApplication.getApp().sendData(str);
    }

    // Parses a type A status string (room number, on/off, temperature, mode, swing) and updates its fragment
    private void proccessReverseString(String str) {
        try {
            // Character positions after the "IRAC" prefix: 0–2 room, 4 on/off digit, 6–7
            // temperature, 8 mode letter, 10 mode setting, 13 vertical swing digit, 16 horizontal
            // swing digit.
            String roomN = str.substring(0, 3);
            entAC ac = db.getAcFromRoomNumber(roomN);
            if (ac == null) return;
            if (ac.getAcType().equalsIgnoreCase("A")) {
                ac.setAC_STT(Integer.parseInt(str.charAt(4) + ""));
                ac.setAcTemp(Integer.parseInt(str.substring(6, 8)));
                String mode = String.valueOf(str.charAt(8));
                if (mode.equalsIgnoreCase("A")) {
                    ac.setAcMode("AUTO");
                    ac.setAutoMode(String.valueOf(str.charAt(10)));
                } else if (mode.equalsIgnoreCase("C")) {
                    ac.setAcMode("COOL");
                    ac.setCoolMode(String.valueOf(str.charAt(10)));
                } else if (mode.equalsIgnoreCase("D")) {
                    ac.setAcMode("DRY");
                    ac.setDryMode(String.valueOf(str.charAt(10)));
                } else if (mode.equalsIgnoreCase("H")) {
                    ac.setAcMode("HEAT");
                    ac.setHeatMode(String.valueOf(str.charAt(10)));
                } else if (mode.equalsIgnoreCase("F")) {
                    ac.setAcMode("FAN");
                    ac.setFanMode(String.valueOf(str.charAt(10)));
                } else if (mode.equalsIgnoreCase("T")) {
                    // Turbo keeps no per-mode setting, so character 10 is not read for it.
                    ac.setAcMode("TURBO");
                }
                ac.setVerticalSwing(Integer.parseInt(str.charAt(13) + ""));
                ac.setHorizontalSwing(Integer.parseInt(str.charAt(16) + ""));
                // The parsed AC goes only to the matching page's fragment; nothing here writes it
                // to the database.
                for (int i = 0; i < acs.size(); i++) {
                    if (acs.get(i).getAC_API_ID() == ac.getAC_API_ID()) {
                        AcContolFragment acFrag = (AcContolFragment) adapter.getFragment(i);
                        if (acFrag != null) {
                            acFrag.setNewAcData(ac);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A status string that is too short or has a non-digit where a number is read ends the
            // parse here, and the page is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        switch (url) {
            case "customers/get_ac_data":
                // An empty response keeps the local data and rebuilds the pages from it. A
                // response with an empty data array deletes the stored ACs for the address, and
                // the pager is rebuilt from the stored data after any replace or delete.
                if (response.length() > 0) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    acsTyoeB.clear();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        db.deleteAcData(Preferences.getAppPrefInt("address_id", 0));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            entAC entAC = new entAC(jsonArray.optJSONObject(i));
                            db.insert("ACTable", entAC.getContetValues());
                            // For type B ACs, the stored buttons are replaced by the reply's
                            // "button_list" rows, each tagged with the AC's API id.
                            if (entAC.getAcType().equalsIgnoreCase("b")) {
                                acsTyoeB.add(entAC);
                                JSONArray buttons = jsonArray.optJSONObject(i).optJSONArray("button_list");
                                db.deleteAcButtonData(entAC.getAC_API_ID());
                                if (buttons != null && buttons.length() > 0) {
                                    for (int mm = 0; mm < buttons.length(); mm++) {
                                        AC_B_Setting_List list = new AC_B_Setting_List(buttons.optJSONObject(mm));
                                        list.setAcId(entAC.getAC_API_ID());
                                        db.insert("ACBTable", list.getContetValues());
                                    }
                                }
                            }
                        }
                    } else {
                        db.deleteAcData(Preferences.getAppPrefInt("address_id", 0));
                    }
                    setAcData();
                } else {
                    setAcData();
                }
                break;
            case "customers/set_ac_status":
                // Response to one AC upload: it removes the head of `updateAcs` and sends the next
                // AC. When none are left, it moves on to the button lists.
                try {
                    if (isSetTimer) {
                        entAC.setAC_IS_SYNC(1);
                        db.updateAc(entAC);
                    }
                    updateAcs.remove(0);
                    if (updateAcs.size() > 0) {
                        updateAcApiCall(updateAcs.get(0), isFinish);
                    } else {
                        for (int i = 0; i < acs.size(); i++) {
                            updateAcsButtons.add(db.getUpdatedAcButtons(acs.get(i).getAC_API_ID()));
                        }
                        if (updateAcsButtons.size() > 0) {
                            updateAcsButtonApiCall(isFinish, updateAcsButtons.get(0));
                        } else {
                            if (isFinish)
                                finish();
                        }
                    }
                } catch (Exception e) {
                    // A failure while continuing the chain still closes the activity when closing
                    // was requested.
                    if (isFinish)
                        finish();
                    e.printStackTrace();
                }
                break;
            case "ac_button/update_create_button":
                try {
                    // A non-empty reply means the list was stored, so its local rows are deleted
                    // and the next list is sent. An empty reply ends the chain.
                    if (response.length() > 0) {
                        db.deleteAcButtons(updateAcsButtons.get(0));
                        updateAcsButtons.remove(0);
                        if (updateAcsButtons.size() > 0) {
                            updateAcsButtonApiCall(isFinish, updateAcsButtons.get(0));
                        } else {
                            if (isFinish)
                                finish();
                        }
                    } else {
                        if (isFinish)
                            finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureResponse(String url, String str) {
        Utils.showToast(this, str);
    }
}
