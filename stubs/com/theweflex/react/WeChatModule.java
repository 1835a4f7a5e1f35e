// Stand-in for react-native-wechat-lib's WeChatModule.
package com.theweflex.react;

import android.content.Intent;
import android.util.Log;

public class WeChatModule {
  public static void handleIntent(Intent intent) {
    // Only logs the extras.
    Log.e("info", "WeChat intent handled: " + intent.getExtras());
  }
}
