package com.jalrino.model_hotel;

/**
 * One stored gallery image: row id, image path and the date it was taken.
 */
public class GalleryModel {
    private int id;
    private String imgPath;
    private String date;

    /**
     * imgPath and date keep the stored text, with no parsing and no check of the file.
     */
    public GalleryModel(int id, String imgPath, String date) {
        this.id = id;
        this.imgPath = imgPath;
        this.date = date;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getDate() {
        return date;
    }
}
