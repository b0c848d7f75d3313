/*
 * Wraps a camera's JSON command protocol behind one shared object: almost every public method
 * builds a CommandMessage from a MsgId, optionally adds "param" and "type" keys, attaches a typed
 * listener, and passes it to the single CameraConnection. Three operations chain several requests:
 * listFiles walks directories with cd and ls, downloadThumb reads raw bytes from the event
 * receiver's channel once the thumbnail command succeeds, and putFile announces a file and then
 * streams it on a single-thread executor. init must supply a Context before the no-argument
 * connect, and connect must run before uploads because it creates that executor. The camera IP set
 * in connect is also used to build the HTTP and RTSP URLs.
 */
package com.lanlevan.ambarella.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResCd;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResGetFile;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResMediaInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.enitity.AResThumb;
import com.lanlevan.ambarella.enitity.AResValue;
import com.lanlevan.ambarella.session.CameraConnection;
import com.lanlevan.ambarella.session.CommandMessage;
import com.lanlevan.ambarella.session.EventReceiver;
import com.lanlevan.ambarella.session.FileSender;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.EnumThumb;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.util.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.tool.native_tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton facade; all commands from all callers go through the one connection field.
 */
public class AmbaSdk {
    /**
     * Replaced with a fresh CameraConnection at the end of stopSession, so every later command,
     * listener registration and socket close acts on the new object.
     */
    private CameraConnection connection;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AmbaSdk instance;

    /**
     * Work queue of remote directories still to list during a listFiles walk; listFiles clears it,
     * and listFilesToDo appends to it and takes from its front.
     */
    private List<String> paths = new ArrayList<>();

