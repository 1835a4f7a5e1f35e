// Stand-in for the JPush SDK's JPushMessageReceiver.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    NotificationMessage message = new NotificationMessage();
    message.notificationTitle = intent.getStringExtra("title");
    message.notificationContent = intent.getStringExtra("content");
    message.notificationExtras = intent.getStringExtra("extras");
    // Any other action counts as an arrival here; the SDK's receiver routes other actions to their
    // own callbacks.
    if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      onNotifyMessageOpened(context, message);
    } else {
      onNotifyMessageArrived(context, message);
    }
  }

  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
  }
}
