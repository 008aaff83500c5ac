/*
 * Static configuration: the endpoint and Basic-auth credentials that BackendTask uses, an R.dimen
 * resource id rather than a size, display strings for tab names, and the SharedPreferences file
 * name.
 */
package com.lorroto.whapp.helpers;

import com.lorroto.whapp.R;

public class AppConstants {

    public static String backendAPIUrl = "https://backend.example/api/api.php";
    public static String whappAPIUser = "whapp";
    public static String whappAPIPassword = "YOUR_API_PASSWORD";
    public static String whappExternalBaseLink = "https://web.example/event?id=";
    public static int overlayItemWidth = R.dimen.dp380;
    public static String eventsString = "Events";
    public static String placesString = "Arrangører";
    public static String preferenceName = "whapp_prefs";
}
