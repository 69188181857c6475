/*
 * Creates and migrates the app's SQLite file "oob.db" through the platform's open-helper
 * callbacks, and can delete that file. A new file gets its tables from onCreate, whose CREATE
 * statements already hold the columns that the version 22 to 24 steps add; onCreate then calls
 * onUpgrade with 25, so only the later steps run on it. onUpgrade is a chain of version blocks:
 * each one matches the current oldVersion, changes the schema and bumps oldVersion so the next
 * block matches too. A file older than 22 has its listed tables dropped and goes back through
 * onCreate, and so through the same chain from 25.
 */
package com.jalrino.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrino.tools.Debug;

/**
 * The framework calls onCreate or onUpgrade only when a database is first requested through
 * getReadableDatabase or getWritableDatabase, comparing the version stored in the file with 36 and
 * running the callback inside a transaction, so a failing statement rolls back the whole step.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Kept only so deleteDB has a Context with which to remove the database file.
     */
    private Context CONTEXT;

    /**
     * Version 36 is the schema version; raising it makes the framework call onUpgrade() with the
     * stored version as oldVersion.
     */
    public DbHelper(Context context) {
        // The file name here must stay the same as the one passed in deleteDB, or that method
        // would remove a different file; the null factory leaves cursor creation to the default.
        super(context, "oob.db", null, 36);
        this.CONTEXT = context;
    }

    /**
     * Runs for a file with no stored version, and also from onUpgrade after the old-version drops;
     * CREATE TABLE IF NOT EXISTS lets it skip any table still present in that second case. Tables
     * declared with UNIQUE(...) ON CONFLICT REPLACE, such as RoomTable on id, turn an insert of an
     * existing id into delete-then-insert, so the row gets a fresh autoincrement key: inserting id
     * 7 twice leaves one row for id 7, carrying the newer rID. LogTable does the same on
     * DateValue, keeping one row per date string.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*RoomTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS RoomTable (rID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "RoomName Varchar,IsSelected integer,All_STT integer,GRP_STT integer,moduleCount integer,"
                + "active integer,profilePhoto Varchar,groupColor integer,groupBuzz integer,id integer,addressId integer,"
                + "roomNumber Varchar,roomImage Varchar,roomIpAddress Varchar,roomIsHidden integer,hub_number integer,UNIQUE(id) ON CONFLICT REPLACE);");

        /*DeviceTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS DeviceTable (dID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "rID integer,NAME Varchar,STT integer,DIM integer,TIME_ONE_A Varchar,TIME_ONE_B Varchar,TIME_TWO_A Varchar,"
                + "TIME_TWO_B Varchar,CL integer,RGBSTT integer,ENGR integer,REDCLR integer,GREENCLR integer,BLUECLR integer,"
                + "RGB integer,DAYS Varchar,ALLSTT integer,MIC integer,GRP integer,deviceCount integer,module Varchar,GroupDIM integer,"
                + "position integer,moduleSTT integer,backLightColor integer,backLightDim integer,moduleNumber integer,isDelete integer,"
                + "isRepeat integer);");

        /*LogTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS LogTable (lID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "dID integer,rID integer,TimeValue Long,DateValue Varchar,State integer, UNIQUE(DateValue) ON CONFLICT REPLACE);");

        /*Dashboard Table*/
        db.execSQL("CREATE TABLE IF NOT EXISTS DashboardTable (iID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "ItemName Varchar,ItemImage Varchar,ItemPosition integer,ItemHide integer);");

        /*TVTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS TVTable (tID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "rID integer,apiId integer,addressId integer,TVName Varchar,SetName Varchar,TVSTT integer,"
                + "tv_start_timer Varchar,tv_end_timer Varchar,isSync integer,UNIQUE(apiId) ON CONFLICT REPLACE);");

        /*ACTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ACTable (aID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "rID integer,apiId integer,addressId integer, ACName Varchar,ACSTT integer,"
                + "AcMode Varchar,ac_wind_name Varchar,AutoMode Varchar,CoolMode Varchar,DryMode Varchar,HeatMode Varchar,FanMode Varchar,AcSwing Varchar,"
                + "AcTemp Integer,AcMinTemp Integer,AcMaxTemp Integer,HorizontalSwing Integer,VerticalSwing Integer,IsSelected integer,isSync integer,acType Varchar,acOnTimer Varchar, "
                + "UNIQUE(apiId) ON CONFLICT REPLACE);");

        /*ChannelTable*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ChannelTable (chID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "chApiId INTEGER,apiId INTEGER,chaId INTEGER,ChannelName Varchar,ChannelImage Varchar,ChannelNumber integer,ChannelGroup Varchar,categoryId integer);");

        /*Waterusage Table*/
        db.execSQL("CREATE TABLE IF NOT EXISTS WaterUsageTable (wID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "FlatName Varchar,WaterUsage Varchar,BackupDate Varchar);");

