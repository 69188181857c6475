package com.jalrino.activity;

import com.google.gson.JsonObject;
import com.jalrino.entity.MusicSysModel;
import com.jalrino.retrofit_api.RestClient;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the music systems for the current address and lets the user rename one through a dialog,
 * updating server and local table (the music system counterpart of ProjectorSetupActivity).
 */
public class MusicSysSetupActivity extends RenameSetupActivity<MusicSysModel> {
    /**
     * Shown as the toolbar title of the shared rename screen.
     */
    @Override
    protected String title() {
        return "Music System Setup";
    }

    @Override
    protected List<MusicSysModel> load(int addressId) {
        return db.getMusicSysData(addressId);
    }

    @Override
    protected String nameOf(MusicSysModel item) {
        return item.getMusic_system_name();
    }

    @Override
    protected Call<JsonObject> renameCall(JsonObject jsonParam) {
        return RestClient.getEndPoint().updateMusicSystemName(jsonParam);
    }

    @Override
    protected String nameKey() {
        // The base class sends the new name under this key, next to "id".
        return "music_system_name";
    }

    @Override
    protected int apiIdOf(MusicSysModel item) {
        return item.getApiId();
    }

    @Override
    protected void storeName(MusicSysModel item, String name) {
        item.setMusic_system_name(name);
        // Runs only after a non-empty server answer, and changes the listed item in place, so the
        // row shows the new name when the list is redrawn.
        db.insertOrUpdateMusicSysData(item, true);
    }
}
