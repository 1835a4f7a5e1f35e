// Stand-in for React Native's ReactNativeHost.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  final Application mApplication;
  private final ReactInstanceManager mReactInstanceManager = new ReactInstanceManager(this);

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }

  /**
   * Abstract here; React Native's default returns null.
   */
  protected abstract String getJSBundleFile();

  protected abstract List<ReactPackage> getPackages();
}
