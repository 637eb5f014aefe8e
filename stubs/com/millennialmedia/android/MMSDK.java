/*
 * Stand-in for the Millennial Media ad SDK (an ad service that is not rebuilt here): only the
 * members that MyActivity_mobile calls. It contacts no ad server.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {
    static final String TAG = "MMSDK";
    private static final int DEFAULT_AD_ID = 1897808289;

    public static void initialize(Context context) {
        Log.d(TAG, "initialize");
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