    private AmbaSdk() {
        connection = new CameraConnection();
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static AmbaSdk getInstance() {
        if (instance == null) {
            synchronized (AmbaSdk.class) {
                if (instance == null) {
                    instance = new AmbaSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Static and set only by init; the no-argument connect dereferences it, so init must run
     * first.
     */
    private static Context context;

    public static void init(Context context) {
        AmbaSdk.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * For an existing file, returns FileInputStream.available(); for a missing path it creates an
     * empty file and returns 0. putFile sends this value as the "size" key.
     */
    private long getFileSizes(File f) throws IOException {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件夹不存在");
        }
        return size;
    }

   /**
    * Changes the camera's working directory; listFilesToDo and putFile rely on it before listing
    * or deleting relative to that folder.
    */
   public void cd(String param, CommandRequestListener<AResCd> callback) {
        CommandMessage msg = new CommandMessage(MsgId.FILE_CD).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void checkFirmwareUpdate(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.CHECK_FW_UPDATE);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }


    /**
     * feature 连接Amba Camera
     * 相机IP取当前Wi-Fi的DHCP服务器地址
     */
    public void connect(OnInitializeListener onInitializeListener) {
        // The camera is taken to be the DHCP server of the joined Wi-Fi network, so this works
        // only when the phone is connected to the camera's access point.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String cameraIp = Formatter.formatIpAddress(dhcpInfo.serverAddress);
        connect(cameraIp,onInitializeListener);
    }

    /**
     * A new single-thread executor is made when none exists or the previous one was shut down, so
     * reconnecting after a shutdown restores upload support.
     */
    public void connect(String ip,OnInitializeListener onInitializeListener) {
        if (streamThreadPool == null || streamThreadPool.isShutdown()) {
            streamThreadPool = Executors.newSingleThreadExecutor();
        }
        // The IP is stored statically in CameraConnection and read later by getRtspAddr and the
        // URL builders below.
        CameraConnection.setCameraIp(ip);
        LogUtil.log("Camera ip is "+CameraConnection.getCameraIp());
        connection.connect(onInitializeListener);
    }


    /**
     * param is the remote path to delete; putFile uses this to remove an older copy before
     * uploading.
     */
    public void deleteFile(String param, CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.FILE_DEL_FILE).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void destroyJsonSocket() {
        connection.closeJsonSocket();
    }

    public void destroyStreamSocket() {
        connection.closeStreamSocket();
    }

    /**
     * 下载缩略图，录像文件的缩略图为IDR帧，解码后保存为 440 * 220 的JPEG
     * @param filePath 抛给Amba 端的文件路径
     * @param path 缩略图保存的本地路径
     * @param callback 接口回调
     */
    public void downloadThumb(String filePath, final File path, final FileDownloadListener callback) {
        // The remote path goes in "param"; the "type" key added below picks the thumbnail kind.
        CommandMessage msg = new CommandMessage(MsgId.MEDIA_GET_THUMB).put("param", filePath);
        String fileName = null;
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            // Keeps only the text after the last separator: "/tmp/SD0/DCIM/A.MP4" gives "A.MP4",
            // which lowercased ends with ".mp4" and so requests an IDR frame.
            fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        }

        // A null or empty filePath leaves fileName null, which counts as not a movie and requests
        // an ordinary thumbnail.
        boolean isMovie = fileName != null && fileName.toLowerCase().endsWith(".mp4");
        if (isMovie) {
            msg.put("type", EnumThumb.getTypeStr(EnumThumb.IDR));
        } else {
            msg.put("type", EnumThumb.getTypeStr(EnumThumb.thumb));
        }
        final String finalFileName = fileName;
        final boolean finalIsMovie = isMovie;
        msg.callback = new CommandRequestListener<AResThumb>() {
            @Override
            public void onSuccess(final AResThumb thumb) {
                // The reply carries only the byte count; the thumbnail data itself follows on the
                // event receiver's channel and is read here on the thread that delivers the reply.
                final long size = thumb.getSize();
                final EventReceiver receiver = connection.eventReceiver;
                // When callback is null, nothing is read from the channel and no file is written.
                if (callback != null) {
                    FileOutputStream stream = null;
                    try {
                        File parentFile = path.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        final String name = path.getName();
                        // Opened with append false, so any earlier file at this path is truncated
                        // before the size check runs.
                        stream = new FileOutputStream(path, false);
                        if (size < 0) {
                            throw new IOException("Invalid thumbnail size: " + size);
                        }
                        ByteArrayOutputStream received_data = new ByteArrayOutputStream();
                        ByteBuffer buffer = ByteBuffer.allocate(4096);
                        int received = 0;
                        while (received < size) {
                            ((Buffer) buffer).limit((int) Math.min(buffer.capacity(), size - received));
                            int read = receiver.channel.read(buffer);
                            // If a read returns zero or end of stream, the loop stops early and
                            // the short download is reported as a failure below.
                            if (read <= 0) {
                                break;
                            }
                            ((Buffer) buffer).rewind();
                            byte[] chunk = new byte[read];
                            buffer.get(chunk);
                            received_data.write(chunk, 0, chunk.length);
                            received += chunk.length;
                            ((Buffer) buffer).clear();
                            // Copies the running count into a final local so the posted Runnable
                            // reports the value at this moment, not a later one.
                            final int progress = received;
                            // Listener calls are posted to the receiver's handler rather than made
                            // on this reading thread.
                            receiver.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(name, progress, size);
                                }
                            });
                        }
                        if (received < size) {
                            throw new IOException("Stream ended after " + received + " of " + size + " bytes");
                        }
                        byte[] data = received_data.toByteArray();
                        // Movie thumbnails come as an IDR frame that the native decoder renders
                        // into a 440 by 220 ARGB bitmap, which is then saved as a quality-100
                        // JPEG. Photo thumbnails are written byte for byte.
                        if (finalIsMovie) {
                            // 录像缩略图为IDR帧数据，需解码为图片
                            Bitmap bitmap = Bitmap.createBitmap(440, 220, Bitmap.Config.ARGB_8888);
                            native_tool.decodeIdrData(data, bitmap);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        } else {
                            stream.write(data);
                        }
                        // Flushes before onSuccess is posted, so the listener gets a path whose
                        // content has been handed to the file stream.
                        stream.flush();
                        receiver.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(path);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        receiver.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    } finally {
                        // Posted after onSuccess or onFailure on the same handler, so onFinish
                        // always arrives last and carries the local file name.
                        receiver.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(path.getName());
                            }
                        });
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(AResThumb response) {
                super.onFailure(response);
                callback.onFailure();
                callback.onFinish(finalFileName);
            }
        };
        connection.sendCommand(msg, true);
    }

    /**
     * Asks the camera to split the current recording; the result comes back as an AResParam.
     */
    public void forceSplit(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.VIDEO_FORCE_SPLIT);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * Fetches every current setting in one reply, unlike getSetting, which asks for one
     * EnumSetting.
     */
    public void getAllSettings(CommandRequestListener<AResAllSetting> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_ALL_CURRENT_SETTINGS);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getBatteryLevel(CommandRequestListener<AResBatteryLevel> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_BATTERY_LEVEL);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }


