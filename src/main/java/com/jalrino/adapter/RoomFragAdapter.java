/*
 * Binds each appliance of one room into a RecyclerView row and turns row gestures into hub command
 * strings, local database writes and, for a few actions, REST calls. Every command starts with the
 * stored security code and the room number, usually followed by the module and appliance numbers
 * and an action suffix, and is passed to SmartRoomActivity.sendData. The item list, the room
 * record loaded in the constructor and the flags isFromGroup, isFromAllOnOff and isFromTimer are
 * shared between the bind pass and the public room-wide actions. Those actions set the flags and
 * then redraw, so onBindViewHolder knows which stored state to show. Time-picker and
 * appliance-change results arrive later in callbacks, so the row index and picker number are
 * stored in fields before the dialog or request starts and are read back when the result comes in.
 */
package com.jalrino.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.jalrino.activity.SmartRoomActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AllAppianceModel;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.RoomFrag;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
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
 * Acts as its own TimePickerDialog listener, so onTimeSet serves both timer rows and uses the
 * picker field to tell them apart. It also acts as its own ApiRequestListener, so every REST call
 * made here answers in onCompleteResponse or onFailureResponse, keyed by API name.
 */
public class RoomFragAdapter extends RecyclerView.Adapter<RoomFragAdapter.RoomViewHolder> implements TimePickerDialog.OnTimeSetListener ,ApiRequestListener {
    private SocketServerTask task;
    /**
     * Holder most recently bound at adapter position 1. It is overwritten whenever position 1 is
     * rebound and stays null until then.
     */
    RoomViewHolder rowItem;

    public RoomViewHolder getRowItem() {
        return rowItem;
    }

    /**
     * One database helper serves every read and write in the adapter, including the room record
     * and the per-appliance updates.
     */
    DbHelperOperations db;

    /**
     * Backing list for the rows. Several methods replace this reference with a fresh list from the
     * database (openNameDialog, sendGroupingData, sendAllOnOFFData, updateData(List)). After such
     * a reload, getItemList returns the new list and no longer the one passed to the constructor.
     */
    private List<ApplianceModel> roomItemList;
    private Context mContext;
    private SmartRoomActivity activity;
    private RoomFrag roomFrag;
    /**
     * position is the row index that a pending picker or API response applies to. It is set before
     * the dialog or request starts. picker is 1 or 2 for the timer row that opened the range
     * picker and selects the branch taken in onTimeSet.
     */
    private int position = -1, picker = 0;
    /**
     * Becomes true in onTimeSet, and nothing in this class sets it back to false. Once it is true,
     * onBindViewHolder skips its expired-timer cleanup for every row.
     */
    private boolean isFromTimer;
    /**
     * isFromGroup and isFromAllOnOff are set by sendGroupingData and sendAllOnOFFData so the next
     * bind redraws switch icons from the room-wide database status. Single-row actions clear both
     * flags so later binds use each item's own state again.
     */
    private boolean isFromGroup = false,  isFromAllOnOff = false, anyLightOn=false;

    /**
     * When true, rows show the selection checkbox, and fan rows that belong to the group use the
     * group dim value instead of the item's own dim.
     */
    public boolean isMultiSelect=false;

