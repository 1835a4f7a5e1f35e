/*
 * Handles JPush notification events. When a notification arrives, or when the user taps one, the
 * handler packs its title, content and extras into JSON. It tags that JSON with an event name and
 * passes it to ScriptLoadUtil.setAppEvent. A tap first brings NewReactActivity to the front.
 */
package com.galvono.aiduo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.facebook.react.ScriptLoadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {


  //点击上来通知
  @Override
  public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    super.onNotifyMessageOpened(context, notificationMessage);
    Log.e("info2", notificationMessage.toString());
    Intent activityIntent = new Intent(context, NewReactActivity.class);
    activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    activityIntent.setAction(Intent.ACTION_MAIN);
    // NEW_TASK is needed because the Context a receiver gets is not an Activity, and an activity
    // started from it must open in a task.
    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    context.startActivity(activityIntent);

    // The click event is queued after the activity start is requested, so both happen whether or
    // not the app was running.
    setEvent2React("click", notificationMessage);
  }

  //后台到达通知
  @Override
  public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    super.onNotifyMessageArrived(context, notificationMessage);
    Log.e("info3", notificationMessage.toString());
    setEvent2React("background", notificationMessage);


  }


  /**
   * Builds an object of the form {event, info}, where info is the notification object serialized
   * again as a string, so the receiving side must parse info a second time. For example:
   * {"event":"background","info":"{\"notificationTitle\":...}"}. A JSONException is only logged,
   * and that event is dropped.
   */
  private void setEvent2React(String openMethod, NotificationMessage notification) {
    JSONObject notificationObj = new JSONObject();
    JSONObject jsonObject = new JSONObject();
    try {
      notificationObj.put("notificationTitle", notification.notificationTitle);
      notificationObj.put("notificationContent", notification.notificationContent);
      notificationObj.put("notificationExtras", notification.notificationExtras);

      jsonObject.put("event", openMethod);
      jsonObject.put("info", notificationObj.toString());
      ScriptLoadUtil.setAppEvent(jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }


}
