/*
 * Exposes native app functions to React Native JavaScript: exiting the process, closing or
 * recreating the current activity, posting a location request on the default EventBus, setting a
 * JPush alias, logging analytics events, and reading or replacing the downloaded script bundle.
 * Calls that need an activity return quietly when none is attached. The bundle version kept in
 * ScriptLoadUtil.preferences connects the two bundle methods: updateReact writes it and
 * getReactVersion reads it.
 */
package com.galvono.aiduo.module;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.DownloadUtil;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;
import com.galvono.aiduo.MainApplication;
import com.galvono.aiduo.event.LocationEvent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class AppNativeModule extends ReactContextBaseJavaModule {

    public AppNativeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript reaches these methods through this name, so renaming it breaks every caller.
        return "AppNativeEvent";
    }

    @ReactMethod
    public void finishApp() {
        System.exit(0);
    }

    @ReactMethod
    public void closeCurrentPage() {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // Finishing is posted to the UI thread because React methods are not called on that
        // thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentActivity.finish();
            }
        });

    }

    @ReactMethod
    public void doLocationRequest(String origin, String province) {

        Log.e("info", "doLocationRequest>>>>");
        // The arguments are swapped into the event: province becomes content and origin becomes
        // title, and subscribers receive them that way.
        LocationEvent locationEvent = new LocationEvent(province, origin);
        EventBus.getDefault().post(locationEvent);
    }

    @ReactMethod
    public void recreate() {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentActivity.recreate();
            }
        });
    }


    @ReactMethod
    public void getReactVersion(Promise promise) {

        // A missing key gives 0, and the number is resolved as a string, so 12 becomes "12".
        int version = ScriptLoadUtil.preferences.getInt(ScriptLoadUtil.KEY_LOCAL_VERSION, 0);
        promise.resolve(version + "");

    }

    /**
     * 设置极光推送的别名
     */
    @ReactMethod
    public void setJPushAlias(String account) {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // Sequence number 0 is passed, and when no activity is attached the alias is never set and
        // nothing is reported back.
        JPushInterface.setAlias(currentActivity, 0, account);

    }


    /**
     * 下载并解压脚本包
     */
    @ReactMethod
    public void updateReact(String url, int version, Callback callback) {

        DownloadUtil.get().download(url, ScriptLoadUtil.getWorkPath(), ScriptLoadUtil.zipName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.e("info", "downloadSuccess>>>>" + file.getAbsolutePath());
                try {
                    // The old index bundle is removed before unpacking; a failed delete is only
                    // logged and does not stop the update.
                    File existFile = new File(ScriptLoadUtil.indexBundlePath);
                    if (existFile.exists()) {
                         boolean deleteResult=  existFile.delete();
                        Log.e("info", "deleteResult___"+  deleteResult);

                    }

                    DownloadUtil.get().unzipFile(file, ScriptLoadUtil.getWorkPath());

                    // The version is stored only after unzipping returns, so getReactVersion
                    // reports the new number only once the bundle is unpacked.
                    ScriptLoadUtil.preferences.edit().putInt(ScriptLoadUtil.KEY_LOCAL_VERSION, version).apply();

                    // A call with no arguments signals success; each path invokes the callback
                    // exactly once, with an error string when something fails.
                    callback.invoke();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.invoke(e.toString());
                }

            }

            @Override
            public void onDownloading(int progress) {
                Log.e("info", "downloadProgress>>>>" + progress);

            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.invoke(e.toString());

            }
        });

    }

    @ReactMethod
    public void uEventAction(String eventKey, String label) {
        // The application instance is the context here, so the event is recorded even when no
        // activity is attached.
        MobclickAgent.onEvent(MainApplication.getInstance(), eventKey);
    }


}