    public void getCurrentDirectory(CommandRequestListener<AResCd> callback) {
        CommandMessage msg = new CommandMessage(MsgId.FILE_PWD);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getDeviceInfo(CommandRequestListener<AResDeviceInfo> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_DEVICE_INFO);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getLensParamFromCamera(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.GET_LENS_PARAM);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getMediaInfo(String param, CommandRequestListener<AResMediaInfo> callback) {
        CommandMessage msg = new CommandMessage(MsgId.MEDIA_GET_MEDIA_INFO).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getRecordTime(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.VIDEO_GET_RECORD_TIME);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getRtmpServerAddr(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.GET_RTMP_SERVER_ADDR);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getRtmpState(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.GET_RTMP_STATE);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public String getRtspAddr(){
        return "rtsp://"+ CameraConnection.getCameraIp()+"/live";
    }


    public void getSetting(EnumSetting esetting, CommandRequestListener<AResSetting> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_SETTING);
        // The setting is identified by the enum's toString text, which setSetting also sends under
        // "type".
        msg.put("type", esetting.toString());
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getSingleSettingOptions(EnumSetting esetting,CommandRequestListener<AResSettingOptions> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_SINGLE_SETTING_OPTIONS);
        // Unlike getSetting, the setting name goes under "param" here, not "type".
        msg.put("param",esetting.toString());
        msg.callback = callback;
        connection.sendCommand(msg,true);
    }

    public void getStorageSpace(EnumSpace enumSpace, CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_GET_SPACE);
        // The enum constant's name is lowercased to form the "type" value.
        msg.put("type", enumSpace.name().toLowerCase());
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getStorageStatus(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.GET_STORAGE_STATUS);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * Returns null until connect has run at least once.
     */
    public ExecutorService getStreamThreadPool() {
        return streamThreadPool;
    }

    public void getTemperature(CommandRequestListener<AResValue> callback) {
        CommandMessage msg = new CommandMessage(MsgId.GET_TEMPERATURE);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public String getThumbUrlPhoto(String paramFile) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://")
                .append(CameraConnection.getCameraIp())
                .append(":8989/get_thumb&type=jpg")
                .append("&filename=")
                .append(paramFile);
        return builder.toString();
    }

    /**
     * @param paramVideo 录像文件名
     * @return 缩略图的地址
     */
    public String getThumbUrlVideo(String paramVideo) {
        // Same layout as the photo URL, but with type=MP4 so the camera returns a video thumbnail.
        StringBuilder builder = new StringBuilder();
        builder.append("http://")
                .append(CameraConnection.getCameraIp())
                .append(":8989/get_thumb&type=MP4")
                .append("&filename=")
                .append(paramVideo);
        return builder.toString();
    }

    public String getTwinsAmbaFileUrl(String remoteFilePath){
        String exteraPath = remoteFilePath.substring(4);
        return "http://" + CameraConnection.getCameraIp() + ":8989" +exteraPath;
    }

    public String getTwinsAmbaPlaybackUrl(String remoteFilePath){
        // String.replace swaps every "A." for "B.", so "/tmp/SD0/V_A.MP4" becomes
        // "/tmp/SD0/V_B.MP4". The path is appended straight after the IP, so it must begin with
        // '/'.
        String bFilePath = remoteFilePath.replace("A.","B.");
        return "rtsp://" + CameraConnection.getCameraIp() + bFilePath;
    }

    public void getWifiSetting(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_GET_WIFI_SETTING);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void getWifiStatus(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_GET_WIFI_STATUS);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }


