/*
 * Shared key names for API request and response fields, held as implicitly static final string
 * constants.
 */
package com.jalrino.api;

public interface ReqParam {
    String API_DATA = "data";
    String API_MESSAGE = "message";
    String API_USER_ID = "user_id";
    String API_TOKEN = "token";
    String API_PARENT_ID = "parent_id";
    String API_ADDRESS_ID = "address_id";
    String API_IP_ADDRESS = "ip_address";
    String API_CREATE_TIME = "created_time";
    String API_UPDATE_TIME = "updated_time";
}
