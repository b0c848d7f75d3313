/*
 * Manages one USB connection to either of two devices picked by product and vendor id, from
 * discovery through permission to bulk command and stream transfers. register() installs a
 * broadcast receiver and looks for a device already attached. An attach event or a granted
 * permission leads to initDevice(), which opens the connection and starts a CommandReceiver,
 * CommandSender and StreamReceiver on endpoints that findDevice() stored in fields. A detach and
 * unregister() both go through closeDevice(), which stops the workers and clears the connection
 * fields. The public command methods send packets through the shared CommandSender, and stream
 * frames reach the FrameCallback given to setDataCallback().
 */
package com.lanlevan.usbmanager.operate;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.command.CommandCallback;
import com.lanlevan.usbmanager.operate.command.CommandHolder;
import com.lanlevan.usbmanager.operate.command.CommandReceiver;
import com.lanlevan.usbmanager.operate.command.CommandSender;
import com.lanlevan.usbmanager.operate.entity.UsbDeviceType;
import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;
import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;
import com.lanlevan.usbmanager.operate.entity.packet.PacketHeader;
import com.lanlevan.usbmanager.operate.stream.FrameCallback;
import com.lanlevan.usbmanager.operate.stream.StreamReceiver;

import java.util.HashMap;
import java.util.Iterator;

/**
 * usb管理类
 */
public class UsbConnectionManager {
    /**
     * The same string builds the PendingIntent in register() and the first action of the
     * IntentFilter, so the permission result comes back to usbReceiver.
     */
    private final String permissionAction = "com.lanlevan.USB_PERMISSION"; // 获取权限返回的Action

    /**
     * Static, so all instances share it and each new manager replaces the value; register(),
     * showToast() and changeUsbMode() read it.
     */
    public static Context context;

    /**
     * Filled by findDevice() and cleared by closeDevice(); initDevice() runs findDevice() again
     * when it is null.
     */
    private UsbDevice device = null;// 获取到的这个设备 可以有多个配置类(一个或多个配置有可以挂载多个dev接口) 我们这里就直接获取第一个了
    private UsbDeviceConnection connection = null;// 用来发数据的
    /**
     * Holds the last interface findDevice() walked over, which need not be the one holding the
     * endpoints; released in closeDevice() and claimed in changeUsbMode().
     */
    private UsbInterface usbInterface = null; // 存放设备接口的数据结构，一个UsbDevice可以有一个或多个UsbInterface
    private int interfaceCount = 0; //usb 设备接口个数
    /**
     * The four endpoint fields are chosen by address in findDevice(), 130 and 132 for IN and 1 and
     * 3 for OUT; one that is not found keeps its previous value, which is null after
     * closeDevice().
     */
    private UsbEndpoint inEndpointA = null;    //usb输入端,接收命令信息
    private UsbEndpoint outEndpointA = null;   //usb输出端,发送命令信息
    private UsbEndpoint inEndpointB = null;    //usb输入端,接收流媒体信息
    private UsbEndpoint outEndpointB = null;   //usb输出端,暂备.

    private PendingIntent permissionIntent = null;

    /**
     * True only between a successful initDevice() and the next closeDevice(); the command methods
     * check it before sending anything.
     */
    private boolean connected = false;//是否已经初始化处理
    /**
     * Set when register() registers the receiver, and inside initDevice when a listener is
     * present. While true, register() notifies the
     * new listener through connect() and does not store it.
     */
    private boolean registered = false;//是否已经注册USB广播处理

    private UsbDeviceListener listener;

    private UsbManager usbManager;


    private StreamReceiver dataReader = null;
    /**
     * Read on every frame by the wrapper built in initDevice(), so it may be set before or after
     * the device connects.
     */
    private FrameCallback dataCallback = null;

    private CommandReceiver bulkReader = null;//命令接收
    private CommandSender commandSender = null;//命令发送
    /**
     * One instance is passed to both bulkReader and commandSender, so the two share it.
     */
    private CommandHolder transferHelper = null;//命令接收与发送共用的中转

    private boolean debugEnabled = true;//是否输出调试信息

