/*
 * Network-state codes held as strings: "-1" none, "1" mobile, "2" Wi-Fi.
 */
package com.cyvavia.kissmiss.util;

public class NetworkContact {

    public static final String NETWORK_STATE_NO_CONNET = "-1";

    public static final String NETWORK_STATE_MOBILE = "1";

    public static final String NETWORK_STATE_WIFI = "2";
}
