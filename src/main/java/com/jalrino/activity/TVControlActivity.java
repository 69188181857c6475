/*
 * Shows one remote-control page per TV stored in the local database, with a spinner and a
 * ViewPager kept on the same TV. When the device is online it downloads the TV list, replaces the
 * stored rows, rebuilds the pages and then downloads favourite channels. Button and key commands
 * are strings built from prefix1 plus prefixStb or prefixTv and passed to the application object's
 * sendData; the prefixes stay empty until setPrefixOfStringFormat runs for a TV. A sleep timer
 * chosen in a time picker is sent as a command and posted to the server, and BroadcastServiceTV is
 * started; its countdown broadcasts update the clock label through the receiver br.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entDevice;
import com.jalrino.entity.entTV;
import com.jalrino.fragment.TvControlFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.service.BroadcastServiceTV;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replies for every request made here come back through onCompleteResponse or
 * onFailureResponse, which tell the requests apart by their URL string.
 */
public class TVControlActivity extends BaseActivityChirag implements ApiRequestListener {

    /**
     * Set from the learning-mode dialog and reset to false when another TV is picked in the
     * spinner; when it is true, leaving the screen sends the "*" command.
     */
    public boolean isLearningMode;
    private ViewPager viewPager;
    private TvPageAdapter tvPageAdapter;
    private RelativeLayout layCenter;
    /**
     * Partial wake lock acquired in onCreate with a 10 * 60 * 1000 = 600000 ms timeout, so it
     * lapses by itself after ten minutes even if onDestroy never releases it.
     */
    PowerManager.WakeLock wl;
    /**
     * This same list object is handed to TvPageAdapter, so clear and addAll here also change the
     * data the adapter pages over.
     */
    private List<entTV> tvs = new ArrayList<>();
    /**
     * Holds a list position read from the "selected_tv_id" preference, not an API id.
     */
    private int selectedTv = 0;
    private int selectedTvId = -1;
    /**
     * The TV that timer, learning and command actions apply to. It stays null until a spinner
     * selection, or until startService or br fill it with the first stored TV.
     */
    private entTV mEntTV;
    private entDevice tvDevice = new entDevice();
    /**
     * Empty until setPrefixOfStringFormat runs; commands sent before then carry no security code
     * or room part.
     */
    private String prefix1 = "";
    private String prefixStb = "";
    private String prefixTv = "";
    private DbHelperOperations db;
    private View.OnClickListener onClickListener;
    private TextView tvHas, tv0, tv1, tv2, tv3, tv4, tv5, tv6,
            tv7, tv8, tv9, tvMainOnOff, tvUp, tvChPlus,
            tvChMinus, tvLeft, tvOk, tvRight, tvDown,
            tvVolPlus, tvVolMinus, tvStar, tvMute, tvStbOnOff,
            tvExit, tvBack;

