/*
 * Downloads a URL into a file on OkHttp's callback threads and extracts a zip archive into a
 * folder. The listener receives percentage progress and then exactly one of success or failure.
 * Download only writes the raw bytes; a caller that wants the contents unpacked passes the
 * finished file to unzipFile itself. Every download goes through whatever client MainApplication
 * currently holds, so replacing that client changes where requests go.
 */
package com.facebook.react;

import com.galvono.aiduo.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

  /**
   * Created eagerly and holds no state, so every caller shares one instance and concurrent
   * downloads do not interfere.
   */
  private static final DownloadUtil downloadUtil = new DownloadUtil();

  public static DownloadUtil get() {
    return downloadUtil;
  }

  public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(int progress);

    void onDownloadFailed(Exception e);
  }

  /**
   * All listener calls happen on OkHttp's threads, not the main thread, so UI work must be posted
   * by the listener.
   */
  public void download(String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
    MainApplication.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        listener.onDownloadFailed(e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        File file = new File(destFileDir, destFileName);
        // Closing the response here releases the connection on every path, including the
        // HTTP-error throw. Success is reported only after both streams are closed.
        try (response) {
          if (!response.isSuccessful()) {
            // Non-2xx replies take the same failure path as network errors; a 404 reaches the
            // listener as "java.io.IOException: HTTP 404".
            throw new IOException("HTTP " + response.code());
          }
          // contentLength is -1 when the server sends no length.
          long total = response.body().contentLength();
          long sum = 0;
          InputStream is = response.body().byteStream();
          try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[2048];
            int len;
            while ((len = is.read(buffer)) != -1) {
              fos.write(buffer, 0, len);
              sum += len;
              // Dividing by max(total, sum) keeps the value at 100 or below and avoids dividing by
              // -1. With total 4096, the first 2048 bytes report 50. With total -1, every chunk
              // reports 100.
              listener.onDownloading((int) (sum * 100 / Math.max(total, sum)));
            }
          }
        } catch (IOException e) {
          // Any read or write error also ends here, and then success is never reported.
          listener.onDownloadFailed(e);
          return;
        }
        listener.onDownloadSuccess(file);
      }
    });
  }

  public void unzipFile(File zipFile, String folderPath) throws IOException {
    try (ZipFile zf = new ZipFile(zipFile)) {
      for (ZipEntry entry : Collections.list(zf.entries())) {
        // Each entry is written under folderPath by its stored name. Creating the parent first
        // lets nested files unpack even if their directory entries are missing or come later.
        File out = new File(folderPath, entry.getName());
        out.getParentFile().mkdirs();
        // A directory entry only creates its parent; the folder itself appears once a file inside
        // it is written.
        if (!entry.isDirectory()) {
          // REPLACE_EXISTING lets a new archive overwrite files left by an earlier unpack instead
          // of failing.
          Files.copy(zf.getInputStream(entry), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
