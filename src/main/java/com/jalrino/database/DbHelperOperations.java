/*
 * Local SQLite data access for a home and building automation client. String constants name the
 * tables and columns, and the methods below read, insert, update and delete rows for addresses,
 * rooms, modules, appliances, groups, ACs and their buttons, TVs and channels, curtains, sensors,
 * schedules, sprinklers, gates, lifts, door locks, home theatres and similar devices. Nearly every
 * method takes a handle from the DbHelper built in the constructor and stores it in the shared DB
 * field, and many read methods also reuse the shared cursor field, so one instance should serve
 * one caller at a time. Many queries are limited to the current address, read from the
 * "address_id" preference, where 0 means none is selected; local edits set isSync-style columns to
 * 0, and the getUnSync and getUpdated methods read those rows back. Most methods catch and print
 * exceptions and then return their starting value: 0, -1, null, an empty string or an empty list.
 */
package com.jalrino.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.AcOnOffModel;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.DoorLockHistoryModel;
import com.jalrino.entity.DoorLockModel;
import com.jalrino.entity.GateHistoryModel;
import com.jalrino.entity.GateModel;
import com.jalrino.entity.HomeTheatreModel;
import com.jalrino.entity.IndustrialModel;
import com.jalrino.entity.LiftModel;
import com.jalrino.entity.ModuleModel;
import com.jalrino.entity.MusicSysModel;
import com.jalrino.entity.ProjectorModel;
import com.jalrino.entity.RoomGroupModel;
import com.jalrino.entity.RopeLightModel;
import com.jalrino.entity.SchedularModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.entity.SprinklerModel;
import com.jalrino.entity.SprinklerZoneModel;
import com.jalrino.entity.WaterLevelModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entChannelModel;
import com.jalrino.entity.entCurtain;
import com.jalrino.entity.entDashboard;
import com.jalrino.entity.entDevice;
import com.jalrino.entity.entGroupAppliances;
import com.jalrino.entity.entRooms;
import com.jalrino.entity.entTV;
import com.jalrino.entity.entWaterUsage;
import com.jalrino.model_hotel.GalleryModel;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class DbHelperOperations {
    /**
     * Shared handle, reassigned by nearly every method before use. Methods that call close() close
     * whatever handle this field holds at that moment, so each later method fetches a fresh handle
     * from DB_HELPER instead of relying on this one.
     */
    private SQLiteDatabase DB;
    /**
     * Cursor shared by the methods that assign to this field instead of a local variable, such as
     * getAcBData, getGalleryList and getList. Each such call replaces the previous reference;
     * getRecordByQuery, getRecordByKey and getList hand this same object to their caller, and
     * insertHomeTheatreData closes whatever it holds at that moment.
     */
    private Cursor cursor;
    /**
     * Source of every database handle used in this class; it is created once per instance, is
     * never replaced, and deleteDB delegates to it.
     */
    private DbHelper DB_HELPER;

    /**
     * Only builds the helper; no handle is opened until the first method asks DB_HELPER for one.
     */
    public DbHelperOperations(Context ctx) {
        DB_HELPER = new DbHelper(ctx);
    }

    /**
     * TABLE : RoomTable
     **/
    public static final String ROOM_TABLE = "RoomTable";
    /**
     * Server-side room id. Appliance, module and AC rows refer to rooms by this value, as the
     * joins on a.rId and m.rID and the AC subquery show. The string "id" is also the value of
     * APPL_API_ID, GRP_API_ID, M_API_ID and ADD_API_ID, so these constants produce the same SQL
     * text.
     */
    public static final String ROOM_API_ID = "id";
    /**
     * Local room key, used by updateRoom to locate the row. The same "rID" string is the room
     * column in the module and AC queries, where it is compared with the room's server id rather
     * than this local key.
     */
    public static final String ROOM_ID = "rID";
    public static final String ROOM_NAME = "RoomName";
    public static final String ROOM_NUMBER = "roomNumber";
    /**
     * Shares the string "addressId" with TV_ADDRESS_ID, AC_ADDESS_ID, GRP_ADDRESS_ID, S_ADDRESS_ID
     * and ADDRESS_ID. That is why getListTV, getListAC and the dashboard query can filter their
     * own tables with ADDRESS_ID.
     */
    public static final String ROOM_ADDRESS_ID = "addressId";
    /**
     * getListOfRooms keeps only rows where this column is 0, with or without an address selected.
     */
    public static final String ROOM_IS_HIDDEN = "roomIsHidden";
    public static final String ROOM_ACTIVE = "active";
    /**
     * Room-wide on/off state. updateAllONOFF and updateRoom write it, and getAllStt reads it back,
     * returning 0 when the room row is missing.
     */
    public static final String ROOM_ALL_SIT = "All_STT";
    public static final String ROOM_IP_ADDRESS = "roomIpAddress";
    public static final String ROOM_GROUP_ID = "room_group_id";
    public static final String ROOM_GROUP_NAME = "room_group_name";
    public static final String ROOM_IDS = "room_ids";
    public static final String ROOM_IMAGE = "roomImage";
    /**
     * Written only by updateRoom in this class, together with the other room status columns.
     */
    public static final String MODULE_COUNT = "moduleCount";
    public static final String GROUP_COLOR = "groupColor";
    public static final String GROUP_BUZZ = "groupBuzz";

    /**
     * TABLE : ApplianceTable
     **/
    public static final String APPLIANCE_TABLE = "ApplianceTable";
    /**
     * Local appliance key, used by updateAppliance and updateDevicePosition. updateDeviceONOFF,
     * updateAppliancePosition and getListOfAppliancesFromIds match on the server id APPL_API_ID
     * instead, so callers must pass the matching kind of id.
     */
    public static final String APPL_ID = "aID";
    public static final String APPL_API_ID = "id";
    /**
     * Holds the server id of the appliance's module. The list queries match it against
     * ModuleTable.id to fetch the module number, which they return under the alias moduleNumber.
     */
    public static final String APPL_MODULE_ID = "mId";
    public static final String APPL_ROOM_ID = "rId";
    public static final String APPL_NAME = "name";
    public static final String APPL_NUMBER = "number";
    /**
     * The notification and single-appliance queries sort this column in descending order, so rows
     * with the higher stored value come first.
     */
    public static final String APPL_ON_OR_OFF = "onOrOff";
    public static final String APPL_DIMMER = "dimmer";
    /**
     * getUnSyncedAppliances selects rows where this is 0, and updateAppliancePosition writes 1
     * along with each new position.
     */
    public static final String APPL_IS_SYNC = "isSync";
    /**
     * The timer query treats '0000' in either start column as no timer set, so it returns only
     * rows with at least one other start value.
     */
    public static final String APPL_TIMER_START_ONE = "timerStartOne";
    public static final String APPL_TIMER_END_ONE = "timerEndOne";
    public static final String APPL_TIMER_START_TWO = "timerStartTwo";
    public static final String APPL_TIMER_END_TWO = "timerEndTwo";
    public static final String APPL_CHILD_LOCK = "childLock";
    public static final String APPL_WEEK_DAY = "weekDays";
    public static final String APPL_GROUP_ON_OFF = "groupOnOff";
    public static final String APPL_GROUP_DIMMER = "groupDimmer";
    public static final String APPL_MIC = "mic";
    public static final String APPL_ALL_ON_OFF = "allOnOff";
    /**
     * Display order within a room. updateDevicePosition and updateAppliancePosition write it in
     * bulk, and the priority, module-number and AC list queries sort on it.
     */
    public static final String APPL_POSITION = "position";
    public static final String APPL_IS_REPEATE = "isRepeat";
    public static final String APPL_POWER_STATUS = "powerStatus";
    public static final String APPL_RGB_GREEN_COLOR = "rgbGreenColor";
    public static final String APPL_RGB_BLUE_COLOR = "rgbBlueColor";
    public static final String APPL_RGB_RED_COLOR = "rgbRedColor";
    public static final String APPL_RGB_APP_STATE = "rgbAppStat";
    public static final String APPL_MAIN_NAME = "mainName";
    /**
     * Every room-level list query keeps only rows where this is 0, while getHideAppliances asks
     * for 1. getListOfAppliancesFromIds, getListACs and getUnSyncedAppliances apply no filter on
     * it.
     */
    public static final String APPL_IS_HIDDEN = "isHidden";
    public static final String APPL_APPLIANCE_IMAGE = "applianceImage";


    /**
     * TABLE : GroupAppliances
     **/
    public static final String GROUP_APPLIANCES_TABLE = "GroupAppliances";
    /**
     * Local group key; insertGroup copies the row id returned by the insert into the entity
     * through setLgroupId.
     */
    public static final String GRP_GROUP_ID = "gID";
    /**
     * Server group id, the key used by updateGroupAppliances and deleteGroup.
     */
    public static final String GRP_API_ID = "id";
    public static final String GRP_NAME = "Name";
    public static final String GRP_STATUS = "Status";
    public static final String GRP_CURTAIN_IDS = "CurtainIds";
    public static final String GRP_DEVICE_IDS = "DeviceIds";
    /**
     * getAllGroups returns only rows where this is '0', while deleteGroup removes rows outright.
     */
    public static final String GRP_IS_DELETE = "IsDelete";
    public static final String GRP_IMAGE = "Image";
    /**
     * Although declared among the group columns, "GRP_STT" is read and written on RoomTable by
     * getAllGrp, updateAllGoruping and updateRoom.
     */
    public static final String GRP_SIT = "GRP_STT";
    public static final String GRP_DIMMER = "dimmer";
    public static final String GRP_CHILD_LOCK = "childLock";
    public static final String GRP_TIMER_START_ONE = "timerStartOne";
    public static final String GRP_TIMER_END_ONE = "timerEndOne";
    public static final String GRP_TIMER_START_TWO = "timerStartTwo";
    public static final String GRP_TIMER_END_TWO = "timerEndTwo";
    public static final String GRP_WEEK_DAY = "weekDays";
    public static final String GRP_IS_REPEATE = "isRepeat";
    /**
     * getUnSyncGroups selects rows of one address where this is '0'.
     */
    public static final String GRP_IS_SYNC = "isSync";
    /**
     * getGroupByIndex looks this up together with the current address id.
     */
    public static final String GRP_INDEX = "groupIndex";
    public static final String GRP_ADDRESS_ID = "addressId";

    /**
     * TABLE : DashboardTable
     **/
    public static final String DASHBOARD_TABLE = "DashboardTable";
    /**
     * getListOfItemsOrder reads these five columns by name, but getListOfItemsChildOrder and
     * getListOfItemUnorder read them by positions 0 to 4. The dashboard table must therefore keep
     * them first and in this order.
     */
    public static final String ITEM_ID = "iID";
    public static final String ITEM_NAME = "ItemName";
    public static final String ITEM_IMAGE = "ItemImage";
    public static final String ITEM_POSITION = "ItemPosition";
    public static final String ITEM_HIDE = "ItemHide";
    private final String CURTAIN_STT = "CurtainSTT";
    private final String CURTAIN_LEFT = "CLEFT";
    private final String CURTAIN_RIGHT = "CRIGHT";
    private final String CURTAIN_UP = "CUP";
    private final String CURTAIN_DOWN = "CDOWN";
    private final String CURTAIN_STOP = "CSTOP";

    /**
     * TABLE : EntmtDashboardTable
     **/
    public static final String ENTMT_DASHBOARD_TABLE = "EntmtDashboardTable";

    /**
     * TABLE : HotelDashboardTable
     **/
    public static final String HOTEL_DASHBOARD_TABLE = "HotelDashboardTable";

    /**
     * getOrDeleteSchduleData builds each SchedularModel from positions 0 to 6 (an int, four
     * strings, two ints), so the schedule table's column order must match that constructor.
     */
    public static final String SCHEDULE_TABLE = "ScheduleTable";
    public static final String SCHD_ID = "ScheduleId";
    public static final String SCHD_FROM_TIME = "SchdFromTime";
    public static final String SCHD_TO_TIME = "SchdToTime";
    public static final String SCHD_DATE = "SchdDate";
    public static final String SCHD_APPL_ID = "SchdApplId";
    public static final String SCHD_ON_OFF = "SchdOnOff";
    /**
     * Soft-delete flag: getOrDeleteSchduleData sets it to 1 instead of removing the row and lists
     * only rows where it is 0.
     */
    public static final String SCHD_IS_DELETD = "SchdIsDeleted";

    /**
     * Mirrors the schedule table. getOrDeleteSprinklerData reads positions 0 to 6 in the same way,
     * and SPKL_IS_DELETED is its soft-delete flag.
     */
    public static final String SPRINKLER_TABLE = "SprinklerTable";
    public static final String SPKL_ID = "SprinklerId";
    public static final String SPKL_FROM_TIME = "SprinklerFromTime";
    public static final String SPKL_TO_TIME = "SprinklerToTime";
    public static final String SPKL_DATE = "SprinklerDate";
    public static final String SPKL_ZONE_IDS = "SprinklerZoneIds";
    public static final String SPKL_ON_OFF = "SprinklerOnOff";
    public static final String SPKL_IS_DELETED = "SprinklerIsDeleted";

    /**
     * getSprinklerZoneData reads zone rows from positions 0 to 2 (id, sprinkler name, zone name)
     * and accepts a comma-separated list of SPKL_ZONE_ID values to filter them.
     */
    public static final String SPRINKLER_ZONE_TABLE = "ScheduleZoneTable";
    public static final String SPKL_ZONE_ID = "SpkZoneId";
    public static final String SPRINKER_NAME = "SprinklerName";
    public static final String ZONE_NAME = "ZoneName";

    /**
     * TABLE : TVTable
     **/
    public static final String TV_TABLE = "TVTable";
    public static final String TV_ID = "tID";
    /**
     * Server TV id. The channel queries also filter ChannelTable by this same "apiId" column to
     * tie channels to a TV, and AC_API_ID has the same string.
     */
    public static final String TV_API_ID = "apiId";
    public static final String TV_NAME = "TVName";
    public static final String TV_STT = "TVSTT";
    public static final String TV_IS_SELECTED = "IsSelected";
    public static final String TV_ADDRESS_ID = "addressId";
    public static final String TV_IS_SYNC = "isSync";
    public static final String TV_START_TIMER = "tv_start_timer";
    public static final String TV_END_TIMER = "tv_end_timer";

    private final String TV_MODEL_ID = "mID";
    private final String TV_BRAND_NAME = "TVBrandName";
    private final String TV_MODEL_NAME = "TVModelName";
    public final String TV_MODEL_TABLE = "TVModelTable";

    private final String TV_POWER_DATA = "PowerData";

    /**
     * TABLE : ACTable
     **/
    public static final String AC_TABLE = "ACTable";
    public static final String AC_ID = "aID";
    /**
     * Key used by updateAc, where it is placed in the where clause without quotes.
     */
    public static final String AC_API_ID = "apiId";
    public static final String AC_NAME = "ACName";
    public static final String AC_STT = "ACSTT";
    public static final String AC_IS_SELECTED = "IsSelected";
    public static final String AC_TEMP = "AcTemp";
    public static final String AC_MODE = "AcMode";
    public static final String AC_SWING = "AcSwing";
    public static final String AC_MAX_TEMP = "AcMaxTemp";
    public static final String AC_MIN_TEMP = "AcMinTemp";
    public static final String AC_ADDESS_ID = "addressId";
    public static final String AC_IS_SYNC = "isSync";
    public static final String AC_AUTO_MODE = "AutoMode";
    public static final String AC_COOL_MODE = "CoolMode";
    public static final String AC_DRY_MODE = "DryMode";
    public static final String AC_FAN_MODE = "FanMode";
    public static final String AC_HEAT_MODE = "HeatMode";
    public static final String AC_H_SWING_STATUS = "HorizontalSwing";
    public static final String AC_V_SWING_STATUS = "VerticalSwing";
    public static final String AC_ON_TIMER = "acOnTimer";
    public static final String AC_OFF_TIMER = "acOffTimer";
    public static final String AC_WIND_NAME = "ac_wind_name";
    public static final String HAS_ON_OFF_BUTTON = "has_on_off_button";
    public static final String HAS_MAX_TEMP = "has_max_temp";
    public static final String HAS_MIN_TEMP = "has_min_temp";
    public static final String HAS_COOL_MODE = "has_cool_mode";
    public static final String HAS_HEAT_MODE = "has_heat_mode";
    public static final String HAS_AUTO_MODE = "has_auto_mode";
    public static final String HAS_DRY_MODE = "has_dry_mode";
    public static final String HAS_FAN_MODE = "has_fan_mode";
    public static final String HAS_VERTICAL_SWING = "has_vertical_swing";
    public static final String HAS_HORIZONTAL_SWING = "has_horizontal_swing";
    public static final String HAS_TURBO_MODE = "has_turbo_mode";
    public static final String AC_TYPE = "acType";
    public static final String ACTION_VALUE = "actionValue";

    /**
     * Per-TV channel rows. CHANNEL_ID together with TV_API_ID identifies a row in updateChannel
     * and deleteChannel, and CATEGORY_ID with TV_API_ID selects a list in getListOfChannels.
     */
    public static final String CHANNEL_TABLE = "ChannelTable";
    /**
     * getCh_Name_Image filters ChannelAllTable on this column name.
     */
    public static final String CH_ID = "chaId";
    public static final String CHANNEL_ID = "chID";
    public static final String CHANNEL_API_ID = "chApiId";
    public static final String CATEGORY_ID = "categoryId";
    public static final String CHANNEL_NAME = "ChannelName";
    public static final String CHANNEL_NUMBER = "ChannelNumber";
    public static final String CHANNEL_GROUP = "ChannelGroup";
    public static final String CHANNEL_IMAGE = "ChannelImage";
    public static final String SET_NAME = "SetName";


    /**
     * TABLE : ChannelAllTable
     **/
    public final String CHANNEL_ALL_TABLE = "ChannelAllTable";
    /**
     * insertChannals writes ChannelAllTable rows with a name, an image and one code per provider.
     * getChannelNumber later reads them by positions 0 and 3 to 8 rather than by name, and
     * getCh_Name_Image reads positions 1 and 2, so the column order matters.
     */
    private final String CH_NAME = "Name";
    private final String CH_IMAGE = "Image";
    private final String GTPL_CODE = "GTPL";
    private final String AITTEL_CODE = "AIRTEL";
    private final String DISHTV_CODE = "DISHTV";
    private final String VIDEOCON_CODE = "VIDEOCON";
    private final String TATASKY_CODE = "TATASKY";
    private final String RELIANCE_CODE = "RELIANCE";
    private final String JIO_CODE = "JIO";

    /**
     * TABLE : DeviceTable
     **/
    public final String DEVICE_TABLE = "DeviceTable";
    /**
     * getDeviceOfPump maps DeviceTable rows from column positions 0 to 24, skipping 20, and
     * getDeviceIdFromModule takes position 0 as the id, so the table layout must match these
     * positions.
     */
    private final String DEVICE_ID = "dID";
    private final String DEVICE_NAME = "NAME";
    private final String STT = "STT";
    private final String DIM = "DIM";
    private final String TIME_ONE_A = "TIME_ONE_A";
    private final String TIME_ONE_B = "TIME_ONE_B";
    private final String TIME_TWO_A = "TIME_TWO_A";
    private final String TIME_TWO_B = "TIME_TWO_B";
    private final String CL = "CL";
    private final String RGB_STT = "RGBSTT";
    private final String ENGR = "ENGR";
    private final String RED_CLR = "REDCLR";
    private final String GREEN_CLR = "GREENCLR";
    private final String BLUE_CLR = "BLUECLR";
    private final String RGB = "RGB";

    private final String DAYS = "DAYS";
    private final String ALL_STT = "ALLSTT";

    private final String MIC = "MIC";
    private final String GROUP = "GRP";
    private final String DEVICE_COUNT = "deviceCount";
    private final String MODULE = "module";
    private final String GROUP_DIM = "GroupDIM";
    private final String POSITION = "position";
    private final String MODULE_STT = "moduleSTT";
    private final String BACKLIGHT_COLOR = "backLightColor";
    private final String BACKLIGHT_DIM = "backLightDim";
    private final String MODULE_NUMBER = "moduleNumber";
    private final String IS_DELETE = "isDelete";
    private final String IS_REPEAT = "isRepeat";

    /**
     * deleteLogData empties this table in full; no method here reads it.
     */
    public final String LOG_TABLE = "LogTable";
    private final String LOG_ID = "lID";
    private final String TIME_VALUE = "TimeValue";
    private final String DATE_VALUE = "DateValue";
    private final String STATE = "State";

    /**
     * insertApplOnOffStatus and insertAcOnOffStatus each append one row per status change to these
     * tables, and the matching getters read the tables back whole.
     */
    public static final String AC_ONOFF_TABLE = "ac_onoff_table";
    public static final String APPL_ONOFF_TABLE = "appl_onoff_table";
    public static final String ONOFF_STATUS = "onoff_status";
    /**
     * Has the same value as ONOFF_STATUS, so both on/off tables use one status column name.
     */
    public static final String ACONOFF_STATUS = "onoff_status";

    public static final String TIME_STAMP = "time_stamp";
    public static final String IS_SELECTED = "IsSelected";
    public static final String IS_SYNC = "isSync";
    public static final String PROFILE_PHOTO = "profilePhoto";

    /**
     * TABLE : CurtainTable
     **/
    public static final String CURTAIN_TABLE = "CurtainTable";
    /**
     * Local curtain key used by deleteCurtain. updateCurtain and getListOfCurtainFromIds match on
     * the server id CURTAIN_API_ID instead.
     */
    public static final String CURTAIN_ID = "cID";
    public static final String CURTAIN_API_ID = "cApiID";
    public static final String CURT_ROOM_NAME = "cRoomName";
    public static final String CURTAIN_NAME = "CurtainName";
    public static final String CURTAIN_POSITION = "Position";

    public static final String CURTAIN_IMAGE = "CurtainImage";
    /**
     * getCurtainFromRoomNumberAndCurtIndex uses this with CURT_ADDR_ROOM_ID to find a single
     * curtain.
     */
    public static final String CURT_AUTOINDEX = "curtain_auto_index";
    public static final String CURTAIN_STATUS = "curtain_status";
    public static final String CURT_TIMER1_START = "timer_start_one";
    public static final String CURT_TIMER1_END = "timer_end_one";
    public static final String CURT_TIMER2_START = "timer_start_two";
    public static final String CURT_TIMER2_END = "timer_end_two";
    public static final String CURT_IS_REPEAT = "is_repeat";
    public static final String CURT_WEEK_DAYS = "week_days";
    /**
     * getUpdatedCurtains returns rows where this is '0'.
     */
    public static final String CURT_IS_SYNC = "is_sync";
    public static final String CURT_ADDR_ROOM_ID = "address_room_id";
    public static final String CURT_ADDR_POSTFIX = "address_postfix";
    public static final String CURT_LENGTH = "curtain_length";
    /**
     * getListCurtain(int) filters on this column, not on a room id, even though its parameter is
     * named roomId.
     */
    public static final String CURT_ADDRESS_ID = "cAddrId";

    /**
     * getWaterUsageData reads positions 0 to 3 as id, flat name, usage and backup date, so these
     * must be the table's first four columns, in that order.
     */
    public final String WATER_USAGE_TABLE = "WaterUsageTable";
    private final String WATER_ID = "wID";
    private final String FLAT_NAME = "FlatName";
    private final String WATER_USAGE = "WaterUsage";
    private final String BACKUPDATE = "BackupDate";

    /**
     * getGalleryList reads positions 0 to 2 and sorts on the date column as stored text.
     */
    public static final String GALLERY_TABLE = "GalleryTable";
    public static final String GALLERY_ID = "GalleryId";
    public static final String GALLERY_IMAGE = "GalleryImage";
    public static final String GALLERY_IMAGE_DATE = "GalleryImgDate";

    /**
     * TABLE : ModuleTable
     **/
    public static final String MODULE_TABLE = "ModuleTable";
    /**
     * Module server id: the key for the three backlight updates and the target of every
     * appliance-to-module join.
     */
    public static final String M_API_ID = "id";
    public static final String M_ID = "mID";
    /**
     * Holds the room's server id; getAllModules and getAllModuleByRoomId match it against
     * RoomTable.id.
     */
    public static final String M_ROOM_ID = "rID";
    /**
     * Each backlight update sets this to 0, and getUnSyncedModules returns the rows where it is 0.
     */
    public static final String M_IS_SYNC = "isSync";
    public static final String M_ON_OR_OFF = "onOrOff";
    public static final String M_BACK_LIGHT_DIMMER = "backLightDimmer";
    public static final String M_BACK_LIGHT_COLOR = "backLightColor";
    public static final String M_NUMBER = "number";
    public static final String M_NAME = "Name";

    /**
     * TABLE : AddressTable
     **/
    public static final String ADDRESS_TABLE = "AddressTable";
    public static final String ADD_ID = "addID";
    public static final String ADD_API_ID = "id";
    public static final String ADDRESS_ID = "addressId";
    public static final String ADD_NAME = "Name";
    public static final String ADD_SUB_NAME = "subName";
    public static final String ADD_SECURITY_CODE = "addSecurityCode";
    public static final String ADD_TYPE_ID = "addTypeId";

    /**
     * TABLE : IndustTable
     **/
    public static final String INDUST_TABLE = "IndustTable";
    /**
     * insertOrUpdateIndustData and getIndustData use this name as the lookup key, so rows with
     * equal names count as one record.
     */
    public static final String INDUST_NAME = "industName";
    public static final String INDUST_ID = "factoryId";
    public static final String INDUST_UNIT_ON = "unitOn";
    public static final String INDUST_UNIT_OFF = "unitOff";
    public static final String INDUST_TIMER_ON = "timerOn";
    public static final String INDUST_TIMER_OFF = "timerOff";
    public static final String INDUST_TIMER_START = "timerStart";
    public static final String INDUST_TIMER_STOP = "timerStop";

    /**
     * TABLE : ACBTable
     **/
    public static final String ACB_TABLE = "ACBTable";
    /**
     * Local AC-button key. updateAcBData uses it, and so does deleteAcButton for buttons that have
     * no server id yet.
     */
    public static final String ACB_ID = "acBId";
    public static final String ACB_AC_ID = "acId";
    /**
     * A value above 0 means the server knows the button. deleteAcButtonData removes only those
     * rows, deleteAcButtons removes only rows with 0, and deleteAcButton soft-deletes by this id
     * when it is positive.
     */
    public static final String ACB_API_ID = "acApiId";
    public static final String ACB_TEMP = "tempAc";
    public static final String ACB_MODE_NAME = "modeName";
    public static final String ACB_WIND_NAME = "windName";
    public static final String ACB_BUTTON_NUMBER = "buttonNumber";
    /**
     * Soft-delete flag: deleteAcButton sets it to 1, and getAcBData lists only rows where it is
     * '0'.
     */
    public static final String ACB_IS_DELETED = "isDeleted";
    /**
     * deleteAcButton resets this to 0, so soft-deleted buttons still come back from
     * getUpdatedAcButtons.
     */
    public static final String ACB_IS_SYNC = "isSync";
    public static final String ACB_MODE_IMAGE = "modeImage";

    /**
     * TABLE : patient_bed_table
     **/
    public static final String PATIENT_BED_TABLE = "patient_bed_table";
    public static final String PATIENT_BED_ID = "patient_bed_id";
    public static final String PATIENT_BED_NAME = "patient_bed_name";
    public static final String PATIENT_BED_STATUS = "patient_bed_status";

    /**
     * TABLE : patient_bed_history_table
     **/
    public static final String PATIENT_BED_HISTORY_TABLE = "patient_bed_history_table";
    public static final String PATIENT_BED_HISTORY_ID = "patient_bed_history_id";
    public static final String PATIENT_BED_CHANGED_ON = "patient_bed_changed_on";
    public static final String PATIENT_BED_STATUS_NAME = "patient_bed_status_name";

    /**
     * TABLE : curtain_h_table
     **/
    public static final String CURTAIN_H_TABLE = "curtain_h_table";

    public static final String CURTAIN_H_API_ID = "curtain_h_api_id";
    public static final String CURTAIN_TIME = "curtain_time";
    public static final String CURTAIN_TYPE = "curtain_type";
    /**
     * Creates the curtain history table if it is absent. The id column is both the primary key and
     * UNIQUE with ON CONFLICT REPLACE, so inserting a row whose curtain_h_api_id already exists
     * replaces the old row instead of failing.
     */
    public static final String CREATE_CURTAIN_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS curtain_h_table"
            + "(" + CURTAIN_H_API_ID + " INTEGER PRIMARY KEY,"
            + CURTAIN_API_ID + " INTEGER,"
            + CURTAIN_TYPE + " TEXT,"
            + CURTAIN_STATUS + " INTEGER,"
            + CURTAIN_TIME + " TEXT,"
            + "UNIQUE ( " + CURTAIN_H_API_ID + ") ON CONFLICT REPLACE)";

    /**
     * SENSOR
     */
    public static final String SENSOR_TABLE = "tb_sensor";
    /**
     * getSensorAction and getEarphoneSensor search sensorName with LIKE, while updateSensor and
     * deleteSensor match on sensorApiId.
     */
    public static final String SENSOR_ID = "sensorId";
    public static final String SENSOR_API_ID = "sensorApiId";
    public static final String SENSOR_NAME = "sensorName";
    public static final String SENSOR_NUMBER = "sensorNumber";
    public static final String SENSOR_IMAGE = "sensorImage";
    public static final String SENSOR_LOCATION = "sensorLocation";
    public static final String SENSOR_ALERT = "sensorAlert";
    public static final String S_ADDRESS_ID = "addressId";
    public static final String S_ADDR_ROOM_ID = "addrRoomId";
    public static final String S_APPLIANCE_ID = "applianeId";
    public static final String S_APPLIANCE_NAME = "applianeName";
    public static final String S_ROOM_ID = "roomId";
    public static final String S_ROOM_NAME = "roomName";

    /**
     * WATER LEVEL
     */
    public static final String WATER_LEVEL_TABLE = "waterLevelTable";
    /**
     * getWaterLevelList filters on W_HOUSE_TYPE, waterLevelHouseType returns that column from the
     * first row, and WATER_L_API_ID is the update key.
     */
    public static final String W_BLOCK = "w_block";
    public static final String W_FLOOR_NO = "w_floor_no";
    public static final String W_HOUSE_NO = "w_house_no";
    public static final String W_APPARTMENT_ID = "w_appartment_id";
    public static final String W_TOTAL_USED = "w_total_used";
    public static final String W_USER_NAME = "w_user_name";
    public static final String W_TRT_NO = "w_trt_no";
    public static final String W_TRT_ID = "w_trt_id";
    public static final String W_UGT_NO = "w_ugt_no";
    public static final String W_UGT_ID = "w_ugt_id";
    public static final String W_CURRENT_AVAILABLE = "w_current_available";
    public static final String W_LOW_LEVEL = "w_low_level";
    public static final String W_HIGH_LEVEL = "w_high_level";
    public static final String W_HOUSE_TYPE = "w_house_type";
    public static final String W_TANK_CAPACITY = "w_tank_capacity";
    public static final String W_TANK_SHAPE = "w_tank_shape";
    public static final String W_NO_OF_HOUSE = "w_no_of_house";
    public static final String WATER_L_API_ID = "waterLApiId";

    /**
     * HOME THEATRE
     */
    public static final String HOME_THEATRE_TABLE = "home_theatre_table";
    /**
     * HT_NAME groups rows into one named hub, so renaming and deleting by name affect every row
     * with that name, while HT_API_ID addresses a single row.
     */
    public static final String HT_API_ID = "ht_api_id";
    public static final String HT_NAME = "ht_name";
    public static final String HT_CATEGORY_NAME = "ht_category_name";
    public static final String HT_APPL_NAME = "ht_appl_name";
    public static final String HT_APPL_ID = "ht_appl_id";
    public static final String HT_STT_ENTRY = "ht_stt_entry";
    public static final String HT_STT_EXIT = "ht_stt_exit";
    public static final String HT_STT_PLAY = "ht_stt_play";
    public static final String HT_STT_STOP = "ht_stt_stop";
    public static final String HT_STT_PAUSE = "ht_stt_pause";
    public static final String HT_STT_RESUME = "ht_stt_resume";
    public static final String CCTV_PACKAGENAME = "cctv_packagename";
    public static final String CCTV_URL = "cctv_url";

    /**
     * ROOM GROUP
     */
    public static final String ROOM_GROUP_TABLE = "room_group_table";

    /**
     * PROJECTOR
     */
    public static final String PROJECTOR_TABLE = "projectorTable";
    /**
     * The projector, music-system and rope-light tables each pair an api id column, used as the
     * update key, with an address id column, used to list rows for one address.
     */
    public static final String PROJ_ID = "projId";
    public static final String PROJ_API_ID = "projApiId";
    public static final String PROJ_NAME = "projName";
    public static final String PROJ_ROOM_ID = "projRoomId";
    public static final String PROJ_ROOM_NAME = "projRoomName";
    public static final String PROJ_AUTOINDEX = "projAutoIndex";
    public static final String PROJ_ADDR_ID = "projAddressId";
    public static final String PROJ_ADDR_POSTFIX = "projAddressPostfix";
    public static final String PROJ_ADDR_ROOM_ID = "projAddressRoomId";

    /**
     * MUSIC SYS
     */
    public static final String MUSIC_SYS_TABLE = "musicSysTable";
    public static final String MUSIC_ID = "musicId";
    public static final String MUSIC_API_ID = "musicApiId";
    public static final String MUSIC_SYS_NAME = "musicSysName";
    public static final String MUSIC_ROOM_ID = "musicRoomId";
    public static final String MUSIC_ROOM_NAME = "musicRoomName";
    public static final String MUSIC_SYS_AUTOINDEX = "musicSysAutoIndex";
    public static final String MUSIC_ADDR_ID = "musicAddrId";
    public static final String MUSIC_ADDR_POSTFIX = "musicAddrPostfix";
    public static final String MUSIC_ADDR_ROOM_ID = "musicAddrRoomId";

    /**
     * FLOOR
     */
    public static final String FLOOR_TABLE = "floor_table";
    public static final String FLOOR_NAME = "floor_name";
    public static final String FLOOR_ID = "floor_id";
    public static final String FLOOR_APPLIANCE_IDS = "floor_appliance_ids";

    /**
     * TELEPHONE KEYPAD
     */
    public static final String TOTAL_CALL = "total_call";
    public static final String DOCTOR_CALL = "doctor_call";
    public static final String NURSE_CALL = "nurse_call";
    public static final String SLEEPER_CALL = "sleeper_call";

    /**
     * GATE
     */
    public static final String GATE_TABLE = "gate_table";
    /**
     * GATE_ID is the key in gate_table, where updateGate binds the gate's api id to it, and in
     * gate_h_table, where getGateHistoryData filters by it and sorts by GATE_ROW_NO.
     */
    public static final String GATE_ID = "gate_id";
    public static final String GATE_TITLE = "gate_title";
    public static final String GATE_ADDRESS_ID = "gate_address_id";
    public static final String IS_DISABLED = "is_disabled";
    public static final String GATE_PROGRESS = "gate_progress";
    public static final String GATE_TIMER_START1 = "gate_timer_start1";
    public static final String GATE_TIMER_END1 = "gate_timer_end1";
    public static final String GATE_TIMER_START2 = "gate_timer_start2";
    public static final String GATE_TIMER_END2 = "gate_timer_end2";
    public static final String GATE_WEEK_DAYS = "gate_week_days";
    public static final String GATE_H_TABLE = "gate_h_table";
    public static final String GATE_ROW_NO = "gate_row_no";
    public static final String GATE_DATE = "gate_date";
    public static final String GATE_TIME = "gate_time";
    public static final String GATE_PERCENTAGE = "gate_percentage";

    /**
     * DOOR LOCK
     */
    public static final String DOOR_LOCK_TABLE = "door_lock_table";
    /**
     * DOOR_LOCK_ADDRESS_ID limits getDoorLockList to the current address, and DOOR_LOCK_API_ID
     * ties history rows in door_lock_h_table to a lock.
     */
    public static final String DOOR_LOCK_ID = "door_lock_id";
    public static final String DOOR_LOCK_API_ID = "door_lock_api_id";
    public static final String DOOR_LOCK_ADDRESS_ID = "door_lock_address_id";
    public static final String DOOR_LOCK_NAME = "door_lock_name";
    public static final String DOOR_LOCK_ROOM_ID = "door_lock_room_id";
    public static final String DOOR_LOCK_ROOM_NAME = "door_lock_room_name";
    public static final String DOOR_LOCK_UNLOCK = "door_lock_unlock";
    public static final String DOOR_LOCK_UNLOCK_STATUS = "door_lock_unlock_status";

    /**
     * LIFT
     */
    public static final String LIFT_TABLE = "lift_table";
    public static final String LIFT_ID = "liftId";
    public static final String LIFT_API_ID = "liftApiId";
    public static final String LIFT_NAME = "liftName";
    public static final String LIFT_AUTO_INDEX = "liftAutoIndex";
    /**
     * These lift timer names have the same values as the curtain timer columns (timer_start_one
     * and so on).
     */
    public static final String LIFT_TIMER_START1 = "timer_start_one";
    public static final String LIFT_TIMER_END1 = "timer_end_one";
    public static final String LIFT_TIMER_START2 = "timer_start_two";
    public static final String LIFT_TIMER_END2 = "timer_end_two";
    public static final String LIFT_WEEK_DAYS = "week_days";
    /**
     * getLiftButtons reads lift_button_table through a literal lift_id column rather than one of
     * these constants.
     */
    public static final String LIFT_BUTTON_TABLE = "lift_button_table";
    public static final String LIFT_BUTTON_ID = "lift_button_id";
    public static final String LIFT_BUTTON_NAME = "lift_button_name";
    public static final String LIFT_BUTTON_NUMBER = "lift_button_number";

    /**
     * DOOR LOCK HISTORY
     */
    public static final String DOOR_LOCK_H_TABLE = "door_lock_h_table";
    public static final String DOOR_LOCK_H_API_ID = "door_lock_h_api_id";
    public static final String DOOR_LOCK_UTC_TIME = "door_lock_utc_time";

    /**
     * WINDOW SECURITY
     */
    public static final String WINDOW_SECURITY = "window_security";
    public static final String WS_ID = "ws_id";
    public static final String WS_NAME = "ws_name";
    public static final String WS_IS_LOCK = "ws_is_lock";
    public static final String WS_IS_ENABLE = "ws_is_enable";
    public static final String WS_HAS_SMS = "ws_has_sms";
    public static final String WS_HAS_PUSH_NOTIFICATION = "ws_has_push_notification";
    public static final String WS_HAS_VOICE_CALL = "ws_has_voice_call";
    public static final String WS_HAS_VIDEO_CALL = "ws_has_video_call";
    public static final String WS_ALL_LOCK = "ws_all_lock";
    public static final String WS_ALL_ENABLE = "ws_all_enable";
    public static final String WS_INDEX = "ws_index";
    public static final String WS_NUMBER = "ws_number";

    /**
     * ROPE LIGHT
     */
    public static final String ROPE_LIGHT_TABLE = "ropeLightTable";
    public static final String ROPE_LIGHT_ID = "ropeLightId";
    public static final String ROPE_LIGHT_API_ID = "ropeLightApiId";
    public static final String ROPE_LIGHT_NAME = "ropeLightName";
    public static final String ROPE_LIGHT_ROOM_ID = "ropeLightRoomId";
    public static final String ROPE_LIGHT_ROOM_NAME = "ropeLightRoomName";
    public static final String ROPE_LIGHT_AUTOINDEX = "ropeLightAutoIndex";
    public static final String ROPE_LIGHT_ADDR_ID = "ropeLightAddressId";
    public static final String ROPE_LIGHT_ADDR_POSTFIX = "ropeLightAddressPostfix";
    public static final String ROPE_LIGHT_ADDR_ROOM_ID = "ropeLightAddressRoomId";

    /**
     * HUB
     */
    public static final String IS_ENABLE = "isEnable";
    public static final String HUB_TYPE = "hub_type";
    public static final String HUB_NUMBER = "hub_number";
    /**
     * Has the same value as TIME_STAMP.
     */
    public static final String ACTIME_STAMP = "time_stamp";

    public static final String TOTAL_HUB = "total_hub";

    /**
     * Writes every DeviceTable column from the entity except the id and room, matching the row
     * whose dID equals the entity's id, which is embedded as a quoted literal. Returns the number
     * of rows changed, cast from long to int, so 0 means either that no such device exists or that
     * an exception was printed and swallowed.
     */
    public int updateDevice(entDevice device) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DEVICE_NAME, device.getDEVICE_NAME());
            values.put(STT, device.getSTT());
            values.put(DIM, device.getDIM());
            values.put(TIME_ONE_A, device.getTIME_ONE_A());
            values.put(TIME_ONE_B, device.getTIME_ONE_B());
            values.put(TIME_TWO_A, device.getTIME_TWO_A());
            values.put(TIME_TWO_B, device.getTIME_TWO_B());
            values.put(CL, device.getCL());
            values.put(RGB_STT, device.getRGBSTT());
            values.put(RED_CLR, device.getREDCLR());
            values.put(GREEN_CLR, device.getGREENCLR());
            values.put(BLUE_CLR, device.getBLUECLR());
            values.put(RGB, device.getRGB());
            values.put(ENGR, device.getENGRD());
            values.put(DAYS, device.getDAYS());
            values.put(ALL_STT, device.getALL_STT());
            values.put(MIC, device.getMIC());
            values.put(GROUP, device.getGROUP());
            values.put(MODULE_STT, device.getMODULE_STT());
            values.put(GROUP_DIM, device.getGROUP_DIM());
            values.put(POSITION, device.getPOSITION());
            values.put(BACKLIGHT_COLOR, device.getBACKLIGHT_RGB_STT());
            values.put(BACKLIGHT_DIM, device.getBACKLIGHT_DIM_STT());
            values.put(MODULE_NUMBER, device.getMODULE_NUMBER());
            values.put(IS_DELETE, device.getIS_DELETE());
            values.put(IS_REPEAT, device.getIsRepeat());
            id = DB.update(DEVICE_TABLE, values, DEVICE_ID + "=='" + device.getDEVICE_Id() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Takes its column set from ApplianceModel.getContentValueUpdate and matches on the local aID,
     * not the server id. Returns the number of rows changed, or 0 when nothing matched or an
     * exception occurred; unlike its neighbours it also closes the shared handle in the catch
     * block.
     */
    public int updateAppliance(ApplianceModel applianceModel) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = applianceModel.getContentValueUpdate();
            id = DB.update(APPLIANCE_TABLE, values, APPL_ID + "=='" + applianceModel.getId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
            DB.close();
        }
        return (int) id;
    }

    /**
     * Matches on the group's server id. isWantToUpdateId is passed unchanged to the entity's
     * getContentValues, which builds the column set. Returns the number of rows changed, or 0.
     */
    public int updateGroupAppliances(entGroupAppliances groupAppliances, int isWantToUpdateId) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = groupAppliances.getContentValues(isWantToUpdateId);
            id = DB.update(GROUP_APPLIANCES_TABLE, values, GRP_API_ID + "=='" + groupAppliances.getApiId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert reports an error, or 0 when an
     * exception is caught first.
     */
    public int insertDashboard(entDashboard entDashboard) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = entDashboard.getContentValues();
            id = DB.insert(DASHBOARD_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Matches the dashboard row by its iID, embedded without quotes, and returns the number of
     * rows changed.
     */
    public int updateDashboard(entDashboard entDashboard) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = entDashboard.getContentValues();
            id = DB.update(DASHBOARD_TABLE, values, ITEM_ID + "==" + entDashboard.getITEM_PID(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Builds the appliance list for one room or, when roomID is -2, for all rooms. In the -2 case
     * with an address selected, it first gathers that address's room ids with GROUP_CONCAT (rooms
     * 3, 7 and 9 give "3,7,9") and limits a.rId to that list; with preference 0 every visible
     * appliance is returned. The joined branches add roomNumber, moduleNumber and, except in the
     * user-mode single-room branch, RoomName through subqueries. The non-user single-room branch
     * reads plain ApplianceTable rows without these columns.
     */
    public List<ApplianceModel> getListOfAppliances(int roomID, boolean isUserMode) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor;
            if (roomID == -2) {
                if (Preferences.getAppPrefInt("address_id", 0) != 0) {
                    // An aggregate without GROUP BY always yields one row, so this branch runs
                    // even when the address has no rooms. GROUP_CONCAT then returns NULL, the list
                    // becomes "In(null)", and no appliance matches.
                    Cursor cursor1 = DB.rawQuery("Select GROUP_CONCAT(" + DbHelperOperations.ROOM_API_ID + ",',') As result from " + ROOM_TABLE + " where " + DbHelperOperations.ROOM_ADDRESS_ID + " == " + Preferences.getAppPrefInt("address_id", 0), null);
                    if (cursor1 != null && cursor1.moveToFirst()) {
                        String ids = cursor1.getString(0);
                        System.out.println("IDs " + ids);
                        // Sorted by room and then by module, so each module's appliances stay
                        // together within their room.
                        cursor = DB.rawQuery("SELECT a.*, (Select "+DbHelperOperations.ROOM_NUMBER+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NUMBER+", (Select "+DbHelperOperations.ROOM_NAME+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NAME+", (Select "+DbHelperOperations.M_NUMBER+" from " + MODULE_TABLE + " where "+DbHelperOperations.M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                                + "From " + APPLIANCE_TABLE + " as a "
                                + "Left join " + ROOM_TABLE + " as r On r."+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                                + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + " In" + "(" + ids + ") AND " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_ROOM_ID + " ASC,a." + APPL_MODULE_ID + " ASC", null);
                    } else {
                        cursor = DB.rawQuery("SELECT a.*, (Select "+DbHelperOperations.ROOM_NUMBER+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NUMBER+", (Select "+DbHelperOperations.ROOM_NAME+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NAME+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+DbHelperOperations.M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                                + "From " + APPLIANCE_TABLE + " as a "
                                + "Left join " + ROOM_TABLE + " as r On r."+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                                + "Left join " + MODULE_TABLE + " as m on m."+ M_API_ID +"=a." + APPL_MODULE_ID + " WHERE " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_ROOM_ID + " ASC,a." + APPL_MODULE_ID + " ASC", null);
                    }
                } else {
                    // With no address selected, visible appliances of every room are returned, in
                    // the same room-then-module order.
                    cursor = DB.rawQuery("SELECT a.*, (Select " + ROOM_NUMBER + " from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NUMBER+", (Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NAME+", (Select "+DbHelperOperations.M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                            + "From " + APPLIANCE_TABLE + " as a "
                            + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                            + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " WHERE " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_ROOM_ID + " ASC,a." + APPL_MODULE_ID + " ASC", null);
                }
            } else {
                // User mode gets the joined columns and sorts by module, then by stored position
                // within each module.
                if (isUserMode) {
                    cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+DbHelperOperations.ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+DbHelperOperations.ROOM_NUMBER+", (Select "+ M_NUMBER + " from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                            + "From " + APPLIANCE_TABLE + " as a "
                            + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                            + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + "=" + roomID + " AND " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_MODULE_ID + " ASC, a." + APPL_POSITION + " ASC", null);
                } else {
                    // Plain rows with no joined columns and no ORDER BY, so the order is whatever
                    // SQLite returns.
                    cursor = DB.query(false, APPLIANCE_TABLE, null, APPL_ROOM_ID + "==" + roomID + " AND " + APPL_IS_HIDDEN + "=0", null, null, null, null, null);
                }
            }
            // Each row becomes an ApplianceModel that also receives isUserMode and the requested
            // roomID, for example -2 for the all-rooms view.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, isUserMode, roomID));
                    } while (cursor.moveToNext());
                    cursor.close();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Same joined single-room query as the user-mode branch of getListOfAppliances, but sorted by
     * position first and module second, so the stored position decides the order across modules.
     * No RoomName column is selected.
     */
    public List<ApplianceModel> getListOfAppliancesByPriority(int roomID) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                    + "From " + APPLIANCE_TABLE + " as a "
                    + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                    + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + "=" + roomID + " AND " + APPL_IS_HIDDEN + "= 0 ORDER BY  a." + APPL_POSITION + " ASC,a." + APPL_MODULE_ID + " ASC", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, true, roomID));
                    } while (cursor.moveToNext());
                    cursor.close();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Filters on the appliance's mId column, so the argument must be the module id stored there,
     * not a printed module number. Rows are passed to ApplianceModel with roomID -1.
     */
    public List<ApplianceModel> getListOfAppliancesByModuleNumber(int moduleNumber) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                    + "From " + APPLIANCE_TABLE + " as a "
                    + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                    + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_MODULE_ID + "=" + moduleNumber + " AND " + APPL_IS_HIDDEN + "= 0 ORDER BY  a." + APPL_POSITION + " ASC,a." + APPL_MODULE_ID + " ASC", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, true, -1));
                    } while (cursor.moveToNext());
                    cursor.close();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * ids is a comma-separated list of appliance server ids placed into IN (...), for example
     * "12,15". When an address is selected, the same GROUP_CONCAT step as getListOfAppliances
     * further limits the result to that address's rooms. Hidden appliances are not filtered out
     * here, and every row is built with roomID -2.
     */
    public List<ApplianceModel> getListOfAppliancesFromIds(String ids) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor;
            if (Preferences.getAppPrefInt("address_id", 0) != 0) {
                Cursor cursor1 = DB.rawQuery("Select GROUP_CONCAT(" + ROOM_API_ID + ",',') As result from " + ROOM_TABLE + " where " + ROOM_ADDRESS_ID + " == " + Preferences.getAppPrefInt("address_id", 0), null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    String ids1 = cursor1.getString(0);
                    System.out.println("IDs " + ids1);
                    cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NAME+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                            + "From " + APPLIANCE_TABLE + " as a "
                            + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                            + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + " In" + "(" + ids1 + ")" + " and " + "a." + APPL_API_ID + " In" + "(" + ids + ") ORDER BY a." + APPL_ROOM_ID + " ASC", null);
                } else {
                    cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NAME+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                            + "From " + APPLIANCE_TABLE + " as a "
                            + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                            + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_API_ID + " In" + "(" + ids + ") ORDER BY a." + APPL_ROOM_ID + " ASC", null);
                }
            } else {
                cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NAME+", (Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                        + "From " + APPLIANCE_TABLE + " as a "
                        + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                        + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_API_ID + " In" + "(" + ids + ") ORDER BY a." + APPL_ROOM_ID + " ASC", null);
            }
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, true, -2));
                    } while (cursor.moveToNext());
                    cursor.close();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * With roomID -2 the list covers every visible appliance whose addressId matches the current
     * address preference and includes RoomName; otherwise it covers one room without RoomName.
     * Both branches put higher onOrOff values first and then sort by module.
     */
    public List<ApplianceModel> getListOfDevicesForNotification(int roomID) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor;
            if (roomID == -2) {
                cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+","
                        + "(Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NAME+","
                        + "(Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                        + "From " + APPLIANCE_TABLE + " as a "
                        + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                        + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where " + APPL_IS_HIDDEN + "= 0 AND addressId = " + Preferences.getAppPrefInt("address_id", 0) + " ORDER BY a." + APPL_ON_OR_OFF + " DESC, a." + APPL_MODULE_ID + " ASC", null);
            } else {
                cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+", (Select "+ M_NUMBER + " from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                        + "From " + APPLIANCE_TABLE + " as a "
                        + "Left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                        + "Left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + "=" + roomID + " AND " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_ON_OR_OFF + " DESC, a." + APPL_MODULE_ID + " ASC", null);
            }
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, true, roomID));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Returns visible appliances of the current address that have a first or second timer start
     * other than '0000'. Each is built with roomID -2, and the list is sorted by module.
     */
    public List<ApplianceModel> getListOfApplianceByTimer() {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT a.*, (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NUMBER+","
                    + "(Select "+ROOM_NAME+" from " + ROOM_TABLE + " where "+ROOM_API_ID+"=a." + APPL_ROOM_ID + ") as "+ROOM_NAME+","
                    + "(Select "+M_NUMBER+" from " + MODULE_TABLE + " where "+M_API_ID+"=a." + APPL_MODULE_ID + ") as "+MODULE_NUMBER+" "
                    + "From " + APPLIANCE_TABLE + " as a "
                    + " left join " + ROOM_TABLE + " as r On r."+ROOM_API_ID+"=a." + APPL_ROOM_ID + " "
                    + " left join " + MODULE_TABLE + " as m on m."+M_API_ID+"=a." + APPL_MODULE_ID + " where " + APPL_IS_HIDDEN + "= 0 "
                    + "AND addressId = " + Preferences.getAppPrefInt("address_id", 0)
                    + " AND (a." + APPL_TIMER_START_ONE + " != '0000' OR a." + APPL_TIMER_START_TWO + " != '0000')" + " ORDER BY  a." + APPL_MODULE_ID + " ASC", null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    addresses.add(new ApplianceModel(cursor, true, -2));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }


    /**
     * Hidden appliances of one room. There is no try block, so database errors reach the caller;
     * with no rows the list is simply empty.
     */
    public List<ApplianceModel> getHideAppliances(int roomID) {
        List<ApplianceModel> applianceHide = new ArrayList<>();
        DB = DB_HELPER.getWritableDatabase();
        Cursor cursor = DB.rawQuery("SELECT * FROM " + APPLIANCE_TABLE + " WHERE " + APPL_IS_HIDDEN + "= 1 AND " + APPL_ROOM_ID + " = " + roomID, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                applianceHide.add(new ApplianceModel(cursor, false, roomID));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return applianceHide;
    }

    /**
     * Sorts by the hide flag in ascending order, so items with ItemHide 0 come before those with
     * 1. Fields are read by column name, so the column order does not matter here.
     */
    public List<entDashboard> getListOfItemsOrder() {
        List<entDashboard> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, DASHBOARD_TABLE, null, null, null, null, null, ITEM_HIDE + " ASC", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        entDashboard entDashboard = new entDashboard();
                        entDashboard.setITEM_PID(cursor.getInt(cursor.getColumnIndex(ITEM_ID)));
                        entDashboard.setITEM_NAME(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                        entDashboard.setITEM_IMAGE(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                        entDashboard.setITEM_POSITION(cursor.getInt(cursor.getColumnIndex(ITEM_POSITION)));
                        entDashboard.setITEM_HIDE(cursor.getInt(cursor.getColumnIndex(ITEM_HIDE)));
                        aList.add(entDashboard);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * Same mapping as getListOfItemsOrder, but limited to rows whose addressId is the current
     * address and read by positions 0 to 4.
     */
    public List<entDashboard> getListOfItemsChildOrder() {
        List<entDashboard> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, DASHBOARD_TABLE, null, ADDRESS_ID + "=" + Preferences.getAppPrefInt("address_id", 0), null, null, null, ITEM_HIDE + " ASC", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        entDashboard entDashboard = new entDashboard();
                        entDashboard.setITEM_PID(cursor.getInt(0));
                        entDashboard.setITEM_NAME(cursor.getString(1));
                        entDashboard.setITEM_IMAGE(cursor.getString(2));
                        entDashboard.setITEM_POSITION(cursor.getInt(3));
                        entDashboard.setITEM_HIDE(cursor.getInt(4));
                        aList.add(entDashboard);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * All dashboard items in iID order, ignoring the hide flag and the address.
     */
    public List<entDashboard> getListOfItemUnorder() {
        List<entDashboard> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, DASHBOARD_TABLE, null, null, null, null, null, ITEM_ID + " ASC", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        entDashboard ent = new entDashboard();
                        ent.setITEM_PID(cursor.getInt(0));
                        ent.setITEM_NAME(cursor.getString(1));
                        ent.setITEM_IMAGE(cursor.getString(2));
                        ent.setITEM_POSITION(cursor.getInt(3));
                        ent.setITEM_HIDE(cursor.getInt(4));
                        aList.add(ent);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * With an address selected, returns that address's visible rooms; with preference 0, returns
     * visible rooms of every address. Rows come back in table order.
     */
    public List<entRooms> getListOfRooms(boolean isUserMode) {
        List<entRooms> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor;
            if (Preferences.getAppPrefInt("address_id", 0) != 0) {
                cursor = DB.query(false, ROOM_TABLE, null, ROOM_ADDRESS_ID + "=='" + Preferences.getAppPrefInt("address_id", 0) + "' AND " + ROOM_IS_HIDDEN + "= 0", null, null, null, null, null);
            } else {
                cursor = DB.query(false, ROOM_TABLE, null, ROOM_IS_HIDDEN + "= 0", null, null, null, null, null);
            }

            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new entRooms(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * TVs of the current address. With preference 0, only rows whose addressId is 0 match.
     */
    public List<entTV> getListTV() {
        List<entTV> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, TV_TABLE, null, ADDRESS_ID + "=='" + Preferences.getAppPrefInt("address_id", 0) + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new entTV(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * Reads one room's All_STT by server id; returns 0 when the room is missing or the query
     * fails.
     */
    public int getAllStt(int IDRoom) {
        int All_stt = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ROOM_TABLE, new String[]{ROOM_ALL_SIT}, ROOM_API_ID + "=='" + IDRoom + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    All_stt = cursor.getInt(0);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return All_stt;
    }

    /**
     * Same as getAllStt, but for the GRP_STT column on RoomTable.
     */
    public int getAllGrp(int IDRoom) {
        int All_stt = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ROOM_TABLE, new String[]{GRP_SIT}, ROOM_API_ID + "=='" + IDRoom + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    All_stt = cursor.getInt(0);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return All_stt;
    }

    /**
     * IDRoom -1 updates All_STT on every room; any other value updates only the room with that
     * server id.
     */
    public void updateAllONOFF(int IDRoom, int sATUS) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ROOM_ALL_SIT, sATUS);
            if (IDRoom == -1) {
                DB.update(ROOM_TABLE, values, null, null);
            } else {
                DB.update(ROOM_TABLE, values, ROOM_API_ID + "=='" + IDRoom + "'", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, IDRoom is matched against the appliance server id, so this sets
     * one appliance's stored onOrOff.
     */
    public void updateDeviceONOFF(int IDRoom, int sATUS) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APPL_ON_OR_OFF, sATUS);
            DB.update(APPLIANCE_TABLE, values, APPL_API_ID + "=='" + IDRoom + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes GRP_STT on the room with the given server id.
     */
    public void updateAllGoruping(int IDRoom, int sATUS) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(GRP_SIT, sATUS);
            DB.update(ROOM_TABLE, values, ROOM_API_ID + "=='" + IDRoom + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the room matched by its local rID: name, selection flag (through the shared
     * "IsSelected" name), both status flags, module count, active flag, group colour and buzz.
     * Other columns, such as the image, keep their values.
     */
    public void updateRoom(entRooms entRooms) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ROOM_NAME, entRooms.getROOM_NAME());
            values.put(TV_IS_SELECTED, entRooms.getROOM_IS_SELECTED());
            values.put(ROOM_ALL_SIT, entRooms.getROOM_ALL_SIT());
            values.put(GRP_SIT, entRooms.getROOM_GRP_SIT());
            values.put(MODULE_COUNT, entRooms.getMODULE_COUNT());
            values.put(ROOM_ACTIVE, entRooms.getIsActive());
            values.put(GROUP_COLOR, entRooms.getGROUP_COLOR());
            values.put(GROUP_BUZZ, entRooms.getGROUP_BUZZ());

            DB.update(ROOM_TABLE, values, ROOM_ID + "=='" + entRooms.getROOM_Id() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the image path on the room with this server id; only the path string is written.
     */
    public void updateRoomPhoto(String imgPath, int roomID) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ROOM_IMAGE, imgPath);
            DB.update(ROOM_TABLE, values, ROOM_API_ID + "=='" + roomID + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic insert into any named table. With CONFLICT_REPLACE, an existing row that clashes on
     * a unique or primary key is deleted before the new one is inserted, so writing the same key
     * twice leaves one row. Returns the new row id, -1 if SQLite rejects the row, or 0 if an
     * exception is caught.
     */
    public long insert(String table, ContentValues values) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            id = DB.insertWithOnConflict(table, "", values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Matches the AC by its server id, embedded without quotes, and prints the number of rows
     * changed; nothing is returned to the caller.
     */
    public void updateAc(entAC ac) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = ac.getContetValues();
            id = DB.update(AC_TABLE, values, AC_API_ID + " = " + ac.getAC_API_ID(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("ac id " + id);
    }

    /**
     * ACs of the current address, in table order.
     */
    public List<entAC> getListAC() {
        List<entAC> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, AC_TABLE, null, ADDRESS_ID + "=='" + Preferences.getAppPrefInt("address_id", 0) + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new entAC(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * ACs whose rID equals roomId; the address preference is not applied.
     */
    public List<entAC> getListAC(int roomId) {
        List<entAC> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, AC_TABLE, null, ROOM_ID + "=='" + roomId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new entAC(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * Writes only the position column, with one update per appliance keyed by local aID and no
     * transaction. If one update throws, the updates before it stay written and the rest are
     * skipped.
     */
    public void updateDevicePosition(List<ApplianceModel> applianceModels) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            for (int i = 0; i < applianceModels.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(APPL_POSITION, applianceModels.get(i).getPosition());
                long id = DB.update(APPLIANCE_TABLE, values, APPL_ID + "=='" + applianceModels.get(i).getId() + "'", null);
                System.out.println("tv id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateDevicePosition, but keyed by server id and also setting isSync to 1 on each
     * row.
     */
    public void updateAppliancePosition(List<ApplianceModel> applianceModels) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            for (int i = 0; i < applianceModels.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(APPL_POSITION, applianceModels.get(i).getPosition());
                values.put(APPL_IS_SYNC, 1);
                DB.update(APPLIANCE_TABLE, values, APPL_API_ID + "=='" + applianceModels.get(i).getApiId() + "'", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches cAddrId with the given number, so 4 finds the curtains whose cAddrId is 4.
     */
    public List<entCurtain> getListCurtain(int roomId) {
        List<entCurtain> entCurtains = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, CURTAIN_TABLE, null, CURT_ADDRESS_ID + "=='" + roomId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        entCurtains.add(new entCurtain(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entCurtains;
    }

    /**
     * String overload that matches address_room_id through a bound argument instead of cAddrId.
     */
    public List<entCurtain> getListCurtain(String roomAddressId) {
        List<entCurtain> entCurtains = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, CURTAIN_TABLE, null, CURT_ADDR_ROOM_ID + "==?", new String[]{String.valueOf(roomAddressId)}, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        entCurtains.add(new entCurtain(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entCurtains;
    }

    /**
     * Returns the first curtain whose address room id and auto index both match, or null. Both
     * values are bound as strings.
     */
    public entCurtain getCurtainFromRoomNumberAndCurtIndex(String roomNumber, String autoIndex) {
        entCurtain entCurtain = null;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, CURTAIN_TABLE, null,
                    CURT_ADDR_ROOM_ID + "=? AND " + CURT_AUTOINDEX + "=?",
                    new String[]{String.valueOf(roomNumber), String.valueOf(autoIndex)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entCurtain = new entCurtain(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entCurtain;
    }

    /**
     * Passes 1 to setContentValue where updateCurtain passes 0, so the entity chooses the column
     * set for an insert. Returns the new row id, -1 if the insert is rejected, or 0 after an
     * exception.
     */
    public int insertCurtain(entCurtain curtain) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = curtain.setContentValue(1);
            id = DB.insert(CURTAIN_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Curtain id " + id);
        return (int) id;
    }

    /**
     * Matches on the curtain's server id and prints the number of rows changed.
     */
    public void updateCurtain(entCurtain curtain) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = curtain.setContentValue(0);
            id = DB.update(CURTAIN_TABLE, values, CURTAIN_API_ID + "=='" + curtain.getCURT_API_ID() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("tv id " + id);
    }

    /**
     * Returns the room name for a server id, or an empty string when no such room exists.
     */
    public String getRoomName(int roomID) {
        String RoomName = "";
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ROOM_TABLE, new String[]{ROOM_NAME}, ROOM_API_ID + "=='" + roomID + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    RoomName = cursor.getString(0);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RoomName;
    }

    /**
     * Looks up DeviceTable by room and device id; returns an empty string when there is no match.
     */
    public String getDeviceName(int IDRoom, int IDDevice) {
        String DEVICENAME = "";
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, DEVICE_TABLE, new String[]{DEVICE_NAME}, ROOM_ID + "=='" + IDRoom + "' And " + DEVICE_ID + "=='" + IDDevice + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    DEVICENAME = cursor.getString(0);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEVICENAME;
    }

    /**
     * Switching the backlight also resets isSync to 0, so getUnSyncedModules picks the module up;
     * the colour and dimmer variants below do the same.
     */
    public void updateModuleBackLight(int moduleId, int status) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(M_ON_OR_OFF, status);
            values.put(M_IS_SYNC, 0);
            id = DB.update(MODULE_TABLE, values, M_API_ID + "=='" + moduleId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("module id " + id);
    }

    /**
     * Stores a new backlight colour and clears isSync, as updateModuleBackLight does.
     */
    public void updateModuleBackLightColor(int moduleId, int color) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(M_BACK_LIGHT_COLOR, color);
            values.put(M_IS_SYNC, 0);
            id = DB.update(MODULE_TABLE, values, M_API_ID + "=='" + moduleId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("module id " + id);
    }

    /**
     * Stores a new backlight dimmer level and clears isSync.
     */
    public void updateModuleBackLightDim(int moduleId, int dim) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(M_BACK_LIGHT_DIMMER, dim);
            values.put(M_IS_SYNC, 0);
            id = DB.update(MODULE_TABLE, values, M_API_ID + "=='" + moduleId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("module id " + id);
    }

    /**
     * Reads the first device whose name contains "water" or "pump" (LIKE ignores ASCII case) and
     * fills it from positions 0 to 24, skipping 20. When nothing matches, the default entDevice
     * created at the start is returned, never null.
     */
    public entDevice getDeviceOfPump() {
        entDevice device = new entDevice();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT * FROM " + DEVICE_TABLE + " WHERE " + DEVICE_NAME + " LIKE '%water%' OR NAME LIKE '%pump%' And isDelete == 0", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                device.setDEVICE_Id(cursor.getInt(0));
                device.setROOM_Id(cursor.getInt(1));
                device.setDEVICE_NAME(cursor.getString(2));
                device.setSTT(cursor.getInt(3));
                device.setDIM(cursor.getInt(4));
                device.setTIME_ONE_A(cursor.getString(5));
                device.setTIME_ONE_B(cursor.getString(6));
                device.setTIME_TWO_A(cursor.getString(7));
                device.setTIME_TWO_B(cursor.getString(8));
                device.setCL(cursor.getInt(9));
                device.setRGBSTT(cursor.getInt(10));
                device.setENGRD(cursor.getInt(11));
                device.setREDCLR(cursor.getInt(12));
                device.setGREENCLR(cursor.getInt(13));
                device.setBLUECLR(cursor.getInt(14));
                device.setRGB(cursor.getInt(15));
                device.setDAYS(cursor.getString(16));
                device.setALL_STT(cursor.getInt(17));
                device.setMIC(cursor.getInt(18));
                device.setGROUP(cursor.getInt(19));
                device.setMODULE(cursor.getString(21));
                device.setGROUP_DIM(cursor.getInt(22));
                device.setPOSITION(cursor.getInt(23));
                device.setMODULE_STT(cursor.getInt(24));
                device.setIS_EXPAND(false);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Inserts from the entity's own ContentValues and returns the row id, -1 if the insert is
     * rejected, or 0 after an exception.
     */
    public int insertChannel(entChannel channel) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = channel.getContentValue();
            id = (int) DB.insert(CHANNEL_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("item id " + id);
        return id;
    }

    /**
     * Channels of one category for one TV; both ids are compared as quoted literals.
     */
    public List<entChannel> getListOfChannels(int categoryId, int tvId) {
        List<entChannel> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            Cursor cursor = DB.query(false, CHANNEL_TABLE, null, CATEGORY_ID + "='" + categoryId + "' And " + TV_API_ID + "='" + tvId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new entChannel(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * flag true rewrites only the category, TV id and channel server id and leaves the rest of the
     * row; flag false writes the entity's full column set. In both cases the row is found by chID
     * together with the TV id.
     */
    public void updateChannel(entChannel channel, boolean flag) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values;
            if (flag) {
                values = new ContentValues();
                values.put(CATEGORY_ID, channel.getCategoryId());
                values.put(TV_API_ID, channel.getTvApiId());
                values.put(CHANNEL_API_ID, channel.getChApiId());
            } else
                values = channel.getContentValue();
            id = DB.update(CHANNEL_TABLE, values, CHANNEL_ID + "='" + channel.getChannelId() + "' And " + TV_API_ID + "='" + channel.getTvApiId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(" update channel id " + id);

    }

    /**
     * Removes one channel of one TV; a row with the same chID under another TV id is kept.
     */
    public void deleteChannel(int id, int tvApiID) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(CHANNEL_TABLE, CHANNEL_ID + "=='" + id + "' And " + TV_API_ID + "='" + tvApiID + "'", null);
            System.out.println("channel delete id " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries distinct sensors whose name contains actionName. The loop replaces model on every
     * row, so the last matching row is returned, or null when none matches.
     */
    public SensorModel getSensorAction(String actionName) {
        SensorModel model = null;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, SENSOR_TABLE, null, SENSOR_NAME + " LIKE ?", new String[]{"%" + actionName + "%"}, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        model = new SensorModel(cursor);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns the local rID of the first room whose name contains roomName, so "Bed" matches
     * "Master Bedroom"; returns 0 when no room matches. Rooms of every address are searched.
     */
    public int getRoomId(String roomName) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT " + ROOM_ID + " FROM " + ROOM_TABLE + " WHERE " + ROOM_NAME + " LIKE ?", new String[]{"%" + roomName + "%"});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("room id " + id);
        return id;
    }

    /**
     * Appliances of one room whose name contains "AC". Because LIKE ignores ASCII case, a name
     * such as "Vacuum" also matches. Hidden rows are included, and the list is sorted by position
     * and then by module.
     */
    public List<ApplianceModel> getListACs(int roomId) {
        List<ApplianceModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            String sql = "SELECT a.*, (Select " + ROOM_NUMBER + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=a." + APPL_ROOM_ID + ") as " + ROOM_NUMBER
                    + ", (Select " + M_NUMBER + " from " + MODULE_TABLE + " where " + M_API_ID + "=a." + APPL_MODULE_ID + ") as " + MODULE_NUMBER + " "
                    + "From " + APPLIANCE_TABLE + " as a "
                    + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=a." + APPL_ROOM_ID + " "
                    + "Left join " + MODULE_TABLE + " as m on m." + M_API_ID + "=a." + APPL_MODULE_ID + " where a.NAME LIKE '%AC%' AND a." + APPL_ROOM_ID + "=" + roomId + " ORDER BY a." + APPL_POSITION + " ASC, a." + APPL_MODULE_ID + " ASC";
            System.out.println(sql);
            Cursor cursor = DB.rawQuery(sql, null);
            System.out.println("SIZE " + cursor.getCount());
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new ApplianceModel(cursor, true, roomId));
                    } while (cursor.moveToNext());
                    cursor.close();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Finds one appliance from three numbers: the room with roomNumber in the current address, the
     * module with moduleNumber in that room, and applianceNumber within it. roomNumber is bound
     * twice because both the room subquery and the module subquery look the room up, so the four
     * arguments must stay in this order. Returns null when nothing matches.
     */
    public ApplianceModel getApplianceFromModuleAndRoom(String roomNumber, String moduleNumber, String applianceNumber) {
        ApplianceModel model = null;
        try {
            DB = DB_HELPER.getWritableDatabase();
            String sql = "select * from " + APPLIANCE_TABLE + " where " + APPL_ROOM_ID + " = (select " + ROOM_API_ID + " from " + ROOM_TABLE + " where " + ROOM_NUMBER + "=? and " + ROOM_ADDRESS_ID + "='" + Preferences.getAppPrefInt("address_id", 0) + "') and " + APPL_MODULE_ID + "=(select " + M_API_ID + " from " + MODULE_TABLE + " where " + M_NUMBER + "=? and " + ROOM_ID + "=(select " + ROOM_API_ID + " from " + ROOM_TABLE + " where " + ROOM_NUMBER + "=? and " + ROOM_ADDRESS_ID + "='" + Preferences.getAppPrefInt("address_id", 0) + "')) and " + APPL_NUMBER + "=?";
            Cursor cursor = DB.rawQuery(sql, new String[]{String.valueOf(roomNumber), String.valueOf(moduleNumber), String.valueOf(roomNumber), String.valueOf(applianceNumber)});
            System.out.println("count " + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    model = new ApplianceModel(cursor, false, 0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * roomNumber is compared with the appliance's rId, which holds a room server id, and
     * appliancesId with the appliance server id. Only a visible appliance is returned; otherwise
     * the result is null.
     */
    public ApplianceModel getApplianceFromRoom(int roomNumber, int appliancesId) {
        ApplianceModel model = null;
        try {
            DB = DB_HELPER.getWritableDatabase();
            String sql = "SELECT a.*, (Select " + ROOM_NUMBER + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=a." + APPL_ROOM_ID + ") as " + ROOM_NUMBER + ", (Select " + M_NUMBER + " from " + MODULE_TABLE + " where " + M_API_ID + "=a." + APPL_MODULE_ID + ") as " + MODULE_NUMBER + " "
                    + "From " + APPLIANCE_TABLE + " as a "
                    + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=a." + APPL_ROOM_ID + " "
                    + "Left join " + MODULE_TABLE + " as m on m." + M_API_ID + "=a." + APPL_MODULE_ID + " where a." + APPL_ROOM_ID + "=" + roomNumber + " AND " + " a." + APPL_API_ID + "=" + appliancesId + " AND " + APPL_IS_HIDDEN + "= 0 ORDER BY a." + APPL_ON_OR_OFF + " DESC, a." + APPL_MODULE_ID + " ASC";
            Cursor cursor = DB.rawQuery(sql, null);
            System.out.println("count " + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    model = new ApplianceModel(cursor, true, roomNumber);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns the first non-deleted device id in a room whose module column equals module, or -1
     * when there is none or the query fails.
     */
    public int getDeviceIdFromModule(int roomNumber, String module) {
        int deviceId = -1;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, DEVICE_TABLE, null, ROOM_ID + "==" + roomNumber + " And " + MODULE + "==? And " + IS_DELETE + "==0", new String[]{String.valueOf(module)}, null, null, null, null);
            System.out.println("count " + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    deviceId = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Never returns null: when no room matches, the empty entRooms created at the start is
     * returned.
     */
    public entRooms getRoomFromId(int roomId) {
        entRooms rooms = new entRooms();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ROOM_TABLE, null, ROOM_API_ID + "=='" + roomId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    rooms = new entRooms(cursor);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rooms;
    }

    /**
     * Copies a room's new name into the TV, AC and curtain rows whose rID equals roomId; RoomTable
     * itself is not written here. If one update throws, the tables after it are skipped.
     */
    public void updateRoomName(int roomId, String roomName) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ROOM_NAME, roomName);
            DB.update(TV_TABLE, values, ROOM_ID + "=='" + roomId + "'", null);
            DB.update(AC_TABLE, values, ROOM_ID + "=='" + roomId + "'", null);
            DB.update(CURTAIN_TABLE, values, ROOM_ID + "=='" + roomId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by local cID and prints the number removed.
     */
    public void deleteCurtain(int curtainId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(CURTAIN_TABLE, CURTAIN_ID + "=='" + curtainId + "'", null);
            System.out.println("curtain delete id " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one TV by local tID and prints the number removed.
     */
    public void deleteTv(int tvId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(TV_TABLE, TV_ID + "=='" + tvId + "'", null);
            System.out.println("curtain delete id " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one water-usage row was stored under exactly this date string.
     * The comparison is plain string equality, so the caller's date format must match the one
     * backupWaterData stored.
     */
    public boolean checkBackupForLastMonth(String date) {
        boolean isLastMonthAvialable = false;
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, WATER_USAGE_TABLE, null,
                    BACKUPDATE + "==?", new String[]{String.valueOf(date)}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        isLastMonthAvialable = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLastMonthAvialable;
    }

    /**
     * Splits the "flat_water_string" preference on commas. In each entry the first four characters
     * are the flat name and the rest is the usage, so "A1012500" gives flat "A101" and usage
     * "2500", both stored with the given date. An entry shorter than four characters throws inside
     * the loop, leaving the earlier rows inserted, and the preference is overwritten afterwards
     * whether or not the loop finished.
     */
    public void backupWaterData(String date) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            String waterData = Preferences.getAppPrefString("flat_water_string");
            if (null != waterData && !waterData.equalsIgnoreCase("")) {
                String[] temp = waterData.split(",");
                String[] pNo = new String[temp.length];
                String[] pUsage = new String[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    pNo[i] = temp[i].substring(0, 4);
                    pUsage[i] = temp[i].substring(4, temp[i].length());

                    ContentValues values = new ContentValues();
                    values.put(FLAT_NAME, pNo[i]);
                    values.put(WATER_USAGE, pUsage[i]);
                    values.put(BACKUPDATE, date);
                    DB.insert(WATER_USAGE_TABLE, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Preferences.writeSharedPreferences("flat_water_string", "");

    }

    /**
     * All backups for one flat, read from positions 0 to 3; the list is empty when the flat has
     * none.
     */
    public ArrayList<entWaterUsage> getWaterUsageData(String flatNo) {
        ArrayList<entWaterUsage> waterUsageList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, WATER_USAGE_TABLE, null, FLAT_NAME + "==?", new String[]{String.valueOf(flatNo)}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entWaterUsage waterUsage = new entWaterUsage();
                        waterUsage.setWaterId(cursor.getInt(0));
                        waterUsage.setFaltName(cursor.getString(1));
                        waterUsage.setWaterUsage(cursor.getString(2));
                        waterUsage.setBackupDate(cursor.getString(3));
                        waterUsageList.add(waterUsage);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waterUsageList;
    }

    /**
     * Removes every LogTable row and prints how many were removed.
     */
    public void deleteLogData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(LOG_TABLE, null, null);
            System.out.println("LOG_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every address row, independent of the current preference.
     */
    public void deleteAddressData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(ADDRESS_TABLE, null, null);
            System.out.println("ADDRESS_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every room row for all addresses.
     */
    public void deleteRoomData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(ROOM_TABLE, null, null);
            System.out.println("ADDRESROOM_TABLES_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every module row for all addresses.
     */
    public void deleteModuleData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(MODULE_TABLE, null, null);
            System.out.println("MODULE_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every appliance row for all addresses.
     */
    public void deleteAppliancesData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(APPLIANCE_TABLE, null, null);
            System.out.println("APPLIANCE_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the ACs of one address only.
     */
    public void deleteAcData(int addressId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(AC_TABLE, ADDRESS_ID + "='" + addressId + "'", null);
            System.out.println("AC_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the groups of one address only, whatever their IsDelete value.
     */
    public void deleteGroupAddressWise(int addressId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(GROUP_APPLIANCES_TABLE, GRP_ADDRESS_ID + "='" + addressId + "'", null);
            System.out.println("GROUP_APPLIANCES_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes those buttons of one AC that already have a server id; buttons with acApiId 0 are
     * kept.
     */
    public void deleteAcButtonData(int acId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(ACB_TABLE, ACB_AC_ID + "='" + acId + "' and " + ACB_API_ID + " > 0", null);
            System.out.println("ACB_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the TVs of one address only.
     */
    public void deleteTvData(int addressId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(TV_TABLE, ADDRESS_ID + "='" + addressId + "'", null);
            System.out.println("TV_TABLE delete records " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic delete of rows whose columnName equals id. There is no try block, so errors reach
     * the caller.
     */
    public void deleteTable(String tableName, String columnName, int id) {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(tableName, columnName + " = '" + id + "'", null);

    }

    /**
     * Empties any named table; errors reach the caller.
     */
    public void deleteTable(String tableName) {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(tableName, null, null);
    }

    /**
     * Stores one master channel row, with a code for each provider, in ChannelAllTable.
     */
    public void insertChannals(entChannelModel channel) {
        try {
            DB = DB_HELPER.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(CH_NAME, channel.getCHANNEL_NAME());
            values.put(CH_IMAGE, channel.getCHANNEL_IMAGE());
            values.put(GTPL_CODE, channel.getGTPL_CODE());
            values.put(AITTEL_CODE, channel.getAIRTEL_CODE());
            values.put(DISHTV_CODE, channel.getDISTV_CODE());
            values.put(VIDEOCON_CODE, channel.getVIDEOCON_CODE());
            values.put(TATASKY_CODE, channel.getTATASKY_CODE());
            values.put(RELIANCE_CODE, channel.getRELIANCE_CODE());
            values.put(JIO_CODE, channel.getJIO_CODE());
            DB.insert(CHANNEL_ALL_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the channel up by exact name and returns [row id, provider code]. The set-top name
     * chooses the column: "TATA SKY" reads position 7 and "BIG TV" position 8, and an unknown name
     * yields code 0. When no channel matches, the list is empty, so callers must check its size
     * before calling get(1).
     */
    public ArrayList<Integer> getChannelNumber(String channelName, entTV entTV) {
        ArrayList<Integer> channelNo = new ArrayList<>(2);

        try {
            DB = DB_HELPER.getReadableDatabase();
            Cursor cursor = DB.query(false, CHANNEL_ALL_TABLE, null, CH_NAME + "==?", new String[]{String.valueOf(channelName)}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (entTV.getSET_NAME().equalsIgnoreCase("GTPL")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(3));
                    } else if (entTV.getSET_NAME().equalsIgnoreCase("AIRTEL DTH")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(4));
                    } else if (entTV.getSET_NAME().equalsIgnoreCase("DISH TV")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(5));
                    } else if (entTV.getSET_NAME().equalsIgnoreCase("D2H VIDEOCON")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(6));
                    } else if (entTV.getSET_NAME().equalsIgnoreCase("TATA SKY")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(7));
                    } else if (entTV.getSET_NAME().equalsIgnoreCase("BIG TV")) {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, cursor.getInt(8));
                    } else {
                        channelNo.add(0, cursor.getInt(0));
                        channelNo.add(1, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelNo;
    }

    /**
     * Returns [name, image] from positions 1 and 2 of the ChannelAllTable row whose chaId column
     * equals chId, or an empty list. It stores its cursor in the shared field.
     */
    public ArrayList<String> getCh_Name_Image(int chId) {
        ArrayList<String> name_image = new ArrayList<>(2);

        try {
            DB = DB_HELPER.getReadableDatabase();
            String query = "SELECT * FROM " + CHANNEL_ALL_TABLE + " WHERE " + CH_ID + "=" + chId;
            cursor = DB.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    name_image.add(0, cursor.getString(1));
                    name_image.add(1, cursor.getString(2));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name_image;
    }

    /**
     * Distinct, non-deleted groups of one address.
     */
    public List<entGroupAppliances> getAllGroups(int addressId) {
        List<entGroupAppliances> groupasList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, GROUP_APPLIANCES_TABLE, null, GRP_IS_DELETE + " = '0' And " + GRP_ADDRESS_ID + "=='" + addressId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        groupasList.add(new entGroupAppliances(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupasList;
    }

    /**
     * Distinct groups of one address whose isSync is '0', including deleted ones.
     */
    public List<entGroupAppliances> getUnSyncGroups(int addressId) {
        List<entGroupAppliances> groupasList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, GROUP_APPLIANCES_TABLE, null, GRP_IS_SYNC + " = '0' " + "AND " + GRP_ADDRESS_ID + "=='" + addressId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        groupasList.add(new entGroupAppliances(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupasList;
    }

    /**
     * Insert-or-replace on the group table. The returned row id, or -1 if the insert is rejected,
     * is written back into the same entity, which is also the return value; if an exception is
     * caught, the id is left unchanged.
     */
    public entGroupAppliances insertGroup(entGroupAppliances entGroupAppliances, int isWantToUpdateId) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues contentValue = entGroupAppliances.getContentValues(isWantToUpdateId);
            entGroupAppliances.setLgroupId((int) DB.insertWithOnConflict(GROUP_APPLIANCES_TABLE, null, contentValue, SQLiteDatabase.CONFLICT_REPLACE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entGroupAppliances;
    }

    /**
     * Removes the row by server id, independent of the IsDelete flag that getAllGroups filters on.
     */
    public void deleteGroup(entGroupAppliances grp) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            DB.delete(GROUP_APPLIANCES_TABLE, GRP_API_ID + "=='" + grp.getApiId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modules with their room name and number, sorted by room. With an address selected, the rooms
     * are first gathered through GROUP_CONCAT as in getListOfAppliances, so an address without
     * rooms yields "in(null)" and an empty list.
     */
    public List<ModuleModel> getAllModules() {
        List<ModuleModel> modulesList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor;
            if (Preferences.getAppPrefInt("address_id", 0) != 0) {
                Cursor cursor1 = DB.rawQuery("Select GROUP_CONCAT(" + ROOM_API_ID + ",',') As result from " + ROOM_TABLE + " where " + ROOM_ADDRESS_ID + " == " + Preferences.getAppPrefInt("address_id", 0), null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    String ids = cursor1.getString(0);
                    System.out.println("IDs " + ids);
                    cursor = DB.rawQuery("SELECT m.*, (Select " + ROOM_NAME + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NAME + ", (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NUMBER
                            + " From " + MODULE_TABLE + " as m "
                            + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=m." + ROOM_ID + " where m." + ROOM_ID + " in(" + ids + ") ORDER BY m." + ROOM_ID + " ASC", null);
                } else {
                    cursor = DB.rawQuery("SELECT m.*, (Select " + ROOM_NAME + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NAME + ", (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NUMBER
                            + " From " + MODULE_TABLE + " as m "
                            + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=m." + ROOM_ID + " ORDER BY m." + ROOM_ID + " ASC", null);
                }
            } else {
                cursor = DB.rawQuery("SELECT m.*, (Select " + ROOM_NAME + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NAME + ", (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NUMBER
                        + " From " + MODULE_TABLE + " as m "
                        + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=m." + ROOM_ID + " ORDER BY m." + ROOM_ID + " ASC", null);
            }
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        modulesList.add(new ModuleModel(cursor, true));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modulesList;
    }

    /**
     * Appliances whose isSync is 0, across all addresses and rooms, hidden ones included.
     */
    public ArrayList<ApplianceModel> getUnSyncedAppliances() {
        ArrayList<ApplianceModel> appliances = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, APPLIANCE_TABLE, null, APPL_IS_SYNC + "== 0", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        appliances.add(new ApplianceModel(cursor, false, 0));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appliances;
    }

    /**
     * Modules whose isSync is 0, the value the backlight updates above write.
     */
    public ArrayList<ModuleModel> getUnSyncedModules() {
        ArrayList<ModuleModel> modules = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, MODULE_TABLE, null, M_IS_SYNC + "==0", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        modules.add(new ModuleModel(cursor, false));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modules;
    }


    /**
     * Every stored address, with no filter.
     */
    public ArrayList<AddressModel> getAllAddress() {
        ArrayList<AddressModel> addresses = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ADDRESS_TABLE, null, null, null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        addresses.add(new AddressModel(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }


    /**
     * Modules of one room. The RoomName subquery also requires the room to belong to the current
     * address, so the name comes back NULL for a room of another address, while the room number is
     * still filled.
     */
    public ArrayList<ModuleModel> getAllModuleByRoomId(int roomID) {
        ArrayList<ModuleModel> aList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.rawQuery("SELECT m.*, (Select " + ROOM_NAME + " from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + " and " + ROOM_ADDRESS_ID + "=" + Preferences.getAppPrefInt("address_id", 0) + ") as " + ROOM_NAME + ", (Select "+ROOM_NUMBER+" from " + ROOM_TABLE + " where " + ROOM_API_ID + "=m." + ROOM_ID + ") as " + ROOM_NUMBER + " "
                    + "From " + MODULE_TABLE + " as m "
                    + "Left join " + ROOM_TABLE + " as r On r." + ROOM_API_ID + "=m." + ROOM_ID + " where m." + ROOM_ID + "='" + roomID + "'", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        aList.add(new ModuleModel(cursor, true));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aList;
    }


    /**
     * Distinct ACs whose isSync is '0', across all addresses.
     */
    public List<entAC> getUpdatedAc() {
        List<entAC> acList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, AC_TABLE, null, AC_IS_SYNC + " = '0'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        acList.add(new entAC(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return acList;
    }

    /**
     * Buttons of one AC whose isSync is '0'. Because deleteAcButton clears isSync, soft-deleted
     * buttons are included.
     */
    public List<AC_B_Setting_List> getUpdatedAcButtons(int acId) {
        List<AC_B_Setting_List> acBList = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, ACB_TABLE, null, ACB_IS_SYNC + " = '0' and " + ACB_AC_ID + " = '" + acId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        acBList.add(new AC_B_Setting_List(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return acBList;
    }


    /**
     * Clears these twelve tables in turn, with no try block and no transaction, so an error stops
     * the sequence and leaves the tables before it emptied. Dashboard, channel, schedule,
     * sprinkler and history tables are left as they are.
     */
    public void deleteUserTables() {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(AC_TABLE, null, null);
        DB.delete(ACB_TABLE, null, null);
        DB.delete(TV_TABLE, null, null);
        DB.delete(CURTAIN_TABLE, null, null);
        DB.delete(SENSOR_TABLE, null, null);
        DB.delete(GATE_TABLE, null, null);
        DB.delete(GROUP_APPLIANCES_TABLE, null, null);
        DB.delete(APPLIANCE_TABLE, null, null);
        DB.delete(ROOM_TABLE, null, null);
        DB.delete(MODULE_TABLE, null, null);
        DB.delete(ADDRESS_TABLE, null, null);
        DB.delete(ROOM_GROUP_TABLE, null, null);

    }

    /**
     * Delegates to DbHelper.deleteDB, which decides what is removed.
     */
    public void deleteDB() {
        DB_HELPER.deleteDB();
    }

    /**
     * Returns the room number for a server id, or an empty string.
     */
    public String getRoomNumber(int roomId) {

        String roomNumber = "";
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(false, ROOM_TABLE, new String[]{ROOM_NUMBER}, ROOM_API_ID + "=='" + roomId + "'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    roomNumber = cursor.getString(0);
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomNumber;

    }

    /**
     * Returns the new button row id, -1 if the insert is rejected, or 0 after an exception.
     */
    public int insertAcBData(AC_B_Setting_List acbList) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = acbList.getContetValues();
            id = DB.insert(ACB_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Updates by local acBId and returns the number of rows changed.
     */
    public int updateAcBData(AC_B_Setting_List acbList) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = acbList.getContetValues();
            id = DB.update(ACB_TABLE, values, ACB_ID + "=='" + acbList.getAcBId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * Non-deleted buttons of one AC, read through the shared cursor field.
     */
    public ArrayList<AC_B_Setting_List> getAcBData(int acKey) {
        ArrayList<AC_B_Setting_List> homeList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery = "SELECT * FROM " + ACB_TABLE + " Where " + ACB_AC_ID + "=='" + acKey + "' And "+ACB_IS_DELETED+"=='0'";
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    homeList.add(new AC_B_Setting_List(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeList;
    }

    /**
     * Soft delete: marks the button deleted and sets isSync to 0, so getUpdatedAcButtons returns
     * it. Buttons already known to the server are matched by acApiId, local-only ones by acBId.
     */
    public void deleteAcButton(AC_B_Setting_List acBList) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ACB_IS_DELETED, 1);
            values.put(ACB_IS_SYNC, 0);
            if (acBList.getAcApiId() > 0)
                DB.update(ACB_TABLE, values, ACB_API_ID + "=='" + acBList.getAcApiId() + "'", null);
            else
                DB.update(ACB_TABLE, values, ACB_ID + "=='" + acBList.getAcBId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the buttons that never got a server id (acApiId 0), joining their local ids
     * into a list such as "4,9". When none qualify, the clause becomes "IN ()", which SQLite
     * accepts as an empty list, so nothing is deleted.
     */
    public void deleteAcButtons(List<AC_B_Setting_List> acBList) {
        try {
            DB = DB_HELPER.getWritableDatabase();
            String ids = "";
            for (int i = 0; i < acBList.size(); i++) {
                if (acBList.get(i).getAcApiId() == 0) {
                    if (Utils.isEmptyString(ids))
                        ids = "" + acBList.get(i).getAcBId();
                    else
                        ids = ids + "," + acBList.get(i).getAcBId();
                }
            }
            DB.delete(ACB_TABLE, ACB_ID + " IN ("+ids+")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on industName. An existing name updates every row with that name and returns
     * the number changed; otherwise a new row is inserted and its row id returned, so the one int
     * carries two kinds of value.
     */
    public int insertOrUpdateIndustData(IndustrialModel model) {
        DB = DB_HELPER.getWritableDatabase();
        DB = DB_HELPER.getReadableDatabase();
        long id = 0;
        try {
            String strIndustList = "SELECT * FROM " + INDUST_TABLE + " WHERE " + INDUST_NAME + " = ?";
            cursor = DB.rawQuery(strIndustList, new String[]{String.valueOf(model.getIndustName())});
            if (cursor.getCount() > 0) {
                ContentValues values = model.getContentValues();
                id = DB.update(INDUST_TABLE, values, INDUST_NAME + " = ?", new String[]{String.valueOf(model.getIndustName())});
            } else {
                ContentValues values = model.getContentValues();
                id = DB.insert(INDUST_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;
    }

    /**
     * All rows with this industName, at most one as long as rows are written only through
     * insertOrUpdateIndustData.
     */
    public ArrayList<IndustrialModel> getIndustData(String industName) {
        ArrayList<IndustrialModel> industDataList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery = "SELECT * FROM " + INDUST_TABLE + " WHERE " + INDUST_NAME + " = ?";
            cursor = DB.rawQuery(apQuery, new String[]{String.valueOf(industName)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    industDataList.add(new IndustrialModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return industDataList;
    }

    /**
     * An id above -1 updates that schedule and returns the number of rows changed; -1 or less
     * inserts a row and returns its new id. Both branches write the same six columns.
     */
    public int insertOrUpdateSchedList(SchedularModel mSchedularModel) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            DB = DB_HELPER.getReadableDatabase();
            if (mSchedularModel.getSchd_id() > -1) {
                ContentValues values = new ContentValues();
                values.put(SCHD_DATE, mSchedularModel.getDate());
                values.put(SCHD_FROM_TIME, mSchedularModel.getFromTime());
                values.put(SCHD_TO_TIME, mSchedularModel.getToTime());
                values.put(SCHD_APPL_ID, mSchedularModel.getApplsIds());
                values.put(SCHD_ON_OFF, mSchedularModel.getIsSchedularOnorOff());
                values.put(SCHD_IS_DELETD, mSchedularModel.getIsSchedularDeleted());
                i = DB.update(SCHEDULE_TABLE, values, SCHD_ID + "=" + mSchedularModel.getSchd_id(), null);
            } else {
                ContentValues values = new ContentValues();
                values.put(SCHD_DATE, mSchedularModel.getDate());
                values.put(SCHD_FROM_TIME, mSchedularModel.getFromTime());
                values.put(SCHD_TO_TIME, mSchedularModel.getToTime());
                values.put(SCHD_APPL_ID, mSchedularModel.getApplsIds());
                values.put(SCHD_ON_OFF, mSchedularModel.getIsSchedularOnorOff());
                values.put(SCHD_IS_DELETD, mSchedularModel.getIsSchedularDeleted());
                i = DB.insert(SCHEDULE_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * Changes only the on/off column; a negative id does nothing and returns 0.
     */
    public int updateSchedule_ON_OFF(int isON_OFF, int schd_id) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            DB = DB_HELPER.getReadableDatabase();
            if (schd_id > -1) {
                ContentValues values = new ContentValues();
                values.put(SCHD_ON_OFF, isON_OFF);
                i = DB.update(SCHEDULE_TABLE, values, SCHD_ID + "=" + schd_id, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * With an id above -1, first soft-deletes that schedule, then returns all non-deleted
     * schedules sorted by date. There is no try block, so errors reach the caller.
     */
    public ArrayList<SchedularModel> getOrDeleteSchduleData(int schd_id) {
        ArrayList<SchedularModel> App_heList = new ArrayList<>();

        DB = DB_HELPER.getReadableDatabase();
        DB = DB_HELPER.getWritableDatabase();
        String apQuery;
        if (schd_id > -1) {
            apQuery = "UPDATE " + SCHEDULE_TABLE + " SET " + SCHD_IS_DELETD + "=1 WHERE " + SCHD_ID + "=" + schd_id;
            // rawQuery runs its statement only when the cursor is first read, so the moveToFirst
            // that follows is what carries out this UPDATE.
            cursor = DB.rawQuery(apQuery, null);
            cursor.moveToFirst();
        }

        apQuery = "SELECT * FROM " + SCHEDULE_TABLE + " WHERE " + SCHD_IS_DELETD + "=0 ORDER BY " + SCHD_DATE;
        cursor = DB.rawQuery(apQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                App_heList.add(new SchedularModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return App_heList;
    }

    /**
     * Adds one zone row and returns its id, or -1 or 0 on failure.
     */
    public int insertSprinklerZoneList(String zoneSprinklerName, String zoneName) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SPRINKER_NAME, zoneSprinklerName);
            values.put(ZONE_NAME, zoneName);
            i = DB.insert(SPRINKLER_ZONE_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * A null argument lists every zone; otherwise the argument is a comma-separated id list such
     * as "2,5" placed into IN (...).
     */
    public ArrayList<SprinklerZoneModel> getSprinklerZoneData(String schd_zone_id) {
        ArrayList<SprinklerZoneModel> zoneList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery;
            if (schd_zone_id != null) {
                apQuery = "SELECT * FROM " + SPRINKLER_ZONE_TABLE + " WHERE " + SPKL_ZONE_ID + " IN (" + schd_zone_id + ")";
            } else {
                apQuery = "SELECT * FROM " + SPRINKLER_ZONE_TABLE;
            }
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    zoneList.add(new SprinklerZoneModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zoneList;
    }

    /**
     * Same insert-or-update rule as insertOrUpdateSchedList, applied to the sprinkler table.
     */
    public int insertOrUpdateSprinklerList(SprinklerModel mSprinklerModel) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            DB = DB_HELPER.getReadableDatabase();
            if (mSprinklerModel.getSprk_id() > -1) {
                ContentValues values = new ContentValues();
                values.put(SPKL_DATE, mSprinklerModel.getDate());
                values.put(SPKL_FROM_TIME, mSprinklerModel.getFromTime());
                values.put(SPKL_TO_TIME, mSprinklerModel.getToTime());
                values.put(SPKL_ZONE_IDS, mSprinklerModel.getSprk_zone_ids());
                values.put(SPKL_ON_OFF, mSprinklerModel.getIsSprinklerOnorOff());
                values.put(SPKL_IS_DELETED, mSprinklerModel.getIsSprinklerDeleted());
                i = DB.update(SPRINKLER_TABLE, values, SPKL_ID + "=" + mSprinklerModel.getSprk_id(), null);
            } else {
                ContentValues values = new ContentValues();
                values.put(SPKL_DATE, mSprinklerModel.getDate());
                values.put(SPKL_FROM_TIME, mSprinklerModel.getFromTime());
                values.put(SPKL_TO_TIME, mSprinklerModel.getToTime());
                values.put(SPKL_ZONE_IDS, mSprinklerModel.getSprk_zone_ids());
                values.put(SPKL_ON_OFF, mSprinklerModel.getIsSprinklerOnorOff());
                values.put(SPKL_IS_DELETED, mSprinklerModel.getIsSprinklerDeleted());
                i = DB.insert(SPRINKLER_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * Soft-deletes an id above -1 in the same way as getOrDeleteSchduleData, with moveToFirst
     * carrying out the UPDATE, then lists the remaining sprinklers by date.
     */
    public ArrayList<SprinklerModel> getOrDeleteSprinklerData(int sprk_id) {
        ArrayList<SprinklerModel> App_heList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        DB = DB_HELPER.getWritableDatabase();
        String apQuery;
        if (sprk_id > -1) {
            apQuery = "UPDATE " + SPRINKLER_TABLE + " SET " + SPKL_IS_DELETED + "=1 WHERE " + SPKL_ID + "=" + sprk_id;
            cursor = DB.rawQuery(apQuery, null);
            cursor.moveToFirst();
        }

        apQuery = "SELECT * FROM " + SPRINKLER_TABLE + " WHERE " + SPKL_IS_DELETED + "=0 ORDER BY " + SPKL_DATE;
        cursor = DB.rawQuery(apQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                App_heList.add(new SprinklerModel(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return App_heList;
    }

    /**
     * Changes only a sprinkler's on/off column; negative ids do nothing and return 0.
     */
    public int updateSprinkler_ON_OFF(int isON_OFF, int sprk_id) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            DB = DB_HELPER.getReadableDatabase();
            if (sprk_id > -1) {
                ContentValues values = new ContentValues();
                values.put(SPKL_ON_OFF, isON_OFF);
                i = DB.update(SPRINKLER_TABLE, values, SPKL_ID + "=" + sprk_id, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * Stores an image path with its date and returns the new row id.
     */
    public int insertGalleryList(GalleryModel mGalleryModel) {
        long i = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(GALLERY_IMAGE, mGalleryModel.getImgPath());
            values.put(GALLERY_IMAGE_DATE, mGalleryModel.getDate());
            i = DB.insert(GALLERY_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) i;
    }

    /**
     * Newest first by the stored date text, read from positions 0 to 2. If an error occurs after
     * the query, the items added so far are returned.
     */
    public ArrayList<GalleryModel> getGalleryList() {
        ArrayList<GalleryModel> locationList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String apQuery = "SELECT * FROM " + GALLERY_TABLE + " ORDER BY " + GALLERY_IMAGE_DATE + " DESC";

        try {
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    locationList.add(new GalleryModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationList;
    }

    /**
     * Empties the dashboard table, after which getListOfItemsOrder returns an empty list until
     * rows are inserted again.
     */
    public void deleteDashboardData() {
        try {
            DB = DB_HELPER.getWritableDatabase();
            int i = DB.delete(DASHBOARD_TABLE, null, null);
            System.out.println("dashboard delete id " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Distinct curtains whose is_sync is '0'.
     */
    public List<entCurtain> getUpdatedCurtains() {
        List<entCurtain> curtains = new ArrayList<>();
        try {
            DB = DB_HELPER.getWritableDatabase();
            Cursor cursor = DB.query(true, CURTAIN_TABLE, null, CURT_IS_SYNC + " = '0'", null, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        curtains.add(new entCurtain(cursor));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curtains;
    }

    /**
     * isUpdate chooses between an update by api id, which returns the number of rows changed, and
     * an insert, which returns the new row id.
     */
    public int insertOrUpdateMusicSysData(MusicSysModel mMusicSysModel, boolean isUpdate) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            if (isUpdate) {
                ContentValues values = mMusicSysModel.getContentValues();
                id = DB.update(MUSIC_SYS_TABLE, values, MUSIC_API_ID + "=" + mMusicSysModel.getApiId(), null);
            } else {
                ContentValues values = mMusicSysModel.getContentValues();
                id = (int) DB.insert(MUSIC_SYS_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Music systems of one address id.
     */
    public ArrayList<MusicSysModel> getMusicSysData(int addrId) {
        ArrayList<MusicSysModel> musicSysDataList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery = "SELECT * FROM " + MUSIC_SYS_TABLE + " WHERE " + MUSIC_ADDR_ID + " = " + addrId;
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    musicSysDataList.add(new MusicSysModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicSysDataList;
    }

    /**
     * Same isUpdate rule as insertOrUpdateMusicSysData, applied to projectors.
     */
    public int insertOrUpdateProjectorData(ProjectorModel mProjectorModel, boolean isUpdate) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            if (isUpdate) {
                ContentValues values = mProjectorModel.getContentValues();
                id = DB.update(PROJECTOR_TABLE, values, PROJ_API_ID + "=" + mProjectorModel.getApiId(), null);
            } else {
                ContentValues values = mProjectorModel.getContentValues();
                id = (int) DB.insert(PROJECTOR_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Projectors of one address id.
     */
    public ArrayList<ProjectorModel> getProjectorData(int addrId) {
        ArrayList<ProjectorModel> projectorDataList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery = "SELECT * FROM " + PROJECTOR_TABLE + " WHERE " + PROJ_ADDR_ID + " = " + addrId;
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    projectorDataList.add(new ProjectorModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectorDataList;
    }

    /**
     * Same isUpdate rule, applied to rope lights.
     */
    public int insertOrUpdateRopeLightData(RopeLightModel mRopeLightModel, boolean isUpdate) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            if (isUpdate) {
                ContentValues values = mRopeLightModel.getContentValues();
                id = DB.update(ROPE_LIGHT_TABLE, values, ROPE_LIGHT_API_ID + "=" + mRopeLightModel.getApiId(), null);
            } else {
                ContentValues values = mRopeLightModel.getContentValues();
                id = (int) DB.insert(ROPE_LIGHT_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Rope lights of one address id.
     */
    public ArrayList<RopeLightModel> getRopeLightData(int addrId) {
        ArrayList<RopeLightModel> ropeLightDataList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String apQuery = "SELECT * FROM " + ROPE_LIGHT_TABLE + " WHERE " + ROPE_LIGHT_ADDR_ID + " = " + addrId;
            cursor = DB.rawQuery(apQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ropeLightDataList.add(new RopeLightModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ropeLightDataList;
    }

    /**
     * Same isUpdate rule, applied to water-level rows keyed by waterLApiId.
     */
    public int insertOrUpdateWaterLevelData(WaterLevelModel mWaterLevelModel, boolean isUpdate) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            if (isUpdate) {
                ContentValues values = mWaterLevelModel.getContentValues();
                id = DB.update(WATER_LEVEL_TABLE, values, WATER_L_API_ID + "=" + mWaterLevelModel.getWATER_L_API_ID(), null);
            } else {
                ContentValues values = mWaterLevelModel.getContentValues();
                id = (int) DB.insert(WATER_LEVEL_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Water-level rows of one house type, bound as a query argument.
     */
    public ArrayList<WaterLevelModel> getWaterLevelList(String houseType) {
        ArrayList<WaterLevelModel> waterLevelList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "SELECT * FROM " + WATER_LEVEL_TABLE + " WHERE " + W_HOUSE_TYPE + " = ?";
            cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(houseType)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    waterLevelList.add(new WaterLevelModel(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return waterLevelList;
    }

    /**
     * Returns the house type from the first row of the table, or an empty string when the table is
     * empty.
     */
    public String waterLevelHouseType() {
        String houseType = "";
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "SELECT " + W_HOUSE_TYPE + " FROM " + WATER_LEVEL_TABLE;
            cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                houseType = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return houseType;
    }

    /**
     * Returns the first AC in the room that has this room number within the current address, or
     * null.
     */
    public entAC getAcFromRoomNumber(String roomNumber) {
        entAC entAC = null;
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "select * from " + AC_TABLE + " where " + ROOM_ID + " = (select " + ROOM_API_ID + " from " + ROOM_TABLE + " where " + ROOM_NUMBER + " = ? AND " + ROOM_ADDRESS_ID + "='" + Preferences.getAppPrefInt("address_id", 0) + "');";
            cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(roomNumber)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                entAC = new entAC(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entAC;
    }

    /**
     * Returns the group whose index matches within the current address, or null; when several
     * match, the first row is used.
     */
    public entGroupAppliances getGroupByIndex(String groIndex) {
        DB = DB_HELPER.getReadableDatabase();
        Cursor cursor;
        entGroupAppliances groupAppliances = null;
        try {
            String strQuery = "SELECT * FROM " + GROUP_APPLIANCES_TABLE + " WHERE " + GRP_INDEX + "= ?" +
                    " AND " + GRP_ADDRESS_ID + " = " + Preferences.getAppPrefInt("address_id", 0);
            cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(groIndex)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                groupAppliances = new entGroupAppliances(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupAppliances;
    }

    /**
     * Returns the new history row id, or -1 or 0 on failure.
     */
    public long insetGateHistoryData(GateHistoryModel mGateHistoryModel) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = mGateHistoryModel.getContentValues();
            id = (int) DB.insert(GATE_H_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * History of one gate, highest row number first.
     */
    public ArrayList<GateHistoryModel> getGateHistoryData(int api_id) {
        ArrayList<GateHistoryModel> gateHistoryList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        try {
            String strQuery = "SELECT * FROM " + GATE_H_TABLE + " WHERE " + GATE_ID + "=" + api_id + " ORDER BY " + GATE_ROW_NO + " DESC";
            Cursor cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    gateHistoryList.add(new GateHistoryModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gateHistoryList;
    }

    /**
     * Inserts one door-lock history row and returns its id.
     */
    public long insetDoorLockHistoryData(DoorLockHistoryModel mDoorLockHistoryModel) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = mDoorLockHistoryModel.getContentValues();
            id = (int) DB.insert(DOOR_LOCK_H_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * History of one lock, highest history api id first.
     */
    public ArrayList<DoorLockHistoryModel> getDoorLockHistoryData(int api_id) {
        ArrayList<DoorLockHistoryModel> doorLockHistoryList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        try {
            String strQuery = "SELECT * FROM " + DOOR_LOCK_H_TABLE + " WHERE " + DOOR_LOCK_API_ID + "=" + api_id + " ORDER BY " + DOOR_LOCK_H_API_ID + " DESC ";
            Cursor cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    doorLockHistoryList.add(new DoorLockHistoryModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doorLockHistoryList;
    }

    /**
     * Insert-or-replace, so a room group whose key already exists is overwritten.
     */
    public long insertRoomGroup(RoomGroupModel mRoomGroupModel) {
        long id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            ContentValues values = mRoomGroupModel.getContentValues();
            id = (int) DB.insertWithOnConflict(ROOM_GROUP_TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * All room groups, with no filter.
     */
    public ArrayList<RoomGroupModel> getRoomGroup() {
        ArrayList<RoomGroupModel> roomGroupList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        try {
            String strQuery = "SELECT * FROM " + ROOM_GROUP_TABLE;
            Cursor cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    roomGroupList.add(new RoomGroupModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomGroupList;
    }

    /**
     * Deletes by room_group_id and returns the number of rows removed.
     */
    public int deleteRoomGroup(int api_id) {
        int id = 0;
        try {
            DB = DB_HELPER.getWritableDatabase();
            id = DB.delete(ROOM_GROUP_TABLE, ROOM_GROUP_ID + "=" + api_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * roomIds is a comma-separated id list such as "4,9"; those rooms are returned whatever their
     * hidden state or address.
     */
    public ArrayList<entRooms> getRoomDataByGroup(String roomIds) {
        ArrayList<entRooms> roomList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        try {
            String strQuery = "SELECT * FROM " + ROOM_TABLE + " WHERE " + ROOM_API_ID + " IN (" + roomIds + ")";
            Cursor cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    roomList.add(new entRooms(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomList;
    }

    /**
     * Inserts with getContentValues(1), where updateSensor passes 0, then closes the handle. There
     * is no try block, so errors reach the caller.
     */
    public int inserSensor(SensorModel sensorModel) {
        DB = DB_HELPER.getWritableDatabase();
        int id = (int) DB.insert(SENSOR_TABLE, null, sensorModel.getContentValues(1));
        DB.close();
        return id;
    }

    /**
     * Updates by sensor api id, then closes the handle.
     */
    public void updateSensor(SensorModel sensorModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.update(SENSOR_TABLE, sensorModel.getContentValues(0), SENSOR_API_ID + "=" + sensorModel.getSensorApiId(), null);
        DB.close();
    }

    /**
     * All sensors; closes both the cursor and the handle when the read succeeds.
     */
    public List<SensorModel> getSensorList() {
        List<SensorModel> sensorList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "SELECT * FROM " + SENSOR_TABLE;
            cursor = DB.rawQuery(strQuery, null
            );
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    sensorList.add(new SensorModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensorList;
    }

    /**
     * Sensors whose isSync is 0.
     */
    public List<SensorModel> getUnSyncData() {
        List<SensorModel> sensorList = new ArrayList<>();
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "SELECT * FROM " + SENSOR_TABLE + " WHERE " + IS_SYNC + "=0";
            cursor = DB.rawQuery(strQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    sensorList.add(new SensorModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensorList;
    }

    /**
     * The loop replaces sensorModel on every row, so the last sensor whose name contains
     * "Earphone" is returned, or null.
     */
    public SensorModel getEarphoneSensor() {
        SensorModel sensorModel = null;
        try {
            DB = DB_HELPER.getReadableDatabase();
            String strQuery = "SELECT * FROM " + SENSOR_TABLE + " WHERE " + SENSOR_NAME + " LIKE '%Earphone%'";
            cursor = DB.rawQuery(strQuery, null
            );
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    sensorModel = new SensorModel(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensorModel;
    }

    /**
     * Deletes one sensor by api id, then closes the handle.
     */
    public void deleteSensor(int sensorApiId) {
        DB = DB_HELPER.getReadableDatabase();
        DB.delete(SENSOR_TABLE, SENSOR_API_ID + "=" + sensorApiId, null);
        DB.close();
    }

    /**
     * Plain insert with no try block and no return value.
     */
    public void insertGateList(GateModel gateModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(GATE_TABLE, null, gateModel.getContentValues());
    }

    /**
     * Rewrites the gate whose gate_id equals the model's api id.
     */
    public void updateGate(GateModel gateModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.update(GATE_TABLE, gateModel.getContentValues(), "gate_id = ?", new String[]{String.valueOf(gateModel.getApiId())});
    }

    /**
     * Gates of the current address.
     */
    public ArrayList<GateModel> getGateList() {
        ArrayList<GateModel> gateModelArrayList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + GATE_TABLE + " WHERE " + GATE_ADDRESS_ID + "=" + Preferences.getAppPrefInt("address_id", 0);
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                gateModelArrayList.add(new GateModel(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }

        return gateModelArrayList;
    }

    /**
     * Plain insert of one lift row.
     */
    public void insertLift(LiftModel liftModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(LIFT_TABLE, null, liftModel.getContentValues());
    }

    /**
     * All lifts, with no filter.
     */
    public ArrayList<LiftModel> getLiftList() {
        ArrayList<LiftModel> liftModelArrayList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + LIFT_TABLE;
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                liftModelArrayList.add(new LiftModel(cursor));
            } while (cursor.moveToNext());
        }

        return liftModelArrayList;
    }

    /**
     * Plain insert of one door-lock row.
     */
    public void insertDoorLock(DoorLockModel doorLockModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(DOOR_LOCK_TABLE, null, doorLockModel.getContentValues());
    }

    /**
     * Door locks of the current address.
     */
    public ArrayList<DoorLockModel> getDoorLockList() {
        ArrayList<DoorLockModel> doorLockModelArrayList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + DOOR_LOCK_TABLE + " WHERE " + DOOR_LOCK_ADDRESS_ID + "==" + Preferences.getAppPrefInt("address_id", 0);
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                doorLockModelArrayList.add(new DoorLockModel(cursor));
            } while (cursor.moveToNext());
        }

        return doorLockModelArrayList;
    }

    /**
     * Appends one appliance status row and closes the handle.
     */
    public void insertApplOnOffStatus(ApplOnOffModel applOnOffModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(APPL_ONOFF_TABLE, null, applOnOffModel.getContentValues());
        DB.close();
    }

    /**
     * Appends one AC status row and closes the handle.
     */
    public void insertAcOnOffStatus(AcOnOffModel acOnOffModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(AC_ONOFF_TABLE, null, acOnOffModel.getContentValues());
        DB.close();
    }

    /**
     * Every stored appliance status row, with no filter.
     */
    public ArrayList<ApplOnOffModel> getApplOnOffStatus() {
        ArrayList<ApplOnOffModel> modelArrayList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + APPL_ONOFF_TABLE;
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                modelArrayList.add(new ApplOnOffModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();

        return modelArrayList;
    }

    /**
     * Every stored AC status row, with no filter.
     */
    public ArrayList<AcOnOffModel> getAcOnOffStatus() {
        ArrayList<AcOnOffModel> modelArrayList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + AC_ONOFF_TABLE;
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                modelArrayList.add(new AcOnOffModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();

        return modelArrayList;
    }

    /**
     * Distinct home-theatre names for the current address.
     */
    public List<String> getHomeTheatreName() {
        List<String> htName = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT DISTINCT (" + HT_NAME + " ) FROM " + HOME_THEATRE_TABLE + " WHERE addressId=" + Preferences.getAppPrefInt("address_id", 0);
        cursor = DB.rawQuery(strQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                htName.add(cursor.getString(cursor.getColumnIndex(HT_NAME)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();

        return htName;
    }

    /**
     * Before closing the handle, this also closes whatever cursor the shared field holds from an
     * earlier call.
     */
    public void insertHomeTheatreData(HomeTheatreModel homeTheatreModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.insert(HOME_THEATRE_TABLE, null, homeTheatreModel.getContentValues());
        if (cursor != null) {
            cursor.close();
        }
        DB.close();
    }

    /**
     * Updates one row by its api id.
     */
    public void upDateHomeTheatreData(HomeTheatreModel homeTheatreModel) {
        DB = DB_HELPER.getWritableDatabase();
        DB.update(HOME_THEATRE_TABLE, homeTheatreModel.getContentValues(), HT_API_ID + " =" + homeTheatreModel.getApiId(), null);
        DB.close();
    }

    /**
     * Renames every row that carries the old name, because a hub's rows share one name.
     */
    public void updateHomeTheatreName(String newName, String oldName) {
        DB = DB_HELPER.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HT_NAME, newName);
        DB.update(HOME_THEATRE_TABLE, values, HT_NAME + "=?", new String[]{String.valueOf(oldName)});
    }

    /**
     * Deletes every row of the named hub.
     */
    public void deleteHomeTheatre(String htName) {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(HOME_THEATRE_TABLE, HT_NAME + "=?", new String[]{String.valueOf(htName)});
    }

    /**
     * Deletes one row by api id.
     */
    public void deleteHomeTheatreData(int apiId) {
        DB = DB_HELPER.getWritableDatabase();
        DB.delete(HOME_THEATRE_TABLE, HT_API_ID + "=" + apiId, null);
    }

    /**
     * Returns one row for a hub name and appliance id, or null; the address is not checked.
     */
    public HomeTheatreModel getHomeTheatreData(String hubName, int applId) {
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + HOME_THEATRE_TABLE + " WHERE " + HT_NAME + "=? AND " + HT_APPL_ID + "=" + applId;
        HomeTheatreModel homeTheatreModel = null;
        cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(hubName)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            homeTheatreModel = new HomeTheatreModel(cursor);
        }
        cursor.close();
        DB.close();
        return homeTheatreModel;
    }

    /**
     * Rows of one hub and category in the current address.
     */
    public ArrayList<HomeTheatreModel> getHomeTheatreData(String hubName, String categoryName) {
        ArrayList<HomeTheatreModel> homeTheatreList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + HOME_THEATRE_TABLE + " WHERE "
                + ADDRESS_ID + "=" + Preferences.getAppPrefInt("address_id", 0) + " AND " + HT_NAME + "=? AND " + HT_CATEGORY_NAME + "=?";
        cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(hubName), String.valueOf(categoryName)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                homeTheatreList.add(new HomeTheatreModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return homeTheatreList;
    }

    /**
     * ACs whose api id appears in the comma-separated ids, for example "3,8".
     */
    public ArrayList<entAC> getListOfAcFromIds(String ids) {
        ArrayList<entAC> acsList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + AC_TABLE + " WHERE " + AC_API_ID + " IN (" + ids + ")";
        cursor = DB.rawQuery(strQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                acsList.add(new entAC(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return acsList;
    }

    /**
     * Curtains whose api id appears in the comma-separated ids.
     */
    public ArrayList<entCurtain> getListOfCurtainFromIds(String ids) {
        ArrayList<entCurtain> curtainList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + CURTAIN_TABLE + " WHERE " + CURTAIN_API_ID + " IN (" + ids + ")";
        cursor = DB.rawQuery(strQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                curtainList.add(new entCurtain(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return curtainList;
    }

    /**
     * Projectors whose api id appears in the comma-separated ids.
     */
    public ArrayList<ProjectorModel> getListOfProjectorFromIds(String ids) {
        ArrayList<ProjectorModel> projectorList = new ArrayList<>();
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + PROJECTOR_TABLE + " WHERE " + PROJ_API_ID + " IN (" + ids + ")";
        cursor = DB.rawQuery(strQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                projectorList.add(new ProjectorModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DB.close();
        return projectorList;
    }


    /**
     * Runs any SQL text and returns the cursor already on its first row when there is one, so
     * callers can read without moving it. The caller owns the cursor and must close it; the handle
     * is closed before the method returns.
     */
    public Cursor getRecordByQuery(String query) {
        DB = DB_HELPER.getReadableDatabase();
        cursor = DB.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DB.close();
        return cursor;
    }

    /**
     * Generic lookup on a single key: table and column names are placed into the SQL, while value
     * is bound. The cursor comes back on its first row, if any, and the caller closes it.
     */
    public Cursor getRecordByKey(String tableName, String keyName, String value) {
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + tableName + " WHERE " + keyName + "=?";
        System.out.println(strQuery);
        cursor = DB.rawQuery(strQuery, new String[]{String.valueOf(value)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DB.close();
        return cursor;
    }

    /**
     * Returns an unpositioned cursor over one lift's buttons; callers must move it before reading
     * and must close it.
     */
    public Cursor getLiftButtons(int liftApiId) {
        DB = DB_HELPER.getReadableDatabase();
        return DB.query(LIFT_BUTTON_TABLE, null, "lift_id = ?", new String[]{String.valueOf(liftApiId)}, null, null, null);
    }

    /**
     * Cursor over a whole table, on its first row if any; the caller closes it.
     */
    public Cursor getList(String tableName) {
        DB = DB_HELPER.getReadableDatabase();
        String strQuery = "SELECT * FROM " + tableName;
        cursor = DB.rawQuery(strQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DB.close();
        return cursor;
    }

    /**
     * whereClause is used as given, with no arguments, so the caller must embed any values in it;
     * a null clause updates every row.
     */
    public void update(String table, ContentValues values, String whereClause) {
        try {
            DB = DB_HELPER.getReadableDatabase();
            DB = DB_HELPER.getWritableDatabase();
            DB.update(table, values, whereClause, null);
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole days from now until the subscription end date stored in preferences, never negative.
     * JulianDay('now') is UTC, and SQLite's CAST truncates toward zero, so a gap of 3.7 days gives
     * 3, -0.4 gives 0, and -2.4 gives -2, which the clamp below turns into 0. The method also
     * returns 0 when the query fails.
     */
    public int getDateDiff() {
        int diff = 0;
        String sqliteQuery = "Select Cast (( " +
                "JulianDay('" + Preferences.getAppPrefString(Preferences.KEY_SUBSCRIPTION_END_DATE) + "') - " +
                "JulianDay('now'))As Integer)";
        try {
            DB = DB_HELPER.getReadableDatabase();
            cursor = DB.rawQuery(sqliteQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                diff = cursor.getInt(0);
                diff = diff >= 0 ? diff : 0;
            }
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

}
