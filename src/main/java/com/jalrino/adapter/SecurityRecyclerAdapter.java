/*
 * Shows the security sensors as a RecyclerView list and lets the user edit, enable, disable,
 * delete and set alert modes for each one through dialogs. Most edits write the changed
 * SensorModel straight to the local database through DbHelperOperations and then redraw the list.
 * Deletion goes through the REST API first, and the local row is removed only when the
 * "sensor/remove" response arrives in onCompleteResponse. Toggling a sensor's enable state also
 * builds a text command from the linked appliance and hands it to the application object's
 * sendData. Appliance choices are loaded once in the constructor, and the wheel labels and
 * applianceModel share indices, which the picker dialogs rely on.
 */
package com.jalrino.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.entity.entGroupAppliances;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.GpsSensorFrag;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;
import com.jalrino.wheel.ArrayWheelAdapter;
import com.jalrino.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter is also the ApiRequestListener for its own delete requests, so REST replies come
 * back into onCompleteResponse on this same instance.
 */
public class SecurityRecyclerAdapter extends RecyclerView.Adapter<SecurityRecyclerAdapter.securityViewHolder> implements ApiRequestListener {

    /**
     * Row data; the constructor stores the caller's list reference, so removals here also change
     * the caller's list.
     */
    private List<SensorModel> sensors = new ArrayList<>();
    Context context;
    private DbHelperOperations db;
    /**
     * Sensor type labels from the security_sensor string array, shown in the first wheel of the
     * sensor picker.
     */
    private String[] wheelSenseors;
    /**
     * Appliance wheel labels in "name,(room)" form; entry k describes applianceModel.get(k), so a
     * wheel index selects the appliance at the same index.
     */
    private String[] wheelAppliannce;
    private List<ApplianceModel> applianceModel = new ArrayList<>();
    private SensorModel sensorModel;
    /**
     * Index of the row last long-pressed; onCompleteResponse removes the row at this index when a
     * delete reply arrives.
     */
    private int position;

    private long lastUpdate;

    private List<entGroupAppliances> listDataGroups = new ArrayList<>();


    /**
     * Loads the appliances from the database once, so the wheel labels stay fixed for the
     * adapter's lifetime and appliances added later appear only in a new adapter.
     */
    public SecurityRecyclerAdapter(Context context, List<SensorModel> sensors) {

        this.context = context;
        db = new DbHelperOperations(context);
        this.sensors = sensors;
        wheelSenseors = context.getResources().getStringArray(R.array.security_sensor);

        applianceModel = db.getListOfAppliances(-2, true);
        wheelAppliannce = new String[applianceModel.size()];
        for (int i = 0; i < applianceModel.size(); i++) {
            // Example: an appliance named "Fan" in room "Hall" gets the label "Fan,(Hall)".
            wheelAppliannce[i] = (applianceModel.get(i).getName() + "," + "(" + applianceModel.get(i).getRoomName() + ")");
        }

    }


