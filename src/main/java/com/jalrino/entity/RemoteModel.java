/*
 * Holds one remote-layout item's position, id, set flag, colour, size and two strings, and passes
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the five ints and then the two strings in the same order, since the parcel carries no
 * field names. CONTEXT is not written, so a recreated object has it null.
 */
package com.jalrino.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteModel implements Parcelable {
    /**
     * Required by the Parcelable contract; the platform calls it to rebuild single objects and
     * arrays.
     */
    public static final Creator<RemoteModel> CREATOR = new Creator<RemoteModel>() {
        @Override
        public RemoteModel createFromParcel(Parcel in) {
            return new RemoteModel(in);
        }

        @Override
        public RemoteModel[] newArray(int size) {
            return new RemoteModel[size];
        }
    };
    private Context CONTEXT;
    private int ITEM_PID;
    private int ITEM_POSITION;
    private int IS_SET;
    private int COLOR;
    private int SIZE;
    private String TEXT;
    private String STRING;

    public RemoteModel() {
    }

    /**
     * Reads ITEM_PID, ITEM_POSITION, IS_SET, COLOR, SIZE, TEXT and STRING in that order. Changing
     * one side without the other misreads every later field.
     */
    protected RemoteModel(Parcel in) {
        ITEM_PID = in.readInt();
        ITEM_POSITION = in.readInt();
        IS_SET = in.readInt();
        COLOR = in.readInt();
        SIZE = in.readInt();
        TEXT = in.readString();
        STRING = in.readString();
    }

    public int getITEM_POSITION() {
        return ITEM_POSITION;
    }

    public void setITEM_POSITION(int ITEM_POSITION) {
        this.ITEM_POSITION = ITEM_POSITION;
    }

    public int getITEM_PID() {
        return ITEM_PID;
    }

    public void setITEM_PID(int ITEM_PID) {
        this.ITEM_PID = ITEM_PID;
    }

    public int getIS_SET() {
        return IS_SET;
    }

    public void setIS_SET(int IS_SET) {
        this.IS_SET = IS_SET;
    }

    public int getCOLOR() {
        return COLOR;
    }

    public void setCOLOR(int COLOR) {
        this.COLOR = COLOR;
    }

    public int getSIZE() {
        return SIZE;
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public String getSTRING() {
        return STRING;
    }

    public void setSTRING(String STRING) {
        this.STRING = STRING;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ITEM_PID);
        dest.writeInt(ITEM_POSITION);
        dest.writeInt(IS_SET);
        dest.writeInt(COLOR);
        dest.writeInt(SIZE);
        dest.writeString(TEXT);
        dest.writeString(STRING);
    }
}
