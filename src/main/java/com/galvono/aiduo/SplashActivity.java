/*
 * Shows a full-screen portrait splash while it prepares the JavaScript bundle, then opens
 * NewReactActivity. onCreate stores the preferences and the work paths in ScriptLoadUtil. On first
 * run it fills the work folder from the zip bundled in assets. It then fetches a remote config
 * asynchronously. If the config's prd_version differs from the stored version, a new zip is
 * downloaded and unpacked into the work folder, and the version is saved. Every path, success or
 * failure, ends in jump, which waits 1500 ms, starts the React context and switches activities
 * once it is ready.
 */
package com.galvono.aiduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.facebook.react.DownloadUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {


  /**
   * 更新包目录
   */
  public static String indexBundlePath;

  /**
   * 创建work
   */
  private String workPath;
  /**
   * 解压文件
   */
  private File zipOutFile;

  /**
   * 拷贝zip文件到本地目录
   */
  private void copyFileToWork() {
    // Any IOException is only logged, and checkLocalDir still goes on to unzip zipOutFile.
    try {
      zipOutFile = new File(workPath, ScriptLoadUtil.zipName);
      InputStream is = getAssets().open(ScriptLoadUtil.zipName);
      //拿到File输出流
      FileOutputStream fos = new FileOutputStream(zipOutFile);
      //byte数据
      byte[] buffer = new byte[1024];
      //写入的数据大小
      int byteCount = 0;
      //一边读一边写
      while ((byteCount = is.read(buffer)) != -1) {
        // Only byteCount bytes are written because the last read can fill just part of the buffer.
        // For example, a 2500-byte asset gives reads of 1024, 1024 and 452.
        fos.write(buffer, 0, byteCount);
      }
      fos.flush();
      is.close();
      fos.close();

      Log.e("info", "拷贝成功___>>>");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 检测目录是否存在
   */
  private void checkLocalDir() {
    // The work folder sits under the app's private files directory, so the unpacked bundle
    // survives restarts and is reused.
    String parentFolderPath = getApplicationContext().getFilesDir().getAbsolutePath();
    workPath = parentFolderPath + File.separator + "work_app_128_5";



    ScriptLoadUtil.setWorkPath(workPath);
    File workDirFile = new File(workPath);
    if (!workDirFile.exists()) {
      workDirFile.mkdirs();
    }
    indexBundlePath = workPath + File.separator + "index.android.bundle";

    ScriptLoadUtil.setIndexBundlePath(indexBundlePath);
    // The presence of index.android.bundle is the only sign of an earlier unpack, so if it is
    // missing the asset zip is copied and unpacked again.
    boolean isIndexBundlePathExist = new File(indexBundlePath).exists();//true:解压过
    if (!isIndexBundlePathExist) {
      //copy文件到data目录
      copyFileToWork();
      try {
        // An unzip failure is only logged, and startup still continues to the update check.
        DownloadUtil.get().unzipFile(zipOutFile, workPath);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      Log.e("info", "已经解压过");
    }
  }

  /**
   * 直接跳转
   */
  private void jump() {
    Log.e("info", "jumpNewActivity...");
    try {
      // jump is called from OkHttp worker threads, so the work is moved onto the UI thread before
      // a Handler is created or an activity is started.
      UiThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // The listener is registered before context creation starts, so it is already in
              // place when the context finishes. It then opens NewReactActivity and closes the
              // splash.
              MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                //跳转到新的Activity去了
                  startActivity(new Intent(SplashActivity.this, NewReactActivity.class));
                  finish();
                }
              });
              ReactInstanceManager reactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
              // There are three cases. If no context exists yet, creation starts and the listener
              // navigates. If a context is already built, navigation happens now. If creation has
              // started but is not finished, only the listener will navigate.
              if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager.createReactContextInBackground();
              } else if (reactInstanceManager.getCurrentReactContext() != null) {
                startActivity(new Intent(SplashActivity.this, NewReactActivity.class));
                finish();
              }
            }
          }, 1500);

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 下载zip文件
   */
  private void downloadBundleZip(Response response) throws IOException {
    // Only HTTP 200 is parsed. Any other code, such as 404, is logged and goes straight to jump
    // with the current bundle.
    if (response.code() == HttpURLConnection.HTTP_OK) {
      // The whole body is read at once; it must be a JSON object holding prd_version and
      // prd_downloadUrl.
      String responseStr = response.body().string();
      try {
        JSONObject jsonObject = new JSONObject(responseStr);
        final int currentVersion = jsonObject.getInt("prd_version");
        String downloadUrl = jsonObject.getString("prd_downloadUrl");
        // A missing stored version reads as 0, so the first check after install downloads unless
        // the server also reports 0.
        final int localVersion = ScriptLoadUtil.preferences.getInt(ScriptLoadUtil.KEY_LOCAL_VERSION, 0);
        // Any difference counts as an update, so a lower server version, for example local 5 and
        // server 4, also triggers a download.
        if (localVersion == currentVersion) {
          //当前版本号一致,没有更新
          jump();
        } else {
          //有更新
          DownloadUtil.get().download(downloadUrl, workPath, ScriptLoadUtil.zipName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
              Log.e("info", "downloadSuccess>>>>" + file.getAbsolutePath());
              try {
                File indexFile = new File(indexBundlePath);
                if (indexFile.exists()) {
                  boolean result = indexFile.delete();
                  Log.e("info", "deleteResult___" + result);
                }
                DownloadUtil.get().unzipFile(file, workPath);
                // The version is saved only after the unzip returns, so after a failed unzip the
                // next launch compares the old number and downloads again.
                ScriptLoadUtil.preferences.edit().putInt(ScriptLoadUtil.KEY_LOCAL_VERSION, currentVersion).apply();
                jump();
              } catch (IOException e) {
                e.printStackTrace();
                jump();
              }
            }

            @Override
            public void onDownloading(int progress) {
              Log.e("info", "downloadProgress>>>>" + progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                                            // A failed download leaves the stored version
                                            // unchanged and just moves on.
                                            jump();
            }
          });
        }
      } catch (JSONException e) {
        // Malformed JSON, or a missing prd_version or prd_downloadUrl key, lands here.
        Log.e("info", "解析失败,直接跳转");
        e.printStackTrace();
        jump();
      }
    } else {
      Log.e("info", response.code() + "_____code");
      jump();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //设置为竖屏
    //设置全屏
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_splash);

    // The preferences must be set before downloadBundleZip reads the stored version through
    // ScriptLoadUtil.preferences.
    ScriptLoadUtil.preferences = getSharedPreferences("aiduoSP", Context.MODE_PRIVATE);
    //检查目录
    checkLocalDir();
    //开始更新检测
    String checkUrl = "https://app-config.example/prdys/config_128/new_android.json";

    Request request = new Request.Builder().url(checkUrl).build();
    // The check is asynchronous, so the splash stays up until one of these callbacks reaches jump.
    MainApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.e("info", "更新检查失败了,直接跳转");
        // Network errors and timeouts take the same path as "no update".
        jump();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        downloadBundleZip(response);
      }
    });
  }
}
