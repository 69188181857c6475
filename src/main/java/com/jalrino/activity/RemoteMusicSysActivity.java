/*
 * Drives an on-screen remote for a music system. It loads the saved systems for the current
 * address from the local database and lists their names in a spinner, then refreshes that list
 * from the server when the network is up and internet mode is on. The spinner choice sets
 * musicSysModel, and each button press then sends a text command through OOBApplication, built
 * from the stored security code, "IRMUS", that system's address_room_id and a command word. Toggle
 * buttons keep their state in the view's content description. A menu turns learning mode on or
 * off; this sends its own message and tints the controls red.
 */
package com.jalrino.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.MusicSysModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMusicSysActivity extends BaseActivityChirag implements ApiRequestListener {
    /**
     * Button views bound in init(); each click on one of them maps to one command word in onClick.
     */
    private ImageView gameProf, img_mute, img_play, img_repeatMusic, img_shuffle, ivPowerOn, ivPowerOff, movieProf, musicProf, normalProf;
    private TextView tvVolMinus, tvVolPlus, txt_aux, txt_back, txt_exit, txt_fm, txt_star, txt_usb, tvUp, tvDown, tvRight, tvLeft, tvChMinus, tvChPlus, tvOk;
    private ImageView img_leftSkip, img_rightSkip, ivmenu;
    private LinearLayout layoutMusicSys;
    /**
     * Starts false and is changed only by the learning-mode dialog, so the first time the dialog
     * opens, "Learning mode OFF" is preselected.
     */
    private boolean isLearningMode;
    /**
     * The system that commands are sent to; null until the spinner selects a valid position, and
     * while null no command is sent.
     */
    private MusicSysModel musicSysModel;
    private DbHelperOperations db;
    /**
     * Names shown in the spinner, kept index-aligned with arrayList so a spinner position picks
     * the matching model.
     */
    private String[] musicSysName;
    /**
     * Built once when the activity object is created, so learning-mode messages use the security
     * code read at that time. sendStringToHardware reads the code again on each press.
     */
    private String prefix = Preferences.getAppPrefString("security_code") + "IRMUS";

    /**
     * Replaced by each setData call, even with an empty list. After that, onItemSelected's bounds
     * check leaves musicSysModel null.
     */
    private ArrayList<MusicSysModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before init() looks them up; setToolbar runs before updateToolbar so
        // the toolbar views it changes are in place.
        setContentView(R.layout.activity_remote_musicsys);

        setToolbar();
        updateToolbar();
        init();
        // The normal profile starts tinted blue, before any profile button is pressed.
        normalProf.setColorFilter(Color.parseColor(getString(R.string.blue_colorString)));
    }

    private void updateToolbar() {
        tvGrouping.setVisibility(View.VISIBLE);
        // The settings view is given a single "." character drawn large at 40sp in black, and the
        // grouping text is cleared but left visible.
        tvSetting.setText(".");
        tvSetting.setTextColor(getResources().getColor(R.color.black));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGrouping.setText("");
        ivMenu.setVisibility(View.VISIBLE);
    }

    private void init() {
        ivPowerOff = findViewById(R.id.ivPowerOff);
        ivPowerOn = findViewById(R.id.ivPowerOn);

        img_mute = findViewById(R.id.img_mute);
        img_play = findViewById(R.id.img_play);
        img_repeatMusic = findViewById(R.id.img_repeatMusic);
        img_shuffle = findViewById(R.id.img_shuffle);

        normalProf = findViewById(R.id.normalProf);
        movieProf = findViewById(R.id.movieProf);
        musicProf = findViewById(R.id.musicProf);
        gameProf = findViewById(R.id.gameProf);

        txt_fm = findViewById(R.id.txt_fm);
        txt_usb = findViewById(R.id.txt_usb);
        txt_aux = findViewById(R.id.txt_aux);
        txt_star = findViewById(R.id.txt_star);
        txt_back = findViewById(R.id.txt_back);
        txt_exit = findViewById(R.id.txt_exit);

        tvVolPlus = findViewById(R.id.tvVolPlus);
        tvVolMinus = findViewById(R.id.tvVolMinus);

        tvChPlus = findViewById(R.id.tvChPlus);
        tvChMinus = findViewById(R.id.tvChMinus);

        tvOk = findViewById(R.id.tvOk);
        tvUp = findViewById(R.id.tvUp);
        tvDown = findViewById(R.id.tvDown);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);

        img_leftSkip = findViewById(R.id.img_leftSkip);
        img_rightSkip = findViewById(R.id.img_rightSkip);

        ivmenu = findViewById(R.id.ivmenu);

        layoutMusicSys = findViewById(R.id.layoutMusicSys);

        // The database must be opened before setData(), which reads from it on the next line.
        db = new DbHelperOperations(RemoteMusicSysActivity.this);

        // Cached rows are shown first. If the network call below succeeds, onCompleteResponse
        // rewrites the table and calls setData again.
        setData();
        if (Utils.isNetworkAvailable(RemoteMusicSysActivity.this) && Utils.isInternetMode()) {
            musicSysApiCall();
        }
    }

    private void setData() {
        // Rows are filtered by the saved address_id, with 0 used when none is stored.
        arrayList = db.getMusicSysData(Preferences.getAppPrefInt("address_id", 0));

        // With no rows, musicSysName and the spinner are left as they were.
        if (arrayList.size() > 0) {
            musicSysName = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                musicSysName[i] = arrayList.get(i).getMusic_system_name();
            }
            // Receives the position saved in onDestroy, or 0 when none was saved.
            showSpinnersAddress(musicSysName, Preferences.getAppPrefInt("selected_music_sys_id", 0));
        }
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        // The menu is rebuilt on every click; item ids 0 and 1 are what the switch below matches
        // on.
        PopupMenu popup = new PopupMenu(RemoteMusicSysActivity.this, view);
        popup.getMenu().add(0, 0, 0, "Learning Mode");
        popup.getMenu().add(0, 1, 1, "Rename");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // With no system selected there is no address_room_id to send, so the menu
                        // returns false and no dialog opens.
                        if (musicSysModel == null)
                            return false;

                        final String[] modes = {"Learning mode ON", "Learning mode OFF"};
                        // The preselected index is 0 when learning mode is on and 1 when it is
                        // off, matching the order of the modes array.
                        DialogUtils.showSingleChoiceDialog(RemoteMusicSysActivity.this, "Learning Mode", modes, isLearningMode ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is "ON"; any other choice counts as off.
                                isLearningMode = which == 0;
                                dialog.dismiss();
                                if (isLearningMode) {
                                    // With address_room_id 3, the message is the prefix followed
                                    // by "3*1"; turning the mode off sends the same text ending in
                                    // "*0".
                                    sendData(prefix + musicSysModel.getAddress_room_id() + "*1");
                                    setAllTextViewColor("red");
                                } else {
                                    sendData(prefix + musicSysModel.getAddress_room_id() + "*0");
                                    setAllTextViewColor("original");
                                }
                            }
                        });
                        break;
                    case 1:
                        // Rename opens the setup screen and finishes this one. The selected
                        // position is still saved in onDestroy.
                        RemoteMusicSysActivity.this.startActivity(new Intent(RemoteMusicSysActivity.this,
                                MusicSysSetupActivity.class));
                        finish();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Public wrapper used by the learning-mode dialog; sendStringToHardware calls OOBApplication
     * directly instead.
     */
    public void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    /**
     * "red" tints every listed control red, and "original" restores each control's own colour. Any
     * other string changes nothing.
     */
    private void setAllTextViewColor(String type) {
        // txt_star and the two power buttons are not in these arrays, so learning mode does not
        // recolour them.
        TextView textViewArr[] = {txt_back, txt_exit, tvVolPlus, tvVolMinus, tvChPlus, tvChMinus, tvOk,
                tvUp, tvDown, tvLeft, tvRight, txt_fm, txt_usb, txt_aux};

        ImageView imageViewArr[] = {ivmenu, img_mute, img_play, img_repeatMusic, img_shuffle,
                img_leftSkip, img_rightSkip, normalProf, movieProf, musicProf, gameProf};

        for (int i = 0; i <= textViewArr.length - 1; i++) {
            TextView tvword = textViewArr[i];
            if (type.equals("red")) {
                tvword.setTextColor(getResources().getColor(R.color.red));
            } else if (type.equals("original")) {
                // Restoring goes through the per-view helper, so buttonPressEvent runs once per
                // view: 14 text views plus 11 image views gives 25 calls.
                setIndividualTextColor(tvword);
            }
        }

        for (int i = 0; i <= imageViewArr.length - 1; i++) {
            ImageView ivword = imageViewArr[i];
            if (type.equals("red")) {
                ivword.setColorFilter(getResources().getColor(R.color.red));
            } else if (type.equals("original")) {
                setIndividualImageColor(ivword);
            }
        }

    }

    /**
     * Blue for back, exit, OK and the FM/USB/AUX sources, white for the volume, channel and arrow
     * keys. Views not listed, such as txt_star, keep their current colour.
     */
    private void setIndividualTextColor(TextView textView) {
        // Runs before the colour match for every call, including when the view is not in the list.
        buttonPressEvent(tvSetting);
        if (textView.equals(txt_back)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else if (textView.equals(txt_exit)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else if (textView.equals(tvVolPlus)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvVolMinus)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvChPlus)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvChMinus)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvOk)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else if (textView.equals(tvUp)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvDown)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvLeft)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(tvRight)) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (textView.equals(txt_fm)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else if (textView.equals(txt_usb)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else if (textView.equals(txt_aux)) {
            textView.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Blue for the four profiles, Range_Thumb for play and the skip buttons, and white for menu,
     * mute, repeat and shuffle. ivPowerOff is not matched, so its tint stays as it is.
     */
    private void setIndividualImageColor(ImageView imageView) {
        buttonPressEvent(tvSetting);
        if (imageView.equals(ivmenu)) {
            imageView.setColorFilter(getResources().getColor(R.color.white));
        } else if (imageView.equals(img_mute)) {
            imageView.setColorFilter(getResources().getColor(R.color.white));
        } else if (imageView.equals(img_play)) {
            imageView.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (imageView.equals(img_repeatMusic)) {
            imageView.setColorFilter(getResources().getColor(R.color.white));
        } else if (imageView.equals(img_shuffle)) {
            imageView.setColorFilter(getResources().getColor(R.color.white));
        } else if (imageView.equals(img_leftSkip)) {
            imageView.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (imageView.equals(img_rightSkip)) {
            imageView.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (imageView.equals(normalProf)) {
            imageView.setColorFilter(getResources().getColor(R.color.blue));
        } else if (imageView.equals(movieProf)) {
            imageView.setColorFilter(getResources().getColor(R.color.blue));
        } else if (imageView.equals(musicProf)) {
            imageView.setColorFilter(getResources().getColor(R.color.blue));
        } else if (imageView.equals(gameProf)) {
            imageView.setColorFilter(getResources().getColor(R.color.blue));
        }
    }

    // spinner item selection
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Re-applies the position to spinRooms before reading it back, so the position read below
        // is the one the user chose.
        spinRooms.setSelection(position);
        int selected = spinRooms.getSelectedItemPosition();
        // Positions outside arrayList, including the -1 reported when nothing is selected, give
        // null. Commands and the learning menu then do nothing.
        musicSysModel = selected >= 0 && selected < arrayList.size() ? arrayList.get(selected) : null;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gameProf:
                // Each press restores the pressed view's normal colour first. In learning mode
                // this turns that one button back from red while the others stay red.
                setIndividualImageColor(gameProf);
                ImageView[] imageViews4 = {normalProf, movieProf, musicProf};
                // The four profile buttons act as one group: the pressed one gets the solid
                // background and the other three get the bordered one.
                singleSelected(gameProf, imageViews4);
                sendStringToHardware("GAME");
                break;
            case R.id.img_leftSkip:
                setIndividualImageColor(img_leftSkip);
                sendStringToHardware("PREV");
                break;
            case R.id.img_mute:
                setIndividualImageColor(img_mute);
                // The content description holds the toggle state. If it reads "volume up", the
                // icon switches to muted and the description flips. MUTE is sent in both
                // directions; only the icon and description change.
                if (img_mute.getContentDescription().equals(getString(R.string.str_volumeUp))) {
                    img_mute.setImageResource(R.drawable.icon_vol_off);
                    img_mute.setContentDescription(getString(R.string.str_volumeMute));
                } else {
                    img_mute.setImageResource(R.drawable.icon_vol);
                    img_mute.setContentDescription(getString(R.string.str_volumeUp));
                }
                sendStringToHardware("MUTE");
                break;
            case R.id.img_play:
                setIndividualImageColor(img_play);
                // Like mute, PLAY is sent either way. Only the icon, description and left padding
                // change: 20dp in the pause state and 25dp in the play state.
                if (img_play.getContentDescription().equals(getString(R.string.str_onPlay))) {
                    img_play.setImageResource(R.drawable.remote_pause);
                    img_play.setContentDescription(getString(R.string.str_onPause));
                    img_play.setPadding(getResources().getDimensionPixelSize(R.dimen._20dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp));
                } else {
                    img_play.setImageResource(R.drawable.remote_play);
                    img_play.setContentDescription(getString(R.string.str_onPlay));
                    img_play.setPadding(getResources().getDimensionPixelSize(R.dimen._25dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp),
                            getResources().getDimensionPixelSize(R.dimen._20dp));
                }
                sendStringToHardware("PLAY");
                break;
            case R.id.img_repeatMusic:
                setIndividualImageColor(img_repeatMusic);
                // Unlike mute and play, repeat sends a separate word for each state: REPEATONE
                // when it switches to repeat-one, REPEATALL when it switches back.
                if (img_repeatMusic.getContentDescription().equals(getString(R.string.str_repeat_all))) {
                    img_repeatMusic.setImageResource(R.drawable.icon_repeat_one);
                    img_repeatMusic.setContentDescription(getString(R.string.str_repeat_one));
                    ToastHelper.displayCustomToast(getString(R.string.str_repeat_one));
                    sendStringToHardware("REPEATONE");
                } else {
                    img_repeatMusic.setImageResource(R.drawable.icon_repeat_all);
                    img_repeatMusic.setContentDescription(getString(R.string.str_repeat_all));
                    ToastHelper.displayCustomToast(getString(R.string.str_repeat_all));
                    sendStringToHardware("REPEATALL");
                }
                break;
            case R.id.img_rightSkip:
                setIndividualImageColor(img_rightSkip);
                sendStringToHardware("FWD");
                break;
            case R.id.img_shuffle:
                setIndividualImageColor(img_shuffle);
                // Shuffle works like repeat: the word sent matches the new state, SHUFFLEON or
                // SHUFFLEOFF, and a toast names that state.
                if (img_shuffle.getContentDescription().equals(getString(R.string.str_shuffle_off))) {
                    img_shuffle.setImageResource(R.drawable.icon_shuffle_on);
                    img_shuffle.setContentDescription(getString(R.string.str_shuffle_on));
                    ToastHelper.displayCustomToast(getString(R.string.str_shuffle_on));
                    sendStringToHardware("SHUFFLEON");
                } else {
                    img_shuffle.setImageResource(R.drawable.icon_shuffle_off);
                    img_shuffle.setContentDescription(getString(R.string.str_shuffle_off));
                    ToastHelper.displayCustomToast(getString(R.string.str_shuffle_off));
                    sendStringToHardware("SHUFFLEOFF");
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivMenu:
                onMenuClick(view);
                break;
            case R.id.ivPowerOff:
                // ivPowerOff has no branch in setIndividualImageColor, so this call only triggers
                // buttonPressEvent. The power-on case skips it entirely.
                setIndividualImageColor(ivPowerOff);
                sendStringToHardware("POWER0");
                break;
            case R.id.ivPowerOn:
                sendStringToHardware("POWER1");
                break;
            // ivmenu is the remote's own menu key and sends MENU; ivMenu above is the toolbar
            // button that opens the popup.
            case R.id.ivmenu:
                setIndividualImageColor(ivmenu);
                sendStringToHardware("MENU");
                break;
            case R.id.movieProf:
                setIndividualImageColor(movieProf);
                ImageView[] imageViews1 = {normalProf, musicProf, gameProf};
                singleSelected(movieProf, imageViews1);
                sendStringToHardware("MOVIE");
                break;
            case R.id.musicProf:
                setIndividualImageColor(musicProf);
                ImageView[] imageViews2 = {normalProf, movieProf, gameProf};
                singleSelected(musicProf, imageViews2);
                sendStringToHardware("MUSIC");
                break;
            case R.id.normalProf:
                setIndividualImageColor(normalProf);
                ImageView[] imageViews3 = {movieProf, musicProf, gameProf};
                singleSelected(normalProf, imageViews3);
                sendStringToHardware("NORMAL");
                break;
            case R.id.tvChMinus:
                setIndividualTextColor(tvChMinus);
                sendStringToHardware("CHMINUS");
                break;
            case R.id.tvChPlus:
                setIndividualTextColor(tvChPlus);
                sendStringToHardware("CHPLUS");
                break;
            case R.id.tvDown:
                setIndividualTextColor(tvDown);
                sendStringToHardware("DOWN");
                break;
            case R.id.tvLeft:
                setIndividualTextColor(tvLeft);
                sendStringToHardware("LEFT");
                break;
            case R.id.tvOk:
                setIndividualTextColor(tvOk);
                sendStringToHardware("OK");
                break;
            case R.id.tvRight:
                setIndividualTextColor(tvRight);
                sendStringToHardware("RIGHT");
                break;
            case R.id.tvUp:
                setIndividualTextColor(tvUp);
                sendStringToHardware("UP");
                break;
            case R.id.tvVolMinus:
                setIndividualTextColor(tvVolMinus);
                sendStringToHardware("VOLMINUS");
                break;
            case R.id.tvVolPlus:
                setIndividualTextColor(tvVolPlus);
                sendStringToHardware("VOLPLUS");
                break;
            case R.id.txt_aux:
                setIndividualTextColor(txt_aux);
                // Sources form a second one-of-many group: FM, USB, AUX and txt_star. txt_star has
                // no case of its own, so it is only ever reset to the bordered background.
                View[] textViews1 = {txt_fm, txt_usb, txt_star};
                singleSelected(txt_aux, textViews1);
                sendStringToHardware("AUX");
                break;
            case R.id.txt_back:
                setIndividualTextColor(txt_back);
                sendStringToHardware("BACK");
                break;
            case R.id.txt_exit:
                setIndividualTextColor(txt_exit);
                sendStringToHardware("EXIT");
                break;
            case R.id.txt_fm:
                setIndividualTextColor(txt_fm);
                View[] textViews2 = {txt_usb, txt_aux, txt_star};
                singleSelected(txt_fm, textViews2);
                sendStringToHardware("FM");
                break;
            case R.id.txt_usb:
                setIndividualTextColor(txt_usb);
                View[] textViews3 = {txt_fm, txt_aux, txt_star};
                singleSelected(txt_usb, textViews3);
                sendStringToHardware("USB");
                break;

            default:
                break;
        }
    }

    /**
     * The selected view gets the semi-transparent black colour as its background, and each view in
     * otherView gets the bordered drawable. The caller must leave selectedView out of otherView,
     * or the loop would reset it.
     */
    private void singleSelected(View selectedView, View[] otherView) {
        selectedView.setBackground(getResources().getDrawable(R.color.Black_transparent_black_hex_5));
        for (View view : otherView) {
            view.setBackground(getResources().getDrawable(R.drawable.background_btn_border));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the spinner position on exit so setData() can restore it.
        Preferences.writeSharedPreferencesInt("selected_music_sys_id", spinRooms.getSelectedItemPosition());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Does nothing while musicSysModel is null. Otherwise it sends security code + "IRMUS" +
     * address_room_id + the command word; with room id 3 and "VOLPLUS" the message ends in
     * "IRMUS3VOLPLUS".
     */
    private void sendStringToHardware(String string) {
        if (musicSysModel != null) {
            StringBuilder stringBuilder = new StringBuilder();
            String s1 = Preferences.getAppPrefString("security_code") + "IRMUS" + musicSysModel.getAddress_room_id();
            stringBuilder.append(s1);
            // Both branches append the word and call buttonPressEvent, so POWER0 is built the same
            // way as every other command.
            if (string.equals("POWER0")) {
                buttonPressEvent(tvSetting);
                stringBuilder.append(string);
            } else {
                buttonPressEvent(tvSetting);
                stringBuilder.append(string);
            }

            // The message is sent only when something was appended after the base string s1.
            if (!stringBuilder.toString().equals(s1)) {
                OOBApplication.getApp().sendData(String.valueOf(stringBuilder));
            }
        }
    }

    /**
     * The body carries user_id, parent_id and the API token read from preferences. The reply
     * arrives in onCompleteResponse or onFailureResponse, since this activity is passed as the
     * listener.
     */
    private void musicSysApiCall() {
        JsonObject jResult = new JsonObject();
        jResult.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jResult.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jResult.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(RemoteMusicSysActivity.this, RestClient.getEndPoint().getMusicSystemData(jResult), this);
    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        if (response != null) {
            switch (url) {
                // Only replies for this url are handled; any other url, or a null response, is
                // ignored.
                case "music_system/get_list":
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Rows for the current address are deleted before the new list is
                        // inserted, so the table then holds only what the server returned. If
                        // parsing throws partway, the deleted rows stay gone, only the entries
                        // before the failure are inserted, and setData is not called.
                        db.deleteTable("musicSysTable", "musicAddrId", Preferences.getAppPrefInt("address_id", 0));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The field musicSysModel is reused as the loop variable. After the
                            // loop it holds the last parsed entry until onItemSelected sets it
                            // again.
                            musicSysModel = new MusicSysModel(jsonArray.getJSONObject(i));
                            db.insertOrUpdateMusicSysData(musicSysModel, false);
                        }
                        // Reloads arrayList and the spinner from the rewritten table, with the
                        // saved position passed in again.
                        setData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    @Override
    public void onFailureResponse(String url, String message) {
        // The same generic toast appears for any url and any failure message.
        ToastHelper.displayInfo("Please Try again!");
    }

    public void setIntroView() {
        // The flag is written before the sequence starts, so it is already stored even if the
        // intro is cancelled.
        Preferences.writeSharedPreferencesBool("first_music_remote_intro", true);
        // One target, the toolbar menu button. continueOnCancel(false) ends the sequence when the
        // user cancels it.
        TapTargetSequence sequence = new TapTargetSequence(RemoteMusicSysActivity.this)
                .targets(
                        createTapTarget(findViewById(R.id.ivMenu), "Option", "See more option")
                )
                .continueOnCancel(false);
        sequence.start();
    }

    /**
     * Each target is drawn with a shadow, no tint over the view's own icon, and a transparent
     * centre so the view shows through.
     */
    private TapTarget createTapTarget(View v, String title, String description) {
        return TapTarget.forView(v, title, description)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
    }
}
