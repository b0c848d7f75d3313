/*
 * Downloads a firmware image over HTTP on the IntentService worker thread and reports each stage
 * by broadcast. onHandleIntent reacts only to ACTION_DOWNLOAD and hands the EXTRA_URL value to
 * downloadFirmware. That method streams the response body to a path that FileUtil derives from the
 * current camera type and the URL. While data arrives it broadcasts ACTION_DOWNLOAD_PROGRESS, then
 * ends with either ACTION_DOWNLOAD_ONE_FINISH carrying progress 100 or ACTION_DOWNLOAD_ONE_ERROR
 * carrying progress -1. The downloaded flag in Sp800Manager is cleared at the start and set to
 * true only on success.
 */
package com.lanlevan.quanjingpai.ui.cameras.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanlevan.quanjingpai.hardware.camera.CameraManager;
import com.lanlevan.quanjingpai.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.sp800.Sp800Manager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceDownLoadFw
  extends IntentService
{
  public static final String ACTION_DOWNLOAD = "com.lanlevan.main.fw.action.download";
  public static final String ACTION_DOWNLOAD_ONE_ERROR = "com.lanlevan.main.fw.download_one_error";
  public static final String ACTION_DOWNLOAD_ONE_FINISH = "com.lanlevan.main.fw.download_one_finish";
  public static final String ACTION_DOWNLOAD_PROGRESS = "com.lanlevan.main.action.fw.downloadprogerss";
  public static final String EXTRA_PROGRESS = "progress";
  public static final String EXTRA_URL = "url";
  private static final String TAG = "DownLoadFwService";
  /**
   * The connection is static, so it is shared across instances. The finally block disconnects it
   * after each download.
   */
  private static HttpURLConnection connection;
  
  public ServiceDownLoadFw()
  {
    super("UpDateFwService");
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    LogUtil.d("DownLoadFwService", "  onBind  ");
    return null;
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    // Any other action is ignored. The action must be non-null, because equals is called on it.
    if (intent.getAction().equals("com.lanlevan.main.fw.action.download")) {
      downloadFirmware(intent.getStringExtra("url"));
    }
  }
  
  private void downloadFirmware(String url)
  {
    LogUtil.d("DownLoadFwService", "\u5f00\u59cb\u4e0b\u8f7d...");
    // The flag is cleared before any I/O, so a download that fails or is cut short does not leave
    // it set from an earlier run.
    Sp800Manager.getInstance().setFirmwareDownloaded(false);
    File file = new File(FileUtil.getFirmwarePath(CameraManager.getInstance().getType(), url));
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try
    {
      connection = (HttpURLConnection) new URL(url).openConnection();
      inputStream = connection.getInputStream();
      int contentLength = connection.getContentLength();
      byte[] buffer = new byte[1024];
      // An existing file at the target path is replaced, not appended to.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      outputStream = new BufferedOutputStream(new FileOutputStream(file));
      int reportedProgress = 0;
      int downloaded = 0;
      while (true)
      {
        int read = inputStream.read(buffer);
        if (read == -1) {
          break;
        }
        downloaded += read;
        outputStream.write(buffer, 0, read);
        // This is the truncated percentage of the reported content length. For example, 51200 of
        // 204800 bytes gives 25.
        int progress = (int) (downloaded / Double.parseDouble("" + contentLength) * 100.0);
        // broadcast only once progress has moved more than two percent past the last report
        if (progress - 2 > reportedProgress)
        {
          LogUtil.d("DownLoadFwService", "\u56fa\u4ef6\u4e0b\u8f7d\u8fdb\u5ea6:" + progress);
          // The threshold rises by 2 per qualifying read rather than jumping to the current
          // progress. For example, at progress 10 with reportedProgress 0, the next reads
          // broadcast at thresholds 0, 2, 4 and 6, and stop once the threshold reaches 8.
          reportedProgress += 2;
          Intent progressIntent = new Intent("com.lanlevan.main.action.fw.downloadprogerss");
          progressIntent.putExtra("progress", progress);
          sendBroadcast(progressIntent);
        }
      }
      outputStream.flush();
      outputStream.close();
      buffer.clone();
      inputStream.close();
      // The flag is set only after both streams are flushed and closed, so it signals that the
      // file on disk is complete.
      Sp800Manager.getInstance().setFirmwareDownloaded(true);
      Intent finishIntent = new Intent("com.lanlevan.main.fw.download_one_finish");
      finishIntent.putExtra("progress", 100);
      sendBroadcast(finishIntent);
      LogUtil.d("DownLoadFwService", "\u56fa\u4ef6\u4e0b\u8f7d\u5b8c\u6210");
      return;
    }
    catch (Exception e)
    {
      LogUtil.d("DownLoadFwService", "\u56fa\u4ef6\u4e0b\u8f7d\u51fa\u9519");
      e.printStackTrace();
      LogUtil.e("DownLoadFwService", e);
      Sp800Manager.getInstance().setFirmwareDownloaded(false);
      Intent errorIntent = new Intent("com.lanlevan.main.fw.download_one_error");
      errorIntent.putExtra("progress", -1);
      sendBroadcast(errorIntent);
      // The partial file is deleted so that no truncated image remains at the firmware path.
      file.delete();
    }
    finally
    {
      // Cleanup runs on both the success and error paths. After success the streams are already
      // closed, so these close calls repeat, and any exception they throw is swallowed.
      try
      {
        if (outputStream != null) {
          outputStream.close();
        }
      }
      catch (Exception ignored) {}
      try
      {
        if (inputStream != null) {
          inputStream.close();
        }
      }
      catch (Exception ignored) {}
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
