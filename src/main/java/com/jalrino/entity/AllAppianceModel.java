package com.jalrino.entity;

import org.json.JSONObject;

/**
 * One appliance type from the server's appliance list (appliance/get_list), offered when the user
 * changes what an appliance is. The name falls back to appliance_name and the image to
 * appliance_image when the plain keys are empty.
 */
public class AllAppianceModel {
    private int id;
    private String name;
    private String image;

    /**
     * optString gives "" for a missing key, so each fallback is read when the plain key is absent
     * or empty. A missing id reads as 0.
     */
    public AllAppianceModel(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        if (name.isEmpty()) {
            name = json.optString("appliance_name");
        }
        image = json.optString("image");
        if (image.isEmpty()) {
            image = json.optString("appliance_image");
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
