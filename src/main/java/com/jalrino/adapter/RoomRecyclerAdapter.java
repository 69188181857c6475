/*
 * Binds each appliance of one room into a row of row_frag_room and turns row actions into changes
 * to the shared ApplianceModel list. The row actions are power, dimmer, buzzer, child lock, two
 * timers, weekday picks, rename, hide and change of appliance type. Most actions then persist the
 * model through DbHelperOperations, send a command string to the hub through
 * RoomActivity.sendData, and post fields to the REST API with this adapter as the
 * ApiRequestListener. Listeners capture their row index at bind time, while the time picker and
 * the appliance-type requests find their row through the shared position and picker fields, which
 * are set just before the dialog or request. Room-wide group and all on/off calls set isFromGroup
 * or isFromAllOnOff, reload the list from the database and rebind, so onBindViewHolder redraws
 * affected rows from the room's stored flags. Every bind also recounts the room's on and grouped
 * appliances from the database and pushes the result back to the activity.
 */
package com.jalrino.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.SocketServerTask;
import com.jalrino.activity.RoomActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AllAppianceModel;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * all appliance cell handling methods define here
 */
public class RoomRecyclerAdapter extends RecyclerView.Adapter<RoomRecyclerAdapter.RoomViewHolder> implements TimePickerDialog.OnTimeSetListener, ApiRequestListener {

    /**
     * Row index that onTimeSet and the appliance-type API replies act on; -1 until a row sets it,
     * and each new tap overwrites it, so only the most recently tapped row is served.
     */
    private int position = -1;
    /**
     * Which timer the next picker result fills: 1 writes timer 1, and any other value is handled
     * as timer 2 by onTimeSet.
     */
    private int picker = 0;
    private Context mContext;
    /**
     * Backing list for the rows; listeners change its models in place, and sendGroupingData,
     * sendAllOnOFFData and updateData(List) replace the reference.
     */
    private List<ApplianceModel> roomItemList;
    /**
     * Set by sendGroupingData so the following binds draw group members from the room's stored
     * group flag; per-row actions clear it before they rebind.
     */
    public boolean isFromGroup = false;
    /**
     * Set by sendAllOnOFFData so the following binds draw switched-on rows from the room's stored
     * all on/off flag; per-row actions clear it before they rebind.
     */
    public boolean isFromAllOnOff = false;
    public boolean anyLightOn = false;
    public boolean grpLightOn = false;

    /**
     * Grouping mode: shows the row checkboxes, sends fan dimming of grouped rows to groupDim, and
     * stops the per-toggle status API call.
     */
    public boolean isMultiSelect = false;
    DbHelperOperations db;
    /**
     * Holder of the row bound at index 1, handed out by getRowItem.
     */
    RoomViewHolder rowItem;
    private RoomActivity activity;
    private entRooms entRoom;
    private SocketServerTask task;
    /**
     * Model captured when index 1 is bound; its key_* fields are used as parameter names for the
     * group checkbox update and the appliance-change reply.
     */
    private ApplianceModel applianceModel;
    /**
     * Appliance type picked in the selection dialog, kept until the CHANGE_APPLIANCE reply copies
     * its name and image into the row.
     */
    private AllAppianceModel allAppianceModel;
    /**
     * Set true by onTimeSet so that the rebind it triggers skips the timer clean-up in
     * onBindViewHolder.
     */
    public boolean isFromTimer;

    /**
     * Loads the room entity once from roomId; its isActive flag gates most row clicks and its
     * ROOM_API_Id is used for the room-level on/off recount.
     */
    public RoomRecyclerAdapter(Context mContext, List<ApplianceModel> roomItemList, RoomActivity activity, int roomId) {
        this.roomItemList = roomItemList;
        this.mContext = mContext;
        this.activity = activity;
        db = new DbHelperOperations(mContext);
        entRoom = db.getRoomFromId(roomId);
        task = new SocketServerTask(mContext);
    }

