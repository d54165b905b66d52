// Stand-in for Google Play services' ConnectionResult (not served): the outcome of a connection, which here never fails.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    /**
     * Always SUCCESS here, unlike Play services, where the result carries the real error code.
     */
    public int getErrorCode() {
        return SUCCESS;
    }

    /**
     * No failure here has a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
