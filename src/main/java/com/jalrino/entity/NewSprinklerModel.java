/*
 * Holds one sprinkler schedule read from a server JSON object: a title, two start/end timer pairs
 * and a week-days string, all kept as received. The JSON constructor never sets address_id or
 * sprinkler_auto_index, so both stay null until their setters are called. Unlike the neighbouring
 * models, this one has no database conversion.
 */
package com.jalrino.entity;

import org.json.JSONObject;

public class NewSprinklerModel {
    private int id;
    private String sprinkler_title;
    private String address_id;
    private String sprinkler_auto_index;
    /**
     * Timer values are kept as the strings optString returns, with no parsing, so nothing here
     * checks their format.
     */
    private String timer_start_one;
    private String timer_end_one;
    private String timer_start_two;
    private String timer_end_two;
    private String week_days;

    /**
     * Missing keys give 0 for id and "" for each string, so an absent timer reads as an empty
     * string rather than null.
     */
    public NewSprinklerModel(JSONObject json) {
        setId(json.optInt("id"));
        setSprinkler_title(json.optString("sprinkler_title"));
        setTimer_start_one(json.optString("timer_start_one"));
        setTimer_end_one(json.optString("timer_end_one"));
        setTimer_start_two(json.optString("timer_start_two"));
        setTimer_end_two(json.optString("timer_end_two"));
        setWeek_days(json.optString("week_days"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSprinkler_title() {
        return sprinkler_title;
    }

    public void setSprinkler_title(String sprinkler_title) {
        this.sprinkler_title = sprinkler_title;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getSprinkler_auto_index() {
        return sprinkler_auto_index;
    }

    public void setSprinkler_auto_index(String sprinkler_auto_index) {
        this.sprinkler_auto_index = sprinkler_auto_index;
    }

    public String getTimer_start_one() {
        return timer_start_one;
    }

    public void setTimer_start_one(String timer_start_one) {
        this.timer_start_one = timer_start_one;
    }

    public String getTimer_end_one() {
        return timer_end_one;
    }

    public void setTimer_end_one(String timer_end_one) {
        this.timer_end_one = timer_end_one;
    }

    public String getTimer_start_two() {
        return timer_start_two;
    }

    public void setTimer_start_two(String timer_start_two) {
        this.timer_start_two = timer_start_two;
    }

    public String getTimer_end_two() {
        return timer_end_two;
    }

    public void setTimer_end_two(String timer_end_two) {
        this.timer_end_two = timer_end_two;
    }

    public String getWeek_days() {
        return week_days;
    }

    public void setWeek_days(String week_days) {
        this.week_days = week_days;
    }
}
