/*
 * Connects the app to React Native. It supplies the bundle path from ScriptLoadUtil and one
 * package that creates AppNativeModule and JPushInfoModule for each new context. It also exposes
 * the running instance and the shared OkHttp client used for downloads.
 */
package com.galvono.aiduo;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galvono.aiduo.module.AppNativeModule;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Assigned in onCreate, so getInstance returns null before the application is created.
   */
  private static MainApplication instance;

  /**
   * Package-visible and not final, so AppTest can install a client that redirects requests to its
   * mock server.
   */
  static OkHttpClient okHttpClient = new OkHttpClient();

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected String getJSBundleFile() {
      // Read when a context is created, not when the host is built, so the path must be set before
      // the first React screen starts.
      return ScriptLoadUtil.indexBundlePath;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
          // Called once per context creation, so each context gets fresh module instances bound to
          // that context.
          return Arrays.asList(new AppNativeModule(reactContext), new JPushInfoModule(reactContext));
        }
      });
    }
  };

  public static MainApplication getInstance() {
    return instance;
  }

  public static OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