    /**
     * 构造函数
     */
    public UsbConnectionManager(Context c) {
        context = c;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * USB 设备广播处理类
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        // Dispatches on the action: a permission result, an attach or a detach. Attach and detach
        // act only for the two product and vendor id pairs that findDevice() also accepts; other
        // devices are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbLog.info("mUsbReceiver action:" + action);
            if (permissionAction.equals(action)) {//USB权限请求返回
                // Locks on the anonymous receiver object, not on the manager, so it does not
                // exclude the synchronized register() or unregister().
                synchronized (this) {
                    UsbDevice uDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing EXTRA_PERMISSION_GRANTED counts as denied. On a grant,
                    // initDevice() works on the device field or a fresh findDevice() result, not
                    // on uDevice itself.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (uDevice != null)
                            initDevice();
                    } else {
                        // On a denied permission the listener's readData() is called.
                        if (listener != null)
                            listener.readData();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {//USB设备插入
                UsbDevice uDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (uDevice != null && ((uDevice.getProductId() == 1 && uDevice.getVendorId() == 16981) ||
                        ((uDevice.getProductId() == 16422 && uDevice.getVendorId() == 1802)))) {//固件设备
                    logMessage("已有设备连接");

                    // The listener's writeData() is called before permission is requested;
                    // requestPermission() then opens the device at once if permission is already
                    // held.
                    if (listener != null)
                        listener.writeData();
                    requestPermission(uDevice);
                }

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {//usb移除
                UsbDevice uDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (uDevice != null && ((uDevice.getProductId() == 1 && uDevice.getVendorId() == 16981) ||
                        ((uDevice.getProductId() == 16422 && uDevice.getVendorId() == 1802)))) {//固件设备
                    logMessage("设备已断开");
                    // The listener is told first, then the workers and the connection are torn
                    // down.
                    if (listener != null)
                        listener.close();
                    closeDevice();
                }
            }

        }
    };

    /**
     * 注册usb广播监听器
     */
    public synchronized void register(UsbDeviceListener l) {
        // A second call while registered only calls connect() on the new listener and keeps the
        // stored one. The first call builds permissionIntent before requestPermission() can need
        // it, registers the receiver before searching so a device attached later still arrives as
        // a broadcast, then asks permission for a device already present. With a null context
        // nothing is registered and registered stays false.
        UsbLog.info("register");
        if (registered) {
            l.connect();//已经注册,直接回调
        } else {
            this.listener = l;
            if (context != null) {
                // Request code 0 and flags 0; the intent carries only the action string.
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
                final IntentFilter filter = new IntentFilter(permissionAction);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                context.registerReceiver(usbReceiver, filter);
                registered = true;
                device = findDevice();
                if (device != null) {
                    requestPermission(device);
                }
            }
        }
    }

    /**
     * 反注册usb广播监听器
     */
    public synchronized void unregister() {
        // A second call only shows a toast, so unregisterReceiver is not reached twice for one
        // registration.
        if (registered == false) {
            showToast("已经反注册");
            return;
        }

        permissionIntent = null;
        // After this no listener callback is made until register() stores a new one.
        listener = null;

        if (context != null)
            context.unregisterReceiver(usbReceiver);
        closeDevice();

        registered = false;

        showToast("反注册成功");
    }

    /**
     * 请求usb权限
     */
    private void requestPermission(UsbDevice uDevice) {
        // With permission held, initialization runs at once on the calling thread; otherwise the
        // system prompt answers later through permissionIntent, which usbReceiver handles.
        if (usbManager.hasPermission(uDevice)) {//拥有权限
            initDevice();
        } else// 没有权限询问用户是否授予权限
            usbManager.requestPermission(uDevice, permissionIntent);
    }

    /**
     * 初始化设备,申请了权限后,并开启数据管理.
     */
    private void initDevice() {
        // Reached after a permission grant or when permission is already held.
        logMessage("init");
        // closeDevice() sets device and every endpoint to null, so the findDevice() below runs
        // again and refreshes the endpoints before the workers are built on them.
        if (connected)
            closeDevice();
        if (device == null)
            device = findDevice();
        if (device != null) {
            try {
                // openDevice may return null, which the check below handles; a SecurityException
                // only shows a toast and leaves connection as it was.
                connection = usbManager.openDevice(device);
            } catch (SecurityException ex) {
                showToast("系统权限获取失败");
            }
            if (connection == null)
                return;

            transferHelper = new CommandHolder();//命令接收与发送之间中转回调

            //命令接收与发送
            bulkReader = new CommandReceiver(connection, inEndpointA, transferHelper);//取设备命令回传
            commandSender = new CommandSender(connection, outEndpointA, transferHelper);//命令发送

            //获取端口输入流媒体输入
            dataReader = new StreamReceiver(connection, inEndpointB);
            // The wrapper forwards each FramePacket to whatever dataCallback holds at that moment
            // and drops frames while it is null.
            dataReader.setFrameCallback(new FrameCallback() {
                @Override
                public void onFrame(FramePacket data) {
                    if (dataCallback != null)
                        dataCallback.onFrame(data);
                }
            }).startReceiving();
            connected = true;

            if (listener != null) {
                // Maps the id pair to a type: product 1 with vendor 16981 gives USB_SIMPLE_CLASS,
                // product 16422 with vendor 1802 gives USB_STORAGE, and any other pair gives
                // OTHER.
                if (device.getProductId() == 1 && device.getVendorId() == 16981)
                    listener.connectDevice(UsbDeviceType.USB_SIMPLE_CLASS);
                else if (device.getProductId() == 16422 && device.getVendorId() == 1802)
                    listener.connectDevice(UsbDeviceType.USB_STORAGE);
                else
                    listener.connectDevice(UsbDeviceType.OTHER);
                registered = true;
            }

        }
    }

    /**
     * 关闭设备数据输入输出,并释放资源.
     */
    private void closeDevice() {
        logMessage("exit");
        synchronized (this) {
            // Does nothing unless connected is true, so a second call from detach, unregister() or
            // initDevice() stops nothing twice.
            if (connected) {
                // The workers are stopped before the connection is closed, since they read and
                // write through it.
                if (bulkReader != null)
                    bulkReader.stop();
                if (commandSender != null)
                    commandSender.close();
                if (dataReader != null)
                    dataReader.stopReceiving();

                if (connection != null) {
                    if (usbInterface != null)
                        connection.releaseInterface(usbInterface);
                    connection.close();
                }
                // Clearing device and the endpoints makes the next initDevice() enumerate again.
                device = null;
                connection = null;
                usbInterface = null;
                inEndpointA = null;
                outEndpointA = null;
                inEndpointB = null;
                outEndpointB = null;

                bulkReader = null;
                commandSender = null;
                dataReader = null;

                connected = false;
            }
        }
    }

    /**
     * 枚举获取设备
     */
    private UsbDevice findDevice() {
        // Returns the first device, in HashMap iteration order, that matches either id pair, and
        // as a side effect stores interfaceCount, usbInterface and the endpoints in fields.
        // Returns null when nothing matches. Both branches run the same endpoint scan; only the id
        // pair differs.
        UsbLog.info("获取设备列表");
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();//获取usb设备信息列表
        if (deviceList != null) {//有连接设备
            Iterator<UsbDevice> iterator = deviceList.values().iterator();
            while (iterator.hasNext()) {
                UsbDevice uDevice = iterator.next();
                if (debugEnabled) {
                    logMessage("pid : " + Integer.toHexString(uDevice.getProductId()) + ",vid :" + Integer.toHexString(uDevice.getVendorId()) + ",usbName :" + uDevice.getDeviceName() + "," + uDevice.getManufacturerName() + "," + uDevice.getProductName());
                }

                if (uDevice != null) {//判断pid 和 vid
                    if (uDevice.getProductId() == 1 && uDevice.getVendorId() == 16981) {//固件设备
                        interfaceCount = uDevice.getInterfaceCount();
                        if (debugEnabled)
                            logMessage("interface count :" + interfaceCount);
                        // Every interface is scanned and usbInterface is overwritten on each pass,
                        // so with three interfaces it ends as interface 2.
                        for (int InterIndex = 0; InterIndex < interfaceCount; InterIndex++) {
                            UsbInterface usbInter = uDevice.getInterface(InterIndex);
                            usbInterface = usbInter;
                            if (debugEnabled)
                                logMessage("interface<" + InterIndex + ">  EndpointCount :"
                                        + usbInter.getEndpointCount() + ",class :" + usbInter.getInterfaceClass()
                                        + ",Subclass :" + usbInter.getInterfaceSubclass() + ",Protocol :" + usbInter.getInterfaceProtocol());
                            for (int EndPIndex = 0; EndPIndex < usbInter.getEndpointCount(); EndPIndex++) {//端口
                                UsbEndpoint usbEndP = usbInter.getEndpoint(EndPIndex);
                                // Only bulk endpoints are kept; endpoints of any other transfer
                                // type are logged and skipped.
                                if (usbEndP.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {//BULK传输 批量传输
                                    if (usbEndP.getDirection() == UsbConstants.USB_DIR_IN) {// IN
                                        if (debugEnabled)
                                            logMessage("usbEndpoint<" + EndPIndex
                                                    + "> Direction : IN ,Type: BULK,Address:" + usbEndP.getAddress() + ",NO."
                                                    + usbEndP.getEndpointNumber() + ",Attributes:" + usbEndP.getAttributes()
                                                    + ",Interval:" + usbEndP.getInterval() + ",describeContents:" + usbEndP.describeContents());
                                        // Endpoints match by exact address; a bulk IN endpoint at
                                        // any address other than these two is ignored.
                                        if (usbEndP.getAddress() == 130)
                                            inEndpointA = usbEndP;
                                        else if (usbEndP.getAddress() == 132)
                                            inEndpointB = usbEndP;
                                    } else if (usbEndP.getDirection() == UsbConstants.USB_DIR_OUT) { // OUT
                                        if (debugEnabled)
                                            logMessage("usbEndpoint<" + EndPIndex
                                                    + "> Direction : OUT ,Type: BULK,Address:"
                                                    + usbEndP.getAddress() + ",NO." + usbEndP.getEndpointNumber()
                                                    + ",Attributes:" + usbEndP.getAttributes() + ",Interval:"
                                                    + usbEndP.getInterval() + ",describeContents:" + usbEndP.describeContents());
                                        if (usbEndP.getAddress() == 1)
                                            outEndpointA = usbEndP;
                                        else if (usbEndP.getAddress() == 3)
                                            outEndpointB = usbEndP;
                                    } else {
                                        logMessage("其他类型端口");
                                    }
                                } else {
                                    logMessage("其他类型端口");
                                }
                            }
                        }
                        // Returns as soon as the first matching device is scanned; later devices
                        // in the map are not examined.
                        return uDevice;
                    } else if (uDevice.getProductId() == 16422 && uDevice.getVendorId() == 1802) {

                        interfaceCount = uDevice.getInterfaceCount();
                        if (debugEnabled)
                            logMessage("interface count :" + interfaceCount);
                        for (int InterIndex = 0; InterIndex < interfaceCount; InterIndex++) {
                            UsbInterface usbInter = uDevice.getInterface(InterIndex);
                            usbInterface = usbInter;
                            if (debugEnabled)
                                logMessage("interface<" + InterIndex + ">  EndpointCount :"
                                        + usbInter.getEndpointCount() + ",class :" + usbInter.getInterfaceClass()
                                        + ",Subclass :" + usbInter.getInterfaceSubclass() + ",Protocol :" + usbInter.getInterfaceProtocol());
                            for (int EndPIndex = 0; EndPIndex < usbInter.getEndpointCount(); EndPIndex++) {//端口
                                UsbEndpoint usbEndP = usbInter.getEndpoint(EndPIndex);
                                if (usbEndP.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {//BULK传输 批量传输
                                    if (usbEndP.getDirection() == UsbConstants.USB_DIR_IN) {// IN
                                        if (debugEnabled)
                                            logMessage("usbEndpoint<" + EndPIndex
                                                    + "> Direction : IN ,Type: BULK,Address:" + usbEndP.getAddress() + ",NO."
                                                    + usbEndP.getEndpointNumber() + ",Attributes:" + usbEndP.getAttributes()
                                                    + ",Interval:" + usbEndP.getInterval() + ",describeContents:" + usbEndP.describeContents());
                                        if (usbEndP.getAddress() == 130)
                                            inEndpointA = usbEndP;
                                        else if (usbEndP.getAddress() == 132)
                                            inEndpointB = usbEndP;
                                    } else if (usbEndP.getDirection() == UsbConstants.USB_DIR_OUT) { // OUT
                                        if (debugEnabled)
                                            logMessage("usbEndpoint<" + EndPIndex
                                                    + "> Direction : OUT ,Type: BULK,Address:"
                                                    + usbEndP.getAddress() + ",NO." + usbEndP.getEndpointNumber()
                                                    + ",Attributes:" + usbEndP.getAttributes() + ",Interval:"
                                                    + usbEndP.getInterval() + ",describeContents:" + usbEndP.describeContents());
                                        if (usbEndP.getAddress() == 1)
                                            outEndpointA = usbEndP;
                                        else if (usbEndP.getAddress() == 3)
                                            outEndpointB = usbEndP;
                                    } else {
                                        logMessage("其他类型端口");
                                    }
                                } else {
                                    logMessage("其他类型端口");
                                }
                            }
                        }

                        return uDevice;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 开始预览
     */
    public void startVideo(CommandCallback cb) {
        // When not connected the callback completes at once, so a caller waiting on it is
        // released; when connected but connection or outEndpointA is null, nothing is sent and cb
        // is not called.
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            CommandPacket msg = new CommandPacket(UsbMsgId.MSG_START_VIDEO);
            // The sender gets cb along with the request; when it fires is decided inside
            // CommandSender.
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * 结束预览
     */
    public void stopVideo(CommandCallback cb) {
        // Same guard as startVideo(); only the message id differs.
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            CommandPacket msg = new CommandPacket(UsbMsgId.MSG_STOP_VIDEO);
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * 开启音频
     */
    public void startAudio(CommandCallback cb) {
        // Same guard as startVideo(); only the message id differs.
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            CommandPacket msg = new CommandPacket(UsbMsgId.MSG_START_AUDIO);
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * 停止音频
     */
    public void stopAudio(CommandCallback cb) {
        // Same guard as startVideo(); only the message id differs.
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            CommandPacket msg = new CommandPacket(UsbMsgId.MSG_STOP_AUDIO);
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * Same guard and send path as startVideo(), with MSG_CAMERA_PARAM as the message id.
     */
    public void queryCameraParam(CommandCallback cb) {
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            CommandPacket msg = new CommandPacket(UsbMsgId.MSG_CAMERA_PARAM);
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * 切换USB模式
     */

    public void changeUsbMode(CommandCallback cb) {
        // The toast and log run before the connected check, so they appear even when nothing is
        // sent.
        Toast.makeText(context, "changeUSBMode :" + connection, Toast.LENGTH_LONG).show();
        Log.i("usbdebug", "changeUSBMode :" + connection);
        if (connected == false) {
            cb.onComplete();
            return;
        }

        if (connection != null && outEndpointA != null) {
            // With force true, Android disconnects any kernel driver bound to the interface before
            // claiming it.
            connection.claimInterface(usbInterface, true);
            // A bare PacketHeader from its no-argument constructor is sent as the request rather
            // than a CommandPacket.
            PacketHeader msg = new PacketHeader();
            Log.i("usbdebug", "changeUSBMode2 :" + connection);
            Toast.makeText(context, "changeUSBMode2 :" + connection, Toast.LENGTH_LONG).show();
            commandSender.sendRequest(msg, cb);
        }
    }

    /**
     * 设置获取数据流
     */
    public void setDataCallback(FrameCallback cb) {
        // Takes effect from the next frame even mid-stream, since the wrapper in initDevice()
        // reads this field each time.
        this.dataCallback = cb;
    }

    /**
     * Uses the static context set by the constructor.
     */
    private void showToast(final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every logged message is also shown as a short toast, including each line findDevice() logs.
     */
    private void logMessage(String message) {
        showToast(message);

        UsbLog.info(message);
    }
}
