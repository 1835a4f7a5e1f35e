// Stand-in for Umeng analytics' MobclickAgent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
  public static void onEvent(Context context, String eventId) {
    // Only logs; sends nothing.
    Log.e("info", "Umeng event: " + eventId);
  }
}