    private String[] tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_control);
        setToolbar();
        // Created before setTvPage, which reads the TV table through it.
        db = new DbHelperOperations(TVControlActivity.this);
        setTitleName("");
        ivOnOff.setVisibility(View.VISIBLE);
        // Placeholder for the countdown; br replaces it with the service's remaining time.
        ivOnOff.setText("00:00:00");
        ivOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvSetting.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.VISIBLE);
        tvGrouping.setVisibility(View.VISIBLE);
        tvSetting.setText(".");
        tvSetting.setTextColor(getResources().getColor(R.color.black));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ivBack.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
            wl.acquire(10 * 60 * 1000L);
        }
        // Fills the UI from the local database first, so cached TVs show even when the network
        // call below is skipped or fails.
        setTvPage();
        // Both a live connection and the internet mode setting are required; otherwise only the
        // stored TVs are used.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            getTVsApiCall();
        }
    }

    /**
     * Posts the stored user, parent, token and address identifiers; address_id is an int
     * preference turned into a string, defaulting to "0". The reply is handled under
     * "customers/get_tv_data" in onCompleteResponse.
     */
    private void getTVsApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", "" + Preferences.getAppPrefInt("address_id", 0));
        RestClient.post(this, RestClient.getEndPoint().getTvData(jsonObject), TVControlActivity.this);
    }

    /**
     * Sends the TV's API id, on/off state and both timer strings as strings together with the same
     * identity fields used for the TV list request.
     */
    public void updateTvApiCall(entTV entTV) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", "" + Preferences.getAppPrefInt("address_id", 0));
        jsonObject.addProperty("id", "" + entTV.getTV_API_ID());
        jsonObject.addProperty("on_off_stat", "" + entTV.getTV_STT());
        jsonObject.addProperty("tv_start_timer", "" + entTV.getTV_START_TIMER());
        jsonObject.addProperty("tv_end_timer", "" + entTV.getTV_END_TIMER());
        RestClient.post(this, RestClient.getEndPoint().updateTvData(jsonObject), TVControlActivity.this);
    }

    /**
     * Keeps the spinner and pager on the same position, makes the picked TV current and recomputes
     * the command prefixes for its room. Learning mode is only cleared locally here; no off
     * command is sent.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        spinRooms.setSelection(position);
        viewPager.setCurrentItem(position);
        mEntTV = tvs.get(position);
        setPrefixOfStringFormat(mEntTV);
        isLearningMode = false;
        // The intro overlay is shown until the "first_tv_intro" preference becomes true.
        if (!Preferences.getAppPrefBool("first_tv_intro", false)) {
            setIntroView(position);
        }
    }

    @Override
    public void onBackClicked(View v) {
        super.onBackClicked(v);
        onBackPressed();
    }

    /**
     * Creates the adapter once and afterwards only swaps its list. Both branches pass the field
     * this.tvs rather than the parameter, which is the same list when called from setTvPage.
     */
    private void setTvPagerAdapter(List<entTV> tvs) {
        if (tvs.size() > 0) {
            if (tvPageAdapter == null) {
                tvPageAdapter = new TvPageAdapter(getSupportFragmentManager(), this.tvs);
                viewPager.setAdapter(tvPageAdapter);
            } else {
                tvPageAdapter.notifyDataSetChanged(this.tvs);
            }
            // Title and prefixes come from the first TV in the list.
            setTitleName(tvs.get(0).getTV_NAME());
            setPrefixOfStringFormat(tvs.get(0));
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ivOnOff.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tvGrouping.setVisibility(View.GONE);
        }
        // A page swipe updates the grouping label and prefixes for the new page and moves the
        // spinner to match.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvGrouping.setText(tvs.get(position).getSET_NAME());
                setPrefixOfStringFormat(tvs.get(position));
                spinRooms.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reloads TVs from the database and restores the saved spinner position. A saved index past
     * the end is reset: with 3 TVs and a stored 5, 3 <= 5, so 0 is written and the first TV is
     * shown.
     */
    private void setTvPage() {
        tvs.clear();
        tvs.addAll(db.getListTV());
        if (tvs.size() > 0) {
            tvName = new String[tvs.size()];
            for (int i = 0; i < tvName.length; i++) {
                tvName[i] = tvs.get(i).getTV_NAME();
            }
            if (tvs.size() <= Preferences.getAppPrefInt("selected_tv_id", 0)) {
                Preferences.writeSharedPreferencesInt("selected_tv_id", 0);
            }
            showSpinnersAddress(tvName, Preferences.getAppPrefInt("selected_tv_id", 0));
            selectedTv = Preferences.getAppPrefInt("selected_tv_id", 0);
            tvGrouping.setText(tvs.get(selectedTv).getSET_NAME());
            setTvPagerAdapter(tvs);
        }
    }

    /**
     * Builds the shared command prefixes from the security code and the room number of the TV's
     * room. For room number 2 the results are "STB2" and "TV2", so a volume command becomes
     * prefix1 + "STB2" + "VOLPLUS".
     */
    private void setPrefixOfStringFormat(entTV tvs) {
        prefix1 = Preferences.getAppPrefString("security_code") + "IR";
        prefixStb = "STB" + db.getRoomNumber(tvs.getROOM_Id());
        prefixTv = "TV" + db.getRoomNumber(tvs.getROOM_Id());
    }

    @Override
    public void onClick(View v) {
        // Clicks on the clock label skip the base handler; that label opens the sleep timer
        // picker, and only once a TV is current.
        if (v.getId() != R.id.ivOnOff) super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivOnOff:
                if (mEntTV == null) return;
                onOffClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When learning mode is on, the "*" command for the current room is sent after the base
        // handling and before the activity finishes.
        super.onBackPressed();
        if (isLearningMode) {
            sendData(prefix1 + prefixStb + "*");
        }
        finish();
    }

    /**
     * Popup menu with learning mode and rename entries; learning mode needs a current TV.
     */
    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(TVControlActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.tv_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.learningMode:
                        if (mEntTV == null) return false;
                        String[] tvNames = {"Learning mode ON", "Learning mode OFF"};
                        // The dialog preselects item 0 when learning mode is on and item 1 when it
                        // is off.
                        DialogUtils.showSingleChoiceDialog(TVControlActivity.this, "Learning Mode", tvNames, (isLearningMode ? 0 : 1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is "Learning mode ON"; the flag follows the choice
                                // before the command is sent.
                                isLearningMode = (which == 0);
                                dialog.dismiss();
                                if (isLearningMode) {
                                    // Sends "*1" to the device and broadcasts the new mode with
                                    // the API id of the TV shown in the spinner, so receivers
                                    // registered for the learning action can switch state.
                                    sendData(prefix1 + prefixStb + "*1");
                                    Intent intent = new Intent(BroadcastConstant.BROADCAST_ACTION_TV_LEARNING);
                                    intent.putExtra("learningMode", true);
                                    intent.putExtra("tvId", tvs.get(spinRooms.getSelectedItemPosition()).getTV_API_ID());
                                    sendBroadcast(intent);
                                } else {
                                    // Same as the ON branch, with "*0" and learningMode false.
                                    sendData(prefix1 + prefixStb + "*0");
                                    Intent intent = new Intent(BroadcastConstant.BROADCAST_ACTION_TV_LEARNING);
                                    intent.putExtra("learningMode", false);
                                    intent.putExtra("tvId", tvs.get(spinRooms.getSelectedItemPosition()).getTV_API_ID());
                                    sendBroadcast(intent);
                                }
                            }
                        });
                        return true;
                    case R.id.rename:
                        // Opens the setup screen and closes this one, so returning reloads TVs
                        // from the database.
                        Intent intent = new Intent(TVControlActivity.this, TVSetupActivity.class);
                        startActivity(intent);
                        finish();
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * Opens a time picker set to the current time in 12-hour display; the chosen time is the
     * moment the timer should end.
     */
    @Override
    public void onOffClick(View view) {
        super.onOffClick(view);
        final Calendar c = Calendar.getInstance();
        final int mHour = c.get(Calendar.HOUR_OF_DAY);
        final int mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Both times are stored in preferences as seconds since midnight and read
                        // back as strings, so the preference values are what the span is computed
                        // from.
                        Preferences.writeSharedPreferences("from_time", Utils.convertToSeconds(mHour, mMinute));
                        Preferences.writeSharedPreferences("to_time", Utils.convertToSeconds(hourOfDay, minute));
                        // The difference is taken between two times of day in seconds, with the
                        // start being the moment the dialog opened. Picking 09:30 at 10:00 gives
                        // 34200 - 36000 = -1800, so a time before the current minute means the
                        // next day and one day is added to the span.
                        long span = Long.parseLong(Preferences.getAppPrefString("to_time", "0")) - Long.parseLong(Preferences.getAppPrefString("from_time", "0"));
                        boolean nextDay = span < 0;
                        if (nextDay) {
                            span += 24 * 60 * 60;
                        }
                        // The span in seconds is turned into the minute text placed between
                        // "TIMER" and "MIN"; picking 11:30 at 10:00 gives 41400 - 36000 = 5400
                        // seconds.
                        String diff = Utils.convertToMinutes(span);
                        // Same prefix as prefix1 + prefixStb, but built from mEntTV's room at this
                        // moment rather than from the stored prefixes.
                        String timerStr = Preferences.getAppPrefString("security_code") + "IRSTB" + db.getRoomNumber(mEntTV.getROOM_Id()) + "TIMER" + diff + "MIN";
                        sendData(timerStr);
                        Calendar cal = Calendar.getInstance();
                        if (nextDay) {
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // The end timer takes today's date plus the picked hour and minute, with
                        // seconds fixed at 00, e.g. "2024-03-05 14:07:00" style; it rolls to the
                        // next day when the picked time is earlier than the current time.
                        String selectedDate = Constants.getTwoDigit(cal.get(Calendar.YEAR)) + "-" + Constants.getTwoDigit(cal.get(Calendar.MONTH) + 1) + "-" + Constants.getTwoDigit(cal.get(Calendar.DAY_OF_MONTH)) + " " + Constants.getTwoDigit(hourOfDay) + ":" + Constants.getTwoDigit(minute) + ":" + "00";
                        // The start timer is the current time in the API date format; the server
                        // is told both values before the countdown service starts.
                        mEntTV.setTV_START_TIMER(Utils.apiDateFormat());
                        mEntTV.setTV_END_TIMER(selectedDate);
                        updateTvApiCall(mEntTV);
                        startService();
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Passes the TV id, the whole entTV under "pos" and both prefixes to BroadcastServiceTV, then
     * listens for its countdown. With no current TV it loads the stored TVs, takes the first, sets
     * prefixes and calls itself again, which then takes the first branch.
     */
    public void startService() {
        if (mEntTV != null) {
            Intent intent = new Intent(this, BroadcastServiceTV.class);
            intent.putExtra("tvId", mEntTV.getTV_API_ID());
            intent.putExtra("pos", mEntTV);
            intent.putExtra("pre1", prefix1);
            intent.putExtra("preTv", prefixTv);
            start(intent);
            registerReceiver(br, new IntentFilter(BroadcastServiceTV.COUNTDOWN_BR));
        } else {
            tvs.addAll(db.getListTV());
            mEntTV = tvs.get(0);
            setPrefixOfStringFormat(mEntTV);
            startService();
        }
    }

    @Override
    public void onTimeLongClick() {
        super.onTimeLongClick();
        dataChangeAlert();
    }

    /**
     * Confirming stops the countdown service, stops listening for it, deletes the saved from/to
     * times, resets the label and posts "0000-00-00 00:00:00" for both timers to the server.
     */
    public void dataChangeAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TVControlActivity.this);
        alertDialog.setTitle(getString(R.string.title_stop_timer));
        alertDialog.setMessage(getString(R.string.stop_timer));
        alertDialog.setIcon(R.drawable.app_logo);
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopService(new Intent(TVControlActivity.this, BroadcastServiceTV.class));
                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered; that case is swallowed here.
                    unregisterReceiver(br);
                } catch (Exception e) {
                }
                Preferences.deleteSharedPreferences("from_time");
                Preferences.deleteSharedPreferences("to_time");
                ivOnOff.setText("00:00:00");
                mEntTV.setTV_START_TIMER("0000-00-00 00:00:00");
                mEntTV.setTV_END_TIMER("0000-00-00 00:00:00");
                updateTvApiCall(mEntTV);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Receives countdown ticks carrying "tvId" and "time". The time is shown only when it belongs
     * to the current TV; ticks for any other TV reset the label to 00:00:00. With no current TV it
     * first falls back to the first stored TV.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                if (mEntTV == null) {
                    tvs.clear();
                    tvs.addAll(db.getListTV());
                    mEntTV = tvs.get(0);
                }
                if (mEntTV.getTV_API_ID() == intent.getExtras().getInt("tvId")) {
                    ivOnOff.setText(intent.getExtras().getString("time"));
                } else ivOnOff.setText("00:00:00");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on pause, so ticks update the label only
        // while the screen is in front.
        registerReceiver(br, new IntentFilter(BroadcastServiceTV.COUNTDOWN_BR));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // onStop unregisters again; whichever call comes second throws
            // IllegalArgumentException, which both calls catch.
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            unregisterReceiver(br);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves the spinner position so setTvPage reopens the same TV next time.
        Preferences.writeSharedPreferencesInt("selected_tv_id", spinRooms.getSelectedItemPosition());
        // The wake lock may be missing or already released by its timeout
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        super.onDestroy();
    }

    /**
     * Pages over the TV list with one TvControlFrag per TV. Created fragments are tracked by
     * position through weak references, so getFragment can reach a live page without keeping a
     * destroyed one in memory.
     */
    private class TvPageAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;
        private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
        List<entTV> tvs;

        private TvPageAdapter(FragmentManager fm, List<entTV> tvs) {
            super(fm);
            // The page count is set when the adapter is built; notifyDataSetChanged replaces the
            // list and updates numOfTabs to its size.
            this.numOfTabs = tvs.size();
            this.tvs = tvs;
        }

        @Override
        public Fragment getItem(int pos) {
            // A new fragment per call; the TV goes in the arguments under "pos" so it is still
            // there when the fragment is recreated from saved state.
            Fragment fragment = new TvControlFrag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pos", tvs.get(pos));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records every fragment the base class returns, whether newly made or restored.
            instantiatedFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropped before the base class destroys it, so getFragment never returns a page
            // removed from the pager.
            instantiatedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }

        @Nullable
        public Fragment getFragment(int position) {
            final WeakReference<Fragment> wr = instantiatedFragments.get(position);
            if (wr != null) {
                return wr.get();
            } else {
                return null;
            }
        }

        /**
         * Replaces the list and page count together before telling the pager to refresh, so
         * getCount matches the new list.
         */
        public void notifyDataSetChanged(List<entTV> tvs) {
            this.tvs = tvs;
            this.numOfTabs = tvs.size();
            notifyDataSetChanged();
        }
    }

    /**
     * The binding exists only to create the service through BIND_AUTO_CREATE; the callbacks do
     * nothing with the binder.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Every device command goes out through the application object's sendData.
     */
    private void sendData(String hexString) {
        OOBApplication.getApp().sendData(hexString);
    }

    public void start(Intent intent) {
        // Binding with BIND_AUTO_CREATE creates the service, and starting it keeps it running
        // after this activity unbinds, until stopService is called.
        bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    public void stop() {
        stopService(new Intent(this, BroadcastServiceTV.class));
        unbindService(mServerConn);
    }

    /**
     * Volume keys are used as remote buttons and act only on key up. A press held longer than the
     * long-press timeout switches channel, a shorter one changes volume: with a 500 ms timeout, a
     * press held 800 ms sends CHPLUS. Both key down and key up return true, so the system volume
     * is left unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    if ((event.getEventTime() - event.getDownTime()) > ViewConfiguration.getLongPressTimeout()) {
                        sendData(prefix1 + prefixStb + "CHPLUS");
                    } else
                        sendData(prefix1 + prefixStb + "VOLPLUS");
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    if ((event.getEventTime() - event.getDownTime()) > ViewConfiguration.getLongPressTimeout()) {
                        sendData(prefix1 + prefixStb + "CHMINUS");
                    } else
                        sendData(prefix1 + prefixStb + "VOLMINUS");
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCompleteResponse(String RequestUrl, JSONObject response) {
        // A non-empty TV list reply replaces the stored TVs for the current address, rebuilds the
        // pages from the database and then asks for favourite channels. An empty reply only
        // rebuilds the pages from what is already stored.
        if (RequestUrl.equals("customers/get_tv_data")) {
            if (response.length() > 0) {
                JSONArray jsonArray = response.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only rows for the current address are deleted, and only when the reply holds
                    // at least one TV, so an empty "data" array keeps the cached TVs.
                    db.deleteTvData(Preferences.getAppPrefInt("address_id", 0));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entTV enTV = new entTV(jsonArray.optJSONObject(i));
                        db.insert("TVTable", enTV.getContetValues());
                    }
                }
                setTvPage();
                // The favourite channel request runs on the thread pool executor, so it does not
                // queue behind other tasks on the serial AsyncTask executor; its reply comes back
                // to this method under "favourite_channels/get_list".
                new RestClient(this, RestClient.getEndPoint().getFavChannelData(Utils.getJsonObject(false)), TVControlActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                setTvPage();
            }
        } else if (RequestUrl.equals("customers/set_tv_status")) {
            // Status update replies are not acted on.
            response.length();
        } else if (RequestUrl.equals("favourite_channels/get_list")) {
            JSONArray jsonArray = response.optJSONArray("data");
            // optJSONArray returns null when "data" is missing or not an array, which is skipped
            // here. The channel table is wiped only when the new list is non-empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                db.deleteTable("ChannelTable");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    entChannel entChannel = new entChannel(jsonObject, this);
                    db.insertChannel(entChannel);
                }
            }
        }
    }

    @Override
    public void onFailureResponse(String RequestUrl, String message) {
        // Any failed request only shows its message in a toast; stored data and the UI are left as
        // they were.
        ToastHelper.displayCustomToast(message);
    }

    /**
     * Shows the intro on the page at the given position only if its fragment is alive and is a
     * TvControlFrag; otherwise nothing is shown.
     */
    private void setIntroView(int position) {
        Fragment fragment = tvPageAdapter.getFragment(position);
        if (fragment instanceof TvControlFrag) {
            ((TvControlFrag) fragment).setIntroViewTv(fragment.getView());
        }
    }
}