/*      Channel table*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ChannelAllTable (chaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
                + "Name Varchar,Image Varchar,GTPL Varchar,AIRTEL Varchar,DISHTV Varchar,VIDEOCON Varchar,"
                + "TATASKY Varchar,RELIANCE Varchar,JIO Varchar);");

        /*GROUP APPLIANCE TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS GroupAppliances (gID INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,Name Varchar,Image Varchar," +
                "addressId integer,DeviceIds Varchar,Status Integer,IsDelete Integer,id Integer default 0, isSync integer,dimmer integer," +
                "timerStartOne Varchar,timerEndOne Varchar,timerStartTwo Varchar,timerEndTwo Varchar,childLock integer,weekDays Varchar," +
                "isRepeat integer,groupIndex Varchar,CurtainIds text,UNIQUE(id) ON CONFLICT REPLACE);");

        /*MODULE TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ModuleTable (mID INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,id integer,Name Varchar," +
                "rID integer,number Varchar,backLightColor integer,backLightDimmer integer,onOrOff integer,isSync integer,UNIQUE(id) ON CONFLICT REPLACE);");

        /*ADDRESS TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS AddressTable (addID INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL," +
                "id integer,Name Varchar,subName Varchar,addTypeId Varchar,addSecurityCode Varchar," +
                "total_hub integer,hub_type text,UNIQUE(id) ON CONFLICT REPLACE);");

        /*APPLIANCE TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ApplianceTable (aID INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,id integer,name Varchar," +
                "mainName Varchar,number Varchar,rId integer,mId integer,onOrOff integer,dimmer integer,timerStartOne Varchar," +
                "timerEndOne Varchar,timerStartTwo Varchar,timerEndTwo Varchar,childLock integer,rgbAppStat integer," +
                "rgbRedColor integer,rgbGreenColor integer,rgbBlueColor integer,weekDays Varchar,allOnOff integer," +
                "mic integer,groupOnOff integer,groupDimmer integer,position integer,isRepeat integer," +
                "isSync integer,applianceImage Varchar,isHidden integer,powerStatus integer, UNIQUE(id) ON CONFLICT REPLACE);");

        /*ACB TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ACBTable(acBId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,acApiId INTEGER,acId INTEGER," +
                "modeImage TEXT,modeName TEXT, windName TEXT,buttonNumber TEXT,isSync INTEGER,isDeleted INTEGER,tempAc TEXT)");

        /*Industry table*/
        db.execSQL("CREATE TABLE IF NOT EXISTS IndustTable(factoryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,industName TEXT,timerOn TEXT," +
                "unitOn TEXT,timerOff TEXT,unitOff TEXT,timerStart INTEGER,timerStop INTEGER)");

        /*SCHEDULE TABLE*/
        db.execSQL("CREATE TABLE IF NOT EXISTS ScheduleTable(ScheduleId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SchdDate TEXT," +
                "SchdFromTime TEXT, SchdToTime TEXT,SchdApplId TEXT,SchdOnOff INTEGER DEFAULT 1,SchdIsDeleted INTEGER DEFAULT 0)");

        //SCHEDULE ZONE
        db.execSQL("CREATE TABLE IF NOT EXISTS ScheduleZoneTable(SpkZoneId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "SprinklerName TEXT,ZoneName TEXT )");

        //SPRINKER TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS SprinklerTable(SprinklerId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SprinklerDate TEXT," +
                "SprinklerFromTime TEXT, SprinklerToTime TEXT,SprinklerZoneIds TEXT,SprinklerOnOff INTEGER DEFAULT 1,SprinklerIsDeleted INTEGER DEFAULT 0)");

        //Gallery Table
        db.execSQL("CREATE TABLE IF NOT EXISTS GalleryTable(GalleryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "GalleryImage TEXT,GalleryImgDate TEXT )");

        //Curtain table
        db.execSQL("CREATE TABLE IF NOT EXISTS CurtainTable(cID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "cApiID INTEGER, cAddrId INTEGER, cRoomName TEXT,CurtainName TEXT,CurtainImage TEXT,Position INTEGER," +
                "timer_start_one TEXT, timer_end_one TEXT,timer_start_two TEXT,timer_end_two TEXT, week_days TEXT," +
                " address_room_id TEXT, address_postfix TEXT,curtain_auto_index TEXT,is_repeat INTEGER," +
                "curtain_type TEXT,curtain_length INTEGER,is_sync INTEGER )");

        //music system table
        db.execSQL("CREATE TABLE IF NOT EXISTS musicSysTable(musicId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,musicApiId INTEGER," +
                "musicRoomName TEXT,musicRoomId INTEGER,musicSysName TEXT,musicAddrId INTEGER,musicAddrRoomId TEXT,musicAddrPostfix TEXT," +
                "musicSysAutoIndex TEXT)");

        //projector table
        db.execSQL("CREATE TABLE IF NOT EXISTS projectorTable(projId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,projApiId INTEGER," +
                "projRoomName TEXT,projRoomId INTEGER,projAddressId INTEGER,projAddressRoomId TEXT,projAddressPostfix TEXT," +
                "projName TEXT,projAutoIndex TEXT)");

        //rope light table
        db.execSQL("CREATE TABLE IF NOT EXISTS ropeLightTable(ropeLightId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ropeLightApiId INTEGER," +
                "ropeLightRoomName TEXT,ropeLightRoomId INTEGER,ropeLightAddressId INTEGER,ropeLightAddressRoomId TEXT,ropeLightAddressPostfix TEXT," +
                "ropeLightName TEXT,ropeLightAutoIndex TEXT)");

        // doorlock table
        db.execSQL("CREATE TABLE IF NOT EXISTS door_lock_table(door_lock_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "door_lock_api_id INTEGER,door_lock_name TEXT," +
                "door_lock_address_id INTEGER,door_lock_room_id INTEGER," +
                "door_lock_room_name TEXT,door_lock_unlock TEXT )");

        // lift table
        db.execSQL("CREATE TABLE IF NOT EXISTS lift_table(liftId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "liftApiId INTEGER,liftName TEXT,timer_start_one TEXT,timer_end_one TEXT," +
                "timer_start_two TEXT,timer_end_two TEXT,week_days TEXT )");

        // gate table
        db.execSQL("CREATE TABLE IF NOT EXISTS gate_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "gate_id INTEGER,gate_address_id INTEGER,gate_title TEXT,gate_progress INTEGER," +
                "gate_timer_start1 TEXT,gate_timer_end1 TEXT,gate_timer_start2 TEXT,gate_timer_end2 TEXT," +
                "gate_week_days TEXT )");

        // create table for sensor
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_sensor(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "sensorApiId INTEGER,sensorId INTEGER,addressId INTEGER," +
                "addrRoomId TEXT," +
                "roomId INTEGER,roomName TEXT," +
                "applianeId INTEGER,applianeName TEXT," +
                "sensorName TEXT," +
                "sensorImage TEXT," +
                "sensorNumber TEXT, " +
                "sensorLocation TEXT, " +
                "actionValue TEXT, " +
                "isEnable INTEGER, " +
                "isSync INTEGER)");

        // water level Table
        db.execSQL("CREATE TABLE IF NOT EXISTS waterLevelTable(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "waterLApiId INTEGER,w_block TEXT," +
                "w_ugt_id INTEGER,w_ugt_no TEXT," +
                "w_trt_id INTEGER,w_trt_no TEXT,w_tank_capacity TEXT,w_total_used TEXT,w_high_level TEXT," +
                "w_low_level TEXT, w_current_available TEXT, w_tank_shape TEXT, w_house_type TEXT," +
                " w_appartment_id INTEGER, w_user_name TEXT, w_floor_no INTEGER, w_no_of_house INTEGER, w_house_no TEXT )");

        // table for gate history
        db.execSQL("CREATE TABLE IF NOT EXISTS gate_h_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "gate_id INTEGER," +
                "gate_row_no INTEGER," +
                "gate_date TEXT," +
                "gate_time TEXT," +
                "gate_percentage INTEGER)");

        //table for door lock history
        db.execSQL("CREATE TABLE IF NOT EXISTS door_lock_h_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "door_lock_h_api_id INTEGER,door_lock_api_id INTEGER," +
                "door_lock_utc_time TEXT,door_lock_unlock_status INTEGER)");

        //   table for Room GroupTable
        db.execSQL("CREATE TABLE IF NOT EXISTS room_group_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "room_group_id INTEGER,room_group_name TEXT,room_ids TEXT,addressId INTEGER," +
                "UNIQUE ( room_group_id) ON CONFLICT REPLACE ) ");

        // This definition and room_group_table above match the ones in the version 23 and 24
        // blocks of onUpgrade, so a fresh file and an upgraded one end with the same columns only
        // while both copies are changed together.
        db.execSQL("CREATE TABLE IF NOT EXISTS appl_onoff_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "aID INTEGER," +
                "onoff_status INTEGER," +
                "time_stamp INTEGER) ");

        // The chain below starts at 25, not lower, because the 22 to 24 blocks ALTER in columns
        // that the CREATE statements above already contain, and SQLite rejects adding a column
        // that exists, so running those blocks here would throw. The third argument only appears
        // in onUpgrade's log line. Example: a fresh file runs the blocks for 25 through 35, eleven
        // in all.
        System.out.println("The Database is Created Here :" + db.getPath());
        // the tables above lack the columns added from version 25 on, so run those upgrade steps
        onUpgrade(db, 25, db.getVersion());

    }

    /**
     * The framework passes the stored version as oldVersion and 36 as newVersion. newVersion is
     * used only in the log line, so which blocks run depends on oldVersion alone, up to the last
     * block. Example: a file stored at 33 runs the 33 block (oldVersion becomes 34), then the 34
     * block (becomes 35), then the 35 block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("The database updated from version " + oldVersion + " to version " + newVersion);

        // versions older than 22: drop the tables and create them again
        if (oldVersion < 22) {
            // Collects one DROP statement per line; each ends in a semicolon and a newline, so the
            // split below gives one statement per element.
            StringBuilder sb = new StringBuilder();

            //DROP TABLES
            sb.append("DROP TABLE IF EXISTS ").append("RoomTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("TVTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ACTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ChannelTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("WaterUsage").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("GroupAppliances").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ApplianceTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ModuleTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("AddressTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ACBTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("IndustTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ScheduleTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ScheduleZoneTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("SprinklerTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("GalleryTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("CurtainTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("musicSysTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("projectorTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("ropeLightTable").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("door_lock_table").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("lift_table").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("gate_table").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("tb_sensor").append(";\n");
            sb.append("DROP TABLE IF EXISTS ").append("waterLevelTable").append(";\n");
            // Only the tables named in this list are dropped; any other table keeps its rows, and
            // onCreate's IF NOT EXISTS then leaves its shape as it is.
            sb.append("DROP TABLE IF EXISTS ").append("DashboardTable").append(";\n");
            // execSQL runs a single statement, so the batch is split back apart; String.split
            // drops the empty piece after the last newline, giving exactly the 25 DROP statements
            // and no empty query.
            String[] queries = sb.toString().split("\n");
            for (String query : queries) {
                Debug.trace(query);
                db.execSQL(query);
            }
            // Rebuilds the schema, and since onCreate ends by calling onUpgrade with 25, a file at
            // version 10 ends this call with its tables dropped, recreated and taken through every
            // block from 25 to 35.
            onCreate(db);
            // The blocks below each test for one exact version from 22 up, which an oldVersion
            // under 22 never matches, so returning here only marks the end of this path.
            return;
        }

        // Each block from here checks for one exact version and then increments oldVersion, so the
        // blocks form a chain: a file stored at 22 falls through every block to the end, while one
        // stored at 30 starts at the version-30 block. The blocks must stay in ascending version
        // order for this to hold.
        if (oldVersion == 22) {
            // adds the "ItemHide" column to the dashboard items
            db.execSQL("ALTER TABLE DashboardTable ADD ItemHide integer");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 23
        if (oldVersion == 23) {
            // hub_number and room_group_table are also in onCreate's statements, which is why
            // onCreate starts its chain after this step rather than running it.
            db.execSQL("ALTER TABLE RoomTable ADD hub_number integer");
            //  table for Room GroupTable
            db.execSQL("CREATE TABLE IF NOT EXISTS room_group_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "room_group_id INTEGER,room_group_name TEXT,room_ids TEXT,addressId INTEGER," +
                    "UNIQUE ( room_group_id) ON CONFLICT REPLACE ) ");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 24
        if (oldVersion == 24) {
            // adds the "hub_type" column
            db.execSQL("ALTER TABLE AddressTable ADD hub_type text");
            db.execSQL("CREATE TABLE IF NOT EXISTS appl_onoff_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "aID INTEGER," +
                    "onoff_status INTEGER," +
                    "time_stamp INTEGER) ");

            // CurtainTable and GroupAppliances must already exist here; both come from onCreate,
            // and a file whose tables already had these columns would fail on these ALTERs.
            db.execSQL("ALTER TABLE GroupAppliances ADD CurtainIds text");
            db.execSQL("ALTER TABLE CurtainTable ADD curtain_length INTEGER");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 25
        if (oldVersion == 25) {
            // home_theatre_table for play, pause and the other states
            db.execSQL("CREATE TABLE IF NOT EXISTS home_theatre_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "addressId INTEGER," +
            "ht_name TEXT," +
            "ht_api_id INTEGER," +
            "ht_appl_id INTEGER," +
            "ht_appl_name TEXT," +
            "ht_category_name TEXT," +
            "ht_stt_entry INTEGER," +
            "ht_stt_exit INTEGER," +
            "ht_stt_play INTEGER," +
            "ht_stt_pause INTEGER," +
            "ht_stt_stop INTEGER," +
            "ht_stt_resume INTEGER" +
                    ")");
            // These two AddressTable columns are not in onCreate's statement, so a fresh file gets
            // them only through the chain from 25.
            db.execSQL("ALTER TABLE AddressTable ADD cctv_url text");
            db.execSQL("ALTER TABLE AddressTable ADD  cctv_packagename text");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 26
        if (oldVersion == 26) {
            // Relies on tb_sensor from onCreate; rows that exist before this step hold NULL in the
            // new column, since no default is given.
            db.execSQL("ALTER TABLE tb_sensor ADD sensorAlert text");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 27
        if (oldVersion == 27) {
            db.execSQL("ALTER TABLE AddressTable ADD is_disabled integer");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 28
        if (oldVersion == 28) {
            // Adds the off-timer and a set of has_ flags for the modes, the swing directions, the
            // on/off button and the temperature limits; without a default, every existing AC row
            // reads NULL in each new column until it is written.
            db.execSQL("ALTER TABLE ACTable ADD acOffTimer text");
            db.execSQL("ALTER TABLE ACTable ADD has_cool_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_dry_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_heat_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_auto_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_fan_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_turbo_mode integer");
            db.execSQL("ALTER TABLE ACTable ADD has_vertical_swing integer");
            db.execSQL("ALTER TABLE ACTable ADD has_horizontal_swing integer");
            db.execSQL("ALTER TABLE ACTable ADD has_on_off_button integer");
            db.execSQL("ALTER TABLE ACTable ADD has_min_temp integer");
            db.execSQL("ALTER TABLE ACTable ADD has_max_temp integer");

            // window_security is created only here, never in onCreate, so the version 29 and 31
            // blocks that alter it depend on this block having run earlier in the same chain or in
            // an earlier upgrade.
            db.execSQL("CREATE TABLE IF NOT EXISTS window_security(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "ws_id INTEGER," +
                    "ws_number TEXT," +
                    "ws_index TEXT," +
                    "rID TEXT," +
                    "roomNumber TEXT," +
                    "RoomName TEXT," +
                    "ws_name TEXT," +
                    "ws_is_enable INTEGER," +
                    "ws_is_lock INTEGER," +
                    "ws_has_push_notification INTEGER," +
                    "ws_has_sms INTEGER," +
                    "ws_has_voice_call INTEGER," +
                    "ws_has_video_call INTEGER," +
                    "isSync INTEGER " +
                    " ) ");

            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 29
        if (oldVersion == 29) {
            // Needs window_security from the version-28 block. After it, db.delete with a null
            // where clause removes every row of door_lock_h_table but keeps the table, so the
            // CREATE TABLE IF NOT EXISTS that follows does nothing when that table is present.
            db.execSQL("ALTER TABLE window_security ADD addressId integer");

            // remove previous data
            db.delete("door_lock_h_table",null,null);
            // table for door lock history
            db.execSQL("CREATE TABLE IF NOT EXISTS door_lock_h_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "door_lock_h_api_id INTEGER,door_lock_api_id INTEGER," +
                    "door_lock_utc_time TEXT,door_lock_unlock_status INTEGER)");

            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 30
        if (oldVersion == 30) {
            // Existing dashboard rows read NULL for addressId, since the column has no default.
            db.execSQL("ALTER TABLE DashboardTable ADD addressId integer");
            oldVersion++;
        }


        // DATABASE UPDATION FOR DATABASE VERSION 31
        if (oldVersion == 31) {
            // Both columns go into the table created in the version-28 block; existing rows read
            // NULL for them.
            db.execSQL("ALTER TABLE window_security ADD ws_all_lock integer");
            db.execSQL("ALTER TABLE window_security ADD ws_all_enable integer");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 32
        if (oldVersion == 32) {
            // curtain_h_api_id is the INTEGER PRIMARY KEY, so the api id itself becomes the rowid
            // instead of a separate autoincrement key; floor_table below uses the same pattern
            // with floor_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS curtain_h_table(" +
                    "curtain_h_api_id INTEGER PRIMARY KEY," +
                    "cApiID INTEGER," +
                    "curtain_type TEXT," +
                    "curtain_status INTEGER," +
                    "curtain_time TEXT," +
                    "UNIQUE ( curtain_h_api_id) ON CONFLICT REPLACE)");

            db.execSQL("CREATE TABLE IF NOT EXISTS floor_table(" +
                    "floor_id INTEGER PRIMARY KEY," +
                    "addressId INTEGER," +
                    "floor_name TEXT," +
                    "floor_appliance_ids TEXT," +
                    "UNIQUE ( floor_id) ON CONFLICT REPLACE)");

            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 33
        if (oldVersion == 33) {
            // lift_table comes from onCreate; lift_button_table, created next, gains a column in
            // the version-35 block, which therefore must follow this one.
            db.execSQL("ALTER TABLE lift_table ADD liftAutoIndex TEXT");
            db.execSQL("CREATE TABLE IF NOT EXISTS lift_button_table(" +
                    "lift_button_id INTEGER PRIMARY KEY," +
                    "lift_button_name TEXT," +
                    "lift_button_number TEXT," +
                    "UNIQUE ( lift_button_id) ON CONFLICT REPLACE)");
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 34
        if (oldVersion == 34) {
            // Same columns as appl_onoff_table from onCreate and the version-24 block.
            db.execSQL("CREATE TABLE IF NOT EXISTS ac_onoff_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "aID INTEGER," +
                    "onoff_status INTEGER," +
                    "time_stamp INTEGER) ");
            // Nursing system: the beds with their call counts, and one bed's status changes.
            db.execSQL("CREATE TABLE IF NOT EXISTS patient_bed_table(patient_bed_id INTEGER PRIMARY KEY," +
                    "patient_bed_name TEXT,nurse_call INTEGER,doctor_call INTEGER,sleeper_call INTEGER,total_call INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS patient_bed_history_table(patient_bed_history_id INTEGER PRIMARY KEY," +
                    "patient_bed_status TEXT,patient_bed_status_name TEXT,patient_bed_changed_on INTEGER)");
            // Moves the chain on to the version-35 block, the last one; it adds lift_id to
            // lift_button_table and does not increment oldVersion, so the chain ends there.
            oldVersion++;
        }

        // DATABASE UPDATION FOR DATABASE VERSION 35
        if (oldVersion == 35) {
            // Each lift button keeps the api id of its lift.
            db.execSQL("ALTER TABLE lift_button_table ADD lift_id INTEGER");
        }
    }

    /**
     * Removes oob.db and its journal files through Context.deleteDatabase, using the same name the
     * constructor gives the helper.
     */
    public void deleteDB() {
        CONTEXT.deleteDatabase("oob.db");
    }

}