    /**
     * mediaFiles collects the results and is handed back in onGetFiles; rootFolder must end with a
     * separator, because entry paths are built by plain concatenation.
     */
    public void listFiles(final List<AResLs.FileInfo> mediaFiles, final String rootFolder, final GetFilesListener getFilesListener) {
        // Clears directories left over from an earlier walk so the new walk starts only from
        // rootFolder.
        paths.clear();
        listFilesToDo(mediaFiles,rootFolder,getFilesListener);
    }

    /**
     * One step of the walk: cd into rootFolder, list it with "-D -S", record its entries, then
     * either list the next queued folder or return to "/" and report. Any failed cd or ls calls
     * onGetFilesFailed and stops the walk, and entries already added stay in mediaFiles.
     */
    private void listFilesToDo(final List<AResLs.FileInfo> mediaFiles,final String rootFolder, final GetFilesListener getFilesListener){
        cd(rootFolder, new CommandRequestListener<AResCd>() {
            @Override
            public void onFailure(AResCd response) {
                super.onFailure(response);
                getFilesListener.onGetFilesFailed();
            }

            @Override
            public void onSuccess(AResCd result) {
                ls("-D -S", new CommandRequestListener<AResLs>() {
                    @Override
                    public void onFailure(AResLs response) {
                        super.onFailure(response);
                        getFilesListener.onGetFilesFailed();
                    }

                    @Override
                    public void onSuccess(AResLs result) {
                        List<AResLs.FileInfo> files = result.getFiles();
                        for (AResLs.FileInfo fileInfo : files){
                            // Entry names are relative, so "/tmp/SD0/" plus "DCIM/" gives
                            // "/tmp/SD0/DCIM/"; the full path is also stored back on the FileInfo.
                            String filePath = rootFolder + fileInfo.getFileName();
                            String fileName = fileInfo.getFileName();
                            fileInfo.setFilePath(filePath);
                            // A trailing separator marks a directory, which is queued at the end
                            // of paths; since the walk always continues with paths.get(0), folders
                            // are listed oldest-queued first.
                            if(fileName.endsWith(File.separator)){
                                paths.add(filePath);
                            }
                            else{
                                // Files whose lowercased name ends in "b.mp4" are left out of the
                                // result, so only the other file of each such pair is listed.
                                if (!fileName.toLowerCase().endsWith("b.mp4")){
                                    mediaFiles.add(fileInfo);
                                }
                            }
                        }
                        // Removes the folder just listed from the queue. On the first call
                        // rootFolder was never queued, so nothing is removed.
                        paths.remove(rootFolder);
                        if(paths.isEmpty()){
                            //所有文件夹遍历完成回退到根目录
                            cd("/", new CommandRequestListener<AResCd>() {
                                @Override
                                public void onFailure(AResCd response) {
                                    super.onFailure(response);
                                    getFilesListener.onGetFilesFailed();
                                }

                                @Override
                                public void onSuccess(AResCd result) {
                                    //所有文件获取完毕，回调
                                    getFilesListener.onGetFiles(mediaFiles);
                                }
                            });
                        }
                        else{
                            // Recurses through callbacks rather than on the stack: the next step
                            // starts only after this folder's ls reply has arrived.
                            listFilesToDo(mediaFiles,paths.get(0),getFilesListener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives either the full list from a listFiles walk or a single failure signal.
     */
    public interface GetFilesListener{
        public void onGetFiles(List<AResLs.FileInfo> mediaFiles);
        public void onGetFilesFailed();
    }



    public void ls(String filter, CommandRequestListener<AResLs> callback) {
        CommandMessage msg = new CommandMessage(MsgId.FILE_LS);
        // A null filter sends FILE_LS with no "param" key at all, rather than an empty one.
        if (filter != null) {
            msg.put("param", filter);
        }

        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void openSession(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SESSION_START_SESSION);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * Sends the fixed "cam_stb" parameter with the power-management command.
     */
    public void powerManager(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_POWER_MANAGE);
        msg.put("param", "cam_stb");
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void powerOff(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.POWER_OFF);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * feature 传文件给Amba
     * @param fileAbsolutePath 待传输的文件本地绝对路径
     * @param listener 发送文件结果是否成功，路径
     */
    public void putFile(String fileAbsolutePath,@NonNull  final FileSendListener listener) {
        LogUtil.log("putFile");
        AmbaSdk.getInstance().cd("/tmp/SD0", null);
        // The remote name is the text after the last '/', so "/sdcard/fw/update.bin" deletes
        // "/tmp/SD0/update.bin".
        AmbaSdk.getInstance().deleteFile("/tmp/SD0" + File.separator + fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1), null);
        final File f = new File(fileAbsolutePath);
        try {
            CommandMessage msg = new CommandMessage(MsgId.FILE_PUT_FILE)
                    .put("param", fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1))
                    .put("size", getFileSizes(f))
                    .put("md5sum", MD5Util.getMD5(f.getPath()).toLowerCase())
                    .put("offset", 0);
            msg.callback = new CommandRequestListener<AResGetFile>() {
                @Override
                public void onFailure(AResGetFile response) {
                    super.onFailure(response);
                    listener.onFailed();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(final AResGetFile result) {
                    // The stream transfer is queued before the base onSuccess runs, using the same
                    // local path that was announced.
                    AmbaSdk.getInstance().sendFileThroughStream(fileAbsolutePath,listener);
                    super.onSuccess(result);
                }
            };
            connection.sendCommand(msg, true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
        }
    }

    /**
     * feature 发送文件(stream)
     * @param filePath 发送的文件路径
     * @param fileSendListener 监听发送状态
     */
    private void sendFileThroughStream(String filePath,FileSendListener fileSendListener){
        // The task is an inner-class instance tied to this connection's FileSender, and it is
        // queued only while the pool created in connect is running.
        FileSender fileSender = connection.fileSender;
        if (getInstance().isStreamThreadPoolRunning()) {
            LogUtil.log("StreamThreadPoolRunning");
            getInstance().getStreamThreadPool().execute(fileSender.new FileSendTask(filePath, fileSendListener));
        }
    }

    /**
     * Listeners are held by the current connection; the connection that stopSession creates starts
     * without them.
     */
    public void registerNotificationListener(NotificationListener notificationListener) {
        connection.addListener(notificationListener);
    }

    public void resetVf(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SESSION_RESET_VF);
        msg.put("param", "none_force");
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * The only command here sent with false as sendCommand's second argument.
     */
    public void responseSessionQuery(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.QUERY_SESSION_HOLDER);
        msg.callback = callback;
        connection.sendCommand(msg, false);
    }

    public void restartWifi(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_RESTART);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setClientInfo(String clntInfo, CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SESSION_SET_CLNT_INFO);
        msg.put("param", clntInfo);
        // The client info is always labelled as a TCP client.
        msg.put("type", "TCP");
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setLensParam(String param, CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SET_LENS_PARAM).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setRtmpServerAddr(String param, CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SET_RTMP_SERVER_ADDR);
        msg.put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setSetting(EnumSetting esetting, String param, CommandRequestListener<AResSetSetting> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_SET_SETTING);
        msg.put("type", esetting.toString());
        msg.put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiApSetting(String apPasswd, CommandRequestListener<AResBase> callback) {
        // The Wi-Fi parameter is a KEY=value text; with "secret" this sends "AP_PASSWD=secret".
        String param = String.format("AP_PASSWD=%s", apPasswd);
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiApSetting(String apPasswd, String apSsid, CommandRequestListener<AResBase> callback) {
        // Several settings go in one parameter separated by a newline, for example
        // "AP_PASSWD=secret\nAP_SSID=cam1".
        String param = String.format("AP_PASSWD=%s\nAP_SSID=%s", apPasswd, apSsid);
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiChannel(String channel, CommandRequestListener<AResBase> callback) {
        // Uses the customized-config command rather than WIFI_SET_WIFI_SETTING, with the same
        // KEY=value form.
        String param = String.format("AP_CHANNEL=%s", channel);
        CommandMessage msg = new CommandMessage(MsgId.SET_CUSTOMIZED_WIFI_CONFIG).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiSetting(String param, CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiStaMode(CommandRequestListener<AResBase> callback) {
        // Switches the camera's Wi-Fi to station mode; setWifiStaSsid and setWifiStaPassword send
        // the network name and password with the same command.
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", "WIFI_MODE=" + "sta");
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiStaPassword(String password, CommandRequestListener<AResBase> callback) {
        String param = String.format("PASSWORD=%s", password);
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void setWifiStaSsid(String ssid, CommandRequestListener<AResBase> callback) {
        String param = String.format("ESSID=%s", ssid);
        CommandMessage msg = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING).put("param", param);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void startRecordVideo(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.VIDEO_START_RECORD);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void startRtmpPush(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.START_RTMP_PUSH);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void startWifi(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_START);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void stopRecordVideo(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.VIDEO_STOP_RECORD);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void stopRtmpPush(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.STOP_RTMP_PUSH);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    /**
     * Ends the session: wakes a thread blocked on the pending response, optionally closes both
     * sockets, and then swaps in a fresh CameraConnection.
     */
    public void stopSession(boolean closeSockets) {
        /**
         * 唤醒等待响应的线程
         */
        synchronized(connection.response) {
            // Clears the result before notify so the woken thread sees no response rather than a
            // stale one; notify wakes only one waiting thread.
            connection.response.result = null;
            connection.response.notify();
        }
        LogUtil.log("解锁-stopSeesion");
        if (closeSockets) {
            // The stream socket is closed before the stop command goes out, while the JSON socket
            // that carries the command is closed only after it has been sent.
            destroyStreamSocket();
        }
        CommandMessage msg = new CommandMessage(MsgId.SESSION_STOP_SESSION);
        connection.sendCommand(msg, true);
        if (closeSockets) {
            destroyJsonSocket();
        }
        // Replaced even when closeSockets is false, so the old sockets stay open but this SDK no
        // longer refers to them.
        this.connection = new CameraConnection();

    }

    /**
     * Sends the stop command on the current connection without waking waiters, closing sockets or
     * replacing the connection.
     */
    public void stopSessionWithoutCloseSocket(){
        CommandMessage msg = new CommandMessage(MsgId.SESSION_STOP_SESSION);
        connection.sendCommand(msg, true);
    }

    public void stopVf(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SESSION_STOP_VF);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void stopWifi(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.WIFI_STOP);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void systemFormat(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_FORMAT);
        // Always formats the drive named "C:".
        msg.put("param", "C:");
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }

    public void systemRestart(CommandRequestListener<AResBase> callback) {
        CommandMessage msg = new CommandMessage(MsgId.SYSTEM_RESTART);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }


    public void takePhoto(CommandRequestListener<AResParam> callback) {
        CommandMessage msg = new CommandMessage(MsgId.PHOTO_TAKE_PHOTO);
        msg.callback = callback;
        connection.sendCommand(msg, true);
    }
    public void unRegisterNotificationListener(NotificationListener notificationListener) {
        connection.removeListener(notificationListener);
    }

    /**
     * Created or recreated by connect; getStreamThreadPool and the upload path read it.
     */
    private ExecutorService streamThreadPool;

    public boolean isStreamThreadPoolRunning() {
        // Treated as running only when it exists and is neither shut down nor terminated.
        return streamThreadPool != null && !streamThreadPool.isTerminated() && !streamThreadPool.isShutdown();
    }

}
