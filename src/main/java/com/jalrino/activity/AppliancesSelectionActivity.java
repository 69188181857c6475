/*
 * Lets the user pick appliances for a group and returns them as comma-separated API ids.
 * Preselected ids and a position arrive as extras, and opening the screen sends a command that
 * carries the position. Each tap on a row toggles its selection and sends a switch command for
 * that appliance. Submit and Back both send a closing command and finish with RESULT_OK and an
 * "ids" extra.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.AppliancesSelectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;

import java.util.ArrayList;
import java.util.List;

public class AppliancesSelectionActivity extends BaseActivityChirag {

    private RecyclerView rv_room;
    List<ApplianceModel> al_data = new ArrayList<>();
    /**
     * Models whose API id appeared in the incoming ids; filled in initItems.
     */
    List<ApplianceModel> al_dataselected = new ArrayList<>();
    private DbHelperOperations db;
    private AppliancesSelectionAdapter rv_adapter;
    private com.jalrino.view.Button btnSubmit;
    /**
     * The incoming comma-separated list, null when the extra is missing; Submit and Back build
     * local variables of the same name, so this field keeps the value it arrived with.
     */
    String ids;
    /**
     * Defaults to 0 when the extra is missing.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        setToolbar();
        bindViewControls();
        setTitleName(getString(R.string.title_select_appliances));

        //getting sel ids for rv
        if (getIntent() != null) {
            ids = getIntent().getExtras().getString("ids");
            pos = getIntent().getExtras().getInt("pos");
        }
        System.out.println("Selected IDS " + ids);
        // Runs after ids is read, because it marks rows from it.
        initItems();
        tvGrouping.setVisibility(View.GONE);
        tvSetting.setVisibility(View.GONE);

        // Sent once when the screen opens: security code, a fixed token, pos formatted by
        // Constants.getTwoDigit, then "1".
        sendData(Preferences.getAppPrefString("security_code") + "MULGRP" + Constants.getTwoDigit(pos) + "1");
    }

    private void bindViewControls() {
        rv_room = (RecyclerView) findViewById(R.id.rv_room);
        btnSubmit = (com.jalrino.view.Button) findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter's own list, which holds the toggled selections.
                List<ApplianceModel> updatedData = rv_adapter.getData();
                String ids = "";
                for (int i = 0; i < updatedData.size(); i++) {
                    if (updatedData.get(i).getIsSelected() == 1) {
                        // Example: selected rows with API ids 4 and 9 give "4,9"; with nothing
                        // selected, an empty string is still returned.
                        if(ids.isEmpty()){
                            ids =  ids+updatedData.get(i).getApiId();
                        }else{
                            ids =  ids+","+updatedData.get(i).getApiId();
                        }
                    }
                }
                // The closing command goes out before the result is set and the activity finishes.
                sendData(Preferences.getAppPrefString("security_code") + "GRPSUMBIT");
                Intent i = new Intent();
                i.putExtra("ids", ids);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    private void initItems() {
        al_data = new ArrayList<>();
        al_dataselected = new ArrayList<>();
        // Selection marks are applied to these models before the adapter gets them, so preselected
        // rows show as selected from the start.
        al_data = db.getListOfAppliances(-2, true);
        String[] id = null;
        if (!Utils.isEmptyString(ids)) {
            // Example: "4,9" splits into "4" and "9"; ids that Utils.isEmptyString treats as empty
            // leave id null, so nothing is preselected.
            id = ids.split(",");
        }
        System.out.println("id-- " + id);

        for (ApplianceModel am : al_data) {
            if (id != null && id.length >  0)
                for (int i = 0; i < id.length; i++) {
                    // Empty pieces, such as the middle one in "4,,9", are skipped.
                    if (!Utils.isEmptyString(id[i])) {
                        if (am.getApiId() == Integer.parseInt(id[i])) {
                            am.setIsSelected(1);
                            // A model is added once for each matching piece, so an id repeated in
                            // the string adds it twice.
                            al_dataselected.add(am);
                        }
                    }
                }

        }

        rv_adapter = new AppliancesSelectionAdapter(this, R.layout.raw_appliances, al_data);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_room.setLayoutManager(manager);
        rv_room.setAdapter(rv_adapter);
        rv_room.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with child lock 1 ignore taps: no toggle and no command.
                if (rv_adapter.getData().get(position).getChildLock() == 1)
                    return;
                rv_adapter.getData().get(position).setIsSelected(
                        (rv_adapter.getData().get(position).getIsSelected() == 1) ? 0 : 1);
                rv_adapter.notifyItemChanged(position);

                // Selection is copied into the on/off state, so selecting a row sends "on" for
                // that appliance below and deselecting it sends "off".
                rv_adapter.getItem(position).setOnOrOff(rv_adapter.getItem(position).getIsSelected());
                rv_adapter.getItem(position).setAllOnOff(rv_adapter.getItem(position).getOnOrOff());
                // Built in this order: security code, room, module and appliance numbers, state,
                // "D" with the dim value from Constants.getThreeDigit, "RX", RGB state, then mic.
                sendData(Preferences.getAppPrefString("security_code") + rv_adapter.getItem(position).getRoomNumber()
                        + rv_adapter.getItem(position).getModuleNumber() + rv_adapter.getItem(position).getNumber() + rv_adapter.getItem(position).getOnOrOff()
                        + "D" + Constants.getThreeDigit(rv_adapter.getItem(position).getDim()) + "RX" + rv_adapter.getItem(position).getRGBAppStat()
                        + rv_adapter.getItem(position).getMic()
                );
            }

        });
    }

    private void sendData(String sData) {
        OOBApplication.getApp().sendData(sData);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; onBackPresh sets the result and finishes, so Back returns the same
        // result as Submit.
        onBackPresh();
    }

    /**
     * Repeats the Submit handler step for step; both must build "ids" the same way so callers get
     * one format from either exit.
     */
    private void onBackPresh() {
        List<ApplianceModel> updatedData = rv_adapter.getData();
        String ids = "";
        for (int i = 0; i < updatedData.size(); i++) {
            if (updatedData.get(i).getIsSelected() == 1) {
                if(ids.isEmpty()){
                    ids =  ids+updatedData.get(i).getApiId();
                }else{
                    ids =  ids+","+updatedData.get(i).getApiId();
                }
            }
        }
        sendData(Preferences.getAppPrefString("security_code") + "GRPSUMBIT");
        Intent i = new Intent();
        i.putExtra("ids", ids);
        setResult(RESULT_OK, i);
        finish();
    }

    public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, giving every row the same gap below it.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

}
