// Stand-in for React Native's ReactInstanceManager.
package com.facebook.react;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
  private boolean mHasStartedCreatingInitialContext;
  private ReactContext mCurrentReactContext;
  private Activity mCurrentActivity;
  private final ReactNativeHost mHost;

  ReactInstanceManager(ReactNativeHost host) {
    mHost = host;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.add(listener);
  }

  public boolean hasStartedCreatingInitialContext() {
    return mHasStartedCreatingInitialContext;
  }

  public void createReactContextInBackground() {
    mHasStartedCreatingInitialContext = true;
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only logs the path and builds the context on the main looper; React Native loads and
        // runs the bundle on a background thread.
        Log.e("info", "loading JS bundle " + mHost.getJSBundleFile());
        ReactApplicationContext context = new ReactApplicationContext(mHost.mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mHost.getPackages()) {
          modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithModules(modules);
        context.onHostResume(mCurrentActivity);
        mCurrentReactContext = context;
        for (ReactInstanceEventListener listener : mListeners) {
          listener.onReactContextInitialized(context);
        }
      }
    });
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }
}
