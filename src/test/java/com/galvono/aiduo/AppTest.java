/*
 * Robolectric tests that drive the app end to end against a MockWebServer. They cover the splash
 * update flow, updates started from JS, activity control, the location dialog, and the push,
 * analytics and WeChat hooks, which the stubs expose through "info" logs. Before each test every
 * OkHttp request is rerouted to the mock server, so config and archive downloads consume queued
 * responses in order. Asynchronous work is awaited by polling with idleUntil, which also drains
 * the main looper.
 */
package com.galvono.aiduo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.*;
import com.galvono.aiduo.module.AppNativeModule;
import com.galvono.aiduo.wxapi.WXEntryActivity;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  @Rule
  public final MockWebServer server = new MockWebServer();

  @Before
  public void sendRequestsToServer() {
    MainApplication.okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
        chain.request().newBuilder().url(server.url(chain.request().url().encodedPath())).build())).build();
  }

  // OkHttp calls back on its own threads
  private static void idleUntil(BooleanSupplier done) throws Exception {
    // Up to 200 rounds of a 20 ms sleep plus 100 ms of looper time, then the assertion fails. The
    // sleep gives OkHttp threads real time to finish.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue(done.getAsBoolean());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Responses are queued before the activity is built so the first request already finds them.
   * Returns once the splash has finished itself.
   */
  private SplashActivity launch(MockResponse... responses) throws Exception {
    for (MockResponse response : responses) {
      server.enqueue(response);
    }
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    idleUntil(splash::isFinishing);
    return splash;
  }

  private static MockResponse config(int version) {
    return new MockResponse().setBody("{\"prd_version\":" + version + ",\"prd_downloadUrl\":\"http://cdn/b.zip\"}");
  }

  /**
   * A single entry named index.android.bundle holding the given text, so after an install bundle()
   * returns exactly that text.
   */
  private static MockResponse zip(String bundle) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("index.android.bundle"));
      zip.write(bundle.getBytes());
    }
    return new MockResponse().setBody(new Buffer().write(bytes.toByteArray()));
  }

  private static String bundle() throws Exception {
    // Requires indexBundlePath to be set, which a launch does.
    return new String(Files.readAllBytes(Paths.get(ScriptLoadUtil.indexBundlePath)));
  }

  private static int version() {
    // 0 when no version has been stored.
    return ScriptLoadUtil.preferences.getInt(ScriptLoadUtil.KEY_LOCAL_VERSION, 0);
  }

  private static ReactContext context() {
    return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  private static AppNativeModule startReactScreen() {
    // idle runs the context creation that the React screen posted to the main looper, so context()
    // is non-null afterward.
    Robolectric.buildActivity(NewReactActivity.class).setup();
    idle();
    return context().getNativeModule(AppNativeModule.class);
  }

  private Object[] update(AppNativeModule module, MockResponse response) throws Exception {
    // A one-element holder because the lambda cannot assign a local; null means the callback has
    // not run.
    Object[][] got = new Object[1][];
    server.enqueue(response);
    module.updateReact("http://cdn/b.zip", 9, args -> got[0] = args);
    idleUntil(() -> got[0] != null);
    return got[0];
  }

  private static String lastLog() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("info");
    // The stubs log on tag "info", so the newest entry shows the latest stub call.
    return logs.get(logs.size() - 1).msg;
  }

  @Test
  public void launchUnzipsBundleOnceThenOpensReactScreen() throws Exception {
    // Installs a client without the redirect; nothing is queued, and launch still completes.
    MainApplication.okHttpClient = new OkHttpClient();
    SplashActivity splash = launch();
    assertEquals(NewReactActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(bundle().startsWith("HBC"));
    // Overwriting the unpacked bundle and launching again shows the second launch does not unpack
    // it again.
    Files.write(Paths.get(ScriptLoadUtil.indexBundlePath), "kept".getBytes());
    launch();
    assertEquals("kept", bundle());
  }

  @Test
  public void launchInstallsNewerBundle() throws Exception {
    // The first launch gets a body that is not a zip, so nothing is installed. The second installs
    // v7 and records 7.
    launch(config(7), new MockResponse().setBody("bad"));
    launch(config(7), zip("v7"));
    assertEquals("v7", bundle());
    assertEquals(7, version());
  }

  @Test
  public void launchWithoutUsableConfigJumpsWithoutUpdate() throws Exception {
    // Neither a non-JSON body nor a 500 leads to a download. Two requests over two launches means
    // only the configs were fetched, and no version was stored.
    launch(new MockResponse().setBody("not json"));
    launch(config(8).setResponseCode(500));
    assertEquals(2, server.getRequestCount());
    assertEquals(0, version());
  }

  @Test
  public void jsUpdatesBundleAndReportsVersion() throws Exception {
    // The config's version 0 matches the stored default, so no archive is requested.
    launch(config(0));
    assertEquals(1, server.getRequestCount());
    AppNativeModule module = context().getNativeModule(AppNativeModule.class);
    String[] reported = new String[1];
    module.getReactVersion(value -> reported[0] = (String) value);
    assertEquals("0", reported[0]);

    // A 404 comes back as one argument with the exception text and leaves the bundle untouched. A
    // non-zip body also gives one argument and keeps version 0. A valid zip gives no arguments and
    // installs v9 as version 9.
    assertEquals("java.io.IOException: HTTP 404", update(module, new MockResponse().setResponseCode(404))[0]);
    assertTrue(bundle().startsWith("HBC"));
    assertEquals(1, update(module, new MockResponse().setBody("bad")).length);
    assertEquals(0, version());
    assertEquals(0, update(module, zip("v9")).length);
    assertEquals("v9", bundle());
    assertEquals(9, version());
  }

  @Test
  public void recreateAndCloseActOnCurrentActivity() {
    AppNativeModule module = startReactScreen();
    Activity first = context().getCurrentActivity();
    module.recreate();
    idle();
    // recreate replaces the activity, so the current one changes.
    assertNotSame(first, context().getCurrentActivity());
    module.closeCurrentPage();
    idle();
    assertTrue(context().getCurrentActivity().isFinishing());
  }

  @Test
  public void locationRequestShowsDialogThatAsksForPermission() {
    startReactScreen().doLocationRequest("Location", "Guangdong");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Location", shadowOf(dialog).getTitle().toString());
    assertEquals("Guangdong", shadowOf(dialog).getMessage().toString());
    // Clicking OK is what triggers the permission request; fine location comes first in the array.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
        shadowOf(context().getCurrentActivity()).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test
  public void aliasEventAndRegistrationIdReachTheirServices() {
    AppNativeModule module = startReactScreen();
    module.setJPushAlias("alice");
    assertEquals("JPush alias bound: alice", lastLog());
    module.uEventAction("share", "home");
    assertEquals("Umeng event: share", lastLog());
    String[] ids = new String[2];
    context().getNativeModule(JPushInfoModule.class).getRid(value -> ids[0] = (String) value);
    context().getNativeModule(JPushInfoModule.class).getRid(value -> ids[1] = (String) value);
    // 36 is the length of a UUID string. The second call returns the same id because the stub
    // stores it.
    assertEquals(36, ids[0].length());
    assertEquals(ids[0], ids[1]);
  }

  @Test
  public void notificationsReachJsAndOpenedOneShowsReactScreen() {
    startReactScreen();
    Activity screen = context().getCurrentActivity();
    // An opened notification starts the React screen and sends a "click" event whose info field is
    // the notification as escaped JSON.
    screen.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage("com.galvono.aiduo")
        .putExtra("title", "T").putExtra("content", "C").putExtra("extras", "{}"));
    idle();
    assertEquals(NewReactActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertEquals("JS event AppEvent: {\"event\":\"click\",\"info\":\"{\\\"notificationTitle\\\":\\\"T\\\","
        + "\\\"notificationContent\\\":\\\"C\\\",\\\"notificationExtras\\\":\\\"{}\\\"}\"}", lastLog());

    // A received notification without extras sends a "background" event with empty info.
    screen.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage("com.galvono.aiduo"));
    idle();
    assertEquals("JS event AppEvent: {\"event\":\"background\",\"info\":\"{}\"}", lastLog());
  }

  @Test
  public void pushServiceStartsAsTheSdksService() {
    Intent intent = new Intent("cn.jiguang.user.service.action").setPackage("com.galvono.aiduo");
    Robolectric.buildService(PushService.class, intent).create();
    // Resolving the SDK action to PushService shows the manifest binds that action to it.
    assertEquals(PushService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name);
  }

  @Test
  public void weChatEntryHandsIntentOnAndFinishes() {
    // The extras are handed to WeChatModule before the entry activity finishes itself.
    WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("code", 1)).create().get();
    assertEquals("WeChat intent handled: Bundle[{code=1}]", lastLog());
    assertTrue(entry.isFinishing());
  }
}
