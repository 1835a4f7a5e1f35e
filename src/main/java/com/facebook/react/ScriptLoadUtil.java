/*
 * Holds process-wide static state for the replaceable JS bundle: the bundle file path that
 * MainApplication gives React Native, a work directory, and the preferences where the installed
 * version is kept under KEY_LOCAL_VERSION. It also forwards app events to JS.
 */
package com.facebook.react;

import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactContext;
import com.galvono.aiduo.MainApplication;

public class ScriptLoadUtil {

  public static final String zipName = "bundle.zip";

  public static final String KEY_LOCAL_VERSION = "localVersion";

  /**
   * Null until assigned; readers such as the tests call getInt on it directly.
   */
  public static SharedPreferences preferences;

  public static String indexBundlePath;

  private static String workPath;

  public static void setIndexBundlePath(String path) {
    indexBundlePath = path;
  }

  public static void setWorkPath(String path) {
    workPath = path;
  }

  public static String getWorkPath() {
    return workPath;
  }

  public static void setAppEvent(String event) {
    // Events sent before any React context exists are dropped rather than queued.
    ReactContext context = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    if (context != null) {
      context.emitDeviceEvent("AppEvent", event);
    }
  }
}
