// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the app's one call at start; no map is drawn here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
