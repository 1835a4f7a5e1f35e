// Stand-in for React Native's ReactContext.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.util.List;

public class ReactContext extends ContextWrapper {
  private List<NativeModule> mNativeModules;
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithModules(List<NativeModule> nativeModules) {
    mNativeModules = nativeModules;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : mNativeModules) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }

  public void emitDeviceEvent(String eventName, Object data) {
    // Only logs; React Native delivers the event to JS listeners.
    Log.e("info", "JS event " + eventName + ": " + data);
  }
}
