/*
 * Plain holder for a channel id, name, image and seven integer code fields, set and read only
 * through its getters and setters. Unlike entChannel, it has no constructor of its own and does no
 * cursor, JSON or ContentValues conversion.
 */
package com.jalrino.entity;

public class entChannelModel {

    /**
     * Each code stays 0 until set, so a stored 0 cannot be told apart from a code that was never
     * given. No setter checks the range of the value.
     */
    private int CHANNEL_ID, GTPL_CODE, AIRTEL_CODE, VIDEOCON_CODE, TATASKY_CODE, DISTV_CODE, RELIANCE_CODE, JIO_CODE;
    /**
     * Name and image stay null until their setters run, and getters return them unchanged.
     */
    private String CHANNEL_NAME, CHANNEL_IMAGE;

    public int getCHANNEL_ID() {
        return CHANNEL_ID;
    }

    public void setCHANNEL_ID(int CHANNEL_ID) {
        this.CHANNEL_ID = CHANNEL_ID;
    }

    public String getCHANNEL_NAME() {
        return CHANNEL_NAME;
    }

    public void setCHANNEL_NAME(String CHANNEL_NAME) {
        this.CHANNEL_NAME = CHANNEL_NAME;
    }

    public String getCHANNEL_IMAGE() {
        return CHANNEL_IMAGE;
    }

    public void setCHANNEL_IMAGE(String CHANNEL_IMAGE) {
        this.CHANNEL_IMAGE = CHANNEL_IMAGE;
    }

    public int getGTPL_CODE() {
        return GTPL_CODE;
    }

    public void setGTPL_CODE(int GTPL_CODE) {
        this.GTPL_CODE = GTPL_CODE;
    }

    public int getAIRTEL_CODE() {
        return AIRTEL_CODE;
    }

    public void setAIRTEL_CODE(int AIRTEL_CODE) {
        this.AIRTEL_CODE = AIRTEL_CODE;
    }

    public int getVIDEOCON_CODE() {
        return VIDEOCON_CODE;
    }

    public void setVIDEOCON_CODE(int VIDEOCON_CODE) {
        this.VIDEOCON_CODE = VIDEOCON_CODE;
    }

    public int getTATASKY_CODE() {
        return TATASKY_CODE;
    }

    public void setTATASKY_CODE(int TATASKY_CODE) {
        this.TATASKY_CODE = TATASKY_CODE;
    }

    public int getDISTV_CODE() {
        return DISTV_CODE;
    }

    public void setDISTV_CODE(int DISTV_CODE) {
        this.DISTV_CODE = DISTV_CODE;
    }

    public int getRELIANCE_CODE() {
        return RELIANCE_CODE;
    }

    public void setRELIANCE_CODE(int RELIANCE_CODE) {
        this.RELIANCE_CODE = RELIANCE_CODE;
    }

    public int getJIO_CODE() {
        return JIO_CODE;
    }

    public void setJIO_CODE(int JIO_CODE) {
        this.JIO_CODE = JIO_CODE;
    }
}
