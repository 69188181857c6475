/*
 * Declares the server's HTTP API as a Retrofit service interface. Retrofit builds an
 * implementation from it, and each annotated method then returns a Call that POSTs to the relative
 * path in its annotation, resolved against the builder's base URL. Most methods send a single Gson
 * JsonObject as the JSON request body. The Multipart ones send named text fields plus file parts.
 * Every response body is typed as a JsonObject, so the Retrofit builder needs a converter that
 * handles Gson types. Next to most methods sits a String constant holding the same path, which
 * callers can use to name a request without retyping the literal.
 */
package com.jalrino.retrofit_api;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface EndPoint {

    // Base URL for all endpoint paths below
    String SERVER_URL = "https://api.smarthome.example/";

    /**
     * Path constant for the instant-update call declared further down. Unlike the other pairs it
     * sits apart from its method, and that method has no constant of its own beside it.
     */
    String instantUpdateModuleApplianceData = "module_appliance/instant_update";

    /**
     * The JsonObject argument is serialized whole as the request body, so nothing here checks its
     * keys and each caller must build the fields the path expects. The returned Call sends nothing
     * until execute() (blocking) or enqueue() (callback) runs it. A Call runs only once, so a
     * retry needs clone().
     */
    @POST("users/update_fcm_id")
    Call<JsonObject> updateFCMToken(@Body JsonObject object);
    /**
     * The constant and the annotation are two separate literals that the compiler does not tie
     * together. Editing one path without the other leaves callers naming a route the request no
     * longer hits.
     */
    String UPDATE_FCM_TOKEN = "users/update_fcm_id";

    @POST("sensor/get_list")
    Call<JsonObject> getSensorList(@Body JsonObject object);
    String getSensorList = "sensor/get_list";

    @POST("sensor/update")
    Call<JsonObject> updateSensor(@Body JsonObject object);
    String UPDATE_SENSOR = "sensor/update";

    /**
     * EndPoint.DELETE_SENSOR as a field reads the path string, while DELETE_SENSOR(...) on a
     * service instance builds the request. The same split applies to every name used for both a
     * method and a constant.
     */
    @POST("sensor/remove")
    Call<JsonObject> DELETE_SENSOR(@Body JsonObject object);
    String DELETE_SENSOR = "sensor/remove";

    @POST("room_module/update")
    Call<JsonObject> updateRoomModuleData(@Body JsonObject object);
    String updateRoomModuleData = "room_module/update";

    /**
     * No constant follows this method. Its path is held by instantUpdateModuleApplianceData near
     * the top of the interface, which shares the method's name.
     */
    @POST("module_appliance/instant_update")
    Call<JsonObject> instantUpdateModuleApplianceData(@Body JsonObject object);

    @POST("module_appliance/change")
    Call<JsonObject> CHANGE_APPLIANCE(@Body JsonObject object);
    String CHANGE_APPLIANCE = "module_appliance/change";

    @POST("module_appliance/set_status")
    Call<JsonObject> updateModuleApplianceData(@Body JsonObject object);
    String updateModuleApplianceData = "module_appliance/set_status";

    @POST("gates/get_list")
    Call<JsonObject> GET_GATE_LIST(@Body JsonObject object);
    String GET_GATE_LIST = "gates/get_list";

    @POST("gates/update")
    Call<JsonObject> updateGateList(@Body JsonObject object);
    String updateGateList = "gates/update";

    @POST("water_level_get_data/get_list")
    Call<JsonObject> GET_WATER_LEVEL_LIST(@Body JsonObject object);
    String GET_WATER_LEVEL_LIST = "water_level_get_data/get_list";

    @POST("lifts/get_list")
    Call<JsonObject> GET_LIFT_LIST(@Body JsonObject object);
    String GET_LIFT_LIST = "lifts/get_list";

    @POST("sprinklers/get_list")
    Call<JsonObject> GET_SPRINKLER_LIST(@Body JsonObject object);
    String GET_SPRINKLER_LIST = "sprinklers/get_list";

    @POST("users/get_user_list")
    Call<JsonObject> GET_USER_LIST(@Body JsonObject object);
    String GET_USER_LIST = "users/get_user_list";

    @POST("users/set_user_rooms")
    Call<JsonObject> SET_USER_ROOMS(@Body JsonObject object);
    String SET_USER_ROOMS = "users/set_user_rooms";

    @POST("users/add_user")
    Call<JsonObject> ADD_NEW_USER(@Body JsonObject object);
    String ADD_NEW_USER = "users/add_user";

    @POST("users/remove_user")
    Call<JsonObject> DELETE_USER(@Body JsonObject object);
    String DELETE_USER = "users/remove_user";

    @POST("users/change_password")
    Call<JsonObject> CHANGE_PASSWORD(@Body JsonObject object);
    String CHANGE_PASSWORD = "users/change_password";

    @POST("groups/get_list")
    Call<JsonObject> getGroupData(@Body JsonObject object);
    String getGroupData = "groups/get_list";

    @POST("groups/create_group_by_index")
    Call<JsonObject> CREATE_GROUP(@Body JsonObject object);
    String CREATE_GROUP = "groups/create_group_by_index";

    @POST("groups/remove_group")
    Call<JsonObject> DELETE_GROUP(@Body JsonObject object);
    String DELETE_GROUP = "groups/remove_group";

    @POST("groups/remove_all")
    Call<JsonObject> DELETE_ALL_GROUP(@Body JsonObject object);
    String DELETE_ALL_GROUP = "groups/remove_all";

    @POST("users/login")
    Call<JsonObject> LOGIN(@Body JsonObject object);
    String LOGIN = "users/login";

    @POST("users/logout")
    Call<JsonObject> logout_device(@Body JsonObject object);
    String logout_device = "users/logout";

    /**
     * This call lives under activity_status/ while the logout calls around it use users/. The
     * prefix inside each annotation decides the route, not where the method sits in the file.
     */
    @POST("activity_status/get_list")
    Call<JsonObject> login_device_list(@Body JsonObject object);
    String login_device_list = "activity_status/get_list";

    @POST("users/all_device_logout")
    Call<JsonObject> logout_all_devices(@Body JsonObject object);
    String logout_all_devices = "users/all_device_logout";

    @POST("users/forgot_password")
    Call<JsonObject> FORGOT_PASSWORD(@Body JsonObject object);
    String FORGOT_PASSWORD = "users/forgot_password";

    @POST("users/verify_forgot_otp")
    Call<JsonObject> VERIFY_OTP(@Body JsonObject object);
    String VERIFY_OTP = "users/verify_forgot_otp";

    @POST("appliance/get_list")
    Call<JsonObject> GET_APPLIANCES_LIST(@Body JsonObject object);
    String GET_APPLIANCES_LIST = "appliance/get_list";

    @POST("door_lock/get_list")
    Call<JsonObject> GET_DOOR_LIST(@Body JsonObject object);
    String GET_DOOR_LIST = "door_lock/get_list";

    @POST("appliance/ac_on_off_status")
    Call<JsonObject> aconoffStatus(@Body JsonObject object);
    String aconoffStatus = "appliance/ac_on_off_status";

    @POST("appliance/ac_on_off_status_get_list")
    Call<JsonObject> getAcOnOffStatus(@Body JsonObject object);
    String getAcOnOffStatus = "appliance/ac_on_off_status_get_list";

    @POST("appliance/on_off_status")
    Call<JsonObject> applonoffStatus(@Body JsonObject object);
    String applonoffStatus = "appliance/on_off_status";

    @POST("appliance/on_off_status_get_list")
    Call<JsonObject> getApplOnOffStatus(@Body JsonObject object);
    String getApplOnOffStatus = "appliance/on_off_status_get_list";


    @POST("users/signup")
    Call<JsonObject> sign_up(@Body JsonObject object);
    String sign_up = "users/signup";

    @Multipart
    @POST("users/create_account")
    Call<JsonObject> create_account(@Part("user_id") RequestBody user_id,
                                    @Part("parent_id") RequestBody parent_id,
                                    @Part("token") RequestBody token,
                                    @Part("password") RequestBody password,
                                    @Part("is_accepted_terms") RequestBody is_accepted_terms,
                                    @Part MultipartBody.Part profile_image);
    String create_account = "users/create_account";


    @POST("users/send_phone_otp")
    Call<JsonObject> send_phone_otp(@Body JsonObject object);
    String send_phone_otp = "users/send_phone_otp";

    @POST("users/sms_otp_verify")
    Call<JsonObject> sms_otp_verify(@Body JsonObject object);
    String sms_otp_verify = "users/sms_otp_verify";

    @POST("users/send_email_otp")
    Call<JsonObject> send_email_otp(@Body JsonObject object);
    String send_email_otp = "users/send_email_otp";

    @POST("users/email_otp_verify")
    Call<JsonObject> email_otp_verify(@Body JsonObject object);
    String email_otp_verify = "users/email_otp_verify";

    @POST("users/login_otp_verify")
    Call<JsonObject> login_otp_verify(@Body JsonObject object);
    String login_otp_verify = "users/login_otp_verify";

    @POST("users/get_profile")
    Call<JsonObject> get_profile(@Body JsonObject object);
    String get_profile = "users/get_profile";


    @POST("coupons/full_discount_coupon")
    Call<JsonObject> full_discount_coupon(@Body JsonObject object);
    String full_discount_coupon = "coupons/full_discount_coupon";

    @POST("coupons/verify_coupon")
    Call<JsonObject> verify_coupon(@Body JsonObject object);
    String verify_coupon = "coupons/verify_coupon";

    @POST("users/subscription")
    Call<JsonObject> subscription(@Body JsonObject object);
    String subscription = "users/subscription";

    //Services
    @Multipart
    @POST("services/add_service")
    Call<JsonObject> addService(@Part("user_id") RequestBody userId, @Part("parent_id") RequestBody parentId,
                                @Part("token") RequestBody token, @Part("room_id") RequestBody roomIds,
                                @Part("address_id") RequestBody address_id, @Part("user_note") RequestBody note,
                                @Part MultipartBody.Part[] multipartBody, @Part MultipartBody.Part multipartFile);
    /**
     * addService above mixes named RequestBody fields with an array of unnamed parts, each array
     * element sent as its own part, followed by one more single part. room_id is sent as one field
     * value even though its parameter is called roomIds.
     */
    String addService = "services/add_service";

    @POST("services/call_back_request")
    Call<JsonObject> call_chat_request(@Body JsonObject object);
    String call_chat_request = "services/call_back_request";


    //Home Theatre
    @POST("home_theatres/get_list")
    Call<JsonObject> get_homeTheatre(@Body JsonObject object);
    String get_homeTheatre = "home_theatres/get_list";

    @POST("home_theatres/add")
    Call<JsonObject> add_homeTheatre(@Body JsonObject object);
    String add_homeTheatre = "home_theatres/add";

    @POST("home_theatres/update")
    Call<JsonObject> update_homeTheatre(@Body JsonObject object);
    String update_homeTheatre = "home_theatres/update";

    @POST("home_theatres/remove")
    Call<JsonObject> remove_homeTheatre(@Body JsonObject object);
    String remove_homeTheatre = "home_theatres/remove";

    /**
     * This path is separate from home_theatres/remove, yet both bodies are typed the same. Which
     * request applies depends only on the method the caller picks and the fields it puts in the
     * JsonObject.
     */
    @POST("home_theatres/remove_by_name")
    Call<JsonObject> removebyNamehomeTheatre(@Body JsonObject object);
    String removebyNamehomeTheatre = "home_theatres/remove_by_name";


    //.................Room Name change By user...............
    @POST("user_rooms/change_name")
    Call<JsonObject> CHANGE_ROOM_NAME(@Body JsonObject object);
    String CHANGE_ROOM_NAME = "user_rooms/change_name";

    @Multipart
    @POST("user_rooms/update_image")
    Call<JsonObject> UPDATE_ROOM_IMAGE(@Part MultipartBody.Part image, @Part("id") RequestBody id,
                                       @Part("user_id") RequestBody userId, @Part("parent_id") RequestBody parentId,
                                       @Part("token") RequestBody token);
    String UPDATE_ROOM_IMAGE = "user_rooms/update_image";

    @POST("nursing_system/get_list")
    Call<JsonObject> getPatientBedList(@Body JsonObject object);
    String getPatientBedList = "nursing_system/get_list";

    @POST("nursing_system/get_history")
    Call<JsonObject> getPatientBedHistoryList(@Body JsonObject object);
    String getPatientBedHistoryList = "nursing_system/get_history";

    @POST("door_lock/get_history")
    Call<JsonObject> get_history(@Body JsonObject object);
    String get_history = "door_lock/get_history";

    @POST("door_lock/remove_history")
    Call<JsonObject> remove_history(@Body JsonObject object);
    String remove_history = "door_lock/remove_history";

    @POST("door_lock/add_history")
    Call<JsonObject> add_door_lock_history(@Body JsonObject object);
    String add_door_lock_history = "door_lock/add_history";


    //Curtain
    @POST("curtains/get_list")
    Call<JsonObject> getCurtainData(@Body JsonObject object);
    String getCurtainData = "curtains/get_list";

    @POST("curtains/update")
    Call<JsonObject> updateCurtainData(@Body JsonObject object);
    String updateCurtainData = "curtains/update";

    /**
     * Same part layout and ordering as UPDATE_ROOM_IMAGE, but posted to the curtains/ path. The
     * image part again needs its form name set by the caller.
     */
    @Multipart
    @POST("curtains/update_image")
    Call<JsonObject> uploadCurtainImage(@Part MultipartBody.Part image, @Part("id") RequestBody id,
                                        @Part("user_id") RequestBody userId, @Part("parent_id") RequestBody parentId,
                                        @Part("token") RequestBody token);
    String uploadCurtainImage = "curtains/update_image";

    /**
     * Curtain history uses the same remove, get and add trio as door_lock, each one a JSON-body
     * POST.
     */
    @POST("curtains/remove_history")
    Call<JsonObject> remove_curtain_history(@Body JsonObject object);
    String remove_curtain_history = "curtains/remove_history";

    @POST("curtains/get_history")
    Call<JsonObject> get_curtain_history(@Body JsonObject object);
    String get_curtain_history = "curtains/get_history";

    @POST("curtains/add_history")
    Call<JsonObject> add_curtain_history(@Body JsonObject object);
    String add_curtain_history = "curtains/add_history";

    @POST("room_groups/get_list")
    Call<JsonObject> getRoomGroup(@Body JsonObject object);
    String getRoomGroup = "room_groups/get_list";

    @POST("room_groups/add_group")
    Call<JsonObject> addRoomGroup(@Body JsonObject object);
    String addRoomGroup = "room_groups/add_group";

    @POST("room_groups/update_group")
    Call<JsonObject> updateRoomGroup(@Body JsonObject object);
    String updateRoomGroup = "room_groups/update_group";

    @POST("room_groups/remove_group")
    Call<JsonObject> removeRoomGroup(@Body JsonObject object);
    String removeRoomGroup = "room_groups/remove_group";

    // window security
    @POST("room_window_securities/get_list")
    Call<JsonObject> getWindowSecurity(@Body JsonObject object);
    String getWindowSecurity = "room_window_securities/get_list";

    @POST("room_window_securities/update_by_arrays")
    Call<JsonObject> updateWindowSecurity(@Body JsonObject object);
    String updateWindowSecurity = "room_window_securities/update_by_arrays";

    @POST("room_window_securities/get_notification_list")
    Call<JsonObject> getWindowNotification(@Body JsonObject object);
    String getWindowNotification = "room_window_securities/get_notification_list";

//Floor
    @POST("floors/get_list")
    Call<JsonObject> getFloorList(@Body JsonObject object);
    /**
     * Floors offer list, create and update paths only. No remove path for floors appears among
     * these constants.
     */
    String getFloorList = "floors/get_list";

    @POST("floors/create_floor")
    Call<JsonObject> addFloor(@Body JsonObject object);
    String addFloor = "floors/create_floor";

    @POST("floors/update_floor")
    Call<JsonObject> updateFloor(@Body JsonObject object);
    String updateFloor = "floors/update_floor";

    @POST("customers/address_rename")
    Call<JsonObject> updateAddressName(@Body JsonObject object);
    String updateAddressName = "customers/address_rename";

    // add update ac button
    @POST("ac_button/get_list")
    Call<JsonObject> getAcButtonData(@Body JsonObject object);
    String getAcButtonData = "ac_button/get_list";

    @POST("ac_button/update_create_button")
    Call<JsonObject> addUpdateAcButtonData(@Body JsonObject object);
    String addUpdateAcButtonData = "ac_button/update_create_button";


    /**
     * customers/ paths recur for the module, dashboard, address, AC and TV calls. Each constant
     * still holds the full path including that prefix, because paths are resolved relative to the
     * base URL.
     */
    @POST("customers/get_module_data_by_access")
    Call<JsonObject> getModuleData(@Body JsonObject object);
    String getModuleData = "customers/get_module_data_by_access";

    @POST("customers/update_dashboard_data")
    Call<JsonObject> updateDashboardData(@Body JsonObject object);
    String updateDashboardData = "customers/update_dashboard_data";

    //get Music

    @POST("music_system/get_list")
    Call<JsonObject> getMusicSystemData(@Body JsonObject object);
    String getMusicSystemData = "music_system/get_list";

    @POST("music_system/music_system_rename")
    Call<JsonObject> updateMusicSystemName(@Body JsonObject object);
    String updateMusicSystemName = "music_system/music_system_rename";

    @POST("customers/get_ac_data")
    Call<JsonObject> getAcData(@Body JsonObject object);
    String getAcData = "customers/get_ac_data";

    @POST("customers/ac_rename")
    Call<JsonObject> updateAcName(@Body JsonObject object);
    String updateAcName = "customers/ac_rename";

    /**
     * updateAcData posts to set_ac_status, and updateTvData likewise posts to set_tv_status. Check
     * the annotation, not the method name, to find the route.
     */
    @POST("customers/set_ac_status")
    Call<JsonObject> updateAcData(@Body JsonObject object);
    String updateAcData = "customers/set_ac_status";

    @POST("favourite_channels/get_list")
    Call<JsonObject> getFavChannelData(@Body JsonObject object);
    String getFavChannelData = "favourite_channels/get_list";

    @POST("favourite_channels/update")
    Call<JsonObject> updateFavChannelData(@Body JsonObject object);
    String updateFavChannelData = "favourite_channels/update";

    @POST("favourite_channels/remove")
    Call<JsonObject> deleteFavChannelData(@Body JsonObject object);
    String deleteFavChannelData = "favourite_channels/remove";

    @POST("favourite_channels/add")
    Call<JsonObject> addFavChannelData(@Body JsonObject object);
    String addFavChannelData = "favourite_channels/add";

    @POST("customers/get_tv_data")
    Call<JsonObject> getTvData(@Body JsonObject object);
    String getTvData = "customers/get_tv_data";

    @POST("customers/tv_rename")
    Call<JsonObject> updateTvName(@Body JsonObject object);
    String updateTvName = "customers/tv_rename";

    @POST("customers/set_tv_status")
    Call<JsonObject> updateTvData(@Body JsonObject object);
    String updateTvData = "customers/set_tv_status";

    @POST("projectors/get_list")
    Call<JsonObject> getProjectorData(@Body JsonObject object);
    String getProjectorData = "projectors/get_list";

    @POST("projectors/projector_rename")
    Call<JsonObject> updateProjectorName(@Body JsonObject object);
    String updateProjectorName = "projectors/projector_rename";

    /**
     * The rename call for rope lights is declared before its list call. Declaration order has no
     * effect, since Retrofit reads each method's annotations on their own.
     */
    @POST("rope_light/rope_light_rename")
    Call<JsonObject> updateRopeLightName(@Body JsonObject object);
    String updateRopeLightName = "rope_light/rope_light_rename";

    @POST("rope_light/get_list")
    Call<JsonObject> getRopeLightData(@Body JsonObject object);
    String getRopeLightData = "rope_light/get_list";
}
