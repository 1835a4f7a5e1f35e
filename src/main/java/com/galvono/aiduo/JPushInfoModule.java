/*
 * Hands JavaScript the JPush registration ID: getRid reads it through the SDK with the Context
 * stored at construction and resolves the caller's promise with that string.
 */
package com.galvono.aiduo;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;

public class JPushInfoModule extends BaseJavaModule {



  private final Context context;

  public JPushInfoModule(Context context) {

    this.context = context;
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript finds this module by this exact string, so changing it breaks callers.
    return "JPushInfoModule";
  }

  @ReactMethod
  public void getRid(Promise promise) {
    String rid = JPushInterface.getRegistrationID(context);

    promise.resolve(rid);
  }


}
