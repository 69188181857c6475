/*
 * Wraps one entry for a multi-appliance list. The entry holds either a name with an on/off status,
 * or one of four device models with a flag marking which kind it is. Each constructor sets only
 * its own pair of fields, so the other flags stay false and the other models stay null. Callers
 * test isAppliance, isCurtain, isAc or isProjector before calling the matching getter.
 */
package com.jalrino.entity;

public class MultiApplianceModel {
    private String name;
    private int on_off_status;
    /**
     * Stored as an int and changed only through setIsSelected; no constructor sets it, so it
     * starts at 0.
     */
    private int isSelected;
    //appliance extra
    private boolean isAppliance;
    private ApplianceModel applianceModel;
    private boolean isCurtain;
    private entCurtain mEntCurtain;
    private boolean isAc;
    private entAC mEntAc;
    private boolean isProjector;
    private ProjectorModel projectorModel;

    private int entry;
    private int exit;
    private int stop;
    private int play;
    private int pause;
    private int resume;

    /**
     * Sets only the name and status, so every kind flag stays false and every model getter returns
     * null.
     */
    public MultiApplianceModel(String name, int on_off_status) {
        this.name = name;
        this.on_off_status = on_off_status;
    }

    /**
     * The flag is stored as passed, so passing false gives an entry whose model is set but whose
     * kind flag does not report it.
     */
    public MultiApplianceModel(boolean isAppliance, ApplianceModel model) {
        this.isAppliance = isAppliance;
        this.applianceModel = model;
    }

    public MultiApplianceModel(boolean isCurtain, entCurtain mEntCurtain) {
        this.isCurtain = isCurtain;
        this.mEntCurtain = mEntCurtain;
    }

    public MultiApplianceModel(boolean isAc, entAC mEntAc) {
        this.isAc = isAc;
        this.mEntAc = mEntAc;
    }

    public MultiApplianceModel(boolean isProjector, ProjectorModel projectorModel) {
        this.isProjector = isProjector;
        this.projectorModel = projectorModel;
    }

    public int getOn_off_status() {
        return on_off_status;
    }

    public void setOn_off_status(int on_off_status) {
        this.on_off_status = on_off_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isAppliance() {
        return isAppliance;
    }

    public boolean isCurtain() {
        return isCurtain;
    }

    public boolean isAc() {
        return isAc;
    }

    public boolean isProjector() {
        return isProjector;
    }

    public ApplianceModel getApplianceModel() {
        return applianceModel;
    }

    public entCurtain getmEntCurtain() {
        return mEntCurtain;
    }

    public entAC getmEntAc() {
        return mEntAc;
    }

    public ProjectorModel getProjectorModel() {
        return projectorModel;
    }
}
