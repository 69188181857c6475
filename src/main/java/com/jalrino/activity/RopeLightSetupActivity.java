package com.jalrino.activity;

import com.google.gson.JsonObject;
import com.jalrino.entity.RopeLightModel;
import com.jalrino.retrofit_api.RestClient;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the rope lights for the current address and lets the user rename one through a dialog,
 * updating server and local table (the rope light counterpart of ProjectorSetupActivity).
 */
public class RopeLightSetupActivity extends RenameSetupActivity<RopeLightModel> {
    @Override
    protected String title() {
        // Shown as the toolbar title of the shared rename screen.
        return "Rope Light Setup";
    }

    @Override
    protected List<RopeLightModel> load(int addressId) {
        return db.getRopeLightData(addressId);
    }

    @Override
    protected String nameOf(RopeLightModel item) {
        return item.getRope_light_name();
    }

    @Override
    protected Call<JsonObject> renameCall(JsonObject jsonParam) {
        return RestClient.getEndPoint().updateRopeLightName(jsonParam);
    }

    @Override
    protected String nameKey() {
        // The base class sends the new name under this key, next to "id".
        return "rope_light_name";
    }

    @Override
    protected int apiIdOf(RopeLightModel item) {
        return item.getApiId();
    }

    @Override
    protected void storeName(RopeLightModel item, String name) {
        item.setRope_light_name(name);
        // Runs only after a non-empty server answer, and changes the listed item in place, so the
        // row shows the new name when the list is redrawn.
        db.insertOrUpdateRopeLightData(item, true);
    }
}
