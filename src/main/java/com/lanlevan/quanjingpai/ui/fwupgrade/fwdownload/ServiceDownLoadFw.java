/*
 * Runs a firmware download as a started Android service. Each start command copies the device type
 * and version into volatile fields and runs downloadFirmware on a new thread. That method builds
 * the URL, streams the body into a ".tmp" file and renames it to the final path. It broadcasts
 * progress, finish or error along the way and records the result in FwDownloadPrefs. Stopping the
 * service clears keepDownloading, which the read loop checks after each chunk.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload;

import com.lanlevan.module.Config;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanlevan.dispatch.camera.CameraRegistry;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.application.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
* app 固件下载服务
* */

public class ServiceDownLoadFw extends Service {
    public  static  final String EXTRA_DEVICE="device";
    public  static  final String EXTRA_VERSION="version";
    public  static  final String EXTRA_PROGRESS="progress";
    public static final String ACTION_DOWNLOAD = "com.lanlevan.main.fw.action.download";
    public static final String ACTION_STOP_DOWNLOAD = "com.lanlevan.main.fw.action.stopdownload";
    public static final String ACTION_DOWNLOAD_ERROR = "com.lanlevan.main.fw.download_one_error";//下载出错
    public static final String ACTION_DOWNLOAD_FINISH = "com.lanlevan.main.fw.download_one_finish";//下载完成
    public  static final String ACTION_DOWNLOAD_PROGRESS="com.lanlevan.main.action.fw.downloadprogerss";//下载进度
    private static final String TAG="DownLoadFwService";

    /**
     * App.DBUG selects the test or the release firmware directory.
     */
    private final String baseUrl=App.DBUG?"https://firmware-static.example/install/test-fw/":"https://firmware-static.example/install/fw/";
    private final String romFileName="TB402_ROM.bin";

    /**
     * These three fields are written by the main thread and read by the worker, hence volatile.
     */
    private volatile String deviceType=null; //设备型号
    private volatile String firmwareVersion=null; //固件版本号
    private volatile boolean keepDownloading=true; //是否是可以下载
    private static HttpURLConnection connection = null;


    @Override
    public void onCreate() {
        LogUtil.i(TAG,"onCreate");
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG,"onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG,"onStartCommand");
        if(intent!=null){
            deviceType=intent.getStringExtra(EXTRA_DEVICE);
            firmwareVersion=intent.getStringExtra(EXTRA_VERSION);
            // Reset on every start so a service stopped earlier can download again; each start
            // spawns its own thread.
            keepDownloading=true;
            Thread downloadThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFirmware();
                }
            });
            downloadThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private String buildDownloadUrl(String deviceType,String version){
        // Returns null for an empty type or version, or for any model other than 8.
        if(TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(version)) // 设备号和固件版本号为空时，则不构建下载地址
            return null;

        // For version "1.2.3" the URL is the cloud base followed by "1.2.3/TB402_ROM.bin"
        // (File.separator is "/" on Android).
        if(Integer.valueOf(deviceType) == 8) //设备型号为TB402时，构建下载地址
            return Config.cloudUrl(baseUrl)+""+version+ File.separator+romFileName;

        return null;
    }

    private void downloadFirmware(){ //开始下载固件
        // Copied once into locals, so a later start command cannot change the type or version
        // mid-download.
        final String deviceType=this.deviceType;
        final String firmwareVersion=this.firmwareVersion;
        if(TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(firmwareVersion)) // 设备号和固件版本号为空时，则不下载新版本固件
            return;

        String downUrl=buildDownloadUrl(deviceType,firmwareVersion); //构建app固件下载地址
        String filePath = StoragePaths.getUpgradeFilePath(CameraRegistry.findByModelCode(Integer.valueOf(deviceType)), downUrl);
        // Data is written to "<filePath>.tmp" and renamed only when the whole body is read, so the
        // final path never holds a partial file.
        String tmpPath=filePath+".tmp";

        LogUtil.i(TAG,"固件下载"+"  设备类型"+deviceType+"固件版本:"+firmwareVersion+",链接地址:"+downUrl+",临时路径:"+tmpPath+",保存路径:"+filePath);

        File tmpFile = new File(tmpPath);
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(downUrl);
            connection = (HttpURLConnection) url.openConnection();
            is = connection.getInputStream();
            // -1 when the server sends no length; progress is then negative and no progress
            // broadcast is sent.
            int length = connection.getContentLength();//获取文件全长
            int total = 0;
            int byteSum = 0;
            int progress = 0;
            int lastProgress = 0;

            byte[] buffer = new byte[1024];

            // Any leftover temp file from an earlier attempt is replaced.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            tmpFile.createNewFile();

            os = new BufferedOutputStream(new FileOutputStream(tmpFile));

            while (true) {
                int readedNum = is.read(buffer);
                if (readedNum == -1) { //读完了
                    break;
                }
                // Checked after each read; a stop returns through finally without renaming,
                // broadcasting or saving prefs.
                if(!keepDownloading){ //已停止下载，不保存文件
                   return;
                }

                byteSum += readedNum;
                total = byteSum;
                os.write(buffer, 0, readedNum);
                // Percentage of bytes received, truncated: 52,429 of 104,858 bytes gives 49.99…,
                // so 49.
                progress = (int) (total / Double.parseDouble(""+length) * 100);
                // Broadcasts only when the whole percentage rises, at most about 100 broadcasts
                // per download.
                if (progress > lastProgress) {
                     // 进度增加时才发送广播
                        LogUtil.i(TAG,"固件下载进度:"+progress);
                        Intent progressIntent = new Intent();
                        progressIntent.setAction(ACTION_DOWNLOAD_PROGRESS);
                        progressIntent.putExtra(EXTRA_PROGRESS, progress);
                        sendBroadcast(progressIntent);
                        lastProgress = progress;

                }
            }
            os.close(); // flushes the last bytes before the file is announced as complete
            // The finish broadcast and the prefs record are sent only after the rename succeeds; a
            // failed rename is turned into an IOException so it takes the error path.
            if(tmpFile.renameTo(new File(filePath))){
                LogUtil.i(TAG,"固件下载完成:"+filePath);
                Intent finishIntent = new Intent();
                finishIntent.setAction(ACTION_DOWNLOAD_FINISH);
                finishIntent.putExtra(EXTRA_PROGRESS, 100);
                sendBroadcast(finishIntent);
                FwDownloadPrefs.saveDownloadInfo(App.getAppContext(),Integer.valueOf(deviceType),filePath,firmwareVersion);
            }else{
                LogUtil.i(TAG,"下载失败");
                throw new IOException("rename failed: "+filePath);
            }
        } catch (Exception e) {
            // Any failure (bad URL, HTTP, I/O, rename) sends an error broadcast with progress -1
            // and deletes the temp file.
            LogUtil.i(TAG,"固件下载出错");
            e.printStackTrace();
            Intent errorIntent = new Intent();
            errorIntent.setAction(ACTION_DOWNLOAD_ERROR);
            errorIntent.putExtra(EXTRA_PROGRESS, -1);
            sendBroadcast(errorIntent);
            tmpFile.delete();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG,"onDestroy");
        // Read by the worker thread's loop; the thread itself is not interrupted.
        keepDownloading=false;
    }
}
