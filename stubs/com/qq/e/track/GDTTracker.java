// Stand-in for the GDT ad tracker (an ad service, served by no registry here): it only logs.
package com.qq.e.track;

import android.content.Context;
import android.util.Log;

public class GDTTracker {
    public static void onSessionStart(Context context) {
        Log.d("GDTTracker", "session start");
    }

    public static void onSessionEnd(Context context) {
        Log.d("GDTTracker", "session end");
    }
}
