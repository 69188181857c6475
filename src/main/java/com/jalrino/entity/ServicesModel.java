package com.jalrino.entity;

/**
 * One tile of the services grid: the service's name and the drawable name of its image.
 */
public class ServicesModel {
    private String service_name;
    private String service_image;

    /**
     * service_image is a drawable's name rather than a resource id, so it has to match a drawable
     * of the app.
     */
    public ServicesModel(String service_name, String service_image) {
        this.service_name = service_name;
        this.service_image = service_image;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_image() {
        return service_image;
    }
}
