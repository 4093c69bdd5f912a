/*
 * Stand-in for the TrackPing ad-tracking library. init keeps the host's context and ids, as the
 * library would; nothing goes to the network.
 */
package com.mobnativeads.android.trackping.core;

import android.content.Context;

public class TrackPing {
    private static Context context;
    private static String appId;
    private static String slotId;

    public static void init(Context context, String appId, String slotId) {
        TrackPing.context = context.getApplicationContext();
        TrackPing.appId = appId;
        TrackPing.slotId = slotId;
    }
}