    @Override
    public securityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sensors, viewGroup, false);
        return new securityViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final securityViewHolder holder, final int i) {
        holder.tvSensor.setText(sensors.get(i).getSensorName());
        holder.tvLocation.setText(sensors.get(i).getSensorLocation());
        // The action text shows the linked appliance, and is cleared when no appliance name
        // exists.
        if (sensors.get(i).getApplianceName() != null && !sensors.get(i).getApplianceName().equalsIgnoreCase("")) {
            holder.tvAction.setText(sensors.get(i).getApplianceName() + "(" + sensors.get(i).getRoomName() + ")");
        } else {
            holder.tvAction.setText("");
        }


        // The icon is loaded from the sensor's image URL through the project's Utils helper.
        Utils.setImageFromUrl(context, holder.ivIcon, sensors.get(i).getSensorImage());

        // The menu, location and action taps open their dialogs only when the enable flag is 1; on
        // disabled rows they do nothing.
        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sensors.get(i).getIsEnable() == 1) {
                    openSensorDialog(sensors.get(i));
                }

            }
        });

        holder.tvSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sensors.get(i).getIsEnable() == 1) {
                    openLocationDialog(sensors.get(i));
                }

            }
        });

        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sensors.get(i).getIsEnable() == 1) {
                    openActionValueDialog(sensors.get(i));
                }

            }
        });

        // A long press asks for deletion and records the row index for onCompleteResponse; it
        // works whether or not the sensor is enabled.
        holder.layMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDialog(sensors.get(i));
                position = i;
                return true;
            }
        });

        // A tap on the row offers to toggle the enable state; it is skipped when the sensor has no
        // name.
        holder.layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sensors.get(i).getSensorName() != null) {
                    enableDialog(sensors.get(i));
                }

            }
        });

        System.out.println("ENABLE " + sensors.get(i).getIsEnable());
        // Disabled rows (flag 0) are drawn black with the icons tinted by a black MULTIPLY filter.
        // Enabled rows use the blue colour and clear the filters, which matters because a recycled
        // holder keeps the previous row's tint.
        if (sensors.get(i).getIsEnable() == 0) {
            holder.tvAction.setTextColor(Color.BLACK);
            holder.tvLocation.setTextColor(Color.BLACK);
            holder.tvSensor.setTextColor(Color.BLACK);
            holder.ivIcon.setColorFilter(Color.parseColor("#000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
            holder.ivMenu.setColorFilter(Color.parseColor("#000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            holder.tvAction.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvLocation.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvSensor.setTextColor(context.getResources().getColor(R.color.blue));
            holder.ivIcon.clearColorFilter();
            holder.ivMenu.clearColorFilter();

        }

        // The alert icon opens the alert-mode chooser regardless of the enable flag.
        holder.ivAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensorAlertDialog(sensors.get(i));
            }
        });


    }

    /**
     * Confirmation only; nothing is removed locally here, since the local delete waits for the API
     * reply handled in onCompleteResponse.
     */
    private void deleteDialog(final SensorModel sensorModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Delete Sensor!");
        alertDialogBuilder.setMessage("Do you want to delete this sensor?");
        alertDialogBuilder.setIcon(R.drawable.app_logo);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deleteSensorApiCall(sensorModel.getSensorApiId());
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    /**
     * Sends the user, parent and token values kept in preferences plus the sensor's API id; the
     * reply reaches this adapter under the "sensor/remove" url.
     */
    private void deleteSensorApiCall(int tvid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("id", tvid);
        RestClient.post(context, RestClient.getEndPoint().DELETE_SENSOR(jsonObject), this);
    }

    /**
     * The title and message follow the current flag: an enabled sensor (1) is offered disabling,
     * any other value is offered enabling.
     */
    private void enableDialog(final SensorModel sensorModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (sensorModel.getIsEnable() == 1) {
            alertDialogBuilder.setTitle("Disable Sensor!");
            alertDialogBuilder.setMessage("Do you want to disable this sensor?");
        } else {
            alertDialogBuilder.setTitle("Enable Sensor!");
            alertDialogBuilder.setMessage("Do you want to enable this sensor?");
        }

        alertDialogBuilder.setIcon(R.drawable.app_logo);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The flag is flipped before saving and before the command is built, so
                        // the command's enable digit carries the new state.
                        if (sensorModel.getIsEnable() == 1) {
                            sensorModel.setIsEnable(0);
                        } else {
                            sensorModel.setIsEnable(1);
                        }
                        db.updateSensor(sensorModel);
                        notifyDataSetChanged();

                        sendStringAfterEnableState(sensorModel);

                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    // Builds the sensor enable/disable command for the linked appliance and sends it
    private void sendStringAfterEnableState(SensorModel sensorModel) {
        // If no appliance matches the sensor's room and appliance ids, no command is sent,
        // although the new state is already saved.
        ApplianceModel applianceModel = db.getApplianceFromRoom(sensorModel.getRoomId(), sensorModel.getApplianceId());
        if (applianceModel != null) {
            // The command joins, in order: the stored security code, "SS", Constants.getTwoDigit
            // of the sensor id, the appliance's room and module numbers, the Utils.getDevideCode
            // result, "EN" plus the enable flag, and "AC0". A sensor just disabled therefore ends
            // in "EN0AC0".
            String str = Preferences.getAppPrefString("security_code") + "SS" + Constants.getTwoDigit(sensorModel.getSensorId()) + applianceModel.getRoomNumber()
                    + applianceModel.getModuleNumber()
                    + Utils.getDevideCode(applianceModel.getNumber(), sensorModel.getApplianceName(), context) +
                    "EN" + sensorModel.getIsEnable() + "AC0";

            sendData(str);
        }
    }


    @Override
    public int getItemCount() {
        return sensors.size();
    }

    @Override
    public void onCompleteResponse(String api_url, JSONObject jsonObject) {
        // Only the removal endpoint is handled; replies for any other url are ignored.
        switch (api_url) {
            case "sensor/remove":
                // The database row is deleted by the id returned in the response, while the list
                // entry is removed by the remembered long-press index.
                db.deleteSensor(jsonObject.optInt("id"));
                sensors.remove(position);
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailureResponse(String api_url, String error) {

    }


    /**
     * Caches the row's views once per inflated layout so that binding does no view lookups.
     */
    class securityViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout layMain;
        protected ImageView ivIcon;
        protected ImageView ivMenu;
        protected TextView tvSensor;
        protected TextView tvLocation;
        protected TextView tvAction;
        protected ImageView ivAlert;


        public securityViewHolder(View view) {
            super(view);

            // The layout's card view is the clickable row, and tvName holds the sensor name.
            this.layMain = (RelativeLayout) view.findViewById(R.id.card);
            this.ivIcon = (ImageView) view.findViewById(R.id.ivLogo);
            this.ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
            this.tvSensor = (TextView) view.findViewById(R.id.tvName);
            this.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            this.tvAction = (TextView) view.findViewById(R.id.tvAction);
            this.ivAlert = (ImageView) view.findViewById(R.id.ivAlert);
        }
    }


    /**
     * Picker for the sensor's linked appliance and number. On OK the number is always saved. When
     * appliances exist, the appliance at the second wheel's index supplies the name, API id, room
     * id and room name, and the room and module dialog follows.
     */
    private void openSensorDialog(final SensorModel sensorModel) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sensor_picker);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final WheelView w1 = (WheelView) dialog.findViewById(R.id.p1);
        final WheelView w2 = (WheelView) dialog.findViewById(R.id.p2);


        final EditText edtNumber = (EditText) dialog.findViewById(R.id.edtNumber);
        // Prefills the number field with the stored sensor number.
        edtNumber.setText(sensorModel.getSensorNumber());


        w1.setViewAdapter(new ArrayWheelAdapter<>(context, wheelSenseors, R.layout.simple_spiner_item_white));
        w1.setVisibleItems(2);
        // indexOf returns -1 when the sensor's name is not among the security_sensor labels.
        w1.setCurrentItem(Arrays.asList(wheelSenseors).indexOf(sensorModel.getSensorName()));


        w2.setViewAdapter(new ArrayWheelAdapter<>(context, wheelAppliannce, R.layout.simple_spiner_item_white));
        w2.setVisibleItems(2);
        // The lookup builds the same "name,(room)" label from the sensor's appliance and room
        // names; it returns -1 when no appliance is linked.
        w2.setCurrentItem(Arrays.asList(wheelAppliannce).indexOf(sensorModel.getApplianceName() + "," + "(" + sensorModel.getRoomName() + ")"));


        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int currentPos1 = w1.getCurrentItem();
                int currentPos2 = w2.getCurrentItem();

                // With no appliances the wheel has no entries, so indexing applianceModel would
                // fail; only the number is saved.
                if (applianceModel.isEmpty()) {
                    sensorModel.setSensorNumber(edtNumber.getText().toString());
                    db.updateSensor(sensorModel);
                    notifyDataSetChanged();
                    return;
                }

                System.out.println("W1 " + wheelSenseors[currentPos1]);
                System.out.println("W2 " + wheelAppliannce[currentPos2]);
                sensorModel.setSensorName(sensorModel.getSensorName());
                // currentPos2 indexes applianceModel directly because wheelAppliannce was built
                // from it in the same order.
                sensorModel.setApplianceName(applianceModel.get(currentPos2).getName());
                sensorModel.setSensorNumber(edtNumber.getText().toString());
                sensorModel.setApplianceId(applianceModel.get(currentPos2).getApiId());
                sensorModel.setRoomId(applianceModel.get(currentPos2).getRoomId());
                sensorModel.setRoomName(applianceModel.get(currentPos2).getRoomName());
                db.updateSensor(sensorModel);
                notifyDataSetChanged();

                // A sensor named "Location sensor" (case ignored) passes true, so the GPS map
                // opens after the room and module step.
                if (sensorModel.getSensorName().equalsIgnoreCase("Location sensor")) {
                    selectRoomModuleDialog(sensorModel, currentPos2, true);
                } else {
                    selectRoomModuleDialog(sensorModel, currentPos2, false);
                }


            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Edits the free-text location; empty input is saved as an empty string.
     */
    private void openLocationDialog(final SensorModel sensorModel) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);

        edtName.setText(sensorModel.getSensorLocation());

        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                sensorModel.setSensorLocation(edtName.getText().toString());
                db.updateSensor(sensorModel);
                notifyDataSetChanged();


            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Edits the action value with a phone keypad and a 10-character limit; the text is stored
     * exactly as entered.
     */
    private void openActionValueDialog(final SensorModel sensorModel) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        TextInputLayout textInputLayout = (TextInputLayout) dialog.findViewById(R.id.ilayUsername);
        textInputLayout.setHint("Action Value");
        edtName.setInputType(InputType.TYPE_CLASS_PHONE);
        edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        edtName.setText(sensorModel.getActionValue());

        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                sensorModel.setActionValue(edtName.getText().toString());
                db.updateSensor(sensorModel);
                notifyDataSetChanged();


            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the same dialog layout to edit the sensor name.
     */
    private void openSensorNameDialog(final SensorModel sensorModel) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);

        edtName.setText(sensorModel.getSensorName());

        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                sensorModel.setSensorName(edtName.getText().toString());
                db.updateSensor(sensorModel);
                notifyDataSetChanged();


            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Lets the user pick a room and a module for the sensor. position1 is the index of the
     * appliance chosen in the previous wheel. It is used only to preselect that appliance's room
     * and module, behind a size check. Picking a room writes its API id and room number into
     * sensorModel straight away, before OK is pressed.
     */
    private void selectRoomModuleDialog(final SensorModel sensorModel, final int position1, final boolean isGpsSensor) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tv_picker);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtModel = (EditText) dialog.findViewById(R.id.edtModel);
        edtModel.setVisibility(View.GONE);

        AppCompatSpinner spinTvName = (AppCompatSpinner) dialog.findViewById(R.id.spinTvName);
        final AppCompatSpinner spinModules = (AppCompatSpinner) dialog.findViewById(R.id.spintvProtocol);
        final AppCompatSpinner spinOnOff = (AppCompatSpinner) dialog.findViewById(R.id.spinOnOff);
        spinOnOff.setVisibility(View.VISIBLE);
        // Rooms are fetched once per dialog; indices in list, roomNameArr and the spinner line up,
        // so a spinner position indexes list.
        final List<entRooms> list = db.getListOfRooms(true);

        String[] roomNameArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            roomNameArr[i] = list.get(i).getROOM_NAME();
        }

        ArrayAdapter aa = new ArrayAdapter(context, R.layout.simple_spiner_item_white, roomNameArr);
        aa.setDropDownViewResource(R.layout.simple_spiner_item_white);

        // Index 0 is "OFF" and index 1 is "ON".
        String[] onOffArr = new String[]{"OFF", "ON"};
        ArrayAdapter aaOnOff = new ArrayAdapter(context, R.layout.simple_spiner_item_white, onOffArr);
        aaOnOff.setDropDownViewResource(R.layout.simple_spiner_item_white);

        spinTvName.setAdapter(aa);
        spinOnOff.setAdapter(aaOnOff);

        if (position1 < applianceModel.size()) {
            String room = applianceModel.get(position1).getRoomName();
            // getPosition matches room names with equals, so when two rooms share a name the first
            // one is selected.
            int pos = aa.getPosition(room);
            System.out.println("room " + room + "  pos " + pos);
            spinTvName.setSelection(pos);
        }

        spinTvName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection after layout, so this fills the
                // module spinner without the user touching it.
                List<ModuleModel> list2 = db.getAllModuleByRoomId(list.get(position).getROOM_API_Id());
                String[] moduleArr = new String[list2.size()];
                for (int i = 0; i < list2.size(); i++) {
                    moduleArr[i] = list2.get(i).getNumber();
                }

                ArrayAdapter aa = new ArrayAdapter(context, R.layout.simple_spiner_item_white, moduleArr);
                aa.setDropDownViewResource(R.layout.simple_spiner_item_white);
                // Each room pick replaces the module adapter, which drops any module picked
                // before.
                spinModules.setAdapter(aa);
                sensorModel.setRoomId(list.get(position).getROOM_API_Id());
                sensorModel.setAddrRoomId(list.get(position).getROOM_NUMBER());
                // Preselects the chosen appliance's module number within the freshly loaded module
                // list.
                if (position1 < applianceModel.size()) {
                    String module = applianceModel.get(position1).getModuleNumber();
                    int pos = aa.getPosition(module);
                    System.out.println("module " + module);
                    spinModules.setSelection(pos);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinModules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


        // OK marks the sensor enabled and saves it along with the room values set by the room
        // spinner.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                System.out.println("IS TRUE");

                sensorModel.setAddressId(sensorModel.getAddressId());
                sensorModel.setIsEnable(1);
                db.updateSensor(sensorModel);

                // Only the "Location sensor" path opens the GPS fragment, after the dialog is
                // dismissed and the sensor is saved.
                if (isGpsSensor) {
                    openGpsMapDialog();
                }

            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Requires the adapter's context to be an AppCompatActivity; any other Context makes this cast
     * throw ClassCastException.
     */
    private void openGpsMapDialog() {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        GpsSensorFrag editNameDialogFragment = new GpsSensorFrag();
        editNameDialogFragment.show(fm, "security");
    }



    /**
     * Single-choice list of the security_alert labels. Tapping an item changes sensorModel in
     * memory at once, and only OK writes it to the database.
     */
    private void showSensorAlertDialog(final SensorModel sensorModel) {

        String[] array = context.getResources().getStringArray(R.array.security_alert);

        final String[] alertArr = new String[array.length];
        for (int i = 0; i < array.length; i++)
            alertArr[i] = array[i];

        // Preselection: an empty alert checks the first item, and a stored label missing from the
        // array gives -1, which leaves no item checked.
        int chosenIndex = 0;
        if (!sensorModel.getSensorAlert().isEmpty()) {
            chosenIndex = Arrays.asList(array).indexOf(sensorModel.getSensorAlert());
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Alert Mode")
                .setSingleChoiceItems(alertArr, chosenIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alertArr is an element-by-element copy of the resource array, so the
                        // tapped index maps to the same label in both.
                        sensorModel.setSensorAlert(alertArr[which]);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        db.updateSensor(sensorModel);
                        dialog.cancel();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();


    }



    /**
     * Forwards the command text to the application singleton's sendData, which decides how it is
     * delivered.
     */
    private void sendData(String code) {
        OOBApplication.getApp().sendData(code);
    }

}
