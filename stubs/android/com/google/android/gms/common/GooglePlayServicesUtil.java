// Stand-in for Google Play services' GooglePlayServicesUtil (not served): Play services always answer available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * Always SUCCESS here, whatever the device, unlike Play services, which checks that it is
     * installed and up to date.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A plain empty dialog: there is no error to explain.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
