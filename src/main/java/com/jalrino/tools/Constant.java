/*
 * App-wide constants: intent extra keys for AC and notification screens, notification ids, a
 * numeric OTP code, the "INDTMR" timer prefix, payment-gateway request parameters and the OS name.
 * A few fields are static non-final and can change at runtime.
 */
package com.jalrino.tools;

public class Constant {
    /**
     * Mutable global flag, shared by all code that reads it.
     */
    public static boolean isInitHeadset = false;

    //AC
    public static final String  EXTRA_AC_ID="extra_ac_id";
    public static final String  EXTRA_AC_BUTTON="extra_ac_button";
    public static final String  EXTRA_ACB_BUTTON_DATA="extra_ac_button_data";

    //Notification
    public static final String  EXTRA_BUTTON_NUMBER="extra_button_number";

    public static int OLD_USER_OTP = 22;
    public final static String STRING_INDTMR = "INDTMR";

    public static String PAYMENT_TEST_KEY = "YOUR_PAYMENT_TEST_KEY";
    public static String PAYMENT_LIVE_KEY = "YOUR_PAYMENT_LIVE_KEY";
    /**
     * The two notification ids differ, so a big-image notification does not replace a plain one.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

  /* Paytm */


    public static final String M_ID = "YOUR_MERCHANT_ID";  //Paytm Merchant ID
    public static final String CHANNEL_ID = "WAP";
    public static final String INDUSTRY_TYPE = "Retail";
    public final static String CALLBACK_URL = "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=";
    public static final String WEBSITE = "WEBSTAGING";

    public static final String OS = "android";

}
