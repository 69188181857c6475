/*
 * Callback pair that reports an endpoint's parsed JSON response or its error message.
 */
package com.jalrino.retrofit_api;

import org.json.JSONObject;

public interface ApiRequestListener {
    void onCompleteResponse(String endPoint, JSONObject response);
    void onFailureResponse(String endPoint, String ErrorMsg);
}
