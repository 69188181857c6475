/*
 * Has no layout of its own: onCreate loads the rooms and shows them in a top-aligned dialog with a
 * room spinner and a three-column grid of the picked room's devices from
 * getListOfDevicesForNotification. Choosing a room replaces the grid's adapter, and the first room
 * is shown before any choice is made. Cancelling the dialog finishes the activity.
 */
package com.jalrino.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.RoomDialogRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by the light notification: a dialog over whatever is on screen with the rooms of the
 * chosen address and, for the picked room, its appliances (on first) to switch with a tap.
 */
public class RoomDailogTransActivity extends Activity {

    private DbHelperOperations db;
    private List<entRooms> rooms;
    private RecyclerView rvAppliances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DbHelperOperations(this);
        // Rooms are read once; the spinner's positions index this same list.
        rooms = db.getListOfRooms(true);
        showDialogData();
    }

    /**
     * Top-aligned like the sensor notification's dialog; cancelling it finishes the activity.
     */
    private void showDialogData() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_room_dailog_trans);
        dialog.setCanceledOnTouchOutside(true);
        // Transparent, so only the layout's own background shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);

        // Kept in a field so showRoom, called from the spinner listener, can reach the grid.
        rvAppliances = dialog.findViewById(R.id.rvAppliances);
        rvAppliances.setLayoutManager(new GridLayoutManager(this, 3));
        Spinner spinRooms = dialog.findViewById(R.id.spinRooms);
        List<String> names = new ArrayList<>();
        for (entRooms room : rooms) {
            names.add(room.getROOM_NAME());
        }
        spinRooms.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spiner_item_black, names));
        spinRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showRoom(rooms.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With no rooms the spinner is empty and the grid gets no adapter; otherwise the first
        // room is shown here directly, filling the grid before the spinner reports any selection.
        if (!rooms.isEmpty()) {
            showRoom(rooms.get(0));
        }

        dialog.show();
        // A touch outside cancels the dialog, and this listener then ends the activity, so no
        // empty activity stays behind.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void showRoom(entRooms room) {
        // A new adapter for each choice, holding the room and its devices looked up by the room's
        // server id.
        rvAppliances.setAdapter(new RoomDialogRecyclerAdapter(this,
                db.getListOfDevicesForNotification(room.getROOM_API_Id()), room));
    }
}
