/*
 * Holds one curtain history entry and moves it between three forms: a server JSON object, a
 * database row read through a Cursor, and ContentValues for writing that row. The JSON keys differ
 * from the column names, so each constructor maps them on its own. getContentValues writes exactly
 * the columns the Cursor constructor reads, so a saved row reads back unchanged. get_list turns
 * each row of a query result into an instance and gathers them in a list kept on the calling
 * instance.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class CurtainHistoryModel {

    private int curtain_history_id;
    private int curtain_id;
    private int curtain_status;
    private String curtain_type;
    private long curtain_time;

    /**
     * Created lazily by get_list and kept between calls, so repeated calls on one instance append
     * to the same list.
     */
    private ArrayList<CurtainHistoryModel> arrayList;

    /**
     * Missing keys fall back to the optInt, optLong and optString defaults: 0 for the numbers and
     * an empty string for curtain_type. The JSON key id becomes curtain_history_id.
     */
    public CurtainHistoryModel(JSONObject jsonObject) {
        setCurtain_history_id(jsonObject.optInt("id"));
        setCurtain_id(jsonObject.optInt("curtain_id"));
        setCurtain_status(jsonObject.optInt("curtain_status"));
        setCurtain_type(jsonObject.optString("curtain_type"));
        setCurtain_time(jsonObject.optLong("curtain_time"));
    }

    /**
     * Reads the row the cursor currently points at. The cursor must be on a row that includes
     * every column named here.
     */
    public CurtainHistoryModel(Cursor cursor) {
        setCurtain_history_id(cursor.getInt(cursor.getColumnIndex("curtain_h_api_id")));
        setCurtain_id(cursor.getInt(cursor.getColumnIndex("cApiID")));
        setCurtain_status(cursor.getInt(cursor.getColumnIndex("curtain_status")));
        setCurtain_type(cursor.getString(cursor.getColumnIndex("curtain_type")));
        setCurtain_time(cursor.getLong(cursor.getColumnIndex("curtain_time")));
    }

    public CurtainHistoryModel() {

    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("curtain_h_api_id", getCurtain_history_id());
        contentValues.put("cApiID", getCurtain_id());
        contentValues.put("curtain_status", getCurtain_status());
        contentValues.put("curtain_type", getCurtain_type());
        contentValues.put("curtain_time", getCurtain_time());
        return contentValues;
    }

    /**
     * Returns null when the cursor is null or has no rows and no earlier call has created the
     * list. Otherwise it rewinds to the first row and adds one model per row, so a 3-row cursor
     * adds 3 entries. The cursor is left past its last row and is not closed.
     */
    public ArrayList<CurtainHistoryModel> get_list(Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                cursor.moveToFirst();
                do {
                    CurtainHistoryModel cmd = new CurtainHistoryModel(cursor);
                    arrayList.add(cmd);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }


    public int getCurtain_history_id() {
        return curtain_history_id;
    }

    public void setCurtain_history_id(int curtain_history_id) {
        this.curtain_history_id = curtain_history_id;
    }

    public int getCurtain_id() {
        return curtain_id;
    }

    public void setCurtain_id(int curtain_id) {
        this.curtain_id = curtain_id;
    }

    public int getCurtain_status() {
        return curtain_status;
    }

    public void setCurtain_status(int curtain_status) {
        this.curtain_status = curtain_status;
    }

    public String getCurtain_type() {
        return curtain_type;
    }

    public void setCurtain_type(String curtain_type) {
        this.curtain_type = curtain_type;
    }

    public long getCurtain_time() {
        return curtain_time;
    }

    public void setCurtain_time(long curtain_time) {
        this.curtain_time = curtain_time;
    }
}