    /**
     * Room record loaded once by id. Its isActive value blocks row actions, and its group colour
     * and buzzer values are used by the grouping commands.
     */
    private entRooms entRoom;
    /**
     * Opens the database helper and loads the room before any bind, because onBindViewHolder reads
     * entRoom on every row.
     */
    public RoomFragAdapter(Context mContext, List<ApplianceModel> rowItemList, SmartRoomActivity activity, RoomFrag roomFrag, int id) {
        this.roomItemList = rowItemList;
        this.mContext = mContext;
        this.activity = activity;
        this.roomFrag = roomFrag;
        db = new DbHelperOperations(mContext);
        entRoom = db.getRoomFromId(id);

        task = new SocketServerTask(mContext);
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_frag_room, viewGroup, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int index) {
        // Keeps the holder bound at index 1 for getRowItem.
        if (index == 1)
            rowItem = holder;
        // In room view mode 0, the divider turns red when the next row belongs to a different
        // module number and white when it belongs to the same one. The last row has no next row,
        // so its divider colour is left as it is.
        if (Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0) == 0) {
            if (index < roomItemList.size() - 1) {
                if (!roomItemList.get(index).getModuleNumber().equalsIgnoreCase(roomItemList.get(index + 1).getModuleNumber())) {
                    holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                } else {
                    holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.White_White));
                }
            }
        }
        // An inactive room disables the icon, switch, expand, buzzer and name views. The switch
        // and buzzer listeners also check isActive and return early, as a second guard.
        if (entRoom.getIsActive() == 0) {
            holder.ivIcon.setEnabled(false);
            holder.ivDevice.setEnabled(false);
            holder.ivExpand.setEnabled(false);
            holder.ivBuzer.setEnabled(false);
            holder.tvName.setEnabled(false);
        }
        //  seekbar handling
        if (roomItemList.get(index).getMainName().toLowerCase().contains("fan"))
            holder.seekDimmer.setMax(4);
        else if(roomItemList.get(index).getMainName().toLowerCase().contains("ac"))
            holder.seekDimmer.setMax(16);
        else
            holder.seekDimmer.setMax(100);


        // Which seek-bar maximum applies depends on the main name: fan is checked first, then
        // "ac", and the first match wins. In multi-select mode the checkbox shows the group
        // membership stored in the item.
        if (isMultiSelect) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setCheckedProgrammatically(roomItemList.get(index).getIsGroup() == 1);
            // Checking or unchecking adds the item to the group or removes it, but only when the
            // item is not child-locked. A locked item gets its checkbox reverted to the previous
            // state instead.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (roomItemList.get(index).getChildLock() == 0) {
                        roomItemList.get(index).setIsGroup(b ? 1 : 0);
                        // onOrOff is set to the opposite of the wanted state because the device
                        // click below toggles it once more. Checked sets 0, the click turns it to
                        // 1, and the appliance is switched on and the command sent. Unchecked ends
                        // at 0.
                        roomItemList.get(index).setOnOrOff(b ? 0 : 1);
                        roomItemList.get(index).setAllOnOff(roomItemList.get(index).getOnOrOff());
                        holder.ivDevice.callOnClick();
                    } else
                        holder.cbSelect.setCheckedProgrammatically(!b);
                }
            });
            // Seek progress is an offset from the shown value. Fan has max 4 and holds speed minus
            // one (speeds 1 to 5). AC has max 16 and holds temperature minus 16 (16 to 32
            // degrees). Anything else holds dim 0 to 100 directly. For example, an AC dim of 24
            // gives progress 8, and a fan group dim of 3 gives progress 2.
            if (roomItemList.get(index).getIsGroup() == 1 && roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim() - 1);
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getGroupDim()));
            } else if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() - 1);
            } else if(roomItemList.get(index).getMainName().toLowerCase().contains("ac")){
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()+" \u2103"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() -16);
            }else {
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " %"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
            }
        } else {
            // Outside multi-select, the checkbox is hidden and every kind shows the item's own dim
            // with the same offsets as above.
            holder.cbSelect.setVisibility(View.GONE);

            if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")){
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim()-1);
            }else if(roomItemList.get(index).getMainName().toLowerCase().contains("ac")){
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()+" \u2103"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim() -16);
            }else {
                holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim() + " %"));
                holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
            }
            Log.d("seekbar: "+index+" "+holder.tvSeekValue.getText().toString(), "" + holder.seekDimmer.getProgress());
        }

        // The name is shown upper-cased, so openNameDialog, which copies this label, starts the
        // edit field with upper-case text.
        holder.tvName.setText(roomItemList.get(index).getName().toUpperCase());

        Utils.setImageFromUrl(mContext, holder.ivIcon, roomItemList.get(index).getApplianceImage());


        // Tapping the icon starts the appliance-change flow, but only online and in internet mode.
        // The row index is saved in position, the list request goes out, its response opens
        // displayApplianceSelection, and the chosen appliance is applied to that same position
        // when the module_appliance/change response arrives.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mContext) && Utils.isInternetMode()) {
                    position = index;
                    getAppliancesListApi();
                } else {
                    Utils.showToast(mContext, mContext.getString(R.string.error_internet));
                }
            }
        });

        // Tapping the name opens a rename dialog for this row, passing the label so its current
        // text prefills the field.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNameDialog((TextView) view, index);
            }
        });
        // mic 0 shows the mute image and any other value shows the buzzer image.
        if (roomItemList.get(index).getMic() == 0)
            holder.ivBuzer.setImageResource(R.drawable.mute);
        else
            holder.ivBuzer.setImageResource(R.drawable.buzzer);

        // Toggles mic between 0 and 1, updates the image and sends BUZZ followed by the new mic
        // value. The model changes before the command is built, so the command carries the new
        // state. The item is then persisted.
        holder.ivBuzer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(entRoom.getIsActive() == 0)
                    return;
                if (roomItemList.get(index).getMic() == 1) {
                    roomItemList.get(index).setMic(0);
                    holder.ivBuzer.setImageResource(R.drawable.mute);
                    sendData(
                            Preferences.getAppPrefString("security_code")
                                    + roomItemList.get(index).getRoomNumber()
                                    + roomItemList.get(index).getModuleNumber()
                                    + roomItemList.get(index).getNumber()
                                    + "BUZZ"
                                    + roomItemList.get(index).getMic());
                } else {
                    roomItemList.get(index).setMic(1);
                    holder.ivBuzer.setImageResource(R.drawable.buzzer);
                    sendData(
                            Preferences.getAppPrefString("security_code")
                                    + roomItemList.get(index).getRoomNumber()
                                    + roomItemList.get(index).getModuleNumber()
                                    + roomItemList.get(index).getNumber()
                                    + "BUZZ"
                                    + roomItemList.get(index).getMic());
                }
                db.updateAppliance(roomItemList.get(index));
            }
        });

        // The switch image follows onOrOff: 1 is on and any other value is off.
        holder.ivDevice.setImageResource(roomItemList.get(index).getOnOrOff() == 1 ? R.drawable.on : R.drawable.off);

        // Unlocked rows get the gray background and controls enabled by setOnClick, and only they
        // get a working switch listener. Locked rows use gray2 and have their controls disabled.
        if (roomItemList.get(index).getChildLock() == 0) {
            holder.layRoot.setBackgroundResource(R.color.gray);
            setOnClick(holder,true);
            // The switch toggles onOrOff and mirrors the new value into allOnOff so room-wide
            // all-on and all-off actions include this item. The model is toggled before the
            // isShown check, so a click on a hidden switch still changes onOrOff in memory but
            // sends nothing and stores nothing.
            holder.ivDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entRoom.getIsActive() == 0)
                        return;
                    roomItemList.get(index).setOnOrOff(roomItemList.get(index).getOnOrOff() == 0 ? 1 : 0);
                    roomItemList.get(index).setAllOnOff(roomItemList.get(index).getOnOrOff());
                    if(holder.ivDevice.isShown()){
                        // A direct switch action ends any group or all-on-off display mode, so
                        // later binds show this item's own state.
                        isFromAllOnOff=false;
                        isFromGroup = false;
                        holder.ivDevice.setImageResource(roomItemList.get(index).getOnOrOff() == 1 ? R.drawable.on : R.drawable.off);
                        if(roomItemList.get(index).getMainName().toLowerCase().contains("fan")){
                            holder.seekDimmer.setProgress(roomItemList.get(index).getDim()-1);
                            holder.tvSeekValue.setText(String.valueOf(roomItemList.get(index).getDim()));
                        }
                        // Logs the new on/off value with the appliance API id and the current UTC
                        // time before the command is sent.
                        db.insertApplOnOffStatus(new ApplOnOffModel(roomItemList.get(index).getOnOrOff(),roomItemList.get(index).getApiId(),Utils.getUTCtime()));
                        // The state command is security code, room, module and appliance number,
                        // the on/off digit, D with the dim from Constants.getThreeDigit, RX with
                        // the RGB status, then the mic value.
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(index).getRoomNumber()
                                + roomItemList.get(index).getModuleNumber()
                                + roomItemList.get(index).getNumber()
                                + roomItemList.get(index).getOnOrOff()
                                + "D"
                                + Constants.getThreeDigit(roomItemList.get(index).getDim())
                                + "RX"
                                + roomItemList.get(index).getRGBAppStat()
                                + roomItemList.get(index).getMic());
                        db.updateAppliance(roomItemList.get(index));
                    }
                }
            });
        } else {
            holder.layRoot.setBackgroundResource(R.color.gray2);
            setOnClick(holder,false);
        }

        // After a group action, grouped rows take their switch image from the room-wide group
        // status in the database (db.getAllGrp) and not from their own onOrOff. Fans show the
        // group dim minus one as progress.
        if (isFromGroup) {
            if (roomItemList.get(index).getIsGroup() == 1) {
                if(db.getAllGrp(roomItemList.get(index).getRoomId())==1)
                    holder.ivDevice.setImageResource( R.drawable.on);
                else
                    holder.ivDevice.setImageResource( R.drawable.off);

                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim() - 1);
                } else {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
                }
            }
        } else if (isFromAllOnOff) {
            if (roomItemList.get(index).getOnOrOff() == 1 && roomItemList.get(index).getChildLock() == 0){
                if(db.getAllStt(roomItemList.get(index).getRoomId())==1)
                    holder.ivDevice.setImageResource( R.drawable.on);
                else {
                    holder.ivDevice.setImageResource(R.drawable.off);
                    roomItemList.get(index).setOnOrOff(0);
                }

                // In this branch the fan progress is set from groupDim as is, with no minus-one
                // offset.
                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getGroupDim());
                } else {
                    holder.seekDimmer.setProgress(roomItemList.get(index).getDim());
                }
            }
        }


        // onProgressChanged reacts only to user drags (the fromUser flag b) and updates the model
        // and label live with the same offsets used when binding. Sending and saving wait until
        // the finger lifts.
        holder.seekDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                if (b) {
                    if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                        if (isMultiSelect && roomItemList.get(index).getIsGroup() == 1) {
                            // In multi-select, a grouped fan's drag changes the group speed and
                            // leaves the item's own speed alone.
                            roomItemList.get(index).setGroupDim(progressValue + 1);
                        } else {
                            roomItemList.get(index).setDim(progressValue +1);
                        }
                        holder.tvSeekValue.setText(String.valueOf(progressValue+1));
                    } else if(roomItemList.get(index).getMainName().toLowerCase().contains("ac")){
                        roomItemList.get(index).setDim(progressValue + 16);
                        holder.tvSeekValue.setText(String.valueOf(progressValue + 16)+" \u2103");
                    }else {
                        roomItemList.get(index).setDim(progressValue);
                        holder.tvSeekValue.setText(String.valueOf(progressValue) + " %");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release, the value is stored and one XD command is sent with the value from
            // Constants.getThreeDigit. For a fan, progress 2 becomes speed 3 and is written to
            // groupDim when grouped in multi-select, otherwise to dim.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (roomItemList.get(index).getMainName().toLowerCase().contains("fan")) {
                    if (isMultiSelect && roomItemList.get(index).getIsGroup() == 1) {
                        roomItemList.get(index).setGroupDim(seekBar.getProgress() +1);
                        db.updateAppliance(roomItemList.get(index));
                        sendData(
                                Preferences.getAppPrefString("security_code")
                                        + roomItemList.get(index).getRoomNumber()
                                        + roomItemList.get(index).getModuleNumber()
                                        + roomItemList.get(index).getNumber()
                                        + "XD"
                                        + Constants.getThreeDigit(roomItemList.get(index).getGroupDim()));
                    } else {
                        roomItemList.get(index).setDim(seekBar.getProgress() +1);
                        db.updateAppliance(roomItemList.get(index));
                        sendData(
                                Preferences.getAppPrefString("security_code")
                                        + roomItemList.get(index).getRoomNumber()
                                        + roomItemList.get(index).getModuleNumber()
                                        + roomItemList.get(index).getNumber()
                                        + "XD"
                                        + Constants.getThreeDigit(roomItemList.get(index).getDim()));
                    }
                } else if(roomItemList.get(index).getMainName().toLowerCase().contains("ac")) {
                    // The AC and generic branches store the release value in groupDim, but the
                    // command carries getDim. onProgressChanged has already set dim from the same
                    // drag, for example progress 8 becomes 24 for AC.
                    roomItemList.get(index).setGroupDim(seekBar.getProgress() + 16);
                    db.updateAppliance(roomItemList.get(index));
                    sendData(Preferences.getAppPrefString("security_code")
                            + roomItemList.get(index).getRoomNumber()
                            + roomItemList.get(index).getModuleNumber()
                            + roomItemList.get(index).getNumber()
                            + "XD"
                            + Constants.getThreeDigit(roomItemList.get(index).getDim()));

                } else {
                    roomItemList.get(index).setGroupDim(seekBar.getProgress());
                    db.updateAppliance(roomItemList.get(index));
                    sendData(
                            Preferences.getAppPrefString("security_code")
                                    + roomItemList.get(index).getRoomNumber()
                                    + roomItemList.get(index).getModuleNumber()
                                    + roomItemList.get(index).getNumber()
                                    + "XD"
                                    + Constants.getThreeDigit(roomItemList.get(index).getDim()));
                }
            }
        });

        // Save persists every item in the list and sends the Timer1 command for this row; see
        // updateData(ApplianceModel, boolean).
        holder.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TEST", "from save");
                updateData(roomItemList.get(index), false);
            }
        });

        // Opens the range time picker starting at the current time and sets position and picker
        // first, so onTimeSet writes Timer1 of this row.
        holder.layTimer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = index;
                picker = 1;
                Calendar now = Calendar.getInstance();
                TimePickerDialog dpd = TimePickerDialog.newInstance(RoomFragAdapter.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                dpd.show(activity.getFragmentManager(), "Timepickerdialog");
            }
        });
        // A long press confirms, then clears repeat, the weekday mask and both Timer1 times to
        // "0000", persists, and sends the Timer1 reset command with the now-zeroed mask. When a
        // network is available, the whole list is also uploaded under a loading dialog.
        holder.layTimer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DialogUtils.showAlertDialog(mContext, "Reset Timer1", "Are you sure want RESET Timer1 ?", "RESET", "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        roomItemList.get(index).setIsRepeat(0);
                        roomItemList.get(index).setWeekDays("00000000");
                        roomItemList.get(index).setTimerStart1("0000");
                        roomItemList.get(index).setTimerEnd1("0000");
                        db.updateAppliance(roomItemList.get(index));
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(index).getRoomNumber()
                                + roomItemList.get(index).getModuleNumber()
                                + roomItemList.get(index).getNumber()
                                + "T199999999XXXXDAY" + roomItemList.get(index).getWeekDays());
                        // DialogUtils.cancel is called only in the module_appliance/set_status
                        // branches of the response callbacks, so those branches are what remove
                        // this loading dialog.
                        if(Utils.isNetworkAvailable(mContext)) {
                            DialogUtils.loadingDialog(activity, "Reset Your Timer1....");
                            updateApplianceApiCall(roomItemList);
                        }
                    }
                });
                return true;
            }
        });
        // Same as Timer1 but with picker 2, so onTimeSet writes the Timer2 fields.
        holder.layTimer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = index;
                picker = 2;
                Calendar now = Calendar.getInstance();
                TimePickerDialog dpd = TimePickerDialog.newInstance(RoomFragAdapter.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                dpd.show(activity.getFragmentManager(), "Timepickerdialog");
            }
        });
        // Resetting Timer2 clears only its two times. The repeat flag and weekday mask stay, and
        // the reset command carries the current mask.
        holder.layTimer2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DialogUtils.showAlertDialog(mContext, "Reset Timer2", "Are you sure want RESET Timer2 ?", "RESET", "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        roomItemList.get(index).setTimerStart2("0000");
                        roomItemList.get(index).setTimerEnd2("0000");
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(index).getRoomNumber()
                                + roomItemList.get(index).getModuleNumber()
                                + roomItemList.get(index).getNumber()
                                + "T299999999XXXXDAY" + roomItemList.get(index).getWeekDays());
                        db.updateAppliance(roomItemList.get(index));
                        if(Utils.isNetworkAvailable(mContext)) {
                            DialogUtils.loadingDialog(activity, "Reset Your Timer2....");
                            updateApplianceApiCall(roomItemList);
                        }
                    }
                });
                return true;
            }
        });

        // The lock button's tag mirrors childLock as "1" or "0". refreshChildLock and
        // setupChildLockClick switch on this tag, so it must be set before those calls below.
        if (roomItemList.get(index).getChildLock() == 1) {
            holder.im_cl.setTag("1");
        } else {
            holder.im_cl.setTag("0");
        }

        // The details panel visibility is restored from isExpand, because a recycled view may
        // carry another row's state.
        if (roomItemList.get(index).getIsExpand() == 1) {
            holder.layDetail.setVisibility(View.VISIBLE);
        } else {
            holder.layDetail.setVisibility(View.GONE);
        }
        // Blocked for industrial child users. Otherwise it animates the details panel open or shut
        // and records the result in isExpand, so rebinding keeps it.
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isIndustrialChild())
                    return;
                if (holder.layDetail.getVisibility() == View.VISIBLE) {
                    Constants.collapse(holder.layDetail);
                    roomItemList.get(index).setIsExpand(0);
                } else {
                    Constants.expand(holder.layDetail);
                    roomItemList.get(index).setIsExpand(1);
                }
            }
        });

        // Clears an expired one-shot Timer1. This runs only for non-repeating rows whose mask is
        // exactly today's single day from getDays, and only while isFromTimer is still false. If
        // Timer2 is also unset, the day mask is cleared and the day views are redrawn before the
        // item is persisted.
        if (roomItemList.get(index).getIsRepeat() == 0 && !isFromTimer) {
            if(roomItemList.get(index).getWeekDays().equals(getDays("00000000"))) {
                if (Utils.isTimeOut(roomItemList.get(index).getTimerStart1(), roomItemList.get(index).getTimerEnd1())) {
                    roomItemList.get(index).setTimerStart1("0000");
                    roomItemList.get(index).setTimerEnd1("0000");
                    if(roomItemList.get(index).getTimerEnd2().equals("0000")){
                        roomItemList.get(index).setWeekDays("00000000");
                        setDaysFromBean(holder.ll_days,holder,index);
                    }
                    db.updateAppliance(roomItemList.get(index));
                }
            }
        }

        // Order matters: setupDaysClick may clear the mask when Timer1 is unset, and
        // setDaysFromBean then paints the days from that mask.
        refreshChildLock(holder.im_cl);

        setupDaysClick(holder.ll_days,holder, index);

        setupChildLockClick(holder.im_cl, index);

        setDaysFromBean(holder.ll_days,holder, index);

        // The timer labels show the stored strings as they are: "0000" when unset, or the "hh:mm
        // AM" form written by onTimeSet.
        holder.tv_fromTimer1.setText(roomItemList.get(index).getTimerStart1());
        holder.tv_toTimer1.setText(roomItemList.get(index).getTimerEnd1());

        holder.tv_fromTimer2.setText(roomItemList.get(index).getTimerStart2());
        holder.tv_toTimer2.setText(roomItemList.get(index).getTimerEnd2());

        // For unlocked rows, the final background depends on isRefresh and replaces the gray set
        // earlier.
        if(roomItemList.get(index).getChildLock() == 0){
            if (roomItemList.get(index).isRefresh()){
                holder.layRoot.setBackgroundResource(R.color.gray);
            } else {
                holder.layRoot.setBackgroundResource(R.color.Black_transparent_black_hex_5);
            }
        }
    }

    /**
     * With a network, internet mode, hub type "B" and no child action pending on the fragment, the
     * row's switch, buzzer and expand controls and the activity's on/off, grouping and menu
     * controls are disabled and a hub-connectivity toast is shown, whatever mBool is. Otherwise
     * mBool enables or disables the row controls.
     */
    private void setOnClick(RoomViewHolder holder, boolean mBool) {
        if(Utils.isNetworkAvailable(mContext) && Utils.isInternetMode() && Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE).equalsIgnoreCase("B") && !roomFrag.childAction) {
            holder.ivDevice.setEnabled(false);
            holder.ivBuzer.setEnabled(false);
            holder.ivExpand.setEnabled(false);
            activity.ivOnOff.setEnabled(false);
            activity.tvGrouping.setEnabled(false);
            activity.ivMenu.setEnabled(false);
            ToastHelper.displayInfo("Check Your HUB Connectivity", Gravity.CENTER);
        } else {
            holder.ivDevice.setEnabled(mBool);
            holder.ivBuzer.setEnabled(mBool);
            holder.layTimer1.setEnabled(mBool);
            holder.layTimer2.setEnabled(mBool);
            holder.ll_days.setEnabled(mBool);
            holder.btn_save.setEnabled(mBool);
            holder.seekDimmer.setEnabled(mBool);
        }
    }

    /**
     * Requests the appliance catalogue with the user id and token. The response arrives in
     * onCompleteResponse under "appliance/get_list".
     */
    private void getAppliancesListApi() {
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(mContext, RestClient.getEndPoint().GET_APPLIANCES_LIST(object), this);
    }

    /**
     * Builds the choice list from catalogue names in list order, so a choice index maps straight
     * back into applianceList.
     */
    private void displayApplianceSelection(final ArrayList<AllAppianceModel> applianceList, final int pos) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        final String[] applianceName = new String[applianceList.size()];
        int index = 0;
        for (AllAppianceModel applianceModel : applianceList) {
            applianceName[index] = applianceModel.getName();
            index++;
        }

        // A one-element array holds the choice because the anonymous listeners can change only
        // effectively final locals. -1 means nothing is picked yet.
        final int[] selectedPos = {-1};
        alertBuilder
                .setTitle(R.string.title_select_appliance)
                .setSingleChoiceItems(applianceName, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        selectedPos[0] = pos;
                    }
                })
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println(" pos " + selectedPos[0]);
                        // With no choice, a toast asks for a selection. Buttons added through
                        // AlertDialog.Builder close the dialog on click anyway.
                        if (selectedPos[0] >= 0) {
                            setNewApplianceApi(applianceList.get(selectedPos[0]), pos);
                            dialog.dismiss();
                        } else {
                            Utils.showToast(mContext, mContext.getString(R.string.error_please_select_appliance));
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertBuilder.create().show();
    }

    private AllAppianceModel allAppianceModel;

    /**
     * Keeps the chosen catalogue entry in allAppianceModel because the module_appliance/change
     * response handler reads its name and image. The request pairs this row's API id with the
     * chosen appliance id.
     */
    private void setNewApplianceApi(AllAppianceModel applianceModel, int pos) {
        allAppianceModel = applianceModel;
        JsonObject object = new JsonObject();
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id",Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        object.addProperty("id", roomItemList.get(pos).getApiId());
        object.addProperty("appliance_id", allAppianceModel.getId());
        RestClient.post(mContext, RestClient.getEndPoint().CHANGE_APPLIANCE(object), this);
    }

    /**
     * Collects each item's getSyncData into a JSON array and sends it as a string property named
     * data, together with the user, parent and token fields. The parameter is the list to upload.
     */
    private void updateApplianceApiCall( List<ApplianceModel> roomItemList) {
        JsonObject object = new JsonObject();
        JsonArray dataArray = new JsonArray();

        for (int i =0;i<roomItemList.size(); i++) {
            dataArray.add(roomItemList.get(i).getSyncData());
        }
        object.addProperty("data", dataArray.toString());
        object.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object.addProperty("parent_id",Preferences.getAppPrefString("parent_id"));
        object.addProperty("token", Preferences.getAppPrefString("api_token"));
        RestClient.post(mContext, RestClient.getEndPoint().updateModuleApplianceData(object), this);
    }

    /**
     * Persists every item in the list, not only data. Unless called from settings, it then sends
     * the Timer1 command for data: T1, the start and end values from Constants.getTimeerValue, D
     * with the three-digit dim, then REP and the weekday mask.
     */
    public void updateData(ApplianceModel data, boolean calledFromSettings) {
        for (ApplianceModel item : roomItemList) {
            db.updateAppliance(item);
        }
        if (!calledFromSettings) {
            sendData(
                    Preferences.getAppPrefString("security_code")
                            + data.getRoomNumber()
                            + data.getModuleNumber()
                            + data.getNumber()
                            + "T1"
                            + Constants.getTimeerValue(data.getTimerStart1())
                            + Constants.getTimeerValue(data.getTimerEnd1())
                            + "D"
                            + Constants.getThreeDigit(data.getDim())
                            + "REP"
                            + data.getWeekDays());
        }
    }

    /**
     * The rename dialog has no title, does not close on outside taps and uses a transparent window
     * background so only its own layout shows. The field starts with the label text.
     */
    private void openNameDialog(TextView textView, final int position) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        edtName.setText(textView.getText().toString());
        dialog.show();

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // After saving the new name, the list is reloaded from the database for the same
                // room, and every row is redrawn from that fresh list.
                roomItemList.get(position).setName(edtName.getText().toString());
                db.updateAppliance(roomItemList.get(position));
                roomItemList = db.getListOfAppliances(roomItemList.get(position).getRoomId(), true);
                notifyDataSetChanged();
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
    public int getItemCount() {
        return roomItemList.size();
    }

    /**
     * The full refresh after the removal notice rebinds every row. Listeners capture the index
     * they were bound with, so rebinding gives them the shifted indices.
     */
    public void remove(int position) {
        roomItemList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * The "position" payload reaches onBindViewHolder(holder, index), because only that overload
     * is overridden and RecyclerView's payload variant falls back to it. Both rows are fully
     * rebound and their listeners pick up the new indices.
     */
    public void swap(int firstPosition, int secondPosition) {
        Collections.swap(roomItemList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
        notifyItemChanged(firstPosition, "position");
        notifyItemChanged(secondPosition, "position");
    }

    /**
     * Shows the lock image for tag "0" and the selected lock for tag "1". Any other string leaves
     * the image as it is, and a null tag would throw in the string switch.
     */
    private void refreshChildLock(View view) {
        switch ((String) view.getTag()) {
            case "0":
                ((ImageButton) view).setImageResource(R.drawable.lock);
                break;
            case "1":
                ((ImageButton) view).setImageResource(R.drawable.lock_selected);
                break;
        }
    }

    /**
     * Each tap flips the tag and image together and writes the new childLock value. The item is
     * persisted and the flags are cleared, and the row is rebound so setOnClick and the background
     * match the new lock. CL plus the lock value is then sent.
     */
    private void setupChildLockClick(ImageView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch ((String) view.getTag()) {

                    case "0":
                        view.setTag("1");
                        ((ImageButton) view).setImageResource(R.drawable.lock_selected);
                        roomItemList.get(index).setChildLock(1);
                        break;
                    case "1":
                        view.setTag("0");
                        ((ImageButton) view).setImageResource(R.drawable.lock);
                        roomItemList.get(index).setChildLock(0);
                        break;
                }
                db.updateAppliance(roomItemList.get(index));
                isFromAllOnOff = false;
                isFromGroup = false;
                notifyItemChanged(index);
                sendData(
                        Preferences.getAppPrefString("security_code")
                                + roomItemList.get(index).getRoomNumber()
                                + roomItemList.get(index).getModuleNumber()
                                + roomItemList.get(index).getNumber()
                                + "CL"
                                + roomItemList.get(index).getChildLock());
            }
        });
    }

    /**
     * If the mask is all zero but Timer1 still has an end time, Timer1 is cleared and persisted,
     * so no timer stays without days.
     */
    private void setDaysFromBean(LinearLayout ll_days, RoomViewHolder holder, final int index) {
        String weekDays = roomItemList.get(index).getWeekDays();
        if(weekDays.equals("00000000") && !roomItemList.get(index).getTimerEnd1().equals("0000")){
            roomItemList.get(index).setTimerStart1("0000");
            roomItemList.get(index).setTimerEnd1("0000");
            db.updateAppliance(roomItemList.get(index));
            System.out.println("fromseyDaysFromBean");
        }

        // The repeat button's look and tag follow isRepeat: blue with white text for 1, white with
        // black text for 0.
        if (roomItemList.get(index).getIsRepeat() == 1) {
            holder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
            holder.btnRepeat.setTag(1);
            holder.btnRepeat.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        } else {
            holder.btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
            holder.btnRepeat.setTag(0);
            holder.btnRepeat.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
        // Repeat can be toggled only when exactly one weekday is set; with more than one day,
        // setupDaysClick forces repeat on. Each toggle sends RDAY or DAY with the mask through
        // updateAndSendSingleRepeat.
        holder.btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getWeekDayCount(index) == 1) {
                    if (roomItemList.get(index).getIsRepeat() == 0) {
                        holder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                        holder.btnRepeat.setTag(1);
                        holder.btnRepeat.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                        roomItemList.get(index).setIsRepeat(1);
                        updateAndSendSingleRepeat(index, "RDAY");
                    } else {
                        holder.btnRepeat.setBackgroundResource(R.drawable.background_white_small_round);
                        holder.btnRepeat.setTag(0);
                        holder.btnRepeat.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                        roomItemList.get(index).setIsRepeat(0);
                        updateAndSendSingleRepeat(index, "DAY");
                    }
                }
            }
        });

        // Each child of ll_days maps by index to a mask character, and only tagged children are
        // updated and painted. The mask must be at least as long as the child count, or charAt
        // throws.
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            final View view = ll_days.getChildAt(i);
            String data = Character.valueOf(weekDays.charAt(i)).toString();
            if (view.getTag() != null) {
                view.setTag(data);
                switch (data) {
                    case "0":
                        ((TextView) view).setBackgroundResource(R.drawable.text_bg);
                        break;
                    case "1":
                        ((TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                }
            }
        }
    }

    /**
     * Commands are forwarded only when the context is SmartRoomActivity. With any other context,
     * sendData does nothing.
     */
    private void sendData(String msg) {
        if (mContext instanceof SmartRoomActivity) {
            ((SmartRoomActivity) mContext).sendData(msg);
        }
    }

    /**
     * Appends the repeat flag to the day tags as "1" or "0", so that flag ends up as the last
     * character of the mask.
     */
    private String getFinalDays(boolean isRepeat, LinearLayout ll_days) {
        return isRepeat ? getSelectedDays(ll_days) + "1" : getSelectedDays(ll_days) + "0";
    }

    /**
     * When Timer1 has no end, repeat and the mask are cleared and persisted, and day taps are
     * ignored until Timer1 is set.
     */
    private void setupDaysClick(LinearLayout ll_days,RoomViewHolder holder, final int index) {
        if(roomItemList.get(index).getTimerEnd1().equalsIgnoreCase("0000")){
            roomItemList.get(index).setIsRepeat(0);
            roomItemList.get(index).setWeekDays("00000000");
            db.updateAppliance(roomItemList.get(index));
        }
        for (int i = 0; i < ll_days.getChildCount(); i++) {
            final View view = ll_days.getChildAt(i);
            if (view.getTag() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Locked rows and rows without a Timer1 ignore day taps.
                        if (roomItemList.get(index).getChildLock() == 1)
                            return;
                        if(roomItemList.get(index).getTimerEnd1().equalsIgnoreCase("0000"))
                            return;
                        switch ((String) view.getTag()) {
                            case "0":
                                ((TextView) view).setBackgroundResource(R.drawable.text_active_bg);
                                view.setTag("1");
                                break;
                            case "1":
                                ((TextView) view).setBackgroundResource(R.drawable.text_bg);
                                view.setTag("0");
                                break;
                        }
                        // Keeps the current repeat flag from index 7 of the mask when the mask is
                        // rebuilt from the day tags.
                        boolean isRepeat = Character.valueOf(roomItemList.get(index).getWeekDays().charAt(7)).toString().equals("1");

                        roomItemList.get(index).setWeekDays(getFinalDays(isRepeat, ll_days));
                        // Choosing more than one day turns repeat on and paints the button. For
                        // example, selecting Monday and Wednesday gives a count of 2, so RDAY is
                        // sent.
                        if (getWeekDayCount(index) > 1) {
                            roomItemList.get(index).setIsRepeat(1);
                            holder.btnRepeat.setBackgroundResource(R.drawable.background_blue_small_round);
                            holder.btnRepeat.setTag(1);
                            holder.btnRepeat.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                        }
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
     * Counts '1' characters in every position except the last, which holds the repeat flag.
     * "01010001" gives 2.
     */
    private int getWeekDayCount(int index) {
        String weekDays = roomItemList.get(index).getWeekDays();
        int count = 0;

        for (int i = 0; i < weekDays.length()-1; i++) {
            if (weekDays.charAt(i) == '1')
                count++;
        }
        Log.e("Count ", String.valueOf(count));

        return count;
    }

    /**
     * Marks the day after each selected day, for timers that end after midnight. It reads the
     * original string so new marks do not spread further, wraps Saturday (index 6) to Sunday
     * (index 0) and never touches the last character. "01000000" gives "01100000", and "00000010"
     * gives "10000010".
     */
    private String getWeekDaysOnePlus(String week) {
        StringBuilder builder = new StringBuilder(week);
        for (int i = builder.length() - 2; i >= 0; i--) {
            if (week.charAt(i) == '1') {
                if (i == 6)
                    builder.setCharAt(0, '1');
                else
                    builder.setCharAt(i + 1, '1');
            }
        }

        return builder.toString();
    }

    /**
     * Persists the item, then sends the repeat tag and mask. If Timer1's start is later than its
     * end by Utils.get24HourFormat, the mask sent also includes each following day, while the
     * stored mask stays unchanged.
     */
    private void updateAndSendSingleRepeat(int index, String repeat) {
        ApplianceModel applianceModel = roomItemList.get(index);
        db.updateAppliance(applianceModel);
        String weekDays = "";
        if (Utils.get24HourFormat(roomItemList.get(index).getTimerStart1()) > Utils.get24HourFormat(roomItemList.get(index).getTimerEnd1())) {
            weekDays = getWeekDaysOnePlus(roomItemList.get(index).getWeekDays());
        } else {
            weekDays = roomItemList.get(index).getWeekDays();
        }
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(index).getRoomNumber() + roomItemList.get(index).getModuleNumber() + roomItemList.get(index).getNumber() + repeat + weekDays);
    }

    /**
     * Joins the tags of tagged children in order, skipping untagged children. The tags hold "0" or
     * "1" as set by the day click handler and setDaysFromBean.
     */
    private String getSelectedDays(LinearLayout parent) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getTag() != null) {
                days.append((String) view.getTag());
            }
        }
        return days.toString();
    }

    /**
     * Holds the views of one row layout; every reference is looked up once here and reused by each
     * bind.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon,im_cl,ivBuzer;
        public ImageView ivDevice,ivExpand;
        protected EnhancedCheckBox cbSelect;
        public LinearLayout  ll_days,ll_seek,layTimer1, layTimer2;
        protected android.widget.TextView tv_fromTimer1, tv_toTimer1, tvName, tv_fromTimer2, tv_toTimer2,tv_Timer1,tv_Timer2,tvSeekValue,divider;
        protected RelativeLayout layHeader;
        public LinearLayout layRoot, layDetail;
        public SeekBar seekDimmer;
        public com.jalrino.view.Button btnRepeat;
        public com.jalrino.view.Button btn_save;


        public RoomViewHolder(View view) {
            super(view);
            seekDimmer = view.findViewById(R.id.seekBar);

            btn_save = view.findViewById(R.id.btn_save);
            btnRepeat = view.findViewById(R.id.btnRepeat);

            ivIcon = view.findViewById(R.id.ivIcon);
            im_cl =  view.findViewById(R.id.im_cl);
            ivBuzer = view.findViewById(R.id.ivBuzzer);

            tvName = view.findViewById(R.id.tvName);

            tv_fromTimer1 = view.findViewById(R.id.tvTimer1From);
            tv_toTimer1 = view.findViewById(R.id.tvTimer1to);
            tv_fromTimer2 = view.findViewById(R.id.tvTimer2From);
            tv_toTimer2 = view.findViewById(R.id.tvTimer2to);
            tv_Timer1 = view.findViewById(R.id.tvTimer1);
            tv_Timer2 = view.findViewById(R.id.tvTimer2);

            ivDevice = view.findViewById(R.id.ivDevice);
            cbSelect = view.findViewById(com.hbb20.R.id.checkbox);

            ll_days = view.findViewById(R.id.ll_days);
            ll_seek = view.findViewById(R.id.ll_seek);
            layHeader = view.findViewById(R.id.layTop);
            layRoot = view.findViewById(R.id.layRoot);
            layDetail = view.findViewById(R.id.layDetail);
            layTimer1 = view.findViewById(R.id.layTimer1);
            layTimer2 = view.findViewById(R.id.layTimer2);
            tvSeekValue = view.findViewById(R.id.tvSeekValue);
            ivExpand = view.findViewById(R.id.ivExpand);
            divider = view.findViewById(R.id.divider);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute, int hourOfDayEnd, int minuteEnd) {
        int hourToSend;
        int hourOfDayToSend;
        String timerTypeToSend;
        String AM_PM = "PM";
        String AM_PM_END = "PM";
        if (picker == 1) {
            // Setting Timer1 always starts a one-shot timer: repeat is cleared and the mask
            // becomes today's single day from getDays.
            roomItemList.get(position).setIsRepeat(0);
            roomItemList.get(position).setWeekDays(getDays("00000000"));
            // For example, hour 15 shows as 3 PM and hour 9 as 9 AM. Hour 12 falls to the else
            // branch and keeps the default PM, and hour 0 shows as 0 AM.
            if (hour > 12) {
                hourToSend = hour - 12;
                AM_PM = "PM";
            } else if (hour <= 11) {
                hourToSend = hour;
                AM_PM = "AM";
            } else {
                hourToSend = hour;
            }
            // The end side works the same way: 0 to 11 become AM, 12 stays PM, and 13 to 23 have
            // 12 subtracted and stay PM.
            if (hourOfDayEnd > 12) {
                hourOfDayToSend = hourOfDayEnd - 12;
            } else {
                hourOfDayToSend = hourOfDayEnd;
                if (hourOfDayEnd <= 11) {
                    AM_PM_END = "AM";
                }
            }
            String fromDate = Constants.getTwoDigit(hourToSend) + ":" + Constants.getTwoDigit(minute)+ " " + AM_PM;
            String toDate = Constants.getTwoDigit(hourOfDayToSend) + ":"+Constants.getTwoDigit(minuteEnd) + " " + AM_PM_END;
            System.out.println("fromDate 1" + fromDate);
            System.out.println("toDate 1" + toDate);
            roomItemList.get(position).setTimerStart1(fromDate);
            roomItemList.get(position).setTimerEnd1(toDate);
            timerTypeToSend = "T1";
        } else {
            if (hour > 12){
                hourToSend = hour - 12;
                AM_PM = "PM";
            } else if (hour <= 11) {
                hourToSend = hour;
                AM_PM = "AM";
            } else {
                hourToSend = hour;
            }
            if (hourOfDayEnd > 12) {
                hourOfDayToSend = hourOfDayEnd - 12;
            } else {
                hourOfDayToSend = hourOfDayEnd;
                if (hourOfDayEnd <= 11) {
                    AM_PM_END = "AM";
                }
            }
            String fromDate = Constants.getTwoDigit(hourToSend) + ":" + Constants.getTwoDigit(minute) + " " + AM_PM  ;
            String toDate = Constants.getTwoDigit(hourOfDayToSend) + ":"+Constants.getTwoDigit(minuteEnd) + " " + AM_PM_END ;
            System.out.println("fromDate 2 " + fromDate);
            System.out.println("toDate 2 " + toDate);
            roomItemList.get(position).setTimerStart2(fromDate);
            roomItemList.get(position).setTimerEnd2(toDate);
            timerTypeToSend = "T2";
        }

        // For Timer1 the branch above has just cleared isRepeat, so the tag there is DAY. The item
        // is persisted with the new text times before any command is sent.
        String repeatTag = roomItemList.get(position).getIsRepeat() == 1 ? "RDAY" : "DAY";
        db.updateAppliance(roomItemList.get(position));
        if (timerTypeToSend.equals("T1")) {
            String weekDays = "";
            // An end hour before the start hour means the range crosses midnight, so the following
            // days are added to the mask. For example, 22 to 6 on a Wednesday-only mask "00010000"
            // sends "00011000".
            if (hour > hourOfDayEnd) {
                weekDays = getWeekDaysOnePlus(roomItemList.get(position).getWeekDays());

            } else {
                weekDays = roomItemList.get(position).getWeekDays();
            }
            sendData(
                    Preferences.getAppPrefString("security_code")
                            + roomItemList.get(position).getRoomNumber()
                            + roomItemList.get(position).getModuleNumber()
                            + roomItemList.get(position).getNumber()
                            + timerTypeToSend
                            + Constants.getTwoDigit(hour)
                            + Constants.getTwoDigit(minute)
                            + Constants.getTwoDigit(hourOfDayEnd)
                            + Constants.getTwoDigit(minuteEnd)
                            + "XXXX"
                            + repeatTag
                            + weekDays);
        } else if (timerTypeToSend.equals("T2")) {
                // The Timer2 command always ends with the fixed RDAY and "11111110" suffix, not
                // with the item's own repeat tag or mask.
                sendData(
                        Preferences.getAppPrefString("security_code")
                                + roomItemList.get(position).getRoomNumber()
                                + roomItemList.get(position).getModuleNumber()
                                + roomItemList.get(position).getNumber()
                                + timerTypeToSend
                                + Constants.getTwoDigit(hour)
                                + Constants.getTwoDigit(minute)
                                + Constants.getTwoDigit(hourOfDayEnd)
                                + Constants.getTwoDigit(minuteEnd)
                                + "XXXX"
                                + "RDAY" + "11111110");
        }

        // Clears the group and all-on-off display modes, marks timer mode and rebinds only this
        // row. With isFromTimer set, that bind skips the expired-timer cleanup.
        isFromAllOnOff = false;
        isFromGroup = false;
        isFromTimer = true;
        notifyItemChanged(position);

        // When a network is available, the whole list is uploaded under a loading dialog that the
        // set_status response closes.
        if(Utils.isNetworkAvailable(mContext)) {
            DialogUtils.loadingDialog(activity, "Sending Your Timer....");
            updateApplianceApiCall(roomItemList);
        }

        // isFromTimer was just set, so this block always runs. If Utils.isStartTimeOut reports the
        // chosen start as already passed and the row is unlocked, the appliance is switched on now
        // with the usual state command and persisted.
        if (isFromTimer) {
            if (picker == 1) {
                if (Utils.isStartTimeOut(roomItemList.get(position).getTimerStart1(), roomItemList.get(position).getTimerEnd1())) {
                    if (roomItemList.get(position).getChildLock() == 0) {
                        roomItemList.get(position).setOnOrOff(1);
                        roomItemList.get(position).setAllOnOff(1);
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(position).getRoomNumber()
                                + roomItemList.get(position).getModuleNumber()
                                + roomItemList.get(position).getNumber()
                                + roomItemList.get(position).getOnOrOff()
                                + "D"
                                + Constants.getThreeDigit(roomItemList.get(position).getDim())
                                + "RX"
                                + roomItemList.get(position).getRGBAppStat()
                                + roomItemList.get(position).getMic());
                        db.updateAppliance(roomItemList.get(position));
                    }
                }
            } else if (picker == 2) {

                if (Utils.isStartTimeOut(roomItemList.get(position).getTimerStart2(), roomItemList.get(position).getTimerEnd2())) {
                    if (roomItemList.get(position).getChildLock() == 0) {
                        roomItemList.get(position).setOnOrOff(1);
                        roomItemList.get(position).setAllOnOff(1);
                        sendData(Preferences.getAppPrefString("security_code")
                                + roomItemList.get(position).getRoomNumber()
                                + roomItemList.get(position).getModuleNumber()
                                + roomItemList.get(position).getNumber()
                                + roomItemList.get(position).getOnOrOff()
                                + "D"
                                + Constants.getThreeDigit(roomItemList.get(position).getDim())
                                + "RX"
                                + roomItemList.get(position).getRGBAppStat()
                                + roomItemList.get(position).getMic());
                        db.updateAppliance(roomItemList.get(position));
                    }
                }
            }
        }
    }

    /**
     * The day name is formatted in English and compared with English short names. If
     * the name matches none of them, days comes back unchanged.
     */
    private String getDays(String days) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.ENGLISH);
        String todayDate = simpleDateformat.format(Calendar.getInstance().getTime());
        System.out.println("weekDay " + todayDate);
        StringBuilder builder = new StringBuilder(days);
        // Index 0 is Sunday through index 6 Saturday. For example, on a Wednesday
        // getDays("00000000") returns "00010000"; characters after index 6 are copied as they are.
        if (todayDate.equalsIgnoreCase("sun")) {
            builder.setCharAt(0, '1');
        } else if (todayDate.equalsIgnoreCase("mon")) {
            builder.setCharAt(1, '1');
        } else if (todayDate.equalsIgnoreCase("tue")) {
            builder.setCharAt(2, '1');
        } else if (todayDate.equalsIgnoreCase("wed")) {
            builder.setCharAt(3, '1');
        } else if (todayDate.equalsIgnoreCase("thu")) {
            builder.setCharAt(4, '1');
        } else if (todayDate.equalsIgnoreCase("fri")) {
            builder.setCharAt(5, '1');
        } else if (todayDate.equalsIgnoreCase("sat")) {
            builder.setCharAt(6, '1');
        }
        System.out.println("dayString " + builder);
        return builder.toString();
    }

    /**
     * Leaving multi-select persists every item and opens the grouping settings dialog. Entering it
     * sends the GRP command with the room's group colour and buzzer and the GRLP1Q suffix. Both
     * paths clear the display flags and redraw so checkboxes appear or disappear. Both paths read
     * roomItemList.get(0), so the list must not be empty.
     */
    public void setMultiselectEnable(boolean moreThanOne) {
        isMultiSelect = moreThanOne;
        if (!moreThanOne) {
            for (ApplianceModel applog : roomItemList) {
                db.updateAppliance(applog);
            }
            openGroupingSettingDialog();

        } else {
            sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber()
                    + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP1Q");
        }
        isFromAllOnOff = false;
        isFromGroup = false;
        notifyDataSetChanged();
    }

    private void openGroupingSettingDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grouping_setting);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final ImageView ivIcon = dialog.findViewById(R.id.ivIcon);
        final ImageView ivBuzz = dialog.findViewById(R.id.ivBuzzer);

        // The buzzer image mirrors GROUP_BUZZ: 0 is mute and any other value shows the buzzer.
        if (entRoom.getGROUP_BUZZ() == 0)
            ivBuzz.setImageResource(R.drawable.mute);
        else
            ivBuzz.setImageResource(R.drawable.buzzer);

        // Each tap flips GROUP_BUZZ, saves the room and sends the GRP command ending in GRLP0 at
        // once, so the hub follows every change while the dialog is open.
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
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber()
                        + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group colour cycles through 0 to 7 and then wraps: 3 becomes 4, and 7
                // becomes 0. Each step is saved and sent with GRLP0.
                if (entRoom.getGROUP_COLOR() < 7) {
                    entRoom.setGROUP_COLOR(entRoom.getGROUP_COLOR() + 1);
                } else {
                    entRoom.setGROUP_COLOR(0);
                }
                db.updateRoom(entRoom);
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber()
                        + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        // OK resends the current settings with GRLP0. Cancel only closes the dialog, because each
        // change was already saved and sent.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber()
                        + "GRP" + entRoom.getGROUP_COLOR() + "B" + entRoom.getGROUP_BUZZ() + "GRLP0");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reloads the room's items from the database and switches every grouped item on or off, both
     * in memory and through updateDeviceONOFF. isFromGroup makes the next bind draw grouped rows
     * from the room-wide group status.
     */
    public void sendGroupingData(boolean isUpside) {
        String groupData = "G" + (isUpside ? "1" : "0");
        isFromGroup = true;
        isFromAllOnOff = false;
        List<ApplianceModel> list = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        for (ApplianceModel appliances : list) {
            String data = "00";
            if (appliances.getIsGroup() == 1) {
                if (isUpside) {
                    data = "11";
                    appliances.setOnOrOff(1);
                    db.updateDeviceONOFF(appliances.getApiId(),1);
                } else {
                    data = "10";
                    appliances.setOnOrOff(0);
                    db.updateDeviceONOFF(appliances.getApiId(),0);
                }
            }
            if (appliances.getMainName().toLowerCase().contains("fan")) {
                data = data + "D" + appliances.getGroupDim();
            }

            if (!groupData.contains(appliances.getModuleNumber())) {
                if (groupData.length() > 4) {
                    if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("D"))
                        groupData = groupData + "E00F00";
                    else if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("C"))
                        groupData = groupData + "D00E00F00";
                    else if (String.valueOf(groupData.charAt(groupData.length() - 5)).equalsIgnoreCase("B") || String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("B"))
                        groupData = groupData + "C00D00E00F00";
                    else if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("A"))
                        groupData = groupData + "B00C00D00E00F00";
                }
                groupData = groupData + appliances.getModuleNumber() + appliances.getNumber() + data;
            } else {
                groupData = groupData + appliances.getNumber() + data;
            }
        }

        if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("D"))
            groupData = groupData + "E00F00";
        if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("D")
                || String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("C")
                || String.valueOf(groupData.charAt(groupData.length() - 5)).equalsIgnoreCase("B")
                || String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("B")) {
        } else if (String.valueOf(groupData.charAt(groupData.length() - 3)).equalsIgnoreCase("A")) {
        }
        // only the group command itself is sent to the hub
        groupData = "G" + (isUpside ? "1" : "0");
        sendData(Preferences.getAppPrefString("security_code") + list.get(0).getRoomNumber() + groupData);
        // The list is reloaded after the sends so the redrawn rows show the on/off values just
        // written by updateDeviceONOFF.
        roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        notifyDataSetChanged();
    }

    /**
     * Only items whose allOnOff is 1 take part. The switch and checkbox handlers copy onOrOff into
     * that field, so it records each item's last direct state. Each such item is set on or off and
     * persisted. The list is then reloaded and ALL1 or ALL0 is sent for the room. isFromAllOnOff
     * makes the next bind check db.getAllStt.
     */
    public void sendAllOnOFFData(boolean isUpside) {
        isFromGroup = false;
        isFromAllOnOff = true;
        List<ApplianceModel> list = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        for (ApplianceModel appliances : list) {
            if (appliances.getAllOnOff() == 1) {
                if (isUpside) {
                    appliances.setOnOrOff(1);
                    db.updateAppliance(appliances);
                } else {
                    anyLightOn=false;
                    appliances.setOnOrOff(0);
                    db.updateAppliance(appliances);
                }
            }
        }
        String allStatus = "ALL" + (isUpside ? "1" : "0");
        roomItemList = db.getListOfAppliances(roomItemList.get(0).getRoomId(), true);
        sendData(Preferences.getAppPrefString("security_code") + roomItemList.get(0).getRoomNumber() + allStatus);
        notifyDataSetChanged();

    }

    /**
     * Returns the current list reference, which may already be a list reloaded from the database;
     * see roomItemList.
     */
    public List<ApplianceModel> getItemList() {
        return  roomItemList;
    }

    /**
     * Replaces the backing list with the caller's list and redraws every row. Nothing is persisted
     * here.
     */
    public void updateData(List<ApplianceModel> roomItems) {
        roomItemList = roomItems;
        notifyDataSetChanged();

    }

    /**
     * Persists one appliance and then redraws every row; it does not overload any RecyclerView
     * method.
     */
    public void notifyDataSetChanged(ApplianceModel appliance) {
        db.updateAppliance(appliance);
        notifyDataSetChanged();

    }

    @Override
    public void onCompleteResponse(String mApiName, JSONObject mJsonObject) {
        // Dispatches on the API name given to RestClient.post by the requests in this class.
        switch (mApiName) {
            case "appliance/get_list":
                // A non-empty response object is read as a data array of catalogue entries, kept
                // in server order, and shown for the row saved in position. An empty object shows
                // a retry toast.
                if (mJsonObject.length() > 0) {
                    JSONArray dataArray = mJsonObject.optJSONArray("data");
                    ArrayList<AllAppianceModel> applianceList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        AllAppianceModel allAppianceModel = new AllAppianceModel(dataArray.optJSONObject(i));
                        applianceList.add(allAppianceModel);
                    }
                    displayApplianceSelection(applianceList, position);
                } else {
                    ToastHelper.displayCustomToast("Please Try Again!");
                }
                break;

            // Applies the catalogue entry saved by setNewApplianceApi to the row at position. Main
            // name, display name and image all change, so the seek-bar kind, which depends on the
            // main name, follows the new appliance. The row is persisted and rebound.
            case "module_appliance/change":
                if (mJsonObject.length() > 0) {

                    roomItemList.get(position).setMainName(allAppianceModel.getName());

                    roomItemList.get(position).setName(allAppianceModel.getName());

                    roomItemList.get(position).setApplianceImage(allAppianceModel.getImage());

                    db.updateAppliance(roomItemList.get(position));
                    notifyItemChanged(position);
                }
                break;

            // Closes the upload loading dialog, redraws, and stores the current list order as
            // appliance positions in the database.
            case "module_appliance/set_status":
                DialogUtils.cancel();
                notifyDataSetChanged();
                db.updateAppliancePosition(getItemList());
                break;
        }
    }

    @Override
    public void onFailureResponse(String mApiName, String message) {
        // Only the set_status failure is handled: it closes the loading dialog and shows the
        // internet error. Failures of other requests get no feedback here.
        switch (mApiName) {
            case "module_appliance/set_status":
                DialogUtils.cancel();
                ToastHelper.displayInfo(mContext.getResources().getString(R.string.error_internet));
                break;
        }
    }
}
