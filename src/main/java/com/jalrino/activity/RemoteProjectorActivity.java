/*
 * Runs a remote-control screen for a projector: each on-screen control sends a text command over
 * the app's data link, and the controls are recolored to show which mode is active. On creation
 * the projector list is fetched from the server when online, stored in the local database, and
 * then read back from the database into the room spinner. When offline, the list comes only from
 * the database. The spinner selection sets projectorModel, which every command needs, and the
 * popup menu switches learning mode, which sends a mode command and paints all controls red or
 * back to their normal colors.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ProjectorModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteProjectorActivity extends BaseActivityChirag implements ApiRequestListener

{
    /**
     * Direction and OK labels plus three renamable text labels; setAllTextViewColor and
     * setIndividualTextColor recolor these together.
     */
    private TextView tvOk, tvUp, tvDown, tvLeft, tvRight, tvText1, tvText2, tvText3;
    private ImageView ivScreen, ivFunction, ivHide, ivFreez, ivFocus, ivAspect, ivInput;
    /**
     * Local database helper, created in init; setData reads projectors from it and
     * onCompleteResponse writes them to it.
     */
    private DbHelperOperations db;
    private ImageView img_mute, img_menu, img_play, img_shuffle, img_leftSkip, img_rightSkip, img_repeatMusic, ivZoomIn, ivZoomOut, ivPowerOn, ivPowerOff;
    /**
     * Projectors for the current address as last read by setData; spinner positions in
     * onItemSelected index into this list.
     */
    private ArrayList<ProjectorModel> arrayList;
    /**
     * The projector that commands go to. It is null until a valid spinner position is chosen, and
     * sendStringToHardware sends nothing while it is null.
     */
    private ProjectorModel projectorModel;
    /**
     * Display names parallel to arrayList, passed to the spinner in the same order.
     */
    private String[] projectorName;
    /**
     * Starts false, so the learning-mode dialog first opens with the OFF choice checked.
     */
    private boolean isLearningMode;
    private LinearLayout layout_projector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup and the layout must come first, because setToolbar, updateToolbar and
        // init all look up views in that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_projector);
        setToolbar();
        updateToolbar();
        init();
    }

    /**
     * Adjusts toolbar views held by the base class: the grouping label is shown but emptied, and
     * the settings label becomes a single black "." at 40sp.
     */
    private void updateToolbar() {
        tvGrouping.setVisibility(View.VISIBLE);
        tvSetting.setText(".");
        tvSetting.setTextColor(getResources().getColor(R.color.black));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGrouping.setText("");
        ivMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every control, gives three icons a white tint at start, then loads the projector list
     * from the server or from local storage.
     */
    private void init() {
        layout_projector = (LinearLayout) findViewById(R.id.layout_projector);
        ivPowerOff = (ImageView) findViewById(R.id.ivPowerOff);
        ivPowerOn = (ImageView) findViewById(R.id.ivPowerOn);
        img_mute = (ImageView) findViewById(R.id.img_mute);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_play = (ImageView) findViewById(R.id.img_play);
        img_leftSkip = (ImageView) findViewById(R.id.img_leftSkip);
        img_rightSkip = (ImageView) findViewById(R.id.img_rightSkip);
        img_repeatMusic = (ImageView) findViewById(R.id.img_repeatMusic);
        img_shuffle = (ImageView) findViewById(R.id.img_shuffle);
        ivScreen = findViewById(R.id.ivScreen);
        ivZoomIn = findViewById(R.id.ivZoomIn);
        ivZoomOut = findViewById(R.id.ivZoomOut);
        ivFunction = findViewById(R.id.ivFunction);
        ivHide = findViewById(R.id.ivHide);
        ivFocus = findViewById(R.id.ivFocus);
        ivFreez = findViewById(R.id.ivFreez);
        ivHide = findViewById(R.id.ivHide);
        ivInput = findViewById(R.id.ivInput);
        ivAspect = findViewById(R.id.ivAspect);

        tvOk = findViewById(R.id.tvOk);
        tvUp = findViewById(R.id.tvUp);
        tvDown = findViewById(R.id.tvDown);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        tvText1 = findViewById(R.id.tvText1);
        tvText2 = findViewById(R.id.tvText2);
        tvText3 = findViewById(R.id.tvText3);

        // Only these three icons get a starting tint here; the remaining controls keep their
        // layout colors until setIndividualImageColor recolors them.
        ivScreen.setColorFilter(Color.parseColor(getString(R.string.white_colorString)));
        ivFunction.setColorFilter(Color.parseColor(getString(R.string.white_colorString)));
        ivHide.setColorFilter(Color.parseColor(getString(R.string.white_colorString)));

        db = new DbHelperOperations(this);

        // Both checks must pass for the server fetch. Otherwise the stored list is shown directly,
        // and no network request is made.
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode())
            projectorApiCall();
        else
            setData();
    }

    /**
     * Fills the spinner from the database rows for the saved address id, with address 0 when none
     * is saved. With an empty result the spinner is not filled and projectorName keeps its
     * previous value.
     */
    private void setData() {
        arrayList = db.getProjectorData(Preferences.getAppPrefInt("address_id", 0));
        if (arrayList.size() > 0)
        {
            projectorName = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++)
            {
                projectorName[i] = arrayList.get(i).getProjector_name();
            }

            // The saved spinner position from onDestroy is passed back as the starting selection,
            // with 0 when nothing has been saved.
            showSpinnersAddress(projectorName, Preferences.getAppPrefInt("selected_projector_id", 0));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemSelected(adapterView, view, i, l);
        spinRooms.setSelection(i);
        int selected = spinRooms.getSelectedItemPosition();
        projectorModel = selected >= 0 && selected < arrayList.size() ? arrayList.get(selected) : null;
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu p = new PopupMenu(this, view);
        p.getMenu().add(0, 0, 0, "Learning Mode");
        p.getMenu().add(0, 1, 1, "Rename");
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0: {
                        // Learning mode cannot be changed without a selected projector, because
                        // the mode command is sent to that projector's room.
                        if (projectorModel == null)
                            return false;
                        String[] yes_no = new String[]{"Learning mode ON", "Learning mode OFF"};
                        // The checked item follows the current state: index 0 when learning mode
                        // is on and index 1 when it is off.
                        DialogUtils.showSingleChoiceDialog(RemoteProjectorActivity.this, "Learning Mode", yes_no, isLearningMode ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing index 0 turns learning mode on; any other index turns
                                // it off.
                                isLearningMode = which == 0;
                                dialog.dismiss();
                                if (isLearningMode) {
                                    // Sends "*1" for ON and "*0" for OFF, and the controls are
                                    // painted to match.
                                    sendStringToHardware("*1");
                                    setAllTextViewColor("red");

                                } else {
                                    sendStringToHardware("*0");
                                    setAllTextViewColor("original");

                                }
                            }
                        });
                        break;
                    }
                    case 1: {

                        // Rename leaves this screen for the setup screen and finishes this one, so
                        // a new instance reloads the list when the user comes back.
                        startActivity(new Intent(RemoteProjectorActivity.this, ProjectorSetupActivity.class));
                        finish();
                        break;
                    }
                }
                return true;
            }
        });
        p.show();
    }

    /**
     * Accepts only "red" or "original"; any other string leaves every control unchanged. The power
     * icons are not in these arrays, so they are never recolored here.
     */
    private void setAllTextViewColor(String str) {
        TextView[] textViews = new TextView[]{tvOk, tvUp, tvDown, tvLeft, tvRight, tvText1, tvText2, tvText3};
        ImageView[] imageview = new ImageView[]{img_menu, img_mute, img_play, img_leftSkip, img_rightSkip, img_repeatMusic, img_shuffle, ivScreen, ivZoomIn, ivZoomOut, ivAspect, ivFocus, ivFreez, ivHide, ivFunction, ivInput};
        for (TextView tvnew : textViews) {
            if (str.equals("red")) {
                tvnew.setTextColor(getResources().getColor(R.color.red));
            } else if (str.equals("original")) {
                // Each view is restored through the per-view method, which also calls
                // buttonPressEvent, so a full restore makes that call 24 times, once for each of
                // the 8 labels and 16 icons.
                setIndividualTextColor(tvnew);
            }
        }
        for (ImageView imgnew : imageview) {
            if (str.equals("red")) {
                imgnew.setColorFilter(getResources().getColor(R.color.red));
            } else if (str.equals("original")) {
                setIndividualImageColor(imgnew);
            }
        }
    }

    /**
     * Sets a label to its normal color: white for OK and the four directions, and blue for the
     * three text labels. A view not in the list gets no color change, but buttonPressEvent still
     * runs.
     */
    private void setIndividualTextColor(TextView view) {
        buttonPressEvent(tvSetting);
        if (view.equals(tvOk)) {
            tvOk.setTextColor(getResources().getColor(R.color.white));
        } else if (view.equals(tvUp)) {
            tvUp.setTextColor(getResources().getColor(R.color.white));
        } else if (view.equals(tvDown)) {
            tvDown.setTextColor(getResources().getColor(R.color.white));
        } else if (view.equals(tvLeft)) {
            tvLeft.setTextColor(getResources().getColor(R.color.white));
        } else if (view.equals(tvRight)) {
            tvRight.setTextColor(getResources().getColor(R.color.white));
        } else if (view.equals(tvText1)) {
            tvText1.setTextColor(getResources().getColor(R.color.blue));
        } else if (view.equals(tvText2)) {
            tvText2.setTextColor(getResources().getColor(R.color.blue));
        } else if (view.equals(tvText3)) {
            tvText3.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Sets an icon to its normal tint: Range_Thumb for play and the two skip icons, and white for
     * the rest. Because onClick calls this for the pressed icon, pressing an icon in learning mode
     * returns that icon to its normal tint.
     */
    private void setIndividualImageColor(ImageView view) {
        buttonPressEvent(tvSetting);
        if (view.equals(img_play)) {
            img_play.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (view.equals(img_mute)) {
            img_mute.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(img_menu)) {
            img_menu.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(img_leftSkip)) {
            img_leftSkip.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (view.equals(img_rightSkip)) {
            img_rightSkip.setColorFilter(getResources().getColor(R.color.Range_Thumb));
        } else if (view.equals(img_repeatMusic)) {
            img_repeatMusic.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(img_shuffle)) {
            img_shuffle.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivScreen)) {
            ivScreen.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivZoomIn)) {
            ivZoomIn.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivZoomOut)) {
            ivZoomOut.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivAspect)) {
            ivAspect.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivFocus)) {
            ivFocus.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivFreez)) {
            ivFreez.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivHide)) {
            ivHide.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivFunction)) {
            ivFunction.setColorFilter(getResources().getColor(R.color.white));
        } else if (view.equals(ivInput)) {
            ivInput.setColorFilter(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOk:
                setIndividualTextColor(tvOk);
                sendStringToHardware("OK");
                break;
            case R.id.tvUp:
                setIndividualTextColor(tvUp);
                sendStringToHardware("UP");
                break;
            case R.id.tvDown:
                setIndividualTextColor(tvDown);
                sendStringToHardware("DOWN");
                break;
            case R.id.tvLeft:
                setIndividualTextColor(tvLeft);
                sendStringToHardware("LEFT");
                break;
            case R.id.tvRight:
                setIndividualTextColor(tvRight);
                sendStringToHardware("RIGHT");
                break;
            case R.id.tvText1:
                // Text labels send no command; tapping one only lets the user edit its caption.
                openNameDialog(tvText1);
                break;
            case R.id.tvText2:
                openNameDialog(tvText2);
                break;
            case R.id.tvText3:
                openNameDialog(tvText3);
                break;
            case R.id.ivScreen:
                setIndividualImageColor(ivScreen);
                sendStringToHardware("SCREEN");
                break;
            case R.id.ivFunction:
                setIndividualImageColor(ivFunction);
                sendStringToHardware("FUNCTION");
                break;
            case R.id.ivInput:
                setIndividualImageColor(ivInput);
                sendStringToHardware("INPUT");
                break;
            case R.id.ivHide:
                setIndividualImageColor(ivHide);
                sendStringToHardware("HIDE");
                break;
            case R.id.ivZoomIn:
                setIndividualImageColor(ivZoomIn);
                sendStringToHardware("ZOOMIN");
                break;
            case R.id.ivZoomOut:
                setIndividualImageColor(ivZoomOut);
                sendStringToHardware("ZOOMOUT");
                break;
            case R.id.ivAspect:
                setIndividualImageColor(ivAspect);
                sendStringToHardware("ASPECT");
                break;
            case R.id.ivFocus:
                setIndividualImageColor(ivFocus);
                sendStringToHardware("FOCUS");
                break;
            case R.id.ivFreez:
                setIndividualImageColor(ivFreez);
                sendStringToHardware("FREEZE");
                break;
            case R.id.img_play:
                setIndividualImageColor(img_play);
                // The content description holds the play state. Both branches send the same "PLAY"
                // command, so only the icon, description and padding change. The play icon gets a
                // 25dp left inset against 20dp for pause.
                if (img_play.getContentDescription().equals(getString(R.string.str_onPlay))) {
                    img_play.setImageResource(R.drawable.remote_pause);
                    img_play.setContentDescription(getString(R.string.str_onPause));
                    img_play.setPadding(getResources().getDimensionPixelSize(R.dimen._20dp), getResources().getDimensionPixelSize(R.dimen._20dp), getResources().getDimensionPixelSize(R.dimen._20dp), getResources().getDimensionPixelSize(R.dimen._20dp));
                    sendStringToHardware("PLAY");

                } else {
                    img_play.setImageResource(R.drawable.remote_play);
                    img_play.setContentDescription(getString(R.string.str_onPlay));
                    img_play.setPadding(getResources().getDimensionPixelSize(R.dimen._25dp), getResources().getDimensionPixelSize(R.dimen._20dp), getResources().getDimensionPixelSize(R.dimen._20dp), getResources().getDimensionPixelSize(R.dimen._20dp));
                    sendStringToHardware("PLAY");
                }
                break;
            case R.id.img_menu:
                setIndividualImageColor(img_menu);
                sendStringToHardware("MENU");
                break;
            case R.id.img_mute:
                setIndividualImageColor(img_mute);
                // The content description tracks the mute state. Both branches send "MUTE", so the
                // icon shows the state the app assumes, not a state reported by the device.
                if (img_mute.getContentDescription().equals(getString(R.string.str_volumeUp))) {
                    img_mute.setImageResource(R.drawable.icon_vol_off);
                    img_mute.setContentDescription(getString(R.string.str_volumeMute));
                    sendStringToHardware("MUTE");

                } else {
                    img_mute.setImageResource(R.drawable.icon_vol);
                    img_mute.setContentDescription(getString(R.string.str_volumeUp));
                    sendStringToHardware("MUTE");
                }
                break;
            case R.id.img_leftSkip:
                setIndividualImageColor(img_leftSkip);
                sendStringToHardware("PREV");
                break;
            case R.id.img_rightSkip:
                setIndividualImageColor(img_rightSkip);
                sendStringToHardware("FWD");
                break;
            case R.id.img_repeatMusic:
                setIndividualImageColor(img_repeatMusic);
                // Unlike play and mute, repeat and shuffle send a different command for each new
                // state, for example "REPEATONE" after "REPEATALL", and a toast shows the new
                // mode.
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
            case R.id.img_shuffle:
                setIndividualImageColor(img_shuffle);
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
            case R.id.ivPowerOn:
                // Power on and off send "POWER1" and "POWER0" and leave the icon colors alone.
                sendStringToHardware("POWER1");
                break;
            case R.id.ivPowerOff:
                sendStringToHardware("POWER0");
                break;
            // The toolbar menu and back icons also route through this handler.
            case R.id.ivMenu:
                onMenuClick(view);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends one command for the selected projector; with no projector selected nothing
     * is sent. For example, a stored security code "1234" with room id 5 and command "UP" gives
     * "1234IRPRO5UP".
     */
    private void sendStringToHardware(String str)
    {
        if (projectorModel!=null){
            // Commands go out as security code + "IRPRO" + room id + command
            StringBuilder builder = new StringBuilder();
            String prefix = Preferences.getAppPrefString("security_code") + "IRPRO" + projectorModel.getAddress_room_id();
            builder.append(prefix);

            // Both branches call buttonPressEvent and append the command in the same way, so
            // "POWER0" gets no special handling.
            if (str.equals("POWER0")) {
                buttonPressEvent(tvSetting);
                builder.append(str);
            } else
            {
                buttonPressEvent(tvSetting);
                builder.append(str);
            }
            // Sending happens only when something was appended after the prefix, so an empty
            // command string sends nothing.
            if (!builder.toString().equals(prefix)) {
                OOBApplication.getApp().sendData(String.valueOf(builder));
            }
        }
    }

    /**
     * Opens a dialog to edit a label's caption, with the field pre-filled with the current text.
     * OK copies the edited text onto the label, and Cancel discards it. The new caption only
     * changes on screen; it is not stored and no command is sent.
     */
    private void openNameDialog(final TextView tv) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        // Touching outside does not close the dialog, so only OK or Cancel can end it.
        dialog.setCanceledOnTouchOutside(false);
        // A drawable of color 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setText(tv.getText().toString());
        dialog.show();
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tv.setText(edtName.getText());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the spinner position, not a projector id, under "selected_projector_id"; setData
        // reads it back as the starting selection next time.
        Preferences.writeSharedPreferencesInt("selected_projector_id",spinRooms.getSelectedItemPosition());

    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling; the ivBack click also ends up here.
        super.onBackPressed();
    }

    /**
     * Posts the user id, parent id and API token from preferences as a JSON body. The result comes
     * back through onCompleteResponse or onFailureResponse, because this activity is passed as the
     * listener.
     */
    private void projectorApiCall() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(this, RestClient.getEndPoint().getProjectorData(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        // A null response is ignored, so the spinner is not filled in that case. Responses are
        // routed by endpoint name, and only "projectors/get_list" is handled.
        if (response!=null)
        {
            switch (endPoint)
            {
                case "projectors/get_list":
                    try
                    {
                        JSONArray array = response.getJSONArray("data");
                        // The stored projectors for the current address are deleted before the
                        // server list is inserted, so the table matches the response. If parsing
                        // fails partway, the table keeps only the rows inserted before the error,
                        // and setData shows those.
                        db.deleteTable("projectorTable","projAddressId",Preferences.getAppPrefInt("address_id",0));
                        for (int i=0 ; i<array.length() ; i++)
                        {
                            // projectorModel is replaced for each parsed item, so after the loop
                            // it holds the last projector until onItemSelected sets it again.
                            projectorModel = new ProjectorModel(array.getJSONObject(i));
                            // The false flag is passed through to the database helper as given for
                            // every row from the server.
                            db.insertOrUpdateProjectorData(projectorModel,false);
                        }
                        // setData runs after the rows are stored, because it reads the list back
                        // from the database rather than from the response.
                        setData();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // On a parse error the list is still loaded from the database, so the
                        // screen shows whatever rows are stored.
                        setData();
                    }
                    break;

            }
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String error) {
        // Any failure shows a toast, and the locally stored list is shown instead, which may be
        // out of date.
        ToastHelper.displayInfo("Please Try again!");
        // A failed request falls back to the same database read as the offline path in init.
        setData();
    }
}
