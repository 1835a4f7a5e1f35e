/*
 * Hosts the "aiduo" React component. While alive it listens on the default EventBus for
 * LocationEvent, shows its title and content in a dialog, and asks for location permissions when
 * OK is pressed. Registration lasts from onCreate to onDestroy.
 */
package com.galvono.aiduo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.galvono.aiduo.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewReactActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "aiduo";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    // Unregistering before super.onDestroy keeps EventBus from holding this activity or delivering
    // a dialog to it after it is destroyed.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * MAIN mode builds the dialog on the UI thread whatever thread posted the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLocationEvent(LocationEvent event) {
    new AlertDialog.Builder(this)
        .setTitle(event.title)
        .setMessage(event.content)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Asks for fine and coarse location together under request code 1.
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
          }
        })
        .show();
  }
}
