// Stand-in for the JPush SDK's JPushInterface.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
  public static String getRegistrationID(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    String rid = preferences.getString("rid", null);
    if (rid == null) {
      rid = UUID.randomUUID().toString();
      preferences.edit().putString("rid", rid).apply();
    }
    return rid;
  }

  public static void setAlias(Context context, int sequence, String alias) {
    // Only logs; the real SDK registers the alias with JPush servers.
    Log.e("info", "JPush alias bound: " + alias);
  }
}
