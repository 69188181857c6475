/*
 * Builds flat lists of selectable items of many kinds (rooms, appliances, ACs, curtains, TVs,
 * music systems, projectors, rope lights, door locks, window security rows and a fixed set of
 * other entries), all reduced to the same id, name and image shape. Each list method reads its own
 * column names from a query result, creates a new instance per row and appends it to the public
 * arrayList field of the instance it is called on. Every method shares that one field, so calling
 * several of them on the same instance, or one of them twice, produces a single combined list.
 */
package com.jalrino.entity;

import android.database.Cursor;

import java.util.ArrayList;

public class DeviceAccessModel {

    private int device_id;
    private int address_id;
    private int room_id;
    private String device_name;
    /**
     * Both default to an empty string. Only getApplianceArrayList sets a room name, and several
     * list methods force the image to empty.
     */
    private String device_room_name = "";
    private String device_image = "";

    /**
     * Set only through setIs_selected. No list method fills it, so new items start at 0.
     */
    private int is_selected;

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(int is_selected) {
        this.is_selected = is_selected;
    }

    private String device_type;

    /**
     * Shared by every list method below and never cleared here. To get a fresh list, a caller
     * needs a new instance or must reset this field.
     */
    public ArrayList<DeviceAccessModel> arrayList;

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_room_name() {
        return device_room_name;
    }

    public String getDevice_image() {
        return device_image;
    }

    /**
     * This method and the other list methods create the list before checking the cursor, so a null
     * or empty cursor returns an empty list rather than null. Rooms take the id column for the id
     * and RoomName and roomImage for name and image. For example, a 4-row room cursor on a new
     * instance returns 4 items.
     */
    public ArrayList<DeviceAccessModel> getRoomArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("id"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("RoomName"));
                    spm.device_image = cursor.getString(cursor.getColumnIndex("roomImage"));
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Appliance rows are the only ones that fill a second name: name becomes device_name and
     * RoomName becomes device_room_name. The cursor must therefore include both columns as well as
     * applianceImage.
     */
    public ArrayList<DeviceAccessModel> getApplianceArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("id"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("name"));
                    spm.device_room_name = cursor.getString(cursor.getColumnIndex("RoomName"));
                    spm.device_image = cursor.getString(cursor.getColumnIndex("applianceImage"));
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * AC rows take their id from apiId rather than id and have no image column, so the image is
     * set to an empty string.
     */
    public ArrayList<DeviceAccessModel> getAcArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("apiId"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("ACName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Curtain ids come from cApiID, the same column name CurtainHistoryModel uses for its
     * curtain_id, and the image comes from CurtainImage.
     */
    public ArrayList<DeviceAccessModel> getCurtainArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("cApiID"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("CurtainName"));
                    spm.device_image = cursor.getString(cursor.getColumnIndex("CurtainImage"));
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * TV ids come from apiId, as for ACs, and TVs also get an empty image.
     */
    public ArrayList<DeviceAccessModel> getTvArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("apiId"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("TVName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Reads musicApiId and musicSysName. Music systems get an empty image.
     */
    public ArrayList<DeviceAccessModel> getMusicSystemArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("musicApiId"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("musicSysName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Reads projApiId and projName, with an empty image.
     */
    public ArrayList<DeviceAccessModel> getProjectorArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("projApiId"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("projName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Reads ropeLightApiId and ropeLightName, with an empty image.
     */
    public ArrayList<DeviceAccessModel> getRopeLightArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("ropeLightApiId"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("ropeLightName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Uses door_lock_api_id and door_lock_name, the same columns DoorLockModel's Cursor
     * constructor reads for its id and name.
     */
    public ArrayList<DeviceAccessModel> getDoorLockArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("door_lock_api_id"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("door_lock_name"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Window security items are built from room rows: rID is the id and RoomName the label, with
     * no image.
     */
    public ArrayList<DeviceAccessModel> getWindowSecurityArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceAccessModel spm = new DeviceAccessModel();
                    spm.device_id = cursor.getInt(cursor.getColumnIndex("rID"));
                    spm.device_name = cursor.getString(cursor.getColumnIndex("RoomName"));
                    spm.device_image = "";
                    arrayList.add(spm);
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    /**
     * Builds items without a cursor, from the arrays of a new Member. Each index i of other_key
     * becomes an item with device_id i and name other_name[i], so three keys give ids 0, 1 and 2.
     * other_name must be at least as long as other_key, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<DeviceAccessModel> getOtherArrayList() {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        Member member = new Member();
        for (int i = 0; i < member.other_key.length; i++) {
            DeviceAccessModel spm = new DeviceAccessModel();
            spm.device_id = i;
            spm.device_name = member.other_name[i];
            spm.device_image = "";
            arrayList.add(spm);
        }
        return arrayList;
    }

}
