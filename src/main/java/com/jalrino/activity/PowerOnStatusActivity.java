/*
 * Lists appliances from the local database with a per-row choice between keep (status 2) and off
 * (status 0), and sends each change at once through OOBApplication's sendData. Row buttons and the
 * all-off and all-keep menu items change the in-memory applianceModels list, which the adapter
 * shows. The database is written only when btnSave is pressed, so leaving without saving sends the
 * commands but does not store the new statuses.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.PowerStatusAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Preferences;

import java.util.List;

public class PowerOnStatusActivity extends BaseActivityChirag {

    private RecyclerView rvPowerStatus;
    /**
     * Shared by the adapter, the row and menu handlers and the save loop; all of them read or
     * change the same model objects.
     */
    private List<ApplianceModel> applianceModels;
    private PowerStatusAdapter powerStatusAdapter;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_on_status);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar() {
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        txtTitle.setText("Power On Status");
    }

    private void init() {
        rvPowerStatus = findViewById(R.id.rvPowerStatus);
        db = new DbHelperOperations(this);
        setList();
    }

    private void setList() {
        applianceModels = db.getListOfAppliances(-2, true);
        powerStatusAdapter = new PowerStatusAdapter(this, applianceModels);
        rvPowerStatus.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPowerStatus.setAdapter(powerStatusAdapter);
        // A row command is security code + room number + module number + "PWRSTS" + appliance
        // number + status digit. For example, code C, room 1, module 2 and appliance 3 set to off
        // gives "C12PWRSTS30". Only the model changes here; this handler does not ask the adapter
        // to redraw the row.
        rvPowerStatus.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.rbKeep) {
                    applianceModels.get(position).setPowerStatus(2);
                    sendStringToHardware(Preferences.getAppPrefString("security_code") + applianceModels.get(position).getRoomNumber()
                            + applianceModels.get(position).getModuleNumber() + "PWRSTS"
                            + applianceModels.get(position).getNumber() + "2");
                } else if (id == R.id.rbOff) {
                    applianceModels.get(position).setPowerStatus(0);
                    sendStringToHardware(Preferences.getAppPrefString("security_code") + applianceModels.get(position).getRoomNumber()
                            + applianceModels.get(position).getModuleNumber() + "PWRSTS"
                            + applianceModels.get(position).getNumber() + "0");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Saving writes every model back through updateAppliance, including those changed by the
        // menu items; no other path stores the statuses.
        if (view.getId() == R.id.btnSave) {
            for (ApplianceModel model : applianceModels) {
                db.updateAppliance(model);
            }
        }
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
    public void onMenuClick(View view) {
        // creating a popup menu
        PopupMenu popup = new PopupMenu(this, view);
        // inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.power_status_menu, popup.getMenu());
        popup.show();
        // The commands for all appliances carry no room, module or appliance number: security code
        // + "PWRSTSALL" + status digit.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.allOff) {
                    updateAppliancedata(0);
                    sendStringToHardware(Preferences.getAppPrefString("security_code") + "PWRSTSALL0");
                } else if (itemId == R.id.allKeep) {
                    updateAppliancedata(2);
                    sendStringToHardware(Preferences.getAppPrefString("security_code") + "PWRSTSALL2");
                }
                return true;
            }
        });
        super.onMenuClick(view);
    }

    /**
     * Sets the status on every model and hands the same list back to the adapter so that all rows
     * redraw; nothing is stored until save.
     */
    private void updateAppliancedata(int powerStatus) {
        for (int i = 0; i < applianceModels.size(); i++) {
            applianceModels.get(i).setPowerStatus(powerStatus);
        }
        powerStatusAdapter.setNewData(applianceModels);

    }

    /**
     * Both the row commands and the all commands leave through this one method.
     */
    private void sendStringToHardware(String command) {
        OOBApplication.getApp().sendData(command);
    }
}