    /**
     * Inflates the same row layout for every view type; all per-row state is applied later in
     * onBindViewHolder.
     */
    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_frag_room, parent, false);
        return new RoomViewHolder(itemView);
    }

    /**
     * Returns the holder captured when index 1 was last bound, or null if that row has not been
     * bound yet.
     */
    public RoomViewHolder getRowItem() {
        return rowItem;
    }

    /**
     * Redraws a row from its model and reattaches every listener with the row index captured in
     * closures, so recycled holders never keep a stale index. Some steps write to the database
     * while binding: timer expiry clean-up and the room-level recount.
     */
    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int index) {
        // Only the row at index 1 fills applianceModel and rowItem; other rows leave them as they
        // were.
        if (index==1) {
            applianceModel = roomItemList.get(index);
            rowItem = holder;
        }
        //check if not last data then
        if (Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0) == 0) {
            if (index < roomItemList.size() - 1) {
                //check whose module is this then change color
                if (!roomItemList.get(index).getModuleNumber().equalsIgnoreCase(roomItemList.get(index + 1).getModuleNumber())) {
                    holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                } else {
                    holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.White_White));
                }
            }
        }
        //fan has 5 speed steps, AC has a 16 step temperature range, others have 0-100 %
        if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
            // The seek bar always starts at 0, so values are offset. A fan's progress 0..4 stands
            // for speed 1..5, an AC's 0..16 stands for 16..32 ℃, and other appliances use 0..100
            // as a percent. The fan test runs first, so a name containing both substrings is
            // treated as a fan.
            holder.seekDimmer.setMax(4);
        } else if (roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
            holder.seekDimmer.setMax(16);
        } else {
            holder.seekDimmer.setMax(100);
        }

        // In grouping mode the checkbox both shows and edits group membership.
        // setCheckedProgrammatically sets the box without firing the listener added below, so
        // binding does not post an update.
        if (isMultiSelect) {
            //show group selection
            holder.cbSelect.setVisibility(View.VISIBLE);
            //check is group selected or not
            holder.cbSelect.setCheckedProgrammatically(roomItemList.get(index).getIsGroup() == 1);

            //pass item to on off selection
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only unlocked rows may change group membership; a locked row puts the box
                    // back without touching the model.
                    if (roomItemList.get(index).getChildLock() == 0) {
                        //set group if true then 1 else 0
                        roomItemList.get(index).setIsGroup(b ? 1 : 0);
                        //set on off is false then 1 else 0
                        roomItemList.get(index).setOnOrOff(!b ? 1 : 0);
                        // onOrOff is first set to the inverse of the check, and the ivDevice click
                        // below flips it again. Checking a row therefore goes 0 then 1 and ends
                        // switched on, while unchecking ends switched off. The click also sends
                        // the hub command and saves to the database.
                        roomItemList.get(index).setAllOnOff(roomItemList.get(index).getOnOrOff());
                        //holder is checked perform ivDevice on click
                        holder.ivDevice.callOnClick();

                        //update other values to server
                        instantUpdateApi(index, new String[]{applianceModel.key_group_on_off, applianceModel.key_all_on_off, applianceModel.key_status_on_off}, new String[]{"" + roomItemList.get(index).getIsGroup(), "" + roomItemList.get(index).getAllOnOff(), "" + roomItemList.get(index).getOnOrOff()});


                    } else {
                        //child lock is active so revert the toggle
                        holder.cbSelect.setCheckedProgrammatically(!b);
                    }
                }
            });
            //check group is on and appliance name contain fan then perform action else perform normal
            if (roomItemList.get(index).getIsGroup() == 1 && roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim() - 1);
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getGroupDim()));
            } else if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 1);
            } else if (roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " ℃"));
                // AC dim is stored in degrees; 24 ℃ gives progress 24 - 16 = 8.
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 16);
            } else {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " %"));
                // Percent appliances use dim directly as progress.
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
            }

        } else {
            //group not selected then hide all group ui
            holder.cbSelect.setVisibility(View.GONE);
            // update progress as appliance name contain fan
            if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 1);
            } else if (roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " ℃"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 16);
            } else {
                //update progress
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " %"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
            }


        }

        // Shown in upper case, while the model keeps the name as entered; the rename dialog is
        // pre-filled from this upper-case text.
        holder.tvName.setText(roomItemList.get(index).getName().toUpperCase());

        //set appliance image from url
        Utils.setImageFromUrl(mContext, holder.ivIcon, roomItemList.get(index).getApplianceImage());

        //set img click listener method
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An inactive room ignores the tap.
                if (entRoom.getIsActive() == 0) {
                    return;
                }
                //display alert message of change appliance type like LED to Fan or etc.. send to Api
                if (Utils.isNetworkAvailable(mContext) && Utils.isInternetMode()) {
                    position = index;
                    getAppliancesListApi();
                } else {
                    Utils.showToast(mContext, mContext.getString(R.string.error_internet));
                }
            }
        });


        //set device name click
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entRoom.getIsActive() == 0) {
                    return;
                }
                //display dialog for change main name
                openNameDialog((TextView) v, index);
            }
        });

        //check if mic 1 then set image to buzzer else mute
        if (roomItemList.get(index).getMic() == 0) {
            holder.ivBuzer.setImageResource(R.drawable.mute);
        } else {
            holder.ivBuzer.setImageResource(R.drawable.buzzer);
        }

        //setup buzzer click
        holder.ivBuzer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entRoom.getIsActive() == 0) {
                    return;
                }
                //check if mic 1 then mic as 0 and set image as mute and if
                // mic 0 then set as 1 and set image to buzzer
                if (roomItemList.get(index).getMic() == 1) {
                    roomItemList.get(index).setMic(0);
                    holder.ivBuzer.setImageResource(R.drawable.mute);
                    sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "BUZZ" + roomItemList.get(index).getMic());

                } else {
                    roomItemList.get(index).setMic(1);
                    holder.ivBuzer.setImageResource(R.drawable.buzzer);
                    sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "BUZZ" + roomItemList.get(index).getMic());
                }
                //update appliance
                db.updateAppliance(roomItemList.get(index));
            }
        });


        //check if on off is 1 then device set as ON else off
        holder.ivDevice.setImageResource((roomItemList.get(index).getOnOrOff() == 1) ? R.drawable.on : R.drawable.off);

        //check if  child lock is 0 then allow to perform action else not allow
        if (roomItemList.get(index).getChildLock() == 0) {
            setOnClick(holder, true);
            holder.ivDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entRoom.getIsActive() == 0) {
                        return;
                    }

                    //check if on or off is 0 then set 1 as true else set 0
                    roomItemList.get(index).setOnOrOff(roomItemList.get(index).getOnOrOff() == 0 ? 1 : 0);
                    roomItemList.get(index).setAllOnOff(roomItemList.get(index).getOnOrOff());

                    // Clearing both room-wide flags stops later binds from drawing this row from
                    // the room's stored group or all state instead of its own value.
                    if (holder.ivDevice.isShown()) {
                        isFromAllOnOff = false;
                        isFromGroup = false;
                        //set image as On image
                        holder.ivDevice.setImageResource((roomItemList.get(index).getOnOrOff() == 1) ? R.drawable.on : R.drawable.off);
                        // Change progress for fans too
                        if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                            //set progress
                            holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 1);
                            holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                        }

                        // Built before sending so the status call carries the new state with the
                        // current UTC time.
                        ApplOnOffModel model = new ApplOnOffModel(roomItemList.get(index).getOnOrOff(), roomItemList.get(index).getApiId(), Utils.getUTCtime());

                        //send data to server through wifi or chip
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(index).getRoomNumber()
                                + roomItemList.get(index).getModuleNumber()
                                + roomItemList.get(index).getNumber()
                                + roomItemList.get(index).getOnOrOff() + "D"
                                + Constants.getThreeDigit(roomItemList.get(index).getDim())
                                + "RX" + (roomItemList.get(index).getRGBAppStat()) + roomItemList.get(index).getMic());

                        //update appliance
                        db.updateAppliance(roomItemList.get(index));
                        // In grouping mode the status post is skipped; the checkbox handler posts
                        // its own instant update instead.
                        if (!isMultiSelect) {
                            //send Status of appliance
                            applOnOffStatusApiCall(model);
                        }
                    }
                    //refresh the room level group and all on/off status
                    setivOnoffGroupingColor(entRoom.getROOM_API_Id());
                }
            });
        } else {
            // A locked row is greyed and setOnClick(false) disables its controls.
            holder.layRoot.setBackgroundResource(R.color.gray2);
            setOnClick(holder, false);
        }

        // Handles group on/off
        if (isFromGroup) {
            if (roomItemList.get(index).getIsGroup() == 1 && roomItemList.get(index).getChildLock() == 0) {
                // Get Group values from DB
                if (db.getAllGrp(roomItemList.get(index).getRoomId()) == 1) {
                    // Change UI on/off
                    holder.ivDevice.setImageResource(R.drawable.on);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.off);
                }
                // Change progress for fans also!
                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    // Sets fan progress from groupDim with the -1 offset used elsewhere for
                    // fans.
                    holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim() - 1);
                } else {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
                }
            }
        } else if (isFromAllOnOff) {   // To handle All on/off
            // After an all on/off switch, only unlocked rows whose onOrOff is 1 are redrawn from
            // the room's all flag. When that flag is 0 the row is also set off in memory. Fan
            // progress here is groupDim without an offset.
            if (roomItemList.get(index).getOnOrOff() == 1 && roomItemList.get(index).getChildLock() == 0) {
                // Get All values from DB
                if (db.getAllStt(roomItemList.get(index).getRoomId()) == 1) {
                    // Change UI on/off
                    holder.ivDevice.setImageResource(R.drawable.on);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.off);
                    roomItemList.get(index).setOnOrOff(0);
                }
                // Change progress for fans also!
                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim());
                } else {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
                }
            }
        }

        //set seekbar change listener method
        holder.seekDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                //check user triggered then perform action
                if (fromUser) {
                    //check appliance name contain fan
                    if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                        //perform is multi select
                        if (isMultiSelect && roomItemList.get(index).getIsGroup() == 1) {
                            roomItemList.get(index).setGroupDim(i + 1);
                        } else {
                            roomItemList.get(index).setDim(i + 1);
                        }
                        holder.tvSeekValue.setText(String.valueOf(i + 1));
                    } else if (roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
                        // Progress 8 is stored and shown as 24 ℃.
                        roomItemList.get(index).setDim(i + 16);
                        holder.tvSeekValue.setText(String.valueOf(i + 16) + " ℃");
                    } else {
                        //set dimming % to model
                        roomItemList.get(index).setDim(i);
                        holder.tvSeekValue.setText(String.valueOf(i) + " %");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release the value is saved and sent as "XD" plus a three-digit value. For AC and
            // percent rows the released progress goes into groupDim, and the dim sent was already
            // set from the same drag by onProgressChanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //check if appliance name contain fan then perform action else normal action
                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    //perform if multi select
                    if (isMultiSelect && roomItemList.get(index).getIsGroup() == 1) {
                        roomItemList.get(index).setGroupDim(seekBar.getProgress() + 1);
                        db.updateAppliance(roomItemList.get(index));
                        // Grouped fans in grouping mode send groupDim; every other branch sends
                        // dim.
                        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "XD" + Constants.getThreeDigit(roomItemList.get(index).getGroupDim()));
                    } else {
                        //set up dim
                        roomItemList.get(index).setDim(seekBar.getProgress() + 1);
                        //update into db
                        db.updateAppliance(roomItemList.get(index));
                        //send dim value
                        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "XD" + Constants.getThreeDigit(roomItemList.get(index).getDim()));
                    }
                } else if (roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
                    roomItemList.get(index).setGroupDim(seekBar.getProgress() + 16);
                    db.updateAppliance(roomItemList.get(index));
                    sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "XD" + Constants.getThreeDigit(roomItemList.get(index).getDim()));
                } else {
                    //set up group dim
                    roomItemList.get(index).setGroupDim(seekBar.getProgress());
                    //update into db
                    db.updateAppliance(roomItemList.get(index));
                    //send dim value
                    sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + "XD" + Constants.getThreeDigit(roomItemList.get(index).getDim()));
                }
            }
        });


        //set save button click listener method
        holder.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call common api
                updateData(roomItemList.get(index), false);
            }
        });


        //set timer1 click listener method
        holder.layTimer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = index;
                picker = 1;
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(RoomRecyclerAdapter.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(activity.getFragmentManager(), "Timepickerdialog");
            }
        });

        // The long press asks before resetting. On confirm it clears repeat, sets weekdays to
        // eight zeros and both timer 1 times to "0000", and persists. It then sends T1 with the
        // literal fields "9999", "9999", "XXXX" and "DAY" followed by the cleared weekdays.
        holder.layTimer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showAlertDialog(mContext, "Reset Timer1", "Are you sure want RESET Timer1 ?", "RESET", "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                roomItemList.get(index).setIsRepeat(0);
                                roomItemList.get(index).setWeekDays("00000000");
                                roomItemList.get(index).setTimerStart1("0000");
                                roomItemList.get(index).setTimerEnd1("0000");
                                db.updateAppliance(roomItemList.get(index));
                                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber()
                                        + "T1" + "9999" + "9999" + "XXXX" + "DAY" + roomItemList.get(index).getWeekDays());
                                // The API update and its loading dialog are skipped without a
                                // network; the instant_update reply or failure closes the dialog.
                                if (Utils.isNetworkAvailable(mContext)) {
                                    DialogUtils.loadingDialog(activity, "Reset Your Timer1....");
                                    instantUpdateApi(index, new String[]{roomItemList.get(index).key_timer_start_one, roomItemList.get(index).key_timer_end_one, roomItemList.get(index).key_is_repeat, roomItemList.get(index).key_week_days}, new String[]{roomItemList.get(index).getTimerStart1(), roomItemList.get(index).getTimerEnd1(), "" + roomItemList.get(index).getIsRepeat(), roomItemList.get(index).getWeekDays()});
                                }

                                notifyItemChanged(index);
                            }
                        });
                // Returning true consumes the long press, so the short-click picker does not also
                // open.
                return true;
            }
        });

        //set timer2 click listener method
        holder.layTimer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = index;
                picker = 2;
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(RoomRecyclerAdapter.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(activity.getFragmentManager(), "Timepickerdialog");
            }
        });
        // Resetting timer 2 clears only its start and end; repeat and weekdays stay as they are
        // and go out unchanged in the command and the API post.
        holder.layTimer2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showAlertDialog(mContext, "Reset Timer2", "Are you sure want RESET Timer2 ?", "RESET", "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                roomItemList.get(index).setTimerStart2("0000");
                                roomItemList.get(index).setTimerEnd2("0000");
                                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber()
                                        + "T2" + "9999" + "9999" + "XXXX" + "DAY" + roomItemList.get(index).getWeekDays());
                                db.updateAppliance(roomItemList.get(index));
                                if (Utils.isNetworkAvailable(mContext)) {
                                    DialogUtils.loadingDialog(activity, "Reset Your Timer2....");
                                    instantUpdateApi(index, new String[]{roomItemList.get(index).key_timer_start_two, roomItemList.get(index).key_timer_end_two, roomItemList.get(index).key_is_repeat, roomItemList.get(index).key_week_days}, new String[]{roomItemList.get(index).getTimerStart2(), roomItemList.get(index).getTimerEnd2(), "" + roomItemList.get(index).getIsRepeat(), roomItemList.get(index).getWeekDays()});
                                }
                                notifyItemChanged(index);
                            }
                        });
                return true;
            }
        });

        // The lock state is kept as a String tag "1" or "0"; refreshChildLock and the lock click
        // switch on this tag, so it must be set before either runs.
        if (roomItemList.get(index).getChildLock() == 1) {
            holder.im_cl.setTag("1");
        } else {
            holder.im_cl.setTag("0");
        }
        // Expansion lives in the model, so a recycled holder shows the right open or closed state.
        if (roomItemList.get(index).getIsExpand() == 1) {
            holder.layDetail.setVisibility(View.VISIBLE);
        } else {
            holder.layDetail.setVisibility(View.GONE);
        }

        //set exapand image click listener method
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            // Collapse and expand are animated through Constants and recorded in the model for the
            // next bind.
            @Override
            public void onClick(View v) {
                if (entRoom.getIsActive() == 0) {
                    return;
                }
                //check if layout is visible then collapce else expand it
                if (holder.layDetail.getVisibility() == View.VISIBLE) {
                    Constants.collapse(holder.layDetail);
                    roomItemList.get(index).setIsExpand(0);
                } else {
                    Constants.expand(holder.layDetail);
                    roomItemList.get(index).setIsExpand(1);
                }
            }
        });

        // Clean-up of one-shot timers, skipped right after a time was picked. If the weekdays
        // equal today's flag alone, for example "00100000" on a Tuesday via getDays, and
        // Utils.isTimeOut reports timer 1 finished, the timer and days are cleared and saved.
        if (roomItemList.get(index).getIsRepeat() == 0 && !isFromTimer) {
            if (roomItemList.get(index).getWeekDays().equals(getDays("00000000"))) {
                //if the timer has run out then set timer1 as 0000, set week days as 00000000 and update into db
                if (Utils.isTimeOut(roomItemList.get(index).getTimerStart1(), roomItemList.get(index).getTimerEnd1())) {
                    roomItemList.get(index).setTimerStart1("0000");
                    roomItemList.get(index).setTimerEnd1("0000");
                    roomItemList.get(index).setWeekDays("00000000");
                    setDaysFromBean(holder.ll_days, holder, index);
                    db.updateAppliance(roomItemList.get(index));
                }
                //if week days is 00000000 and timer start is not 0000 then reset timer1 to 0000 and save to db
            } else if (roomItemList.get(index).getWeekDays().equals("00000000") && !(roomItemList.get(index).getTimerStart1().equalsIgnoreCase("0000"))) {
                roomItemList.get(index).setTimerStart1("0000");
                roomItemList.get(index).setTimerEnd1("0000");
                db.updateAppliance(roomItemList.get(index));
            }
        } else {
            // A repeating timer with no day selected is cleared and repeat is turned off.
            if (!isFromTimer) {
                if ((roomItemList.get(index).getWeekDays().equals("00000000")) && (roomItemList.get(index).getIsRepeat() == 1) && !(roomItemList.get(index).getTimerStart1().equalsIgnoreCase("0000"))) {
                    roomItemList.get(index).setTimerStart1("0000");
                    roomItemList.get(index).setTimerEnd1("0000");
                    roomItemList.get(index).setIsRepeat(0);
                    setDaysFromBean(holder.ll_days, holder, index);
                    db.updateAppliance(roomItemList.get(index));
                }
            }
        }


        // Recounted on every bind, which reads the room's appliance list from the database each
        // time.
        setivOnoffGroupingColor(entRoom.getROOM_API_Id());
        // Will refresh the lock on the redraw!
        refreshChildLock(holder.im_cl);

        //will setup day button click listeners
        setupDaysClick(holder.ll_days, holder, index);
        //will setup child lock click listener and update to db and server
        setupChildLockClick(holder.im_cl, index);
        //will set days from bean
        setDaysFromBean(holder.ll_days, holder, index);


        //set timer1 value and timer2 value
        holder.tv_fromTimer1.setText(roomItemList.get(index).getTimerStart1());
        holder.tv_toTimer1.setText(roomItemList.get(index).getTimerEnd1());
        holder.tv_fromTimer2.setText(roomItemList.get(index).getTimerStart2());
        holder.tv_toTimer2.setText(roomItemList.get(index).getTimerEnd2());

        // The long press on the name hides the appliance after a confirm. It sets isHidden,
        // persists, posts is_hidden, and reloads the list from the activity. In an inactive room
        // it returns false, so the long press is not consumed.
        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (entRoom.getIsActive() == 0) {
                    return false;
                }

                DialogUtils.showAlertDialog(mContext, mContext.getString(R.string.app_name), "Are You sure want to delete <b>" + roomItemList.get(index).getName() + "</b> ?", "YES", "NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                roomItemList.get(index).setIsHidden(1);
                                db.updateAppliance(roomItemList.get(index));
                                instantUpdateApi(index, new String[]{roomItemList.get(index).key_is_hidden}, new String[]{"" + roomItemList.get(index).getIsHidden()});
                                updateData(activity.getListOfAppliances());
                            }
                        });
                return true;
            }
        });


        // Background for unlocked rows: grey when the model's refresh flag is set, otherwise
        // translucent black; locked rows were set at 317.
        if (roomItemList.get(index).getChildLock() == 0) {
            if (roomItemList.get(index).isRefresh()) {
                holder.layRoot.setBackgroundResource(R.color.gray);
            } else {
                holder.layRoot.setBackgroundResource(R.color.Black_transparent_black_hex_5);
            }
        }
    }

    /**
     * Counts, from the database rather than the adapter list, the unlocked appliances that are on
     * and those that are also grouped. The group flag follows groupOnCount, and the all flag is
     * written twice, with the second block deciding it. Example: three unlocked appliances on,
     * none grouped, gives group 0 and then all 0 overwritten by all 1. The list is loaded by
     * entRoom's id while updates use the parameter.
     */
    private void setivOnoffGroupingColor(int roomAPiId) {
        int groupOnCount = 0;
        int onCount = 0;
        List<ApplianceModel> allList = db.getListOfAppliances(entRoom.getROOM_API_Id(), true);
        for (ApplianceModel applianceModel : allList) {
            if (applianceModel.getIsGroup() == 1 && applianceModel.getOnOrOff() == 1 && applianceModel.getChildLock() == 0) {
                groupOnCount++;
            }
            if (applianceModel.getOnOrOff() == 1 && applianceModel.getChildLock() == 0) {
                onCount++;
            }
        }
        if (groupOnCount == 0) {
            db.updateAllONOFF(roomAPiId, 0);
            db.updateAllGoruping(roomAPiId, 0);
            activity.updateGrpOnOffStatus();
            activity.updateAllOnOffStatus();
        } else {
            db.updateAllONOFF(roomAPiId, 1);
            db.updateAllGoruping(roomAPiId, 1);
            activity.updateGrpOnOffStatus();
            activity.updateAllOnOffStatus();
        }
        if (onCount == 0) {
            db.updateAllONOFF(roomAPiId, 0);
            activity.updateAllOnOffStatus();
        } else {
            db.updateAllONOFF(roomAPiId, 1);
            activity.updateAllOnOffStatus();
        }

    }


    /**
     * When there is no network or internet mode, or the hub type is not "B", or the activity's
     * childAction is set, the row controls follow isClickEnable. Otherwise the device, buzzer and
     * expand buttons and the activity's on/off, grouping and menu controls are disabled and a
     * connectivity toast is shown.
     */
    private void setOnClick(final RoomViewHolder holder, boolean isClickEnable) {
        if (!(Utils.isNetworkAvailable(mContext) && Utils.isInternetMode()) || !(Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE).equalsIgnoreCase("B")) || activity.childAction) {
            holder.ivDevice.setEnabled(isClickEnable);
            holder.ivBuzer.setEnabled(isClickEnable);
            holder.layTimer1.setEnabled(isClickEnable);
            holder.layTimer2.setEnabled(isClickEnable);
            holder.ll_days.setEnabled(isClickEnable);
            holder.btn_save.setEnabled(isClickEnable);
            holder.seekDimmer.setEnabled(isClickEnable);
        } else {
            holder.ivDevice.setEnabled(false);
            holder.ivBuzer.setEnabled(false);
            holder.ivExpand.setEnabled(false);
            activity.ivOnOff.setEnabled(false);
            activity.tvGrouping.setEnabled(false);
            activity.ivMenu.setEnabled(false);
            ToastHelper.displayInfo("Check Your HUB Connectivity", Gravity.CENTER);
        }

    }

    /**
     * Asks for the list of appliance types; the reply arrives in onCompleteResponse under
     * "appliance/get_list".
     */
    private void getAppliancesListApi() {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(mContext, RestClient.getEndPoint().GET_APPLIANCES_LIST(params), this);
    }

    /**
     * Shows the types as a single-choice list with nothing preselected (-1). The one-element array
     * holds the pick, because the anonymous listeners can only capture effectively final
     * variables. OK without a pick only shows a toast.
     */
    private void displayApplianceSelection(ArrayList<AllAppianceModel> list, int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        String[] items = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        final int[] selectedItem = {-1};
        alert.setTitle(R.string.title_select_appliance)
                .setSingleChoiceItems(items, selectedItem[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem[0] = which;
                    }
                })
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (selectedItem[0] >= 0) {
                            setNewApplianceApi(list.get(selectedItem[0]), position);
                            dialog.dismiss();
                        } else {
                            Utils.showToast(mContext, mContext.getString(R.string.error_please_select_appliance));
                        }
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Keeps the chosen type in allAppianceModel for the "module_appliance/change" reply, and sends
     * the row's apiId as id and the type's id as appliance_id.
     */
    private void setNewApplianceApi(AllAppianceModel model, int position) {
        allAppianceModel = model;
        JsonObject params = new JsonObject();
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));
        params.addProperty("id", roomItemList.get(position).getApiId());
        params.addProperty("appliance_id", model.getId());
        RestClient.post(mContext, RestClient.getEndPoint().CHANGE_APPLIANCE(params), this);

    }

    /**
     * Pairs key[i] with value[i], so both arrays must have the same order, and value must be at
     * least as long as key or indexing fails. id, user_id, parent_id and token are added
     * afterwards, and addProperty replaces a member of the same name.
     */
    private void instantUpdateApi(int pos, String[] key, String[] value) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < key.length; i++) {
            params.addProperty(key[i], value[i]);
        }
        params.addProperty("id", roomItemList.get(pos).getApiId());
        params.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        params.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        params.addProperty("token", Preferences.getAppPrefString("api_token"));

        RestClient.post(mContext, RestClient.getEndPoint().instantUpdateModuleApplianceData(params), this);
    }

    /**
     * will update the data into db and send the data to through wifi or chip
     *
     * @param model         appliance whose timer is sent
     * @param isFromDimming if true only the db is updated
     */
    public void updateData(ApplianceModel model, boolean isFromDimming) {
        // Every row of the list is written, not only the given model; the flag only decides
        // whether the timer command is sent.
        for (ApplianceModel applianceModel : roomItemList) {
            db.updateAppliance(applianceModel);
        }
        if (!isFromDimming) {
            // The timer 1 command converts the stored start and end strings with
            // Constants.getTimeerValue and adds "D" with the three-digit dim and "REP" with the
            // weekdays.
            sendData(Preferences.getAppPrefString("security_code") + model.getRoomNumber() + model.getModuleNumber() + model.getNumber() + "T1" + Constants.getTimeerValue(model.getTimerStart1()) + Constants.getTimeerValue(model.getTimerEnd1()) + "D" + Constants.getThreeDigit(model.getDim()) + "REP" + model.getWeekDays());
        }
    }

    /**
     * will display dialog for change main name of device
     *
     * @param txtName  view holding the current name
     * @param position position of the appliance
     */
    private void openNameDialog(TextView txtName, int position) {

        // Builds a title-less dialog pre-filled with the row's shown name, which tapping outside
        // cannot close.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtName.setText(txtName.getText().toString());
        dialog.show();
        Button okYes = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        okYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                dialog.dismiss();
                // The dialog closes before the update. The new name is set, all rows are rebound,
                // the model is persisted, and both the name and the unchanged main name are
                // posted.
                roomItemList.get(position).setName(edtName.getText().toString());

                RoomRecyclerAdapter.this.notifyDataSetChanged();
                db.updateAppliance(roomItemList.get(position));
                Debug.trace("pos " + position);
                instantUpdateApi(position, new String[]{roomItemList.get(position).key_appliance_name, roomItemList.get(position).key_main_appliance_name}, new String[]{roomItemList.get(position).getName(), roomItemList.get(position).getMainName()});
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes from the backing list only; the database is not changed here.
     */
    public void remove(int position) {
        roomItemList.remove(position);
        notifyItemRemoved(position);
        RoomRecyclerAdapter.this.notifyDataSetChanged();
    }

    /**
     * Swaps model order and animates the move; the new order is not saved here.
     */
    public void swap(int firstPosition, int secondPosition) {
        Collections.swap(roomItemList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);

    }


    /**
     * Sets the lock icon from the row's String tag; a tag other than "0" or "1" leaves the icon,
     * and a null tag would throw in the switch.
     */
    private void refreshChildLock(View im_cl) {
        switch ((String) im_cl.getTag()) {
            case "0":
                ((ImageButton) im_cl).setImageResource(R.drawable.lock);
                break;
            case "1":
                ((ImageButton) im_cl).setImageResource(R.drawable.lock_selected);
                break;
        }
    }

    /**
     * setup child lock click listener and send data to server ad update into db.
     *
     * @param im_cl    child lock button
     * @param position position of the appliance
     */
    private void setupChildLockClick(final ImageView im_cl, final int position) {
        // Toggles the tag, icon and model lock together, then persists it. It clears the room-wide
        // flags and rebinds the row so the lock branches re-enable or disable the controls.
        // Finally it sends "CL" with the new lock value.
        im_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((String) v.getTag()) {
                    case "0":
                        v.setTag("1");
                        ((ImageButton) v).setImageResource(R.drawable.lock_selected);
                        roomItemList.get(position).setChildLock(1);
                        break;
                    case "1":
                        v.setTag("0");
                        ((ImageButton) v).setImageResource(R.drawable.lock);
                        roomItemList.get(position).setChildLock(0);
                        break;

                }
                db.updateAppliance(roomItemList.get(position));
                isFromAllOnOff = false;
                isFromGroup = false;
                notifyItemChanged(position);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(position).getRoomNumber() + roomItemList.get(position).getModuleNumber() + roomItemList.get(position).getNumber() + "CL" + roomItemList.get(position).getChildLock());

            }
        });
    }

    /**
     * will load daya from bean to layout of week sun, mon, tue , wed, thur, fri, sat and its will display
     *
     * @param ll_days layout holding the day views
     */
    private void setDaysFromBean(LinearLayout ll_days, final RoomViewHolder viewHolder, final int index) {
        // Styles the repeat button from isRepeat and stores 1 or 0 in its tag. It attaches the
        // repeat listener, then paints each tagged day child from the matching weekday character
        // and overwrites that child's tag with it.
        String week_Days = roomItemList.get(index).getWeekDays();
        if (roomItemList.get(index).getIsRepeat() == 1) {
            viewHolder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
            viewHolder.btnRepeat.setTag(1);
            viewHolder.btnRepeat.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewHolder.btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
            viewHolder.btnRepeat.setTag(0);
            viewHolder.btnRepeat.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

        // Repeat toggles only when exactly one weekday is selected; with none or several, the tap
        // does nothing. The toggle is persisted, posted, and sent as "RDAY" or "DAY" with the
        // weekdays.
        viewHolder.btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWeekDayCount(index) == 1) {
                    if (roomItemList.get(index).getIsRepeat() == 0) {
                        viewHolder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                        viewHolder.btnRepeat.setTag(1);
                        viewHolder.btnRepeat.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        roomItemList.get(index).setIsRepeat(1);
                        updateAndSendSingleRepeat(index, "RDAY");
                    } else {
                        viewHolder.btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
                        viewHolder.btnRepeat.setTag(0);
                        viewHolder.btnRepeat.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        roomItemList.get(index).setIsRepeat(0);
                        updateAndSendSingleRepeat(index, "DAY");
                    }
                }
            }
        });


        // Child i reads weekday character i, so the weekday string must be at least as long as the
        // child count. Untagged children are skipped but still use up an index.
        for (int day = 0; day < ll_days.getChildCount(); day++) {
            String day_Symbol = Character.valueOf(week_Days.charAt(day)).toString();

            View childView = ll_days.getChildAt(day);
            if (null != childView.getTag()) {
                childView.setTag(day_Symbol);
                switch (day_Symbol) {
                    case "0":
                        ((TextView) childView).setBackgroundResource(R.drawable.text_bg);
                        break;
                    case "1":
                        ((TextView) childView).setBackgroundResource(R.drawable.text_active_bg);
                        break;

                }
            }
        }
    }

    private void sendData(String data) {
        // Send the data
        if (mContext instanceof RoomActivity) {
            ((RoomActivity) mContext).sendData(data);
        }
    }

    /**
     * Concatenates the tagged day children's tags and appends the final flag, so "0100000" with
     * state true gives "01000001".
     */
    private String getFinalDays(boolean state, LinearLayout ll_days) {
        String finalString = "";
        finalString = getSelectedDays(ll_days);
        if (state) {
            return finalString + "1";
        } else {
            return finalString + "0";
        }

    }

    /**
     * setup click listener method for each days like sun, mon ,tue , wed , sat and its available if user on or not
     *
     * @param ll_days    layout holding the day views
     * @param viewHolder row holder
     * @param index      position of the appliance
     */
    private void setupDaysClick(final LinearLayout ll_days, final RoomViewHolder viewHolder, final int index) {
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            ll_days.getChildAt(i);
        }

        // setupDaysClick attaches toggles to children that already carry a tag, and
        // setDaysFromBean later sets those tags from the model, so a click reads the current
        // state. A click is ignored while the row is locked or timer 1's end is "0000".
        for (int day = 0; day < ll_days.getChildCount(); day++) {
            final View childView = ll_days.getChildAt(day);
            if (null != childView.getTag()) {
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roomItemList.get(index).getChildLock() == 1 ||
                                roomItemList.get(index).getTimerEnd1().equalsIgnoreCase("0000"))
                            return;

                        switch ((String) v.getTag()) {
                            case "0":
                                ((TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                                v.setTag("1");
                                break;
                            case "1":
                                ((TextView) v).setBackgroundResource(R.drawable.text_bg);
                                v.setTag("0");
                                break;
                        }
                        // The eighth weekday character (index 7) is kept from the old string,
                        // because only the day children's tags are rebuilt.
                        boolean hasShotRepeat = Character.valueOf(roomItemList.get(index).getWeekDays().charAt(7)).toString().equals("1");
                        roomItemList.get(index).setWeekDays(getFinalDays(hasShotRepeat, ll_days));


                        // Selecting a second day forces repeat on; going back to one day does not
                        // turn it off.
                        if (getWeekDayCount(index) > 1) {
                            roomItemList.get(index).setIsRepeat(1);
                            viewHolder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                            viewHolder.btnRepeat.setTag(1);
                            viewHolder.btnRepeat.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                        // The full weekday change is persisted, posted and sent as "DAY" for a
                        // one-shot timer or "RDAY" for a repeating one.
                        if (roomItemList.get(index).getIsRepeat() == 0) {
                            updateAndSendSingleRepeat(index, "DAY");
                        } else {
                            updateAndSendSingleRepeat(index, "RDAY");
                        }
                    }
                });
            }
        }
    }

    /**
     * Counts '1' in every position except the last, so "01000001" counts 1.
     */
    private int getWeekDayCount(int pos) {

        String weekDays = roomItemList.get(pos).getWeekDays();

        int count = 0;
        for (int i = 0; i < weekDays.length() - 1; i++) {
            if (weekDays.charAt(i) == '1') {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the day after each selected day, for windows that cross midnight. Index 6 wraps to
     * index 0, so "00000010" becomes "10000010" and "01000000" becomes "01100000". The last
     * character is never touched. Reads come from the original string, so added days do not
     * cascade.
     */
    private String getWeekDaysOnePlus(String weekDays) {
        StringBuilder holdWeekDays = new StringBuilder(weekDays);
        int len = holdWeekDays.length();
        for (int i = len - 2; i >= 0; i--) {
            if (weekDays.charAt(i) == '1') {
                if (i == 6) {
                    holdWeekDays.setCharAt(0, '1');
                } else {
                    holdWeekDays.setCharAt(i + 1, '1');
                }
            }
        }
        return holdWeekDays.toString();
    }

    /**
     * Persists and posts repeat and weekdays, then sends the given type and the days. When
     * Utils.get24HourFormat of the start is greater than that of the end, the next-day flags from
     * getWeekDaysOnePlus are sent instead of the stored days.
     */
    private void updateAndSendSingleRepeat(int pos, String type) {

        ApplianceModel model = roomItemList.get(pos);

        db.updateAppliance(model);
        instantUpdateApi(pos, new String[]{model.key_is_repeat, model.key_week_days}, new String[]{"" + model.getIsRepeat(), "" + model.getWeekDays()});
        String weekDaysToSend = Utils.get24HourFormat(roomItemList.get(pos).getTimerStart1()) > Utils.get24HourFormat(roomItemList.get(pos).getTimerEnd1()) ?
                // Check start and end time to see if we need to +1 to the Week days incase the hour span for the current day
                // that the scheduler will be active
                getWeekDaysOnePlus(roomItemList.get(pos).getWeekDays()) : roomItemList.get(pos).getWeekDays();
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(pos).getRoomNumber()
                + roomItemList.get(pos).getModuleNumber() + roomItemList.get(pos).getNumber()
                + type
                + weekDaysToSend);
    }

    /**
     * Joins the String tags of tagged children in layout order; untagged children add nothing.
     */
    private String getSelectedDays(LinearLayout ll_days) {
        String selected = "";
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            View view = ll_days.getChildAt(i);
            if (null != view.getTag()) {
                selected = selected + ((String) view.getTag());
            }
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return roomItemList.size();
    }


    /**
     * The one callback for both timers; position and picker come from the last timer tapped. Timer
     * 1 is reset to a one-shot for today before the times are stored.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDayStart, int minuteStart, int hourOfDayEnd, int minuteEnd) {

        String timeEnd;
        String timeStart;
        String who = "";
        if (picker == 1) {
            roomItemList.get(position).setIsRepeat(0);
            roomItemList.get(position).setWeekDays(getDays("00000000"));
            int hourOfDay;
            String isAmOrPmStart;
            // 24-hour to 12-hour: 13..23 subtract 12 and use PM, 0..11 stay with AM, and 12 stays
            // 12 with PM. So 13:05 is stored with hour 1 PM, and 0 stays 0 AM.
            if (hourOfDayStart > 12) {
                isAmOrPmStart = "PM";
                hourOfDay = hourOfDayStart - 12;
            } else if (hourOfDayStart <= 11) {
                hourOfDay = hourOfDayStart;
                isAmOrPmStart = "AM";
            } else {
                hourOfDay = hourOfDayStart;
                isAmOrPmStart = "PM";
            }

            int hourEnd;
            String isAmOrPmEnd;
            if (hourOfDayEnd > 12) {
                isAmOrPmEnd = "PM";
                hourEnd = hourOfDayEnd - 12;
            } else if (hourOfDayEnd <= 11) {
                hourEnd = hourOfDayEnd;
                isAmOrPmEnd = "AM";
            } else {
                hourEnd = hourOfDayEnd;
                isAmOrPmEnd = "PM";
            }
            timeStart = Constants.getTwoDigit(hourOfDay) + ":" + Constants.getTwoDigit(minuteStart) + " " + isAmOrPmStart;
            timeEnd = Constants.getTwoDigit(hourEnd) + ":" + Constants.getTwoDigit(minuteEnd) + " " + isAmOrPmEnd;

            roomItemList.get(position).setTimerStart1(timeStart);
            roomItemList.get(position).setTimerEnd1(timeEnd);

            who = "T1";
        } else {
            int hourOfDay;
            String isAmOrPmStart;
            if (hourOfDayStart > 12) {
                isAmOrPmStart = "PM";
                hourOfDay = hourOfDayStart - 12;
            } else if (hourOfDayStart <= 11) {
                hourOfDay = hourOfDayStart;
                isAmOrPmStart = "AM";
            } else {
                hourOfDay = hourOfDayStart;
                isAmOrPmStart = "PM";
            }

            int hourEnd;
            String isAmOrPmEnd;
            if (hourOfDayEnd > 12) {
                isAmOrPmEnd = "PM";
                hourEnd = hourOfDayEnd - 12;
            } else if (hourOfDayEnd <= 11) {
                hourEnd = hourOfDayEnd;
                isAmOrPmEnd = "AM";
            } else {
                hourEnd = hourOfDayEnd;
                isAmOrPmEnd = "PM";
            }
            timeStart = Constants.getTwoDigit(hourOfDay) + ":" + Constants.getTwoDigit(minuteStart) + " " + isAmOrPmStart;
            timeEnd = Constants.getTwoDigit(hourEnd) + ":" + Constants.getTwoDigit(minuteEnd) + " " + isAmOrPmEnd;

            roomItemList.get(position).setTimerStart2(timeStart);
            roomItemList.get(position).setTimerEnd2(timeEnd);
            who = "T2";
        }
        // For timer 1, repeat was just set to 0, so "DAY" is used; the timer 2 command below
        // hard-codes its own day fields.
        String days = "DAY";
        if (roomItemList.get(position).getIsRepeat() == 1) {
            days = "RDAY";
        }

        // Saved new
        db.updateAppliance(roomItemList.get(position));
        String hexCMD = "";
        if (who.equals("T1")) {
            // The raw 24-hour hours decide the midnight crossing: start 22 and end 6 adds each
            // selected day's next day.
            String weekDaysToSend = hourOfDayStart > hourOfDayEnd ?
                    getWeekDaysOnePlus(roomItemList.get(position).getWeekDays()) : roomItemList.get(position).getWeekDays();
            // The hub gets raw 24-hour hours and minutes, while the model keeps the 12-hour
            // strings for display.
            sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(position).getRoomNumber() + roomItemList.get(position).getModuleNumber() + roomItemList.get(position).getNumber() + who + Constants.getTwoDigit(hourOfDayStart) + Constants.getTwoDigit(minuteStart) + Constants.getTwoDigit(hourOfDayEnd) + Constants.getTwoDigit(minuteEnd) + "XXXX" + days + weekDaysToSend);
            hexCMD = "T1";
        } else if (who.equals("T2")) {
            // Timer 2 always goes out with "RDAY" and "11111110", whatever the row's stored
            // weekdays are.
            sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(position).getRoomNumber() + roomItemList.get(position).getModuleNumber() + roomItemList.get(position).getNumber() + who + Constants.getTwoDigit(hourOfDayStart) + Constants.getTwoDigit(minuteStart) + Constants.getTwoDigit(hourOfDayEnd) + Constants.getTwoDigit(minuteEnd) + "XXXX" + "RDAY" + "11111110");
            hexCMD = "T2";
        }
        // Clearing the room-wide flags and setting isFromTimer makes the rebind draw this row from
        // its own state and skip the expiry clean-up that could erase the new timer.
        isFromAllOnOff = false;
        isFromGroup = false;
        isFromTimer = true;
        notifyItemChanged(position);
        // The times are posted only with a network; the loading dialog is closed by the
        // instant_update reply or failure.
        if (Utils.isNetworkAvailable(mContext)) {
            DialogUtils.loadingDialog(activity, "Sending Your Timer....");
            if (hexCMD.equals("T1")) {
                instantUpdateApi(position, new String[]{roomItemList.get(position).key_timer_start_one, roomItemList.get(position).key_timer_end_one, roomItemList.get(position).key_week_days},
                        new String[]{roomItemList.get(position).getTimerStart1(), roomItemList.get(position).getTimerEnd1(), roomItemList.get(position).getWeekDays()
                        });
            } else if (hexCMD.equals("T2")) {
                instantUpdateApi(position, new String[]{roomItemList.get(position).key_timer_start_two, roomItemList.get(position).key_timer_end_two}, new String[]{roomItemList.get(position).getTimerStart2(), roomItemList.get(position).getTimerEnd2()});

            }
        }
        // If Utils.isStartTimeOut reports the new window's start already passed and the row is
        // unlocked, the appliance is switched on at once. The full on command is sent and the
        // state persisted.
        if (isFromTimer && picker == 1) {
            if (Utils.isStartTimeOut(roomItemList.get(position).getTimerStart1(), roomItemList.get(position).getTimerEnd1()) && roomItemList.get(position).getChildLock() == 0) {
                roomItemList.get(position).setOnOrOff(1);
                roomItemList.get(position).setAllOnOff(1);
                sendData(Preferences.getAppPrefString("security_code")
                        + roomItemList.get(position).getRoomNumber()
                        + roomItemList.get(position).getModuleNumber()
                        + roomItemList.get(position).getNumber()
                        + roomItemList.get(position).getOnOrOff() + "D"
                        + Constants.getThreeDigit(roomItemList.get(position).getDim())
                        + "RX" + (roomItemList.get(position).getRGBAppStat()) + roomItemList.get(position).getMic());
                db.updateAppliance(roomItemList.get(position));
            }
        } else if (isFromTimer && picker == 2) {
            if (Utils.isStartTimeOut(roomItemList.get(position).getTimerStart2(), roomItemList.get(position).getTimerEnd2()) && roomItemList.get(position).getChildLock() == 0) {
                roomItemList.get(position).setOnOrOff(1);
                roomItemList.get(position).setAllOnOff(1);
                sendData(Preferences.getAppPrefString("security_code")
                        + roomItemList.get(position).getRoomNumber()
                        + roomItemList.get(position).getModuleNumber()
                        + roomItemList.get(position).getNumber()
                        + roomItemList.get(position).getOnOrOff() + "D"
                        + Constants.getThreeDigit(roomItemList.get(position).getDim())
                        + "RX" + (roomItemList.get(position).getRGBAppStat()) + roomItemList.get(position).getMic());
                db.updateAppliance(roomItemList.get(position));
            }
        }

    }

    /**
     * will get the current day and return the days are true with current day
     *
     * @param week_Days base week days string
     */
    private String getDays(String week_Days) {
        //sunday,mon, tue, wed, thu, fri, sat
        String daysName = new SimpleDateFormat("E", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // Takes today's short day name in the English locale so the comparisons hold in any device
        // language. Sunday..Saturday map to index 0..6, so "00000000" on a Wednesday becomes
        // "00010000", and index 7 is left as passed in.
        StringBuilder sb = new StringBuilder(week_Days);
        if (daysName.equalsIgnoreCase("sun")) {
            sb.setCharAt(0, '1');
        } else if (daysName.equalsIgnoreCase("mon")) {
            sb.setCharAt(1, '1');
        } else if (daysName.equalsIgnoreCase("tue")) {
            sb.setCharAt(2, '1');
        } else if (daysName.equalsIgnoreCase("wed")) {
            sb.setCharAt(3, '1');
        } else if (daysName.equalsIgnoreCase("thu")) {
            sb.setCharAt(4, '1');
        } else if (daysName.equalsIgnoreCase("fri")) {
            sb.setCharAt(5, '1');
        } else if (daysName.equalsIgnoreCase("sat")) {
            sb.setCharAt(6, '1');
        }

        return sb.toString();
    }


    /**
     * Leaving grouping mode saves every row and opens the grouping settings dialog. Entering it
     * sends "GRP" with the room's group colour and buzz and the literal suffix "GRLP1Q", and needs
     * a non-empty list for the room number. Both paths clear the room-wide flags and rebind all
     * rows.
     */
    public void setMultiselectEnable(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;

        if (!isMultiSelect) {
            // Save it to db
            for (ApplianceModel model : roomItemList) {
                db.updateAppliance(model);
            }
            openGroupingSettingDialog();
        } else {
            sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP1Q");
        }
        isFromAllOnOff = false;
        isFromGroup = false;
        notifyDataSetChanged();
    }

    /**
     * The dialog edits the room's group buzz and colour. Each tap persists the room and sends
     * "GRP" with the colour, "B" with the buzz, and "GRLP0". Cancel only closes, so changes
     * already tapped stay saved.
     */
    private void openGroupingSettingDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView ivColor = (ImageView) dialog.findViewById(R.id.ivIcon);
        ImageView ivBuzz = (ImageView) dialog.findViewById(R.id.ivBuzzer);

        if (entRoom.getGROUP_BUZZ() == 0) {
            ivBuzz.setImageResource(R.drawable.mute);
        } else {
            ivBuzz.setImageResource(R.drawable.buzzer);
        }
        ivBuzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entRoom.getGROUP_BUZZ() == 1) {
                    entRoom.setGROUP_BUZZ(0);
                    ivBuzz.setImageResource(R.drawable.mute);
                } else {
                    entRoom.setGROUP_BUZZ(1);
                    ivBuzz.setImageResource(R.drawable.buzzer);
                }
                db.updateRoom(entRoom);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });
        ivColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour cycles 0..7 and wraps: 6 becomes 7, and 7 becomes 0.
                if (entRoom.getGROUP_COLOR() < 7) {
                    entRoom.setGROUP_COLOR(entRoom.getGROUP_COLOR() + 1);
                } else {
                    entRoom.setGROUP_COLOR(0);
                }
                db.updateRoom(entRoom);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                dialog.dismiss();
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Switches every grouped, unlocked appliance in the database by apiId and sends one room
     * command, "G1" or "G0". It then reloads the list and rebinds with isFromGroup set so rows
     * show the group state. Needs a non-empty list for the room id and number.
     */
    public void sendGroupingData(boolean state) {
        isFromGroup = true;
        isFromAllOnOff = false;
        List<ApplianceModel> allList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        for (ApplianceModel applianceModel : allList) {
            if (applianceModel.getIsGroup() == 1 && applianceModel.getChildLock() != 1) {
                if (state) {
                    applianceModel.setOnOrOff(1);
                    db.updateDeviceONOFF(applianceModel.getApiId(), 1);
                } else {
                    grpLightOn = false;
                    applianceModel.setOnOrOff(0);
                    db.updateDeviceONOFF(applianceModel.getApiId(), 0);
                }
            }
        }

        String hex = "G";
        hex += state ? "1" : "0";
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + hex);

        roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        notifyDataSetChanged();
    }

    /**
     * Like sendGroupingData, but covers every unlocked appliance and sends "ALL1" or "ALL0". The
     * list is reloaded before the command, so the room number comes from the fresh list.
     */
    public void sendAllOnOFFData(boolean state) {
        isFromGroup = false;
        isFromAllOnOff = true;

        List<ApplianceModel> allList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        for (ApplianceModel applianceModel : allList) {
            if (applianceModel.getChildLock() == 1) {
                continue;
            }
            if (state) {
                applianceModel.setOnOrOff(1);
                db.updateDeviceONOFF(applianceModel.getApiId(), 1);
            } else {
                anyLightOn = false;
                applianceModel.setOnOrOff(0);
                db.updateDeviceONOFF(applianceModel.getApiId(), 0);
            }

        }

        String hex = "ALL";
        hex += state ? "1" : "0";
        roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + hex);
        notifyDataSetChanged();
    }

    /**
     * will return all item of list
     *
     * @return List<ApplianceModel>, list of all items
     */
    public List<ApplianceModel> getItemList() {
        // Returns the live list, so callers' changes show up in the adapter.
        return roomItemList;
    }

    /**
     * data been updated set the whole list of data and notify the adapter
     *
     * @param allList new list of appliances
     */
    public void updateData(List<ApplianceModel> allList) {
        // The previous list object is cleared in place before the reference is swapped, so any
        // other holder of that object sees it emptied.
        roomItemList.clear();
        roomItemList = allList;
        notifyDataSetChanged();
    }

    /**
     * Persists the model, then rebinds every row.
     */
    public void notifyDataSetChanged(ApplianceModel data) {
        db.updateAppliance(data);
        notifyDataSetChanged();
    }

    /**
     * Sends a one-element array serialised to a string under on_off_status, with the user,
     * appliance, UTC time, status and device name.
     */
    private void applOnOffStatusApiCall(ApplOnOffModel model) {
        JsonObject params = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObj.addProperty("appliance_id", model.getApplId());
        jsonObj.addProperty("time", model.getUtctime());
        jsonObj.addProperty("status", model.getOnOffStatus());
        jsonObj.addProperty("device_name", Utils.getDeviceName());
        jsonArray.add(jsonObj);
        params.addProperty("on_off_status", jsonArray.toString());
        RestClient.postGetAllResponse(mContext, RestClient.getEndPoint().applonoffStatus(params), this);
    }

    /**
     * Replies are dispatched by endpoint path. get_list builds the types from the "data" array and
     * opens the choice for position. instant_update closes the loading dialog. change copies the
     * picked type's name and image into the row, persists, posts the names and rebinds that row.
     */
    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        switch (endPoint) {
            case "appliance/get_list":
                if (response.length() > 0) {
                    JSONArray data = response.optJSONArray("data");
                    ArrayList<AllAppianceModel> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        AllAppianceModel model = new AllAppianceModel(data.optJSONObject(i));
                        list.add(model);
                    }
                    displayApplianceSelection(list, position);
                } else {
                    ToastHelper.displayCustomToast("Please Try Again!");
                }
                break;
            case "module_appliance/instant_update":
                DialogUtils.cancel();
                break;
            case "module_appliance/change":
                if (response.length() > 0) {
                    roomItemList.get(position).setMainName(allAppianceModel.getName());
                    roomItemList.get(position).setName(allAppianceModel.getName());
                    roomItemList.get(position).setApplianceImage(allAppianceModel.getImage());
                    db.updateAppliance(roomItemList.get(position));

                    instantUpdateApi(position, new String[]{applianceModel.key_appliance_name, applianceModel.key_main_appliance_name}, new String[]{roomItemList.get(position).getName(), roomItemList.get(position).getMainName()});

                    notifyItemChanged(position);
                }
                break;

        }
    }

    /**
     * Only instant_update failures are handled: the loading dialog closes and a connectivity
     * message is shown; other endpoint failures are not acted on here.
     */
    @Override
    public void onFailureResponse(String endPoint, String error) {
        switch (endPoint) {
            case "module_appliance/instant_update":
                DialogUtils.cancel();
                ToastHelper.displayInfo(mContext.getResources().getString(R.string.error_internet));
                break;
        }
    }



    /**
     * View holder for a single appliance row
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Children of ll_days that carry a tag are the day toggles; each tag holds "0" or "1".
         */
        public LinearLayout ll_days;
        public LinearLayout ll_seek;
        protected android.widget.TextView tvName;
        protected android.widget.TextView tv_fromTimer1;
        protected android.widget.TextView tv_toTimer1;
        protected android.widget.TextView tv_fromTimer2;
        protected android.widget.TextView tv_toTimer2;
        protected android.widget.TextView tv_Timer1;
        protected android.widget.TextView tv_Timer2;
        /**
         * The child-lock button; its String tag "0" or "1" holds the lock state for the lock click
         * and refreshChildLock.
         */
        public ImageView im_cl;
        public ImageView ivDevice;
        public ImageView ivIcon;
        protected EnhancedCheckBox cbSelect;
        public com.jalrino.view.Button btn_save;
        public SeekBar seekDimmer;
        public ImageView ivBuzer;
        public LinearLayout layDetail;
        public LinearLayout layRoot;
        protected RelativeLayout layHeader;
        public LinearLayout layTimer1, layTimer2;
        protected android.widget.TextView tvSeekValue;
        public ImageView ivExpand;
        protected android.widget.TextView divider;
        /**
         * Its tag holds Integer 1 or 0, mirroring isRepeat.
         */
        public com.jalrino.view.Button btnRepeat;


        /**
         * Looks up every row view once. The checkbox id comes from the com.hbb20 R class and not
         * the app's own, so the layout must include that library's checkbox id.
         */
        public RoomViewHolder(View view) {
            super(view);

            seekDimmer = (SeekBar) view.findViewById(R.id.seekBar);
            btn_save = (com.jalrino.view.Button) view.findViewById(R.id.btn_save);
            btnRepeat = (com.jalrino.view.Button) view.findViewById(R.id.btnRepeat);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            im_cl = (ImageView) view.findViewById(R.id.im_cl);
            ivBuzer = (ImageView) view.findViewById(R.id.ivBuzzer);
            tvName = (android.widget.TextView) view.findViewById(R.id.tvName);
            tv_fromTimer1 = (android.widget.TextView) view.findViewById(R.id.tvTimer1From);
            tv_toTimer1 = (android.widget.TextView) view.findViewById(R.id.tvTimer1to);
            tv_fromTimer2 = (android.widget.TextView) view.findViewById(R.id.tvTimer2From);
            tv_toTimer2 = (android.widget.TextView) view.findViewById(R.id.tvTimer2to);
            tv_Timer1 = (android.widget.TextView) view.findViewById(R.id.tvTimer1);
            tv_Timer2 = (android.widget.TextView) view.findViewById(R.id.tvTimer2);
            ivDevice = (ImageView) view.findViewById(R.id.ivDevice);
            cbSelect = (EnhancedCheckBox) view.findViewById(com.hbb20.R.id.checkbox);
            ll_days = (LinearLayout) view.findViewById(R.id.ll_days);
            ll_seek = (LinearLayout) view.findViewById(R.id.ll_seek);
            layHeader = (RelativeLayout) view.findViewById(R.id.layTop);
            layRoot = (LinearLayout) view.findViewById(R.id.layRoot);
            layDetail = (LinearLayout) view.findViewById(R.id.layDetail);
            layTimer1 = (LinearLayout) view.findViewById(R.id.layTimer1);
            layTimer2 = (LinearLayout) view.findViewById(R.id.layTimer2);
            tvSeekValue = (android.widget.TextView) view.findViewById(R.id.tvSeekValue);
            ivExpand = (ImageView) view.findViewById(R.id.ivExpand);
            divider = (android.widget.TextView) view.findViewById(R.id.divider);
        }
    }
}
